package com.zenroro.club.sv.msg.im.prefs;

import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.netease.nimlib.sdk.NIMClient;

/**
 * Whether new IM messages raise status bar notifications; on until the user turns them off.
 */
public class NotificationSettings {
    private static final String PREFS = "notification_settings";

    public static boolean isEnabled() {
        return (Boolean) PrefsHelper.of(ImSessionManager.getAppContext(), PREFS).get("enabled", true);
    }

    public static void setEnabled(boolean enabled) {
        PrefsHelper.of(ImSessionManager.getAppContext(), PREFS).put("enabled", enabled);
        NIMClient.toggleNotification(enabled);
    }
}
