// Stand-in for the FaceUnity beauty control (com.faceunity.beautycontrolview): the face beauty
// engine can't be had. It keeps the levels, face shape, filter and camera facing it is given and
// passes frames and textures through unchanged.
package com.faceunity.beautycontrolview;

import android.content.Context;

import com.faceunity.beautycontrolview.params.ItemOption;

public class BeautyControl {
    public static class Builder {
        private int cameraId;

        public Builder(Context context) {
        }

        public Builder setCameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public BeautyControl build() {
            BeautyControl control = new BeautyControl();
            control.cameraFacing = cameraId;
            return control;
        }
    }

    /** Grind, white, red, thin face, big eye, from 0 to 1. */
    private final float[] levels = new float[5];
    private int faceShape;
    private int cameraFacing;
    private ItemOption filter;

    public void setGrindLevel(float level) {
        levels[0] = level;
    }

    public void setWhiteLevel(float level) {
        levels[1] = level;
    }

    public void setRedLevel(float level) {
        levels[2] = level;
    }

    public void setThinFaceLevel(float level) {
        levels[3] = level;
    }

    public void setBigEyeLevel(float level) {
        levels[4] = level;
    }

    /** index: 0 grind ... 4 big eye. */
    public float getLevel(int index) {
        return levels[index];
    }

    public void setFaceShapeLevel(int level) {
        faceShape = level;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void setFilter(ItemOption filter) {
        this.filter = filter;
    }

    public ItemOption getFilter() {
        return filter;
    }

    public int processTexture(int tex, int width, int height, float[] matrix) {
        return tex;
    }

    /** The frame is left as it is; true: send it. */
    public boolean processFrame(byte[] data, int width, int height, int rotation, int format, long timeNs) {
        return true;
    }

    public void release() {
    }
}
