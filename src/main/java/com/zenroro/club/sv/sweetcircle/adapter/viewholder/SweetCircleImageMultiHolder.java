/*
 * Post row that lays several pictures out in a MultiImageView and turns a tap on a cell into a
 * preview request. The grid is made visible only after the base constructor has hidden every media
 * area, and bindImages must be called on each bind to refill it and replace its tap listener.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.view.View;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.feed.SweetCircleCallback;
import com.zenroro.club.sv.sweetcircle.view.MultiImageView;
import com.qingsheng.qg.R;

import java.util.List;

/**
 * A post with several pictures, shown as a grid; a tap previews the pictures from the tapped one.
 */
public class SweetCircleImageMultiHolder extends SweetCircleViewHolder {

    public final MultiImageView multiImageView;

    public SweetCircleImageMultiHolder(View itemView, int viewType) {
        super(itemView, viewType);
        multiImageView = itemView.findViewById(R.id.sweet_circle_item_multi);
        multiImageView.setVisibility(View.VISIBLE);
    }

    public void bindImages(final List<SweetCircleImg> images, final SweetCircleCallback listener) {
        multiImageView.setList(images);
        multiImageView.setOnItemClickListener((view, position) -> listener.openMediaPreview(images, position, false));
    }
}
