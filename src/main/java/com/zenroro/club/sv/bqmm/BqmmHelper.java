package com.zenroro.club.sv.bqmm;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dongtu.store.DongtuStore;
import com.melink.bqmmsdk.e.a_2;
import com.zenroro.club.sv.app.AppConfig;

/**
 * Sets up the sticker SDK for a chat screen and draws emoji from the app's own images.
 */
public class BqmmHelper {
    private static Context context;

    /** The SDK may not be set up yet when the user has just agreed to the privacy terms. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        if (a_2.a().c() == null) {
            DongtuStore.initConfig(context, AppConfig.getDongtuAppId(), AppConfig.getDongtuAppSecret());
        }
    }

    public static class EmojiProvider {
        /** The drawable "emoji_<code point in hex>", or null to draw the character itself. */
        public static Drawable getUnicodeEmojiDrawable(int codePoint) {
            int id = context == null ? 0 : context.getResources().getIdentifier(
                    "emoji_" + Integer.toHexString(codePoint), "drawable", context.getPackageName());
            return id == 0 ? null : context.getResources().getDrawable(id);
        }
    }
}
