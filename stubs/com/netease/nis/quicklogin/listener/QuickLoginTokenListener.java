// Stand-in for the NetEase quick login SDK (com.netease.nis.quicklogin.listener): the answer of
// QuickLogin.onePass.
package com.netease.nis.quicklogin.listener;

import org.json.JSONObject;

public abstract class QuickLoginTokenListener implements QuickLoginPreMobileListener {
    public abstract void onGetTokenSuccess(String ydToken, String accessCode);

    public abstract void onGetTokenError(String ydToken, String msg);

    @Override
    public void onGetMobileNumberSuccess(String ydToken, String mobileNumber) {
    }

    @Override
    public void onGetMobileNumberError(String ydToken, String msg) {
    }

    public void onCancelGetToken() {
    }

    public boolean onExtendMsg(JSONObject extendMsg) {
        return false;
    }
}
