// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.business.session.audio): audio message playback
// settings (no player here; it keeps the ear-phone mode).
package com.netease.nim.uikit.business.session.audio;

public class MessageAudioControl {
    private static final MessageAudioControl instance = new MessageAudioControl();
    private boolean earPhoneMode;

    public static MessageAudioControl getInstance() {
        return instance;
    }

    public void setEarPhoneModeEnable(boolean on) {
        earPhoneMode = on;
    }

    public boolean isEarPhoneModeEnable() {
        return earPhoneMode;
    }
}
