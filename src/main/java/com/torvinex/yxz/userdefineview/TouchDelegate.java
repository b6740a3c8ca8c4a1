package com.torvinex.yxz.userdefineview;

import android.view.View;

/**
 * Callback for reporting a finished vertical drag and its direction.
 */
public abstract class TouchDelegate {

    public enum TouchOrientation {UP_2_DOWN, DOWN_2_UP}

    /**
     * 触摸完成后的回调方法
     *
     * @param orientation 移动的方向
     * @param offset      移动的相对值
     */
    public abstract void onTouchDone(View view, TouchOrientation orientation, float offset);

}
