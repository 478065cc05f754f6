/*
 * Holds one comment row's views for a RecyclerView adapter: the text view and the Fresco gift
 * image are looked up once when the row is created, so each later bind only sets their content.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qingsheng.qg.R;

/**
 * A comment or gift row (layout sweet_circle_comment_item).
 */
public class SweetCircleCommentHolder extends RecyclerView.ViewHolder {

    public final TextView contentView;
    public final SimpleDraweeView giftIcon;

    public SweetCircleCommentHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.sweet_circle_comment_item_content);
        giftIcon = itemView.findViewById(R.id.sweet_circle_comment_item_img);
    }
}
