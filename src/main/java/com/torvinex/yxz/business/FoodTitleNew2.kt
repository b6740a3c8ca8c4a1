/*
 * Title entry wrapping a cModel, typed by FoodAdapterNew.TYPE_TITLE instead of FoodAdapter's
 * constant.
 */
package com.torvinex.yxz.business

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvinex.yxz.model.cModel

/**
 * 商品Title条目
 */
class FoodTitleNew2(val data: cModel) : MultiItemEntity {
    override val itemType: Int
        get() = FoodAdapterNew.TYPE_TITLE
}
