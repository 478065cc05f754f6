// Stand-in for the NetEase IM UI kit's call module (com.netease.nim.uikit.avchatkit.config): app settings for calls.
package com.netease.nim.uikit.avchatkit.config;

import android.app.Activity;
import android.content.Context;

public abstract class AVChatOptions {
    public Class<? extends Activity> entranceActivity;
    public int notificationIconRes;

    /** Called when the account has to sign out (for example after a kick-out). */
    public abstract void logout(Context context);
}
