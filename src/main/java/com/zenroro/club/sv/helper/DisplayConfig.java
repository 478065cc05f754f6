package com.zenroro.club.sv.helper;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels. density, width and height stay 0 until ActivityStack measures the
 * window (height with the navigation bar); the others come from the display when the class loads.
 */
public class DisplayConfig {
    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();

    public static float density;
    public static float width;
    public static float height;

    public static float screenWidth = METRICS.widthPixels;
    public static float screenHeight = METRICS.heightPixels;
    public static float pixelWidth = screenWidth;
    public static float pixelHeight = screenHeight;
    /** Dialogs take 80 % of the width. */
    public static float dialogWidth = screenWidth * 0.8f;
}
