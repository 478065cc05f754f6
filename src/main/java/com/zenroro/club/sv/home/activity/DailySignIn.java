/*
 * Chains two requests. check asks the server for today's sign-in state and, unless today is
 * already signed or the screen is closing, queues a SignInDialog filled with the days and rewards.
 * The dialog's listener then calls signIn, which posts the sign-in and toasts the outcome. Both
 * requests send only the signed-in user's base params.
 */
package com.zenroro.club.sv.home.activity;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.SignInResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.dialog.view.SignInDialog;
import com.zenroro.club.sv.helper.CommonUtil;

/**
 * The daily sign-in offered as the home screen opens: while today is not signed, the week's grid
 * is queued among the screen's dialogs, and its button signs in for today.
 */
public class DailySignIn {

    public static void check(final BaseActivity activity) {
        // A user for whom isEnabled is false gets no request at all.
        if (!UserInfo2.getInstance().isEnabled()) {
            return;
        }
        NetManager.post(ServerConfig.buildHttpsUrl("/task/sign/info"), new RequestParams(CommonUtil.getBaseParams()), new ApiResponseHandler(SignInResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                SignInResponse.SignInData data = ((SignInResponse) response).getData();
                // A failed result, missing data, a signed flag of 1 or a finishing activity each
                // end here with no dialog. The finishing check matters because the answer arrives
                // later, when the screen may already be gone.
                if (response.getResult() != 1 || data == null || data.getSigned() == 1 || activity.isFinishing()) {
                    return;
                }
                SignInDialog dialog = new SignInDialog(activity);
                dialog.setSignInInfo(data.getDays(), data.getRewards());
                dialog.setListener(() -> signIn(activity));
                activity.addDialog(dialog);
            }
        });
    }

    private static void signIn(final Context context) {
        NetManager.post(ServerConfig.buildHttpsUrl("/task/sign"), new RequestParams(CommonUtil.getBaseParams()), new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The server's message is shown whatever its result code.
                CommonUtil.showToast(context, response.getMsg());
            }

            @Override
            public void onFailure(Throwable e) {
                // Only a failed request reaches here; the generic network text replaces the
                // server's message.
                CommonUtil.showToast(context, context.getString(R.string.fail_to_net));
            }
        });
    }
}
