package com.torvinex.yxz.adapter;

import android.view.View;

/**
 * The child list of the category popups. Its click callback is shared by the sub-category
 * adapters (KDSonCategoryAdapter, MealSonCategoryAdapter, MealSonCityAdapter).
 */
public class AllCategoryChildAdapter {

    /**
     * This receives the tapped view and its index in the child list.
     */
    public interface GoodChildOnItemClickListener {
        void onItemClick(View v, int position);
    }
}
