package com.zenroro.club.sv.msg.session.attachment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.msg.type.MsgTypeHelper;

/**
 * A system tip that the server sends from account "911"; type says which (201 balances, 202
 * intimacy, 206/207/216/229 warnings, 208/209 level-ups, 212 level-up tips, 213 week star, 217
 * week top 1, 220 users waiting for a match, 221/222 a mission for this user arrived/ended)
 * and which fields are set. Its JSON is {"type": custom_system_tips' code, "data": the fields
 * below}.
 */
public class CustomAttachment implements MsgAttachment {
    private int type;
    private int id;
    private int uid;
    private int channelId;
    private int coin;
    private int bean;
    private int gold;
    private int count;
    private int level;
    private String tips;
    private String title;
    private String nick;
    private String avatar;
    private String levelInfo;
    private String url;
    private String top1Title;
    private String top1Content;
    private WeekStar weekStar;
    private RoomLevelUpTips levelUpTips;

    public int getType() {
        return type;
    }

    /** The mission of a 221/222 tip. */
    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getCoin() {
        return coin;
    }

    public int getBean() {
        return bean;
    }

    public int getGold() {
        return gold;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    /** The anchor's new level, for 209. */
    public String getLevelInfo() {
        return levelInfo;
    }

    /** An invite link shown with the tip, or null. */
    public String getUrl() {
        return url;
    }

    public String getTop1Title() {
        return top1Title;
    }

    public String getTop1Content() {
        return top1Content;
    }

    public WeekStar getWeekStar() {
        return weekStar;
    }

    public RoomLevelUpTips getLevelUpTips() {
        return levelUpTips;
    }

    @Override
    public String toJson(boolean send) {
        JsonObject o = new JsonObject();
        o.addProperty("type", MsgTypeHelper.custom_system_tips.getCode());
        o.add("data", new Gson().toJsonTree(this));
        return o.toString();
    }
}
