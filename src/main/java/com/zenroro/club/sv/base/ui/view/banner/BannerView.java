/*
 * Pages through views that a ViewFactory builds from the items. After start(), a task posted on
 * the view every 4 seconds advances one page and wraps at the end. The adapter recreates all pages
 * on each data change, and detaching removes the task.
 */
package com.zenroro.club.sv.base.ui.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through views made from a list by a factory, moving on by itself every few seconds once
 * started.
 */
public class BannerView<T> extends FrameLayout {
    private static final long INTERVAL = 4000;

    public interface ViewFactory<T> {
        View create(T item, int position, ViewGroup container);
    }

    private final ViewPager pager;
    private final List<T> items = new ArrayList<>();
    private ViewFactory<T> factory;
    /**
     * Reposts itself even with fewer than two items, so it keeps checking and starts turning pages
     * once more items are set.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                // Wraps to the first page after the last: with 4 items, page 3 goes to 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The factory must be set before any items are shown, since every page is made by
                // it.
                View view = factory.create(items.get(position), position, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Together with notifyDataSetChanged in setDataList, this rebuilds every page from
                // the new list.
                return POSITION_NONE;
            }
        });
    }

    public void setViewPagerLayoutParams(int width, int height) {
        pager.setLayoutParams(new LayoutParams(width, height));
    }

    public void setViewFactory(ViewFactory<T> factory) {
        this.factory = factory;
    }

    public void setDataList(List<T> list) {
        items.clear();
        // The items are copied, so later changes to the caller's list show only after another
        // call.
        items.addAll(list);
        pager.getAdapter().notifyDataSetChanged();
    }

    public void start() {
        // Removing first keeps repeated calls from stacking chains and restarts the 4-second wait.
        removeCallbacks(turn);
        postDelayed(turn, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing restarts the task on reattach, so start must be called again.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
