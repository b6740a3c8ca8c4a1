/*
 * Replacement for com.dalnoria.overscroll.OverScrollScrollView (an over-scroll library, not served by Maven Central),
 * written from the app's calls: a ScrollView with the elastic edges of OverScrollDelegate.
 */
package com.dalnoria.overscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class OverScrollScrollView extends ScrollView implements OverScrollDelegate.OverScrollable {

    private final OverScrollDelegate overScrollDelegate;

    public OverScrollScrollView(Context context) {
        this(context, null);
    }

    public OverScrollScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public OverScrollScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        overScrollDelegate = new OverScrollDelegate(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return overScrollDelegate.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return overScrollDelegate.onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        overScrollDelegate.draw(canvas);
    }

    @Override
    public View getOverScrollView() {
        return this;
    }

    @Override
    public boolean superOnInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean superOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void superDraw(Canvas canvas) {
        super.draw(canvas);
    }
}
