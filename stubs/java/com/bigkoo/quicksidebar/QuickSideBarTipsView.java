/*
 * Replacement for com.bigkoo.quicksidebar.QuickSideBarTipsView (QuickSideBar, not served by Maven Central), written
 * from the app's calls: a round bubble that shows the letter touched on a QuickSideBarView, level with it.
 */
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QuickSideBarTipsView extends FrameLayout {

    private final TextView tips;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setShape(GradientDrawable.OVAL);
        bubble.setColor(0xFF4A90E2);
        tips = new TextView(context);
        tips.setBackground(bubble);
        tips.setGravity(Gravity.CENTER);
        tips.setTextColor(Color.WHITE);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        addView(tips, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /** Shows the letter, its middle at y (the middle of the letter in the side bar). */
    public void setText(String letter, int position, float y) {
        tips.setText(letter);
        tips.setTranslationY(Math.max(0, y - tips.getLayoutParams().height / 2f));
    }
}
