package com.zenroro.club.sv.my.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Zhima credit verification. The "zhima" extra is true when the viewer has not verified yet.
 * Only the entry point is here; the screen comes with the verification work.
 */
public class ZhimaVerifyActivity extends BaseActivity {

    protected boolean notVerified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notVerified = getIntent().getBooleanExtra("zhima", true);
    }
}
