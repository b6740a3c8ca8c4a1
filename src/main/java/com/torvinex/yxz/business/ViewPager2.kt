/*
 * Lets finger paging be switched off. While pagingEnabled is false the pager neither intercepts
 * nor handles touches, so they fall to its pages or its parent, but currentItem can still be set
 * in code.
 */
package com.torvinex.yxz.business

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 商家页的ViewPager，竖向拖动时可关闭左右翻页（MerchantPageBehaviorNew）
 */
class ViewPager2(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var pagingEnabled = true

    fun isScrollable(): Boolean {
        return pagingEnabled
    }

    fun setScrollable(scrollable: Boolean) {
        pagingEnabled = scrollable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return pagingEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return pagingEnabled && super.onTouchEvent(ev)
    }
}
