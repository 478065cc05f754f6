/*
 * Asks the user to confirm sending a gift. It shows the gift description in quotes, the quantity
 * as ×N, an optional hint text from GiftCache and an optional checkbox. All setup happens in the
 * constructor. The confirm control closes the dialog and reports the checkbox state to
 * OnGiftOkListener.
 */
package com.zenroro.club.sv.room.view.gift;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.impl.cache.GiftCache;
import com.qingsheng.qg.R;

public class GiftTipsDialog extends Dialog {

    private Window window;

    private TextView nameText;
    private TextView numText;
    private TextView hintText;
    private CheckBox checkBox;
    private LinearLayout confirmButton;
    public interface OnGiftOkListener {
        /**
         * Receives the checkbox's checked state at the moment of confirmation.
         */
        void GiftOkClick(boolean show);
    }

    public GiftTipsDialog(Context context, boolean showIgnoreTips, String giftDesc, int sendNum, boolean shouHint, final OnGiftOkListener listener) {
        super(context, R.style.msDialogTheme);
        init(showIgnoreTips, giftDesc, sendNum, shouHint, listener);
    }

    private void init(boolean showIgnoreTips, String giftDesc, int sendNum, boolean shouHint, final OnGiftOkListener listener) {
        window = getWindow();
        // The window is used without a null check, unlike WeekTop1TipsDialog.
        window.setContentView(R.layout.dialog_gift_tips);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        nameText = (TextView) findViewById(R.id.dialog_gift_tips_name);
        // For example, giftDesc "Rose" with sendNum 5 shows “Rose” and ×5.
        nameText.setText("“" + giftDesc + "”");
        numText = (TextView) findViewById(R.id.dialog_gift_tips_num);
        numText.setText("×" + sendNum);

        hintText = (TextView) findViewById(R.id.tv_hint);
        if (shouHint){
            hintText.setVisibility(View.VISIBLE);
        }else {
            hintText.setVisibility(View.GONE);
        }
        // The hint text is filled in even when the view is hidden.
        hintText.setText(GiftCache.getInstance().getBigGiftTips());

        checkBox = (CheckBox) findViewById(R.id.dialog_gift_tips_checkbox);

        confirmButton = (LinearLayout) findViewById(R.id.dialog_gift_tips_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is called, so the listener runs
                // after the dialog has closed.
                dismiss();
                listener.GiftOkClick(checkBox.isChecked());
            }
        });

        // A visible checkbox always starts unchecked, so the user has to tick it again on each
        // dialog.
        if (showIgnoreTips) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(false);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

}
