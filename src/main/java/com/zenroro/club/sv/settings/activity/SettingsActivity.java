package com.zenroro.club.sv.settings.activity;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * The settings, opened from the My tab. Only the entry point is here; the screen comes with its
 * own work.
 */
public class SettingsActivity extends BaseActivity {
}
