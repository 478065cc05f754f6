/*
 * Base activity for a ViewPager whose pages scroll under one shared header. Each page reports list
 * scrolls through onListScroll with its own index; only the shown page's report is turned into a
 * pixel distance and handed to applyScrollOffset, which subclasses implement to move the header.
 * viewPager, pagerAdapter and headerView must be set before createPageChangeListener is called.
 */
package com.zenroro.club.sv.my.view;

import android.view.View;
import android.widget.AbsListView;

import androidx.viewpager.widget.ViewPager;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

public abstract class ParallaxViewPagerBaseActivity extends BaseActivity implements ParallaxScrollListener {
    protected ParallaxFragmentPagerAdapter pagerAdapter;
    protected ViewPager viewPager;

    protected View headerView;
    protected int scrollPosition;

    protected int headerOffset;
    protected int tabOffset;
    protected int maxOffset;

    protected ParallaxViewPagerChangeListener createPageChangeListener() {
        return new ParallaxViewPagerChangeListener(viewPager, pagerAdapter,headerView);
    }

    /**
     * Estimates the scrolled distance assuming every row is as tall as the first visible child,
     * and returns 0 for an empty list. Example: first visible position 2, top -30, row height 100,
     * headerOffset 50 gives 30 + 200 + 50 = 280.
     */
    protected int computeHeaderScroll(AbsListView listView) {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        int headerPadding = 0;
        if (firstVisiblePosition >= 1) {
            headerPadding = this.headerOffset;
        }

        return -top + firstVisiblePosition * c.getHeight() + headerPadding;
    }

    @Override
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int triggerPageIndex) {
        // Events from pages that are not shown are dropped, so an off-screen list cannot move the
        // header.
        if (viewPager.getCurrentItem() == triggerPageIndex) {
            int scroll = computeHeaderScroll(view);
            applyScrollOffset(scroll);
        }
    }

    protected abstract void applyScrollOffset(int yTranslation);

    @Override
    public void onHeaderScrollChanged(int yTranslation, int maxHeaderTranslation) {}

}
