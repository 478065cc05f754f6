// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.avchat): camera and call server can't be
// had, so this keeps the device switches and reports call states to the registered observers:
// call2 and accept2 join at once and report the call established, hangUp2 leaves. The app's backend
// replacement rings this device with deliverIncomingCall and ends a call from the peer's side with
// deliverHangUp. An ended call leaves its record (AVChatAttachment) in the chat with the peer.
// Video renderers and recordings are accepted for the call under way; nothing is drawn or written.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class AVChatManager {
    private static final AVChatManager instance = new AVChatManager();
    private final ObserverList<AVChatData> incoming = new ObserverList<>();
    private final List<AVChatStateObserverLite> observers = new ArrayList<>();
    private boolean rtc;
    private AVChatCameraCapturer capturer;
    private AVChatData current;
    private boolean outgoing;
    private long establishedAt;
    private long nextId = 1;

    public static AVChatManager getInstance() {
        return instance;
    }

    public boolean enableRtc() {
        rtc = true;
        return true;
    }

    public boolean disableRtc() {
        rtc = false;
        current = null;
        return true;
    }

    /**
     * In this stub video is never actually switched on or off: enableVideo and disableVideo only
     * return whether enableRtc is in effect. The SDK turns the video module on or off.
     */
    public boolean enableVideo() {
        return rtc;
    }

    public boolean disableVideo() {
        return rtc;
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
    }

    /**
     * This stub ignores the parameters. The SDK applies them to the call engine.
     */
    public void setParameters(AVChatParameters parameters) {
    }

    public boolean setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return rtc;
    }

    public boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return rtc && current != null && current.getAccount().equals(account);
    }

    /** Records the call under name until stopRecording; false without a call. */
    public boolean startRecording(String name, boolean video, boolean audio, int mode) {
        return rtc && current != null;
    }

    public void stopRecording() {
    }

    public void startVideoPreview() {
        if (!rtc || capturer == null) {
            throw new IllegalStateException("rtc not enabled or no capturer");
        }
    }

    public void stopVideoPreview() {
        if (!rtc) {
            throw new IllegalStateException("rtc not enabled");
        }
    }

    public AVChatData getCurrentChat() {
        return current;
    }

    public void observeAVChatState(AVChatStateObserverLite observer, boolean register) {
        synchronized (observers) {
            observers.remove(observer);
            if (register) {
                observers.add(observer);
            }
        }
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        incoming.register(observer, register);
    }

    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        if (!rtc) {
            callback.onFailed(-1);
            return;
        }
        current = new AVChatData(nextId++, account, type, option == null ? null : option.extendMessage);
        outgoing = true;
        establishedAt = 0;
        callback.onSuccess(current);
        joined(account);
    }

    public void accept2(long chatId, AVChatCallback<Void> callback) {
        if (!rtc || current == null || current.getChatId() != chatId) {
            callback.onFailed(-1);
            return;
        }
        callback.onSuccess(null);
        joined(current.getAccount());
    }

    /**
     * chatId is ignored, so whichever call is current is the one ended. The SDK ends the call that
     * chatId names.
     */
    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        record(current, false);
        current = null;
        if (callback != null) {
            callback.onSuccess(null);
        }
        report(o -> o.onLeaveChannel());
    }

    public void deliverIncomingCall(String account, AVChatType type, String extra) {
        current = new AVChatData(nextId++, account, type, extra);
        outgoing = false;
        establishedAt = 0;
        incoming.notify(current);
    }

    public void deliverHangUp() {
        final AVChatData chat = current;
        if (chat != null) {
            record(chat, true);
            current = null;
            report(o -> o.onUserLeave(chat.getAccount(), 0));
        }
    }

    /** Success with its length once established; else rejected by the callee, or canceled by the caller (missed on the callee's side). */
    private void record(AVChatData chat, boolean byPeer) {
        if (chat == null) {
            return;
        }
        int seconds = establishedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - establishedAt) / 1000);
        AVChatRecordState state = establishedAt != 0 ? AVChatRecordState.Success
                : outgoing == byPeer ? AVChatRecordState.Rejected : outgoing ? AVChatRecordState.Canceled : AVChatRecordState.Missed;
        IMMessage m = MessageBuilder.createCustomMessage(chat.getAccount(), SessionTypeEnum.P2P,
                new AVChatAttachment(chat.getChatType(), state, seconds));
        m.setDirect(outgoing ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        NIMClient.getService(MsgService.class).saveMessageToLocal(m, true);
    }

    private void joined(String account) {
        establishedAt = System.currentTimeMillis();
        report(o -> {
            o.onJoinedChannel(200, null, null, 0);
            o.onUserJoined(account);
            o.onCallEstablished();
        });
    }

    private interface Report {
        void to(AVChatStateObserverLite o);
    }

    private void report(Report r) {
        final List<AVChatStateObserverLite> copy;
        synchronized (observers) {
            copy = new ArrayList<>(observers);
        }
        NIMClient.runOnMain(() -> {
            for (AVChatStateObserverLite o : copy) {
                r.to(o);
            }
        });
    }
}
