// Stand-in for the Dongtu sticker SDK (com.dongtu.store): no sticker server is reached. It keeps
// the setup, the emoji drawable provider the message views draw emoji with, and the collected
// stickers and GIFs (collectSticker/collectGif) that the collection checks answer from and the
// sticker keyboard shows.
package com.dongtu.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.dongtu.sdk.widget.DTImageView;
import com.melink.bqmmsdk.e.a_2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DongtuStore {
    public interface UnicodeEmojiDrawableProvider {
        Drawable getUnicodeEmojiDrawable(int codePoint);
    }

    public interface CollectionCheckCallback {
        void onResult(boolean collected);
    }

    private static final Set<String> collected = new LinkedHashSet<>();
    private static UnicodeEmojiDrawableProvider emojiProvider;

    public static void initConfig(Context context, String appId, String appSecret) {
        a_2.a().a(context.getApplicationContext());
    }

    public static void setEnableLightStatusBar(boolean enable) {
    }

    public static void setUnicodeEmojiDrawableProvider(UnicodeEmojiDrawableProvider provider) {
        emojiProvider = provider;
    }

    public static UnicodeEmojiDrawableProvider getUnicodeEmojiDrawableProvider() {
        return emojiProvider;
    }

    /**
     * Sizes the view and names the image in its content description; no image is fetched.
     */
    public static void loadImageInto(DTImageView view, String image, String imageId, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
        view.setContentDescription(image);
    }

    public static void collectSticker(String code) {
        collected.add("sticker:" + code);
    }

    /** The codes of the stickers collected, in the order collected: the sticker keyboard's own pack. */
    public static List<String> collectedStickers() {
        List<String> codes = new ArrayList<>();
        for (String c : collected) {
            if (c.startsWith("sticker:")) {
                codes.add(c.substring(8));
            }
        }
        return codes;
    }

    public static void collectGif(String imageId) {
        collected.add("gif:" + imageId);
    }

    public static void collectionHasSticker(String code, CollectionCheckCallback callback) {
        callback.onResult(collected.contains("sticker:" + code));
    }

    public static void collectionHasGif(String imageId, CollectionCheckCallback callback) {
        callback.onResult(collected.contains("gif:" + imageId));
    }
}
