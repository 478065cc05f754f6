// Stand-in for Heytap push (com.heytap.msp.push): no push server is reached; nothing arrives.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }
}
