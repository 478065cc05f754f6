package com.zenroro.club.sv.msg.avchat.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qingsheng.qg.R;

/**
 * A bar showing a chat topic, with a close mark. Closing hides it until the next setMsg; hosts
 * that remove it instead set their own listener on the close view.
 */
public class AVChatHuatiFloatView extends LinearLayout {
    private TextView contentText;

    public AVChatHuatiFloatView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        contentText = new TextView(context);
        contentText.setId(R.id.chatting_huati_content);
        contentText.setTextColor(Color.WHITE);
        addView(contentText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setId(R.id.chatting_huati_close);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(pad, 0, 0, 0);
        close.setOnClickListener(v -> setVisibility(View.GONE));
        addView(close);
    }

    public void setMsg(String msg) {
        contentText.setText(msg);
        setVisibility(View.VISIBLE);
    }
}
