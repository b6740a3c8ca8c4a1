/*
 * Opens the cart popup for a merchant food layout. The popup is built once and cached on the
 * layout, then reused on later clicks. Each opening copies the layout's current totals and the
 * cart list from SHTApp into it. If the cart is empty, the popup still opens and a toast appears.
 */
package com.torvinex.yxz.business

import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.popupwindow.ShowCarPopupWindow

internal class ShowCarClickListener(private val layout: MerchantFoodLayoutNew) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The popup's price and click callback are set only at creation, so later changes to
        // extra_price do not reach an existing popup.
        if (layout.showCarPopupWindow == null) {
            layout.showCarPopupWindow = ShowCarPopupWindow(layout.context, layout.storeName)
            layout.showCarPopupWindow!!.setExtra_price(layout.extra_price)
            layout.showCarPopupWindow!!.setClick(ShowCarClickCallback(layout))
        }
        // A click while the popup is already showing does nothing.
        if (!layout.showCarPopupWindow!!.isShowing) {
            layout.showCarPopupWindow!!.setChooseAddBtn(layout.isChooseAddBtn)
            layout.showCarPopupWindow!!.showAtLocation(layout.rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            // A null list and an empty list are treated alike and skip setData.
            if (SHTApp.getKDList() != null && SHTApp.getKDList()!!.size != 0) {
                layout.showCarPopupWindow!!.setStore_id(layout.store_id)
                layout.showCarPopupWindow!!.setData(SHTApp.getKDList(), layout.sumsOrder, layout.dabao, layout.sumsMoney, layout.start_send_money)
            } else {
                Toast.makeText(layout.context, SHTApp.getForeign("购物车空空如也~"), Toast.LENGTH_SHORT).show()
            }
            // Runs whether or not the cart had items.
            layout.showCarPopupWindow!!.showAdd(layout.isChooseAddBtn)
        }
    }
}
