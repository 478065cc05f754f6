/*
 * Lists one user's feed posts page by page inside a header view pager tab, and falls back to an
 * empty panel or a forbidden panel when there are none. newInstance stores toUid, isFriend and
 * isFeed; onViewCreated reads them, bindViews wires the recycler and sends the first page request,
 * and then the base class's lazy load runs. Each successful response goes through appendDynamics,
 * which replaces or extends the shared dynamics list and notifies the wrapping adapter, and
 * refreshEmptyState then uses the list size to choose which container is visible. The page counter
 * is shared state: load-more increments it before requesting, and a failed request rolls it back.
 */
package com.zenroro.club.sv.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.viewpager.headerviewpager.HeaderViewPagerFragment;
import com.zenroro.club.sv.bean.http.SweetCircleListResponse;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.my.view.SendGreetingDialog;
import com.zenroro.club.sv.feed.SweetCircleCallback;
import com.zenroro.club.sv.model.SweetCircleItem;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleListAdapter;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfoSweetCircleFragment extends HeaderViewPagerFragment implements SweetCircleCallback{
    private WeakReference<Activity> activityRef;

    private View rootView;
    private String toUid;
    /**
     * Together with isFeed and the own-profile check, decides between the forbidden panel and the
     * empty panel when no posts are shown.
     */
    private int isFriend;
    /**
     * A positive value can select the forbidden panel; it is reset to 0 when the adapter reports
     * an empty list and set to 1 on prepend.
     */
    private int isFeed;
    // 动态
    private LRecyclerView recyclerView;
    private NestedScrollView scrollView;
    private ViewGroup emptyLayout;
    private TextView emptyText;
    private ViewGroup forbiddenLayout;
    private View sweetButton;
    private LRecyclerViewAdapter recyclerAdapter = null;
    private SweetCircleListAdapter dynamicAdapter;
    private List<SweetCircleItem> dynamics = new ArrayList<>();
    /**
     * One-based page number sent with each request; page 1 means the list is replaced rather than
     * extended.
     */
    private int page = 1;

    /**
     * Posts the current page for toUid and routes the response into the list, the panels and the
     * page counter.
     */
    private void loadDynamics() {
        HashMap<String, String> map = CommonUtil.getBaseParams();
        map.put("page", ""+page);
        map.put("tuid", toUid);
        RequestParams params = new RequestParams(map);
        String url = "/feed/dynamic/fuserlist";
        NetManager.post(ServerConfig.buildHttpsUrl(url), params, new ApiResponseHandler(SweetCircleListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Skips all view work once the fragment is detached.
                if (getActivity() == null || getContext() == null) {
                    return;
                }
                // The loading footer is completed before the result is checked, so it stops on
                // every outcome.
                recyclerView.refreshComplete(page);
                if (response.getResult() == 1) {
                    SweetCircleListResponse response1 = (SweetCircleListResponse) response;
                    appendDynamics(response1.getData());
                    refreshEmptyState();
                }
                else if (response.getResult() == -10051) {
                    refreshEmptyState();
                }
                else {
                    // Rolling back lets the next load-more request the same page again; for
                    // example, a failed page 3 sets page to 2, and the next scroll asks for 3.
                    // Page 1 is never decremented.
                    if (page > 1) {
                        page--;
                    }
                    CommonUtil.showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (getActivity() != null && getContext() != null) {
                    recyclerView.refreshComplete(page);
                    if (page > 1) {
                        page--;
                    }
                    CommonUtil.showToast(getString(R.string.fail_to_net));
                }
            }
        });
    }

    /**
     * Shows the recycler when posts exist; otherwise it shows the scroll container holding either
     * the forbidden or the empty panel.
     */
    private void refreshEmptyState() {
        if (recyclerView == null) {
            return;
        }
        if (dynamics.size() > 0) {
            scrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // For example, isFeed 1, isFriend 0 and another user's uid give the forbidden panel,
            // while the viewer's own profile always gets the empty panel.
            if (isFeed > 0 && isFriend != 1 && !("" + toUid).equals(""+UserInfo2.getInstance().getEnergy())) {
                forbiddenLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                forbiddenLayout.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_userinfo_sweet_circle_page,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activityRef = new WeakReference<>(getActivity());

        toUid = getArguments().getString("toUid", "");
        isFriend = getArguments().getInt("isFriend", 0);
        isFeed = getArguments().getInt("isFeed", 0);
        rootView = view;
        bindViews(rootView);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public View getScrollableView() {
        // The scroll target follows whichever container refreshEmptyState made visible.
        return dynamics.size() > 0
                ? recyclerView
                : scrollView
                ;
    }

    public static UserInfoSweetCircleFragment newInstance(String toUid, int isFriend, int isFeed) {
        Bundle args = new Bundle();
        args.putString("toUid", toUid);
        args.putInt("isFriend", isFriend);
        args.putInt("isFeed", isFeed);
        UserInfoSweetCircleFragment fragment = new UserInfoSweetCircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        recyclerView = (LRecyclerView) view.findViewById(R.id.activity_userinfo_recyclerview);
        scrollView = view.findViewById(R.id.activity_userinfo_scrollview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
        dynamicAdapter = new SweetCircleListAdapter(activityRef.get(), dynamics, this);
        recyclerAdapter = new LRecyclerViewAdapter(dynamicAdapter);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(ScreenUtil.dip2px(8f), 0, 3, 0));
        // The page is incremented before the request so that loadDynamics sends the next page
        // number.
        recyclerView.setOnLoadMoreListener(() -> {
            page++;
            loadDynamics();
        });
        // The first page request is sent during binding, before the empty-state views below are
        // looked up.
        loadDynamics();
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        if (recyclerView.getFootView() != null) {
            // The footer gets 80dp of bottom padding when the library provides one.
            recyclerView.getFootView().setPadding(0,0,0, ScreenUtil.dip2px(80f));
        }
        emptyLayout = (ViewGroup) view.findViewById(R.id.activity_userinfo_empty_layout);
        emptyText = view.findViewById(R.id.activity_userinfo_empty_text);
        forbiddenLayout = (ViewGroup) view.findViewById(R.id.activity_userinfo_forbidden_layout);
        sweetButton= view.findViewById(R.id.activity_userinfo_sweet_btn);
        // The empty-state text depends on whether this is the viewer's own profile.
        if (toUid.equals("" + UserInfo2.getInstance().getEnergy())) {
            emptyText.setText("发布你的第一条动态，让大家快速认识你吧～");
        } else {
            emptyText.setText("Ta还没发表动态，快去邀请Ta发布吧～");
        }
        sweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the weak activity reference; after a successful send, the
                // current page is requested again, and on page 1 that replaces the list.
                new SendGreetingDialog(activityRef, toUid, 1, new SendGreetingDialog.OnSendSuccessListener() {
                    @Override
                    public void sendSuccess() {
                        CommonUtil.showToast("恭喜你成为Ta的" + getResources().getString(R.string.friend_call));
                        loadDynamics();
                    }
                }).show();
            }
        });
    }

    @Override
    public void onDataChanged(List<SweetCircleItem> data) {
        if (data.size() == 0) {
            isFeed = 0;
            refreshEmptyState();
        }
    }

    /**
     * Merges one response page into dynamics, marks the last page on the recycler, and notifies
     * the adapter.
     */
    private void appendDynamics(SweetCircleListResponse.SweetCircleListData data) {
        if (page == 1) {
            dynamics.clear();
        }
        // The insert position is taken after a possible page-1 clear, so it is the index of the
        // first appended item.
        int posSelect = dynamics.size();
        boolean isLast = false;
        int posCount = 0;
        // A null or empty response also ends paging, as does an islast value of 1.
        if (data == null || data.getList() == null || data.getList().size() <= 0) {
            isLast = true;
        } else {
            posCount = data.getList().size();
            dynamics.addAll(data.getList());
            if (data.getIslast() == 1) {
                isLast = true;
            }
        }
        if (isLast) {
            recyclerView.setNoMore(true);
        }
        // Page 1 replaces the list, so the whole set is notified. Otherwise only the appended
        // range is notified. For example, 10 items held and 5 received gives (10,
        // 5). When nothing is received the count is 0.
        if (page == 1) {
            recyclerAdapter.notifyDataSetChanged();
        } else {
            recyclerAdapter.notifyItemRangeInserted(posSelect, posCount);
        }
    }

    /**
     * Inserts a new post at the top for the host to call; the panels are recomputed before the
     * adapter is notified so that the recycler is already visible.
     */
    public void prependDynamic(SweetCircleDynamic item) {
        if (!isAdded()) {
            return;
        }
        if (item != null) {
            dynamics.add(0, item);
            isFeed = 1;
            refreshEmptyState();
            if (recyclerAdapter != null) {
                recyclerAdapter.notifyItemInserted(0);
            }
        }
    }

    /**
     * Passes a comment update for one position to the list adapter, once the fragment is added and
     * the adapter exists.
     */
    public void refreshItem(int position, String tag) {
        if (!isAdded()) {
            return;
        }
        if (dynamicAdapter != null) {
            dynamicAdapter.addComment(position, tag);
        }
    }

    @Override
    public void onMediaClick(List<SweetCircleImg> images, int position, boolean isVideo) {
        if (images == null || images.size() == 0) {
            return;
        }
        if (isVideo) {
            // Videos play from the first entry's URL only, and rapid repeat taps are ignored.
            if (!DoubleUtils.isFastDoubleClick()) {
                Intent intent = new Intent(activityRef.get(), VideoAuthPlayActivity.class);
                intent.putExtra("path", images.get(0).getUrl());
                startActivity(intent);
            }
        } else {
            // 图片预览
            List<LocalMedia> mediaList = new ArrayList<>();
            // The preview is built from getUrl2 and each image's size, and opens at the tapped
            // position.
            for (SweetCircleImg img: images) {
                LocalMedia temp = new LocalMedia();
                temp.setPath(img.getUrl2());
                temp.setWidth(img.getWidth());
                temp.setHeight(img.getHeight());
                mediaList.add(temp);
            }
            PictureSelector.create(activityRef.get()).
                    themeStyle(R.style.picture_default_style).
                    openExternalPreview(position, mediaList);
        }
    }
}
