/*
 * Wraps the age check reply. getData() returns null when no data was set, and isUnderage reads
 * false when the field was never set.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * Whether the signed-in user is under age.
 */
public class AgeCheckResponse extends HttpBaseResponse {

    private AgeCheck data;

    public AgeCheck getData() {
        return data;
    }

    public static class AgeCheck {
        private boolean underage;

        public boolean isUnderage() {
            return underage;
        }
    }
}
