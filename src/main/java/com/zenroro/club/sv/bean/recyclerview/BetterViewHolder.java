package com.zenroro.club.sv.bean.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BetterViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * Receives the holder's item clicks; null when the holder reports none.
     */
    protected ListTypeFactory typeFactory;

    public BetterViewHolder(View itemView, ListTypeFactory typeFactory) {
        super(itemView);
        this.typeFactory = typeFactory;
    }

    public abstract void bindItem(T t, int position);
}
