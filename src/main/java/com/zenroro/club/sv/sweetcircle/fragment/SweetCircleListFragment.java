/*
 * Shows a paged feed of posts from /feed/dynamic/flist, using type 1 or 0 taken from the "tag"
 * argument. When the "isDetail" argument is true, it shows a single post from /feed/dynamic/detail
 * instead. Every loader edits the shared items list and then notifies the LRecyclerViewAdapter
 * wrapper. Pull-to-refresh resets page to 1 and clears dynamicIds, and load-more increments page.
 * appendDynamics drops repeated ids, adds an empty placeholder when nothing would show, and on the
 * first page asks the IM service for an unread-notice row at position 0. Publishing first checks
 * real-name status; the publish screen's result is then inserted below any notice row.
 */
package com.zenroro.club.sv.sweetcircle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.SweetCircleDetailResponse;
import com.zenroro.club.sv.bean.http.SweetCircleListResponse;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleEmpty;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleLove;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.feed.SweetCircleCallback;
import com.zenroro.club.sv.model.SweetCircleItem;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleMsgActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCirclePublicActivity;
import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleListAdapter;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SweetCircleListFragment extends BaseFragment implements View.OnClickListener, SweetCircleCallback {
    private LRecyclerView recyclerView;
    private SweetCircleListAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter = null;
    /**
     * Holds three kinds of entries: posts (SweetCircleDynamic), one unread-notice row
     * (SweetCircleLove), which is only ever placed at index 0, and an empty placeholder
     * (SweetCircleEmpty). It is handed to SweetCircleListAdapter at creation.
     */
    private List<SweetCircleItem> items = new ArrayList<>();
    /**
     * Starts at 1 and is set back to 1 on refresh. Load-more increments it before the request is
     * sent.
     */
    private int page = 1;
    private boolean refreshing = false;
    /**
     * Ids of posts already added since the last refresh; appendDynamics uses it to skip posts
     * repeated across pages.
     */
    private List<String> dynamicIds = new ArrayList<>();
    /**
     * Blocks a second verification request while one is in flight. Both callbacks clear it, so the
     * button works again after success or failure.
     */
    private boolean loading = false;
    boolean isDetail = false;
    /**
     * onViewCreated maps the "tag" argument to this field: 0 stays 0 and any other value becomes
     * 1. It is sent as the "type" request parameter.
     */
    private int type = 1; // 1: 广场 0：密友

    /**
     * Result 1 with data opens the publish screen. Result 1 without data offers a dialog leading
     * to real-name verification. Result -3 shows an under-review notice. Any other result toasts
     * the server message.
     */
    private void checkRealNameAndPublish() {
        if (loading) {
            return;
        }
        loading = true;

        HashMap<String, String> params = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/account/verifyInfo_v2"), new RequestParams(params), new ApiResponseHandler(RealNameResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                CommonUtil.showToast(ImSessionManager.getAppContext().getString(R.string.fail_to_net));
                loading = false;
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    RealNameResponse realNameResponse = (RealNameResponse) response;
                    if (realNameResponse.getData() != null) {
                        Intent intent = new Intent(getActivity(), SweetCirclePublicActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Started through the host activity with request code 1922, the code
                        // onActivityResult below checks for.
                        getActivity().startActivityForResult(intent, 1922);
                    } else {
                        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                        // With both settings off, back presses and outside touches do not close
                        // the dialog, so only its buttons dismiss it.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setMessage("通过实名认证后，才可发布动态，快去认证吧~");
                        dialog.setPositiveButton("去认证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), NewRealNameActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else if (response.getResult() == -3) {
                    final ConfirmDialog cancelableDialog = new ConfirmDialog(getActivity());
                    cancelableDialog.setCancelable(false);
                    cancelableDialog.setCanceledOnTouchOutside(false);
                    cancelableDialog.setMessage("你的实名认证正在审核中，通过后即可发布动态。");
                    cancelableDialog.setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelableDialog.dismiss();
                        }
                    });
                    cancelableDialog.show();
                } else {
                    CommonUtil.showToast(response.getMsg());
                }
                loading = false;
            }
        });
    }

    /**
     * Scans the IM recent contacts for the fixed contact id. If that contact has unread messages,
     * a SweetCircleLove row holding the count and the contact's latest content is inserted at
     * index 0. The loop returns at the first match, so one call adds at most one row. A null
     * contact list does nothing.
     */
    private void loadUnreadNotice() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recentContacts, Throwable exception) {
                if (recentContacts == null) {
                    return;
                }
                for (RecentContact r : recentContacts) {
                    if (r.getContactId().equals("10011")) {
                        int count = r.getUnreadCount();
                        if (count > 0) {
                            SweetCircleLove love = new SweetCircleLove();
                            love.setNum(count);
                            love.setAppface(r.getContent());
                            items.add(0, love);
                            wrapperAdapter.notifyItemInserted(0);
                        }
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        getActivity();
        // Only a successful 1922 result with a "new_dynamic" extra changes the list; anything else
        // is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1922) {
                SweetCircleDynamic sweetCircleDynamic = (SweetCircleDynamic) data.getSerializableExtra("new_dynamic");
                if (sweetCircleDynamic != null) {
                    // The new post goes below the notice row if one is present. For example,
                    // [Love, A, B] gives start 1 and becomes [Love, New, A, B].
                    // notifyItemRangeChanged(1, 3) then rebinds the shifted rows.
                    int start = 0;
                    int size = items.size();
                    if (size > 0) {
                        SweetCircleItem item = items.get(0);
                        if (item instanceof SweetCircleLove) {
                            start = 1;
                        }
                    }
                    items.add(start, sweetCircleDynamic);
                    wrapperAdapter.notifyItemInserted(start);
                    wrapperAdapter.notifyItemRangeChanged(start, items.size() - start);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                getActivity().finish();
                break;
            // Removes the unread-notice row at index 0, if present, before opening the message
            // list.
            case R.id.top_right: {
                if (items.size() > 0) {
                    SweetCircleItem item = items.get(0);
                    if (item instanceof SweetCircleLove) {
                        items.remove(0);
                        wrapperAdapter.notifyItemRemoved(0);
                    }
                }
                startActivity(new Intent(getActivity(), SweetCircleMsgActivity.class));
                break;
            }
            case R.id.sweet_circle_public_btn: {
                // Fast repeated taps are filtered out before the network check.
                if (!DoubleUtils.isFastDoubleClick()) {
                    checkRealNameAndPublish();
                }
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_sweet_circle, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // newInstance always supplies arguments, so getArguments is non-null here. type must be
        // set before initViews, because initViews may start loadDynamics at once.
        type = getArguments().getInt("tag") == 0 ? 0 : 1 ;
        initViews(view);
    }

    /**
     * isRefresh is true only for the first automatic load and shows the blocking loading view.
     * Pull-refresh and load-more pass false and rely on the list's own refresh indicator.
     */
    private void loadDynamics(boolean isRefresh) {
        HashMap<String, String> param = CommonUtil.getBaseParams();
        param.put("page", "" + page);
        param.put("type", String.valueOf(this.type));

        if (isRefresh) {
            showLoading();
        }
        NetManager.post(ServerConfig.buildHttpsUrl("/feed/dynamic/flist"), new RequestParams(param), new ApiResponseHandler(SweetCircleListResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                // On failure the initial load just dismisses its loading view. A pull-refresh
                // (page 1) ends the refresh indicator. A later page installs retryListener, so the
                // list's error footer can request that page again.
                if (isRefresh) {
                    dismissLoading();
                } else {
                    if (page == 1) {
                        recyclerView.refreshComplete(0);
                    } else {
                        recyclerView.setOnNetWorkErrorListener(retryListener);
                    }
                }
                CommonUtil.showToast(ImSessionManager.getAppContext().getString(R.string.fail_to_net));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (page == 0) {
                    recyclerView.refreshComplete(0);
                }
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The indicator is closed first so it stops spinning whether the result code is 1
                // or not.
                if (isRefresh) {
                    dismissLoading();
                } else {
                    recyclerView.refreshComplete(0);
                }
                if (response.getResult() == 1) {
                    SweetCircleListResponse resp = (SweetCircleListResponse) response;
                    SweetCircleListResponse.SweetCircleListData data = resp.getData();
                    // data may be null; appendDynamics treats that as the end of the feed.
                    appendDynamics(data);
                } else {
                    CommonUtil.showToast(response.getMsg());
                }
            }
        });
    }

    /**
     * Reloads the current page without changing page, so after a failed load-more the page number
     * already advanced is requested again.
     */
    private OnNetWorkErrorListener retryListener = new OnNetWorkErrorListener() {
        @Override
        public void reload() {
            loadDynamics(false);
        }
    };


    /**
     * Only "tag" is stored, so this factory always yields feed mode. Detail mode needs "isDetail"
     * and "dynamic_id" in the argument bundle instead.
     */
    public static SweetCircleListFragment newInstance(int tag) {
        Bundle args = new Bundle();
        SweetCircleListFragment fragment = new SweetCircleListFragment();
        args.putInt("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On the first page the list was rebuilt from scratch, so every row is refreshed. On later
     * pages only the new range is inserted. For example, with 10 rows present and 5 new posts, the
     * call is notifyItemRangeInserted(10, 5).
     */
    private void notifyRange(int start, int count) {
        if (page == 1 && !refreshing) {
            wrapperAdapter.notifyDataSetChanged();
        } else {
            wrapperAdapter.notifyItemRangeInserted(start, count);
        }
    }

    private void initViews(View view) {
        int statusHeight = ImmersionBar.getStatusBarHeight(this);
        view.findViewById(R.id.v_start_bar).getLayoutParams().height = statusHeight;

        View titleLayout = view.findViewById(R.id.ll_title_bar);
        View lineLayout = view.findViewById(R.id.rl_title_bar);
        lineLayout.setBackgroundResource(R.color.transparent_background);
        View backView = view.findViewById(R.id.top_back);
        backView.setVisibility(View.GONE);

        TextView titleText = (TextView) view.findViewById(R.id.top_title);
        backView.setOnClickListener(this);

        recyclerView = (LRecyclerView) view.findViewById(R.id.sweet_circle_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SweetCircleListAdapter(getActivity(), items, this);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(ScreenUtil.dip2px(8F), 0, 3, 0));

        View btn = view.findViewById(R.id.sweet_circle_public_btn);
        if (getArguments() != null) {
            isDetail = getArguments().getBoolean("isDetail", false);
        }

        // Feed mode hides the title bar and wires the top-right button, refresh, load-more and the
        // publish button. Detail mode disables paging and refresh, hides the publish button and
        // loads one post.
        if (isDetail == false) {
            titleLayout.setVisibility(View.GONE);
            titleText.setText("花园动态");
            ImageView rightImg = (ImageView) view.findViewById(R.id.top_right_img);
            rightImg.setImageResource(R.drawable.chat_more);
            if (LoginManager.getInstance().isWhiteIconTheme() || LoginManager.getInstance().isDarkHeaderTheme()) {
                rightImg.setColorFilter(R.color.white);
            }
            view.findViewById(R.id.top_right).setOnClickListener(this);
            // dynamicIds must be cleared along with the page reset; otherwise every first-page
            // post would count as a repeat and be dropped. appendDynamics then clears items
            // because page is 1.
            recyclerView.setOnRefreshListener(() -> {
                page = 1;
                dynamicIds.clear();
                loadDynamics(false);
            });

            // page is advanced before the request; if it fails, retryListener asks for the same
            // page again.
            recyclerView.setOnLoadMoreListener(() -> {
                page++;
                loadDynamics(false);
            });

            recyclerView.setLoadMoreEnabled(true);
            btn.setOnClickListener(this);
            // Starts the first load with the blocking loading view.
            loadDynamics(true);
        } else {
            titleLayout.setBackgroundResource(R.color.main_title_bg);
            titleText.setText("动态详情");
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setPullRefreshEnabled(false);
            btn.setVisibility(View.GONE);
            String dynamicId = getArguments().getString("dynamic_id");
            showLoading();
            loadDynamicDetail(dynamicId);
        }
        if (recyclerView.getFootView() != null) {
            recyclerView.getFootView().setPadding(0,0,0, ScreenUtil.dip2px(80f));
        }
    }

    /**
     * A result of 1 with a post adds that single post and redraws the whole list. A different
     * result code, or a null post, toasts the server message instead.
     */
    private void loadDynamicDetail(String dynamicId) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("dynamic_id", dynamicId);
        showLoading();
        NetManager.post(ServerConfig.buildHttpsUrl("/feed/dynamic/detail"), new RequestParams(params), new ApiResponseHandler(SweetCircleDetailResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                dismissLoading();
                CommonUtil.showToast(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissLoading();
                if (response.getResult() == 1) {
                    SweetCircleDetailResponse resp = (SweetCircleDetailResponse) response;
                    SweetCircleDynamic data = resp.getData();
                    if (data != null) {
                        items.add(data);
                        wrapperAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                CommonUtil.showToast(response.getMsg());
            }
        });
    }

    private void appendDynamics(SweetCircleListResponse.SweetCircleListData data) {
        // The first page replaces the list, so start becomes the post-clear size: 0 on a fresh
        // list.
        if (page == 1 && !refreshing) {
            items.clear();
        }
        int start = items.size();
        int count = 0;
        if (data != null) {
            List<SweetCircleDynamic> list = data.getList();
            if (list != null && list.size() > 0) {
                // The notice query only runs when the first page has posts, so the notice row and
                // the empty placeholder never come from the same load.
                if (page == 1 && !refreshing) {
                    loadUnreadNotice();
                }
                // Iterates backwards so that removing an index does not shift entries not yet
                // checked. For example, with dynamicIds {a} and a page [a, b, c], c and b are
                // recorded, a is removed, and 2 posts are added.
                for (int i = list.size() - 1; i >= 0; i--) {
                    SweetCircleDynamic item = list.get(i);
                    if (dynamicIds.contains(item.getDynamic_id())) {
                        list.remove(i);
                    } else {
                        dynamicIds.add(item.getDynamic_id());
                    }
                }
                count += list.size();
                items.addAll(list);
            }
        }
        // The list checked here is the one already filtered of repeats. A page made only of
        // already-shown posts therefore also ends paging with setNoMore(true), just like islast ==
        // 1 or a null or empty page.
        if (data == null || data.getIslast() == 1 || data.getList() == null || data.getList().size() == 0) { // 没有数据
            // Adds the placeholder only when no rows remain. count is incremented so that
            // notifyRange covers it.
            if (items == null || items.size() == 0) {
                SweetCircleEmpty empty = new SweetCircleEmpty();
                items.add(empty);
                count++;
            }
            notifyRange(start, count);
            recyclerView.setNoMore(true);
        } else {
            notifyRange(start, count);
        }
    }

    @Override
    public void onListChanged(List<SweetCircleItem> list) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void openMediaPreview(List<SweetCircleImg> imgList, int position, boolean isVideo) {
        // A null or empty media list opens nothing.
        if (imgList == null || imgList.size() == 0) {
            return;
        }
        // A video is played from the first entry's url only, whatever the position. Images are
        // converted to LocalMedia, using getUrl2 and each image's size, and previewed starting at
        // position.
        if (isVideo) {
            if (!DoubleUtils.isFastDoubleClick()) {
                Intent intent = new Intent(getActivity(), VideoAuthPlayActivity.class);
                intent.putExtra("path", imgList.get(0).getUrl());
                startActivity(intent);
            }
        } else {
            List<LocalMedia> images = new ArrayList<>();
            for (SweetCircleImg img : imgList) {
                LocalMedia image = new LocalMedia();
                image.setWidth(img.getWidth());
                image.setHeight(img.getHeight());
                image.setPath(img.getUrl2());
                images.add(image);
            }
            PictureSelector.create(getActivity())
                    .themeStyle(R.style.picture_default_style)
                    .openExternalPreview(position, images);
        }
    }
}
