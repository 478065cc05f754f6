/*
 * Exercises the settings screens: noble switches, the gift lists, the settings rows, notifications
 * and sign-out, the verify list with its zhima check, the log-off notice and the new-user guide.
 * Users are signed in through RechargeActivityTest.signIn or signInNewUser, or added straight to
 * the backend's users array. Views are clicked by their visible text through click, and dialogs
 * are used only once the latest one is showing. Results are read from started intents, toasts,
 * prefs and the backend's user objects.
 */
package com.zenroro.club.sv.settings.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static com.zenroro.club.sv.my.activity.EditUserAlbumActivityTest.signInNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.msg.im.prefs.ImAccountStore;
import com.zenroro.club.sv.msg.im.prefs.NotificationSettings;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.my.activity.ZhimaVerifyActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class SettingsScreensTest {

    /**
     * Depth-first search that returns performClick's result for the first TextView whose text
     * matches exactly, or false if none does. A matching TextView is clicked even when it is a
     * group, and its children are not searched.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void clickInDialog(String text) {
        // A dialog that exists but has not been shown yet is not enough to click in.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    @Test
    public void nobleSwitchesNeedNobleAndAreKeptOnceTheServerTakesThem() {
        JsonObject me = RechargeActivityTest.signIn(10002, 0);
        // Without noble, the invisible switch opens an upgrade dialog instead of saving, so
        // pushsetting is never written.
        me.remove("noble");
        Activity page = Robolectric.buildActivity(NobleSettingActivity.class).setup().get();
        page.findViewById(R.id.setting_Invisible).performClick();
        clickInDialog("去升级");
        Intent royal = shadowOf(page).getNextStartedActivity();
        assertEquals(BannerWebViewActivity.class.getName(), royal.getComponent().getClassName());
        // The upgrade leads to a web page whose address extra ends with /event/royal.
        assertTrue(royal.getStringExtra("hall_master_data").endsWith("/event/royal"));
        assertFalse(me.has("pushsetting"));

        // With noble set to 1, the switch reaches the server: pushsetting key 15 becomes "0", the
        // local invisible flag turns true, and the other flag stays false.
        me.addProperty("noble", 1);
        page.findViewById(R.id.setting_Invisible).performClick();
        PrefsHelper prefs = PrefsHelper.of(page, "file_settings");
        waitFor(() -> (Boolean) prefs.get("showInvisible_Flag", false));
        assertEquals("0", me.getAsJsonObject("pushsetting").get("15").getAsString());
        assertEquals(false, prefs.get("showSterious_Flag", false));
    }

    @Test
    public void myGiftsListsTheGiftsReceivedAndSent() {
        RechargeActivityTest.signIn(10002, 0);
        MyGiftActivity page = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        ViewPager pager = page.findViewById(R.id.my_gift_list_viewpager);
        // Clicking the send tab moves the pager to page 1.
        page.findViewById(R.id.my_gift_send).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Each of the two fragments has a ListView as its first child, and each list is awaited
        // until it holds exactly one row starting with the expected text.
        for (int i = 0; i < 2; i++) {
            Fragment f = page.getSupportFragmentManager().getFragments().get(i);
            String expected = i == 0 ? "小雨  玫瑰 x9" : "小雨  跑车 x1";
            waitFor(() -> ((ListView) ((ViewGroup) f.getView()).getChildAt(0)).getCount() == 1);
            assertTrue(((ListView) ((ViewGroup) f.getView()).getChildAt(0)).getItemAtPosition(0).toString().startsWith(expected));
        }
    }

    @Test
    public void theSettingsOpenTheNobleSettingsTheGiftsAndTheLogOffNotice() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // rows and screens are parallel arrays: clicking row i must start screens[i].
        String[] rows = {"贵族设置", "我的礼物", "注销账号"};
        Class<?>[] screens = {NobleSettingActivity.class, MyGiftActivity.class, LogoutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(click(settings.getWindow().getDecorView(), rows[i]));
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theNotificationSwitchIsKeptAndSigningOutGoesToLogin() {
        signInNewUser();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // One click on the notification row turns notifications off both in the app's settings and
        // in NIMClient.
        click(settings.getWindow().getDecorView(), "消息通知");
        assertFalse(NotificationSettings.isEnabled());
        assertFalse(NIMClient.isNotificationOn());

        // Signing out opens login, finishes settings, disables the user and empties the stored IM
        // token.
        assertTrue(click(settings.getWindow().getDecorView(), "退出登录"));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(UserInfo2.getInstance().isEnabled());
        assertTrue(ImAccountStore.getToken().isEmpty());
    }

    @Test
    public void theVerifyListOpensEachCheckAndZhimaPassesOnlyWhatItsServiceVerifies() {
        // signInNewUser returns the new uid, used here to get that user's backend record.
        JsonObject me = BackendServer.find(BACKEND.array("users"), "uid", signInNewUser());
        Activity list = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        String[] rows = {"实名认证", "视频认证", "芝麻认证"};
        Class<?>[] screens = {NewRealNameActivity.class, VideoAuthActivity.class, ZhimaVerifyActivity.class};
        Intent next = null;
        // next keeps the last intent, the zhima one, and the form is built from it below.
        for (int i = 0; i < rows.length; i++) {
            assertTrue(click(list.getWindow().getDecorView(), rows[i]));
            next = shadowOf(list).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }

        Activity zhima = Robolectric.buildActivity(ZhimaVerifyActivity.class, next).setup().get();
        // The form's children 1 to 3 are taken as the name, ID number and phone fields.
        ViewGroup form = (ViewGroup) ((ViewGroup) zhima.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(1)).setText("王五");
        ((TextView) form.getChildAt(2)).setText("110101199001019999");
        ((TextView) form.getChildAt(3)).setText("13900003333");
        assertTrue(click(form, "开始认证"));
        waitFor(() -> "认证未通过".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(zhima.isFinishing());

        // The zhima.verified property holds the entered ID number only for this attempt, which
        // then passes; finally clears it even if the wait fails.
        System.setProperty("zhima.verified", "110101199001019999");
        try {
            assertTrue(click(form, "开始认证"));
            waitFor(zhima::isFinishing);
        } finally {
            System.clearProperty("zhima.verified");
        }
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(me.get("realname").getAsBoolean());
        assertEquals("已认证", me.get("zhima").getAsString());
    }

    @Test
    public void logOffWaitsForTheNoticeThenRemovesTheAccountAndGoesToLogin() {
        // A fresh user, 10050, is added so that removing the account leaves the seeded users
        // untouched.
        JsonObject user = new JsonObject();
        user.addProperty("uid", 10050);
        user.addProperty("phone", "13800000050");
        user.addProperty("nickname", "小林");
        user.addProperty("token", "token-10050");
        BACKEND.array("users").add(user);
        UserInfo2.getInstance().setToken("token-10050");
        Activity page = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        TextView logout = page.findViewById(R.id.tv_logout);
        // With the box checked but the notice not yet waited out, the click is refused with a
        // reading toast.
        page.findViewById(R.id.iv_choice).performClick();
        logout.performClick();
        assertEquals("请认真阅读协议", ShadowToast.getTextOfLatestToast());

        // Advancing the main looper 30 seconds ends the wait, and the button shows its confirm
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("确认注销", logout.getText().toString());
        // This second click unchecks the box, so the next attempt is refused for the missing
        // check; the click after that re-checks it.
        page.findViewById(R.id.iv_choice).performClick();
        logout.performClick();
        assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.iv_choice).performClick();
        logout.performClick();
        clickInDialog("确认");
        waitFor(page::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertNull(BackendServer.find(BACKEND.array("users"), "uid", "10050"));
        // Log-off clears the token to null or empty, and either counts.
        assertTrue(UserInfo2.getInstance().getToken() == null || UserInfo2.getInstance().getToken().isEmpty());
    }

    @Test
    public void newUserGuideShowsTheCustomerServiceAndBackCloses() {
        // The guide needs no sign-in. Its customer-service button opens a web page, and back
        // finishes it.
        Activity page = Robolectric.buildActivity(NewUserGuideActivity.class).setup().get();
        assertEquals("新手指南", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        View customer = page.findViewById(R.id.customer_btn);
        assertEquals(View.VISIBLE, customer.getVisibility());
        customer.performClick();
        assertEquals(BannerWebViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.top_back).performClick();
        assertTrue(page.isFinishing());
    }
}
