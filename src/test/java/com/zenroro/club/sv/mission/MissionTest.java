/*
 * Robolectric tests drive the mission (matching) screen and the home screen against the in-process
 * BACKEND, checking both what the screens show and the requests and records the backend keeps.
 * login goes through the real code-login path, and peer/from send HTTP requests as another user's
 * device with their own token. The tests change shared backend records (coin, sign-in fields) and
 * the static ConfigFlags.mobileDataAllowed, so each test sets the fields it depends on before it
 * builds its activity. Replies that come back on background threads are awaited with waitFor,
 * while idleFor moves the main looper's clock forward so delayed UI tasks run.
 */
package com.zenroro.club.sv.mission;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static com.zenroro.club.sv.home.activity.NewSpeedChatActivityTest.started;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.dialog.view.SignInDialog;
import com.zenroro.club.sv.global.flags.ConfigFlags;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.login.activity.CodeLoginActivity;
import com.zenroro.club.sv.mission.activity.NewMissionActivity;
import com.zenroro.club.sv.mission.view.MissionCloseDialog;
import com.zenroro.club.sv.mission.view.MissionIncomingView;
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.msg.call.CallManager;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class MissionTest {

    /** Signs in by code as the login screen does; returns its intent for the home screen. */
    public static Intent login(String phone) {
        // The code must be seeded before loginByCode runs, so that the same "1234" passed to it
        // matches.
        BACKEND.object("codes").addProperty(phone, "1234");
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        LoginManager.getInstance().loginByCode(login, phone, "1234");
        // loginByCode finishes asynchronously; peek leaves the intent queued, so the get on the
        // next line still returns it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private static JsonObject user(String uid) {
        return BackendServer.find(BACKEND.array("users"), "uid", uid);
    }

    /** A request from the other device of user 10002, who has coin. */
    public static void peer(String path, String form) throws IOException {
        // peer always acts as 10002; giving him coin first lets asks that cost coin go through.
        user("10002").addProperty("coin", 100);
        from("10002", path, form);
    }

    /** A request from the other device of the user. */
    private static void from(String uid, String path, String form) throws IOException {
        // The token "peer"+uid is written onto the user record so the token field sent in the body
        // below matches it.
        user(uid).addProperty("token", "peer" + uid);
        HttpURLConnection c = (HttpURLConnection) new URL(BACKEND.base() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is form-encoded with the token first: uid 10002 with form "type=3" sends
        // "token=peer10002&type=3", and an empty form leaves a trailing "&".
        c.getOutputStream().write(("token=peer" + uid + "&" + form).getBytes(StandardCharsets.UTF_8));
        // Reading the response completes the exchange, and HttpURLConnection throws IOException on
        // an error status, so a rejected request fails the test.
        c.getInputStream().close();
    }

    /**
     * Only direct children of the content frame are checked; returns the first MissionIncomingView
     * there, or null when no card is showing.
     */
    private static MissionIncomingView card(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MissionIncomingView) {
                return (MissionIncomingView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** The view showing text, or an icon described by it. */
    public static View find(View view, String text) {
        // Matching the content description as well lets icon-only buttons be found by their
        // description.
        if (text.equals(view.getContentDescription()) || view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition is false for leaf views, so a leaf is only ever checked by the test
        // above; children are searched depth-first and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean click(View view, String text) {
        // Returns false when nothing matches rather than throwing, so callers wrap it in
        // assertTrue to get a failure.
        return find(view, text) != null && find(view, text).performClick();
    }

    private static void clickInLatestDialog(String text) {
        // Dialogs may open only after a background reply, so this waits until the latest one is
        // actually showing before searching its window.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    private static void idleFor(long millis) {
        // Runs every main-looper task due within the given time, including ones posted with a
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void matchingAsksForAMissionShowsTheMatchedUsersAndLeavesForAProfile() {
        login("13800000002");
        JsonObject me = user("10002");
        // No coin and mobile data not allowed: the first start has to pass a confirmation dialog
        // and then the recharge offer.
        me.addProperty("coin", 0);
        ConfigFlags.mobileDataAllowed = false;
        NewMissionActivity screen = Robolectric.buildActivity(NewMissionActivity.class).setup().get();
        TextView button = screen.findViewById(R.id.tv_btn_txt);

        // Voice over mobile data, without the coin of a minute: the recharge screen is offered.
        screen.findViewById(R.id.btn_audio).performClick();
        screen.findViewById(R.id.fl_start_btn).performClick();
        // Each clickInLatestDialog waits for its own dialog, so the confirmation and the recharge
        // prompt are handled in order.
        clickInLatestDialog("确定");
        clickInLatestDialog("充值");
        // The ask was still sent, with type "3" after choosing audio, before the recharge offer
        // appeared.
        assertEquals("3", BACKEND.requests("/social/mission/ask").get(0).get("type"));
        assertEquals(RechargeDialogActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Being sent to recharge leaves matching stopped, so the button keeps its start label.
        assertEquals("开始匹配", button.getText().toString());

        // Video after its rules: the hosts get the mission and the matched users show.
        me.addProperty("coin", 100);
        screen.findViewById(R.id.btn_video).performClick();
        screen.findViewById(R.id.fl_start_btn).performClick();
        clickInLatestDialog("我知道了");
        waitFor(() -> "停止匹配".equals(button.getText().toString()));
        // The second recorded ask is index 1; the backend also keeps a mission from 10002 with
        // type 4.
        assertEquals("4", BACKEND.requests("/social/mission/ask").get(1).get("type"));
        assertEquals(4, BackendServer.find(BACKEND.array("missions"), "from_uid", "10002").get("type").getAsInt());
        TextView name = screen.findViewById(R.id.tv_user_name1);
        waitFor(() -> name.getText().length() > 0);
        // The shown nickname is mapped back to a backend uid so the profile intent's touid can be
        // checked against it.
        int matched = BackendServer.find(BACKEND.array("users"), "nickname", name.getText().toString()).get("uid").getAsInt();
        View slot = screen.findViewById(R.id.ll_user_info1);
        // Three seconds of looper time let delayed display tasks finish before the slot's
        // visibility is checked.
        idleFor(3000);
        assertEquals(View.VISIBLE, slot.getVisibility());

        // Opening a matched profile also ends matching: the button returns to its start label and
        // the backend no longer holds a mission from 10002.
        slot.performClick();
        assertEquals(matched, shadowOf(screen).getNextStartedActivity().getIntExtra("touid", 0));
        waitFor(() -> "开始匹配".equals(button.getText().toString()));
        assertNull(BackendServer.find(BACKEND.array("missions"), "from_uid", "10002"));
    }

    @Test
    public void aPeersMissionShowsOverHomeStopsPulsingWhileAwayAndClosesWhenThePeerLeaves() throws IOException {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, login("13800000001")).setup();
        // 10002 asks with type 3; the home screen of 10001 must pick the mission up and show a
        // card.
        peer("/social/mission/ask", "type=3");
        waitFor(() -> card(home.get()) != null);
        String id = BackendServer.find(BACKEND.array("missions"), "uid", "10001").get("id").getAsString();
        // The card's data was fetched with /social/mission/get using the id of the backend's
        // mission for 10001.
        assertEquals(id, BACKEND.requests("/social/mission/get").get(0).get("id"));

        // Leaving the screen stops the card's pulse mid-way; the card stays for the return.
        MissionIncomingView card = card(home.get());
        // An alpha of 0.7 puts the card in the middle of a pulse; stopping the activity must bring
        // it back to fully opaque.
        card.setAlpha(0.7f);
        home.pause().stop();
        assertEquals(1f, card.getAlpha(), 0f);
        home.restart().start().resume();
        assertTrue(card.isShowing());

        // When the peer leaves, the card is removed and a MissionCloseDialog with the cancel
        // message takes its place.
        peer("/social/mission/leave", "");
        waitFor(() -> card(home.get()) == null);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof MissionCloseDialog && notice.isShowing());
        assertEquals("对方已取消匹配", shadowOf(notice).getMessage().toString());
    }

    @Test
    public void theCardShowsTheAskerAndAcceptingAnswersTheAskersCallAtTheAsksPrice() throws IOException {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, login("13800000001")).setup();
        peer("/social/mission/ask", "type=3");
        waitFor(() -> card(home.get()) != null);
        MissionIncomingView card = card(home.get());
        // The card shows the asker's nickname and the text of the ask.
        assertNotNull(find(card, "阿杰"));
        assertNotNull(find(card, "想和你语音聊天"));

        // Accepting answers the call: AVChatActivity starts already in calling state, with the
        // asker's account, the rt_id of the backend's first call record and a price of 30.
        assertTrue(click(card, "接受"));
        Intent call = started(AVChatActivity.class);
        assertTrue(call.getBooleanExtra("KEY_IN_CALLING", false));
        assertEquals("10002", ((AVChatData) call.getSerializableExtra("KEY_CALL_CONFIG")).getAccount());
        assertEquals(BACKEND.array("calls").get(0).getAsJsonObject().get("rt_id").getAsString(), call.getStringExtra("rt_id"));
        assertEquals(30, call.getIntExtra("key_price", 0));
        assertEquals(CallManager.CONNECTED, CallManager.getInstance().getState());
        // After accepting, the card is gone and the backend holds no mission for 10001.
        assertNull(card(home.get()));
        assertNull(BackendServer.find(BACKEND.array("missions"), "uid", "10001"));
        // CallManager is a shared singleton, so the call is hung up to keep its CONNECTED state
        // from carrying into other tests.
        CallManager.getInstance().hangUp();
    }

    @Test
    public void theAskersConnectingCountFollowsTheAskedUsersWhoLeaveOrAnswer() throws IOException {
        login("13800000002");
        user("10002").addProperty("coin", 100);
        // Mobile data allowed: starting goes straight to matching without the confirmation dialog.
        ConfigFlags.mobileDataAllowed = true;
        NewMissionActivity screen = Robolectric.buildActivity(NewMissionActivity.class).setup().get();
        screen.findViewById(R.id.btn_audio).performClick();
        screen.findViewById(R.id.fl_start_btn).performClick();
        waitFor(() -> "停止匹配".equals(((TextView) screen.findViewById(R.id.tv_btn_txt)).getText().toString()));
        TextView connecting = screen.findViewById(R.id.mission_connecting_num);
        int asked = 0;
        // Counts the missions sent out for 10002's ask; the connecting count starts from this
        // number.
        for (JsonElement m : BACKEND.array("missions")) {
            asked += m.getAsJsonObject().get("from_uid").getAsInt() == 10002 ? 1 : 0;
        }

        // One asked user leaves: with 3 asked, the count must drop to "2".
        from("10001", "/social/mission/leave", "");
        String left = String.valueOf(asked - 1);
        waitFor(() -> left.equals(connecting.getText().toString()));
        String id = BackendServer.find(BACKEND.array("missions"), "uid", "10003").get("id").getAsString();
        // A second asked user, 10003, accepts its own mission: the count drops again ("1" when 3
        // were asked), and the backend's call record belongs to the asker 10002.
        from("10003", "/social/mission/accept", "id=" + id);
        String answered = String.valueOf(asked - 2);
        waitFor(() -> answered.equals(connecting.getText().toString()));
        assertEquals("10002", BACKEND.array("calls").get(0).getAsJsonObject().get("uid").getAsString());
    }

    @Test
    public void theMissionScreenShowsNoIncomingMissionAndSendsAnUnverifiedHostToVerify() throws IOException {
        login("13800000001");
        ConfigFlags.mobileDataAllowed = true;
        NewMissionActivity screen = Robolectric.buildActivity(NewMissionActivity.class).setup().get();
        // A peer ask arrives for 10001 while the mission screen is in front.
        peer("/social/mission/ask", "type=4");

        screen.findViewById(R.id.btn_audio).performClick();
        screen.findViewById(R.id.fl_start_btn).performClick();
        // Starting a match as 10001 offers verification, and following it opens VideoAuthActivity.
        clickInLatestDialog("去认证");
        assertEquals(VideoAuthActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The mission screen neither fetched the incoming mission nor showed a card for it.
        assertTrue(BACKEND.requests("/social/mission/get").isEmpty());
        assertNull(card(screen));
    }

    @Test
    public void homeOffersTheWeeksSignInAndSignsInForToday() {
        JsonObject host = user("10001");
        // Three days signed in, the last one yesterday in the backend's zone, so signing in today
        // continues the run; gold starts at 5.
        host.addProperty("sign_days", 3);
        host.addProperty("sign_date", LocalDate.now(BackendServer.ZONE).minusDays(1).toString());
        host.addProperty("gold", 5);
        Robolectric.buildActivity(HomeActivity.class, login("13800000001")).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3", ((TextView) dialog.findViewById(R.id.dialog_signin_day)).getText().toString());
        RecyclerView grid = dialog.findViewById(R.id.dialog_signin_list);
        // A short idle lets the RecyclerView lay out its seven day rows.
        idleFor(100);
        assertEquals(7, grid.getChildCount());
        for (int i = 0; i < 7; i++) {
            View day = grid.getChildAt(i);
            // The first three days carry the done mark, and days 3, 5 and 7 (indices 2, 4, 6)
            // carry the extra icon.
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, day.findViewById(R.id.dialog_signin_item_ok).getVisibility());
            assertEquals(i == 2 || i == 4 || i == 6 ? View.VISIBLE : View.GONE, day.findViewById(R.id.dialog_signin_item_icon).getVisibility());
        }
        // Index 3 is today, the fourth day, which is worth 30 gold.
        assertEquals("30", ((TextView) grid.getChildAt(3).findViewById(R.id.dialog_signin_item_gold_num)).getText().toString());

        // Signing in closes the dialog, toasts the reward and updates the backend: sign_days 3 → 4
        // and gold 5 + 30 = 35.
        dialog.findViewById(R.id.dialog_signin_btn).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> "签到成功，获得30金币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, host.get("sign_days").getAsInt());
        assertEquals(35, host.get("gold").getAsInt());
    }
}
