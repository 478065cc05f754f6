package com.zenroro.club.sv.bean;

public class FansFriends {
    private String uid;
    private String appface;

    public String getUid() {
        return uid;
    }

    public String getAppface() {
        return appface;
    }
}
