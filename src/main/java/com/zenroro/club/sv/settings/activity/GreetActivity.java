package com.zenroro.club.sv.settings.activity;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * The automatic greetings a host sends to new visitors, opened from the My tab's module grid. Only
 * the entry point is here; the screen comes with its own work.
 */
public class GreetActivity extends BaseActivity {
}
