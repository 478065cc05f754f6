/*
 * Loads, page by page, the users the current user follows and shows them in a pull-to-refresh
 * list, with an empty-state panel for no data or a network failure. A "friends" fragment argument
 * switches the request to the mutual-follow list endpoint; otherwise the follow list is used. The
 * refresh listener sets page and hasMore and calls requestFollowList. The response handler then
 * replaces or extends followList and updates hasMore from the size of the batch. Views must be set
 * up before the adapter, and both before the first request.
 */
package com.zenroro.club.sv.msg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.FollowFriends;
import com.zenroro.club.sv.bean.http.FollowFriendsResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.msg.adapter.FollowAdapter;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：关注方的列表
 */

public class FollowFragment extends BaseFragment {

    /**
     * The ListView inside pullToRefreshListView, obtained in initViews.
     */
    private ListView listView;
    /**
     * The same list object the adapter shows. It is filled in place and never reassigned after
     * initListView.
     */
    private List<FollowFriends> followList;
    private FollowAdapter adapter;
    private ScrollView noContentScrollView;
    private ImageView noContentImg;
    private TextView noContentText;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Page number starting at 1. It is read when the request is built, so it must already hold the
     * wanted page before requestFollowList runs.
     */
    private int page = 1;
    /**
     * true while the last batch was a full page; it gates the pull-up request.
     */
    private boolean hasMore = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout attributes are not applied
        // against a container.
        return inflater.inflate(R.layout.fragment_follow_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews assigns listView and the refresh view that initListView and the request
        // callbacks rely on.
        initViews(view);
        initListView();
        requestFollowList();
    }

    @Override
    public void onLazyLoad() {
        if (isUserVisible && !isLoaded) {

        }
    }

    private void initListView() {
        followList = new ArrayList<>();
        adapter = new FollowAdapter(followList, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),UserInfoActivity.class);
                // The uid of the clicked entry is passed as an integer "touid" extra, and its
                // avatar as "appface", to the profile activity.
                intent.putExtra("touid",Integer.valueOf(((FollowFriends)parent.getAdapter().getItem(position)).getUid()));
                intent.putExtra("appface",((FollowFriends)parent.getAdapter().getItem(position)).getAppface());
                startActivity(intent);
            }
        });
    }

    private void requestFollowList() {
        // Base parameters shared by requests, plus the current page.
        Map<String,String> urlMap = CommonUtil.getBaseParams();
        urlMap.put("page",page+"");
        // The page number is fixed into the params when the request is sent. The "friends"
        // argument lists only the follows who follow back.
        boolean friends = getArguments() != null && getArguments().getBoolean("friends");
        NetManager.post(ServerConfig.buildHttpsUrl(friends ? "/live/fans/friend_list" : "/live/fans/follow_list"), new RequestParams(urlMap), new ApiResponseHandler(FollowFriendsResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                listView.setVisibility(View.GONE);
                // Shows the network-error panel with the list hidden; page is left as it was.
                showEmptyState(2);
                CommonUtil.showToast(getActivity(), ImSessionManager.getAppContext().getString(R.string.fail_to_net));
                pullToRefreshListView.onPullDownRefreshComplete();
                pullToRefreshListView.onPullUpRefreshComplete();
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Both indicators are stopped first, so they end whatever the result turns out to
                // be.
                pullToRefreshListView.onPullDownRefreshComplete();
                pullToRefreshListView.onPullUpRefreshComplete();
                if(response!=null && response.getResult()==1){
                    FollowFriendsResponse followFriendsResponse = (FollowFriendsResponse)response;
                    if(followFriendsResponse.getData()==null || followFriendsResponse.getData().getFollow_list()==null ||
                            followFriendsResponse.getData().getFollow_list().size()<=0){
                        // Only an empty first page means there are no follows at all. An empty
                        // later page returns without changing the rows already shown.
                        if(page==1) {
                            listView.setVisibility(View.GONE);
                            showEmptyState(1);
                        }
                        return;
                    }
                    appendFollows(followFriendsResponse.getData().getFollow_list());
                    adapter.notifyDataSetChanged();
                } else if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void appendFollows(List<FollowFriends> appendFollows) {
        // Page 1 clears the previous rows, so a pull-down refresh replaces the list rather than
        // adding duplicates.
        if (page == 1) {
            listView.setVisibility(View.VISIBLE);
            showEmptyState(0);
            followList.clear();
        }

        if (appendFollows != null && appendFollows.size() > 0) {
            followList.addAll(appendFollows);
            adapter.notifyDataSetChanged();
            // 50 is treated as the page size. For example, a batch of 20 ends paging, while a
            // batch of exactly 50 allows one more request, which may come back empty.
            if (appendFollows.size() < 50) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else {
            hasMore = false;
        }
        pullToRefreshListView.setHasMoreData(hasMore);
    }

    /**
     * 0 hides the panel, 1 shows the "no data yet" image and text, and 2 shows the "network is
     * poor, try again later" image and text.
     */
    private void showEmptyState(int type) {
        if (type == 0) {
            noContentScrollView.setVisibility(View.GONE);
        } else if (type == 1) {
            noContentScrollView.setVisibility(View.VISIBLE);
            noContentImg.setImageResource(R.drawable.no_content_contact);
            noContentText.setText("暂无数据");
        } else if (type == 2) {
            noContentScrollView.setVisibility(View.VISIBLE);
            noContentImg.setImageResource(R.drawable.no_content_net);
            noContentText.setText("你的网络不好，请稍候重试");
        }
    }


    private void initViews(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.follow_lv);
        // Paging is driven by scroll loading rather than by the pull-up gesture, and it arrives
        // through onPullUpToRefresh.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        noContentScrollView = (ScrollView) view.findViewById(R.id.no_content_scrollview);
        noContentImg = (ImageView) view.findViewById(R.id.no_content_img);
        noContentText = (TextView) view.findViewById(R.id.no_content_text);
        showEmptyState(0);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always starts again from page 1 and re-enables paging.
                page = 1;
                hasMore = true;
                requestFollowList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Skips the request once the end is reached, leaving page unchanged.
                if (hasMore) {
                    page++;
                    requestFollowList();
                }
            }
        });
    }
}
