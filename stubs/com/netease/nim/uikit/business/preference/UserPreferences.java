// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.business.preference): user settings kept in SharedPreferences.
package com.netease.nim.uikit.business.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.uikit.api.NimUIKit;

public class UserPreferences {
    private static final String EAR_PHONE_MODE = "earPhoneMode";

    private static SharedPreferences prefs() {
        return NimUIKit.getContext().getSharedPreferences("nim_uikit_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isEarPhoneModeEnable() {
        return prefs().getBoolean(EAR_PHONE_MODE, false);
    }

    public static void setEarPhoneModeEnable(boolean on) {
        prefs().edit().putBoolean(EAR_PHONE_MODE, on).apply();
    }
}
