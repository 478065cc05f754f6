package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tips on the photos that get a profile noticed, shown once on the album editor.
 */
public class OptimizationDialog extends AlertDialog {

    public OptimizationDialog(Context context) {
        super(context);
        setTitle("资料优化");
        setMessage("上传清晰的真人头像和生活照，完善个人资料，可以获得更多关注哦～");
        setButton(BUTTON_POSITIVE, "知道了", (dialog, which) -> dismiss());
    }
}
