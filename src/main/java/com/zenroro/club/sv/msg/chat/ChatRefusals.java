/*
 * Turns a refused check response into a single step for the user by testing getResult() against a
 * fixed chain of codes in order; the first match wins, and any code not listed falls through to a
 * toast of the server's message. The activity passed in hosts every dialog and starts every
 * intent. openRecharge is public, so callers can also open the sheet directly.
 */
package com.zenroro.club.sv.msg.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qingsheng.qg.R;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.base.ui.view.dialog.GuideDialog;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.config2.ResourceStrings;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.my.view.SendGreetingDialog;
import com.zenroro.club.sv.settings.activity.VerifyActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;

import java.lang.ref.WeakReference;

/**
 * What the user is told when /social/im/check refuses a message to account, wherever it is sent
 * from: -5 the recharge sheet, 12 the greeting first, 20 the verification first, -10015 the video
 * verification, -10016 the server's guide, else the server's message.
 */
public class ChatRefusals {

    /** The recharge sheet over the activity. */
    public static void openRecharge(Activity activity) {
        // overridePendingTransition has to come right after startActivity so that the slide-in
        // animation applies to this launch.
        activity.startActivity(new Intent(activity, RechargeDialogActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    /**
     * response must not be null, because getResult() is called on it with no check. For example,
     * 20 opens the confirm dialog, while an unlisted code such as 0 reaches the final toast.
     */
    public static void show(final Activity activity, String account, HttpBaseResponse response) {
        if (response.getResult() == -5) {
            openRecharge(activity);
        } else if (response.getResult() == 12) {
            // The dialog holds the activity only through a WeakReference. The 2 is passed to
            // SendGreetingDialog as it stands, and a successful send shows a toast.
            new SendGreetingDialog(new WeakReference<>(activity), account, 2, new SendGreetingDialog.OnSendSuccessListener() {
                @Override
                public void sendSuccess() {
                    CommonUtil.showToast(ResourceStrings.getFriendCallName() + "");
                }
            }).show();
        } else if (response.getResult() == 20) {
            // The dialog is final so the button listeners can dismiss it. The positive button
            // dismisses before it starts VerifyActivity; the negative button only dismisses.
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage("为保护账户安全，你需完成芝麻认证/实名认证/视频认证中的任意一项后，才可发送消息。");
            dialog.setPositiveButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, VerifyActivity.class));
                }
            });
            dialog.setNegativeButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (response.getResult() == -10015) {
            // -10015 and -10016 differ only in the class GuideDialog is given: VideoAuthActivity
            // here and null below. Both pass an empty title and the server's message.
            new GuideDialog(activity, "", response.getMsg(), VideoAuthActivity.class).show();
        } else if (response.getResult() == -10016) {
            new GuideDialog(activity, "", response.getMsg(), null).show();
        } else {
            CommonUtil.showToast(activity, response.getMsg());
        }
    }
}
