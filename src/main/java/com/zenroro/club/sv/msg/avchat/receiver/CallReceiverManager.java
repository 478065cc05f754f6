package com.zenroro.club.sv.msg.avchat.receiver;

import android.content.Context;

import com.faceunity.beautycontrolview.BeautyControl;
import com.faceunity.beautycontrolview.params.ItemOption;
import com.zenroro.club.sv.beauty.view.BeautyPanelListener;
import com.zenroro.club.sv.common.utils.PrefsHelper;

/**
 * Beauty of the camera in calls: the beauty panel's changes go to one BeautyControl and are saved
 * in "beauty_file" (the panel items' keys from 0 to 1, "beauty_item" the item last chosen,
 * "beauty_filter_name" the filter), from where register reads them back. The control lives from
 * register to release and takes the camera's frames while the preview is active.
 */
public class CallReceiverManager {
    private static final CallReceiverManager instance = new CallReceiverManager();

    private PrefsHelper prefs;
    private BeautyControl control;
    private boolean previewActive;

    public static CallReceiverManager getInstance() {
        return instance;
    }

    public void register(Context context) {
        if (control != null) {
            return;
        }
        prefs = PrefsHelper.of(context, "beauty_file");
        control = new BeautyControl.Builder(context).setCameraId(1).build();
        for (com.faceunity.beautycontrolview.params.BeautyItem item : BeautyPanelListener.ITEMS) {
            setBeautyLevel(item.getIndex(), Math.round((Float) prefs.get(item.getKey(), 0.25f) * 100), false);
        }
        control.setFilter(new ItemOption((String) prefs.get("beauty_filter_name", "origin"), 0, "", 0));
    }

    public void release() {
        if (control != null) {
            control.release();
        }
        control = null;
        previewActive = false;
    }

    /** account: the peer of the call the preview is for, null before a call; beauty is the same for all. */
    public void setPreviewActive(boolean active, String account) {
        previewActive = active && control != null;
    }

    /** The control that the camera's frames go through now, or null. */
    public BeautyControl getBeautyControl() {
        return previewActive ? control : null;
    }

    public void selectBeautyItem(int position) {
        if (prefs != null) {
            prefs.put("beauty_item", position);
        }
    }

    /** type: a panel item's index; level in percent, saved when final. */
    public void setBeautyLevel(int type, int level, boolean save) {
        if (control == null || type < 1 || type > BeautyPanelListener.ITEMS.length) {
            return;
        }
        float value = level / 100f;
        switch (type) {
            case 1:
                control.setGrindLevel(value);
                break;
            case 2:
                control.setWhiteLevel(value);
                break;
            case 3:
                control.setRedLevel(value);
                break;
            case 4:
                control.setThinFaceLevel(value);
                break;
            default:
                control.setBigEyeLevel(value);
                break;
        }
        if (save) {
            prefs.put(BeautyPanelListener.ITEMS[type - 1].getKey(), value);
        }
    }

    public void selectBeautyOption(ItemOption option) {
        if (control != null) {
            control.setFilter(option);
            prefs.put("beauty_filter_name", option.getTitle());
        }
    }
}
