/*
 * Tests the real-name verification screen NewRealNameActivity, which opens when a newly signed-in
 * user builds HomeActivity and home finishes. Two paths are exercised: manual review, which needs
 * a valid card number, two ID photos and an area code, and the face check, which starts
 * AliveDetectorActivity and forwards its result back with detect. The face check's outcome is
 * steered by the JVM properties face.token and face.verified, which restore clears after each
 * test. The backend's verify_type and the reply to /account/get_verify_type decide which path the
 * screen offers.
 */
package com.zenroro.club.sv.my.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static com.zenroro.club.sv.my.activity.EditUserAlbumActivityTest.clickText;
import static com.zenroro.club.sv.my.activity.EditUserAlbumActivityTest.signInNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.login.activity.AreaCodeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewRealNameActivityTest {
    /**
     * Holds the generated ID photo; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restore() {
        // System properties are shared by the whole JVM, so leaving them set would steer the face
        // check in later tests.
        System.clearProperty("face.token");
        System.clearProperty("face.verified");
    }

    /** A new user without a verified real name opens home, whose -101 reply opens this screen. */
    private NewRealNameActivity openFromHome() {
        signInNewUser();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home finishing signals that it has started the verification screen.
        waitFor(home::isFinishing);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Building from home's started intent passes its extras to the screen.
        NewRealNameActivity verify = Robolectric.buildActivity(NewRealNameActivity.class, next).setup().get();
        // The screen shows either the form or the hint, so the wait ends on whichever appears.
        waitFor(() -> verify.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE
                || verify.findViewById(R.id.ll_hint).getVisibility() == View.VISIBLE);
        return verify;
    }

    /**
     * Each call overwrites all three fields.
     */
    private static void fill(Activity verify, String phone, String name, String card) {
        ((TextView) verify.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) verify.findViewById(R.id.et_name)).setText(name);
        ((TextView) verify.findViewById(R.id.et_code_id)).setText(card);
    }

    @Test
    public void theManualReviewNeedsBothIdPhotosThenUploadsThemAndWaitsForReview() throws Exception {
        NewRealNameActivity verify = openFromHome();
        // A visible hold menu marks the manual review path.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_hold_menu).getVisibility());
        View submit = verify.findViewById(R.id.btn_realname_to_auth);
        fill(verify, "13900001111", "张三", "12345");
        submit.performClick();
        // A 5-digit card number fails the format check before anything is sent.
        assertEquals("请输入正确的身份证", ShadowToast.getTextOfLatestToast());
        fill(verify, "13900001111", "张三", "110101199001011234");
        submit.performClick();
        // With an 18-character card number the next check is for both ID photos.
        assertEquals("身份证照正反面都必须上传哦!", ShadowToast.getTextOfLatestToast());

        File dir = folder.newFolder();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "card.png"))) {
            // Writes an 80 by 50 PNG into the temporary folder.
            Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The property names the folder holding the picture for the photo pickers opened below.
        System.setProperty("gallery.dir", dir.getPath());
        // Storage permissions are granted before the photo views are clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        verify.findViewById(R.id.iv_hold_img).performClick();
        // Each idle lets a photo view's click finish before the next one.
        shadowOf(Looper.getMainLooper()).idle();
        verify.findViewById(R.id.iv_hold_img_siz).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        verify.findViewById(R.id.ll_area_code).performClick();
        Intent pick = shadowOf(verify).getNextStartedActivity();
        Activity areas = Robolectric.buildActivity(AreaCodeActivity.class, pick).setup().get();
        // AreaCodeActivity's list is the first child of its content view, and position 1 is the
        // entry shown as "中国香港".
        ListView list = (ListView) ((ViewGroup) areas.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 1, 1);
        // The picker's result is handed back by hand, since Robolectric does not return it between
        // activities.
        shadowOf(verify).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("中国香港", ((TextView) verify.findViewById(R.id.tv_area_code_text1)).getText().toString());
        submit.performClick();

        waitFor(() -> verify.findViewById(R.id.ll_hint).getVisibility() == View.VISIBLE);
        // Both ID uploads must carry the same token as the manual verify request.
        assertEquals(2, BACKEND.requests("/account/uploadIDcard").stream()
                .filter(r -> r.get("token").equals(BACKEND.requests("/account/realname_artificial_verify").get(0).get("token"))).count());
        // The area picked at position 1 is sent as "+852".
        assertEquals("+852", BACKEND.requests("/account/realname_artificial_verify").get(0).get("area_code"));
        assertEquals("查询审核结果", ((TextView) verify.findViewById(R.id.btn_to_auth)).getText().toString());
    }

    @Test
    public void theFaceCheckVerifiesOnlyWhatTheFaceServicePassesElseOffersManualReview() {
        // Setting verify_type to "1" in the backend state selects the face check.
        BACKEND.state().addProperty("verify_type", "1");
        NewRealNameActivity verify = openFromHome();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("face.token", "face-1");
        // The button starts the detector; detect runs it and returns its result to the screen.
        verify.findViewById(R.id.btn_to_auth).performClick();
        detect(verify);
        assertEquals(View.GONE, verify.findViewById(R.id.ll_hold_menu).getVisibility());

        fill(verify, "13900002222", "李四", "110101199001015678");
        verify.findViewById(R.id.btn_realname_to_auth).performClick();
        // Without face.verified the check fails, and a ConfirmDialog offers "重试", which starts
        // detection again.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试");
        detect(verify);

        // Setting face.verified to the card number makes the next submission pass.
        System.setProperty("face.verified", "110101199001015678");
        verify.findViewById(R.id.btn_realname_to_auth).performClick();
        waitFor(() -> verify.findViewById(R.id.btn_realname_to_auth).getVisibility() == View.GONE);
        assertEquals("李四", ((TextView) verify.findViewById(R.id.et_name)).getText().toString());
        // After it passes, the submit button is gone and the card field can no longer be focused.
        assertFalse(verify.findViewById(R.id.et_code_id).isFocusable());
    }

    @Test
    public void aVerifyTypeAnsweredWithoutDataStillLeadsToTheFaceCheck() {
        // get_verify_type answers with code 1, "ok" and null data.
        BACKEND.route("/account/get_verify_type", r -> BackendServer.reply(1, "ok", null));
        NewRealNameActivity verify = openFromHome();
        // The hint still shows, so the screen falls back to the face check.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_hint).getVisibility());
    }

    /** Runs the live face check that the screen opened and hands its answer back. */
    private static void detect(Activity verify) {
        // Must run right after the click that starts the detector, or it takes a different started
        // intent.
        Intent detect = shadowOf(verify).getNextStartedActivity();
        Activity detector = Robolectric.buildActivity(AliveDetectorActivity.class, detect).setup().get();
        shadowOf(verify).receiveResult(detect, shadowOf(detector).getResultCode(), shadowOf(detector).getResultIntent());
    }

    @Test
    public void withToHomeBackOpensHome() {
        signInNewUser();
        // Opened directly with toHome set, without going through home.
        Activity verify = Robolectric.buildActivity(NewRealNameActivity.class,
                new Intent().putExtra("toHome", true)).setup().get();
        verify.findViewById(R.id.top_back).performClick();
        // Back starts HomeActivity and finishes the screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(verify.isFinishing());
    }
}
