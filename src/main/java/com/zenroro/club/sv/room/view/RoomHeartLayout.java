package com.zenroro.club.sv.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Hearts floating up from the bottom of the room when it is tapped; each is gone after 2 s.
 */
public class RoomHeartLayout extends FrameLayout {
    public RoomHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final TextView heart = new TextView(getContext());
        heart.setText("♥");
        heart.setTextColor(0xffff5676);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        heart.animate().translationY(-getHeight()).alpha(0).setDuration(2000).start();
        postDelayed(() -> removeView(heart), 2000);
    }
}
