package com.zenroro.club.sv;

import android.os.Looper;

import com.zenroro.club.sv.backend.BackendServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as its manifest starts it, pointed at the backend replacement before it is created, as
 * a fresh install: nothing of an earlier test's start is left in the app's static state.
 */
public class TestLoveClubApplication extends LoveClubApplication {
    public static final BackendServer BACKEND = startBackend();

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
        // A new process has no replies of an earlier test's screens on the way.
        com.zenroro.club.sv.common.net.NetManager.client.cancelAllRequests(true);
        BACKEND.requests.clear();
        BackendServer.pointAppAt(this, BACKEND.base());
        try {
            setStatic("com.zenroro.club.sv.common.net.NetManager", "buvid", "");
            setStatic("com.zenroro.club.sv.common.net.NetManager", "buvidRequesting", false);
            setStatic("com.zenroro.club.sv.app.LoginManager", "instance", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.zenroro.club.sv.config.UserInfo2.getInstance().reset();
        super.onCreate();
    }

    private static void setStatic(String className, String field, Object value) throws ReflectiveOperationException {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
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
