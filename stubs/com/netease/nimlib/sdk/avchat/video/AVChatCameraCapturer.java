// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.avchat.video): the camera (a device: only its facing is kept).
package com.netease.nimlib.sdk.avchat.video;

public class AVChatCameraCapturer {
    private boolean front;

    public AVChatCameraCapturer(boolean front) {
        this.front = front;
    }

    public boolean isFront() {
        return front;
    }

    public int switchCamera() {
        front = !front;
        return 0;
    }
}
