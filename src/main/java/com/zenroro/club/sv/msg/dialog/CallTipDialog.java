package com.zenroro.club.sv.msg.dialog;

import android.content.Context;
import android.view.View;

import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;

/**
 * Says that a call of callType (3 video, 4 voice) may not start until the intimacy is higher;
 * the button runs listener, or just closes without one.
 */
public class CallTipDialog extends ConfirmDialog {
    public CallTipDialog(View.OnClickListener listener, Context context, int callType) {
        super(context);
        setMessage("亲密度不足，暂时不能发起" + (callType == 3 ? "视频" : "语音") + "通话，先聊聊天或送个礼物吧");
        setPositiveButton("我知道了", listener);
    }
}
