/*
 * Shows two record lists in a ViewPager below a header that holds its own tab row, and slides the
 * header up with the list until only the tab row is left. onCreate reads the header's height from
 * the layout and derives from it the offsets the parallax base class uses. It then builds one
 * equal-width tab per title and hands each page its index and that height. layout, titles, page
 * and applyScrollOffset are the hooks a subclass overrides to change the screen.
 */
package com.zenroro.club.sv.my.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.my.view.ConsumeRecordListViewFragment;
import com.zenroro.club.sv.my.view.ParallaxFragmentPagerAdapter;
import com.zenroro.club.sv.my.view.ParallaxViewPagerBaseActivity;
import com.zenroro.club.sv.my.view.RechargeRecordListViewFragment;

/**
 * The wallet records: recharges and spendings as tabs under a shared header that slides up with
 * the shown list until only its tab row is left.
 */
public class LoveRecordActivity extends ParallaxViewPagerBaseActivity {
    private TextView[] tabs;

    protected int layout() {
        return R.layout.activity_love_record;
    }

    protected String[] titles() {
        return new String[]{"充值记录", "消费记录"};
    }

    protected Fragment page(int position, int headerHeight) {
        return position == 0 ? RechargeRecordListViewFragment.newInstance(0, headerHeight)
                : ConsumeRecordListViewFragment.newInstance(1, headerHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        findViewById(R.id.record_back).setOnClickListener(v -> finish());
        headerView = findViewById(R.id.record_header);
        viewPager = findViewById(R.id.record_pager);
        // The height comes from the layout params, so the layout must give the header a fixed
        // height; MATCH_PARENT and WRAP_CONTENT are negative constants.
        final int headerHeight = headerView.getLayoutParams().height;
        tabOffset = ScreenUtil.dip2px(44);
        headerOffset = headerHeight;
        // This is how far the header may slide: with a 600px header and 44dp at density 3 (132px),
        // maxOffset is 468.
        maxOffset = headerHeight - tabOffset;

        String[] titles = titles();
        tabs = new TextView[titles.length];
        LinearLayout tabRow = findViewById(R.id.record_tabs);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            tabs[i] = new TextView(this);
            tabs[i].setText(titles[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(index));
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabRow.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        pagerAdapter = new ParallaxFragmentPagerAdapter(getSupportFragmentManager(), titles.length) {
            @Override
            public Fragment getItem(int position) {
                return page(position, headerHeight);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(createPageChangeListener());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // Called directly because the pager starts on page 0, and no selection event fires for it.
        markTab(0);
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? Color.parseColor("#ff5676") : Color.GRAY);
        }
    }

    /** The header follows the list up to maxOffset, where the tab row stays. */
    @Override
    protected void applyScrollOffset(int yTranslation) {
        // The offset is clamped to 0..maxOffset: with maxOffset 468, a scroll of 500 moves the
        // header up 468, and a negative scroll leaves it in place.
        headerView.setTranslationY(-Math.max(0, Math.min(yTranslation, maxOffset)));
    }
}
