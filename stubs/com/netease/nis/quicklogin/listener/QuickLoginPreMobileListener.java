// Stand-in for the NetEase quick login SDK (com.netease.nis.quicklogin.listener): the answer of
// QuickLogin.prefetchMobileNumber.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {
    void onGetMobileNumberSuccess(String ydToken, String mobileNumber);

    void onGetMobileNumberError(String ydToken, String msg);
}
