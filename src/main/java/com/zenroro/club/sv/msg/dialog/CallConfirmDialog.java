package com.zenroro.club.sv.msg.dialog;

import android.content.Context;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/** CallTipDialog for a call of the given type. */
public class CallConfirmDialog extends CallTipDialog {

    public CallConfirmDialog(Context context, AVChatType type) {
        super(null, context, type == AVChatType.VIDEO ? 3 : 4);
    }
}
