package com.quanotec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;

import backend.BackendServer;

/** Base of the app's tests: the backend stand-in serves on the port the DefaultUrl setting names. */
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        try {
            BackendServer.start(8765);
        } catch (java.net.BindException alreadyServing) {
            // started by an earlier test class in this JVM
        }
    }

    /** Runs the main looper, as the device would, until the condition holds (requests answer on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
