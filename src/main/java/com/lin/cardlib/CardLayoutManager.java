package com.lin.cardlib;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lin.cardlib.utils.ReItemTouchHelper;

/**
 * Stacks the first cards of the adapter, item 0 on top (the last child), each card below smaller
 * and shifted by one slot; one more card waits hidden under the last visible one. Touching the
 * top card starts its swipe.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {
    private final ReItemTouchHelper touchHelper;
    private final CardConfig config;

    public CardLayoutManager(ReItemTouchHelper touchHelper, CardConfig config) {
        this.touchHelper = touchHelper;
        this.config = config;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int last = Math.min(getItemCount() - 1, config.getVisibleCount());
        for (int position = last; position >= 0; position--) {
            final View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);

            int slot = Math.min(position, config.getVisibleCount() - 1);
            float scale = 1 - slot * config.getScaleFactor();
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotation(0);
            view.setTranslationX(0);
            view.setTranslationY(0);
            switch (config.getTranslationType()) {
                case 1:
                    view.setTranslationY(-slot * view.getMeasuredHeight() / config.getDistanceFactor());
                    break;
                case 4:
                    view.setTranslationX(-slot * view.getMeasuredWidth() / config.getDistanceFactor());
                    break;
                case 8:
                    view.setTranslationX(slot * view.getMeasuredWidth() / config.getDistanceFactor());
                    break;
                default:
                    view.setTranslationY(slot * view.getMeasuredHeight() / config.getDistanceFactor());
                    break;
            }

            View.OnTouchListener listener = null;
            if (position == 0) {
                final RecyclerView.ViewHolder holder = ((RecyclerView) view.getParent()).getChildViewHolder(view);
                listener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            touchHelper.startSwipe(holder);
                        }
                        return false;
                    }
                };
            }
            if (view instanceof SwipeTouchLayout) {
                ((SwipeTouchLayout) view).setSwipeTouchListener(listener);
            } else {
                view.setOnTouchListener(listener);
            }
        }
    }
}
