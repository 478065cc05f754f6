// Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming).
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

import java.util.List;

public interface StreamingSessionListener {
    int onPreviewFpsSelected(List<int[]> fpsRanges);

    Camera.Size onPreviewSizeSelected(List<Camera.Size> previewSizeList);

    boolean onRecordAudioFailedHandled(int err);

    boolean onRestartStreamingHandled(int err);
}
