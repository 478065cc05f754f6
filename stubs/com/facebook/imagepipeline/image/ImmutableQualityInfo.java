// Stand-in for Fresco's ImmutableQualityInfo: keeps the quality it is given.
package com.facebook.imagepipeline.image;

/**
 * Fresco reads these values through QualityInfo getters; here they are only public fields.
 */
public class ImmutableQualityInfo implements QualityInfo {
    public final int quality;
    public final boolean goodEnough;
    public final boolean full;

    private ImmutableQualityInfo(int quality, boolean goodEnough, boolean full) {
        this.quality = quality;
        this.goodEnough = goodEnough;
        this.full = full;
    }

    public static QualityInfo of(int quality, boolean goodEnough, boolean full) {
        return new ImmutableQualityInfo(quality, goodEnough, full);
    }
}
