/*
 * Wraps an intimacy reply carrying one int level, read-only and 0 when unset.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class IntimacyResponse extends HttpBaseResponse {
    private Intimacy data;

    public Intimacy getData() {
        return data;
    }

    public static class Intimacy {
        private int level;

        public int getLevel() {
            return level;
        }
    }
}
