package com.zenroro.club.sv.my.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * The rankings: "page" names the one to open ("rank_rcost_hour", "rank_rcost_day"; none for the
 * default). Only the entry point is here; the screen comes with its own work.
 */
public class RankingListActivity extends BaseActivity {

    protected String page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getIntent().getStringExtra("page");
    }
}
