/*
 * Drives HomeActivity against the test application's in-process BACKEND. A seeded user is signed
 * in by giving them a token both in the backend state and in UserInfo2, then the activity is built
 * and the tests wait for the dialogs it shows. The tests cover the offer and download of a newer
 * release, closing the under-age notice for good, and leaving from that notice. Leaving signs the
 * user out of the app and the NIM client and opens LoginActivity. Dialogs are told apart by a view
 * id they contain.
 */
package com.zenroro.club.sv.home.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.msg.im.prefs.ImAccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class HomeActivityTest {

    /** Signs in as a seeded user, as a login leaves the app. */
    private static void signIn(int index) {
        // The backend user at that index gets the token "home-<index>" and the real-name flag, and
        // UserInfo2 gets the same token with the user's uid as session id, so the app and backend
        // agree on who is signed in.
        JsonObject user = BACKEND.state().getAsJsonArray("users").get(index).getAsJsonObject();
        user.addProperty("token", "home-" + index);
        user.addProperty("realname", true);
        UserInfo2.getInstance().setToken("home-" + index);
        UserInfo2.getInstance().setSessionId(user.get("uid").getAsString());
        UserInfo2.getInstance().setEnabled(true);
    }

    /** Signs in as user 10002, born in 2012. */
    private static void signInUnderAge() {
        // Only the birth year differs from a plain signIn(1).
        BACKEND.state().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("birth_year", 2012);
        signIn(1);
    }

    private static Dialog dialogWith(int id) {
        // A dialog may appear only after background work, so this waits until one carrying the id
        // is showing, then looks it up again to return it.
        waitFor(() -> shown(id) != null);
        return shown(id);
    }

    private static Dialog shown(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown-dialog list can still hold dialogs that were dismissed, so only those
            // still showing count.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aNewerReleaseIsOfferedAndDownloadedWithProgress() {
        signIn(0);
        // Raising the backend release's version_code to 2 is what makes the home screen offer an
        // update in this test.
        BACKEND.state().getAsJsonObject("release").addProperty("version_code", 2);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog update = dialogWith(R.id.update_dialog_version);
        assertEquals("1.1.0", ((TextView) update.findViewById(R.id.update_dialog_version)).getText().toString());
        assertEquals("修复已知问题\n体验优化", ((TextView) update.findViewById(R.id.update_dialog_content)).getText().toString());

        // The device's download service is there.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(update.getContext().getPackageManager()).installPackage(downloads);
        update.findViewById(R.id.update_dialog_btn).performClick();
        assertFalse(update.isShowing());
        // The latest dialog after the click is the download progress, and its closing marks the
        // end of the download.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        // Exactly one fetch of the release file and an activity started with the APK MIME type
        // show that the download finished and was passed on to be installed.
        assertEquals(1, BACKEND.requests("/files/app-1.1.0.apk").size());
        assertEquals("application/vnd.android.package-archive",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
    }

    @Test
    public void anUnderAgeUserIsAskedToLeaveOrMayCloseTheNoticeForGood() {
        signInUnderAge();
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog notice = dialogWith(R.id.close_menu);
        notice.findViewById(R.id.close_menu).performClick();
        assertFalse(notice.isShowing());

        // Forgets the dialogs shown so far, so that shown() sees only what the second launch
        // opens.
        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The second launch must make a second age check, and the main looper is then idled so any
        // reaction to it has run before asserting that no notice shows.
        waitFor(() -> BACKEND.requests("/account/age_check").size() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shown(R.id.close_menu));
    }

    @Test
    public void leavingFromTheUnderAgeNoticeLogsOutToLogin() {
        signInUnderAge();
        // Lets account 10002 log in to NIM with token im-b, so the login below reaches LOGINED.
        AuthService.allow("10002", "im-b");
        NIMClient.getService(AuthService.class).login(new LoginInfo("10002", "im-b"));
        ImAccountStore.setToken("im-b");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        dialogWith(R.id.bar_tips_dialog_btn).findViewById(R.id.bar_tips_dialog_btn).performClick();

        // Leaving must finish home, disable the user, empty the stored IM token, clear the saved
        // uid and log out of NIM before LoginActivity is started.
        assertTrue(home.isFinishing());
        assertFalse(UserInfo2.getInstance().isEnabled());
        assertTrue(ImAccountStore.getToken().isEmpty());
        // The next start finds no account, so the guide leads to the login screen.
        assertEquals("", PrefsHelper.of(home, "login_file").get("uid", ""));
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
