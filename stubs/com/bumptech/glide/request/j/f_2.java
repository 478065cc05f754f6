// Stand-in for Glide's custom target (shortened name com.bumptech.glide.request.j.f_2): the app
// overrides onResourceReady, and onLoadFailed where it wants.
package com.bumptech.glide.request.j;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;

public abstract class f_2<Z> implements Target<Z> {
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
