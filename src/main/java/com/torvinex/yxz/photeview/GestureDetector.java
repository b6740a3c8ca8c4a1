/*
 * Contract for a touch gesture detector that takes motion events, reports whether a scale gesture
 * is in progress and forwards recognised gestures to an OnGestureListener.
 */
package com.torvinex.yxz.photeview;

import android.view.MotionEvent;

public interface GestureDetector
{

    /**
     * 是否正在缩放中
     */
    boolean isScaling();

    /**
     * 设置手势监听器
     */
    void setOnGestureListener(OnGestureListener listener);

    /**
     * 触摸事件
     */
    boolean onTouchEvent(MotionEvent event);
}
