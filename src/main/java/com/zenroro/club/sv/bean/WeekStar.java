/*
 * A week star notice: gift image URL, link URL, message and tuid. Only tuid can be changed after
 * the object exists, through setTuid.
 */
package com.zenroro.club.sv.bean;

public class WeekStar {
    private String giftUrl;
    private String url;
    private String msg;
    private String tuid;

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }
}
