package com.zenroro.club.sv.room.view.apply;

import android.content.Context;

import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;

/**
 * The anchor's list of link-mic requests in a room.
 */
public class LianMaiApplyDialog extends ConfirmDialog {
    public LianMaiApplyDialog(Context context, boolean fromHost) {
        super(context);
        setMessage("连麦申请");
        setPositiveButton("", null);
    }

    public void setRoomId(String roomId) {
    }
}
