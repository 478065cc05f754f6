package com.zenroro.club.sv.util;

import com.zenroro.club.sv.helper.AppIdentity;

public class AppInfo {

    /**
     * Sent as "_app" with every request, the same id as the customer service link carries.
     */
    public static String getAppName() {
        return AppIdentity.getAppId();
    }
}
