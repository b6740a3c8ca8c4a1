package com.torvinex.yxz.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide-in / slide-out of a bottom bar (the cart bar of the shop pages) by its own height.
 */
public class AnimationUtil {
    /**
     * Milliseconds, shared by both ways.
     */
    private static final long DURATION = 300;

    public static Animation createInAnimation(Context context, int height) {
        // Starts one bar height below its place and slides up into it.
        TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
        animation.setDuration(DURATION);
        // Keeps the drawn end position; the view's layout position itself does not move.
        animation.setFillAfter(true);
        return animation;
    }

    public static Animation createOutAnimation(Context context, int height) {
        // Slides down by its own height, out of sight below the bottom edge.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, height);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }
}
