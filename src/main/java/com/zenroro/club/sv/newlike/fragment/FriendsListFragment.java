/*
 * Shows two three-column grids of user cards: one filled from a cached and then server-fetched "my
 * list", and one filled with profiles of people from the device's recent chat contacts. Loading
 * starts from lazyLoad: loadData first shows whatever was stored under "home_my_data" in
 * preferences, then starts two independent requests. loadMyList posts to the match endpoint and
 * passes results through showHomeData, which also writes them back to the cache.
 * loadRecentContacts asks the NIM SDK for recent contacts, joins their ids and hands them to
 * loadReplyGirls, which fills the second grid.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.bean.http.MsgSwipeCardResponse;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.newlike.activity.NewLikeMyActivity;
import com.zenroro.club.sv.newlike.adapter.NewLikeHomeAdapter;
import com.netease.nim.uikit.bean.SystemMessageConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendsListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Captured in onViewCreated before initViews runs, since initViews and every later method read
     * the activity through it.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Adapter for the grid filled from recent chat contacts (recycler_view); only loadReplyGirls
     * updates it.
     */
    private NewLikeHomeAdapter replyAdapter;
    /**
     * Adapter for the grid filled from the cache and the my_list request
     * (recommend_recycler_view); only showHomeData updates it.
     */
    private NewLikeHomeAdapter recommendAdapter;
    /**
     * Preferences handle created lazily by whichever of loadCachedList or cacheList runs first,
     * then reused by both.
     */
    private PrefsHelper settings;

    public static FriendsListFragment newInstance() {

        Bundle args = new Bundle();

        FriendsListFragment fragment = new FriendsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initViews, which passes activityRef.get() to both layout managers and
        // adapters.
        activityRef = new WeakReference<>(getActivity());
        initViews(view);
    }

    private void initViews(View view) {
        RecyclerView recyclerView1 = view.findViewById(R.id.recommend_recycler_view);
        // Three columns per row; the reply grid below uses the same layout.
        recyclerView1.setLayoutManager(new GridLayoutManager(activityRef.get(), 3));
        recommendAdapter = new NewLikeHomeAdapter(activityRef.get());
        recyclerView1.setAdapter(recommendAdapter);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activityRef.get(), 3));
        replyAdapter = new NewLikeHomeAdapter(activityRef.get());
        recyclerView.setAdapter(replyAdapter);

        // Both "all" links are handled by the same case in onClick and open NewLikeMyActivity.
        view.findViewById(R.id.tv_liao_guo_all).setOnClickListener(this);
        view.findViewById(R.id.tv_recommend_all).setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Data is fetched here rather than in onViewCreated, so nothing loads until the base class
        // decides to trigger lazyLoad.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_liao_guo_all:
            case R.id.tv_recommend_all:
                startActivity(new Intent(activityRef.get(), NewLikeMyActivity.class));
                break;

        }
    }

    public void loadData() {

        // Shows the stored list at once so the grid is not blank while loadMyList is in flight;
        // the network result later replaces it.
        List<RecommendItem> items = loadCachedList("home_my_data");
        showHomeData(items);


        // The two requests run independently and may complete in either order; each one updates
        // only its own adapter.
        loadMyList();
        loadRecentContacts();
    }

    private void showHomeData(List<RecommendItem> items) {
        // A failed request passes null and ends up as an empty list: cacheList ignores empty
        // lists, so the grid is cleared but the stored copy survives for the next load.
        if (items == null) {
            items = new ArrayList<>();
        }
        cacheList("home_my_data", items);

        recommendAdapter.setItems(items);
        recommendAdapter.notifyDataSetChanged();
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // get recents
                        if (code != 200 || recents == null) {
                            // Any result code other than 200 leaves the reply grid as it is and
                            // skips the server request.
                            return;
                        }

                        // If every contact is an official id, the joined string is empty and is
                        // still sent to the server.
                        String uids = joinContactIds(recents);
                        loadReplyGirls(uids);
                    }
                });
    }

    private void loadMyList() {

        HashMap<String, String> data = CommonUtil.getBaseParams();

        NetManager.post(ServerConfig.buildHttpsUrl("/v1-1/match/my_list"), new RequestParams(data),
                new ApiResponseHandler(NewLikeResponse.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        // The failure path clears the grid through showHomeData(null).
                        showHomeData(null);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // When the result is not 1 or the data is null, nothing is called, so the
                        // cached list shown by loadData stays on screen.
                        if (response.getResult() == 1) {
                            NewLikeResponse res = (NewLikeResponse) response;
                            if (res.getData() != null) {
                                showHomeData(res.getData().getList());
                                return;
                            }
                        }
                    }
                });
    }

    private String joinContactIds(List<RecentContact> contacts) {
        StringBuffer contactsId = new StringBuffer();
        // Walks the list backwards and skips official ids; for contacts [a, b, c] where b is
        // official, the result is "c,a".
        for (int i = contacts.size() - 1; i >= 0; i--) {
            RecentContact contact = contacts.get(i);
            if (SystemMessageConfig.isOfficialId(contact.getContactId())) {
                continue;
            }
            if (contactsId.length() > 0) {
                contactsId.append(",");
            }
            contactsId.append(contact.getContactId());
        }

        return contactsId.toString();
    }

    public void loadReplyGirls(String uids) {
        HashMap<String, String> data = CommonUtil.getBaseParams();
        // Comma-separated contact ids built by joinContactIds.
        data.put("uids", uids);

        NetManager.post(ServerConfig.buildHttpsUrl("/social/match/replygirls"), new RequestParams(data),
                new ApiResponseHandler(MsgSwipeCardResponse.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        super.onSuccess(response);
                        MsgSwipeCardResponse res = (MsgSwipeCardResponse) response;
                        // An empty or missing list returns early, so the grid keeps its previous
                        // items instead of being cleared.
                        if (res == null || res.getData() == null
                                || res.getData().size() == 0) {
                            return;
                        }

                        List<RecommendItem> item = new ArrayList<>();
                        for (MsgSwipeCardResponse.Msg msg : res.getData()) {
                            RecommendItem recommendItem = new RecommendItem();
                            recommendItem.setAge(msg.age);
                            recommendItem.setAppface(msg.appface);
                            recommendItem.setBeforeSecond(msg.beforeSecond);
                            recommendItem.setDistance(msg.distance);
                            // Reply entries are always marked as not live; the same appface value
                            // also fills the webp image field below.
                            recommendItem.setIsLive(0);
                            recommendItem.setUid(msg.uid);
                            recommendItem.setNickname(msg.nickname);
                            recommendItem.setAppface_webp(msg.appface);
                            // The sex is the opposite of the value returned by
                            // UserInfo2.getIntegral(): 2 gives 1, and any other value gives 2.
                            int sex = UserInfo2.getInstance().getIntegral();
                            if (sex == 2) {
                                sex = 1;
                            } else {
                                sex = 2;
                            }
                            recommendItem.setSex(sex);
                            item.add(recommendItem);
                            // Caps the grid at six cards; any further entries in the response are
                            // dropped.
                            if (item.size() == 6) {
                                break;
                            }
                        }

                        replyAdapter.setItems(item);
                        replyAdapter.notifyDataSetChanged();

                    }
                });

    }

    @Override
    public void checkVisibility() {
        // Every path returns without doing anything.
        if (!isPrepared) {
            return;
        }
        if (isLoaded) {
            return;
        }
    }

    public List<RecommendItem> loadCachedList(String key) {
        List<RecommendItem> listData = new ArrayList<>();

        if (settings == null) {
            settings = PrefsHelper.of(activityRef.get(), "file_settings");
        }

        String listDataJson = (String) settings.get(key, "");
        // A missing key reads as the "" default and yields a new empty list.
        if (TextUtils.isEmpty(listDataJson)) {
            return listData;
        }

        Gson gson = new Gson();
        // Parses the JSON array written by cacheList back into RecommendItem objects.
        listData = gson.fromJson(listDataJson, new TypeToken<List<RecommendItem>>() {
        }.getType());
        return listData;
    }

    public void cacheList(String key, List<RecommendItem> listData) {
        // A null or empty list is never written, so an earlier non-empty cache is not overwritten
        // by an empty one.
        if (listData == null || listData.size() <= 0) {
            return;
        }

        if (settings == null) {
            settings = PrefsHelper.of(activityRef.get(), "file_settings");
        }

        Gson gson = new Gson();
        String json = gson.toJson(listData);

        settings.put(key, json);
    }
}
