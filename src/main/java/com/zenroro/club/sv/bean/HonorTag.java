/*
 * One honor tag: an int id and a title, read-only. It is Serializable so that RoomHonor, which
 * holds HonorTag values, can be serialized too.
 */
package com.zenroro.club.sv.bean;

import java.io.Serializable;

public class HonorTag implements Serializable {
    private int hid;
    private String title;

    public int getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }
}
