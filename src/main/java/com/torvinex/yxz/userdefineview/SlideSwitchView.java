/*
 * Keeps a boolean and paints it as a track and thumb in onDraw. performClick flips it, and a
 * finger lift reaches performClick through onTouchEvent. setChecked changes the state without
 * telling the listener.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb: green with the thumb on the right
 * when checked, grey with the thumb on the left when not. A tap flips it and tells the listener.
 */
public class SlideSwitchView extends View {

    private static final int COLOR_ON = Color.parseColor("#06c1ae");
    private static final int COLOR_OFF = Color.parseColor("#cccccc");

    private boolean isChecked;
    private OnSwitchChangedListener onChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SlideSwitchView(Context context) {
        this(context, null);
    }

    public SlideSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setOnChangeListener(OnSwitchChangedListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size 52 x 30 dp, e.g. 104 x 60 px at density 2, which resolveSize keeps unless
        // the parent's spec fixes or caps it.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float r = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(isChecked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        // The thumb radius is r - 3 px, leaving a 3 px rim; at 104 x 60 the thumb centre is at x
        // 74 when checked and 30 when not.
        float cx = isChecked ? w - r : r;
        canvas.drawCircle(cx, r, r - 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Every event is consumed so the lift arrives; any lift flips the switch, even after the
        // finger has slid off.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // The click listener runs before the flip, so it still reads the old isChecked;
        // onSwitchChange gets the new one.
        super.performClick();
        setChecked(!isChecked);
        if (onChangeListener != null) {
            onChangeListener.onSwitchChange(this, isChecked);
        }
        return true;
    }

    /**
     * Told the new state each time the user flips the switch.
     */
    public interface OnSwitchChangedListener {
        void onSwitchChange(SlideSwitchView switchView, boolean isChecked);
    }
}
