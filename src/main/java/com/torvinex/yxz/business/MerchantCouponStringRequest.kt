package com.torvinex.yxz.business

import android.text.TextUtils
import android.view.View
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.model.TicketModel

/**
 * StringRequest that carries a coupon_id and store_id. The listeners and the response handling
 * stay with Volley's StringRequest.
 */
internal class MerchantCouponStringRequest
/**
 * Creates a new request with the given method.
 *
 * @param method        the request [Method] to use
 * @param url           URL to fetch the coupon from
 * @param listener      Listener to receive the String response
 * @param errorListener Error listener
 */
(method: Int, url: String, listener: Response.Listener<String>,
 errorListener: Response.ErrorListener,
 private val layout: MerchantContentLayout, private val ticketModel: TicketModel, private val vTicket: View) : StringRequest(
        method, url, listener, errorListener) {

    // Volley encodes this map as the form body for POST and PUT requests. Device-Id, app_type,
    // app_version, coupon_id, city_id and store_id are always sent.
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        val p = HashMap<String, String>()
        val uuidStr = SHTApp.deviceUuid
        p["Device-Id"] = uuidStr

        // The ticket is left out, not sent blank, when SHTApp.ticket is null or empty.
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            p["ticket"] = SHTApp.ticket
        }
        p["app_type"] = "2"
        p["app_version"] = SHTApp.versionCode.toString()
        p["coupon_id"] = ticketModel.coupon_id.toString()
        // now_lang is also dropped when empty.
        if (!TextUtils.isEmpty(SHTApp.now_lang_value))
            p["now_lang"] = SHTApp.now_lang_value
        p["city_id"] = SHTApp.area_id
        p["store_id"] = layout.store_id.toString()
        return p
    }
}
