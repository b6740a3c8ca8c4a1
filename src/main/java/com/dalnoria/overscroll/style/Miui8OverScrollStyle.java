/*
 * Stretches the canvas vertically by an amount that grows with the over-scroll offset. The stretch
 * is centred horizontally and anchored at the top edge for non-negative offsets, or at the bottom
 * of the scrolled view otherwise.
 */
package com.dalnoria.overscroll.style;

import android.graphics.Canvas;
import android.view.View;

import com.dalnoria.overscroll.OverScrollDelegate;

/**
 * 原生 小米8的overScroll样式
 */

public class Miui8OverScrollStyle extends OverScrollDelegate.OverScrollStyle {

    final float scaleRate = 0.2f;

    @Override
    public void transformOverScrollCanvas(float transformX, Canvas canvas, View holderView) {
        int holderViewHeight = holderView.getHeight();
        int holderViewWidth = holderView.getWidth();
        // Width 1000 and transformX -500 give (1000 + 100) / 1000 = 1.1, a 10% stretch.
        float scaleY = ((float) holderViewWidth + Math.abs(transformX * scaleRate))
                / ((float) holderViewWidth);
        canvas.scale(1.0f, scaleY, holderViewWidth / 2f,
                transformX >= 0 ? 0 : holderView.getScrollY() + holderViewHeight);
    }

}
