package com.zenroro.club.sv.msg.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.msg.avchat.widgets.AVChatHuatiFloatView;
import com.netease.nim.uikit.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

/**
 * The call under way on this device, kept from the AV chat SDK's reports. Its first use starts
 * listening: from then on an incoming call opens the call screen, which dials, answers and hangs
 * up through here. An incoming call's extra is the server's check of it (ImCheck's fields, and
 * "mission" when it answers a mission this user accepted, whose page the acceptance opens). While a call is connected, topic texts go to one overlay view held here, which
 * is removed when the call ends.
 */
public class CallManager implements AVChatStateObserverLite {
    public static final int IDLE = 0;
    public static final int OUTGOING = 1;
    public static final int INCOMING = 2;
    public static final int CONNECTED = 3;

    public interface CallStateListener {
        void onCallStateChanged(int state);
    }

    private static CallManager instance;

    private int state = IDLE;
    private AVChatData call;
    private AVChatHuatiFloatView huatiView;
    private CallStateListener listener;

    private CallManager() {
        AVChatManager.getInstance().observeAVChatState(this, true);
        AVChatManager.getInstance().observeIncomingCall(this::onIncomingCall, true);
    }

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    /** Ringing, dialing or connected. */
    public boolean isInCall() {
        return state != IDLE;
    }

    /** A call is under way or its screen is still up. */
    public boolean isCalling() {
        return isInCall() || AVChatState.active;
    }

    /** The call ringing, dialing or connected, or null. */
    public AVChatData getCall() {
        return call;
    }

    /** The connected call, or null: only then do topics go to the overlay. */
    public AVChatData getHuatiState() {
        return state == CONNECTED ? call : null;
    }

    public AVChatHuatiFloatView getHuatiView() {
        return huatiView;
    }

    public void setHuatiView(AVChatHuatiFloatView view) {
        huatiView = view;
    }

    public void setListener(CallStateListener listener) {
        this.listener = listener;
    }

    public void call(String account, AVChatType type) {
        AVChatManager.getInstance().enableRtc();
        setState(OUTGOING);
        AVChatManager.getInstance().call2(account, type, new AVChatNotifyOption(), new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                if (state == IDLE) {
                    AVChatManager.getInstance().hangUp2(data.getChatId(), null);
                    return;
                }
                call = data;
            }

            @Override
            public void onFailed(int code) {
                end();
            }

            @Override
            public void onException(Throwable exception) {
                end();
            }
        });
    }

    public void accept() {
        if (state != INCOMING) {
            return;
        }
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().accept2(call.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
            }

            @Override
            public void onFailed(int code) {
                hangUp();
            }

            @Override
            public void onException(Throwable exception) {
                hangUp();
            }
        });
    }

    /** Also rejects a ringing call. */
    public void hangUp() {
        if (state == IDLE) {
            return;
        }
        // The SDK reports leaving the channel, which usually ends the call already.
        AVChatManager.getInstance().hangUp2(call == null ? 0 : call.getChatId(), null);
        if (state != IDLE) {
            end();
        }
    }

    /** A second call while one is under way is left unanswered. */
    private void onIncomingCall(AVChatData data) {
        if (state != IDLE) {
            return;
        }
        call = data;
        setState(INCOMING);
        JsonObject extra = data.getExtra() == null ? new JsonObject() : new JsonParser().parse(data.getExtra()).getAsJsonObject();
        if (extra.has("mission")) {
            return;
        }
        Activity top = ActivityStack.getTopActivity();
        if (top instanceof BaseActivity) {
            ImCheckResponse.ImCheck check = new Gson().fromJson(extra, ImCheckResponse.ImCheck.class);
            ((BaseActivity) top).launchAVChatPage(data, 0, check, true, 0, check.getRt_id());
            return;
        }
        Context context = AVChatKit.getContext();
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("KEY_CALL_CONFIG", data);
        intent.putExtra("KEY_IN_CALLING", true);
        context.startActivity(intent);
    }

    private void end() {
        call = null;
        AVChatManager.getInstance().disableRtc();
        if (huatiView != null) {
            try {
                ((WindowManager) huatiView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(huatiView);
            } catch (Exception e) {
                // not attached
            }
            huatiView = null;
        }
        setState(IDLE);
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onCallStateChanged(newState);
        }
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
    }

    @Override
    public void onUserJoined(String account) {
    }

    @Override
    public void onUserLeave(String account, int event) {
        hangUp();
    }

    @Override
    public void onLeaveChannel() {
        if (state != IDLE) {
            end();
        }
    }

    @Override
    public void onCallEstablished() {
        setState(CONNECTED);
    }
}
