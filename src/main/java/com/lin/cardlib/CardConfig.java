package com.lin.cardlib;

import com.lin.cardlib.utils.ReItemTouchHelper;

/**
 * How a card stack looks and may be swiped.
 */
public class CardConfig {
    private CardListener listener;
    private int visibleCount = 3;
    private float rotation = 15f;
    private float scaleFactor = 0.1f;
    private float distanceFactor = 10f;
    /** 1 stacks upward, 4 to the left, 8 to the right, anything else downward. */
    private int translationType;
    private boolean recycleEnabled;
    private int swipeFlags = ReItemTouchHelper.LEFT | ReItemTouchHelper.RIGHT;
    /** Blocked directions: 1 down, 2 up, 4 right, 8 left. */
    private int swipeDirections;
    private int spacing;
    private float swipeThresholdRatio = 0.3f;
    private boolean dismissible = true;

    public CardListener getListener() {
        return listener;
    }

    public CardConfig setListener(CardListener listener) {
        this.listener = listener;
        return this;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public float getDistanceFactor() {
        return distanceFactor;
    }

    public int getTranslationType() {
        return translationType;
    }

    public boolean isRecycleEnabled() {
        return recycleEnabled;
    }

    public CardConfig setRecycleEnabled(boolean recycleEnabled) {
        this.recycleEnabled = recycleEnabled;
        return this;
    }

    public int getSwipeFlags() {
        return swipeFlags;
    }

    public int getSwipeDirections() {
        return swipeDirections;
    }

    public int getSpacing() {
        return spacing;
    }

    public float getSwipeThresholdRatio() {
        return swipeThresholdRatio;
    }

    public boolean isDismissible() {
        return dismissible;
    }
}
