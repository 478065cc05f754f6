/*
 * Holds a chat room's details in data: room ids, the master's icon and name, the room name, push
 * stream and background. Also defines WheelSurfBao, which RoomMsgResponse.RoomMsg and
 * WheelSurfResponse.WheelSurf both reuse for the wheel's bao.
 */
package com.zenroro.club.sv.bean.http.chatroom;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class ChatRoomUserInfoResponse extends HttpBaseResponse {
    private ChatRoomUserInfo data;

    public ChatRoomUserInfo getData() {
        return data;
    }

    public static class ChatRoomUserInfo {
        private String roomid;
        /**
         * numid is an int kept beside the String roomid and chatRoomid, giving three separate
         * identifiers.
         */
        private int numid;
        private String masterIcon;
        private String masterName;
        private String roomname;
        private String chatRoomid;
        private String pushStream;
        private String roombg;

        public String getRoomid() {
            return roomid;
        }

        public int getNumid() {
            return numid;
        }

        public String getMasterIcon() {
            return masterIcon;
        }

        public String getMasterName() {
            return masterName;
        }

        public String getRoomname() {
            return roomname;
        }

        public String getChatRoomid() {
            return chatRoomid;
        }

        public String getPushStream() {
            return pushStream;
        }

        public String getRoombg() {
            return roombg;
        }
    }

    /**
     * WheelSurfBao has no link to ChatRoomUserInfo's fields; it is only nested here, and other
     * responses refer to it as ChatRoomUserInfoResponse.WheelSurfBao.
     */
    public static class WheelSurfBao {
        private int giftid;
        private String msg;
        /**
         * countdown is an int here; RoomMsg also carries a countdown of its own beside its bao.
         */
        private int countdown;

        public int getGiftid() {
            return giftid;
        }

        public String getMsg() {
            return msg;
        }

        public int getCountdown() {
            return countdown;
        }
    }
}
