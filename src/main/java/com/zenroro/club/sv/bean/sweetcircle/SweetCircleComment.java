/*
 * One comment on a sweet circle post, with every field a settable String. It is Serializable
 * because a SweetCircleDynamic holds a list of these, and serializing that post needs each element
 * to be serializable.
 */
package com.zenroro.club.sv.bean.sweetcircle;

import java.io.Serializable;

public class SweetCircleComment implements Serializable {
    /**
     * uid is a String here, while RecommendItem keeps uid as an int.
     */
    private String uid;
    private String uname;
    private String type;
    private String content;
    private String giftid;
    private String giftname;
    /**
     * giftnum is text as well, so using it as a count means parsing it, and an empty or null value
     * has to be handled first.
     */
    private String giftnum;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getGiftnum() {
        return giftnum;
    }

    public void setGiftnum(String giftnum) {
        this.giftnum = giftnum;
    }
}
