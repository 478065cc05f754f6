/*
 * Records a short voice introduction and uploads it. The recorder field is non-null only while
 * recording, so each tap either sets up and starts a new recording into one cache file, or stops
 * it. Stopping sends the file with its duration to the photo upload path. The upload's answer
 * comes back through onUploadResult, which leaves the screen with RESULT_OK only when the saved
 * profile reports result 1.
 */
package com.zenroro.club.sv.my.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.util.FileUtils;
import com.zenroro.club.sv.util.UploadManager2;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Records the voice introduction with the device's recorder: a tap starts, the next stops, and
 * the recording goes up the album's upload path as the "voice" file with its "duration" (ms).
 */
public class VoiceShowActivity extends ProfilePageActivity implements UploadManager2.UploadListener {

    private MediaRecorder recorder;
    private File file;
    private long startedAt;
    private TextView recordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp("语音介绍", null);
        text("录一段语音，介绍一下你自己吧～");
        recordButton = text("开始录音");
        recordButton.setOnClickListener(v -> record());
        mark(recordButton, true);
    }

    private void record() {
        // A live recorder means a recording is running, so this tap stops it.
        if (recorder != null) {
            stopAndUpload();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        // The same cache file is used each time, so a new recording replaces the last one.
        file = new File(getCacheDir(), "voice_intro.m4a");
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the format, then the encoder and output file before
        // prepare; another order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getPath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            // The recorder is released and nulled so the next tap starts over instead of trying to
            // stop a recorder that never started.
            recorder.release();
            recorder = null;
            showTips("录音失败，请重试");
            return;
        }
        recorder.start();
        startedAt = SystemClock.elapsedRealtime();
        recordButton.setText("停止录音");
    }

    private void stopAndUpload() {
        try {
            // stop throws a RuntimeException when no valid audio was captured, such as a stop
            // right after start; the recorder is then dropped the same way.
            recorder.stop();
        } catch (RuntimeException e) {
            recorder.release();
            recorder = null;
            recordButton.setText("开始录音");
            showTips("录音失败，请重试");
            return;
        }
        recorder.release();
        recorder = null;
        recordButton.setText("开始录音");
        HashMap<String, String> params = CommonUtil.getBaseParams();
        // The duration is the milliseconds from start to this stop: starting at 10000 and stopping
        // at 25500 gives 15500.
        params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - startedAt));
        try {
            loading();
            // The listener is set on the shared upload manager before uploading and cleared in
            // onDestroy.
            UploadManager2.getInstance().setUploadListener(this);
            UploadManager2.getInstance().upload(FileUtils.readBytes(file.getPath()), file.getName(), "voice",
                    ServerConfig.buildHttpsUrl("/photo/upload_photo"), params);
        } catch (IOException e) {
            dismissProgerssDialog();
            showTips("录音上传异常，请重试");
        }
    }

    /** On the upload's thread: the reply is the saved profile. */
    @Override
    public void onUploadResult(int code, String result) {
        runOnUiThread(() -> {
            dismissProgerssDialog();
            // A non-200 code, or a body that Gson reads as null, is treated as a network failure.
            ToUserRoomInfoResponse saved = code == HttpURLConnection.HTTP_OK ? new Gson().fromJson(result, ToUserRoomInfoResponse.class) : null;
            if (saved == null) {
                CommonUtil.showToast(this, getString(R.string.fail_to_net));
                return;
            }
            CommonUtil.showToast(this, saved.getMsg());
            // Any other result keeps the screen open after showing its message.
            if (saved.getResult() == 1) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        UploadManager2.getInstance().setUploadListener(null);
        if (recorder != null) {
            recorder.release();
        }
        super.onDestroy();
    }
}
