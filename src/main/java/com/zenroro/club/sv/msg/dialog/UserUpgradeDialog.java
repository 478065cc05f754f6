/*
 * Builds the message from a title line and a congratulation line. Each setter replaces the whole
 * text, so whichever runs last before show decides it.
 */
package com.zenroro.club.sv.msg.dialog;

import android.content.Context;

import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;

/**
 * Congratulates on a new user level, or a new anchor level.
 */
public class UserUpgradeDialog extends ConfirmDialog {
    public UserUpgradeDialog(Context context) {
        super(context);
        setPositiveButton("", null);
    }

    public void setUserLevelInfo(String nick, String avatar, int level, String title) {
        // For example, title "A", nick "B" and level 5 give "A", then a line ending in "Lv.5".
        setMessage(title + "\n恭喜" + nick + "升级到 Lv." + level);
    }

    public void setAnchorLevelInfo(String nick, String levelInfo, String title) {
        setMessage(title + "\n恭喜" + nick + "升级到" + levelInfo);
    }
}
