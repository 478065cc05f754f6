package com.zenroro.club.sv.my.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Picks the trade: "sex" and "tradeid" (the current one); RESULT_OK carries the chosen
 * "tradeName". Only the entry point is here; the screen comes with its own work.
 */
public class IndustryChoiceActivity extends BaseActivity {

    protected int sex;
    protected int tradeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sex = getIntent().getIntExtra("sex", 0);
        tradeId = getIntent().getIntExtra("tradeid", 0);
    }
}
