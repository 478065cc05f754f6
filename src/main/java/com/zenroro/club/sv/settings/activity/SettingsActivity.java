package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * The settings, opened from the My tab: a row each for the noble settings, the user's gifts and
 * the log-off notice.
 */
public class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        row(list, "贵族设置", NobleSettingActivity.class);
        row(list, "我的礼物", MyGiftActivity.class);
        row(list, "注销账号", LogoutActivity.class);
        setContentView(list);
    }

    private void row(LinearLayout list, String title, Class<?> screen) {
        TextView row = new TextView(this);
        row.setText(title);
        row.setPadding(40, 40, 40, 40);
        row.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        list.addView(row);
    }
}
