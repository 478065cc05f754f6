// Stand-in for the Pili RTC streaming SDK (com.qiniu.pili.droid.rtcstreaming).
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCConferenceStateChangedListener {
    void onConferenceStateChanged(RTCConferenceState state, int extra);
}
