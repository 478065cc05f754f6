package com.zenroro.club.sv.base.ui.view;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Recharge screen shown as a dialog over the caller, opened without extras when a balance is too
 * low. Only the entry point is here; the recharge screen itself comes with the recharge work.
 */
public class RechargeDialogActivity extends BaseActivity {
}
