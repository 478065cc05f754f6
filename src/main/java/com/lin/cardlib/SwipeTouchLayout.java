package com.lin.cardlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A card's root layout that hands every touch, also those meant for its children, to the swipe
 * touch listener first.
 */
public class SwipeTouchLayout extends FrameLayout {
    private OnTouchListener swipeTouchListener;

    public SwipeTouchLayout(Context context) {
        super(context);
    }

    public SwipeTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeTouchListener(OnTouchListener listener) {
        this.swipeTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeTouchListener != null) {
            swipeTouchListener.onTouch(this, ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
