package com.zenroro.club.sv.bean;

public class Banner {
    private String imgUrl;
    private int type;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
