/*
 * Runs a swipeable card stack on a RecyclerView. During a swipe the touch helper calls
 * onChildDraw, which tilts the dragged card by its horizontal progress and scales and shifts the
 * cards beneath toward the next slot. When a card leaves, onSwiped removes its item from the
 * shared list, or moves it to the end when recycling is on, and refreshes the adapter. Whether and
 * how far cards may swipe comes from the config: swipe flags, per-direction checks, threshold,
 * spacing and dismissal, plus a swipeEnabled switch. A listener taken from the config at
 * construction is told of drags, completed swipes and an empty deck.
 */
package com.lin.cardlib;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lin.cardlib.utils.ReItemTouchHelper;

import java.util.List;

/**
 * 卡片滑动帮助类
 * <p>
 * 1. 回调卡片滑动能力的设置{@link ItemTouchCallback}
 * <p>
 * 2. 卡片滑动过程的回调{@link ItemTouchCallback#onChildDraw}
 * <p>
 * 3. 卡片移除后对数据的操作{@link ItemTouchCallback#onSwiped} 可设置是否移除到队列尾部
 */
public class CardSwipeCallback<T> extends ReItemTouchHelper.ItemTouchCallback {
    /**
     * Host whose adapter is refreshed in onSwiped; onChildDraw uses the RecyclerView passed to it
     * instead.
     */
    private final RecyclerView recyclerView;
    /**
     * The same list the adapter shows; onSwiped removes from it by layout position, so its order
     * must match the adapter's.
     */
    private final List<T> items;
    /**
     * Read by isSwipeEnabled; setSwipeEnabled changes it and every onSwiped sets it back to true.
     */
    private boolean swipeEnabled = true;
    private CardConfig config;
    private CardListener<T> listener;

    public CardSwipeCallback(@NonNull RecyclerView recyclerView, @NonNull List<T> items, CardConfig config) {
        this.recyclerView = recyclerView;
        this.items = items;
        this.config = config;

        // The listener is read once here, so a listener set on the config afterwards is not seen
        // by this callback.
        listener = this.config.getListener();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        final View itemView = viewHolder.itemView;
        float ratio = 0;
        // Horizontal progress against 40% of the RecyclerView width: width 1000 gives 400, so dX
        // 200 gives 0.5. It drives the rotation whatever the drag direction.
        float ratio_X = dX / getSwipeWidth(recyclerView);
        int source = 1;
        // The larger axis decides: horizontal drags reuse ratio_X and vertical ones divide dY by
        // the same width-based distance. Source is 8 for positive dX, 4 for negative dX, 2 for
        // positive dY and 1 otherwise, including a drag with no movement.
        if (Math.abs(dX) > Math.abs(dY)) {
            if (dX > 0) {
                ratio = ratio_X;
                source = 8;
            } else {
                ratio = ratio_X;
                source = 4;
            }
        } else {
            ratio = dY / getSwipeDistance(recyclerView);
            if (dY > 0) {
                source = 2;
            } else {
                source = 1;
            }
        }

        // Both ratios are clamped to [-1, 1], so dragging past the swipe distance stops adding
        // rotation, scale or shift.
        if (ratio > 1) ratio = 1;
        if (ratio < -1) ratio = -1;
        if (ratio_X > 1) ratio_X = 1;
        if (ratio_X < -1) ratio_X = -1;
        // Example: rotation 15 with ratio_X -0.5 tilts the card by -7.5 degrees; clearView sets it
        // back to 0.
        itemView.setRotation(ratio_X * config.getRotation());
        int childCount = recyclerView.getChildCount();
        float scale;
        float scaleFactor = config.getScaleFactor();
        // With more children than the visible count, child 0 is left as it is and only children 1
        // to childCount-2 change; otherwise every child but the last does. The last child is never
        // rescaled here.
        if (childCount > config.getVisibleCount()) {
            for (int i = 1; i < childCount - 1; i++) {
                int ii = childCount - i - 1;
                View view = recyclerView.getChildAt(i);
                // ii counts steps below the last child. With scaleFactor 0.1, ii 2 and ratio 0.5
                // the scale is 1 - 0.2 + 0.05 = 0.85; at ratio 1 a card reaches the scale the card
                // one step above had.
                scale = 1 - ii * scaleFactor + Math.abs(ratio) * scaleFactor;
                view.setScaleX(scale);
                view.setScaleY(scale);
                switch (config.getTranslationType()) {
                    case 1:
                        // Types 1 and 4 shift up or left, 8 shifts right, and any other value
                        // shifts down. Each shift is (ii - |ratio|) times the card's measured
                        // height or width over the distance factor, so the offset shrinks by one
                        // whole step as the swipe completes.
                        view.setTranslationY(-(ii - Math.abs(ratio)) * itemView.getMeasuredHeight() / config.getDistanceFactor());
                        break;
                    case 4:
                        view.setTranslationX(-(ii - Math.abs(ratio)) * itemView.getMeasuredWidth() / config.getDistanceFactor());
                        break;
                    case 8:
                        view.setTranslationX((ii - Math.abs(ratio)) * itemView.getMeasuredWidth() / config.getDistanceFactor());
                        break;
                    default:
                        view.setTranslationY((ii - Math.abs(ratio)) * itemView.getMeasuredHeight() / config.getDistanceFactor());
                        break;
                }
            }
        } else {
            for (int i = 0; i < childCount - 1; i++) {
                View view = recyclerView.getChildAt(i);
                int diff = (childCount - i - 1);
                scale = 1 - diff * scaleFactor + Math.abs(ratio) * scaleFactor;
                view.setScaleX(scale);
                view.setScaleY(scale);
                switch (config.getTranslationType()) {
                    case 1:
                        view.setTranslationY(-(diff - Math.abs(ratio)) * itemView.getMeasuredHeight() / config.getDistanceFactor());
                        break;
                    case 4:
                        view.setTranslationX(-(diff - Math.abs(ratio)) * itemView.getMeasuredWidth() / config.getDistanceFactor());
                        break;
                    case 8:
                        view.setTranslationX((diff - Math.abs(ratio)) * itemView.getMeasuredWidth() / config.getDistanceFactor());
                        break;
                    default:
                        view.setTranslationY((diff - Math.abs(ratio)) * itemView.getMeasuredHeight() / config.getDistanceFactor());
                        break;
                }
            }
        }
        // No drag callback while ratio is 0, for example when dX and dY are both 0.
        if (listener != null && ratio != 0) {
            listener.onCardDragging(viewHolder, dX, dY, source);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        final View itemView = viewHolder.itemView;
        // Touch handling is taken off the departing card's view before its item is removed.
        if (itemView instanceof SwipeTouchLayout) {
            ((SwipeTouchLayout) itemView).setSwipeTouchListener(null);
        } else {
            itemView.setOnTouchListener(null);
        }
        final int index = viewHolder.getLayoutPosition();
        // With recycling on, the removed item is appended to the end, so the deck cycles and the
        // list never shrinks.
        T item = items.remove(index);
        swipeEnabled = true;
        if (config.isRecycleEnabled()) items.add(item);
        // The whole list is rebound rather than one removal being notified.
        recyclerView.getAdapter().notifyDataSetChanged();

        // The listener hears of the swipe only after the list and adapter are updated; onCardEmpty
        // follows only when the adapter then reports no items.
        if (listener != null) listener.onCardSwiped(viewHolder, item, direction);
        if (recyclerView.getAdapter().getItemCount() == 0) {
            if (listener != null) {
                listener.onCardEmpty();
            }
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;
        // Drag flags stay 0; swipe flags come from the config only under CardLayoutManager,
        // otherwise both are 0.
        if (recyclerView.getLayoutManager() instanceof CardLayoutManager) {
            swipeFlags = config.getSwipeFlags();
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean canSwipeDown() {
        // Each canSwipe check tests one bit of getSwipeDirections and returns true when that bit
        // is clear.
        return (config.getSwipeDirections() & 1) != 1;
    }

    @Override
    public boolean canSwipeLeft() {
        return (config.getSwipeDirections() & 8) != 8;
    }

    @Override
    public boolean canSwipeRight() {
        return (config.getSwipeDirections() & 4) != 4;
    }

    @Override
    public boolean canSwipeUp() {
        return (config.getSwipeDirections() & 2) != 2;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getSpacing() {
        return config.getSpacing();
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // The same configured ratio is used for every card.
        return config.getSwipeThresholdRatio();
    }

    private float getSwipeDistance(@NonNull RecyclerView recyclerView) {
        // Vertical progress is measured against the width-based distance too.
        return getSwipeWidth(recyclerView);
    }

    @Override
    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    @Override
    public boolean isDismissAllowed() {
        return config.isDismissible();
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rotation was set on the view itself in onChildDraw, so it is reset before the holder is
        // reused.
        viewHolder.itemView.setRotation(0);
    }

    private float getSwipeWidth(@NonNull RecyclerView recyclerView) {
        return recyclerView.getWidth() * 0.4f;
    }
}
