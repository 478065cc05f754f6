package com.zenroro.club.sv.room.view.lianmai;

import android.content.Context;

import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;

/**
 * The anchor's invitations to link mic in a room.
 */
public class LianMaiInviteDialog extends ConfirmDialog {
    public LianMaiInviteDialog(Context context, boolean allowLianMai) {
        super(context);
        setMessage(allowLianMai ? "邀请连麦" : "连麦已关闭");
        setPositiveButton("", null);
    }

    public void setRoomId(String roomId) {
    }
}
