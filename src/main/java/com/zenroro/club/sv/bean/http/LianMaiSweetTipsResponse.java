/*
 * Wraps a reply holding one int, need_level, returned as stored and 0 when unset.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class LianMaiSweetTipsResponse extends HttpBaseResponse {
    private SweetTips data;

    public SweetTips getData() {
        return data;
    }

    public static class SweetTips {
        private int need_level;

        public int getNeed_level() {
            return need_level;
        }
    }
}
