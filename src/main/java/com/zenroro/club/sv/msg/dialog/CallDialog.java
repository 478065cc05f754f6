package com.zenroro.club.sv.msg.dialog;

import android.content.Context;

import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * Picks a voice or a video call, each with its price; the choice goes to the listener.
 */
public class CallDialog extends CustomAlertDialog {

    public interface CallDialogListener {
        void selectChat(AVChatType type);
    }

    public CallDialog(Context context, CallDialogListener listener, String voicePrice, String videoPrice) {
        super(context);
        addItem("语音通话 " + voicePrice, v -> {
            dismiss();
            listener.selectChat(AVChatType.AUDIO);
        });
        addItem("视频通话 " + videoPrice, v -> {
            dismiss();
            listener.selectChat(AVChatType.VIDEO);
        });
    }
}
