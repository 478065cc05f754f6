package com.zenroro.club.sv.base.ui.view.viewpager.headerviewpager;

import com.zenroro.club.sv.base.ui.view.BaseFragment;

/**
 * A tab below a HeaderViewPager's header. It names the view that scrolls inside it, so the header
 * pager hands the drag over once that view is at its top.
 */
public abstract class HeaderViewPagerFragment extends BaseFragment
        implements HeaderViewPager.ScrollableContainer {
}
