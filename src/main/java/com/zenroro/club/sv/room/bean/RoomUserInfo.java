/*
 * Holds one user in a room's user list; an InRoom message fills uid, nickname and score, and
 * mystery has no setter.
 */
package com.zenroro.club.sv.room.bean;

public class RoomUserInfo {
    private String uid;
    private String nickname;
    private int mystery;
    private int sort;
    /**
     * Filled with the cost level of an InRoom message.
     */
    private int score;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getMystery() {
        return mystery;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
