/*
 * Adds to the result code and message a data object holding one read-only buvid string; data stays
 * null unless it is filled.
 */
package com.zenroro.club.sv.common.net.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class GetBuvidResponse extends HttpBaseResponse {
    private BuvidData data;

    public BuvidData getData() {
        return data;
    }

    public static class BuvidData {
        private String buvid;

        public String getBuvid() {
            return buvid;
        }
    }
}
