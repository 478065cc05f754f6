/*
 * Runs the login screen: one-tap carrier login through the quick-login SDK, WeChat login, a
 * fallback to code login, and links to the agreement pages. The one-tap, WeChat and other-login
 * buttons each pass checkAgreement first, which needs both the privacy consent saved in
 * LoginManager and the on-screen checkbox state held in agreed. The activity attaches itself as
 * LoginManager's view in onCreate and detaches in onDestroy. Through the LoginView interface it
 * takes the showLoading, hideLoading, onLoginStart, finishLogin and launch calls. loginState
 * tracks whether a one-tap attempt is only prefetching (1) or has handed its token to loginByFlash
 * (2).
 */
package com.zenroro.club.sv.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.dialog.view.AgreementDialog;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.helper.CommonUtil;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 闪验登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginView {
    private View loginButton;
    private View wechatButton;
    private ImageView checkImage;

    private AgreementDialog agreementDialog;

    /**
     * 0 before any one-tap attempt, 1 once the login button starts pre-login, and 2 after a token
     * arrives. onResume hides the loading indicator only in state 1.
     */
    private int loginState = 0;
    /**
     * Checkbox state. onCreate sets it true in the official channel, where the checkbox is hidden,
     * and false otherwise.
     */
    private boolean agreed = false;

    /**
     * Every message, whatever its what value, starts third-party SDK setup on the thread that
     * created the activity. The only sender is onAgree, which posts one 120 ms after consent is
     * saved.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LoveClubApplication.getInstance().initThirdPartySdks();
            return false;
        }
    });

    /**
     * Returns true only when consent is saved and the box is ticked. Without saved consent, it
     * reopens the dialog rather than showing the tip.
     */
    private boolean checkAgreement() {
        if (!LoginManager.getInstance().loadPrivacyAgreed()) {
            showAgreementDialog();
            return false;
        }

        if (!agreed) {
            showTips("请先阅读并勾选用户隐私协议");
            return false;
        }

        return true;
    }

    private void updateCheckImage() {
        if (agreed) {
            checkImage.setImageResource(R.drawable.icon_login_check);
        } else {
            checkImage.setImageResource(R.drawable.choice_no);
        }
    }


    private TextView agreementHint;

    private void showAgreementDialog() {
        // Returns early so that repeated taps do not open a second dialog over one that is still
        // showing.
        if (agreementDialog != null && agreementDialog.isShowing()) {
            return;
        }
        agreementDialog = new AgreementDialog(this);
        // Back and outside touches cannot close the dialog, so only its agree and cancel actions
        // end it.
        agreementDialog.setCanceledOnTouchOutside(false);
        agreementDialog.setCancelable(false);
        agreementDialog.setOnAgreementListener(new AgreementDialog.OnAgreementListener() {
            @Override
            public void onAgree() {
                LoginManager.getInstance().setPrivacyAgreed(true);
                onLoginComplete();
                handler.sendEmptyMessageDelayed(1, 120L);
            }

            @Override
            public void onCancel() {
                // Declining only closes the dialog and saves nothing, so the next guarded tap
                // brings the dialog back through checkAgreement.
                agreementDialog.dismiss();
            }
        });
        agreementDialog.show();
    }

    public void initViews() {
        loginButton = findViewById(R.id.login_btn);
        wechatButton = findViewById(R.id.login_wechat);
        View otherLogin = findViewById(R.id.tv_qita_login);
        otherLogin.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        findViewById(R.id.agreementleft).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_customer).setOnClickListener(this);

        checkImage = (ImageView) findViewById(R.id.reg_select_img);
        checkImage.setOnClickListener(this);

        agreementHint = (TextView) findViewById(R.id.tv_agreement_hint);
    }

    @Override
    public WeakReference<Context> getContextRef() {
        // Builds a new WeakReference on each call, so a holder of it does not keep this activity
        // from being collected.
        return new WeakReference<Context>(this);
    }

    public void onLoginComplete() {

    }

    @Override
    public void onLoginStart() {
        finish();
    }

    @Override
    public void finishLogin() {
        ActivityStack.popUntil(this);
    }

    @Override
    public void showLoading() {
        loading();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    public void hideLoading() {
        dismissProgerssDialog();
    }

    @Override
    public void onBackPressed() {
        ActivityStack.finishAll();
        this.finish();
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:

                if (!checkAgreement()) {
                    return;
                }

                // Marks a prefetch in progress. If the activity resumes while still in this state,
                // onResume clears the loading indicator.
                loginState = 1;
                showLoading();
                LoginManager.getInstance().preLogin(new QuickLoginPreMobileListener() {
                    @Override
                    public void onGetMobileNumberError(String i, String s) {
                        // If the carrier number cannot be prefetched, it drops the spinner and
                        // falls back to CodeLoginActivity.
                        hideLoading();
                        Intent intent = new Intent(LoginActivity.this, CodeLoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onGetMobileNumberSuccess(String i, String s) {
                        Log.d("hui", "onePass");
                        LoginManager.getInstance().resetPreLogin();
                        LoginManager.getInstance().getQuickLogin().onePass(new QuickLoginTokenListener() {
                            @Override
                            protected Object clone() throws CloneNotSupportedException {
                                hideLoading();
                                return super.clone();
                            }

                            @Override
                            public void onCancelGetToken() {
                                super.onCancelGetToken();
                                Log.d("hui", "onCancelGetToken");

                                hideLoading();
                            }

                            @Override
                            public boolean onExtendMsg(JSONObject jsonObject) {
                                Log.d("hui", "onExtendMsg");
                                hideLoading();
                                return super.onExtendMsg(jsonObject);
                            }

                            @Override
                            public void onGetMobileNumberError(String token, String accessCode) {
                                Log.d("hui", "onGetMobileNumberError");
                                hideLoading();
                                super.onGetMobileNumberError(token, accessCode);
                            }

                            @Override
                            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                                super.onGetMobileNumberSuccess(YDToken, mobileNumber);
                                Log.d("hui", "onGetMobileNumberSuccess");
                                hideLoading();
                            }

                            @Override
                            public void onGetTokenError(String ydToken, String msg) {
                                // A token failure falls back to CodeLoginActivity, as a prefetch
                                // failure does. The other failure and cancel callbacks above only
                                // hide loading.
                                Log.d("hui", "onGetTokenError");

                                hideLoading();
                                Intent intent = new Intent(LoginActivity.this, CodeLoginActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onGetTokenSuccess(String YDToken, String accessCode) {
                                Log.d("hui", "onGetTokenSuccess");

                                // State 2 stops onResume from hiding the spinner while
                                // loginByFlash trades the token. The SDK's own screen closes
                                // first, then loading is shown again for that request.
                                loginState = 2;
                                LoginManager.getInstance().getQuickLogin().quitActivity();
                                showLoading();
                                LoginManager.getInstance().loginByFlash(LoginActivity.this, YDToken, accessCode);
                            }
                        });
                    }
                });
                break;
            case R.id.tv_qita_login:
                if (!checkAgreement()) {
                    return;
                }
                Intent intent = new Intent(this, CodeLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.agreementleft:
                // Both agreement links open BannerWebViewActivity with the page address under
                // hall_master_data and a title extra. Neither link is gated by checkAgreement.
                Intent webIntent = new Intent(this, BannerWebViewActivity.class);
                webIntent.putExtra("hall_master_data", ServerConfig.getNewsPageThree());
                webIntent.putExtra("title", "用户注册协议");
                startActivity(webIntent);
                break;

            case R.id.tv_privacy:
                Intent webIntent2 = new Intent(this, BannerWebViewActivity.class);
                webIntent2.putExtra("hall_master_data", ServerConfig.getNewsPageOne());
                webIntent2.putExtra("title", "用户隐私政策");
                startActivity(webIntent2);
                break;

            case R.id.login_wechat:
                if (!checkAgreement()) {
                    return;
                }
                LoginManager.getInstance().loginWithWechat(this);
                break;

            case R.id.reg_select_img:
                // Toggles the checkbox state and redraws the icon to match. In the official
                // channel the image is hidden, so this path is reached only outside it.
                agreed = !agreed;
                updateCheckImage();

                break;

            case R.id.tv_customer:
                LoginManager.getInstance().openCustomerService(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();

        // An optional msg_tips extra from the launching intent is shown once as a toast.
        String msgTips = getIntent().getStringExtra("msg_tips");
        if (!TextUtils.isEmpty(msgTips)) {
            CommonUtil.showToast(this, msgTips);
        }

        // Without saved consent, the dialog appears at once on creation, before any tap.
        if (!LoginManager.getInstance().loadPrivacyAgreed()) {
            showAgreementDialog();
        }

        LoginManager.getInstance().attachView(this);

        // Outside the official channel, the hint and checkbox show and start unticked. In the
        // official channel both are hidden and agreed is preset to true, so checkAgreement then
        // depends only on saved consent.
        if (!LoginManager.getInstance().isOfficialChannel()) {
            agreementHint.setVisibility(View.VISIBLE);
            checkImage.setVisibility(View.VISIBLE);
            agreed = false;
        } else {
            agreementHint.setVisibility(View.GONE);
            checkImage.setVisibility(View.GONE);
            agreed = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the attachView call from onCreate and clears the pre-login state before the
        // activity is destroyed.
        LoginManager.getInstance().attachView(null);
        LoginManager.getInstance().resetPreLogin();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only state 1 clears the indicator here. In state 2 it stays up while loginByFlash runs.
        if (loginState == 1) {
            hideLoading();
        }
    }

    @Override
    public void launch(Intent intent) {
        startActivity(intent);
    }
}
