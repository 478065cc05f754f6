// Stand-in for glide-transformations' RoundedCornersTransformation: rounds the corner the type
// names, inside the margin.
package jp.wasabeef.glide.transformations;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public class RoundedCornersTransformation implements Transformation {
    /** Listed in the corner order of Path.addRoundRect's radii. */
    public enum CornerType {
        TOP_LEFT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    public Bitmap transform(Bitmap b, int width, int height) {
        float[] radii = new float[8];
        radii[2 * cornerType.ordinal()] = radius;
        radii[2 * cornerType.ordinal() + 1] = radius;
        return Transformation.clip(b, radii, margin);
    }
}
