/*
 * Replacement for com.dalnoria.overscroll.OverScrollDelegate (an over-scroll library, not served by Maven Central),
 * written from its callers: the first commit's com/dalnoria/overscroll/style/Miui8OverScrollStyle.java and the app's
 * OverScrollScrollView. It gives a scrolling view an elastic edge: dragging on past the top (or the bottom) moves the
 * content with half the finger's distance instead of stopping, and on release it springs back. How the pulled content
 * is drawn is its OverScrollStyle: transformOverScrollCanvas gets the pull (positive: pulled down past the top,
 * negative: pulled up past the bottom) and transforms the canvas before the view draws; the plain style shifts it.
 */
package com.dalnoria.overscroll;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

public class OverScrollDelegate {

    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    private static final long SPRING_BACK_MS = 300;

    /** How the pulled content is drawn. */
    public static class OverScrollStyle {

        /** Transforms the canvas for a pull of transformX pixels (positive: down past the top). Plain: a shift. */
        public void transformOverScrollCanvas(float transformX, Canvas canvas, View holderView) {
            canvas.translate(0, transformX);
        }
    }

    /** The view the delegate works for: its own touch handling and drawing, without the delegate. */
    public interface OverScrollable {
        View getOverScrollView();

        boolean superOnInterceptTouchEvent(MotionEvent event);

        boolean superOnTouchEvent(MotionEvent event);

        void superDraw(Canvas canvas);
    }

    private final OverScrollable overScrollable;
    private final View view;
    private final int touchSlop;
    private OverScrollStyle style = new OverScrollStyle();
    private float offset;
    private float lastY;
    private float downY;
    private boolean dragging;
    private ValueAnimator springBack;

    public OverScrollDelegate(OverScrollable overScrollable) {
        this.overScrollable = overScrollable;
        this.view = overScrollable.getOverScrollView();
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /** Whether a drag of dy (down when positive) goes past the edge. */
    private boolean pastEdge(float dy) {
        return dy > 0 && !view.canScrollVertically(-1) || dy < 0 && !view.canScrollVertically(1);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = offset != 0;
                stopSpringBack();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && pastEdge(dy)) {
                    dragging = true;
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging || overScrollable.superOnInterceptTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                stopSpringBack();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (!dragging && offset == 0 && Math.abs(event.getY() - downY) > touchSlop && pastEdge(dy)) {
                    dragging = true;
                }
                if (dragging || offset != 0) {
                    float before = offset;
                    offset += dy * DRAG_RATE;
                    lastY = event.getY();
                    if (before > 0 && offset <= 0 || before < 0 && offset >= 0) {
                        // back at the edge: the view scrolls normally again
                        offset = 0;
                        dragging = false;
                    }
                    view.invalidate();
                    return true;
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset != 0) {
                    springBack();
                    overScrollable.superOnTouchEvent(event);
                    return true;
                }
                break;
        }
        return overScrollable.superOnTouchEvent(event);
    }

    public void draw(Canvas canvas) {
        if (offset == 0) {
            overScrollable.superDraw(canvas);
            return;
        }
        int save = canvas.save();
        style.transformOverScrollCanvas(offset, canvas, view);
        overScrollable.superDraw(canvas);
        canvas.restoreToCount(save);
    }

    private void stopSpringBack() {
        if (springBack != null) {
            springBack.cancel();
            springBack = null;
        }
    }

    private void springBack() {
        stopSpringBack();
        springBack = ValueAnimator.ofFloat(offset, 0);
        springBack.setDuration(SPRING_BACK_MS);
        springBack.setInterpolator(new DecelerateInterpolator());
        springBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                view.invalidate();
            }
        });
        springBack.start();
    }
}
