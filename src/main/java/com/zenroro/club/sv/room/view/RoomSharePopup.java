/*
 * Builds, in code, a white row with a barrage checkbox, a weighted text field and a send button,
 * inside a popup that fills the width and takes focus so the field can receive typing. Send passes
 * the trimmed text to the presenter with 1 when the barrage box is checked and 0 otherwise, then
 * clears the field and dismisses. show may prefill a mention.
 */
package com.zenroro.club.sv.room.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zenroro.club.sv.live.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;

/**
 * The room's message input at the bottom: a text field, a barrage switch and the send button,
 * which sends through the room's controller and closes the input.
 */
public class RoomSharePopup extends PopupWindow {
    private final EditText input;

    public RoomSharePopup(Context context, final ConfirmDialog presenter, WeakReference<Activity> activityRef) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(0xffffffff);
        final CheckBox danmu = new CheckBox(context);
        danmu.setText("弹幕");
        input = new EditText(context);
        input.setHint("说点什么...");
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Blank or whitespace-only text sends nothing and leaves the popup open.
            if (!TextUtils.isEmpty(text)) {
                presenter.sendMessage(danmu.isChecked() ? 1 : 0, text);
                // Cleared before dismissal, so the next show starts empty unless a mention is
                // given.
                input.setText("");
                dismiss();
            }
        });
        row.addView(danmu);
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(send);
        setContentView(row);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    /** hash: a nickname to mention ("@nickname "), or null. */
    public void show(View parent, int gravity, int x, int y, String hash) {
        // A mention replaces whatever was typed, and the cursor goes to the end, after the
        // trailing space: hash abc gives "@abc " with the cursor at 5.
        if (!TextUtils.isEmpty(hash)) {
            input.setText("@" + hash + " ");
            input.setSelection(input.length());
        }
        showAtLocation(parent, gravity, x, y);
    }
}
