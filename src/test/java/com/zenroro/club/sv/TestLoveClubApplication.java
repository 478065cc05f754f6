package com.zenroro.club.sv;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.club.sv.backend.BackendServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as its manifest starts it, pointed at a backend replacement fresh from its seed before
 * it is created, as a fresh install: nothing of an earlier test's start is left in the app's static
 * state, and no reply of an earlier test's requests reaches it.
 */
public class TestLoveClubApplication extends LoveClubApplication {
    public static BackendServer BACKEND;

    private static BackendServer startBackend() {
        try {
            BackendServer server = new BackendServer();
            server.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        BACKEND = startBackend();
        BackendServer.pointAppAt(this, BACKEND.base());
        try {
            setStatic("com.zenroro.club.sv.common.net.NetManager", "buvid", "");
            setStatic("com.zenroro.club.sv.common.net.NetManager", "buvidRequesting", false);
            setStatic("com.zenroro.club.sv.app.LoginManager", "instance", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (!(com.zenroro.club.sv.common.net.NetManager.client.getThreadPool() instanceof RequestPool)) {
            com.zenroro.club.sv.common.net.NetManager.client.setThreadPool(new RequestPool());
        }
        com.zenroro.club.sv.config.UserInfo2.getInstance().reset();
        com.zenroro.club.sv.room.view.gift.GiftTipsSettings.reset();
        super.onCreate();
    }

    /** Robolectric ends each test here: the test's requests finish before its main looper is reset. */
    @Override
    public void onTerminate() {
        finishRequests();
        BACKEND.stop();
        super.onTerminate();
    }

    /**
     * The app's request threads, counting each request from its sending until its reply is on the
     * main looper (a pool's active count misses a request that a thread has not picked up yet).
     */
    private static final class RequestPool extends ThreadPoolExecutor {
        final AtomicInteger open = new AtomicInteger();

        RequestPool() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
        }

        @Override
        public void execute(Runnable request) {
            open.incrementAndGet();
            super.execute(request);
        }

        @Override
        protected void afterExecute(Runnable request, Throwable error) {
            open.decrementAndGet();
        }
    }

    /** Waits until every request sent so far has its reply on the main looper (not yet run). */
    public static void finishRequests() {
        RequestPool pool = (RequestPool) com.zenroro.club.sv.common.net.NetManager.client.getThreadPool();
        long end = System.currentTimeMillis() + 10000;
        while (pool.open.get() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void setStatic(String className, String field, Object value) throws ReflectiveOperationException {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Waits until every request's reply has been handled: a JSON reply is parsed on a thread of its
     * own, which the main looper starts, and comes back to the main looper from there.
     */
    public static void finishReplies() {
        finishRequests();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith("com.loopj.android.http.JsonHttpResponseHandler")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls the list back a little and then to its end, as a user does to load its next page
     * again after the last one.
     */
    public static void scrollToEnd(RecyclerView list) {
        list.smoothScrollBy(0, -10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Runs the main looper until the condition holds, as replies arrive from the backend.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
