// Stand-in for the Pili RTC streaming SDK (com.qiniu.pili.droid.rtcstreaming).
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCRemoteWindowEventListener {
    void onRemoteWindowAttached(RTCVideoWindow window, String userId);

    void onRemoteWindowDetached(RTCVideoWindow window, String userId);

    void onFirstRemoteFrameArrived(String userId);
}
