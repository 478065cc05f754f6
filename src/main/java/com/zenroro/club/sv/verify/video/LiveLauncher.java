package com.zenroro.club.sv.verify.video;

import android.content.Context;
import android.content.Intent;

import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;

/** Leads to the video verification that going live (and watching verify videos) needs. */
public class LiveLauncher {

    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, VideoAuthActivity.class));
        }
    }
}
