package com.zenroro.club.sv.sweetcircle.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.glide.MediaCacheManager;
import com.zenroro.club.sv.utils.MediaPathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Trims the video at the "path" extra ("width" and "height" give its size). It answers
 * RESULT_OK with the trimmed file's "path", "duration" (long), "width" and "height". Cutting
 * video is the device's media job, which is not here: the whole clip is kept, copied to the
 * compress folder, and reported; a file that cannot be copied answers RESULT_CANCELED.
 */
public class VideoTrimActivity extends BaseActivity {

    protected String path;
    protected int width;
    protected int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        File out = new File(MediaCacheManager.getInstance().getCompressDir(), "trim_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = new FileInputStream(path)) {
            MediaPathUtils.copy(in, out);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String duration = null;
            try {
                retriever.setDataSource(out.getPath());
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (RuntimeException e) {
                // not a video the device can read: reported without a duration
            } finally {
                retriever.release();
            }
            setResult(RESULT_OK, new Intent().putExtra("path", out.getPath()).putExtra("width", width).putExtra("height", height)
                    .putExtra("duration", TextUtils.isEmpty(duration) ? 0L : Long.parseLong(duration)));
        } catch (IOException | RuntimeException e) {
            Logger.getInstance().error(e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
