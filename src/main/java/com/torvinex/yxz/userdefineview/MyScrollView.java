package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells which way it is scrolled: toward the bottom (goDisAppeare, a floating
 * view should hide) or back toward the top (goAppeare, it may show again).
 */
public class MyScrollView extends ScrollView {

    public interface interChange {
        void goDisAppeare();

        void goAppeare();
    }

    private interChange change;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * There is one listener: a new one replaces the old, and null stops the calls.
     */
    public void setChange(interChange change) {
        this.change = change;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling goes on with nothing reported.
        if (change == null) {
            return;
        }
        // Only vertical movement counts: t grows as the content scrolls toward the bottom. An
        // unchanged t, as in a horizontal-only change, calls neither method.
        if (t > oldt) {
            change.goDisAppeare();
        } else if (t < oldt) {
            change.goAppeare();
        }
    }
}
