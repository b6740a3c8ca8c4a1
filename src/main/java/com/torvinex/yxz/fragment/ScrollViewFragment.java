/*
 * Builds a scrolling page filled with ten colored blocks, each 300 pixels tall. getScrollableView
 * exposes the inflated root to HeaderViewPagerFragment, presumably so it can track the page's
 * scrolling.
 */
package com.torvinex.yxz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvinex.yxz.R;
import com.torvinex.yxz.util.Utils;

public class ScrollViewFragment extends HeaderViewPagerFragment {
    public static ScrollViewFragment newInstance() {
        return new ScrollViewFragment();
    }
    private View scrollView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        scrollView = inflater.inflate(R.layout.fragment_scrollview,container,false);
        LinearLayout container_linear = (LinearLayout) scrollView.findViewById(R.id.container);
        for (int i = 0; i < 10; i++) {
            View view = new View(getActivity());
            view.setBackgroundColor(Utils.generateBeautifulColor());
            // A height of 300 is in raw pixels, so the blocks look shorter on denser screens.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
            container_linear.addView(view);
        }
        return scrollView;
    }
    @Override
    public View getScrollableView() {
        // Returns null until onCreateView has run.
        return scrollView;
    }
}
