/*
 * Exercises the home screen's first tab as the seeded users 10202 and 10101 see it. home() signs a
 * user in on both the backend and UserInfo2, then builds HomeActivity and waits until the feed
 * holds its banner. The other helpers reach the pager's fragments, scroll feed rows into view and
 * read the activities started. The tests check the views and the requests BACKEND recorded for the
 * feed, its cards and paging, the location upload, the recommend dialog and the friends page. Some
 * tests set the amap.location property, which forgetLocation clears after each test;
 * SearchUserBySkillActivityTest reuses home, feed, row and started.
 */
package com.zenroro.club.sv.newlike;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.dialog.view.RecommendDialog;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.home.activity.NewSpeedChatActivity;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivityTest;
import com.zenroro.club.sv.newlike.fragment.FriendsListFragment;
import com.zenroro.club.sv.newlike.fragment.NewLikeBoyRecommendFragment;
import com.zenroro.club.sv.newlike.fragment.NewLikeFragment;
import com.zenroro.club.sv.newlike.fragment.NewLikeGirlRecommendFragment;
import com.zenroro.club.sv.room.activity.RoomPlayerNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * HomeActivity's first tab, the recommended users, as a signed-in user of the seed sees it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class NewLikeFragmentTest {

    /**
     * Runs after every test, so a later test's home() starts without the location set here.
     */
    @After
    public void forgetLocation() {
        System.clearProperty("amap.location");
    }

    /** The home screen of the seed's verified user uid (10202 a boy, 10101 a girl), its feed loaded. */
    static HomeActivity home(int uid) {
        // Both sides get the token t+uid, so the app's requests match the seeded user. The record
        // must exist and hold integral, or the lines below throw.
        JsonObject user = BackendServer.find(BACKEND.array("users"), "uid", "" + uid);
        user.addProperty("token", "t" + uid);
        // Signed in for today, so the home screen's daily sign-in holds back no dialog.
        user.addProperty("sign_date", java.time.LocalDate.now(BackendServer.ZONE).toString());
        UserInfo2 me = UserInfo2.getInstance();
        me.setEnabled(true);
        me.setEnergy(uid);
        me.setToken("t" + uid);
        me.setIntegral(user.get("integral").getAsInt());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The feed counts as loaded once position 3 is the banner; this works because the
        // adapter's view types are layout ids, and the banner comes after the top row and two
        // cards.
        waitFor(() -> feed(home).getAdapter().getItemCount() > 3
                && feed(home).getAdapter().getItemViewType(3) == R.layout.new_like_banner_item_layout);
        return home;
    }

    static Fragment page(HomeActivity home, int index) {
        ViewPager pager = home.findViewById(R.id.new_like_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    static RecyclerView feed(HomeActivity home) {
        // Page 0's view must already exist; home() ensures this by waiting on this very feed.
        return page(home, 0).getView().findViewById(R.id.new_like_recommend_recycler_view);
    }

    /** The row at adapter position p, scrolled into view. */
    static View row(RecyclerView list, int p) {
        // Scrolling and then idling the main looper lets the list lay out and bind position p, so
        // the holder lookup finds it.
        list.scrollToPosition(p);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(p).itemView;
    }

    /** The last activity home started, which must be of that class. */
    static Intent started(Activity home, Class<?> type) {
        Intent last = null;
        // Drains every queued start and keeps the last, so an earlier start can't satisfy a later
        // check. With none queued, last stays null and getComponent throws.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            last = i;
        }
        assertEquals(type.getName(), last.getComponent().getClassName());
        return last;
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.new_like_recommend_item_nickname)).getText().toString();
    }

    @Test
    public void theTabShowsThePageOfTheOtherSideAndItsButtonsSwitchToTheFriends() {
        // For 10202, page 0 is the boy recommend fragment; fl_wo_you turns to page 1, the friends
        // list, and fl_wo_liao back to 0.
        HomeActivity boy = home(10202);
        assertTrue(page(boy, 0) instanceof NewLikeBoyRecommendFragment);
        assertEquals("小鹿", name(row(feed(boy), 1)));
        ViewPager pager = boy.findViewById(R.id.new_like_viewpager);
        boy.findViewById(R.id.fl_wo_you).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(boy, 1) instanceof FriendsListFragment);
        assertEquals(View.VISIBLE, boy.findViewById(R.id.iv_wo_you).getVisibility());
        boy.findViewById(R.id.fl_wo_liao).performClick();
        assertEquals(0, pager.getCurrentItem());

        HomeActivity girl = home(10101);
        assertTrue(page(girl, 0) instanceof NewLikeGirlRecommendFragment);
        // A second home screen in the same test: 10101 gets the girl fragment, whose row 1 is 阿明
        // once loaded.
        waitFor(() -> "阿明".equals(name(row(feed(girl), 1))));
    }

    @Test
    public void theFeedHoldsTheBannerAndTheSkillChipsFilterIt() {
        HomeActivity boy = home(10202);
        RecyclerView feed = feed(boy);
        assertEquals("直播中 ", ((TextView) row(feed, 1).findViewById(R.id.tv_line)).getText().toString());
        ViewGroup banner = row(feed, 3).findViewById(R.id.new_like_top_banner_view);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent page = started(boy, BannerWebViewActivity.class);
        assertEquals(BACKEND.base() + "/news?p=2454", page.getStringExtra("hall_master_data"));
        RecyclerView chips = row(feed, 0).findViewById(R.id.new_like_top_skill_list);
        // Row 0 holds five skill chips: position 2 filters by sid 2, and position 4 opens the
        // skill search used in SearchUserBySkillActivityTest.
        assertEquals(5, chips.getAdapter().getItemCount());
        chips.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.new_like_top_skill_item_layout).performClick();

        // Both parts are needed: the latest skill request must carry sid 2 and the feed must have
        // been rebuilt to five items, so a feed still showing the earlier result does not pass.
        waitFor(() -> "2".equals(BACKEND.requests("/v1-1/match/skill").get(BACKEND.requests("/v1-1/match/skill").size() - 1).get("sid"))
                && feed.getAdapter().getItemCount() == 5);
        assertEquals("可可", name(row(feed, 1)));
        assertEquals("七七", name(row(feed, 2)));

        row(feed, 0).findViewById(R.id.tv_to_l_to_r).performClick();
        assertEquals(NewSpeedChatActivity.class.getName(), shadowOf(boy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardShowsTheAgeAndTheSpendingLevelOfItsUsersRecord() {
        // 阿杰 spent 780 coins in the seed; 2500 more make his wealth level 3.
        UserInfoActivityTest.spend(10002, 10101, 2500);
        HomeActivity girl = home(10101);
        // Last seen 10 s, 120 s and (his record's) 600 s ago; the banner is fourth.
        View card = row(feed(girl), 4);
        assertEquals("阿杰", name(card));
        // ♂26 joins gender and age; Lv3 follows from 780 + 2500 = 3280 coins spent.
        assertEquals("♂26", ((TextView) card.findViewById(R.id.new_like_recommend_item_age)).getText().toString());
        assertEquals("Lv3", ((TextView) card.findViewById(R.id.new_like_recommend_item_level)).getText().toString());
    }

    @Test
    public void aCardShowsTheTagsOfItsUsersSkillsOnly() {
        View card = row(feed(home(10202)), 1);
        assertEquals("小鹿", name(card));
        // 小鹿's card fills the second tag slot but not the third, so the slots shown follow the
        // skills on the record, not a fixed count.
        assertEquals(View.VISIBLE, card.findViewById(R.id.new_like_recommend_item_interest2).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.new_like_recommend_item_interest3).getVisibility());
    }

    @Test
    public void aCardOpensTheProfileOrTheLiveRoomOfItsUser() {
        HomeActivity boy = home(10202);
        // Row 2 (10001) opens the profile at once. Row 1 is live, and its room start comes with a
        // chatroom request for room 10103, hence the wait.
        row(feed(boy), 2).performClick();
        Intent profile = started(boy, UserInfoActivity.class);
        assertEquals(10001, profile.getIntExtra("touid", 0));

        row(feed(boy), 1).performClick();
        waitFor(() -> shadowOf(boy).peekNextStartedActivity() != null);
        Intent room = started(boy, RoomPlayerNewActivity.class);
        assertTrue(room.getSerializableExtra("hall_master_data") instanceof HallMasterData);
        assertEquals("10103", BACKEND.requests("/live/room/user_chatroom_info").get(0).get("roomid"));
    }

    @Test
    public void theEndLoadsTheNextPageAndAPullRefreshesFromTheFirst() {
        HomeActivity boy = home(10202);
        LRecyclerView feed = (LRecyclerView) feed(boy);
        // 5000 px reaches past the last row; three idle seconds let the smooth scroll run and the
        // next-page load begin.
        feed.smoothScrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> "No more".contentEquals(((TextView) feed.getFootView()).getText()));
        // Skill request 0 was page 1 and request 1 is page 2; after it the footer reads No more
        // and the feed holds 11 items.
        assertEquals("2", BACKEND.requests("/v1-1/match/skill").get(1).get("page"));
        assertEquals(11, feed.getAdapter().getItemCount());

        pull(feed);
        // A pull reloads both lists: one my_list request and a third skill request, which starts
        // again from page 1.
        waitFor(() -> BACKEND.requests("/v1-1/match/my_list").size() == 1
                && BACKEND.requests("/v1-1/match/skill").size() == 3);
        assertEquals("1", BACKEND.requests("/v1-1/match/skill").get(2).get("page"));
    }

    /** Pulls the list down from its top. */
    private static void pull(RecyclerView list) {
        // The list must be at its top. DOWN at y 10 and UP at y 300, sharing one down time and 100
        // ms apart, make a 290 px downward drag with no MOVE in between.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    @Test
    public void theLocationIsUploadedWhenAllowedAndAskedForWhenNot() {
        // With the permission granted and a fix of 30.25,120.17, the home screen uploads one
        // location and the backend stores lat 30.25.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("amap.location", "30.25,120.17");
        home(10202);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> BACKEND.requests("/passport/location").size() == 1);
        TestLoveClubApplication.finishRequests();
        assertEquals(30.25, BackendServer.find(BACKEND.array("users"), "uid", "10202").get("lat").getAsDouble(), 0);

        // With the permission denied, a second home screen shows an alert dialog and the upload
        // count stays at 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home(10202);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(1, BACKEND.requests("/passport/location").size());
    }

    @Test
    public void aFailedFixIsNotUploadedForAUserNotEnabled() {
        // No amap.location is set here, and the user is disabled right after the home screen
        // opens, before the 2 s idle; no location request follows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home(10101);
        UserInfo2.getInstance().setEnabled(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestLoveClubApplication.finishRequests();
        assertEquals(0, BACKEND.requests("/passport/location").size());
    }

    @Test
    public void anUploadWithALostLoginLogsOut() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("amap.location", "30.25,120.17");
        HomeActivity boy = home(10202);
        // After home() the client token no longer matches t10202 on the backend, so the upload 2 s
        // later fails. The app then finishes, opens LoginActivity with msg_tips and disables the
        // user.
        UserInfo2.getInstance().setToken("gone");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(boy::isFinishing);
        Intent login = started(boy, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", login.getStringExtra("msg_tips"));
        assertFalse(UserInfo2.getInstance().isEnabled());
    }

    /** The picture a pick's check mark shows. */
    private static int checkIcon(RecyclerView grid, int p) {
        ImageView check = grid.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.iv_check);
        // Robolectric's shadow drawable reports the resource id the drawable came from, so the
        // check state reads as icon_recommend_checked or icon_recommend_check.
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theRecommendDialogSendsToThePickedAsTheChatDoesUntilARefusalAndRefusesAnEmptyPick() {
        JsonObject boy = BackendServer.find(BACKEND.array("users"), "uid", "10202");
        // 15 coins to start; the one message sent below leaves 5. AuthService.allow and login give
        // the IM service a signed-in account for 10202.
        boy.addProperty("coin", 15);
        AuthService.allow("10202", "im-b");
        NIMClient.getService(AuthService.class).login(new LoginInfo("10202", "im-b"));
        HomeActivity home = home(10202);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog appears unasked when 10202's home screen opens.
        assertTrue(dialog instanceof RecommendDialog && dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = dialog.findViewById(R.id.dialog_signin_list);
        assertEquals(6, grid.getAdapter().getItemCount());
        // Position 0 starts checked. Clicking all six check marks leaves nothing picked, so the
        // send button only shows the toast and the dialog stays open.
        assertEquals(R.drawable.icon_recommend_checked, checkIcon(grid, 0));
        for (int i = 0; i < 6; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_check).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_recommend_check, checkIcon(grid, 0));
        dialog.findViewById(R.id.dialog_signin_btn).performClick();
        assertEquals("请勾选您要发送消息的女生", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        shadowOf(Looper.getMainLooper()).idle();
        // Picking 0 and 1 closes the dialog and makes two /social/im/check requests. One message
        // goes out, coins drop from 15 to 5, and RechargeDialogActivity starts instead of a second
        // message.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_check).performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_check).performClick();
        dialog.findViewById(R.id.dialog_signin_btn).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(RechargeDialogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        List<RecentContact> sent = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        assertEquals(1, sent.size());
        assertEquals("你好，很高兴认识你", sent.get(0).getContent());
        assertEquals(5, boy.get("coin").getAsInt());
        assertEquals(2, BACKEND.requests("/social/im/check").size());
    }

    @Test
    public void theFriendsPageShowsTheOwnListAndTheOtherSideOfTheRecentChats() {
        // Recent chats from 10105 and 10201 are delivered before the home screen opens.
        for (String from : new String[]{"10105", "10201"}) {
            IMMessage m = MessageBuilder.createTextMessage(from, SessionTypeEnum.P2P, "在吗");
            m.setFromAccount(from);
            NIMClient.getService(MsgService.class).deliver(m);
        }
        HomeActivity boy = home(10202);
        boy.findViewById(R.id.fl_wo_you).performClick();
        View friends = page(boy, 1).getView();
        RecyclerView own = friends.findViewById(R.id.recommend_recycler_view);
        RecyclerView replies = friends.findViewById(R.id.recycler_view);
        // own is the user's own list of two; replies is built from the recent chats, whose uids
        // are sent to /social/match/replygirls.
        waitFor(() -> own.getAdapter().getItemCount() == 2);
        waitFor(() -> replies.getAdapter().getItemCount() > 0);
        assertTrue(BACKEND.requests("/social/match/replygirls").get(0).get("uids").contains("10201"));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < replies.getAdapter().getItemCount(); i++) {
            TextView nick = replies.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.new_like_home_item_nickname);
            assertFalse("大伟".equals(nick.getText().toString()));
        }
        // The own list is also cached in the file_settings preferences under home_my_data, here
        // holding 七七 and 安安.
        String cached = boy.getSharedPreferences("file_settings", 0).getString("home_my_data", "");
        assertTrue(cached.contains("七七") && cached.contains("安安"));
    }
}
