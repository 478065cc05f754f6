// Stand-in for the KSY player SDK's player (com.ksyun.media.player): nothing is decoded.
// prepareAsync reads the source's video size and duration with android.media.MediaMetadataRetriever
// and reports onPrepared and the size, or onError when the source can't be read. Once started with
// a surface set, it reports MEDIA_INFO_VIDEO_RENDERING_START; when not looping, onCompletion
// follows after the source's duration of playing (none without a duration, as for a live
// stream). reload reads the new source, reports MEDIA_INFO_RELOADED and plays it. Callbacks run
// on the main thread.
package com.ksyun.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;

public class KSYMediaPlayer implements IMediaPlayer {
    public enum KSYDecodeMode {
        KSY_DECODE_MODE_SOFTWARE, KSY_DECODE_MODE_AUTO
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnVideoSizeChangedListener sizeListener;
    private String source;
    private Surface surface;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private boolean rendering;
    private int width;
    private int height;
    private long duration;
    private long played;
    private long startedAt;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            playing = false;
            played = duration;
            if (completionListener != null) {
                completionListener.onCompletion(KSYMediaPlayer.this);
            }
        }
    };

    private KSYMediaPlayer() {
    }

    public void setDataSource(String path) throws IOException {
        source = path;
    }

    public void prepareAsync() {
        load(false);
    }

    public void reload(String path, boolean flush) {
        source = path;
        load(true);
    }

    private void load(final boolean reload) {
        final String path = source;
        main.post(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (path.startsWith("http")) {
                        retriever.setDataSource(path, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(path);
                    }
                    width = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    height = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    duration = number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
                    retriever.release();
                } catch (Exception e) {
                    prepared = false;
                    if (errorListener != null) {
                        errorListener.onError(KSYMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                prepared = true;
                played = 0;
                rendering = false;
                if (sizeListener != null) {
                    // The sample aspect ratio is always passed as 1:1 in this stub, while the SDK
                    // reports the ratio that the stream declares.
                    sizeListener.onVideoSizeChanged(KSYMediaPlayer.this, width, height, 1, 1);
                }
                if (reload) {
                    info(MEDIA_INFO_RELOADED);
                    playing = false;
                    start();
                } else if (preparedListener != null) {
                    preparedListener.onPrepared(KSYMediaPlayer.this);
                }
            }
        });
    }

    private static long number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    private void info(int what) {
        if (infoListener != null) {
            infoListener.onInfo(this, what, 0);
        }
    }

    private void render() {
        if (playing && surface != null && !rendering) {
            rendering = true;
            info(MEDIA_INFO_VIDEO_RENDERING_START);
        }
    }

    private void schedule() {
        main.removeCallbacks(completion);
        if (playing && !looping && duration > 0) {
            main.postDelayed(completion, Math.max(0, duration - played));
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        schedule();
        render();
    }

    @Override
    public void pause() {
        if (playing) {
            played += SystemClock.uptimeMillis() - startedAt;
            playing = false;
            schedule();
        }
    }

    @Override
    public void stop() {
        playing = false;
        prepared = false;
        rendering = false;
        schedule();
    }

    @Override
    public void release() {
        stop();
        main.removeCallbacksAndMessages(null);
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        render();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        schedule();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    /**
     * This stub ignores the listener and never reports buffering progress, unlike the SDK, which
     * calls it with a percentage as the stream buffers.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    /**
     * This stub ignores the listener and never calls it, while the SDK calls it once a seek has
     * finished.
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /**
     * Timeouts, buffer limits, decode mode and scaling mode are taken and ignored in this stub,
     * while the SDK applies them to loading and playback.
     */
    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setBufferSize(int size) {
    }

    public void setDecodeMode(KSYDecodeMode mode) {
    }

    public void setVideoScalingMode(int mode) {
    }
}
