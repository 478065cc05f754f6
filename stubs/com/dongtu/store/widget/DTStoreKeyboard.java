// Stand-in for the Dongtu sticker SDK's sticker keyboard (com.dongtu.store.widget): a panel that
// shows whatever views it holds; no sticker packs are fetched.
package com.dongtu.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DTStoreKeyboard extends FrameLayout {
    public DTStoreKeyboard(Context context) {
        super(context);
    }

    public DTStoreKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showKeyboard() {
        setVisibility(VISIBLE);
    }
}
