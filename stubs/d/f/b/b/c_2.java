// Stand-in for Fresco's DiskCacheConfig (shortened name d.f.b.b.c_2) and its builder (c_2.b_2):
// keeps the folder, name and sizes it is given; the stand-in keeps no disk cache.
package d.f.b.b;

import android.content.Context;

import java.io.File;

public class c_2 {
    public File baseDirectory;
    public String directoryName;
    public long maxSize;
    public long lowDiskSpaceMaxSize;

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    public static class b_2 {
        private final c_2 config = new c_2();

        b_2(Context context) {
            config.baseDirectory = context.getCacheDir();
        }

        public b_2 a(String directoryName) {
            config.directoryName = directoryName;
            return this;
        }

        public b_2 a(File baseDirectory) {
            config.baseDirectory = baseDirectory;
            return this;
        }

        public b_2 a(long maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public b_2 b(long lowDiskSpaceMaxSize) {
            config.lowDiskSpaceMaxSize = lowDiskSpaceMaxSize;
            return this;
        }

        public c_2 a() {
            return config;
        }
    }
}
