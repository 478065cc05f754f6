/*
 * Builds its whole layout in code as a vertical column holding the message, the checkbox and a
 * centered button. Only the button writes the setting before closing. A back press or a tap
 * outside dismisses the dialog without reading the checkbox.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.common.utils.PrefsHelper;

/**
 * Reminder of the video chat rules, shown before a video chat starts. Ticking "不再提示" turns
 * the "video_she_huang" setting (file "file_settings") off, so callers stop showing it.
 */
public class VideoTipDialog extends Dialog {

    public VideoTipDialog(Context context) {
        super(context);
        // 16dp converted to pixels; at density 2.0 this is 32px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText("视频聊天请文明互动，严禁出现色情、低俗等违规内容，违规者将被封号处理。");
        // It is final so the click listener can read whether it is checked at the moment of the
        // press.
        final CheckBox noMore = new CheckBox(context);
        noMore.setText("不再提示");
        Button ok = new Button(context);
        ok.setText("我知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is written only when the box is ticked, so an unticked press leaves
                // any earlier value as it was.
                if (noMore.isChecked()) {
                    PrefsHelper.of(getContext(), "file_settings").put("video_she_huang", false);
                }
                dismiss();
            }
        });
        layout.addView(message);
        layout.addView(noMore);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the button is centered; the message and the checkbox keep the column's default
        // start alignment.
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(ok, lp);
        setContentView(layout);
    }
}
