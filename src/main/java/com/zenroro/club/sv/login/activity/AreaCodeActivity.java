package com.zenroro.club.sv.login.activity;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Picks a country calling code: answers RESULT_OK with the "area" name and its "area_code" (e.g.
 * "+86"). Only the entry point is here; the screen comes with its own work.
 */
public class AreaCodeActivity extends BaseActivity {
}
