// Stand-in for Fresco's DiskCacheConfig and its builder: keeps the folder, name and sizes it is
// given; the stand-in keeps no disk cache.
package com.facebook.cache.disk;

import android.content.Context;

import java.io.File;

/**
 * Unlike Fresco, whose build() makes a new config on each call, this builder hands back its one
 * config, so setters called after build() still change that config.
 */
public class DiskCacheConfig {
    public File baseDirectory;
    public String directoryName;
    public long maxSize;
    public long lowDiskSpaceMaxSize;

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final DiskCacheConfig config = new DiskCacheConfig();

        Builder(Context context) {
            config.baseDirectory = context.getCacheDir();
        }

        public Builder setBaseDirectoryName(String directoryName) {
            config.directoryName = directoryName;
            return this;
        }

        public Builder setBaseDirectoryPath(File baseDirectory) {
            config.baseDirectory = baseDirectory;
            return this;
        }

        public Builder setMaxCacheSize(long maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxCacheSizeOnLowDiskSpace(long lowDiskSpaceMaxSize) {
            config.lowDiskSpaceMaxSize = lowDiskSpaceMaxSize;
            return this;
        }

        public DiskCacheConfig build() {
            return config;
        }
    }
}
