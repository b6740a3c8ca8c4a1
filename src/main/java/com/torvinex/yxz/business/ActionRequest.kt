/*
 * Sends a Volley string request whose form fields come from two places: app-wide values held on
 * SHTApp (device id, login ticket, version code, latitude and longitude) and the store id and
 * current sort id of the MerchantFoodLayoutNew it wraps, all read inside getParams.
 */
package com.torvinex.yxz.business

import android.text.TextUtils
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.torvinex.yxz.SHTApp

/**
 * Volley form request whose parameters are read from the layout and app state when Volley asks for
 * them, not when the request is built.
 */
class ActionRequest(
    private val layout: MerchantFoodLayoutNew,
    private val isFirstLoad: Boolean,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        // A new map is built on every call, so it carries the ticket, location and selected sort
        // id as they are at that moment; every value must be a non-null String, which is why
        // numbers are converted to text first.
        val maps: MutableMap<String, String> = HashMap()
        val Device_Id = SHTApp.deviceUuid
        maps.put("Device-Id", Device_Id)
        // The ticket is sent only when non-empty, so logged-out requests carry no ticket key.
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            val ticket = SHTApp.ticket
            maps.put("ticket", ticket)
        }
        maps.put("app_type", "2")
        val version_code = SHTApp.versionCode
        maps.put("app_version", version_code.toString() + "")
        val store_id = layout.store_id
        maps.put("store_id", store_id)
        val sortId = layout.currentSortId
        // This throws if no category is selected yet; callers must set currentSortId before
        // queuing.
        maps.put("sort_id", sortId!!)
        val LangInt = SHTApp.Lat
        // Numbers go out as their toString form, for example 30.5 becomes "30.5".
        maps.put("lat", LangInt.toString() + "")
        val logInt = SHTApp.Log
        maps.put("long", logInt.toString() + "")
        return maps
    }
}
