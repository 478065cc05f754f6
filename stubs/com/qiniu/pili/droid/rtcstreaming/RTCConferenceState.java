// Stand-in for the Pili RTC streaming SDK (com.qiniu.pili.droid.rtcstreaming).
package com.qiniu.pili.droid.rtcstreaming;

public enum RTCConferenceState {
    READY, RECONNECTING, RECONNECTED, RECONNECT_FAIL, USER_JOINED_AGAIN, AUDIO_PUBLISH_SUCCESS, AUDIO_PUBLISH_FAILED,
    VIDEO_PUBLISH_SUCCESS, VIDEO_PUBLISH_FAILED, OPEN_CAMERA_FAIL, USER_KICKOUT_BY_HOST, AUDIO_RECORDING_FAIL
}
