/*
 * Holds the question text, which Gson fills from the "data" object when MsgTypeHelper.parse reads
 * a message of code 16.
 */
package com.zenroro.club.sv.msg.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.zenroro.club.sv.msg.type.MsgTypeHelper;

/**
 * A private truth question sent in a chat.
 */
public class PrivateTruthAttachment implements MsgAttachment {
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String toJson(boolean send) {
        return MsgTypeHelper.custom_private_truth.toJson(this);
    }
}
