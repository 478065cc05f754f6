// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): no push server is reached; nothing arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
