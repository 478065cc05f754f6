// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.common.util.log): logs to android.util.Log.
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
