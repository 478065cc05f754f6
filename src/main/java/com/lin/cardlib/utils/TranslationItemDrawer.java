/*
 * Moves the real view by setting its translation to dX and dY on each draw pass and zeroes both in
 * clearView; onDrawOver and onSelected do nothing.
 */
package com.lin.cardlib.utils;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

class TranslationItemDrawer implements ItemDrawer {

    @Override
    public void onDraw(Canvas c, RecyclerView parent,
                       View selected, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        ViewCompat.setTranslationX(selected, dX);
        ViewCompat.setTranslationY(selected, dY);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent,
                           View selected, float dX, float dY, int actionState, boolean isCurrentlyActive) {

    }


    /**
     * 位置还原
     */
    @Override
    public void clearView(View selected) {
        // Both axes are reset so a reused view does not keep the last drag offset.
        ViewCompat.setTranslationX(selected, 0);
        ViewCompat.setTranslationY(selected, 0);
    }

    @Override
    public void onSelected(View selected) {

    }
}
