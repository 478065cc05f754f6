// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit): app-wide IM setup (sign-out on kick-out) and the kick-out notice.
package com.netease.nim.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import java.lang.ref.WeakReference;

public class NIMInitManager {
    private static final NIMInitManager instance = new NIMInitManager();

    private final Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            if (status == StatusCode.KICKOUT || status == StatusCode.KICK_BY_OTHER_CLIENT) {
                logout(NimUIKit.getContext());
            }
        }
    };

    public static NIMInitManager getInstance() {
        return instance;
    }

    /** Registers (or drops) the observer that signs out when the account is kicked out. */
    public void init(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, register);
    }

    /** Shows msg; OK signs out. */
    public void showKickOutDialog(String msg, WeakReference<Activity> activityRef) {
        final Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> logout(activity))
                .show();
    }

    private static void logout(Context context) {
        if (AVChatKit.getAvChatOptions() != null) {
            AVChatKit.getAvChatOptions().logout(context);
        }
    }
}
