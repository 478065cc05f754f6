package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenroro.club.sv.my.activity.CropImageActivity;

/**
 * Opens the crop screen for an image: of(source, output), configure(), then start(activity),
 * whose onActivityResult gets REQUEST_CROP with the written output Uri as data.
 */
public class PhotoCropper {

    public static final int REQUEST_CROP = 6709;

    private final Intent intent = new Intent();

    private PhotoCropper(Uri source, Uri output) {
        intent.setData(source).putExtra(MediaStore.EXTRA_OUTPUT, output);
    }

    public static PhotoCropper of(Uri source, Uri output) {
        return new PhotoCropper(source, output);
    }

    /** Avatar settings: a square frame. */
    public PhotoCropper configure() {
        intent.putExtra(CropImageActivity.EXTRA_SQUARE, true);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), REQUEST_CROP);
    }
}
