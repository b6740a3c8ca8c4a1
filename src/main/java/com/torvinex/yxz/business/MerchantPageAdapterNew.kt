/*
 * Supplies a three-page pager from three layout views that the caller builds and passes in. The
 * adapter hands out those same view objects rather than creating pages, and each view serves as
 * its own page key. instantiateItem and destroyItem add and remove those views in the container.
 */
package com.torvinex.yxz.business

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import com.example.learn.business.MerchantCommentLayoutNew
import com.example.learn.business.MerchantInfoLayoutNew
import com.torvinex.yxz.SHTApp

class MerchantPageAdapterNew(context: Context, private val layFood: MerchantFoodLayoutNew, private val layInfo: MerchantCommentLayoutNew, private val layComment: MerchantInfoLayoutNew) : PagerAdapter() {

    override fun getCount(): Int {
        // Must match the branches in getItem and getPageTitle, or positions past 2 throw.
        return 3
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity check works because instantiateItem returns the view itself as the key.
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getPageTitle(position: Int): CharSequence {
        when (position) {
            0 -> return SHTApp.getForeign("商品")
            1 -> return SHTApp.getForeign("评价")
            2 -> return SHTApp.getForeign("商家")
        }
        // Reached only for positions outside 0..2.
        return ""
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = getItem(position)
        // The same view instance is re-added each time the page is instantiated, so destroyItem
        // must have removed it first.
        container.addView(item)
        return item
    }

    /**
     * Position 0 maps to layFood, 1 to layInfo and 2 to layComment, in that order.
     */
    fun getItem(position: Int): View {
        when (position) {
            0 -> return layFood
            1 -> return layInfo
            2 -> return layComment
            else -> throw RuntimeException("getItem error position $position")
        }
    }
}
