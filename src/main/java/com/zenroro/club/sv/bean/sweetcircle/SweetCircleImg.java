/*
 * One media entry of a post: two URL strings, a post string, and width and height as ints, all
 * read-only. It is Serializable so that a SweetCircleDynamic holding it can be serialized.
 */
package com.zenroro.club.sv.bean.sweetcircle;

import java.io.Serializable;

public class SweetCircleImg implements Serializable {
    private String url;
    private String url2;
    private int width;
    private int height;
    private String post;

    public String getUrl() {
        return url;
    }

    public String getUrl2() {
        return url2;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPost() {
        return post;
    }
}
