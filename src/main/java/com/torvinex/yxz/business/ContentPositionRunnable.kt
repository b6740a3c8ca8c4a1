/*
 * Marks the product category at position as selected and finds its title row in the layout's
 * dataList. It runs on a worker thread and posts code 3 with the row index, so the scroll itself
 * happens on the handler's thread.
 */
package com.torvinex.yxz.business

import android.os.Message

internal class ContentPositionRunnable(private val handler: ContentHandler, private val position: Int) : Runnable {
    override fun run() {
        for (model in handler.layout!!.product_list!!) {
            model.isSelected = false
        }
        // An empty list or out-of-range position returns after the reset above, leaving nothing
        // selected.
        if (handler.layout.product_list!!.size == 0 || position >= handler.layout.product_list!!.size) return
        val model = handler.layout.product_list!![position]
        model.isSelected = true
        val size = handler.layout.dataList!!.size
        for (i in 0 until size) {
            val entity = handler.layout.dataList!![i]
            if (entity is FoodTitleNew) {
                // Posts one message per matching title, so repeated cat_ids cause several scrolls.
                if (entity.data.getCat_id().equals(model.cat_id)) {
                    val message = Message()
                    message.what = 3
                    message.obj = i
                    handler.sendMessage(message)
                }
            }
        }
    }
}
