// Stand-in for the Pili RTC streaming SDK (com.qiniu.pili.droid.rtcstreaming).
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCUserEventListener {
    void onUserJoinConference(String userId);

    void onUserLeaveConference(String userId);
}
