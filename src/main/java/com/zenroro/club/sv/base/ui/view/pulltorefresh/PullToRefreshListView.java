/*
 * Gives PullToRefreshBase a ListView, reports the list's end to onScrolledToEnd from its scroll
 * listener, and tells the base when the list is at its top or bottom edge.
 */
package com.zenroro.club.sv.base.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that refreshes and loads more as PullToRefreshBase says.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView list = new ListView(context);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires on every scroll callback while the last row shows, and the base's loading
                // flag stops repeats; an empty list never reports.
                if (total > 0 && first + visible >= total) {
                    onScrolledToEnd();
                }
            }
        });
        return list;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        // An empty list counts as at the top; otherwise the first row must be fully shown, with
        // its top not above the list's top.
        return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        // The last row must be visible with its bottom inside the list; an empty list also counts
        // as ready.
        return list.getChildCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight();
    }
}
