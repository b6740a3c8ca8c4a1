/*
 * Stand-in for the JPush Android SDK's cn.jpush.android.api.JPushInterface (push service, not served by Maven Central).
 * Plain stand-in: only the members the app calls; there is no push server, so nothing is registered or received.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private JPushInterface() {
    }

    /** Marks the screen as shown (the SDK's statistics); nothing to do without the push service. */
    public static void onResume(Context context) {
    }

    /** Marks the screen as left; nothing to do without the push service. */
    public static void onPause(Context context) {
    }
}
