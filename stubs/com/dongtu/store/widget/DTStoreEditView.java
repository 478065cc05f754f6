// Stand-in for the Dongtu sticker SDK's input field (com.dongtu.store.widget): a plain EditText.
package com.dongtu.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class DTStoreEditView extends EditText {
    public DTStoreEditView(Context context) {
        super(context);
    }

    public DTStoreEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
