// Stand-in for Glide's LruResourceCache (shortened name com.bumptech.glide.n.p.a0.g_2): the size
// in bytes of the memory cache of decoded images.
package com.bumptech.glide.n.p.a0;

public class g_2 {
    public final int size;

    public g_2(int size) {
        this.size = size;
    }
}
