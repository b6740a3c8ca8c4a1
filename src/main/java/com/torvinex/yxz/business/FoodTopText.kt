/*
 * Top text entry that carries only a title, typed FoodAdapter.TOP_TEXT.
 */
package com.torvinex.yxz.business

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 预留顶部TextView条目
 */
class FoodTopText(val title: String) : MultiItemEntity {
    override val itemType: Int
        get() = FoodAdapter.TOP_TEXT
}
