package com.zenroro.club.sv.base.ui.view.loading;

import android.content.Context;

/**
 * Makes the loading dialogs that requests show while they run.
 */
public class DialogFactory {

    /** Not shown yet: the request that gets it shows and dismisses it. */
    public static LoadingDialog createLoadingDialog(Context context, String message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public static LoadingDialog create(Context context, String message, boolean cancelable) {
        return createLoadingDialog(context, message, cancelable);
    }

    public static LoadingDialog showLoading(Context context, String message, boolean cancelable) {
        LoadingDialog dialog = createLoadingDialog(context, message, cancelable);
        dialog.show();
        return dialog;
    }

    public static void dismissLoading(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
