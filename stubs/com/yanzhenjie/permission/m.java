// Stand-in for AndPermission's settings dialog (shortened name m): c(title), a(message),
// b(button text), a() or show() shows it; the button opens the app's settings page.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class m {
    private final Context context;
    private final int requestCode;
    private String title = "权限提醒";
    private String message = "请在设置中开启所需的权限";
    private String button = "去设置";

    m(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    public m c(String title) {
        this.title = title;
        return this;
    }

    public m a(String message) {
        this.message = message;
        return this;
    }

    public m b(String button) {
        this.button = button;
        return this;
    }

    public void a() {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, (dialog, which) -> openSettings())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void show() {
        a();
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
