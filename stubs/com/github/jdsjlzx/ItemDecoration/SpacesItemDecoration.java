// Stand-in for LRecyclerView (com.github.jdsjlzx): a gap below each list row, painted in a colour
// when one is given. The callers' lists are single-column, so the column gap and span count are
// not used.
package com.github.jdsjlzx.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int rowGap;
    private final Paint paint = new Paint();

    private SpacesItemDecoration(int rowGap, int color) {
        this.rowGap = rowGap;
        paint.setColor(color);
    }

    public static SpacesItemDecoration newInstance(int rowGap, int columnGap, int spanCount, int color) {
        return new SpacesItemDecoration(rowGap, color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, rowGap);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint.getColor() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + rowGap, paint);
        }
    }
}
