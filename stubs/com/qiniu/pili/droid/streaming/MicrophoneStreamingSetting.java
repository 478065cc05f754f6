// Stand-in for the Pili streaming SDK's microphone setting (com.qiniu.pili.droid.streaming).
package com.qiniu.pili.droid.streaming;

public class MicrophoneStreamingSetting {
    public MicrophoneStreamingSetting setAECEnabled(boolean enabled) {
        return this;
    }

    public MicrophoneStreamingSetting setAudioSource(int source) {
        return this;
    }
}
