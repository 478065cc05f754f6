package com.zenroro.club.sv.room.view.lianmai;

import android.content.Context;
import android.view.View;

import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;

/**
 * Link mic with the anchor: asking (confirm sends the request) or waiting for the anchor
 * (confirm withdraws it).
 */
public class LianMaiDialog extends ConfirmDialog {
    private final LianMaiDialogType type;

    public LianMaiDialog(Context context, LianMaiDialogType type) {
        super(context);
        this.type = type;
        setMessage(type == LianMaiDialogType.Apply ? "申请和主播连麦？" : "已申请连麦，等待主播同意");
        setNegativeButton(type == LianMaiDialogType.Apply ? "" : "继续等待", null);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        setPositiveButton(type == LianMaiDialogType.Apply ? "申请连麦" : "取消申请", listener);
    }
}
