/*
 * One lazily made instance resolves a "media" folder under the external cache, or under the
 * internal cache when that is unavailable. Its getters create folders on demand and return their
 * paths; deleteFile removes single files or whole trees.
 */
package com.zenroro.club.sv.glide;

import android.content.Context;

import com.zenroro.club.sv.msg.ImSessionManager;

import java.io.File;

/**
 * Folders for media the app makes itself (compressed images and videos), under the app's cache.
 */
public class MediaCacheManager {

    private static MediaCacheManager instance;
    private final File cacheDir;

    private MediaCacheManager(Context context) {
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available.
        cacheDir = new File(base != null ? base : context.getCacheDir(), "media");
    }

    public static synchronized MediaCacheManager getInstance() {
        if (instance == null) {
            // ImSessionManager's app context must be available on the first call.
            instance = new MediaCacheManager(ImSessionManager.getAppContext());
        }
        return instance;
    }

    public String getCacheDir() {
        return makeDir(cacheDir);
    }

    public String getCompressDir() {
        return makeDir(new File(cacheDir, "compress"));
    }

    private static String makeDir(File dir) {
        // The result of mkdirs is ignored: the path comes back even if the folder could not be
        // made.
        dir.mkdirs();
        return dir.getPath();
    }

    /** Deletes a file, or a folder with everything in it when recursive. */
    public boolean deleteFile(String path, boolean recursive) {
        return path != null && delete(new File(path), recursive);
    }

    private static boolean delete(File file, boolean recursive) {
        File[] children = recursive ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Children are deleted first because File.delete fails on a folder that still has
                // entries; without recursive, a non-empty folder returns false.
                delete(child, true);
            }
        }
        return file.delete();
    }
}
