/*
 * Puts a subclass-made scrolling view in a vertical LinearLayout and handles drags over it itself.
 * onInterceptTouchEvent takes a move when it goes down while the subclass says its view is at the
 * top, or up when pull load is on and the view is at its end. onTouchEvent then fires a refresh or
 * a load if the release is past a sixth of the height. Scroll load arrives through
 * onScrolledToEnd, and the refreshing and loading flags block repeats until the complete calls
 * clear them.
 */
package com.zenroro.club.sv.base.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view: dragging down at its top refreshes, dragging up at its end (pull load)
 * or scrolling to its end (scroll load) loads more while there is more. Each start is reported
 * once until the matching complete call.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener<T> listener;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    /**
     * Starts true; a caller sets it false to stop loads from both pull and scroll.
     */
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This is called from the constructor before a subclass's own fields are set, so
        // implementations must not rely on them.
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
    }

    public void onPullUpRefreshComplete() {
        loading = false;
    }

    /** The refreshable view reports that its end came into sight. */
    protected void onScrolledToEnd() {
        if (scrollLoadEnabled) {
            loadMore();
        }
    }

    private void loadMore() {
        // Shared by pull and scroll load, so both respect hasMoreData and the same loading flag.
        if (hasMoreData && !loading && listener != null) {
            loading = true;
            listener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // downY is only set here, and onTouchEvent measures the release from it.
            downY = event.getY();
        }
        float dy = event.getY() - downY;
        // A DOWN gives dy = 0 and is never taken, so children still get taps.
        return event.getAction() == MotionEvent.ACTION_MOVE
                && (dy > 0 && isReadyForPullDown() || dy < 0 && pullLoadEnabled && isReadyForPullUp());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        // On a 600-pixel view the release must be over 100 pixels from the press.
        if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(dy) > getHeight() / 6f) {
            if (dy < 0) {
                loadMore();
            } else if (!refreshing && listener != null) {
                refreshing = true;
                listener.onPullDownToRefresh(this);
            }
        }
        // Always returns true, so once the drag is taken this view keeps the rest of the gesture.
        return true;
    }
}
