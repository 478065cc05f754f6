/*
 * Loads the current user's fans from the server one page at a time and shows them in a
 * pull-to-refresh list, with an empty-state panel for no data or a network failure. onViewCreated
 * wires the views, then the adapter, then sends the first request. Pull-down resets to page 1 and
 * pull-up moves to the next page. Each response either replaces the list (page 1) or appends to
 * it, and decides from the batch size whether more pages remain. page and hasMore are the shared
 * state that the refresh listener and the response handler read and change.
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
import com.zenroro.club.sv.bean.FansFriends;
import com.zenroro.club.sv.bean.http.FansFriendsResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.msg.adapter.FansAdapter;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：粉丝列表
 */

public class FansFragment extends BaseFragment {

    /**
     * Taken from pullToRefreshListView in initViews, so it must not be used before initViews runs.
     */
    private ListView listView;
    /**
     * Shared with the adapter. It is only ever cleared or appended to, never reassigned after
     * initListView, so the adapter keeps working on the same list object.
     */
    private List<FansFriends> fansList;
    private FansAdapter adapter;
    private ScrollView noContentScrollView;
    private ImageView noContentImg;
    private TextView noContentText;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Page number starting at 1. It is copied into the request parameters when requestFansList is
     * called, so callers must set it before that call.
     */
    private int page = 1;
    /**
     * Set from the size of the last batch; the pull-up listener only fetches the next page while
     * this is true.
     */
    private boolean hasMore = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout attributes on the root of the inflated layout are not
        // applied against any container.
        return inflater.inflate(R.layout.fragment_follow_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first because initListView sets the adapter on listView, and the
        // request callbacks use pullToRefreshListView and the empty-state views.
        initViews(view);
        initListView();
        requestFansList();
    }

    @Override
    public void onLazyLoad() {
        if (isUserVisible && !isLoaded) {

        }
    }

    private void initListView() {
        fansList = new ArrayList<>();
        adapter = new FansAdapter(fansList, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),UserInfoActivity.class);
                // Reads the clicked entry through the adapter and sends its uid as an integer
                // "touid" extra, along with its avatar, to the profile screen.
                intent.putExtra("touid",Integer.valueOf(((FansFriends)parent.getAdapter().getItem(position)).getUid()));
                intent.putExtra("appface",((FansFriends)parent.getAdapter().getItem(position)).getAppface());
                startActivity(intent);
            }
        });
    }

    private void requestFansList() {
        // Starts from the shared base parameters and adds the page currently held in the field.
        Map<String,String> urlMap = CommonUtil.getBaseParams();
        urlMap.put("page",page+"");
        NetManager.post(ServerConfig.buildHttpsUrl("/live/fans/fans_list"), new RequestParams(urlMap), new ApiResponseHandler(FansFriendsResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                listView.setVisibility(View.GONE);
                // State 2 shows the network-error image and message in place of the hidden list.
                showEmptyState(2);
                CommonUtil.showToast(getContext(), ImSessionManager.getAppContext().getString(R.string.fail_to_net));
                pullToRefreshListView.onPullDownRefreshComplete();
                pullToRefreshListView.onPullUpRefreshComplete();
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Both refresh indicators are stopped before the result is checked, so the spinner
                // also ends for empty and rejected responses.
                pullToRefreshListView.onPullDownRefreshComplete();
                pullToRefreshListView.onPullUpRefreshComplete();
                if(response!=null && response.getResult()==1){
                    FansFriendsResponse fansFriendsResponse = (FansFriendsResponse)response;
                    if(fansFriendsResponse==null || fansFriendsResponse.getData()==null
                            || fansFriendsResponse.getData().getFans_list()==null ||
                            fansFriendsResponse.getData().getFans_list().size()<=0){
                        // An empty first page means the user has no fans, so the "no data" panel
                        // is shown. An empty later page leaves the rows already shown in place.
                        if(page==1) {
                            listView.setVisibility(View.GONE);
                            showEmptyState(1);
                        }
                        return;
                    }
                    appendFans(fansFriendsResponse.getData().getFans_list());
                    adapter.notifyDataSetChanged();
                } else if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void appendFans(List<FansFriends> appendFriends) {
        // Page 1 replaces the old rows instead of adding to them, which is what makes pull-down a
        // full refresh, and it hides any empty-state panel.
        if (page == 1) {
            listView.setVisibility(View.VISIBLE);
            showEmptyState(0);
            fansList.clear();
        }

        if (appendFriends != null && appendFriends.size() > 0) {
            fansList.addAll(appendFriends);
            adapter.notifyDataSetChanged();
            // A full page is taken to be 50 entries. A batch of 50 keeps paging on, while a batch
            // of 37 marks the end of the list.
            if (appendFriends.size() < 50) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else {
            hasMore = false;
        }
        // Tells the pull-to-refresh view whether a further page load is possible.
        pullToRefreshListView.setHasMoreData(hasMore);
    }

    /**
     * Type 0 hides the panel, 1 shows "no data yet", and 2 shows "your network is poor, please try
     * again later". Any other value changes nothing.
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
        // Loading through the pull-up gesture is turned off and scroll loading is turned on; the
        // next page is still requested in onPullUpToRefresh below.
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
                // hasMore is reset here so that a list that had reached its end can page again
                // after a refresh.
                page = 1;
                hasMore = true;
                requestFansList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances page only when more data is expected, so reaching the end does not keep
                // incrementing the page number.
                if (hasMore) {
                    page++;
                    requestFansList();
                }
            }
        });
    }
}
