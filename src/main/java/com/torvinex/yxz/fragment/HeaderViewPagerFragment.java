package com.torvinex.yxz.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A page under a header pager: it names the view that scrolls, so the header knows whether the
 * page is at its top.
 */
public abstract class HeaderViewPagerFragment extends Fragment {

    /**
     * Must return the view that really scrolls, or the header cannot tell when the page is at its
     * top.
     */
    public abstract View getScrollableView();
}
