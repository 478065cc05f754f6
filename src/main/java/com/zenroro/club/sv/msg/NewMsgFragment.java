/*
 * Builds the messages tab: a horizontal strip of tabs above a pager that holds a MsgFragment and,
 * when social features are enabled, a FriendsListFragment. Selecting a tab moves the pager to the
 * tab's position in the adapter list, and the top action icons appear only while the tab with sid
 * 0 is selected. The visibility of the fast-chat text and its tips dot also depends on the user's
 * integral value and a stored preference flag. onViewCreated must run initViews before
 * initSkillTabs, because initSkillTabs fills skillAdapter and calls selectTab, which uses
 * viewPager.
 */
package com.zenroro.club.sv.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.viewpager.HorizontalViewPager;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.msg.activity.EasyChatActivity;
import com.zenroro.club.sv.msg.activity.FollowAndFansListActivity;
import com.zenroro.club.sv.my.adapter.PageAdapter;
import com.zenroro.club.sv.newlike.adapter.HomeLikeSkillAdapter;
import com.zenroro.club.sv.newlike.fragment.FriendsListFragment;
import com.zenroro.club.sv.setting.url.UrlSetting;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewMsgFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView skillRecycler;
    private TextView fastChatText;
    private ImageView friendImage;
    private ImageView cleanImage;
    private ImageView tipsImage;
    private View titleLine;
    private HomeLikeSkillAdapter skillAdapter;

    private HorizontalViewPager viewPager;
    private MsgFragment msgFragment;
    /**
     * Captured in onViewCreated and used to read and write preferences and to build the fast-chat
     * intent; get() can return null once the activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static NewMsgFragment newInstance() {
        Bundle bundle = new Bundle();
        NewMsgFragment f = new NewMsgFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initViews, because refreshTopViews reads preferences through this
        // reference when the integral value is 2.
        activityRef = new WeakReference<>(getActivity());
        initViews(view);
        lazyLoad();
        initSkillTabs();
    }

    private void initViews(View parent) {
        View statusBar = parent.findViewById(R.id.v_start_bar);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        // The status bar spacer takes the status bar height; the existing params object is changed
        // in place before the view is first laid out.
        params.height = ImmersionBar.getStatusBarHeight(this);

        skillRecycler = parent.findViewById(R.id.rv_tab);
        skillRecycler.setFocusableInTouchMode(false);
        LinearLayoutManager skillRecyclerLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        skillRecycler.setLayoutManager(skillRecyclerLayoutManager);
        skillRecycler.setHasFixedSize(true);

        skillAdapter = new HomeLikeSkillAdapter(getContext(), new HomeLikeSkillAdapter.SkillSelectListener() {
            @Override
            public void onSkillSelected(final Skill skill) {
                // The position in the adapter list doubles as the pager index, which holds because
                // initSkillTabs adds sid 0 then sid 1 in the same order as the pages MsgFragment
                // then FriendsListFragment.
                int position = skillAdapter.getSkills().indexOf(skill);
                setTopViewsVisible(skill.getSid() == 0);
                viewPager.setCurrentItem(position);
            }
        });

        skillRecycler.setAdapter(skillAdapter);

        titleLine = parent.findViewById(R.id.title_line);

        fastChatText = parent.findViewById(R.id.tv_top_fast_chat);
        fastChatText.setOnClickListener(this);
        friendImage = parent.findViewById(R.id.iv_top_friend);
        friendImage.setOnClickListener(this);
        cleanImage = parent.findViewById(R.id.iv_top_clean);
        cleanImage.setOnClickListener(this);
        tipsImage = parent.findViewById(R.id.iv_tips);

        // Runs before viewPager is looked up, which is allowed because it only touches the title
        // line, the icons and the tips image found above.
        refreshTopViews();
        viewPager = parent.findViewById(R.id.view_pager);
        viewPager.setNoCanScroll(true);

        List<Fragment> fragmentList = new ArrayList<>();
        msgFragment = MsgFragment.newInstance();
        fragmentList.add(msgFragment);
        // The second page exists only when social features are enabled, matching initSkillTabs,
        // which builds the two tabs only in that case; otherwise the pager holds just MsgFragment
        // and the tab strip is hidden.
        if (UrlSetting.getInstance().isSocialEnabled()) {
            FriendsListFragment m = FriendsListFragment.newInstance();
            fragmentList.add(m);
        }

        PageAdapter pageAdapter = new PageAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pageAdapter);
    }

    /**
     * Marks the tab selected, redraws the strip, moves the pager and updates the top views; for
     * example, selectTab(0, 0) at startup shows the message page with the icons visible.
     */
    private void selectTab(int skillId, int index) {
        skillAdapter.setSelectedSid(skillId);
        skillAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index);
        setTopViewsVisible(skillId == 0);
    }

    private void refreshTopViews() {
        // Shows the top views only when social features are enabled; initSkillTabs then sets them
        // again through selectTab(0, 0).
        setTopViewsVisible(UrlSetting.getInstance().isSocialEnabled() ? true : false);
    }

    /**
     * Hiding sets all five views to GONE; showing always makes the line, friend and clean icons
     * visible, while fast chat and its tips dot depend on the integral value.
     */
    private void setTopViewsVisible(boolean visible) {
        if (!visible) {
            fastChatText.setVisibility(View.GONE);
            friendImage.setVisibility(View.GONE);
            cleanImage.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
            tipsImage.setVisibility(View.GONE);
            return;
        }
        titleLine.setVisibility(View.VISIBLE);
        fastChatText.setVisibility(View.VISIBLE);
        friendImage.setVisibility(View.VISIBLE);
        cleanImage.setVisibility(View.VISIBLE);
        // Example: with integral 2 and no stored flag, the default false makes the tips dot
        // visible; with integral 1 the fast-chat text and tips dot are hidden but the friend and
        // clean icons stay.
        int integral = UserInfo2.getInstance().getIntegral();
        if (integral == 2) {
            // The flag defaults to false, so the dot keeps showing until the fast-chat click
            // stores true.
            boolean value = (Boolean) PrefsHelper.of(activityRef.get(), "file_settings").get("girl_fast_chat_tips", false);
            if (!value) {
                tipsImage.setVisibility(View.VISIBLE);
            } else {
                tipsImage.setVisibility(View.GONE);
            }
        } else {
            fastChatText.setVisibility(View.GONE);
            tipsImage.setVisibility(View.GONE);
        }
    }

    private void initSkillTabs() {
        boolean socialEnabled = UrlSetting.getInstance().isSocialEnabled();
        if (socialEnabled) {
            List<Skill> skillList = new ArrayList<>();
            // Both tabs get empty names; sid 0 is the tab that shows the top icons.
            Skill s = new Skill();
            s.setSid(0);
            s.setName("");
            skillList.add(s);

            Skill s1 = new Skill();
            s1.setSid(1);
            s1.setName("");
            skillList.add(s1);

            skillAdapter.setSkills(skillList);
            selectTab(0, 0);
        } else {
            // Without social features no tabs are set, the strip is hidden and the top views keep
            // the hidden state from refreshTopViews.
            skillRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void lazyLoad() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_new_msg, container, false);
        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_top_fast_chat:
                // The first fast-chat tap while the dot shows stores the flag, so later calls to
                // setTopViewsVisible keep the dot hidden.
                if (tipsImage != null && tipsImage.getVisibility() == View.VISIBLE) {
                    PrefsHelper.of(activityRef.get(), "file_settings").put("girl_fast_chat_tips", true);
                    tipsImage.setVisibility(View.GONE);
                }
                Intent intent = new Intent(activityRef.get(), EasyChatActivity.class);
                // SINGLE_TOP reuses an EasyChatActivity already at the top of the task instead of
                // stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.iv_top_friend:
                Intent friendsIntent = new Intent(getActivity(), FollowAndFansListActivity.class);
                startActivity(friendsIntent);
                break;
            case R.id.iv_top_clean:
                // msgFragment is assigned in initViews; the clean icon only asks it to show its
                // menu.
                if (msgFragment != null) {
                    msgFragment.showMoreMenu();
                }
                break;
            default:
                break;
        }
    }
}
