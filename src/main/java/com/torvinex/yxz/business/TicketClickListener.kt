/*
 * Click handler for one coupon view: unless the coupon is already active, it hands the view and
 * coupon to the layout's getAllCoupon.
 */
package com.torvinex.yxz.business

import android.view.View
import com.torvinex.yxz.model.TicketModel

internal class TicketClickListener(private val layout: MerchantContentLayout, private val ticketModel: TicketModel, private val vTicket: TicketView) : View.OnClickListener {

    override fun onClick(v: View) {
        // Clicks on an active coupon return early and do nothing.
        if (ticketModel.isActive) {
            return
        }
        layout.getAllCoupon(vTicket, ticketModel)
    }
}
