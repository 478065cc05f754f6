/*
 * Carries a user id, nickname and level for a level-up tip, all read-only; level reads 0 when
 * unset.
 */
package com.zenroro.club.sv.bean;

public class RoomLevelUpTips {
    private String uid;
    private String nickname;
    private int level;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLevel() {
        return level;
    }
}
