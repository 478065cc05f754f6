/*
 * Wraps a plain list of users directly as data, with no nested data object between. Each
 * LianMaiUser holds a string uid, nickname and avatar, all read-only and null when unset.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

/** The users asking for, or on, a room's link mic. */
public class LianMaiUsersResponse extends HttpBaseResponse {
    private List<LianMaiUser> data;

    public List<LianMaiUser> getData() {
        return data;
    }

    public static class LianMaiUser {
        private String uid;
        private String nickname;
        private String appface;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAppface() {
            return appface;
        }
    }
}
