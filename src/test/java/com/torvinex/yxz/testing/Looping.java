package com.torvinex.yxz.testing;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Volley (and AsyncTask) deliver their results through the main looper, which under Robolectric's paused looper runs only when
 * the test idles it; the network runs on real threads meanwhile. So: idle, look, wait a little, until done or out of time.
 */
public final class Looping {

    private Looping() {
    }

    /** Slack for a loaded or slow machine (several test JVMs at once, 2 cores): every timeout is this many times longer. */
    private static final long PATIENCE = Long.getLong("yxz.test.patience", 4);

    /** Idles the main looper until the condition holds (true) or timeoutMillis (times PATIENCE) have passed (false). */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis * PATIENCE;
        while (true) {
            // Runs every task due on the main looper, so results posted by network threads are
            // delivered before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is checked at least once even with a zero timeout. With a condition
            // that is always false, this only runs the looper for the whole time.
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and gives up as if out of time.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
