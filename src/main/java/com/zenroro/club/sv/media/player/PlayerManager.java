/*
 * A process-wide singleton that owns at most one MediaPlayer. play() first stops the current clip,
 * then prepares the new one asynchronously and starts it once prepared. Progress is not read from
 * the player: a main-thread Runnable counts whole seconds from the play() call and stops at the
 * given duration, even while the clip is still buffering. Completion, a data-source error and the
 * tick limit all end in stop(), which reports onFinish once per clip because it clears url first.
 */
package com.zenroro.club.sv.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one voice clip at a time from its URL. Positions and ticks count seconds from the start,
 * in the unit of the clip's duration, so callers show duration minus position as time left.
 */
public class PlayerManager {
    private static PlayerManager instance;

    /**
     * Ticks post to the main looper, so onTick and a tick-driven onFinish run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String url;
    private int duration;
    private long position;
    private PlaybackListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position++;
            // With duration 5, ticks report 1 to 4 and the fifth tick stops playback and calls
            // onFinish instead. With a duration of 0 or less, the first tick stops playback.
            if (position >= duration) {
                stop();
                return;
            }
            if (listener != null) listener.onTick(position);
            handler.postDelayed(this, 1000);
        }
    };

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * Stops any clip playing and starts this one. A null listener keeps the one already set.
     */
    public void play(String url, int duration, PlaybackListener listener) {
        stop();
        if (listener != null) this.listener = listener;
        // url is set before preparing, so isPlaying(url) is true from this call, before any sound,
        // until stop().
        this.url = url;
        this.duration = duration;
        position = 0;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            stop();
            return;
        }
        // The first tick comes one second after this call, not after preparation completes.
        handler.postDelayed(tick, 1000);
    }

    public boolean isPlaying(String url) {
        // This compares URLs only, so it reports which clip was last started and not yet stopped,
        // not whether sound is audible.
        return this.url != null && this.url.equals(url);
    }

    public long getCurrentPosition() {
        return position;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void stop() {
        // The pending tick is removed first, so it cannot fire after the player is released or a
        // new clip begins.
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        // url is cleared before the callback, which makes a second stop() call silent.
        if (url != null) {
            url = null;
            if (listener != null) listener.onFinish();
        }
    }

    public interface PlaybackListener {
        void onTick(long millisFinished);

        void onFinish();
    }
}
