/*
 * Handles the server reply to a goods spec lookup. It hides the layout's progress dialog and
 * parses the JSON with the shared Gson. On success it builds a ShowGuigePopupWindow from the
 * layout's cart and store fields, plus the goods' packing charge and format flag. The popup is
 * stored on the layout, shown at the bottom, and given a callback that resumes the layout when it
 * is dismissed.
 */
package com.torvinex.yxz.business

import android.view.Gravity
import com.android.volley.Response
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.model.KDGoodsModel
import com.torvinex.yxz.model.OrderDetailContentModel
import com.torvinex.yxz.popupwindow.ShowGuigePopupWindow

class DoActionForGuGeDataResponseListener(val layout: MerchantFoodLayoutNew, jumpModel: KDGoodsModel) :
    Response.Listener<String> {
    private val jumpModel: KDGoodsModel
    override fun onResponse(response: String) {
        layout.hideProgressDialog()
        val result = SHTApp.gson.fromJson<OrderDetailContentModel>(response, OrderDetailContentModel::class.java)
        if (result != null) {
            // Both the code and the message must match; any other reply, or a null parse, leaves
            // no popup on screen.
            if (result.errorCode == 0 && result.errorMsg == "success") {
                layout.showGuigePopupWindow = ShowGuigePopupWindow(
                    layout.context, result, layout.sumsMoney, layout.start_send_money,
                    layout.sumsOrder, layout.store_id, jumpModel.packing_charge,
                    jumpModel.isHas_format, layout.is_close, layout.extra_price,
                    layout.closeReasonString, layout.storeImg
                )
                if (!layout.showGuigePopupWindow!!.isShowing) {
                    layout.showGuigePopupWindow!!.showAtLocation(layout, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                }
                layout.showGuigePopupWindow!!.setCallBack(DoActionForGuGeDataDismissCallBack(this))
            }
        }
    }

    init {
        this.jumpModel = jumpModel
    }
}
