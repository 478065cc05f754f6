/*
 * Runs a live broadcast screen: it shows a camera preview on a GLSurfaceView, sets up an
 * RTCMediaStreamingManager to publish to a stream URL and to join a conference room, and passes
 * each preview texture and frame through a BeautyControl. All one-time setup happens in
 * onViewCreated: preferences, preview sizing, then setupStreaming, which ends by starting capture.
 * Publishing and conference joining are started later from outside through startPublishAsync and
 * joinConferenceAsync, once setRoomInfo has supplied the publish URL and room id. Volatile flags
 * are shared by the UI thread, worker threads and SDK callbacks, and the start and stop paths
 * check them so repeated calls do nothing. onStop and onResume swap the camera feed for a still
 * picture stream and back, and listener callbacks drive reconnects, shutdown on error and a
 * network-quality hint on the ConfirmDialog.
 */
package com.zenroro.club.sv.room.fragment;

import android.app.Activity;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.faceunity.beautycontrolview.BeautyControl;
import com.faceunity.beautycontrolview.params.ItemOption;
import com.zenroro.club.sv.beauty.view.BeautyPanel;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.helper.DisplayConfig;
import com.zenroro.club.sv.live.dialog.ConfirmDialog;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioLevelCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioSource;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCStreamStatsCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.List;

public class RoomStartLiveQiniuFragment extends Fragment implements BeautyPanel.BeautyListener {
    /**
     * Set by pauseStream and cleared by resumeStream; the reconnect handler, the preview callback
     * and both async start paths read it, so a start that finishes after a pause undoes itself.
     */
    private volatile boolean streamPaused = false;
    /**
     * True only after startStreaming succeeded inside startPublish; cleared by stopPublish.
     */
    private volatile boolean streaming = false;
    private volatile boolean conferencing = false;
    /**
     * This flag and publishStarting mark a worker thread in flight, so a second call cannot start
     * a parallel join or publish.
     */
    private volatile boolean conferenceJoining = false;
    private volatile boolean publishStarting = false;
    /**
     * Set when either state listener reports READY, or the streaming listener reports SHUTDOWN;
     * startPublishAsync refuses to start until then.
     */
    private boolean publisherReady=false;
    /**
     * Mirrors whether the manager sends the still picture instead of the camera; it is flipped
     * only when togglePictureStreaming reports success.
     */
    private boolean pictureMode = false;

    /**
     * Whether local audio playback is on; loaded from the "ears_back" setting, restored after each
     * successful publish and saved on every toggle.
     */
    private boolean earsBack = false;
    /**
     * Holds an ordinal of CAMERA_FACING_ID, so it is always compared against enum ordinals, never
     * against the enum itself.
     */
    private int cameraFacing;

    /**
     * Every context lookup goes through this reference, which is set first in onViewCreated.
     */
    private WeakReference<Activity> activityRef;
    private String publishUrl;
    private String roomId;

    /**
     * Beauty levels, face shape and filter live in "beauty_file"; the playback flag lives in
     * "file_settings".
     */
    private PrefsHelper beautyPrefs;
    private PrefsHelper fileSettings;

    private BeautyControl beautyControl;
    /**
     * Keeps the stored beauty levels from being applied again when the preview surface is
     * recreated, so live changes made later are kept.
     */
    private boolean beautyInited;
    private float beautyGrind;
    private float beautyWhite;
    private float beautyRed;
    private float beautyThinFace;
    private float beautyBigEye;
    private int faceShape;
    private String filterName;

    /**
     * Counts consecutive status samples under 250 kbps; lowBitrateStartTime marks when the current
     * run of low samples began.
     */
    private int lowBitrateCount=0;
    private long lowBitrateStartTime=0;
    /**
     * Receives error messages from stopWithError and the network-quality level from
     * statusCallback; every use checks it for null.
     */
    private ConfirmDialog liveListener;
    /**
     * Bound to the thread that builds the fragment; onDestroy sets it to null, and statusCallback
     * then stops posting the quality reset.
     */
    private Handler delayHandler=new Handler();

    /**
     * Prefers the third camera, then the front one; the back camera is returned as the fallback
     * without checking that it exists.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID pickCameraFacing() {
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    /**
     * Defaults apply on first run: 0.25 for each level, face shape 1 and filter "origin". The
     * casts rely on get returning the same type as the default passed.
     */
    private void loadBeautyParams() {
        beautyGrind = (Float) beautyPrefs.get("beauty_grind", 0.25f);
        beautyWhite = (Float) beautyPrefs.get("beauty_white", 0.25f);
        beautyRed = (Float) beautyPrefs.get("beauty_red", 0.25f);
        beautyThinFace = (Float) beautyPrefs.get("beauty_thin_face", 0.25f);
        beautyBigEye = (Float) beautyPrefs.get("beauty_big_eye", 0.25f);
        faceShape = (Integer) beautyPrefs.get("beauty_face_shape",1);
        filterName = (String) beautyPrefs.get("beauty_filter_name","origin");
    }

    /**
     * Removing every pending message first keeps at most one reconnect queued; the retry fires 500
     * ms later on the main looper.
     */
    private void scheduleReconnect() {
        Logger.getInstance().debug(TAG, "正在重连...");
        reconnectHandler.removeCallbacksAndMessages(null);
        reconnectHandler.sendMessageDelayed(reconnectHandler.obtainMessage(1), 500);
    }

    /**
     * Only message 1 is used; it retries publishing on the main thread.
     */
    private Handler reconnectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            // A retry that was queued before a pause or stopPublish must not restart the stream.
            if (streamPaused || !streaming) {
                return;
            }
            // With no network the attempt is not counted and another retry is queued, so the
            // handler polls every 500 ms until the network is back.
            if (!NetworkUtils.isNetworkAvailable(activityRef.get())) {
                scheduleReconnect();
                return;
            }
            Logger.getInstance().debug(TAG, "do reconnecting ...");
            // IOERROR gives up once this reaches 3, and the STREAMING state resets it to 0. For
            // example, three failed retries bring it to 3, and the next IOERROR calls
            // stopWithError.
            reconnectCount++;
            streamingManager.startStreaming();
        }
    };
    private int reconnectCount = 0;

    private RTCMediaStreamingManager streamingManager;
    private GLSurfaceView previewView;
    
    /**
     * Runs on the worker thread started by joinConferenceAsync. It returns true as soon as the
     * request is issued; success or failure arrives later in the callback. The session id, as a
     * string, is passed twice together with roomId.
     */
    private boolean joinConference() {
        if (roomId == null) {
            Logger.getInstance().error("无法获取房间信息 !");
            return false;
        }
        streamingManager.startConference(UserInfo2.getInstance().getSessionId() + "", UserInfo2.getInstance().getSessionId() + "",roomId, new RTCStartConferenceCallback() {
            @Override
            public void onStartConferenceSuccess() {
                Logger.getInstance().debug(TAG, "开始连麦 ... ");
                // Joining is finished, so conferencing becomes true and joinConferenceAsync treats
                // later calls as already done.
                conferencing = true;
                conferenceJoining = false;
                streamingManager.setAudioLevelMonitorEnabled(true);
                streamingManager.setMixedFrameCallbackEnabled(true);
                // 如果暂停推流就结束连麦
                if (streamPaused) {
                    // A pause can arrive while the join request is still in flight, since
                    // pauseStream does not touch the conference itself.
                    leaveConference();
                }
            }

            @Override
            public void onStartConferenceFailed(int i) {
                Logger.getInstance().error(TAG, "无法成功开启连麦，错误码：" + i);
                // Only the in-flight flag is cleared, so a later joinConferenceAsync call can try
                // again.
                conferenceJoining = false;
            }
        });
        return true;
    }

    /**
     * Runs on the worker thread started by startPublishAsync; returns false without touching
     * streaming when the URL is missing or malformed or the manager refuses to start.
     */
    private boolean startPublish() {
        if (TextUtils.isEmpty(publishUrl)) {
            Logger.getInstance().error(TAG, "无法获取房间信息/推流地址 !");
            return false;
        }
        try {
            // The profile keeps the URL, so a newer URL from setRoomInfo is picked up on the next
            // start.
            streamingProfile.setPublishUrl(publishUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            Logger.getInstance().error(TAG, "无效的推流地址 !");
            return false;
        }
        // The profile is handed over again after the URL changes, so the manager publishes to the
        // new address.
        streamingManager.setStreamingProfile(streamingProfile);
        boolean b = streamingManager.startStreaming();
        if (!b) {
            Logger.getInstance().error(TAG, "无法成功开启直播 ！");
            return false;
        }
        Logger.getInstance().debug(TAG, "开始直播");
        streaming = true;
        // Brings back the saved playback choice for this new session.
        if (earsBack) {
            streamingManager.startPlayback();
        }
        // A pause that came in while the start was running stops the stream at once, so nothing is
        // published while the screen is stopped.
        if (streamPaused) {
            stopPublish();
        }
        return true;
    }

    /**
     * Does nothing and returns true when not in a conference; it returns true in every case.
     */
    public boolean leaveConference() {
        if (!conferencing) {
            return true;
        }
        streamingManager.stopConference();
        conferencing = false;
        Logger.getInstance().debug("结束连麦");
        return true;
    }

    /**
     * READY marks the publisher ready. A second login by the same user and audio or video publish
     * failures end the broadcast through stopWithError; the other states are only logged.
     */
    private RTCConferenceStateChangedListener conferenceStateListener = new RTCConferenceStateChangedListener() {

        @Override
        public void onConferenceStateChanged(RTCConferenceState state, int extra) {

            switch (state) {
                case READY:
                    publisherReady = true;
                    Logger.getInstance().debug(TAG, "mRTCStreamingStateChangedListener:ready");
                    break;
                case RECONNECTING:
                    Logger.getInstance().debug(TAG, "mRTCStreamingStateChangedListener:reconnecting");
                    break;
                case RECONNECTED:
                    Logger.getInstance().debug(TAG, "mRTCStreamingStateChangedListener:reconnected");
                break;
                case RECONNECT_FAIL:
                    Logger.getInstance().debug(TAG, "mRTCStreamingStateChangedListener:reconnect_failed");
                    break;
                case USER_JOINED_AGAIN:
                    Logger.getInstance().debug(TAG, "mRTCStreamingStateChangedListener:user_join_other_where");
                    stopWithError("您在其他地方进行了连麦，请重新开播");
                    break;
                case AUDIO_PUBLISH_SUCCESS:
                    Logger.getInstance().debug(TAG, "mRTCStreamingStateChangedListener:success_publish_audio_to_rtc");
                    break;
                case AUDIO_PUBLISH_FAILED:
                    Logger.getInstance().debug(TAG, "mRTCStreamingStateChangedListener:failed_to_publish_av_to_rtc" + extra);
                    stopWithError("你的网络较差，直播推流失败了，请重新开播");
                    break;
                case VIDEO_PUBLISH_SUCCESS:
                    Logger.getInstance().debug(TAG, "mRTCStreamingStateChangedListener:success_publish_video_to_rtc");
                    break;
                case VIDEO_PUBLISH_FAILED:
                    Logger.getInstance().debug(TAG, "mRTCStreamingStateChangedListener:failed_to_publish_av_to_rtc" + extra);
                    stopWithError("你的网络较差，直播推流失败了，请重新开播");
                    break;
                case OPEN_CAMERA_FAIL:
                    Logger.getInstance().error(TAG, "mRTCStreamingStateChangedListener:failed_open_camera");
                    break;
                case USER_KICKOUT_BY_HOST:
                    Logger.getInstance().debug(TAG, "mRTCStreamingStateChangedListener:user_kickout_by_host");
                    break;
                case AUDIO_RECORDING_FAIL:
                    Logger.getInstance().error(TAG, "mRTCStreamingStateChangedListener:failed_open_microphone");
                    break;
            }
        }
    };

    /**
     * Mutes or unmutes only the microphone source; pauseStream and resumeStream call it as a pair.
     */
    private void setMicMuted(boolean muted) {
        if (muted) {
            streamingManager.mute(RTCAudioSource.MIC);
        } else {
            streamingManager.unMute(RTCAudioSource.MIC);
        }
    }

    /**
     * On failure pictureMode is left as it was, so the flag keeps matching what the manager
     * actually sends.
     */
    private void togglePictureStream() {
        if (!streamingManager.togglePictureStreaming()) {
            Logger.getInstance().error("toggle picture streaming failed!");
            return;
        }
        pictureMode = !pictureMode;
    }

    /**
     * Once the last remote participant leaves, the conference is left as well, so no empty
     * conference stays open.
     */
    private RTCUserEventListener userEventListener = new RTCUserEventListener() {

        @Override
        public void onUserJoinConference(String userId) {
            Logger.getInstance().debug(TAG, "onUserJoinConference: " + userId);
        }

        @Override
        public void onUserLeaveConference(String userId) {
            if (streamingManager.getParticipantsCount() <= 0) {
                leaveConference();
            }
            Logger.getInstance().debug(TAG, "onUserLeaveConference: " + userId);
        }
    };

    private RTCRemoteWindowEventListener remoteWindowListener = new RTCRemoteWindowEventListener() {
        @Override
        public void onFirstRemoteFrameArrived(String userId) {
            Logger.getInstance().debug(TAG, "onFirstRemoteFrameArrived: " + userId);
        }

        @Override
        public void onRemoteWindowAttached(RTCVideoWindow rtcVideoWindow, String userId) {
            Logger.getInstance().debug(TAG, "onRemoteWindowAttached: " + userId);
            // While the still picture is being sent, remote video is unsubscribed as soon as its
            // window attaches.
            if (pictureMode) {
                streamingManager.unsubscribeVideoStream(userId);
            }
        }

        @Override
        public void onRemoteWindowDetached(RTCVideoWindow rtcVideoWindow, String userId) {
            Logger.getInstance().debug(TAG, "onRemoteWindowDetached: " + userId);
        }
    };

    /**
     * Registered in setupStreaming; it only logs the audio level of each user.
     */
    private RTCAudioLevelCallback audioLevelListener = new RTCAudioLevelCallback() {
        @Override
        public void onAudioLevelChanged(String userId, int level) {
            Logger.getInstance().debug(TAG, "onAudioLevelChanged: userId = " + userId + " level = " + level);
        }
    };

    /**
     * Registered to match the 500 ms stats interval in the conference options; it does nothing
     * with the data.
     */
    private RTCStreamStatsCallback statsCallback = new RTCStreamStatsCallback() {
        @Override
        public void onStreamStatsChanged(String sessionId, int state, int totalBytes) {
        }
    };

    /**
     * Runs the bitrate check on the UI thread. A sample under 250 kbps (totalAVBitrate / 1024)
     * counts as low, and on the third low sample in a row the time since the first low sample
     * picks the level: up to 5 s gives 1, up to 20 s gives 2, anything longer gives 0. The window
     * then restarts, counting the current sample as the first. Any sample at or above 250 resets
     * the count.
     */
    private StreamStatusCallback statusCallback = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus status) {
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String stats = "bitrate: " + status.totalAVBitrate / 1024 + " kbps"
                            + "\n" + "audio: " + status.audioFps + " fps"
                            + "\n" + "video: " + status.videoFps + " fps";
                    // The still picture stream's bitrate says nothing about the network, so
                    // picture mode skips the check.
                    if (pictureMode) {
                        return;
                    }
                    // Null after onDestroy, which stops the check once the fragment is gone.
                    if (delayHandler == null) {
                        return;
                    }
                    // Example: low samples at 0, 0.5 and 1 s give a count of 3 with 1000 ms
                    // elapsed, which is within 5000, so level 1 is shown.
                    if (status.totalAVBitrate / 1024 < 250) {
                        lowBitrateCount++;
                        if (lowBitrateCount == 1) {
                            lowBitrateStartTime = System.currentTimeMillis();
                        }
                        if (lowBitrateCount >= 3) {
                            if (System.currentTimeMillis() - lowBitrateStartTime <= 1000 * 5) {
                                if (liveListener != null) {
                                    liveListener.showNetworkQuality(1);
                                    // The level falls back to 0 after 6 s unless another low
                                    // window posts the reset again.
                                    delayHandler.removeCallbacks(resetLevelTask);
                                    delayHandler.postDelayed(resetLevelTask,6000);
                                }
                            } else if (System.currentTimeMillis() - lowBitrateStartTime <= 1000 * 20) {
                                if (liveListener != null) {
                                    liveListener.showNetworkQuality(2);
                                    delayHandler.removeCallbacks(resetLevelTask);
                                    delayHandler.postDelayed(resetLevelTask,6000);
                                }
                            } else {
                                if (liveListener != null) {
                                    // A run of low samples spread over more than 20 s shows level
                                    // 0 and cancels the pending reset.
                                    liveListener.showNetworkQuality(0);
                                    delayHandler.removeCallbacks(resetLevelTask);
                                }
                            }
                            // The window starts over here, so the next level is decided after two
                            // more low samples.
                            lowBitrateStartTime = System.currentTimeMillis();
                            lowBitrateCount = 1;
                        }
                    } else {
                        lowBitrateStartTime=0;
                        lowBitrateCount=0;
                    }
                }
            });

        }
    };
    /**
     * READY and SHUTDOWN mark the publisher ready, and STREAMING clears the reconnect count.
     * Microphone or camera failures end the broadcast, and IOERROR schedules retries until the
     * limit.
     */
    private StreamingStateChangedListener streamingStateListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState state, Object extra) {
            switch (state) {
                case PREPARING:
                    Logger.getInstance().debug(TAG, "onStateChanged state:preparing");
                    break;
                case READY:
                    publisherReady = true;
                    Logger.getInstance().debug(TAG, "onStateChanged state:ready");
                    break;
                case CONNECTING:
                    Logger.getInstance().debug(TAG, "onStateChanged state:connecting");
                    break;
                case STREAMING:
                    reconnectCount = 0;
                    break;
                case SHUTDOWN:
                    // Marking ready on shutdown lets startPublishAsync start again after a stop.
                    publisherReady = true;
                    Logger.getInstance().debug(TAG, "onStateChanged state:shutdown");
                    break;
                case UNKNOWN:
                    Logger.getInstance().debug(TAG, "onStateChanged state:unknown");
                    break;
                case SENDING_BUFFER_EMPTY:
                    Logger.getInstance().debug(TAG, "onStateChanged state:sending buffer empty");
                    break;
                case SENDING_BUFFER_FULL:
                    Logger.getInstance().debug(TAG, "onStateChanged state:sending buffer full");
                    break;
                case AUDIO_RECORDING_FAIL:
                    // The message goes through liveListener; the stop itself runs even when no
                    // listener is set.
                    stopWithError("麦克风开启失败，请重启APP，或者关闭其他占用麦克风的应用，重新开播");
                    Logger.getInstance().error(TAG, "onStateChanged state:audio recording failed");
                    break;
                case OPEN_CAMERA_FAIL:
                    stopWithError("摄像头开启失败，请重启APP，或者关闭其他占用摄像头的应用，重新开播");
                    Logger.getInstance().error(TAG, "onStateChanged state:open camera failed");
                    break;
                case DISCONNECTED:
                    Logger.getInstance().error(TAG, "onStateChanged state:disconnected");
                    break;
                case IOERROR:
                    Logger.getInstance().error(TAG, "onStateChanged state:io error");
                    // Three retries since the last STREAMING state are the limit; beyond it the
                    // broadcast is stopped and the user is told.
                    if (reconnectCount >= 3) {
                        stopWithError("你的网络较差，直播推流失败了，请重新开播");
                        return;
                    }
                    scheduleReconnect();
                    break;
            }
        }
    };

    /**
     * Chooses camera settings for the session and restarts the stream when the manager asks.
     */
    private StreamingSessionListener sessionListener = new StreamingSessionListener() {
        @Override
        public int onPreviewFpsSelected(List<int[]> fpsRanges) {
            // Returns 30 whatever ranges are offered.
            return 30;
        }

        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> previewSizeList) {
            // first size at least 320 high
            for (Camera.Size s : previewSizeList) {
                // Takes the first size at least 320 high in list order; it returns null when no
                // size reaches that height.
                if (s.height >= 320) {
                    return s;
                }
            }
            return null;
        }

        @Override
        public boolean onRecordAudioFailedHandled(int err) {
            // Returning false leaves audio recording failures to the manager.
            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int err) {
            Logger.getInstance().debug(TAG, "onRestartStreamingHandled, reconnect ...");
            // The result of startStreaming is passed straight back as the answer to whether the
            // restart was handled.
            return streamingManager.startStreaming();
        }
    };

    /**
     * Built once in setupStreaming; startPublish sets its URL and pauseStream sets its picture
     * fps.
     */
    private StreamingProfile streamingProfile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a GLSurfaceView with id start_live_preview, which initPreview
        // looks up.
        return inflater.inflate(R.layout.fragment_start_live_qiniu_view, container, false);
    }

    @Override
    public void onDestroy() {
        Logger.getInstance().debug(TAG, "RoomStartLiveFragment--onDestroy");
        // Nulled before release, so status callbacks still queued on the UI thread stop touching
        // the handler.
        delayHandler=null;
        super.onDestroy();
        // Runs after the superclass call, stopping capture and destroying the manager.
        release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after creation nothing is paused, so resumeStream only clears the
        // flag.
        resumeStream();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing here swaps the camera for the still picture while the screen is not visible.
        pauseStream();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first: the preferences, the streaming manager and the beauty control all take
        // the activity from this reference.
        activityRef = new WeakReference<>(getActivity());
        beautyPrefs = PrefsHelper.of(activityRef.get(), "beauty_file");
        fileSettings = PrefsHelper.of(activityRef.get(), "file_settings");
        earsBack = (Boolean) fileSettings.get("ears_back", false);
        // Runs before setupStreaming so the surface callback has the saved values when it first
        // applies them.
        loadBeautyParams();
        // Must run before setupStreaming, which passes previewView to the manager.
        initPreview(view);
        setupStreaming(getArguments());
    }

    /**
     * Returns true when nothing was streaming and false after it stops a running stream; the
     * callers in this file ignore the result.
     */
    public boolean stopPublish() {
        if (!streaming) {
            return true;
        }
        streamingManager.stopStreaming();
        streaming = false;
        Logger.getInstance().debug(TAG, "停止直播");
        return false;
    }

    /**
     * Stops capture, then publishing, then the conference, and only then shows the message. Each
     * stop step checks its own flag, so this works from any state.
     */
    public void stopWithError(String message) {
        streamingManager.stopCapture();
        stopPublish();
        leaveConference();
        if (!TextUtils.isEmpty(message) && liveListener != null) {
            liveListener.showMessage(message);
        }
    }

    public boolean isConferencing() {
        return conferencing;
    }

    public boolean isEarsBack(){
        return earsBack;
    }

    /**
     * Only works while streaming. It flips playback, flips earsBack and saves the new value, so
     * the next startPublish restores it.
     */
    public void togglePlayback() {
        if (!streaming) {
            Logger.getInstance().error(TAG, "请先开始直播！");
            return;
        }
        if (earsBack) {
            streamingManager.stopPlayback();
            Logger.getInstance().debug(TAG, "开启返听");
        } else {
            streamingManager.startPlayback();
            Logger.getInstance().error(TAG, "关闭返听");
        }
        earsBack = !earsBack;
        fileSettings.put("ears_back", earsBack);
    }

    /**
     * An exception from stopCapture is logged, so destroy still runs.
     */
    public void release() {
        try {
            streamingManager.stopCapture();
        } catch (Exception e) {
            Logger.getInstance().debug(TAG, e);
        }
        streamingManager.destroy();
    }

    /**
     * Does nothing beyond clearing the flag unless it follows a pause taken while streaming.
     * Otherwise it unmutes, turns encoding mirror off for the front camera and toggles the camera
     * feed back on, undoing pauseStream step by step.
     */
    public void resumeStream() {
        Logger.getInstance().debug(TAG, "onStreamResume");
        if (!streamPaused || !streaming) {
            streamPaused = false;
            return;
        }
        streamPaused = false;
        setMicMuted(false);
        if (cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) { // front camera
            streamingManager.setEncodingMirror(false);
        }
        togglePictureStream();
    }

    /**
     * The pause flag is set in every case, so async starts and reconnects see it. Picture and mute
     * changes only happen while streaming, and each pause toggles the picture stream once to match
     * the single toggle in resumeStream.
     */
    public void pauseStream() {
        Logger.getInstance().debug(TAG, "onStreamStop");
        streamPaused = true;
        // The still picture is sent at 10 fps.
        streamingProfile.setPictureStreamingFps(10f);
        if (!streaming) {
            return;
        }
        setMicMuted(true);
        if (cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) { // front camera
            streamingManager.setEncodingMirror(true);
        }
        togglePictureStream();
    }

    /**
     * Cycles through the cameras by ordinal modulo the camera count; with two cameras, 1 becomes 0
     * and 0 becomes 1. The new value is mapped to the BACK or FRONT enum by ordinal, and any other
     * value maps to 3RD. It is ignored in picture mode.
     */
    public void switchCamera() {
        if (pictureMode) {
            return;
        }
        cameraFacing = (cameraFacing + 1) % CameraStreamingSetting.getNumberOfCameras();
        CameraStreamingSetting.CAMERA_FACING_ID facingId;
        if (cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        } else if (cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        Logger.getInstance().debug(TAG, "switchCamera:" + facingId);
        if (streamingManager.switchCamera(facingId)) {
            // After a successful switch, the beauty control is released on the GLSurfaceView
            // render thread through queueEvent.
            previewView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    beautyControl.release();
                }
            });
        }
    }

    private static final String TAG = "StartLiveQiniuFragment";

    /**
     * Returns true when already in the conference, already joining, or once the worker is started.
     * The worker clears the joining flag itself only when joinConference gives up at once for lack
     * of a room id.
     */
    public boolean joinConferenceAsync() {
        if (conferencing || conferenceJoining) {
            return true;
        }
        conferenceJoining = true;
        Logger.getInstance().debug(TAG, "正在加入连麦 ... ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!joinConference()) {
                    conferenceJoining = false;
                }
            }
        }).start();
        return true;
    }

    /**
     * Returns false only when the publisher is not ready yet. The finally block clears
     * publishStarting even if startPublish fails or throws, so a later call can retry.
     */
    public boolean startPublishAsync() {
        if (streaming || publishStarting) {
            return true;
        }
        if(!publisherReady){
            return false;
        }
        Logger.getInstance().debug(TAG, "正在开启直播 ... ");
        publishStarting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    startPublish();
                } finally {
                    publishStarting = false;
                }
            }
        }).start();
        return true;
    }

    @Override
    public void onFaceShapeChanged(int shapeType) {
        // Maps the panel's shape 1 to 3, 2 to 0, 3 to 1 and 4 to 2, the same mapping
        // onSurfaceCreated uses. Other values set nothing but are still saved.
        if(shapeType==1){
            beautyControl.setFaceShapeLevel(3);
        }else if(shapeType==2){
            beautyControl.setFaceShapeLevel(0);
        }else if(shapeType==3){
            beautyControl.setFaceShapeLevel(1);
        }else if(shapeType==4){
            beautyControl.setFaceShapeLevel(2);
        }
        beautyPrefs.put("beauty_face_shape",shapeType);
    }

    /**
     * A null or empty argument keeps the value already stored, so a partial update does not wipe a
     * known URL or room id. It must be called before either async start.
     */
    public void setRoomInfo(String roomAddr, String roomId) {
        if(!TextUtils.isEmpty(roomAddr)){
            this.publishUrl = roomAddr;
        }
        if(!TextUtils.isEmpty(roomId)){
            this.roomId = roomId;
        }
    }

    /**
     * The three keys written here are read back in setupStreaming, which falls back to 0, 400 and
     * 1000 when no arguments are set.
     */
    public static RoomStartLiveQiniuFragment newInstance(int max_pixel, int minBitrate, int maxBitrate) {
        Bundle args = new Bundle();
        RoomStartLiveQiniuFragment fragment = new RoomStartLiveQiniuFragment();
        args.putInt("start_live_param_high_px", max_pixel);
        args.putInt("start_live_param_bitrate_min", minBitrate);
        args.putInt("start_live_param_bitrate_max", maxBitrate);
        fragment.setArguments(args);
        return fragment;
    }

    private void initPreview(View view) {
        previewView = (GLSurfaceView) view.findViewById(R.id.start_live_preview);
        ViewGroup.LayoutParams params = previewView.getLayoutParams();
        // Example: a screen height of 1920 plus 40 dp at density 3 (120 px) gives 2040, and the
        // width is 2040 * 400 / 695 = 1174 after integer division.
        int height = (int) (DisplayConfig.screenHeight + ScreenUtil.dip2px(40));
        params.height = height;
        params.width = height * 400 / 695;
    }

    /**
     * Builds the camera and microphone settings, the manager with all its listeners, the
     * conference options and the streaming profile. It then calls prepare, attaches the beauty
     * hooks and starts capture, in that order.
     */
    private void setupStreaming(Bundle extra) {
        CameraStreamingSetting.CAMERA_FACING_ID facingId = pickCameraFacing();
        // Stores the ordinal because the rest of the class compares cameraFacing with ordinals.
        cameraFacing = facingId.ordinal();
        CameraStreamingSetting streamingSetting = new CameraStreamingSetting();
        streamingSetting.setCameraFacingId(facingId)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode("continuous-picture")
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setBuiltInFaceBeautyEnabled(false)
                .setPreviewAdaptToEncodingSize(false);
        MicrophoneStreamingSetting microphoneStreamingSetting = new MicrophoneStreamingSetting();
        microphoneStreamingSetting
                .setAECEnabled(true);
        // Created with the preview view, so previewView must already be set.
        streamingManager = new RTCMediaStreamingManager(activityRef.get(), previewView, AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC);
        streamingManager.setConferenceStateListener(conferenceStateListener);
        streamingManager.setRemoteWindowEventListener(remoteWindowListener);
        streamingManager.setUserEventListener(userEventListener);
        streamingManager.setDebugLoggingEnabled(false);
        streamingManager.setAudioLevelCallback(audioLevelListener);
        RTCConferenceOptions conferenceOptions = new RTCConferenceOptions();
        conferenceOptions.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9);
        // Used as is when no arguments bundle was set.
        int pixelLevel = 0;
        int minBitrate = 400;
        int maxBitrate = 1000;
        if (extra != null) {
            pixelLevel = extra.getInt("start_live_param_high_px", 0);
            minBitrate = extra.getInt("start_live_param_bitrate_min", 400);
            maxBitrate = extra.getInt("start_live_param_bitrate_max", 1000);
        }
        // Pixel level 1 or 2 selects encoding size level 1; any other value selects 12.
        if (pixelLevel == 1 || pixelLevel == 2) {
            conferenceOptions.setVideoEncodingSizeLevel(1);
        } else {
            conferenceOptions.setVideoEncodingSizeLevel(12);
        }
        // Bitrates arrive as kbit and are multiplied by 1024; the default 400 becomes 409600.
        conferenceOptions.setVideoBitrateRange(minBitrate * 1024, maxBitrate * 1024);
        conferenceOptions.setVideoEncodingFps(24);
        conferenceOptions.setHWCodecEnabled(true);
        // set stat interval
        conferenceOptions.setStreamStatsInterval(500);
        streamingManager.setRTCStreamStatsCallback(statsCallback);
        conferenceOptions.setVideoEncodingOrientation(RTCConferenceOptions.VIDEO_ENCODING_ORIENTATION.PORT);
        streamingManager.setConferenceOptions(conferenceOptions);

        streamingManager.setStreamStatusCallback(statusCallback);
        streamingManager.setStreamingStateListener(streamingStateListener);
        streamingManager.setStreamingSessionListener(sessionListener);
        streamingProfile = new StreamingProfile();
        streamingProfile.setVideoQuality(11)
                .setAudioQuality(10)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setFpsControllerEnable(true)
                .setQuicEnable(true)
                .setYuvFilterMode(StreamingProfile.YuvFilterMode.Box)
                .setPictureStreamingResourceId(R.drawable.room_master_leave)
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000))
                .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Manual)
                .setVideoAdaptiveBitrateRange(minBitrate * 1024, maxBitrate * 1024);
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 32 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(18, 1024 * 1000, 24, StreamingProfile.H264Profile.BASELINE);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        streamingProfile.setAVProfile(avProfile);
        streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
        // Level 2 uses a fixed 368 x 640. Otherwise the size is taken from the conference options,
        // passing their height first and width second.
        if (pixelLevel == 2) {
            streamingProfile.setPreferredVideoEncodingSize(368, 640);
        } else {
            streamingProfile.setPreferredVideoEncodingSize(conferenceOptions.getVideoEncodingHeight(), conferenceOptions.getVideoEncodingWidth());
        }

        // Runs after every setting and listener is in place and before startCapture.
        streamingManager.prepare(streamingSetting, microphoneStreamingSetting, streamingProfile);
        BeautyControl.Builder builder = new BeautyControl.Builder(activityRef.get());
        // Built with camera id 1; onSurfaceCreated then sets the real facing on each surface
        // creation.
        builder.setCameraId(1);
        beautyControl = builder.build();
        streamingManager.setSurfaceTextureCallback(new SurfaceTextureCallback() {

            @Override
            public void onSurfaceCreated() {
                Logger.getInstance().debug(TAG, "setSurfaceTextureCallback:onSurfaceCreated");
                // Sets the facing on every surface creation: 1 for the front camera, 0 otherwise.
                // The saved levels below are applied only the first time.
                beautyControl.setCameraFacing(cameraFacing==CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()?1:0);
                if(beautyInited){
                    return;
                }
                beautyInited=true;
                beautyControl.setGrindLevel(beautyGrind);
                beautyControl.setWhiteLevel(beautyWhite);
                beautyControl.setRedLevel(beautyRed);
                beautyControl.setThinFaceLevel(beautyThinFace);
                beautyControl.setBigEyeLevel(beautyBigEye);
                if (faceShape==1) {
                    beautyControl.setFaceShapeLevel(3);
                } else if (faceShape==2) {
                    beautyControl.setFaceShapeLevel(0);
                } else if (faceShape==3) {
                    beautyControl.setFaceShapeLevel(1);
                } else if (faceShape==4) {
                    beautyControl.setFaceShapeLevel(2);
                }
                // Restores the filter by the title saved in onFilterChanged.
                beautyControl.setFilter(new ItemOption(filterName,0,"",0));
            }

            @Override
            public void onSurfaceChanged(int width, int height) {

            }

            @Override
            public void onSurfaceDestroyed() {
                Logger.getInstance().debug(TAG, "setSurfaceTextureCallback:onSurfaceDestroyed");
                // Frees the beauty control's resources whenever the preview surface goes away.
                beautyControl.release();
            }

            @Override
            public int onDrawFrame(int tex, int texW, int texH, float[] floats) {
                try {
                    // On any exception the original texture id is returned, so the preview keeps
                    // drawing without beauty.
                    return beautyControl.processTexture(tex, texW, texH, floats);
                } catch (Exception e) {
                    Logger.getInstance().debug(TAG, e);
                }
                return tex;
            }
        });

        streamingManager.setStreamingPreviewCallback(new StreamingPreviewCallback() {
            @Override
            public boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long tsInNanoTime) {
                // While paused, frames skip beauty processing and the callback returns true.
                if (streamPaused) {
                    return true;
                }
                return beautyControl.processFrame(data, width, height, rotation, fmt, tsInNanoTime);
            }
        });
        // Runs last, after all callbacks are registered.
        streamingManager.startCapture();
    }

    @Override
    public void onBeautyLevelChanged(int typeId, int value,boolean onUp) {
        // The panel sends 0 to 100; for example, 40 becomes 0.4.
        float newValue = value*1.0f/100;
        if(typeId==1){
            beautyControl.setGrindLevel(newValue);
            // Each change is applied at once, but the value is saved only when onUp is true.
            if(onUp){
                beautyPrefs.put("beauty_grind",newValue);
            }
        }else if(typeId==2){
            beautyControl.setWhiteLevel(newValue);
            if(onUp){
                beautyPrefs.put("beauty_white",newValue);
            }
        }else if(typeId==3){
            beautyControl.setRedLevel(newValue);
            if(onUp){
                beautyPrefs.put("beauty_red",newValue);
            }
        }else if(typeId==4){
            beautyControl.setThinFaceLevel(newValue);
            if(onUp){
                beautyPrefs.put("beauty_thin_face",newValue);
            }
        }else if(typeId==5){
            beautyControl.setBigEyeLevel(newValue);
            if(onUp){
                beautyPrefs.put("beauty_big_eye",newValue);
            }
        }
    }

    @Override
    public void onFilterChanged(ItemOption itemOption) {
        beautyControl.setFilter(itemOption);
        // Saved by title, which loadBeautyParams reads back as filterName.
        beautyPrefs.put("beauty_filter_name",itemOption.getTitle());
    }

    public void setLiveListener(ConfirmDialog listener){
        // Can be set at any time; the callbacks read it when they run.
        liveListener=listener;
    }

    /**
     * Posted 6 s after a level of 1 or 2 is shown, and sets the indicator back to 0.
     */
    private Runnable resetLevelTask=new Runnable() {
        @Override
        public void run() {
            if(liveListener!=null){
                liveListener.showNetworkQuality(0);
            }
        }
    };
}
