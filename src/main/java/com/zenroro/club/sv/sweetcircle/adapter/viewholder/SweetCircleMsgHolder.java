/*
 * Holds a like-notice row's views so the adapter can bind them without searching: the user part as
 * a whole plus its avatar, name and time texts, and the image of the liked post, each found by id
 * once when the row is created.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qingsheng.qg.R;

/**
 * A like notice: who liked, when, and the liked post's picture.
 */
public class SweetCircleMsgHolder extends RecyclerView.ViewHolder {

    public final View userLayout;
    public final ImageView avatarView;
    public final TextView nameText;
    public final TextView timeText;
    public final ImageView dynamicImage;

    public SweetCircleMsgHolder(View itemView) {
        super(itemView);
        userLayout = itemView.findViewById(R.id.sweet_circle_msg_item_user);
        avatarView = itemView.findViewById(R.id.sweet_circle_msg_item_avatar);
        nameText = itemView.findViewById(R.id.sweet_circle_msg_item_name);
        timeText = itemView.findViewById(R.id.sweet_circle_msg_item_time);
        dynamicImage = itemView.findViewById(R.id.sweet_circle_msg_item_img);
    }
}
