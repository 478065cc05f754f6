/*
 * onStartCommand checks the extra, hands the fetch to TaskExecutor, and when the fetch returns
 * schedules stopSelf with that start's id. download first checks the recorded path, then copies
 * the body into a ".part" file. Only after the whole body is copied does it rename that file to
 * its final name and record the path, so a partly written file never carries the final name or
 * gets recorded.
 */
package com.zenroro.club.sv.gift.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenroro.club.sv.bean.http.PayProportionResponse;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.gift.util.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the file of the big gift in the "gift" extra into the app's files (gift/<giftId>) and
 * records its path as "<giftId>_path" in "download_sp", where GiftHelper reads it. A gift whose
 * file is already there is not fetched again. Stops itself after its last start is done.
 */
public class GiftDownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a missing extra both end here, and this start is stopped at once.
        final PayProportionResponse.BigGift gift = intent == null ? null : (PayProportionResponse.BigGift) intent.getSerializableExtra("gift");
        if (gift == null || gift.getUrl() == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(gift);
                // stopSelf(startId) only stops the service when startId is the newest start, so a
                // gift started later keeps it running.
                TaskExecutor.executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopSelf(startId);
                    }
                }, 0);
            }
        });
        return START_NOT_STICKY;
    }

    private void download(PayProportionResponse.BigGift gift) {
        PrefsHelper prefs = PrefsHelper.of(this, "download_sp");
        String key = gift.getGiftid() + "_path";
        // The empty default means no record. A record whose file has since been deleted falls
        // through and fetches again. Example: giftId 42 gives key "42_path", file gift/42 and
        // temporary file gift/42.part.
        String saved = (String) prefs.get(key, "");
        if (saved.length() > 0 && new File(saved).exists()) {
            return;
        }
        File dir = new File(getFilesDir(), "gift");
        File file = new File(dir, String.valueOf(gift.getGiftid()));
        File part = new File(dir, gift.getGiftid() + ".part");
        HttpURLConnection conn = null;
        try {
            dir.mkdirs();
            conn = (HttpURLConnection) new URL(gift.getUrl()).openConnection();
            // A non-200 answer is logged and leaves no file or record; finally still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.getInstance().debug("gift download " + gift.getGiftid() + ": " + conn.getResponseCode());
                return;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            // If the rename fails no path is recorded, so the next start for this gift fetches it
            // again.
            if (part.renameTo(file)) {
                prefs.put(key, file.getAbsolutePath());
            }
        } catch (Exception e) {
            // Removes a partly written temporary file after any failure.
            part.delete();
            Logger.getInstance().error(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
