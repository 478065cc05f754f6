// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit): the options the IM SDK is started with.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;

import java.io.File;

public class NimSDKOptionConfig {
    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = getAppCacheDir(context);
        return options;
    }

    /** "nim" under the external cache folder, or under the internal one when there is none. */
    public static String getAppCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return new File(dir != null ? dir : context.getCacheDir(), "nim").getPath();
    }
}
