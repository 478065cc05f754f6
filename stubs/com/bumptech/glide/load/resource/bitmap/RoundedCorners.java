// Stand-in for Glide's RoundedCorners: rounds all four corners with the given radius in pixels.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

import java.util.Arrays;

public class RoundedCorners implements Transformation {
    private final int radius;

    public RoundedCorners(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap b, int width, int height) {
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        return Transformation.clip(b, radii, 0);
    }
}
