// Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming).
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
