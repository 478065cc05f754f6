/*
 * Holds the answer text, read from "data" by MsgTypeHelper.parse for code 17 and written back
 * under that code by toJson.
 */
package com.zenroro.club.sv.msg.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.zenroro.club.sv.msg.type.MsgTypeHelper;

/**
 * The answer to a private truth question.
 */
public class PrivateTruthMsgAttachment implements MsgAttachment {
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String toJson(boolean send) {
        return MsgTypeHelper.custom_private_truth_msg.toJson(this);
    }
}
