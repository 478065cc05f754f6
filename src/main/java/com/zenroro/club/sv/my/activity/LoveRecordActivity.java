package com.zenroro.club.sv.my.activity;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * The user's recharge and consume records, opened without extras. Only the entry point is here;
 * the screen comes with the My tab's work.
 */
public class LoveRecordActivity extends BaseActivity {
}
