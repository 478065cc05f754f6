/*
 * onMeasure sizes the text, reads the last line of its layout and stores the icon's spot in
 * iconLeft and iconTop. onLayout only places the children at leftMargin plus those offsets, so it
 * relies on the measure pass before it. The reported width is the content width plus leftMargin.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds a TextView (first child) and an optional icon (second child). The icon sits right after
 * the end of the text's last line, or on a line of its own when it does not fit there. The whole
 * content starts leftMargin px from the left and is at most maxWidth px wide.
 */
public class CustomTextViewLayout extends ViewGroup {

    private int maxWidth = Integer.MAX_VALUE;
    private int leftMargin;
    /**
     * Icon offsets inside the content area, set by onMeasure and read by onLayout.
     */
    private int iconLeft;
    private int iconTop;

    public CustomTextViewLayout(Context context) {
        super(context);
    }

    public CustomTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int limit = maxWidth;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            limit = Math.min(limit, MeasureSpec.getSize(widthMeasureSpec));
        }
        // The margin comes out of the room left for content, never below 0: with a limit of 100
        // and a margin of 120, the text is measured AT_MOST 0.
        limit = Math.max(0, limit - leftMargin);
        int width = 0;
        int height = 0;
        if (getChildCount() > 0 && getChildAt(0).getVisibility() != GONE) {
            View text = getChildAt(0);
            // The height is unspecified, so the text takes as many lines as it needs.
            text.measure(MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = text.getMeasuredWidth();
            height = text.getMeasuredHeight();
        }
        if (getChildCount() > 1 && getChildAt(1).getVisibility() != GONE) {
            View icon = getChildAt(1);
            LayoutParams lp = icon.getLayoutParams();
            icon.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST), 0, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height));
            int iconWidth = icon.getMeasuredWidth();
            int iconHeight = icon.getMeasuredHeight();
            iconLeft = 0;
            // Default spot: the start of a new line below the text, at x 0.
            iconTop = height;
            View text = getChildAt(0);
            Layout layout = text instanceof TextView && text.getVisibility() != GONE ? ((TextView) text).getLayout() : null;
            if (layout != null && layout.getLineCount() > 0) {
                int line = layout.getLineCount() - 1;
                // End of the last line's text in the text's own frame: a paddingLeft of 8 and a
                // lineRight of 120.3 give 8 + 121 = 129.
                int end = text.getPaddingLeft() + (int) Math.ceil(layout.getLineRight(line));
                // With a limit of 150, a 24 px icon does not fit (129 + 24 = 153 > 150) and keeps
                // the new-line spot, while a 20 px icon fits (149).
                if (end + iconWidth <= limit) {
                    int lineTop = text.getPaddingTop() + layout.getLineTop(line);
                    int lineHeight = layout.getLineBottom(line) - layout.getLineTop(line);
                    iconLeft = end;
                    // Centred on the line: a lineTop of 40, a line height of 20 and a 16 px icon
                    // give 42; the result is clamped at 0 when a tall icon meets the first line.
                    iconTop = Math.max(0, lineTop + (lineHeight - iconHeight) / 2);
                }
            }
            // The content grows to cover the icon wherever it landed.
            width = Math.max(width, iconLeft + iconWidth);
            height = Math.max(height, iconTop + iconHeight);
        }
        // leftMargin is added back here after being taken out of the limit.
        setMeasuredDimension(resolveSize(width + leftMargin, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View text = getChildAt(0);
            text.layout(leftMargin, 0, leftMargin + text.getMeasuredWidth(), text.getMeasuredHeight());
        }
        if (getChildCount() > 1) {
            View icon = getChildAt(1);
            int left = leftMargin + iconLeft;
            icon.layout(left, iconTop, left + icon.getMeasuredWidth(), iconTop + icon.getMeasuredHeight());
        }
    }
}
