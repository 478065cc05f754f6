// Stand-in for the Pili RTC streaming SDK's conference options (com.qiniu.pili.droid.rtcstreaming):
// the encoding size follows the size level set (height 240 + 40 per level, 16:9 width in steps of
// 16, landscape); the other settings only chain.
package com.qiniu.pili.droid.rtcstreaming;

public class RTCConferenceOptions {
    public enum VIDEO_ENCODING_SIZE_RATIO {
        RATIO_16_9
    }

    public enum VIDEO_ENCODING_ORIENTATION {
        PORT
    }

    private int level;

    public RTCConferenceOptions setVideoEncodingSizeRatio(VIDEO_ENCODING_SIZE_RATIO ratio) {
        return this;
    }

    public RTCConferenceOptions setVideoEncodingSizeLevel(int level) {
        this.level = level;
        return this;
    }

    public int getVideoEncodingHeight() {
        return 240 + 40 * level;
    }

    public int getVideoEncodingWidth() {
        return Math.round(getVideoEncodingHeight() / 9f) * 16;
    }

    public RTCConferenceOptions setVideoBitrateRange(int min, int max) {
        return this;
    }

    public RTCConferenceOptions setVideoEncodingFps(int fps) {
        return this;
    }

    public RTCConferenceOptions setHWCodecEnabled(boolean enabled) {
        return this;
    }

    public RTCConferenceOptions setStreamStatsInterval(int intervalMs) {
        return this;
    }

    public RTCConferenceOptions setVideoEncodingOrientation(VIDEO_ENCODING_ORIENTATION orientation) {
        return this;
    }
}
