/*
 * One person's card in the recommend list, with profile, presence, call prices and attached
 * objects. All 24 fields have getters, and only nine have setters. Through type it resolves to the
 * recommend item layout, which createViewHolder builds by its default branch as
 * NewLikeRecommendHolder, one of the holders that can report clicks.
 */
package com.zenroro.club.sv.bean.recyclerview.recommend;

import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.VoiceShowInfo;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import java.util.List;

public class RecommendItem implements Visitable {
    /**
     * uid is an int here, but the sweet circle types keep uid as a String, so comparing them needs
     * a conversion.
     */
    private int uid;
    private String nickname;
    private int sex;
    private int age;
    private int level;
    private String appface;
    private String appface_webp;
    private String screenshot;
    private String intro;
    private int isLive;
    private int online;
    /**
     * distance is a String, not a number, so any arithmetic on it must parse it first; the setter
     * replaces it as given.
     */
    private String distance;
    private String location;
    private int beforeSecond;
    /**
     * This field and every field below it have getters only; above it, level, screenshot, intro,
     * online and location are read-only as well.
     */
    private int realname_verify;
    private int fast_chat_video;
    private int fast_chat_voice;
    private int price_video;
    private int price_voice;
    private String verfy_video;
    private RoomHonor honor;
    private ToUserRoomInfoResponse.Trade trade;
    /**
     * No field here gets an initial value, so skills and the other object fields stay null unless
     * they are filled, and readers should check before iterating.
     */
    private List<Skill> skills;
    private VoiceShowInfo voiceintro;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getLevel() {
        return level;
    }

    public String getAppface() {
        return appface;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    public String getAppface_webp() {
        return appface_webp;
    }

    public void setAppface_webp(String appface_webp) {
        this.appface_webp = appface_webp;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public int getOnline() {
        return online;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLocation() {
        return location;
    }

    public int getBeforeSecond() {
        return beforeSecond;
    }

    public void setBeforeSecond(int beforeSecond) {
        this.beforeSecond = beforeSecond;
    }

    public int getRealname_verify() {
        return realname_verify;
    }

    public int getFast_chat_video() {
        return fast_chat_video;
    }

    public int getFast_chat_voice() {
        return fast_chat_voice;
    }

    public int getPrice_video() {
        return price_video;
    }

    public int getPrice_voice() {
        return price_voice;
    }

    public String getVerfy_video() {
        return verfy_video;
    }

    public RoomHonor getHonor() {
        return honor;
    }

    public ToUserRoomInfoResponse.Trade getTrade() {
        return trade;
    }

    public List<Skill> getSkills() {
        return skills;
    }

    public VoiceShowInfo getVoiceintro() {
        return voiceintro;
    }

    /**
     * Overload resolution on this picks ListTypeFactory.type(RecommendItem), which gives
     * new_like_recommend_item_layout; the adapter uses that id both to inflate the layout and to
     * choose the holder.
     */
    @Override
    public int type(ListTypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
