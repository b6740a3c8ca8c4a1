/*
 * Stand-in for the JPush Android SDK's cn.jpush.android.api.JPushInterface (push service, not served by Maven Central).
 * Plain stand-in: only the members the app calls; there is no push server, so nothing is registered or received. It keeps
 * whether push runs: from init until stopPush, and again after resumePush (isPushStopped).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean started;
    private static boolean stopped;

    private JPushInterface() {
    }

    /** Starts the push service (the SDK registers the device with its server; there is none here). */
    public static void init(Context context) {
        started = true;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    /** Whether push is off: not started by init, or stopped and not resumed since. */
    public static boolean isPushStopped(Context context) {
        return !started || stopped;
    }

    /** Marks the screen as shown (the SDK's statistics); nothing to do without the push service. */
    public static void onResume(Context context) {
    }

    /** Marks the screen as left; nothing to do without the push service. */
    public static void onPause(Context context) {
    }
}
