package com.zenroro.club.sv.base.ui.view;

import android.content.Context;

import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;

/**
 * Told after a recharge: the first-pay reward or the large-payment service, with one button that
 * closes it.
 */
public class PayTipDialog extends ConfirmDialog {
    public PayTipDialog(Context context) {
        super(context);
        setPositiveButton("知道了", null);
    }

    public void setFirstPayStyle() {
        setMessage("首充成功，首充奖励已发放到你的钱包");
    }

    public void setLargePayStyle() {
        setMessage("充值成功，专属客服将尽快联系你");
    }
}
