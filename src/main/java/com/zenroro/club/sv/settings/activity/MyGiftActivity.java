/*
 * Shows two swipeable gift lists, received and sent, under a pair of tab labels with a sliding
 * underline. initView builds the two fragments and the pager, initLineWidth sizes the underline,
 * and bindClicks wires the clicks. initLineWidth must run after initView because it reads tabLine.
 * Tab taps and page swipes both go through selectTab, which uses currentTab to keep the pager and
 * label colors in step, while onPageScrolled moves the underline.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.helper.DisplayConfig;
import com.zenroro.club.sv.settings.fragment.MyGetGiftFragment;
import com.zenroro.club.sv.settings.fragment.MySendGiftFragment;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.List;

/**我的礼物*/
public class MyGiftActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleView;
    private View tabLine;

    private TextView getTab;
    private TextView sendTab;

    /**
     * Underline width in pixels, one fifth of the screen, kept for the margin maths in
     * onPageScrolled.
     */
    private int tabLineWidth;

    private ViewPager pager;
    private int currentTab = 0;
    /**
     * Index 0 is the received list and index 1 the sent list; the adapter, the tab clicks and
     * selectTab all rely on this order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public static int TAB_SEND = 1;
    public static int TAB_EXTRA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift_layout);

        initView();
        initLineWidth();
        bindClicks();
    }

    private void bindClicks() {
        getTab.setOnClickListener(this);
        sendTab.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    private void initLineWidth() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
        // For a 1080 px screen this gives a 216 px line.
        lp.width = (int) (DisplayConfig.screenWidth / 5f);
        tabLineWidth = lp.width;
    }

    private void selectTab(int position) {
        // currentTab is updated before setCurrentItem. The onPageSelected callback that the pager
        // raises then re-enters here with the same position and returns at once instead of
        // looping.
        if (currentTab == position) {
            return;
        }
        currentTab = position;
        pager.setCurrentItem(currentTab);
        // Only positions 0 and 1 change colors: the selected label turns black and the other turns
        // gray.
        if (currentTab == 0) {
            getTab.setTextColor(getResources().getColor(R.color.black));
            sendTab.setTextColor(getResources().getColor(R.color.gray_99));
        } else if (currentTab == 1){
            sendTab.setTextColor(getResources().getColor(R.color.black));
            getTab.setTextColor(getResources().getColor(R.color.gray_99));
        }
    }

    public void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getString(R.string.my_gift));
        tabLine = findViewById(R.id.my_gift_line_view);
        getTab = (TextView) findViewById(R.id.my_gift_get);
        sendTab = (TextView) findViewById(R.id.my_gift_send);
        pager = (ViewPager) findViewById(R.id.my_gift_list_viewpager);
        MyGetGiftFragment getFragment = new MyGetGiftFragment();
        MySendGiftFragment sendFragment = new MySendGiftFragment();
        fragments.add(getFragment);
        fragments.add(sendFragment);
        pager.setAdapter(new MyGiftPagerAdapter(getSupportFragmentManager()));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
                // Centers the line under each half of the screen. With a 1080 px screen and a 216
                // px line, the base margin is (1080 - 432) / 4 = 162, which puts the line under
                // the first tab. Each full page adds 540, so page 1 sits at 702, and partial
                // offsets slide the line between the two.
                lp.leftMargin = (int) (((DisplayConfig.screenWidth - tabLineWidth * 2) / 4f) + (position + positionOffset) * (DisplayConfig.screenWidth / 2f));
                tabLine.setLayoutParams(lp);
            }
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back:
                // Back hands RESULT_OK with an empty Intent to the caller before closing.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.my_gift_get:
                selectTab(0);
                break;
            case R.id.my_gift_send:
                selectTab(1);
                break;
        }
    }

    class MyGiftPagerAdapter extends FragmentPagerAdapter {

        public MyGiftPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Hands out the instances built in initView instead of creating new ones.
            Fragment fragment = fragments.get(position);
            return fragment;
        }
    }


}
