/*
 * Drives a home-feed fragment: a pull-to-refresh, paged recommendation list under a header. The
 * header holds a horizontal recent list, a skill filter strip and buttons that open chat screens.
 * onViewCreated builds the views. The list is then fetched page by page from the match endpoint,
 * filtered by the selected skill id, and after each first page a banner is fetched and spliced
 * into the same items list. The first unfiltered page and the recent list are cached as JSON in
 * the "file_settings" preferences and shown at startup before the network answers. When the
 * fragment is visible, a delayed permission check starts AMap positioning, and the resulting
 * coordinates are posted to the server.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.hubert.library.c_2;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.RollHeaderBannerView;
import com.zenroro.club.sv.base.ui.view.scrollview.SmoothLinearLayoutManager;
import com.zenroro.club.sv.bean.Banner;
import com.zenroro.club.sv.bean.BannerHttpResponse;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.bean.http.SkillResponse;
import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.RecyclerViewMainAdapter;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendBanner;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.core.navigation.BannerClickHandler;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.home.activity.NewSpeedChatActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.media.player.PlayerManager;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.activity.nav.ActivityNavigator;
import com.zenroro.club.sv.newlike.activity.NewLikeMyActivity;
import com.zenroro.club.sv.newlike.adapter.HomeLikeSkillAdapter;
import com.zenroro.club.sv.newlike.adapter.NewLikeHomeAdapter;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewLikeBoyRecommendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onViewCreated before initRecyclerView runs; the view-building, loading and navigation
     * code reads the host through it, so none of that code may run earlier.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created lazily on the "file_settings" store by loadCachedItems or cacheItems, whichever runs
     * first, and reused afterwards.
     */
    private PrefsHelper prefs;

    //顶部
    private View headerView;

    //列表顶部偏移
    private int topOffset;


    // 头部banner
    private RollHeaderBannerView bannerView;
    /**
     * Last banner response received; showRecommendData reapplies it after a first-page reload,
     * because that reload clears the items list and so drops the inserted banner.
     */
    private BannerHttpResponse bannerResponse;

    private RecyclerView topMyList;
    private NewLikeHomeAdapter topMyAdapter;

    /**
     * Skill filter sent as "sid"; it stays 0, the field default, until selectSkill picks a skill,
     * and 0 is the only value for which the banner is loaded and the first page is cached.
     */
    private int skillId;
    private RecyclerView topSkillList;
    private HomeLikeSkillAdapter skillAdapter;


    /**
     * Alternative skill strip found in the fragment root rather than in the list header; only one
     * of the two strips gets an adapter, chosen by isAltHomeStyle.
     */
    private RecyclerView topSkillList2;
    private View skillLine;
    private HomeLikeSkillAdapter skillAdapter2;

    //经纬度
    private double latitude;
    private double longitude;

    /**
     * One-based page of the recommendation list; refresh and skill selection reset it to 1, and
     * load-more increments it before fetching.
     */
    private int page = 1;

    private LRecyclerView recyclerView = null;
    private RecyclerViewMainAdapter mainAdapter = null;
    /**
     * Shared backing list of mainAdapter; it holds recommendation items plus at most one
     * RecommendBanner spliced in by showBanner.
     */
    private List<Visitable> items = new ArrayList<>();
    private LRecyclerViewAdapter wrapAdapter = null;
    public AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;

    /**
     * Position of the last clicked list item, or -1 when none; onResume uses it to decide whether
     * the list needs redrawing.
     */
    private int lastVoicePosition = -1;

    /**
     * Retry hook for a failed load-more; because page was already incremented before the failed
     * call, reload asks for the same page again.
     */
    private OnNetWorkErrorListener netErrorListener = new OnNetWorkErrorListener() {
        @Override
        public void reload() {
            loadRecommendList();
        }
    };

    //banner 在列表中的插入位置
    private int insertIndex = 2;

    /**
     * Fetches the recent list; a failure still calls showMyData with null, so the row at least
     * shows its trailing placeholder entry.
     */
    private void loadMyList() {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/v1-1/match/my_list"), new RequestParams(params),
                new ApiResponseHandler(NewLikeResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        // Responses can arrive after the fragment is detached, so UI updates are
                        // skipped then.
                        if (!isAdded())
                            return;
                        showMyData(null);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (!isAdded())
                            return;
                        if (response.getResult() == 1) {
                            NewLikeResponse res = (NewLikeResponse) response;
                            if (res.getData() != null) {
                                showMyData(res.getData().getList());
                            }
                        }
                    }
                });
    }



    /**
     * Waits 2000 ms on the main thread, then asks for coarse and fine location with request code
     * 100 on Android 6.0 and later. Both the granted and the denied callback call requestLocation,
     * so positioning is attempted either way; below 6.0 it starts directly.
     */
    private void checkLocationPermission() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //  权限检查
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // 开启定位获取经纬度
                    requestLocation();
                } else {
                    new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            Logger.getInstance().error("getPosition onFailed");
                            requestLocation();
                        }

                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantAllPermissions) {
                            requestLocation();
                        }
                    }).checkPermission(activityRef.get(), 100, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        }, 2000);
    }


    /**
     * Fetches the skill list for the filter strip; a failure passes null to showSkills.
     */
    private void loadSkills() {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/u/skill/get"), new RequestParams(params),
                new ApiResponseHandler(SkillResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        if (!isAdded())
                            return;
                        showSkills(null);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Unlike the other handlers, this success path has no isAdded check before
                        // touching the adapter.
                        if (response.getResult() == 1) {
                            SkillResponse res = (SkillResponse) response;
                            if (res.getData() != null) {
                                showSkills(res.getData());
                            }
                        }
                    }
                });
    }

    /**
     * Returns an instance with an empty arguments bundle; no arguments are read back.
     */
    public static NewLikeBoyRecommendFragment newInstance() {
        Bundle args = new Bundle();
        NewLikeBoyRecommendFragment fragment = new NewLikeBoyRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Casts the host to HomeActivity, so it assumes the fragment lives in that activity; a cleared
     * host reference makes it a no-op.
     */
    private void showHomeMenu() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        ((HomeActivity) activityRef.get()).checkPositionPermission(true);
    }


    /**
     * Checks again that the fragment is attached and the host is alive, because it can run after
     * the two-second delay of checkLocationPermission.
     */
    private void requestLocation() {
        //开始定位
        if (!isAdded() || activityRef == null || activityRef.get() == null) {
            return;
        }
        Logger.getInstance().info("getPosition Success");
        startLocation();
    }

    /**
     * 只有第一页推荐才拉取
     */
    private void loadBanner() {
        // Only the first page with no skill filter gets a banner, so filtered lists and later
        // pages never trigger this request.
        if (page == 1 && skillId == 0) {
            HashMap<String, String> params = CommonUtil.getBaseParams();
            NetManager.post(ServerConfig.buildHttpsUrl("/live/home/banner"), new RequestParams(params),
                    new ApiResponseHandler(BannerHttpResponse.class) {
                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            if (!isAdded())
                                return;
                            // The cast selects the BannerData overload; with null, showBanner
                            // leaves the items list untouched.
                            showBanner((BannerHttpResponse.BannerData) null);
                        }

                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            if (!isAdded())
                                return;
                            // Stored even before display so that a later first-page reload in
                            // showRecommendData can reinsert the same banner.
                            bannerResponse = (BannerHttpResponse) response;
                            showBanner(bannerResponse.getData());
                        }
                    });
        }
    }


    /**
     * Posts the page and skill id, then fills the list through showRecommendData. It also records
     * home-screen flags in preferences: the tab name when non-empty, and whether this channel id
     * is listed in the hidden-live or hidden-recommend lists.
     */
    private void loadRecommendList() {
        // A network state of -1 ends the call here with a no-network toast: on page 1 the refresh
        // spinner is closed; on later pages the retry listener is installed.
        if (NetworkUtils.getNetworkState(activityRef.get()) == -1) {
            CommonUtil.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
            ((BaseActivity) activityRef.get()).dismissProgerssDialog();
            if (page == 1) {
                recyclerView.refreshComplete(0);
            } else {
                recyclerView.setOnNetWorkErrorListener(netErrorListener);
            }
            return;
        }
        HashMap<String, String> params = CommonUtil.getBaseParams();
        // The skill id and page go out as decimal strings, e.g. skillId 0 and page 3 become "0"
        // and "3".
        params.put("sid", "" + skillId);
        params.put("page", "" + page);
        NetManager.post(ServerConfig.buildHttpsUrl("/v1-1/match/skill"), new RequestParams(params),
                new ApiResponseHandler(NewLikeResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        if (!isAdded())
                            return;
                        CommonUtil.showToast(activityRef.get(), getString(R.string.fail_to_net));
                        // Only later pages get the retry hook; a failed first page has its refresh
                        // spinner closed in onFinish.
                        if (page > 1) {
                            recyclerView.setOnNetWorkErrorListener(netErrorListener);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success or failure, so the spinner closes and the
                        // banner request starts for every first-page attempt.
                        if (page == 1) {
                            recyclerView.refreshComplete(0);
                            loadBanner();
                        }
                        recyclerView.setNoMore(false);

                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (!isAdded())
                            return;
                        if (response.getResult() == 1) {
                            NewLikeResponse res = (NewLikeResponse) response;
                            if (res.getData() != null) {
                                showRecommendData(res.getData());
                                // These flags go to the shared "file_settings" store through a
                                // fresh helper rather than the prefs field.
                                PrefsHelper prefs = PrefsHelper.of(ImSessionManager.getAppContext(), "file_settings");
                                if (!TextUtils.isEmpty(res.getData().getTab())) {
                                    prefs.put("in_home_tab", res.getData().getTab());
                                }

                                // Each hidden flag is rewritten on every successful response, so a
                                // channel removed from a server list is reset to false.
                                if (res.getData().getHiddenlive() != null && res.getData().getHiddenlive().contains(LoginManager.getInstance().getChannelId())) {
                                    prefs.put("in_home_hidden_live", true);
                                } else {
                                    prefs.put("in_home_hidden_live", false);
                                }

                                if (res.getData().getHiddenrec() != null && res.getData().getHiddenrec().contains(LoginManager.getInstance().getChannelId())) {
                                    prefs.put("in_home_hidden_tab", true);
                                } else {
                                    prefs.put("in_home_hidden_tab", false);
                                }

                            }
                        }else{
                            // A response whose result is not 1 shows the server message instead of
                            // touching the list.
                            CommonUtil.showToast(response.getMsg());
                        }
                    }
                });
    }


    /**
     * Opens the full recent list from the header's "all" button, which initHeaderView wires to
     * this listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_like_top_my_all_btn) {
            Intent myIntent = new Intent(activityRef.get(), NewLikeMyActivity.class);
            activityRef.get().startActivity(myIntent);
        } else if (id == R.id.new_like_top_video_animation) {
            Intent myIntent = new Intent(activityRef.get(), NewSpeedChatActivity.class);
            startActivity(myIntent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_like_recommend, container, false);
    }

    /**
     * Releases the AMap client and drops both references, so a later startLocation would build new
     * ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != locationClient) {
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;
    }

    /**
     * Handles show and hide transactions by updating the inherited visibility flag and calling the
     * base visibility hooks.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isVisibleToUser = false;
            onInvisible();
        } else {
            isVisibleToUser = true;
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.stopBannerRoll();
    }

    /**
     * If an item was clicked since the last resume, the list is redrawn once. The marker is then
     * reset to -1 and the banner roll restarts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mainAdapter != null && lastVoicePosition >= 0) {
            mainAdapter.notifyDataSetChanged();
        }
        lastVoicePosition = -1;
        this.startBannerRoll();
    }

    /**
     * Stops any shared player playback when the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        PlayerManager.getInstance().stop();
    }

    /**
     * The order is required: activityRef must exist before initRecyclerView reads it, and
     * isPrepared must be true before loadDataIfVisible can start the location check. The list load
     * comes last because it needs recyclerView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activityRef = new WeakReference<>(getActivity());
        initRecyclerView(view);
        isPrepared = true;
        loadDataIfVisible();
        loadRecommendList();
    }




    public void onIndexChanged(int index) {

    }

    /**
     * Starts the location flow only when the views are built and the fragment is visible to the
     * user; otherwise nothing happens here.
     */
    @Override
    public void loadDataIfVisible() {
        if (isPrepared && isVisibleToUser) {
            // 检查权限
            checkLocationPermission();
        }
    }

    /**
     * 开启定位
     */
    public void startLocation() {
        // The client and option are created on the first call and reused on later calls; any
        // exception from setting up or starting the client is logged and swallowed.
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(activityRef.get());
                locationOption = new AMapLocationClientOption();
            }
            //设置定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位结果：
            //该方法默认为false。
            locationOption.setOnceLocation(false);
            // Updates run continuously, but the listener stops them after the first successful
            // fix.
            locationOption.setOnceLocationLatest(true);
            //给定位client设置定位参数
            locationClient.setLocationOption(locationOption);
            //设置定位回调监听
            locationClient.setLocationListener(locationListener);
            //开始定位
            locationClient.startLocation();
        } catch (Exception ex) {
            Logger.getInstance().error("-------------------Exception------------------" + ex);
        }
    }

    /**
     * On error code 0 it stops updates, stores the coordinates and uploads them when UserInfo2 is
     * enabled. On code 12 it stops updates and hands over to the host's permission check. On any
     * other code, or a null result, it uploads the last stored coordinates, which are 0.0 if no
     * fix has arrived yet.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                    //可在其中解析amapLocation获取相应内容。
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    if (UserInfo2.getInstance().isEnabled()) {
                        uploadLocation(latitude, longitude);
                    }
                    c_2.a("-----------------获取纬度--------------------------" + aMapLocation.getLatitude());
                    c_2.a("-----------------获取经度--------------------------" + aMapLocation.getLongitude());
                } else if (aMapLocation.getErrorCode() == 12) {
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                    showHomeMenu();
                } else if (UserInfo2.getInstance().isEnabled()) {
                    uploadLocation(latitude, longitude);
                }
            } else if (UserInfo2.getInstance().isEnabled()) {
                uploadLocation(latitude, longitude);
            }
        }
    };


    /**
     * Has no effect before initRecyclerView has assigned the list.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }


    /**
     * Called from onResume and onPause; it assumes initHeaderView has already created bannerView.
     */
    public void startBannerRoll() {
        bannerView.startRoll();
    }

    public void stopBannerRoll() {
        bannerView.stopRoll();
    }


    /**
     * Appends a placeholder item with uid -1 after the real entries and caches the result. Callers
     * that reload the cache strip that trailing placeholder first, so it is not doubled.
     */
    private void showMyData(List<RecommendItem> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        RecommendItem bean = new RecommendItem();
        bean.setUid(-1);
        list.add(bean);
        cacheItems("home_my_data", list);
        topMyAdapter.setItems(list);
        topMyAdapter.notifyDataSetChanged();
    }

    /**
     * Feeds whichever adapter initHeaderView created; the same isAltHomeStyle check picks it here,
     * so the flag must not change between the two calls.
     */
    private void showSkills(List<Skill> list) {
        if (LoginManager.getInstance().isAltHomeStyle()) {
            skillAdapter2.setSkills(list);
            skillAdapter2.notifyDataSetChanged();
        } else {
            skillAdapter.setSkills(list);
            skillAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets up the main list, its refresh and load-more hooks, and its header. wrapAdapter must
     * exist before initHeaderView adds the header to it. The cached first page is loaded into
     * items before any network call, so the list can show old data at once.
     */
    private void initRecyclerView(View view) {
        recyclerView = (LRecyclerView) view.findViewById(R.id.new_like_recommend_recycler_view);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        recyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
        recyclerView.setHasFixedSize(true);

        ListTypeFactory typeFactory = new ListTypeFactory() {
            @Override
            public void clickItem(int position) {
                // A click redraws the whole list and records the position, which onResume later
                // uses as a signal to redraw again.
                if (mainAdapter != null) {
                    try{
                        Logger.getInstance().info("mVoiceInfoLastPosition:"+lastVoicePosition);
                        mainAdapter.notifyDataSetChanged();
                        lastVoicePosition = position;
                    }catch (Exception ex){
                        Logger.getInstance().error(ex);
                    }
                }
            }
        };
        items.addAll(loadCachedItems("home_recommend_data"));
        mainAdapter = new RecyclerViewMainAdapter(typeFactory, items);
        wrapAdapter = new LRecyclerViewAdapter(mainAdapter);
        recyclerView.setAdapter(wrapAdapter);

        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrollStateChanged(int state) {

            }

            @Override
            public void onScrolled(int dx, int dy) {
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and also reloads the recent list, while load-more
                // only advances the page.
                page = 1;
                loadRecommendList();
                loadMyList();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadRecommendList();
            }
        });
        //设置是否可以加载更多
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        //add a HeaderView

        initHeaderView(view);
        // Example: a cache of [A, B, placeholder] becomes [A, B]; showMyData then appends a fresh
        // placeholder and rewrites the cache with [A, B, placeholder].
        List<RecommendItem> cachedMyData = loadCachedItems("home_my_data");
        if (!cachedMyData.isEmpty() && cachedMyData.get(cachedMyData.size() - 1).getUid() == -1) {
            cachedMyData.remove(cachedMyData.size() - 1);
        }
        showMyData(cachedMyData);
        loadSkills();
    }

    /**
     * Returns an empty list when nothing is stored under the key; otherwise the stored JSON is
     * parsed into a list of RecommendItem. The result must be mutable, because initRecyclerView
     * removes entries from it.
     */
    public List<RecommendItem> loadCachedItems(String key) {
        List<RecommendItem> mItems = new ArrayList<>();
        if (prefs == null) {
            prefs = PrefsHelper.of(activityRef.get(), "file_settings");
        }
        String jsonStr = (String) prefs.get(key, "");
        if (TextUtils.isEmpty(jsonStr)) {
            return mItems;
        }
        Gson gson = new Gson();
        mItems = gson.fromJson(jsonStr, new TypeToken<List<RecommendItem>>() {
        }.getType());
        return mItems;
    }

    //列表头部
    private void initHeaderView(View anchorView) {

        // The header is inflated with no parent, so layout params are set by hand to fill the
        // width and wrap the height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        headerView = LayoutInflater.from(activityRef.get()).inflate(R.layout.new_like_top_girl_layout, null);
        headerView.setLayoutParams(params);


        //banner
        bannerView = headerView.findViewById(R.id.new_like_top_banner_view);
        bannerView.setRound(true);
        bannerView.setOnHeaderViewClickListener(new RollHeaderBannerView.OnHeaderViewClickListener() {
            @Override
            public void onHeaderViewClick(Banner banner, int position) {
                BannerClickHandler.handleClick(new WeakReference<Context>(activityRef.get()), banner, position);
            }
        });

        if (LoginManager.getInstance().isHideTopChannel()) {
            headerView.findViewById(R.id.ll_top).setVisibility(View.GONE);
        }

        if (LoginManager.getInstance().isAltHomeStyle()) {
            headerView.findViewById(R.id.ll_top).setVisibility(View.GONE);
        }

        // The banner view in the header stays hidden; banners appear as items inside the list
        // instead, while this view is still used for starting and stopping the roll.
        bannerView.setVisibility(View.GONE);

        //speed chat
        View speedChatBtn = headerView.findViewById(R.id.tv_liao_pp);
        speedChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startFastMatching(new WeakReference<>(getActivity()));
            }
        });

        View to_l_to_r = headerView.findViewById(R.id.tv_to_l_to_r);
        to_l_to_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), NewSpeedChatActivity.class);
                NewLikeBoyRecommendFragment.this.startActivity(myIntent);
            }
        });


        //最近访问
        View myLayout = headerView.findViewById(R.id.rl_my);
        View myAllBtn = headerView.findViewById(R.id.new_like_top_my_all_btn);
        myAllBtn.setOnClickListener(this);
        topMyList = (RecyclerView) headerView.findViewById(R.id.new_like_top_my_list);
        topMyList.setFocusableInTouchMode(false);
        SmoothLinearLayoutManager manager = new SmoothLinearLayoutManager(activityRef.get());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topMyList.setLayoutManager(manager);
        topMyList.setHasFixedSize(true);
        topMyAdapter = new NewLikeHomeAdapter(headerView.getContext());
        topMyList.setAdapter(topMyAdapter);

        // Only isAnyBoolean shows the recent row; both other branches hide it.
        if (LoginManager.getInstance().isAnyBoolean()) {
            topMyList.setVisibility(View.VISIBLE);
            myLayout.setVisibility(View.VISIBLE);
        } else if (LoginManager.getInstance().isReducedHomeApp() && LoginManager.getInstance().isVivoChannel()) {
            topMyList.setVisibility(View.GONE);
            myLayout.setVisibility(View.GONE);
        } else {
            topMyList.setVisibility(View.GONE);
            myLayout.setVisibility(View.GONE);
        }

        if (LoginManager.getInstance().isReducedHomeApp() && LoginManager.getInstance().isVivoChannel()) {
            headerView.findViewById(R.id.rl_recommend).setVisibility(View.GONE);
        }

        //筛选
        topSkillList = (RecyclerView) headerView.findViewById(R.id.new_like_top_skill_list);
        topSkillList.setFocusableInTouchMode(false);


        // The second strip and its line come from anchorView, the fragment root, so they sit
        // outside the scrolling header.
        topSkillList2 = (RecyclerView) anchorView.findViewById(R.id.new_like_top_skill_list2);
        skillLine = anchorView.findViewById(R.id.v_top_skill2_line);

        topSkillList2.setFocusableInTouchMode(false);
        if (LoginManager.getInstance().isAltHomeStyle()) {
            topSkillList.setVisibility(View.GONE);
            topSkillList2.setVisibility(View.VISIBLE);
            skillLine.setVisibility(View.VISIBLE);
            LinearLayoutManager skillManager2 = new LinearLayoutManager(anchorView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            topSkillList2.setLayoutManager(skillManager2);
            topSkillList2.setHasFixedSize(true);
            skillAdapter2 = new HomeLikeSkillAdapter(anchorView.getContext(), new HomeLikeSkillAdapter.SkillSelectListener() {
                @Override
                public void onSkillSelected(Skill skill) {
                    selectSkill(2, skill.getSid());
                }
            });
            topSkillList2.setAdapter(skillAdapter2);
        } else {
            topSkillList.setVisibility(View.VISIBLE);
            topSkillList2.setVisibility(View.GONE);
            skillLine.setVisibility(View.GONE);
            LinearLayoutManager skillManager = new LinearLayoutManager(headerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            topSkillList.setLayoutManager(skillManager);
            topSkillList.setHasFixedSize(true);
            skillAdapter = new HomeLikeSkillAdapter(headerView.getContext(), new HomeLikeSkillAdapter.SkillSelectListener() {
                @Override
                public void onSkillSelected(Skill skill) {
                    selectSkill(1, skill.getSid());
                }
            });
            topSkillList.setAdapter(skillAdapter);
        }

        // Must run after wrapAdapter is created in initRecyclerView; the header then scrolls as
        // the list's first row.
        wrapAdapter.addHeaderView(headerView);
    }

    /**
     * Picking the already-selected skill does nothing. Any other choice restarts at page 1, clears
     * the no-more state, reloads the list and marks the skill as selected in the active strip.
     */
    private void selectSkill(int flag, int sid) {
        if (skillId == sid) {
            return;
        }
        page = 1;
        skillId = sid;
        recyclerView.setNoMore(false);
        loadRecommendList();
        if (LoginManager.getInstance().isAltHomeStyle()) {
            skillAdapter2.setSelectedSid(sid);
        } else {
            skillAdapter.setSelectedSid(sid);
        }
    }

    /**
     * Puts the banner at insertIndex when the list is long enough, replacing a banner already
     * there. With 5 items it goes to index 2. With 2 items the index becomes 1; a banner there is
     * removed, and the new one is appended. An empty list just receives the banner. Null or empty
     * banner data changes nothing.
     */
    private void showBanner(BannerHttpResponse.BannerData data) {
        if (data != null && data.getHome() != null && data.getHome().size() != 0) {
            RecommendBanner bannerEntity = new RecommendBanner();
            bannerEntity.setHome(data.getHome());
            if (items.size() == 0) {
                items.add(bannerEntity);
            } else {
                int index = insertIndex;
                if (items.size() <= index) {
                    index = items.size() - 1;
                }
                if (items.get(index) instanceof RecommendBanner) {
                    items.remove(index);
                }
                if (index == insertIndex) {
                    items.add(index, bannerEntity);
                } else {
                    items.add(bannerEntity);
                }
            }
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Page 1 replaces the list and later pages append to it. An empty or missing page marks the
     * list as having no more data. The first unfiltered page with data is cached for the next
     * launch.
     */
    private void showRecommendData(NewLikeResponse.NewLikeData data) {
        if (page == 1) {
            items.clear();
        }
        if (data == null || data.getList() == null || data.getList().size() <= 0) {
            recyclerView.setNoMore(true);
        } else {
            if (skillId == 0 && page == 1) {
                cacheItems("home_recommend_data", data.getList());
            }
            items.addAll(data.getList());
        }
        mainAdapter.notifyDataSetChanged();
        // After a first page the view jumps back to the top. The banner cleared along with the
        // items is put back, and the host is given the new list for its dialog.
        if (page == 1) {
            recyclerView.scrollToPosition(0);
            recyclerView.scrollBy(0, topOffset);
            if (bannerResponse != null) {
                showBanner(bannerResponse.getData());
            }
            if (this.getActivity() != null) {
                ((HomeActivity) this.getActivity()).showRecommendDialog(data.getList());
            }
        }
    }


    /**
     * 更新位置
     *
     * @param latitude
     * @param longitude
     */
    private void uploadLocation(double latitude, double longitude) {
        // Coordinates are sent as their default decimal string forms.
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("lat", latitude + "");
        params.put("lng", longitude + "");
        NetManager.post(ServerConfig.buildHttpsUrl("/passport/location"), new RequestParams(params),
                new ApiResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (!isAdded())
                            return;
                        // A result of -16011 logs the user out, clears the activity stack down to
                        // the host, opens the login screen with the server message as "msg_tips"
                        // and finishes the host; every other result is ignored.
                        if (response.getResult() == -16011) {
                            LoginManager.getInstance().logout();
                            ActivityStack.popUntil(activityRef.get());
                            Intent intent = new Intent(activityRef.get(), LoginActivity.class);
                            intent.putExtra("msg_tips", response.getMsg());
                            activityRef.get().startActivity(intent);
                            activityRef.get().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
                            activityRef.get().finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
    }


    /**
     * Writes nothing for null or empty lists, so an empty response never overwrites the previous
     * cache; non-empty lists are stored as JSON under the given key.
     */
    public void cacheItems(String key, List<RecommendItem> items) {
        if (items != null && items.size() > 0) {
            if (prefs == null) {
                prefs = PrefsHelper.of(activityRef.get(), "file_settings");
            }
            Gson gson = new Gson();
            String jsonStr = gson.toJson(items);
            prefs.put(key, jsonStr);
        }
    }
}
