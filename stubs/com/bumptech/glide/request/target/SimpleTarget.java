// Stand-in for Glide's SimpleTarget: the app overrides onResourceReady, and onLoadFailed where it
// wants.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public abstract class SimpleTarget<Z> implements Target<Z> {
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
