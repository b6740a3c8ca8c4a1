package com.torvinex.yxz.newselfview;

/**
 * Told the new scroll position (l = x, t = y) each time an ObservableScrollView scrolls.
 */
public interface OnScrollChangedCallback {
    /**
     * Called on the UI thread for every scroll step, so it should return quickly.
     */
    void onScroll(int l, int t);
}
