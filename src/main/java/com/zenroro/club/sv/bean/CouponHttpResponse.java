/*
 * Carries a ranking reply. Coupon holds the current user's own avatar, rank and value beside a
 * rank list of CouponClass entries. Each entry has a user's ids, nickname, avatar, level, value,
 * live and mystery flags and a RoomHonor. Nothing is computed; each getter returns its field as
 * stored.
 */
package com.zenroro.club.sv.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class CouponHttpResponse extends HttpBaseResponse {
    private Coupon data;

    public Coupon getData() {
        return data;
    }

    public static class Coupon {
        /**
         * The current user's own place, kept apart from the rank list; my_rank and my_value read 0
         * when unset.
         */
        private String my_appface;
        private int my_rank;
        private int my_value;
        private List<CouponClass> rank;

        public String getMy_appface() {
            return my_appface;
        }

        public int getMy_rank() {
            return my_rank;
        }

        public int getMy_value() {
            return my_value;
        }

        public List<CouponClass> getRank() {
            return rank;
        }
    }

    /**
     * One entry of the rank list. isLive and ismystery are stored as ints rather than booleans, so
     * they read 0 when unset.
     */
    public static class CouponClass {
        private int uid;
        private int numid;
        private String nickname;
        private String appface;
        private int level;
        private int value;
        private int isLive;
        private int ismystery;
        /**
         * Badges shown with this entry; getHonor returns null when none was set.
         */
        private RoomHonor honor;

        public int getUid() {
            return uid;
        }

        public int getNumid() {
            return numid;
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

        public int getValue() {
            return value;
        }

        public int getIsLive() {
            return isLive;
        }

        public int getIsmystery() {
            return ismystery;
        }

        public RoomHonor getHonor() {
            return honor;
        }
    }
}
