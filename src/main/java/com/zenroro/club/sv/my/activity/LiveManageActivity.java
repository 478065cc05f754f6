package com.zenroro.club.sv.my.activity;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * A host's live room management, opened from the My tab's module grid. Only the entry point is
 * here; the screen comes with its own work.
 */
public class LiveManageActivity extends BaseActivity {
}
