package com.zenroro.club.sv.my.activity;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Records the voice introduction. Only the entry point is here; the screen comes with its own
 * work.
 */
public class VoiceShowActivity extends BaseActivity {
}
