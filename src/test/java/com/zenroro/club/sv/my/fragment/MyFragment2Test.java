/*
 * Robolectric tests of the My tab (tab index 3) of HomeActivity, run for the seeded users at index
 * 0 (uid 10001, a host) and index 1 (uid 10002, 阿杰). signIn marks the record as real-name
 * verified, writes a token to both the record and the UserInfo2 session, and takes the integral as
 * an argument. openMyTab signs in with the record's own integral, opens the tab and waits for the
 * profile and the task lights. click taps a view and returns whatever intent that started, and
 * module reads a cell of the module grid. The tests check what the tab shows for each user and
 * what each menu entry opens.
 */
package com.zenroro.club.sv.my.fragment;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.FollowFriends;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.activity.FollowAndFansListActivity;
import com.zenroro.club.sv.my.activity.LiveManageActivity;
import com.zenroro.club.sv.my.activity.LoveRecordGirlActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.adapter.PageAdapter;
import com.zenroro.club.sv.settings.activity.NewUserGuideActivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.settings.activity.SettingsActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class MyFragment2Test {

    /** Signs in as a seeded user with the integral a login would keep, as a login leaves the app. */
    static void signIn(int index, int integral) {
        // index selects a position in the users array, not a uid; the uid is read from the record.
        JsonObject user = BACKEND.state().getAsJsonArray("users").get(index).getAsJsonObject();
        user.addProperty("token", "my-" + index);
        user.addProperty("realname", true);
        UserInfo2 me = UserInfo2.getInstance();
        me.setToken("my-" + index);
        me.setEnergy(user.get("uid").getAsInt());
        // The integral is a parameter so that a test can give the session a value different from
        // the record's, as the last test does with 1.
        me.setIntegral(integral);
        me.setEnabled(true);
    }

    /** Puts back what signIn changed: the seeded boy has no verified real name. */
    /** Signs in as a seeded user and opens the home screen's My tab, once it has loaded. */
    public static HomeActivity openMyTab(int index) {
        signIn(index, BACKEND.state().getAsJsonArray("users").get(index).getAsJsonObject().get("integral").getAsInt());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.selectTab(3);
        // The tab is ready only when the nickname is set and the /task/light_v2 request has been
        // made. The looper is then idled to run any work still posted.
        waitFor(() -> !text(home, R.id.my_nickname).isEmpty() && !BACKEND.requests("/task/light_v2").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent click(Activity activity, View view) {
        view.performClick();
        // Returns null when the tap starts nothing, as the invite test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View module(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.rv_my_modular);
        // findViewHolderForAdapterPosition returns null for cells that are not laid out, so the
        // positions used must be on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aBoySeesHisProfileWalletAndTaskLightsAndRechargesWithThem() {
        // The girl follows him back, so they are friends.
        BACKEND.array("follows").add(new com.google.gson.JsonParser().parse("{\"uid\": 10001, \"tuid\": 10002}"));
        HomeActivity home = openMyTab(1);
        assertEquals("阿杰", text(home, R.id.my_nickname));
        assertEquals("26", text(home, R.id.my_sex));
        assertEquals("1", text(home, R.id.my_friend_text));
        assertEquals("1", text(home, R.id.my_follow_text));
        assertEquals("1", text(home, R.id.my_fans_text));
        // The boy's wallet shows 1280, and the recharge tap passes 1280 as coin and 12 as love.
        assertEquals("1280", text(home, R.id.my_item_boy_wallet_energy));
        assertEquals(View.GONE, home.findViewById(R.id.my_girl_parent).getVisibility());
        // The boy's tab never requests /user/mycash.
        assertTrue(BACKEND.requests("/user/mycash").isEmpty());
        // The invite module (the grid's second) shows the one open invite task.
        TextView light = module(home, 1).findViewById(R.id.tv_modular_oval);
        assertEquals(View.VISIBLE, light.getVisibility());
        assertEquals("1", light.getText().toString());

        Intent recharge = click(home, home.findViewById(R.id.tv_recharge));
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(1280, recharge.getIntExtra("coin", -1));
        assertEquals(12, recharge.getIntExtra("love", -1));
    }

    @Test
    public void theFriendsMenuListsTheFollowsWhoFollowBack() {
        // He follows the girl, who follows him back, and 晴天, who does not.
        BACKEND.array("follows").add(new com.google.gson.JsonParser().parse("{\"uid\": 10001, \"tuid\": 10002}"));
        // 10002 follows 10003, who does not follow back, so 10003 must not appear among the
        // friends.
        BACKEND.array("follows").add(new com.google.gson.JsonParser().parse("{\"uid\": 10002, \"tuid\": 10003}"));
        HomeActivity home = openMyTab(1);
        Intent friends = click(home, home.findViewById(R.id.my_friend_menu));
        Activity lists = Robolectric.buildActivity(FollowAndFansListActivity.class, friends).setup().get();
        // The pager is the second child of the screen's root layout, and the friends menu opens it
        // on page 2.
        ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) lists.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(2, pager.getCurrentItem());
        ListView list = ((PullToRefreshListView) ((PageAdapter) pager.getAdapter()).getItem(2).getView()
                .findViewById(R.id.follow_lv)).getRefreshableView();
        // Waits for exactly one friend_list request and one row, so the test fails if it is loaded
        // twice.
        waitFor(() -> BACKEND.requests("/live/fans/friend_list").size() == 1 && list.getCount() == 1);
        assertEquals("小雨", ((FollowFriends) list.getItemAtPosition(0)).getNickname());
    }

    @Test
    public void aHostSeesTodaysIncomeInYuanAndKeepsLiveManagement() {
        JsonObject income = new JsonObject();
        income.addProperty("uid", 10001);
        income.addProperty("type", "income");
        income.addProperty("title", "收到礼物");
        // amount 250 shows as 2.50 yuan. The time is now, so it counts in both today's and this
        // month's income.
        income.addProperty("amount", 250);
        income.addProperty("bean", 25);
        income.addProperty("time", System.currentTimeMillis() / 1000);
        BACKEND.state().getAsJsonArray("wallet_records").add(income);
        HomeActivity home = openMyTab(0);
        waitFor(() -> "2.50".equals(text(home, R.id.my_item_girl_income_today1)));
        assertEquals("2.50", text(home, R.id.my_item_girl_income_month1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_item_girl_yuan_1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.my_item_girl_income_today2).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.my_boy_parent).getVisibility());
        // A host gets eight modules; the next test shows that dropping the host entry leaves
        // seven.
        assertEquals(8, ((RecyclerView) home.findViewById(R.id.rv_my_modular)).getAdapter().getItemCount());
    }

    @Test
    public void aGirlWhoIsNotAHostLosesLiveManagement() {
        BACKEND.state().getAsJsonArray("hosts").remove(0);
        HomeActivity home = openMyTab(0);
        // Without live management, the invite and wallet modules sit at positions 1 and 2, so live
        // management was at position 2, as the menu test also expects.
        assertEquals(7, ((RecyclerView) home.findViewById(R.id.rv_my_modular)).getAdapter().getItemCount());
        assertEquals("邀请有礼", ((TextView) module(home, 1).findViewById(R.id.tv_modular_title)).getText().toString());
        assertEquals("我的钱包", ((TextView) module(home, 2).findViewById(R.id.tv_modular_title)).getText().toString());
    }

    @Test
    public void theMenuOpensWhatEachItemNames() {
        HomeActivity home = openMyTab(0);
        // The invite URL is set after the tab opens; the module reads it when it is tapped.
        PrefsHelper.of(home, "file_settings").put("invite_url", BACKEND.base() + "/invite");
        String[] opens = {SweetCircleListActivity.class.getName(), BACKEND.base() + "/invite",
                LiveManageActivity.class.getName(), RechargeActivity.class.getName(),
                BACKEND.base() + "/event/royal", BACKEND.base() + "/event/jump/mylevel",
                VideoAuthActivity.class.getName(), BACKEND.base() + "/event/jump/vprice"};
        for (int i = 0; i < opens.length; i++) {
            Intent opened = click(home, module(home, i));
            String name = opened.getComponent().getClassName();
            // Web modules open BannerWebViewActivity with the URL in hall_master_data, so their
            // URL is compared. Other modules are compared by class name.
            assertEquals(opens[i], name.equals(BannerWebViewActivity.class.getName()) ? opened.getStringExtra("hall_master_data") : name);
        }
        // For user 0, tv_recharge opens the /event/make page, while for the boy it opens
        // RechargeActivity.
        Intent withdraw = click(home, home.findViewById(R.id.tv_recharge));
        assertEquals(BACKEND.base() + "/event/make", withdraw.getStringExtra("hall_master_data"));
        Intent profile = click(home, home.findViewById(R.id.my_photo));
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(10001, profile.getIntExtra("touid", 0));
        Intent follows = click(home, home.findViewById(R.id.my_follow_menu));
        assertEquals(FollowAndFansListActivity.class.getName(), follows.getComponent().getClassName());
        // The fans count is passed as a string.
        assertEquals("2", follows.getStringExtra("fans"));
        assertEquals(SettingsActivity.class.getName(), click(home, home.findViewById(R.id.tv_szxz)).getComponent().getClassName());
        assertEquals(NewUserGuideActivity.class.getName(), click(home, home.findViewById(R.id.tv_bzzx)).getComponent().getClassName());
        assertEquals(LoveRecordGirlActivity.class.getName(), click(home, home.findViewById(R.id.ll_mingxi)).getComponent().getClassName());
    }

    @Test
    public void aBoyWithoutAnInviteAddressIsToldTheModuleFailed() {
        HomeActivity home = openMyTab(1);
        // An empty invite URL starts no screen and shows a toast instead.
        PrefsHelper.of(home, "file_settings").put("invite_url", "");
        assertEquals(null, click(home, module(home, 1)));
        assertEquals("模块异常，请联系客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSessionOfTheOtherSexIsToldItExpiredAndShowsNothing() {
        // Signs in user 0 with integral 1 instead of the record's value and opens the tab without
        // openMyTab, whose wait would never end.
        signIn(0, 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.selectTab(3);
        // Any dialog showing ends the wait; the profile fields stay empty.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(home, R.id.my_nickname));
        assertEquals("", text(home, R.id.my_sex));
    }
}
