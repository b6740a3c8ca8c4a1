/*
 * Handles a tap in the left category list by starting LeftListSelectRunnable on a new thread with
 * the tapped position.
 */
package com.torvinex.yxz.business

import android.view.View
import com.torvinex.yxz.adapter.RecycleLeftListLianDongAdapter

internal class LeftListItemClickListener(val layout: MerchantFoodLayout) : RecycleLeftListLianDongAdapter.OnItemClickListener {
    override fun onItemClick(view: View?, position: Int) {
        Thread(LeftListSelectRunnable(this, position)).start()
    }
}
