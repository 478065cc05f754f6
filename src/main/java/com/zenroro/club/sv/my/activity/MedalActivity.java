package com.zenroro.club.sv.my.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Medals of the user whose id is the "touid" extra (a string). Only the entry point is here;
 * the screen comes with the profile work.
 */
public class MedalActivity extends BaseActivity {

    protected String toUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toUid = getIntent().getStringExtra("touid");
    }
}
