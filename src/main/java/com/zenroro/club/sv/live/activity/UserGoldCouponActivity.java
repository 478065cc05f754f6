package com.zenroro.club.sv.live.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Ranking of the fans who gave most to the user or room whose id is the "roomid" extra (a
 * string). Only the entry point is here; the screen comes with the live room work.
 */
public class UserGoldCouponActivity extends BaseActivity {

    protected String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra("roomid");
    }
}
