// Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming): codec choice of a manager.
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC, HW_AUDIO_CODEC
}
