package com.zenroro.club.sv.settings.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.my.activity.ZhimaVerifyActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;

/**
 * Lists the ways to verify the account, opened without extras: Zhima, real name and video, a row
 * each that opens its screen.
 */
public class VerifyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        SettingsActivity.row(list, "芝麻认证", ZhimaVerifyActivity.class);
        SettingsActivity.row(list, "实名认证", NewRealNameActivity.class);
        SettingsActivity.row(list, "视频认证", VideoAuthActivity.class);
        setContentView(list);
    }
}
