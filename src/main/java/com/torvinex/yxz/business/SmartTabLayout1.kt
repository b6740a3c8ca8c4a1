/*
 * Builds one equal-width tab per page of a ViewPager's adapter and keeps the highlighted tab in
 * step with the pager. setViewPager needs the adapter to be set already; without one it just
 * clears the row. Its page-change listener recolours the tabs and then passes each callback on to
 * the listener from setSmartPageChangeListener. That listener is read at each callback, so it may
 * be set at any time.
 */
package com.torvinex.yxz.business

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinex.yxz.R

/**
 * 商家页顶部的标签栏：每页一个标签，标题取自适配器的getPageTitle，点击标签翻到该页
 */
class SmartTabLayout1(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var viewPager: ViewPager? = null
    private var smartPageChangeListener: ViewPager.OnPageChangeListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun setSmartPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        smartPageChangeListener = listener
    }

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        removeAllViews()
        val adapter = pager.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            tab.text = adapter.getPageTitle(i)
            tab.setOnClickListener { pager.currentItem = i }
            // Width 0 with weight 1 splits the row evenly, so three pages give three tabs that are
            // each a third wide.
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                smartPageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                selectTab(position)
                smartPageChangeListener?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                smartPageChangeListener?.onPageScrollStateChanged(state)
            }
        })
        // Highlights the page already showing, because the listener only reacts to later page
        // changes.
        selectTab(pager.currentItem)
    }

    //某个标签的标题后加上数目，如 评价(3)
    fun setTitle(position: Int, title: String) {
        // getChildAt gives null past the last tab, so an out-of-range position changes nothing.
        val tab = getChildAt(position)
        if (tab is TextView) {
            // The text is rebuilt from the adapter title each time, so a second call replaces the
            // count: 评价 with 3 and then 5 reads 评价(5).
            tab.text = "${viewPager?.adapter?.getPageTitle(position)}($title)"
        }
    }

    private fun selectTab(position: Int) {
        for (i in 0 until childCount) {
            val tab = getChildAt(i) as TextView
            tab.isSelected = i == position
            tab.setTextColor(ContextCompat.getColor(context,
                    if (i == position) R.color.merchant_tab_selected else R.color.merchant_tab_normal))
        }
    }
}
