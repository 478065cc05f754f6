// Stand-in for Glide's DiskCacheStrategy (shortened name com.bumptech.glide.n.p.i_2): the stand-in's
// loader keeps no disk cache, so every strategy loads the same way.
package com.bumptech.glide.n.p;

public class i_2 {
    public static final i_2 a = new i_2();
    public static final i_2 d = new i_2();
}
