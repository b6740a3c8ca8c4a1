package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row of the errand screen (help me buy / help me deliver): PagerSlidingTabStrip under the
 * name that screen and its layout use.
 */
public class PagerSlidingTabStrip2 extends PagerSlidingTabStrip {

    /**
     * Adds nothing: every behaviour and setter comes from PagerSlidingTabStrip.
     */
    public PagerSlidingTabStrip2(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
