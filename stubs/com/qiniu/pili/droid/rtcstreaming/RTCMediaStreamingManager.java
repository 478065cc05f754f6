// Stand-in for the Pili RTC streaming SDK's manager (com.qiniu.pili.droid.rtcstreaming): no
// camera, encoder, push server or conference server is reached. It reports to its listeners, in
// the SDK's order, from its inputs and the device:
// - prepare: conference READY; with a camera setting, push PREPARING then READY.
// - startCapture: OPEN_CAMERA_FAIL when the chosen camera is missing, AUDIO_RECORDING_FAIL without
//   the RECORD_AUDIO permission (both to the push and the conference listener), else the preview
//   surface is created.
// - startStreaming: false without a publish URL, else CONNECTING then STREAMING; stopStreaming:
//   SHUTDOWN.
// - startConference: fails (-1) when not capturing or user id, token or room is empty, else
//   succeeds, then AUDIO_PUBLISH_SUCCESS (and VIDEO_PUBLISH_SUCCESS with a camera). No remote user
//   joins, so there are no remote windows or audio levels. While in the conference, the local
//   user's stats are reported every second from the system property rtc.stats ("type,value"), when
//   set.
package com.qiniu.pili.droid.rtcstreaming;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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

public class RTCMediaStreamingManager {
    private final Context context;
    private final GLSurfaceView preview;
    private CameraStreamingSetting camera;
    private StreamingProfile profile;
    private RTCConferenceStateChangedListener conferenceListener;
    private StreamingStateChangedListener stateListener;
    private SurfaceTextureCallback surfaceCallback;
    private boolean prepared;
    private boolean capturing;
    private boolean streaming;
    private RTCStreamStatsCallback statsCallback;
    private String userId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable stats = new Runnable() {
        @Override
        public void run() {
            String value = System.getProperty("rtc.stats");
            if (value != null && statsCallback != null) {
                String[] parts = value.split(",");
                statsCallback.onStreamStatsChanged(userId, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            }
            main.postDelayed(this, 1000);
        }
    };

    /**
     * Does nothing here, while the SDK's init must run to set the library up before any manager is
     * built.
     */
    public static void init(Context context, int flags) {
    }

    public RTCMediaStreamingManager(Context context, GLSurfaceView preview, AVCodecType codecType) {
        this.context = context;
        this.preview = preview;
    }

    public RTCMediaStreamingManager(Context context, AVCodecType codecType) {
        this(context, null, codecType);
    }

    private void report(RTCConferenceState conferenceState, StreamingState state) {
        if (conferenceState != null && conferenceListener != null) {
            conferenceListener.onConferenceStateChanged(conferenceState, 0);
        }
        if (state != null && stateListener != null) {
            stateListener.onStateChanged(state, null);
        }
    }

    public void setConferenceStateListener(RTCConferenceStateChangedListener listener) {
        conferenceListener = listener;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceCallback = callback;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public void setRemoteWindowEventListener(RTCRemoteWindowEventListener listener) {
    }

    public void setUserEventListener(RTCUserEventListener listener) {
    }

    public void setAudioLevelCallback(RTCAudioLevelCallback callback) {
    }

    public void setRTCStreamStatsCallback(RTCStreamStatsCallback callback) {
        statsCallback = callback;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
    }

    /**
     * The options are dropped in this stub, so their encoding size, bitrate and fps take no
     * effect; the SDK applies them to the conference stream.
     */
    public void setConferenceOptions(RTCConferenceOptions options) {
    }

    public void setDebugLoggingEnabled(boolean enabled) {
    }

    public void setAudioLevelMonitorEnabled(boolean enabled) {
    }

    public void setMixedFrameCallbackEnabled(boolean enabled) {
    }

    /**
     * Ignored here; the SDK mirrors the encoded picture when this is set.
     */
    public void setEncodingMirror(boolean mirror) {
    }

    public void addRemoteWindow(RTCVideoWindow window) {
    }

    public void unsubscribeVideoStream(String userId) {
    }

    /**
     * Mute and unMute change nothing in this stub; in the SDK they silence and restore the local
     * microphone in the conference.
     */
    public void mute(RTCAudioSource source) {
    }

    public void unMute(RTCAudioSource source) {
    }

    public void startPlayback() {
    }

    public void stopPlayback() {
    }

    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting mic, StreamingProfile profile) {
        this.camera = camera;
        this.profile = profile;
        prepared = true;
        report(RTCConferenceState.READY, StreamingState.PREPARING);
        report(null, StreamingState.READY);
        return true;
    }

    public boolean prepare(MicrophoneStreamingSetting mic) {
        prepared = true;
        report(RTCConferenceState.READY, null);
        return true;
    }

    public boolean startCapture() {
        if (!prepared) {
            return false;
        }
        if (camera != null && !CameraStreamingSetting.hasCameraFacing(camera.getCameraFacingId())) {
            report(RTCConferenceState.OPEN_CAMERA_FAIL, StreamingState.OPEN_CAMERA_FAIL);
            return false;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            report(RTCConferenceState.AUDIO_RECORDING_FAIL, StreamingState.AUDIO_RECORDING_FAIL);
            return false;
        }
        capturing = true;
        if (preview != null && surfaceCallback != null) {
            surfaceCallback.onSurfaceCreated();
            surfaceCallback.onSurfaceChanged(preview.getWidth(), preview.getHeight());
        }
        return true;
    }

    public void stopCapture() {
        if (capturing && preview != null && surfaceCallback != null) {
            surfaceCallback.onSurfaceDestroyed();
        }
        capturing = false;
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        if (camera == null || !CameraStreamingSetting.hasCameraFacing(facingId)) {
            return false;
        }
        camera.setCameraFacingId(facingId);
        return true;
    }

    public boolean startStreaming() {
        if (!prepared || profile == null || profile.getPublishUrl() == null) {
            return false;
        }
        report(null, StreamingState.CONNECTING);
        streaming = true;
        report(null, StreamingState.STREAMING);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(null, StreamingState.SHUTDOWN);
        return true;
    }

    /**
     * The picture-streaming toggle works only while streaming.
     */
    public boolean togglePictureStreaming() {
        return streaming;
    }

    public void startConference(String userId, String roomToken, String roomName, RTCStartConferenceCallback callback) {
        if (!capturing || TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomToken) || TextUtils.isEmpty(roomName)) {
            callback.onStartConferenceFailed(-1);
            return;
        }
        this.userId = userId;
        main.postDelayed(stats, 1000);
        callback.onStartConferenceSuccess();
        report(RTCConferenceState.AUDIO_PUBLISH_SUCCESS, null);
        if (camera != null) {
            report(RTCConferenceState.VIDEO_PUBLISH_SUCCESS, null);
        }
    }

    public void stopConference() {
        main.removeCallbacks(stats);
    }

    /**
     * Always 0 in this stub, since no remote user joins; the SDK counts the users in the room.
     */
    public int getParticipantsCount() {
        return 0;
    }

    public void destroy() {
        stopConference();
        prepared = false;
        capturing = false;
        streaming = false;
    }
}
