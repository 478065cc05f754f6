package com.zenroro.club.sv.msg.session.attachment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A gift sent in a chat or to a moments post. Its JSON is {"type": the MsgTypeHelper code,
 * "data": the fields below}.
 */
public class GiftAttachment implements MsgAttachment {
    /** custom_gift's or custom_sweet_circle_gift's code. */
    private transient int code;
    private String giftId;
    private String giftName;
    private int count;
    private int winCoins;
    private String senderName;
    private int tipsType;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getCount() {
        return count;
    }

    /** What the gift won, 0 for nothing. */
    public int getWinCoins() {
        return winCoins;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getTipsType() {
        return tipsType;
    }

    @Override
    public String toJson(boolean send) {
        JsonObject o = new JsonObject();
        o.addProperty("type", code);
        o.add("data", new Gson().toJsonTree(this));
        return o.toString();
    }
}
