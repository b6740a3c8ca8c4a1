/*
 * Wraps a batch of goods as one multi-type list entry that reports FoodAdapter's main-list type.
 */
package com.torvinex.yxz.business

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvinex.yxz.model.KDGoodsModel

/**
 * 商品列表条目
 */
class FoodMianList(var data: ArrayList<KDGoodsModel>) : MultiItemEntity {
    override val itemType: Int
        get() = FoodAdapter.TYPE_MAIN_LIST
}
