/*
 * Hosts a two-page pager of child fragments switched by two tab headers. Page 0 is a
 * recommendation fragment: the boy variant when UserInfo2.getIntegral() returns 1, otherwise the
 * girl variant. Page 1 is FriendsListFragment. onViewCreated runs initViews, initPages and
 * bindListeners in that order, because each later step uses views found by initViews, and then it
 * selects page 0. Tab clicks restyle their headers and call selectPage, which tracks currentPage;
 * selectChildPage and reloadChildren forward calls to whichever recommendation fragment was
 * created.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.gyf.immersionbar.ImmersionBar;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.activity.nav.ActivityNavigator;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.viewpager.HorizontalViewPager;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.my.activity.RankingListActivity;
import com.zenroro.club.sv.newlike.activity.SearchUserActivity;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewLikeFragment extends BaseFragment implements View.OnClickListener {

    private NewLikeFragmentPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Starts at -1 so the first selectPage(0) call from onViewCreated is not skipped by the
     * equality check.
     */
    private int currentPage = -1;
    private HorizontalViewPager viewPager;
    private WeakReference<Activity> activityRef;
    private RelativeLayout searchLayout;
    private RelativeLayout rankingBtn;
    /**
     * initPages creates only one of boyFragment and girlFragment, so the other stays null; callers
     * must null-check both.
     */
    private NewLikeBoyRecommendFragment boyFragment;
    private NewLikeGirlRecommendFragment girlFragment;
    private FriendsListFragment friendsFragment;

    private ImageView ivWoLiao;
    private TextView tvWoLiao;
    private ImageView ivWoYou;
    private TextView tvWoYou;

    public static NewLikeFragment newInstance() {

        Bundle args = new Bundle();

        NewLikeFragment fragment = new NewLikeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initializes Fresco from the application instance every time the view is created, before
        // the layout is inflated.
        Fresco.initialize(LoveClubApplication.getInstance());
        return inflater.inflate(R.layout.fragment_new_like, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        // Later click handlers, including the search listener and the ranking case, resolve the
        // activity through this reference.
        activityRef = new WeakReference<>(getActivity());

        // Pads the top view by the status bar height so the content is laid out below the bar.
        int height = ImmersionBar.getStatusBarHeight(this);
        View v_top_view = view.findViewById(R.id.v_top_view);
        v_top_view.setPadding(0, height, 0, 0);
        // In the fast-match flavor, the top bar turns white and the header layout is hidden.
        if (LoginManager.getInstance().isFastMatchFlavor()){
            v_top_view.setBackgroundResource(R.color.white);
            view.findViewById(R.id.new_like_top_layout).setVisibility(View.GONE);
        }
        searchLayout = (RelativeLayout) view.findViewById(R.id.rl_search);
        rankingBtn = (RelativeLayout) view.findViewById(R.id.home_ranking_btn);
        viewPager = (HorizontalViewPager) view.findViewById(R.id.new_like_viewpager);
        viewPager.setNoCanScroll(true);

        View fl_wo_liao = view.findViewById(R.id.fl_wo_liao);
        ivWoLiao = (ImageView) view.findViewById(R.id.iv_wo_liao);
        tvWoLiao = (TextView) view.findViewById(R.id.tv_wo_liao);
        View fl_wo_you = view.findViewById(R.id.fl_wo_you);
        ivWoYou = (ImageView) view.findViewById(R.id.iv_wo_you);
        tvWoYou = (TextView) view.findViewById(R.id.tv_wo_you);
        fl_wo_liao.setOnClickListener(this);
        fl_wo_you.setOnClickListener(this);
        // The search click listener is attached only in the two search flavors; other flavors hide
        // the search box.
        if (LoginManager.getInstance().isSearchFlavor() || LoginManager.getInstance().isAltSearchFlavor()) {
            view.findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activityRef.get(), SearchUserActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            searchLayout.setVisibility(View.GONE);
        }
        // The condition is a literal true, so the ranking button and the search box are hidden in
        // every flavor, overriding the branch above.
        if (true) {
            rankingBtn.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
        }

        View fl_fast_matching=view.findViewById(R.id.fl_fast_matching);
        // The fast-matching entry is shown and clickable only in the fast-match flavor.
        if (LoginManager.getInstance().isFastMatchFlavor()){
            fl_fast_matching.setOnClickListener(this);
            fl_fast_matching.setVisibility(View.VISIBLE);
        }else {
            fl_fast_matching.setVisibility(View.GONE);
        }

    }


    @Override
    public void checkVisibility() {
        if (!isPrepared) {
            return;
        }
        if (isLoaded) {
            return;
        }
    }

    /**
     * 初始化page页面
     */
    private void initPages() {
        // Because the list is a field, it keeps its fragments when the view is recreated, and this
        // check stops them from being added twice.
        if (fragments.isEmpty()) {
            // A value of 1 chooses the boy recommendation page, and any other value chooses the
            // girl page; either way it is page 0.
            if (UserInfo2.getInstance().getIntegral() == 1) {
                boyFragment = NewLikeBoyRecommendFragment.newInstance();
                fragments.add(boyFragment);
            } else {
                girlFragment = NewLikeGirlRecommendFragment.newInstance();
                fragments.add(girlFragment);
            }

            friendsFragment = FriendsListFragment.newInstance();
            fragments.add(friendsFragment);
        }
        // With only two pages, a limit of 1 keeps both pages attached.
        viewPager.setOffscreenPageLimit(1);
        // A new adapter is built on the child fragment manager for each view creation, reusing the
        // same fragment instances.
        pagerAdapter = new NewLikeFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        rankingBtn.setOnClickListener(this);
        // A swipe goes through selectPage, which updates currentPage; the setCurrentItem call
        // there targets the page that is already showing.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initPages();
        bindListeners();

        // Shows the recommendation page first. The header styling is left to the layout, since
        // onClick is not called here.
        selectPage(0);
    }

    public void selectPage(int index) {
        // Skips repeated selection of the page that is already current, including clicks on the
        // tab that is already active.
        if (currentPage == index) {
            return;
        }

        viewPager.setCurrentItem(index);
        currentPage = index;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the boy recommendation page receives the visibility hint, and only while page 0 is
        // current; if the view is not yet built, boyFragment is null and nothing is forwarded.
        if (isVisibleToUser && currentPage == 0 && boyFragment != null) {
            boyFragment.setUserVisibleHint(true);
        }

    }

    /**
     * Forwards the index to the recommendation fragment that exists, using the method name that
     * fragment exposes.
     */
    public void selectChildPage(int index) {
        if (boyFragment != null) {
            boyFragment.onIndexChanged(index);
        }
        if (girlFragment != null) {
            girlFragment.onTabSelected(index);
        }
    }

    /**
     * Scrolls whichever recommendation page exists back to the top; FriendsListFragment is not
     * touched.
     */
    public void reloadChildren() {

        if (boyFragment != null) {
            boyFragment.scrollToTop();
        }
        if (girlFragment != null) {
            girlFragment.scrollToTop();
        }
    }

    /**
     * Serves the host's fragment list in order, so the position matches the page index used by
     * selectPage.
     */
    public class NewLikeFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public NewLikeFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            // Keeps the caller's list itself rather than a copy, so it is the same instance as the
            // host's fragments field.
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


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept alive; nothing is destroyed here.
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_fast_matching:
                ActivityNavigator.startFastMatching(new WeakReference<Activity>(getActivity()));
                break;
            case R.id.home_ranking_btn:
                Intent intent = new Intent(activityRef.get(), RankingListActivity.class);
                activityRef.get().startActivity(intent);
                break;
            case R.id.fl_wo_liao:
                ivWoLiao.setVisibility(View.VISIBLE);
                ivWoYou.setVisibility(View.GONE);
                // The active header gets a 21sp bold title and its indicator icon; the other
                // header gets 18sp normal text and its icon is hidden.
                tvWoLiao.setTextSize(21);
                tvWoLiao.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvWoYou.setTextSize(18);
                tvWoYou.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // Shows the recommendation page.
                selectPage(0);
                break;
            case R.id.fl_wo_you:
                ivWoLiao.setVisibility(View.GONE);
                ivWoYou.setVisibility(View.VISIBLE);
                tvWoYou.setTextSize(21);
                tvWoYou.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvWoLiao.setTextSize(18);
                tvWoLiao.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // Shows the FriendsListFragment page.
                selectPage(1);
                break;
        }
    }

}
