// Stand-in for Fresco's ScalingUtils with its ScaleType, each an ImageView scale type. FIT_CENTER
// fits the image inside the view, centred.
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {
    public static class ScaleType {
        public static final ScaleType FIT_CENTER = new ScaleType(ImageView.ScaleType.FIT_CENTER);
        public final ImageView.ScaleType type;

        private ScaleType(ImageView.ScaleType type) {
            this.type = type;
        }
    }
}
