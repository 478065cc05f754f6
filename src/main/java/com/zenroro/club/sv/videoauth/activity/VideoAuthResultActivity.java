package com.zenroro.club.sv.videoauth.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Says where a video verification stands; "state" 0 (the one VideoAuthActivity sends after a
 * submission) is waiting for review.
 */
public class VideoAuthResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        if (getIntent().getIntExtra("state", 0) == 0) {
            text.setText("视频认证已提交\n约需1个工作日审核，请耐心等待");
        }
        setContentView(text);
    }
}
