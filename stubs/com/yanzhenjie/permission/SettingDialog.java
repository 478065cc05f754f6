// Stand-in for AndPermission's SettingDialog: setTitle, setMessage, setPositiveButton (button
// text), show() shows it; the button opens the app's settings page.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingDialog {
    private final Context context;
    private final int requestCode;
    private String title = "权限提醒";
    private String message = "请在设置中开启所需的权限";
    private String button = "去设置";

    SettingDialog(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    public SettingDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SettingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public SettingDialog setPositiveButton(String button) {
        this.button = button;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, (dialog, which) -> openSettings())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
