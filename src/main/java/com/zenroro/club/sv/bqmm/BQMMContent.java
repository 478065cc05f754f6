package com.zenroro.club.sv.bqmm;

/**
 * What a sticker message shows: type 2 a sticker (content its code), 3 a GIF (the image and its
 * size), others text with emoji.
 */
public class BQMMContent {
    private int type;
    private String content;
    private String strImage;
    private String imageId;
    private int width;
    private int height;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getStrImage() {
        return strImage;
    }

    public String getImageId() {
        return imageId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
