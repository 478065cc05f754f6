// Stand-in for LRecyclerView (com.github.jdsjlzx): a RecyclerView that calls its refresh listener
// when pulled down past the top, and its load-more listener when a scroll of a list longer than
// the screen comes to rest at the footer row, as the library does (not while refreshing).
// The footer (a TextView) shows the loading / no-more / network-error state.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * Unlike the library, no refresh header is drawn or animated. A pull counts only from a touch-down
 * made while the list is at its top, and it must pass 64dp by the time the finger is lifted (192px
 * at density 3). Nothing is shown while the refresh runs.
 */
public class LRecyclerView extends RecyclerView {
    private static final int IDLE = 0, LOADING = 1, NO_MORE = 2, ERROR = 3;

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int dx, int dy);

        void onScrollStateChanged(int state);
    }

    private final TextView footer;
    private LRecyclerViewAdapter wrapper;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private LScrollListener scrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private int state = IDLE;
    private float downY = -1;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The one footer view can't be in two holders: changed rows are rebound in place.
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        wrapper = adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
        attachFooter();
    }

    private void attachFooter() {
        if (wrapper != null) {
            wrapper.setFooterView(loadMoreEnabled ? footer : null);
        }
    }

    public View getFootView() {
        return footer;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        scrollListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        attachFooter();
    }

    /** Ends a refresh or a load-more. */
    public void refreshComplete(int pageSize) {
        // pageSize is ignored here, though the library reads it. Only the refreshing flag and a
        // loading footer are cleared.
        refreshing = false;
        if (state == LOADING) {
            setState(IDLE);
        }
    }

    public void setNoMore(boolean noMore) {
        setState(noMore ? NO_MORE : IDLE);
    }

    /** Shows the network-error footer; tapping it shows loading and calls the listener. */
    public void setOnNetWorkErrorListener(final OnNetWorkErrorListener listener) {
        setState(ERROR);
        footer.setOnClickListener(v -> {
            if (state == ERROR) {
                setState(LOADING);
                listener.reload();
            }
        });
    }

    private void setState(int s) {
        state = s;
        footer.setText(s == LOADING ? "Loading..." : s == NO_MORE ? "No more" : s == ERROR ? "Network error, tap to retry" : "");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = canScrollVertically(-1) ? -1 : e.getY();
        } else if (action == MotionEvent.ACTION_UP && downY >= 0) {
            float pulled = e.getY() - downY;
            downY = -1;
            if (pullRefreshEnabled && !refreshing && refreshListener != null
                    && pulled > 64 * getResources().getDisplayMetrics().density) {
                refreshing = true;
                refreshListener.onRefresh();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            downY = -1;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollListener != null) {
            scrollListener.onScrolled(dx, dy);
            if (dy > 0) {
                scrollListener.onScrollUp();
            } else if (dy < 0) {
                scrollListener.onScrollDown();
            }
        }
    }

    @Override
    public void onScrollStateChanged(int newState) {
        super.onScrollStateChanged(newState);
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(newState);
        }
        if (newState == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || loadMoreListener == null || state != IDLE || refreshing
                || wrapper == null || getChildCount() == 0) {
            return;
        }
        int last = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (last == wrapper.getItemCount() - 1 && wrapper.getItemCount() > getChildCount()) {
            setState(LOADING);
            loadMoreListener.onLoadMore();
        }
    }
}
