/*
 * A followed user's id, avatar and nickname, all read-only; FansFriends extends this class and
 * reuses these same fields.
 */
package com.zenroro.club.sv.bean;

public class FollowFriends {
    private String uid;
    private String appface;
    private String nickname;

    public String getUid() {
        return uid;
    }

    public String getAppface() {
        return appface;
    }

    public String getNickname() {
        return nickname;
    }
}
