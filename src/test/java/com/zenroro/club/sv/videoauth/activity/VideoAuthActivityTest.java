/*
 * Runs the video verification screen end to end under Robolectric with native graphics. A new user
 * signs in and LiveLauncher opens the screen. The test then acts as the camera, the clip screen
 * and the video picker by answering the intents the screen starts for a result. Submit is pressed
 * after each step, and its toast names the piece still missing. After a video of accepted length
 * is picked, the screen finishes and opens the result screen with state 0, and the last upload is
 * the video's 4096 bytes.
 */
package com.zenroro.club.sv.videoauth.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static com.zenroro.club.sv.my.activity.EditUserAlbumActivityTest.signInNewUser;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.my.activity.PhotoClipActivity;
import com.zenroro.club.sv.verify.video.LiveLauncher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoAuthActivityTest {
    /**
     * Holds the video files that pickVideo writes; JUnit deletes them after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPhotoAndAShortVideoAreUploadedAndSubmittedForReview() throws Exception {
        signInNewUser();
        Application app = RuntimeEnvironment.getApplication();
        // Storage and camera permissions are granted before the screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Opened as the profile tab's verify button opens it.
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        LiveLauncher.start(tab);
        // The intent LiveLauncher started from the plain activity builds the screen, so its extras
        // are the ones the launcher sets.
        Activity auth = Robolectric.buildActivity(VideoAuthActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        auth.findViewById(R.id.video_auth_btn).performClick();
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

        // The camera writes its picture where it is asked to; the clip screen crops it.
        auth.findViewById(R.id.video_auth_upload_picture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(auth).getNextStartedActivityForResult();
        // The camera intent's EXTRA_OUTPUT Uri is where the screen expects the picture, so a
        // 120×160 JPEG at quality 90 is written there.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with no data; the picture is the file written above.
        shadowOf(auth).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent clipIntent = shadowOf(auth).getNextStartedActivityForResult().intent;
        Activity clip = Robolectric.buildActivity(PhotoClipActivity.class, clipIntent).setup().get();
        clickSave(clip);
        // The clip screen's result code and intent go back to the verification screen, which then
        // has its photo.
        shadowOf(auth).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        auth.findViewById(R.id.video_auth_btn).performClick();
        assertEquals("请上传视频", ShadowToast.getTextOfLatestToast());

        // Only a video of 5 to 18 s is taken; its first frame becomes the cover.
        pickVideo(auth, "long.mp4", "30000");
        // 30000 ms is 30 s, too long, so the pick is refused with a toast.
        assertEquals("请选择一段5~15秒的视频", ShadowToast.getTextOfLatestToast());
        // 8000 ms, or 8 s, is within range, so this video is taken.
        pickVideo(auth, "clip.mp4", "8000");
        auth.findViewById(R.id.video_auth_btn).performClick();

        waitFor(auth::isFinishing);
        Intent result = shadowOf(auth).getNextStartedActivity();
        assertEquals(VideoAuthResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("state", -1));
        // The body of the last upload is 4096 bytes long, the size of the file pickVideo writes.
        assertEquals(4096, BACKEND.requests("/qiniu/upload").get(BACKEND.requests("/qiniu/upload").size() - 1).body.length);
    }

    /** Answers the video picker with a new file of 4 KB that plays for the given milliseconds. */
    private void pickVideo(Activity auth, String name, String duration) throws IOException {
        File video = folder.newFile(name);
        try (OutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        // The shadow retriever returns this duration string for the file's path.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        // A 16×16 frame at time 1 is what the screen can read back for its cover.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        auth.findViewById(R.id.video_auth_upload_v).performClick();
        // The picker's answer carries the file's Uri as its data.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
    }

    /** Presses the clip screen's confirm button. */
    private static void clickSave(Activity clip) {
        // The confirm button is reached by position: the content root's first child, its second
        // child, then that group's second child, so this depends on the clip layout's order.
        ViewGroup root = (ViewGroup) ((ViewGroup) clip.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
    }
}
