/*
 * Checks that the beauty settings panel edits the beauty control held by CallReceiverManager, and
 * that the control is cleared when the page is destroyed and loaded again with the saved levels
 * and filter when the page reopens. It also checks that a call started from the page films with
 * those same settings. The panel is found as the latest popup window, and its rows are reached by
 * child index: items, then slider, then filters.
 */
package com.zenroro.club.sv.msg.activity;

import static com.zenroro.club.sv.home.activity.NewSpeedChatActivityTest.signIn;
import static com.zenroro.club.sv.home.activity.NewSpeedChatActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.faceunity.beautycontrolview.BeautyControl;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.msg.avchat.receiver.CallReceiverManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class AVChatBeautySettingsActivityTest {

    /**
     * setup runs the page through create, start and resume; the touid "10001" shows up again as
     * the call intent's KEY_ACCOUNT below.
     */
    private static ActivityController<AVChatBeautySettingsActivity> open() {
        Intent intent = new Intent().putExtra("touid", "10001");
        return Robolectric.buildActivity(AVChatBeautySettingsActivity.class, intent).setup();
    }

    /** The panel's rows: items, the level slider, filters. */
    private static ViewGroup panel(Activity page) {
        page.findViewById(R.id.to_beauty_setting).performClick();
        // The click opens a popup window, so the panel is read from the application's shadow as
        // the latest popup, not from the page's own view tree.
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theBeautyItemsAndFiltersChangeTheValuesWhichAreSavedAndReadBack() {
        signIn(100, true);
        ActivityController<AVChatBeautySettingsActivity> first = open();
        ViewGroup panel = panel(first.get());
        SeekBar level = (SeekBar) panel.getChildAt(1);
        // The slider starts at 25, which reads back as level 0.25 for item 0 after the reopen
        // below.
        assertEquals(25, level.getProgress());
        ((ViewGroup) panel.getChildAt(0)).getChildAt(1).performClick();
        level.setProgress(60);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it by hand, as
        // the end of a drag would; progress 60 then reads as level 0.6 for item 1, the item
        // clicked just before.
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        ((ViewGroup) panel.getChildAt(2)).getChildAt(1).performClick();
        BeautyControl control = CallReceiverManager.getInstance().getBeautyControl();
        assertEquals(0.6f, control.getLevel(1), 0.001f);
        assertEquals("fennen", control.getFilter().getTitle());
        first.pause().stop().destroy();
        // No control survives the page, so the values read after reopening can only come from what
        // was saved.
        assertNull(CallReceiverManager.getInstance().getBeautyControl());

        ActivityController<AVChatBeautySettingsActivity> again = open();
        control = CallReceiverManager.getInstance().getBeautyControl();
        assertEquals(0.6f, control.getLevel(1), 0.001f);
        assertEquals(0.25f, control.getLevel(0), 0.001f);
        assertEquals("fennen", control.getFilter().getTitle());
        // The reopened slider shows 60 again.
        assertEquals(60, ((SeekBar) panel(again.get()).getChildAt(1)).getProgress());

        // The call that the page starts films through the same settings.
        again.get().findViewById(R.id.to_avchat).performClick();
        // Clicking to_avchat starts AVChatActivity, and its intent carries the page's touid as
        // KEY_ACCOUNT.
        Intent call = started(AVChatActivity.class);
        assertEquals("10001", call.getStringExtra("KEY_ACCOUNT"));
        ActivityController<AVChatActivity> page = Robolectric.buildActivity(AVChatActivity.class, call).setup();
        control = CallReceiverManager.getInstance().getBeautyControl();
        assertEquals(0.6f, control.getLevel(1), 0.001f);
        assertEquals("fennen", control.getFilter().getTitle());
        page.get().findViewById(R.id.avchat_hang_up).performClick();
        page.pause().stop().destroy();
        // Hanging up and destroying the call page clears the control, as leaving the settings page
        // did.
        assertNull(CallReceiverManager.getInstance().getBeautyControl());
    }
}
