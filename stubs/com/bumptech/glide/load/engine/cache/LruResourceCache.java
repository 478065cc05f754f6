// Stand-in for Glide's LruResourceCache: the size in bytes of the memory cache of decoded images.
package com.bumptech.glide.load.engine.cache;

public class LruResourceCache {
    public final int size;

    public LruResourceCache(int size) {
        this.size = size;
    }
}
