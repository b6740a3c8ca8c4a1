/*
 * Top image entry that carries only a title, typed FoodAdapter.TOP_IMG.
 */
package com.torvinex.yxz.business

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 首页, 预留顶部ImgView条目
 */
class FoodTopImg(val title: String) : MultiItemEntity {
    override val itemType: Int
        get() = FoodAdapter.TOP_IMG
}
