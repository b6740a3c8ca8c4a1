/*
 * Recommendation row holding a list of goods, reported under FoodAdapterNew.RECOMMENDED rather
 * than FoodAdapter's constant.
 */
package com.torvinex.yxz.business

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvinex.yxz.model.KDGoodsModel

/**
 * 根据品牌推荐上面的recyclerView
 */
class FoodTopRecommendedNew(var data: List<KDGoodsModel>) : MultiItemEntity {
    override val itemType: Int
        get() = FoodAdapterNew.RECOMMENDED
}
