/*
 * Replacement for com.chad.library.adapter.base.entity.MultiItemEntity (BaseRecyclerViewAdapterHelper, not served by
 * Maven Central), written from the app's calls: an item of a BaseMultiItemQuickAdapter, which tells its view type.
 * Kotlin, because the app's Kotlin items override it as a property (override val itemType) and its Java items as a
 * method (getItemType()).
 */
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
