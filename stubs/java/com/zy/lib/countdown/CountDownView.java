/*
 * Replacement for com.zy.lib.countdown.CountDownView (a countdown view library, not served by Maven Central; its R is
 * the first commit's com/zy/lib/countdown/R.java), written from the app's calls: shows the time left until the stop
 * time as hours : minutes : seconds, each in its own box, and counts down once a second until it reaches 00:00:00.
 * setStopTime takes the moment the countdown ends as a Unix time in seconds, as the app's server sends it (a value
 * above 10^12 is taken as milliseconds). Layout attributes (styleable countdown): color_bg (the boxes' colour),
 * color_text (the digits' colour), setDrawable (the boxes' background drawable), setDrawable_sub (the separators'
 * background drawable), text_size_new (the text size).
 */
package com.zy.lib.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class CountDownView extends LinearLayout {

    private final TextView hours;
    private final TextView minutes;
    private final TextView seconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    /** The moment the countdown ends, in milliseconds; 0 while there is none. */
    private long stopTimeMillis;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int background = Color.BLACK;
        int textColor = Color.WHITE;
        Drawable boxDrawable = null;
        Drawable separatorDrawable = null;
        float textSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.countdown, defStyleAttr, 0);
            background = a.getColor(R.styleable.countdown_color_bg, background);
            textColor = a.getColor(R.styleable.countdown_color_text, textColor);
            boxDrawable = a.getDrawable(R.styleable.countdown_setDrawable);
            separatorDrawable = a.getDrawable(R.styleable.countdown_setDrawable_sub);
            textSize = a.getDimension(R.styleable.countdown_text_size_new, textSize);
            a.recycle();
        }

        hours = box(context, textColor, textSize, background, boxDrawable);
        minutes = box(context, textColor, textSize, background, boxDrawable);
        seconds = box(context, textColor, textSize, background, boxDrawable);
        addView(hours);
        addView(separator(context, textSize, separatorDrawable));
        addView(minutes);
        addView(separator(context, textSize, separatorDrawable));
        addView(seconds);
        show(0);
    }

    private static TextView box(Context context, int textColor, float textSize, int background, Drawable drawable) {
        TextView view = new TextView(context);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.setGravity(Gravity.CENTER);
        if (drawable != null) {
            view.setBackground(copy(drawable));
        } else {
            view.setBackgroundColor(background);
        }
        return view;
    }

    private static TextView separator(Context context, float textSize, Drawable drawable) {
        TextView view = new TextView(context);
        view.setText(":");
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.setGravity(Gravity.CENTER);
        view.setPadding(4, 0, 4, 0);
        if (drawable != null) {
            view.setBackground(copy(drawable));
        }
        return view;
    }

    /** Each view draws its own copy of a drawable from the layout. */
    private static Drawable copy(Drawable drawable) {
        return drawable.getConstantState() != null ? drawable.getConstantState().newDrawable() : drawable;
    }

    /** The moment the countdown ends: Unix time in seconds (or in milliseconds when above 10^12). */
    public void setStopTime(long stopTime) {
        stopTimeMillis = stopTime > 1000000000000L ? stopTime : stopTime * 1000;
        handler.removeCallbacks(tick);
        update();
    }

    /** The colour behind each number. */
    public void setTextViewBgColor(int color) {
        hours.setBackgroundColor(color);
        minutes.setBackgroundColor(color);
        seconds.setBackgroundColor(color);
    }

    /** The padding inside each number's box, in pixels. */
    public void setTextViewPadding(int left, int top, int right, int bottom) {
        hours.setPadding(left, top, right, bottom);
        minutes.setPadding(left, top, right, bottom);
        seconds.setPadding(left, top, right, bottom);
    }

    private void update() {
        long left = Math.max(0, stopTimeMillis - System.currentTimeMillis());
        show(left / 1000);
        if (left > 0) {
            // the next whole second
            handler.postDelayed(tick, left % 1000 == 0 ? 1000 : left % 1000);
        }
    }

    private void show(long secondsLeft) {
        hours.setText(String.format(Locale.US, "%02d", secondsLeft / 3600));
        minutes.setText(String.format(Locale.US, "%02d", secondsLeft / 60 % 60));
        seconds.setText(String.format(Locale.US, "%02d", secondsLeft % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (stopTimeMillis > 0) {
            handler.removeCallbacks(tick);
            update();
        }
    }
}
