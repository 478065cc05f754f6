package com.zenroro.club.sv.base.ui.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.qingsheng.qg.R;
import com.zenroro.club.sv.settings.activity.RechargeActivity;

/**
 * The recharge screen as a sheet over its caller, opened without extras when a balance is too
 * low: the recharge options and payment of RechargeActivity at the bottom of the screen. Back, its
 * back button or a tap above it closes it back to the caller.
 */
public class RechargeDialogActivity extends RechargeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setFinishOnTouchOutside(true);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }
}
