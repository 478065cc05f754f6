// Stand-in for AndPermission under its shortened name a_2 (see AndPermission).
package com.yanzhenjie.permission;

import android.content.Context;

public class a_2 extends AndPermission {

    public static m a(Context context) {
        return new m(context, -1);
    }

    public static m a(Context context, int requestCode) {
        return new m(context, requestCode);
    }
}
