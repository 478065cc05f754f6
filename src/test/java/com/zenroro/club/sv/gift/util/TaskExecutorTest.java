/*
 * Checks where TaskExecutor runs work. execute hands each task to a thread other than the main
 * one. executeDelayed posts the task to the main looper, and it runs only once the whole delay has
 * passed on Robolectric's hand-driven clock.
 */
package com.zenroro.club.sv.gift.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void executeRunsWorkOnThePool() throws InterruptedException {
        // A count of two makes the await pass only after both submissions have run.
        final CountDownLatch done = new CountDownLatch(2);
        final AtomicReference<Thread> worker = new AtomicReference<>();
        Runnable work = new Runnable() {
            @Override
            public void run() {
                worker.set(Thread.currentThread());
                done.countDown();
            }
        };
        TaskExecutor.execute(work);
        TaskExecutor.execute(work);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // worker holds whichever thread ran last, and it must not be the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
    }

    @Test
    public void executeDelayedRunsOnTheMainThreadAfterTheDelay() {
        final AtomicReference<Thread> ranOn = new AtomicReference<>();
        TaskExecutor.executeDelayed(new Runnable() {
            @Override
            public void run() {
                ranOn.set(Thread.currentThread());
            }
        }, 500);

        // The main looper's clock is moved by hand, and at 499 ms of the 500 ms delay the task
        // must not have run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertFalse(ranOn.get() != null);
        // One more millisecond reaches exactly 500 ms, which runs the task on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());
    }
}
