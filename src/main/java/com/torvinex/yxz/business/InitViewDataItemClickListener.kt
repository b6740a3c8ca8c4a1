/*
 * Handles clicks on the left category list. On a background thread it marks only the clicked
 * category as selected in product_list. For each title entry in dataList with the same cat_id, it
 * sends code 3 with that entry's index to the layout's handler, which scrolls the goods list
 * there.
 */
package com.torvinex.yxz.business

import android.os.Message
import android.view.View
import com.torvinex.yxz.adapter.RecycleLeftListLianDongAdapter

class InitViewDataItemClickListener(val layout: MerchantFoodLayoutNew): RecycleLeftListLianDongAdapter.OnItemClickListener {
    override fun onItemClick(view: View, pos: Int) {
        val Th = Thread {
            for (j in layout.product_list.indices) {
                layout.product_list[j].setSelected(false)
            }
            val one = layout.product_list[pos]
            one.setSelected(true)
            val size = layout.dataList.size
            for (i in 0 until size) {
                val entity = layout.dataList[i]
                if (entity is FoodTitleNew2New) {
                    val cat_id = one.cat_id
                    val cat_id1 = entity.data.cat_id
                    if (cat_id1.equals(cat_id)) {
                        val message = Message()
                        message.what = 3
                        message.obj = i
                        // handlerContentLayout must be set before any click, or this !! throws on
                        // the worker thread.
                        layout.handlerContentLayout!!.sendMessage(message)
                    }
                }
            }
        }
        Th.start()
    }
}
