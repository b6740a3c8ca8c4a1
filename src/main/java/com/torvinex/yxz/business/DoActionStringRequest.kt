/*
 * Volley string request whose form parameters identify the device, app build, store, current sort
 * category, city, optional language and location. The result goes to the listener passed in.
 */
package com.torvinex.yxz.business

import android.text.TextUtils
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.torvinex.yxz.SHTApp

class DoActionStringRequest(private val layout: MerchantFoodLayout, private val isFirstLoad: Boolean,
                            method: Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {
    override fun getParams(): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map.put("Device-Id", SHTApp.deviceUuid)

        // The ticket is sent only when one is set, so logged-out requests omit it.
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            map.put("ticket", SHTApp.ticket)
        }
        map.put("app_type", "2")
        map.put("app_version", "" + SHTApp.versionCode)
        map.put("store_id", layout.store_id)
        // currentSortId must be set before Volley calls getParams, or the !! throws.
        map.put("sort_id", layout.currentSortId!!)
        map.put("now_city", SHTApp.area_id)

        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            map.put("now_lang", SHTApp.now_lang_value)
        }
        // Lat and Log are turned into strings by appending them to an empty string; Log is sent
        // under the key "long".
        map.put("lat", "" + SHTApp.Lat)
        map.put("long", "" + SHTApp.Log)
        return map
    }
}
