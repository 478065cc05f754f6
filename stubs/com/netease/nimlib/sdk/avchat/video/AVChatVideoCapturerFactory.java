// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.avchat.video): makes camera capturers.
package com.netease.nimlib.sdk.avchat.video;

public class AVChatVideoCapturerFactory {
    public static AVChatCameraCapturer createCameraCapturer(boolean front) {
        return new AVChatCameraCapturer(front);
    }
}
