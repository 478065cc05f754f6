// Stand-in for Glide's CircleCrop (shortened name com.bumptech.glide.n.r.c.i_2): the largest
// centred circle of the image.
package com.bumptech.glide.n.r.c;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

import java.util.Arrays;

public class i_2 implements Transformation {
    @Override
    public Bitmap transform(Bitmap b, int width, int height) {
        int side = Math.min(b.getWidth(), b.getHeight());
        Bitmap square = Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
        float[] radii = new float[8];
        Arrays.fill(radii, side / 2f);
        return Transformation.clip(square, radii, 0);
    }
}
