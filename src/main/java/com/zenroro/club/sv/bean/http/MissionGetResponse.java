/*
 * Wraps a mission reply whose data is one MissionUserInfo holding a nickname, avatar and content
 * string, all read-only; getData() returns null when unset.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class MissionGetResponse extends HttpBaseResponse {
    private MissionUserInfo data;

    public MissionUserInfo getData() {
        return data;
    }

    /** The asker of a mission and what they ask for. */
    public static class MissionUserInfo {
        private String nickname;
        private String avatar;
        private String content;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }
    }
}
