// Stand-in for PictureSelector's ToastDialog: shows a toast with the context set at start-up.
package com.luck.picture.lib.widget.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastDialog {
    private static Context context;

    public static ToastDialog createToastConfig() {
        return new ToastDialog();
    }

    public ToastDialog setContext(Context context) {
        ToastDialog.context = context.getApplicationContext();
        return this;
    }

    public static void show(CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
