package com.torvinex.yxz.testing;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user has of a view at the screen's size: it is shown with a visible size, and a finger on its middle reaches what lies on top there. */
public final class OnScreen {

    private OnScreen() {
    }

    /** The view's visible part in its window; fails when it is hidden, 0 px or out of sight. */
    public static Rect shown(View view) {
        // Advances the clock 50 ms so pending layout runs before the size is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // laid out
        Rect rect = new Rect();
        assertTrue(view + " is not on screen",
                view.isShown() && view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0);
        return rect;
    }

    /** A tap on the middle of the view, given to its window as a finger gives it (a view covering it takes it). */
    public static void tap(View view) {
        Rect rect = shown(view);
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        // Coordinates from the global visible rect are window coordinates. Dispatching from the
        // root hit-tests them, so the topmost view at the middle gets the touch.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
        // It has the same downTime and comes 50 ms later, so this is one short tap, not a long
        // press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // a list row clicks after its pressed time
    }
}
