/*
 * Keeps the signed-in account id and the application context in static fields shared across the
 * app. setAccount stores the id and also passes it to AVChatKit and NimUIKit, while clearAccount
 * resets only the local field. getAppContext returns null until init has run.
 */
package com.zenroro.club.sv.msg;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class ImSessionManager {
    private static String account;
    private static Context appContext;

    public static void clearAccount() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAccount(String accid) {
        account = accid;
        AVChatKit.setAccount(accid);
        NimUIKit.setAccount(accid);
    }

    public static void setStatusBarConfig(StatusBarNotificationConfig config) {

    }

    public static void init(Context context) {
        // The static field holds the application context rather than the caller's context, while
        // AVChatKit receives the context exactly as passed in.
        appContext = context.getApplicationContext();
        AVChatKit.setContext(context);
    }
}
