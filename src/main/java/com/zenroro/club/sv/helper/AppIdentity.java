package com.zenroro.club.sv.helper;

import com.zenroro.club.sv.msg.ImSessionManager;

/**
 * The app's id as the server knows it (the "_app" parameter): its package name.
 */
public class AppIdentity {

    public static String getAppId() {
        return ImSessionManager.getAppContext().getPackageName();
    }
}
