/*
 * Title entry wrapping a cModel. Its item type is always FoodAdapter.TYPE_TITLE.
 */
package com.torvinex.yxz.business

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvinex.yxz.model.cModel

/**
 * 商品Title条目
 */
class FoodTitle(val data: cModel) : MultiItemEntity {
    override val itemType: Int
        get() = FoodAdapter.TYPE_TITLE
}
