/*
 * Holds one banner: an image URL, a type, a target URL and a title. Only imgUrl and type can be
 * set from code; url and title are read-only here.
 */
package com.zenroro.club.sv.bean;

public class Banner {
    private String imgUrl;
    private int type;
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
