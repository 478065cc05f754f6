package com.zenroro.club.sv.mission.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells the user that a match has ended, with the text it is built with.
 */
public class MissionCloseDialog extends AlertDialog {

    public MissionCloseDialog(Context context, String text) {
        super(context);
        setMessage(text);
        setButton(BUTTON_POSITIVE, "知道了", (DialogInterface.OnClickListener) null);
    }
}
