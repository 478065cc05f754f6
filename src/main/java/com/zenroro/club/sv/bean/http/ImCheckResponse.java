/*
 * Wraps an IM check reply. ImCheck holds price and income, the user's coins, a hang-up message, an
 * rt_id, an illegal string, four check ints, two recording flags and a recording mode. The class
 * only stores these values; every getter returns its field unchanged.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class ImCheckResponse extends HttpBaseResponse {
    private ImCheck data;

    public ImCheck getData() {
        return data;
    }

    public static class ImCheck {
        private int price;
        private int income;
        /**
         * Fields with a leading underscore keep it in their getters: get_mycoin and
         * get_hangup_msg.
         */
        private int _mycoin;
        private String _hangup_msg;
        private String rt_id;
        private String illegal;
        /**
         * The four check ints are plain numbers with no unit fixed in this class; each reads 0
         * when unset.
         */
        private int checkStartAt;
        private int checkStartCount;
        private int checkStartInterval;
        private int checkInterval;
        /**
         * recordVideo and recordAudio read false, and recordMode reads 0, when unset.
         */
        private boolean recordVideo;
        private boolean recordAudio;
        private int recordMode;

        public int getPrice() {
            return price;
        }

        public int getIncome() {
            return income;
        }

        public int get_mycoin() {
            return _mycoin;
        }

        public String get_hangup_msg() {
            return _hangup_msg;
        }

        public String getRt_id() {
            return rt_id;
        }

        public String getIllegal() {
            return illegal;
        }

        public int getCheckStartAt() {
            return checkStartAt;
        }

        public int getCheckStartCount() {
            return checkStartCount;
        }

        public int getCheckStartInterval() {
            return checkStartInterval;
        }

        public int getCheckInterval() {
            return checkInterval;
        }

        public boolean isRecordVideo() {
            return recordVideo;
        }

        public boolean isRecordAudio() {
            return recordAudio;
        }

        public int getRecordMode() {
            return recordMode;
        }
    }
}
