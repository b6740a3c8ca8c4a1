/*
 * Numbers the bus events from a counter, one ID per declaration.
 */
package com.torvinex.yxz.business

/**
 * 事件定义
 */
object Bus {
    private var EVENT_ID_PRODUCER =1


    /**
     * Declaration order sets the IDs: these four read 1, 2, 3 and 4.
     */
    val FOOD_TOP_HEIGHT = EVENT_ID_PRODUCER++
    val FOOD_RECOMMEND_HEIGHT = EVENT_ID_PRODUCER++
    val FOOD_ONEIMG_HEIGHT = EVENT_ID_PRODUCER++//商品列表 默认高度
    val FOOD_REFRESH = EVENT_ID_PRODUCER++//商品列表 重用刷新


}
