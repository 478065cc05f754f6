// Stand-in for the Dongtu sticker SDK's message view (com.dongtu.store.widget): shows a text with
// its emoji drawn by DongtuStore's emoji provider at the emoji size, or a sticker by its code
// at the sticker height; sticker images are not fetched.
package com.dongtu.store.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dongtu.store.DongtuStore;

public class DTStoreMessageView extends TextView {
    private int stickerSize;
    private int emojiSize;

    public DTStoreMessageView(Context context) {
        super(context);
    }

    public DTStoreMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerSize(int size) {
        stickerSize = size;
    }

    public void setEmojiSize(int size) {
        emojiSize = size;
    }

    public void showSticker(String code) {
        setMinHeight(stickerSize);
        setText(code);
    }

    public void showText(String text) {
        setMinHeight(0);
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        DongtuStore.UnicodeEmojiDrawableProvider provider = DongtuStore.getUnicodeEmojiDrawableProvider();
        for (int i = 0, n; provider != null && i < spannable.length(); i += n) {
            int codePoint = Character.codePointAt(spannable, i);
            n = Character.charCount(codePoint);
            Drawable emoji = provider.getUnicodeEmojiDrawable(codePoint);
            if (emoji != null) {
                emoji.setBounds(0, 0, emojiSize, emojiSize);
                spannable.setSpan(new ImageSpan(emoji), i, i + n, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(spannable);
    }
}
