/*
 * `getItemOffsets` reserves a gap of `size` px after each RecyclerView child, and `onDraw` paints
 * a rectangle into that gap with one shared Paint. `size` and the colour are set through setters
 * and take effect at the next layout and draw.
 */
package com.torvinex.yxz.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的分割线：orientation为1（竖直列表）时在每项下方画一条size高的线，为0时在右边画竖线
 */
public class DividerLine extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Only `VERTICAL` (1) gives lines below items; any other value is handled like `HORIZONTAL`,
     * with lines on the right.
     */
    private int orientation;
    private int size = 1;
    /**
     * Keeps the Paint's default colour until `setColor` is called.
     */
    private final Paint paint = new Paint();

    public DividerLine(int orientation) {
        this.orientation = orientation;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            // The gap goes below every item, the last one included.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A zero or negative size draws nothing, though the offsets are still applied.
        if (size <= 0) {
            return;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (orientation == VERTICAL) {
                int top = child.getBottom();
                // Spans the parent's width inside its padding, from the child's bottom to bottom +
                // size, e.g. bottom 200 and size 1 gives 200 to 201.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
