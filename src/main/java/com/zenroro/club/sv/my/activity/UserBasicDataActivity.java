package com.zenroro.club.sv.my.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Edits the basic profile: "name", "numid", "userBirthday", "userStar", "userSexr" and
 * "nickname_only"; RESULT_OK carries "updatename" and "nickname_only". Only the entry point is
 * here; the screen comes with its own work.
 */
public class UserBasicDataActivity extends BaseActivity {

    protected String name;
    protected int numId;
    protected String birthday;
    protected String star;
    protected int sex;
    protected int nicknameOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        numId = getIntent().getIntExtra("numid", 0);
        birthday = getIntent().getStringExtra("userBirthday");
        star = getIntent().getStringExtra("userStar");
        sex = getIntent().getIntExtra("userSexr", 0);
        nicknameOnly = getIntent().getIntExtra("nickname_only", 0);
    }
}
