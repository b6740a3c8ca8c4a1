package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout for a PullableListView: only the pull down refreshes; more rows are
 * loaded by the list's own footer (PullableListView.OnLoadListener).
 */
public class PullToRefreshLayoutListView extends PullToRefreshLayout {

    /**
     * Implemented by the screen that owns the list; the layout passes itself so the handler can
     * act on that layout.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayoutListView pullToRefreshLayout);
    }

    private OnRefreshListener mListener;

    public PullToRefreshLayoutListView(Context context) {
        this(context, null);
    }

    public PullToRefreshLayoutListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayoutListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Pull up stays off because the list loads more rows through its own footer, not through a
        // pull.
        setPullUpEnabled(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    void onPullRefresh() {
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }
}
