package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.interfaces.Pullable;

/**
 * A ListView that loads its next page by itself: while more pages exist (setResultSize(true)) a
 * footer line reads "loading" and, once the last row comes into sight, onLoad is called once
 * until the next setResultSize. With no more pages the footer says so (setResultSize(false)), or
 * is hidden (setResultSizeForNews(false)). It can be pulled down while at its first row.
 */
public class PullableListView extends ListView implements Pullable, AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private TextView footer;
    private boolean hasMore;
    private boolean loading;

    public PullableListView(Context context) {
        super(context);
        init(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The footer is added once here, while the list is built, so it exists before any adapter is
     * set.
     */
    private void init(Context context) {
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // 12 dp in pixels, e.g. 36 px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.setTextColor(0xff999999);
        // Hidden until the first setResultSize, so an empty list shows no loading line before the
        // first answer.
        footer.setVisibility(GONE);
        // Not selectable, so tapping the footer line does not count as a row click.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Ends a load: true when another page can be loaded, false when all rows are there.
     */
    public void setResultSize(boolean hasMore) {
        // Clearing loading here is what lets onScroll ask for the next page again, so every onLoad
        // must end in a call to this method.
        this.hasMore = hasMore;
        loading = false;
        footer.setText(hasMore ? R.string.core_b_loading : R.string.core_b_no_more);
        footer.setVisibility(VISIBLE);
    }

    /**
     * As setResultSize; a news list shows no footer at its end.
     */
    public void setResultSizeForNews(boolean hasMore) {
        setResultSize(hasMore);
        // The footer is hidden only at the end; while more exist it still reads "loading".
        if (!hasMore) {
            footer.setVisibility(GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer is counted in totalItemCount, so this fires when the footer comes into sight.
        // loading blocks repeat calls while a page is on its way. visibleItemCount > 0 keeps a
        // list that is not laid out yet from firing.
        if (hasMore && !loading && onLoadListener != null && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            onLoadListener.onLoad();
        }
    }

    @Override
    public boolean canPullDown() {
        // An empty list counts as being at its top and bottom, so it can still be pulled to
        // refresh.
        if (getCount() == 0) {
            return true;
        }
        // Only when the first row is fully in sight, not just partly scrolled past.
        return getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        // The last row must end inside the view, so a row cut off at the bottom blocks the pull.
        return getLastVisiblePosition() == getCount() - 1 && getChildAt(getChildCount() - 1) != null
                && getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight();
    }
}
