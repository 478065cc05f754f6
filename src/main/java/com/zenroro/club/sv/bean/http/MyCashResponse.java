/*
 * Wraps an earnings reply. MyCash holds an int yuan, the strings today, yesterday and month, and
 * int gold and bean totals for the same three periods. Every field is read-only.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class MyCashResponse extends HttpBaseResponse {
    private MyCash data;

    public MyCash getData() {
        return data;
    }

    public static class MyCash {
        private int yuan;
        /**
         * today, yesterday and month are strings, while the matching _gold and _bean totals are
         * ints, so only the int fields can be used in arithmetic without parsing.
         */
        private String today;
        private String yesterday;
        private String month;
        private int today_gold;
        private int yesterday_gold;
        private int month_gold;
        private int today_bean;
        private int yesterday_bean;
        private int month_bean;

        public int getYuan() {
            return yuan;
        }

        public String getToday() {
            return today;
        }

        public String getYesterday() {
            return yesterday;
        }

        public String getMonth() {
            return month;
        }

        public int getToday_gold() {
            return today_gold;
        }

        public int getYesterday_gold() {
            return yesterday_gold;
        }

        public int getMonth_gold() {
            return month_gold;
        }

        public int getToday_bean() {
            return today_bean;
        }

        public int getYesterday_bean() {
            return yesterday_bean;
        }

        public int getMonth_bean() {
            return month_bean;
        }
    }
}
