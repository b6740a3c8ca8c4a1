/*
 * Replacement for com.ant.liao.GifView (a GIF view library, not served by Maven Central), written from the app's
 * calls: setGifImage(resource) plays an animated GIF resource over and over (android.graphics.Movie); a resource that
 * is not a GIF (its data doesn't start with "GIF8") is drawn as a still drawable.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

    private Movie movie;
    private Drawable still;
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGifImage(int resId) {
        movie = null;
        still = null;
        byte[] data = readResource(resId);
        if (data != null && data.length > 4 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8') {
            movie = Movie.decodeByteArray(data, 0, data.length);
        }
        if (movie == null) {
            still = getContext().getResources().getDrawable(resId, getContext().getTheme());
        }
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    private byte[] readResource(int resId) {
        try {
            InputStream in = getResources().openRawResource(resId);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private int contentWidth() {
        return movie != null ? movie.width() : still != null ? Math.max(still.getIntrinsicWidth(), 0) : 0;
    }

    private int contentHeight() {
        return movie != null ? movie.height() : still != null ? Math.max(still.getIntrinsicHeight(), 0) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = contentWidth() + getPaddingLeft() + getPaddingRight();
        int height = contentHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            movie.setTime((int) ((now - movieStart) % duration));
            float scale = Math.min(width / (float) Math.max(movie.width(), 1), height / (float) Math.max(movie.height(), 1));
            int save = canvas.save();
            canvas.translate(getPaddingLeft() + (width - movie.width() * scale) / 2,
                    getPaddingTop() + (height - movie.height() * scale) / 2);
            canvas.scale(scale, scale);
            movie.draw(canvas, 0, 0);
            canvas.restoreToCount(save);
            postInvalidateOnAnimation();
        } else if (still != null) {
            still.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
            still.draw(canvas);
        }
    }
}
