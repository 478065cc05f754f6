package com.zenroro.club.sv.newlike.activity;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Searches users. Only the entry point is here; the screen comes with its own work.
 */
public class SearchUserActivity extends BaseActivity {
}
