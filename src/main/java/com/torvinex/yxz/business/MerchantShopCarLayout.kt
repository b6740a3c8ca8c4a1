/*
 * Shopping-cart bar that inflates its layout, binds its child views, colors the checkout button
 * from a shared app color and blends itself between states vs1 and vs2. Scroll offsets given to
 * effectByOffset become a 0–1 progress that is applied at once. switch animates from that stored
 * progress to 0 or 1. Both states are first recorded on the first window focus change.
 */
package com.torvinex.yxz.business

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinex.yxz.R
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.util.Utils

class MerchantShopCarLayout : ConstraintLayout {
    /**
     * Guards the one-time state setup in onWindowFocusChanged.
     */
    private var firstLayout = false

    /**
     * Last value passed to switch; passing the same value again returns early.
     */
    private var isExpanded = false
    /**
     * Blend progress last computed by effectByOffset, where 0 means vs1 and 1 means vs2; switch
     * starts its animation from this value.
     */
    private var effected = 0f
    lateinit var llshopimg: LinearLayout
    lateinit var shopCart: ImageView
    lateinit var price: TextView
    lateinit var tv_ps: TextView
    lateinit var te_dabao: TextView
    lateinit var btn_sure: Button
    lateinit var tv_cha_how_buy: TextView
    lateinit var tv_add_money: TextView
    lateinit var re_img_car: RelativeLayout

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        // Inflating with this view as parent must come first so the findViewById lookups below can
        // resolve.
        LayoutInflater.from(context).inflate(R.layout.merchant_shopcar_layout, this)
        llshopimg = findViewById(R.id.llshopimg)
        shopCart = findViewById(R.id.img_car)
        price = findViewById(R.id.price_newcar)
        tv_ps = findViewById(R.id.tv_ps)
        te_dabao = findViewById(R.id.te_dabao)
        btn_sure = findViewById(R.id.btn_sure)

        tv_cha_how_buy = findViewById(R.id.tv_cha_how_buy)
        tv_add_money = findViewById(R.id.tv_add_money)
        re_img_car = findViewById(R.id.re_img_car)

        re_img_car.background = Utils.getRoundRectDrawable(100, Color.parseColor("#202020"), true, 10)
        btn_sure.text = SHTApp.getForeign("去结算")
        changeBackgroundResources(btn_sure)


    }




    private fun animViews(): Array<View> {
        // effectByOffset and switch both work on this array, which holds only the layout itself.
        return arrayOf(this)
    }
    fun changeBackgroundResources(v: View?) {
        if (v == null) return
        // Zero counts as unset: the default is written back into the shared SHTApp field, so later
        // callers also get it.
        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae")
        }
        try {
            v.setBackgroundColor(SHTApp.mobile_head_color)
        } catch (e: Exception) {
            e.printStackTrace()
            // If setting the shared color throws, the same default color is used instead.
            v.setBackgroundColor(Color.parseColor("#06c1ae"))
        }
    }
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Runs on the first focus change, whether focus is gained or lost, and never again.
        if (!firstLayout) {
            firstLayout = true
            stateSave(this, R.id.vs1).a(1f)
            stateSave(this, R.id.vs2).a(0f)
        }
    }

    /**
     * 根据偏移量计算两个状态之间的渐变进度并刷新视图
     */
    fun effectByOffset(transY: Float) {
        effected = when {
            // At or below the lower threshold the progress is 0, and at or above the upper
            // threshold it is 1. Between them it rises linearly, so an offset midway between the
            // thresholds gives 0.5.
            transY <= dp(this, 110) -> 0f
            transY > dp(this, 110) && transY < dp(this, 140) ->
                (transY - dp(this, 110)) / dp(this, 30)
            else -> 1f
        }
        animViews().forEach {
            stateRefresh(it, R.id.vs1, R.id.vs2, effected)
        }
    }


    fun switch(expanded: Boolean) {
        if (isExpanded == expanded) return
        isExpanded = expanded
        // Animates over 300 ms from the current effected value toward 1 when expanding or toward 0
        // when collapsing.
        statesChangeByAnimation(
            this, animViews(), R.id.vs1, R.id.vs2,
            effected, if (expanded) 1f else 0f,
            null, object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    visibility = View.VISIBLE
                }

                // Only an expand hides the view at the end; a collapse leaves it visible.
                override fun onAnimationEnd(animation: Animator) {
                    if (isExpanded) {
                        visibility = View.INVISIBLE
                    }
                }
            }, 300L
        )
    }



}
