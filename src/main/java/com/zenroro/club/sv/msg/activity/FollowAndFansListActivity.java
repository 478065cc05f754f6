/*
 * Builds the tab bar and pager in code, three tabs whose indexes match the pager's pages: follows,
 * fans, and a second follow list that its "friends" argument turns into friends. Clicking a tab
 * moves the pager, and each page change recolours the tabs.
 */
package com.zenroro.club.sv.msg.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.msg.fragment.FansFragment;
import com.zenroro.club.sv.msg.fragment.FollowFragment;
import com.zenroro.club.sv.my.adapter.PageAdapter;
import com.qingsheng.qg.R;

import java.util.Arrays;

/**
 * The users one follows, one's fans and one's friends (the follows who follow back), a tab each.
 * The "fans" extra "3" opens on the fans, "1" on the friends.
 */
public class FollowAndFansListActivity extends BaseActivity {
    private final TextView[] tabs = new TextView[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        ViewPager pager = new ViewPager(this);
        // A pager hosting fragment pages needs an id for them to attach to.
        pager.setId(View.generateViewId());
        String[] titles = {"关注", "粉丝", "好友"};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i] = new TextView(this);
            tabs[i].setText(titles[i]);
            tabs[i].setGravity(Gravity.CENTER);
            // index is a final copy of i for the lambda.
            tabs[i].setOnClickListener(v -> pager.setCurrentItem(index));
            bar.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bar);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        FollowFragment friends = new FollowFragment();
        Bundle args = new Bundle();
        // Same fragment type as the first tab; only this argument makes it the friends list.
        args.putBoolean("friends", true);
        friends.setArguments(args);
        pager.setAdapter(new PageAdapter(getSupportFragmentManager(),
                Arrays.<Fragment>asList(new FollowFragment(), new FansFragment(), friends)));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        String list = getIntent().getStringExtra("fans");
        // "3" opens the fans page (1), "1" the friends page (2), and anything else or a missing
        // extra the follows page (0).
        pager.setCurrentItem("3".equals(list) ? 1 : "1".equals(list) ? 2 : 0);
        // Called directly because setting the page the pager already shows, as for page 0, fires
        // no page change.
        markTab(pager.getCurrentItem());
    }

    private void markTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // Only the tab at index gets the selected colour; the others are grey.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.main_live_select_color : R.color.gray_99));
        }
    }
}
