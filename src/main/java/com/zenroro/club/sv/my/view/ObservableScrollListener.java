package com.zenroro.club.sv.my.view;

/**
 * What an ObservableScrollView reports: a scroll's start, each change, over-scrolls and its end.
 */
public interface ObservableScrollListener {

    void onScrollStart();

    void onScrolled(int scrollY, int oldScrollY);

    void onOverScrolled(boolean clampedY);

    void onScrollEnd();
}
