/*
 * Shows a coupon as taken or not. Taken sets the view's selected state and halves its opacity; not
 * taken clears the state and restores full opacity.
 */
package com.torvinex.yxz.business

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 店铺优惠券视图，领取后显示为已领取（变淡）
 */
class TicketView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun isTakeOrNot(isTake: Boolean) {
        isSelected = isTake
        alpha = if (isTake) 0.5f else 1f
    }
}
