package com.zenroro.club.sv.bean;

import java.io.Serializable;

/**
 * One honor badge of a user or a room: its image id, the width of its image and its title.
 */
public class HonorRoom implements Serializable {

    private int hid;

    private int width;

    private String title;

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
