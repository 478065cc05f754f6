/*
 * Robolectric tests of UserInfoActivity, the profile page opened with an int "touid" and a
 * "webappface" image URL, run against the BACKEND state. signIn and open are also used by other
 * test classes: signIn gives a seeded user a token in both the backend record and UserInfo2, and
 * open builds the page and waits until the nickname has loaded. The tests follow taps into the
 * screens the page starts through next, and feed screen results back with receiveResult. spend
 * adds gift records, which drive the level shown and the fans board.
 */
package com.zenroro.club.sv.my.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.live.activity.UserGoldCouponActivity;
import com.zenroro.club.sv.my.fragment.MyFragment2Test;
import com.zenroro.club.sv.my.fragment.RankingListFragmentTest;
import com.zenroro.club.sv.my.view.FlowLayout;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleCommentActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A user's page as the feeds, messages and recommend cards open it: the "touid" and "webappface" extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class UserInfoActivityTest {

    /** Signs in as a seeded user with a token the backend knows. */
    static void signIn(int uid) {
        // find returns null for an unseeded uid (see the likes check below), so the next line
        // throws for a uid that is not seeded.
        JsonObject user = BackendServer.find(BACKEND.array("users"), "uid", "" + uid);
        // The same token goes into the backend record and into the client session, so the two
        // agree.
        user.addProperty("token", "token-" + uid);
        UserInfo2.getInstance().setToken("token-" + uid);
        UserInfo2.getInstance().setEnergy(uid);
        UserInfo2.getInstance().setIntegral(user.get("integral").getAsInt());
        UserInfo2.getInstance().setEnabled(true);
    }

    static Activity open(int touid) {
        // touid is an int extra; the page's own onward link is read back with getIntExtra in the
        // dynamics test.
        Intent intent = new Intent().putExtra("touid", touid).putExtra("webappface", BACKEND.base() + "/images/face.jpg");
        Activity page = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // The nickname fills in only after the profile has loaded, so callers get a page whose
        // fields are already set.
        waitFor(() -> ((TextView) page.findViewById(R.id.activity_userinfo_nickname)).length() > 0);
        return page;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A gift's cost record of now: from gave to amount coins. */
    public static void spend(int from, int to, int amount) {
        // The timestamp is in seconds, which makes the gift count as spent now.
        RankingListFragmentTest.gift(from, to, amount, System.currentTimeMillis() / 1000);
    }

    /** The screen that the page started, created. */
    private static Activity next(Activity page, Class<? extends Activity> type) {
        // This consumes the next started intent and fails if the tap started a different screen
        // than type.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theSpaceShowsTheUserAndFollowChangesTheFollowState() {
        signIn(10001);
        // An empty follows array makes the single follow below the only one.
        BACKEND.state().add("follows", new JsonArray());
        // His level is of what he spent: 780 coins seeded, 2000 more.
        spend(10002, 10003, 2000);
        Activity page = open(10002);
        assertEquals("阿杰", text(page, R.id.activity_userinfo_nickname));
        ViewPager photos = (ViewPager) ((ViewGroup) page.findViewById(R.id.user_info_banner_view)).getChildAt(0);
        assertEquals(3, photos.getAdapter().getCount());
        // 780 seeded coins plus 2000 spent makes 2780, which shows as Lv2.
        assertEquals("Lv2", text(page, R.id.activity_userinfo_level));
        assertEquals("♂26", text(page, R.id.activity_userinfo_age));
        assertEquals("你和Ta有1个共同爱好", text(page, R.id.activity_userinfo_same_hobby_title));
        assertEquals("爬山", ((TextView) ((FlowLayout) page.findViewById(R.id.activity_userinfo_same_hobby_icon_layout)).getChildAt(0)).getText());
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_userinfo_bottom_menu).getVisibility());
        View follow = page.findViewById(R.id.activity_userinfo_follow_btn);
        assertEquals(View.VISIBLE, follow.getVisibility());

        // Following hides the follow button, shows the followed marker and adds one backend follow
        // record.
        follow.performClick();
        waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_userinfo_follow).getVisibility());
        assertEquals(1, BACKEND.state().getAsJsonArray("follows").size());

        // Opening the page again shows that the follow state comes from the backend, not only from
        // the tapped view.
        Activity again = open(10002);
        assertEquals(View.GONE, again.findViewById(R.id.activity_userinfo_follow_btn).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.activity_userinfo_follow).getVisibility());
        // The My tab counts the follow.
        assertEquals("1", ((TextView) MyFragment2Test.openMyTab(0).findViewById(R.id.my_follow_text)).getText().toString());
    }

    @Test
    public void theDetailsTabShowsTheProfileAndOpensTheMedalsAndTheFansBoard() {
        signIn(10001);
        // Gifts received by 10002: 10001 gives 520 and 10003 gives 100 + 500 = 600. That puts
        // 10003 first and the viewer second, and with only two givers the third rank slot stays
        // hidden.
        spend(10001, 10002, 520);
        spend(10003, 10002, 100);
        spend(10003, 10002, 500);
        Activity page = open(10002);
        assertEquals("802002", text(page, R.id.activity_userinfo_numid));
        assertEquals("互联网", text(page, R.id.activity_userinfo_trade));
        assertEquals("共2项荣誉", text(page, R.id.activity_userinfo_medal_info));
        assertEquals("Ta的技能", text(page, R.id.activity_userinfo_skill_title));
        assertEquals(2, ((FlowLayout) page.findViewById(R.id.activity_userinfo_tag_sport)).getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.activity_userinfo_tag_music_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_userinfo_answer_layout).getVisibility());

        page.findViewById(R.id.activity_userinfo_medal_layout).performClick();
        ViewGroup medals = next(page, MedalActivity.class).findViewById(R.id.profile_page_content);
        // The medal list fills in asynchronously, so the test waits for its four children.
        waitFor(() -> medals.getChildCount() == 4);
        assertEquals("守护者", ((TextView) medals.getChildAt(3)).getText().toString());

        View fans = page.findViewById(R.id.activity_userinfo_fans_layout);
        waitFor(() -> fans.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_userinfo_fans_rank1).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_userinfo_fans_rank2).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.activity_userinfo_fans_rank3).getVisibility());

        fans.performClick();
        Activity board = next(page, UserGoldCouponActivity.class);
        ViewGroup rows = board.findViewById(R.id.profile_page_content);
        // Two giver rows plus, at index 2, the viewer's own line: 520 coins, ranked second.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("晴天", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("贡献 600", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_ml)).getText().toString());
        assertEquals("我的贡献 520，排第2位", ((TextView) rows.getChildAt(2)).getText().toString());
        // Row 1 is the viewer, 10001, and it opens that user's page with an int touid.
        rows.getChildAt(1).performClick();
        assertEquals(10001, shadowOf(board).getNextStartedActivity().getIntExtra("touid", 0));
    }

    @Test
    public void aVerifiedUsersVideoPlaysAndAViewerNotVerifiedIsOfferedTheVerification() {
        signIn(10002);
        // Gives 10001 a verified video; the player's path is the backend base plus /files/ plus
        // this file name.
        BACKEND.object("video_approve").getAsJsonObject("10001").addProperty("video_url", "v10001.mp4");
        Activity page = open(10001);
        page.findViewById(R.id.activity_userinfo_verify_video_layout).performClick();
        Activity video = next(page, VideoVerifyActivity.class);
        VideoView player = (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(BACKEND.base() + "/files/v10001.mp4", shadowOf(player).getVideoPath());
        // Taps the view showing that text; the signed-in user 10002 is offered VideoAuthActivity.
        EditUserAlbumActivityTest.clickText(video.findViewById(android.R.id.content), "我也去认证");
        assertEquals(VideoAuthActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDetailsTabShowsAnIntroEditedFromTheOwnPage() {
        signIn(10001);
        Activity page = open(10001);
        // The intro changes on the backend after the page has loaded, so the new text can only
        // appear after a reload.
        BackendServer.find(BACKEND.array("users"), "uid", "10001").addProperty("intro", "新的介绍");
        page.findViewById(R.id.activity_userinfo_edit_btn).performClick();
        // Returns RESULT_OK to the edit screen's request, after which the page shows the backend's
        // new intro.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "新的介绍".equals(text(page, R.id.activity_userinfo_intro)));
    }

    @Test
    public void aTappedHeaderPhotoOfTheSavedAlbumShowsFullScreen() {
        signIn(10001);
        Activity page = open(10002);
        ViewPager photos = (ViewPager) ((ViewGroup) page.findViewById(R.id.user_info_banner_view)).getChildAt(0);
        photos.getChildAt(0).performClick();
        // Tapping the first header photo opens a full-screen preview dialog.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        ViewPager pages = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        // Running the main looper lets the preview's pager create its pages before child 0 is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView photo = (ImageView) pages.getChildAt(0);
        waitFor(() -> photo.getDrawable() != null);
        // A tap on the full-screen photo closes the preview.
        photo.performClick();
        assertFalse(preview.isShowing());
    }

    @Test
    public void dynamicsAreForFriendsAndTheListOpensTheirAuthorsPage() {
        signIn(10001);
        // With no friends, the user's own dynamics still show, while another user's page shows the
        // forbidden layout.
        BACKEND.state().add("friends", new JsonArray());
        Activity own = open(10001);
        View mine = own.findViewById(R.id.activity_userinfo_recyclerview);
        waitFor(() -> mine.getVisibility() == View.VISIBLE && mine.findViewById(R.id.sweet_circle_item_content) != null);
        assertEquals("今天的晚霞", ((TextView) ((ViewGroup) mine.findViewById(R.id.sweet_circle_item_content)).getChildAt(0)).getText().toString());

        Activity page = open(10002);
        View forbidden = page.findViewById(R.id.activity_userinfo_forbidden_layout);
        waitFor(() -> forbidden.getVisibility() == View.VISIBLE);
        ((ViewPager) page.findViewById(R.id.activity_userinfo_bottom_viewpager)).setCurrentItem(1);
        // With the second bottom page selected, the sweet button raises an alert. After its
        // positive button, the test waits for the list to show a dynamic with an avatar.
        page.findViewById(R.id.activity_userinfo_sweet_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View list = page.findViewById(R.id.activity_userinfo_recyclerview);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.findViewById(R.id.sweet_circle_item_avatar) != null);
        assertEquals("新学的拿铁拉花", ((TextView) ((ViewGroup) list.findViewById(R.id.sweet_circle_item_content)).getChildAt(0)).getText().toString());
        list.findViewById(R.id.sweet_circle_item_like_icon).performClick();
        // A like writes a dynamic_likes record for the viewer, here for dynamic 2.
        waitFor(() -> BackendServer.find(BACKEND.array("dynamic_likes"), "uid", "10001") != null);
        assertEquals("2", BackendServer.find(BACKEND.array("dynamic_likes"), "uid", "10001").get("dynamic_id").getAsString());

        list.findViewById(R.id.sweet_circle_item_avatar).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10002, next.getIntExtra("touid", 0));
        // The author's photo URL is passed on as webappface.
        assertEquals(BACKEND.base() + "/images/photo/p10002a", next.getStringExtra("webappface"));
    }

    @Test
    public void aCommentSentFromTheListShowsUnderTheDynamic() {
        signIn(10001);
        // Registers the IM credentials for 10001 and logs in before the comment screen is used.
        AuthService.allow("10001", "im-a");
        NIMClient.getService(AuthService.class).login(new LoginInfo("10001", "im-a"));
        JsonObject friends = new JsonObject();
        friends.addProperty("uid", 10001);
        friends.addProperty("tuid", 10002);
        // The friend pair holds ints here, while the remark test stores strings.
        BACKEND.array("friends").add(friends);
        Activity page = open(10002);
        View list = page.findViewById(R.id.activity_userinfo_recyclerview);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.findViewById(R.id.sweet_circle_item_comment) != null);
        list.findViewById(R.id.sweet_circle_item_comment).performClick();
        // Separately built activities are not linked, so the comment screen's result code and
        // intent are handed back by hand two lines below.
        Intent opened = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity comment = Robolectric.buildActivity(SweetCircleCommentActivity.class, opened).setup().get();
        ((TextView) comment.findViewById(R.id.editTextMessage)).setText("拉花真好看");
        comment.findViewById(R.id.buttonSendMessage).performClick();
        waitFor(comment::isFinishing);
        shadowOf(page).receiveResult(opened, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        // Runs the main looper so the list rebinds with the new comment.
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = list.findViewById(R.id.sweet_circle_comment_item_content);
        // Only the tail is checked: the text after a colon and two spaces. The full text is the
        // failure message.
        assertTrue(shown.getText().toString(), shown.getText().toString().endsWith(":  拉花真好看"));
    }
}
