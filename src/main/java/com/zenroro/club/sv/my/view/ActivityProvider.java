package com.zenroro.club.sv.my.view;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The crop screen that is open, for the crop view: it lays its frames out only while one is.
 */
public final class ActivityProvider {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static Activity getActivity() {
        return current.get();
    }

    public static void setActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
