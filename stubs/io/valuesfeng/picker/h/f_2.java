// Stand-in for the image picker's result helper (io.valuesfeng.picker, shortened name h.f_2):
// reads the picked Uris from the result and turns a Uri into a file path.
package io.valuesfeng.picker.h;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

public class f_2 {
    public static final String EXTRA = "picker_result";

    public static List<Uri> a(Intent data) {
        return data == null ? null : data.<Uri>getParcelableArrayListExtra(EXTRA);
    }

    /** The file path of a file Uri, or of a content Uri through its MediaStore row. */
    public static String a(Context context, Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
