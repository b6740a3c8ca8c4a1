/*
 * Same contract as ScrollableViewProvider: returns a possibly null scrollable view.
 */
package com.torvinex.yxz.business

import android.view.View

interface ScrollableViewProviderNew {
    fun getScrollableView(): View?
}
