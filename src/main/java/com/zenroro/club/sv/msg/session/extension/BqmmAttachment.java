package com.zenroro.club.sv.msg.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.zenroro.club.sv.bqmm.BQMMContent;
import com.zenroro.club.sv.msg.type.MsgTypeHelper;

/**
 * A sticker, GIF or emoji text sent from the sticker keyboard.
 */
public class BqmmAttachment implements MsgAttachment {
    private BQMMContent content;

    public BQMMContent getContent() {
        return content;
    }

    @Override
    public String toJson(boolean send) {
        return MsgTypeHelper.custom_bqmm.toJson(this);
    }
}
