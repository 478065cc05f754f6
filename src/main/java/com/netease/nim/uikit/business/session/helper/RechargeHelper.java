package com.netease.nim.uikit.business.session.helper;

import android.app.Dialog;
import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.RechargeSuccessResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;

/**
 * Asks the server whether a paid message or call may start, and reports sent messages so the server
 * charges them, as the signed-in user. Each reply goes to the listener set before the request; a
 * failed request gives null.
 */
public class RechargeHelper {

    public interface RechargeResultListener {
        void result(HttpBaseResponse response);
    }

    private RechargeResultListener listener;

    public void setRechargeResultListener(RechargeResultListener listener) {
        this.listener = listener;
    }

    /**
     * Checks that a message to account may be sent (balance, intimacy, verification). ImCheckResponse
     * on result 1.
     */
    public void imCheck(Dialog loading, String account, String dynamicId, IMMessage message, int fromType) {
        RequestParams params = new RequestParams(CommonUtil.getBaseParams());
        params.put("tuid", account);
        params.put("content", message.getContent());
        params.put("from", "" + fromType);
        if (dynamicId != null) {
            params.put("dynamic_id", dynamicId);
        }
        post("/social/im/check", params, loading, ImCheckResponse.class);
    }

    /**
     * Checks that a call of type to account may start. ImCheckResponse on result 1.
     */
    public void aVChatCheck(Context context, Dialog loading, String account, AVChatType type, int fromType) {
        if (!NetworkUtil.isNetAvailable(context)) {
            report(listener, loading, null);
            return;
        }
        RequestParams params = new RequestParams(CommonUtil.getBaseParams());
        params.put("tuid", account);
        params.put("type", "" + type.getValue());
        params.put("from", "" + fromType);
        post("/social/avchat/check", params, loading, ImCheckResponse.class);
    }

    /**
     * The charge category of a message: the server prices messages by their type code.
     */
    public int getCatergory(int msgType) {
        return msgType;
    }

    public void sendMessageKF(String account, int category, String msgId, IMMessage message, int fromType) {
        sendMessageKF(account, category, msgId, message, fromType, null);
    }

    /**
     * Reports a sent message so the server charges it. RechargeSuccessResponse with the new balances.
     */
    public void sendMessageKF(String account, int category, String msgId, IMMessage message, int fromType, String dynamicId) {
        RequestParams params = new RequestParams(CommonUtil.getBaseParams());
        params.put("tuid", account);
        params.put("category", "" + category);
        params.put("msgid", msgId);
        params.put("content", message.getContent());
        params.put("from", "" + fromType);
        if (dynamicId != null) {
            params.put("dynamic_id", dynamicId);
        }
        post("/social/im/send", params, null, RechargeSuccessResponse.class);
    }

    private void post(String path, RequestParams params, final Dialog loading, Class<? extends HttpBaseResponse> type) {
        final RechargeResultListener target = listener;
        if (loading != null && !loading.isShowing()) {
            loading.show();
        }
        NetManager.post(ServerConfig.buildHttpsUrl(path), params, new ApiResponseHandler(type) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                report(target, loading, response);
            }

            @Override
            public void onFailure(Throwable throwable) {
                report(target, loading, null);
            }
        });
    }

    private static void report(RechargeResultListener target, Dialog loading, HttpBaseResponse response) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        if (target != null) {
            target.result(response);
        }
    }
}
