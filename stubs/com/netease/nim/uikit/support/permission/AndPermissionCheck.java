// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.support.permission): reports the permissions
// already granted to the app (and the overlay permission) as success and the others as failure (no system prompt).
package com.netease.nim.uikit.support.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermissionCheck {
    public interface AndPermissionCheckListener {
        void onSucceed(int requestCode, List<String> grantPermissions);

        void onFailed(int requestCode, List<String> deniedPermissions);
    }

    private final AndPermissionCheckListener listener;

    public AndPermissionCheck(AndPermissionCheckListener listener) {
        this.listener = listener;
    }

    public void checkPermission(Context context, int requestCode, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, Arrays.asList(permissions));
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    public void checkSystemAlertWindowPermission(Context context, int requestCode) {
        List<String> permission = Arrays.asList(android.Manifest.permission.SYSTEM_ALERT_WINDOW);
        if (Settings.canDrawOverlays(context)) {
            listener.onSucceed(requestCode, permission);
        } else {
            listener.onFailed(requestCode, permission);
        }
    }
}
