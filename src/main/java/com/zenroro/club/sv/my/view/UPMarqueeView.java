/*
 * Rebuilds its children from a list of strings, one white text line each. It flips through them
 * only when there are two or more.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Flips through the anchor's rank lines: the hour rank's first, then the day rank's.
 */
public class UPMarqueeView extends ViewFlipper {
    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInfos(List<String> infos) {
        // Stops flipping first, so the old cycle is halted before the children are replaced.
        stopFlipping();
        removeAllViews();
        for (String info : infos) {
            TextView line = new TextView(getContext());
            line.setText(info);
            line.setTextColor(0xffffffff);
            addView(line);
        }
        if (infos.size() > 1) {
            startFlipping();
        }
    }

    public boolean isHourRank() {
        // True while the first line given to setInfos is on screen.
        return getDisplayedChild() == 0;
    }
}
