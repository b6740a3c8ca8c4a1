package com.torvinex.yxz.util;

import android.content.Context;

/**
 * Converts sizes to pixels with the screen's density.
 */
public class DisplayUtil {

    /**
     * sp to px, with the font scale of the screen.
     */
    public static int sp2px(Context context, float spValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive sizes. For
        // example, 14 sp at a scaledDensity of 2.75 gives 38.5 + 0.5, which is 39 px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
