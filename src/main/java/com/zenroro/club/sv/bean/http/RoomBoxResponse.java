/*
 * Carries one box result in data: an int coin count together with a user's nickname, appface,
 * three levels, sex, a message, a RoomHonor and an int mystery.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class RoomBoxResponse extends HttpBaseResponse {
    private RoomBoxResult data;

    public RoomBoxResult getData() {
        return data;
    }

    public static class RoomBoxResult {
        /**
         * coin is an int, so an absent value reads as 0.
         */
        private int coin;
        private String nickname;
        private String appface;
        private int level;
        /**
         * The same level, costlevel and rcostlevel trio also appears on RoomMsgResponse.RoomMsg,
         * each as a separate int.
         */
        private int costlevel;
        private int rcostlevel;
        private int sex;
        private String msg;
        /**
         * honor is an object and stays null when absent, unlike the int fields beside it, which
         * read 0; check it before use.
         */
        private RoomHonor honor;
        private int mystery;

        public int getCoin() {
            return coin;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAppface() {
            return appface;
        }

        public int getLevel() {
            return level;
        }

        public int getCostlevel() {
            return costlevel;
        }

        public int getRcostlevel() {
            return rcostlevel;
        }

        public int getSex() {
            return sex;
        }

        public String getMsg() {
            return msg;
        }

        public RoomHonor getHonor() {
            return honor;
        }

        public int getMystery() {
            return mystery;
        }
    }
}
