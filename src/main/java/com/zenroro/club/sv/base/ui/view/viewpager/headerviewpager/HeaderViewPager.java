/*
 * Moves the header by scrolling itself. onMeasure makes the layout taller by maxY, the distance
 * the header can move, and dispatchTouchEvent scrolls by the drag while hiding those moves from
 * the children. scrollTo clamps every scroll to 0..maxY and reports it.
 * setCurrentScrollableContainer must point at the view shown below, since bringing the header back
 * waits for that view to reach its top.
 */
package com.zenroro.club.sv.base.ui.view.viewpager.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header. A vertical drag first scrolls the header out,
 * until topOffset pixels of it are left; then the drag goes to the children. Dragging down brings
 * the header back once the current container's view is at its top. The children below the header
 * get the height that is left when the header is scrolled out.
 */
public class HeaderViewPager extends LinearLayout {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final int touchSlop;
    private int topOffset;
    private int maxY;
    private ScrollableContainer container;
    private OnScrollListener onScrollListener;
    private float downX, downY, lastY;
    private boolean vertical, consuming;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        requestLayout();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset so that no header means maxY 0 and no extra height.
        maxY = 0;
        if (getChildCount() > 0) {
            View header = getChildAt(0);
            // Measured with an unspecified height so the header gets its full height.
            measureChildWithMargins(header, widthMeasureSpec, 0,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            // With a 300-pixel header and topOffset 100, maxY is 200, and 100 pixels of header
            // always stay in sight.
            maxY = Math.max(0, header.getMeasuredHeight() - topOffset);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Only a bounded height is enlarged. On a 1000-pixel screen with maxY 200 the layout
            // is 1200 high, so a child filling the rest gets 900; with the header scrolled out,
            // 100 + 900 fills the screen.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            lastY = y;
            vertical = false;
            consuming = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Once a move goes past the touch slop more vertically than horizontally, the gesture
            // stays vertical; until then moves go to the children, so horizontal swipes reach
            // them.
            if (!vertical && Math.abs(y - downY) > touchSlop
                    && Math.abs(y - downY) > Math.abs(x - downX)) {
                vertical = true;
            }
            // Positive when the finger moves up, which scrolls the header out.
            int dy = (int) (lastY - y);
            // Subtracting only the whole pixels used keeps the fraction for the next move: lastY
            // 100 and y 97.4 give dy 2 and lastY 98.
            lastY -= dy;
            if (vertical) {
                int scrollY = getScrollY();
                // Upward drags scroll while the header can still go out; downward drags scroll
                // only while it is partly out and the current container's view cannot scroll
                // further up.
                if (dy >= 0 && scrollY < maxY || dy <= 0 && scrollY > 0 && isContainerAtTop()) {
                    if (!consuming) {
                        consuming = true;
                        // The children get a cancel for the gesture they started, so they stop
                        // acting on it while the header moves.
                        dispatchAs(ev, MotionEvent.ACTION_CANCEL);
                    }
                    scrollBy(0, dy);
                    return true;
                }
                if (consuming) {
                    // The header is done: the children get the rest of the drag as a new one.
                    consuming = false;
                    dispatchAs(ev, MotionEvent.ACTION_DOWN);
                }
            }
        }
        // Events after the header took over, such as the release, are kept from the children.
        if (consuming) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dispatchAs(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        // super.dispatchTouchEvent delivers it to the children without going through this class's
        // drag handling again.
        super.dispatchTouchEvent(copy);
        // The copy comes from MotionEvent's pool and is returned to it once dispatched.
        copy.recycle();
    }

    private boolean isContainerAtTop() {
        View view = container == null ? null : container.getScrollableView();
        // No container, or no view, counts as at the top, so the header can always come back.
        return view == null || !view.canScrollVertically(-1);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamping here also bounds scrollBy, which goes through scrollTo.
        y = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, y);
        if (onScrollListener != null) {
            // Called on every scroll, even when clamping leaves the position unchanged.
            onScrollListener.onScroll(y, maxY);
        }
    }
}
