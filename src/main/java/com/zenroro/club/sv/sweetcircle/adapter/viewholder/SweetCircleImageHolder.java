package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.view.View;

import com.zenroro.club.sv.sweetcircle.view.MultiImageView;
import com.qingsheng.qg.R;

/**
 * A post of another kind: its pictures, if any, in a grid the adapter fills.
 */
public class SweetCircleImageHolder extends SweetCircleViewHolder {

    public final MultiImageView multiImageView;

    public SweetCircleImageHolder(View itemView, int viewType) {
        super(itemView, viewType);
        multiImageView = itemView.findViewById(R.id.sweet_circle_item_multi);
    }
}
