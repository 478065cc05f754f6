package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

/** The gifts the user received or sent, newest first. */
public class GiftRecordResponse extends HttpBaseResponse {
    private List<GiftRecord> data;

    public List<GiftRecord> getData() {
        return data;
    }

    public static class GiftRecord {
        /** The other side: the sender of a received gift, the receiver of a sent one. */
        private String nickname;
        private String giftName;
        private int num;
        private String time;

        @Override
        public String toString() {
            return nickname + "  " + giftName + " x" + num + "  " + time;
        }
    }
}
