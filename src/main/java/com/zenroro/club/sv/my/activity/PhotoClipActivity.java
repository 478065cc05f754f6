package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Square crop of the image file at the "path" extra, written to a new file in the cache
 * directory whose path comes back in the result's "path" extra.
 */
public class PhotoClipActivity extends CropImageActivity {

    @Override
    protected boolean isSquare() {
        return true;
    }

    @Override
    protected Uri getSource() {
        return Uri.fromFile(new File(getIntent().getStringExtra("path")));
    }

    @Override
    protected Uri getOutput() {
        return Uri.fromFile(new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg"));
    }

    @Override
    protected Intent getResultData(Uri output) {
        return new Intent().putExtra("path", output.getPath());
    }
}
