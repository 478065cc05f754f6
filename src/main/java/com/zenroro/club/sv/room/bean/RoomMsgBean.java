/*
 * Holds one room message for display: its RoomMsgType, the sender's uid, nickname, level, sex,
 * avatar and nickname color, the message text, and further numeric and HonorRoom fields. It is a
 * plain mutable holder with only getters and setters and no validation, so every String, list and
 * object field stays null and every int stays 0 until its setter is called.
 */
package com.zenroro.club.sv.room.bean;

import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.live.common.RoomMsgType;

import java.util.List;

/**
 * Nothing here ties the fields to the message type, so a bean can carry any mix of set and unset
 * fields. Readers must handle null and 0 for whatever a given message does not use.
 */
public class RoomMsgBean {


    /**
     * 消息类型
     */
    private RoomMsgType type;

    /**
     * 用户uid
     */
    private String uid;
    /**
     * 用户昵称
     */
    private String nickname;
    /**
     * 用户等级
     */
    private int level;
    /**
     * 用户性别
     */
    private int sex;

    /**
     * 用户头像
     */
    private String appface;

    /**
     * 消息
     */
    private String msg;

    private int winCoin;

    /**
     * A single HonorRoom, separate from the honor list below; neither setter links to or checks
     * the other.
     */
    private HonorRoom room;

    /**
     * 昵称颜色
     */
    private String nicknameColor;

    /**
     * setHonor stores this list and getHonor returns the same reference with no copy, so later
     * changes to the list are seen through the bean.
     */
    private List<HonorRoom> honor;

    private int mystery;

    private int costlevel;
    private int rcostlevel;
    private int giftId;

    public int getMystery() {
        return mystery;
    }

    public void setMystery(int mystery) {
        this.mystery = mystery;
    }
    public String getNicknameColor() {
        return nicknameColor;
    }

    public void setNicknameColor(String nicknameColor) {
        this.nicknameColor = nicknameColor;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setRcostlevel(int rcostlevel) {
        this.rcostlevel = rcostlevel;
    }

    public int getRcostlevel() {
        return rcostlevel;
    }

    public void setCostlevel(int costlevel) {
        this.costlevel = costlevel;
    }

    public int getCostlevel() {
        return costlevel;
    }

    public int getWinCoin() {
        return winCoin;
    }

    public void setWinCoin(int winCoin) {
        this.winCoin = winCoin;
    }

    public RoomMsgType getType() {
        return type;
    }

    public void setType(RoomMsgType type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAppface() {
        return appface;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public HonorRoom getRoom() {
        return room;
    }

    public void setRoom(HonorRoom room) {
        this.room = room;
    }

    public List<HonorRoom> getHonor() {
        return honor;
    }

    public void setHonor(List<HonorRoom> honor) {
        this.honor = honor;
    }

}
