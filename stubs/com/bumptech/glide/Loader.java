// Stand-in helper shared by the Glide and Fresco stand-ins (no such class in either library):
// decodes an image with BitmapFactory on a background thread and hands it to the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class Loader {
    /** Decoded images by model, before any transformation. */
    public static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap b) {
                    return b.getByteCount();
                }
            };

    /**
     * Decodes model (URL or path String, Uri with http, https, res, file or content scheme, File,
     * resource id or byte[]) and applies transform off the main thread; done then gets the bitmap,
     * or the error, on the main thread.
     */
    public static void load(Context context, Object model, Function<Bitmap, Bitmap> transform,
                            BiConsumer<Bitmap, Exception> done) {
        Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                Bitmap b = transform.apply(decode(context, model));
                main.post(() -> done.accept(b, null));
            } catch (Exception e) {
                main.post(() -> done.accept(null, e));
            }
        });
    }

    private static Bitmap decode(Context context, Object model) throws IOException {
        if (model instanceof byte[]) {
            byte[] bytes = (byte[]) model;
            return check(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), model);
        }
        String key = String.valueOf(model);
        Bitmap b = CACHE.get(key);
        if (b == null) {
            b = check(read(context, model), model);
            CACHE.put(key, b);
        }
        return b;
    }

    private static Bitmap read(Context context, Object model) throws IOException {
        if (model instanceof Integer) {
            return BitmapFactory.decodeResource(context.getResources(), (Integer) model);
        }
        Uri uri = model instanceof Uri ? (Uri) model
                : model instanceof File ? Uri.fromFile((File) model) : Uri.parse(String.valueOf(model));
        String scheme = uri.getScheme();
        if ("res".equals(scheme)) {
            return BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(uri.getLastPathSegment()));
        }
        InputStream in;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            in = ((HttpURLConnection) new URL(uri.toString()).openConnection()).getInputStream();
        } else if (scheme == null || "file".equals(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = context.getContentResolver().openInputStream(uri);
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private static Bitmap check(Bitmap b, Object model) throws IOException {
        if (b == null) {
            throw new IOException("Cannot decode " + model);
        }
        return b;
    }

    /** Shows d in v, cross-fading from what v showed over fadeMillis when that is above 0. */
    public static void show(ImageView v, Drawable d, int fadeMillis) {
        if (fadeMillis <= 0) {
            v.setImageDrawable(d);
            return;
        }
        Drawable old = v.getDrawable();
        TransitionDrawable t = new TransitionDrawable(new Drawable[] {old != null ? old : new ColorDrawable(0), d});
        t.setCrossFadeEnabled(true);
        v.setImageDrawable(t);
        t.startTransition(fadeMillis);
    }
}
