/*
 * Records each share only as an info line in the app log, naming its ShareType.
 */
package com.zenroro.club.sv.share.helper;

import com.zenroro.club.sv.common.utils.Logger;

/**
 * Counts shares by what was shared.
 */
public class ShareStatistics {
    public enum ShareType {
        VideoShow, Room
    }

    public static void report(ShareType type) {
        Logger.getInstance().info("share " + type);
    }
}
