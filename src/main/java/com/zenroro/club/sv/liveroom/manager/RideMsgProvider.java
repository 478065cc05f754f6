package com.zenroro.club.sv.liveroom.manager;

import com.zenroro.club.sv.msg.ImSessionManager;

import java.io.File;

/**
 * Where the animation of a ride (entry vehicle) is kept once downloaded: the app's files dir,
 * "ride/<id>".
 */
public class RideMsgProvider {
    /** The file's path, or null while it is not downloaded. */
    public static String getRideMsg(int rideId) {
        File file = new File(ImSessionManager.getAppContext().getFilesDir(), "ride/" + rideId);
        return file.exists() ? file.getPath() : null;
    }
}
