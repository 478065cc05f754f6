package com.zenroro.club.sv.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.h_2;
import com.bumptech.glide.n.p.a0.f_2;
import com.bumptech.glide.n.p.a0.g_2;
import com.bumptech.glide.o.c_2;

public class LoveClubGlideModel implements c_2 {

    public static void clearMemory2(Context context) {
        //清除内存缓存
        Glide.get(context).clearMemory();
    }

    @Override
    public void a(Context context, com.bumptech.glide.c_2 builder) {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int memorySize = maxMemory / 4;
        // A quarter of the heap, then three quarters of that: a 512 MB heap gives 128 MB, and 96
        // MB is passed here.
        builder.a(new g_2(memorySize / 4 * 3));

        builder.a(new f_2(context, "image_cache", 80000000L));
    }

    @Override
    public void a(Context context, Glide glide, h_2 registry) {
    }
}
