/*
 * Relays cart popup actions into a MerchantFoodLayout, keeping its item count (sumsOrder), running
 * total (sumsMoney) and packing total (dabao) in step. Removing and adding units change all three
 * by matching amounts, then call the layout's onResume. Checkout first requires a non-empty SHTApp
 * ticket and phone, then hands off to layout.ChooseOk. The last two actions only flip
 * isChooseAddBtn and call refreashPage.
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
 * Holds no state of its own: every method writes fields of layout, and some set buyNumView text,
 * so calls must come on the UI thread.
 */
internal class CarPopupClickListener(private val layout: MerchantFoodLayout) : ShowCarPopupWindow.myClick {
    /**
     * When isGoclear is true, removes min units at once; otherwise one unit. packingCharge is
     * subtracted once either way.
     */
    override fun jian(price: Double, packingCharge: Double, isHasFormat: Boolean, id: String, format: String?, totalNum: Int, isGoclear: Boolean, min: Int) {
        if (isGoclear) {
            layout.sumsOrder -= min
            // Example: price 5.0, min 3 takes 15.0 off the total before packingCharge is
            // subtracted.
            layout.sumsMoney = Utils.sub(layout.sumsMoney, Utils.mul(price, min.toDouble()))
            layout.sumsMoney = Utils.sub(layout.sumsMoney, packingCharge)
            // The !! throws if the layout has not yet bound buyNumView.
            layout.buyNumView!!.text = "" + layout.sumsOrder
            layout.dabao = Utils.sub(layout.dabao, packingCharge)
        } else {
            layout.sumsOrder -= 1
            layout.sumsMoney = Utils.sub(layout.sumsMoney, price)
            layout.sumsMoney = Utils.sub(layout.sumsMoney, packingCharge)
            layout.buyNumView!!.text = "" + layout.sumsOrder
            layout.dabao = Utils.sub(layout.dabao, packingCharge)
        }
        // jian, clear and add all end here, so the layout sees the new totals after each cart
        // change.
        layout.onResume()
    }

    override fun gopay() {
        // Login is checked before phone, so a user missing both is sent to LoginActivity first;
        // each failed check returns without reaching ChooseOk.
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
        // Reached only when both ticket and phone are non-empty.
        layout.ChooseOk()
    }

    override fun clear() {
        // dabao is reset here as well.
        layout.sumsOrder = 0
        layout.sumsMoney = 0.0
        layout.dabao = 0.0
        layout.isChooseAddBtn = false
        // The list is held by SHTApp rather than the layout, so clearing it empties it for every
        // other reader too.
        if (SHTApp.getKDList() != null) {
            SHTApp.getKDList().clear()
        }
        layout.onResume()
    }

    /**
     * Adds one unit: count plus one, price and packingCharge both added to the total,
     * packingCharge also to dabao.
     */
    override fun add(price: Double, packingCharge: Double, isHasFormat: Boolean, id: String, format: String?, totalNum: Int) {

        layout.sumsOrder += 1

        layout.buyNumView!!.text = "" + layout.sumsOrder
        // Example: price 8.0 and packingCharge 1.0 raise sumsMoney by 9.0 and dabao by 1.0.
        layout.sumsMoney = Utils.sum(layout.sumsMoney, price)
        layout.sumsMoney = Utils.sum(layout.sumsMoney, packingCharge)


        layout.dabao = Utils.sum(layout.dabao, packingCharge)
        layout.onResume()
    }

    override fun gofenbao() {
        // With isChooseAddBtn false, ContentHandler's code 13 later sends deliverExtraPrice 0;
        // addMoney below makes it 1.
        layout.isChooseAddBtn = false
        layout.refreashPage()
    }

    override fun addMoney() {
        layout.isChooseAddBtn = true
        layout.refreashPage()
    }
}
