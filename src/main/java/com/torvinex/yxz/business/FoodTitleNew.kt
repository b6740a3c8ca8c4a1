/*
 * Title entry wrapping a KDGoodsFatherModel. It reports the same FoodAdapter.TYPE_TITLE as
 * FoodTitle, though the data differs.
 */
package com.torvinex.yxz.business

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvinex.yxz.model.KDGoodsFatherModel

/**
 * 商品Title条目
 */
class FoodTitleNew(val data: KDGoodsFatherModel) : MultiItemEntity {
    override val itemType: Int
        get() = FoodAdapter.TYPE_TITLE
}
