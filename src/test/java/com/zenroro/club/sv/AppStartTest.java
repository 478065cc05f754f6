/*
 * Two start tests under TestLoveClubApplication with native graphics, so views draw real pixels
 * into the saved PNGs. The first checks what onCreate sets up before and after the privacy
 * consent, calling onCreate a second time to act as a later start. The second walks from the
 * manifest's launcher through the guide pages to the login screen and its consent dialog, saving
 * each one with save.
 */
package com.zenroro.club.sv;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command: the app starts from its manifest against the backend replacement, and each
 * screen it reaches is saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void everyStartSetsUpTheSdksAndTheThirdPartyOnesOnlyWithConsent() {
        LoveClubApplication app = (LoveClubApplication) RuntimeEnvironment.getApplication();
        // URLs are built on the replacement backend's base, which pointAppAt set before
        // super.onCreate ran.
        assertEquals(BACKEND.base() + "/trace/getbuvid", ServerConfig.buildHttpsUrl("/trace/getbuvid"));
        assertEquals("1", LoginManager.getInstance().getChannelId());
        assertNotNull(Fresco.config);
        // Running the queued main-looper work first means that an early buvid request would
        // already have been recorded; without consent, none is.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(BACKEND.requests("/trace/getbuvid").isEmpty());

        // A later start of the app, with the consent given before.
        LoginManager.getInstance().setPrivacyAgreed(true);
        // onCreate in TestLoveClubApplication starts a new BACKEND, so the first one is kept here
        // and stopped; waitFor then reads the new one.
        BackendServer first = BACKEND;
        app.onCreate();
        first.stop();

        waitFor(() -> !BACKEND.requests("/trace/getbuvid").isEmpty());
        assertEquals("1", BACKEND.requests("/trace/getbuvid").get(0).get("channel"));
        assertNotNull(com.melink.bqmmsdk.e.a_2.a().c());
    }

    @Test
    public void freshInstallShowsTheGuideThenLoginWithTheConsentDialog() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is taken from the manifest's launch intent rather than named, so
        // the test follows whatever the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity guide = Robolectric.buildActivity(launcher, launch).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        // Each guide page is shown without animation and saved as guide-1, guide-2 and so on.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            save(guide.getWindow().getDecorView(), "guide-" + (page + 1));
        }
        guide.findViewById(R.id.go_to_hall).performClick();

        // Clicking go_to_hall must start LoginActivity, and that same intent is then used to build
        // it.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        save(login.getWindow().getDecorView(), "login");
        // The latest dialog after setup is the consent dialog the login screen opened.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        save(consent.getWindow().getDecorView(), "login-consent");
    }

    private static void save(View view, String name) throws IOException {
        // requestLayout and an idle give the view a layout pass, so getWidth and getHeight are set
        // before the bitmap is sized; a zero size would make createBitmap throw.
        view.requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory; mkdirs does nothing when the directory already
        // exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
