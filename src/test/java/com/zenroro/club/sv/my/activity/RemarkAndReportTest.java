/*
 * Robolectric tests for setting a remark name on another user and for reporting that user, run
 * against the in-process BACKEND state of the test application. The first test goes from the
 * profile's more button through MsgChatSettingActivity to the remark and report screens by reading
 * the intent each screen starts. The remark test saves three times through the remark helper: with
 * no friendship, which is refused, then with a friend pair, which is saved, then with an empty
 * name, which clears the remark. The report test writes two files into a temporary gallery, points
 * the gallery.dir property at it, and checks the uploads, the report and the blacklist records.
 */
package com.zenroro.club.sv.my.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.msg.activity.MsgChatSettingActivity;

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

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class RemarkAndReportTest {

    /**
     * A fresh directory for each test, removed afterwards; it serves as the gallery through the
     * gallery.dir property.
     */
    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    /**
     * Opens SetRemarkNameActivity for uid 10002 with an existing remark and checks that the box is
     * prefilled with it. It then replaces the text with name and taps the top-right save text. It
     * does not wait for the backend, so the caller decides whether to wait for the page to finish
     * or to stay open.
     */
    private static Activity remark(String name) {
        Intent intent = new Intent().putExtra("uid", "10002").putExtra("nickname", "阿杰").putExtra("remarkname", "杰哥");
        Activity page = Robolectric.buildActivity(SetRemarkNameActivity.class, intent).setup().get();
        EditText edit = page.findViewById(R.id.remarkname_text);
        assertEquals("杰哥", edit.getText().toString());
        edit.setText(name);
        page.findViewById(R.id.top_right_text).performClick();
        return page;
    }

    @Test
    public void theProfilesMoreButtonOpensTheChatSettingsWithTheRemarkAndTheReport() {
        UserInfoActivityTest.signIn(10001);
        // Caches a remark under key 10002, which the settings screen passes on as the remarkname
        // extra checked below.
        PrefsHelper.of(RuntimeEnvironment.getApplication(), "remark_name_file").put("10002", "杰哥");
        Activity profile = UserInfoActivityTest.open(10002);
        profile.findViewById(R.id.activity_userinfo_more_btn).performClick();
        // The more button only records a started intent under Robolectric, so the settings screen
        // is built by hand from that intent.
        Activity settings = Robolectric.buildActivity(MsgChatSettingActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ViewGroup rows = (ViewGroup) settings.findViewById(android.R.id.content);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        Intent remark = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetRemarkNameActivity.class.getName(), remark.getComponent().getClassName());
        assertEquals("杰哥", remark.getStringExtra("remarkname"));
        ((ViewGroup) rows.getChildAt(0)).getChildAt(2).performClick();
        // The report row passes the viewed user's uid on as touid.
        assertEquals("10002", shadowOf(settings).getNextStartedActivity().getStringExtra("touid"));
    }

    @Test
    public void aRemarkIsSavedForAFriendReturnedAndCachedAndAnEmptyOneClearsIt() {
        UserInfoActivityTest.signIn(10001);
        // An empty friends array makes the first save fail with the refusal toast, and the page
        // must stay open.
        BACKEND.state().add("friends", new JsonArray());
        Activity refused = remark("阿杰哥");
        waitFor(() -> "只能给密友设置备注".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());

        JsonObject pair = new JsonObject();
        pair.addProperty("uid", "10001");
        pair.addProperty("tuid", "10002");
        // Pairing 10001, the signed-in user, with 10002 lets the next save succeed.
        BACKEND.array("friends").add(pair);
        Activity page = remark("阿杰哥");
        waitFor(page::isFinishing);
        // On success the page returns RESULT_OK with the new name. It also caches the name under
        // the friend's uid and stores it in the backend's remarks array.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("阿杰哥", shadowOf(page).getResultIntent().getStringExtra("remarkname"));
        assertEquals("阿杰哥", PrefsHelper.of(page, "remark_name_file").get("10002", ""));
        assertEquals("阿杰哥", BACKEND.array("remarks").get(0).getAsJsonObject().get("remarkname").getAsString());

        // An empty name still finishes the page and returns an empty remarkname. The cached value
        // becomes the empty string and the backend keeps no remark.
        Activity cleared = remark("");
        waitFor(cleared::isFinishing);
        assertEquals("", shadowOf(cleared).getResultIntent().getStringExtra("remarkname"));
        assertEquals("", PrefsHelper.of(page, "remark_name_file").get("10002", "x"));
        assertEquals(0, BACKEND.array("remarks").size());
    }

    @Test
    public void aReportNeedsAReasonThenUploadsEachPickedFileAndBlacklists() throws Exception {
        UserInfoActivityTest.signIn(10001);
        // Two files of 3 and 2 bytes; the request count below expects one /image/index upload for
        // each of them.
        Files.write(new File(gallery.getRoot(), "a.png").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(gallery.getRoot(), "b.png").toPath(), new byte[]{4, 5});
        System.setProperty("gallery.dir", gallery.getRoot().getPath());
        // Counts the existing reports first, so the new report can be read at that index whatever
        // the seed holds.
        int reports = BACKEND.array("reports").size();
        Intent intent = new Intent().putExtra("touid", "10002");
        Activity page = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Submitting before a reason is picked only shows the toast.
        page.findViewById(R.id.report_btn).performClick();
        assertEquals("请选择投诉理由", ShadowToast.getTextOfLatestToast());
        // The reasons are there once /user/reportCfg has answered.
        ViewGroup[] reasons = new ViewGroup[1];
        // Each attempt taps ll_reason again and reads the latest dialog, so a dialog opened before
        // the reasons arrived is replaced. The one-element array carries the row group out of the
        // lambda.
        waitFor(() -> {
            page.findViewById(R.id.ll_reason).performClick();
            ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            reasons[0] = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            return reasons[0].getChildCount() == 3;
        });
        // Picks the second reason, which comes back as rid "2" in the stored report.
        reasons[0].getChildAt(1).performClick();
        assertEquals("诈骗骗钱", ((TextView) page.findViewById(R.id.tv_reason)).getText().toString());
        ((EditText) page.findViewById(R.id.et_explain)).setText("骗了我的红包");
        // Ticking the blacklist choice leads to is_black "1" and a new blacklist entry for 10002.
        page.findViewById(R.id.report_black_choice).performClick();

        RecyclerView grid = page.findViewById(R.id.sweet_circle_public_imgs);
        // Tapping the first grid cell's icon picks the gallery files; the wait ends once the
        // adapter reports three items.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sweet_circle_public_img_item_icon).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        page.findViewById(R.id.report_btn).performClick();
        // Submitting now raises a confirmation dialog, and the button labelled 确定 is found by
        // searching its decor view.
        assertTrue(clickButton((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        waitFor(page::isFinishing);

        assertEquals(2, BACKEND.requests("/image/index").size());
        JsonObject report = BACKEND.array("reports").get(reports).getAsJsonObject();
        assertEquals("2", report.get("rid").getAsString());
        assertEquals("骗了我的红包", report.get("description").getAsString());
        assertEquals(2, report.getAsJsonArray("images").size());
        assertEquals("1", report.get("is_black").getAsString());
        JsonArray blacklist = BACKEND.array("blacklist");
        assertEquals("10002", blacklist.get(blacklist.size() - 1).getAsJsonObject().get("tuid").getAsString());
        System.clearProperty("gallery.dir");
    }

    /**
     * Depth-first search of the view tree that clicks the first Button whose text equals text and
     * returns performClick's result. It returns false when no button matches.
     */
    private static boolean clickButton(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                return v.performClick();
            }
            if (v instanceof ViewGroup && clickButton((ViewGroup) v, text)) {
                return true;
            }
        }
        return false;
    }
}
