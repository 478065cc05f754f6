/*
 * Draws three translucent rings behind its children, each growing from a quarter of the smaller
 * side to half the larger side as it fades. An endless 3-second linear animator drives them, and
 * each frame invalidates the view. Starting, stopping and detaching only start or cancel that
 * animator, and onDraw draws nothing while it is not started.
 */
package com.zenroro.club.sv.base.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Draws rings that grow from the centre and fade out behind its children while the ripple
 * animation runs.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless this is cleared, and the rings are drawn there.
        setWillNotDraw(false);
        paint.setColor(0xff9a19ff);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    public void startRippleAnimation() {
        // Calling again while it runs keeps the current phase instead of restarting it.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopRippleAnimation() {
        animator.cancel();
        // Redraws once so that onDraw, now seeing a cancelled animator, leaves the rings out.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator repeats forever, so it is cancelled here to stop it invalidating a view
        // that is off the window.
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw comes first and the children draw later in dispatchDraw, so the rings sit
        // behind them.
        super.onDraw(canvas);
        if (!animator.isStarted()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float minRadius = Math.min(cx, cy) / 2;
        float maxRadius = Math.max(cx, cy);
        float progress = (Float) animator.getAnimatedValue();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // The rings are a third of a cycle apart: at progress 0.5 they sit at f = 0.5, 0.83
            // and 0.17, and each wraps to 0 on reaching 1.
            float f = (progress + (float) i / RIPPLE_COUNT) % 1f;
            // Alpha falls from 153 at f = 0 to 0 at f = 1; at f = 0.5 it is 76.
            paint.setAlpha((int) (255 * (1f - f) * 0.6f));
            // On a 400x200 view the radius runs from 50 to 200, so f = 0.5 gives 125.
            canvas.drawCircle(cx, cy, minRadius + (maxRadius - minRadius) * f, paint);
        }
    }
}
