// Stand-in for Glide's GlideBuilder: keeps the memory and disk cache settings an app module gives.
package com.bumptech.glide;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

public class GlideBuilder {
    LruResourceCache memoryCache;
    InternalCacheDiskCacheFactory diskCache;

    public GlideBuilder setMemoryCache(LruResourceCache memoryCache) {
        this.memoryCache = memoryCache;
        return this;
    }

    public GlideBuilder setDiskCache(InternalCacheDiskCacheFactory diskCache) {
        this.diskCache = diskCache;
        return this;
    }
}
