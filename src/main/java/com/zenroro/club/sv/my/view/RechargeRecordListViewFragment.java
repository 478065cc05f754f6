/*
 * Paged list of "pay" wallet records from /user/wallet_record, drawn under a shared parallax
 * header. A placeholder header row sized from the static header height keeps the first record
 * below the shared header. Loading starts whenever the fragment becomes visible and continues one
 * page at a time when the list comes to rest at its last row; a failed later page rolls page back
 * so the same page is asked for again. An empty or failed first page swaps the list for the empty
 * state, and an empty later page marks the end. List scrolls go up to the host with this page's
 * position, and onHeaderScrollChanged moves the list to match the header.
 */
package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.RecordDetailsResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.my.adapter.ConsumeRecordAdapter;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ResourceType")
public class RechargeRecordListViewFragment extends ScrollTabHolderFragment {
    private ListView listView;
    private WeakReference<Activity> activityRef;
    private ConsumeRecordAdapter adapter;
    /**
     * 1-based page number sent with the next request; raised before a next-page load and lowered
     * again when that load fails.
     */
    private int page = 1;
    private List<RecordDetailsResponse.RecordDetails> records = new ArrayList();

    private View noContentLayout;
    private ImageView noContentImg;
    private TextView noContentText;
    private View footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * Set once any response or failure arrives; loadIfNotFinished then skips the base load.
     */
    private boolean loaded;
    /**
     * True while a request is in flight, which keeps the scroll trigger from posting a second one.
     */
    private boolean loading;
    /**
     * Set when a later page comes back empty; no further pages are requested after that.
     */
    private boolean reachedEnd;
    /**
     * Static, so every instance shares it and it holds the value from the latest newInstance call.
     */
    private static int headerHeight;
    private View headerPlaceholder;

    public RechargeRecordListViewFragment() {
        new Handler();
    }
    
    /**
     * The position travels in the arguments and is read back in onCreateView, while the header
     * height goes to the static field.
     */
    public static Fragment newInstance(int position, int headerHeight) {
        RechargeRecordListViewFragment fragment = new RechargeRecordListViewFragment();
        Bundle b = new Bundle();
        RechargeRecordListViewFragment.headerHeight = headerHeight;
        b.putInt("position", position);
        fragment.setArguments(b);
        return fragment;
    }
    
    
    
    // 更新无内容显示样式 0 不显示   1 显示 暂无数据  2显示为网络错误
    private void updateEmptyState(int flag) {
        if (flag == 0) {
            noContentLayout.setVisibility(View.GONE);
        } else if (flag == 1) {
            noContentLayout.setVisibility(View.VISIBLE);
            noContentImg.setImageResource(R.drawable.no_content_hall);
            noContentText.setText("暂无数据");
        } else if (flag == 2) {
            noContentLayout.setVisibility(View.VISIBLE);
            noContentImg.setImageResource(R.drawable.no_content_net);
            noContentText.setText("你的网络不好，请稍候重试");
        }
    }
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        View rootView = inflater.inflate(R.layout.fragment_record, container, false);
        activityRef = new WeakReference(getActivity());
        listView = (ListView) rootView.findViewById(R.id.newrecord_lv);
        
        footerView = inflater.inflate(R.layout.footer_layout, null);
        LinearLayout footeViewLL = (LinearLayout) footerView.findViewById(R.id.footer_refresh_header);
        footerText = (TextView) footerView.findViewById(R.id.fotter_refresh_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.progressBar1);
        noContentLayout = rootView.findViewById(R.id.no_content_layout);
        noContentImg = (ImageView) rootView.findViewById(R.id.no_content_img);
        noContentText = (TextView) rootView.findViewById(R.id.no_content_text);
        updateEmptyState(0);
    
        // The placeholder becomes list position 0 with the shared header's height, so records
        // start at position 1 below the header.
        View placeholderView = inflater.inflate(R.layout.header_placeholder, listView, false);
        headerPlaceholder = placeholderView.findViewById(R.id.mFrameMenu);
        ViewGroup.LayoutParams layoutParams = headerPlaceholder.getLayoutParams();
        layoutParams.height = headerHeight;
        headerPlaceholder.setLayoutParams(layoutParams);
        listView.addHeaderView(placeholderView);
        listView.addFooterView(footerView);
        
        adapter = new ConsumeRecordAdapter(records, activityRef);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The position lets the host ignore scroll events from pages that are not showing.
                if (scrollListener != null) {
                    scrollListener.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
                }
            }
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the last item, the footer, in
                // view and no load is pending or finished. Example: 20 records plus header and
                // footer give a count of 22, so the last visible position must be 21.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !loading && !reachedEnd) {
                    footerView.setVisibility(View.VISIBLE);
                    page++;
                    loadRecords();
                }
            }
        });
        return rootView;
    }
    
    @Override
    public void loadIfNotFinished() {
        if (loaded) return;
        super.loadIfNotFinished();
    }
    
    @Override
    protected void onVisible() {
        super.onVisible();
        // Requests whatever page holds, which is 1 on the first showing.
        loadRecords();
    }
    
    public void loadRecords() {
        // A network type of -1 is treated as offline.
        int network = NetworkUtils.getNetworkType(activityRef.get());
        if (network == -1) {
            CommonUtil.showToast((Context) activityRef.get(), "没有网络连接,请检查你的网络环境");
            // Page 1 has nothing to show, so the network-error state replaces the list; a later
            // page is rolled back so the next stop at the bottom asks for it again.
            if (page == 1) {
                updateEmptyState(2);
                listView.setVisibility(View.GONE);
            } else {
                page--;
            }
            return;
        }
        HashMap params = CommonUtil.getBaseParams();
        params.put("page", page + "");
        params.put("type", "pay");
        // Set just before posting; both callbacks clear it.
        loading = true;
        NetManager.post(ServerConfig.buildHttpsUrl("/user/wallet_record"), new RequestParams(params), new ApiResponseHandler(RecordDetailsResponse.class) {
            
            @Override
            public void onSuccess(HttpBaseResponse response) {
                loaded = true;
                loading = false;
                // Only result 1 counts as success; any other result rolls a later page back and
                // leaves page 1 as it is.
                if (response.getResult() == 1) {
                    RecordDetailsResponse recordResponse = (RecordDetailsResponse) response;
                    // A null or empty data list means there are no more records.
                    if (recordResponse.getData() != null && recordResponse.getData().size() > 0) {
                        appendRecords(recordResponse.getData());
                    } else {
                        if (page == 1) {
                            updateEmptyState(1);
                            listView.setVisibility(View.GONE);
                        } else {
                            footerProgress.setVisibility(View.GONE);
                            footerText.setVisibility(View.VISIBLE);
                            footerText.setText("已经到底部了");
                            reachedEnd = true;
                        }
                    }
                } else if (page > 1) {
                    page--;
                }
            }
            
            @Override
            public void onFailure(Throwable e) {
                loaded = true;
                loading = false;
                if (page == 1) {
                    updateEmptyState(2);
                    RechargeRecordListViewFragment.this.listView.setVisibility(View.GONE);
                } else {
                    page--;
                }
            }
        });
    }
    
    /**
     * Appends to the list the adapter reads, brings the list back from any empty state and returns
     * the footer to its loading look, since more pages may follow.
     */
    private void appendRecords(List<RecordDetailsResponse.RecordDetails> datas) {
        if (datas != null && datas.size() > 0) {
            records.addAll(datas);
            adapter.notifyDataSetChanged();
            updateEmptyState(0);
            listView.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText("正在加载...");
        }
    }
    
    
    /**
     * Gets the visible header height from the page-change listener and puts the first record row,
     * position 1 after the placeholder, that many pixels from the top. Example: 180 px of header
     * showing puts the first record's top at 180. When the header is fully hidden and the list is
     * already past the placeholder, the list keeps its place.
     */
    @Override
    public void onHeaderScrollChanged(int scrollY, int headerHeight) {


        if (listView == null)
            return;

        if (scrollY == 0 && listView.getFirstVisiblePosition() >= 1) return;

        listView.setSelectionFromTop(1, scrollY);
    }
}
