// Stand-in for Glide's InternalCacheDiskCacheFactory (shortened name com.bumptech.glide.n.p.a0.f_2):
// keeps the disk cache folder and size; the stand-in's loader keeps no disk cache.
package com.bumptech.glide.n.p.a0;

import android.content.Context;

import java.io.File;

public class f_2 {
    public final File dir;
    public final long size;

    public f_2(Context context, String name, long size) {
        this.dir = new File(context.getCacheDir(), name);
        this.size = size;
    }
}
