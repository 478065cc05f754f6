/*
 * Tests the sub-screens of the profile editor EditUserAlbumActivity in its "userinfo" mode. open
 * signs in a new user and keeps the uid, and tap clicks an editor entry and builds the screen it
 * started. Each test then edits views under content, and saveBack returns the screen's result to
 * the editor. Assertions check the editor's views and the user's backend record through me. next
 * only peeks at the started intent, and saveBack takes it from the queue, so a screen is handed
 * back before the next entry is tapped.
 */
package com.zenroro.club.sv.my.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static com.zenroro.club.sv.my.activity.EditUserAlbumActivityTest.clickText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.Answer;
import com.zenroro.club.sv.login.activity.SkillSelectActivity;
import com.zenroro.club.sv.my.view.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

/** The screens that the profile editor (我的 → 编辑资料) opens, each saving through the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class ProfileEditorTest {
    /**
     * Set by open and used by me to find this test's user.
     */
    private String uid;

    private EditUserAlbumActivity open() {
        uid = EditUserAlbumActivityTest.signInNewUser();
        EditUserAlbumActivity album = Robolectric.buildActivity(EditUserAlbumActivity.class,
                new Intent().putExtra("from", "userinfo")).setup().get();
        // The editor shows "用户" plus the uid once the new user's profile has loaded.
        waitFor(() -> text(album, R.id.activity_userinfo_edit_nickname).equals("用户" + uid));
        return album;
    }

    private JsonObject me() {
        // Each call looks the user up again, so reads after a save see the backend's current
        // fields.
        return BackendServer.find(BACKEND.array("users"), "uid", uid);
    }

    /** Taps the editor's view and creates the screen it opened for a result. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        // next has already checked that the started class is type, so the cast matches.
        return (T) next(from, type);
    }

    private static Activity next(Activity from, Class<? extends Activity> type) {
        // Idling lets the start posted by the click happen before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Peeking leaves the entry queued so saveBack can take it later.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Saves the screen (its top bar's right text, unless null) and hands its result back to from. */
    private static void saveBack(Activity from, Activity screen, boolean save) {
        // Screens that finish on their own after a choice pass false.
        if (save) {
            screen.findViewById(R.id.top_right_text).performClick();
        }
        waitFor(screen::isFinishing);
        // Anything but RESULT_OK means the screen finished without saving.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Takes the entry that next left queued and delivers the result to from as the system
        // would.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View content(Activity screen) {
        // All the profile screens put their form in this container.
        return screen.findViewById(R.id.profile_page_content);
    }

    @Test
    public void basicDataSetsNameBirthdayStarAndSexOnceAndTheEditorShowsThem() {
        EditUserAlbumActivity album = open();
        // Child 1 of the form is the nickname field.
        UserBasicDataActivity basic = tap(album, R.id.activity_userinfo_edit_top, UserBasicDataActivity.class);
        ((EditText) ((ViewGroup) content(basic)).getChildAt(1)).setText("新名字");
        clickText(content(basic), "生日：");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is May and the birthday saved is 2000-05-20.
        picker.updateDate(2000, 4, 20);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickText(content(basic), "男");
        saveBack(album, basic, true);

        assertEquals("新名字", text(album, R.id.activity_userinfo_edit_nickname));
        assertEquals("2000-05-20", me().get("birthday").getAsString());
        // The backend derives the star from 05-20.
        assertEquals("金牛座", me().get("starname").getAsString());
        assertEquals(1, me().get("integral").getAsInt());
        // Age counts whole years up to today in the backend's zone; on 2025-05-19 it would be 24,
        // and on 2025-05-20 it would be 25.
        int age = Period.between(LocalDate.of(2000, 5, 20), LocalDate.now(BackendServer.ZONE)).getYears();
        // "男" makes the editor show the male sign before the age.
        waitFor(() -> ("♂" + age).equals(text(album, R.id.activity_userinfo_edit_age)));

        // Birthday, star and sex are set once: the next visit changes only the nickname.
        UserBasicDataActivity again = tap(album, R.id.activity_userinfo_edit_top, UserBasicDataActivity.class);
        // The second visit is opened in nickname-only mode.
        assertEquals(1, again.getIntent().getIntExtra("nickname_only", 0));
        // Child 5 of the form holds the sex radios, with male first: it stays checked but is
        // disabled.
        RadioButton male = (RadioButton) ((ViewGroup) ((ViewGroup) content(again)).getChildAt(5)).getChildAt(0);
        assertTrue(male.isChecked());
        assertFalse(male.isEnabled());
    }

    @Test
    public void theIntroAndTheTradeAreSavedAndShownInTheEditorAndOnTheUsersPage() {
        EditUserAlbumActivity album = open();
        // Child 0 of the intro form is its text field.
        IntroduceOneselfActivity intro = tap(album, R.id.activity_userinfo_edit_info_btn, IntroduceOneselfActivity.class);
        ((EditText) ((ViewGroup) content(intro)).getChildAt(0)).setText("爱爬山");
        saveBack(album, intro, true);
        assertEquals("爱爬山", text(album, R.id.activity_userinfo_edit_info_content));

        IndustryChoiceActivity trade = tap(album, R.id.activity_userinfo_edit_trade_btn, IndustryChoiceActivity.class);
        // One child means the trade list has loaded.
        waitFor(() -> ((ViewGroup) content(trade)).getChildCount() == 1);
        clickText(content(trade), "金融");
        // The trade screen finishes by itself on a tap, so there is no save click.
        saveBack(album, trade, false);
        assertEquals("金融", text(album, R.id.activity_userinfo_edit_trade_content));

        // The user's public page shows the same trade and intro the editor saved.
        Activity page = UserInfoActivityTest.open(Integer.parseInt(uid));
        assertEquals("金融", text(page, R.id.activity_userinfo_trade));
        assertEquals("爱爬山", text(page, R.id.activity_userinfo_intro));
    }

    @Test
    public void aTagGroupKeepsTheTagsTappedOnAndTheEditorReloadsThem() {
        EditUserAlbumActivity album = open();
        MotionActivity sport = tap(album, R.id.activity_userinfo_edit_tag_sport_layout, MotionActivity.class);
        waitFor(() -> ((ViewGroup) content(sport)).getChildCount() == 1);
        clickText(content(sport), "篮球");
        clickText(content(sport), "瑜伽");
        // A second tap on "瑜伽" unselects it, leaving only "篮球".
        clickText(content(sport), "瑜伽");
        saveBack(album, sport, true);

        FlowLayout tags = album.findViewById(R.id.activity_userinfo_edit_tag_sport);
        waitFor(() -> tags.getChildCount() == 1);
        assertEquals("篮球", ((TextView) tags.getChildAt(0)).getText().toString());
        // The sport group is saved under key "1", and "篮球" has id "12".
        assertEquals("12", me().getAsJsonObject("tags").getAsJsonArray("1").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void reloadsAfterOtherEditsPassEachChosenTagOnceToTheTagPicker() {
        EditUserAlbumActivity album = open();
        // Puts a chosen tag straight into the backend record, as another screen would have saved
        // it.
        me().add("tags", new com.google.gson.JsonParser().parse("{'1': [{id: '12', name: '篮球'}]}"));
        // Two results delivered straight to the editor make it reload twice.
        album.onActivityResult(9461, Activity.RESULT_OK, null);
        album.onActivityResult(9463, Activity.RESULT_OK, null);
        // Lets the pending replies from both reloads finish before the tap.
        TestLoveClubApplication.finishReplies();
        MotionActivity sport = tap(album, R.id.activity_userinfo_edit_tag_sport_layout, MotionActivity.class);
        // The tag picker gets "12" once, not once per reload.
        assertEquals(java.util.Arrays.asList("12"), sport.getIntent().getStringArrayListExtra("SelectedtagId"));
    }

    @Test
    public void anAddedQuestionIsAnsweredAndItsAnswerEditedInPlace() {
        EditUserAlbumActivity album = open();
        AddProblemAcitivty add = tap(album, R.id.activity_userinfo_edit_add_answer_btn, AddProblemAcitivty.class);
        // Three children mean the question list has loaded.
        waitFor(() -> ((ViewGroup) content(add)).getChildCount() == 3);
        clickText(content(add), "最喜欢的食物？");
        // Tapping a question opens MyAnswerActivity for a result from the add screen, not from the
        // editor.
        MyAnswerActivity answer = (MyAnswerActivity) next(add, MyAnswerActivity.class);
        ((EditText) ((ViewGroup) content(answer)).getChildAt(1)).setText("火锅");
        // The answer goes back to the add screen, which then finishes itself and goes back to the
        // editor.
        saveBack(add, answer, true);
        saveBack(album, add, false);

        ListView answers = album.findViewById(R.id.activity_userinfo_edit_answer_list);
        waitFor(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 1);
        // Tapping the saved answer reopens MyAnswerActivity with its text.
        answers.performItemClick(null, 0, 0);
        MyAnswerActivity edit = (MyAnswerActivity) next(album, MyAnswerActivity.class);
        EditText text = (EditText) ((ViewGroup) content(edit)).getChildAt(1);
        assertEquals("火锅", text.getText().toString());
        text.setText("麻辣火锅");
        saveBack(album, edit, true);
        waitFor(() -> "麻辣火锅".equals(((Answer) answers.getAdapter().getItem(0)).getAnswer()));
        // Editing in place replaces the answer, so the backend still holds one.
        assertEquals(1, me().getAsJsonArray("answer").size());
        assertEquals("麻辣火锅", me().getAsJsonArray("answer").get(0).getAsJsonObject().get("answer").getAsString());
    }

    @Test
    public void skillsNeedOneAtLeastAndTheChosenShowInTheEditor() {
        EditUserAlbumActivity album = open();
        SkillSelectActivity skills = tap(album, R.id.activity_userinfo_edit_skill_btn, SkillSelectActivity.class);
        waitFor(() -> ((ViewGroup) content(skills)).getChildCount() == 1);
        // Saving with no skill chosen shows a toast and keeps the screen open.
        skills.findViewById(R.id.top_right_text).performClick();
        waitFor(() -> "请至少选择一项技能".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(skills.isFinishing());

        clickText(content(skills), "游戏");
        saveBack(album, skills, true);
        FlowLayout shown = album.findViewById(R.id.activity_userinfo_edit_skill_layout);
        waitFor(() -> shown.getChildCount() == 1);
        assertEquals("游戏", ((TextView) shown.getChildAt(0)).getText().toString());
    }

    @Test
    public void aVoiceRecordedWithTheDevicesRecorderIsUploadedAndPlayedInTheEditor() throws Exception {
        EditUserAlbumActivity album = open();
        album.findViewById(R.id.activity_userinfo_edit_voice_show_btn).performClick();
        // The voice screen is started without a result, so the plain started queue holds it.
        Activity voice = Robolectric.buildActivity(VoiceShowActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        clickText(content(voice), "开始录音");
        // Without the permission, the first tap only asks for RECORD_AUDIO and nothing is
        // uploaded.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(voice).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(BACKEND.requests("/photo/upload_photo").isEmpty());

        shadowOf(voice.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        clickText(content(voice), "开始录音");
        // The device's recorder writes the file it was given.
        byte[] sound = {1, 2, 3, 4};
        Files.write(new File(voice.getCacheDir(), "voice_intro.m4a").toPath(), sound);
        // Idling 3 seconds gives a 3000 ms recording, shown as "00:03".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        clickText(content(voice), "停止录音");
        waitFor(voice::isFinishing);

        JsonObject intro = me().getAsJsonObject("voiceintro");
        assertEquals(3000, intro.get("duration").getAsInt());
        // A freshly built editor loads the voice intro from the backend.
        EditUserAlbumActivity reopened = Robolectric.buildActivity(EditUserAlbumActivity.class).setup().get();
        View player = reopened.findViewById(R.id.activity_userinfo_edit_voice_show_layout);
        waitFor(() -> player.getVisibility() == View.VISIBLE);
        assertEquals("00:03", text(reopened, R.id.activity_userinfo_edit_voice_show_length));
        // The stored URL begins with the backend's base, which is cut off to leave the path.
        String path = intro.get("url").getAsString().substring(BACKEND.base().length());
        // ISO-8859-1 maps each byte 0 to 255 to one character, so the uploaded part turns back
        // into the same bytes.
        assertArrayEquals(sound, BACKEND.requests("/photo/upload_photo").get(0).get("file:voice").getBytes("ISO-8859-1"));
        assertTrue(path.startsWith("/photo/img/voice-"));
    }
}
