/*
 * Volley string request that asks about one product, sending jumpModel.product_id as goods_id
 * together with device, app build and city. Ticket and language are added only when set.
 */
package com.torvinex.yxz.business

import android.text.TextUtils
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.model.KDGoodsModel

internal class GuGeDataStringRequest(private val layout: MerchantFoodLayout, private val jumpModel: KDGoodsModel, method: Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {
    override fun getParams(): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map.put("Device-Id", SHTApp.deviceUuid)

        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            map.put("ticket", SHTApp.ticket)
        }
        map.put("app_type", "2")
        map.put("app_version", "" + SHTApp.versionCode)
        // Only the product id is taken from jumpModel; the other values come from SHTApp.
        map.put("goods_id", jumpModel.product_id)
        map.put("now_city", SHTApp.area_id)
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            map.put("now_lang", SHTApp.now_lang_value)
        }
        return map
    }
}
