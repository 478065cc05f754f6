package com.zenroro.club.sv.msg.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * Told when a call is refused because the two users are not friends yet.
 */
public class CallConfirmDialog extends AlertDialog {

    public CallConfirmDialog(Context context, AVChatType type) {
        super(context);
        setMessage((type == AVChatType.VIDEO ? "视频" : "语音") + "通话需要你们先成为好友，先和对方打个招呼吧");
        setButton(BUTTON_POSITIVE, "知道了", (dialog, which) -> dismiss());
    }
}
