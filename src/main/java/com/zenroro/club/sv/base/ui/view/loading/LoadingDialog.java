package com.zenroro.club.sv.base.ui.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while a request or an upload runs; an upload adds its percent
 * after the message.
 */
public class LoadingDialog extends Dialog {
    private final TextView text;
    private String message = "";

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }

    public void setMessage(String msg) {
        message = msg == null ? "" : msg;
        text.setText(message);
    }

    public void showMessage(String msg) {
        setMessage(msg);
        showLoading();
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    /** Uploads report their progress from their own thread, so it is shown through the view's thread. */
    public void setProgress(int percent) {
        text.post(() -> text.setText(message + " " + percent + "%"));
    }
}
