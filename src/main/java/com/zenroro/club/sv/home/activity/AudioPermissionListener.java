/*
 * Receives the microphone permission result that StatusClickListener asks for. If granted, it
 * starts an audio call to the tapped item through the adapter's checkAndStartCall. If denied, it
 * shows the permission library's default settings dialog on the adapter's activity.
 */
package com.zenroro.club.sv.home.activity;

import androidx.annotation.NonNull;

import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

class AudioPermissionListener implements AndPermissionCheck.AndPermissionCheckListener {

    final StatusClickListener clickListener;

    AudioPermissionListener(StatusClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
        // The denied list and request code are not checked; any failure leads to the same dialog.
        AndPermission.defaultSettingDialog(clickListener.adapter.getActivity()).show();
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
        clickListener.adapter.checkAndStartCall(AVChatType.AUDIO, clickListener.recommendItem);
    }
}
