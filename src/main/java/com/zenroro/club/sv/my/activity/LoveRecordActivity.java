package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * The user's recharge and spending records.
 */
public class LoveRecordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("充值消费记录");
        setContentView(title);
    }
}
