/*
 * Worker-thread selection for a left-list tap. It clears every product's isSelected flag, marks
 * the tapped one, and posts code 3 with each matching title row's index to
 * layout.handlerContentLayout.
 */
package com.torvinex.yxz.business

import android.os.Message

internal class LeftListSelectRunnable(private val listener: LeftListItemClickListener, private val position: Int) : Runnable {
    override fun run() {
        for (model in listener.layout.product_list!!) {
            model.isSelected = false
        }
        // position must lie within product_list, or this get throws.
        val model = listener.layout.product_list!![position]
        model.isSelected = true
        val size = listener.layout.dataList!!.size
        for (i in 0 until size) {
            val entity = listener.layout.dataList!![i]
            if (entity is FoodTitleNew) {
                if (entity.data.getCat_id().equals(model.cat_id)) {
                    val message = Message()
                    message.what = 3
                    message.obj = i
                    listener.layout.handlerContentLayout!!.sendMessage(message)
                }
            }
        }
    }
}
