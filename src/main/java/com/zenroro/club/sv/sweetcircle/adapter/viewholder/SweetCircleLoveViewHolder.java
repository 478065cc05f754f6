/*
 * Keeps the avatar image and count text of that row, each found by id once when the row is
 * created, so every bind only fills them in.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qingsheng.qg.R;

/**
 * The "new likes" notice row at the head of the feed.
 */
public class SweetCircleLoveViewHolder extends RecyclerView.ViewHolder {

    public final ImageView avatarView;
    public final TextView countView;

    public SweetCircleLoveViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.sweet_circle_love_avatar);
        countView = itemView.findViewById(R.id.sweet_circle_love_count);
    }
}
