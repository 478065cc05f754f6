/*
 * Drives the home screen's moments tab and the screens it opens under Robolectric, against an
 * in-process backend. Tests seed or edit that backend's JSON state and poll its request log. The
 * @Before step marks the first seeded user as verified, signed in for today and holding a token,
 * and sets the same session on the client through UserInfo2. HomeActivity is built on the first
 * page or fragment lookup and then reused through the home field. Helpers find pages, rows,
 * dialogs and texts. Each test clicks, then uses waitFor on an adapter count or on backend state,
 * idling the main looper so posted work runs.
 */
package com.zenroro.club.sv.sweetcircle;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.sweetcircle.fragment.FriendCircleFragment;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.room.view.gift.GiftSelectNumItemLayout;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleCommentActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleMsgActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCirclePublicActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;

/**
 * The moments tab of HomeActivity and the screens it opens, against the backend replacement.
 * Seeded feed of user 10001: its own dynamic 3 (liked by 10002), then 10002's dynamics 2 and 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class SweetCircleTest {

    /**
     * Holds the picture files that the publishing test points the gallery.dir system property at;
     * JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    /**
     * Null until the first page or fragment call in a test; after that it is reused, so later
     * lookups see the same fragments, adapters and rows.
     */
    private HomeActivity home;

    @Before
    public void signIn() {
        // user(0) is the live backend entry, so these properties decide what the server answers
        // from now on: verified with no pending review, so publishing is not held back unless a
        // test changes them.
        user(0).addProperty("realname", true);
        user(0).remove("realname_pending");
        // The backend token and the client token set below are the same value, so client requests
        // are matched to this user.
        user(0).addProperty("token", "feed-a");
        // Signed in for today, so the home screen's daily sign-in holds back no dialog.
        user(0).addProperty("sign_date", java.time.LocalDate.now(BackendServer.ZONE).toString());
        // The client side gets the same token, and 10001, which is the uid the seeded feed is
        // built around.
        UserInfo2.getInstance().setToken("feed-a");
        UserInfo2.getInstance().setEnergy(10001);
        UserInfo2.getInstance().setNickname("小雨");
        UserInfo2.getInstance().setEnabled(true);
    }

    private static JsonObject user(int index) {
        // Returns the entry stored in the backend state itself, not a copy made here, so
        // addProperty on the result changes what later requests see.
        return BACKEND.state().getAsJsonArray("users").get(index).getAsJsonObject();
    }

    /** The list of the moments tab's page of that tag (1 square, 0 close friends), once loaded. */
    private RecyclerView page(int tag) {
        // The adapter holds one row beyond the dynamics (tests count 10 + 1), so a count above 1
        // means at least one dynamic has arrived.
        RecyclerView list = fragment(tag).getView().findViewById(R.id.sweet_circle_list);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    private Fragment fragment(int tag) {
        // Only the first call builds the activity and switches to tab 1. Later calls skip this, so
        // a test's tab clicks are not undone.
        if (home == null) {
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.selectTab(1);
        }
        Fragment circle = null;
        // Goes through every fragment without breaking, so the last FriendCircleFragment in the
        // manager's list wins.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            circle = f instanceof FriendCircleFragment ? f : circle;
        }
        // Lets pending fragment transactions commit, so the child manager lists the pages before
        // the tag is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : circle.getChildFragmentManager().getFragments()) {
            // The tag argument is not the pager position: the close-friends page has tag 0 but
            // sits at pager item 1.
            if (f.getArguments().getInt("tag") == tag) {
                return f;
            }
        }
        throw new AssertionError("no page " + tag);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling make the RecyclerView lay out and bind that position; otherwise
        // findViewHolderForAdapterPosition can return null for a row that is off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void pullToRefresh(RecyclerView list) {
        // The flist request count is taken first, so the wait below ends only on a request made
        // after this drag.
        int before = BACKEND.requests("/feed/dynamic/flist").size();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A down at y 10 and an up at y 300 with the same event time is a 290-pixel downward drag
        // at the top of the list.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        waitFor(() -> BACKEND.requests("/feed/dynamic/flist").size() > before);
        // Idling after the new request lets the reply's main-thread work update the adapter;
        // callers still wait on the count they expect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view under root that shows exactly that text, or null. */
    private static View find(View root, String text) {
        // The match is exact and depth-first in child order. The loop below stops at the first
        // hit, and a view that is not a ViewGroup and does not match yields null.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        View found = null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = find(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** Clicks the view showing that text under root, or its clickable parent. */
    private static boolean click(View root, String text) {
        View v = find(root, text);
        // Climbs until a clickable ancestor is found, so a label inside a clickable row or button
        // still triggers it. It returns false when the text is not found.
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        return v != null && v.performClick();
    }

    /** The showing dialogs, newest first: the home screen's own (sign-in, update) may show too. */
    private static View dialog(String text) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // ShadowDialog keeps dialogs that were later dismissed, hence the isShowing check. Walking
        // from the end of the list makes the newest matching dialog win.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View root = shown.get(i).getWindow().getDecorView();
            if (shown.get(i).isShowing() && find(root, text) != null) {
                return root;
            }
        }
        return null;
    }

    private static void clickInDialog(String text) {
        View root = dialog(text);
        // The text is the assertion message, so a failure names the button that could not be found
        // or clicked.
        assertTrue(text, root != null && click(root, text));
    }

    private static String toast() {
        // Robolectric keeps the latest toast across the test, so a wait on its text must look for
        // the text that is expected next.
        return ShadowToast.getTextOfLatestToast();
    }

    private static int heart(RecyclerView list, int position) {
        ImageView icon = row(list, position).findViewById(R.id.sweet_circle_item_like_icon);
        // getCreatedFromResId gives the drawable's resource id, so it can be compared with
        // R.drawable constants.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static int comments(RecyclerView list, int position) {
        RecyclerView comments = row(list, position).findViewById(R.id.sweet_circle_item_comment_list);
        return comments.getAdapter().getItemCount();
    }

    private static JsonObject find(String list, String key, String value) {
        // Looks in one named array of the backend state. The tests treat a null result as no
        // matching entry.
        return BackendServer.find(BACKEND.array(list), key, value);
    }

    /** The activity that the screen started next, created. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be checked only
        // once. Building it with the same intent gives it the extras the screen passed.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String content(RecyclerView list, int position) {
        ViewGroup content = row(list, position).findViewById(R.id.sweet_circle_item_content);
        // The first child of the content container is the TextView with the dynamic's text.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    private static JsonObject dynamic(String id, String content) {
        // Deep-copying the first seeded dynamic brings its other fields (author and the rest)
        // along. Only the id and content change. The returned object is the entry in the state, so
        // callers can change it further, as the uid is changed later.
        JsonObject d = BACKEND.state().getAsJsonArray("dynamics").get(0).getAsJsonObject().deepCopy();
        d.addProperty("dynamic_id", id);
        d.addProperty("content", content);
        BACKEND.state().getAsJsonArray("dynamics").add(d);
        return d;
    }

    @Test
    public void theTabPagesTheSquareWithLoadMoreAndRefreshAndItsFriendsPageListsFollowedUsersOnly() {
        // With ids 4 to 12 added there are twelve dynamics: a first page of ten plus the extra row
        // gives 11, and a load-more brings the rest, giving 12 + 1.
        for (int i = 4; i <= 12; i++) {
            dynamic(String.valueOf(i), "第" + i + "条");
        }
        RecyclerView square = page(1);
        assertEquals(10 + 1, square.getAdapter().getItemCount());
        // A scroll far past the end followed by three seconds of looper time lets the list reach
        // its end and ask for the next page.
        square.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> square.getAdapter().getItemCount() == 12 + 1);
        // The nine added dynamics take positions 0 to 8, so seeded dynamic 3 is at 9 and dynamic 1
        // at 11.
        assertEquals("今天的晚霞", content(square, 9));
        assertEquals("周末去海边，风很舒服", content(square, 11));

        dynamic("13", "新的一条");
        // A refresh reloads only the first page: thirteen dynamics exist, but the count drops back
        // to 10 + 1, with the newest, 13, at row 0.
        pullToRefresh(square);
        waitFor(() -> square.getAdapter().getItemCount() == 10 + 1);
        assertEquals("新的一条", content(square, 0));

        assertTrue(click(home.findViewById(R.id.rv_tab), "密友"));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        RecyclerView friends = page(0);
        assertEquals(1 + 1, friends.getAdapter().getItemCount());
        // The single friends dynamic is the user's own, and its row has no name view.
        assertNull(row(friends, 0).findViewById(R.id.sweet_circle_item_name));
    }

    @Test
    public void likeAndUnlikeSwitchTheHeartAndALikeTheServerRefusesPutsItBack() {
        RecyclerView square = page(1);
        // Row 0 is the user's own dynamic 3, with the seeded like from 10002.
        assertEquals("1", text(square, 0, R.id.sweet_circle_item_like_count));
        row(square, 1).findViewById(R.id.sweet_circle_item_like_icon).performClick();
        // The heart turns at the tap and the server keeps the like before it answers; until the
        // answer reaches the row and the next frame binds it again, a tap does nothing. So both
        // are awaited first.
        waitFor(() -> find("dynamic_likes", "uid", "10001") != null);
        TestLoveClubApplication.finishReplies();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(R.drawable.sweet_circle_icon_love_click, heart(square, 1));

        row(square, 1).findViewById(R.id.sweet_circle_item_like_icon).performClick();
        waitFor(() -> heart(square, 1) == R.drawable.sweet_circle_icon_love && find("dynamic_likes", "uid", "10001") == null);

        // A like by 10001 on dynamic 2 is put straight into the state. The next tap then asks the
        // server to like again, and the reply brings a toast while the heart turns back.
        JsonObject elsewhere = new JsonObject();
        elsewhere.addProperty("dynamic_id", "2");
        elsewhere.addProperty("uid", 10001);
        BACKEND.state().getAsJsonArray("dynamic_likes").add(elsewhere);
        row(square, 1).findViewById(R.id.sweet_circle_item_like_icon).performClick();
        waitFor(() -> "已经赞过了".equals(toast()));
        assertEquals(R.drawable.sweet_circle_icon_love, heart(square, 1));
    }

    /** The square after its likes summary, shown for an unread notice of 10011, was tapped away. */
    private RecyclerView squareAfterTheLikesSummary() {
        // A P2P text from 10011 is delivered through the IM service, so the square opens with the
        // summary row at position 0.
        IMMessage notice = MessageBuilder.createTextMessage("10011", SessionTypeEnum.P2P, "阿杰赞了你的动态");
        notice.setFromAccount("10011");
        NIMClient.getService(MsgService.class).deliver(notice);
        RecyclerView square = page(1);
        // The rows below are bound before the summary above them goes.
        row(square, 2);
        // Tapping the summary removes it, and the rows move back to their usual positions: own
        // dynamic 3 at 0, dynamic 2 at 1.
        row(square, 0).performClick();
        return square;
    }

    @Test
    public void afterTheLikesSummaryALikeOnTheRowBelowCanBeTakenBack() {
        RecyclerView square = squareAfterTheLikesSummary();
        row(square, 1).findViewById(R.id.sweet_circle_item_like_icon).performClick();
        waitFor(() -> find("dynamic_likes", "uid", "10001") != null);
        TestLoveClubApplication.finishReplies();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        row(square, 1).findViewById(R.id.sweet_circle_item_like_icon).performClick();
        waitFor(() -> find("dynamic_likes", "uid", "10001") == null);
    }

    @Test
    public void theOwnDynamicIsDeletedAfterConfirmation() {
        RecyclerView square = page(1);
        // The options dialog for the own dynamic offers delete. The second dialog asks for
        // confirmation before the backend entry goes.
        row(square, 0).findViewById(R.id.sweet_circle_item_more).performClick();
        clickInDialog("删除");
        clickInDialog("确定");
        // Three dynamics drop to two, plus the extra row, and dynamic 2 moves up to row 0.
        waitFor(() -> square.getAdapter().getItemCount() == 2 + 1);
        assertNull(find("dynamics", "dynamic_id", "3"));
        assertEquals("新学的拿铁拉花", content(square, 0));
    }

    @Test
    public void afterTheLikesSummaryTheOwnDynamicIsTheRowDeleted() {
        RecyclerView square = squareAfterTheLikesSummary();
        row(square, 0).findViewById(R.id.sweet_circle_item_more).performClick();
        clickInDialog("删除");
        clickInDialog("确定");
        waitFor(() -> square.getAdapter().getItemCount() == 2 + 1);
        assertEquals("新学的拿铁拉花", content(square, 0));
    }

    @Test
    public void theOptionsOfAnotherUsersDynamicReportItOrBlockTheAuthor() {
        RecyclerView square = page(1);
        row(square, 1).findViewById(R.id.sweet_circle_item_more).performClick();
        clickInDialog("举报");
        // The report reason is picked in a second dialog, and the stored report points at dynamic
        // 2, the one at row 1.
        clickInDialog("广告骚扰");
        waitFor(() -> find("dynamic_reports", "reason", "广告骚扰") != null);
        assertEquals("2", find("dynamic_reports", "reason", "广告骚扰").get("dynamic_id").getAsString());

        row(square, 1).findViewById(R.id.sweet_circle_item_more).performClick();
        // Blocking 10002 adds a feed_blacks entry. After a refresh only the user's own dynamic 3
        // is left: 1 + 1.
        clickInDialog("拉黑");
        clickInDialog("确定");
        waitFor(() -> find("feed_blacks", "tuid", "10002") != null);
        pullToRefresh(square);
        waitFor(() -> square.getAdapter().getItemCount() == 1 + 1);
        assertEquals("今天的晚霞", content(square, 0));
    }

    @Test
    public void followingFromTheListMarksAllTheAuthorsDynamicsAndFillsTheFriendsPage() {
        RecyclerView square = page(1);
        // Own dynamics show no follow button.
        assertEquals(View.GONE, row(square, 0).findViewById(R.id.sweet_circle_item_follow).getVisibility());
        row(square, 1).findViewById(R.id.sweet_circle_item_follow).performClick();
        // Rows 1 and 2 are dynamics 2 and 1 of the same author, so a single follow hides the
        // button on both.
        waitFor(() -> row(square, 2).findViewById(R.id.sweet_circle_item_follow).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(square, 1).findViewById(R.id.sweet_circle_item_follow).getVisibility());
        assertEquals("10002", find("follows", "uid", "10001").get("tuid").getAsString());

        assertTrue(click(home.findViewById(R.id.rv_tab), "密友"));
        RecyclerView friends = page(0);
        // The friends page was already loaded before the follow, so it is refreshed. It then lists
        // 10002's two dynamics, newest first.
        pullToRefresh(friends);
        waitFor(() -> friends.getAdapter().getItemCount() == 2 + 1);
        assertEquals("新学的拿铁拉花", content(friends, 0));
    }

    @Test
    public void publishingTakesTextAndUpToNinePicturesUploadsThemAndPostsTheDynamic() throws Exception {
        // Ten files are written, one more than the grid may take, so the count of 9 below shows
        // the limit.
        for (int i = 0; i < 10; i++) {
            Files.write(gallery.newFile(i + ".png").toPath(), ("picture " + i).getBytes());
        }
        System.setProperty("gallery.dir", gallery.getRoot().getPath());
        RecyclerView square = page(1);
        fragment(1).getView().findViewById(R.id.sweet_circle_public_btn).performClick();
        SweetCirclePublicActivity publish = next(home, SweetCirclePublicActivity.class);
        publish.findViewById(R.id.sweet_circle_public_ok).performClick();
        // The first press comes before any text or picture, so it is refused with a toast and the
        // screen stays open.
        assertEquals("文字或图片不能为空", toast());

        RecyclerView grid = publish.findViewById(R.id.sweet_circle_public_imgs);
        row(grid, 0).findViewById(R.id.sweet_circle_public_img_item_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, grid.getAdapter().getItemCount());
        ((TextView) publish.findViewById(R.id.sweet_circle_public_content)).setText("九张图");
        Thread.sleep(300);
        publish.findViewById(R.id.sweet_circle_public_ok).performClick();
        waitFor(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // One upload request per picture: nine, with no request for the tenth file.
        assertEquals(9, BACKEND.requests("/image/index").size());
        assertEquals(9, find("dynamics", "content", "九张图").getAsJsonArray("imgs").size());

        // Publishing's result is handed to the home screen, after which row 0 of the square shows
        // the new text.
        shadowOf(home).receiveResult(publish.getIntent(), shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        assertEquals("九张图", content(square, 0));
    }

    @Test
    public void publishingAsksForRealNameFirstOrWaitsForItsReview() throws Exception {
        page(1);
        // Changed after the page loaded; the tests show it takes effect at the publish tap.
        user(0).addProperty("realname", false);
        View publish = fragment(1).getView().findViewById(R.id.sweet_circle_public_btn);
        Thread.sleep(800);
        publish.performClick();
        waitFor(() -> dialog("去认证") != null);
        clickInDialog("去认证");
        // The verify dialog's button starts the real-name screen from home.
        assertEquals(NewRealNameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A pending review brings a different dialog, whose button starts nothing.
        user(0).addProperty("realname_pending", true);
        Thread.sleep(800);
        publish.performClick();
        waitFor(() -> dialog("知道了") != null);
        clickInDialog("知道了");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aCommentGoesToTheAuthorAsAMessageAndShowsUnderTheDynamic() {
        // allow lets this account and password log in, so the comment can go out as an IM message
        // from 10001.
        AuthService.allow("10001", "im-a");
        NIMClient.getService(AuthService.class).login(new LoginInfo("10001", "im-a"));
        RecyclerView square = page(1);
        row(square, 1).findViewById(R.id.sweet_circle_item_comment).performClick();
        SweetCircleCommentActivity comment = next(home, SweetCircleCommentActivity.class);
        ((TextView) comment.findViewById(R.id.editTextMessage)).setText("拉花真好看");
        comment.findViewById(R.id.buttonSendMessage).performClick();
        waitFor(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

        pullToRefresh(square);
        // After the refresh, row 1, dynamic 2, lists the one comment, and the backend stored it
        // against dynamic 2.
        waitFor(() -> comments(square, 1) == 1);
        assertEquals("拉花真好看", find("dynamic_comments", "dynamic_id", "2").get("content").getAsString());
    }

    @Test
    public void moreCommentsOpenTheDetailWithAllOfThem() {
        // With four comments on dynamic 2, the row shows only three, and the more-comments button
        // leads to all of them.
        for (int i = 0; i < 4; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("dynamic_id", "2");
            c.addProperty("uid", 10001);
            c.addProperty("type", "comment");
            c.addProperty("content", "评论" + i);
            BACKEND.state().getAsJsonArray("dynamic_comments").add(c);
        }
        RecyclerView square = page(1);
        assertEquals(3, comments(square, 1));
        row(square, 1).findViewById(R.id.sweet_circle_item_more_comments).performClick();
        SweetCircleListActivity detail = next(home, SweetCircleListActivity.class);
        waitFor(() -> !BACKEND.requests("/feed/dynamic/detail").isEmpty());
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // The detail screen marks its list fragment with isDetail. That list has no extra row,
            // so one item is the single dynamic.
            if (f.getArguments().getBoolean("isDetail")) {
                RecyclerView list = f.getView().findViewById(R.id.sweet_circle_list);
                waitFor(() -> list.getAdapter().getItemCount() == 1);
                assertEquals(4, comments(list, 0));
                return;
            }
        }
        throw new AssertionError("no detail page");
    }

    @Test
    public void aGiftIsPaidFromTheBackpackOrTheWalletInTheCountPickedOrAsksForRechargeOrForTheRoyalLevel() {
        // With 55 coins and royal level 0, the wallet covers one rose (10) or five (50), but no
        // second round of five and no sports car.
        user(0).addProperty("coin", 55);
        user(0).addProperty("royal", 0);
        JsonObject bag = new JsonObject();
        bag.addProperty("5", 1);
        // Gson keeps this object inside user(0), so its count can be read after the send.
        user(0).add("bag", bag);
        RecyclerView square = page(1);
        openGifts(square);
        waitFor(() -> dialog("余额：55") != null && dialog("送给 阿杰") != null);
        // The backpack rose costs no coins: the balance stays 55 and the bag's count for gift 5
        // goes from 1 to 0.
        clickInDialog("玫瑰  背包 ×1");
        waitFor(() -> "礼物已送出".equals(toast()));
        assertEquals(55, user(0).get("coin").getAsInt());
        assertEquals(0, bag.get("5").getAsInt());
        assertEquals(1, comments(square, 1));

        openGifts(square);
        clickInDialog("x1");
        ViewGroup counts = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gift_select_num_layout)).getChildAt(0);
        for (int i = 0; i < counts.getChildCount(); i++) {
            if (((GiftSelectNumItemLayout) counts.getChildAt(i)).getGiftNum() == 5) {
                counts.getChildAt(i).performClick();
            }
        }
        clickInDialog("玫瑰  10");
        // Five roses at 10 take 50 coins: 55 - 50 = 5.
        waitFor(() -> user(0).get("coin").getAsInt() == 5);
        TestLoveClubApplication.finishRequests();
        // The receiver's beans are the seeded 12 plus 10 for the backpack rose and 50 for the
        // five.
        assertEquals(12 + 10 + 50, find("users", "uid", "10002").get("bean").getAsInt());

        openGifts(square);
        clickInDialog("玫瑰  10");
        // With 5 coins left a rose at 10 cannot be paid, so the recharge screen starts.
        next(home, RechargeDialogActivity.class);

        openGifts(square);
        clickInDialog("跑车  500");
        // The sports car needs a royal level the user lacks. The dialog's upgrade button opens the
        // web screen at the backend's royal event page.
        waitFor(() -> click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去升级"));
        Intent royal = shadowOf(home).getNextStartedActivity();
        assertEquals(BannerWebViewActivity.class.getName(), royal.getComponent().getClassName());
        assertEquals(BACKEND.base() + "/event/royal", royal.getStringExtra("hall_master_data"));
    }

    @Test
    public void aGiftShowsUnderAMomentListedWithoutComments() {
        // The route is wrapped: the original answers, then the comments field is removed from
        // every listed dynamic before the reply goes out.
        BackendServer.Route flist = BACKEND.route("/feed/dynamic/flist");
        BACKEND.route("/feed/dynamic/flist", r -> {
            JsonObject reply = (JsonObject) flist.answer(r);
            for (com.google.gson.JsonElement d : reply.getAsJsonObject("data").getAsJsonArray("list")) {
                d.getAsJsonObject().remove("comments");
            }
            return reply;
        });
        user(0).addProperty("coin", 10);
        RecyclerView square = page(1);
        openGifts(square);
        clickInDialog("玫瑰  10");
        waitFor(() -> "礼物已送出".equals(toast()));
        // Even though the row was listed without comments, the sent gift still shows as its one
        // comment entry.
        assertEquals(1, comments(square, 1));
    }

    /** The gift dialog of the moment at row 1, once its gifts came. */
    private void openGifts(RecyclerView square) {
        row(square, 1).findViewById(R.id.sweet_circle_item_gift).performClick();
        // The rose label appears only once the gift list has arrived, so later clicks find their
        // buttons.
        waitFor(() -> dialog("玫瑰  10") != null);
    }

    @Test
    public void likesReceivedListTheNewOnesThenTheEarlierOnesAfterADivider() {
        page(1);
        home.findViewById(R.id.top_right).performClick();
        SweetCircleMsgActivity likes = next(home, SweetCircleMsgActivity.class);
        RecyclerView first = likes.findViewById(R.id.sweet_circle_msg_list);
        // Opening the screen leads to two zanlist requests; the one seeded like plus the extra row
        // gives 1 + 1.
        waitFor(() -> first.getAdapter().getItemCount() == 1 + 1 && BACKEND.requests("/feed/social/zanlist").size() == 2);
        assertEquals("阿杰", text(first, 0, R.id.sweet_circle_msg_item_name));

        // Dynamic 4 is turned into the user's own and gets a like from 10002 with a later time
        // than the seeded one.
        JsonObject mine = dynamic("4", "新动态");
        mine.addProperty("uid", 10001);
        JsonObject like = new JsonObject();
        like.addProperty("dynamic_id", "4");
        like.addProperty("uid", 10002);
        like.addProperty("time", "12-04 08:00");
        BACKEND.state().getAsJsonArray("dynamic_likes").add(like);
        RecyclerView again = Robolectric.buildActivity(SweetCircleMsgActivity.class).setup().get().findViewById(R.id.sweet_circle_msg_list);
        // A fresh screen lists the new like, a divider and the earlier like, plus the extra row: 3
        // + 1.
        waitFor(() -> again.getAdapter().getItemCount() == 3 + 1);
        assertEquals("12-04 08:00", text(again, 0, R.id.sweet_circle_msg_item_time));
        // The divider row has no name view.
        assertNull(row(again, 1).findViewById(R.id.sweet_circle_msg_item_name));
        assertEquals("12-03 19:00", text(again, 2, R.id.sweet_circle_msg_item_time));
    }

    @Test
    public void aPageOfLikesThatFailedToLoadIsAskedForAgain() {
        // Fifteen added likes on dynamic 3 plus the seeded one make 16, so a first page of 10
        // leaves more to load.
        for (int i = 0; i < 15; i++) {
            JsonObject like = new JsonObject();
            like.addProperty("dynamic_id", "3");
            like.addProperty("uid", 10002);
            like.addProperty("time", "12-04 08:" + (10 + i));
            BACKEND.state().getAsJsonArray("dynamic_likes").add(like);
        }
        BackendServer.Route zanlist = BACKEND.route("/feed/social/zanlist");
        BACKEND.route("/feed/social/zanlist", r -> {
            // Throws only for page 2, and only while the log holds exactly two zanlist requests,
            // so one page-2 request fails and a later one gets the original answer.
            if ("2".equals(r.get("page")) && BACKEND.requests("/feed/social/zanlist").size() == 2) {
                throw new IllegalStateException("down");
            }
            return zanlist.answer(r);
        });
        RecyclerView list = Robolectric.buildActivity(SweetCircleMsgActivity.class).setup().get().findViewById(R.id.sweet_circle_msg_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        // The first load-more fails; the second is asked after it.
        for (int requests = 2; requests <= 3; requests++) {
            int asked = requests;
            TestLoveClubApplication.scrollToEnd(list);
            waitFor(() -> BACKEND.requests("/feed/social/zanlist").size() >= asked);
            TestLoveClubApplication.finishReplies();
        }
        waitFor(() -> BACKEND.requests("/feed/social/zanlist").size() == 4);
        TestLoveClubApplication.finishReplies();
        // All 16 likes are listed, plus the extra row.
        assertEquals(16 + 1, list.getAdapter().getItemCount());
    }
}
