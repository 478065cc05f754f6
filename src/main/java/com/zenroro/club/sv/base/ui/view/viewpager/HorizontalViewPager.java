/*
 * Lets a flag turn off a ViewPager's swiping by making both touch hooks return false, so touches
 * go to its pages while setCurrentItem still changes them.
 */
package com.zenroro.club.sv.base.ui.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off, so that only setCurrentItem (tabs) changes pages.
 */
public class HorizontalViewPager extends ViewPager {

    /**
     * False by default, so swiping works until it is turned off.
     */
    private boolean noCanScroll;

    public HorizontalViewPager(Context context) {
        super(context);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoCanScroll(boolean noCanScroll) {
        this.noCanScroll = noCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noCanScroll && super.onTouchEvent(ev);
    }
}
