package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row with nothing bound: the empty-feed placeholder or a divider.
 */
public class SweetCircleEmptyViewHolder extends RecyclerView.ViewHolder {

    public SweetCircleEmptyViewHolder(View itemView) {
        super(itemView);
    }
}
