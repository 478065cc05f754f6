package com.zenroro.club.sv.util.stat;

import android.app.Activity;
import android.os.SystemClock;

import com.zenroro.club.sv.common.utils.Logger;

/**
 * BaseActivity reports every resume and pause here; the time each screen stayed in front goes to
 * the log.
 */
public class PageTracker {
    private static String currentPage;
    private static long startTime;

    public static void trackPageStart(Activity activity) {
        currentPage = activity.getClass().getSimpleName();
        startTime = SystemClock.elapsedRealtime();
    }

    public static void trackPageStop(Activity activity) {
        String page = activity.getClass().getSimpleName();
        if (page.equals(currentPage)) {
            Logger.getInstance().debug("PageTracker", page + " " + (SystemClock.elapsedRealtime() - startTime) + " ms");
            currentPage = null;
        }
    }
}
