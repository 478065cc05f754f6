package com.zenroro.club.sv.my.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fits its bitmap into the view (base matrix) and lets subclasses zoom and pan
 * on top of that (supp matrix). Zoom stays between 1 (fitted) and MAX_ZOOM.
 */
public class ImageViewTouchBase extends ImageView {

    private static final float MAX_ZOOM = 4F;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final float[] values = new float[9];
    private Bitmap bitmap;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    /** Shows bitmap fitted into the view, with zoom and pan reset. */
    public void setImageBitmapResetBase(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        suppMatrix.reset();
        fitBase();
    }

    private void fitBase() {
        baseMatrix.reset();
        if (bitmap != null && getWidth() > 0) {
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2F, (getHeight() - bitmap.getHeight() * scale) / 2F);
        }
        setImageMatrix(getUnrotatedMatrix());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitBase();
        }
    }

    /** Maps bitmap coordinates to view coordinates: the fit and then the zoom and pan. */
    public Matrix getUnrotatedMatrix() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        return m;
    }

    /** The zoom on top of the fit: 1 when fitted. */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(1F, Math.min(MAX_ZOOM, scale));
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getUnrotatedMatrix());
        center();
    }

    protected void animateZoomTo(float scale, final float centerX, final float centerY, float durationMs) {
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale).setDuration((long) durationMs);
        animator.addUpdateListener(a -> zoomTo((Float) a.getAnimatedValue(), centerX, centerY));
        animator.start();
    }

    protected void postTranslate(float deltaX, float deltaY) {
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    protected void panBy(float deltaX, float deltaY) {
        postTranslate(deltaX, deltaY);
        setImageMatrix(getUnrotatedMatrix());
    }

    /**
     * Centres the image on each axis where it is smaller than the view, and otherwise closes any
     * gap between an image edge and the view edge.
     */
    protected void center() {
        if (bitmap == null) {
            return;
        }
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getUnrotatedMatrix().mapRect(r);
        panBy(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
    }

    private static float offset(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2F - start;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
