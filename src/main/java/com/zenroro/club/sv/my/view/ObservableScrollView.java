/*
 * A ScrollView that reports to one listener when a scroll begins, on every scroll change, when
 * scrolling has gone quiet, and when it overscrolls vertically away from offset 0. The first
 * onScrollChanged after idle fires the start and posts scrollEndChecker, and later changes only
 * refresh lastScrollTime. The checker re-posts itself until more than 100 ms pass with no change,
 * then resets the timestamp and fires the end.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	private ObservableScrollListener scrollListener;

	/**
	 * Delay in milliseconds between checks whether scrolling has stopped.
	 */
	private long scrollIdleDelay = 100;

	/**
	 * Epoch ms of the latest scroll change, or -1 when idle; the -1 limits the start callback and
	 * the checker post to one per gesture.
	 */
	private long lastScrollTime= -1;

	/**
	 * Example: last change at t=1000, a check at t=1100 sees 100, which is not above 100, so it
	 * re-posts; the check near t=1200 sees about 200 and ends the scroll.
	 */
	private Runnable scrollEndChecker = new Runnable() {
		public void run() {
			long elapsed = System.currentTimeMillis() - lastScrollTime;
			if (elapsed > 100) {
				// Reset before notifying so the next change counts as a new start.
				lastScrollTime= -1;
				notifyScrollEnd();
			} else {
				postDelayed(this, scrollIdleDelay);;
			}
		}
	};

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if(scrollY!=0){
            if(scrollListener!=null){
                scrollListener.onOverScrolled(clampedY);
            }
        }
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	/**
	 * A zero delta keeps the view from scrolling by itself to bring a focused or requested child
	 * rectangle on screen.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (lastScrollTime == -1) {
			notifyScrollStart();
			postDelayed(scrollEndChecker, scrollIdleDelay);
		}
		lastScrollTime= System.currentTimeMillis();

		if (scrollListener != null) {
			scrollListener.onScrolled(t, oldt);
		}
	}

	/**
	 * Sets the listener that receives scroll change events.
	 *
	 * @param listener The listener that will be notified of changes.
	 */
	public void setOnScrollChangedListener(ObservableScrollListener listener) {
		scrollListener= listener;
	}

	private void notifyScrollStart() {
		if (scrollListener != null) {
			scrollListener.onScrollStart();
		}
	}

	private void notifyScrollEnd() {
		if (scrollListener != null) {
			scrollListener.onScrollEnd();
		}
	}
}
