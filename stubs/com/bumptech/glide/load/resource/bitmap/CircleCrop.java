// Stand-in for Glide's CircleCrop: the largest centred circle of the image.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

import java.util.Arrays;

/**
 * Centred circle crop at source size; Glide scales to target.
 */
public class CircleCrop implements Transformation {
    @Override
    public Bitmap transform(Bitmap b, int width, int height) {
        int side = Math.min(b.getWidth(), b.getHeight());
        Bitmap square = Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
        float[] radii = new float[8];
        Arrays.fill(radii, side / 2f);
        return Transformation.clip(square, radii, 0);
    }
}
