/*
 * Replacement for com.bigkoo.quicksidebar.QuickSideBarView (QuickSideBar, not served by Maven Central), written from
 * the app's calls: a narrow bar that draws its letters (A to Z until setLetters) one under the other, evenly spread
 * over its height. Touching or sliding over it tells the listener the letter under the finger (each time it changes)
 * and whether a finger is on it; the touched letter is drawn highlighted.
 */
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuickSideBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor = Color.GRAY;
    private final int textColorChoose = Color.BLACK;
    private List<String> letters = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));
    private int choose = -1;
    private OnQuickSideBarTouchListener listener;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs are ignored here, so the letter colours (grey, black when touched) and the 12sp
     * text size are fixed in this stub, unlike QuickSideBar, which takes its colours and text
     * sizes from the view's XML attributes.
     */
    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        choose = -1;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return letters.isEmpty() ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? textColorChoose : textColor);
            paint.setFakeBoldText(i == choose);
            float middle = getPaddingTop() + itemHeight * i + itemHeight / 2;
            canvas.drawText(letters.get(i), x, middle - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = itemHeight();
                int index = itemHeight <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) / itemHeight);
                index = Math.max(0, Math.min(letters.size() - 1, index));
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onLetterTouching(true);
                }
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(index), index,
                                getPaddingTop() + itemHeight * index + itemHeight / 2);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) {
                    listener.onLetterTouching(false);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
