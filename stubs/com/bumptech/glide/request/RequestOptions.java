// Stand-in for Glide's RequestOptions: placeholder, error image, one transformation and whether a
// transition may animate. Disk cache strategy and priority change nothing in the stand-in.
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    public int placeholder;
    public int error;
    public boolean animate = true;
    public Transformation transformation;

    public static RequestOptions bitmapTransform(Transformation t) {
        return new RequestOptions().transform(t);
    }

    public RequestOptions placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public RequestOptions error(int resId) {
        error = resId;
        return this;
    }

    public RequestOptions dontAnimate() {
        animate = false;
        return this;
    }

    public RequestOptions priority(Priority priority) {
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestOptions transform(Transformation t) {
        transformation = t;
        return this;
    }

    /** Scales the image to cover the target and crops what overflows, centred. */
    public RequestOptions centerCrop() {
        return transform((b, width, height) -> {
            // With either size 0 or below, the bitmap passes unchanged, whereas Glide's bitmap
            // transformations reject such sizes with an IllegalArgumentException.
            if (width <= 0 || height <= 0) {
                return b;
            }
            float scale = Math.max((float) width / b.getWidth(), (float) height / b.getHeight());
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.postTranslate((width - b.getWidth() * scale) / 2, (height - b.getHeight() * scale) / 2);
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(out).drawBitmap(b, m, new Paint(Paint.FILTER_BITMAP_FLAG));
            return out;
        });
    }
}
