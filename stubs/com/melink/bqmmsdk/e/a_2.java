// Stand-in for the Dongtu sticker SDK's setup holder (com.melink.bqmmsdk.e.a_2, the shortened name
// its caller uses): c() is the context DongtuStore.initConfig gave, null before.
package com.melink.bqmmsdk.e;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private Context context;

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Context context) {
        this.context = context;
    }

    public Context c() {
        return context;
    }
}
