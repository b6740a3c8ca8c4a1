/*
 * Moves the button by raw screen deltas during a drag, clamped to the parent's bounds, and lets
 * the parent intercept touches again on release. The parent's size is read on every press. isDrag
 * decides whether the gesture is consumed as a drag or passed to the image view's own click
 * handling.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A floating button that the user can drag inside its parent. A touch that moves less than the
 * touch slop is a click; after a drag the button sticks to the nearer side edge.
 */
public class DragFloatActionButton extends AppCompatImageView {

    private int parentWidth;
    private int parentHeight;
    private float downX, downY, lastX, lastY;
    private boolean isDrag;
    private final int touchSlop;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                setPressed(true);
                // Stops a scrolling parent from taking the gesture before it is known whether this
                // is a drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = lastX = rawX;
                downY = lastY = rawY;
                if (getParent() instanceof View) {
                    View parent = (View) getParent();
                    parentWidth = parent.getWidth();
                    parentHeight = parent.getHeight();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a sized parent there are no bounds to clamp to, so the button does not
                // move.
                if (parentWidth <= 0 || parentHeight <= 0) {
                    break;
                }
                // Until the finger passes the touch slop on either axis the gesture may still be a
                // click. Once a drag has begun, even small moves are followed.
                if (!isDrag && Math.abs(rawX - downX) < touchSlop && Math.abs(rawY - downY) < touchSlop) {
                    break;
                }
                isDrag = true;
                float x = getX() + rawX - lastX;
                float y = getY() + rawY - lastY;
                // Keeps the whole button inside the parent: with a parent width of 1080 and a
                // button width of 150, x stays between 0 and 930.
                x = Math.max(0, Math.min(x, parentWidth - getWidth()));
                y = Math.max(0, Math.min(y, parentHeight - getHeight()));
                setX(x);
                setY(y);
                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (isDrag) {
                    setPressed(false);
                    // stick to the nearer side
                    float toX = getX() + getWidth() / 2f <= parentWidth / 2f ? 0 : parentWidth - getWidth();
                    // Returning true here skips super, so releasing after a drag does not also
                    // count as a click.
                    animate().x(toX).setDuration(200).start();
                    return true;
                }
                break;
        }
        return isDrag || super.onTouchEvent(event);
    }
}
