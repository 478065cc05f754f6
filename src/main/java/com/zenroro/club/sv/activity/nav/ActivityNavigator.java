package com.zenroro.club.sv.activity.nav;

import android.app.Activity;
import android.content.Intent;

import com.zenroro.club.sv.mission.activity.NewMissionActivity;

import java.lang.ref.WeakReference;

public class ActivityNavigator {

    /** Opens the fast matching page, if the page that asks is still there. */
    public static void startFastMatching(WeakReference<Activity> activityRef) {
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.startActivity(new Intent(activity, NewMissionActivity.class));
        }
    }
}
