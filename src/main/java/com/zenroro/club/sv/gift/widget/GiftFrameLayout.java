/*
 * A self-hiding banner. show sets the text and an optional picture, makes the banner visible and
 * schedules hide SHOW_TIME milliseconds later. hide makes it gone and then runs onHidden, which
 * lets an owner such as GiftPlayer feed the next line. clear hides at once without running
 * onHidden.
 */
package com.zenroro.club.sv.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.zenroro.club.sv.helper.CommonUtil;

/**
 * A gift banner: a line of text and a picture, shown for a few seconds and then hidden. Hidden at
 * start.
 */
public class GiftFrameLayout extends FrameLayout {
    public static final long SHOW_TIME = 3000;

    private final TextView text;
    private final ImageView icon;
    private Runnable onHidden;
    /**
     * One shared Runnable instance, so removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hide = () -> {
        setVisibility(GONE);
        if (onHidden != null) {
            onHidden.run();
        }
    };

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        text = new TextView(context);
        icon = new ImageView(context);
        row.addView(text);
        // A 40 dp square picture placed after the text.
        row.addView(icon, new LinearLayout.LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40)));
        addView(row);
        setVisibility(GONE);
    }

    public void setOnHidden(Runnable onHidden) {
        this.onHidden = onHidden;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public CharSequence getText() {
        return text.getText();
    }

    /** Shows text and the picture at iconUrl (none when null) for SHOW_TIME. */
    public void show(CharSequence line, String iconUrl) {
        text.setText(line);
        icon.setVisibility(iconUrl == null ? GONE : VISIBLE);
        if (iconUrl != null) {
            CommonUtil.loadImage(getContext(), iconUrl, 0, icon);
        }
        setVisibility(VISIBLE);
        // Cancelling first restarts the timer: a show at 0 s and another at 2 s hides at 5 s, not
        // at 3 s.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_TIME);
    }

    public void clear() {
        // The pending hide is cancelled, so onHidden does not run for this banner.
        removeCallbacks(hide);
        setVisibility(GONE);
    }
}
