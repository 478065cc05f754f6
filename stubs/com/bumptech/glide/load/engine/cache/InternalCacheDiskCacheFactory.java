// Stand-in for Glide's InternalCacheDiskCacheFactory: keeps the disk cache folder and size; the
// stand-in's loader keeps no disk cache.
package com.bumptech.glide.load.engine.cache;

import android.content.Context;

import java.io.File;

public class InternalCacheDiskCacheFactory {
    public final File dir;
    public final long size;

    public InternalCacheDiskCacheFactory(Context context, String name, long size) {
        this.dir = new File(context.getCacheDir(), name);
        this.size = size;
    }
}
