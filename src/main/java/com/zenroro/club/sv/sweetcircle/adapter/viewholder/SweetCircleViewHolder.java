/*
 * Base holder for post rows: it finds the shared header, text, action and comment views once,
 * gives the comment list a vertical layout with an empty comment adapter, and hides all three
 * media areas. Subclasses call this constructor first and then reveal and fill only their own
 * media view, so the order of the super call and the subclass code matters. The like burst is
 * wrapped in LikeButton, whose checked flag the adapter keeps in step with the post's liked state.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleCommentAdapter;
import com.zenroro.club.sv.sweetcircle.view.ExpandTextView;
import com.qingsheng.qg.R;

import java.util.ArrayList;

/**
 * The parts every post row shares (layout sweet_circle_list_item): poster, text, actions and
 * comments. Subclasses fill the media area; viewType is the adapter's type for the row.
 */
public abstract class SweetCircleViewHolder extends RecyclerView.ViewHolder {

    /** The burst over the like icon: toggle() to liked plays it. */
    public static class LikeButton {
        /**
         * The burst view; it stays fully transparent except while the like animation runs.
         */
        private final View view;
        /**
         * Used only to decide whether toggle plays the burst; it does not change the like icon.
         */
        private boolean checked;

        LikeButton(View view) {
            this.view = view;
            view.setAlpha(0f);
        }

        /**
         * Used when binding a recycled row: a burst still running from the previous post is
         * stopped and hidden, so no animation carries over.
         */
        public void setCheckedWithoutAnimator(boolean checked) {
            this.checked = checked;
            view.animate().cancel();
            view.setAlpha(0f);
        }

        /**
         * Unliking flips the flag only; by then the burst has faded to transparent unless it is
         * still running.
         */
        public void toggle() {
            checked = !checked;
            if (checked) {
                view.setAlpha(1f);
                view.setScaleX(0.5f);
                view.setScaleY(0.5f);
                // Starts at half size and fully opaque, then grows to 1.5× while fading out over
                // 500 ms.
                view.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).setDuration(500).start();
            }
        }
    }

    /**
     * The item type the adapter passed in when creating the row.
     */
    public final int viewType;
    public final ImageView avatarView;
    public final TextView nameView;
    public final TextView levelView;
    public final View recommendView;
    public final TextView statusView;
    public final TextView readCountView;
    public final TextView likeCountView;
    public final View followView;
    public final ImageView likeIcon;
    public final LikeButton likeButton;
    public final View giftButton;
    public final View commentButton;
    public final TextView timeView;
    public final ExpandTextView contentView;
    public final View moreButton;
    public final View commentLayout;
    public final RecyclerView commentList;
    public final View moreCommentsView;

    public SweetCircleViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        avatarView = itemView.findViewById(R.id.sweet_circle_item_avatar);
        nameView = itemView.findViewById(R.id.sweet_circle_item_name);
        levelView = itemView.findViewById(R.id.sweet_circle_item_level);
        recommendView = itemView.findViewById(R.id.sweet_circle_item_recommend);
        statusView = itemView.findViewById(R.id.sweet_circle_item_status);
        readCountView = itemView.findViewById(R.id.sweet_circle_item_read_count);
        likeCountView = itemView.findViewById(R.id.sweet_circle_item_like_count);
        followView = itemView.findViewById(R.id.sweet_circle_item_follow);
        likeIcon = itemView.findViewById(R.id.sweet_circle_item_like_icon);
        likeButton = new LikeButton(itemView.findViewById(R.id.sweet_circle_item_like_effect));
        giftButton = itemView.findViewById(R.id.sweet_circle_item_gift);
        commentButton = itemView.findViewById(R.id.sweet_circle_item_comment);
        timeView = itemView.findViewById(R.id.sweet_circle_item_time);
        contentView = itemView.findViewById(R.id.sweet_circle_item_content);
        moreButton = itemView.findViewById(R.id.sweet_circle_item_more);
        commentLayout = itemView.findViewById(R.id.sweet_circle_item_comment_layout);
        commentList = itemView.findViewById(R.id.sweet_circle_item_comment_list);
        moreCommentsView = itemView.findViewById(R.id.sweet_circle_item_more_comments);
        commentList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        // Each row owns one comment adapter, created empty here and kept for as long as the row is
        // recycled.
        commentList.setAdapter(new SweetCircleCommentAdapter(itemView.getContext(), new ArrayList<>()));
        // Each row type shows only its own media view.
        itemView.findViewById(R.id.sweet_circle_item_single_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.sweet_circle_item_multi).setVisibility(View.GONE);
        itemView.findViewById(R.id.sweet_circle_item_img_list).setVisibility(View.GONE);
    }
}
