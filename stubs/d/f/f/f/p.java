// Stand-in for Fresco's ScalingUtils (shortened name d.f.f.f.p) with its ScaleType (p.b_2), each
// an ImageView scale type. c fits the image inside the view, centred.
package d.f.f.f;

import android.widget.ImageView;

public class p {
    public static class b_2 {
        public static final b_2 c = new b_2(ImageView.ScaleType.FIT_CENTER);
        public final ImageView.ScaleType type;

        private b_2(ImageView.ScaleType type) {
            this.type = type;
        }
    }
}
