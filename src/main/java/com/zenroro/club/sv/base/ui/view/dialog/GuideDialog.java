package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenroro.club.sv.my.activity.NewRealNameActivity;

/**
 * Tells the user a verification is needed and leads to the screen that does it. With a null
 * target the dialog only informs.
 */
public class GuideDialog extends AlertDialog {

    /** The real-name verification guide. */
    public GuideDialog(Context context) {
        this(context, "", "为保护账户安全，请先完成实名认证", NewRealNameActivity.class);
    }

    public GuideDialog(final Context context, String title, String message, final Class<?> target) {
        super(context);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setMessage(message);
        if (target == null) {
            setButton(BUTTON_POSITIVE, "知道了", (dialog, which) -> dismiss());
            return;
        }
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
        setButton(BUTTON_POSITIVE, "去认证", (dialog, which) -> context.startActivity(new Intent(context, target)));
    }
}
