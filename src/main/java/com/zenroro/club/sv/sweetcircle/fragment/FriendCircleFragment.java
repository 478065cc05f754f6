/*
 * Shows two post feeds under a horizontal tab strip: HomeLikeSkillAdapter draws the tabs, and a
 * HorizontalViewPager holds two SweetCircleListFragment pages created with tags 1 and 0.
 * onViewCreated must run initViews before loadSkills, because loadSkills uses both the adapter and
 * the pager that initViews creates. Tapping a tab finds its index in the adapter's list and moves
 * the pager to that page. The top-right button opens SweetCircleMsgActivity.
 */
package com.zenroro.club.sv.sweetcircle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.viewpager.HorizontalViewPager;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.my.adapter.PageAdapter;
import com.zenroro.club.sv.newlike.adapter.HomeLikeSkillAdapter;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleMsgActivity;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleFragment extends BaseFragment implements View.OnClickListener {

    private HorizontalViewPager viewPager;
    private HomeLikeSkillAdapter adapter;

    /**
     * Builds the tabs in the same order as the pages in initViews (sid 1 first, then sid 0), so a
     * tab's list index equals its page index. The final selectTab(1, 0) highlights the sid 1 tab
     * and shows page 0, which is the tag 1 list.
     */
    private void loadSkills() {
        List<Skill> list = new ArrayList<>();
        Skill skill = new Skill();
        skill.setSid(1);
        skill.setName("广场");
        list.add(skill);

        skill = new Skill();
        skill.setSid(0);
        skill.setName("密友");
        list.add(skill);

        adapter.setSkills(list);
        selectTab(1, 0);
    }

    public static FriendCircleFragment newInstance() {
        Bundle args = new Bundle();
        FriendCircleFragment fragment = new FriendCircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_right) {
            startActivity(new Intent(getActivity(), SweetCircleMsgActivity.class));
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_circle, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadSkills();
    }

    private void initViews(View view) {
        // Sizes the spacer view to the status bar height so the content below it starts under the
        // status bar.
        int statusHeight = ImmersionBar.getStatusBarHeight(this);
        view.findViewById(R.id.v_start_bar).getLayoutParams().height = statusHeight;
        view.findViewById(R.id.top_right).setOnClickListener(this);

        RecyclerView mTabRv = view.findViewById(R.id.rv_tab);
        mTabRv.setFocusableInTouchMode(false);
        mTabRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mTabRv.setHasFixedSize(true);

        adapter = new HomeLikeSkillAdapter(getContext(), new HomeLikeSkillAdapter.SkillSelectListener() {
            @Override
            public void onSkillSelected(Skill skill) {
                // indexOf gives the tab's position in the list built by loadSkills, which doubles
                // as the page index only while both lists keep the same order.
                int index = adapter.getSkills().indexOf(skill);
                viewPager.setCurrentItem(index);
            }
        });
        mTabRv.setAdapter(adapter);

        viewPager = view.findViewById(R.id.view_pager);
        // Page changes here come from the tab listener and selectTab.
        viewPager.setNoCanScroll(true);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(SweetCircleListFragment.newInstance(1));
        fragments.add(SweetCircleListFragment.newInstance(0));
        // getChildFragmentManager makes the two list pages children of this fragment, so they
        // follow its lifecycle.
        viewPager.setAdapter(new PageAdapter(getChildFragmentManager(), fragments));

    }
    @Override
    public void loadData() {

    }


    /**
     * The sid and the position are passed separately, so a caller must keep them matched to
     * loadSkills' order, for example sid 0 with position 1. notifyDataSetChanged redraws every tab
     * so the old highlight is cleared.
     */
    private void selectTab(int sid, int position) {
        adapter.setSelectedSid(sid);
        adapter.notifyDataSetChanged();

        viewPager.setCurrentItem(position);
    }

}
