package com.torvinex.yxz.fragment;

import android.support.v4.app.Fragment;

/**
 * A pager page that loads its data only when the user turns to it: isVisible follows the page's
 * visibility and lazyLoad() runs each time it becomes visible (the subclass decides whether it
 * has loaded already).
 */
public abstract class LazyFragment extends Fragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super has stored it.
        if (getUserVisibleHint()) {
            isVisible = true;
            // Runs on every turn to the page, and possibly before the views exist.
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    /**
     * Must be safe to call many times and must not assume the views exist.
     */
    protected abstract void lazyLoad();
}
