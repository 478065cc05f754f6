// Stand-in for the Dongtu sticker SDK's image view (com.dongtu.sdk.widget).
package com.dongtu.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DTImageView extends ImageView {
    public DTImageView(Context context) {
        super(context);
    }

    public DTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
