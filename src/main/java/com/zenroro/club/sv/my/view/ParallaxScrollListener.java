package com.zenroro.club.sv.my.view;

import android.widget.AbsListView;

/**
 * Between a parallax host and its pages: the pages report their list scrolls with their index,
 * and the host tells each page how much of the shared header is visible.
 */
public interface ParallaxScrollListener {

    void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pageIndex);

    /** visibleHeight: the header's height plus its translation; headerHeight: its full height. */
    void onHeaderScrollChanged(int visibleHeight, int headerHeight);
}
