// Stand-in for Glide's DiskCacheStrategy: the stand-in's loader keeps no disk cache, so every
// strategy loads the same way.
package com.bumptech.glide.load.engine;

public class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy();
}
