package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.RedBagMsg;
import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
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
        /** The coins of the gifts given in the room. */
        private long gold;
        /** The anchor's place on the hour's board, then the day's; empty off the boards. */
        private List<String> rank;
        /** 1 until the user's first recharge. */
        private int first_recharge;
        private int coin;
        private int energy;
        /** The user's lucky wins in the room, and those of ten times the gift or more. */
        private int rewards;
        private int burst;
        private List<Event> events;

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

        public long getGold() {
            return gold;
        }

        public List<String> getRank() {
            return rank;
        }

        public int getFirst_recharge() {
            return first_recharge;
        }

        public int getCoin() {
            return coin;
        }

        public int getEnergy() {
            return energy;
        }

        public int getRewards() {
            return rewards;
        }

        public int getBurst() {
            return burst;
        }

        public List<Event> getEvents() {
            return events;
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
     * One message: a chat line, barrage, gift (coin: what it won), follow, entry, leave or share of
     * a user; a system line; a treasure box (box); the week star (weekStar); the user's week top-1
     * tips (title, msg, url); a red bag (redbag), the wheel's bao (bao), a rocket (countdown), an
     * event's change (event), a level-up (levelUp), a wheel prize; the anchor's answer to the
     * user's link-mic request, or invitation.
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
        private RedBagMsg redbag;
        private ChatRoomUserInfoResponse.WheelSurfBao bao;
        private int countdown;
        private Event event;
        private RoomLevelUpTips levelUp;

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

        public RedBagMsg getRedbag() {
            return redbag;
        }

        public ChatRoomUserInfoResponse.WheelSurfBao getBao() {
            return bao;
        }

        public int getCountdown() {
            return countdown;
        }

        public Event getEvent() {
            return event;
        }

        public RoomLevelUpTips getLevelUp() {
            return levelUp;
        }
    }
}
