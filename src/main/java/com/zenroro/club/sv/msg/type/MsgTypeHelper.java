package com.zenroro.club.sv.msg.type;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zenroro.club.sv.msg.session.attachment.CustomAttachment;
import com.zenroro.club.sv.msg.session.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.session.extension.AVChatAttachment2;

/**
 * The kinds of chat message; the code is the category the server charges a sent message by, and
 * the "type" of a custom attachment's JSON.
 */
public enum MsgTypeHelper {
    other(0), text(1), image(2), audio(3), video(4),
    custom_gift(11), custom_sweet_circle_gift(12), custom_system_tips(13), custom_avchat(15);

    private final int code;

    MsgTypeHelper(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static MsgTypeHelper getType(IMMessage msg) {
        switch (msg.getMsgType()) {
            case text:
                return text;
            case image:
                return image;
            case audio:
                return audio;
            case video:
                return video;
            case custom:
                MsgAttachment a = msg.getAttachment();
                if (a instanceof GiftAttachment) {
                    return ((GiftAttachment) a).getCode() == custom_sweet_circle_gift.code ? custom_sweet_circle_gift : custom_gift;
                }
                if (a instanceof CustomAttachment) {
                    return custom_system_tips;
                }
                return other;
            default:
                return other;
        }
    }

    /** The IM's parser of custom attachments: null for a type the app does not know. */
    public static MsgAttachment parse(String json) {
        JsonObject o = new JsonParser().parse(json).getAsJsonObject();
        int code = o.get("type").getAsInt();
        JsonElement data = o.get("data");
        if (code == custom_gift.code || code == custom_sweet_circle_gift.code) {
            GiftAttachment gift = new Gson().fromJson(data, GiftAttachment.class);
            gift.setCode(code);
            return gift;
        }
        if (code == custom_avchat.code) {
            return new Gson().fromJson(data, AVChatAttachment2.class);
        }
        return code == custom_system_tips.code ? new Gson().fromJson(data, CustomAttachment.class) : null;
    }

    /** The JSON of an attachment of this kind. */
    public String toJson(MsgAttachment data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", code);
        o.add("data", new Gson().toJsonTree(data));
        return o.toString();
    }
}
