/*
 * Shows a viewer's entry banner with a round avatar, the wealth level and the nickname, then hides
 * it 3 seconds later through a posted Runnable. Each show restarts that timer, and release cancels
 * it so the hide does not run later.
 */
package com.zenroro.club.sv.room.view.roomin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.helper.CommonUtil;

/**
 * The entry banner of a viewer with an avatar: avatar, wealth level and "nickname 来了", shown
 * for 3 s. Hidden at start.
 */
public class RoomInLevelLayout extends LinearLayout {
    private final ImageView face;
    private final TextView level;
    private final TextView text;
    private final Runnable hide = () -> setVisibility(INVISIBLE);

    public RoomInLevelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        face = new ImageView(context);
        level = new TextView(context);
        text = new TextView(context);
        addView(face, new LayoutParams(60, 60));
        addView(level);
        addView(text);
        setVisibility(INVISIBLE);
    }

    public void show(int level, int costlevel, String nickname, String appface) {
        CommonUtil.loadRoundImage(getContext(), appface, 0, face);
        CommonUtil.setLevel(this.level, 1, costlevel);
        text.setText(nickname + " 来了");
        setVisibility(VISIBLE);
        // The pending hide is removed first, so a second entry gets its full 3 s: banners shown at
        // 0 s and at 2 s hide at 5 s, not at 3 s.
        removeCallbacks(hide);
        postDelayed(hide, 3000);
    }

    public void release() {
        removeCallbacks(hide);
    }
}
