/*
 * Applies the cart popup's actions to running totals kept on a MerchantFoodLayoutNew: the item
 * count sumsOrder, the money sumsMoney (prices plus packing fees) and the packing fees alone in
 * dabao. Removing and clearing refresh through the layout's onResume, adding through a message to
 * handlerContentLayout, and the two mode buttons through refreashPage after setting
 * isChooseAddBtn. gopay hands over to ChooseOk only after the login and phone checks pass.
 */
package com.torvinex.yxz.business

import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.activity.BindPhoneActivity
import com.torvinex.yxz.activity.LoginActivity
import com.torvinex.yxz.popupwindow.ShowCarPopupWindow
import com.torvinex.yxz.util.Utils

/**
 * Cart popup actions; each change updates the count, total money and packing fee together so they
 * stay consistent.
 */
class ShowCarClickCallback(val layout: MerchantFoodLayoutNew): ShowCarPopupWindow.myClick {
    override fun jian(price: Double, packingCharge: Double, isHasFormat: Boolean, id: String, format: String?, totalNum: Int, isGoclear: Boolean, min: Int) {
        // When isGoclear is set the item is removed at its minimum quantity, for example price 5
        // and min 3 takes 15 off, but the packing fee only once.
        if (isGoclear) {
            layout.sumsOrder -= min
            layout.sumsMoney = Utils.sub(layout.sumsMoney, Utils.mul(price, min))
            // The packing fee is taken off both the total and dabao, matching how add puts it on.
            layout.sumsMoney = Utils.sub(layout.sumsMoney, packingCharge)
            layout.buyNumView!!.text = layout.sumsOrder.toString() + ""
            layout.dabao = Utils.sub(layout.dabao, packingCharge)
        } else {
            // One unit is taken off, mirroring add: with sumsMoney 23.0, dabao 3.0, price 10 and
            // packing fee 1.5, sumsMoney becomes 11.5 and dabao 1.5.
            layout.sumsOrder--
            layout.sumsMoney = Utils.sub(layout.sumsMoney, price)
            layout.sumsMoney = Utils.sub(layout.sumsMoney, packingCharge)
            layout.buyNumView!!.text = layout.sumsOrder.toString() + ""
            layout.dabao = Utils.sub(layout.dabao, packingCharge)
        }
        // Both branches end by calling the layout's onResume directly; add instead posts to
        // handlerContentLayout.
        layout.onResume()

    }

    override fun gopay() {
        // Ordering requires a login first and then a bound phone; each failure opens its screen
        // and stops.
        if (TextUtils.isEmpty(SHTApp.ticket)) {
            Toast.makeText(layout.context, SHTApp.getForeign("请先登录!"), Toast.LENGTH_SHORT).show()

            val intent = Intent(layout.context, LoginActivity::class.java)
            layout.context.startActivity(intent)
            return
        }
        if (TextUtils.isEmpty(SHTApp.phone)) {
            Toast.makeText(layout.context, SHTApp.getForeign("请绑定手机号!"), Toast.LENGTH_SHORT).show()
            val intent = Intent(layout.context, BindPhoneActivity::class.java)
            layout.context.startActivity(intent)
            return
        }
        layout.ChooseOk()
    }

    override fun clear() {
        // Clearing resets the totals, the packing fee and the shared KD list.
        layout.sumsOrder = 0
        layout.sumsMoney = 0.0
        layout.dabao = 0.0
        layout.isChooseAddBtn = false
        // The list is emptied in place rather than replaced, so anything holding the same list
        // object sees it empty too.
        if (SHTApp.getKDList() != null) {
            SHTApp.getKDList().clear()
        }
        layout.onResume()

    }

    //添加
    override fun add(price: Double, packingCharge: Double, isHasFormat: Boolean, id: String, format: String?, totalNum: Int) {
        layout.sumsOrder++
        layout.buyNumView!!.text = layout.sumsOrder.toString() + ""
        // Utils.sum is used rather than +, and price and packing fee are added in separate steps.
        layout.sumsMoney = Utils.sum(layout.sumsMoney, price)
        layout.sumsMoney = Utils.sum(layout.sumsMoney, packingCharge)
        // dabao keeps the packing fees apart from sumsMoney, so from an empty cart one add with
        // price 10 and fee 1.5 gives sumsOrder 1, sumsMoney 11.5 and dabao 1.5.
        layout.dabao = Utils.sum(layout.dabao, packingCharge)
        //通知刷新列表和页面
        layout.handlerContentLayout!!.sendEmptyMessage(11)
    }

    override fun gofenbao() {
        // gofenbao and addMoney differ only in the flag they set before refreashPage; clear also
        // sets it back to false.
        layout.isChooseAddBtn = false
        layout.refreashPage()
    }

    override fun addMoney() {
        layout.isChooseAddBtn = true
        layout.refreashPage()
    }

}
