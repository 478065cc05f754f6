/*
 * Builds the profile tab: it picks a boy or girl layout and module grid from the sex code in
 * UserInfo2.getIntegral(), then fills them from several server requests. Each request callback
 * returns early unless the fragment is added, then writes into the views bound in initViews. The
 * real-name and video-verification states are cached in fields and read by handleAuthClick, which
 * gates the income page. When a state is still unknown, handleAuthClick reloads it with
 * clickAction set, and the reload calls handleAuthClick again with the fresh value. Clicks on
 * fixed views go to onClick; grid taps go to onItemClick, which dispatches on the module id rather
 * than its position.
 */
package com.zenroro.club.sv.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.app.LoginStore;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.http.GetAuthInfoResponse;
import com.zenroro.club.sv.bean.http.MyCashResponse;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.TaskGetAllResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.bean.http.my.ModularModel;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.activity.FollowAndFansListActivity;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;
import com.zenroro.club.sv.my.activity.LiveManageActivity;
import com.zenroro.club.sv.my.activity.LoveRecordActivity;
import com.zenroro.club.sv.my.activity.LoveRecordGirlActivity;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.adapter.ModularAdapter;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.settings.activity.GreetActivity;
import com.zenroro.club.sv.settings.activity.NewUserGuideActivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.settings.activity.SettingsActivity;
import com.zenroro.club.sv.settings.activity.VerifyActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.verify.video.LiveLauncher;
import com.netease.nim.uikit.NIMInitManager;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的栏目
 */
public class MyFragment2 extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Set in onDestroy and checked only in bindUserRoom, so a user-info response that arrives
     * after destruction binds nothing.
     */
    private boolean isDestroyed = false;
    /**
     * Assigned first in initViews and used as the Context for loads, toasts and intents, so the
     * fragment does not hold a strong reference to its host activity.
     */
    private WeakReference<Activity> activityRef;
    private View topLayout;
    private ImageView photoImage;
    private TextView nicknameText;
    private LinearLayout sexLayout;
    private ImageView sexIcon;
    private TextView sexText;
    private LinearLayout levelLayout;
    private TextView levelText;
    private TextView authText;
    private LinearLayout honorLayout;
    private LinearLayout friendMenu;
    private TextView friendCountText;
    private LinearLayout followMenu;
    private TextView followCountText;
    private LinearLayout fansMenu;
    private TextView fansCountText;
    private View boyParentView;
    private TextView boyEnergyText;
    private TextView boyScoreText;
    private TextView boyBeanText;
    private ImageView tipImage;
    private View girlParentView;
    private TextView todayIncomeText;
    private TextView todayBeanText;
    private TextView yesterdayIncomeText;
    private TextView yesterdayBeanText;
    private TextView monthIncomeText;
    private TextView monthBeanText;
    private RecyclerView modularRecycler;
    private ModularAdapter modularAdapter;
    private View editView;
    /**
     * Taken from the user-info response (appface) and passed as the "appface" extra when the
     * profile header is clicked.
     */
    private String avatarUrl;
    /**
     * Only set when the sex code is 2; when the response says the user is not a master, module 5
     * is removed from the grid.
     */
    private boolean isMaster;

    /**
     * Copied from getIsVerfy() in bindUserRoom and sent as the "isVerify" extra to
     * RechargeActivity.
     */
    private int verifyState;

    //视频认证状态
    private int videoAuthState;
    //实名认证状态
    private int realNameState;

    /**
     * Views that bindCash hides when the cash response's yuan flag is not 1, leaving only the bean
     * columns visible.
     */
    private View girlYuan1View;
    private View girlYuan2View;
    private View girlYuan3View;

    /**
     * Sentinels that mean "not loaded yet": handleAuthClick treats realNameState -1 and
     * videoAuthState -3 as a cue to refetch before it decides anything.
     */
    public MyFragment2() {
        this.realNameState = -1;
        this.videoAuthState = -3;
    }

    /**
     * Uses an empty argument bundle; the fragment reads no arguments and takes all its state from
     * UserInfo2 and the network.
     */
    public static MyFragment2 newInstance() {
        Bundle args = new Bundle();
        MyFragment2 fragment = new MyFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_2, container, false);
    }

    /**
     * Module ids in this list must match the cases in onItemClick, because taps are dispatched by
     * id. In lite mode, id 1 is left out. Id 5 is added with an extra false flag and is later
     * removed by bindUserRoom for non-master users. For example, a non-lite, non-master user
     * starts with 8 entries and ends with 7.
     */
    private List<ModularModel> buildGirlModules() {
        List<ModularModel> list = new ArrayList<>();
        if (!LoginManager.getInstance().isLiteMode()) {
            list.add(new ModularModel(1, R.drawable.icon_my_pyq, "密友圈"));
        }
        list.add(new ModularModel(3, R.drawable.icon_my_yaoqing, "邀请有礼"));
        list.add(new ModularModel(5, R.drawable.icon_my_zhiboguanli, "直播管理", false));
        list.add(new ModularModel(4, R.drawable.icon_my_myqb, "我的钱包"));
        list.add(new ModularModel(9, R.drawable.icon_my_guizu, "贵族特权"));
        list.add(new ModularModel(7, R.drawable.icon_my_dengji, "我的等级"));
        list.add(new ModularModel(14, R.drawable.icon_my_yx, "视频认证"));
        list.add(new ModularModel(2, R.drawable.icon_my_shipinliaojia, "视频聊价"));
        LoginManager.getInstance().isSpecialChannel();
        return list;
    }

    /**
     * Boy grid: ids 1 (skipped in lite mode), 3, 12, 9 and 7. The title for id 12 comes from a
     * string resource, and onItemClick reuses it as the web page title.
     */
    private List<ModularModel> buildBoyModules() {
        List<ModularModel> list = new ArrayList<>();
        if (!LoginManager.getInstance().isLiteMode()) {
            list.add(new ModularModel(1, R.drawable.icon_my_pyq, "密友圈"));
        }
        list.add(new ModularModel(3, R.drawable.icon_my_yaoqing, "邀请有礼"));
        list.add(new ModularModel(12, R.drawable.icon_my_nengliang, getResources().getString(R.string.get_inteegral)));
        list.add(new ModularModel(9, R.drawable.icon_my_guizu, "贵族中心"));
        list.add(new ModularModel(7, R.drawable.icon_my_dengji, "我的等级"));
        return list;
    }

    /**
     * initViews must run before refreshData, because the loads use activityRef, photoImage and the
     * adapter that initViews sets up. isPrepared is set between the two calls.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        isPrepared = true;
        refreshData();
    }

    /**
     * Left empty; this fragment loads its data from onViewCreated instead.
     */
    @Override
    protected void onLazyLoad() {
    }

    /**
     * Shows the cached avatar, then starts the user-info, task-light, real-name and video-auth
     * requests. These run concurrently, so their callbacks can land in any order. The two auth
     * loads pass false, so on this path they only record state and never open a dialog or toast.
     */
    @Override
    public void refreshData() {
        //取缓存的头像
        loadAvatar();
        loadAllData();
        loadRealNameState(false);
        loadVideoAuthState(false);
    }

    /**
     * Reads the image value that bindUserRoom saves through UserInfo2.setUserId, so a returning
     * user sees the last known avatar before the network answers; an empty value leaves the
     * placeholder in place.
     */
    private void loadAvatar() {
        String photo = UserInfo2.getInstance().getUserId();
        if (!TextUtils.isEmpty(photo)) {
            CommonUtil.loadImage(activityRef.get(), photo, R.drawable.default_newblogfaceico, photoImage);
        }
    }

    /**
     * Fetches task badge lights. On success with result 1, updateTaskLights marks grid entries;
     * any other result is ignored without a message.
     */
    private void loadTaskLight() {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/task/light_v2"),
                new RequestParams(params),
                new ApiResponseHandler(TaskGetAllResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        if (!isAdded()) {
                            return;
                        }
                        CommonUtil.showToast(activityRef.get(), getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (!isAdded()) {
                            return;
                        }
                        if (response.getResult() == 1) {
                            TaskGetAllResponse tpResponse = (TaskGetAllResponse) response;
                            updateTaskLights(tpResponse.getData());
                        }
                    }
                });
    }

    /**
     * Sets the badge light on the grid entries tied to tasks. For sex code 1, these are ids 12, 3
     * and 4; for other codes, ids 3, 4 and 8. When data is null, each of those ids gets a null
     * light. Ids not in the current list are skipped by setTaskLight; for example, id 4 is not in
     * the list built by buildBoyModules.
     */
    private void updateTaskLights(TaskGetAllResponse.TaskLightData data) {
        List<ModularModel> models = modularAdapter.getData();
        if (UserInfo2.getInstance().getIntegral() == 1) {
            if (data != null) {
                setTaskLight(models, 12, data.getBoy_make());
                setTaskLight(models, 3, data.getInvite());
                setTaskLight(models, 4, data.getWallet());
            } else {
                setTaskLight(models, 12, null);
                setTaskLight(models, 3, null);
                setTaskLight(models, 4, null);
                if (tipImage != null) {
                    tipImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (data != null) {
                setTaskLight(models, 3, data.getInvite());
                setTaskLight(models, 4, data.getWallet());
                setTaskLight(models, 8, data.getAutosayhi());
            } else {
                setTaskLight(models, 8, null);
                setTaskLight(models, 4, null);
                setTaskLight(models, 3, null);
            }
        }
        // setOval mutates models inside the adapter's own list, so the adapter must be told to
        // redraw or the badges would not appear.
        modularAdapter.notifyDataSetChanged();
    }

    /**
     * Locates the entry with a ModularModel built from the id alone and calls indexOf, so matching
     * depends on ModularModel's equality. When no entry matches, the list is left untouched.
     */
    public void setTaskLight(List<ModularModel> list, int id, TaskGetAllResponse.TaskLight light) {
        if (list.indexOf(new ModularModel(id)) >= 0) {
            list.get(list.indexOf(new ModularModel(id))).setOval(light);
        }
    }

    /**
     * Starts the user-info and task-light requests; both return at once and their results arrive
     * through callbacks.
     */
    public void loadAllData() {
        loadUserInfo();
        loadTaskLight();
    }

    /**
     * For sex code 2, the cash summary is requested as well, since only that layout shows income
     * text views. The user-info response then goes to bindUserRoom when it has result 1 and a
     * non-null data block.
     */
    public void loadUserInfo() {
        if (UserInfo2.getInstance().getIntegral() == 2) {
            loadMyCash();
        }
        HashMap<String, String> params = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/account/userinfo"),
                new RequestParams(params),
                new ApiResponseHandler(ToUserRoomInfoResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        if (!isAdded()) {
                            return;
                        }
                        // The weak reference may already be cleared, so the toast is shown only
                        // when the activity is still reachable.
                        if (activityRef != null && activityRef.get() != null)
                            CommonUtil.showToast(activityRef.get(), getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (!isAdded()) {
                            return;
                        }
                        if (response.getResult() == 1) {
                            ToUserRoomInfoResponse tpResponse = (ToUserRoomInfoResponse) response;
                            if (tpResponse.getData() != null) {
                                bindUserRoom(tpResponse.getData());
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the income summary for the girl layout and passes a non-null data block to bindCash.
     */
    private void loadMyCash() {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/user/mycash"),
                new RequestParams(params),
                new ApiResponseHandler(MyCashResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        if (!isAdded()) {
                            return;
                        }
                        if (activityRef != null && activityRef.get() != null)
                            CommonUtil.showToast(activityRef.get(), getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (!isAdded()) {
                            return;
                        }
                        if (response.getResult() == 1) {
                            MyCashResponse tpResponse = (MyCashResponse) response;
                            if (tpResponse.getData() != null) {
                                MyCashResponse.MyCash data = tpResponse.getData();
                                bindCash(data);
                            }
                        } else {
                            // A non-1 result shows the server's own message as a toast.
                            CommonUtil.showToast(activityRef.get(), response.getMsg());
                        }
                    }
                });
    }

    //实名认证
    private void loadRealNameState(final boolean clickAction) {
        // Loads the real-name verification state. clickAction is true only when handleAuthClick
        // started this call after a user tap; in that case, failures show a toast and successes
        // re-enter handleAuthClick with the new state.
        HashMap<String, String> params = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/account/verifyInfo_v2"),
                new RequestParams(params),
                new ApiResponseHandler(RealNameResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        if (!isAdded()) {
                            return;
                        }
                        // Setting the state back to -1 on failure means the next tap fetches it
                        // again instead of acting on a stale value.
                        realNameState = -1;
                        if (clickAction) {
                            CommonUtil.showToast(getString(R.string.fail_to_net));
                        }
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (!isAdded()) {
                            return;
                        }
                        // Starts from -1 so that any result other than 1 or -3 leaves the state
                        // unknown, and the next tap retries.
                        realNameState = -1;
                        if (response.getResult() == 1) {
                            RealNameResponse tpResponse = (RealNameResponse) response;
                            // Result 1 with data gives 1, for passed; result 1 without data gives
                            // 2, which means the user must verify; result -3 gives 3, for under
                            // review.
                            if (tpResponse.getData() != null) {//有数据
                                realNameState = 1;
                            } else {
                                realNameState = 2;
                            }

                            // Styles the auth badge: a passed check gets the e6e6e6 background,
                            // any other result-1 outcome gets the 80d9d1 background, and both use
                            // white text.
                            if (realNameState == 1) {//认证通过
                                authText.setBackground(getResources().getDrawable(R.drawable.bg_my_radius_18_e6e6e6));
                                authText.setTextColor(getResources().getColor(R.color.white));
                            } else {//认证未通过
                                authText.setTextColor(getResources().getColor(R.color.white));
                                authText.setBackground(getResources().getDrawable(R.drawable.bg_my_radius_18_80d9d1));
                            }
                            // Calls handleAuthClick again now that realNameState is no longer -1,
                            // so that call either opens a dialog or moves on to the video check.
                            if (clickAction) {
                                handleAuthClick();
                            }
                        } else if (response.getResult() == -3) {
                            realNameState = 3;
                            if (clickAction) {
                                handleAuthClick();
                            }
                            //认证中
                        } else {
                            if (clickAction) {
                                CommonUtil.showToast(response.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Loads the video-verification state in the same way as loadRealNameState. A result-1 response
     * with data stores the server state; anything else leaves -3, so a later tap fetches it again.
     */
    private void loadVideoAuthState(final boolean clickAction) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/live/approve/get"),
                new RequestParams(params),
                new ApiResponseHandler(GetAuthInfoResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        if (!isAdded()) {
                            return;
                        }
                        videoAuthState = -3;
                        if (clickAction) {
                            CommonUtil.showToast(getString(R.string.fail_to_net));
                        }
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (!isAdded()) {
                            return;
                        }
                        videoAuthState = -3;
                        GetAuthInfoResponse tpResponse = (GetAuthInfoResponse) response;
                        if (response != null && response.getResult() == 1 && tpResponse.getData() != null) {
                            // handleAuthClick reads -2 as not verified, -1 as failed, 0 as under
                            // review, and any other value as passed.
                            videoAuthState = tpResponse.getData().getState();
                            if (clickAction) {
                                handleAuthClick();
                            }
                        } else {
                            if (clickAction) {
                                CommonUtil.showToast(response.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Binds the user-info response into the header, counters, wallet, level and honor badges, and
     * refreshes the cached avatar. It returns at once if onDestroy has already run.
     */
    private void bindUserRoom(final ToUserRoomInfoResponse.ToUserRoom data) {
        if (isDestroyed) {
            return;
        }
        if (data != null) {
            // The stored sex code must match the sex from the server. On a mismatch, the kick-out
            // dialog is shown and nothing is bound.
            if (UserInfo2.getInstance().getIntegral() != data.getSex()) {
                // 账号过期了，弹出下线提示
                NIMInitManager.getInstance().showKickOutDialog("登录已过期", activityRef);
                return;
            }
            // This setter takes the appuser field as it is.
            UserInfo2.getInstance().setSessionId(data.getAppuser());
            avatarUrl = data.getAppface();
            // Only the sex-2 grid holds module 5. Removal goes through ModularModel equality on
            // the id, then the grid is redrawn.
            if (UserInfo2.getInstance().getIntegral() == 2) {
                isMaster = data.getIsMaster() == 1 ? true : false;
                if (!isMaster) {
                    modularAdapter.getData().remove(new ModularModel(5));
                    modularAdapter.notifyDataSetChanged();
                }
            }

            // A null or empty nickname leaves whatever text the layout already shows.
            if (data.getNickname() != null && !data.getNickname().equals("")) {
                nicknameText.setText(data.getNickname());
            }

            // An honor color, when present, overrides the theme color; Color.parseColor accepts
            // forms such as #RRGGBB and throws IllegalArgumentException for other text. Without
            // one, the text is white on the dark theme and black otherwise.
            if (data.getHonor() != null && !TextUtils.isEmpty(data.getHonor().getColor())) {
                nicknameText.setTextColor(Color.parseColor(data.getHonor().getColor()));
            } else {
                if (LoginManager.getInstance().isDarkTheme()) {
                    nicknameText.setTextColor(Color.WHITE);
                } else {
                    nicknameText.setTextColor(Color.BLACK);
                }
            }
            friendCountText.setText(data.getFriendCount() + "");
            followCountText.setText("" + data.getFollowCount());
            fansCountText.setText("" + data.getFansCount());
            sexText.setText(String.valueOf(data.getAge()));
            // Sex 2 shows the charm level and any other sex shows the wealth level. For example,
            // sex 1 with wealth level 12 displays "12".
            levelText.setText(String.valueOf(data.getSex() == 2 ? data.getCharmLevel() : data.getWealthLevel()));
            // The mismatch check above returned early, so sex 1 here means initViews took the
            // sex-code-1 branch and bound the boy wallet text views. onClick later parses these
            // texts back into the recharge extras.
            if (data.getSex() == 1) {
                boyEnergyText.setText(String.valueOf(data.getCoin()));
                boyScoreText.setText(String.valueOf(data.getGold()));
                boyBeanText.setText(String.valueOf(data.getBean()));
            }
            verifyState = data.getIsVerfy();

            // Loads the server avatar. When it differs from the cached value, it is stored in
            // UserInfo2 and persisted through LoginStore, so loadAvatar shows it on the next
            // refresh.
            String photo = data.getAppface();
            if (!TextUtils.isEmpty(photo)) {
                CommonUtil.loadImage(activityRef.get(), photo, R.drawable.default_newblogfaceico, photoImage);
                if (!photo.equals(UserInfo2.getInstance().getUserId())) {
                    UserInfo2.getInstance().setUserId(photo);
                    LoginStore.getInstance().save(UserInfo2.getInstance(), UserInfo2.getInstance().getAvatarUrl());
                }
            }
            // A null or empty honor list hides the row. Otherwise the row is cleared and rebuilt,
            // so repeated refreshes do not pile up badges.
            if (data.getHonor() == null || data.getHonor().getU() == null || data.getHonor().getU().size() == 0) {
                honorLayout.setVisibility(View.GONE);
            } else {
                honorLayout.setVisibility(View.VISIBLE);
                honorLayout.removeAllViews();
                for (HonorRoom honor : data.getHonor().getU()) {
                    // The server width is halved and treated as dp. For example, width 60 gives
                    // 30dp by 15dp, with a 3dp left margin and FIT_CENTER scaling.
                    int imgw = honor.getWidth() / 2;
                    int width = ScreenUtil.dip2px(imgw);
                    int height = ScreenUtil.dip2px(15);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.leftMargin = ScreenUtil.dip2px(3);
                    ImageView imageView = new ImageView(activityRef.get());
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Glide is given the application context, so the image load is not tied to the
                    // activity's lifecycle.
                    Glide.with(activityRef.get().getApplicationContext()).load(ServerConfig.getHonorImageUrl("user", honor.getHid())).into(imageView);
                    honorLayout.addView(imageView);
                }
            }
        }
    }

    /**
     * Gate before the income page, checked in a fixed order: real-name state first, then video
     * state. An unknown state triggers a load with clickAction true, and that load calls back
     * here. For example, with realNameState 1 and videoAuthState -3, this loads the video state; a
     * server value of 0 then shows the review dialog.
     */
    private void handleAuthClick() {
        if (realNameState == -1) {
            loadRealNameState(true);
        } else if (realNameState == 2) {
            // 需要去实名认证
            showRealNameDialog();
        } else if (realNameState == 3) {
            // 实名认证审核中
            showRealNameReviewDialog();
        } else if (videoAuthState == -3) {//视频认证状态尚未加载
            loadVideoAuthState(true);
        } else if (videoAuthState == -2) {
            showAuthDialog("通过视频认证后，才可查看，快去认证吧~", "去认证");
        } else if (videoAuthState == -1) {
            showAuthDialog("视频认证失败，是否查看结果详情~", "查看详情");
        } else if (videoAuthState == 0) {
            showVideoAuthReviewDialog();
        } else {
            // 进入收益界面
            Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
            // A make_url saved in the "file_settings" prefs takes precedence; if it is empty, the
            // /event/make address built by ServerConfig is used.
            String make_url = (String) PrefsHelper.of(activityRef.get(), "file_settings").get("make_url", "");
            if (!TextUtils.isEmpty(make_url)) {
                intent.putExtra("hall_master_data", make_url);
            } else {
                intent.putExtra("hall_master_data", ServerConfig.buildHttpsUrl("/event/make"));
            }
            intent.putExtra("title", getString(R.string.my_income));
            startActivity(intent);
        }
    }

    /**
     * 显示实名认证审核提示框
     */
    public void showRealNameReviewDialog() {
        // Cannot be cancelled with Back or an outside touch, so "知道了" is the only way to close it.
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("你的实名认证正在审核中，通过后即可查看。");
        dialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示视频认证审核提示框
     */
    public void showVideoAuthReviewDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("你的视频认证正在审核中，通过后即可查看。");
        dialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //是否实名认证，通过后才可查看
    private void showRealNameDialog() {
        // The positive button opens NewRealNameActivity and the negative button only closes the
        // dialog; Back and outside touches are disabled.
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("通过实名认证后，才可查看，快去认证吧~");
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

    /**
     * Shared by the not-verified and failed video states. Only the message and the button label
     * differ, and the positive button starts LiveLauncher in both cases.
     */
    public void showAuthDialog(String msg, String btnText) {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(msg);
        dialog.setPositiveButton(btnText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveLauncher.start(activityRef.get());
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


    @Override
    public void onClick(View v) {
        // Dispatches taps on the fixed views wired in initViews; the module grid is handled
        // separately by onItemClick.
        switch (v.getId()) {
            case R.id.tv_rzzx:// 实名认证中心
                startActivity(new Intent(activityRef.get(), NewRealNameActivity.class));
                break;
            case R.id.tv_bzzx:// 新手指南中心
                startActivity(new Intent(activityRef.get(), NewUserGuideActivity.class));
                break;
            case R.id.tv_szxz:// 设置选择
                startActivity(new Intent(activityRef.get(), SettingsActivity.class));
                break;
            case R.id.ll_sign:
                // 进入签到界面
                String bosy_make_url = (String) PrefsHelper.of(activityRef.get(), "file_settings").get(" boy_make_url", "");
                if (!TextUtils.isEmpty(bosy_make_url)) {
                    Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                    intent.putExtra("title", "签到");
                    intent.putExtra("hall_master_data", bosy_make_url);
                    startActivity(intent);
                }
                break;
            case R.id.tv_recharge:// 充值
                // Sex code 1 opens recharge with the wallet numbers read back from the text views.
                // Text that does not parse, such as an empty string, becomes 0.
                if (UserInfo2.getInstance().getIntegral() == 1) {
                    Intent intent = new Intent(activityRef.get(), RechargeActivity.class);
                    try {
                        intent.putExtra("coin", Integer.valueOf(boyEnergyText.getText().toString()));
                    } catch (Exception e) {
                        intent.putExtra("coin", 0);
                    }
                    try {
                        intent.putExtra("love", Integer.valueOf(boyBeanText.getText().toString()));
                    } catch (Exception e) {
                        intent.putExtra("love", 0);
                    }
                    intent.putExtra("isVerify", verifyState);
                    startActivity(intent);
                } else {// 主播提现
                    // 进入提现页面
                    Intent inte = new Intent(getActivity(), BannerWebViewActivity.class);
                    String make_url = (String) PrefsHelper.of(activityRef.get(), "file_settings").get("make_url", "");
                    if (!TextUtils.isEmpty(make_url)) {
                        inte.putExtra("hall_master_data", make_url);
                    } else {
                        inte.putExtra("hall_master_data", ServerConfig.buildHttpsUrl("/event/make"));
                    }
                    inte.putExtra("title", getString(R.string.my_income));
                    startActivity(inte);
                }
                break;
            // All three header views open the user's own profile.
            case R.id.my_top_layout:// 顶部资料栏
            case R.id.my_photo:// 头像
            case R.id.my_nickname:// 昵称
                // 我的个人资料
                Intent intent = new Intent(activityRef.get(), UserInfoActivity.class);
                // Sends UserInfo2.getEnergy() as the "touid" extra and the cached avatarUrl as
                // "appface".
                intent.putExtra("touid", UserInfo2.getInstance().getEnergy());
                intent.putExtra("appface", avatarUrl);
                startActivity(intent);
                break;
            case R.id.my_auth:// 实名认证
                startActivity(new Intent(getActivity(), NewRealNameActivity.class));
                break;
            case R.id.my_friend_menu:// 查看好友
                // FollowAndFansListActivity receives the tab as a string extra: "1" for friends,
                // "2" for follows, "3" for fans.
                Intent friendIntent = new Intent(getActivity(), FollowAndFansListActivity.class);
                friendIntent.putExtra("fans", "1");
                startActivity(friendIntent);
                break;
            case R.id.my_follow_menu:// 查看关注
                Intent followIntent = new Intent(getActivity(), FollowAndFansListActivity.class);
                followIntent.putExtra("fans", "2");
                startActivity(followIntent);
                break;
            case R.id.my_fans_menu:// 查看粉丝
                Intent fansIntent = new Intent(getActivity(), FollowAndFansListActivity.class);
                fansIntent.putExtra("fans", "3");
                startActivity(fansIntent);
                break;
            // Opens recharge for every sex code. When boyEnergyText and boyBeanText were never
            // bound, the NullPointerException lands in the same catch, and 0 is sent.
            case R.id.my_item_girl_wallet:
            case R.id.ll_wallet:
            case R.id.ll_my_boy_wallet:// 我的钱包
                Intent in = new Intent(activityRef.get(), RechargeActivity.class);
                try {
                    in.putExtra("coin", Integer.valueOf(boyEnergyText.getText().toString()));
                } catch (Exception e) {
                    in.putExtra("coin", 0);
                }
                try {
                    in.putExtra("love", Integer.valueOf(boyBeanText.getText().toString()));
                } catch (Exception e) {
                    in.putExtra("love", 0);
                }
                in.putExtra("isVerify", verifyState);
                startActivity(in);
                break;
            // These two entries open the income page only after passing the verification gate in
            // handleAuthClick.
            case R.id.ll_my_girl_wallet:
            case R.id.ll_renwu:
                handleAuthClick();
                break;
            case R.id.ll_mingxi:// 查看我的明细
                // Sex code 1 opens LoveRecordActivity; any other code opens
                // LoveRecordGirlActivity.
                startActivity((UserInfo2.getInstance().getIntegral() == 1) ? new Intent(activityRef.get(), LoveRecordActivity.class) : new Intent(activityRef.get(), LoveRecordGirlActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read by bindUserRoom to drop responses that arrive after destruction.
        isDestroyed = true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ModularAdapter modularAdapter = (ModularAdapter) adapter;
        ModularModel modularModel = modularAdapter.getData().get(position);
        switch (modularModel.getId()) {
            case 1:
                startActivity(new Intent(activityRef.get(), SweetCircleListActivity.class));
                break;
            case 2:
                Intent video = new Intent(activityRef.get(), BannerWebViewActivity.class);
                video.putExtra("title", "视频聊价");
                video.putExtra("hall_master_data", ServerConfig.buildHttpsUrl("/event/jump/vprice"));
                activityRef.get().startActivity(video);
                break;
            case 3:
                // When the invite URL is missing from prefs, a toast is shown instead of opening
                // an empty page.
                String invite = (String) PrefsHelper.of(activityRef.get(), "file_settings").get("invite_url", "");
                if (!TextUtils.isEmpty(invite)) {
                    Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                    intent.putExtra("title", "邀请有礼");
                    intent.putExtra("hall_master_data", invite);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "模块异常，请联系客服", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                Intent in = new Intent(activityRef.get(), RechargeActivity.class);
                try {
                    in.putExtra("coin", Integer.valueOf(boyEnergyText.getText().toString()));
                } catch (Exception e) {
                    in.putExtra("coin", 0);
                }
                try {
                    in.putExtra("love", Integer.valueOf(boyBeanText.getText().toString()));
                } catch (Exception e) {
                    in.putExtra("love", 0);
                }
                in.putExtra("isVerify", verifyState);
                startActivity(in);
                break;
            case 5:
                startActivity(new Intent(activityRef.get(), LiveManageActivity.class));
                break;
            case 6:
                startActivity(new Intent(activityRef.get(), VerifyActivity.class));
                break;
            case 7:
                Intent level = new Intent(activityRef.get(), BannerWebViewActivity.class);
                level.putExtra("title", "我的等级");
                level.putExtra("hall_master_data", ServerConfig.buildHttpsUrl("/event/jump/mylevel"));
                activityRef.get().startActivity(level);
                break;
            case 8:
                startActivity(new Intent(activityRef.get(), GreetActivity.class));
                break;
            case 9:
                Intent guizuIntent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                guizuIntent.putExtra("title", "贵族中心");
                guizuIntent.putExtra("hall_master_data", ServerConfig.buildHttpsUrl("/event/royal"));
                activityRef.get().startActivity(guizuIntent);
                break;
            case 10:
                startActivity(new Intent(activityRef.get(), NewUserGuideActivity.class));
                break;
            case 11:
                startActivity(new Intent(activityRef.get(), SettingsActivity.class));
                break;
            case 12:
                // Reads the same prefs key as the ll_sign tap and uses the module title as the
                // page title; an empty value does nothing.
                String inteUrl = (String) PrefsHelper.of(activityRef.get(), "file_settings").get(" boy_make_url", "");
                if (!TextUtils.isEmpty(inteUrl)) {
                    Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                    intent.putExtra("title", modularModel.getTitle());
                    intent.putExtra("hall_master_data", inteUrl);
                    startActivity(intent);
                }
                break;
            case 13:
                Intent warnIntent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                warnIntent.putExtra("title", modularModel.getTitle());
                warnIntent.putExtra("hall_master_data", ServerConfig.buildHttpsUrl("/h5/help/prevention"));
                activityRef.get().startActivity(warnIntent);
                break;
            case 14:
                // Id 14 (video verification) goes straight to LiveLauncher, skipping the state
                // checks in handleAuthClick.
                LiveLauncher.start(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the base class run its resume handling every time the tab comes back.
        dispatchResume();
    }

    /**
     * Binds views and listeners, adjusts for the status bar, and fills the module grid. The sex
     * code decides which panel is visible and which wallet or income text views get bound; the
     * other set stays null.
     */
    private void initViews(View view) {
        // Set first, because loadAvatar, the edit lambda and every later load reach the activity
        // through this reference.
        activityRef = new WeakReference<Activity>(getActivity());
        // In lite mode the boy layout is padded below the status bar; otherwise the edit button
        // and the header are pushed down by the status-bar height, plus 20dp for the header.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        if (LoginManager.getInstance().isLiteMode()) {
            View layout = view.findViewById(R.id.boy_layout);
            layout.setPadding(0, statusBarHeight + ScreenUtil.dip2px(10), 0, 0);
        } else {
            ((FrameLayout.LayoutParams) view.findViewById(R.id.my_edit).getLayoutParams()).topMargin = statusBarHeight;
            ((FrameLayout.LayoutParams) view.findViewById(R.id.my_top_layout).getLayoutParams()).topMargin = statusBarHeight + ScreenUtil.dip2px(20);
        }
        editView = view.findViewById(R.id.my_edit);
        editView.setOnClickListener(v -> startActivity(new Intent(activityRef.get(), EditUserAlbumActivity.class)));

        View signLayout = view.findViewById(R.id.ll_sign);
        signLayout.setOnClickListener(this);
        TextView rechargeText = view.findViewById(R.id.tv_recharge);
        rechargeText.setOnClickListener(this);

        topLayout = view.findViewById(R.id.my_top_layout);
        topLayout.setOnClickListener(this);
        photoImage = (ImageView) view.findViewById(R.id.my_photo);
        photoImage.setOnClickListener(this);
        nicknameText = (TextView) view.findViewById(R.id.my_nickname);
        nicknameText.setOnClickListener(this);
        sexLayout = (LinearLayout) view.findViewById(R.id.ll_sex);
        sexIcon = (ImageView) view.findViewById(R.id.iv_sex_icon);
        sexText = (TextView) view.findViewById(R.id.my_sex);
        levelLayout = (LinearLayout) view.findViewById(R.id.ll_level);
        levelText = (TextView) view.findViewById(R.id.my_level);
        authText = (TextView) view.findViewById(R.id.my_auth);
        authText.setOnClickListener(this);
        authText.setTag(-1);

        honorLayout = (LinearLayout) view.findViewById(R.id.my_honor);
        friendCountText = (TextView) view.findViewById(R.id.my_friend_text);
        followCountText = (TextView) view.findViewById(R.id.my_follow_text);
        fansCountText = (TextView) view.findViewById(R.id.my_fans_text);

        friendMenu = (LinearLayout) view.findViewById(R.id.my_friend_menu);
        followMenu = (LinearLayout) view.findViewById(R.id.my_follow_menu);
        fansMenu = (LinearLayout) view.findViewById(R.id.my_fans_menu);

        friendMenu.setOnClickListener(this);
        followMenu.setOnClickListener(this);
        fansMenu.setOnClickListener(this);

        girlYuan3View = view.findViewById(R.id.my_item_girl_yuan_3);
        girlYuan2View = view.findViewById(R.id.my_item_girl_yuan_2);
        girlYuan1View = view.findViewById(R.id.my_item_girl_yuan_1);

        boyParentView = view.findViewById(R.id.my_boy_parent);
        girlParentView = view.findViewById(R.id.my_girl_parent);

        modularRecycler = (RecyclerView) view.findViewById(R.id.rv_my_modular);
        // Four modules per row, so the 8-entry girl list fills two rows.
        modularRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        modularAdapter = new ModularAdapter();
        modularAdapter.setOnItemClickListener(this);
        modularRecycler.setAdapter(modularAdapter);

        View llGirlModel = view.findViewById(R.id.ll_girl_model);

        view.findViewById(R.id.ll_mingxi).setOnClickListener(this);
        view.findViewById(R.id.ll_renwu).setOnClickListener(this);
        view.findViewById(R.id.ll_wallet).setOnClickListener(this);
        // Sex code 1 shows the boy wallet, the sign entry and the recharge label. Other codes show
        // the income panel, keep the sign entry's space as INVISIBLE and use the withdraw label.
        if (UserInfo2.getInstance().getIntegral() == 1) {
            boyParentView.setVisibility(View.VISIBLE);
            girlParentView.setVisibility(View.GONE);
            llGirlModel.setVisibility(View.GONE);
            rechargeText.setText("立即充值");
            signLayout.setVisibility(View.VISIBLE);

            boyEnergyText = (TextView) view.findViewById(R.id.my_item_boy_wallet_energy);
            boyScoreText = (TextView) view.findViewById(R.id.my_item_boy_wallet_score);
            boyBeanText = (TextView) view.findViewById(R.id.my_item_boy_wallet_bean);
            modularAdapter.replaceData(buildBoyModules());
            sexLayout.setBackgroundResource(R.drawable.bg_my_radius_18_96e3ff);
            sexIcon.setImageResource(R.drawable.icon_my_men);
            levelLayout.setBackgroundResource(R.drawable.bg_my_radius_18_75c78f);
        } else {
            signLayout.setVisibility(View.INVISIBLE);
            boyParentView.setVisibility(View.GONE);
            girlParentView.setVisibility(View.VISIBLE);
            llGirlModel.setVisibility(View.VISIBLE);
            rechargeText.setText("立即提现");

            todayIncomeText = (TextView) view.findViewById(R.id.my_item_girl_income_today1);
            todayBeanText = (TextView) view.findViewById(R.id.my_item_girl_income_today2);
            yesterdayIncomeText = (TextView) view.findViewById(R.id.my_item_girl_income_yesterday1);
            yesterdayBeanText = (TextView) view.findViewById(R.id.my_item_girl_income_yesterday2);
            monthIncomeText = (TextView) view.findViewById(R.id.my_item_girl_income_month1);
            monthBeanText = (TextView) view.findViewById(R.id.my_item_girl_income_month2);
            modularAdapter.replaceData(buildGirlModules());
            sexLayout.setBackgroundResource(R.drawable.bg_my_radius_18_ff6990);
            sexIcon.setImageResource(R.drawable.icon_my_women);
            levelLayout.setBackgroundResource(R.drawable.bg_my_radius_18_feb758);
        }
        view.findViewById(R.id.tv_rzzx).setOnClickListener(this);
        view.findViewById(R.id.tv_bzzx).setOnClickListener(this);
        view.findViewById(R.id.tv_szxz).setOnClickListener(this);
        view.findViewById(R.id.ll_my_girl_wallet).setOnClickListener(this);
        view.findViewById(R.id.ll_my_boy_wallet).setOnClickListener(this);

        // Leaves ll_girl_model hidden whichever branch ran above.
        llGirlModel.setVisibility(View.GONE);
    }

    /**
     * When yuan is 1, today, yesterday and month income are shown as currency amounts and the bean
     * texts are hidden. Otherwise the yuan markers are hidden, gold values are written into the
     * hidden income texts, and bean counts are shown. A null summary changes nothing.
     */
    private void bindCash(MyCashResponse.MyCash cash) {
        if (cash != null) {
            if (cash.getYuan() == 1) {
                todayIncomeText.setText(String.valueOf(cash.getToday()));
                todayIncomeText.setVisibility(View.VISIBLE);
                yesterdayIncomeText.setText(String.valueOf(cash.getYesterday()));
                monthIncomeText.setText(String.valueOf(cash.getMonth()));
                todayBeanText.setVisibility(View.GONE);
                yesterdayBeanText.setVisibility(View.GONE);
                monthBeanText.setVisibility(View.GONE);
            } else {
                girlYuan3View.setVisibility(View.GONE);
                girlYuan2View.setVisibility(View.GONE);
                girlYuan1View.setVisibility(View.GONE);
                todayIncomeText.setText(String.valueOf(cash.getToday_gold()));
                todayIncomeText.setVisibility(View.GONE);
                yesterdayIncomeText.setText(String.valueOf(cash.getYesterday_gold()));
                yesterdayIncomeText.setVisibility(View.GONE);
                monthIncomeText.setText(String.valueOf(cash.getMonth_gold()));
                monthIncomeText.setVisibility(View.GONE);
                todayBeanText.setText(String.valueOf(cash.getToday_bean()));
                yesterdayBeanText.setText(String.valueOf(cash.getYesterday_bean()));
                monthBeanText.setText(String.valueOf(cash.getMonth_bean()));
                todayBeanText.setVisibility(View.VISIBLE);
                yesterdayBeanText.setVisibility(View.VISIBLE);
                monthBeanText.setVisibility(View.VISIBLE);
            }
        }
    }
}
