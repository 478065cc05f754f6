/*
 * Paints the moving item onto the parent's canvas instead of moving the view. onSelected hides the
 * real view, each draw pass paints it shifted by dX and dY, and clearView shows it again.
 */
package com.lin.cardlib.utils;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 默认的item拖拽渲染渲染器，用于重渲染控件的位置
 */
class DefaultItemDrawer implements ItemDrawer {
    @Override
    public void onDraw(Canvas c, RecyclerView parent,
                       View selected, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // Action state 2 is painted in onDrawOver, above the other children; every other state is
        // painted here.
        if (actionState != 2) {
            drawItem(c, parent, selected, dX, dY);
        }
    }

    /**
     * 拖拽区
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent,
                           View selected, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        if (actionState == 2) {
            drawItem(c, parent, selected, dX, dY);
        }
    }

    private void drawItem(Canvas canvas, RecyclerView parent, View selected, float dX, float dY) {
        // Saving and restoring keeps the translation off later drawing on the shared canvas.
        canvas.save();
        canvas.translate(dX, dY);
        parent.drawChild(canvas, selected, 0);
        canvas.restore();
    }

    @Override
    public void onSelected(View selected) {
        selected.setVisibility(View.INVISIBLE);
    }

    /**
     * 位置还原
     */
    @Override
    public void clearView(View selected) {
        selected.setVisibility(View.VISIBLE);
    }
}
