// Stand-in for Glide's bitmap transformations (com.bumptech.glide.load.Transformation): turns a
// decoded bitmap into the one shown in a target of width x height (0 when not known).
package com.bumptech.glide.load;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

public interface Transformation {
    Bitmap transform(Bitmap b, int width, int height);

    /** b inside a rectangle inset by margin whose corners have the given radii (x, y per corner). */
    static Bitmap clip(Bitmap b, float[] radii, int margin) {
        Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(margin, margin, b.getWidth() - margin, b.getHeight() - margin),
                radii, Path.Direction.CW);
        new Canvas(out).drawPath(path, paint);
        return out;
    }
}
