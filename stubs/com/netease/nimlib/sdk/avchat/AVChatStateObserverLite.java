// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.avchat): call states reported by AVChatManager.
package com.netease.nimlib.sdk.avchat;

public interface AVChatStateObserverLite {
    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onLeaveChannel();

    void onCallEstablished();
}
