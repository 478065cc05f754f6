// Stand-in for PictureSelector's DoubleUtils: tells a second tap within 800 ms of the last one.
package com.luck.picture.lib.tools;

public class DoubleUtils {
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 800;
        lastClickTime = now;
        return fast;
    }
}
