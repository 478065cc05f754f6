package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.msg.im.prefs.NotificationSettings;

/**
 * The settings, opened from the My tab: a row each for the noble settings, the user's gifts and
 * the log-off notice, the switch for message notifications, and signing out.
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
        Switch notifications = new Switch(this);
        notifications.setText("消息通知");
        notifications.setPadding(40, 40, 40, 40);
        notifications.setChecked(NotificationSettings.isEnabled());
        notifications.setOnCheckedChangeListener((button, checked) -> NotificationSettings.setEnabled(checked));
        list.addView(notifications);
        row(list, "退出登录", v -> onClickQuit());
        setContentView(list);
    }

    /** Signs out and opens the login screen in place of the app's screens. */
    @Override
    protected void onClickQuit() {
        super.onClickQuit();
        ActivityStack.popUntil(this);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /** A row that opens the screen. */
    static void row(LinearLayout list, String title, Class<?> screen) {
        row(list, title, v -> v.getContext().startActivity(new Intent(v.getContext(), screen)));
    }

    static void row(LinearLayout list, String title, View.OnClickListener click) {
        TextView row = new TextView(list.getContext());
        row.setText(title);
        row.setPadding(40, 40, 40, 40);
        row.setOnClickListener(click);
        list.addView(row);
    }
}
