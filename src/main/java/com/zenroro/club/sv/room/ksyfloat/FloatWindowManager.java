package com.zenroro.club.sv.room.ksyfloat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.core.navigation.BannerClickHandler;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one player of the room's stream, kept while the room runs in its floating window, and the
 * listeners it reports to. The floating window (小窗) shows the stream over the app; a tap opens
 * the room again, its × leaves the room (AcceleratorManager.stop).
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
    private View floatView;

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
     * @param wifiEnv the caller knows it is on Wi-Fi; otherwise CODE_NOT_WIFI is reported when a
     *                kept player plays on over mobile data (a new one asks when it starts rendering)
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
                for (PlayerListener l : listeners) {
                    l.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
                release();
                return;
            }
            player.prepareAsync();
        } else {
            player.start();
            if (!wifiEnv && !NetworkUtil.isWifi(context)) {
                main.post(() -> {
                    for (PlayerListener l : listeners) {
                        l.onPlayerCode(CODE_NOT_WIFI);
                    }
                });
            }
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

    /** The room's page pauses its stream; the floating window plays on. */
    public void pause() {
        if (floatView != null) {
            return;
        }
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

    /** Shows the stream of room in the floating window over the app (the overlay permission is given). */
    public void showFloat(Context context, final HallMasterData room) {
        final Context app = context.getApplicationContext();
        hideFloat();
        FrameLayout window = new FrameLayout(app);
        window.setBackgroundColor(0xff000000);
        TextureView video = new TextureView(app);
        video.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                if (player != null) {
                    surface = new Surface(texture);
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        window.addView(video);
        TextView close = new TextView(app);
        close.setText("×");
        close.setTextColor(0xffffffff);
        close.setTextSize(20);
        close.setPadding(20, 0, 20, 0);
        close.setOnClickListener(v -> AcceleratorManager.getInstance().stop(app));
        window.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        window.setOnClickListener(v -> BannerClickHandler.enterRoom(new WeakReference<>(app), room, true));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ScreenUtil.dip2px(120), ScreenUtil.dip2px(200),
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        app.getSystemService(WindowManager.class).addView(window, params);
        floatView = window;
    }

    /** Takes the floating window away; the stream is kept. */
    public void hideFloat() {
        if (floatView != null) {
            floatView.getContext().getSystemService(WindowManager.class).removeView(floatView);
            floatView = null;
        }
    }

    /** Ends the floating window and its stream. */
    public void closeFloat() {
        hideFloat();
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
