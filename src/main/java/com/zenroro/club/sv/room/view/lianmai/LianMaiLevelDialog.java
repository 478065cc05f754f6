/*
 * Tells the user the wealth level that link mic needs, with needLevel put into the message; its
 * one button gets no listener of its own.
 */
package com.zenroro.club.sv.room.view.lianmai;

import android.content.Context;

import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;

/**
 * Says which level link mic needs.
 */
public class LianMaiLevelDialog extends ConfirmDialog {
    public LianMaiLevelDialog(Context context, int needLevel) {
        super(context);
        setMessage("财富等级达到" + needLevel + "级才能连麦哦");
        setPositiveButton("知道了", null);
    }
}
