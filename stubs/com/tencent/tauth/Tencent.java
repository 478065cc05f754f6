// Stand-in for the QQ open SDK (com.tencent.tauth): no QQ app is talked to through the SDK. QQ
// counts as installed when the package manager knows "com.tencent.mobileqq"; a share hands QQ the
// page (SHARE_TITLE, SHARE_SUMMARY, SHARE_TARGET_URL of the params) as the text it sends, to a
// chat or, with shareToQzone, to Qzone (the "qzone" extra).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    public static final String SHARE_TITLE = "title";
    public static final String SHARE_SUMMARY = "summary";
    public static final String SHARE_TARGET_URL = "targetUrl";
    private static final String QQ = "com.tencent.mobileqq";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** False when QQ is not installed. */
    public boolean shareToQQ(Activity activity, Bundle params) {
        return share(activity, params, false);
    }

    public boolean shareToQzone(Activity activity, Bundle params) {
        return share(activity, params, true);
    }

    private boolean share(Activity activity, Bundle params, boolean qzone) {
        try {
            activity.getPackageManager().getPackageInfo(QQ, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ)
                .putExtra(Intent.EXTRA_SUBJECT, params.getString(SHARE_TITLE))
                .putExtra(Intent.EXTRA_TEXT, params.getString(SHARE_SUMMARY) + " " + params.getString(SHARE_TARGET_URL))
                .putExtra("qzone", qzone));
        return true;
    }
}
