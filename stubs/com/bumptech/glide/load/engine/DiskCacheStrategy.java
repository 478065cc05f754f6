// Stand-in for Glide's DiskCacheStrategy, beside its shortened name n.p.i_2 whose constants (a, d)
// it shares: the stand-in's loader keeps no disk cache.
package com.bumptech.glide.load.engine;

import com.bumptech.glide.n.p.i_2;

public class DiskCacheStrategy extends i_2 {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();
}
