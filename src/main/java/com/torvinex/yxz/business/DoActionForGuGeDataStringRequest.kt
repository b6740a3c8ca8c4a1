/*
 * A Volley string request for one goods' spec data. Its form parameters carry the device id, an
 * optional ticket, the app type, the app version and the goods' product_id, sent as goods_id.
 */
package com.torvinex.yxz.business

import android.text.TextUtils
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.model.KDGoodsModel

class DoActionForGuGeDataStringRequest(
    private val layout: MerchantFoodLayoutNew,
    private val jumpModel: KDGoodsModel,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        val map = HashMap<String, String>()
        val Device_Id = SHTApp.deviceUuid
        map.put("Device-Id", Device_Id)
        // The ticket key is added only when the ticket is non-empty, so requests without one omit
        // it entirely.
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            val ticket = SHTApp.ticket
            map.put("ticket", ticket)
        }
        map.put("app_type", "2")
        val version_code = SHTApp.versionCode
        // Appending an empty string sends the numeric version code as its decimal text.
        map.put("app_version", version_code.toString() + "")
        val product_id = jumpModel.product_id
        map.put("goods_id", product_id)
        return map
    }
}
