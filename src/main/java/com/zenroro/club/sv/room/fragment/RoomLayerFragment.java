/*
 * Drives the overlay layer of a live room: it inflates the layer layout, binds the top bar, bottom
 * buttons, message list and the gift, ride, red-bag, event and countdown widgets, and implements
 * RoomViewCallback so that roomPresenter can push room state into them. roomPresenter must be
 * injected through setRoomPresenter before onViewCreated, which attaches it only after initViews
 * has bound every view. Taps flow through onClick to the presenter, to lazily built popups and
 * dialogs, or to HTTP posts through NetManager. One Handler serializes gift queueing, the
 * combo-send countdown and coalesced refreshes of the top user list, a Vector that the adapter
 * shares and that is sorted, de-duplicated and capped at 20 plus a count entry. onDestroy cancels
 * the timers and releases the managers built in initViews.
 */
package com.zenroro.club.sv.room.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.msg.list.item.RoomMsgClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flashanimation.view.FlashView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.scrollview.SmoothLinearLayoutManager;
import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.RedBagMsg;
import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.GetGiftListResponse;
import com.zenroro.club.sv.bean.http.LianMaiSweetTipsResponse;
import com.zenroro.club.sv.bean.http.RoomBoxResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config2.ResourceStrings;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.gift.widget.GiftFrameLayout;
import com.zenroro.club.sv.gift.widget.GiftDisplay;
import com.zenroro.club.sv.gift.widget.GiftPlayer;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinManager;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinInfo;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.helper.SpeechResultParser;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.live.activity.UserGoldCouponActivity;
import com.zenroro.club.sv.live.adapter.RoomUserAdapter;
import com.zenroro.club.sv.live.view.RoundProgressBar;
import com.zenroro.club.sv.liveroom.controller.MsgListManager;
import com.zenroro.club.sv.liveroom.controller.RideAnimManager;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.liveroom.manager.RideMsgProvider;
import com.zenroro.club.sv.liveroom.manager.RoomEffectManager;
import com.zenroro.club.sv.live.common.RoomMsgType;
import com.zenroro.club.sv.live.dialog.ConfirmDialog;
import com.zenroro.club.sv.liveroom.presenter.RoomViewCallback;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.my.activity.RankingListActivity;
import com.zenroro.club.sv.my.view.UPMarqueeView;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RoomMsgBean;
import com.zenroro.club.sv.room.bean.RoomUserInfo;
import com.zenroro.club.sv.room.ksyfloat.FloatWindowManager;
import com.zenroro.club.sv.room.view.GiftPopup;
import com.zenroro.club.sv.room.view.RoomBarrageLayout;
import com.zenroro.club.sv.room.view.RoomHeartLayout;
import com.zenroro.club.sv.room.view.RoomMenuPopup;
import com.zenroro.club.sv.room.view.RoomShareDialog;
import com.zenroro.club.sv.room.view.RoomSharePopup;
import com.zenroro.club.sv.room.view.UserInfoDialog;
import com.zenroro.club.sv.room.view.apply.LianMaiApplyDialog;
import com.zenroro.club.sv.room.view.gift.BigGiftPanel;
import com.zenroro.club.sv.room.view.gift.GiftBoxLayout;
import com.zenroro.club.sv.room.view.lianmai.LianMaiDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiInviteDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiListView;
import com.zenroro.club.sv.room.view.redbag.RedBagDialog;
import com.zenroro.club.sv.room.view.roomin.RoomInLevelLayout;
import com.zenroro.club.sv.room.view.roomin.RoomInRankLayout;
import com.zenroro.club.sv.room.view.wheelsurf.WheelSurfPopup;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qingsheng.qg.R;
import com.yanzhenjie.permission.SettingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills three listener roles with one object. It is the click listener for every view that
 * initViews registers with this. It is the RoomViewCallback the presenter drives. It is also the
 * RoomMsgClickListener for taps inside the message list, since MsgListManager receives this for
 * both of its listener arguments.
 */
public class RoomLayerFragment extends Fragment implements View.OnClickListener, RoomViewCallback, RoomMsgClickListener {

    /**
     * Set at the very start of onViewCreated. Every path that calls activityRef.get() therefore
     * assumes the view has been created. get() can return null once the activity has been
     * collected.
     */
    WeakReference<Activity> activityRef;

    // 房间主播头像
    private ImageView masterPhoto;
    // 房间主播昵称
    private TextView masterNickname;
    // 在线人数
    private TextView onlineNumText;
    // 关注按钮
    private View followView;
    // 主播排行榜轮播
    private UPMarqueeView rankMarqueeView;
    // 新观众进入房间
    private LinearLayout roomInLayout;
    /**
     * Level label of the plain entry banner. showUserEnter hides it, so that banner shows only the
     * nickname.
     */
    private TextView roomInLevelText;
    private TextView roomInNicknameText;
    /**
     * Full-screen tap target. A tap adds a heart and notifies the presenter through onTouchRoom.
     */
    private FrameLayout touchLayout;
    private ImageView followMasterTips;
    /**
     * A three-minute timer that startFollowTipsTimer starts when a type-1 room is not yet
     * followed. It is cancelled and cleared on a successful follow and in onDestroy.
     */
    private CountDownTimer followTipsTimer;
    /**
     * Defaults to true. onViewCreated sets it to false when the time stored under "show_time" is
     * less than one whole day in the past, which keeps the share tips from reappearing within 24
     * hours.
     */
    private boolean shouldShowShareTips = true;
    private LinearLayout jqLayout;
    private TextView jqNumberText;

    // 聊天室相关
    private MsgListManager msgListManager;

    // 礼物相关
    private GiftPopup giftPopup;
    /**
     * The three gift banner slots. initViews binds them to giftQueueManager, which shows the
     * GiftDisplay items that showGiftMsg enqueues.
     */
    private GiftFrameLayout giftFrameLayout1, giftFrameLayout2, giftFrameLayout3;
    private GiftPlayer giftQueueManager;
    // 礼物动画
    private GiftWinFrameLayout giftWinLayout1, giftWinLayout2;
    private GiftWinManager giftWinManager;
    // 房间等级，贡献榜
    private RoomInLevelLayout roomInLevelLayout;
    private RoomInRankLayout roomInRankLayout;
    // 房间用户列表
    private RecyclerView topUserList;
    /**
     * The adapter is built on the same userList instance. Any change to userList is shown only
     * after notifyDataSetChanged runs, through refreshUserList or setUserList.
     */
    private RoomUserAdapter userAdapter;
    // 房间弹幕
    private RoomBarrageLayout barrageLayout;
    // 点赞
    private RoomHeartLayout heartLayout;
    // 底部按钮
    private View bottomLayout;
    /**
     * Bottom-bar buttons. initViews sets this as the click listener on each of them, and
     * wheelSurfPoint is the badge that showWheelSurf clears.
     */
    private View msgInputView, switchCameraView, sendGiftView, exitView, menuView, beautyView, lianMaiView, wheelSurfView, wheelSurfPoint;
    // 菜单弹窗
    private RoomMenuPopup menuPopup;
    // 大礼物
    private BigGiftPanel bigGiftPanel;
    // 分享
    private RoomShareDialog invitePopup;
    /**
     * The RoomSharePopup that showMsgInput opens for text entry. It is created on first use and
     * then reused.
     */
    private RoomSharePopup shareTipsPopup;
    /**
     * shareTipsLayout is made visible by shareTipsTimer when it finishes. The close button, the
     * menu's invite action and the "unit_share" message link hide it.
     */
    private RelativeLayout shareTipsLayout, shareTipsCloseLayout;

    // 礼物连送进度
    private RoundProgressBar giftSendProgress;
    private RelativeLayout giftProgressLayout;
    private SimpleDraweeView giftSendConnImg;
    private TextView giftConnNum;
    /**
     * Created in initViews only when the progress layout exists. While counting down it re-posts
     * itself on handler every 30 ms.
     */
    private GiftSendProgressTask giftProgressTask;
    /**
     * Created with the fragment and set to null in onDestroy. Every post checks for null so that
     * callbacks arriving after destruction do nothing.
     */
    private Handler handler = new Handler();
    /**
     * Epoch milliseconds parsed from the "show_time" preference. It is used only to work out how
     * many days have passed.
     */
    private long showTimeMillis;

    /**
     * A Vector, so single add, remove and get calls are synchronized. Iteration is not, which is
     * why findUser wraps its loop in a try.
     */
    private Vector<RoomUserInfo> userList = new Vector<>();

    /**
     * Time of the last adapter refresh, set by setUserList and refreshUserListRunnable and read by
     * refreshUserList.
     */
    private long lastRefreshTime = 0;
    private LinearLayout firstRechargeLayout;
    private SimpleDraweeView firstRechargeIcon;

    private LinearLayout weekStarLayout;
    private ImageView weekStarGiftIcon;
    private TextView weekStarText;

    private LinearLayout rocketCountdownLayout;
    private TextView rocketCountdownText;
    /**
     * Replaced on every showRocketCountdown call, and the earlier one is cancelled first, so at
     * most one rocket countdown ticks.
     */
    private CountDownTimer rocketCountdownTimer;

    // 语音识别
    private RelativeLayout voiceInputLayout;
    private View voiceLayout;
    private Button voiceInputButton;
    private ImageView voiceInputIcon, voiceInputUnread, voiceInputCancel;
    // 语音识别对象
    private SpeechRecognizer speechRecognizer;
    // 设置存储
    private PrefsHelper settingsStore;
    // 语音识别状态
    private boolean isRecording = false;
    /**
     * Tracks whether the finger was last seen outside the voice button. updateVoiceCancelState
     * compares against it so the overlay is redrawn only when that changes.
     */
    private boolean isVoiceCancelled = false;
    /**
     * Set on ACTION_DOWN and cleared by the first move or by release. startVoiceInput starts
     * listening only while it is still set.
     */
    private boolean isVoicePressed = false;
    // 语音识别结果
    private HashMap<String, String> recognizedTexts = new LinkedHashMap<>();
    // 弹幕开关
    boolean isBarrageEnabled = true;
    // 连麦功能可用标识
    private boolean isLinkMicAllowed = false;

    // 连麦
    private LianMaiListView lianMaiList;
    /**
     * Re-entry guard for the link-mic button. It is set before the RECORD_AUDIO check and cleared
     * here when permission is denied. On success, control passes to checkLianMai and its callback.
     */
    boolean isLianMaiRequesting = false;
    // 礼物盒子
    private GiftBoxLayout giftBoxLayout;
    private FrameLayout boxWinLayout;
    private TextView boxWinCoinText;
    // 活动
    private LinearLayout eventLayout;
    private ImageView eventTopImg;
    private TextView eventText;
    private RelativeLayout pkLayout;
    private ImageView pkBg;
    private LinearLayout pkContentLayout;
    private TextView pkTeamTitle1, pkTeamTitle2, pkTeamScore1, pkTeamScore2;
    private TextView pkTipsText;

    // 活动红包
    private View redBagLayout;
    private TextView redBagNumText;
    private TextView redBagCountdownText;
    /**
     * Countdown for the red bag pending in showRedBag. It is cancelled and replaced on each call.
     */
    private CountDownTimer redBagTimer;
    // 摇奖宝
    private ImageView wheelSurfBaoIcon;
    private TextView wheelSurfBaoCountdownText;
    private View wheelSurfBaoLayout;
    /**
     * Countdown for the wheel-surf prize that showWheelSurfBao displays. When it finishes, the
     * prize layout is hidden.
     */
    private CountDownTimer wheelSurfBaoTimer;
    // 摇奖池
    private WheelSurfPopup wheelSurfPopup;

    private TextView watermarkText;

    // 待播放的座驾
    private Deque<Integer> pendingRideIds = new LinkedList<>();
    // 座驾动效
    private FlashView rideFlashView;
    private RideAnimManager rideAnimManager;

    /**
     * Injected by setRoomPresenter. If it is still null when the view is created, onViewCreated
     * finishes the activity instead of binding any view.
     */
    ConfirmDialog roomPresenter;
    /**
     * Built in onViewCreated and used for every sort of userList.
     */
    private RoomUserSortComparator userSortComparator;
    /**
     * Package-visible so that code outside this class can assign it. dismissLianMaiDialog closes
     * it when it is showing.
     */
    LianMaiDialog lianMaiDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_room_layer, container, false);
    }

    @Override
    public void onDestroy() {
        // The shared effect manager is released and then cleared, before the entry layouts are
        // released.
        RoomEffectManager.getInstance().release();
        RoomEffectManager.getInstance().clear();
        if(roomInLevelLayout!=null){
            roomInLevelLayout.release();
        }
        if(roomInRankLayout!=null){
            roomInRankLayout.release();
        }
        // Stops the first-recharge animation only if the icon is still visible.
        // showFirstRecharge(false) has already stopped it when it hid the icon.
        if (firstRechargeIcon != null && firstRechargeIcon.getVisibility() == View.VISIBLE) {
            DraweeController dc = firstRechargeIcon.getController();
            if (dc != null) {
                Animatable animatable = dc.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    animatable.stop();
                }
            }
        }
        if (msgListManager != null) {
            msgListManager.destroy();
        }
        if (rideAnimManager != null) {
            rideAnimManager.release();
        }
        if (bigGiftPanel != null) {
            bigGiftPanel.release();
        }
        // Teardown of the handler and its callbacks happens after super.onDestroy. Once handler is
        // null, every late caller that guards on it, such as showGiftMsg, setJqNumber or
        // GiftSendProgressTask, skips posting.
        super.onDestroy();
        if (handler != null) {
            // Removes a pending coalesced user-list refresh and any scheduled combo countdown step
            // before the handler reference is dropped.
            handler.removeCallbacks(refreshUserListRunnable);
            if (giftProgressTask != null) {
                handler.removeCallbacks(giftProgressTask);
            }
            handler = null;
        }
        if (giftQueueManager != null) {
            giftQueueManager.release();
        }
        if (giftWinManager != null) {
            giftWinManager.release();
        }
        if (followTipsTimer != null) {
            followTipsTimer.cancel();
            followTipsTimer = null;
        }
        if (shareTipsTimer != null) {
            shareTipsTimer.cancel();
            shareTipsTimer = null;
        }
        if (rocketCountdownTimer != null) {
            rocketCountdownTimer.cancel();
            rocketCountdownTimer = null;
        }
        if (redBagTimer != null) {
            redBagTimer.cancel();
            redBagTimer = null;
        }
        if (wheelSurfBaoTimer != null) {
            wheelSurfBaoTimer.cancel();
            wheelSurfBaoTimer = null;
        }
        // 取消识别并释放
        if (speechRecognizer != null) {
            // Cancels any session still in progress before the recognizer is destroyed.
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the message list before the fragment itself resumes. onStop mirrors this by
        // stopping it first.
        if (msgListManager != null) {
            msgListManager.resume();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (msgListManager != null) {
            msgListManager.stop();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity reference is captured before anything else, because initViews and the
        // preference store both need a context.
        activityRef = new WeakReference<>(getActivity());
        // Without a presenter no view is bound. The host activity is finished and the method
        // returns before initViews.
        if (roomPresenter == null) {
            activityRef.get().finish();
            return;
        }
        userSortComparator = new RoomUserSortComparator();
        // Sets a process-wide system property before initViews and before any sort of userList, so
        // it is in place for every later Collections.sort in this class.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        initViews(view);
        // The send-gift button is shown whatever the room type, while initViews decides the
        // visibility of the voice, link-mic and wheel buttons by room type.
        sendGiftView.setVisibility(View.VISIBLE);
        // Attached after initViews, so callbacks that the presenter fires during attach can reach
        // views that are already bound.
        roomPresenter.attach(this);
        settingsStore = PrefsHelper.of(activityRef.get(), "file_settings");
        // "show_time" is written as a String by shareTipsTimer, so it is read back as a String and
        // parsed. An empty value leaves shouldShowShareTips at its default of true.
        String time = (String) settingsStore.get("show_time", "");
        if (!TextUtils.isEmpty(time)) {
            showTimeMillis = Long.parseLong(time);
            if (!"".equals(String.valueOf(showTimeMillis))) {
                // Whole days since the tips were last shown, using 86,400,000 ms per day. For
                // example, 10 hours ago gives 0, which suppresses the tips, and 30 hours ago gives
                // 1, which allows them.
                long days = (System.currentTimeMillis() - showTimeMillis) / (1000 * 60 * 60 * 24);
                if (days >= 1) {
                    shouldShowShareTips = true;
                } else {
                    shouldShowShareTips = false;
                }
            }
        }
        // The red badge on the wheel button stays until showWheelSurf first opens the wheel and
        // stores false under this key.
        boolean tips = (Boolean) settingsStore.get("wheel_surf_tips_point", true);
        if (tips) {
            wheelSurfPoint.setVisibility(View.VISIBLE);
        } else {
            wheelSurfPoint.setVisibility(View.GONE);
        }
        // Starts the five-minute timer that later reveals the share tips.
        if (shouldShowShareTips) {
            startShareTipsTimer();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Must be called before the view is created. onViewCreated treats a null presenter as fatal
     * for the activity.
     */
    public void setRoomPresenter(ConfirmDialog presenter) {
        roomPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.livefollow:
                follow();
                break;
            case R.id.live_master_photo:
                // 查看主播信息
                if (TextUtils.isEmpty(AcceleratorManager.getInstance().getRoomId())) {
                    break;
                }
                showUserInfoDialog(AcceleratorManager.getInstance().getRoomId(), AcceleratorManager.getInstance().getMasterName(), 0);
                break;
            case R.id.live_top_master_rank:
                // 查看排行榜
                Intent rankIntent = new Intent(activityRef.get(), RankingListActivity.class);
                // Opens the ranking page that matches whichever list, hourly or daily, the marquee
                // is currently showing.
                if (rankMarqueeView.isHourRank()) {
                    rankIntent.putExtra("page", "rank_rcost_hour");
                } else {
                    rankIntent.putExtra("page", "rank_rcost_day");
                }
                startActivity(rankIntent);
                break;
            case R.id.live_jq_layout:
                Intent jqIntent = new Intent(activityRef.get(), UserGoldCouponActivity.class);
                jqIntent.putExtra("roomid", AcceleratorManager.getInstance().getRoomId());
                startActivity(jqIntent);
                break;
            case R.id.live_bottom_msg_input:
                // A null hash opens the input with no target user. Nickname taps pass a uid
                // instead.
                showMsgInput((String) null);
                break;
            case R.id.live_bottom_switch_camera:
                roomPresenter.switchCamera();
                break;
            case R.id.live_bottom_send_gift:
                // The popup is created lazily here with no first-recharge entry, unless
                // showFirstRecharge has already created it.
                if (giftPopup == null) {
                    initGiftPopup(false);
                }
                // Opens only while chat is connected. Before showing it, the selection is cleared,
                // the bottom bar slides away, and any running combo countdown is stopped and
                // hidden so the ring does not keep draining behind the popup. The dismiss listener
                // in initGiftPopup restores both.
                if (roomPresenter.isChatConnected()) {
                    giftPopup.selectGift((GetGiftListResponse.Gift) null);
                    giftPopup.reset();
                    hideViewWithAnimation(bottomLayout);
                    giftPopup.showAtLocation(getView().findViewById(R.id.live_master_layout), Gravity.BOTTOM, 0, 0);
                    if (handler != null) {
                        handler.removeCallbacks(giftProgressTask);
                    }
                    giftSendProgress.setProgress(0);
                    giftProgressLayout.setVisibility(View.INVISIBLE);
                } else {
                    CommonUtil.showToast(activityRef.get(), "聊天未连接，请等待重连");
                }
                break;
            case R.id.live_bottom_exit:
                roomPresenter.exitRoom();
                break;
            case R.id.live_bottom_menu:
                if (menuPopup == null) {
                    // Built once. Its listener reads fields such as isBarrageEnabled at click
                    // time, so later changes to them are seen.
                    menuPopup = new RoomMenuPopup(activityRef.get(), roomPresenter, new RoomMenuPopup.OnMenuActionListener() {
                        @Override
                        public void onSwitchCameraClick() {
                            menuPopup.dismiss();
                            roomPresenter.switchCamera();
                        }

                        @Override
                        public void onBeautyClick() {
                            menuPopup.dismiss();
                            roomPresenter.toggleBeauty(true, getView().findViewById(R.id.live_master_layout));
                        }

                        @Override
                        public void onShareClick() {
                            menuPopup.dismiss();
                            roomPresenter.shareRoom();
                        }

                        @Override
                        public void onInviteClick() {
                            shareTipsLayout.setVisibility(View.GONE);
                            menuPopup.dismiss();
                            showInvitePopup();
                        }

                        @Override
                        public void onDanmuToggleClick() {
                            menuPopup.dismiss();
                            // Hides the barrage with INVISIBLE, so its layout space is kept, shows
                            // a toast for the new state, and then flips the flag to match.
                            if (isBarrageEnabled) {
                                CommonUtil.showToast(activityRef.get(), "关闭弹幕");
                                barrageLayout.setVisibility(View.INVISIBLE);
                            } else {
                                CommonUtil.showToast(activityRef.get(), "打开弹幕");
                                barrageLayout.setVisibility(View.VISIBLE);
                            }
                            isBarrageEnabled = !isBarrageEnabled;
                        }

                        @Override
                        public void onWindowClick() {
                            menuPopup.dismiss();
                            // Float mode is refused while a link-mic session is active, before any
                            // permission request.
                            if (roomPresenter.isLinkMicActive()) {
                                CommonUtil.showToast(activityRef.get(), "连麦中不支持小窗化");
                                return;
                            }
                            // Float mode needs the system overlay permission. On success the
                            // accelerator's state is reset and filled with the message list's
                            // float users before the presenter starts the floating window. On
                            // denial a dialog points the user to the settings page.
                            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    SettingDialog permissionDialog = com.yanzhenjie.permission.AndPermission.defaultSettingDialog(activityRef.get());
                                    permissionDialog.setTitle("友好提醒");
                                    permissionDialog.setMessage("请在设置->权限管理->悬浮窗，开启悬浮窗权限才可以使用该功能");
                                    permissionDialog.setPositiveButton("好，去设置");
                                    permissionDialog.show();
                                }

                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                    AcceleratorManager.getInstance().reset();
                                    AcceleratorManager.getInstance().getUserList().addAll(msgListManager.getFloatUsers());
                                    roomPresenter.startFloat();
                                }
                            }).checkSystemAlertWindowPermission(activityRef.get(), 100);
                        }

                        @Override
                        public void onLinkMicClick() {
                            menuPopup.dismiss();
                            if (roomPresenter.isChatConnected()) {
                                showLianMaiInviteDialog();
                            } else {
                                CommonUtil.showToast(activityRef.get(), "聊天未连接，请等待重连");
                            }
                        }

                        @Override
                        public void onLinkMicApplyClick() {
                            menuPopup.dismiss();
                            if (roomPresenter.isChatConnected()) {
                                showLianMaiApplyDialog();
                            } else {
                                CommonUtil.showToast(activityRef.get(), "聊天未连接，请等待重连");
                            }
                        }

                    });
                }
                // Reads the user's link-mic setting, which defaults to true, each time the menu
                // opens, so a changed setting takes effect on the next open.
                boolean allowLianMai = (Boolean) settingsStore.get("setting_link_mis", true);
                menuPopup.show(v, isBarrageEnabled, isLinkMicAllowed, roomPresenter.getMicState(), allowLianMai);
                break;
            case R.id.live_bottom_beauty:
                roomPresenter.toggleBeauty(true, getView().findViewById(R.id.live_master_layout));
                break;
            case R.id.live_bottom_lianmai:

                // Ignores taps while a previous request is still pending, then asks for
                // RECORD_AUDIO. Only a grant goes on to checkLianMai for the current room.
                if (isLianMaiRequesting) {
                    return;
                }
                isLianMaiRequesting = true;
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        isLianMaiRequesting = false;
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(activityRef.get(), requestCode).show();
                    }

                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        checkLianMai(AcceleratorManager.getInstance().getRoomId());
                    }
                }).checkPermission(activityRef.get(), 100, Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.live_bottom_wheel_surf:
            // Both the bottom wheel button and the floating prize badge open the same wheel popup.
            case R.id.room_wheel_surf_bao_gift_layout:
                showWheelSurf();
                break;
            case R.id.room_share_tips_close:
                // Closing the tips also cancels the pending timer, so they do not pop up again
                // later in this view's life.
                if (shareTipsTimer != null) {
                    shareTipsTimer.cancel();
                    shareTipsTimer = null;
                }
                shareTipsLayout.setVisibility(View.GONE);
                break;
            case R.id.room_red_bag_layout:
                openRedBag();
                break;
            case R.id.room_first_recharge_layout:
                Intent rechargeIntent = new Intent(activityRef.get(), RechargeActivity.class);
                activityRef.get().startActivity(rechargeIntent);
                break;
            case R.id.room_week_star:
                // The tag holds the URL stored by showWeekStarInfo. An empty tag makes the tap do
                // nothing.
                String url = (String) weekStarLayout.getTag();
                if (!TextUtils.isEmpty(url)) {
                    Intent act = new Intent(getActivity(), BannerWebViewActivity.class);
                    act.putExtra("hall_master_data", url);
                    act.putExtra("title", "恋爱周星榜");
                    startActivity(act);
                }
                break;
            case R.id.room_touch_layout:
                // 播放点赞动画
                showHeart();
                // The heart animation runs locally first, then the presenter is told about the
                // touch.
                roomPresenter.onTouchRoom();
                break;
            default:
                break;
        }
    }

    @Override
    public RoomUserInfo findUser(String uid) {
        if (userList != null) {
            try {
                Iterator<RoomUserInfo> iterator = userList.iterator();
                while (iterator.hasNext()) {
                    RoomUserInfo item = iterator.next();
                    if (item.getUid().equals(uid)) {
                        return item;
                    }
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    @Override
    public void showHeart() {
        heartLayout.addHeart();
    }

    /**
     * 显示排行榜轮播
     *
     * @param userList 轮播内容
     */
    @Override
    public void showRankMarquee(List<String> userList) {
        // A null or empty list hides the marquee and stops flipping. This is the path resetRoom
        // takes.
        if (userList == null || userList.size() == 0) {
            rankMarqueeView.setVisibility(View.GONE);
            rankMarqueeView.stopFlipping();
        } else {
            rankMarqueeView.setVisibility(View.VISIBLE);
            rankMarqueeView.setInfos(userList);
        }
    }

    @Override
    public boolean isWheelSurfShowing() {
        return wheelSurfPopup != null && wheelSurfPopup.isShowing();
    }

    @Override
    public void onMsgNicknameClick(TextView v) {
        // Tapping a nickname opens the message input addressed to that user. The uid is passed as
        // the popup's hash.
        String uid = (String) v.getTag(R.id.room_msg_tag_nickname);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        showMsgInput(uid);
    }

    @Override
    public void onMsgUidClick(TextView v) {
        String uid = (String) v.getTag(R.id.room_msg_tag_uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Special tag values trigger room actions instead of user lookups. Any other value is
        // treated as a user id.
        switch (uid) {
            case "unit_share":
                shareTipsLayout.setVisibility(View.GONE);
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                if (invitePopup == null) {
                    invitePopup = new RoomShareDialog(activityRef.get(), roomPresenter, null);
                }
                invitePopup.show(menuView);
                break;
            case "unit_wheel_surf_bao":
                showWheelSurf();
                break;
            case "unit_red_bag_get":
                openRedBag();
                break;
            case "unit_wheel_surf_award":
                showWheelSurf();
                break;
            default:
                // The mystery tag may be absent or of another type. A null cast to Integer throws
                // on unboxing and a wrong type throws ClassCastException, so both leave mystery at
                // 0.
                int mystery = 0;
                try {
                    mystery = (Integer) v.getTag(R.id.room_msg_tag_mystery);
                } catch (Exception e) {

                }
                // Uses the nickname from the top user list when the user is there. Otherwise it
                // passes an empty nickname for the dialog to fill in.
                RoomUserInfo user = findUser(uid);
                if (user != null) {
                    showUserInfoDialog(uid, user.getNickname(), mystery);
                } else {
                    showUserInfoDialog(uid, "", mystery);
                }
                break;
        }
    }

    @Override
    public void showInvitePopup() {
        if (invitePopup == null) {
            invitePopup = new RoomShareDialog(activityRef.get(), roomPresenter, null);
        }
        invitePopup.show(menuView);
    }

    @Override
    public void refreshLianMaiList() {
        if (lianMaiList != null) {
            lianMaiList.getList();
        }
    }

    @Override
    public void resetRoom() {
        masterPhoto.setImageResource(R.drawable.default_newblogfaceico);
        masterNickname.setText("加载中");
        followView.setVisibility(View.GONE);
        followMasterTips.setVisibility(View.GONE);
        setOnlineNum(1);
        setJqNumber(0L);
        showRankMarquee(null);
        showRocketCountdown(0);
        giftBoxLayout.clearBoxes();
        showRoomId((String) null);
        showEventLayout(null);
        showWeekStarInfo(null);
        barrageLayout.clear();
        lianMaiList.clear();
        giftProgressLayout.setVisibility(View.INVISIBLE);
        clearUserList();
        if (bigGiftPanel != null) {
            bigGiftPanel.clear();
        }
        // Empties the ride queue so that a ride ending after the reset does not make playNextRide
        // start rides from the previous room.
        pendingRideIds.clear();
        rideFlashView.a();
        msgListManager.clear();
        showRedBag((RedBagMsg) null);
        showWheelSurfBao((ChatRoomUserInfoResponse.WheelSurfBao) null);
    }

    @Override
    public void showWheelSurf() {
        // Only opens while chat is connected. The first open also clears the badge permanently by
        // storing false.
        if (roomPresenter.isChatConnected()) {
            if (wheelSurfPoint.getVisibility() == View.VISIBLE) {
                wheelSurfPoint.setVisibility(View.GONE);
                settingsStore.put("wheel_surf_tips_point", false);
            }
            initWheelSurfPopup();
            wheelSurfPopup.showAtLocation(getView().findViewById(R.id.live_master_layout), Gravity.BOTTOM, 0, 0);
        } else {
            CommonUtil.showToast(activityRef.get(), "聊天未连接，请等待重连");
        }
    }

    private void initWheelSurfPopup() {
        if (wheelSurfPopup == null) {
            wheelSurfPopup = new WheelSurfPopup(activityRef.get());
        }
    }

    @Override
    public void updateFollowState(int follow_state) {
        // State 1 is treated as followed: the tip and its timer are cleared and the button is
        // hidden. Any other value shows the button and, in type-1 rooms, restarts the three-minute
        // tip timer.
        if (follow_state == 1) {
            // 已关注
            followMasterTips.setVisibility(View.GONE);
            if (followTipsTimer != null) {
                followTipsTimer.cancel();
                followTipsTimer = null;
            }
            // Already hidden, so there is nothing more to change.
            if (followView.getVisibility() == View.GONE) {
                return;
            }
            followView.setVisibility(View.GONE);
        } else {
            if (roomPresenter.getRoomType() == 1) {
                startFollowTipsTimer();
            }
            followView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The room id is sent both as the user to follow and as the room. Only a result of 1 switches
     * the UI to the followed state. Any other result shows the server's message.
     */
    private void follow() {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("follow_uid", AcceleratorManager.getInstance().getRoomId());
        params.put("roomid", AcceleratorManager.getInstance().getRoomId());
        RequestParams rp = new RequestParams(params);
        String url = ServerConfig.buildHttpsUrl("/live/fans/follow");
        NetManager.post(url, rp, new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CommonUtil.showToast(getString(R.string.follow_success));
                    updateFollowState(1);
                } else {
                    CommonUtil.showToast(activityRef.get(), response.getMsg());
                }
            }
        });
    }

    /**
     * Orders users by sort descending, then by score descending, and places null entries last. For
     * example, sort 2 comes before sort 1, and with equal sort, score 80 comes before score 50.
     * Equal sort and score give 0.
     */
    public class RoomUserSortComparator implements Comparator<RoomUserInfo> {
        @Override
        public int compare(RoomUserInfo lhs, RoomUserInfo rhs) {
            if (lhs == null) {
                return 1;
            }
            if (rhs == null) {
                return -1;
            }
            int lsort = lhs.getSort();
            int rsort = rhs.getSort();
            if (lsort < rsort) {
                return 1;
            } else if (lsort > rsort) {
                return -1;
            }
            int lscore = lhs.getScore();
            int rscore = rhs.getScore();
            if (lscore < rscore) {
                return 1;
            } else if (lscore > rscore) {
                return -1;
            }
            return 0;
        }
    }

    @Override
    public void updateGiftPopup(int coin, int energy, int rewards, int burstRewards, boolean haveReWard) {
        if (giftPopup != null && giftPopup.isShowing()) {
            giftPopup.setLoveCount(coin);
            giftPopup.setEnergyCount(energy);
            if (haveReWard) {
                giftPopup.setRewardCounts(burstRewards, rewards);
            }
        }
    }

    @Override
    public void showLevelUpTips(RoomLevelUpTips tips) {
        if (bigGiftPanel != null) {
            bigGiftPanel.showLevelUp(tips);
        }
    }

    @Override
    public void showWeekStarInfo(WeekStar weekStar) {
        // The badge is hidden unless the week star, its gift image and its link are all present.
        // The link is kept as the view's tag for the click handler.
        if (weekStar == null || weekStar.getGiftUrl() == null || weekStar.getUrl() == null) {
            weekStarLayout.setVisibility(View.GONE);
        } else {
            if (weekStarLayout.getVisibility() != View.VISIBLE) {
                weekStarLayout.setVisibility(View.VISIBLE);
            }
            RequestBuilder<Drawable> builder = Glide.with(activityRef.get().getApplicationContext()).load(weekStar.getGiftUrl());
            // Placeholder 0 means no placeholder drawable. The fade is disabled and the decoded
            // resource is cached on disk.
            builder.apply(new RequestOptions().placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            builder.into(weekStarGiftIcon);
            weekStarText.setText(weekStar.getMsg());
            weekStarLayout.setTag(weekStar.getUrl());
        }
    }

    @Override
    public void showEventLayout(List<Event> list) {
        // Takes at most one event for position 1 and one for position 2. The loop overwrites each
        // slot until both are filled, then stops. For example, [1a, 1b, 2a, 2b] yields top 1b and
        // PK 2a. A slot that is never filled hides its layout.
        if (list != null && list.size() != 0) {
            Event eventTop = null;
            Event eventPK = null;
            for (Event event : list) {
                if (event.getPosition() == 1) {
                    eventTop = event;
                } else if (event.getPosition() == 2) {
                    eventPK = event;
                }
                if (eventTop != null && eventPK != null) {
                    break;
                }
            }
            showTopEvent(eventTop);
            showPkEvent(eventPK);
        } else {
            pkLayout.setVisibility(View.GONE);
            eventLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnlineNum(int onlineCount) {
        // Stored for addMoreUsersItem, which turns the count above 20 into the trailing count
        // entry.
        this.onlineCount = onlineCount;
        onlineNumText.setText(CommonUtil.formatCount(onlineCount, true));
    }

    /**
     * 在线观众总数
     */
    private int onlineCount;

    @Override
    public void setWatermarkText(String uid, String nickname) {
        if (!TextUtils.isEmpty(uid)) {
            CommonUtil.loadRoundImage(activityRef.get().getApplicationContext(), uid, R.drawable.default_newblogfaceico, masterPhoto);
        }
        if (!TextUtils.isEmpty(nickname)) {
            masterNickname.setText(nickname);
        }
    }

    @Override
    public void addRoomMsg(RoomMsgType type, String uid, String nickname, String appface, int level, int costlevel, int rcostlevel, int sex, String msg, RoomHonor honor, int mystery, int fansClubSortIndex) {
        RoomMsgBean roomMsgBean = new RoomMsgBean();
        roomMsgBean.setType(type);
        roomMsgBean.setUid(uid);
        roomMsgBean.setNickname(nickname);
        roomMsgBean.setAppface(appface);
        roomMsgBean.setMsg(msg);
        roomMsgBean.setLevel(level);
        roomMsgBean.setCostlevel(costlevel);
        roomMsgBean.setRcostlevel(rcostlevel);
        roomMsgBean.setMystery(mystery);
        // A color is copied whenever honor exists, even when it has no U value.
        if (honor != null) {
            if (honor.getU() != null) {
                roomMsgBean.setHonor(honor.getU());
            }
            roomMsgBean.setNicknameColor(honor.getColor());
        }
        roomMsgBean.setSex(sex);
        msgListManager.addMsg(roomMsgBean);
        if (type != RoomMsgType.Danmu) {
            return;
        }
        if (!isBarrageEnabled) {
            return;
        }

        barrageLayout.addBarrage(mystery, fansClubSortIndex, honor, sex, level, costlevel, rcostlevel, nickname, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uid.equals(AcceleratorManager.getInstance().getRoomId());
                RoomUserInfo user = findUser(uid);
                if (user != null) {
                    showUserInfoDialog(uid, user.getNickname(), mystery);
                } else {
                    showUserInfoDialog(uid, "", mystery);
                }
            }
        });
    }

    @Override
    public void addSimpleMsg(RoomMsgType type, @NonNull String headText, String tailText, String msg) {
        RoomMsgBean roomMsgBean = new RoomMsgBean();
        roomMsgBean.setType(type);
        roomMsgBean.setUid(headText);
        roomMsgBean.setNickname(tailText);
        roomMsgBean.setMsg(msg);
        msgListManager.addMsg(roomMsgBean);
    }

    /**
     * The message is dropped entirely unless honor carries a color, a room and a room title. No
     * partial honor message is added.
     */
    public void addHonorMsg(RoomMsgType type, String uid, String nickname, String msg, RoomHonor honor) {
        RoomMsgBean roomMsgBean = new RoomMsgBean();
        roomMsgBean.setType(type);
        roomMsgBean.setUid(uid);
        roomMsgBean.setNickname(nickname);
        if (honor == null || honor.getColor() == null || honor.getRoom() == null || honor.getRoom().getTitle() == null) {
            return;
        }
        roomMsgBean.setNicknameColor(honor.getColor());
        roomMsgBean.setRoom(honor.getRoom());
        roomMsgBean.setMsg(msg);
        msgListManager.addMsg(roomMsgBean);
    }

    @Override
    public void showFirstRecharge(boolean show) {
        if (show) {
            // 显示首充礼包
            if (firstRechargeLayout.getVisibility() == View.GONE) {
                firstRechargeLayout.setVisibility(View.VISIBLE);
                AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setAutoPlayAnimations(true);
                AbstractDraweeControllerBuilder uriBuilder = ((PipelineDraweeControllerBuilder) builder).setUri(Uri.parse("res://" + activityRef.get().getPackageName() + "/" + R.drawable.first_recharge_gift));
                uriBuilder.setOldController(firstRechargeIcon.getController());
                AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) uriBuilder).build();
                firstRechargeIcon.setController(controller);
            }
        } else {
            // 隐藏首充礼包
            if (firstRechargeLayout.getVisibility() == View.VISIBLE) {
                firstRechargeLayout.setVisibility(View.GONE);
                DraweeController dc = firstRechargeIcon.getController();
                if (dc != null) {
                    Animatable animatable = dc.getAnimatable();
                    if (animatable != null && animatable.isRunning()) {
                        animatable.stop();
                    }
                }
            }
        }
        // Creates the gift popup with the first-recharge flag if it does not exist yet. When the
        // popup already exists, the call has no effect.
        initGiftPopup(show);
    }

    @Override
    public void showGiftMsg(RoomMsgType type, String uid, String nickname, String appface, int level, int costlevel, int rcostlevel, int sex, String msg, int giftid, int num, int combo, String giftName, int coin, int isOld, RoomHonor honor, int mystery, int starFlash, String draw_ids) {


        // Only when isOld is 1 does the gift appear as a plain gift line in the message list. The
        // banner and big-gift steps below run either way.
        if (isOld == 1) {
            RoomMsgBean roomMsgBean = new RoomMsgBean();
            roomMsgBean.setType(type);
            roomMsgBean.setUid(uid);
            roomMsgBean.setNickname(nickname);
            roomMsgBean.setAppface(appface);
            roomMsgBean.setMsg(msg);
            roomMsgBean.setLevel(level);
            roomMsgBean.setCostlevel(costlevel);
            roomMsgBean.setRcostlevel(rcostlevel);
            roomMsgBean.setSex(sex);
            roomMsgBean.setGiftId(giftid);
            roomMsgBean.setMystery(mystery);
            if (honor != null) {
                if (honor.getU() != null) {
                    roomMsgBean.setHonor(honor.getU());
                }
                roomMsgBean.setNicknameColor(honor.getColor());
            }
            msgListManager.addMsg(roomMsgBean);
        }
        // A positive coin means the gift won something. A Win line is added to the list, plus a
        // three-part colored rich message for the win animation: nickname, then count and gift
        // name, then the formatted amount with the energy name.
        if (coin > 0) {
            RoomMsgBean roomMsgBean = new RoomMsgBean();
            roomMsgBean.setType(RoomMsgType.Win);
            roomMsgBean.setUid(uid);
            roomMsgBean.setNickname(nickname);
            roomMsgBean.setAppface(appface);
            roomMsgBean.setWinCoin(coin);
            roomMsgBean.setMsg(msg);
            roomMsgBean.setLevel(level);
            roomMsgBean.setCostlevel(costlevel);
            roomMsgBean.setRcostlevel(rcostlevel);
            roomMsgBean.setSex(sex);
            roomMsgBean.setGiftId(giftid);
            roomMsgBean.setMystery(mystery);
            if (honor != null) {
                if (honor.getU() != null) {
                    roomMsgBean.setHonor(honor.getU());
                }
                roomMsgBean.setNicknameColor(honor.getColor());
            }
            msgListManager.addMsg(roomMsgBean);

            List<RichMessage> list = new ArrayList<RichMessage>();
            RichMessage rm = new RichMessage();
            rm.setType("text");
            rm.setContent(nickname);
            rm.setColor("#f2ff1f");
            list.add(rm);

            rm = new RichMessage();
            rm.setType("text");
            rm.setContent(" 送的" + num + "个\"" + giftName + "\"");
            rm.setColor("#ffffff");
            list.add(rm);

            rm = new RichMessage();
            rm.setType("text");
            rm.setContent("喜中" + CommonUtil.formatNumber(coin) + ResourceStrings.getEnergyName() + "！");
            rm.setColor("#19ffc1");
            list.add(rm);

            showGiftWinAnim(1, list, appface, "" + giftid, uid);
        }

        // GiftPlayer.add is posted to the handler so it runs on the handler's looper after the
        // current work. It is skipped once onDestroy has nulled the handler.
        final String giftID = "" + giftid;
        final String msgText = "送了" + num + "个" + giftName;
        final String icon = ServerConfig.getGiftImageUrl(giftid);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    giftQueueManager.add(new
                            GiftDisplay(giftID, msgText, num, combo, icon, uid, nickname, appface, Long.valueOf(System.currentTimeMillis())));
                }
            });
        }
        // The big-gift panel decides for itself whether this gift needs a full-screen effect.
        if (bigGiftPanel != null) {
            bigGiftPanel.showGift(giftid, starFlash, num, appface, draw_ids);
        }
    }

    // 礼物连送倒计时进度
    class GiftSendProgressTask implements Runnable {

        private int left = giftSendProgress.getMax();

        public void setLeft(int left) {
            this.left = left;
        }

        @Override
        public void run() {
            // Each run shows left, subtracts 30 and runs again 30 ms later, so the ring drains
            // about one unit per millisecond. For example, a maximum of 3000 takes about 100 runs,
            // roughly 3 s. At zero or below, the ring is hidden and the popup's selection is
            // cleared.
            if (left > 0) {
                giftSendProgress.setProgress(left);
                left = left - 30;
                if (handler != null) {
                    handler.postDelayed(giftProgressTask, 30);
                }
            } else {
                if (handler != null) {
                    handler.removeCallbacks(giftProgressTask);
                }
                giftSendProgress.setProgress(0);
                giftProgressLayout.setVisibility(View.INVISIBLE);
                giftPopup.selectGift((GetGiftListResponse.Gift) null);
            }
        }

    }

    private void showGiftProgress(GetGiftListResponse.Gift gift, int num) {
        // With no gift, or a count of 0 or less, the ring is hidden only if it has already drained
        // to 0. A countdown in progress is left running.
        if (gift == null || num <= 0) {
            if (giftSendProgress.getProgress() == 0) {
                if (handler != null) {
                    handler.removeCallbacks(giftProgressTask);
                }
                giftProgressLayout.setVisibility(View.INVISIBLE);
                giftPopup.selectGift((GetGiftListResponse.Gift) null);
            }
            return;
        }

        // 设置礼物图标
        AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setAutoPlayAnimations(true);
        AbstractDraweeControllerBuilder uriBuilder = ((PipelineDraweeControllerBuilder) builder).setUri(gift.getGiftUrl());
        uriBuilder.setOldController(giftSendConnImg.getController());
        AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) uriBuilder).build();
        giftSendConnImg.setController(controller);
        // 设置礼物数量
        giftConnNum.setText("x" + num);
        // 显示组件
        giftProgressLayout.setVisibility(View.VISIBLE);

        // 设置进度条任务
        if (handler != null) {
            // The pending run is removed before the new post so that two chains never run at once,
            // which would drain the ring twice as fast.
            handler.removeCallbacks(giftProgressTask);
        }
        giftProgressTask.setLeft(giftSendProgress.getMax());
        giftSendProgress.setProgress(giftSendProgress.getMax());
        if (handler != null) {
            handler.post(giftProgressTask);
        }
        // Tapping the ring restarts the countdown at full and sends the currently selected gift
        // again through the popup.
        giftProgressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftProgressTask.setLeft(giftSendProgress.getMax());
                giftSendProgress.setProgress(giftSendProgress.getMax());
                giftPopup.sendGift();
            }
        });
    }

    @Override
    public void showUserEnter(String uid, int level, int costlevel, String nickname, String appface, int sex, String honorTitle, int honorCost, RoomHonor honor, int combo, int sort, String msgtail) {

        // The host's own entry is ignored. The room id is compared as the host's uid.
        if (uid.equals(AcceleratorManager.getInstance().getRoomId())) {
            return;
        }
        if (!TextUtils.isEmpty(honorTitle) && sex > 0 && honorCost > 0) {
            roomInRankLayout.showRank(0, uid, sex, honorTitle, nickname, honorCost, honor);
            roomInLayout.removeCallbacks(hideRoomInRunnable);
            roomInLayout.setVisibility(View.INVISIBLE);
            roomInLevelLayout.setVisibility(View.INVISIBLE);
        } else if (honor != null && honor.getRoom() != null) {
            roomInRankLayout.showRank(1, uid, sex, honorTitle, nickname, honorCost, honor);
            roomInLayout.removeCallbacks(hideRoomInRunnable);
            roomInLayout.setVisibility(View.INVISIBLE);
            roomInLevelLayout.setVisibility(View.INVISIBLE);
        } else if (!TextUtils.isEmpty(appface)) {
            roomInLevelLayout.show(level, costlevel, nickname, appface);
            roomInLayout.removeCallbacks(hideRoomInRunnable);
            roomInLayout.setVisibility(View.INVISIBLE);
        } else {
            // The plain banner never covers a richer entry display that is still visible.
            if (roomInLevelLayout.getVisibility() == View.VISIBLE || roomInRankLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            roomInLevelText.setVisibility(View.GONE);
            roomInLayout.setVisibility(View.VISIBLE);
            roomInNicknameText.setText(nickname);
            roomInLayout.removeCallbacks(hideRoomInRunnable);
            // Cancelling first gives each new plain entry the full 3 s before the hide runnable
            // runs.
            roomInLayout.postDelayed(hideRoomInRunnable, 3000);
        }
        // A ride is shown when combo is positive and either sort is 1 or the uid equals the
        // current user's value. combo is used as the ride id, and msgtail, when present, adds a
        // noble system line.
        if (combo > 0 && (sort == 1 || uid.equals("" + UserInfo2.getInstance().getEnergy()))) {
            showRide(combo);
            if (!TextUtils.isEmpty(msgtail)) {
                addHonorMsg(RoomMsgType.SystemNoble, uid, nickname, msgtail, honor);
            }
        }
    }

    private Runnable hideRoomInRunnable = new Runnable() {
        @Override
        public void run() {
            roomInLayout.setVisibility(View.INVISIBLE);
        }
    };

    private Runnable hideFollowTipsRunnable = new Runnable() {
        @Override
        public void run() {
            followMasterTips.setVisibility(View.GONE);
        }
    };

    /**
     * Takes the head of the queue. When an id has no ride file, it moves straight on to the next
     * one by recursion, so the depth is at most the queue length.
     */
    private void playNextRide() {
        if (pendingRideIds.size() == 0) {
            return;
        }
        Integer rideId = pendingRideIds.pollFirst();
        String filePath = RideMsgProvider.getRideMsg(rideId);
        if (TextUtils.isEmpty(filePath)) {
            // 文件缺失,继续下一个播放
            playNextRide();
        } else {
            playRide(filePath);
        }
    }

    private void playRide(final String filePath) {
        if (rideFlashView == null) {
            return;
        }
        // Returns early when the flash view was not bound.
        rideAnimManager.play(filePath);
    }

    private void showRide(int combo) {
        // Depending on c(), the id is either queued for playNextRide or played at once. An id with
        // no file is dropped.
        if (rideFlashView != null) {
            Logger.getInstance().debug("sym", "mRideView.isPlaying():" + rideFlashView.c());
            if (rideFlashView.c()) {
                pendingRideIds.add(combo);
            } else {
                String filePath = RideMsgProvider.getRideMsg(combo);
                if (!TextUtils.isEmpty(filePath)) {
                    playRide(filePath);
                }
            }
        }
    }

    @Override
    public void showGiftWinAnim(int count, final List<RichMessage> msg, final String icon, final String giftId, final String uid) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GiftWinInfo giftWinMessage = new GiftWinInfo(count, "" + giftId, "", ServerConfig.getGiftImageUrl(TextUtils.isEmpty(giftId) ? 0 : Integer.valueOf(giftId)), icon, Long.valueOf(System.currentTimeMillis()), uid, msg);
                    giftWinManager.show(giftWinMessage);
                }
            });
        }
    }

    @Override
    public void setJqNumber(long gold) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    jqNumberText.setText("" + gold);
                }
            });
        }
    }

    /**
     * 清空用户列表
     */
    public void clearUserList() {
        // Clears the shared list and schedules an adapter refresh.
        userList.clear();
        refreshUserList();
    }

    /**
     * 删除指定用户
     */
    @Override
    public void removeUser(RoomUserInfo user, boolean sort) {
        userList.remove(user);
        if (sort) {
            try {
                Collections.sort(userList, userSortComparator);
            } catch (Exception e) {
            }
            removeDuplicateUsers();
            // 显示观众总数
            addMoreUsersItem();
            refreshUserList();
        }
    }

    /**
     * 在线人数超过20时，追加显示剩余观众数的条目
     */
    private void addMoreUsersItem() {
        if (onlineCount > 20) {
            RoomUserInfo user = findUser("-10001");
            if (user == null) {
                user = new RoomUserInfo();
                user.setUid("-10001");
            } else {
                removeUser(user, false);
            }
            user.setScore(onlineCount - 20);
            user.setSort(-1);
            userList.add(user);
        }
    }

    /**
     * 对Vector列表去重，并只保留前20个
     */
    private void removeDuplicateUsers() {
        try {
            {
                HashSet set = new HashSet();
                List<RoomUserInfo> list = new ArrayList<RoomUserInfo>();
                int s = userList.size() - 1;
                // Scans from the tail, so for a repeated uid the copy nearest the tail is the one
                // recorded in the set and every earlier copy is collected. For example, [A1, B,
                // A2] collects A1. removeAll then drops the list elements that equal a collected
                // one.
                for (int i = s; i >= 0; i--) {
                    if (!set.add(userList.get(i).getUid())) {
                        list.add(userList.get(i));
                    }
                }
                userList.removeAll(list);
                {
                    set.clear();
                    list.clear();
                    int size = userList.size();
                    // Collects every entry from index 20 onward except the count entry. For
                    // example, 25 entries lose indexes 20 to 24, while a count entry among them is
                    // kept.
                    if (size > 20) {
                        for (int i = size - 1; i >= 20; i--) {
                            if (!userList.get(i).getUid().equals("-10001")) {
                                list.add(userList.get(i));
                            }
                        }
                        userList.removeAll(list);
                    }
                }
            }

        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
    }

    @Override
    public void addUser(RoomUserInfo user, boolean sort) {
        userList.add(user);
        if (sort) {
            try {
                Collections.sort(userList, userSortComparator);
            } catch (Exception e) {
            }
            removeDuplicateUsers();
            // 显示观众总数
            addMoreUsersItem();
            refreshUserList();
        }
    }

    /**
     * 设置房间用户列表
     */
    @Override
    public void setUserList(List<RoomUserInfo> allList, boolean sort) {
        userList.clear();
        userList.addAll(allList);
        try {
            Collections.sort(userList, userSortComparator);
        } catch (Exception e) {
        }
        removeDuplicateUsers();
        // 显示观众总数
        addMoreUsersItem();
        if (sort) {
            if (handler != null) {
                handler.removeCallbacks(refreshUserListRunnable);
            }
            lastRefreshTime = System.currentTimeMillis();
            userAdapter.notifyDataSetChanged();
        } else {
            refreshUserList();
        }
    }

    /**
     * The single shared refresh runnable. Using one instance lets refreshUserList and onDestroy
     * remove the pending post by identity.
     */
    private Runnable refreshUserListRunnable = new Runnable() {
        @Override
        public void run() {
            lastRefreshTime = System.currentTimeMillis();
            userAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Binds every view of the layer and creates the managers. The order matters: giftProgressTask
     * needs giftSendProgress, GiftPlayer and GiftWinManager need their slots, and rideAnimManager
     * needs the flash view. It ends by loading the link-mic list and the wallet balance.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {

        RelativeLayout masterLayout = (RelativeLayout) view.findViewById(R.id.live_master_layout);

        touchLayout = (FrameLayout) view.findViewById(R.id.room_touch_layout);
        touchLayout.setOnClickListener(this);
        // 主播信息区域
        masterPhoto = (ImageView) view.findViewById(R.id.live_master_photo);
        masterNickname = (TextView) view.findViewById(R.id.live_master_nickname);
        onlineNumText = (TextView) view.findViewById(R.id.live_online_num);
        followView = view.findViewById(R.id.livefollow);
        // Type-2 rooms hide the follow button from the start.
        if (roomPresenter != null && roomPresenter.getRoomType() == 2) {
            followView.setVisibility(View.GONE);
        }
        rankMarqueeView = (UPMarqueeView) view.findViewById(R.id.live_top_master_rank);
        // The ranking marquee flips every 10 s.
        rankMarqueeView.setFlipInterval(10 * 1000);
        rankMarqueeView.setOnClickListener(this);
        followMasterTips = (ImageView) view.findViewById(R.id.live_follow_master_tips);
        LinearLayout liveTopLeft = (LinearLayout) view.findViewById(R.id.live_top_left);
        LinearLayout liveTopLayout = (LinearLayout) view.findViewById(R.id.live_top_layout);
        jqLayout = (LinearLayout) view.findViewById(R.id.live_jq_layout);
        jqNumberText = (TextView) view.findViewById(R.id.master_jqnumber);
        masterPhoto.setOnClickListener(this);
        followView.setOnClickListener(this);
        jqLayout.setOnClickListener(this);
        // 顶部用户列表
        topUserList = (RecyclerView) view.findViewById(R.id.live_top_user_layout);
        SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(activityRef.get());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topUserList.setLayoutManager(layoutManager);
        // The adapter is handed the same userList that the sort and de-duplication code changes.
        userAdapter = new RoomUserAdapter(activityRef.get(), userList);
        topUserList.setAdapter(userAdapter);
        userAdapter.setOnUserClickListener(new RoomUserAdapter.OnUserClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the shared list directly, so it is valid only while the list
                // still matches what the adapter last drew.
                RoomUserInfo user = userList.get(position);
                showUserInfoDialog(user.getUid(), user.getNickname(), user.getMystery());
            }
        });

        // 底部按钮区域
        bottomLayout = view.findViewById(R.id.live_bottom_layout);
        msgInputView = view.findViewById(R.id.live_bottom_msg_input);
        switchCameraView = view.findViewById(R.id.live_bottom_switch_camera);
        sendGiftView = view.findViewById(R.id.live_bottom_send_gift);
        exitView = view.findViewById(R.id.live_bottom_exit);
        menuView = view.findViewById(R.id.live_bottom_menu);
        beautyView = view.findViewById(R.id.live_bottom_beauty);
        lianMaiView = view.findViewById(R.id.live_bottom_lianmai);
        wheelSurfView = view.findViewById(R.id.live_bottom_wheel_surf);
        wheelSurfPoint = view.findViewById(R.id.live_bottom_wheel_surf_point);
        voiceLayout = view.findViewById(R.id.live_bottom_voice_layout);
        voiceInputButton = (Button) view.findViewById(R.id.live_bottom_voice_input);
        bottomLayout.setOnClickListener(this);
        msgInputView.setOnClickListener(this);
        switchCameraView.setOnClickListener(this);
        sendGiftView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        menuView.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        lianMaiView.setOnClickListener(this);
        wheelSurfView.setOnClickListener(this);

        //初始化分享提示界面
        shareTipsLayout = (RelativeLayout) view.findViewById(R.id.room_share_tips_menu);
        shareTipsCloseLayout = (RelativeLayout) view.findViewById(R.id.room_share_tips_close);
        shareTipsCloseLayout.setOnClickListener(this);
        // 初始化礼物进度条
        giftProgressLayout = (RelativeLayout) view.findViewById(R.id.gift_conn_progress_layout);
        giftSendProgress = (RoundProgressBar) view.findViewById(R.id.gift_send_progress);
        giftSendConnImg = (SimpleDraweeView) view.findViewById(R.id.gift_send_conn_img);
        giftConnNum = (TextView) view.findViewById(R.id.gift_conn_num);
        if (giftProgressLayout != null) {
            giftProgressTask = new GiftSendProgressTask();
        }
        RecyclerView msgList = (RecyclerView) view.findViewById(R.id.room_msg_list_view);
        // The message list manager is created once per fragment and re-initialized with the new
        // RecyclerView each time the view is created.
        if (msgListManager == null) {
            msgListManager = new MsgListManager(activityRef, msgList, this, this);
        }
        msgListManager.init();

        // 弹幕容器
        barrageLayout = (RoomBarrageLayout) view.findViewById(R.id.room_barrage_layout);
        // 进场提示
        roomInLayout = (LinearLayout) view.findViewById(R.id.room_in_layout);
        roomInLevelText = (TextView) view.findViewById(R.id.room_in_level);
        roomInNicknameText = (TextView) view.findViewById(R.id.room_in_nickname);
        roomInLayout.setVisibility(View.GONE);
        roomInLevelLayout = (RoomInLevelLayout) view.findViewById(R.id.room_in_level_layout);
        // 排行榜用户
        roomInRankLayout = (RoomInRankLayout) view.findViewById(R.id.room_in_rank_layout);
        // 礼物系统初始化
        giftFrameLayout1 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout1);
        giftFrameLayout2 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout2);
        giftFrameLayout3 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout3);
        giftQueueManager = new GiftPlayer(getActivity());
        giftQueueManager.bind(giftFrameLayout1, giftFrameLayout2, giftFrameLayout3);
        giftWinLayout1 = (GiftWinFrameLayout) view.findViewById(R.id.im_gift_win_layout1);
        giftWinLayout1.setGiftBg(1);
        giftWinLayout2 = (GiftWinFrameLayout) view.findViewById(R.id.im_gift_win_layout2);
        giftWinLayout2.setGiftBg(2);
        giftWinManager = new GiftWinManager(getActivity());
        giftWinManager.bind(giftWinLayout1, giftWinLayout2);

        // 点赞
        heartLayout = (RoomHeartLayout) view.findViewById(R.id.room_heart_layout);
        // 大礼物
        bigGiftPanel = (BigGiftPanel) view.findViewById(R.id.big_gift_panel);
        // 座驾动效
        rideFlashView = (FlashView) view.findViewById(R.id.room_ride_flashview);
        // Chains queued rides: when a ride ends, playNextRide starts the next one in the queue.
        rideAnimManager = new RideAnimManager(rideFlashView, new RideAnimManager.OnRideEndListener() {
            @Override
            public void onRideEnd() {
                playNextRide();
            }
        });
        rideAnimManager.start();

        // 定时红包
        redBagLayout = view.findViewById(R.id.room_red_bag_layout);
        redBagLayout.setOnClickListener(this);
        redBagNumText = (TextView) view.findViewById(R.id.room_red_bag_num);
        redBagCountdownText = (TextView) view.findViewById(R.id.room_red_bag_countdown);
        // 摇奖宝礼物
        wheelSurfBaoLayout = view.findViewById(R.id.room_wheel_surf_bao_gift_layout);
        wheelSurfBaoLayout.setOnClickListener(this);
        wheelSurfBaoIcon = (ImageView) view.findViewById(R.id.room_wheel_surf_bao_gift);
        wheelSurfBaoCountdownText = (TextView) view.findViewById(R.id.room_wheel_surf_bao_gift_countdown);
        // 活动
        eventLayout = (LinearLayout) view.findViewById(R.id.room_event_layout);
        eventTopImg = (ImageView) view.findViewById(R.id.room_event_top_img);
        eventText = (TextView) view.findViewById(R.id.room_event_text);
        // 对战pk
        pkLayout = (RelativeLayout) view.findViewById(R.id.live_pk_layout);
        pkBg = (ImageView) view.findViewById(R.id.live_pk_bg);
        pkContentLayout = (LinearLayout) view.findViewById(R.id.live_pk_content_layout);
        pkTeamTitle1 = (TextView) view.findViewById(R.id.live_pk_team_title1);
        pkTeamTitle2 = (TextView) view.findViewById(R.id.live_pk_team_title2);
        pkTeamScore1 = (TextView) view.findViewById(R.id.live_pk_team_score1);
        pkTeamScore2 = (TextView) view.findViewById(R.id.live_pk_team_score2);
        pkTipsText = (TextView) view.findViewById(R.id.live_pk_tips);
        // 礼物盒子
        giftBoxLayout = (GiftBoxLayout) view.findViewById(R.id.room_gift_box_layout);
        boxWinLayout = (FrameLayout) view.findViewById(R.id.room_box_win_layout);
        boxWinCoinText = (TextView) view.findViewById(R.id.room_box_win_coin);

        // Rooms of any type other than 1 get the wheel button but no link-mic button and no voice
        // input. Only type-1 rooms bind the voice views and the touch handler, so the voice state
        // methods depend on this branch having run.
        if (roomPresenter != null && roomPresenter.getRoomType() != 1) {
            wheelSurfView.setVisibility(View.VISIBLE);
            lianMaiView.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
        } else {
            // 语音输入区域
            voiceInputLayout = (RelativeLayout) view.findViewById(R.id.live_voice_input_layout);
            voiceInputIcon = (ImageView) view.findViewById(R.id.live_voice_input_icon);
            voiceInputUnread = (ImageView) view.findViewById(R.id.live_voice_input_unread);
            voiceInputCancel = (ImageView) view.findViewById(R.id.live_voice_input_cancel);

            // 语音输入按钮
            voiceInputButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On press, the permission check may create the recognizer and then
                    // startVoiceInput is called. If the recognizer does not exist yet when
                    // startVoiceInput runs, that call only hides the overlay and the press records
                    // nothing. The first move clears isVoicePressed, and release or cancel stops
                    // the session, discarding it when the finger is outside.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 按下录音
                        isVoicePressed = true;
                        // 检查权限
                        checkVoicePermission();
                        startVoiceInput();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        isVoicePressed = false;
                        updateVoiceCancelState(isOutsideView(v, event));
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isVoicePressed = false;
                        stopVoiceInput(isOutsideView(v, event));
                    }
                    // Returns false so the button's own touch handling, such as its pressed state,
                    // still runs.
                    return false;
                }
            });
        }

        // 首充礼包ICON
        firstRechargeLayout = (LinearLayout) view.findViewById(R.id.room_first_recharge_layout);
        firstRechargeIcon = (SimpleDraweeView) view.findViewById(R.id.room_first_recharge_icon);
        firstRechargeLayout.setOnClickListener(this);
        // 恋爱周星榜
        weekStarLayout = (LinearLayout) view.findViewById(R.id.room_week_star);
        weekStarGiftIcon = (ImageView) view.findViewById(R.id.room_week_star_gift_icon);
        weekStarText = (TextView) view.findViewById(R.id.room_week_star_text);
        weekStarLayout.setOnClickListener(this);
        // 全服火箭
        rocketCountdownLayout = (LinearLayout) view.findViewById(R.id.room_rocket_count_down_layout);
        rocketCountdownText = (TextView) view.findViewById(R.id.room_rocket_count_down_text);
        // 直播标记
        watermarkText = (TextView) view.findViewById(R.id.live_watermark);

        //连麦列表
        lianMaiList = (LianMaiListView) view.findViewById(R.id.room_lianmai_list_layout);
        // This fragment receives room-info updates from the link-mic list, which starts loading at
        // once.
        lianMaiList.setOnUpdateRoomInfoListener(this);
        lianMaiList.getList();
        loadWalletCoin();
    }

    /**
     * Fetches the wallet and stores the coin in AcceleratorManager when the result is 1 and data
     * is present. Failures and other results are ignored here.
     */
    private void loadWalletCoin() {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        RequestParams rp = new RequestParams(params);
        NetManager.post(ServerConfig.buildHttpsUrl("/user/wallet"), rp, new ApiResponseHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CoinResponse data = (CoinResponse) response;
                    if (data.getData() != null) {
                        AcceleratorManager.getInstance().setCoin(data.getData().getCoin());
                    }
                }
            }
        });
    }

    /**
     * 语音识别引擎初始化回调
     */
    private InitListener speechInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Any init code other than success is only reported to the user in a toast.
            if (code != ErrorCode.SUCCESS) {
                CommonUtil.showToast(activityRef.get(), "初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 识别回调
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
            // 停止录音
            setVoiceInputState(ROOM_VOICE_INPUT_GONE);
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // Each partial result is stored by sn. On the last one, all stored texts are joined in
            // insertion order and sent as a type-0 message if the result is not empty. For
            // example, segments "a" then "b" send "ab".
            parseRecognizerResult(recognizerResult);
            if (isLast) {
                StringBuffer resultBuffer = new StringBuffer();
                for (String key : recognizedTexts.keySet()) {
                    resultBuffer.append(recognizedTexts.get(key));
                }
                if (!TextUtils.isEmpty(resultBuffer.toString())) {
                    roomPresenter.sendMessage(0, resultBuffer.toString());
                }
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // 停止录音
            setVoiceInputState(ROOM_VOICE_INPUT_GONE);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

        }
    };

    /**
     * The display text comes from SpeechResultParser and the key from the JSON "sn" field. If the
     * JSON does not parse, sn stays null and the LinkedHashMap keeps it under the null key.
     */
    private void parseRecognizerResult(RecognizerResult results) {
        String text = SpeechResultParser.parse(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recognizedTexts.put(sn, text);
    }

    /**
     * 检查录音权限，并创建语音识别对象
     */
    private void checkVoicePermission() {
        // The recognizer is created and configured only on the first grant and reused after that.
        // A denial opens the settings dialog and hides the overlay. The stored texts are cleared
        // on every press so that an earlier utterance does not leak into the next message.
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(getActivity(), requestCode).show();
                setVoiceInputState(ROOM_VOICE_INPUT_GONE);
            }

            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                if (speechRecognizer == null) {
                    speechRecognizer = SpeechRecognizer.createRecognizer(activityRef.get(), speechInitListener);
                    setSpeechParams();
                }
            }
        }).checkPermission(getActivity(), 100,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO

        );
        recognizedTexts.clear();
    }

    public void setSpeechParams() {
        // Passing null for "params" clears previously set parameters before the values below are
        // applied.
        speechRecognizer.setParameter("params", null);
        // 设置语音识别引擎
        speechRecognizer.setParameter("engine_type", "cloud");
        // 设置识别后返回的数据格式
        speechRecognizer.setParameter("result_type", "json");
        // 设置识别语言
        speechRecognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        speechRecognizer.setParameter("accent", "mandarin");
        // 设置语音前端点
        speechRecognizer.setParameter("vad_bos", "6000");
        // 设置语音后端点
        speechRecognizer.setParameter("vad_eos", "10000");
        // 设置是否返回标点符号
        speechRecognizer.setParameter("asr_ptt", "1");
        // 设置音频格式和保存路径
        speechRecognizer.setParameter("audio_format", "wav");
        // The recording is written to a fixed file under the app cache directory, so each session
        // overwrites the previous one.
        speechRecognizer.setParameter("asr_audio_path", activityRef.get().getCacheDir() + "/msc/room_iat.wav");
    }

    /**
     * Overlay states consumed by setVoiceInputState. The numeric values are compared only within
     * this class.
     */
    private static final int ROOM_VOICE_INPUT_VISIBLE = 1;
    private static final int ROOM_VOICE_INPUT_UNREAD = 2;
    private static final int ROOM_VOICE_INPUT_CANCEL = 3;
    private static final int ROOM_VOICE_INPUT_GONE = 0;

    /**
     * GONE also restores the button background and reports the overlay as hidden to
     * FloatWindowManager. VISIBLE reports it as showing, while the other two states only switch
     * icons.
     */
    private void setVoiceInputState(int state) {
        if (state == ROOM_VOICE_INPUT_GONE) {
            voiceInputLayout.setVisibility(View.GONE);
            voiceInputButton.setBackgroundResource(R.drawable.live_menu_voice_normal);
            FloatWindowManager.getInstance().setVoiceInputShowing(false);
        } else if (state == ROOM_VOICE_INPUT_VISIBLE) {
            voiceInputLayout.setVisibility(View.VISIBLE);
            voiceInputIcon.setVisibility(View.VISIBLE);
            voiceInputUnread.setVisibility(View.GONE);
            voiceInputCancel.setVisibility(View.GONE);
            FloatWindowManager.getInstance().setVoiceInputShowing(true);
        } else if (state == ROOM_VOICE_INPUT_UNREAD) {
            voiceInputLayout.setVisibility(View.VISIBLE);
            voiceInputIcon.setVisibility(View.GONE);
            voiceInputUnread.setVisibility(View.VISIBLE);
            voiceInputCancel.setVisibility(View.GONE);
        } else if (state == ROOM_VOICE_INPUT_CANCEL) {
            voiceInputLayout.setVisibility(View.VISIBLE);
            voiceInputIcon.setVisibility(View.GONE);
            voiceInputUnread.setVisibility(View.GONE);
            voiceInputCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The finger counts as outside when it is left or right of the button, or more than 40 px
     * above its top. Below the bottom edge is not checked. For example, with a button spanning x
     * 100 to 300 and top at 1500, (200, 1470) is inside and (200, 1450) is outside.
     */
    private static boolean isOutsideView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int parentLeft = left;
        // 判断触点是否移出按钮范围
        boolean isInClickWeb = event.getRawX() < parentLeft
                || event.getRawX() > right
                || event.getRawY() < (top - 40);
        return isInClickWeb;
    }

    /**
     * Resets the cancel flag, then starts only if the finger is still down. A failed start shows
     * its error code and hides the overlay. A successful start sets isRecording and shows the
     * recording icon.
     */
    private void startVoiceInput() {
        if (speechRecognizer == null) {
            setVoiceInputState(ROOM_VOICE_INPUT_GONE);
            return;
        }
        isVoiceCancelled = false;
        if (!isVoicePressed) {
            return;
        }
        int ret = speechRecognizer.startListening(recognizerListener);
        if (ret != ErrorCode.SUCCESS) {
            CommonUtil.showToast(activityRef.get(), "听写失败,错误码：" + ret);
            setVoiceInputState(ROOM_VOICE_INPUT_GONE);
        } else {
            isRecording = true;
            setVoiceInputState(ROOM_VOICE_INPUT_VISIBLE);
        }
    }

    /**
     * Acts only while recording and only when the inside or outside state changes, so repeated
     * move events do not redraw the overlay.
     */
    private void updateVoiceCancelState(boolean cancelUp) {
        if (speechRecognizer == null) {
            setVoiceInputState(ROOM_VOICE_INPUT_GONE);
            return;
        }
        if (!isRecording) {
            return;
        }
        if (isVoiceCancelled == cancelUp) {
            return;
        }
        isVoiceCancelled = cancelUp;
        if (cancelUp) {
            setVoiceInputState(ROOM_VOICE_INPUT_CANCEL);
        } else {
            setVoiceInputState(ROOM_VOICE_INPUT_VISIBLE);
        }
    }

    /**
     * Hides the overlay, then either cancels, discarding the audio, or stops listening, which lets
     * the final result reach onResult and be sent.
     */
    private void stopVoiceInput(boolean cancel) {
        if (speechRecognizer == null) {
            setVoiceInputState(ROOM_VOICE_INPUT_GONE);
            return;
        }
        // 停止录音
        setVoiceInputState(0);
        // 取消或停止本次会话
        if (cancel) {
            speechRecognizer.cancel();
        } else {
            speechRecognizer.stopListening();
        }
        isRecording = false;
    }


    /**
     * Removing the pending runnable before posting merges bursts of list changes into one adapter
     * notify.
     */
    private void refreshUserList() {
        if (System.currentTimeMillis() - lastRefreshTime >= 0) {
            if (handler != null) {
                handler.removeCallbacks(refreshUserListRunnable);
                handler.post(refreshUserListRunnable);
            }
        } else {
            if (handler != null) {
                handler.removeCallbacks(refreshUserListRunnable);
                handler.postDelayed(refreshUserListRunnable, 500);
            }
        }
    }

    /**
     * Slides the view in and makes sure it is visible both at the start and at the end. A missing
     * animation resource is only logged.
     */
    private void showViewWithAnimation(final View view) {
        try {
            Animation anim = AnimationUtils.loadAnimation(activityRef.get(), R.anim.push_down_in);
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }
            };

            anim.setAnimationListener(listener);
            view.startAnimation(anim);
        } catch (Resources.NotFoundException e) {
            Logger.getInstance().error(e);
        }
    }

    /**
     * Slides the view out and leaves it INVISIBLE, keeping its layout space, when the animation
     * ends.
     */
    private void hideViewWithAnimation(final View view) {
        try {
            Animation anim = AnimationUtils.loadAnimation(activityRef.get(), R.anim.push_down_out);
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                }
            };

            anim.setAnimationListener(listener);
            view.startAnimation(anim);
        } catch (Resources.NotFoundException e) {
            Logger.getInstance().error(e);
        }
    }

    /**
     * Only the first call builds the popup, so only that call's first-recharge flag counts. On
     * dismiss it reports the overlay to the presenter, slides the bottom bar back and, outside
     * type-2 rooms, starts the combo countdown for the selected gift.
     */
    private void initGiftPopup(boolean showFirstRecharge) {
        if (giftPopup == null) {
            giftPopup = new GiftPopup(activityRef.get(), getView().findViewById(R.id.live_master_layout), showFirstRecharge);
            giftPopup.setRoomPresenter(roomPresenter);
            giftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    roomPresenter.setOverlayShown(true);
                    showViewWithAnimation(bottomLayout);
                    if (roomPresenter.getRoomType() != 2 && giftPopup.getSelectedGift() != null) {
                        showGiftProgress(giftPopup.getSelectedGift(), giftPopup.getSelectedNum());
                    }
                }
            });
        }
    }

    @Override
    public void showBigGift(String giftId, int combo, int icon) {
        if (bigGiftPanel != null) {
            bigGiftPanel.showBigGift(giftId, combo, icon);
        }
    }

    @Override
    public void setLinkMicAllowed(boolean allowed) {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.setDanmuEnabled(allowed);
        }
        isLinkMicAllowed = allowed;
    }

    @Override
    public void showRoomId(String lmsg) {
        if (TextUtils.isEmpty(lmsg)) {
            watermarkText.setVisibility(View.GONE);
        } else {
            watermarkText.setText(String.valueOf("ID：" + lmsg));
            watermarkText.setVisibility(View.VISIBLE);
            lianMaiList.getList();
        }
    }

    @Override
    public void showRichMessage(int type, String appface, List<RichMessage> list) {

    }

    @Override
    public void showRichNotice(String room_id, String appface, List<RichMessage> list) {

    }

    @Override
    public void onRoomViewRefresh() {

    }

    public boolean isLayerFragment() {
        return true;
    }

    @Override
    public void showRocketCountdown(int countDownTime) {
        if (rocketCountdownTimer != null) {
            rocketCountdownTimer.cancel();
            rocketCountdownTimer = null;
        }
        if (countDownTime <= 0) {
            rocketCountdownLayout.setVisibility(View.GONE);
        } else {
            rocketCountdownLayout.setVisibility(View.VISIBLE);
            rocketCountdownText.setText(TimeUtil.formatTime(countDownTime * 1000));
            rocketCountdownTimer = new CountDownTimer(countDownTime * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    rocketCountdownText.setText(TimeUtil.formatTime(l + 1000));
                }

                @Override
                public void onFinish() {
                    rocketCountdownText.setText(TimeUtil.formatTime(1000));
                    rocketCountdownLayout.setVisibility(View.GONE);
                }
            };
            rocketCountdownTimer.start();
        }
    }

    // region 活动
    @Override
    public void showRedBag(RedBagMsg msg) {
        if (redBagTimer != null) {
            redBagTimer.cancel();
            redBagTimer = null;
        }
        if (msg != null) {
            if (!TextUtils.isEmpty(msg.getMsg())) {
                addSimpleMsg(RoomMsgType.RedBagSended, "0", null, msg.getMsg());
            }
            if (msg.getRedbaginfo() != null) {
                redBagLayout.setVisibility(View.VISIBLE);
                // The count badge appears only for more than one bag.
                if (msg.getRedbaginfo().getCount() > 1) {
                    redBagNumText.setVisibility(View.VISIBLE);
                    redBagNumText.setText(String.valueOf(msg.getRedbaginfo().getCount()));
                } else {
                    redBagNumText.setVisibility(View.GONE);
                }
                // A countdown of zero or less makes the bag available at once and posts the
                // prompt. Otherwise a timer of that many seconds ticks down and posts the same
                // prompt when it finishes.
                int count = msg.getRedbaginfo().getCountdown();
                if (count <= 0) {
                    redBagCountdownText.setText("开抢");
                    addSimpleMsg(RoomMsgType.RedBagSended, "0", null, "人气红包开抢了！点我>>");
                } else {
                    redBagTimer = new CountDownTimer(count * 1000, 1000) {
                        @Override
                        public void onTick(long l) {
                            redBagCountdownText.setText(TimeUtil.formatTime(l + 1000));
                        }

                        @Override
                        public void onFinish() {
                            redBagCountdownText.setText(TimeUtil.formatTime(1000));
                            redBagCountdownText.setText("开抢");
                            addSimpleMsg(RoomMsgType.RedBagSended, "0", null, "人气红包开抢了！点我>>");
                        }
                    };
                    redBagTimer.start();
                }
                return;
            }
        }
        redBagLayout.setVisibility(View.GONE);
    }

    /**
     * Package-visible helper. A result other than 1 shows the server's message, and a network
     * failure shows the generic network-error string.
     */
    public void postLinkMicLevel(String roomid) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", roomid);
        RequestParams rp = new RequestParams(params);
        NetManager.post(ServerConfig.buildHttpsUrl("/live/linkmic/level"), rp, new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() != 1) {
                    CommonUtil.showToast(activityRef.get(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                CommonUtil.showToast(activityRef.get(), ImSessionManager.getAppContext().getString(R.string.fail_to_net));
            }
        });
    }

    @Override
    public void dismissLianMaiDialog() {
        if (lianMaiDialog != null && lianMaiDialog.isShowing()) {
            lianMaiDialog.dismiss();
        }
    }

    @Override
    public void addBox(RoomBox box) {
        if (box == null) {
            return;
        }
        giftBoxLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                giftBoxLayout.addBox(box, new GiftBoxLayout.OnBoxClickListener() {
                    @Override
                    public void onBoxClicked() {
                        HashMap<String, String> params = CommonUtil.getBaseParams();
                        params.put("roomid", AcceleratorManager.getInstance().getRoomId());
                        params.put("chatRoomid", AcceleratorManager.getInstance().getChatRoomId());
                        params.put("hashSign", box.getHashSign());
                        RequestParams rp = new RequestParams(params);
                        NetManager.post(ServerConfig.buildHttpsUrl("/live/gift/treasurePrize"), rp, new ApiResponseHandler(RoomBoxResponse.class) {
                            @Override
                            public void onSuccess(HttpBaseResponse response) {
                                if (response.getResult() == 1) {
                                    RoomBoxResponse data = (RoomBoxResponse) response;
                                    if (data.getData() != null) {
                                        int coin = data.getData().getCoin();
                                        boxWinCoinText.setText("" + coin);
                                        boxWinLayout.setVisibility(View.VISIBLE);
                                        // Cancelling before re-posting gives each new prize the
                                        // full 3 s on screen.
                                        boxWinLayout.removeCallbacks(hideBoxWinRunnable);
                                        boxWinLayout.postDelayed(hideBoxWinRunnable, 3000);
                                        addRoomMsg(RoomMsgType.Normal, "" + UserInfo2.getInstance().getEnergy(),
                                                data.getData().getNickname(), data.getData().getAppface(), data.getData().getLevel(), data.getData().getCostlevel(), data.getData().getRcostlevel(),
                                                data.getData().getSex(), data.getData().getMsg(), data.getData().getHonor(), data.getData().getMystery(), 0);
                                    }
                                } else {
                                    CommonUtil.showToast(activityRef.get(), response.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        }, box.getCountDown() * 1000);
    }

    private Runnable hideBoxWinRunnable = new Runnable() {
        @Override
        public void run() {
            boxWinLayout.setVisibility(View.GONE);
        }
    };

    @Override
    public void updateEvent(Event event) {
        if (event != null) {
            if (event.getPosition() == 1) {
                showTopEvent(event);
            } else if (event.getPosition() == 2) {
                showPkEvent(event);
            }
        }
    }

    /**
     * Shows the icon and text and opens the event link with its title in the web activity when
     * tapped. A null event hides the layout.
     */
    private void showTopEvent(Event event) {
        if (event != null) {
            eventLayout.setVisibility(View.VISIBLE);
            RequestBuilder<Drawable> builder = Glide.with(activityRef.get().getApplicationContext())
                    .load(event.getIcon());
            builder.apply(new RequestOptions().placeholder(0).diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            builder.into(eventTopImg);
            eventText.setText(event.getFont());
            final String link = event.getLink();
            final String title = event.getTitle();
            eventLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent act = new Intent(getActivity(), BannerWebViewActivity.class);
                    act.putExtra("hall_master_data", link);
                    act.putExtra("title", title);
                    startActivity(act);
                }
            });
        } else {
            eventLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The red team fills the first title and score and the blue team the second. Team details
     * appear only when both teams are present, and the tips line only when it is not empty.
     */
    private void showPkEvent(Event event) {
        if (event != null) {
            pkLayout.setVisibility(View.VISIBLE);
            RequestBuilder<Drawable> builder = Glide.with(activityRef.get().getApplicationContext())
                    .load(event.getIcon());
            builder.apply(new RequestOptions().placeholder(0).diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            builder.into(pkBg);
            if (!TextUtils.isEmpty(event.getTips())) {
                pkTipsText.setText(event.getTips());
                pkTipsText.setVisibility(View.VISIBLE);
            } else {
                pkTipsText.setVisibility(View.GONE);
            }
            if (event.getExtend() != null && event.getExtend().getTeamBlue() != null && event.getExtend().getTeamRed() != null) {
                pkContentLayout.setVisibility(View.VISIBLE);
                pkTeamTitle1.setText(event.getExtend().getTeamRed().getTeamName());
                pkTeamTitle2.setText(event.getExtend().getTeamBlue().getTeamName());
                pkTeamScore1.setText(String.valueOf(event.getExtend().getTeamRed().getTeamNum()));
                pkTeamScore2.setText(String.valueOf(event.getExtend().getTeamBlue().getTeamNum()));
            } else {
                pkContentLayout.setVisibility(View.GONE);
            }
            final String link = event.getLink();
            final String title = event.getTitle();
            pkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent act = new Intent(getActivity(), BannerWebViewActivity.class);
                    act.putExtra("hall_master_data", link);
                    act.putExtra("title", title);
                    startActivity(act);
                }
            });
        } else {
            pkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMsgTextClick(TextView v, String gift) {

    }

    @Override
    public void showWheelSurfBao(final ChatRoomUserInfoResponse.WheelSurfBao gift) {
        if (wheelSurfBaoTimer != null) {
            wheelSurfBaoTimer.cancel();
            wheelSurfBaoTimer = null;
        }
        if (gift == null) {
            wheelSurfBaoLayout.setVisibility(View.GONE);
        } else {
            if (wheelSurfPopup != null && wheelSurfPopup.isShowing()) {
                wheelSurfPopup.hideBao();
            }
            if (!TextUtils.isEmpty(gift.getMsg())) {
                addSimpleMsg(RoomMsgType.WheelSurfBao, "0", null, gift.getMsg());
            }
            final String url = ServerConfig.getGiftImageUrl(gift.getGiftid());
            CommonUtil.loadImage(ImSessionManager.getAppContext(), url, 0, wheelSurfBaoIcon);
            wheelSurfBaoLayout.setVisibility(View.VISIBLE);
            final int count = gift.getCountdown();
            // Only a positive countdown starts a timer. When it finishes, the open popup refreshes
            // its prize and the badge is hidden. A countdown of zero or less leaves the badge
            // visible with no timer.
            if (count > 0) {
                wheelSurfBaoTimer = new CountDownTimer(count * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        wheelSurfBaoCountdownText.setText(TimeUtil.formatTime(l + 1000));
                    }

                    @Override
                    public void onFinish() {
                        if (wheelSurfPopup != null && wheelSurfPopup.isShowing()) {
                            wheelSurfPopup.refreshBao();
                        }
                        wheelSurfBaoCountdownText.setText(TimeUtil.formatTime(1000));
                        wheelSurfBaoLayout.setVisibility(View.GONE);
                    }
                };
                wheelSurfBaoTimer.start();
            }
        }
    }

    // endregion

    private CountDownTimer shareTipsTimer;

    /**
     * Restarts the three-minute wait from the beginning. After it, showFollowTips shows the tip
     * only if the follow button is still visible, and hides it again after 60 s.
     */
    private void startFollowTipsTimer() {
        if (followTipsTimer != null) {
            followTipsTimer.cancel();
            followTipsTimer = null;
        }
        if (followTipsTimer == null) {
            followTipsTimer = new CountDownTimer(3 * 60 * 1000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    showFollowTips();
                }
            };
        }
        followTipsTimer.start();
    }

    private void showFollowTips() {
        if (followView.getVisibility() == View.VISIBLE) {
            followMasterTips.setVisibility(View.VISIBLE);
            followMasterTips.removeCallbacks(hideFollowTipsRunnable);
            followMasterTips.postDelayed(hideFollowTipsRunnable, 60 * 1000);
        }
    }

    @Override
    public void showUserInfoDialog(String uid, String nickname, int mystery) {
        if (userInfoDialog != null) {
            if (userInfoDialog.isShowing()) {
                userInfoDialog.dismiss();
            }
            userInfoDialog = null;
        }
        userInfoDialog = new UserInfoDialog(activityRef.get());
        userInfoDialog.setCancelable(true);
        userInfoDialog.setCanceledOnTouchOutside(true);
        userInfoDialog.setRoomPresenter(roomPresenter);
        userInfoDialog.setUserInfo(uid, nickname, mystery);
        userInfoDialog.show();
    }

    /**
     * The currently shown profile dialog, if any, which showUserInfoDialog replaces on each call.
     */
    private UserInfoDialog userInfoDialog;

    /**
     * Reuses the existing timer when there is one. After 5 minutes it shows the share tips and
     * stores the current time under "show_time", which onViewCreated reads to keep the tips away
     * for a day.
     */
    private void startShareTipsTimer() {
        if (shareTipsTimer == null) {
            shareTipsTimer = new CountDownTimer(5 * 60 * 1000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    shareTipsLayout.setVisibility(View.VISIBLE);
                    long currentMillis = System.currentTimeMillis();
                    settingsStore.put("show_time", String.valueOf(currentMillis));
                }
            };
        }
        shareTipsTimer.start();
    }

    @Override
    public void showMsgInput(String hash) {
        if (shareTipsPopup == null) {
            shareTipsPopup = new RoomSharePopup(activityRef.get(), roomPresenter, activityRef);
        }
        if (!shareTipsPopup.isShowing()) {
            shareTipsPopup.show(getView().findViewById(R.id.live_master_layout), Gravity.BOTTOM, 0, 0, hash);
        }
    }

    /**
     * The invite dialog gets the user's link-mic setting, which defaults to true, and the current
     * room id.
     */
    private void showLianMaiInviteDialog() {
        boolean allowLianMai = (Boolean) settingsStore.get("setting_link_mis", true);
        LianMaiInviteDialog inviteDialog = new LianMaiInviteDialog(activityRef.get(), allowLianMai);
        inviteDialog.setRoomId(AcceleratorManager.getInstance().getRoomId());
        inviteDialog.getWindow().setGravity(Gravity.BOTTOM);
        inviteDialog.setCancelable(true);
        inviteDialog.setCanceledOnTouchOutside(true);
        inviteDialog.show();
    }

    private void showLianMaiApplyDialog() {
        LianMaiApplyDialog applyDialog = new LianMaiApplyDialog(activityRef.get(), false);
        applyDialog.setRoomId(AcceleratorManager.getInstance().getRoomId());
        applyDialog.getWindow().setGravity(Gravity.BOTTOM);
        applyDialog.setCancelable(true);
        applyDialog.setCanceledOnTouchOutside(true);
        applyDialog.show();
    }

    /**
     * Package-visible. The response goes to LianMaiStatusCallback along with this fragment and the
     * room id.
     */
    void askLianMai(String roomid) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", roomid);
        RequestParams rp = new RequestParams(params);
        NetManager.post(ServerConfig.buildHttpsUrl("/live/linkmic/ask"), rp, new LianMaiStatusCallback(this, LianMaiSweetTipsResponse.class, roomid));
    }

    /**
     * A hidden or missing bag layout is taken to mean nothing is left, so the user gets the "已抢完"
     * toast instead of the dialog.
     */
    private void openRedBag() {
        if (redBagLayout == null || redBagLayout.getVisibility() != View.VISIBLE) {
            CommonUtil.showToast("已抢完");
            return;
        }
        RedBagDialog redBagDialog = new RedBagDialog(activityRef.get(), this);
        redBagDialog.show();
    }

    /**
     * Reached only after RECORD_AUDIO is granted. The response goes to LianMaiApplyCallback
     * together with this fragment and the room id.
     */
    private void checkLianMai(String roomid) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", roomid);
        RequestParams rp = new RequestParams(params);
        NetManager.post(ServerConfig.buildHttpsUrl("/live/linkmic/check"), rp, new LianMaiApplyCallback(this, LianMaiSweetTipsResponse.class, roomid));
    }
}
