package com.zenroro.club.sv.sweetcircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Post text folded to MAX_LINES lines, with a "全文"/"收起" switch below it when the text is
 * longer. The listener hears each switch so the state can be kept with the data.
 */
public class ExpandTextView extends LinearLayout {

    public interface OnExpandStatusListener {
        void onExpandChanged(boolean expanded);
    }

    private static final int MAX_LINES = 6;

    private final TextView contentText;
    private final TextView switchText;
    private boolean expand;
    private OnExpandStatusListener listener;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setTextColor(0xFF333333);
        addView(contentText);
        switchText = new TextView(context);
        switchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        switchText.setTextColor(0xFF4A6C9B);
        switchText.setVisibility(GONE);
        switchText.setOnClickListener(v -> {
            setExpand(!expand);
            if (listener != null) {
                listener.onExpandChanged(expand);
            }
        });
        addView(switchText);
    }

    public void setText(CharSequence text) {
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(text);
        // The line count is known once the text is laid out.
        contentText.post(() -> {
            switchText.setVisibility(contentText.getLineCount() > MAX_LINES ? VISIBLE : GONE);
            setExpand(expand);
        });
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
        if (switchText.getVisibility() == VISIBLE) {
            contentText.setMaxLines(expand ? Integer.MAX_VALUE : MAX_LINES);
            switchText.setText(expand ? "收起" : "全文");
        }
    }

    public void setExpandStatusListener(OnExpandStatusListener listener) {
        this.listener = listener;
    }
}
