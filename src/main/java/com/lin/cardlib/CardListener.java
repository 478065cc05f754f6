package com.lin.cardlib;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Events of a card stack: a card being dragged, a card swiped away, and the stack running empty.
 */
public interface CardListener<T> {

    /**
     * @param source 8 dragged right, 4 left, 2 down, 1 up
     */
    void onCardDragging(RecyclerView.ViewHolder viewHolder, float dX, float dY, int source);

    void onCardSwiped(RecyclerView.ViewHolder viewHolder, T item, int direction);

    void onCardEmpty();
}
