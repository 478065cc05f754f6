/*
 * Hosts two SweetCircleListFragment pages in a pager with swiping turned off, and two header tabs
 * switch between them. The first page is created with argument 1 and the second with 0, matching
 * tab indices 0 and 1. selectTab resets both tab styles, highlights the chosen tab and moves the
 * pager, so the tab look and the page change together. initView builds everything and ends by
 * selecting page 0. Extras from the launching intent are copied into the first page's arguments,
 * and the top-right button opens SweetCircleMsgActivity.
 */
package com.zenroro.club.sv.sweetcircle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.viewpager.HorizontalViewPager;
import com.zenroro.club.sv.my.adapter.PageAdapter;
import com.zenroro.club.sv.sweetcircle.fragment.SweetCircleListFragment;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.List;

public class SweetCircleListActivity  extends BaseActivity implements View.OnClickListener {

    private TextView recommendTab;
    private TextView followTab;

    private HorizontalViewPager viewPager;

    /**
     * index must be 0 or 1. Both tabs are first reset to grey, 14sp, normal weight with no
     * drawable, then the chosen one becomes dark, bold and 16sp with an underline drawable.
     */
    private void selectTab(int index){
        recommendTab.setTextColor(Color.parseColor("#999999"));
        recommendTab.setTextSize(14);
        recommendTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        recommendTab.setCompoundDrawables(null,null,null,null);


        followTab.setTextColor(Color.parseColor("#999999"));
        followTab.setTextSize(14);
        followTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        followTab.setCompoundDrawables(null,null,null,null);


        TextView tabView=null;
        switch (index){
            case 0:tabView=recommendTab;break;
            case 1:tabView=followTab;break;
        }

        Drawable drawable = getResources().getDrawable(R.drawable.data_tab_click);
        // setCompoundDrawables draws the drawable within its own bounds, so the 30 by 12 pixel
        // bounds must be set first or the underline would have no size.
        drawable.setBounds(0, 0, 30, 12);
        tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabView.setTextColor(Color.parseColor("#333333"));
        tabView.setTextSize(16);
        tabView.setCompoundDrawables(null,null,null,drawable);

        // The page changes last, after both tab styles are updated.
        viewPager.setCurrentItem(index);
    }


    private void initView(){

        // The status bar is made transparent in initImmersionBar, so a placeholder view is sized
        // to its height to push the title bar below it.
        int statusBarHeight= ImmersionBar.getStatusBarHeight(this);
        View statusView = findViewById(R.id.v_start_bar);
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        layoutParams.height=statusBarHeight;
        findViewById(R.id.rl_title_bar).setBackgroundResource(R.color.transparent_background);

        //回退
        View top_back=findViewById(R.id.top_back);
        top_back.setVisibility(View.VISIBLE);
        top_back.setOnClickListener(v->finish());
        //标题
        TextView titleText =  findViewById(R.id.top_title);
        titleText.setText("");
        //右侧入口
        ImageView rightImg=findViewById(R.id.top_right_img);
        rightImg.setImageResource(R.drawable.chat_more);
        findViewById(R.id.top_right).setOnClickListener(this);

        findViewById(R.id.fl_recommend).setOnClickListener(this);
        recommendTab=findViewById(R.id.tv_recommend);

        findViewById(R.id.fl_follow).setOnClickListener(this);
        followTab=findViewById(R.id.tv_follow);

        viewPager = findViewById(R.id.view_pager);
        // Swiping is turned off, so switching pages goes through the tabs and selectTab, which
        // keeps tab style and page together.
        viewPager.setNoCanScroll(true);
        List<Fragment> listData=new ArrayList<>();
        // List order gives the pager index: index 0 is created with argument 1 and index 1 with
        // argument 0.
        listData.add(SweetCircleListFragment.newInstance(1));
        listData.add(SweetCircleListFragment.newInstance(0));
        // A detail request ("isDetail", "dynamic_id") goes to the first page.
        if (getIntent().getExtras() != null) listData.get(0).getArguments().putAll(getIntent().getExtras());

        // The adapter is built after the intent extras are merged into the first page's arguments,
        // so that page reads them when it starts.
        PageAdapter pageAdapter = new PageAdapter(getSupportFragmentManager(), listData);
        //加载适配器
        viewPager.setAdapter(pageAdapter);

        // Starts on the first tab; this needs the pager adapter already set.
        selectTab(0);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont());
        immersionBar.init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_right:startActivity(new Intent(this, SweetCircleMsgActivity.class));break;
            case R.id.fl_recommend:selectTab(0);break;
            case R.id.fl_follow:selectTab(1);break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_friend_circle_list);
        initView();
    }
}
