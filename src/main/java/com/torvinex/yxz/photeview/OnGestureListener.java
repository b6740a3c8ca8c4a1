package com.torvinex.yxz.photeview;

/**
 * 手势监听器
 */
public interface OnGestureListener {

    /**
     * 拖动事件
     */
    void onDrag(float dx, float dy);

    /**
     * 快速滑动事件
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 缩放事件
     */
    void onScale(float scaleFactor, float focusX, float focusY);

}
