/*
 * Shows one store's goods page. A FrameLayout holds the goods RecyclerView with pinned category
 * titles, a side category list (vSide) and the cart bar on laySettle. initViewData reads a
 * ShopInFoResultModel and picks a mode from openclassfyindex. With 1, goods come one category at a
 * time, loaded over Volley or taken from the result, and replace the goods rows. Any other value
 * builds every category on a background thread and keeps the side list in step with scrolling.
 * Worker threads and delayed steps report back through ContentHandler on the main looper. Cart
 * counts live in SHTApp.getKDList(): onResume copies them into the shown goods and refreashPage
 * totals them. laySettle, titleLayout, commentLayout and mainHandler must be set before
 * initViewData.
 */
package com.torvinex.yxz.business

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.torvinex.yxz.R
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.activity.BindPhoneActivity
import com.torvinex.yxz.activity.KDSearchActivityNewVersion
import com.torvinex.yxz.activity.KDZhuanTiActivityNewVersion
import com.torvinex.yxz.activity.LoginActivity
import com.torvinex.yxz.activity.OrderDetailActivityNewVersion
import com.torvinex.yxz.activity.WebViewActivity
import com.torvinex.yxz.adapter.RecycleLeftListAdapter
import com.torvinex.yxz.adapter.RecycleLeftListLianDongAdapter
import com.torvinex.yxz.adapter.RecycleRecommendListAdapter
import com.torvinex.yxz.dialog.ShowKefuDialog
import com.torvinex.yxz.interfaces.InterFaces
import com.torvinex.yxz.model.HotModel
import com.torvinex.yxz.model.KDGoodsFatherModel
import com.torvinex.yxz.model.KDGoodsModel
import com.torvinex.yxz.model.ProductContentModel
import com.torvinex.yxz.model.SJReModel
import com.torvinex.yxz.model.ShopInFoResultModel
import com.torvinex.yxz.model.cModel
import com.torvinex.yxz.popupwindow.ShowCarPopupWindow
import com.torvinex.yxz.popupwindow.ShowGuigePopupWindow
import com.torvinex.yxz.progressdialog.CustomProgress
import com.torvinex.yxz.store.ParameterStore
import com.torvinex.yxz.userdefineview.BadgeView
import com.torvinex.yxz.util.DividerLine
import com.torvinex.yxz.util.ImageLoader
import com.torvinex.yxz.util.ToastUtils
import com.torvinex.yxz.util.UrlUtil
import com.torvinex.yxz.util.Utils

import de.greenrobot.event.EventBus

import java.io.ByteArrayOutputStream

import kotlin.text.Regex

class MerchantFoodLayout(context: Context) : FrameLayout(context), ScrollableViewProvider {
    /**
     * Replaced by a fresh ImageView on each add tap; setAnim flies this view from the tapped
     * button toward the cart icon.
     */
    lateinit var buyImg: ImageView
    /**
     * Badge attached to laySettle.llshopimg in initViewData. refreashPage writes the item count on
     * it and shows it when sumsOrder is positive, and hides it otherwise.
     */
    var buyNumView: BadgeView? = null
    @JvmField
    var laySettle: MerchantShopCarLayout? = null
    /**
     * Category list used when openclassfyindex is not 1. It is assigned only in that branch of
     * initViewData, so every reader first checks openclassfyindex or runs only in that mode.
     */
    lateinit var product_list: ArrayList<KDGoodsFatherModel>
    /**
     * Assigned only when the result's category list is non-empty. Otherwise it stays null, and
     * mode 1 builds its side list from the filler rows alone.
     */
    var category_list: ArrayList<cModel>? = null
    var pageLayout: MerchantPageLayout? = null
    @JvmField
    var titleLayout: MerchantTitleLayout? = null
    @JvmField
    var commentLayout: MerchantContentLayout? = null
    /**
     * Kept so doAction can read cat_discount and cat_hot later, and so message 12 can read the
     * showcase.
     */
    lateinit var resultModelNew: ShopInFoResultModel
    lateinit var store_id: String
    lateinit var storeName: String
    lateinit var storeImg: String
    lateinit var foodAdapter: FoodAdapter
    lateinit var vRecycler: RecyclerView
    /**
     * Number of header rows (top image, showcase name, recommended strip) at the start of
     * dataList, from 0 to 3. Rows at positions >= index are category titles, goods and
     * placeholders.
     */
    var index: Int = 0
    /**
     * Item count in this store's cart. The click handlers change it step by step, but refreashPage
     * rebuilds it from SHTApp.getKDList() whenever that list is non-empty.
     */
    @JvmField
    var sumsOrder: Int = 0
    /**
     * Money total shown on the cart bar. The add and remove handlers adjust it, and refreashPage
     * recomputes it from the cart entries, with flash-sale overflow charged at o_price.
     */
    @JvmField
    var sumsMoney: Double = 0.0
    var is_close: Int = 0//是否打烊。0为未打烊，1为已打样
    @JvmField
    var orderString: String? = null
    var openclassfyindex: Int = 0//左右联栏or全屏
    lateinit var vSide: RecyclerView
    var start_send_money: Double = 0.0//去结算最小钱数
    private var delivery_money: Double = 0.0//配送费
    @JvmField
    var dabao: Double = 0.0
    /**
     * Kept as text and parsed with Utils.stringToDouble wherever it is compared or added. It is
     * also copied onto each cart entry this layout matches or adds.
     */
    var extra_price: String = "0"
    lateinit var closeReasonString: String
    var hight: Float = 0.toFloat()
    var handlerFood: Handler? = null
    lateinit var recommendAdapter: RecycleRecommendListAdapter
    lateinit var recomment_list: ArrayList<KDGoodsModel>
    private var min_index = 6//占位数量
    var manager: LinearLayoutManager? = null
    private var mToPosition: Int = 0
    private var mShouldScroll: Boolean = false
    lateinit var leftListAdapter: RecycleLeftListAdapter
    /**
     * Whether the extra-price option was taken. refreashPage saves it in ParameterStore under
     * store_id, and initViewData and onResume read it back.
     */
    @JvmField
    var isChooseAddBtn: Boolean = false
    @JvmField
    var showCarPopupWindow: ShowCarPopupWindow? = null
    @JvmField
    var showGuigePopupWindow: ShowGuigePopupWindow? = null
    private val REQUEST_CODE_ASK_OPENCAMERA = 99
    var headViewIndexOld: Int = 0//滚动时过程中记录顶部标题，当于上一个顶部标题值不同时，去联动左侧列表
    /**
     * Running sum of negated scroll deltas: scrolling the list down by 50 pixels lowers it by 50.
     * onScrolled clamps it at minus the header height and applies the result to vSide.
     */
    var totalDy: Int = 0
    /**
     * oneImgHeight, topHeight and recommendHeight each arrive once over EventBus. Their sum is the
     * margin above vSide and the furthest distance vSide is shifted up.
     */
    var oneImgHeight: Int = 0
    var topHeight: Int = 0
    var recommendHeight: Int = 0
    var oldSelectIndex: Int = 0//滚动过程中记录上一次首个可见item的位置
    /**
     * Set during programmatic jumps so onScrolled neither moves vSide nor reselects categories;
     * message 10 clears it after a delay.
     */
    var isClickLeftListView: Boolean = false
    /**
     * Category whose goods fill the list in mode 1. loadData and loadHot_Discunt put it in the
     * FoodTitle row, so it must be set before either one runs.
     */
    lateinit var cModelCurrent: cModel
    /**
     * The values -888 and -999 make doAction and the mode-1 setup take goods from the result's
     * discount and hot lists instead of sending a request.
     */
    var currentSortId: String? = null
    protected var dialog: CustomProgress? = null
    /**
     * Rows behind foodAdapter: header rows first, then titles and goods. Mode 1 replaces only the
     * FoodTitle and KDGoodsModel rows and keeps the headers.
     */
    lateinit var dataList: ArrayList<MultiItemEntity>
    lateinit var leftListLianDongAdapter: RecycleLeftListLianDongAdapter
    lateinit var pinnedHeaderItemDecoration: PinnedHeaderItemDecoration
    /**
     * Set by locate() before message 15 is queued, so a second locate call while it is set queues
     * nothing.
     */
    var isLocation: Boolean = false
    private lateinit var parameterStore: ParameterStore
    var loader: ImageLoader
    var goods_id: String? = null
    private var shop_fitment_color: String? = null//店铺装修颜色值
    private var share_pic: String? = null
    private var share_title: String? = null
    private var share_content: String? = null
    /**
     * Thumbnail built on the first WeChat share and reused by each later share.
     */
    var bitmapShare: Bitmap? = null
    private var isLocateCount = false
    /**
     * Category to open at start, passed to the four-argument initViewData. When it is empty or
     * null, the default first selection is kept.
     */
    private var sort_id: String? = null
    /**
     * Must be set through setMainHandler before message 14 or a tap on either img_sys, because it
     * is lateinit.
     */
    private lateinit var mainHandler: Handler
    /**
     * titleWX, imageWX, pathWX and userNameWX are filled only when the result's share_wx equals
     * "wxapp". Otherwise they stay null.
     */
    var titleWX: String? = null
    var imageWX: String? = null
    var pathWX: String? = null
    var userNameWX: String? = null
    /**
     * Created on the first customer-service tap and reused afterwards, so its listener is bound
     * once.
     */
    private var kefuDialog: ShowKefuDialog? = null
    var share_url: String? = null
    private var animationScale: Animation? = null
    private var anim_mask_layout: ViewGroup? = null//动画层
    /**
     * Must be set by initViewData before any add animation, because createAnimLayout adds its
     * overlay to it through !!.
     */
    private var rootView: ViewGroup? = null//activity的根视图

    /**
     * Holds the same literal as TAG. Volley compares tags by reference and equal literals share
     * one instance, so cancelAll with either tag cancels requests tagged with the other.
     */
    var TAG2: String
    var TAG: String
    var handlerContentLayout: Handler? = null

    /**
     * Inflates the layout before the finds, so vRecycler and vSide exist. dialog is created here,
     * so the progress helpers always find it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.merchant_page_food_layout, this)
        vRecycler = findViewById(R.id.vRecycler) as RecyclerView
        vSide = findViewById(R.id.vSide) as RecyclerView
        dialog = CustomProgress(context)
        dataList = ArrayList()
        parameterStore = ParameterStore(context)
        loader = ImageLoader(context.applicationContext, true)
        TAG2 = "MerchantFoodLayout"
        TAG = "MerchantFoodLayout"
        // Created last. It is bound to the main looper, so worker threads can post results through
        // it.
        handlerContentLayout = ContentHandler(this, context)
    }

    /**
     * Message codes: 1 nudges the list by one pixel, 2 finishes the background fill, 3 jumps to a
     * tapped left-list category, 10 clears the left-list click flag, 11 recomputes the cart bar and
     * redraws, 12 loads the reviews page and builds the recommend adapter, 13 handles the pay string, 14 forwards code 2 to mainHandler, 15 retries locating,
     * 16 selects the category matching sort_id. It is bound to the main looper, so every branch
     * runs on the UI thread.
     */
    inner class ContentHandler(val weakRef: MerchantFoodLayout, val context: Context) : Handler(context.mainLooper) {
        /**
         * msg may be null. The safe call then matches no branch, and nothing happens.
         */
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                // A one-pixel upward scroll. It makes RecyclerView call the scroll listener once
                // more, and what that listener does depends on isClickLeftListView at that moment.
                1 -> weakRef.vRecycler.scrollBy(0, -1)
                2 -> {
                    // obj carries the rows built by the fill thread. They are added here, on the
                    // UI thread, before the adapter is refreshed.
                    dataList.addAll(msg.obj as ArrayList<MultiItemEntity>)
                    weakRef.foodAdapter.notifyDataSetChanged()
                    // arg1 carries productIndex from the fill thread. The jump runs only when it is
                    // not -1, and targets the title row of that category.
                    val productIndex = msg.arg1
                    if (productIndex != -1) {
                        weakRef.isClickLeftListView = true
                        // Finds the title row that holds the same category object. Offset 0 puts
                        // it at the top of the list.
                        val jumpIndex = dataList.indexOfFirst { it is FoodTitleNew && it.data == product_list[productIndex] }
                        weakRef.manager!!.scrollToPositionWithOffset(jumpIndex, 0)
                        // Messages 1 and 10 share the 100 ms delay and are queued in this order,
                        // so the nudge runs while the click flag is still set.
                        weakRef.handlerContentLayout!!.sendEmptyMessageDelayed(1, 100)
                        weakRef.handlerContentLayout!!.sendEmptyMessageDelayed(10, 100)
                    }
                }
                3 -> {
                    // A left-list tap (LeftListSelectRunnable): obj is the dataList index of the
                    // category title, as in ContentHandler.kt; message 10 clears the flag.
                    weakRef.isClickLeftListView = true
                    weakRef.leftListLianDongAdapter.notifyDataSetChanged()
                    weakRef.manager!!.scrollToPositionWithOffset(msg.obj as Int, 0)
                    // Uses the same fully shifted offset that onScrolled uses past the headers,
                    // for example -600 when the three heights sum to 600. onScrolled skips this
                    // jump because the flag is set.
                    weakRef.vSide.translationY = (-(weakRef.topHeight + weakRef.recommendHeight + weakRef.oneImgHeight)).toFloat()
                    // Until message 10 runs 400 ms later, onScrolled ignores every scroll.
                    weakRef.handlerContentLayout!!.sendEmptyMessageDelayed(10, 400)
                }
                10 -> weakRef.isClickLeftListView = false
                11 -> {
                    // Recomputes the cart totals and cart bar from SHTApp.getKDList(). The adapter
                    // then redraws the per-goods counts that onResume or a click changed.
                    refreashPage()
                    foodAdapter.notifyDataSetChanged()
                }
                12 -> {
                    // As in ContentHandler.kt: the reviews page loads once the goods are in.
                    pageLayout?.loadView()
                    // Built from the result's showcase with the store's minimum order, name and
                    // image, so the recommended goods can report cart changes.
                    recommendAdapter = RecycleRecommendListAdapter(resultModelNew.getShop_showcase(), weakRef.context, start_send_money, storeName, storeImg)
                    recommendAdapter.setRecommendListClickListener(object : RecycleRecommendListAdapter.OnItemClickListener {
                        override fun onItemClick(view: View, sumsMoneyIncome: Double, sumsOrderIncome: Int, dabaoIncome: Double) {
                            // The listener receives deltas rather than totals. It adds them and
                            // then asks message 11 to recompute from the cart.
                            sumsMoney += sumsMoneyIncome
                            sumsOrder += sumsOrderIncome
                            dabao += dabaoIncome
                            handlerContentLayout!!.sendEmptyMessage(11)
                        }
                    })
                }
                13 -> {
                    hideProgressDialog()
                    // A closed store (is_close 1) gets a dialog instead of payment, even after the
                    // pay string is built.
                    if (is_close == 1) {
                        DialogUtil.show(context, SHTApp.getForeign("商铺休息中"))
                    } else {
                        // orderString is filled by the ChooseOk worker thread just before this
                        // message is sent. When it is empty, a toast is shown instead of paying.
                        if (TextUtils.isEmpty(orderString)) {
                            ToastUtils.showToast(context, "提交失败,请重试")
                        } else {
                            payMoreShop(orderString!!, this@MerchantFoodLayout)
                        }
                    }
                }
                14 -> {
                    // Forwards code 2 to the host's handler. It needs setMainHandler to have run.
                    mainHandler.sendEmptyMessage(2)
                }
                15 -> {
                    if (!isLocation) {
                        locate()
                    }
                }
                16 -> {
                    // leftListAdapter exists only in mode 1, so this message needs that mode. It
                    // walks the shown rows in order, skips rows with cat_id -10 or sort_id -888 or
                    // -999, and opens the first row whose sort_id equals sort_id. The return stops
                    // after that first match.
                    if (!TextUtils.isEmpty(sort_id)) {
                        val categoryList = leftListAdapter.dataShowList
                        for ((index1, cModel) in categoryList.withIndex()) {
                            if (!TextUtils.isEmpty(cModel.cat_id) && !cModel.cat_id.equals("-10")
                                    && !TextUtils.isEmpty(cModel.sort_id) && !cModel.sort_id.equals("-888") && !cModel.sort_id.equals("-999")) {
                                if (cModel.sort_id.equals(sort_id)) {
                                    cModel.isSelected = true
                                    cModel.isBeingAdd = true
                                    currentSortId = cModel.sort_id
                                    cModelCurrent = cModel
                                    transfarRightListView(index1, sort_id)
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands out the goods list as the view that scrolls.
     */
    override fun getScrollableView(): View = vRecycler

    /**
     * Needs initViewData to have run, because store_id, product_list and recomment_list are
     * lateinit. Counts are copied on a worker thread, and message 11 then redraws on the UI
     * thread.
     */
    fun onResume() {
        if (!TextUtils.isEmpty(store_id)) {
            // Reloads the saved extra-price choice for this store, since the user may have changed
            // it on another screen.
            isChooseAddBtn = parameterStore.getBoolean(store_id, false)
        }
        Thread(object : Runnable {
            override fun run() {
                // With a non-empty cart, each shown goods item takes its count from the cart
                // entries with the same product_id. Those entries are stamped with this store's
                // name, image, extra_price and start_send_money.
                if (SHTApp.getKDList().size > 0) {

                    // Linked mode walks every real category's goods. Mode 1 walks the goods rows
                    // in dataList instead.
                    if (openclassfyindex == 0 && product_list.size != 0) {
                        product_list.filter { !it.cat_id.equals("-10") }.forEach {
                            if (it.product_list != null && it.product_list.size != 0) {
                                it.product_list.forEach { goods ->
                                    val bId = goods.product_id
                                    // Placeholder goods carry product_id -10 and are left alone.
                                    if (!bId.equals("-10")) {
                                        var counts = 0
                                        SHTApp.getKDList().forEach {
                                            val bId1 = it.product_id
                                            if (bId.equals(bId1)) {
                                                it.store_name = storeName
                                                it.store_img = storeImg
                                                it.extra_price = extra_price
                                                it.start_send_money = start_send_money
                                                // Goods without formats take the count of the
                                                // matching entry. Goods with formats sum every
                                                // matching entry: entries counted 2 and 1 for the
                                                // same product give 3.
                                                if (!it.isHas_format) {
                                                    goods.counts = it.counts//同步购物车中的数量
                                                } else {
                                                    counts += it.counts
                                                }
                                            }
                                        }

                                        if (goods.isHas_format) {
                                            goods.counts = counts
                                        }
                                    }
                                }
                            }
                        }
                    } else if (dataList.size != 0) {
                        dataList.forEach { entity ->
                            if (!id.equals("-10") && entity is KDGoodsModel) {
                                SHTApp.getKDList().forEach { _ ->
                                    val bId = entity.product_id
                                    if (!bId.equals("-10")) {
                                        var counts = 0
                                        SHTApp.getKDList().forEach {
                                            val bId1 = it.product_id
                                            if (bId.equals(bId1)) {
                                                it.store_name = storeName
                                                it.store_img = storeImg
                                                it.extra_price = extra_price
                                                it.start_send_money = start_send_money
                                                if (!it.isHas_format) {
                                                    entity.counts = it.counts//同步购物车中的数量
                                                } else {
                                                    counts += it.counts
                                                }
                                            }
                                        }

                                        if (entity.isHas_format) {
                                            entity.counts = counts
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The recommended goods get the same count sync whatever the mode.
                    if (recomment_list.size != 0) {
                        recomment_list.forEach { goods ->
                            val bId = goods.product_id
                            var counts = 0
                            SHTApp.getKDList().forEach {
                                val bId1 = it.product_id
                                if (bId.equals(bId1)) {
                                    it.store_name = storeName
                                    it.store_img = storeImg
                                    it.extra_price = extra_price
                                    it.start_send_money = start_send_money
                                    if (!it.isHas_format) {
                                        goods.counts = it.counts//同步购物车中的数量
                                    } else {
                                        counts += it.counts
                                    }
                                }
                            }
                            if (goods.isHas_format) {
                                goods.counts = counts
                            }
                        }
                    }
                } else {

                    // With an empty cart, every shown and recommended count is reset to 0.
                    if (openclassfyindex == 0 && product_list.size != 0) {
                        product_list.filter { !it.cat_id.equals("-10") }.forEach {
                            if (it.product_list != null && it.product_list.size != 0) {
                                it.product_list.forEach {
                                    if (!id.equals("-10")) {
                                        it.counts = 0
                                    }
                                }
                            }
                        }
                    } else if (dataList.size != 0) {
                        dataList.forEach {
                            if (!id.equals("-10") && it is KDGoodsModel) {
                                it.counts = 0
                            }
                        }
                    }
                    if (recomment_list.size != 0) {
                        recomment_list.forEach {
                            it.counts = 0
                        }
                    }
                }

                // Runs after the counts are written, so the redraw on the UI thread shows them.
                handlerContentLayout!!.sendEmptyMessage(11)
            }
        }).start()
    }


    /**
     * Sets goods_id and sort_id before delegating, so the fill thread and the mode-1 selection can
     * read them.
     */
    fun initViewData(resultModel: ShopInFoResultModel, rootViewNew: ViewGroup, goods_idNew: String, sort_idNew: String) {
        goods_id = goods_idNew
        sort_id = sort_idNew
        initViewData(resultModel, rootViewNew)
    }

    /**
     * Handler of the host screen. It receives code 2 through message 14 and code 1 from either
     * img_sys tap.
     */
    fun setMainHandler(handlerMain: Handler) {
        this.mainHandler = handlerMain
    }

    fun initScollerHeight(hightScooler: Float) {
        this.hight = hightScooler
    }

    /**
     * Builds the header rows, the goods adapter, the scroll listener and the side list for the
     * chosen mode, then binds the cart bar, search, customer-service and share buttons.
     */
    fun initViewData(resultModel: ShopInFoResultModel, rootViewNew: ViewGroup) {
        resultModelNew = resultModel
        shop_fitment_color = resultModel.getShop_fitment_color()
        storeName = resultModel.getName()
        storeImg = resultModel.getImage()
        closeReasonString = resultModel.getClose_reason()//停业原因
        start_send_money = resultModel.getDelivery_price()
        delivery_money = resultModel.getDelivery_money()
        extra_price = resultModel.getExtra_price().toString()
        // laySettle must already be set, because the badge is anchored to its llshopimg.
        buyNumView = BadgeView(context, laySettle!!.llshopimg as View)
        buyNumView!!.setTextColor(Color.WHITE)
        buyNumView!!.setBackground(resources.getDrawable(R.drawable.chnum))
        buyNumView!!.setTextSize(10f)
        rootView = rootViewNew
        store_id = resultModel.getStore_id()
        isChooseAddBtn = parameterStore.getBoolean(store_id, false)
        is_close = resultModel.getIs_close()
        val shop_showcase = resultModel.getShop_showcase()
        // Starts empty, and each header row that exists adds one to index. A result with an image
        // and a showcase name but no showcase goods gives two header rows.
        dataList.clear()
        if (!TextUtils.isEmpty(resultModel.getShop_subject_pic())) {
            dataList.add(FoodTopImg(resultModel.getShop_subject_pic()))
            ++index
        }
        if (shop_showcase != null) {
            val name = shop_showcase.getName()
            if (!TextUtils.isEmpty(name)) {
                dataList.add(FoodTopText(name))
                ++index
            }
            // A showcase without goods still gives recomment_list an empty list, so onResume can
            // read it.
            if (shop_showcase.getGood_list() != null && shop_showcase.getGood_list().size != 0) {
                recomment_list = shop_showcase.getGood_list()
                dataList.add(FoodTopRecommended(recomment_list))
                ++index
            } else {
                recomment_list = ArrayList()
            }
        } else {
            recomment_list = ArrayList()
        }

        if (resultModel.getCategory_list() != null && resultModel.getCategory_list().size != 0) {
            category_list = resultModel.getCategory_list()
        }

        foodAdapter = FoodAdapter(dataList, context)
        foodAdapter.setGoods_id(goods_id.toString())
        // Title rows of FoodAdapter.TYPE_TITLE stay pinned at the top, and onScrolled reads their
        // position to pick the selected category.
        pinnedHeaderItemDecoration = PinnedHeaderItemDecoration.Builder(FoodAdapter.TYPE_TITLE).setDividerId(R.drawable.transparent).create()
        vRecycler.addItemDecoration(pinnedHeaderItemDecoration)
        vRecycler.adapter = foodAdapter
        foodAdapter.openLoadAnimation()
        manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        vRecycler.layoutManager = manager
        // Keeps vSide moving with the headers until they scroll away. In linked mode it also
        // selects the side-list category whose title is pinned.
        vRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isClickLeftListView) {
                    return
                }
                val pinnedHeaderPosition = pinnedHeaderItemDecoration.pinnedHeaderPosition//获取顶部标题position
                totalDy -= dy
                // Example: heights 300, 200 and 100 give i = 600. After 250 pixels down, totalDy
                // is -250 and vSide moves up 250. After 800 pixels, calY is clamped to -600.
                val i = topHeight + recommendHeight + oneImgHeight
                var calY = if (totalDy > -i) totalDy else -i
                val childAdapterPosition = vRecycler.getChildLayoutPosition(vRecycler.getChildAt(0))
                // Once the first visible row is past the headers in linked mode, vSide stays at
                // the fully shifted offset.
                if (childAdapterPosition >= index && openclassfyindex == 0) {
                    vSide.translationY = -i.toFloat()
                } else {
                    if (openclassfyindex == 0) {//左右联动的情况
                        // Scrolling back up onto the last header row resets totalDy to -i when it
                        // has run past the range (below -i or positive), so vSide moves down again
                        // from the fully shifted offset.
                        if (childAdapterPosition == index - 1) {
                            if (oldSelectIndex > childAdapterPosition) {
                                val i = topHeight + recommendHeight + oneImgHeight
                                if (Math.abs(totalDy) > i || totalDy > 0) {
                                    totalDy = -i
                                }
                                calY = if (totalDy > -i) totalDy else -i
                            }
                        }
                    }
                    vSide.translationY = calY.toFloat()
                }

                pinnedHeaderItemDecoration.pinnedHeaderView
                oldSelectIndex = childAdapterPosition

                // Mode 1 has no scroll-linked selection, so it stops here.
                if (openclassfyindex == 1) {
                    return
                }

                // The selection changes only when the pinned title moves to a new position past
                // the headers. All categories are cleared first, so one stays selected.
                if (pinnedHeaderPosition >= index && pinnedHeaderPosition < dataList.size - 1 && pinnedHeaderPosition != headViewIndexOld) {
                    val multiItemEntity = dataList[pinnedHeaderPosition]
                    product_list.forEach {
                        it.isSelected = false
                    }
                    if (multiItemEntity is FoodTitleNew) {
                        multiItemEntity.data.isSelected = true
                        leftListLianDongAdapter.notifyDataSetChanged()
                    }
                    headViewIndexOld = pinnedHeaderPosition
                }
            }
        })
        // Side list with its own vertical manager and a white divider of size 0.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        vSide.setLayoutManager(layoutManager)
        val divideLine = DividerLine(1)
        divideLine.setSize(0)
        divideLine.setColor(context.resources.getColor(R.color.white))
        vSide.addItemDecoration(divideLine)

        // The value 1 gives the expandable category side list with one category loaded at a time.
        // Any other value gives the linked list of all categories.
        openclassfyindex = resultModel.getOpenclassfyindex()
        when (openclassfyindex) {
            1 -> {//full list content
                // Row of the side list to check first. It stays 0 unless sort_id matches a
                // category.
                var pos = 0
                val datalist = ArrayList<cModel>()
                if (category_list != null) {
                    if (category_list!!.size != 0) {
                        val cModelNew = category_list!![0]
                        datalist.addAll(category_list!!)
                        // Looks for sort_id at three depths, skipping filler rows (cat_id -10) and
                        // the -888 and -999 ids. Each level on the matched path is marked selected
                        // and expanded.
                        if (!TextUtils.isEmpty(sort_id)) {//如果sort_id有值
                            for ((index1, cmodel) in category_list!!.withIndex()) {
                                if (!TextUtils.isEmpty(cmodel.cat_id) && !cmodel.cat_id.equals("-10")
                                        && !TextUtils.isEmpty(cmodel.sort_id) && !cmodel.sort_id.equals("-888")
                                        && !cmodel.sort_id.equals("-999")) {
                                    if (cmodel.sort_id.equals(sort_id)) {
                                        cmodel.isSelected = true
                                        cmodel.isBeingAdd = true
                                        currentSortId = cmodel.sort_id
                                        cModelCurrent = cmodel
                                        pos = index1
                                        break
                                    }

                                    if (cmodel.son_list != null && cmodel.son_list.size != 0) {
                                        for ((son_index, son) in cmodel.son_list.withIndex()) {
                                            if (son.cat_id.equals("-10")) {
                                                continue
                                            }
                                            if (son.sort_id.equals(sort_id)) {//当前已经属于二级标题/////
                                                currentSortId = son.sort_id
                                                cModelCurrent = son
                                                cmodel.isSelected = true
                                                cmodel.isBeingAdd = true
                                                son.isSelected = true
                                                son.isBeingAdd = true
                                                pos = index1
                                                // The sons are inserted right after their parent. A
                                                // match under category 2 with three sons puts the
                                                // sons at rows 3 to 5.
                                                datalist.addAll(index1 + 1, cmodel.son_list)
                                                break
                                            }

                                            if (son.son_list != null && son.son_list.size != 0) {
                                                for (level3 in son.son_list) {
                                                    if (!level3.cat_id.equals("-10") && level3.sort_id.equals(sort_id)) {//当前已经属于三级标题/////
                                                        currentSortId = level3.sort_id
                                                        cModelCurrent = level3
                                                        cmodel.isSelected = true
                                                        cmodel.isBeingAdd = true
                                                        son.isSelected = true
                                                        son.isBeingAdd = true
                                                        level3.isSelected = true
                                                        level3.isBeingAdd = true
                                                        pos = index1
                                                        // The grandchildren go right after their parent son.
                                                        // In that example, son 2 sits at row 5 and its
                                                        // children start at row 2 + 2 + 2 = 6.
                                                        datalist.addAll(index1 + 1, cmodel.son_list)//加二级列表
                                                        datalist.addAll(index1 + 2 + son_index, son.son_list)//加三级列表
                                                        break
                                                    }
                                                }
                                            }


                                        }
                                    }
                                }


                            }


                        } else {
                            // Without sort_id, the first grandchild under the first son of the
                            // first category is chosen and its branch expanded. With two sons and
                            // three grandchildren the rows become c0, s0, g0, g1, g2, s1 and then
                            // the other categories.
                            if (cModelNew.son_list != null && cModelNew.son_list.size != 0 && cModelNew.son_list[0] != null &&
                                    cModelNew.son_list[0].son_list != null && cModelNew.son_list[0].son_list!!.size != 0
                                    && cModelNew.son_list[0].son_list!!.get(0) != null) {
                                val head = cModelNew.son_list[0]
                                for (value in head.son_list!!) {
                                    if (value != null) {
                                        currentSortId = value.sort_id
                                    } else {
                                        currentSortId = cModelNew.sort_id
                                    }
                                    value.isSelected = true
                                    value.isBeingAdd = true
                                    cModelCurrent = value
                                    datalist.addAll(1, cModelNew.son_list)
                                    datalist.addAll(2, head.son_list)
                                    break
                                }
                            } else if (cModelNew.son_list != null && cModelNew.son_list.size != 0 && cModelNew.son_list[0] != null) {
                                val change = cModelNew.son_list[0]
                                currentSortId = change.sort_id
                                change.isSelected = true
                                change.isBeingAdd = true
                                cModelCurrent = change
                                datalist.addAll(1, cModelNew.son_list)
                            } else {
                                // A first category without sons is loaded itself.
                                currentSortId = cModelNew.sort_id
                                cModelCurrent = cModelNew
                            }

                        }
                    }
                }

                // Four filler rows with cat_id -10 are added at the end, all as the same object.
                val cModel = cModel()
                cModel.sort_name = ""
                cModel.level = 1
                cModel.cat_id = "-10"
                datalist.add(cModel)
                datalist.add(cModel)
                datalist.add(cModel)
                datalist.add(cModel)
                // The adapter gets the full category tree and the rows to show, with pos checked.
                leftListAdapter = RecycleLeftListAdapter(resultModel.getCategory_list(),
                        datalist, context)
                leftListAdapter.setCheckPositionNew(pos)
                leftListAdapter.setOnItemClickListener(object : RecycleLeftListAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        transfarRightListView(position, null)
                    }
                })
                vSide.adapter = leftListAdapter

                // The discount (-888) and hot (-999) categories are served from the result without
                // a request. Any other category is loaded by doAction(true).
                if (currentSortId != null && currentSortId == "-888") {
                    val catDiscount = resultModel.getCat_discount()
                    loadHot_Discunt(catDiscount)
                    locate()
                } else if (currentSortId != null && currentSortId == "-999") {
                    val catHot = resultModel.getCat_hot()
                    loadHot_Discunt(catHot)
                    locate()
                } else {
                    doAction(true)
                }
            }
            else -> {
                // Linked mode: an absent list becomes an empty one, so the lateinit product_list
                // is always assigned here.
                if (resultModel.getProduct_list() != null && resultModel.getProduct_list().size != 0) {
                    product_list = resultModel.getProduct_list()
                } else {
                    product_list = ArrayList()
                }
                if (product_list.size != 0) {
                    // With no goods_id, the first category starts selected. With one, the fill
                    // thread selects the category that holds it.
                    if (TextUtils.isEmpty(goods_id)) {
                        product_list[0].isSelected = true//默认选中第一个
                    }
                    // The thread reads this copy, so the fillers appended below are not seen by
                    // it.
                    val products = ArrayList(product_list)
                    val runnable = object : Runnable {
                        override fun run() {
                            val rows = ArrayList<MultiItemEntity>()
                            try {
                                if (products.size != 0) {
                                    products.forEach {
                                        if (!it.cat_id.equals("-10")) {
                                            rows.add(FoodTitleNew(it))
                                            rows.addAll(it.product_list)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            var productIndex = -1
                            // Every category that holds goods_id is marked selected. productIndex
                            // ends at the last such category, and -1 means no jump.
                            if (!TextUtils.isEmpty(goods_id) && products.isNotEmpty()) {
                                for ((indice, mGoodsFatherModel) in products.withIndex()) {
                                    if (!mGoodsFatherModel.cat_id.equals("-10")) {
                                        if (mGoodsFatherModel.product_list != null && mGoodsFatherModel.product_list.size != 0) {
                                            mGoodsFatherModel.product_list.forEach {
                                                if (!TextUtils.isEmpty(it.product_id)) {
                                                    if (it.product_id.equals(goods_id)) {
                                                        mGoodsFatherModel.isSelected = true
                                                        productIndex = indice
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Pads rows to min_index + 1 with placeholders whose product_id is
                            // -10. Four rows get three placeholders, and seven or more get none.
                            if (rows.size < min_index + 1) {
                                val addIndex = min_index + 1 - rows.size
                                for (i in 0 until addIndex) {
                                    val model = KDGoodsModel()
                                    model.product_id = "-10"
                                    rows.add(model)
                                }
                            }
                            // Message 2 adds the rows and jumps on the UI thread. arg1 carries
                            // productIndex.
                            val msg = Message()
                            msg.what = 2
                            msg.arg1 = productIndex
                            msg.obj = rows
                            handlerContentLayout!!.sendMessage(msg)
                        }
                    }
                    Thread(runnable).start()
                }
                // Three filler categories are appended after the fill thread has been started.
                // That thread works on a copy taken before, so it does not see them.
                val cModel = KDGoodsFatherModel()
                cModel.cat_name = ""
                cModel.level = 1
                cModel.cat_id = "-10"
                product_list.add(cModel)
                product_list.add(cModel)
                product_list.add(cModel)
                // The side list shares product_list, fillers included, so selection flags set on
                // categories show there directly.
                leftListLianDongAdapter = RecycleLeftListLianDongAdapter(product_list, context)
                leftListLianDongAdapter.setCheckPositionNew(0)
                vSide.adapter = leftListLianDongAdapter
                vSide.visibility = View.VISIBLE
                leftListLianDongAdapter.setOnItemClickListener(LeftListItemClickListener(this))
                // Syncs cart counts into the goods. Message 12 then builds the recommend adapter
                // one second later.
                onResume()
                handlerContentLayout!!.sendEmptyMessageDelayed(12, 1000)
            }
        }
        // Keeps the side list from taking part in nested scrolling.
        vSide.isNestedScrollingEnabled = false
        foodAdapter.setFoodClickListener(object : InterFaces.OnFoodItemClickListener {
            // Opens the topic screen with the current totals and store settings, so it can show
            // the same cart state.
            override fun onItemZhuanTiPage() {
                val zhuanTiIntent = Intent(context, KDZhuanTiActivityNewVersion::class.java)
                zhuanTiIntent.putExtra("sumsMoney", sumsMoney)
                zhuanTiIntent.putExtra("start_send_money", start_send_money)
                zhuanTiIntent.putExtra("sumsOrder", sumsOrder)
                zhuanTiIntent.putExtra("dabao", dabao)
                zhuanTiIntent.putExtra("store_id", store_id)
                zhuanTiIntent.putExtra("_dabao", dabao)
                zhuanTiIntent.putExtra("is_close", is_close)
                zhuanTiIntent.putExtra("store_img", storeImg)
                zhuanTiIntent.putExtra("store_name", storeName)
                zhuanTiIntent.putExtra("extra_price", extra_price)
                zhuanTiIntent.putExtra("delivery_money", delivery_money)
                zhuanTiIntent.putExtra("shop_fitment_color", shop_fitment_color)
                zhuanTiIntent.putExtra("closeReasonString", closeReasonString)
                zhuanTiIntent.putExtra("deliverExtraPrice", isChooseAddBtn)
                context.startActivity(zhuanTiIntent)
            }

            // With type 1, goods whose is_subsidiary_goods is 1 open the detail screen and other
            // goods go to doActionForGuGeData. Any other type opens the detail screen.
            override fun onItemClickItem(jumpModel: KDGoodsModel, type: Int) {
                if (type == 1) {
                    if (jumpModel.is_subsidiary_goods == 1) {
                        val detailIntent = Intent(context, OrderDetailActivityNewVersion::class.java)
                        detailIntent.putExtra("id", jumpModel.product_id)
                        detailIntent.putExtra("sumsMoney", sumsMoney)
                        detailIntent.putExtra("start_send_money", start_send_money)
                        detailIntent.putExtra("sumsOrder", sumsOrder)
                        detailIntent.putExtra("dabao", dabao)
                        detailIntent.putExtra("store_id", store_id)
                        detailIntent.putExtra("_dabao", jumpModel.getPacking_charge())
                        detailIntent.putExtra("isFormat", jumpModel.isHas_format())
                        detailIntent.putExtra("is_close", is_close)//增加判断店铺的条件
                        detailIntent.putExtra("store_img", storeImg)
                        detailIntent.putExtra("extra_price", extra_price)
                        detailIntent.putExtra("delivery_money", delivery_money)
                        detailIntent.putExtra("shop_fitment_color", shop_fitment_color)
                        detailIntent.putExtra("closeReasonString", closeReasonString)
                        detailIntent.putExtra("deliverExtraPrice", isChooseAddBtn)
                        context.startActivity(detailIntent)
                    } else {
                        doActionForGuGeData(jumpModel)
                    }
                } else {
                    val detailIntent = Intent(context, OrderDetailActivityNewVersion::class.java)
                    detailIntent.putExtra("id", jumpModel.product_id)
                    detailIntent.putExtra("sumsMoney", sumsMoney)
                    detailIntent.putExtra("start_send_money", start_send_money)
                    detailIntent.putExtra("sumsOrder", sumsOrder)
                    detailIntent.putExtra("dabao", dabao)
                    detailIntent.putExtra("store_id", store_id)
                    detailIntent.putExtra("_dabao", jumpModel.getPacking_charge())
                    detailIntent.putExtra("isFormat", jumpModel.isHas_format())
                    detailIntent.putExtra("is_close", is_close)//增加判断店铺的条件
                    detailIntent.putExtra("store_img", storeImg)
                    detailIntent.putExtra("extra_price", extra_price)
                    detailIntent.putExtra("delivery_money", delivery_money)
                    detailIntent.putExtra("shop_fitment_color", shop_fitment_color)
                    detailIntent.putExtra("closeReasonString", closeReasonString)
                    detailIntent.putExtra("deliverExtraPrice", isChooseAddBtn)
                    context.startActivity(detailIntent)
                }
            }

            // Adds or removes goods from the list buttons. It changes the goods count and the
            // running totals, then records the goods in the cart list and redraws.
            override fun onItemClickAddOrIncrease(isadd: Boolean, cars: KDGoodsModel, v: View) {
                if (is_close == 1) {//关闭
                    Toast.makeText(context, SHTApp.getForeign("店铺休息中"), Toast.LENGTH_SHORT).show()
                    return
                }
                var currentDiscount = cars.product_price
                if (isadd) {
                    // A stock of -1 skips both stock checks. Otherwise adding stops when counts
                    // has reached stock, or when min_num is above stock.
                    if (cars.stock != -1) {
                        if (cars.counts >= cars.stock) {
                            Toast.makeText(context, SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show()
                            return
                        } else if (cars.min_num > 0 && cars.min_num > cars.stock) {//起拍库存不足,则不让点击
                            Toast.makeText(context, SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show()
                            return
                        }
                    }

                    // For flash-sale goods with limit_type other than 1, reaching max_num does not
                    // block: a toast is shown and this unit is charged at o_price. Other goods
                    // with a max_num are blocked at the limit.
                    if (cars.isIs_seckill_price && cars.limit_type != 1) {//如果有秒杀价,并能限购的情况下
                        if (cars.max_num > 0 && cars.counts >= cars.max_num) {
                            ToastUtils.showToast(context, SHTApp.getForeign("每单可享受") + "${cars.max_num}${cars.unit}" + SHTApp.getForeign("限时优惠价，超出恢复原价"))
                            currentDiscount = cars.o_price
                        }
                    } else {
                        if (cars.max_num > 0 && cars.counts >= cars.max_num) {
                            if (cars.limit_type == 0) {
                                ToastUtils.showToast(context, SHTApp.getForeign("每单限购") + "${cars.max_num}${cars.unit}")
                            } else {
                                ToastUtils.showToast(context, SHTApp.getForeign("每个用户限购") + "${cars.max_num}${cars.unit}")
                            }
                            return
                        }
                    }

                    // The first add of goods with a minimum adds the whole min_num. From 0 with
                    // min_num 3, counts becomes 3, sumsOrder rises by 3, and dabao and sumsMoney
                    // rise by 3 packing charges, plus 3 times the price for sumsMoney.
                    if (cars.min_num > 0 && cars.counts < cars.min_num) {
                        cars.counts += cars.min_num
                        sumsOrder += cars.min_num
                        dabao = Utils.sum(dabao, Utils.mul(cars.packing_charge, cars.counts))
                        sumsMoney = Utils.sum(sumsMoney, Utils.mul(currentDiscount, cars.counts))
                        sumsMoney = Utils.sum(sumsMoney, Utils.mul(cars.packing_charge, cars.counts))
                    } else {
                        cars.counts += 1
                        sumsOrder += 1
                        dabao = Utils.sum(dabao, cars.packing_charge)
                        sumsMoney = Utils.sum(sumsMoney, currentDiscount)
                        sumsMoney = Utils.sum(sumsMoney, cars.packing_charge)
                    }


                    // Window coordinates of the tapped button are where the flying ball starts.
                    var loc = IntArray(2)
                    v.getLocationInWindow(loc)//取得该View在窗口内的坐标
                    buyImg = ImageView(SHTApp.applicationContext)
                    buyImg.setImageResource(R.drawable.mysign)
                    setAnim(buyImg, loc)

                } else {
                    // A flash-sale item above max_num is priced at o_price while it is removed.
                    if (cars.isIs_seckill_price && cars.max_num > 0 && cars.counts > cars.max_num) {
                        currentDiscount = cars.o_price
                    }
                    // At or below min_num, the whole min_num block is removed at once, since fewer
                    // than the minimum is not kept.
                    if (cars.min_num > 0 && cars.counts <= cars.min_num) {
                        cars.counts -= cars.min_num
                        sumsOrder -= cars.min_num
                        sumsMoney = Utils.sub(sumsMoney, Utils.mul(currentDiscount, cars.min_num))
                        dabao = Utils.sub(dabao, Utils.mul(cars.packing_charge, cars.min_num))
                        sumsMoney = Utils.sub(sumsMoney, Utils.mul(cars.packing_charge, cars.counts))
                    } else {
                        cars.counts -= 1
                        sumsOrder -= 1
                        sumsMoney = Utils.sub(sumsMoney, currentDiscount)
                        dabao = Utils.sub(dabao, cars.packing_charge)
                        sumsMoney = Utils.sub(sumsMoney, cars.packing_charge)
                    }


                    // Only removal writes the badge directly; adds update it when message 11 runs
                    // refreashPage.
                    text(buyNumView as TextView, sumsOrder.toString())
                }
                // The cart list is updated here, before message 11, so the refresh sees it.
                addAllList(cars)
                // Message 11 rebuilds the totals from the cart, which replaces the running sums
                // changed above whenever the cart is non-empty.
                handlerContentLayout!!.sendEmptyMessage(11)
            }

            override fun onItemClickRecommendList(sjReModel: SJReModel) {
            }

            override fun onItemClickMainList(type: Int, cars: KDGoodsModel) {
                // Goods with formats go to doActionForGuGeData. Goods without formats go through
                // the same checks and counting as the add button, but with no animation.
                if (cars.isHas_format) {
                    doActionForGuGeData(cars)
                } else {
                    if (is_close == 1) {//关闭
                        Toast.makeText(context, SHTApp.getForeign("店铺休息中"), Toast.LENGTH_SHORT).show()
                        return
                    }

                    var currentDiscount = cars.product_price
                    if (cars.stock != -1) {
                        if (cars.counts >= cars.stock) {
                            Toast.makeText(context, SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show()
                            return
                        } else if (cars.min_num > 0 && cars.min_num > cars.stock) {//起拍库存不足,则不让点击
                            Toast.makeText(context, SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show()
                            return
                        }
                    }

                    if (cars.isIs_seckill_price && cars.limit_type != 1) {//如果有秒杀价,并能限购的情况下
                        if (cars.max_num > 0 && cars.counts >= cars.max_num) {
                            ToastUtils.showToast(context, SHTApp.getForeign("每单可享受") + "${cars.max_num}${cars.unit}" + SHTApp.getForeign("限时优惠价，超出恢复原价"))
                            currentDiscount = cars.o_price
                        }
                    } else {
                        if (cars.max_num > 0 && cars.counts >= cars.max_num) {
                            if (cars.limit_type == 0) {
                                ToastUtils.showToast(context, SHTApp.getForeign("每单限购") + "${cars.max_num}${cars.unit}")
                            } else {
                                ToastUtils.showToast(context, SHTApp.getForeign("每个用户限购") + "${cars.max_num}${cars.unit}")
                            }
                            return
                        }
                    }

                    if (cars.min_num > 0 && cars.counts < cars.min_num) {
                        cars.counts += cars.min_num
                        sumsOrder += cars.min_num
                        dabao = Utils.sum(dabao, Utils.mul(cars.packing_charge, cars.counts))
                        sumsMoney = Utils.sum(sumsMoney, Utils.mul(currentDiscount, cars.counts))
                        sumsMoney = Utils.sum(sumsMoney, Utils.mul(cars.packing_charge, cars.counts))
                    } else {
                        cars.counts += 1
                        sumsOrder += 1
                        dabao = Utils.sum(dabao, cars.packing_charge)
                        sumsMoney = Utils.sum(sumsMoney, currentDiscount)
                        sumsMoney = Utils.sum(sumsMoney, cars.packing_charge)
                    }
                    addAllList(cars)
                    // onResume copies the cart counts back and posts message 11, which redraws.
                    onResume()
                }
            }
        })
        // Draws the cart bar once from the cart as it is on entry.
        refreashPage()
        laySettle!!.shopCart.setOnClickListener(CarButtonClickListener(this))
        laySettle!!.btn_sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A missing ticket sends the user to login, and a missing phone to phone binding,
                // before ChooseOk builds the order.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(context, SHTApp.getForeign("请先登录!"), Toast.LENGTH_SHORT).show()
                    val intent = Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                    return
                }

                if (TextUtils.isEmpty(SHTApp.phone)) {
                    Toast.makeText(context, SHTApp.getForeign("请绑定手机号!"), Toast.LENGTH_SHORT).show()
                    val intent = Intent(context, BindPhoneActivity::class.java)
                    context.startActivity(intent)
                    return
                }

                ChooseOk()
            }
        })
        laySettle!!.tv_add_money.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taking the extra price lets refreashPage show the confirm button below the
                // minimum order, with extra_price added to the price shown.
                isChooseAddBtn = true
                refreashPage()
            }
        })
        share_url = resultModel.getShare_url()

        share_pic = resultModel.getShare_image()
        share_title = resultModel.getShare_title()
        share_content = resultModel.getShare_content()

        // Mini-program share data is kept only when share_wx equals "wxapp" and share_wx_info is
        // present.
        if (!TextUtils.isEmpty(resultModel.getShare_wx()) && resultModel.getShare_wx().equals("wxapp")) {
            val share_wx_info = resultModel.getShare_wx_info()
            if (share_wx_info != null) {
                userNameWX = share_wx_info.getUserName()
                pathWX = share_wx_info.getPath()
                imageWX = share_wx_info.getImage()
                titleWX = share_wx_info.getTitle()
            }
        }
        loader.DisplayImage(share_pic, findViewById(R.id.imgview_share) as ImageView)
        commentLayout!!.re_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                storeSearch()
            }
        })
        titleLayout!!.vSearchHint.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The hint starts search only when it is more than half opaque.
                if (titleLayout!!.vSearchHint.alpha > 0.5f) {
                    storeSearch()
                }
            }
        })
        titleLayout!!.img_kefu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showKeFuDialog(resultModel.getPhone(), resultModel.getKefu_url())
            }
        })
        titleLayout!!.img_fenxiang.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // All four share values must be non-null and non-empty for the share sheet to
                // open.
                if (share_url != null && share_url != "" &&
                        share_pic != null && share_pic != "" &&
                        share_title != null && share_title != "" &&
                        share_content != null && share_content != "")
                    openShareWindow()
                else
                    Toast.makeText(context, "获取分享数据失败！", Toast.LENGTH_SHORT).show()
            }
        })
        titleLayout!!.img_sys.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mainHandler.sendEmptyMessage(1)
            }
        })
        commentLayout!!.img_sys.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mainHandler.sendEmptyMessage(1)
            }
        })
    }

    /**
     * Does nothing without sort_id or while isLocation is set. Otherwise it sets the flag and
     * queues message 15 after 500 ms.
     */
    fun locate() {
        if (!TextUtils.isEmpty(sort_id) && !isLocation) {
            isLocation = true
            handlerContentLayout!!.sendEmptyMessageDelayed(15, 500)
        }
    }

    //一个分享
    fun openShareWindow() {
        // The content view is set after show(), when AlertDialog has installed its own layout, so
        // share replaces it.
        val dialog = android.app.AlertDialog.Builder(context).create()
        dialog.setCancelable(true)
        dialog.show()
        val window = dialog.window
        window.setContentView(R.layout.share)
        //设置宽度和高度，在此设置宽度是全屏，
        //高度是根据layout里面的高度自适应的
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.mystyle)
        window.setGravity(Gravity.BOTTOM)
        val weixin = window.findViewById(R.id.weixin) as LinearLayout
        val pyj = window.findViewById(R.id.pyj) as LinearLayout

        // The extra entry appears only when SHTApp.find_msg is not 0, and it opens a web page for
        // this store.
        if (SHTApp.find_msg != 0) {
            val faxian = window.findViewById(R.id.li_faxian) as LinearLayout
            faxian.visibility = View.VISIBLE
            faxian.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("url", Utils.getFoundUrl(1, store_id))
                    context.startActivity(intent)
                }
            })
        }
        val quxiao = window.findViewById(R.id.quxiao) as RelativeLayout
        weixin.setOnClickListener(ShareClickListener(this, dialog))
        val li_copy = window.findViewById(R.id.li_copy) as View
        // Copies share_url through Utils.copy and closes the sheet.
        li_copy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Utils.copy(share_url, context)
                dialog.dismiss()
            }
        })
        pyj.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                // Flag 1 posts to the timeline; doShare uses the chat scene only for 0.
                doShare(1)
            }
        })
        quxiao.setOnClickListener(DismissDialogClickListener(dialog))
    }

    /**
     * Loads share_pic as a Bitmap with Glide, then sends a webpage message through SHTApp.api. If
     * the api is null or WeChat is not installed, a toast is shown instead.
     */
    fun doShare(flag: Int) {
        Glide.with(context).load(share_pic).asBitmap().into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(bitmap: Bitmap, arg1: GlideAnimation<in Bitmap>) {
                if (SHTApp.api != null) {
                    if (!SHTApp.api.isWXAppInstalled) {
                        Toast.makeText(context, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show()
                        return
                    }
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = share_url
                    val msg = WXMediaMessage(webpage)
                    msg.title = share_title
                    msg.description = share_content
                    // The first share builds the thumbnail with size 0, which gives 99 by 99
                    // pixels. Later shares reuse it.
                    if (bitmapShare == null) {
                        bitmapShare = createBitmapThumbnail(bitmap, 0)
                    }
                    msg.setThumbImage(bitmapShare)
                    val req = SendMessageToWX.Req()
                    // The current time in milliseconds gives each request its transaction string.
                    req.transaction = System.currentTimeMillis().toString()
                    req.message = msg
                    req.scene = if (flag == 0)
                        SendMessageToWX.Req.WXSceneSession
                    else
                        SendMessageToWX.Req.WXSceneTimeline
                    // 调用api接口发送数据到微信
                    SHTApp.api.sendReq(req)
                } else {
                    Toast.makeText(context, SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Scales to a square of size by size pixels, or 99 by 99 when size is 0. A 300 by 200 source
     * is scaled by 0.33 and 0.495. A null source gives null.
     */
    fun createBitmapThumbnail(bitMap: Bitmap?, size1: Int): Bitmap? {

        val size = size1
        if (bitMap == null) {
            return null
        }

        val width = bitMap.width
        val height = bitMap.height

        val newWidth: Int
        val newHeight: Int
        if (size == 0) {
            newWidth = 99
            newHeight = 99
        } else {
            newWidth = size
            newHeight = size
        }
        // 计算缩放比例
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // 取得想要缩放的matrix参数
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        // 得到新的图片
        val temp = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true)
        // The source bitmap is recycled, so callers must not use it after this call.
        bitMap.recycle()
        return temp
    }

    /**
     * Encodes as PNG, where Android ignores the quality of 100 because the format is lossless. The
     * bitmap is recycled first when needRecycle is true.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Reuses one dialog and refreshes its phone and link on each call. show() is skipped while the
     * dialog is already on screen.
     */
    private fun showKeFuDialog(phone: String, kefuUrl: String) {
        if (kefuDialog == null) {
            kefuDialog = ShowKefuDialog(context)
            kefuDialog!!.setOnDialogClickListener(object : InterFaces.OnDialogClickListenerKeFu {
                override fun onCancel() {
                }

                override fun onPhone(phone: String) {
                    // Dashes are removed before dialing, so "12-34" becomes "1234".
                    val phone = phone.replace(Regex("-"), "")
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone))
                    context.startActivity(intent)
                }


                override fun jumpWeb(url: String) {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("url", url)
                    context.startActivity(intent)
                }
            })
        }
        kefuDialog!!.setData(phone, kefuUrl)
        if (!kefuDialog!!.isShowing()) {
            kefuDialog!!.show()
        }
    }

    /**
     * Opens in-store search with the same totals and store settings as the topic screen.
     */
    fun storeSearch() {
        val intentStoreSearch = Intent(context, KDSearchActivityNewVersion::class.java)
        intentStoreSearch.putExtra("sumsMoney", sumsMoney)
        intentStoreSearch.putExtra("start_send_money", start_send_money)
        intentStoreSearch.putExtra("sumsOrder", sumsOrder)
        intentStoreSearch.putExtra("dabao", dabao)
        intentStoreSearch.putExtra("store_id", store_id)
        intentStoreSearch.putExtra("_dabao", dabao)
        intentStoreSearch.putExtra("is_close", is_close)
        intentStoreSearch.putExtra("store_img", storeImg)
        intentStoreSearch.putExtra("store_name", storeName)
        intentStoreSearch.putExtra("extra_price", extra_price)
        intentStoreSearch.putExtra("delivery_money", delivery_money)
        intentStoreSearch.putExtra("shop_fitment_color", shop_fitment_color)//店铺装修颜色值
        intentStoreSearch.putExtra("closeReasonString", closeReasonString)
        intentStoreSearch.putExtra("deliverExtraPrice", isChooseAddBtn)
        context.startActivity(intentStoreSearch)
    }

    /**
     * Builds the pay string on a worker thread. Message 13 hides the progress dialog and goes on
     * to payment on the UI thread.
     */
    fun ChooseOk() {
        this.showProgressDialog("提交中...", true)
        Thread(object : Runnable {
            override fun run() {
                orderString = SHTApp.getPayParamaString(store_id)
                handlerContentLayout!!.sendEmptyMessage(13)
            }
        }).start()
    }

    /**
     * Fills mode 1 from a result-side list without a request. Message 12 is queued even when the
     * list is empty, and dataList then stays as it was.
     */
    fun loadHot_Discunt(model: HotModel) {
        hideProgressDialog()
        handlerContentLayout!!.sendEmptyMessageDelayed(12, 1000)
        val goodList = model.getGood_list()
        if (goodList != null && goodList.size != 0) {
            // Walks backwards so removals do not shift the indices still to be visited. Header
            // rows are neither FoodTitle nor KDGoodsModel, so they stay.
            for (i in dataList.size - 1 downTo 0) {
                val entity = dataList[i]
                if (entity is FoodTitle || entity is KDGoodsModel) {
                    dataList.remove(entity)
                }
            }
            dataList.add(FoodTitle(cModelCurrent))
            dataList.addAll(goodList)
            // Pads to min_index goods rows with -10 placeholders: two goods get four.
            if (goodList.size < min_index) {
                val addIndex = min_index - goodList.size
                for (i in 0 until addIndex) {
                    val temp = KDGoodsModel()
                    temp.product_id = "-10"
                    dataList.add(temp)
                }
            }
            // onResume syncs the counts and posts message 11, which redraws the adapter.
            onResume()
        }
    }

    /**
     * The cart is scanned from the end. A goods item without formats updates its existing entry
     * and returns. For goods with formats, the entry whose detail matches takes the new count and
     * returns. Otherwise kdGoodsModel is appended.
     */
    fun addAllList(kdGoodsModel: KDGoodsModel) {
        object : Runnable {
            override fun run() {
                // Runs on the calling thread, since the Runnable is run directly. Store name,
                // image, extra_price and start_send_money are stamped first, so both the update
                // and the append carry them.
                val size = SHTApp.getKDList().size
                kdGoodsModel.store_img = storeImg
                kdGoodsModel.store_name = storeName
                kdGoodsModel.extra_price = extra_price
                kdGoodsModel.start_send_money = start_send_money
                if (size > 0) {
                    // Only counts is copied into a matching entry. The first match from the end
                    // wins.
                    for (i in size - 1 downTo 0) {
                        val bg = SHTApp.getKDList()[i]
                        val proudctId = bg.product_id
                        if (SHTApp.getKDList()[i].isHas_format) {
                            if (proudctId.equals(kdGoodsModel.product_id)) {//如果存在规格的话，是根据规格来划分的，有规格的情况下先看规格
                                if (bg.detail.equals(kdGoodsModel.detail)) {//规格match成功的情况下，         <有规格>
                                    bg.counts = kdGoodsModel.counts
                                    return
                                }
                            }
                        } else {
                            if (proudctId.equals(kdGoodsModel.product_id)) {//         <无规格>
                                bg.counts = kdGoodsModel.counts
                                return
                            }
                        }
                    }
                }
                // Reached when no entry matched, including an empty cart.
                SHTApp.getKDList().add(kdGoodsModel)
            }
        }.run()
    }


    /**
     * An expanded level-1 row is ignored. A level-3 row, or any row without sons, becomes
     * cModelCurrent and starts a load. The adapter then updates its check state for every row that
     * gets past the first test.
     */
    private fun transfarRightListView(position: Int, sortId: String?) {
        val model = leftListAdapter.dataShowList[position]
        if (model.isBeingAdd && model.level == 1) {
            return
        }
        if (model.level == 3) {//如果升级到三级，则去做请求
            cModelCurrent = model
            currentSortId = model.sort_id
            showProgressDialog("加载中...")
            doAction(false)
        } else if (model.son_list == null || model.son_list.size == 0) {
            cModelCurrent = model
            currentSortId = model.sort_id
            showProgressDialog("加载中...")
            doAction(false)
        }
        leftListAdapter.setCheckPositionForClassfy(position, sortId)
    }

    /**
     * Creates a full-size overlay on rootView for each call, places the ball at the tap point, and
     * animates it toward the cart for 800 ms.
     */
    private fun setAnim(v: View, start_location: IntArray) {
        anim_mask_layout = null
        anim_mask_layout = createAnimLayout()
        anim_mask_layout!!.addView(v)//把动画小球添加到动画层
        val view = addViewToAnimLayout(anim_mask_layout!!, v, start_location)
        val end_location = IntArray(2)// 存储动画结束位置的X、Y坐标
        laySettle!!.shopCart.getLocationInWindow(end_location)// shopCart是那个购物车

        // 计算位移
        val endX = 0 - start_location[0] + SHTApp.screenWidth * 100 / 720
        val endY = end_location[1] - start_location[1]// 动画位移的y坐标

        // 动画
        val translateAnimationX = TranslateAnimation(0f,
                endX.toFloat(), 0f, 0f)
        translateAnimationX.setInterpolator(LinearInterpolator())
        translateAnimationX.repeatCount = 0// 动画重复执行的次数
        translateAnimationX.fillAfter = true

        val translateAnimationY = TranslateAnimation(0f, 0f, 0f, endY.toFloat())
        translateAnimationY.setInterpolator(AccelerateInterpolator())
        translateAnimationY.repeatCount = 0// 动画重复执行的次数
        translateAnimationX.fillAfter = true

        // false keeps each child's interpolator: X moves linearly while Y accelerates.
        val set = AnimationSet(false)
        set.fillAfter = false
        set.addAnimation(translateAnimationY)
        set.addAnimation(translateAnimationX)
        val duration = 800

        set.setDuration(duration.toLong())// 动画的执行时间
        view.startAnimation(set)
        // 动画监听事件
        set.setAnimationListener(object : Animation.AnimationListener {
            // 动画的开始
            override fun onAnimationStart(animation: Animation) {
                v.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            // 动画的结束
            override fun onAnimationEnd(animation: Animation) {
                // The ball is hidden at the end and the cart icon pulses to 1.2 times its size.
                v.visibility = View.GONE
                laySettle!!.llshopimg.startAnimation(setAnimScale(1.2f, 1.2f))
            }
        })

    }

    /**
     * Scales about the point halfway across and 45 percent down the view for 400 ms, without
     * keeping the end scale.
     */
    protected fun setAnimScale(toX: Float, toY: Float): Animation {
        animationScale = ScaleAnimation(1.0f, toX, 1.0f, toY, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.45f)
        animationScale!!.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator)
        animationScale!!.setDuration(400)
        animationScale!!.fillAfter = false
        return animationScale!!
    }

    /**
     * @param vg       动画层
     * @param view     要移动的View
     * @param location 动画开始的view左上角的坐标
     */
    private fun addViewToAnimLayout(vg: ViewGroup, view: View,
                                    location: IntArray): View {
        // The start coordinates become margins, which places the view at that point inside the
        // overlay.
        val x = location[0]
        val y = location[1]
        val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = x
        lp.topMargin = y
        view.layoutParams = lp
        return view

    }

    /**
     * Transparent and full-size with id Integer.MAX_VALUE, added to rootView, so rootView must
     * already be set.
     */
    private fun createAnimLayout(): ViewGroup {
        val rootView = rootView
        val animLayout = LinearLayout(context)
        animLayout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        val VIEW_IDGGG = Integer.MAX_VALUE
        animLayout.id = VIEW_IDGGG
        animLayout.setBackgroundResource(android.R.color.transparent)
        rootView!!.addView(animLayout)
        return animLayout
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered while attached, so the onEventMainThread height and refresh events reach this
        // view.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // Drops pending delayed messages such as 1, 10, 12 and 15, so they do not run after
        // detach.
        handlerContentLayout!!.removeCallbacksAndMessages(null)
    }

    /**
     * Each height is taken only while it is still 0, so a repeated event cannot change it. Every
     * new height moves vSide.
     */
    fun onEventMainThread(event: BusEvent) {
        val what = event.act
        if (what == Bus.FOOD_TOP_HEIGHT) {
            if (topHeight != 0) {
                return
            }
            topHeight = event.obj as Int
            adjustSideLayoutPosition()
        } else if (what == Bus.FOOD_RECOMMEND_HEIGHT) {
            if (recommendHeight != 0) {
                return
            }
            recommendHeight = event.obj as Int
            adjustSideLayoutPosition()
        } else if (what == Bus.FOOD_ONEIMG_HEIGHT) {
            if (oneImgHeight != 0) {
                return
            }
            oneImgHeight = event.obj as Int
            adjustSideLayoutPosition()
        } else if (what == Bus.FOOD_REFRESH) {
            refreashPage()
        }
    }

    /**
     * Example: heights 300, 200 and 100 put vSide's top margin at 600. Its height becomes the
     * screen height minus the title height, and it fades in when the margin changes.
     */
    private fun adjustSideLayoutPosition() {
        val layoutParams = vSide.layoutParams as ViewGroup.MarginLayoutParams
        if (layoutParams.topMargin != topHeight + recommendHeight + oneImgHeight) {
            layoutParams.topMargin = topHeight + recommendHeight + oneImgHeight
            layoutParams.bottomMargin = this@MerchantFoodLayout.resDimension(R.dimen.merchant_tab_heightnew)
            layoutParams.height = this@MerchantFoodLayout.screenHeight() - this@MerchantFoodLayout.resDimension(R.dimen.title_height)
            this@MerchantFoodLayout.resDimension(R.dimen.merchant_tab_height)
            vSide.layoutParams = layoutParams
            anim(vSide, android.R.anim.fade_in, 0)
        }
    }

    /**
     * Posts goods details to UrlUtil.new_KDinfo() with a progress dialog. GuGeResponseListener
     * handles the answer, and an error only hides the dialog.
     */
    private fun doActionForGuGeData(jumpModel: KDGoodsModel) {
        this.showProgressDialog("加载中...")
        // TAG2 shares the literal of TAG, so this also cancels a pending doAction load.
        SHTApp.getHttpQueue()!!.cancelAll(TAG2)
        val request = GuGeDataStringRequest(this, jumpModel, Request.Method.POST,
                UrlUtil.new_KDinfo(), GuGeResponseListener(this, jumpModel), object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                this@MerchantFoodLayout.hideProgressDialog()
            }
        })
        request.tag = TAG
        SHTApp.getHttpQueue()!!.add(request as Request<*>)
    }


    /**
     * The -888 and -999 categories come from the result. Any other category is posted to
     * UrlUtil.new_KD9() after earlier requests tagged TAG are cancelled, so only the latest load
     * answers.
     */
    fun doAction(isFirstLoad: Boolean) {
        if (currentSortId == "-888") {
            val catDiscount = resultModelNew.getCat_discount()
            loadHot_Discunt(catDiscount)
            hideProgressDialog()
            return
        }
        if (currentSortId == "-999") {
            val catHot = resultModelNew.getCat_hot()
            loadHot_Discunt(catHot)
            hideProgressDialog()
            return
        }
        SHTApp.getHttpQueue()!!.cancelAll(TAG)
        val request = DoActionStringRequest(this, isFirstLoad, Request.Method.POST, UrlUtil.new_KD9(),
                Response.Listener { response -> loadData(response, isFirstLoad) }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                this@MerchantFoodLayout.hideProgressDialog()
                // After a failed load the reviews page is still loaded, as it is after a success.
                handlerContentLayout!!.sendEmptyMessageDelayed(12, 1000)
            }
        })
        request.tag = TAG
        SHTApp.getHttpQueue()!!.add(request as Request<*>)
    }

    /**
     * Replaces the goods rows with the answer for cModelCurrent. The header rows stay, and a null
     * result gets a marked empty row plus placeholders.
     */
    fun loadData(response: String, isFirstLoad: Boolean) {
        hideProgressDialog()
        handlerContentLayout ?: return
        handlerContentLayout!!.sendEmptyMessageDelayed(12, 1000)
        // A null result is found by text, before any JSON parse. It gives the title, one row with
        // isNullResult 1, and five placeholder rows, all as one object.
        if (response.contains("\"result\":null")) {//当服务器返回result为空的时候，直接在原始的数据集合上面给填补进去就ok了。
            for (i in dataList.size - 1 downTo 0) {
                val entity = dataList[i]
                if (entity is FoodTitle || entity is KDGoodsModel) {
                    dataList.remove(entity)
                }
            }
            dataList.add(FoodTitle(cModelCurrent))
            val emptyModel = KDGoodsModel()
            emptyModel.isNullResult = 1//解决result=null的情况
            emptyModel.product_id = "-10"
            dataList.add(emptyModel)
            val temp = KDGoodsModel()
            temp.product_id = "-10"
            dataList.add(temp)
            dataList.add(temp)
            dataList.add(temp)
            dataList.add(temp)
            dataList.add(temp)
            // A user-chosen category scrolls to row index, the first row after the headers. A
            // one-pixel nudge 200 ms later runs the scroll listener again.
            if (!isFirstLoad) {//如果不是第一次加载的情况，滚动到大分类title
                MoveToPosition(vRecycler, index)
                handlerContentLayout!!.sendEmptyMessageDelayed(1, 200)
            }
            foodAdapter.notifyDataSetChanged()
            locate()
            return
        }
        val productContentModel = SHTApp.gson.fromJson(response, ProductContentModel::class.java)
        // Only errorCode 0 with errorMsg "success" and a non-empty result changes dataList. Any
        // other answer leaves it as it was.
        if (productContentModel != null && productContentModel.getErrorCode() == 0 && productContentModel.getErrorMsg() == "success") {
            val result = productContentModel.getResult()
            if (result != null && result.size != 0) {
                for (i in dataList.size - 1 downTo 0) {
                    val entity = dataList[i]
                    if (entity is FoodTitle || entity is KDGoodsModel) {
                        dataList.remove(entity)
                    }
                }
                dataList.add(FoodTitle(cModelCurrent))
                dataList.addAll(result)
                // Pads to min_index goods rows: three results get three placeholders.
                if (result.size < min_index) {
                    val addIndex = min_index - result.size
                    for (i in 0 until addIndex) {
                        val temp = KDGoodsModel()
                        temp.product_id = "-10"
                        dataList.add(temp)
                    }
                }

                if (!isFirstLoad) {//如果不是第一次加载的情况，滚动到大分类title
                    MoveToPosition(vRecycler, index)
                    handlerContentLayout!!.sendEmptyMessageDelayed(1, 200)
                }
                locate()
                onResume()
            }
        }
    }

    /**
     * Rebuilds the cart bar from SHTApp.getKDList() for this store_id: count badge, price, packing
     * line, and either the confirm button or the amount still missing. It also saves the
     * extra-price choice and the count per store.
     */
    fun refreashPage() {
        if (delivery_money >= 0) {
            laySettle!!.tv_ps.setVisibility(View.GONE)
            laySettle!!.tv_ps.setText("另需配送费" + SHTApp.urrency_symbol + Utils.doubleTrans(delivery_money))
        } else {
            laySettle!!.tv_ps.setVisibility(View.GONE)
        }
        val kdlist = SHTApp.getKDList()
        // Only entries of this store with a positive count are added up. Other stores' entries
        // stay in the list but count for nothing here.
        if (kdlist.size > 0) {
            sumsOrder = 0
            dabao = 0.0
            sumsMoney = 0.0
            for (model in kdlist) {
                if (!TextUtils.isEmpty(model.store_id)) {
                    val sId = model.store_id
                    if (sId.equals(store_id) && model.counts > 0) {
                        sumsOrder += model.counts
                        dabao = Utils.sum(model.getPacking_charge(), dabao)
                        var mul = Utils.mul(model.counts, model.getProduct_price())
                        // Flash-sale units beyond max_num are charged at o_price. With 5 units,
                        // max_num 3, price 10 and o_price 15, the line costs 3 times 10 plus 2
                        // times 15, which is 60.
                        if (model.isIs_seckill_price && model.limit_type != 1 && model.max_num > 0 && model.counts > model.max_num) {
                            val haveOne = model.counts - model.max_num
                            mul = Utils.sum(Utils.mul(model.max_num, model.getProduct_price()), Utils.mul(haveOne, model.o_price))
                        }
                        sumsMoney = Utils.sum(mul, sumsMoney)
                    }
                }
            }
        } else {
            sumsOrder = 0
            isChooseAddBtn = false
            parameterStore.putBoolean(store_id, isChooseAddBtn)
            parameterStore.commit()
        }

        if (sumsOrder > 0) {
            buyNumView!!.setText("" + sumsOrder.toString())
            buyNumView!!.setGravity(Gravity.CENTER)
            buyNumView!!.setBadgePosition(2)
            buyNumView!!.show()
            laySettle!!.re_img_car.setBackground(Utils.getRoundRectDrawable(100, SHTApp.mobile_head_color, true, 10))
            laySettle!!.shopCart.setEnabled(true)
            laySettle!!.price.setVisibility(View.VISIBLE)
            laySettle!!.price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sumsMoney))
            if (dabao > 0.0) {
                if (laySettle!!.te_dabao.getVisibility() != View.VISIBLE) {
                    laySettle!!.te_dabao.setVisibility(View.VISIBLE)
                }
            } else {
                if (laySettle!!.te_dabao.getVisibility() != View.GONE) {
                    laySettle!!.te_dabao.setVisibility(View.GONE)
                }
            }
            laySettle!!.te_dabao.setText("(打包费:" + SHTApp.urrency_symbol + Utils.doubleTrans(dabao)
                    + ")")
            parameterStore.putBoolean(store_id, isChooseAddBtn)
            parameterStore.commit()
            // Below the minimum order, taking the extra price shows the confirm button with
            // extra_price added to the price. Otherwise the missing amount is shown: 20 minus 12.5
            // gives 7.5.
            if (start_send_money > sumsMoney) {
                if (isChooseAddBtn) {
                    laySettle!!.btn_sure.setVisibility(View.VISIBLE)
                    laySettle!!.btn_sure.setEnabled(true)
                    laySettle!!.tv_cha_how_buy.setVisibility(View.GONE)
                    laySettle!!.tv_add_money.setVisibility(View.GONE)
                    laySettle!!.price.setText(SHTApp.urrency_symbol + Utils
                            .doubleTrans(Utils.sum(sumsMoney, Utils.stringToDouble(extra_price))))
                } else {
                    laySettle!!.btn_sure.setVisibility(View.GONE)
                    laySettle!!.btn_sure.setEnabled(false)
                    laySettle!!.tv_cha_how_buy.setVisibility(View.VISIBLE)
                    laySettle!!.tv_cha_how_buy.setText("差" + SHTApp.urrency_symbol + Utils
                            .doubleTrans(Utils.sub(start_send_money, sumsMoney)) + SHTApp.getForeign("起送"))
                    // The extra-price offer appears only when extra_price is positive and
                    // SHTApp.isSubPackage is false.
                    if (Utils.stringToDouble(extra_price) > 0.0) {
                        if (!SHTApp.isSubPackage) {
                            laySettle!!.tv_add_money.setVisibility(View.VISIBLE)
                            isChooseAddBtn = false
                            laySettle!!.tv_add_money.setText(
                                    Html.fromHtml(resources.getString(R.string.addmoney,
                                            extra_price)))
                        }
                    }
                }
            } else {
                // Reaching the minimum clears the extra-price choice, so it is not applied.
                laySettle!!.btn_sure.setVisibility(View.VISIBLE)
                laySettle!!.btn_sure.setEnabled(true)
                laySettle!!.tv_cha_how_buy.setVisibility(View.GONE)
                isChooseAddBtn = false
                if (laySettle!!.tv_add_money.getVisibility() != View.GONE) {
                    laySettle!!.tv_add_money.setVisibility(View.GONE)
                }
            }
        } else {
            // With nothing in the cart, the totals are zeroed, the buttons are disabled, and only
            // the minimum order is shown.
            if (laySettle!!.tv_add_money.getVisibility() != View.GONE) {
                laySettle!!.tv_add_money.setVisibility(View.GONE)
            }
            isChooseAddBtn = false
            sumsMoney = 0.0
            dabao = 0.0
            laySettle!!.shopCart.setEnabled(false)
            laySettle!!.btn_sure.setEnabled(false)
            laySettle!!.btn_sure.setVisibility(View.GONE)
            if (start_send_money >= 0) {
                laySettle!!.tv_cha_how_buy.setVisibility(View.VISIBLE)
                laySettle!!.tv_cha_how_buy.setText(SHTApp.urrency_symbol + Utils.doubleTrans(start_send_money)
                        + SHTApp.getForeign("起送"))
            } else {
                laySettle!!.tv_cha_how_buy.setVisibility(View.GONE)
            }
            buyNumView!!.setVisibility(View.GONE)
            laySettle!!.re_img_car.setBackground(Utils.getRoundRectDrawable(100, Color.parseColor("#202020"), true, 10))
            laySettle!!.price.setVisibility(View.GONE)
            laySettle!!.te_dabao.setVisibility(View.GONE)
        }
        // Stores this store's item count in SHTApp.storeGoodsCount.
        val mapCountGoods = SHTApp.storeGoodsCount
        mapCountGoods.put(store_id, sumsOrder)
    }

    /**
     * @param mRecyclerView
     * @param n             实现recyclerview任意item至最顶部
     */
    fun MoveToPosition(mRecyclerView: RecyclerView, n: Int) {
        // Three cases: at or above the first visible row, or below the last, scrollToPosition is
        // used. Inside the visible range, the list scrolls by that child's top. With rows 5 to 12
        // visible and n 8, it scrolls by the top of child 3.
        val firstItem = manager!!.findFirstVisibleItemPosition()
        val lastItem = manager!!.findLastVisibleItemPosition()
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n)
        } else if (n <= lastItem) {
            val top = mRecyclerView.getChildAt(n - firstItem).top
            try {
                mRecyclerView.scrollBy(0, top)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            mRecyclerView.scrollToPosition(n)
        }
    }

    /**
     * Like MoveToPosition, but smooth. The child offset is used only when it falls inside the
     * attached children.
     */
    fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            val movePosition = position - firstItem
            if (movePosition in 0..(mRecyclerView.childCount - 1)) {
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position)
            mToPosition = position
            mShouldScroll = true
        }
    }

    /**
     * Sets the message and cancel rule, then shows the dialog. dialog is created in init, so the
     * null check only guards later clearing.
     */
    fun showProgressDialog(content: String, isCancelable: Boolean) {
        if (dialog == null) {
            return
        }
        dialog!!.setMessage(content)
        dialog!!.setCancelable(isCancelable)
        dialog!!.show()
    }

    fun updateProgressContent(content: String) {
        if (dialog != null) {
            dialog!!.setMessage(content)
        }
    }

    /**
     * Cancelable by default.
     */
    fun showProgressDialog(content: String) {
        this.showProgressDialog(content, true)
    }

    /**
     * Dismisses without checking whether the dialog is showing, so callers such as loadData may
     * call it freely.
     */
    fun hideProgressDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }
}
