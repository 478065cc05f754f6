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
 * The users one follows and one's fans, a tab each. The "fans" extra "3" opens on the fans.
 */
public class FollowAndFansListActivity extends BaseActivity {
    private final TextView[] tabs = new TextView[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        String[] titles = {"关注", "粉丝"};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i] = new TextView(this);
            tabs[i].setText(titles[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setOnClickListener(v -> pager.setCurrentItem(index));
            bar.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bar);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        pager.setAdapter(new PageAdapter(getSupportFragmentManager(),
                Arrays.<Fragment>asList(new FollowFragment(), new FansFragment())));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        pager.setCurrentItem("3".equals(getIntent().getStringExtra("fans")) ? 1 : 0);
        markTab(pager.getCurrentItem());
    }

    private void markTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.main_live_select_color : R.color.gray_99));
        }
    }
}
