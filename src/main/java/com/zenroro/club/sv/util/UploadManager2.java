/*
 * One shared instance builds a multipart body by hand, with a part for each form field followed by
 * the file part, and streams it with a fixed length over HttpURLConnection. The listener set at
 * the time of the upload call is captured, so a later setUploadListener does not redirect a
 * running upload. That listener hears start, byte and percent progress, the elapsed time and then
 * the result, all on the worker thread. elapsedTime is written by that thread when each upload
 * ends.
 */
package com.zenroro.club.sv.util;

import com.zenroro.club.sv.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts one file with form fields to the app's server as multipart/form-data, on a thread of its
 * own; the listener hears from that thread.
 */
public class UploadManager2 {
    private static final UploadManager2 instance = new UploadManager2();
    private UploadListener listener;
    private long elapsedTime;

    /**
     * The pages name these events differently, so each first name passes on to the next; a page
     * overrides the ones it uses.
     */
    public interface UploadListener {
        /** The file's size in bytes. */
        default void onUploadStart(int totalSize) {
        }

        /** Bytes of the file sent so far. */
        default void onUploadProgress(int uploadSize) {
            // Forwards to onProgress, so a listener that overrides either name gets the byte
            // count.
            onProgress(uploadSize);
        }

        default void onProgress(int uploadSize) {
        }

        /** The same progress in percent. */
        default void onProgressChanged(int percent) {
        }

        /** How long the upload took, in milliseconds. */
        default void onRecordTime(int recordTime) {
        }

        /** The HTTP status (-1 when there was no reply) and the reply's body. */
        default void onUploadResult(int code, String result) {
            // Forwards to onResult, whose default splits into onUploadSuccess for HTTP 200 and
            // onUploadFailed for anything else, including -1.
            onResult(code, result);
        }

        default void onResult(int code, String result) {
            if (code == HttpURLConnection.HTTP_OK) {
                onUploadSuccess(code, result);
            } else {
                onUploadFailed(code);
            }
        }

        default void onUploadSuccess(int code, String result) {
        }

        default void onUploadFailed(int code) {
        }
    }

    public static UploadManager2 getInstance() {
        return instance;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    /** Of the last upload, in milliseconds. */
    public long getElapsedTime() {
        return elapsedTime;
    }

    public void upload(byte[] data, String fileName, String field, String url, Map<String, String> params) {
        upload(data, fileName, field, url, params, "application/octet-stream", 30000);
    }

    public void upload(final byte[] data, final String fileName, final String field, final String url,
                       final Map<String, String> params, final String mimeType, final int timeout) {
        // Captured before the thread starts, so every callback of this upload goes to one
        // listener.
        final UploadListener l = listener;
        new Thread(() -> {
            long start = System.currentTimeMillis();
            int code = -1;
            String body = "";
            try {
                // The boundary is the start time in milliseconds after a fixed prefix.
                String boundary = "----upload" + start;
                StringBuilder head = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                            .append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
                }
                // The file part comes after all field parts; the file bytes follow its blank line
                // directly.
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field)
                        .append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: ").append(mimeType).append("\r\n\r\n");
                byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
                byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(timeout);
                c.setReadTimeout(timeout);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // Must match the bytes written exactly and be set before the stream opens; with a
                // 300-byte head, a 10,000-byte file and a 40-byte tail it is 10,340.
                c.setFixedLengthStreamingMode(headBytes.length + data.length + tail.length);
                if (l != null) {
                    // Fires before the connection's output stream is opened, so it can come before
                    // a connect failure.
                    l.onUploadStart(data.length);
                }
                try (OutputStream out = c.getOutputStream()) {
                    out.write(headBytes);
                    // A 20,000-byte file goes out as 8192, 8192 and 3616 bytes, reporting 8192,
                    // 16384 and 20000 bytes and 40, 81 and 100 percent; an empty file sends no
                    // chunks, so the percent division never runs.
                    for (int off = 0; off < data.length; off += 8192) {
                        int n = Math.min(8192, data.length - off);
                        out.write(data, off, n);
                        if (l != null) {
                            l.onUploadProgress(off + n);
                            l.onProgressChanged((int) ((off + n) * 100L / data.length));
                        }
                    }
                    out.write(tail);
                }
                try {
                    code = c.getResponseCode();
                    // Statuses of 400 and above read the error stream, which can be null, hence
                    // the check.
                    try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                        if (in != null) {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                bytes.write(buf, 0, n);
                            }
                            body = bytes.toString("UTF-8");
                        }
                    }
                } finally {
                    c.disconnect();
                }
            } catch (IOException e) {
                Logger.getInstance().error(e);
            }
            // Reached after success and failure alike: code stays -1 if the failure came before a
            // status was read, and body stays empty if it came before the body was read.
            elapsedTime = System.currentTimeMillis() - start;
            if (l != null) {
                l.onRecordTime((int) elapsedTime);
                l.onUploadResult(code, body);
            }
        }).start();
    }
}
