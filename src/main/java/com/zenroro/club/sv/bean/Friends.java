/*
 * A friend's id, nickname and sex, all read-only; sex is an int code that reads 0 when unset, and
 * the class is Serializable.
 */
package com.zenroro.club.sv.bean;

import java.io.Serializable;

public class Friends implements Serializable {
    private String uid;
    private String nickname;
    private int sex;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }
}
