package com.lin.cardlib.utils;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the card that is being swiped at its offset, and puts it back when the swipe ends.
 */
interface ItemDrawer {

    void onDraw(Canvas c, RecyclerView parent, View selected, float dX, float dY, int actionState, boolean isCurrentlyActive);

    void onDrawOver(Canvas c, RecyclerView parent, View selected, float dX, float dY, int actionState, boolean isCurrentlyActive);

    void onSelected(View selected);

    void clearView(View selected);
}
