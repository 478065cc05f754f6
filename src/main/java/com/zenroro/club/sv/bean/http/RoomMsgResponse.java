package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.room.bean.RoomUserInfo;

import java.util.List;

/**
 * A live room's state for the user watching it, and its messages newer than the ones the user
 * has.
 */
public class RoomMsgResponse extends HttpBaseResponse {
    private RoomMsgs data;

    public RoomMsgs getData() {
        return data;
    }

    public static class RoomMsgs {
        private int online;
        private int follow;
        private List<RoomUserInfo> users;
        private List<RoomMsg> list;
        /** The user's link-mic conference, while the anchor has the user on the mic. */
        private Rtc rtc;

        public int getOnline() {
            return online;
        }

        /** 1: the user follows the anchor. */
        public int getFollow() {
            return follow;
        }

        public List<RoomUserInfo> getUsers() {
            return users;
        }

        public List<RoomMsg> getList() {
            return list;
        }

        public Rtc getRtc() {
            return rtc;
        }
    }

    public static class Rtc {
        private String room;
        private String token;

        public String getRoom() {
            return room;
        }

        public String getToken() {
            return token;
        }
    }

    /**
     * One message: a chat line, barrage, gift (coin: what it won), follow, entry or share of a
     * user; a system line; a treasure box (box); the week star (weekStar); or the user's week
     * top-1 tips (title, msg, url).
     */
    public static class RoomMsg {
        private int id;
        private String type;
        private String uid;
        private String nickname;
        private String appface;
        private int level;
        private int costlevel;
        private int rcostlevel;
        private int sex;
        private String msg;
        private int giftid;
        private int num;
        private String giftName;
        private int coin;
        private int starFlash;
        private RoomBox box;
        private WeekStar weekStar;
        private String title;
        private String url;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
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

        public int getGiftid() {
            return giftid;
        }

        public int getNum() {
            return num;
        }

        public String getGiftName() {
            return giftName;
        }

        public int getCoin() {
            return coin;
        }

        /** 1: a big gift, shown in the big-gift panel too. */
        public int getStarFlash() {
            return starFlash;
        }

        public RoomBox getBox() {
            return box;
        }

        public WeekStar getWeekStar() {
            return weekStar;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
