/*
 * Keeps each page's list lined up with the shared header while the user swipes between pages. The
 * visible header height, height plus translationY, is passed to the page that is coming into view
 * during a swipe and to the page that gets selected. pageCount is read once, in the constructor.
 */
package com.zenroro.club.sv.my.view;

import android.view.View;

import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;

public class ParallaxViewPagerChangeListener implements ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    protected ParallaxFragmentPagerAdapter pagerAdapter;

    protected int pageCount;

    protected View headerView;

    public ParallaxViewPagerChangeListener (ViewPager viewPager, ParallaxFragmentPagerAdapter pagerAdapter,View headerView) {
        this.viewPager = viewPager;
        this.pagerAdapter = pagerAdapter;
        this.pageCount = pagerAdapter.getCount();
        this.headerView = headerView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int currentIndex = viewPager.getCurrentItem();
        // Zero pixels means the pager is resting on a page, so nothing is sent.
        if (positionOffsetPixels > 0) {
            SparseArrayCompat<ParallaxScrollListener> array = this.pagerAdapter.getPageFragments();
            ParallaxScrollListener docFragment = null;
            // position is the left page of the swipe: below the current item it is the page coming
            // in, otherwise the right one, position+1, is. valueAt takes a storage index, which
            // equals the page position only while every page from 0 upward is stored.
            if (position < currentIndex) {
                docFragment = array.valueAt(position);
            } else {
                docFragment = array.valueAt(position+1);
            }
            // Example: header height 300 and translationY -120 send 180 with a maximum of 300.
            docFragment.onHeaderScrollChanged((int) (headerView.getHeight() + headerView.getTranslationY()), headerView.getHeight());
        }
    }

    @Override
    public void onPageSelected(int position) {
        SparseArrayCompat<ParallaxScrollListener> array = this.pagerAdapter.getPageFragments();

        // Waits until every page is stored, which also makes valueAt(position) match the page
        // position.
        if(array != null && array.size() == pageCount){
            ParallaxScrollListener docFragment = array.valueAt(position);
            docFragment.onHeaderScrollChanged((int)(this.headerView.getHeight() + this.headerView.getTranslationY()),headerView.getHeight());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
