/*
 * Recommendation row holding a list of goods under FoodAdapter.RECOMMENDED. Its data is a var, so
 * it can be swapped.
 */
package com.torvinex.yxz.business

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvinex.yxz.model.KDGoodsModel

/**
 * 根据品牌推荐上面的recyclerView
 */
class FoodTopRecommended(var data: List<KDGoodsModel>) : MultiItemEntity {
    override val itemType: Int
        get() = FoodAdapter.RECOMMENDED
}
