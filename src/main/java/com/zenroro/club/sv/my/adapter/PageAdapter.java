/*
 * Serves the pages of a view pager from a list the caller hands in, one fragment per index, so the
 * list's order is the page order and its size the page count.
 */
package com.zenroro.club.sv.my.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments. Pages hear their visibility through setUserVisibleHint.
 */
public class PageAdapter extends FragmentPagerAdapter {

    /**
     * Kept as given and not copied, so the caller's list is the one the pager reads.
     */
    private final List<Fragment> fragments;

    public PageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
