package com.zenroro.club.sv.base.ui.view;

import android.content.Context;

import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;

/**
 * Said after a recharge went through: the first-recharge or the large-recharge reward.
 */
public class PayTipDialog extends ConfirmDialog {

    public PayTipDialog(Context context) {
        super(context);
        setPositiveButton("知道了", null);
    }

    public void setFirstPayStyle() {
        setMessage("充值成功，首充奖励已发放");
    }

    public void setLargePayStyle() {
        setMessage("充值成功，大额充值奖励已发放");
    }
}
