/*
 * Title entry wrapping a KDGoodsFatherModel. It shares FoodAdapterNew.TYPE_TITLE with
 * FoodTitleNew2, though the data differs.
 */
package com.torvinex.yxz.business

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvinex.yxz.model.KDGoodsFatherModel

/**
 * 商品Title条目
 */
class FoodTitleNew2New(val data: KDGoodsFatherModel) : MultiItemEntity {
    override val itemType: Int
        get() = FoodAdapterNew.TYPE_TITLE
}
