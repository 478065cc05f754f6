/*
 * Hosts two RankingListFragment pages, wealth (type 0) and charm (type 1), in a ViewPager. Two
 * tabs switch the pages and are recoloured on each page change. The page extra picks the starting
 * tab and, for the charm board, the period it opens on.
 */
package com.zenroro.club.sv.my.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qingsheng.qg.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.my.adapter.PageAdapter;
import com.zenroro.club.sv.my.fragment.RankingListFragment;

import java.util.Arrays;

/**
 * The rankings: the wealth board (tab 0) and the charm board (tab 1). "page" names the one to
 * open, and its period: "rank_rcost_hour" the charm board's hour, "rank_rcost_day" its day; none the
 * wealth board's day.
 */
public class RankingListActivity extends BaseActivity {

    protected String page;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getIntent().getStringExtra("page");
        setContentView(R.layout.activity_ranking_list);
        findViewById(R.id.rank_back).setOnClickListener(v -> finish());
        final ViewPager pager = findViewById(R.id.rank_pager);
        tabs = new TextView[]{findViewById(R.id.rank_tab_cost), findViewById(R.id.rank_tab_rcost)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> pager.setCurrentItem(index));
        }
        // Any page value starting with rank_rcost opens the charm board; null or anything else
        // opens the wealth board.
        int start = page != null && page.startsWith("rank_rcost") ? 1 : 0;
        RankingListFragment charm = RankingListFragment.newInstance(1);
        if (start == 1) {
            // The period is the text after the last underscore: rank_rcost_hour gives hour, and
            // rank_rcost_day gives day.
            charm.getArguments().putString("daytype", page.substring(page.lastIndexOf('_') + 1));
        }
        pager.setAdapter(new PageAdapter(getSupportFragmentManager(), Arrays.<Fragment>asList(
                RankingListFragment.newInstance(0), charm)));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        pager.setCurrentItem(start);
        // Marked directly because, when start is 0, the pager is already on that page and no
        // selection event fires.
        markTab(start);
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? Color.WHITE : Color.parseColor("#99ffffff"));
        }
    }
}
