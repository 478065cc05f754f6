// Stand-in for the NetEase quick login SDK (com.netease.nis.quicklogin): a sign-in service with no
// carrier behind it. Only the phone number in the "quicklogin.phone" system property signs in:
// prefetchMobileNumber gives it masked, onePass gives a fresh token with that number as the access
// code (the backend replacement signs that number in). Without it both report the error, so the
// caller falls back. Answers come on the main thread.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

public class QuickLogin {
    private static QuickLogin instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) {
            instance = new QuickLogin();
        }
        return instance;
    }

    public void prefetchMobileNumber(final QuickLoginPreMobileListener listener) {
        final String phone = System.getProperty("quicklogin.phone");
        final String token = UUID.randomUUID().toString();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(phone)) {
                    listener.onGetMobileNumberError(token, "no phone number available");
                } else {
                    String masked = phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
                    listener.onGetMobileNumberSuccess(token, masked);
                }
            }
        });
    }

    public void onePass(final QuickLoginTokenListener listener) {
        final String phone = System.getProperty("quicklogin.phone");
        final String token = UUID.randomUUID().toString();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(phone)) {
                    listener.onGetTokenError(token, "no phone number available");
                } else {
                    listener.onGetTokenSuccess(token, phone);
                }
            }
        });
    }

    public void quitActivity() {
    }
}
