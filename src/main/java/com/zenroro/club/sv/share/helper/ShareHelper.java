package com.zenroro.club.sv.share.helper;

import android.app.Activity;
import android.content.Intent;

import com.zenroro.club.sv.bean.ShareBean;

/**
 * Shares a link through the apps on the device that take text.
 */
public class ShareHelper {
    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /** Every platform goes through the device's share sheet. */
    public void share(ShareBean bean, int platform) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, bean.getShareTitle())
                .putExtra(Intent.EXTRA_TEXT, bean.getShareContent() + " " + bean.getTargetUrl());
        activity.startActivity(Intent.createChooser(intent, bean.getShareTitle()));
    }
}
