// Stand-in for the Qiniu upload SDK's UploadManager (com.qiniu.android.storage): put posts the
// bytes raw (HTTP POST, Content-Type from the options) to the URL in the "upload.url" system
// property, with key, token and the options' params as query parameters, on its own thread.
// The completion handler gets, on the main thread, the JSON reply's "key" (else the given key),
// the HTTP status and, on 200, the JSON reply.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UploadManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    /**
     * The configuration is ignored here, unlike Qiniu's manager, which takes its upload host and
     * settings from it.
     */
    public UploadManager(Configuration config) {
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        start(new File(filePath), key, token, handler, options);
    }

    public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        start(file, key, token, handler, options);
    }

    public void put(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        start(data, key, token, handler, options);
    }

    /**
     * Every upload goes out in one request, whereas Qiniu's manager switches large files to
     * resumable chunked upload. No arguments are checked before the thread starts, while Qiniu's
     * manager answers a missing token or empty data with an invalid-argument ResponseInfo.
     */
    private void start(final Object data, final String key, final String token, final UpCompletionHandler handler,
                       final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(data, key, token, handler, options == null ? new UploadOptions(null, null, false, null, null) : options);
            }
        }).start();
    }

    private void upload(Object data, String key, String token, UpCompletionHandler handler, final UploadOptions options) {
        String replyKey = key;
        JSONObject reply = null;
        ResponseInfo info;
        try (InputStream in = data instanceof File ? new FileInputStream((File) data) : new ByteArrayInputStream((byte[]) data)) {
            final long total = data instanceof File ? ((File) data).length() : ((byte[]) data).length;
            String url = System.getProperty("upload.url");
            if (url == null) {
                throw new IOException("upload.url not set");
            }
            StringBuilder query = new StringBuilder(url).append(url.contains("?") ? '&' : '?')
                    .append("key=").append(encode(key)).append("&token=").append(encode(token));
            if (options.params != null) {
                for (Map.Entry<String, String> e : options.params.entrySet()) {
                    query.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", options.mimeType != null ? options.mimeType : "application/octet-stream");
            connection.setFixedLengthStreamingMode(total);
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[65536];
            long sent = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                    connection.disconnect();
                    finish(handler, key, new ResponseInfo(-2, "cancelled by user"), null);
                    return;
                }
                out.write(buffer, 0, n);
                sent += n;
                final double percent = (double) sent / total;
                final String progressKey = key;
                if (options.progressHandler != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            options.progressHandler.progress(progressKey, percent);
                        }
                    });
                }
            }
            out.close();
            int code = connection.getResponseCode();
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            for (int n; body != null && (n = body.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            try {
                reply = new JSONObject(text.toString("UTF-8"));
                replyKey = reply.optString("key", key);
            } catch (JSONException e) {
                reply = null;
            }
            String error = code == 200 ? null : reply != null ? reply.optString("error", connection.getResponseMessage()) : connection.getResponseMessage();
            info = new ResponseInfo(code, error);
            if (code != 200) {
                reply = null;
            }
        } catch (IOException e) {
            info = new ResponseInfo(-1, e.toString());
        }
        finish(handler, replyKey, info, reply);
    }

    private void finish(final UpCompletionHandler handler, final String key, final ResponseInfo info, final JSONObject reply) {
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, reply);
            }
        });
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
