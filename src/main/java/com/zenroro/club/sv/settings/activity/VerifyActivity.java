package com.zenroro.club.sv.settings.activity;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Lists the ways to verify the account (Zhima, real name, video), opened without extras. Only the
 * entry point is here; the screen itself comes with the verification work.
 */
public class VerifyActivity extends BaseActivity {
}
