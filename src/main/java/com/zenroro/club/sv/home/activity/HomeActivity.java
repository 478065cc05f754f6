package com.zenroro.club.sv.home.activity;

import android.os.Bundle;

import com.qingsheng.qg.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * The app's main screen, the entrance after login: it hosts the tab pages.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
