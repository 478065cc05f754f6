package com.zenroro.club.sv.room.view.roomin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.RoomHonor;

/**
 * The entry banner of a ranked viewer (type 0: "title nickname 驾到") or of a room honor's holder
 * (type 1: the honor's title), shown for 3 s. Hidden at start.
 */
public class RoomInRankLayout extends LinearLayout {
    private final TextView text;
    private final Runnable hide = () -> setVisibility(INVISIBLE);

    public RoomInRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setTextColor(0xffffeb45);
        addView(text);
        setVisibility(INVISIBLE);
    }

    public void showRank(int type, String uid, int sex, String honorTitle, String nickname, int honorCost, RoomHonor honor) {
        String title = type == 0 ? honorTitle : honor.getRoom().getTitle();
        text.setText(title + " " + nickname + " 驾到");
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, 3000);
    }

    public void release() {
        removeCallbacks(hide);
    }
}
