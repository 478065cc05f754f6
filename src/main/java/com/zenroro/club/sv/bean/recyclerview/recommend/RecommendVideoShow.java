package com.zenroro.club.sv.bean.recyclerview.recommend;

public class RecommendVideoShow {
    private String img;
    private String numText;

    public String getImg() {
        return img;
    }

    public String getNumText() {
        return numText;
    }
}
