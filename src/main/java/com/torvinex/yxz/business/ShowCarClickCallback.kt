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
class ShowCarClickCallback(val mfln: MerchantFoodLayoutNew): ShowCarPopupWindow.myClick {
    override fun jian(price: Double, tools: Double, format: Boolean, id: String, desc: String?, _counts: Int, b: Boolean, numMin: Int) {
        // When b is set the item is removed at its minimum quantity, for example price 5 and
        // numMin 3 takes 15 off, but the packing fee only once.
        if (b) {
            mfln.sumsOrder -= numMin
            mfln.sumsMoney = Utils.sub(mfln.sumsMoney, Utils.mul(price, numMin))
            // The packing fee is taken off both the total and dabao, matching how add puts it on.
            mfln.sumsMoney = Utils.sub(mfln.sumsMoney, tools)
            mfln.buyNumView!!.text = mfln.sumsOrder.toString() + ""
            mfln.dabao = Utils.sub(mfln.dabao, tools)
        } else {
            mfln.sumsOrder--
            mfln.sumsMoney = Utils.sub(mfln.sumsMoney, price)
            mfln.sumsMoney = Utils.sub(mfln.sumsMoney, tools)
            mfln.buyNumView!!.text = mfln.sumsOrder.toString() + ""
            mfln.dabao = Utils.sub(mfln.dabao, tools)
        }
        mfln.onResume()

    }

    override fun gopay() {
        // Ordering requires a login first and then a bound phone; each failure opens its screen
        // and stops.
        if (TextUtils.isEmpty(SHTApp.ticket)) {
            Toast.makeText(mfln.context, SHTApp.getForeign("请先登录!"), Toast.LENGTH_SHORT).show()

            val intent = Intent(mfln.context, LoginActivity::class.java)
            mfln.context.startActivity(intent)
            return
        }
        if (TextUtils.isEmpty(SHTApp.phone)) {
            Toast.makeText(mfln.context, SHTApp.getForeign("请绑定手机号!"), Toast.LENGTH_SHORT).show()
            val intent = Intent(mfln.context, BindPhoneActivity::class.java)
            mfln.context.startActivity(intent)
            return
        }
        mfln.ChooseOk()
    }

    override fun clear() {
        // Clearing resets the totals, the packing fee and the shared KD list.
        mfln.sumsOrder = 0
        mfln.sumsMoney = 0.0
        mfln.dabao = 0.0
        mfln.isChooseAddBtn = false
        if (SHTApp.getKDList() != null) {
            SHTApp.getKDList().clear()
        }
        mfln.onResume()

    }

    //添加
    override fun add(price: Double, tools: Double, format: Boolean, id: String, desc: String?, _counts: Int) {
        mfln.sumsOrder++
        mfln.buyNumView!!.text = mfln.sumsOrder.toString() + ""
        // Utils.sum is used rather than +, and price and packing fee are added in separate steps.
        mfln.sumsMoney = Utils.sum(mfln.sumsMoney, price)
        mfln.sumsMoney = Utils.sum(mfln.sumsMoney, tools)
        mfln.dabao = Utils.sum(mfln.dabao, tools)
        //通知刷新列表和页面
        mfln.handlerContentLayout!!.sendEmptyMessage(11)
    }

    override fun gofenbao() {
        mfln.isChooseAddBtn = false
        mfln.refreashPage()
    }

    override fun addMoney() {
        mfln.isChooseAddBtn = true
        mfln.refreashPage()
    }

}
