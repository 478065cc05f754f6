/*
 * Holds what starting a live returns in data: room and chat room ids, the room name, the push
 * stream, the rtc room, and the host's nickname and appface.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** The room a host's live opens: where its stream is pushed and its link-mic conference. */
public class StartLiveResponse extends HttpBaseResponse {
    private StartLive data;

    public StartLive getData() {
        return data;
    }

    public static class StartLive {
        private String roomid;
        /**
         * numid is an int kept beside the String roomid, so the room carries two separate
         * identifiers.
         */
        private int numid;
        private String roomname;
        private String chatRoomid;
        /**
         * push_stream and rtc_room keep underscores in their getters, while
         * ChatRoomUserInfoResponse names its stream field pushStream, so the two types do not
         * match by name.
         */
        private String push_stream;
        private String rtc_room;
        private String nickname;
        private String appface;

        public String getRoomid() {
            return roomid;
        }

        public int getNumid() {
            return numid;
        }

        public String getRoomname() {
            return roomname;
        }

        public String getChatRoomid() {
            return chatRoomid;
        }

        public String getPush_stream() {
            return push_stream;
        }

        public String getRtc_room() {
            return rtc_room;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAppface() {
            return appface;
        }
    }
}
