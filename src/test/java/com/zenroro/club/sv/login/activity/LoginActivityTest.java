/*
 * Exercises the login screens against BACKEND. The tests cover the privacy consent dialog and the
 * start-up request that waits for it, the tick box required on another channel, quick login, code
 * login, WeChat login and the agreement pages. Two system properties set the phone that quick
 * login vouches for and the code WeChat authorises. clearServiceSettings removes both after each
 * test so that one test's setting cannot reach the next. openAgreed records consent before
 * building the activity so that no consent dialog gets in the way.
 */
package com.zenroro.club.sv.login.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.im.prefs.ImAccountStore;
import com.zenroro.club.sv.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class LoginActivityTest {

    @After
    public void clearServiceSettings() {
        System.clearProperty("quicklogin.phone");
        System.clearProperty("wechat.auth.code");
    }

    private static LoginActivity open() {
        // Each call builds and fully sets up a new LoginActivity.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static LoginActivity openAgreed() {
        LoginManager.getInstance().setPrivacyAgreed(true);
        return open();
    }

    private static String next(LoginActivity login) {
        // Takes the next started intent off the activity's queue and returns the class name of its
        // target.
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void consentDialogStaysUntilAnsweredAndAgreeStartsTheSdks() {
        LoginActivity login = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back does not dismiss the consent dialog, which must be answered.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // button2 is the dialog's negative button, so refusing closes the dialog but leaves
        // consent unset.
        dialog.findViewById(android.R.id.button2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Every login button asks again while there is no consent.
        login.findViewById(R.id.login_btn).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // A second of idling without consent must send no /trace/getbuvid request.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(BACKEND.requests("/trace/getbuvid").isEmpty());

        // button1 is the positive button, and agreeing saves consent, after which the request goes
        // out.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(LoginManager.getInstance().loadPrivacyAgreed());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !BACKEND.requests("/trace/getbuvid").isEmpty());
    }

    @Test
    public void offTheOfficialChannelTheBoxMustBeTicked() {
        // On this channel the tick box shows, and WeChat login with the box unticked only shows a
        // toast.
        LoginManager.getInstance().initChannel(RuntimeEnvironment.getApplication(), LoginManager.CHANNEL_VIVO);
        LoginActivity login = openAgreed();
        ImageView box = login.findViewById(R.id.reg_select_img);
        assertEquals(View.VISIBLE, box.getVisibility());

        login.findViewById(R.id.login_wechat).performClick();
        assertEquals("请先阅读并勾选用户隐私协议", ShadowToast.getTextOfLatestToast());
        // Each tap flips the box image between the checked and the unchecked drawable.
        box.performClick();
        assertEquals(R.drawable.icon_login_check, shadowOf(box.getDrawable()).getCreatedFromResId());
        box.performClick();
        assertEquals(R.drawable.choice_no, shadowOf(box.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void quickLoginSignsInThePhoneTheServiceVouchesForAndOpensHome() {
        // The quick-login service vouches for this phone, which the backend receives as the
        // accessToken of /passport/flash_login.
        System.setProperty("quicklogin.phone", "13900000009");
        LoginActivity login = openAgreed();
        login.findViewById(R.id.login_btn).performClick();

        // Success finishes the login screen, opens home, enables the user and stores an IM token.
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(login));
        assertEquals("13900000009", BACKEND.requests("/passport/flash_login").get(0).get("accessToken"));
        assertTrue(UserInfo2.getInstance().isEnabled());
        assertFalse(ImAccountStore.getToken().isEmpty());
    }

    @Test
    public void withoutQuickLoginTheCodeLoginOpens() {
        // No quick-login phone is set, so the button falls through to CodeLoginActivity.
        LoginActivity login = openAgreed();
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(CodeLoginActivity.class.getName(), next(login));
    }

    @Test
    public void codeLoginRefusesAnEmptyOrWrongCodeAndSignsInWithTheTextedOne() {
        LoginActivity login = openAgreed();
        // The code screen is built on its own while the agreed login screen stays open, so the
        // test can check that signing in finishes both.
        CodeLoginActivity code = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        EditText phone = code.findViewById(R.id.et_phone);
        EditText codeField = code.findViewById(R.id.et_code_id);
        // The send and enter buttons are the third and fourth children of the phone field's
        // parent, so changing that layout moves them.
        View send = ((android.view.ViewGroup) phone.getParent()).getChildAt(2);
        View enter = ((android.view.ViewGroup) phone.getParent()).getChildAt(3);

        phone.setText("13800000002");
        // With no code typed, enter only shows a toast and sends no login request.
        enter.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(BACKEND.requests("/passport/login").isEmpty());

        send.performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the code the backend texted to the phone and types one that surely differs: "1111"
        // if it is "0000", else "0000".
        String texted = BACKEND.state().getAsJsonObject("codes").get("13800000002").getAsString();
        codeField.setText(texted.equals("0000") ? "1111" : "0000");
        enter.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfo2.getInstance().isEnabled());

        codeField.setText(texted);
        enter.performClick();
        waitFor(code::isFinishing);
        // The right code finishes both screens, opens home and makes 10002 the IM account.
        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10002", ImAccountStore.getAccount());
    }

    @Test
    public void weChatSignsInWithTheCodeItAuthorisesAndARefusalLeavesTheLoginScreen() {
        LoginActivity login = openAgreed();
        login.findViewById(R.id.login_wechat).performClick();
        // Without WeChat installed, the button only shows a toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        login.findViewById(R.id.login_wechat).performClick();
        // The intent the button started is used to build WXEntryActivity, and with no auth code
        // set the result is a failure toast while login stays open.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // The backend maps the auth code to openid-1, so this attempt signs in the user with that
        // openid.
        System.setProperty("wechat.auth.code", "wx-code-1");
        BACKEND.object("wechat_codes").addProperty("wx-code-1", "openid-1");
        login.findViewById(R.id.login_wechat).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(login));
        JsonObject user = BackendServer.find(BACKEND.array("users"), "openid", "openid-1");
        assertEquals(user.get("uid").getAsString(), ImAccountStore.getAccount());
        assertTrue(UserInfo2.getInstance().isEnabled());
    }

    @Test
    public void agreementPrivacyAndCustomerServicePagesShowTheirUrls() {
        LoginActivity login = open();
        // Parallel arrays: each link's click must carry its URL in "hall_master_data", and the
        // page built from that intent must load the same URL.
        int[] links = {R.id.agreementleft, R.id.tv_privacy, R.id.tv_customer};
        String[] urls = {ServerConfig.getNewsPageThree(), ServerConfig.getNewsPageOne(), ServerConfig.getCustomerServiceUrl()};
        for (int i = 0; i < links.length; i++) {
            login.findViewById(links[i]).performClick();
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(urls[i], intent.getStringExtra("hall_master_data"));
            BannerWebViewActivity page = Robolectric.buildActivity(BannerWebViewActivity.class, intent).setup().get();
            WebView web = findWebView(page.getWindow().getDecorView());
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
        // The agreement page's URL lies under the backend's base address.
        assertTrue(urls[0].startsWith(BACKEND.base()));
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null if there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backLeavesTheApp() {
        LoginActivity login = openAgreed();
        // Back on the login screen finishes it.
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
