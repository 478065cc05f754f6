package com.zenroro.club.sv.my.activity;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Adds a profile question and its answer; RESULT_OK once saved. Only the entry point is here; the
 * screen comes with its own work.
 */
public class AddProblemAcitivty extends BaseActivity {
}
