package com.zenroro.club.sv.msg.dialog;

import android.content.Context;
import android.view.View;

import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;

/**
 * Says the chat needs a verification first; it closes only through its button.
 */
public class NeedVerifyDialog extends ConfirmDialog {
    public NeedVerifyDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        setPositiveButton("", listener);
    }
}
