/*
 * Adds each barrage as a text line in a vertical stack, slides it left, and removes it after the
 * same 5000 ms that the slide takes.
 */
package com.zenroro.club.sv.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.RoomHonor;

/**
 * The room's barrages: each one, "nickname: msg", runs for 5 s; a tap on it goes to its listener.
 */
public class RoomBarrageLayout extends LinearLayout {
    public RoomBarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addBarrage(int mystery, int fansClubSortIndex, RoomHonor honor, int sex, int level, int costlevel,
                           int rcostlevel, String nickname, String msg, View.OnClickListener listener) {
        final TextView barrage = new TextView(getContext());
        // mystery 1 puts 神秘人 in place of the nickname; the rank, honor, sex and level arguments do
        // not affect the text.
        barrage.setText((mystery == 1 ? "神秘人" : nickname) + ": " + msg);
        barrage.setTextColor(0xffffffff);
        barrage.setOnClickListener(listener);
        addView(barrage);
        // The distance is the layout's width at call time, so a layout that has not yet been
        // measured gives no movement.
        barrage.animate().translationX(-getWidth()).setDuration(5000).start();
        postDelayed(() -> removeView(barrage), 5000);
    }

    public void clear() {
        removeAllViews();
    }
}
