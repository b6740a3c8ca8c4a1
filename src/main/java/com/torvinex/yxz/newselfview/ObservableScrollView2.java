package com.torvinex.yxz.newselfview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ObservableScrollView of the group-purchase (拼团) page: reports each scroll position to its
 * OnScrollChangedCallback.
 */
public class ObservableScrollView2 extends ObservableScrollView {

    /**
     * Adds no behaviour; the two-argument constructor is the one layout inflation calls.
     */
    public ObservableScrollView2(Context context) {
        super(context);
    }

    public ObservableScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
