// Stand-in for ImmersionBar (com.gyf.immersionbar): collects status bar settings and applies
// them to the activity's (or dialog's) window on init().
package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class ImmersionBar {
    private final Window window;
    private final Context context;
    private Integer statusBarColor;
    private boolean transparent;
    private Boolean fits;
    private boolean darkFont;
    private boolean keyboardEnable;
    private OnKeyboardListener keyboardListener;
    private boolean shown;

    private ImmersionBar(Window window, Context context) {
        this.window = window;
        this.context = context;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity.getWindow(), activity);
    }

    /** A dialog fragment's own window when it has a dialog, else the hosting activity's. */
    public static ImmersionBar with(Fragment fragment) {
        Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
        Activity activity = fragment.requireActivity();
        return new ImmersionBar(dialog != null ? dialog.getWindow() : activity.getWindow(), activity);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Fragment fragment) {
        return getStatusBarHeight(fragment.requireContext());
    }

    /** Whether the status bar can show dark icons. */
    public static boolean isSupportStatusBarDarkFont() {
        // Only API level 23 and up counts as support in this stub, while ImmersionBar also reports
        // support on some vendor systems below that level.
        return Build.VERSION.SDK_INT >= 23;
    }

    /** Transparent status bar with the content drawn under it. */
    public ImmersionBar transparentStatusBar() {
        transparent = true;
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    /** Status bar colour from a colour resource. */
    public ImmersionBar statusBarColor(int colorRes) {
        transparent = false;
        statusBarColor = context.getResources().getColor(colorRes);
        return this;
    }

    /** fitsSystemWindows on the content view. */
    public ImmersionBar fitsSystemWindows(boolean fitsSystemWindows) {
        fits = fitsSystemWindows;
        return this;
    }

    /** Resize the window for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** Dark status bar icons. */
    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
        return this;
    }

    public void init() {
        if (window == null) {
            return;
        }
        final View decor = window.getDecorView();
        if (statusBarColor != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (transparent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (darkFont && isSupportStatusBarDarkFont()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        View content = decor.findViewById(android.R.id.content);
        if (fits != null && content != null) {
            content.setFitsSystemWindows(fits);
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (keyboardListener != null) {
            final OnKeyboardListener listener = keyboardListener;
            decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect r = new Rect();
                decor.getWindowVisibleDisplayFrame(r);
                int height = decor.getHeight() - r.bottom;
                boolean show = height > decor.getHeight() / 5;
                if (show != shown) {
                    shown = show;
                    listener.onKeyboardChange(show, show ? height : 0);
                }
            });
        }
    }
}
