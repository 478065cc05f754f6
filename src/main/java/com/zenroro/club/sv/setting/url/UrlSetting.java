package com.zenroro.club.sv.setting.url;

import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.msg.ImSessionManager;

/**
 * Feature switches kept in the "file_settings" prefs.
 */
public class UrlSetting {
    private static final UrlSetting instance = new UrlSetting();

    public static UrlSetting getInstance() {
        return instance;
    }

    /** Whether the social pages (friend lists, quick chat) show; on unless "social_enabled" is false. */
    public boolean isSocialEnabled() {
        return (Boolean) PrefsHelper.of(ImSessionManager.getAppContext(), "file_settings").get("social_enabled", true);
    }
}
