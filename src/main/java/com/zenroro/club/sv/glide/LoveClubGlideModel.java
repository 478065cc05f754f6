/*
 * Configures Glide with a memory cache sized as a fraction of the maximum heap and a size-capped
 * disk cache in the app's internal cache directory. clearMemory2 empties the memory cache, and
 * registerComponents adds nothing.
 */
package com.zenroro.club.sv.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class LoveClubGlideModel implements GlideModule {

    public static void clearMemory2(Context context) {
        //清除内存缓存
        Glide.get(context).clearMemory();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The cache gets three sixteenths of the maximum heap: with 256 MiB the quarter is 64 MiB,
        // and 64 / 4 * 3 gives 48 MiB.
        int memorySize = maxMemory / 4;
        builder.setMemoryCache(new LruResourceCache(memorySize / 4 * 3));

        // The cache lives in an "image_cache" folder under the internal cache directory and is
        // capped at 80,000,000 bytes.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_cache", 80000000L));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
