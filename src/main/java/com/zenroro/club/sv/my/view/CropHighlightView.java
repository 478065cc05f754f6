package com.zenroro.club.sv.my.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop frame drawn over a CropImageView. cropRect is in bitmap coordinates, matrix maps them
 * to the view and drawRect is the result. getHit answers a bit set of the edges near a point
 * (GROW_*), MOVE inside the frame, or GROW_NONE (1) outside it.
 */
public class CropHighlightView {

    public enum ModifyMode { None, Move, Grow }

    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT = 2;
    public static final int GROW_RIGHT = 4;
    public static final int GROW_TOP = 8;
    public static final int GROW_BOTTOM = 16;
    public static final int MOVE = 32;

    private static final float HIT_SLOP = 40F;
    private static final float MIN_SIZE = 50F;

    public Matrix matrix = new Matrix();
    public RectF cropRect;
    public Rect drawRect = new Rect();

    private final View view;
    private final RectF imageRect;
    private final boolean keepAspect;
    private final Paint outside = new Paint();
    private final Paint outline = new Paint();

    public CropHighlightView(View view, RectF imageRect, RectF cropRect, boolean keepAspect) {
        this.view = view;
        this.imageRect = imageRect;
        this.cropRect = cropRect;
        this.keepAspect = keepAspect;
        outside.setColor(0x88000000);
        outline.setColor(Color.WHITE);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3F);
    }

    /** A crop screen has one frame, so it is always the focused one. */
    public boolean isActive() {
        return true;
    }

    /** A frame being dragged is outlined in orange. */
    public void setMode(ModifyMode mode) {
        outline.setColor(mode == ModifyMode.None ? Color.WHITE : 0xFFFF8800);
        view.invalidate();
    }

    public void updateDrawRect() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        r.round(drawRect);
    }

    public void drawHighlight(Canvas canvas) {
        canvas.save();
        canvas.clipRect(drawRect, Region.Op.DIFFERENCE);
        canvas.drawPaint(outside);
        canvas.restore();
        canvas.drawRect(drawRect, outline);
    }

    public int getHit(float x, float y) {
        Rect r = drawRect;
        boolean inX = x >= r.left - HIT_SLOP && x < r.right + HIT_SLOP;
        boolean inY = y >= r.top - HIT_SLOP && y < r.bottom + HIT_SLOP;
        int hit = 0;
        if (inY && Math.abs(r.left - x) < HIT_SLOP) {
            hit |= GROW_LEFT;
        }
        if (inY && Math.abs(r.right - x) < HIT_SLOP) {
            hit |= GROW_RIGHT;
        }
        if (inX && Math.abs(r.top - y) < HIT_SLOP) {
            hit |= GROW_TOP;
        }
        if (inX && Math.abs(r.bottom - y) < HIT_SLOP) {
            hit |= GROW_BOTTOM;
        }
        if (hit == 0) {
            hit = r.contains((int) x, (int) y) ? MOVE : GROW_NONE;
        }
        return hit;
    }

    /** Moves or resizes the frame by a drag of (dx, dy) view pixels near the given edges. */
    public void handleMotion(int edge, float dx, float dy) {
        // view pixels to bitmap pixels
        float ratio = cropRect.width() / Math.max(1, drawRect.width());
        dx *= ratio;
        dy *= ratio;
        if (edge == MOVE) {
            cropRect.offset(clamp(dx, imageRect.left - cropRect.left, imageRect.right - cropRect.right),
                    clamp(dy, imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom));
        } else {
            float growX = (edge & GROW_LEFT) != 0 ? -dx : (edge & GROW_RIGHT) != 0 ? dx : 0;
            float growY = (edge & GROW_TOP) != 0 ? -dy : (edge & GROW_BOTTOM) != 0 ? dy : 0;
            grow(growX, growY);
        }
        updateDrawRect();
        view.invalidate();
    }

    /** Grows the frame about its centre by the deltas on each side, so the dragged edge follows. */
    private void grow(float dx, float dy) {
        if (keepAspect) {
            float aspect = cropRect.width() / cropRect.height();
            if (Math.abs(dx) > Math.abs(dy) * aspect) {
                dy = dx / aspect;
            } else {
                dx = dy * aspect;
            }
        }
        RectF r = new RectF(cropRect);
        r.inset(-dx, -dy);
        if (r.width() < MIN_SIZE || r.height() < MIN_SIZE) {
            return;
        }
        r.offset(clamp(0, imageRect.left - r.left, imageRect.right - r.right), clamp(0, imageRect.top - r.top, imageRect.bottom - r.bottom));
        if (imageRect.contains(r)) {
            cropRect.set(r);
        }
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
