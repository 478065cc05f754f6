/*
 * Runs a matching screen where the user picks video or audio, asks the server to start or stop
 * matching, and watches incoming IM messages while waiting. onCreate finds the views, registers
 * the message observer and shows the idle state with video selected. The start button leads to
 * sendMissionRequest, possibly after a non-Wi-Fi confirmation and, for video, a tip dialog; on
 * success that call switches between showMatching and showIdle. While matching, a fetched user
 * list is revealed slot by slot through delayed Handler messages, and a one-minute message sends a
 * leave request. The matching flag is the state that every handler checks, and requesting keeps a
 * single ask or leave call in flight.
 */
package com.zenroro.club.sv.mission.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.RippleBackground;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.msg.type.MsgTypeHelper;
import com.zenroro.club.sv.msg.dialog.VideoTipDialog;
import com.zenroro.club.sv.msg.session.attachment.CustomAttachment;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.global.flags.ConfigFlags;
import com.zenroro.club.sv.verify.video.LiveLauncher;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 匹配界面
 */
public class NewMissionActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout videoButton, audioButton;
    private View leftBackground, rightBackground;
    private TextView buttonText;
    private LinearLayout tipNumLayout;
    private View bottomTip;

    /**
     * Six slots, added in order by initUserSlots; each map holds the slot container under
     * "layout", its avatar under "img" and its name text under "name". Indexes 0 to 5 are the
     * positions used by updateUsers and by the handler's msg.arg1.
     */
    private List<Map<String, View>> userSlots = new ArrayList<>();
    private RippleBackground rippleBackground;
    private TextView connectingNumText;

    /**
     * Starts null so the first switchChatType(VIDEO) call in onCreate is not skipped by its
     * same-type check.
     */
    private AVChatType chatType = null;
    /**
     * True while an ask or leave call is pending; sendMissionRequest drops any new call until the
     * response or failure clears it.
     */
    private boolean requesting = false;
    /**
     * Set only by showMatching and cleared only by showIdle, so it tracks the server-confirmed
     * state; back, the start button, the handler and the message observer all branch on it.
     */
    private boolean matching = false;
    /**
     * Delay in milliseconds before message 1001 sends a leave request; 60000 is one minute.
     */
    private long matchTimeout = 60000;

    @Override
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(false);
        immersionBar.init();
    }

    @Override
    public void onBackPressed() {
        // While matching, back sends a leave request instead of closing; the screen stays open and
        // returns to idle only once the server confirms.
        if (matching) {
            sendMissionRequest(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mission);
        initView();
        initTipViews();
        initUserSlots();
        // Registration here is paired with unregistration in onDestroy.
        observeMessages(true);
        // Must follow initView and initTipViews, because showIdle touches the ripple, tip and
        // button views those methods look up.
        showIdle();
        switchChatType(AVChatType.VIDEO);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so incoming messages no longer reach this activity's
        // views.
        observeMessages(false);
        super.onDestroy();
    }

    // 1000: fade in one user slot, 1001: matching timed out
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // showIdle removes only message 1001, so reveal messages already queued still
                    // arrive; this check keeps them from showing a slot after matching stopped.
                    if (!matching) return;
                    Map<String, View> slot = userSlots.get(msg.arg1);
                    View userView = slot.get("layout");
                    userView.setVisibility(View.VISIBLE);
                    // Fades the slot from fully transparent to opaque over 300 ms.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(userView, "alpha", new float[]{0F, 1F});
                    anim.setDuration(300);
                    anim.start();
                    break;
                case 1001:
                    // Acts like pressing stop; if another request is still pending, this call is
                    // dropped by sendMissionRequest.
                    sendMissionRequest(false);
                    break;
            }
        }
    };

    /**
     * Shows at most six users. A slot rebinds its name and avatar only when its tag differs from
     * the user's uid, so a repeated list skips reloading images. Delays accumulate: each user adds
     * 1 to 3 random seconds, so draws of 2, 1 and 3 reveal slots at 2 s, 3 s and 6 s.
     */
    private void updateUsers(List<RecommendItem> userList) {
        int userSize = userList.size() > 6 ? 6 : userList.size();
        int time = 0;
        for (int i = 0; i < userSize; i++) {
            RecommendItem user = userList.get(i);
            Map<String, View> slot = userSlots.get(i);
            View userView = slot.get("layout");
            if (userView.getTag() == null || !userView.getTag().equals(user.getUid())) {
                ((TextView) slot.get("name")).setText(user.getNickname());
                // The uid stored as the tag is what the slot click listener later parses to open
                // the profile.
                userView.setTag(user.getUid());
                ImageView imgView = (ImageView) slot.get("img");
                CommonUtil.loadImage(this, user.getAppface(), R.drawable.default_newblogfaceico, imgView);
            }
            time += randomDelay(3);
            android.os.Message msg = new android.os.Message();
            msg.what = 1000;
            msg.arg1 = i;
            // time is in seconds, so it is converted to milliseconds here.
            handler.sendMessageDelayed(msg, time * 1000);
        }
    }

    /**
     * Called from showMatching each time a match starts. Failures are ignored, and only a result
     * of 1 with non-null data reaches updateUsers.
     */
    private void loadRecommendList() {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("sid", "0");
        params.put("page", "1");
        NetManager.post(ServerConfig.buildHttpsUrl("/v1-1/match/skill"), new RequestParams(params), new ApiResponseHandler(NewLikeResponse.class) {
            @Override
            public void onFailure(Throwable arg0) {
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    NewLikeResponse resp = (NewLikeResponse) response;
                    if (resp != null && resp.getData() != null) {
                        updateUsers(resp.getData().getList());
                    }
                }
            }
        });
    }

    private void initTipViews() {
        boolean showTips = (Boolean) PrefsHelper.of(this, "file_settings").get("mission_tips", true);
        String[] tips = getIntent().getStringArrayExtra("tips_content");
        String mission_tips = getIntent().getStringExtra("tips_chatting");
        TextView t = findViewById(R.id.mission_apply_tips);
        // The tip text from the launching intent is rendered as HTML; when it is missing or empty,
        // the view is hidden.
        if (!TextUtils.isEmpty(mission_tips)) {
            t.setText(Html.fromHtml(mission_tips));
        } else {
            t.setText("");
            t.setVisibility(View.GONE);
        }
        buttonText = findViewById(R.id.tv_btn_txt);
        tipNumLayout = findViewById(R.id.ll_tip_num);
        bottomTip = findViewById(R.id.tv_bottom_tip);
        connectingNumText = findViewById(R.id.mission_connecting_num);
    }

    private void initUserSlots() {
        Map<String, View> user1 = new HashMap<>();
        user1.put("layout", findViewById(R.id.ll_user_info1));
        user1.put("img", findViewById(R.id.iv_user_img1));
        user1.put("name", findViewById(R.id.tv_user_name1));
        userSlots.add(user1);
        Map<String, View> user2 = new HashMap<>();
        user2.put("layout", findViewById(R.id.ll_user_info2));
        user2.put("img", findViewById(R.id.iv_user_img2));
        user2.put("name", findViewById(R.id.tv_user_name2));
        userSlots.add(user2);
        Map<String, View> user3 = new HashMap<>();
        user3.put("layout", findViewById(R.id.ll_user_info3));
        user3.put("img", findViewById(R.id.iv_user_img3));
        user3.put("name", findViewById(R.id.tv_user_name3));
        userSlots.add(user3);
        Map<String, View> user4 = new HashMap<>();
        user4.put("layout", findViewById(R.id.ll_user_info4));
        user4.put("img", findViewById(R.id.iv_user_img4));
        user4.put("name", findViewById(R.id.tv_user_name4));
        userSlots.add(user4);
        Map<String, View> user5 = new HashMap<>();
        user5.put("layout", findViewById(R.id.ll_user_info5));
        user5.put("img", findViewById(R.id.iv_user_img5));
        user5.put("name", findViewById(R.id.tv_user_name5));
        userSlots.add(user5);
        Map<String, View> user6 = new HashMap<>();
        user6.put("layout", findViewById(R.id.ll_user_info6));
        user6.put("img", findViewById(R.id.iv_user_img6));
        user6.put("name", findViewById(R.id.tv_user_name6));
        userSlots.add(user6);
        // Shared by all six slots. An untagged slot does nothing. Otherwise the tag is parsed as
        // the uid and the profile screen is opened, and then a leave request is sent, which
        // returns this screen to idle on success.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) return;
                int uid = Integer.parseInt(v.getTag().toString());
                Intent intent = new Intent(NewMissionActivity.this, UserInfoActivity.class);
                intent.putExtra("touid", uid);
                NewMissionActivity.this.startActivity(intent);
                leaveMission();
            }
        };
        for (Map<String, View> slot : userSlots) {
            View userView = slot.get("layout");
            userView.setOnClickListener(listener);
        }
    }

    private void openRechargeDialog() {
        Intent intent = new Intent(this, RechargeDialogActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    /**
     * Runs only after the server accepts an ask. It arms the timeout, switches the button label to
     * stop, shows the waiting count and loads the recommended users.
     */
    private void showMatching() {
        matching = true;
        rippleBackground.startRippleAnimation();
        bottomTip.setVisibility(View.GONE);
        tipNumLayout.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(1001, matchTimeout);
        buttonText.setText("停止匹配");
        loadRecommendList();
    }

    /**
     * Cancels the pending timeout before clearing matching, then hides the count and all six
     * slots. Slots keep their tags, so a later updateUsers call with the same users skips
     * rebinding them.
     */
    private void showIdle() {
        handler.removeMessages(1001);
        matching = false;
        rippleBackground.stopRippleAnimation();
        bottomTip.setVisibility(View.VISIBLE);
        tipNumLayout.setVisibility(View.GONE);
        buttonText.setText("开始匹配");
        for (Map<String, View> slot : userSlots) {
            View userView = slot.get("layout");
            userView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // The status bar is made transparent in initImmersionBar, so the top bar is padded down by
        // its height.
        int stHeight = ImmersionBar.getStatusBarHeight(this);
        findViewById(R.id.fl_top).setPadding(0, stHeight, 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(this);
        videoButton = findViewById(R.id.btn_video);
        videoButton.setOnClickListener(this);
        audioButton = findViewById(R.id.btn_audio);
        audioButton.setOnClickListener(this);
        leftBackground = findViewById(R.id.v_left_bg);
        rightBackground = findViewById(R.id.v_right_bg);
        LinearLayout layout = findViewById(R.id.ll_content);
        findViewById(R.id.fl_start_btn).setOnClickListener(this);
        rippleBackground = findViewById(R.id.rb_mission_ripple);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_video:
                switchChatType(AVChatType.VIDEO);
                break;
            case R.id.btn_audio:
                switchChatType(AVChatType.AUDIO);
                break;
            case R.id.fl_start_btn:
                if (matching) {
                    sendMissionRequest(false);
                } else {
                    // Only mobile data triggers a prompt; no network or Wi-Fi goes straight to
                    // requestMatch. Once the user confirms, ConfigFlags.mobileDataAllowed stays
                    // true, so later starts just show a toast and proceed.
                    if (NetworkUtil.isNetAvailable(this) && !NetworkUtil.isWifi(this)) {
                        if (ConfigFlags.mobileDataAllowed) {
                            CommonUtil.showToast(this, "正在使用手机流量");
                            requestMatch();
                        } else {
                            final ConfirmDialog confirm = new ConfirmDialog(this);
                            confirm.setMessage("您目前处于非WIFI环境，是否继续？");
                            confirm.setCancelable(false);
                            confirm.setCanceledOnTouchOutside(false);
                            confirm.setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirm.dismiss();
                                    ConfigFlags.mobileDataAllowed = true;
                                    requestMatch();
                                }
                            });
                            confirm.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirm.dismiss();
                                }
                            });
                            confirm.show();
                        }
                    } else {
                        requestMatch();
                    }
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    private void requestMatch() {
        // For video, when the video_she_huang preference is true (its default), the ask is sent
        // when VideoTipDialog is dismissed, by any means. Audio, or a false preference, sends the
        // ask immediately.
        if (chatType == AVChatType.VIDEO) {
            Boolean shehuang_tips = (Boolean) PrefsHelper.of(this, "file_settings").get("video_she_huang", true);
            if (shehuang_tips) {
                Dialog dialog = new VideoTipDialog(this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sendMissionRequest(true);
                    }
                });
                dialog.show();
                return;
            }
        }
        sendMissionRequest(true);
    }

    public void leaveMission() {
        sendMissionRequest(false);
    }

    private void observeMessages(boolean register) {
        // Passing true adds messageObserver and false removes it, which is why onCreate and
        // onDestroy call this with opposite flags.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, register);
    }

    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            for (IMMessage msg : messages) {
                // Only messages with session id "911" are read, and only custom system tips while
                // matching; an attachment of type 220 carries the count shown in
                // connectingNumText.
                if (msg.getSessionId() == null || !msg.getSessionId().equals("911")) continue;
                if (MsgTypeHelper.getType(msg) == MsgTypeHelper.custom_system_tips) {
                    CustomAttachment attachment = (CustomAttachment) msg.getAttachment();
                    if (matching) {
                        switch (attachment.getType()) {
                            case 220:
                                int leftCount = attachment.getCount();
                                connectingNumText.setText(String.valueOf(leftCount));
                                break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Returns a value from 1 to maxNum inclusive, so maxNum 3 gives 1, 2 or 3; zero or a negative
     * maxNum gives 0.
     */
    public static int randomDelay(int maxNum) {
        Random rand = new Random();
        if (maxNum > 0) {
            return rand.nextInt(maxNum) + 1;
        }
        return 0;
    }

    /**
     * Single path for both ask and leave. Only the ask carries a type, "3" for audio and "4"
     * otherwise, including while chatType is still null. The UI changes only on result 1, so a
     * leave that fails or is rejected keeps the screen in the matching state.
     */
    private void sendMissionRequest(final boolean startMission) {
        // Drops overlapping calls, for example the timeout firing while the user's stop request is
        // still pending.
        if (requesting) return;
        requesting = true;
        String url = startMission ? "/social/mission/ask" : "/social/mission/leave";
        url = ServerConfig.buildHttpsUrl(url);
        HashMap<String, String> map = CommonUtil.getBaseParams();
        String type = (chatType == AVChatType.AUDIO) ? "3" : "4";
        if (startMission) {
            map.put("type", type);
        }
        NetManager.post(url, new RequestParams(map), new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Cleared before any branch so every outcome, including the dialogs, allows a
                // retry.
                requesting = false;
                if (response.getResult() == 1) {
                    if (startMission)
                        showMatching();
                    else
                        showIdle();
                } else if (response.getResult() == -21001) {
                    final ConfirmDialog dialog = new ConfirmDialog(NewMissionActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setMessage(response.getMsg());
                    dialog.setPositiveButton("去认证", v -> {
                        dialog.dismiss();
                        LiveLauncher.start(NewMissionActivity.this);
                    });
                    dialog.setNegativeButton("取消", v -> dialog.dismiss());
                    dialog.show();
                } else if (response.getResult() == -10008) {
                    final ConfirmDialog dialog = new ConfirmDialog(NewMissionActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setMessage(response.getMsg());
                    dialog.setPositiveButton("充值", v -> {
                        dialog.dismiss();
                        openRechargeDialog();
                    });
                    dialog.setNegativeButton("取消", v -> dialog.dismiss());
                    dialog.show();
                } else {
                    CommonUtil.showToast(NewMissionActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Cleared first so a network failure still lets the user press start or stop
                // again.
                requesting = false;
                super.onFailure(e);
                CommonUtil.showToast(NewMissionActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    private void switchChatType(AVChatType type) {
        // Choosing the same type does nothing, and switching is refused with a toast while
        // matching. Video highlights the left button and background, and audio the right ones.
        if (type == chatType) return;
        if (matching) {
            CommonUtil.showToast("请停止匹配后再切换");
            return;
        }
        if (type == AVChatType.VIDEO) {
            videoButton.setBackgroundResource(R.drawable.btn_mission_bottom_left);
            audioButton.setBackgroundResource(0);
            leftBackground.setVisibility(View.VISIBLE);
            rightBackground.setVisibility(View.GONE);
        } else {
            audioButton.setBackgroundResource(R.drawable.btn_mission_bottom_right);
            videoButton.setBackgroundResource(0);
            rightBackground.setVisibility(View.VISIBLE);
            leftBackground.setVisibility(View.GONE);
        }
        // Set only after the views change; requestMatch and sendMissionRequest read it to choose
        // the tip dialog and the request type.
        chatType = type;
    }
}
