/*
 * A confirm dialog whose message and both buttons are filled in one call, the left answer going on
 * the negative button and the right one on the positive button.
 */
package com.zenroro.club.sv.room.view.lianmai;

import android.content.Context;
import android.view.View;

import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;

/**
 * A link-mic question with two answers.
 */
public class LianMaiConfirmDialog extends ConfirmDialog {
    public LianMaiConfirmDialog(Context context) {
        super(context);
    }

    public void setContent(String msg, String left, View.OnClickListener leftListener, String right,
                           View.OnClickListener rightListener) {
        setMessage(msg);
        setNegativeButton(left, leftListener);
        setPositiveButton(right, rightListener);
    }
}
