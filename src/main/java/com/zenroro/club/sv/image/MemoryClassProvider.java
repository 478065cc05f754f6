package com.zenroro.club.sv.image;

import android.app.ActivityManager;

import java.util.function.Supplier;

/**
 * The size in bytes of the image pipeline's bitmap memory cache: a quarter of the heap the system
 * grants the app (a 256 MB memory class gives 64 MB).
 */
public class MemoryClassProvider implements Supplier<Integer> {
    private final ActivityManager activityManager;

    public MemoryClassProvider(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public Integer get() {
        return activityManager.getMemoryClass() * 1024 * 1024 / 4;
    }
}
