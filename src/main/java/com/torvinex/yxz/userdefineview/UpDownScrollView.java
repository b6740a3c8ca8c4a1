/*
 * Reports vertical drags to an InterFaces.onTouchDone listener and consumes a downward drag only
 * while the content is scrolled to the top. onOverScrolled and onScrollChanged keep
 * isScrolledToTop and isScrolledToBottom in step with the scroll position. dispatchTouchEvent
 * reads isScrolledToTop to choose between reporting the drag and letting the ScrollView scroll.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.torvinex.yxz.interfaces.InterFaces;

public class UpDownScrollView extends ScrollView {
    float x1 = 0;// x1，x2计算刷新的
    float x2 = 0;
    float y1 = 0;// y1，y2计算刷新的
    float y2 = 0;
    /**
     * Drag threshold in pixels; moves within 15 of the press point report nothing.
     */
    int height = 15;
    private InterFaces.onTouchDone touchDone;
    /**
     * Starts true because a new ScrollView sits at offset 0 before any scroll callback has run.
     */
    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;

    public UpDownScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UpDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpDownScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // At offset 0 the top flag follows clampedY, which is set when the scroll was stopped at
        // the edge; any other offset clears the top flag.
        if (scrollY == 0) {
            isScrolledToTop = clampedY;
            isScrolledToBottom = false;
        } else {
            isScrolledToTop = false;
            isScrolledToBottom = clampedY;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // On API levels above 9 the flags are recomputed from the scroll offset after every
        // change.
        if (Build.VERSION.SDK_INT > 9) { // 兼容性处理
            if (getScrollY() == 0) {
                isScrolledToTop = true;
                isScrolledToBottom = false;
            } else if ((getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()) == getChildAt(0).getHeight()) {
                isScrolledToTop = false;
                isScrolledToBottom = true;
            } else {
                isScrolledToTop = false;
                isScrolledToBottom = false;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1=event.getX();
                y1=event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动
                x2 = event.getX();// 滑动中的屏幕x坐标
                y2 = event.getY();// 滑动中的屏幕y坐标
                // Offsets are measured from the press point, so once past the threshold every
                // later move reports the whole drag; upward drags still reach the ScrollView.
                if(y1-y2>height){
                    if (touchDone != null) {
                        touchDone.up(y1-y2);
                    }
                }else if(y2-y1>height){
                    // At the top the downward drag is reported and consumed, so the content does
                    // not move. Elsewhere the ScrollView receives it and scrolls back toward the
                    // top.
                    if (isScrolledToTop) {
                        if (touchDone != null) {
                            touchDone.down(y2-y1);
                        }
                    } else {
                        return super.dispatchTouchEvent(event);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setTouchDone(InterFaces.onTouchDone touchDone) {
        this.touchDone = touchDone;
    }
}
