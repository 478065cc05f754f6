package com.zenroro.club.sv.room.view.redbag;

import android.app.Activity;

import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.liveroom.presenter.RoomViewCallback;

/**
 * The room's popularity red bag; it opens once the countdown on the room is over.
 */
public class RedBagDialog extends ConfirmDialog {
    public RedBagDialog(Activity activity, RoomViewCallback view) {
        super(activity);
        setMessage("人气红包");
        setPositiveButton("", null);
    }
}
