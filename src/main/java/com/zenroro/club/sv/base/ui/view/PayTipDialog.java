package com.zenroro.club.sv.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Told after a recharge: the first-pay reward or the large-payment service, with one button that
 * closes it.
 */
public class PayTipDialog extends Dialog {
    private final TextView message;

    public PayTipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 20);
        message = new TextView(context);
        root.addView(message);
        Button ok = new Button(context);
        ok.setText("知道了");
        ok.setOnClickListener(v -> dismiss());
        root.addView(ok);
        setContentView(root);
    }

    public void setFirstPayStyle() {
        message.setText("首充成功，首充奖励已发放到你的钱包");
    }

    public void setLargePayStyle() {
        message.setText("充值成功，专属客服将尽快联系你");
    }
}
