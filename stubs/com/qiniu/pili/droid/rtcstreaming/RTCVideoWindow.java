// Stand-in for the Pili RTC streaming SDK (com.qiniu.pili.droid.rtcstreaming): a remote video
// slot; no remote user ever joins the stand-in conference.
package com.qiniu.pili.droid.rtcstreaming;

public class RTCVideoWindow {
    public RTCVideoWindow(RTCSurfaceView view) {
    }
}
