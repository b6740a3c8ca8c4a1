package com.torvinex.yxz.adapter;

import android.view.View;

/**
 * Holds the row click listener that the main (left-hand) category adapters share.
 */
public class AllCategoryMainAdapter {

    /**
     * Told which row of a main category list was tapped.
     */
    public interface GoodMainOnItemClickListener {
        /**
         * The position is the row index in that list.
         */
        void onItemClick(View v, int position);
    }
}
