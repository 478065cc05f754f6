/*
 * A confirmation dialog. Pressing the positive button posts the target uid and the entry type to
 * the greeting endpoint, and a result of 1 calls the listener. Other results end in a toast with
 * the server's message, a network failure in a generic toast, and cancel only closes the dialog.
 */
package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ResourceStrings;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Offers to greet a user the viewer is not yet close to. Sending the greeting makes them close
 * friends; listener hears a confirmed send. type says where it was opened: 1 the profile, 2 a chat.
 */
public class SendGreetingDialog extends AlertDialog {

    public interface OnSendSuccessListener {
        void sendSuccess();
    }

    public SendGreetingDialog(final WeakReference<Activity> activityRef, final String toUid, final int type, final OnSendSuccessListener listener) {
        super(activityRef.get());
        setMessage("你还不是Ta的" + ResourceStrings.getFriendCallName() + "，打个招呼吧");
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
        setButton(BUTTON_POSITIVE, "打招呼", (dialog, which) -> {
            // Starts from the shared base parameters and adds the target and the entry type, with
            // type sent as its decimal string.
            HashMap<String, String> params = CommonUtil.getBaseParams();
            params.put("tuid", toUid);
            params.put("type", String.valueOf(type));
            NetManager.post(ServerConfig.buildHttpsUrl("/social/friend/greet"), new RequestParams(params), new ApiResponseHandler(HttpBaseResponse.class) {
                @Override
                public void onFailure(Throwable error) {
                    // The message is read from the dialog's context, which is the activity passed
                    // in at construction.
                    CommonUtil.showToast(getContext().getString(R.string.fail_to_net));
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    // Result 1 means the greeting was sent. Any other code shows the server's
                    // message instead.
                    if (response.getResult() == 1) {
                        // The listener runs only if the activity still exists when the reply
                        // arrives, because the request can outlive the screen.
                        if (listener != null && activityRef.get() != null) {
                            listener.sendSuccess();
                        }
                    } else {
                        CommonUtil.showToast(response.getMsg());
                    }
                }
            });
        });
    }
}
