/*
 * Tests the profile editor EditUserAlbumActivity on the fake backend: changing the avatar by
 * picking and cropping a photo, adding and deleting album photos and the order that gets saved, an
 * empty gallery and cancel, deleting an answer, and the layout SelectPhotoActivity shows. open
 * signs in a fresh user with the album keys a, b and c plus the uid. gallery puts at most one PNG
 * in a temporary folder named by the gallery.dir property. clip drives the crop screen the editor
 * starts and returns the bitmap that was uploaded. Key a fills slot zero, the avatar; the grid
 * shows the later keys and then an add tile, which is why three keys give three grid items.
 */
package com.zenroro.club.sv.my.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.my.view.CropImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditUserAlbumActivityTest {
    /**
     * Each test gets a new folder that JUnit deletes afterwards, so one test's gallery files are
     * not seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by open and read by savedKeys, so savedKeys needs open to have run first.
     */
    private String uid;

    /** Signs in a new user of the backend (its uid as energy) and returns the uid. */
    public static String signInNewUser() {
        JsonArray users = BACKEND.state().getAsJsonArray("users");
        // The uid grows with the row count, and each call adds a row; with five users it is 30005,
        // giving phone "13930005000" and token "token-30005".
        int uid = 30000 + users.size();
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("phone", "139" + uid + "000");
        user.addProperty("nickname", "用户" + uid);
        user.addProperty("integral", 2);
        user.addProperty("token", "token-" + uid);
        users.add(user);
        // The client gets the same token as the new backend row.
        UserInfo2.getInstance().setToken("token-" + uid);
        UserInfo2.getInstance().setEnergy(uid);
        UserInfo2.getInstance().setEnabled(true);
        return String.valueOf(uid);
    }

    /** The gallery holds one w x h PNG, or nothing when w is 0. */
    private void gallery(int w, int h) throws IOException {
        File dir = folder.newFolder();
        // The property points at the new folder even when the folder stays empty, so a photo from
        // an earlier call is not picked up.
        System.setProperty("gallery.dir", dir.getPath());
        if (w > 0) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
                // Quality 100 is ignored for PNG, which is lossless, so the file decodes to
                // exactly w x h.
                Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * A new user with avatar a, album photos b and c and one answer, editing as the profile's edit
     * button opens it.
     */
    private EditUserAlbumActivity open() {
        uid = signInNewUser();
        // Gson's JsonParser parses leniently, which accepts the unquoted keys and single quotes;
        // the row gets one answer, with query_id 7.
        BackendServer.find(BACKEND.array("users"), "uid", uid)
                .add("answer", new com.google.gson.JsonParser().parse("[{query_id: 7, query: '周末做什么？', answer: '看书'}]"));
        JsonArray keys = new JsonArray();
        for (String key : new String[]{"a", "b", "c"}) {
            keys.add(key + uid);
            // Each seeded key is recorded in photos as owned by the uid.
            BACKEND.state().getAsJsonObject("photos").addProperty(key + uid, uid);
        }
        BACKEND.state().getAsJsonObject("albums").add(uid, keys);
        EditUserAlbumActivity album = Robolectric.buildActivity(EditUserAlbumActivity.class,
                new Intent().putExtra("from", "userinfo")).setup().get();
        RecyclerView grid = album.findViewById(R.id.rv_img);
        // Waits for both the adapter count and three laid-out children, because the tests click
        // grid children by index right after this returns.
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
        return album;
    }

    private JsonArray savedKeys() {
        return BACKEND.state().getAsJsonObject("albums").getAsJsonArray(uid);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends a single-pointer event at (x, y), with down and event time both set to now and
        // meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Runs the clip screen that the editor opened, dragging the frame's bottom right corner out by
     * drag pixels, hands its result back and waits for the upload; returns the picture sent.
     */
    private static Bitmap clip(Activity album, float drag) {
        // Idling first lets the editor's pending start of the crop screen happen before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // This intent is both the crop screen's input and, through receiveResult below, the key
        // that matches the result to its request.
        ShadowActivity.IntentForResult started = shadowOf(album).getNextStartedActivityForResult();
        Activity clip = Robolectric.buildActivity(PhotoClipActivity.class, started.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) clip.findViewById(android.R.id.content)).getChildAt(0);
        CropImageView view = (CropImageView) root.getChildAt(0);
        // The first highlight's drawRect is copied so the touch points come from the frame as it
        // was before the drag changed it.
        Rect frame = new Rect(view.highlights.get(0).drawRect);
        // The drag goes down on the frame's bottom-right corner, then moves and lifts drag pixels
        // further along both axes.
        touch(view, MotionEvent.ACTION_DOWN, frame.right, frame.bottom);
        touch(view, MotionEvent.ACTION_MOVE, frame.right + drag, frame.bottom + drag);
        touch(view, MotionEvent.ACTION_UP, frame.right + drag, frame.bottom + drag);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();

        shadowOf(album).receiveResult(started.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // The latest dialog after the result is handed back is the loading dialog; once it hides,
        // the upload request has been logged.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        List<BackendServer.Request> uploads = BACKEND.requests("/photo/upload_photo");
        // ISO_8859_1 maps each char to a single byte of the same value, so the multipart field's
        // string turns back into the file's bytes.
        byte[] sent = uploads.get(uploads.size() - 1).get("file:album").getBytes(StandardCharsets.ISO_8859_1);
        return BitmapFactory.decodeByteArray(sent, 0, sent.length);
    }

    static void clickText(View view, String text) {
        // Every matching TextView is clicked, not only the first, and the search goes on into the
        // children after a click.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void aPickedAvatarIsCroppedInTheFrameDraggedUploadedAndSavedInSlotZero() throws Exception {
        EditUserAlbumActivity album = open();
        // In a 200 x 100 picture the shorter side is 100, so the frame starts 80 wide.
        gallery(200, 100);
        album.findViewById(R.id.iv_head_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_image).performClick();

        // The frame starts on 80 % of the shorter side; the drag grows it, still square.
        Bitmap sent = clip(album, 8);
        assertEquals(sent.getWidth(), sent.getHeight());
        // The 8 pixel drag takes the side past 80, and the picture's height of 100 keeps it at 100
        // or less.
        assertTrue(sent.getWidth() > 80 && sent.getWidth() <= 100);

        album.findViewById(R.id.yesbtn).performClick();
        waitFor(album::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        JsonArray keys = savedKeys();
        assertEquals(3, keys.size());
        // Slot zero now holds a new key whose photo row belongs to the uid, while b and c keep
        // their places.
        assertEquals(uid, BACKEND.state().getAsJsonObject("photos").get(keys.get(0).getAsString()).getAsString());
        assertEquals("b" + uid, keys.get(1).getAsString());
        assertEquals("c" + uid, keys.get(2).getAsString());
    }

    @Test
    public void anAddedPhotoGoesLastAndADeletedSlotDropsOutOfTheSavedOrder() throws Exception {
        EditUserAlbumActivity album = open();
        RecyclerView grid = album.findViewById(R.id.rv_img);
        gallery(50, 50);
        // Grid child 2 is the add tile after b and c; adding one photo makes four items.
        grid.getChildAt(2).findViewById(R.id.sweet_circle_public_img_item_icon).performClick();
        // A drag of 0 keeps the starting frame.
        clip(album, 0);
        waitFor(() -> grid.getAdapter().getItemCount() == 4);

        // Grid child 0 is b; deleting it leaves three items and a saved order of a, c, then the
        // new "photo-" key.
        grid.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertEquals(3, grid.getAdapter().getItemCount());
        album.findViewById(R.id.yesbtn).performClick();
        waitFor(album::isFinishing);
        JsonArray keys = savedKeys();
        assertEquals(3, keys.size());
        assertEquals("a" + uid, keys.get(0).getAsString());
        assertEquals("c" + uid, keys.get(1).getAsString());
        assertTrue(keys.get(2).getAsString().startsWith("photo-"));
    }

    @Test
    public void aPhotoAddedAfterADeleteKeepsThePhotoAfterTheDeletedOne() throws Exception {
        EditUserAlbumActivity album = open();
        RecyclerView grid = album.findViewById(R.id.rv_img);
        grid.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // Deleting b leaves c and the add tile, so child 1 below is the add tile.
        waitFor(() -> grid.getChildCount() == 2);
        gallery(50, 50);
        grid.getChildAt(1).findViewById(R.id.sweet_circle_public_img_item_icon).performClick();
        clip(album, 0);
        album.findViewById(R.id.yesbtn).performClick();
        waitFor(album::isFinishing);
        JsonArray keys = savedKeys();
        assertEquals(3, keys.size());
        // The new photo goes after c, which therefore keeps index 1.
        assertEquals("c" + uid, keys.get(1).getAsString());
    }

    @Test
    public void anEmptyGalleryUploadsNothingAndCancelSavesNothing() throws Exception {
        EditUserAlbumActivity album = open();
        gallery(0, 0);
        album.findViewById(R.id.iv_head_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no photo in the gallery, picking starts no activity.
        assertNull(shadowOf(album).getNextStartedActivity());

        album.findViewById(R.id.iv_head_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yhimagemenu).performClick();
        Intent notice = shadowOf(album).getNextStartedActivity();
        assertEquals(BannerWebViewActivity.class.getName(), notice.getComponent().getClassName());
        // The yhimagemenu entry opens BannerWebViewActivity, passing the backend base plus
        // "/h5/notice/avatar" as hall_master_data.
        assertEquals(BACKEND.base() + "/h5/notice/avatar", notice.getStringExtra("hall_master_data"));

        album.findViewById(R.id.canclebtn).performClick();
        assertTrue(album.isFinishing());
        // Cancel finishes the page without any /photo/server_photo request for this uid, and the
        // three seeded keys stay saved.
        assertTrue(BACKEND.requests("/photo/server_photo").stream().noneMatch(r -> uid.equals(r.get("uid"))));
        assertEquals(3, savedKeys().size());
    }

    @Test
    public void aLongPressedAnswerIsDeletedOnConfirm() {
        EditUserAlbumActivity album = open();
        ListView answers = album.findViewById(R.id.activity_userinfo_edit_answer_list);
        waitFor(() -> answers.getAdapter() != null);
        // The listener is called directly for position 0 with a null view, so no touch on the list
        // is needed.
        answers.getOnItemLongClickListener().onItemLongClick(answers, null, 0, 0);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        // The list empties, and the backend row's answer array is empty as well.
        waitFor(() -> answers.getAdapter().getCount() == 0);
        assertEquals(0, BackendServer.find(BACKEND.array("users"), "uid", uid).getAsJsonArray("answer").size());
    }

    @Test
    public void selectPhotoShowsTheMotionLayout() {
        Activity select = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        View shown = ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        // Compares the content root's class with the class of an inflated activity_motion root, so
        // only the view type is checked, not what it contains.
        assertEquals(LayoutInflater.from(select).inflate(R.layout.activity_motion, null).getClass(), shown.getClass());
    }
}
