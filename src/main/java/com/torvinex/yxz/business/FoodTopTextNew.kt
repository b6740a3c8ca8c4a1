/*
 * The same top text entry as FoodTopText, but typed FoodAdapterNew.TOP_TEXT.
 */
package com.torvinex.yxz.business

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 预留顶部TextView条目
 */
class FoodTopTextNew(val title: String) : MultiItemEntity {
    override val itemType: Int
        get() = FoodAdapterNew.TOP_TEXT
}
