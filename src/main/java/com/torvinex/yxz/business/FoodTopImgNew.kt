/*
 * The same top image entry as FoodTopImg, but typed FoodAdapterNew.TOP_IMG.
 */
package com.torvinex.yxz.business

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 首页, 预留顶部ImgView条目
 */
class FoodTopImgNew(val title: String) : MultiItemEntity {
    override val itemType: Int
        get() = FoodAdapterNew.TOP_IMG
}
