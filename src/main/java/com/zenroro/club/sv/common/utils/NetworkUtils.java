/*
 * getNetworkType does the single system lookup. getNetworkState returns the same value, and
 * isConnected and isNetworkAvailable both test that value against -1.
 */
package com.zenroro.club.sv.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * The ConnectivityManager type of the active connection (TYPE_MOBILE, TYPE_WIFI ...), or -1
     * without one.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is present but not connected counts as none and gives -1; TYPE_MOBILE is
        // 0, so callers must compare with -1 and must not treat 0 as false.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }

    public static boolean isConnected(Context context) {
        return getNetworkType(context) != -1;
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }
}
