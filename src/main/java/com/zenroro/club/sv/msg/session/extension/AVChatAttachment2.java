package com.zenroro.club.sv.msg.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.zenroro.club.sv.msg.type.MsgTypeHelper;

/**
 * A call record in a chat: type 3 video, 4 voice, and the text shown for it.
 */
public class AVChatAttachment2 implements MsgAttachment {
    private int type;
    private String text;

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toJson(boolean send) {
        return MsgTypeHelper.custom_avchat.toJson(this);
    }
}
