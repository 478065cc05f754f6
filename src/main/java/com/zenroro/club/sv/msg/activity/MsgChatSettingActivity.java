/*
 * Reads the account and nickname from the intent once, then builds a title and two rows in code.
 * The remark row opens the remark editor with the cached remark and shows the one it returns; the
 * report row opens the report page for the account.
 */
package com.zenroro.club.sv.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.my.activity.ReportActivity;
import com.zenroro.club.sv.my.activity.SetRemarkNameActivity;

/**
 * Chat settings for the user whose IM account is the "account" extra, with the "nickname"
 * extra as the title: the remark name (the one cached in "remark_name_file") and the report.
 */
public class MsgChatSettingActivity extends BaseActivity {

    protected String account;
    protected String nickname;
    private TextView remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra("account");
        nickname = getIntent().getStringExtra("nickname");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(nickname);
        list.addView(title);
        remark = row(list, "设置备注");
        // Request code 1; the cached remark defaults to an empty string when the account has none.
        remark.setOnClickListener(v -> startActivityForResult(new Intent(this, SetRemarkNameActivity.class)
                .putExtra("uid", account).putExtra("nickname", nickname)
                .putExtra("remarkname", (String) PrefsHelper.of(this, "remark_name_file").get(account, "")), 1));
        row(list, "举报").setOnClickListener(v -> startActivity(new Intent(this, ReportActivity.class).putExtra("touid", account)));
        setContentView(list);
    }

    private TextView row(LinearLayout list, String text) {
        TextView row = new TextView(this);
        row.setText(text);
        // Padding is in raw pixels, not dp.
        row.setPadding(40, 40, 40, 40);
        list.addView(row);
        return row;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result is taken as the remark editor's, as it is the only activity started for a
        // result; a cancel leaves the row text unchanged.
        if (resultCode == RESULT_OK && data != null) {
            remark.setText("设置备注：" + data.getStringExtra("remarkname"));
        }
    }
}
