/*
 * Shows a titled four-column grid of skills as one row of the home list. The constructor sets the
 * title and builds the grid with its adapter once, and each bind replaces the adapter's data with
 * the row's skill list and redraws it.
 */
package com.zenroro.club.sv.newlike.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.club.sv.bean.recyclerview.BetterViewHolder;
import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendSkill;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.newlike.adapter.NewLikeSkillAdapter;
import com.qingsheng.qg.R;

public class NewLikeTopSkillHolder extends BetterViewHolder<Visitable> {
  private NewLikeSkillAdapter skillAdapter;
  private RecyclerView skillList;
  private TextView titleView;
  public NewLikeTopSkillHolder(View itemView, ListTypeFactory typeFactory) {
    super(itemView, typeFactory);
    titleView = (TextView)itemView.findViewById(R.id.new_like_top_skill_title);
    // The title reads the same string resource whatever the current user's integral value is.
    String text = itemView.getContext().getResources().getString(R.string.text26);
    if(UserInfo2.getInstance().getIntegral()==1){
      titleView.setText(text);
    }else{
      titleView.setText(text);
    }
    skillList = (RecyclerView)itemView.findViewById(R.id.new_like_top_skill_list);
    // Four columns, so eight skills fill two rows.
    skillList.setLayoutManager(new GridLayoutManager(itemView.getContext(),4));
    skillList.setHasFixedSize(true);
    // The skill adapter is built with a null second argument, while the holder itself keeps the
    // type factory passed in.
    skillAdapter = new NewLikeSkillAdapter(itemView.getContext(), null);
    skillList.setAdapter(skillAdapter);
  }

  @Override
  public void bindItem(Visitable t, int position) {
    RecommendSkill recommendSkill = (RecommendSkill) t;
    // Each bind swaps in the new list and triggers a full refresh.
    skillAdapter.setData(recommendSkill.getList());
    skillAdapter.notifyDataSetChanged();
  }
}
