package com.torvinex.yxz.activity;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.torvinex.yxz.SHTApp;

/**
 * Base of the secondary screens that close with a swipe: a drag that starts at the left edge and
 * goes right over a third of the screen, mostly sideways, finishes the screen like the back key.
 * Subclasses set their own content and paint their bars with changeBackgroundResources.
 */
public class BaseActivityForSwipeBack extends FragmentActivity {

    private float downX;
    private float downY;
    private boolean fromEdge;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // The edge strip is 20 dp wide. At density 3 that is 60 px from the left, measured
                // on raw screen coordinates.
                fromEdge = downX <= 20 * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_UP:
                if (fromEdge) {
                    fromEdge = false;
                    float dx = ev.getRawX() - downX;
                    float dy = Math.abs(ev.getRawY() - downY);
                    // The drag must run right more than a third of the screen width and drift up
                    // or down less than half that distance. On a 1080 px wide screen that means
                    // over 360 px across. Returning true keeps the up event from reaching the
                    // views underneath.
                    if (dx > getResources().getDisplayMetrics().widthPixels / 3f && dy < dx / 2) {
                        onBackPressed();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                fromEdge = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Paints a bar in the platform's theme colour (config mobile_head_color; teal if unset). */
    public void changeBackgroundResources(View view) {
        if (view == null) {
            return;
        }
        // A value of 0 counts as unset. The parsed teal is written back to the shared field, so
        // later calls reuse it.
        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        view.setBackgroundColor(SHTApp.mobile_head_color);
    }
}
