// Stand-in for Fresco's GenericDraweeHierarchy: the fade-in time and the scale type of a
// SimpleDraweeView's image.
package com.facebook.drawee.generic;

import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {
    public int fadeMillis = 300;
    private final ImageView view;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setFadeDuration(int fadeMillis) {
        this.fadeMillis = fadeMillis;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        view.setScaleType(scaleType.type);
    }
}
