/*
 * Maps each chat message kind to its code and, for custom kinds, to the attachment class that
 * carries it. getType sorts a message into a kind. parse turns the IM's custom JSON into an
 * attachment by its "type" code, and toJson writes one back in that same {"type", "data"} shape.
 */
package com.zenroro.club.sv.msg.type;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zenroro.club.sv.msg.session.attachment.CustomAttachment;
import com.zenroro.club.sv.msg.session.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.session.extension.AVChatAttachment2;
import com.zenroro.club.sv.msg.session.extension.BqmmAttachment;
import com.zenroro.club.sv.msg.session.extension.PrivateTruthAttachment;
import com.zenroro.club.sv.msg.session.extension.PrivateTruthMsgAttachment;
import com.zenroro.club.sv.msg.session.extension.TopicAttachment;

/**
 * The kinds of chat message; the code is the category the server charges a sent message by, and
 * the "type" of a custom attachment's JSON {"type": code, "data": the attachment's fields}.
 */
public enum MsgTypeHelper {
    /**
     * parse never produces a kind with a null class: these are the IM's own message types.
     */
    other(0, null), text(1, null), image(2, null), audio(3, null), video(4, null),
    /**
     * Both gift kinds share one class, and the code kept on the attachment tells them apart.
     */
    custom_gift(11, GiftAttachment.class), custom_sweet_circle_gift(12, GiftAttachment.class),
    custom_system_tips(13, CustomAttachment.class), custom_bqmm(14, BqmmAttachment.class),
    custom_avchat(15, AVChatAttachment2.class), custom_private_truth(16, PrivateTruthAttachment.class),
    custom_private_truth_msg(17, PrivateTruthMsgAttachment.class), custom_topic(18, TopicAttachment.class);

    private final int code;
    private final Class<? extends MsgAttachment> attachment;

    MsgTypeHelper(int code, Class<? extends MsgAttachment> attachment) {
        this.code = code;
        this.attachment = attachment;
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
                    // This check comes before the class scan because that scan would match
                    // custom_gift first for both gift kinds. A code of 12 gives
                    // custom_sweet_circle_gift, and any other code gives custom_gift.
                    return ((GiftAttachment) a).getCode() == custom_sweet_circle_gift.code ? custom_sweet_circle_gift : custom_gift;
                }
                // The scan runs in declaration order and returns the first kind whose class
                // matches. An attachment of no listed class falls to other.
                for (MsgTypeHelper type : values()) {
                    if (type.attachment != null && type.attachment.isInstance(a)) {
                        return type;
                    }
                }
                return other;
            default:
                return other;
        }
    }

    /** The IM's parser of custom attachments: null for a type the app does not know. */
    public static MsgAttachment parse(String json) {
        JsonObject o = new JsonParser().parse(json).getAsJsonObject();
        // Only an unknown code gives null. A JSON without "type" makes get return null, and
        // getAsInt then fails.
        int code = o.get("type").getAsInt();
        for (MsgTypeHelper type : values()) {
            if (type.code == code && type.attachment != null) {
                MsgAttachment a = new Gson().fromJson(o.get("data"), type.attachment);
                // For example, code 11 reads "data" as a GiftAttachment and then stores 11 on it,
                // because that field is transient and Gson never fills it.
                if (a instanceof GiftAttachment) {
                    ((GiftAttachment) a).setCode(code);
                }
                return a;
            }
        }
        return null;
    }

    /** The JSON of an attachment of this kind. */
    public String toJson(MsgAttachment data) {
        // Because GiftAttachment's code is transient, it never appears inside "data", so this
        // kind's own code marks the message.
        JsonObject o = new JsonObject();
        o.addProperty("type", code);
        o.add("data", new Gson().toJsonTree(data));
        return o.toString();
    }
}
