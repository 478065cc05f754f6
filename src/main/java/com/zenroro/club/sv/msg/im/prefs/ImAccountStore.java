package com.zenroro.club.sv.msg.im.prefs;

import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.msg.ImSessionManager;

/**
 * The IM account and its token, kept in prefs so the next start signs in to IM with them.
 * Needs ImSessionManager.init first.
 */
public class ImAccountStore {
    private static PrefsHelper prefs() {
        return PrefsHelper.of(ImSessionManager.getAppContext(), "im_account");
    }

    public static String getAccount() {
        return (String) prefs().get("account", "");
    }

    public static void setAccount(String account) {
        prefs().put("account", account);
    }

    public static String getToken() {
        return (String) prefs().get("token", "");
    }

    public static void setToken(String token) {
        prefs().put("token", token);
    }
}
