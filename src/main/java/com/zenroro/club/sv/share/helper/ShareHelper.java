package com.zenroro.club.sv.share.helper;

import android.app.Activity;
import android.content.Intent;

import com.zenroro.club.sv.bean.ShareBean;

/** Shares a link through the apps of the device that take text. */
public class ShareHelper {
    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /** platform: the pick of RoomShareDialog, for the chooser's title. */
    public void share(ShareBean bean, int platform) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, bean.getShareTitle())
                .putExtra(Intent.EXTRA_TEXT, bean.getTargetUrl());
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }
}
