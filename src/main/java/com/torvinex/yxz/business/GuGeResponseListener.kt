/*
 * Handles the product detail response: hides the progress dialog, parses the body with
 * SHTApp.gson, and only on errorCode 0 with errorMsg "success" builds a ShowGuigePopupWindow. The
 * popup receives the layout's current cart values and jumpModel's packing details, is shown at the
 * bottom and gets a GuGeDismissCallBack.
 */
package com.torvinex.yxz.business

import android.view.Gravity
import com.android.volley.Response
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.model.KDGoodsModel
import com.torvinex.yxz.model.OrderDetailContentModel
import com.torvinex.yxz.popupwindow.ShowGuigePopupWindow

internal class GuGeResponseListener(val layout: MerchantFoodLayout, private val jumpModel: KDGoodsModel) : Response.Listener<String> {
    override fun onResponse(s: String?) {
        // Hidden before parsing, so the dialog closes even when the response fails the check.
        layout.hideProgressDialog()
        // A null body makes Gson return null, which the model != null check handles.
        val model = SHTApp.gson.fromJson(s, OrderDetailContentModel::class.java)
        if (model != null && model.errorCode == 0 && model.errorMsg == "success") {
            layout.showGuigePopupWindow = ShowGuigePopupWindow(layout.context, model, layout.sumsMoney, layout.start_send_money, layout.sumsOrder, layout.store_id, jumpModel.packing_charge, jumpModel.isHas_format, layout.is_close, layout.extra_price, layout.closeReasonString, layout.storeImg)

            if (!layout.showGuigePopupWindow!!.isShowing) {
                layout.showGuigePopupWindow!!.showAtLocation(layout, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
            // The callback is registered after the popup is shown.
            layout.showGuigePopupWindow!!.setCallBack(GuGeDismissCallBack(this))
        }
    }
}
