package com.zenroro.club.sv.msg.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * The user's friends, follows or fans: the "fans" extra ("1", "2", "3") picks the list. Only the
 * entry point is here; the screen comes with the messages work.
 */
public class FollowAndFansListActivity extends BaseActivity {

    protected String list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = getIntent().getStringExtra("fans");
    }
}
