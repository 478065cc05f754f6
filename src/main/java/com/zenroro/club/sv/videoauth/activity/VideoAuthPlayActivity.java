package com.zenroro.club.sv.videoauth.activity;

import android.os.Bundle;
import android.widget.VideoView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Plays the video at the "path" extra (a local file or a URL) full screen.
 */
public class VideoAuthPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        }
    }
}
