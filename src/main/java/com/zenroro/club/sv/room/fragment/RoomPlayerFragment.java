/*
 * Plays a live room's video stream on a TextureView and joins the room's voice conference through
 * the Qiniu RTC streaming manager. onViewCreated finds the views and builds the streaming manager.
 * When the texture's surface becomes available, startPlayback initializes the shared
 * FloatWindowManager player and registers this fragment as its listener, and player callbacks then
 * attach the surface, scale the video and hide the loading views. enterRoom starts mic capture and
 * joins the conference on a background thread, and leaveConference or stopPlaybackCapture undo
 * this. The host must supply a ConfirmDialog, which shows network quality from RTC stats and asks
 * before playing over mobile data.
 */
package com.zenroro.club.sv.room.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Animatable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ksyun.media.player.IMediaPlayer;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.helper.DisplayConfig;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.global.flags.ConfigFlags;
import com.zenroro.club.sv.live.dialog.ConfirmDialog;
import com.zenroro.club.sv.room.activity.RoomPlayerNewActivity;
import com.zenroro.club.sv.room.ksyfloat.FloatWindowManager;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.qingsheng.qg.R;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioSource;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCStreamStatsCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCSurfaceView;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;

import java.lang.ref.WeakReference;

/**
 * Acts as the player listener of the shared FloatWindowManager while registered, so player events
 * for the room arrive here.
 */
public class RoomPlayerFragment extends Fragment implements FloatWindowManager.PlayerListener {
    /**
     * Receives the player's output; onDestroy sets it to null, so callbacks that may arrive later
     * check it first.
     */
    private TextureView textureView = null;

    /**
     * Set in onViewCreated; every callback that needs a context or the host activity calls get()
     * on it.
     */
    private WeakReference<Activity> activityRef;

    private Handler handler;

    /**
     * pausePlayback sets this to true and resumePlayback sets it to false;
     * onStartConferenceSuccess stops the conference whenever it is true.
     */
    private boolean visible = true;
    private ImageView loadingImage;
    private LinearLayout loadingAnimLayout;
    private ImageView loadingAnim;

    /**
     * Created once in initStreaming; enterRoom, leaveConference and setMicMuted call it directly,
     * so they must run after onViewCreated.
     */
    private RTCMediaStreamingManager streamingManager;
    private String conferenceId;
    private RTCSurfaceView anchorView;
    private View rootView;

    /**
     * Set only in the start-success callback and cleared in stopConference; it guards
     * stopConference, mic muting and stopPlaybackCapture.
     */
    private boolean conferenceStarted = false;

    /**
     * statsCount and statsWindowStart track a run of consecutive readings above 120 and the time
     * the run's first reading arrived.
     */
    private int statsCount = 0;
    private long statsWindowStart = 0;

    private RTCStreamStatsCallback statsCallback = new RTCStreamStatsCallback() {
        @Override
        public void onStreamStatsChanged(String userId, int statsType, int value) {
            // Only the local user's stats count; the local id is the energy value as a string, the
            // same id passed to startConference.
            if (userId.equals(UserInfo2.getInstance().getEnergy() + "")) {
                // stats type 4 is the one monitored for the local user
                if (statsType == 4) {
                    // Each reading above 120 extends the run, and the first reading of a run
                    // stamps the window start.
                    if (value > 120) {
                        Logger.getInstance().debug("RoomPlayerFragment", (Object) ("userId = " + userId + ",statsType = " + statsType + ",value = " + value));
                        statsCount++;
                        if (statsCount == 1) {
                            statsWindowStart = System.currentTimeMillis();
                        }
                        // After three high readings, the elapsed time picks the level. For
                        // readings at 0, 2000 and 4000 ms, 4000 ≤ 5000 gives level 3. A third
                        // reading at 12000 ms gives level 2, and one at 25000 ms gives level 0.
                        // Levels 3 and 2 replace any pending restore with one 6000 ms later; level
                        // 0 cancels it.
                        if (statsCount >= 3) {
                            if (System.currentTimeMillis() - statsWindowStart <= 5000) {
                                if (confirmDialog != null) {
                                    confirmDialog.showNetworkQuality(3);
                                    handler.removeCallbacks(restoreQualityRunnable);
                                    handler.postDelayed(restoreQualityRunnable, 6000);
                                }
                            } else {
                                if (System.currentTimeMillis() - statsWindowStart <= 20000) {
                                    if (confirmDialog != null) {
                                        confirmDialog.showNetworkQuality(2);
                                        handler.removeCallbacks(restoreQualityRunnable);
                                        handler.postDelayed(restoreQualityRunnable, 6000);
                                    }
                                } else {
                                    if (confirmDialog != null) {
                                        confirmDialog.showNetworkQuality(0);
                                        handler.removeCallbacks(restoreQualityRunnable);
                                    }
                                }
                            }
                            // The run restarts with the third reading counted as its first, so the
                            // next decision comes after two more high readings.
                            statsWindowStart = System.currentTimeMillis();
                            statsCount = 1;
                        }
                    } else {
                        // Any reading at or below 120 breaks the run.
                        statsWindowStart = 0;
                        statsCount = 0;
                    }
                }
            }
        }
    };


    /**
     * Posted 6000 ms after a poor-quality level is shown, so the indicator falls back to level 0
     * unless another poor result re-posts it.
     */
    private Runnable restoreQualityRunnable = new Runnable() {
        @Override
        public void run() {
            if (confirmDialog != null) {
                confirmDialog.showNetworkQuality(0);
            }
        }
    };

    /**
     * Audio publish failure, the same user joining again and a kick by the host all finish the
     * host activity; the other states are only logged.
     */
    private RTCConferenceStateChangedListener conferenceStateListener = new RTCConferenceStateChangedListener() {
        @Override
        public void onConferenceStateChanged(RTCConferenceState conferenceState, int extra) {
            switch (conferenceState) {
                case READY:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:ready");
                    break;
                case RECONNECTING:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:reconnecting");
                    break;
                case RECONNECTED:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:reconnected");
                    break;
                case RECONNECT_FAIL:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:reconnect_failed");
                    break;
                case AUDIO_PUBLISH_FAILED:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:failed_to_publish_av_to_rtc" + extra);
                    activityRef.get().finish();
                    break;
                case AUDIO_PUBLISH_SUCCESS:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:success_publish_audio_to_rtc");
                    break;
                case USER_JOINED_AGAIN:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:user_join_other_where");
                    activityRef.get().finish();
                    break;
                case USER_KICKOUT_BY_HOST:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:user_kickout_by_host");
                    activityRef.get().finish();
                    break;
                // Shows a toast, then falls through to the default branch, which only breaks.
                case AUDIO_RECORDING_FAIL:
                    CommonUtil.showToast(activityRef.get(), "麦克风打开失败");
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:failed_open_microphone");
                default:
                    break;
            }
        }
    };

    private RTCUserEventListener userEventListener = new RTCUserEventListener() {
        @Override
        public void onUserJoinConference(String userId) {
            Logger.getInstance().debug("RoomPlayerFragment", (Object) ("onUserJoinConference: " + userId));
        }

        @Override
        public void onUserLeaveConference(String userId) {
            Logger.getInstance().debug("RoomPlayerFragment", (Object) ("onUserLeaveConference: " + userId));
        }
    };

    /**
     * Returns true as soon as the thread starts; a missing conference id or a failed start is only
     * logged.
     */
    private boolean startConferenceInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                startConference();
            }
        }).start();
        return true;
    }

    /**
     * Returns false only when enterRoom has not set a conference id; otherwise it returns once the
     * request is issued, and the result arrives on the callback below.
     */
    private boolean startConference() {
        if (conferenceId == null) {
            Logger.getInstance().error("RoomPlayerFragment", "无法获取房间信息 !");
            return false;
        }
        streamingManager.startConference(UserInfo2.getInstance().getEnergy() + "", AcceleratorManager.getInstance().getToken(), conferenceId, new RTCStartConferenceCallback() {
            @Override
            public void onStartConferenceSuccess() {
                Logger.getInstance().debug("RoomPlayerFragment", (Object) "开始连麦");
                // visible is true after onStop's pausePlayback, so a join that completes after the
                // fragment stopped is undone at once.
                conferenceStarted = true;
                //若在后台,则停止Conference
                if (visible) {
                    stopConference();
                }
            }

            @Override
            public void onStartConferenceFailed(int errorCode) {
                Logger.getInstance().error("RoomPlayerFragment", "无法成功开启连麦，错误码：" + errorCode);
            }
        });
        return true;
    }

    /**
     * Idempotent: when no conference is running it does nothing and returns true.
     */
    private boolean stopConference() {
        if (!conferenceStarted) {
            return true;
        }
        streamingManager.stopConference();
        conferenceStarted = false;
        Logger.getInstance().debug("结束连麦");
        return true;
    }

    /**
     * Posted 800 ms after a Wi-Fi start in startPlayback and removed in onDestroy.
     */
    private Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            setLoadingVisible(false);
        }
    };

    /**
     * Shows the loading views and initializes the shared player with the host's Wi-Fi flag. On
     * Wi-Fi it scales to the player's current video size at once and hides loading after 800 ms;
     * otherwise loading stays until onVideoRenderingStart.
     */
    private void startPlayback() {
        try {
            // This requires the host to be a RoomPlayerNewActivity. Any exception, including a failed
            // cast, falls back to starting in non-Wi-Fi mode.
            boolean wifiEnv = ((RoomPlayerNewActivity) activityRef.get()).isWifiEnv();
            setLoadingVisible(true);
            FloatWindowManager.getInstance().init(activityRef.get().getApplicationContext(), wifiEnv);
            if (wifiEnv) {
                applyVideoScale(FloatWindowManager.getInstance().getVideoWidth(), FloatWindowManager.getInstance().getVideoHeight());
                if (handler != null) {
                    handler.postDelayed(hideLoadingRunnable, 800);
                }
            }
            FloatWindowManager.getInstance().setPlayerListener(this, true);
        } catch (Exception e) {
            setLoadingVisible(true);
            FloatWindowManager.getInstance().init(activityRef.get().getApplicationContext(), false);
            FloatWindowManager.getInstance().setPlayerListener(this, true);
        }
    }

    /**
     * Ties the fragment's Surface to the TextureView's SurfaceTexture lifetime.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Logger.getInstance().debug("RoomPlayerFragment", (Object) "onSurfaceTextureAvailable");
            RoomPlayerFragment.this.surfaceTexture = surfaceTexture;
            // The Surface is created once per texture lifetime, so playback starts only on the
            // first availability, not when a kept texture is reattached. The size is recorded for
            // applyVideoScale.
            if (surface == null) {
                surface = new Surface(RoomPlayerFragment.this.surfaceTexture);
                textureWidth = width;
                textureHeight = height;
                startPlayback();
                Logger.getInstance().debug("RoomPlayerFragment", (Object) ("onSurfaceTextureAvailable--" + FloatWindowManager.getInstance().getPlayer()));
                // Checked because the player may not exist yet right after init.
                if (FloatWindowManager.getInstance().getPlayer() != null) {
                    FloatWindowManager.getInstance().getPlayer().setSurface(surface);
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Logger.getInstance().debug("RoomPlayerFragment", (Object) "onSurfaceTextureDestroyed");
            // When releasable, the Surface is released and true lets the TextureView free its
            // SurfaceTexture. Otherwise both are kept and false leaves the texture for showVideo
            // to reattach.
            if (surfaceReleasable) {
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                RoomPlayerFragment.this.surfaceTexture = null;
            }
            return surfaceReleasable;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private boolean surfaceReleasable;
    private int textureWidth;
    private int textureHeight;
    /**
     * Ensures the scaling transform is applied at most once for this fragment.
     */
    private boolean transformApplied;

    /**
     * Runs only while streamingManager is null. It needs rootView for the anchor view, which
     * becomes the remote window for the conference video. The mic uses the VOICE_COMMUNICATION
     * source.
     */
    private void initStreaming() {
        if (streamingManager == null) {
            streamingManager = new RTCMediaStreamingManager(activityRef.get().getApplicationContext(), AVCodecType.HW_AUDIO_CODEC);
            streamingManager.setConferenceStateListener(conferenceStateListener);
            streamingManager.setUserEventListener(userEventListener);
            streamingManager.setDebugLoggingEnabled(false);
            streamingManager.setRTCStreamStatsCallback(statsCallback);

            RTCConferenceOptions options = new RTCConferenceOptions();
            options.setHWCodecEnabled(true);
            streamingManager.setConferenceOptions(options);
            anchorView = (RTCSurfaceView) rootView.findViewById(R.id.room_player_anchor_view);
            RTCVideoWindow anchorWindow = new RTCVideoWindow(anchorView);
            streamingManager.addRemoteWindow(anchorWindow);

            MicrophoneStreamingSetting microphoneStreamingSetting = new MicrophoneStreamingSetting();
            microphoneStreamingSetting.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            streamingManager.prepare(microphoneStreamingSetting);
        }
    }

    /**
     * Registers the texture listener here, so startPlayback runs only after onViewCreated has set
     * the handler and activity reference.
     */
    private void initViews() {
        loadingImage = (ImageView) rootView.findViewById(R.id.room_video_loading_img);
        loadingAnimLayout = (LinearLayout) rootView.findViewById(R.id.room_video_loading_img_anim_layout);
        loadingAnim = (ImageView) rootView.findViewById(R.id.room_video_loading_img_anim);
        textureView = (TextureView) rootView.findViewById(R.id.room_player_texture_view);
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        textureView.setKeepScreenOn(true);
    }

    /**
     * Called from onStop; pauses the shared player and mutes the mic while in a conference.
     */
    private void pausePlayback() {
        FloatWindowManager.getInstance().pause();
        visible = true;

        if (conferenceStarted && streamingManager != null) {
            setMicMuted(true);
        }
    }

    /**
     * Called from onResume; resumes the player and unmutes the mic while in a conference.
     */
    private void resumePlayback() {
        FloatWindowManager.getInstance().resume();
        visible = false;

        if (conferenceStarted && streamingManager != null) {
            setMicMuted(false);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        long newPosition = (FloatWindowManager.getInstance().getPlayer().getDuration() * percent) / 100;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_view, container, false);
    }

    /**
     * The shared player is released only when AcceleratorManager is not accelerating. Nulling the
     * handler makes a later startPlayback skip its delayed hide.
     */
    @Override
    public void onDestroy() {
        if (!AcceleratorManager.getInstance().isAccelerating()) {
            FloatWindowManager.getInstance().release();
        }
        if (streamingManager != null) {
            streamingManager.destroy();
        }

        super.onDestroy();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        surfaceTexture = null;
        textureView = null;
        FloatWindowManager.getInstance().setPlayerListener(this, false);
        if (handler != null) {
            handler.removeCallbacks(hideLoadingRunnable);
            handler = null;
        }
    }

    /**
     * Both handled cases only toggle the texture's visibility, and every path returns false.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d("RoomPlayerFragment", "MEDIA_INFO_VIDEO_RENDERING_START");
                if (textureView != null) {
                    textureView.setVisibility(View.VISIBLE);
                }
                break;
            // the player has reloaded the video
            case 50001:
                Log.d("RoomPlayerFragment", "Succeed to mPlayerReload video.");
                if (textureView != null) {
                    textureView.setVisibility(View.INVISIBLE);
                }
                return false;
        }
        return false;
    }

    /**
     * Rescales with the prepared stream's actual size; it has no effect once a transform has been
     * applied.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (iMediaPlayer != null) {
            applyVideoScale(iMediaPlayer.getVideoWidth(), iMediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        pausePlayback();
    }


    /**
     * The handler and activity reference are set before initViews because the surface callback
     * leads to startPlayback, which uses both; rootView must be set before initViews and
     * initStreaming.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler();
        activityRef = new WeakReference<>(getActivity());
        rootView = view;
        initViews();
        initStreaming();
    }

    /**
     * Stops mic capture and the conference, then re-initializes the shared player in non-Wi-Fi
     * mode and registers this fragment again.
     */
    public void leaveConference() {
        streamingManager.stopCapture();
        stopConference();
        FloatWindowManager.getInstance().init(activityRef.get().getApplicationContext(), false);
        FloatWindowManager.getInstance().setPlayerListener(this, true);
    }

    /**
     * Always releases the shared player; capture and the conference are stopped only if a
     * conference started.
     */
    public void stopPlaybackCapture() {
        FloatWindowManager.getInstance().release();
        if (conferenceStarted) {
            streamingManager.stopCapture();
            stopConference();
        }
    }

    public boolean isConferenceStarted() {
        return conferenceStarted;
    }

    /**
     * Reloads the stream, then detaches and reattaches the existing Surface, so the player renders
     * into it again.
     */
    public void resetSurface() {
        setLoadingVisible(true);
        FloatWindowManager.getInstance().reload(null);
        if (surface != null) {
            FloatWindowManager.getInstance().getPlayer().setSurface(null);
            FloatWindowManager.getInstance().getPlayer().setSurface(surface);
        }
    }

    /**
     * Uses streamingManager without a null check; both callers check it first.
     */
    private void setMicMuted(boolean isMuted) {
        if (isMuted) {
            streamingManager.mute(RTCAudioSource.MIC);
        } else {
            streamingManager.unMute(RTCAudioSource.MIC);
        }
    }

    /**
     * The conference id is stored before the background start because startConference reads it on
     * that thread.
     */
    public void enterRoom(String conferenceId) {
        this.conferenceId = conferenceId;
        streamingManager.startCapture();
        startConferenceInBackground();
        FloatWindowManager.getInstance().enterConference();
    }

    /**
     * Decides what onSurfaceTextureDestroyed does with the Surface and texture.
     */
    public void setSurfaceReleasable(boolean releasable) {
        this.surfaceReleasable = releasable;
    }

    /**
     * Acts only on screens taller than 16:9. For a 1080x2400 screen, a 720x1280 video and a
     * 1080x2400 texture: sx=1.5, sy=1.875, s=1.875, so the target is 1350x2400. The matrix
     * stretches x by 1.25 from the origin, and the extra 270 pixels fall off the right edge, so
     * the picture covers the screen.
     */
    private void applyVideoScale(int videoWidth, int videoHeight) {
        if (DisplayConfig.pixelHeight / DisplayConfig.pixelWidth > (16f / 9f)) {
            Logger.getInstance().debug("ScreenUtils.pixelWidth:" + DisplayConfig.pixelWidth + ",ScreenUtils.pixelHeight:" + DisplayConfig.pixelHeight);
            if (!transformApplied && videoHeight > 0 && videoHeight > 0) {
                float sx = (float) DisplayConfig.pixelWidth / (float) videoWidth;
                float sy = (float) DisplayConfig.pixelHeight / (float) videoHeight;
                float s = Math.max(sx, sy);
                RectF textureRect = new RectF(0, 0, textureWidth, textureHeight);
                RectF videoRect = new RectF(0, 0, videoWidth * s, videoHeight * s);
                Matrix matrix = new Matrix();
                matrix.setRectToRect(textureRect, videoRect, Matrix.ScaleToFit.FILL);
                textureView.setTransform(matrix);
                transformApplied = true;
            }
        }
    }

    /**
     * With no network it skips the checks. On mobile data without permission it pauses and asks.
     * Confirming allows mobile data, restarts the player, attaches the Surface and hides loading;
     * cancelling only dismisses the dialog and leaves the player paused. confirmDialog must
     * already be set.
     */
    @Override
    public void onVideoRenderingStart() {
        Log.d("RoomPlayerFragment", "onVideoRendingStart");
        if (!NetworkUtil.isNetAvailable(activityRef.get())) {

        } else {
            if (!NetworkUtil.isWifi(activityRef.get())) {
                if (!ConfigFlags.mobileDataAllowed) {
                    FloatWindowManager.getInstance().getPlayer().pause();
                    confirmDialog.showDialog(false, "您目前处于非WIFI环境，是否继续？", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfigFlags.mobileDataAllowed = true;
                            FloatWindowManager.getInstance().getPlayer().start();
                            if (surface != null) {
                                FloatWindowManager.getInstance().getPlayer().setSurface(surface);
                            }
                            setLoadingVisible(false);
                        }
                    }, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.cancel();
                        }
                    });
                    return;
                } else {
                    CommonUtil.showToast(activityRef.get(), "正在使用手机流量观看直播");
                }
            }
        }

        // Reached on Wi-Fi, when mobile data is allowed, or when no network is reported.
        if (surface != null) {
            FloatWindowManager.getInstance().getPlayer().setSurface(surface);
        }
        setLoadingVisible(false);
        // Once video renders, the conference anchor view is hidden.
        if (anchorView != null) {
            anchorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The parameter shadows the visible field and changes only the views. It needs initViews to
     * have run and loadingAnim's drawable to be Animatable.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingAnimLayout.setVisibility(View.VISIBLE);
            ((Animatable) (loadingAnim.getDrawable())).start();
        } else {
            loadingImage.setVisibility(View.GONE);
            loadingAnimLayout.setVisibility(View.GONE);
            ((Animatable) (loadingAnim.getDrawable())).stop();
        }
    }

    /**
     * Supplied by the host through setConfirmDialog; only the stats and restore paths check it for
     * null.
     */
    private ConfirmDialog confirmDialog;

    public void setConfirmDialog(ConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    /**
     * Pauses the player only when it is playing and newState is false; the texture is hidden in
     * every case.
     */
    @Override
    public void onVideoStateChanged(boolean newState) {

        if (FloatWindowManager.getInstance().getPlayer() != null && FloatWindowManager.getInstance().getPlayer().isPlaying()) {
            if (!newState) {
                FloatWindowManager.getInstance().getPlayer().pause();
            }
        }
        if (textureView != null) {
            textureView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reattaches the kept SurfaceTexture when the view has lost its own, which can happen only
     * after onSurfaceTextureDestroyed returned false.
     */
    @Override
    public void showVideo() {
        if (textureView != null) {
            if (!textureView.isAvailable() && surfaceTexture != null) {
                textureView.setSurfaceTexture(surfaceTexture);
            }
        }
        if (textureView != null) {
            textureView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If mobile data was already allowed, it only shows a toast. Otherwise it pauses and asks:
     * confirming allows mobile data and restarts through startPlayback, which re-initializes the
     * player, and cancelling leaves playback paused.
     */
    @Override
    public void onPlayerCode(int code) {
        // 999: playing without wifi
        if (code == 999) {
            if (ConfigFlags.mobileDataAllowed) {
                CommonUtil.showToast(activityRef.get(), "正在使用手机流量观看直播");
            } else {
                FloatWindowManager.getInstance().pause();
                confirmDialog.showDialog(false, "您目前处于非WIFI环境，是否继续？", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfigFlags.mobileDataAllowed = true;
                        startPlayback();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.cancel();
                    }
                });
            }
        }
    }

    /**
     * Completion, seek and size-change events take no action; video size is handled in onPrepared
     * through applyVideoScale.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {

    }

    /**
     * Errors are not handled here and always return false.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {

    }
}
