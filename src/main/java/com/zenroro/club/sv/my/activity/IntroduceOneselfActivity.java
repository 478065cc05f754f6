package com.zenroro.club.sv.my.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Edits the self introduction: "sex" and "intro" (the text so far); RESULT_OK carries the new
 * "intro". Only the entry point is here; the screen comes with its own work.
 */
public class IntroduceOneselfActivity extends BaseActivity {

    protected int sex;
    protected String intro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sex = getIntent().getIntExtra("sex", 0);
        intro = getIntent().getStringExtra("intro");
    }
}
