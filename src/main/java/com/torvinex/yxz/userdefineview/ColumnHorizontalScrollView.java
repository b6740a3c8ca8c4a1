package com.torvinex.yxz.userdefineview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The scrolling strip of column tabs. setParam hands it the tab row and the optional shades
 * (left, right) and "more" views; while scrolling, the left shade shows when the strip is away
 * from its start and the right shade while more tabs lie past the right edge. Without shades
 * (null) it is a plain horizontal scroller.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private Activity activity;
    private int mScreenWitdh;
    private View ll_content;
    private ImageView leftImage;
    private ImageView rightImage;
    private View ll_more;
    private View rl_column;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParam(Activity activity, int mScreenWitdh, View paramView1, ImageView paramView2,
                         ImageView paramView3, View paramView4, View paramView5) {
        this.activity = activity;
        this.mScreenWitdh = mScreenWitdh;
        ll_content = paramView1;
        leftImage = paramView2;
        rightImage = paramView3;
        ll_more = paramView4;
        rl_column = paramView5;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Before setParam, or once the activity is finishing, the shades are left alone. The
        // "more" view and the column view are optional.
        if (activity == null || activity.isFinishing() || ll_content == null
                || leftImage == null || rightImage == null) {
            return;
        }
        int moreWidth = ll_more == null ? 0 : ll_more.getWidth();
        int columnLeft = rl_column == null ? 0 : rl_column.getLeft();
        boolean atStart = l == 0;
        // Content width 1000, scroll 300, "more" width 60, column left 0: 760 ≤ 800 screen width,
        // so the end is reached and the right shade hides.
        boolean atEnd = ll_content.getWidth() - l + moreWidth + columnLeft <= mScreenWitdh;
        leftImage.setVisibility(atStart ? View.GONE : View.VISIBLE);
        rightImage.setVisibility(atEnd ? View.GONE : View.VISIBLE);
    }
}
