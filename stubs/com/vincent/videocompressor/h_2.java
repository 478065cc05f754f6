// Stand-in for a video compressor (com.vincent.videocompressor, shortened name h_2): compressing
// is a device job, so a(src, dst, listener) copies src to dst on a background thread and reports
// to the listener on the main thread: onStart() at once, then a(100) and onSuccess(), or a() when
// the copy fails.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class h_2 {

    public interface a_2 {
        void onStart();

        void onSuccess();

        /** Failure. */
        void a();

        /** Progress in percent. */
        void a(float percent);
    }

    public static void a(final String src, final String dst, final a_2 listener) {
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
                    listener.a(100f);
                    listener.onSuccess();
                } else {
                    listener.a();
                }
            });
        }).start();
    }
}
