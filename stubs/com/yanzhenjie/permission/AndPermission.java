// Stand-in for AndPermission (com.yanzhenjie.permission): asks the Android permission state and
// calls back granted or denied; defaultSettingDialog gives the SettingDialog that sends the user
// to the app's settings.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AndPermission {

    public interface Listener {
        void onSucceed(int requestCode, List<String> grantedPermissions);

        void onFailed(int requestCode, List<String> deniedPermissions);
    }

    /** Calls onSucceed when every permission is held, else onFailed with those that are not. */
    public static void request(Context context, int requestCode, Listener listener, String... permissions) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            boolean held = ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
            (held ? granted : denied).add(p);
        }
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    /** The settings page is started for a result with requestCode when context is an activity. */
    public static SettingDialog defaultSettingDialog(Context context, int requestCode) {
        return new SettingDialog(context, requestCode);
    }

    /** The settings page is started with no result asked. */
    public static SettingDialog defaultSettingDialog(Context context) {
        return new SettingDialog(context, -1);
    }
}
