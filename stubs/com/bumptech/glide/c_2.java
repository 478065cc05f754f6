// Stand-in for Glide's GlideBuilder (shortened name com.bumptech.glide.c_2): keeps the memory and
// disk cache settings an app module gives.
package com.bumptech.glide;

import com.bumptech.glide.n.p.a0.f_2;
import com.bumptech.glide.n.p.a0.g_2;

public class c_2 {
    g_2 memoryCache;
    f_2 diskCache;

    public c_2 a(g_2 memoryCache) {
        this.memoryCache = memoryCache;
        return this;
    }

    public c_2 a(f_2 diskCache) {
        this.diskCache = diskCache;
        return this;
    }
}
