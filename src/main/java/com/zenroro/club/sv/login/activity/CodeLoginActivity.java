/*
 * Builds a two-field form in code and drives two requests through LoginManager: sending a code to
 * the phone, and logging in with phone and code while passing itself as the LoginView. Both paths
 * first go through phone(), which shows a tip and returns null on a bad number so the caller
 * stops. LoginManager then drives the LoginView methods below to show or hide loading, launch the
 * next screen and close screens.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;

/**
 * Login with the phone number and the code the server texts to it; LoginActivity falls back to
 * it when one-pass login is not possible.
 */
public class CodeLoginActivity extends BaseActivity implements LoginManager.LoginView {
    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 24 dp in pixels: at density 3.0 this is 72 px of padding.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        phoneEdit = new EditText(this);
        // Giving the fields ids lets Android save and restore their text when the activity is
        // recreated.
        phoneEdit.setId(R.id.et_phone);
        phoneEdit.setHint("请输入手机号");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(phoneEdit);

        codeEdit = new EditText(this);
        codeEdit.setId(R.id.et_code_id);
        codeEdit.setHint("请输入验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(codeEdit);

        Button sendButton = new Button(this);
        sendButton.setText("获取验证码");
        sendButton.setOnClickListener(v -> sendCode());
        root.addView(sendButton);

        Button loginButton = new Button(this);
        loginButton.setText("登录");
        loginButton.setOnClickListener(v -> login());
        root.addView(loginButton);
        setContentView(root);
    }

    private String phone() {
        String phone = phoneEdit.getText().toString().trim();
        // After trimming, the number must be 11 digits starting with 1: "13800000000" passes,
        // while "+8613800000000" and "1380000000" fail.
        if (!phone.matches("1\\d{10}")) {
            showTips("请输入正确的手机号");
            return null;
        }
        return phone;
    }

    private void sendCode() {
        String phone = phone();
        if (phone == null) {
            return;
        }
        LoginManager.getInstance().sendCode(phone, new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // On success the server's own message is shown, whatever it says.
                showTips(response.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                showTips("验证码发送失败，请稍后再试");
            }
        });
    }

    private void login() {
        String phone = phone();
        if (phone == null) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        // Only emptiness is checked here; the code's length and digits are left to the server.
        if (TextUtils.isEmpty(code)) {
            showTips("请输入验证码");
            return;
        }
        // The result arrives through the LoginView callbacks below, not as a return value.
        LoginManager.getInstance().loginByCode(this, phone, code);
    }

    @Override
    public WeakReference<Context> getContextRef() {
        // A new weak reference is made on each call, so holding it does not keep this activity
        // alive.
        return new WeakReference<Context>(this);
    }

    @Override
    public void onLoginStart() {
        finish();
    }

    @Override
    public void finishLogin() {
        // Closes the screens opened before this one, the login screen among them.
        ActivityStack.popUntil(this);
    }

    @Override
    public void showLoading() {
        loading();
    }

    @Override
    public void hideLoading() {
        dismissProgerssDialog();
    }

    @Override
    public void launch(Intent intent) {
        // LoginManager starts the next screen through this activity.
        startActivity(intent);
    }
}
