/*
 * Reads which side of the call this is and its type from the intent, lays out the screen and
 * registers as CallManager's listener; each state change then updates the text and accept button,
 * and the first connection starts remote video, optional recording and the check timer.
 * scheduleCheck and check form a loop: each check counts itself, books the next and posts the
 * charge request. AVChatState.active is true from creation to destruction, and onDestroy stops the
 * timer, detaches the listener and hangs up only when the screen is really finishing.
 */
package com.zenroro.club.sv.msg.avchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.msg.avchat.receiver.CallReceiverManager;
import com.zenroro.club.sv.msg.call.AVChatState;
import com.zenroro.club.sv.msg.call.CallManager;

import java.util.HashMap;

/**
 * The call screen. It dials KEY_ACCOUNT with KEY_CALL_TYPE or, with KEY_IN_CALLING, shows the
 * KEY_CALL_CONFIG call (offering to answer it while it rings), all through CallManager, and closes
 * when the call ends. It shows the peer, its own and the peer's video in a video call (its camera
 * through the beauty settings saved by the beauty page), the price a minute (the income for the
 * one called) and the balance. Once connected it checks the call with the server (which charges
 * it by rt_id) at the times the key_check_* extras give, in seconds: key_check_start_count checks
 * key_check_start_interval apart from key_check_start_at, then one each key_check_interval. When
 * the server refuses the call, it hangs up with key_hangup_msg. Leaving it hangs up.
 */
public class AVChatActivity extends FragmentActivity implements CallManager.CallStateListener {
    private final Handler handler = new Handler();
    /**
     * One Runnable instance so onDestroy can remove the pending check.
     */
    private final Runnable check = this::check;
    private TextView stateText;
    private TextView coinText;
    private View acceptButton;
    private AVChatSurfaceViewRenderer peerVideo;
    private String account;
    private boolean video;
    private boolean recording;
    /**
     * Uptime at the first connection; 0 means not yet connected, and all check times count from
     * it.
     */
    private long connectedAt;
    /**
     * How many checks have run, which picks the next slot in the schedule.
     */
    private int checks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AVChatState.active = true;
        setContentView(R.layout.activity_avchat);
        CallManager manager = CallManager.getInstance();
        Intent intent = getIntent();
        boolean called = intent.getBooleanExtra("KEY_IN_CALLING", false);
        AVChatType type;
        if (called) {
            AVChatData data = (AVChatData) intent.getSerializableExtra("KEY_CALL_CONFIG");
            // Without call data the peer is an empty account and the call counts as audio.
            account = data == null ? "" : data.getAccount();
            type = data == null ? AVChatType.AUDIO : data.getChatType();
        } else {
            account = intent.getStringExtra("KEY_ACCOUNT");
            type = AVChatType.typeOfValue(intent.getIntExtra("KEY_CALL_TYPE", AVChatType.AUDIO.getValue()));
            // A call already in progress is not dialed again.
            if (!manager.isInCall()) {
                manager.call(account, type);
            }
        }
        video = type == AVChatType.VIDEO;

        // Without a provider, as with an empty name, the peer shows by account.
        String name = AVChatKit.getUserInfoProvider() == null ? null : AVChatKit.getUserInfoProvider().getUserDisplayName(account);
        ((TextView) findViewById(R.id.avchat_peer)).setText(TextUtils.isEmpty(name) ? account : name);
        stateText = findViewById(R.id.avchat_state);
        coinText = findViewById(R.id.avchat_coin);
        ((TextView) findViewById(R.id.avchat_price)).setText(called
                ? "收益" + intent.getIntExtra("key_income", 0) + "/分钟"
                : intent.getIntExtra("key_price", 0) + "金币/分钟");
        showCoin(intent.getIntExtra("key_my_coin", 0));
        ((TextView) findViewById(R.id.avchat_tips)).setText(intent.getStringExtra("key_illegal"));
        acceptButton = findViewById(R.id.avchat_accept);
        acceptButton.setOnClickListener(v -> manager.accept());
        findViewById(R.id.avchat_hang_up).setOnClickListener(v -> manager.hangUp());
        peerVideo = findViewById(R.id.avchat_peer_video);
        AVChatSurfaceViewRenderer ownVideo = findViewById(R.id.avchat_own_video);
        peerVideo.setVisibility(video ? View.VISIBLE : View.GONE);
        ownVideo.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().setupVideoCapturer(AVChatVideoCapturerFactory.createCameraCapturer(true));
            AVChatManager.getInstance().setupLocalVideoRender(ownVideo, true, 2);
            try {
                // A failed preview is only logged and the call goes on.
                AVChatManager.getInstance().startVideoPreview();
            } catch (Exception e) {
                Logger.getInstance().error(e);
            }
            // Registered only for video calls, matching the release in onDestroy.
            CallReceiverManager.getInstance().register(getApplicationContext());
            CallReceiverManager.getInstance().setPreviewActive(true, account);
        }

        manager.setListener(this);
        // A caller short of coins hangs up with key_hangup_msg and never shows a state.
        if (!intent.getBooleanExtra("key_coin_enough", true)) {
            hangUp(intent.getStringExtra("key_hangup_msg"));
            return;
        }
        // Applies the state the call is already in instead of waiting for the next change.
        onCallStateChanged(manager.getState());
    }

    @Override
    public void onCallStateChanged(int state) {
        // An ended call closes the screen.
        if (state == CallManager.IDLE) {
            finish();
            return;
        }
        stateText.setText(state == CallManager.CONNECTED ? "通话中" : state == CallManager.INCOMING ? "邀请你通话" : "正在呼叫…");
        acceptButton.setVisibility(state == CallManager.INCOMING ? View.VISIBLE : View.GONE);
        // The connectedAt guard keeps later CONNECTED reports from restarting video, recording or
        // the schedule.
        if (state == CallManager.CONNECTED && connectedAt == 0) {
            // Taken from uptime because Handler.postAtTime counts in that clock.
            connectedAt = SystemClock.uptimeMillis();
            Intent intent = getIntent();
            if (video) {
                // The peer's video is bound only once connected.
                AVChatManager.getInstance().setupRemoteVideoRender(account, peerVideo, false, 2);
            }
            boolean recordVideo = intent.getBooleanExtra("key_record_video", false);
            boolean recordAudio = intent.getBooleanExtra("key_record_audio", false);
            if (recordVideo || recordAudio) {
                // The result is kept so onDestroy stops only a recording that began.
                recording = AVChatManager.getInstance().startRecording(intent.getStringExtra("key_config_uuid"),
                        recordVideo, recordAudio, intent.getIntExtra("key_record_mode", 0));
            }
            scheduleCheck();
        }
    }

    private void showCoin(int coin) {
        coinText.setText("余额：" + coin);
    }

    /** The next check at its time from the connection, if the call has one. */
    private void scheduleCheck() {
        Intent intent = getIntent();
        int startAt = intent.getIntExtra("key_check_start_at", 0);
        int startCount = intent.getIntExtra("key_check_start_count", 0);
        int startInterval = intent.getIntExtra("key_check_start_interval", 0);
        int interval = intent.getIntExtra("key_check_interval", 0);
        // && binds tighter than ||: no rt_id means no checks at all, and past the start checks a
        // non-positive interval ends the schedule.
        if (TextUtils.isEmpty(intent.getStringExtra("rt_id")) || checks >= startCount && interval <= 0) {
            return;
        }
        // With start_at 10, start_count 3, start_interval 20 and interval 60, checks fall at 10,
        // 30 and 50 s, then 110, 170 and so on, 60 s apart after the last start check.
        long at = checks < startCount ? startAt + (long) checks * startInterval
                : startAt + (long) (startCount - 1) * startInterval + (long) (checks - startCount + 1) * interval;
        // Seconds from the connection turned into an uptime in milliseconds.
        handler.postAtTime(check, connectedAt + at * 1000);
    }

    /** Tells the server how long the call has run, which charges it; the call ends when refused. */
    private void check() {
        // Counted and rescheduled before the request, so the timing keeps to the schedule whatever
        // the server replies and however long it takes.
        checks++;
        scheduleCheck();
        Intent intent = getIntent();
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("rt_id", intent.getStringExtra("rt_id"));
        // Whole seconds since connection, rounded down.
        params.put("duration", "" + (SystemClock.uptimeMillis() - connectedAt) / 1000);
        params.put("uuid", intent.getStringExtra("key_config_uuid"));
        params.put("from", "" + intent.getIntExtra("key_from_type", 0));
        params.put("source", "" + intent.getIntExtra("source", 0));
        NetManager.post(ServerConfig.buildHttpsUrl("/social/avchat/charge"), new RequestParams(params), new ApiResponseHandler(ImCheckResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A reply that comes after the screen began closing is ignored.
                if (isFinishing()) {
                    return;
                }
                ImCheckResponse.ImCheck data = ((ImCheckResponse) response).getData();
                if (data != null) {
                    // The balance updates whenever data comes back, even on a refusal.
                    showCoin(data.get_mycoin());
                }
                if (response.getResult() != 1) {
                    String msg = getIntent().getStringExtra("key_hangup_msg");
                    // The intent's hang-up message wins over the server's.
                    hangUp(TextUtils.isEmpty(msg) ? response.getMsg() : msg);
                }
            }
        });
    }

    private void hangUp(String msg) {
        CommonUtil.showToast(this, msg);
        // Hangs up at once rather than leaving it to onDestroy.
        CallManager.getInstance().hangUp();
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(check);
        CallManager manager = CallManager.getInstance();
        manager.setListener(null);
        // Not finishing means the activity is only being recreated, such as on rotation, so the
        // call is kept.
        if (isFinishing()) {
            manager.hangUp();
        }
        // Only a recording that started is stopped.
        if (recording) {
            AVChatManager.getInstance().stopRecording();
        }
        if (video) {
            CallReceiverManager.getInstance().release();
        }
        AVChatState.active = false;
        super.onDestroy();
    }
}
