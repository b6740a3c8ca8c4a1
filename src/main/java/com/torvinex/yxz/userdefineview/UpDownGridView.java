/*
 * Reports vertical drags on this grid to an InterFaces.onTouchDone listener while still letting
 * the grid scroll. The exception is a downward drag at the very top, which the view consumes
 * itself. dispatchTouchEvent stores the press point and, on each move, compares the current y
 * against it to choose up, down or neither.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.torvinex.yxz.interfaces.InterFaces;

public class UpDownGridView extends GridView {
    float x1 = 0;// x1，x2计算刷新的
    float x2 = 0;
    float y1 = 0;// y1，y2计算刷新的
    float y2 = 0;
    float offetUp, offetDown;
    /**
     * Minimum drag in pixels before a move counts as up or down; offsets of 5 or less report
     * nothing.
     */
    int height = 5;
    private InterFaces.onTouchDone touchDone;

    public UpDownGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UpDownGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpDownGridView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();// 点下的瞬间屏幕x坐标
                y1 = event.getY();// 点下的瞬间屏幕y坐标
                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动
                x2 = event.getX();// 滑动中的屏幕x坐标
                y2 = event.getY();// 滑动中的屏幕y坐标
                // Both offsets are measured from the press point, not the previous move. Once past
                // the threshold, each later move reports the whole drag so far, e.g. press at y
                // 200, then moves to 190 and 180 report 10 and then 20.
                offetUp = y1 - y2;
                offetDown = y2 - y1;
                // 判断滑屏方向
                if (offetUp > height) {
                    // Upward drags are reported but still fall through to the grid below, so it
                    // keeps scrolling.
                    if (touchDone != null) {
                        touchDone.up(offetUp);
                    }
                } else if (offetDown > height) {
                    // At the first row, once its top edge is fully shown, the downward drag is
                    // reported and the event is consumed; otherwise the grid scrolls back first.
                    if (getFirstVisiblePosition() == 0) {
                        // An empty grid has no first child, so a downward drag on it is passed to
                        // the grid without being reported.
                        if (getChildCount() != 0 && getChildAt(0).getTop() >= 0) {
                            if (touchDone != null) {
                                touchDone.down(offetDown);
                            }
                        } else {
                            return super.dispatchTouchEvent(event);
                        }
                        return true;
                    }
                    return super.dispatchTouchEvent(event);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setTouchDone(InterFaces.onTouchDone touchDone) {
        this.touchDone = touchDone;
    }
}
