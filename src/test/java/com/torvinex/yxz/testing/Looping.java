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

    /** Idles the main looper until the condition holds (true) or timeoutMillis have passed (false). */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
