/*
 * Shows a merchant's page as a tab strip over a pager of three child layouts: a food list, a
 * MerchantCommentLayoutNew held in layInfo and a MerchantInfoLayoutNew held in layComment. The
 * adapter is wired up in onFinishInflate. initViewData fills the food and layComment pages at once
 * and keeps the model so loadView can fill layInfo once, later. A page listener slides the cart
 * view laySettle in on tab 0 and out on tabs 1 and 2. initViewData must run before loadView or a
 * tap on tv_pd_fd, because both read lateinit fields it sets.
 */
package com.torvinex.yxz.business

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.example.learn.business.MerchantCommentLayoutNew
import com.example.learn.business.MerchantInfoLayoutNew
import com.torvinex.yxz.R
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.activity.SubpackageActivity
import com.torvinex.yxz.model.ShopInFoResultModel
import com.torvinex.yxz.util.AnimationUtil

class MerchantPageLayoutNew(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    @JvmField
    var vPager: ViewPager2
    lateinit var pagerAdapter: MerchantPageAdapterNew
    lateinit var vSmartTab: SmartTabLayout1
    @JvmField
    var layFood: MerchantFoodLayoutNew
    var layInfo: MerchantCommentLayoutNew
    var layComment: MerchantInfoLayoutNew
    /**
     * True while the cart is treated as shown. Each page branch returns early when this already
     * matches its target state, so moving from tab 1 to tab 2 plays no second out-animation. It
     * flips even when laySettle is null, in which case no animation plays.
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
    /**
     * Index of the last page that started a cart animation. After tab 1 then tab 2, it stays 1
     * because tab 2 returns early. Going back to tab 0 then sees 1 != 0 and slides the cart in.
     */
    var crrentIndex = 0

    /**
     * Only the food page receives the scroller height. The value is also kept in hight.
     */
    fun initScollerHeight(hightScooler: Float) {
        hight = hightScooler
        layFood.initScollerHeight(hight)
    }

    fun setPJCount(count: String) {
        // Tab 1 is the page built from layInfo, so the count goes after that tab's title.
        vSmartTab.setTitle(1, count)
    }

    init {
        // Inflating with this as root attaches the children first, so the findViewById calls below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.merchant_page_layout, this)
        tv_pd_fd = findViewById(R.id.tv_pd_fd)
        val headColor = SHTApp.mobile_head_color
        // Builds an outline-only button background: a transparent fill, a 1px stroke in the app's
        // head color and 25px rounded corners.
        val drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT)
        drawable.cornerRadius = 25f
        drawable.setStroke(1, headColor)
        tv_pd_fd.background = drawable
        //字体颜色
        tv_pd_fd.setTextColor(SHTApp.mobile_head_color)
        vPager = findViewById(R.id.vPager)
        vSmartTab = findViewById(R.id.vSmartTab)
        layFood = MerchantFoodLayoutNew(context)
        layInfo = MerchantCommentLayoutNew(context)
        layComment = MerchantInfoLayoutNew(context)
        val re_fd: View = findViewById(R.id.re_fd)
        re_fd.visibility = View.GONE
        //第一页滑入购物车，其他页滑出购物车
        vSmartTab.setSmartPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        if (isIn) return else isIn = true
                        if (laySettle != null) if (crrentIndex != 0) {
                            crrentIndex = 0
                            // The cart's measured height is the slide distance, so the cart must
                            // already be laid out to move a visible amount.
                            laySettle!!.startAnimation(
                                AnimationUtil.createInAnimation(
                                    context, laySettle!!.measuredHeight
                                )
                            )
                        }
                    }
                    1 -> {
                        if (!isIn) return else isIn = false
                        if (laySettle != null) if (crrentIndex != 1) {
                            crrentIndex = 1
                            laySettle!!.startAnimation(
                                AnimationUtil.createOutAnimation(
                                    context, laySettle!!.measuredHeight
                                )
                            )
                        }
                    }
                    2 -> {
                        if (!isIn) return else isIn = false
                        if (laySettle != null) if (crrentIndex != 2) {
                            crrentIndex = 2
                            laySettle!!.startAnimation(
                                AnimationUtil.createOutAnimation(
                                    context, laySettle!!.measuredHeight
                                )
                            )
                        }
                    }
                }
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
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
        // The food page is filled first. store_id and resultModelNew are then stored for the click
        // handler and loadView, and back-references to this layout are handed to both pages that
        // use it.
        layFood.initViewData(resultModel, rootView)
        store_id = resultModel.store_id
        resultModelNew = resultModel
        layFood.pageLayout = this
        layInfo.pageLayout = this
        layComment.initViewData(resultModelNew)
    }

    //初始化数据
    fun initViewData(
        resultModel: ShopInFoResultModel,
        rootView: ViewGroup,
        goods_id: String,
        sort_id: String
    ) {
        // Same as the two-argument overload, but goods_id and sort_id are passed to the food page
        // as well.
        layFood.initViewData(resultModel, rootView,goods_id,sort_id)
        store_id = resultModel.store_id
        resultModelNew = resultModel
        layFood.pageLayout = this
        layInfo.pageLayout = this
        layComment.initViewData(resultModelNew)
    }

    fun setMainHandler(mainHandler: Handler) {
        layFood.setMainHandler(mainHandler)
    }

    /**
     * Fills layInfo at most once, guarded by loadCompleted. It throws if resultModelNew has not
     * been set by initViewData.
     */
    fun loadView() {
        if (!loadCompleted) {
            loadCompleted = true
            layInfo.initViewData(resultModelNew)
        }
    }

    /**
     * The adapter is built here rather than in init. pagerAdapter stays uninitialized unless this
     * runs, and both canScrollVertically methods read it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        pagerAdapter = MerchantPageAdapterNew(context, layFood, layInfo, layComment)
        vPager.setAdapter(pagerAdapter)
        // A limit of 3 keeps all three pages alive, so they are not rebuilt while switching tabs.
        vPager.setOffscreenPageLimit(3)
        vSmartTab.setViewPager(vPager)
    }

    fun canScrollVertically(): Boolean {
        // Casts the current page to ScrollableViewProvider. With direction -1, the result is true
        // while that page's view can still scroll up, meaning it is not at its top.
        val iScrollView = pagerAdapter.getItem(vPager.getCurrentItem()) as ScrollableViewProvider
        val scrollableView = iScrollView.getScrollableView()!!
        return scrollableView.canScrollVertically(-1)
    }

    fun canScrollVertically(scollerHeight: Float): Boolean {
        // Does the same as the other overload, but the page must implement
        // ScrollableViewProviderNew instead.
        val iScrollView =
            pagerAdapter.getItem(vPager.getCurrentItem()) as ScrollableViewProviderNew
        val scrollableView = iScrollView.getScrollableView()!!
        return scrollableView.canScrollVertically(-1)
    }


    /**
     * Hands the handler to the food page.
     */
    fun setHandler(handler: Handler) {
        if (layFood == null) {
            layFood = MerchantFoodLayoutNew(context)
        }
        layFood.handlerFood = handler
    }
}
