/*
 * Runs the download on a new plain thread that streams the HTTP body to the file in 8 KB chunks,
 * and posts progress, finish and error back through a main-looper Handler. One static listener is
 * shared by every download and is read at each post, so it should be set before download and can
 * be swapped or cleared at any time. After a completed copy, onFinish runs and the install intent
 * is started in the same main-thread task.
 */
package com.zenroro.club.sv.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zenroro.club.sv.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an update APK on a worker thread into the app's download folder as "<name>.apk",
 * tells the listener the percentage on the main thread, then hands the file to the system's
 * package installer.
 */
public class ApkDownloader {

    public interface Listener {
        void onProgress(int percent);

        void onFinish(File file);

        void onError();
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void download(Context context, final String url, String name) {
        // The application context is kept so that the worker thread holds no activity.
        final Context appContext = context.getApplicationContext();
        File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is used instead; an existing file of the same name is overwritten.
        final File file = new File(dir != null ? dir : appContext.getFilesDir(), name + ".apk");
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    // -1 when the server does not say; the progress then stays at 0 until the end.
                    long total = conn.getContentLength();
                    long done = 0;
                    int reported = 0;
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // done*100 is computed in long arithmetic; for example, 20,000 of
                        // 2,000,000 bytes gives 1.
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Only changed percentages are posted, so at most about a hundred progress
                        // messages reach the main thread.
                        if (percent != reported) {
                            reported = percent;
                            mainHandler.post(() -> {
                                if (listener != null) {
                                    listener.onProgress(percent);
                                }
                            });
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onFinish(file);
                    }
                    install(appContext, file);
                });
            } catch (IOException e) {
                Logger.getInstance().error(e);
                // Any IOException, whether from connecting, reading or writing, ends in onError
                // and no install.
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onError();
                    }
                });
            }
        }).start();
    }

    /**
     * A file Uri works here because the app turns off StrictMode's file Uri check at start.
     */
    private static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context is the application's, not an activity; a missing
        // installer is only logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.getInstance().error(e);
        }
    }
}
