/*
 * One post in the sweet circle feed: its author, text, media, comments and counters. It is a
 * SweetCircleItem, like SweetCircleLove and SweetCircleEmpty. Serializing it also needs its
 * SweetCircleImg and SweetCircleComment members to be serializable, and both are. After it is
 * filled, only comments, noticeflg, zanflg and expand can be changed.
 */
package com.zenroro.club.sv.bean.sweetcircle;

import com.zenroro.club.sv.model.SweetCircleItem;
import java.io.Serializable;
import java.util.List;

public class SweetCircleDynamic implements SweetCircleItem, Serializable {
    private String dynamic_id;
    private String uid;
    private String uname;
    private String appface;
    private int sex;
    private int level;
    private String type;
    private String content;
    private String time;
    /**
     * Images come as a list and video as a single SweetCircleImg; both stay null unless they are
     * filled.
     */
    private List<SweetCircleImg> imgs;
    private SweetCircleImg video;
    private List<SweetCircleComment> comments;
    private int commentsflg;
    private int liveflg;
    private int onlineflg;
    private int noticeflg;
    private int tjflg;
    private int visible;
    private int viewnum;
    /**
     * zanflg has a setter but zannum does not, so a caller that toggles zanflg cannot change the
     * count through this class.
     */
    private int zanflg;
    private int zannum;
    /**
     * This is the only boolean field; it starts false and changes only through setExpand.
     */
    private boolean expand;

    public String getDynamic_id() {
        return dynamic_id;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAppface() {
        return appface;
    }

    public int getSex() {
        return sex;
    }

    public int getLevel() {
        return level;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public List<SweetCircleImg> getImgs() {
        return imgs;
    }

    public SweetCircleImg getVideo() {
        return video;
    }

    public List<SweetCircleComment> getComments() {
        return comments;
    }

    /**
     * Stores the given list object itself, so later changes the caller makes to that list show
     * here too.
     */
    public void setComments(List<SweetCircleComment> comments) {
        this.comments = comments;
    }

    public int getCommentsflg() {
        return commentsflg;
    }

    public int getLiveflg() {
        return liveflg;
    }

    public int getOnlineflg() {
        return onlineflg;
    }

    public int getNoticeflg() {
        return noticeflg;
    }

    public void setNoticeflg(int noticeflg) {
        this.noticeflg = noticeflg;
    }

    public int getTjflg() {
        return tjflg;
    }

    public int getVisible() {
        return visible;
    }

    public int getViewnum() {
        return viewnum;
    }

    public int getZanflg() {
        return zanflg;
    }

    public void setZanflg(int zanflg) {
        this.zanflg = zanflg;
    }

    public int getZannum() {
        return zannum;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
