/*
 * Tracks open activities as weak references in a static stack, so they can be found and finished
 * without being kept alive. Entries are matched by class, compared through getClass().toString().
 * Each push first drops any entry of the same class or with a cleared referent, so a class has at
 * most one live entry and the newest push sits at the end. popUntil and getFirstActivityRef work
 * from the front, the oldest entry. A separate top reference is set on resume, and the first set
 * also stores density, width and height in DisplayConfig.
 */
package com.zenroro.club.sv;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.helper.DisplayConfig;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * 记录Activity记录栈
 * 逆序的栈：栈顶的Activity是view最下层的Activity，所以先退出
 */
public abstract class ActivityStack {

    // 记录Activity栈
    private static Stack<WeakReference<Activity>> activityStack = new Stack<>();

    /**
     * Held weakly, so getTopActivity returns null once the activity is collected.
     */
    private static WeakReference<Activity> topActivityRef;

    /* 查找前一个同类型activity，如果没有返回null */
    public static Activity findPreviousActivity(Activity activity) {
        // iterates without any effect
        for (WeakReference<Activity> item : activityStack) {
        }

        WeakReference<Activity> result = null;
        // Walks from the oldest entry, skipping cleared ones, and keeps the last live entry before
        // the first one of the argument's class. For [A, B, C]: class C gives B, class A gives
        // null, and a class not present gives C.
        for (WeakReference<Activity> item : activityStack) {
            if (item == null || item.get() == null)
                continue;
            if (item.get().getClass().toString().equals(activity.getClass().toString())) {
                break;
            }
            result = item;
        }
        return result != null ? result.get() : null;
    }

    public static Activity getTopActivity() {
        return topActivityRef != null ? topActivityRef.get() : null;
    }

    public static void setTopActivity(WeakReference<Activity> activity) {
        topActivityRef = activity;
        updateScreenMetrics(topActivityRef.get());
    }

    public static void popUntil(Activity activity) {
        // Finishes the oldest entry until the given activity is the oldest or the stack is empty,
        // so an activity not in the stack empties it.
        while (true) {
            WeakReference<Activity> ref = getFirstActivityRef();
            if (ref != null && ref.get() != activity) {
                finishActivity(ref);
            } else {
                break;
            }
        }
    }

    public static void finishAll() {
        int count = activityStack.size();
        // Finishes live activities oldest first, then empties the stack, cleared entries included.
        for (int i = 0; i < count; i++) {
            if (activityStack.get(i) != null) {
                Activity activity = activityStack.get(i).get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        activityStack.clear();
    }

    static void finishActivity(WeakReference<Activity> activity) {
        try {
            // A cleared entry is only dropped, else popUntil would meet it again forever.
            if (activity == null || activity.get() == null || activity.getClass().toString() == null) {
                activityStack.remove(activity);
                return;
            }
            // Scans backward so remove(i) does not shift entries still to visit; it drops every
            // entry of the same class and every cleared one, then finishes the activity. Errors
            // are logged, not thrown.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (activityStack.get(i) != null &&
                        (activityStack.get(i).get() == null || activityStack.get(i).get().getClass().toString().equals(activity.get().getClass().toString()))) {
                    activityStack.remove(i);
                }
            }
            activity.get().finish();
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
    }


    static void pushActivity(WeakReference<Activity> activity) {
        try {
            // Same backward sweep as finishActivity, so the new reference lands at the end as the
            // only live entry of its class.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (activityStack.get(i) != null &&
                        (activityStack.get(i).get() == null || activityStack.get(i).get().getClass().toString().equals(activity.get().getClass().toString()))) {
                    activityStack.remove(i);
                }
            }
            activityStack.add(activity);
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
    }

    public static WeakReference<Activity> getFirstActivityRef() {
        if (activityStack.size() > 0) {
            return activityStack.firstElement();
        }
        return null;
    }

    private static void updateScreenMetrics(Context context) {

        // Metrics are taken once; any positive stored density skips the work.
        if (DisplayConfig.density > 0) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) LoveClubApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        float density = metrics.density;
        // Height includes the navigation bar. A value from 672 to 720 becomes 720, and a display
        // width of exactly 1920 forces a height of 1080.
        float screenHeight = ScreenUtil.getNavBarHeight(context) + ScreenUtil.getDisplayHeight();

        if (screenHeight >= 672 && screenHeight <= 720) {
            screenHeight = 720f;
        }
        float width = ScreenUtil.getDisplayWidth();
        if (width == 1920) {
            screenHeight = 1080;
        }
        DisplayConfig.density = density;
        DisplayConfig.height = screenHeight;
        DisplayConfig.width = width;
    }
}
