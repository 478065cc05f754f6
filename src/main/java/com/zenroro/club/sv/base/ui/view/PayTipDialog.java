package com.zenroro.club.sv.base.ui.view;

import android.content.Context;

import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;

/**
 * The notice after a payment: the first payment's or a large payment's.
 */
public class PayTipDialog extends ConfirmDialog {
    public PayTipDialog(Context context) {
        super(context);
        setPositiveButton("", null);
    }

    public void setFirstPayStyle() {
        setMessage("首充成功，首充奖励已发放到你的账户");
    }

    public void setLargePayStyle() {
        setMessage("充值成功，大额充值专属客服将尽快联系你");
    }
}
