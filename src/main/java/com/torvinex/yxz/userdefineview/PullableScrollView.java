package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.torvinex.yxz.interfaces.Pullable;

/**
 * A ScrollView that a pull layout can pull (Pullable) and that tells its listener the scroll offset
 * on every scroll, and when it reaches the bottom of its content (to load the next page).
 */
public class PullableScrollView extends ScrollView implements Pullable {

    private MyScrollViewOnScrollListener myScrollViewOnScrollListener;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMyScrollViewOnScrollListener(MyScrollViewOnScrollListener myScrollViewOnScrollListener) {
        this.myScrollViewOnScrollListener = myScrollViewOnScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, neither the offset nor the bottom is reported.
        if (myScrollViewOnScrollListener == null) {
            return;
        }
        myScrollViewOnScrollListener.onScroll(t);
        // Only on downward scrolling, and on every step that reaches the bottom, so one scroll can
        // fire this several times; the listener must bear repeats. E.g. view 800, content 2000:
        // fires from t = 1200.
        if (t > oldt && getChildCount() > 0
                && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            myScrollViewOnScrollListener.onScrollToBottom();
        }
    }

    @Override
    public boolean canPullDown() {
        // Only at the very top; any scroll offset blocks the pull down.
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // With content shorter than the view the limit is negative, so pull up is always allowed.
        return getChildCount() > 0 && getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }

    /**
     * Told the scroll offset as the view scrolls, and when it has been scrolled to the bottom.
     */
    public interface MyScrollViewOnScrollListener {
        void onScroll(int scrollY);

        void onScrollToBottom();
    }
}
