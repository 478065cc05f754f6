package com.zenroro.club.sv.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file path for a picked media Uri: the file of a file Uri, the MediaStore file of a content
 * or media-document Uri, else a copy of its content in the cache directory.
 */
public class MediaPathUtils {

    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Uri table = uri;
        String selection = null;
        String[] args = null;
        if (DocumentsContract.isDocumentUri(context, uri) && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // a document id like "video:42" names row 42 of the video table
            String[] id = DocumentsContract.getDocumentId(uri).split(":");
            table = "image".equals(id[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : "audio".equals(id[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            selection = "_id=?";
            args = new String[]{id[1]};
        }
        try (Cursor c = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).canRead()) {
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            // no DATA column: copy the content below
        }
        File copy = new File(context.getCacheDir(), "media_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            copy(in, copy);
        }
        return copy.getPath();
    }

    public static void copy(InputStream in, File to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }
}
