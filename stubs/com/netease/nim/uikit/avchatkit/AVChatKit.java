// Stand-in for the NetEase IM UI kit's call module (com.netease.nim.uikit.avchatkit): keeps the call settings
// of the app (the call screens are the app's own).
package com.netease.nim.uikit.avchatkit;

import android.content.Context;

import com.netease.nim.uikit.avchatkit.config.AVChatOptions;
import com.netease.nim.uikit.avchatkit.model.IUserInfoProvider;

public class AVChatKit {
    private static Context context;
    private static String account;
    private static AVChatOptions avChatOptions;
    private static IUserInfoProvider userInfoProvider;

    public static void init(AVChatOptions options) {
        avChatOptions = options;
    }

    public static AVChatOptions getAvChatOptions() {
        return avChatOptions;
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static String getAccount() {
        return account;
    }

    public static void setUserInfoProvider(IUserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }
}
