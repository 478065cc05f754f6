// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.common.util.sys): time formatting.
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour up. */
    public static String formatTime(long millis) {
        return secToTime(millis / 1000);
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour up. */
    public static String secToTime(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Rounded to the nearest second. */
    public static long getSecondsByMilliseconds(long millis) {
        return (millis + 500) / 1000;
    }

    public static long getTodayStartTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** "yyyyMMdd". */
    public static String getDateString(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }

    /** "HHmmss". */
    public static String getTimeString(long millis) {
        return new SimpleDateFormat("HHmmss", Locale.US).format(new Date(millis));
    }
}
