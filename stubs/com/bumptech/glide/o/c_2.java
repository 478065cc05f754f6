// Stand-in for Glide's GlideModule (shortened name com.bumptech.glide.o.c_2): an app module that
// the manifest names; Glide.get calls both methods once.
package com.bumptech.glide.o;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.h_2;

public interface c_2 {
    void a(Context context, com.bumptech.glide.c_2 builder);

    void a(Context context, Glide glide, h_2 registry);
}
