package com.zenroro.club.sv.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.msg.ImSessionManager;

import java.util.HashMap;

/**
 * The app's shared helpers: the common request params, toasts, the level and age badges, image
 * loading and the formats of counts, distances and last-seen times.
 */
public class CommonUtil {

    /** The signed-in user's id and token; NetManager adds the device fields when it sends. */
    public static HashMap<String, String> getBaseParams() {
        UserInfo2 user = UserInfo2.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + user.getEnergy());
        params.put("token", user.getToken() == null ? "" : user.getToken());
        return params;
    }

    public static void showToast(String msg) {
        showToast(null, msg);
    }

    /** A null context (a page already gone) falls back to the application's. */
    public static void showToast(Context context, String msg) {
        Context c = context != null ? context : ImSessionManager.getAppContext();
        if (c != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** type 1 is the wealth (spending) level, 2 the charm level. */
    public static void setLevel(TextView view, int type, int level) {
        view.setText("Lv" + level);
        view.setBackgroundColor(type == 1 ? 0xFFFFA32B : 0xFFFF5676);
    }

    /** Men (sex 1) show their wealth level, everyone else the charm level. */
    public static void setLevel(TextView view, int sex, int wealthLevel, int charmLevel) {
        if (sex == 1) {
            setLevel(view, 1, wealthLevel);
        } else {
            setLevel(view, 2, charmLevel);
        }
    }

    public static void setAge(TextView view, int sex, int age) {
        view.setText((sex == 1 ? "♂" : "♀") + age);
    }

    /** placeholder 0 shows none. */
    public static void loadImage(Context context, String url, int placeholder, ImageView view) {
        load(context, url, placeholder, null, view);
    }

    public static void loadRoundImage(Context context, String url, int radius, int placeholder, ImageView view) {
        load(context, url, placeholder, new RoundedCorners(radius), view);
    }

    /** Cut to a circle. */
    public static void loadRoundImage(Context context, String url, int placeholder, ImageView view) {
        load(context, url, placeholder, new CircleCrop(), view);
    }

    private static void load(Context context, String url, int placeholder, Transformation t, ImageView view) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        if (t != null) {
            options.transform(t);
        }
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static Bitmap getVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static void setKeyboardVisible(boolean visible, Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            imm.showSoftInput(view, 0);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Under 5 minutes the label is short ("刚刚在线") and callers show the user online; longer ones
     * end in "前在线", which callers cut to "3分钟前".
     */
    public static String formatBeforeTime(int seconds) {
        if (seconds < 300) {
            return "刚刚在线";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前在线";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时前在线";
        }
        return seconds / 86400 + "天前在线";
    }

    /** With abbreviate, 10000 and more read in 万: 12345 gives "1.2万". */
    public static String formatCount(int count, boolean abbreviate) {
        if (abbreviate && count >= 10000) {
            return String.format("%.1f万", count / 10000f);
        }
        return String.valueOf(count);
    }

    public static String formatNumber(int number) {
        return formatCount(number, true);
    }

    /** distance in meters ("850m", "1.2km"); without one the location, or "". */
    public static String formatDistance(String distance, String location) {
        try {
            double meters = Double.parseDouble(distance);
            return meters < 1000 ? (int) meters + "m" : String.format("%.1fkm", meters / 1000);
        } catch (Exception e) {
            return location == null ? "" : location;
        }
    }
}
