/*
 * Builds its layout in code: a message above a row of two equal-width buttons, each hidden until a
 * setter gives it text and a click action. setNegativeButton and setPositiveButton supply default
 * labels for empty text, and both go through setButton.
 */
package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with up to two buttons, the negative one on the left; a button shows once it is set.
 * A button with no listener closes the dialog.
 */
public class ConfirmDialog extends Dialog {
    private final TextView message;
    private final Button negative;
    private final Button positive;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp.
        root.setPadding(40, 40, 40, 20);
        message = new TextView(context);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        // Added first, so it sits on the left.
        negative = addButton(buttons);
        positive = addButton(buttons);
        root.addView(buttons);
        setContentView(root);
    }

    private static Button addButton(LinearLayout row) {
        Button b = new Button(row.getContext());
        b.setVisibility(View.GONE);
        // Zero width with weight 1 splits the row evenly between the visible buttons; a hidden
        // button is GONE, so a single button spans the row.
        row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    /** An empty text reads "取消". */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negative, TextUtils.isEmpty(text) ? "取消" : text, listener);
    }

    /** An empty text reads "确定". */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positive, TextUtils.isEmpty(text) ? "确定" : text, listener);
    }

    private void setButton(Button b, String text, View.OnClickListener listener) {
        b.setText(text);
        // A given listener replaces the dismissing one, so it must dismiss the dialog itself if
        // the dialog should close.
        b.setOnClickListener(listener != null ? listener : v -> dismiss());
        b.setVisibility(View.VISIBLE);
    }
}
