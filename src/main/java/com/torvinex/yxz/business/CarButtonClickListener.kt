/*
 * Opens the shopping-cart popup for a MerchantFoodLayout when its cart button is tapped. The popup
 * is built on the first tap and stored on the layout, so later taps reuse it. Each tap that finds
 * the popup hidden refreshes the add-button flag and shows the popup at the bottom center of the
 * layout's root view. It then loads the shared SHTApp cart list when that list has items;
 * otherwise it shows an empty-cart toast.
 */
package com.torvinex.yxz.business

import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.popupwindow.ShowCarPopupWindow

class CarButtonClickListener(private val merchantFoodLayout: MerchantFoodLayout) : View.OnClickListener {

    override fun onClick(view: View) {
        // The price and click listener are set only when the popup is first built, and the !!
        // calls below depend on this assignment.
        if (merchantFoodLayout.showCarPopupWindow == null) {
            merchantFoodLayout.showCarPopupWindow = ShowCarPopupWindow(
                merchantFoodLayout.context,
                merchantFoodLayout.storeName
            )

            merchantFoodLayout.showCarPopupWindow!!.setExtra_price(merchantFoodLayout.extra_price)
            merchantFoodLayout.showCarPopupWindow!!.setClick(CarPopupClickListener(merchantFoodLayout))
        }

        // A tap while the popup is already showing does nothing.
        if (!merchantFoodLayout.showCarPopupWindow!!.isShowing) {
            merchantFoodLayout.showCarPopupWindow!!.setChooseAddBtn(merchantFoodLayout.isChooseAddBtn)
            merchantFoodLayout.showCarPopupWindow!!.showAtLocation(
                merchantFoodLayout.rootView,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0,
                0
            )
            // A null list and an empty list both give the same toast, and the popup stays open in
            // both cases.
            if (SHTApp.getKDList() != null) {
                if (SHTApp.getKDList()!!.size != 0) {
                    merchantFoodLayout.showCarPopupWindow!!.store_id = merchantFoodLayout.store_id

                    merchantFoodLayout.showCarPopupWindow!!.setData(
                        SHTApp.getKDList()!!,
                        merchantFoodLayout.sumsOrder,
                        merchantFoodLayout.dabao,
                        merchantFoodLayout.sumsMoney,
                        merchantFoodLayout.start_send_money
                    )
                } else {
                    Toast.makeText(
                        merchantFoodLayout.context,
                        SHTApp.getForeign("购物车空空如也~"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    merchantFoodLayout.context,
                    SHTApp.getForeign("购物车空空如也~"),
                    Toast.LENGTH_SHORT
                ).show()
            }

            // Runs whether or not cart data was passed.
            merchantFoodLayout.showCarPopupWindow!!.showAdd(merchantFoodLayout.isChooseAddBtn)
        }
    }
}
