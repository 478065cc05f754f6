package com.zenroro.club.sv.my.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.room.activity.RoomStartLiveNewActivity;

import java.util.List;

/**
 * A host's live room management, opened from the My tab's module grid: where the host starts a
 * live, once the camera and the microphone may be used.
 */
public class LiveManageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        Button start = new Button(this);
        start.setText("开始直播");
        start.setOnClickListener(v -> new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                startActivity(new Intent(LiveManageActivity.this, RoomStartLiveNewActivity.class));
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(LiveManageActivity.this, requestCode).show();
            }
        }).checkPermission(this, 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        root.addView(start);
        setContentView(root);
    }
}
