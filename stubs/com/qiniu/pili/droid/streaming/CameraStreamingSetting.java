// Stand-in for the Pili streaming SDK's camera setting (com.qiniu.pili.droid.streaming): the
// cameras are those android.hardware.Camera reports; the other settings only chain.
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

public class CameraStreamingSetting {
    public enum CAMERA_FACING_ID {
        CAMERA_FACING_BACK, CAMERA_FACING_FRONT, CAMERA_FACING_3RD
    }

    public enum PREVIEW_SIZE_LEVEL {
        MEDIUM
    }

    public enum PREVIEW_SIZE_RATIO {
        RATIO_16_9
    }

    private CAMERA_FACING_ID facingId = CAMERA_FACING_ID.CAMERA_FACING_BACK;

    public CAMERA_FACING_ID getCameraFacingId() {
        return facingId;
    }

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Back and front are matched by the cameras' facing; the third camera is any camera past two.
     */
    public static boolean hasCameraFacing(CAMERA_FACING_ID id) {
        if (id == CAMERA_FACING_ID.CAMERA_FACING_3RD) {
            return getNumberOfCameras() > 2;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == id.ordinal()) {
                return true;
            }
        }
        return false;
    }

    public CameraStreamingSetting setCameraFacingId(CAMERA_FACING_ID id) {
        facingId = id;
        return this;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        return this;
    }

    public CameraStreamingSetting setRecordingHint(boolean hint) {
        return this;
    }

    public CameraStreamingSetting setResetTouchFocusDelayInMs(int delay) {
        return this;
    }

    public CameraStreamingSetting setFocusMode(String mode) {
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        return this;
    }

    /**
     * Like the focus and preview-size setters, this keeps nothing in the stub; the SDK applies
     * each one to the camera it opens.
     */
    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) {
        return this;
    }

    public CameraStreamingSetting setPreviewAdaptToEncodingSize(boolean adapt) {
        return this;
    }
}
