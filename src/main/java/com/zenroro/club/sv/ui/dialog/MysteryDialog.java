package com.zenroro.club.sv.ui.dialog;

import android.content.Context;

import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;

/**
 * Said instead of opening the profile of a user who hides as a mystery person.
 */
public class MysteryDialog extends ConfirmDialog {

    public MysteryDialog(Context context) {
        super(context);
        setMessage("TA是神秘人，资料已隐藏");
        setPositiveButton("知道了", null);
    }
}
