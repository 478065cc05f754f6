/*
 * Holds the topic text, which travels as {"type": 18, "data": {"content": ...}} through
 * MsgTypeHelper's toJson and parse.
 */
package com.zenroro.club.sv.msg.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.zenroro.club.sv.msg.type.MsgTypeHelper;

/**
 * A fun topic sent in a chat.
 */
public class TopicAttachment implements MsgAttachment {
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String toJson(boolean send) {
        return MsgTypeHelper.custom_topic.toJson(this);
    }
}
