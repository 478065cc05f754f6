// Stand-in for VideoCompressor's VideoCompress (com.vincent.videocompressor): compressing is a
// device job, so a(src, dst, listener) copies src to dst on a background thread and reports to
// the listener on the main thread: onStart() at once, then onProgress(100) and onSuccess(), or
// onFail() when the copy fails. a is still the shortened name of one of the library's
// compressVideoHigh/Medium/Low, which one the code doesn't show.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        /** Progress in percent. */
        void onProgress(float percent);
    }

    public static void a(final String src, final String dst, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(() -> {
            boolean copied;
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[65536];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                copied = true;
            } catch (IOException e) {
                copied = false;
            }
            final boolean ok = copied;
            main.post(() -> {
                if (ok) {
                    listener.onProgress(100f);
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            });
        }).start();
    }
}
