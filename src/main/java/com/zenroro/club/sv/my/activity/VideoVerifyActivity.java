package com.zenroro.club.sv.my.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * A user's verification video: "path" is the video, "userimg" the user's picture and "isver"
 * the viewer's own verification state (an int). Only the entry point is here; the screen comes
 * with the verification work.
 */
public class VideoVerifyActivity extends BaseActivity {

    protected String path;
    protected String userImg;
    protected int isVer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        userImg = getIntent().getStringExtra("userimg");
        isVer = getIntent().getIntExtra("isver", 0);
    }
}
