/*
 * Drives the rankings screen against the in-process backend. The helpers seed users and gift cost
 * records into the shared BACKEND, sign in as user 20001 and build RankingListActivity. Each test
 * then reads a board's podium, the list below it and the own-rank lines from that board's page
 * view. Boards are picked by tab (0, or the charm tab via rank_tab_rcost) and by the sub-title
 * list rv_sub_title. Several tests check which getrank parameters the last recorded request
 * carried.
 */
package com.zenroro.club.sv.my.fragment;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.RankingListActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.ui.dialog.MysteryDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankingListFragmentTest {
    /**
     * Epoch seconds, fixed once when the class loads, so every gift time in these tests is
     * measured from the same instant and in the unit gift() stores.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;

    /**
     * Adds a user only when no record with this uid exists, so repeated open() calls keep the
     * first record together with anything added to it later, such as a token, joined or mystery.
     * New users get integral 1 and realname true.
     */
    private static void user(int uid, String nickname) {
        if (BackendServer.find(BACKEND.array("users"), "uid", String.valueOf(uid)) == null) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("nickname", nickname);
            user.addProperty("integral", 1);
            user.addProperty("realname", true);
            BACKEND.array("users").add(user);
        }
    }

    /** A gift's cost record: from gave to amount coins at time (epoch s). */
    public static void gift(int from, int to, int amount, long time) {
        // Each call appends a new record to wallet_records; nothing here merges identical gifts.
        JsonObject cost = new JsonObject();
        cost.addProperty("uid", from);
        cost.addProperty("type", "cost");
        cost.addProperty("title", "送礼物");
        cost.addProperty("amount", amount);
        cost.addProperty("to", to);
        cost.addProperty("time", time);
        BACKEND.array("wallet_records").add(cost);
    }

    /** Opens the rankings as the home screen's ranking button does, signed in as user 20001. */
    private static RankingListActivity open() {
        // Index i becomes uid 20001 + i, so 20001 is 我, 20002 大哥, 20003 小美, 20004 老王, 20005 阿花 and
        // 20006 神秘人; the names the tests expect follow this order.
        String[] names = {"我", "大哥", "小美", "老王", "阿花", "神秘人"};
        for (int i = 0; i < names.length; i++) {
            user(20001 + i, names[i]);
        }
        // The same token goes on the backend record and into UserInfo2, so the activity's requests
        // are made as 20001. find can't return null here because the loop above created the
        // record.
        BackendServer.find(BACKEND.array("users"), "uid", "20001").addProperty("token", "rank-me");
        UserInfo2.getInstance().setToken("rank-me");
        UserInfo2.getInstance().setEnergy(20001);
        // setup() runs the activity through create, start and resume before the tests look up its
        // pages.
        return Robolectric.buildActivity(RankingListActivity.class).setup().get();
    }

    private static View page(RankingListActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.rank_pager);
        // getItem gives the fragment for that tab and getView its root, which is null until the
        // fragment's view exists; the charm test shows tab 1 before reading it.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysSpendersAreRankedWithHexagonAvatarsAndOpenTheirProfiles() {
        // Today's spends are 500 by 20002, 300 by 20001, 200 by 20004, 100 by 20005 and 50 by
        // 20003. The 10000 by 20004 two days back lies outside today; counted, it would put 老王
        // first. So the podium is 大哥, 我, 老王, the list holds places 4 and 5, and 20001 ranks second
        // with 300.
        gift(20002, 20003, 500, NOW);
        gift(20001, 20003, 300, NOW);
        gift(20004, 20005, 200, NOW);
        gift(20005, 20003, 100, NOW);
        gift(20003, 20002, 50, NOW);
        gift(20004, 20003, 10000, NOW - 2 * 86400);
        RankingListActivity ranking = open();
        View wealth = page(ranking, 0);
        // The podium's first name is waited for before the rest of the board is read.
        waitFor(() -> "大哥".equals(text(wealth, R.id.tv_j_name)));
        assertEquals("我", text(wealth, R.id.tv_y_name));
        assertEquals("老王", text(wealth, R.id.tv_t_name));
        assertEquals("500", text(wealth, R.id.tv_j_ml));
        assertEquals("贡献", text(wealth, R.id.tv_j_ml_title));
        assertEquals("排 2 位", text(wealth, R.id.myuserstar));
        assertEquals("今日贡献300", text(wealth, R.id.myuserstarnumber));
        RecyclerView list = wealth.findViewById(R.id.recycler_view);
        // Only places after the podium go into the list: 阿花 and 小美 make two rows, and position 0
        // is place 4.
        assertEquals(2, list.getAdapter().getItemCount());
        View fourth = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("4", text(fourth, R.id.tv_no));
        assertEquals("阿花", text(fourth, R.id.tv_title));

        // The podium avatar is clipped to a hexagon: its corners stay empty, its middle is drawn.
        View top = wealth.findViewById(R.id.mv_j_image);
        // The bitmap takes the view's laid-out size; NATIVE graphics mode makes draw() produce
        // real pixels to inspect.
        Bitmap drawn = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(drawn));
        // >>> 24 keeps the alpha byte of the ARGB pixel: 0 near the top-left corner, which lies
        // outside the hexagon, and 0xff at the centre.
        assertEquals(0, drawn.getPixel(1, 1) >>> 24);
        assertEquals(0xff, drawn.getPixel(top.getWidth() / 2, top.getHeight() / 2) >>> 24);

        // The podium's first place and a list row both open UserInfoActivity with the shown user's
        // uid in touid: 20002 for 大哥, 20005 for 阿花.
        top.performClick();
        Intent profile = shadowOf(ranking).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(20002, profile.getIntExtra("touid", 0));
        fourth.performClick();
        assertEquals(20005, shadowOf(ranking).getNextStartedActivity().getIntExtra("touid", 0));
    }

    @Test
    public void aPodiumTapAfterTwoQuickBoardChangesOpensTheUserShown() {
        gift(20002, 20003, 500, NOW);
        gift(20003, 20002, 100, NOW);
        RankingListActivity ranking = open();
        // Gives 20003 a join time of now after open() but before the board change, so the board
        // behind sub-title 1 (daytype rookie, as the last test shows) can lead with a different
        // user than today's board.
        BackendServer.find(BACKEND.array("users"), "uid", "20003").addProperty("joined", NOW);
        View wealth = page(ranking, 0);
        waitFor(() -> "大哥".equals(text(wealth, R.id.tv_j_name)));
        RecyclerView titles = wealth.findViewById(R.id.rv_sub_title);
        // Sub-title 1 is tapped and its request let through, then sub-title 0 is tapped, so two
        // board loads overlap.
        titles.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestLoveClubApplication.finishRequests();
        // Laying the title list out again after the first tap lets
        // findViewHolderForAdapterPosition return a bound row for position 0.
        titles.layout(titles.getLeft(), titles.getTop(), titles.getRight(), titles.getBottom());
        titles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The two replies may be handled in either order: the tap opens the user of the last one.
        TestLoveClubApplication.finishReplies();
        // Whichever board ended up shown, the tapped podium user's nickname must equal the
        // displayed name.
        String shown = text(wealth, R.id.tv_j_name);
        wealth.findViewById(R.id.mv_j_image).performClick();
        int opened = shadowOf(ranking).getNextStartedActivity().getIntExtra("touid", 0);
        assertEquals(shown, BackendServer.find(BACKEND.array("users"), "uid", "" + opened).get("nickname").getAsString());
    }

    @Test
    public void theLastHoursCharmBoardAsksForTheHourBeforeAndHidesAMysteryPerson() {
        // 5000 coins received by 20006 exactly one hour ago, inside the previous hour; the
        // signed-in 20001 received nothing.
        gift(20002, 20006, 5000, NOW - 3600);
        RankingListActivity ranking = open();
        // The mystery flag is set after the activity is built but before the charm tab loads.
        BackendServer.find(BACKEND.array("users"), "uid", "20006").addProperty("mystery", 1);
        ranking.<TextView>findViewById(R.id.rank_tab_rcost).performClick();
        // The board's first load is shown before the hour is picked.
        TestLoveClubApplication.finishRequests();
        shadowOf(Looper.getMainLooper()).idle();
        View charm = page(ranking, 1);
        RecyclerView titles = charm.findViewById(R.id.rv_sub_title);
        // Position 3 may be off screen; scrolling and idling 100 ms lets the list bind it before
        // the tap, whose request must carry daytype hour and last 1.
        titles.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        titles.findViewHolderForAdapterPosition(3).itemView.performClick();
        // 20001 received nothing in that hour, so the own line reads zero and the rank line reads
        // 未上榜.
        waitFor(() -> "小时魅力0".equals(text(charm, R.id.myuserstarnumber)));
        assertEquals("神秘人", text(charm, R.id.tv_j_name));
        BackendServer.Request last = BACKEND.requests("/rank/getrank").get(BACKEND.requests("/rank/getrank").size() - 1);
        assertEquals("rcost", last.get("type"));
        assertEquals("hour", last.get("daytype"));
        assertEquals("1", last.get("last"));
        assertEquals("未上榜", text(charm, R.id.myuserstar));

        // A mystery user's podium avatar starts no activity and shows MysteryDialog instead.
        charm.findViewById(R.id.mv_j_image).performClick();
        assertNull(shadowOf(ranking).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MysteryDialog);
    }

    @Test
    public void aUserWhoJustSignedUpIsOnTheNewcomersBoardAndAnOlderSpenderIsNot() {
        // The property supplies the quick login's phone number; finally clears it so no later test
        // sees it, even if the login fails.
        System.setProperty("quicklogin.phone", "13900000009");
        try {
            LoginManager.getInstance().setPrivacyAgreed(true);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.login_btn).performClick();
            waitFor(login::isFinishing);
        } finally {
            System.clearProperty("quicklogin.phone");
        }
        // The new account's uid is known only from the backend record the login created under that
        // phone.
        int uid = BackendServer.find(BACKEND.array("users"), "phone", "13900000009").get("uid").getAsInt();
        // Today the new user spent 300 and the older 10002 spent 900. So today's board is led by
        // 阿杰, while the newcomers board lists only the new user, who ranks 1.
        gift(uid, 10001, 300, NOW);
        gift(10002, 10001, 900, NOW);
        // No open() here: the activity uses the session the login left behind.
        RankingListActivity ranking = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        View wealth = page(ranking, 0);
        waitFor(() -> "阿杰".equals(text(wealth, R.id.tv_j_name)));
        RecyclerView titles = wealth.findViewById(R.id.rv_sub_title);
        titles.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> ("用户" + uid).equals(text(wealth, R.id.tv_j_name)));
        assertEquals("排 1 位", text(wealth, R.id.myuserstar));
        assertEquals("rookie", BACKEND.requests("/rank/getrank").get(BACKEND.requests("/rank/getrank").size() - 1).get("daytype"));
    }
}
