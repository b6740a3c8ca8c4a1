package com.torvinex.yxz.business

import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.popupwindow.ShowCarPopupWindow

/**
 * Opens the cart popup, creating it once and reusing it afterwards, so price and callback settings
 * are applied only on the first click.
 */
internal class ShowCarClickListener(private val mfln: MerchantFoodLayoutNew) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (mfln.showCarPopupWindow == null) {
            mfln.showCarPopupWindow = ShowCarPopupWindow(mfln.context, mfln.storeName)
            mfln.showCarPopupWindow!!.setExtra_price(mfln.extra_price)
            mfln.showCarPopupWindow!!.setClick(ShowCarClickCallback(mfln))
        }
        // Skipped while the popup is already showing, so repeated clicks do not show it twice.
        if (!mfln.showCarPopupWindow!!.isShowing) {
            mfln.showCarPopupWindow!!.setChooseAddBtn(mfln.isChooseAddBtn)
            mfln.showCarPopupWindow!!.showAtLocation(mfln.rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            // An empty or null cart list shows a toast instead of loading data, but the popup
            // still opens.
            if (SHTApp.getKDList() != null && SHTApp.getKDList()!!.size != 0) {
                mfln.showCarPopupWindow!!.setStore_id(mfln.store_id)
                mfln.showCarPopupWindow!!.setData(SHTApp.getKDList(), mfln.sumsOrder, mfln.dabao, mfln.sumsMoney, mfln.start_send_money)
            } else {
                Toast.makeText(mfln.context, SHTApp.getForeign("购物车空空如也~"), Toast.LENGTH_SHORT).show()
            }
            mfln.showCarPopupWindow!!.showAdd(mfln.isChooseAddBtn)
        }
    }
}
