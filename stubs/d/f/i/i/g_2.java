// Stand-in for Fresco's ImmutableQualityInfo (shortened name d.f.i.i.g_2): keeps the quality it is
// given.
package d.f.i.i;

public class g_2 implements h_2 {
    public final int quality;
    public final boolean goodEnough;
    public final boolean full;

    private g_2(int quality, boolean goodEnough, boolean full) {
        this.quality = quality;
        this.goodEnough = goodEnough;
        this.full = full;
    }

    public static h_2 a(int quality, boolean goodEnough, boolean full) {
        return new g_2(quality, goodEnough, full);
    }
}
