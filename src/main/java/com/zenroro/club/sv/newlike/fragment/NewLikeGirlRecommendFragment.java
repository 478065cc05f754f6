/*
 * Shows a list of recommended people in an LRecyclerView, with a scrolling header that holds a
 * banner view, match and chat entries, a horizontal "my" strip and a skill filter strip, and it
 * also takes one location reading. On view creation the list is first filled from JSON cached in
 * preferences. Then loadRecommend posts the page and skill id, and a page-1 response replaces the
 * items. Its onFinish calls loadBanner, which inserts a RecommendBanner row into the same items
 * list. Refresh, load-more and skill selection all change the shared page field before calling
 * loadRecommend, and the callbacks read page when the response arrives. After a delay, lazy
 * loading asks for location permission, runs a single AMap location request and reports the
 * coordinates to the server.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description com.zenroro.club.sv.newlike.fragment
 * 新的我喜欢
 */
public class NewLikeGirlRecommendFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Taken in onViewCreated; most methods call get() on it and assume the activity is still
	 * there.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * Created lazily by getCachedRecommendItems or cacheRecommendItems, both on the
	 * "file_settings" store.
	 */
	private PrefsHelper prefs;

	/**
	 * 1-based page sent to the recommend endpoint; page 1 replaces the list, higher pages append
	 * to it.
	 */
	private int page = 1;
	private View headerView;
	private RollHeaderBannerView rollBanner;


	/**
	 * Selected skill id; the default 0 is the unfiltered list, the only one whose page 1 is cached
	 * and the only one that loads the banner.
	 */
	private int skillId;
	private RecyclerView skillListView;
	private RecyclerView skillListView2;
	private View skillLine2;
	/**
	 * Only one of skillAdapter and skillAdapter2 is created, chosen by useSecondSkillList, and the
	 * other stays null, so every use checks the same flag.
	 */
	private HomeLikeSkillAdapter skillAdapter;
	private HomeLikeSkillAdapter skillAdapter2;

	private RecyclerView myListView;
	private NewLikeHomeAdapter myAdapter;

	private LRecyclerView recyclerView = null;
	private RecyclerViewMainAdapter mainAdapter = null;
	/**
	 * Backing list shared with mainAdapter; it holds RecommendItem rows plus any RecommendBanner
	 * row inserted by updateBanner.
	 */
	private List<Visitable> items = new ArrayList<>();
	private LRecyclerViewAdapter lAdapter = null;
	private int scrollOffset;

	/**
	 * Written only when a location result succeeds.
	 */
	private double latitude, longitude;
	public AMapLocationClientOption locationOption = null;
	private AMapLocationClient locationClient = null;

	//Banner
	private BannerHttpResponse bannerResponse;

	/**
	 * Given to the LRecyclerView when a later page fails, so the footer's retry calls
	 * loadRecommend again with the same page value.
	 */
	private OnNetWorkErrorListener retryListener = new OnNetWorkErrorListener() {
		@Override
		public void reload() {
			loadRecommend();
		}
	};

	/**
	 * Creates the fragment with an empty arguments Bundle.
	 */
	public static NewLikeGirlRecommendFragment newInstance(){
		Bundle args = new Bundle();
		NewLikeGirlRecommendFragment fragment = new NewLikeGirlRecommendFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_new_like_recommend,container,false);
	}

	@Override
	public void onDestroy() {
		// Releases the AMap client built by startLocation; nulling both fields makes a later
		// startLocation build new ones.
		super.onDestroy();
		if(locationClient!=null){
			locationClient.onDestroy();
		}
		locationClient = null;
		locationOption = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// activityRef must be set before initRecyclerView, which uses it for layout managers and
		// preferences.
		activityRef = new WeakReference<>(getActivity());
		initRecyclerView(view);
		// viewCreated is set only after setup, so lazyLoad can pass its guard; loadRecommend then
		// runs whether or not the fragment is visible.
		viewCreated = true;
		lazyLoad();
		loadRecommend();
	}

	@Override
	public void lazyLoad() {
		// Both flags must hold; viewCreated is set in onViewCreated and visible in
		// onHiddenChanged, and both are fields of BaseFragment.
		if (!viewCreated || !visible) {
			return;
		}
		checkPermissionAndLocate();
	}


	public void onTabSelected(int index){
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Keeps the inherited visible flag in step with show and hide, and pauses the banner roll
		// while the fragment is hidden.
		super.onHiddenChanged(hidden);
		if (hidden){
			visible = false;
			onInvisible();
			stopRollBanner();
		}else{
			visible = true;
			onVisible();
			startRollBanner();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// rollBanner is created in initHeader, so this and startRollBanner rely on onViewCreated
		// having run first.
		stopRollBanner();
	}

	@Override
	public void onResume() {
		super.onResume();
		startRollBanner();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the shared player whenever the fragment leaves the foreground.
		PlayerManager.getInstance().stop();
	}

	public void startRollBanner() {
		rollBanner.startRoll();
	}

	public void stopRollBanner() {
		rollBanner.stopRoll();
	}


	/**
	 * 初始化RecyclerView
	 * @param view
	 */
	private void initRecyclerView(View view) {
		// Builds the main list in a fixed order: an adapter over items seeded from cache, the
		// refresh and load-more handlers, then the header, the cached "my" strip and a skill
		// request. lAdapter must exist before initHeader, because the header is added to it.
		recyclerView = (LRecyclerView) view.findViewById(R.id.new_like_recommend_recycler_view);

		//去掉顶部搜索框后 禁止自动获得焦点
		recyclerView.setFocusableInTouchMode(false);
		recyclerView.requestFocus();

		//创建 LinearLayoutManager
		recyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));

		recyclerView.setHasFixedSize(true);


		//创建 Adapter
		ListTypeFactory factory = new ListTypeFactory(){
			@Override
			public void clickItem(int position) {
				// Redraws only the tapped row; any exception from notifyItemChanged is logged and
				// ignored.
				if(mainAdapter!=null){
					try{
						mainAdapter.notifyItemChanged(position);
					}catch (Exception e){
						Logger.getInstance().error(e);
					}
				}
			}
		};

		//recommend_data本地缓存数据
		items.addAll(getCachedRecommendItems("home_recommend_data"));

		mainAdapter = new RecyclerViewMainAdapter(factory, items);
		lAdapter = new LRecyclerViewAdapter(mainAdapter);
		recyclerView.setAdapter(lAdapter);

		//监听滚动事件
		recyclerView.setLScrollListener(new LRecyclerView.LScrollListener(){
			@Override
			public void onScrolled(int dx, int dy) {
			}

			@Override
			public void onScrollStateChanged(int state) {
			}

			@Override
			public void onScrollUp() {}

			@Override
			public void onScrollDown() {}
		});

		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts recommendations at page 1 and also reloads the "my"
				// strip; the selected skill is kept.
				page = 1;
				loadRecommend();
				requestMyList();
			}
		});
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// page is advanced before the request. For example, after page 2 has loaded,
				// load-more sets page to 3 and posts page=3. If that fails, page stays 3, so
				// retryListener asks for page 3 again.
				page = page + 1;
				loadRecommend();
			}
		});
		recyclerView.setLoadMoreEnabled(true);
		recyclerView.setNestedScrollingEnabled(false);

		initHeader(view);

		List<RecommendItem> cachedMyList = getCachedRecommendItems("home_my_data");
		// The cached list was saved with the trailing uid -1 placeholder that updateMyList
		// appends, so it is removed here to avoid a second one. For example, cached [A, B, -1]
		// becomes [A, B], and updateMyList turns it back into [A, B, -1].
		if (!cachedMyList.isEmpty() && cachedMyList.get(cachedMyList.size() - 1).getUid() == -1) {
			cachedMyList.remove(cachedMyList.size() - 1);
		}
		updateMyList(cachedMyList);
		loadSkills();
	}
	public List<RecommendItem> getCachedRecommendItems(String key) {
		// Parses the JSON array stored under key into RecommendItems; an absent or empty value
		// returns a new empty list.
		List<RecommendItem> list = new ArrayList<>();
		if (prefs == null) {
			prefs = PrefsHelper.of(activityRef.get(), "file_settings");
		}
		String cachedInfo = (String) prefs.get(key, "");
		if (TextUtils.isEmpty(cachedInfo)) {
			return list;
		}
		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		Type t = new TypeToken<List<RecommendItem>>() {
		}.getType();
		list = gson.fromJson(cachedInfo, t);
		return list;
	}
	public void cacheRecommendItems(String key, List<RecommendItem> items) {
		// Null or empty lists are skipped, which leaves any earlier cache under that key in place.
		// A list from updateMyList is never empty, because it always carries the placeholder.
		if (items != null && items.size() > 0) {
			if (prefs == null) {
				prefs = PrefsHelper.of(activityRef.get(), "file_settings");
			}
			Gson gson = new Gson();
			String json = gson.toJson(items);
			prefs.put(key, json);
		}

	}


	/**
	 * 初始化头部数据等
	 * @param view
	 */
	private void initHeader(View view) {
		// The header is inflated without a parent and given match-width, wrap-height params so it
		// lays out as a list row.
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		headerView = LayoutInflater.from(activityRef.get()).inflate(R.layout.new_like_top_girl_layout, null);
		headerView.setLayoutParams(lp);

		rollBanner = (RollHeaderBannerView) headerView.findViewById(R.id.new_like_top_banner_view);
		rollBanner.setRound(true);
		rollBanner.setOnHeaderViewClickListener(new RollHeaderBannerView.OnHeaderViewClickListener() {
			@Override
			public void onHeaderViewClick(Banner banner, int position) {
				BannerClickHandler.handleClick(new WeakReference<Context>(activityRef.get()),banner, position);
			}
		});
		// Either flag hides the ll_top entry row.
		if (LoginManager.getInstance().isTopEntryHidden()){
			headerView.findViewById(R.id.ll_top).setVisibility(View.GONE);
		}
		if (LoginManager.getInstance().useSecondSkillList()) {
			headerView.findViewById(R.id.ll_top).setVisibility(View.GONE);
		}
		// The header banner view is always hidden here; banner data reaches the screen as a
		// RecommendBanner row inserted into items by updateBanner.
		rollBanner.setVisibility(View.GONE);

		headerView.findViewById(R.id.tv_liao_pp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startFastMatching(new WeakReference<>(getActivity()));
			}
		});

		headerView.findViewById(R.id.tv_to_l_to_r).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewSpeedChatActivity.class);
				startActivity(intent);
			}
		});

		View myContainerView = headerView.findViewById(R.id.rl_my);
		headerView.findViewById(R.id.new_like_top_my_all_btn).setOnClickListener(this);
		myListView = (RecyclerView) headerView.findViewById(R.id.new_like_top_my_list);
		myListView.setFocusableInTouchMode(false);
		SmoothLinearLayoutManager linearLayoutManager = new SmoothLinearLayoutManager(activityRef.get());
		linearLayoutManager.setOrientation(SmoothLinearLayoutManager.HORIZONTAL);
		myListView.setLayoutManager(linearLayoutManager);
		myListView.setHasFixedSize(true);
		myAdapter = new NewLikeHomeAdapter(headerView.getContext());
		myListView.setAdapter(myAdapter);

		// The "my" strip and its container show only when isMyListShown holds; both other branches
		// hide them.
		if (LoginManager.getInstance().isMyListShown()) {
			myListView.setVisibility(View.VISIBLE);
			myContainerView.setVisibility(View.VISIBLE);
		} else if (LoginManager.getInstance().isRecommendLimited() && LoginManager.getInstance().isLimitActive()){
			myListView.setVisibility(View.GONE);
			myContainerView.setVisibility(View.GONE);
		} else{
			myListView.setVisibility(View.GONE);
			myContainerView.setVisibility(View.GONE);
		}
		// The recommend section header is hidden only when both limit flags hold.
		if (LoginManager.getInstance().isRecommendLimited() && LoginManager.getInstance().isLimitActive()) {
			headerView.findViewById(R.id.rl_recommend).setVisibility(View.GONE);
		}


		skillListView = (RecyclerView) headerView.findViewById(R.id.new_like_top_skill_list);
		skillListView.setFocusableInTouchMode(false);

		// The second skill strip and its divider come from the fragment layout, not the header, so
		// they stay in place while the list scrolls.
		skillListView2 = (RecyclerView) view.findViewById(R.id.new_like_top_skill_list2);
		skillLine2 = view.findViewById(R.id.v_top_skill2_line);
		skillListView2.setFocusableInTouchMode(false);

		// Only the strip matching the flag is set up. Its adapter forwards taps to onSkillSelected
		// with type 2 for the second strip and type 1 for the first.
		if (LoginManager.getInstance().useSecondSkillList()) {
			skillListView2.setVisibility(View.VISIBLE);
			skillLine2.setVisibility(View.VISIBLE);
			skillListView.setVisibility(View.GONE);

			LinearLayoutManager skillLayoutManager2 = new LinearLayoutManager(headerView.getContext(), SmoothLinearLayoutManager.HORIZONTAL, false);
			skillListView2.setLayoutManager(skillLayoutManager2);
			skillListView2.setHasFixedSize(true);
			skillAdapter2 = new HomeLikeSkillAdapter(view.getContext(), new HomeLikeSkillAdapter.SkillSelectListener() {
				@Override
				public void onSkillSelected(Skill skill) {
					NewLikeGirlRecommendFragment.this.onSkillSelected(2, skill.getSid());
				}
			});
			skillListView2.setAdapter(skillAdapter2);
		}else{
			skillListView2.setVisibility(View.GONE);
			skillLine2.setVisibility(View.GONE);
			skillListView.setVisibility(View.VISIBLE);

			LinearLayoutManager skillLayoutManager = new LinearLayoutManager(headerView.getContext(), SmoothLinearLayoutManager.HORIZONTAL, false);
			skillListView.setLayoutManager(skillLayoutManager);
			skillListView.setHasFixedSize(true);
			skillAdapter = new HomeLikeSkillAdapter(headerView.getContext(), new HomeLikeSkillAdapter.SkillSelectListener() {
				@Override
				public void onSkillSelected(Skill skill) {
					NewLikeGirlRecommendFragment.this.onSkillSelected(1, skill.getSid());
				}
			});
			skillListView.setAdapter(skillAdapter);
		}

		// The header is registered last, after all of its children are wired.
		lAdapter.addHeaderView(headerView);
	}

	private void onSkillSelected(int type, int sid) {
		// Tapping the selected skill again does nothing. Otherwise paging restarts at 1, the
		// no-more state is cleared so load-more works again, the filtered page is requested, and
		// the active strip highlights the new sid.
		if (skillId == sid) {
			return;
		}
		page = 1;
		skillId = sid;
		recyclerView.setNoMore(false);
		loadRecommend();
		if (LoginManager.getInstance().useSecondSkillList()){
			skillAdapter2.setSelectedSid(sid);
		}else{
			skillAdapter.setSelectedSid(sid);
		}

	}

	/**
	 * Target index of the banner row within items; the header is not counted.
	 */
	private int bannerInsertIndex = 2; //在数据中的position


	private void updateBanner(BannerHttpResponse.BannerData data) {
		// Null or empty home banner data returns without changing the list.
		if (data == null || data.getHome() == null || data.getHome().size() == 0){
			return;
		}

		RecommendBanner banner = new RecommendBanner();
		banner.setHome(data.getHome());
		if (items.size() == 0){
			items.add(banner);
		}else{
			// Clamps the index to the list. With 5 items the index is 2: a banner already at 2 is
			// removed and the new one is inserted at 2. With 2 items the index is 1: a banner
			// there is removed, then the new one is appended at the end.
			int realInsertIndex = items.size() > bannerInsertIndex ? bannerInsertIndex : (items.size() - 1);
			if(items.get(realInsertIndex) instanceof RecommendBanner){
				items.remove(realInsertIndex);
			}

			if(realInsertIndex == bannerInsertIndex){ //add(index,b)可能会在数组头或数组尾越界报错
				items.add(realInsertIndex ,banner);
			}else{
				items.add(banner);
			}

		}
		// A full refresh is used because the removal and insert shift the row positions.
		mainAdapter.notifyDataSetChanged();
	}



	@Override
	public void onClick(View view) {
		// Only the "all" button in the "my" strip is registered with this listener; it opens the
		// full "my" list screen.
		if (view.getId() == R.id.new_like_top_my_all_btn) {
			Intent intent = new Intent(activityRef.get(), NewLikeMyActivity.class);
			activityRef.get().startActivity(intent);
		}
	}

	/**
	 * 请求banner
	 */
	private void loadBanner() {
		// Runs only for page 1 of the unfiltered list, and is called from loadRecommend's
		// onFinish. The response is kept in bannerResponse so updateRecommend can insert the
		// banner again after a later page-1 reload clears items.
		if (page != 1 || skillId != 0) {
			return;
		}
		String url = ServerConfig.buildHttpsUrl("/live/home/banner");
		HashMap<String, String> pairs = CommonUtil.getBaseParams();
		RequestParams params = new RequestParams(pairs);
		NetManager.post(url, params, new ApiResponseHandler(BannerHttpResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (!isAdded()) {
					return;
				}
				bannerResponse = (BannerHttpResponse) response;
				updateBanner(bannerResponse.getData());
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				if (!isAdded()) {
					return;
				}
				// updateBanner returns at once on null, so a failure leaves any existing banner
				// row in place.
				updateBanner((BannerHttpResponse.BannerData)null);
			}
		});

	}

	/**
	 * 请求推荐数据，不是banner , 只是推荐列表
	 * 轮播的Banner请loadBanner()
	 */
	private void loadRecommend() {
		// When offline, no request is sent: a toast is shown, the host's progress dialog is
		// dismissed (the host must be a BaseActivity), and then page 1 ends the refresh spinner
		// while later pages arm the retry footer.
		if (NetworkUtils.getNetworkType(activityRef.get()) == -1) {
			CommonUtil.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
			((BaseActivity) activityRef.get()).dismissProgerssDialog();
			if (page == 1) {
				recyclerView.refreshComplete(0);
			}else {
				recyclerView.setOnNetWorkErrorListener(retryListener);
			}
			return;
		}

		String url = ServerConfig.buildHttpsUrl("/v1-1/match/skill");
		HashMap<String, String> pairs = CommonUtil.getBaseParams();
		// The skill id and page are read when the request is built; 0 asks for the unfiltered
		// list.
		pairs.put("sid", skillId + "");
		pairs.put("page", "" + page);
		RequestParams params = new RequestParams(pairs);
		NetManager.post(url, params, new ApiResponseHandler(NewLikeResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (!isAdded()) {
					return;
				}
				// A result of 1 means success; any other result only shows the server message.
				if (response.getResult() == 1) {
					NewLikeResponse recommendResponse = (NewLikeResponse) response;
					if (recommendResponse.getData() != null) {
						updateRecommend(recommendResponse.getData());
						// These flags are saved through the application context. Each hidden flag
						// is true only when the server's list contains this app's channel id, and
						// it is written on every successful page.
						PrefsHelper prefs = PrefsHelper.of(ImSessionManager.getAppContext(),"file_settings");
						if (!TextUtils.isEmpty(recommendResponse.getData().getTab())) {
							prefs.put("in_home_tab", recommendResponse.getData().getTab());
						}
						if (recommendResponse.getData().getHiddenlive() != null && recommendResponse.getData().getHiddenlive().contains(LoginManager.getInstance().getChannelId())) {
							prefs.put("in_home_hidden_live",true);
						}else {
							prefs.put("in_home_hidden_live",false);
						}

						if (recommendResponse.getData().getHiddenrec() != null && recommendResponse.getData().getHiddenrec().contains(LoginManager.getInstance().getChannelId())) {
							prefs.put("in_home_hidden_tab", true);
						} else {
							prefs.put("in_home_hidden_tab", false);
						}
					}
				} else {
					CommonUtil.showToast(response.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Items are left unchanged on failure; only later pages arm the retry footer.
				if (!isAdded()){
					return;
				}
				CommonUtil.showToast(activityRef.get(), getString(R.string.fail_to_net));
				if (page > 1) { // 加载更多没成功 支持重试功能
					recyclerView.setOnNetWorkErrorListener(retryListener);
				}
			}

			@Override
			public void onFinish() {
				// Runs after success or failure: page 1 stops the refresh spinner and asks for the
				// banner, and the no-more state is cleared for every page.
				super.onFinish();
				if (page == 1) {
					recyclerView.refreshComplete(0);
					loadBanner();
				}
				recyclerView.setNoMore(false);
			}
		});
	}

	/**
	 * 请求我喜欢的
	 */
	private void requestMyList() {
		// Called here only from pull-to-refresh. On failure updateMyList receives null, so the
		// strip and its cache are reduced to the placeholder alone.
		String url = ServerConfig.buildHttpsUrl("/v1-1/match/my_list");
		HashMap<String, String> pairs = CommonUtil.getBaseParams();
		RequestParams params = new RequestParams(pairs);
		NetManager.post(url, params, new ApiResponseHandler(NewLikeResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (!isAdded()) {
					return;
				}
				if (response.getResult() == 1){
					NewLikeResponse skillResponse = (NewLikeResponse) response;
					if (skillResponse.getData() != null) {
						updateMyList(skillResponse.getData().getList());
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (!isAdded()){
					return;
				}
				updateMyList(null);
			}
		});
	}

	/**
	 * 找出我喜欢的数据并附加上一条我喜欢更多，更新到List
	 * @param list
	 */
	private void updateMyList(List<RecommendItem> list) {
		// The list passed in is changed in place: a uid -1 item is appended as the trailing entry,
		// then the list is cached and shown. For example, two server items become three rows.
		if(list == null){
			list = new ArrayList<>();
		}
		RecommendItem recommendItem = new RecommendItem();
		recommendItem.setUid(-1);
		list.add(recommendItem);
		cacheRecommendItems("home_my_data", list);
		myAdapter.setItems(list);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * 请求服务择业标签
	 */
	private void loadSkills() {
		// Called once from initRecyclerView. A successful response with data fills the active
		// strip; a failure passes null to it.
		String url = ServerConfig.buildHttpsUrl("/u/skill/get");
		HashMap<String, String> pairs = CommonUtil.getBaseParams();
		RequestParams params = new RequestParams(pairs);
		NetManager.post(url, params, new ApiResponseHandler(SkillResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (!isAdded()) {
					return;
				}
				if (response.getResult() == 1){
					SkillResponse skillResponse = (SkillResponse) response;
					if (skillResponse.getData() != null){
						updateSkills(skillResponse.getData());
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (!isAdded()) {
					return;
				}
				updateSkills((List<Skill>) null);
			}
		});
	}

	private void checkPermissionAndLocate() {
		/**
		 * Android 6.0接入GPS权限申请
		 */
		if(activityRef != null && activityRef.get() != null){
			// Waits 2000 ms, then requests coarse and fine location with request code 100; on
			// either outcome of the check, locateOnce runs.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AndPermissionCheck checkPermission = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
						@Override
						public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
							locateOnce();
						}

						@Override
						public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
							Logger.getInstance().error("getPosition onFailed");
							if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
								locateOnce();
							}else{
								locateOnce();
							}
						}
					});
					checkPermission.checkPermission(activityRef.get(),100, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
				}
			}, 2000);
		}
	}

	private void showHomeTab(){
		// Casts the host to HomeActivity; it is reached only from the location listener's
		// error-code-12 branch.
		if(activityRef != null && activityRef.get() != null){
			((HomeActivity)activityRef.get()).checkPositionPermission(true);
		}
	}

	private void locateOnce(){
		// Starts one location request, and 3000 ms later stops the client whether or not a result
		// arrived.
		if(isAdded() && activityRef != null && activityRef.get() != null){
			Logger.getInstance().debug("toGDGetLocation");
			startLocation();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(null != locationClient){
						locationClient.stopLocation();
					}
				}
			}, 3000);
		}
	}

	public void startLocation() {
		try {
			// The client and its option are created together and reused on later calls. High
			// accuracy, a single result and the latest result are set on every start, and any
			// exception is logged.
			if (locationClient == null) {
				locationClient = new AMapLocationClient(activityRef.get());
				locationOption = new AMapLocationClientOption();
			}
			//设置定位模式为高精度模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置是否只定位一次
			locationOption.setOnceLocation(true);
			locationOption.setOnceLocationLatest(true);

			//设置定位参数
			locationClient.setLocationOption(locationOption);
			locationClient.setLocationListener(locationListener);
			locationClient.startLocation();

		} catch (Exception e) {
			Logger.getInstance().error("-------------------Exception------------------" + e);
		}
	}
	/**
	 * A successful result stops the client, stores the coordinates and reports them if UserInfo2
	 * is enabled. Error code 12 stops the client and calls showHomeTab without reporting. Other
	 * errors and a null result report the stored coordinates.
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Used only in the closing log line.
			boolean isSucceed = false;
			if (aMapLocation != null) {
				if (aMapLocation.getErrorCode() == 0) {
					if(null != locationClient){
						locationClient.stopLocation();
					}
					isSucceed = true;
					latitude = aMapLocation.getLatitude();
					longitude = aMapLocation.getLongitude();
					if (UserInfo2.getInstance().isEnabled()){
						reportLocation(latitude,longitude);
					}
				} else if(aMapLocation.getErrorCode() == 12){
					if(null != locationClient){
						locationClient.stopLocation();
					}
					//没有定位权限 显示home
					showHomeTab();
				} else {
					Logger.getInstance().error("location Error, ErrCode:"
							+ aMapLocation.getErrorCode() + ", errInfo:"
							+ aMapLocation.getErrorInfo());
					// On error the last stored coordinates are sent when upload is enabled. These
					// are 0.0 if no fix ever succeeded.
					if (UserInfo2.getInstance().isEnabled()){
						reportLocation(latitude,longitude);
					}
				}

			} else {
				Logger.getInstance().error("location Error, aMapLocation is null");
				if (UserInfo2.getInstance().isEnabled()){
					reportLocation(latitude,longitude);
				}
			}
			Logger.getInstance().error("mLocationListener:" + isSucceed);
		}
	};
	/**
	 * 上传位置
	 *
	 */
	private void reportLocation(double lat, double lng) {
		String url = ServerConfig.buildHttpsUrl("/passport/location");
		HashMap<String, String> paramsmap = CommonUtil.getBaseParams();

		// Coordinates are sent as plain decimal strings built by string concatenation.
		paramsmap.put("lat", "" + lat);
		paramsmap.put("lng", "" + lng);
		RequestParams params = new RequestParams(paramsmap);
		NetManager.post(url, params, new ApiResponseHandler(HttpBaseResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (!isAdded()) {
					return;
				}
				// This result code logs the user out, pops the activity stack up to the host, and
				// opens LoginActivity with the server message under "msg_tips" using a slide-in
				// animation before the host finishes. Other results and failures change nothing.
				if (response.getResult() == -16011) {
					LoginManager.getInstance().logout();
					ActivityStack.popUntil(activityRef.get());
					Intent it = new Intent(activityRef.get(), LoginActivity.class);
					it.putExtra("msg_tips", response.getMsg());
					activityRef.get().startActivity(it);
					activityRef.get().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
					activityRef.get().finish();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (!isAdded()) {
					return;
				}
			}
		});
	}

	/**
	 * 更新接口数据
	 * @param list
	 */
	private void updateSkills(List<Skill> list) {
		// Sends the list to whichever adapter initHeader created for the current flag.
		if (LoginManager.getInstance().useSecondSkillList()){
			skillAdapter2.setSkills(list);
			skillAdapter2.notifyDataSetChanged();
		}else{
			skillAdapter.setSkills(list);
			skillAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * 更新请求到的推荐，有缓存
	 * @param data
	 */
	private void updateRecommend(NewLikeResponse.NewLikeData data) {
		// page 1 clears the list before the data is checked, so an empty page 1 leaves the list
		// empty and marks it as having no more pages.
		if(page == 1){
			items.clear();
		}

		if (data == null || data.getList() == null || data.getList().size() <= 0) {
			recyclerView.setNoMore(true);
		}else{
			// Only page 1 of the unfiltered list is cached, and it becomes the seed list the next
			// time the view is created.
			if(skillId == 0 && page == 1){
				cacheRecommendItems("home_recommend_data", data.getList());
			}
			items.addAll(data.getList());
		}

		mainAdapter.notifyDataSetChanged();


		// After a page-1 load the list returns to the top, plus scrollOffset. The clear above
		// removed any banner row, so the last banner response is inserted again unless the second
		// skill list is in use.
		if (page == 1) {
			recyclerView.scrollToPosition(0);
			recyclerView.scrollBy(0, scrollOffset);

			//请求完数据后再获取Banner数据
			if (bannerResponse != null && !LoginManager.getInstance().useSecondSkillList()) {
				updateBanner(bannerResponse.getData());
			}
		}


	}

	public void scrollToTop() {
		// Guarded because this can be called before onViewCreated has built the list.
		if(recyclerView != null){
			recyclerView.scrollToPosition(0);
		}
	}
}
