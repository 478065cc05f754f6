// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM server can't be had, so
// getService gives in-process services (msg.MsgService, msg.MsgServiceObserve, auth.AuthService,
// auth.AuthServiceObserver, uinfo.UserService) that keep their state in this process.
// init starts them empty, then logs in with the given LoginInfo when auth.AuthService knows its
// account and token.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static boolean notification = true;

    public static void init(Context ctx, LoginInfo info, SDKOptions opts) {
        synchronized (NIMClient.class) {
            services.clear();
        }
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no service " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    public static StatusCode getStatus() {
        return getService(AuthService.class).getStatus();
    }

    public static void toggleNotification(boolean on) {
        notification = on;
    }

    public static boolean isNotificationOn() {
        return notification;
    }

    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
