// Stand-in for Fresco's ImagePipelineConfig (shortened name d.f.i.e.h_2) and its builder
// (h_2.b_2): keeps what it is given; the stand-in's loader does not read it.
package d.f.i.e;

import android.content.Context;
import android.graphics.Bitmap;

import d.f.b.b.c_2;
import d.f.i.g.d_2;

import java.util.function.Supplier;

public class h_2 {
    public Bitmap.Config bitmapConfig;
    public boolean downsampleEnabled;
    public d_2 progressiveJpegConfig;
    public Supplier<?> memoryCacheParams;
    public c_2 mainDiskCache;
    public c_2 smallImageDiskCache;

    public static b_2 b(Context context) {
        return new b_2();
    }

    public static class b_2 {
        private final h_2 config = new h_2();

        public b_2 a(Bitmap.Config bitmapConfig) {
            config.bitmapConfig = bitmapConfig;
            return this;
        }

        public b_2 a(boolean downsampleEnabled) {
            config.downsampleEnabled = downsampleEnabled;
            return this;
        }

        public b_2 a(d_2 progressiveJpegConfig) {
            config.progressiveJpegConfig = progressiveJpegConfig;
            return this;
        }

        public b_2 a(Supplier<?> memoryCacheParams) {
            config.memoryCacheParams = memoryCacheParams;
            return this;
        }

        public b_2 a(c_2 mainDiskCache) {
            config.mainDiskCache = mainDiskCache;
            return this;
        }

        public b_2 b(c_2 smallImageDiskCache) {
            config.smallImageDiskCache = smallImageDiskCache;
            return this;
        }

        public h_2 a() {
            return config;
        }
    }
}
