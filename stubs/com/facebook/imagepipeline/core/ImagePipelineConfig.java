// Stand-in for Fresco's ImagePipelineConfig and its builder: keeps what it is given; the
// stand-in's loader does not read it.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;

import java.util.function.Supplier;

/**
 * Each build() returns the builder's one config, where Fresco makes a new one per call, so setters
 * run after build() still change it.
 */
public class ImagePipelineConfig {
    public Bitmap.Config bitmapConfig;
    public boolean downsampleEnabled;
    public ProgressiveJpegConfig progressiveJpegConfig;
    public Supplier<?> memoryCacheParams;
    public DiskCacheConfig mainDiskCache;
    public DiskCacheConfig smallImageDiskCache;

    /**
     * The context is ignored here; Fresco's builder requires it and keeps it for its defaults.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final ImagePipelineConfig config = new ImagePipelineConfig();

        public Builder setBitmapsConfig(Bitmap.Config bitmapConfig) {
            config.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            config.downsampleEnabled = downsampleEnabled;
            return this;
        }

        public Builder setProgressiveJpegConfig(ProgressiveJpegConfig progressiveJpegConfig) {
            config.progressiveJpegConfig = progressiveJpegConfig;
            return this;
        }

        public Builder setBitmapMemoryCacheParamsSupplier(Supplier<?> memoryCacheParams) {
            config.memoryCacheParams = memoryCacheParams;
            return this;
        }

        public Builder setMainDiskCacheConfig(DiskCacheConfig mainDiskCache) {
            config.mainDiskCache = mainDiskCache;
            return this;
        }

        public Builder setSmallImageDiskCacheConfig(DiskCacheConfig smallImageDiskCache) {
            config.smallImageDiskCache = smallImageDiskCache;
            return this;
        }

        public ImagePipelineConfig build() {
            return config;
        }
    }
}
