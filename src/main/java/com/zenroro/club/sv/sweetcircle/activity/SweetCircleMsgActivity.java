/*
 * Shows a paged list of circle entries from the server, loaded in two phases. The first phase
 * loads unfiltered pages; when the server reports the last page or returns no entries, loading
 * restarts from page 1 with type=1. A SweetCircleEmpty item separates the two phases when both
 * have entries. page and filterByType hold the state: loadMessages reads them to build the
 * request, handleData appends entries and decides whether to switch phase or stop, and
 * refreshItems chooses between a full and a ranged notify. Opening the screen also clears the
 * unread count of contact 10011 and subtracts it from the system message unread total.
 */
package com.zenroro.club.sv.sweetcircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.SweetCircleListResponse;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleEmpty;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.model.SweetCircleItem;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.msg.unread.MsgUnreadManager;
import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleMsgListAdapter;
import com.netease.nim.uikit.business.session.helper.SystemMessageUnreadManager;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SweetCircleMsgActivity extends BaseActivity implements View.OnClickListener {

    private LRecyclerView messageList;
    private LRecyclerViewAdapter listAdapter = null;
    /**
     * The same list object is given to SweetCircleMsgListAdapter, so each change must be followed
     * by a notify in refreshItems.
     */
    private List<SweetCircleItem> messages=new ArrayList<SweetCircleItem>();
    /**
     * 1-based page number sent with each request, lowered by one on a failed load-more.
     */
    private int page = 1;
    /**
     * False during the unfiltered phase and true after it ends; when true, type=1 is added to the
     * request.
     */
    private boolean filterByType=false;

    private void initView(){

        View top_back=findViewById(R.id.top_back);

        TextView titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText("");


        top_back.setOnClickListener(this);
        messageList = findViewById(R.id.sweet_circle_msg_list);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new LRecyclerViewAdapter(new SweetCircleMsgListAdapter(this,messages));
        messageList.setAdapter(listAdapter);
        messageList.addItemDecoration(SpacesItemDecoration.newInstance(ScreenUtil.dip2px(8),0, 3, 0));
        // Pull-to-refresh goes back to the first unfiltered page; handleData clears the list when
        // that page arrives.
        messageList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                filterByType=false;
                page = 1;
                loadMessages(false);
            }
        });
        messageList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the next page in the current phase.
                page ++;
                loadMessages(false);
            }
        });
        messageList.setLoadMoreEnabled(true);
        messageList.setNestedScrollingEnabled(false);
        // The first load shows a loading dialog instead of the list's refresh indicator.
        loadMessages(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back: finish(); break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweet_circle_msg);
        initView();

        //清零账号 10011 的未读消息数
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if(null!=recents)
                    for (RecentContact recent : recents) {
                        if (recent.getContactId().equals("10011")) {
                            int count = SystemMessageUnreadManager.getInstance().getSysMsgUnreadCount() - recent.getUnreadCount();
                            SystemMessageUnreadManager.getInstance().setSysMsgUnreadCount(count);
                            NIMClient.getService(MsgService.class).clearUnreadCount("10011", SessionTypeEnum.P2P);
                            MsgUnreadManager.getInstance().updateUnreadCount(count);
                            break;
                        }
                    }
            }
        });
    }



    /**
     * showLoading selects the progress dialog or the list's refresh indicator, and the same flag
     * decides which one the callbacks close.
     */
    private void loadMessages(final boolean showLoading){
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("page", "" + page);
        if(filterByType){
            params.put("type", "" + 1);
        }
        if(showLoading)
            loading();
        NetManager.post(ServerConfig.buildHttpsUrl("/feed/social/zanlist"), new RequestParams(params), new ApiResponseHandler(SweetCircleListResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                if(showLoading){
                    dismissProgerssDialog();
                }else {
                    messageList.refreshComplete(page);
                }
                // A failed page above 1 lowers page again, e.g. page 3 fails and page becomes 2,
                // so the next load-more asks for page 3 again.
                if(page > 1){
                    page--;
                }
                CommonUtil.showToast(getString(R.string.fail_to_net));
            }
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(showLoading){
                    dismissProgerssDialog();
                }else {
                    messageList.refreshComplete(page);
                }
                // Only result 1 updates the list; any other result shows the server message and
                // leaves the list as it is.
                if(response.getResult() == 1){
                    SweetCircleListResponse subResponese = (SweetCircleListResponse) response;
                    handleData(subResponese.getData());
                    return;
                }
                CommonUtil.showToast(response.getMsg());
            }
        });
    }

    private void handleData(SweetCircleListResponse.SweetCircleListData subData) {
        // Only the first unfiltered page clears the list, which is the refresh case.
        if(page==1&&!filterByType){
            messages.clear();
        }
        // Size before appending; refreshItems uses it as the start position of the inserted range.
        int originSize = messages.size();
        int plus = 0;
        if(subData != null){
            List<SweetCircleDynamic> list = subData.getList();
            if(null!=list&&list.size()>0){


                // The separator is added only on the first filtered page and only when earlier
                // entries exist, so an empty first phase gets no separator; it counts toward plus.
                if(filterByType &&page==1&& originSize>0){
                    SweetCircleEmpty sweetCircleEmpty=new SweetCircleEmpty();
                    messages.add(sweetCircleEmpty);
                    plus++;
                }

                plus+=list.size();

                messages.addAll(list);
            }
        }
        // A phase ends on missing data, islast 1 or an empty list. Example: unfiltered page 2 adds
        // 4 entries to 10 and islast is 1; page returns to 1, so refreshItems does a full notify,
        // and the filtered first page is then requested.
        if(subData == null || subData.getIslast() == 1 || subData.getList() == null || subData.getList().size() == 0) {
            // 当前列表已加载完，改为带 type=1 从第一页继续加载
            if(!filterByType){
                page = 1;
                refreshItems(originSize, plus);
                filterByType=true;
                // The filtered load shows a dialog only when the list is still empty; otherwise it
                // uses the list indicator.
                if(0==originSize){
                    loadMessages(true);
                }else {
                    loadMessages(false);
                }
            }else {
                // The filtered phase has ended: the list view is hidden if neither phase produced
                // any entry, and load-more is stopped with setNoMore.
                if(originSize + plus == 0){
                    messageList.setVisibility(View.GONE);
                }
                refreshItems(originSize, plus);
                messageList.setNoMore(true);
            }
        } else {
            refreshItems(originSize, plus);
        }
    }

    /**
     * When page is 1 and the phase is unfiltered the list may have been cleared, so the whole
     * adapter is refreshed; otherwise only the new range is inserted, e.g. 10 entries plus 5
     * inserts positions 10 to 14.
     */
    private void refreshItems(int originSize, int plus) {
        if(page==1&&!filterByType){
            listAdapter.notifyDataSetChanged();
        }else {
            listAdapter.notifyItemRangeInserted(originSize, plus);
        }

    }
}
