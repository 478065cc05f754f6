/*
 * Keeps progress clamped to 0..max and redraws on each change. Drawing strokes an arc inside the
 * view's bounds.
 */
package com.zenroro.club.sv.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise to progress / max; max is 3000 (a 3 s countdown in ms).
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 3000;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0xffffd34d);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // setProgress(4000) stores 3000, and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 3 px inset is half the 6 px stroke, which keeps the ring inside the view's bounds.
        oval.set(3, 3, getWidth() - 3, getHeight() - 3);
        // A start angle of -90 is twelve o'clock, so progress 1500 of 3000 sweeps 180 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
