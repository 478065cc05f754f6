package com.zenroro.club.sv.bean;

public class RoomLevelUpTips {
    private String uid;

    public String getUid() {
        return uid;
    }
}
