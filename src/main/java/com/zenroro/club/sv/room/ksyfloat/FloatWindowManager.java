package com.zenroro.club.sv.room.ksyfloat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one player of the room's stream, kept while the room runs in its floating window, and the
 * listeners it reports to.
 */
public class FloatWindowManager {
    /** Code reported when the stream plays over mobile data. */
    public static final int CODE_NOT_WIFI = 999;

    public interface PlayerListener extends IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener,
            IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
        void onVideoRenderingStart();

        void onVideoStateChanged(boolean playing);

        void showVideo();

        void onPlayerCode(int code);
    }

    private static final FloatWindowManager instance = new FloatWindowManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private KSYMediaPlayer player;
    private String url;
    private boolean paused;

    public static FloatWindowManager getInstance() {
        return instance;
    }

    /** The stream of the room to play; another room's player is released. */
    public void setUrl(String url) {
        if (url != null && !url.equals(this.url)) {
            release();
        }
        this.url = url;
    }

    /**
     * Plays the stream, preparing a player first when none is kept.
     *
     * @param wifiEnv the caller knows it is on Wi-Fi; otherwise CODE_NOT_WIFI is reported when the
     *                device is on mobile data
     */
    public void init(Context context, boolean wifiEnv) {
        paused = false;
        if (player == null) {
            player = new KSYMediaPlayer.Builder(context).build();
            player.setOnPreparedListener(mp -> {
                if (!paused) {
                    mp.start();
                }
                for (PlayerListener l : listeners) {
                    l.onPrepared(mp);
                }
            });
            player.setOnInfoListener((mp, what, extra) -> {
                for (PlayerListener l : listeners) {
                    l.onInfo(mp, what, extra);
                    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        l.onVideoRenderingStart();
                    }
                }
                return true;
            });
            player.setOnCompletionListener(mp -> {
                for (PlayerListener l : listeners) {
                    l.onCompletion(mp);
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                for (PlayerListener l : listeners) {
                    l.onError(mp, what, extra);
                }
                return true;
            });
            try {
                player.setDataSource(url);
            } catch (IOException e) {
                return;
            }
            player.prepareAsync();
        } else {
            player.start();
        }
        if (!wifiEnv && !NetworkUtil.isWifi(context)) {
            main.post(() -> {
                for (PlayerListener l : listeners) {
                    l.onPlayerCode(CODE_NOT_WIFI);
                }
            });
        }
    }

    public void setPlayerListener(PlayerListener listener, boolean add) {
        listeners.remove(listener);
        if (add) {
            listeners.add(listener);
        }
    }

    public KSYMediaPlayer getPlayer() {
        return player;
    }

    public int getVideoWidth() {
        return player == null ? 0 : player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player == null ? 0 : player.getVideoHeight();
    }

    public void pause() {
        paused = true;
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        paused = false;
        if (player != null) {
            player.start();
        }
    }

    /** Plays url again, or the same stream when null. */
    public void reload(String url) {
        if (player != null) {
            player.reload(url != null ? url : this.url, true);
        }
    }

    /** The room's sound and picture now come through the link-mic conference. */
    public void enterConference() {
        release();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** While the user speaks into voice input, the stream pauses so the microphone hears the user only. */
    public void setVoiceInputShowing(boolean showing) {
        if (showing) {
            pause();
        } else {
            resume();
        }
    }
}
