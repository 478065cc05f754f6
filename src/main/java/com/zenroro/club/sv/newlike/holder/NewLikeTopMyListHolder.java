/*
 * Shows a horizontal strip inside one row of the home list. The constructor sets up a nested
 * RecyclerView with a smooth horizontal layout manager and its own adapter, and each bind hands
 * the row's list to that adapter and refreshes it.
 */
package com.zenroro.club.sv.newlike.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.club.sv.base.ui.view.scrollview.SmoothLinearLayoutManager;
import com.zenroro.club.sv.bean.recyclerview.BetterViewHolder;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendMyList;
import com.zenroro.club.sv.newlike.adapter.NewLikeHomeAdapter;
import com.qingsheng.qg.R;

public class NewLikeTopMyListHolder extends BetterViewHolder<Visitable> {
  private RecyclerView myListView;
  private NewLikeHomeAdapter myListAdapter;
  public NewLikeTopMyListHolder(View itemview) {
    super(itemview, null);
    // The nested list and its adapter are created once per holder and reused on each bind.
    myListView = (RecyclerView)itemView.findViewById(R.id.new_like_top_my_list);
    SmoothLinearLayoutManager layoutmanager = new SmoothLinearLayoutManager(itemview.getContext());
    layoutmanager.setOrientation(RecyclerView.HORIZONTAL);
    myListView.setLayoutManager(layoutmanager);
    // Fixed size tells the RecyclerView that adapter changes do not alter its own size.
    myListView.setHasFixedSize(true);
    myListAdapter = new NewLikeHomeAdapter(itemview.getContext());
    myListView.setAdapter(myListAdapter);
  }

  @Override
  public void bindItem(Visitable t, int position) {
    RecommendMyList myList = (RecommendMyList) t;
    // The whole list is replaced, and a full refresh redraws every item.
    myListAdapter.setItems(myList.getList());
    myListAdapter.notifyDataSetChanged();
  }
}
