package com.zenroro.club.sv.msg.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Chat settings for the user whose IM account is the "account" extra, with the "nickname"
 * extra as the title. Only the entry point is here; the screen comes with the message work.
 */
public class MsgChatSettingActivity extends BaseActivity {

    protected String account;
    protected String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra("account");
        nickname = getIntent().getStringExtra("nickname");
    }
}
