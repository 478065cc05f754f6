package com.zenroro.club.sv.utils;

import android.content.Context;

import java.io.File;

/**
 * The file a camera capture is written to: one new name per helper, in the app's external cache
 * (the internal cache when there is none), which the ".fileprovider" provider shares.
 */
public class ImageFileHelper {

    private final String filePath;

    public ImageFileHelper(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        filePath = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    public String getFilePath() {
        return filePath;
    }
}
