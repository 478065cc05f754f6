/*
 * Keeps ActivityStack in step with the app's activities. Each resumed activity is pushed and made
 * the top reference, and each destroyed one goes through finishActivity. Creating a HomeActivity
 * starts the login manager's default real-name check. The static counters tally pause, start,
 * stop, resume and destroy events across all instances.
 */
package com.zenroro.club.sv;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.app.LoginManager;

import java.lang.ref.WeakReference;

public class ActivityLifecycleCounter implements Application.ActivityLifecycleCallbacks {

    private static int resumedCount = 0;
    private static int pausedCount = 0;
    private static int startedCount = 0;
    private static int stoppedCount = 0;
    private static int destroyedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof HomeActivity) {
            LoginManager.getInstance().checkRealNameDefault();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // finishActivity drops every entry of this activity's class, along with cleared ones.
        ActivityStack.finishActivity(new WeakReference<Activity>(activity));
        destroyedCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStack.pushActivity(new WeakReference<Activity>(activity));
        // Pushed before becoming the top reference; the first setTopActivity also records screen
        // metrics.
        ActivityStack.setTopActivity(new WeakReference<Activity>(activity));
        resumedCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
