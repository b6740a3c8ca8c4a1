package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that keeps vertical drags for itself and leaves sideways drags to its children, so a
 * banner pager in a header view can still be swiped left and right.
 */
public class ListViewForUpDownLeftRight extends ListView {

    private float xDistance, yDistance, xLast, yLast;

    public ListViewForUpDownLeftRight(Context context) {
        super(context);
    }

    public ListViewForUpDownLeftRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForUpDownLeftRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Distances restart with every new touch.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // The whole path is summed, so back-and-forth movement counts too.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // A mostly sideways drag belongs to the child under the finger.
                if (xDistance > yDistance) {
                    // Not intercepting lets the event go on to the child under the finger.
                    return false;
                }
                break;
        }
        // Otherwise the ListView decides as usual, e.g. it takes over a vertical scroll.
        return super.onInterceptTouchEvent(ev);
    }
}
