package com.torvinex.yxz.business

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.example.learn.business.MerchantCommentLayout
import com.example.learn.business.MerchantInfoLayout
import com.torvinex.yxz.R
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.activity.SubpackageActivity
import com.torvinex.yxz.model.ShopInFoResultModel
import com.torvinex.yxz.util.AnimationUtil

/**
 * 商家页（NewKDOrderActivity_NewVison）：商品、评价、商家三页放在标签栏下的ViewPager中，
 * 第一页滑入购物车，其他页滑出购物车。MerchantPageLayoutNew 的旧版本。
 */
class MerchantPageLayout(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    @JvmField
    var vPager: ViewPager2
    /**
     * The tab bar and pager come from merchant_page_layout, so they exist only after the inflate
     * in init.
     */
    lateinit var vSmartTab: SmartTabLayout1
    @JvmField
    var layFood: MerchantFoodLayout
    var layComment: MerchantCommentLayout
    var layInfo: MerchantInfoLayout
    /**
     * This records whether the cart is showing. It starts true because page 0 is shown first, and
     * it stops the same slide from replaying when moving between pages 1 and 2.
     */
    private var isIn = true
    lateinit var tv_pd_fd: TextView
    lateinit var store_id: String
    lateinit var resultModelNew: ShopInFoResultModel
    var hight = 0f//高
    var loadCompleted = false//是否加载完成

    @JvmField
    var laySettle //购物车
            : MerchantShopCarLayout? = null

    fun initScollerHeight(hightScooler: Float) {
        hight = hightScooler
        layFood.initScollerHeight(hight)
    }

    //评价页标签显示评价数
    fun setPJCount(count: String) {
        // Index 1 is the comment page in getItem's order; the two must stay in step.
        vSmartTab.setTitle(1, count)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.merchant_page_layout, this)
        tv_pd_fd = findViewById(R.id.tv_pd_fd)
        val headColor = SHTApp.mobile_head_color
        val drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT)
        // The radius 25 and stroke width 1 are pixels, not dp, so they look thinner on dense
        // screens.
        drawable.cornerRadius = 25f
        drawable.setStroke(1, headColor)
        tv_pd_fd.background = drawable
        tv_pd_fd.setTextColor(SHTApp.mobile_head_color)
        vPager = findViewById(R.id.vPager)
        vSmartTab = findViewById(R.id.vSmartTab)
        layFood = MerchantFoodLayout(context)
        layComment = MerchantCommentLayout(context)
        layInfo = MerchantInfoLayout(context)
        vSmartTab.setSmartPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Page changes before the cart is set leave isIn untouched, so the cart is then
                // assumed to be showing.
                if (laySettle == null) return
                if (position == 0) {
                    if (isIn) return else isIn = true
                    laySettle!!.startAnimation(AnimationUtil.createInAnimation(context, laySettle!!.measuredHeight))
                } else {
                    if (!isIn) return else isIn = false
                    laySettle!!.startAnimation(AnimationUtil.createOutAnimation(context, laySettle!!.measuredHeight))
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        //拼单/分袋
        tv_pd_fd.setOnClickListener {
            val intent = Intent(context, SubpackageActivity::class.java)
            // store_id is lateinit, so a tap before initViewData throws
            // UninitializedPropertyAccessException.
            val orString = SHTApp.getPayParamaString(store_id)
            intent.putExtra("orderString", orString)
            intent.putExtra("store_id", store_id)
            context.startActivity(intent)
        }
    }

    //初始化数据
    fun initViewData(resultModel: ShopInFoResultModel, rootView: ViewGroup) {
        // pageLayout is set first so it is already in place when the child layouts' initViewData
        // runs.
        layFood.pageLayout = this
        layComment.pageLayout = this
        layFood.initViewData(resultModel, rootView)
        store_id = resultModel.store_id
        // loadView reads resultModelNew, so one of the initViewData overloads must run before it.
        resultModelNew = resultModel
        layInfo.initViewData(resultModelNew)
    }

    //初始化数据（打开时定位到某个商品）
    fun initViewData(resultModel: ShopInFoResultModel, rootView: ViewGroup, goods_id: String, sort_id: String) {
        layFood.pageLayout = this
        layComment.pageLayout = this
        layFood.initViewData(resultModel, rootView, goods_id, sort_id)
        store_id = resultModel.store_id
        resultModelNew = resultModel
        layInfo.initViewData(resultModelNew)
    }

    fun setMainHandler(mainHandler: Handler) {
        layFood.setMainHandler(mainHandler)
    }

    /**
     * 评价页只加载一次
     */
    fun loadView() {
        if (!loadCompleted) {
            loadCompleted = true
            layComment.initViewData(resultModelNew)
        }
    }

    /**
     * This runs only when this layout is itself inflated from XML, after init has found the pager
     * and tab bar; built in code, the pager gets no adapter.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        vPager.adapter = object : PagerAdapter() {
            // The count must match getItem and getPageTitle, which both know exactly three pages.
            override fun getCount(): Int = 3

            override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getPageTitle(position: Int): CharSequence {
                when (position) {
                    0 -> return SHTApp.getForeign("商品")
                    1 -> return SHTApp.getForeign("评价")
                    2 -> return SHTApp.getForeign("商家")
                }
                return ""
            }

            // The same three view objects are handed out each time, so the pages keep their state.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = getItem(position)
                container.addView(item)
                return item
            }
        }
        // With three pages and a limit of 3, every page stays attached once created.
        vPager.setOffscreenPageLimit(3)
        // This must come after the adapter is set, because the tab bar builds its tabs from the
        // adapter and builds none without one.
        vSmartTab.setViewPager(vPager)
    }

    private fun getItem(position: Int): View {
        when (position) {
            0 -> return layFood
            1 -> return layComment
            2 -> return layInfo
            else -> throw RuntimeException("getItem error position $position")
        }
    }

}
