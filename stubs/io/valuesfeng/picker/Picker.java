// Stand-in for the image picker library Picker (io.valuesfeng.picker), its builder: choosing is
// the device gallery's job, so forResult(requestCode) hands the activity's onActivityResult the
// image files of the folder that the system property "gallery.dir" names (sorted by name, up to
// count) as file Uris for h.f_2.a(Intent), or RESULT_CANCELED when none are there.
package io.valuesfeng.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.valuesfeng.picker.engine.ImageLoaderEngine;
import io.valuesfeng.picker.h.f_2;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

public class Picker {
    private final Activity activity;
    private int max = Integer.MAX_VALUE;

    private Picker(Activity activity) {
        this.activity = activity;
    }

    public static Picker from(Activity activity) {
        return new Picker(activity);
    }

    /** The most images to pick. */
    public Picker count(int count) {
        max = count;
        return this;
    }

    /** Taken and ignored: the stand-in has no camera. */
    public Picker enableCamera(boolean enable) {
        return this;
    }

    public Picker setEngine(ImageLoaderEngine engine) {
        return this;
    }

    public void forResult(final int requestCode) {
        ArrayList<Uri> uris = new ArrayList<>();
        String dir = System.getProperty("gallery.dir");
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String mime = URLConnection.guessContentTypeFromName(f.getName());
                if (uris.size() < max && f.isFile() && mime != null && mime.startsWith("image/")) {
                    uris.add(Uri.fromFile(f));
                }
            }
        }
        final Intent data = uris.isEmpty() ? null : new Intent().putParcelableArrayListExtra(f_2.EXTRA, uris);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
