package com.zenroro.club.sv.bean.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows a list of mixed items; the factory gives each item's view type and builds its holder.
 * The list is the caller's own, so changes to it show after a notify call.
 */
public class RecyclerViewMainAdapter extends RecyclerView.Adapter<BetterViewHolder<Visitable>> {
    private ListTypeFactory typeFactory;
    private List<Visitable> items;

    public RecyclerViewMainAdapter(ListTypeFactory typeFactory, List<Visitable> items) {
        this.typeFactory = typeFactory;
        this.items = items;
    }

    @Override
    public BetterViewHolder<Visitable> onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return typeFactory.createViewHolder(viewType, v);
    }

    @Override
    public void onBindViewHolder(BetterViewHolder<Visitable> holder, int position) {
        holder.bindItem(items.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type(typeFactory);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
