/*
 * A fixed-size FragmentPagerAdapter that keeps every page it instantiates, cast to
 * ParallaxScrollListener, in a sparse array keyed by position, so the page-change listener can
 * push header offsets to the pages. Subclasses supply getItem, and each page must implement
 * ParallaxScrollListener or the cast throws.
 */
package com.zenroro.club.sv.my.view;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class ParallaxFragmentPagerAdapter extends FragmentPagerAdapter {
    private SparseArrayCompat<ParallaxScrollListener> pageFragments;
    private int pageCount;

    public ParallaxFragmentPagerAdapter(FragmentManager fm , int pageCount) {
        super(fm);
        pageFragments = new SparseArrayCompat<ParallaxScrollListener>();
        this.pageCount = pageCount;
    }

    public SparseArrayCompat<ParallaxScrollListener> getPageFragments() {
        return pageFragments;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container,position);
        // A later put for the same position replaces the earlier entry, so each page has at most
        // one listener.
        pageFragments.put(position,(ParallaxScrollListener)fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged
        // and rebuild it through instantiateItem.
        return POSITION_NONE;
    }
}
