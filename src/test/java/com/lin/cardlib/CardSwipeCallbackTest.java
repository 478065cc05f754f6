/*
 * Robolectric tests of the card stack. showCards wires a RecyclerView to CardLayoutManager and
 * ReItemTouchHelper over CardSwipeCallback, all sharing the items list, and a listener records
 * each swipe and each emptying in events. drag sends a horizontal finger gesture through
 * dispatchTouchEvent, lets the main looper run 500 ms of animation, then lays the list out again.
 * Each test can then check items, events and the top card after the stack settles.
 */
package com.lin.cardlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lin.cardlib.utils.ReItemTouchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardSwipeCallbackTest {

    /**
     * Mutable so the callback can remove or move the swiped item; the tests read it back to see
     * the change.
     */
    private final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"));
    private final List<String> events = new ArrayList<>();
    private RecyclerView recyclerView;

    private void showCards(CardConfig config) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        config.setListener(new CardListener<String>() {
            @Override
            public void onCardDragging(RecyclerView.ViewHolder viewHolder, float dX, float dY, int source) {
            }

            @Override
            public void onCardSwiped(RecyclerView.ViewHolder viewHolder, String item, int direction) {
                events.add("swiped " + item + " " + direction);
            }

            @Override
            public void onCardEmpty() {
                events.add("empty");
            }
        });
        // The same helper takes the touches and is also given to the layout manager; it is
        // attached only after the adapter is set and before the first layout.
        ReItemTouchHelper helper = new ReItemTouchHelper(new CardSwipeCallback<>(recyclerView, items, config));
        recyclerView.setLayoutManager(new CardLayoutManager(helper, config));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // Fixed 400 by 400 cards inside the 1000 by 1000 list that layout measures.
                view.setLayoutParams(new RecyclerView.LayoutParams(400, 400));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        helper.attachToRecyclerView(recyclerView);
        activity.setContentView(recyclerView);
        layout();
    }

    private void layout() {
        // Measures and lays out by hand with exact 1000 px sides, so the children exist and have
        // positions without waiting for a frame.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 1000);
    }

    private String topCard() {
        // The last child is drawn on top, so it is the front card.
        return ((TextView) recyclerView.getChildAt(recyclerView.getChildCount() - 1)).getText().toString();
    }

    private void drag(float dx) {
        touches(dx);
        // 500 ms of main-looper time lets the fly-off or return animation finish before the list
        // is laid out again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        layout();
    }

    /** The touches of a drag, with nothing run between them and what follows. */
    private void touches(float dx) {
        // With dx 600 the finger goes down at x 500, moves to 620, 740, 860, 980 and 1100 ten ms
        // apart, and lifts at 1100 at t+60; y stays at 500 throughout.
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, 500);
        for (int i = 1; i <= 5; i++) {
            touch(t + i * 10, MotionEvent.ACTION_MOVE, 500 + dx * i / 5);
        }
        touch(t + 60, MotionEvent.ACTION_UP, 500 + dx);
    }

    private void touch(long time, int action, float x) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, 500, 0);
        recyclerView.dispatchTouchEvent(event);
        // Returns the event to the pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void swipedCardIsRemovedAndReported() {
        showCards(new CardConfig());
        // The top card is item 0; one hidden card waits below the three visible ones.
        assertEquals("a", topCard());
        assertEquals(4, recyclerView.getChildCount());

        drag(600);

        assertEquals(Arrays.asList("b", "c", "d", "e"), items);
        assertEquals(Arrays.asList("swiped a " + ReItemTouchHelper.RIGHT), events);
        assertEquals("b", topCard());
    }

    @Test
    public void aDragWhileTheSwipedCardFliesOffDoesNotSwipeItAgain() {
        showCards(new CardConfig());

        // touches lifts the finger without idling, so the second drag begins while card a is still
        // animating away; only one swipe may be reported and only one item removed.
        touches(600);
        drag(600);

        assertEquals(Arrays.asList("b", "c", "d", "e"), items);
        assertEquals(Arrays.asList("swiped a " + ReItemTouchHelper.RIGHT), events);
    }

    @Test
    public void withRecyclingTheSwipedCardGoesToTheEnd() {
        // With recycling on, the swiped item moves to the end of items instead of leaving it.
        showCards(new CardConfig().setRecycleEnabled(true));

        drag(-600);

        assertEquals(Arrays.asList("b", "c", "d", "e", "a"), items);
        assertEquals(Arrays.asList("swiped a " + ReItemTouchHelper.LEFT), events);
    }

    @Test
    public void shortDragPutsTheCardBack() {
        showCards(new CardConfig());

        // A 200 px drag is expected to leave the card in place: nothing is removed or reported,
        // and after the idle its translation is back to 0.
        drag(200);

        assertEquals(5, items.size());
        assertTrue(events.isEmpty());
        assertEquals("a", topCard());
        assertEquals(0f, recyclerView.getChildAt(recyclerView.getChildCount() - 1).getTranslationX(), 0f);
    }

    @Test
    public void swipingTheLastCardEmptiesTheStack() {
        // Leaves only a, so its swipe must be followed by onCardEmpty, in that order.
        items.subList(1, items.size()).clear();
        showCards(new CardConfig());

        drag(600);

        assertTrue(items.isEmpty());
        assertEquals(Arrays.asList("swiped a " + ReItemTouchHelper.RIGHT, "empty"), events);
    }
}
