/*
 * Shows a store's menu as two linked lists: vRecycler holds header rows, category titles and
 * goods, and vSide holds categories. In mode 0 (openclassfyindex 0) vSide follows the scroll. In
 * mode 1 it loads one category at a time over the network. initViewData builds the rows, adapters,
 * scroll tracking and click handlers, and it needs titleLayout, laySettle, commentLayout and
 * mainHandler set first. Taps change item counts and the running totals sumsOrder, dabao and
 * sumsMoney, merge the item into the global cart through addAllList, and refreashPage rebuilds the
 * totals from that cart to drive the settle bar. Deferred steps go to handlerContentLayout as
 * numbered messages, and header heights arrive as EventBus events that move vSide.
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
import android.util.Log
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
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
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

/**
 * All state lives in fields shared by the handlers and listeners, so every method other than
 * getScrollableView assumes initViewData has already filled the lateinit fields.
 */
class MerchantFoodLayoutNew(context: Context) : FrameLayout(context), ScrollableViewProviderNew {

    lateinit var vRecycler: RecyclerView
    lateinit var vSide: RecyclerView
    /**
     * This is the same list instance handed to FoodAdapterNew, so adding or removing rows here
     * changes what the adapter shows once it is notified. Header rows come first, then titles,
     * goods and placeholder goods whose product_id is "-10".
     */
    lateinit var dataList: ArrayList<MultiItemEntity>
    var loader: ImageLoader
    var sumsOrder: Int = 0//总的订单的数量
    /**
     * Total packing charge for this store's items. Taps change it per unit and refreashPage
     * rebuilds it from the cart.
     */
    var dabao:Double = 0.toDouble()
    /**
     * Goods price plus packing charges. refreashPage compares it with start_send_money to decide
     * whether ordering is allowed.
     */
    var sumsMoney: Double = 0.toDouble()
    lateinit var buyImg: ImageView
    lateinit var storeImg: String
    lateinit var storeName: String
    /**
     * Kept as text because it is copied into cart items and intents as a string. Comparisons
     * convert it with Utils.stringToDouble.
     */
    var extra_price: String? = "0"
    private var delivery_money: Double = 0.toDouble()
    lateinit var store_id: String
    var shop_fitment_color: String? = null
    /**
     * The three heights come from bus events. Their sum is both vSide's top margin and the
     * farthest vSide may be translated upward.
     */
    var topHeight: Int = 0
    /**
     * Running sum of -dy from scroll callbacks: 0 at the top and negative once the list has
     * scrolled down.
     */
    var totalDy: Int = 0
    var recommendHeight: Int = 0
    var oneImgHeight: Int = 0
    /**
     * Number of header rows before the first category row. initViewData adds one for each header
     * row it inserts, and scrolls and title checks use it as the start of the category section.
     */
    var index: Int = 0
    /**
     * Last pinned-header position that was handled, so the side selection changes only when the
     * pinned title changes.
     */
    var headViewIndexOld: Int = 0
    /**
     * True once the user accepts paying extra_price to reach the minimum order. It is stored in
     * parameterStore under store_id and read back in initViewData and onResume.
     */
    var isChooseAddBtn: Boolean = false
    var manager: LinearLayoutManager? = null
    lateinit var pinnedHeaderItemDecoration: PinnedHeaderItemDecoration
    /**
     * TAG2 and TAG hold the same text, so cancelAll with either one also cancels requests tagged
     * with the other.
     */
    var TAG2: String = "MerchantFoodLayout"
    var TAG: String = "MerchantFoodLayout"
    var animationScale: Animation?=null
    lateinit var closeReasonString: String
    var start_send_money: Double = 0.toDouble()
    private lateinit var mainHandler: Handler
    var handlerFood: Handler? = null
    var buyNumView: BadgeView? = null
    /**
     * A value of 1 blocks add taps and main-list taps on plain goods with a toast, before any
     * count changes.
     */
    var is_close: Int = 0
    var goods_id: String? = null
    private var sort_id: String? = null
    /**
     * 0 selects mode 0, which uses product_list and leftListLianDongAdapter. 1 selects mode 1,
     * which uses category_list, leftListAdapter and a request per category.
     */
    var openclassfyindex: Int = 0
    lateinit var leftListAdapter: RecycleLeftListAdapter
    lateinit var leftListLianDongAdapter: RecycleLeftListLianDongAdapter
    var handlerContentLayout: Handler? = null
    protected var dialog: CustomProgress? = null
    var category_list: ArrayList<cModel>? = null
    lateinit var product_list: ArrayList<KDGoodsFatherModel>
    /**
     * First visible position from the previous scroll callback, used to detect scrolling back up
     * past the last header row.
     */
    var oldSelectIndex: Int = 0
    private lateinit var parameterStore: ParameterStore
    @JvmField
    var titleLayout: MerchantTitleLayout? = null
    @JvmField
    var laySettle: MerchantShopCarLayout? = null
    var pageLayout: MerchantPageLayoutNew? = null
    var orderString: String? = null
    private var rootView: ViewGroup? = null
    /**
     * While true, the scroll listener returns at once, so vSide is neither moved nor reselected
     * during that scroll.
     */
    var isClickLeftListView: Boolean = false
    /**
     * The mode-1 category whose goods are shown. Each load rebuilds the title row from it.
     */
    lateinit var cModelCurrent: cModel
    var hight: Float = 0.toFloat()
    lateinit var recomment_list: ArrayList<KDGoodsModel>
    lateinit var resultModelNew: ShopInFoResultModel
    private var share_url: String?=null
    private var share_pic: String?=null
    private var share_title: String?=null
    private var share_content: String?=null
    @JvmField
    var commentLayout: MerchantContentLayout?=null
    private var kefuDialog: ShowKefuDialog?=null
    var showGuigePopupWindow: ShowGuigePopupWindow?=null//选择规格的PopupWindow
    var showCarPopupWindow: ShowCarPopupWindow? = null
    var currentSortId: String? = null//当前的sortId
    lateinit var foodAdapter:FoodAdapterNew
    lateinit var recommendAdapter: RecycleRecommendListAdapter
    private var isLocateCount: Boolean = false
    /**
     * Latch for locate: once true, later calls post nothing until something sets it back to false.
     */
    var isLocation: Boolean = false
    /**
     * Fewest goods rows kept after a category title. Shorter lists are padded with "-10"
     * placeholder goods up to this count.
     */
    var min_index = 6

    init{
        // Inflating into this FrameLayout must come before the findViewById calls, which only
        // search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.merchant_page_food_layout, this)
        vRecycler = findViewById<View>(R.id.vRecycler) as RecyclerView
        vSide = findViewById<View>(R.id.vSide) as RecyclerView
        dialog = CustomProgress(context)
        dataList = ArrayList<MultiItemEntity>()
        parameterStore = ParameterStore(context)
        loader = ImageLoader(context.applicationContext, true)
        // The handler and progress dialog are created here, so the later null checks on them only
        // matter if something clears these fields.
        handlerContentLayout = HandlerContentLayoutHandler(this, context)
    }

    override fun getScrollableView(): View {
        return vRecycler
    }

    /**
     * Rebuilds each visible item's count from the global cart, then posts
     * message 11 so the UI is refreshed on the handler's thread. Formatted (spec) items sum the
     * counts of every cart line with the same product_id. Plain items take the single matching
     * line's count. Rows whose product or category id is "-10" are padding and are skipped.
     */
    fun onResume() {
        // Read again each time because refreashPage may have stored a new value under store_id.
        isChooseAddBtn = parameterStore.getBoolean(store_id, false)
        // The block is executed right away by r.run() on the caller's thread, so counts are
        // updated before message 11 is sent.
        val r = Runnable {
            if (SHTApp.getKDList().size > 0) {
                // The && stops before product_list in mode 1, where that lateinit field is never
                // assigned.
                if (openclassfyindex == 0 && product_list!!.size != 0) {
                    for (model in product_list!!) {
                        if (model.cat_id != "-10") {
                            val product_list: List<KDGoodsModel>? = model.product_list
                            if (product_list != null) {
                                if (product_list.size != 0) {
                                    for (food in product_list) {
                                        val id = food.product_id
                                        if (id != "-10") {
                                            var total = 0
                                            for (caditem in SHTApp.getKDList()) {
                                                if (id == caditem.product_id) {
                                                    // Every matching cart line also gets this store's
                                                    // name, image, extra price and minimum order written
                                                    // into it.
                                                    caditem.store_name = storeName
                                                    caditem.store_img = storeImg
                                                    caditem.extra_price = extra_price
                                                    caditem.start_send_money = start_send_money
                                                    // Spec lines add up while a plain line overwrites.
                                                    // For example, two cart lines of product A with
                                                    // counts 2 and 3 give a spec item 5, whereas a plain
                                                    // item simply takes its one line's count.
                                                    if (caditem.isHas_format) {
                                                        total += caditem.counts
                                                    } else {
                                                        food.counts = caditem.counts
                                                    }
                                                }
                                            }
                                            if (food.isHas_format) {
                                                food.counts = total
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Reached in mode 1, or in mode 0 with no categories: only the goods currently
                    // in dataList get their counts rebuilt.
                    if (dataList != null) {
                        if (dataList!!.size != 0) {
                            for (item in dataList!!) {
                                if (!id.equals("-10")) {
                                    if (item is KDGoodsModel) {
                                        for (caditem in SHTApp.getKDList()) {
                                            val id = (item as KDGoodsModel).product_id
                                            if (id != "-10") {
                                                var total = 0
                                                for (caditem in SHTApp.getKDList()) {
                                                    if (id == caditem.product_id) {
                                                        caditem.store_name = storeName
                                                        caditem.store_img = storeImg
                                                        caditem.extra_price = extra_price
                                                        caditem.start_send_money = start_send_money
                                                        if (caditem.isHas_format) {
                                                            total += caditem.counts
                                                        } else {
                                                            (item as KDGoodsModel).counts = caditem.counts
                                                        }
                                                    }
                                                }
                                                if ((item as KDGoodsModel).isHas_format) {
                                                    (item as KDGoodsModel).counts = total
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The showcase goods get the same rebuild. This loop has no "-10" filter, since
                // padding never goes into recomment_list.
                if (recomment_list != null) {
                    if (recomment_list.size != 0) {
                        for (food in recomment_list) {
                            val id = food.product_id
                            var total = 0
                            for (caditem in SHTApp.getKDList()) {
                                if (id == caditem.product_id) {
                                    caditem.store_name = storeName
                                    caditem.store_img = storeImg
                                    caditem.extra_price = extra_price
                                    caditem.start_send_money = start_send_money
                                    if (caditem.isHas_format) {
                                        total += caditem.counts
                                    } else {
                                        food.counts = caditem.counts
                                    }
                                }
                            }
                            if (food.isHas_format) {
                                food.counts = total
                            }
                        }
                    }
                }
            } else {
                // With an empty cart, each goods count in the current source is reset to 0 instead
                // of keeping an old value.
                if (openclassfyindex == 0 && product_list!!.size != 0) {
                    for (model in product_list!!) {
                        if (model.cat_id != "-10") {
                            val product_list: List<KDGoodsModel>? = model.product_list
                            if (product_list != null) {
                                if (product_list.size != 0) {
                                    for (food in product_list) {
                                        if (!id.equals("-10")) {
                                            food.counts = 0
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (dataList != null) {
                        if (dataList!!.size != 0) {
                            for (item in dataList!!) {
                                if (!id.equals("-10")) {
                                    if (item is KDGoodsModel) {
                                        (item as KDGoodsModel).counts = 0
                                    }
                                }
                            }
                        }
                    }
                }

                if (recomment_list != null) {
                    if (recomment_list.size != 0) {
                        for (food in recomment_list) {
                            food.counts = 0
                        }
                    }
                }
            }
            // Message 11 goes out whether or not any count changed.
            handlerContentLayout!!.sendEmptyMessage(11)
        }
        r.run()
    }

    fun initViewData(resultModel: ShopInFoResultModel, rootViewNew: ViewGroup, goods_idNew: String, sort_idNew: String) {
        // Stores the target product and sort id before delegating, so the row build and the
        // category search below can select them.
        this.goods_id = goods_idNew
        this.sort_id = sort_idNew
        initViewData(resultModel, rootViewNew)
    }

    fun setMainHandler(handlerMain: Handler) {
        this.mainHandler = handlerMain
    }

    fun initScollerHeight(hightScooler: Float) {
        this.hight = hightScooler
    }

    /**
     * Preconditions: laySettle, titleLayout and commentLayout are used with !!, and mainHandler is
     * read in click handlers. Header rows are added and counted in index before the adapters and
     * listeners are set up.
     */
    fun initViewData(resultModel: ShopInFoResultModel, rootViewNew: ViewGroup) {
        this.resultModelNew = resultModel

        shop_fitment_color = resultModel.shop_fitment_color
        storeName = resultModel.name
        storeImg = resultModel.image
        closeReasonString = resultModel.close_reason
        start_send_money = resultModel.delivery_price
        delivery_money = resultModel.delivery_money
        extra_price = resultModel.extra_price.toString()
        // The badge is anchored to laySettle.llshopimg, and refreashPage later shows or hides it
        // according to sumsOrder.
        buyNumView = BadgeView(context, laySettle!!.llshopimg as View)
        buyNumView!!.setTextColor(Color.WHITE)
        buyNumView!!.background = resources.getDrawable(R.drawable.chnum)
        buyNumView!!.textSize = 10f
        this.rootView = rootViewNew
        this.store_id = resultModel.store_id

        isChooseAddBtn = parameterStore.getBoolean(store_id, false)
        is_close = resultModel.is_close
        var shop_showcase = resultModel.shop_showcase
        // Each header row below adds one to index. For example, a subject picture plus a named
        // showcase with goods adds three rows, and index grows by 3.
        dataList!!.clear()
        if (!TextUtils.isEmpty(resultModel.shop_subject_pic)) {
            dataList!!.add(FoodTopImgNew(resultModel.shop_subject_pic))
            index += 1
        }
        if (shop_showcase != null) {
            val foodTopRecommended2 = shop_showcase.name
            if (!TextUtils.isEmpty(foodTopRecommended2)) {
                dataList!!.add(FoodTopTextNew(foodTopRecommended2))
                index += 1
            }
            // recomment_list always ends up as a list, empty when there are no showcase goods, so
            // onResume can loop over it without a null check.
            if (shop_showcase.good_list != null) {
                if (shop_showcase.good_list.size != 0) {
                    recomment_list = shop_showcase.good_list
                    dataList!!.add(FoodTopRecommendedNew(recomment_list!!))
                    index += 1
                } else {
                    recomment_list = ArrayList<KDGoodsModel>()
                }
            } else {
                recomment_list = ArrayList<KDGoodsModel>()
            }
        } else {
            recomment_list = ArrayList<KDGoodsModel>()
        }

        // category_list is only replaced when the server sends a non-empty list.
        if (resultModel.category_list != null) {
            if (resultModel.category_list.size != 0) {
                category_list = resultModel.category_list
            }
        }

        val adapterRe = FoodAdapterNew.Companion.adapterRe
        foodAdapter = FoodAdapterNew(dataList, context)
        foodAdapter!!.setGoods_id(goods_id.toString())

        // Rows of type TYPE_TITLE get pinned at the top. pinnedHeaderPosition then tells the
        // scroll listener which category title is on screen.
        pinnedHeaderItemDecoration = PinnedHeaderItemDecoration.Builder(FoodAdapterNew.Companion.TYPE_TITLE).setDividerId(R.drawable.transparent).create()
        vRecycler.addItemDecoration(pinnedHeaderItemDecoration as RecyclerView.ItemDecoration)
        vRecycler.adapter = foodAdapter

        foodAdapter!!.openLoadAnimation()

        manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        vRecycler.layoutManager = manager
        vRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isClickLeftListView) {
                    return
                }
                val headViewIndex = pinnedHeaderItemDecoration!!.pinnedHeaderPosition
                // Example: headers of 300, 200 and 100 px give ff 600. After scrolling down 250
                // px, totalDy is -250 and vSide moves up 250. After 800 px it is clamped at -600.
                totalDy -= dy
                var ff = topHeight + recommendHeight + oneImgHeight
                var transY = if (totalDy > -ff) totalDy else -ff
                var firstItem = vRecycler.getChildLayoutPosition(vRecycler.getChildAt(0))
                // Once the first visible row is at or past the first category row, mode 0 pins
                // vSide fully up at -ff, while mode 1 keeps following transY.
                if (firstItem >= index) {
                    if (openclassfyindex == 0) {
                        transY = -ff
                        vSide.translationY = transY.toFloat()
                    } else {
                        vSide.translationY = transY.toFloat()
                    }
                } else {
                    if (openclassfyindex == 0) {
                        // Scrolling back up onto the last header row: totalDy is reset to -ff if
                        // drift left it positive or larger than ff, so vSide lines up under the
                        // headers again.
                        if (firstItem == (index - 1) && oldSelectIndex > firstItem) {
                            ff = topHeight + recommendHeight + oneImgHeight
                            if (Math.abs(totalDy) > ff || totalDy > 0) {
                                totalDy = -ff
                            }
                            transY = if (totalDy > -ff) totalDy else -ff
                        }
                    }
                    vSide.translationY = transY.toFloat()
                }

                val headView = pinnedHeaderItemDecoration!!.pinnedHeaderView
                if (headView != null) {
                    Log.e("YY", "headViewIndex===>$headViewIndex,totalDy===>$totalDy,ff====>$ff,transY===>$transY,firstItem==>$firstItem,y===>"+headView.y+",getTranslationY===>"+headView.translationY+",getTop===>"+headView.top)
                }
                oldSelectIndex = firstItem

                // Mode 1 has no title-driven side selection, so the listener stops here.
                if (openclassfyindex == 1) {
                    return
                }

                // Mode 0: when the pinned header moves to a new row after the headers and before
                // the last row, only that title's category is marked selected in product_list.
                if (headViewIndex >= index && headViewIndex < dataList!!.size - 1 && headViewIndex != headViewIndexOld) {

                    val item = dataList!!.get(headViewIndex) as MultiItemEntity
                    for (model in product_list!!) {
                        model.setSelected(false)
                    }
                    if (item is FoodTitleNew2New) {
                        item.data.setSelected(true)
                        leftListLianDongAdapter!!.notifyDataSetChanged()
                    }

                    headViewIndexOld = headViewIndex
                }
            }
        })

        vSide.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) as RecyclerView.LayoutManager?
        val dividerLeftList = DividerLine(1)
        dividerLeftList.setSize(0)
        dividerLeftList.setColor(context.getResources().getColor(R.color.white))
        vSide.addItemDecoration(dividerLeftList)

        openclassfyindex = resultModel.openclassfyindex
        // Mode 1 searches category_list up to three levels deep for sort_id. The matched path is
        // marked selected and beingAdd, the child lists above the match are spliced into
        // ALL_CLASSFY so the path shows expanded, and count keeps the top-level index for
        // setCheckPositionNew.
        if (openclassfyindex == 1) {
            var pre1_index = 0
            var count = 0
            var ALL_CLASSFY = ArrayList<cModel>()
            var FIRST_CLASSFY: cModel? = null
            if (category_list != null) {
                if (category_list!!.size != 0) {
                    FIRST_CLASSFY = category_list!!.get(0) as cModel
                    ALL_CLASSFY.addAll(category_list!!)
                    if (!TextUtils.isEmpty(sort_id)) {
                        index_pre1@ for (i in 0 until category_list!!.size) {
                            pre1_index = i
                            val pre1Model = category_list!!.get(i) as cModel
                            if (!TextUtils.isEmpty(pre1Model.getCat_id()) && pre1Model.getCat_id() != "-10") {
                                // Top-level entries whose sort id is "-888" or "-999" are never
                                // matched or searched into here.
                                if (!TextUtils.isEmpty(pre1Model.getSort_id()) && pre1Model.getSort_id() != "-888" && pre1Model.getSort_id() != "-999") {
                                    if (pre1Model.getSort_id() == sort_id) {
                                        currentSortId = pre1Model.getSort_id()
                                        cModelCurrent = pre1Model
                                        pre1Model.setSelected(true)
                                        pre1Model.setBeingAdd(true)
                                        count = pre1_index
                                        break@index_pre1
                                    }
                                    if (pre1Model.getSon_list() != null && pre1Model.getSon_list().size != 0) {
                                        index_pre2@ for (j in 0 until pre1Model.getSon_list().size) {
                                            val pre2Model = pre1Model.getSon_list().get(j) as cModel
                                            if (pre2Model.getCat_id() != "-10") {
                                                if (pre2Model.getSort_id() == sort_id) {
                                                    currentSortId = pre2Model.getSort_id()
                                                    cModelCurrent = pre2Model
                                                    pre1Model.setSelected(true)
                                                    pre1Model.setBeingAdd(true)
                                                    pre2Model.setSelected(true)
                                                    pre2Model.setBeingAdd(true)
                                                    // A second-level match opens its parent: the
                                                    // parent's children are inserted right after the
                                                    // parent's position in the flat list.
                                                    ALL_CLASSFY.addAll(pre1_index + 1, pre1Model.getSon_list())
                                                    count = pre1_index
                                                    break@index_pre2
                                                }
                                                if (pre2Model.getSon_list() != null && pre2Model.getSon_list().size != 0) {
                                                    for (pre3Model in pre2Model.getSon_list()) {
                                                        if (pre3Model.getCat_id() != "-10") {
                                                            if (pre3Model.getSort_id() == sort_id) {
                                                                currentSortId = pre3Model.getSort_id()
                                                                cModelCurrent = pre3Model
                                                                pre1Model.setSelected(true)
                                                                pre1Model.setBeingAdd(true)
                                                                pre2Model.setSelected(true)
                                                                pre2Model.setBeingAdd(true)
                                                                pre3Model.setSelected(true)
                                                                pre3Model.setBeingAdd(true)
                                                                ALL_CLASSFY.addAll(pre1_index +1, pre1Model.getSon_list())
                                                                // Two splices at the third level. With the parent at
                                                                // position 1 and the match under child j = 2, the
                                                                // children fill positions 2 to 4, so the
                                                                // grandchildren go in at 1 + 2 + 2 = 5, directly
                                                                // after child j.
                                                                ALL_CLASSFY.addAll(pre1_index +2 +j, pre2Model.getSon_list())
                                                                count = pre1_index
                                                                break
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // With no sort_id the first path is opened. A leaf first category is used
                        // as is; otherwise its first child is used, or that child's first child.
                        // The child lists above the chosen item are spliced in after position 0.
                        if (FIRST_CLASSFY!!.getSon_list() == null || FIRST_CLASSFY!!.getSon_list().size == 0) {
                            currentSortId = FIRST_CLASSFY!!.getSort_id()
                            cModelCurrent = FIRST_CLASSFY!!
                        } else {
                            val second = FIRST_CLASSFY!!.getSon_list().get(0)
                            if (second == null || second.getSon_list() == null || second.getSon_list().size == 0) {

                                currentSortId = second.getSort_id()
                                second.setSelected(true)
                                second.setBeingAdd(true)
                                cModelCurrent = second
                                ALL_CLASSFY.addAll(1, FIRST_CLASSFY!!.getSon_list())
                            } else {
                                val third = second.getSon_list().get(0)
                                if (third == null) {
                                    currentSortId = FIRST_CLASSFY!!.getSort_id()
                                } else {
                                    currentSortId = third.getSort_id()
                                }
                                third.setSelected(true)
                                third.setBeingAdd(true)
                                cModelCurrent = third
                                ALL_CLASSFY.addAll(1, FIRST_CLASSFY!!.getSon_list())
                                ALL_CLASSFY.addAll(2, second.getSon_list())
                            }
                        }
                    }
                }
            }

            // Four references to one blank cModel with cat_id "-10" pad the end of the side list.
            val fMarginModel = cModel()
            fMarginModel.setSort_name("")
            fMarginModel.setLevel(1)
            fMarginModel.setCat_id("-10")
            ALL_CLASSFY.add(fMarginModel)
            ALL_CLASSFY.add(fMarginModel)
            ALL_CLASSFY.add(fMarginModel)
            ALL_CLASSFY.add(fMarginModel)

            // The adapter gets both the full tree and the flattened visible list. Item taps go to
            // transfarRightListView with no sort id.
            leftListAdapter = RecycleLeftListAdapter(resultModel.category_list, ALL_CLASSFY, context)
            leftListAdapter.setCheckPositionNew(count)
            leftListAdapter.setOnItemClickListener(object : RecycleLeftListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    transfarRightListView(position, null)
                }
            })
            vSide.adapter = leftListAdapter
            // "-888" and "-999" are filled from resultModel.cat_discount and cat_hot without a
            // request. Any other id is loaded by doAction(true).
            if (currentSortId == "-888") {
                val hotModel = resultModel.cat_discount
                loadHot_Discunt(hotModel)
                locate()
            } else if (currentSortId.equals("-999")) {
                val hotModel = resultModel.cat_hot
                loadHot_Discunt(hotModel)
                locate()
            } else {
                doAction(true)
            }
        } else {
            if (resultModel.product_list != null) {
                if (resultModel.product_list.size != 0) {
                    // Whichever branch runs, product_list is non-null afterwards, which later code
                    // relies on through !!.
                    product_list = resultModel.product_list
                } else {
                    product_list = ArrayList<KDGoodsFatherModel>()
                }
            } else {
                product_list = ArrayList<KDGoodsFatherModel>()
            }

            if (product_list!!.size != 0) {
                // Without a target product the first category starts selected; with one, the
                // row build selects the category that holds it.
                if (TextUtils.isEmpty(goods_id)){
                    val firstModel = product_list!!.get(0)
                    firstModel.setSelected(true)
                }
                // The rows are built here and handed back through message 2. Its
                // obj is the category index containing goods_id, or -1 when there is none or it is
                // not found.
                val r = Runnable {
                    if (product_list!!.size != 0) {
                        for (model in product_list!!) {
                            if (model.cat_id != "-10") {
                                dataList!!.add(FoodTitleNew2New(model))
                                dataList!!.addAll(model.product_list)
                            }
                        }
                    }
                    var selectPosition: Int = -1
                    if (!TextUtils.isEmpty(goods_id)) {
                        if (product_list!!.size != 0) {
                            for (i in product_list!!.indices) {
                                var model = product_list!!.get(i) as KDGoodsFatherModel
                                if (model.cat_id != "-10") {
                                    val product_list1 = model.product_list
                                    if (product_list1 != null) {
                                        if (product_list1.size != 0) {
                                            for (item in product_list1!!) {
                                                if (!TextUtils.isEmpty(item.product_id)) {
                                                    // If goods_id appears in several categories, each of
                                                    // them gets setSelected(true) and selectPosition
                                                    // ends up at the last one.
                                                    if (item.product_id.equals(goods_id)) {
                                                        selectPosition = i
                                                        model.setSelected(true)
                                                    }
                                                }
                                            }
                                        }
                                    }


                                }
                            }
                        }
                    }

                    // Padding example: with index 3 and min_index 6, dataList needs at least 10
                    // rows. If it holds 7, three "-10" placeholders are added.
                    if (dataList!!.size < (index + min_index) + 1) {
                        val left1 = index + min_index + 1 - dataList!!.size
                        for (i in 0 until left1) {
                            val emptyModel = KDGoodsModel()
                            emptyModel.product_id = "-10"
                            dataList!!.add(emptyModel)
                        }
                    }
                    val message = Message()
                    message.what = 2
                    message.obj = selectPosition
                    handlerContentLayout!!.sendMessage(message)
                }
                r.run()
            }

            // Three shared blank categories with id "-10" are appended after the rows are
            // built. Since the build skips "-10" categories, they only pad the left list.
            val fMarginModel = KDGoodsFatherModel()
            fMarginModel.setCat_name("")
            fMarginModel.setLevel(1)
            fMarginModel.setCat_id("-10")
            product_list!!.add(fMarginModel)
            product_list!!.add(fMarginModel)
            product_list!!.add(fMarginModel)
            // The linked adapter gets product_list including the three padding categories, and
            // position 0 starts checked.
            leftListLianDongAdapter = RecycleLeftListLianDongAdapter(product_list, context)
            leftListLianDongAdapter!!.setCheckPositionNew(0)
            vSide.adapter = leftListLianDongAdapter
            vSide.visibility = FrameLayout.VISIBLE
            leftListLianDongAdapter!!.setOnItemClickListener(InitViewDataItemClickListener(this))
            // Counts are filled in from the cart right away. Message 12 follows one second later.
            onResume()
            handlerContentLayout!!.sendEmptyMessageDelayed(12, 1000)
        }
        vSide?.isNestedScrollingEnabled = false

        foodAdapter!!.setFoodClickListener(object : InterFaces.OnFoodItemClickListener {

            override fun onItemZhuanTiPage() {
                val intent = Intent(context, KDZhuanTiActivityNewVersion::class.java)
                intent.putExtra("sumsMoney", sumsMoney)
                intent.putExtra("start_send_money", start_send_money)
                intent.putExtra("sumsOrder", sumsOrder)
                intent.putExtra("dabao", dabao)
                intent.putExtra("store_id", store_id)
                intent.putExtra("_dabao", dabao)
                intent.putExtra("is_close", is_close)
                intent.putExtra("store_img", storeImg)
                intent.putExtra("store_name", storeName)
                intent.putExtra("extra_price", extra_price)
                intent.putExtra("delivery_money", delivery_money)
                intent.putExtra("shop_fitment_color", shop_fitment_color)
                intent.putExtra("closeReasonString", closeReasonString)
                intent.putExtra("deliverExtraPrice", isChooseAddBtn)
                context.startActivity(intent)
            }

            // Spec goods go to the spec request. Plain goods pass the same checks as the add
            // branch of onItemClickAddOrIncrease, then counts are re-derived through onResume
            // instead of showing the fly animation.
            override fun onItemClickMainList(type: Int, cars: KDGoodsModel) {
                if (cars.isHas_format) {
                    doActionForGuGeData(cars)
                } else {
                    if (is_close == 1) {
                        Toast.makeText(getContext(), SHTApp.getForeign("店铺休息中"), Toast.LENGTH_SHORT).show()
                        return
                    }
                    var cur_money = cars.getProduct_price()
                    // A stock of -1 skips both stock checks. Otherwise, reaching the stock, or a
                    // minimum order larger than the stock, shows a toast and returns with nothing
                    // changed.
                    if (cars.getStock() != -1) {
                        if (cars.counts >= cars.getStock()) {
                            Toast.makeText(getContext(), SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show()
                            return
                        }
                        if (cars.getMin_num() > 0) {
                            if (cars.getMin_num() > cars.getStock()) {
                                Toast.makeText(getContext(), SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show()
                                return
                            }
                        }
                    }
                    // For seckill goods whose limit type is not 1, reaching max_num only shows a
                    // toast and prices this unit at o_price, and the add goes on. For other goods,
                    // max_num is a hard stop and the toast depends on limit type 0 or not.
                    if (cars.isIs_seckill_price() && cars.getLimit_type() != 1) {
                        if (cars.getMax_num() > 0) {
                            if (cars.counts >= cars.getMax_num()) {
                                ToastUtils.showToast(getContext(), SHTApp.getForeign("每单可享受") + cars.getMax_num() + cars.getUnit() + SHTApp.getForeign("限时优惠价，超出恢复原价"))
                                cur_money = cars.getO_price()
                            }
                        }
                    } else {
                        if (cars.getMax_num() > 0) {
                            if (cars.counts >= cars.getMax_num()) {
                                if (cars.getLimit_type() == 0) {
                                    ToastUtils.showToast(getContext(), SHTApp.getForeign("每单限购") + cars.getMax_num() + cars.getUnit())
                                } else {
                                    ToastUtils.showToast(getContext(), SHTApp.getForeign("每个用户限购") + cars.getMax_num() + cars.getUnit())
                                }
                                return
                            }
                        }
                    }
                    // Minimum-quantity example: counts 0, min_num 3, price 10, packing 1 makes
                    // counts 3 and sumsOrder +3, dabao +3, and sumsMoney +30 then +3. Once counts
                    // reach min_num, each tap adds a single unit.
                    if (cars.getMin_num() > 0) {
                        if (cars.counts < cars.getMin_num()) {
                            cars.counts = cars.counts + cars.getMin_num()
                            sumsOrder += cars.getMin_num()

                            dabao = Utils.sum(dabao, Utils.mul(cars.getPacking_charge(), cars.counts))
                            sumsMoney = Utils.sum(sumsMoney, Utils.mul(cur_money, cars.counts))
                            sumsMoney = Utils.sum(sumsMoney, Utils.mul(cars.getPacking_charge(), cars.counts))
                        } else {
                            cars.counts = cars.counts + 1
                            sumsOrder += 1
                            dabao = Utils.sum(dabao, cars.getPacking_charge())
                            sumsMoney = Utils.sum(sumsMoney, cur_money)
                            sumsMoney = Utils.sum(sumsMoney, cars.getPacking_charge())
                        }
                    } else {
                        cars.counts = cars.counts + 1
                        sumsOrder += 1
                        dabao = Utils.sum(dabao, cars.getPacking_charge())
                        sumsMoney = Utils.sum(sumsMoney, cur_money)
                        sumsMoney = Utils.sum(sumsMoney, cars.getPacking_charge())
                    }

                    addAllList(cars)
                    onResume()
                }

            }
            // With type 1, subsidiary goods open the detail page and others go to spec selection;
            // any other type always opens the detail page. Here "_dabao" carries the item's own
            // packing charge, not the cart total.
            override fun onItemClickItem(jumpModel: KDGoodsModel, type: Int) {
                if (type == 1) {
                    if (jumpModel.is_subsidiary_goods == 1) {
                        val intent = Intent(context, OrderDetailActivityNewVersion::class.java)
                        intent.putExtra("id", jumpModel.product_id)
                        intent.putExtra("sumsMoney", sumsMoney)
                        intent.putExtra("start_send_money", start_send_money)
                        intent.putExtra("sumsOrder", sumsOrder)
                        intent.putExtra("dabao", dabao)
                        intent.putExtra("store_id", store_id)
                        intent.putExtra("_dabao", jumpModel.packing_charge)
                        intent.putExtra("isFormat", jumpModel.isHas_format)
                        intent.putExtra("is_close", is_close)
                        intent.putExtra("store_img", storeImg)
                        intent.putExtra("extra_price", extra_price)
                        intent.putExtra("delivery_money", delivery_money)
                        intent.putExtra("shop_fitment_color", shop_fitment_color)
                        intent.putExtra("closeReasonString", closeReasonString)
                        intent.putExtra("deliverExtraPrice", isChooseAddBtn)
                        context.startActivity(intent)
                    } else {
                        doActionForGuGeData(jumpModel)
                    }
                } else {
                    val intent = Intent(context, OrderDetailActivityNewVersion::class.java)
                    intent.putExtra("id", jumpModel.product_id)
                    intent.putExtra("sumsMoney", sumsMoney)
                    intent.putExtra("start_send_money", start_send_money)
                    intent.putExtra("sumsOrder", sumsOrder)
                    intent.putExtra("dabao", dabao)
                    intent.putExtra("store_id", store_id)
                    intent.putExtra("_dabao", jumpModel.packing_charge)
                    intent.putExtra("isFormat", jumpModel.isHas_format)
                    intent.putExtra("is_close", is_close)
                    intent.putExtra("store_img", storeImg)
                    intent.putExtra("extra_price", extra_price)
                    intent.putExtra("delivery_money", delivery_money)
                    intent.putExtra("shop_fitment_color", shop_fitment_color)
                    intent.putExtra("closeReasonString", closeReasonString)
                    intent.putExtra("deliverExtraPrice", isChooseAddBtn)
                    context.startActivity(intent)
                }
            }

            // Shared add and decrease path for the plus and minus buttons. The closed-store check
            // comes first, so neither direction changes anything while is_close is 1.
            override fun onItemClickAddOrIncrease(isadd: Boolean, cars: KDGoodsModel, v: View) {
                if (is_close == 1) {
                    Toast.makeText(getContext(), SHTApp.getForeign("店铺休息中"), Toast.LENGTH_SHORT).show()
                    return
                }
                var cur_money = cars.getProduct_price()
                if (isadd == true) {

                    if (cars.getStock() != -1) {
                        if (cars.counts >= cars.getStock()) {
                            Toast.makeText(getContext(), SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show()
                            return
                        }
                        if (cars.getMin_num() > 0) {
                            if (cars.getMin_num() > cars.getStock()) {
                                Toast.makeText(getContext(), SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show()
                                return
                            }
                        }
                    }

                    if (cars.isIs_seckill_price() && cars.getLimit_type() != 1) {

                        if (cars.getMax_num() > 0) {
                            if (cars.counts >= cars.getMax_num()) {
                                ToastUtils.showToast(getContext(), SHTApp.getForeign("每单可享受") + cars.getMax_num() + cars.getUnit() + SHTApp.getForeign("限时优惠价，超出恢复原价"))
                                cur_money = cars.getO_price()
                            }
                        }
                    } else {
                        if (cars.getMax_num() > 0) {
                            if (cars.counts >= cars.getMax_num()) {
                                if (cars.getLimit_type() == 0) {
                                    ToastUtils.showToast(getContext(), SHTApp.getForeign("每单限购") + cars.getMax_num() + cars.getUnit())
                                } else {
                                    ToastUtils.showToast(getContext(), SHTApp.getForeign("每个用户限购") + cars.getMax_num() + cars.getUnit())
                                }

                                return
                            }
                        }
                    }

                    if (cars.getMin_num() > 0) {
                        if (cars.counts < cars.getMin_num()) {
                            cars.counts = cars.counts + cars.getMin_num()
                            sumsOrder += cars.getMin_num()

                            dabao = Utils.sum(dabao, Utils.mul(cars.getPacking_charge(), cars.counts))
                            sumsMoney = Utils.sum(sumsMoney, Utils.mul(cur_money, cars.counts))
                            sumsMoney = Utils.sum(sumsMoney, Utils.mul(cars.getPacking_charge(), cars.counts))
                        } else {
                            cars.counts = cars.counts + 1
                            sumsOrder += 1
                            dabao = Utils.sum(dabao, cars.getPacking_charge())
                            sumsMoney = Utils.sum(sumsMoney, cur_money)
                            sumsMoney = Utils.sum(sumsMoney, cars.getPacking_charge())
                        }
                    } else {
                        cars.counts = cars.counts + 1
                        sumsOrder += 1
                        dabao = Utils.sum(dabao, cars.getPacking_charge())
                        sumsMoney = Utils.sum(sumsMoney, cur_money)
                        sumsMoney = Utils.sum(sumsMoney, cars.getPacking_charge())
                    }
                    //为购物车数量设置动画
                    val location = IntArray(2)
                    v.getLocationInWindow(location)
                    buyImg = ImageView(SHTApp.applicationContext)
                    buyImg.setImageResource(R.drawable.mysign)
                    setAnim(buyImg as ImageView, location)
                } else {
                    // When removing a seckill unit while counts are above max_num, the removed
                    // unit is priced at o_price, matching how the extra units were added.
                    if (cars.isIs_seckill_price() && cars.getMax_num() > 0) {
                        if (cars.counts > cars.getMax_num()) {
                            cur_money = cars.getO_price()
                        }
                    }
                    // Removing at or below the minimum drops min_num units at once. For example,
                    // counts 3 with min_num 3 gives counts 0, sumsOrder -3, sumsMoney -price×3 and
                    // dabao -packing×3. The last subtraction uses the already reduced counts.
                    if (cars.getMin_num() > 0) {
                        if (cars.counts <= cars.getMin_num()) {
                            cars.counts = cars.counts - cars.getMin_num()
                            sumsOrder -= cars.getMin_num()

                            sumsMoney = Utils.sub(sumsMoney, Utils.mul(cur_money, cars.getMin_num()))
                            dabao = Utils.sub(dabao, Utils.mul(cars.getPacking_charge(), cars.getMin_num()))
                            sumsMoney = Utils.sub(sumsMoney, Utils.mul(cars.getPacking_charge(), cars.counts))
                        } else {
                            cars.counts = cars.counts - 1
                            sumsOrder -= 1
                            sumsMoney = Utils.sub(sumsMoney, cur_money)
                            dabao = Utils.sub(dabao, cars.getPacking_charge())
                            sumsMoney = Utils.sub(sumsMoney, cars.getPacking_charge())
                        }
                    } else {
                        cars.counts = cars.counts - 1
                        sumsOrder -= 1
                        sumsMoney = Utils.sub(sumsMoney, cur_money)
                        dabao = Utils.sub(dabao, cars.getPacking_charge())
                        sumsMoney = Utils.sub(sumsMoney, cars.getPacking_charge())
                    }
                    // Only the decrease path sets the badge text here, passing buyNumView and the
                    // new sumsOrder as text.
                    text(buyNumView, sumsOrder.toString())
                }

                // Both directions then merge into the cart and post 11. Unlike the main-list tap,
                // counts are not re-derived through onResume.
                addAllList(cars)
                handlerContentLayout!!.sendEmptyMessage(11)
            }

            override fun onItemClickRecommendList(sjReModel: SJReModel) {
            }

        })


        // Run before the settle-bar listeners are wired, so the bar already reflects any cart
        // carried over from before.
        refreashPage()
        laySettle!!.shopCart.setOnClickListener(ShowCarClickListener(this))
        // Checkout first needs a login ticket and then a bound phone. A missing step opens the
        // matching screen and stops there.
        laySettle!!.btn_sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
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
        // Accepting the extra charge sets the flag. refreashPage then shows the confirm button and
        // a price that includes extra_price.
        laySettle!!.tv_add_money.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isChooseAddBtn = true
                refreashPage()
            }
        })
        share_url = resultModel.share_url
        share_pic = resultModel.share_image
        share_title = resultModel.share_title
        share_content = resultModel.share_content
        loader.DisplayImage(share_pic, findViewById<View>(R.id.imgview_share) as ImageView)
        commentLayout!!.re_search.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                storeSearch()
            }
        })
        titleLayout!!.vSearchHint.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                // The search hint responds only while it is more than half opaque.
                if (titleLayout!!.vSearchHint.alpha > 0.5) {
                    storeSearch()
                }
            }
        })
        titleLayout!!.img_kefu.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                showKeFuDialog(resultModel.phone,
                        resultModel.kefu_url)
            }
        })
        titleLayout!!.img_fenxiang.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                // Sharing needs all four share fields non-null and non-empty; otherwise only a
                // failure toast appears.
                if (share_url != null && share_url != ""
                        && share_pic != null && share_pic != ""
                        && share_title != null && share_title != ""
                        && share_content != null && share_content != "") {
                    openShareWindow()
                } else {
                    Toast.makeText(context, "获取分享数据失败！", Toast.LENGTH_SHORT).show()
                }
            }
        })
        titleLayout!!.img_sys.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                // Both scan icons send message 1 to mainHandler, which must have been set through
                // setMainHandler first.
                mainHandler.sendEmptyMessage(1)
            }
        })
        commentLayout!!.img_sys.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                mainHandler.sendEmptyMessage(1)
            }
        })
    }

    /**
     * Posts message 15 after 500 ms, but only when a sort_id was given and the isLocation latch is
     * still open.
     */
    fun locate() {
        if (!TextUtils.isEmpty(sort_id)) {
            if (!isLocation) {
                isLocation = true
                handlerContentLayout!!.sendEmptyMessageDelayed(15, 500)
            }
        }

    }


    fun openShareWindow() {
        val dialog = AlertDialog.Builder(context).create()

        dialog.setCancelable(true)
        // The dialog is shown first and its window content replaced afterwards, which is when the
        // window can take the custom share layout.
        dialog.show()
        val window = dialog.getWindow()
        window!!.setContentView(R.layout.share)
        // 设置宽高
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.mystyle)
        window.setGravity(Gravity.BOTTOM)
        val copy: LinearLayout
        val weixin = window.findViewById<View>(R.id.weixin) as LinearLayout
        val pyj = window.findViewById<View>(R.id.pyj) as LinearLayout
        // The extra entry opens Utils.getFoundUrl for this store and is shown only while
        // SHTApp.find_msg is non-zero.
        if (SHTApp.find_msg != 0) {
            val faxian = window.findViewById<View>(R.id.li_faxian) as LinearLayout
            faxian.visibility = View.VISIBLE
            faxian.setOnClickListener {
                dialog.dismiss()
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", Utils.getFoundUrl(1, store_id))
                context.startActivity(intent)
            }
        }
        val quxiao = window.findViewById<View>(R.id.quxiao) as RelativeLayout
        weixin.setOnClickListener {
            dialog.dismiss()
            doShare(0)
        }
        pyj.setOnClickListener {
            dialog.dismiss()
            doShare(1)
        }
        copy = window.findViewById<View>(R.id.li_copy) as LinearLayout
        copy.setOnClickListener {
            Utils.copy(share_url, context)
            dialog.dismiss()
        }
        quxiao.setOnClickListener { dialog.dismiss() }
    }

    /**
     * flag 0 sends to a chat session and any other value to the timeline. A missing SDK handle or
     * a missing client app ends with a toast and sends nothing.
     */
    private fun doShare(flag: Int) {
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
            // The thumbnail comes from the image loader by URL and is shrunk before it is attached
            // to the message.
            val thumb = loader.getBitMapByImageUrl(share_pic)
            val thumbBmp = createBitmapThumbnail(thumb)
            msg.setThumbImage(thumbBmp)
            val req = SendMessageToWX.Req()
            // The current time in milliseconds serves as the transaction id of the request.
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            req.scene = if (flag != 0) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
            SHTApp.api.sendReq(req)
        } else {
            Toast.makeText(context, SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Scales to a fixed 99 × 99 whatever the aspect ratio. For example, a 400 × 200 bitmap gets
     * scale factors 0.2475 and 0.495. A null input returns null.
     */
    fun createBitmapThumbnail(bitMap: Bitmap?): Bitmap? {
        if (bitMap != null) {
            val WIDTH = 99
            var width = bitMap.width
            var height = bitMap.height
            var newWidth = 0
            var newHeight = 0
            newWidth = WIDTH

            newHeight = WIDTH

            val scaleWidth = newWidth.toFloat() / width
            val scaleHeight = newHeight.toFloat() / height
            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            val resizeBitmap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true)
            // The source bitmap is recycled, so callers must not draw or compress it after this
            // call.
            bitMap.recycle()
            return resizeBitmap
        } else {
            return null
        }
    }

    /**
     * Compresses to PNG in memory and optionally recycles the bitmap after compressing. The bytes
     * are taken out before the stream is closed, so a failing close only prints a trace.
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
     * The dialog and its listener are created once and reused. Each call only refreshes the phone
     * and link, and shows the dialog if it is hidden.
     */
    private fun showKeFuDialog(phone: String, kefu_url: String) {
        if (kefuDialog == null) {
            kefuDialog = ShowKefuDialog(context)
            kefuDialog!!.setOnDialogClickListener(object : InterFaces.OnDialogClickListenerKeFu {
                override fun onCancel() {

                }

                override fun onPhone(phone: String) {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    // Hyphens are removed before the tel: URI is built, so "12-34" becomes
                    // "tel:1234".
                    val datas = Uri.parse("tel:" + phone.replace("-".toRegex(), ""))
                    intent.data = datas
                    context.startActivity(intent)
                }

                override fun jumpWeb(url: String) {
                    val intent = Intent(getContext(), WebViewActivity::class.java)
                    intent.putExtra("url", url)
                    getContext().startActivity(intent)
                }

            })
        }
        kefuDialog!!.setData(phone, kefu_url)
        if (!kefuDialog!!.isShowing()) {
            kefuDialog!!.show()
        }
    }

    /**
     * The search screen gets the same cart totals and store fields as the special-topic page,
     * including dabao under both "dabao" and "_dabao".
     */
    fun storeSearch() {
        val storeSearch = Intent(context, KDSearchActivityNewVersion::class.java)
        storeSearch.putExtra("sumsMoney", sumsMoney)
        storeSearch.putExtra("start_send_money", start_send_money)
        storeSearch.putExtra("sumsOrder", sumsOrder)
        storeSearch.putExtra("dabao", dabao)
        storeSearch.putExtra("store_id", store_id)
        storeSearch.putExtra("_dabao", dabao)
        storeSearch.putExtra("is_close", is_close)
        storeSearch.putExtra("store_img", storeImg)
        storeSearch.putExtra("store_name", storeName)
        storeSearch.putExtra("extra_price", extra_price)
        storeSearch.putExtra("delivery_money", delivery_money)
        storeSearch.putExtra("shop_fitment_color", shop_fitment_color)
        storeSearch.putExtra("closeReasonString", closeReasonString)
        storeSearch.putExtra("deliverExtraPrice", isChooseAddBtn)
        context.startActivity(storeSearch)
    }



    /**
     * The pay parameters are built on a new thread. orderString is assigned before message 13 is
     * sent, so whatever handles 13 runs after the string has been written.
     */
    fun ChooseOk() {
        showProgressDialog("提交中...", true)
        val r = Runnable {
            orderString = SHTApp.getPayParamaString(store_id)
            handlerContentLayout!!.sendEmptyMessage(13)
        }
        Thread(r).start()
    }

    /**
     * Hides the dialog and schedules message 12 even when the hot list is empty. Rows are only
     * replaced when the list has goods.
     */
    fun loadHot_Discunt(model: HotModel) {
        hideProgressDialog()
        handlerContentLayout!!.sendEmptyMessageDelayed(12, 1000)
        val hotGoodList = model.getGood_list()
        if (hotGoodList != null) {
            if (hotGoodList!!.size != 0) {
                // Iterating from the end lets removals happen without shifting rows that have not
                // been checked yet. Rows of other types, such as headers, stay.
                for (i in dataList!!.indices.reversed()) {
                    val item = dataList!!.get(i) as MultiItemEntity
                    if (item is FoodTitleNew2 || item is KDGoodsModel) {
                        dataList!!.remove(item)
                    }
                }
                dataList!!.add(FoodTitleNew2(cModelCurrent))
                dataList!!.addAll(hotGoodList)
                // Example: 4 hot goods with min_index 6 add 2 "-10" placeholders after them.
                if (hotGoodList!!.size < min_index) {
                    val left = min_index - hotGoodList!!.size
                    for (i in 0 until left) {
                        val emptyModel = KDGoodsModel()
                        emptyModel.setProduct_id("-10")
                        dataList!!.add(emptyModel)
                    }
                }
                onResume()
            }

        }
    }

    /**
     * Merges one item into the global cart. A spec item matches only on the
     * same product_id and the same detail; a plain item matches on product_id alone. A match takes
     * the new count and returns; otherwise the model itself is appended. Scanning from the end
     * prefers the newest line.
     */
    fun addAllList(kdGoodsModel: KDGoodsModel) {
        val r = Runnable {
            val size = SHTApp.getKDList().size
            // The incoming model is stamped with this store's fields before matching, so a newly
            // appended line carries them too.
            kdGoodsModel.setStore_img(storeImg)
            kdGoodsModel.setStore_name(storeName)
            kdGoodsModel.setExtra_price(extra_price)
            kdGoodsModel.setStart_send_money(start_send_money)
            if (size > 0) {
                for (i in size - 1 downTo 0) {
                    var oldId = SHTApp.getKDList().get(i).getProduct_id()
                    var jumpFormat = SHTApp.getKDList().get(i)
                    if (jumpFormat.isHas_format()) {
                        if (oldId.equals(kdGoodsModel.getProduct_id()) && jumpFormat.getDetail().equals(kdGoodsModel.getDetail())) {
                            // A matched line only takes over the count. Lines whose count falls to
                            // 0 stay in the cart, and refreashPage skips them because it sums only
                            // counts above 0.
                            jumpFormat.counts = kdGoodsModel.counts
                            return@Runnable
                        }
                    } else {
                        if (oldId.equals(kdGoodsModel.getProduct_id())) {
                            jumpFormat.counts = kdGoodsModel.counts
                            return@Runnable
                        }
                    }
                }
            }

            // The model itself is appended, so later count changes made on this same instance show
            // up in the cart.
            SHTApp.getKDList().add(kdGoodsModel)
        }
        r.run()
    }
    /**
     * Looks up the tapped row in the adapter's visible list. A level-1 row already marked beingAdd
     * does nothing.
     */
    private fun transfarRightListView(position: Int, sortId: String?) {
        val model = leftListAdapter.getDataShowList().get(position) as cModel

        if (model.isBeingAdd() && model.getLevel() == 1) {
            return
        }

        // Level-3 rows and childless rows become the current category and start a load. Rows with
        // children only update the adapter's checked position below.
        if (model.getLevel() == 3) {
            cModelCurrent = model
            currentSortId = model.getSort_id()
            showProgressDialog("加载中...")
            doAction(false)
        } else {
            if (model.getSon_list() == null || model.getSon_list().size == 0) {
                cModelCurrent = model
                currentSortId = model.getSort_id()
                showProgressDialog("加载中...")
                doAction(false)
            }
        }

        leftListAdapter.setCheckPositionForClassfy(position, sortId)
    }


    private var anim_mask_layout: ViewGroup? = null

    /**
     * 向购物车添加animation
     */
    private fun setAnim(v: View, start_location: IntArray) {
        anim_mask_layout = null
        anim_mask_layout = createAnimLayout()
        anim_mask_layout!!.addView(v)//把动画小球添加到动画层
        val view = addViewToAnimLayout(anim_mask_layout!!, v, start_location)
        val end_location = IntArray(2)
        laySettle!!.shopCart.getLocationInWindow(end_location)
        // Example: on a 1080 px wide screen, screenWidth × 100 / 720 is 150, so the marker ends
        // 150 px from the left edge at the cart's height.
        val endX = 0 - start_location[0] + SHTApp.screenWidth * 100 / 720
        val endY = end_location[1] - start_location[1]
        val translateAnimationX = TranslateAnimation(0f, endX.toFloat(), 0f, 0f)
        translateAnimationX.interpolator = LinearInterpolator()
        translateAnimationX.repeatCount = 0//动画重复执行的次数
        translateAnimationX.fillAfter = true

        val translateAnimationY = TranslateAnimation(0f, 0f, 0f, endY.toFloat())
        translateAnimationY.interpolator = AccelerateInterpolator()
        translateAnimationY.repeatCount = 0//动画重复执行的次数
        translateAnimationX.fillAfter = true

        // AnimationSet(false) keeps each child's own interpolator: linear across and accelerating
        // down, which bends the path. The duration set on the set applies to both children.
        val set = AnimationSet(false)
        set.fillAfter = false
        set.addAnimation(translateAnimationY)
        set.addAnimation(translateAnimationX)
        set.duration = 800//动画的执行时间
        view.startAnimation(set)
        //动画监听事件
        set.setAnimationListener(object : Animation.AnimationListener {
            // 动画的开始
            override fun onAnimationStart(animation: Animation) {
                v.visibility = View.VISIBLE
            }

            // 动画的结束
            override fun onAnimationEnd(animation: Animation) {
                // On arrival the marker hides and the cart image pulses through setAnimScale.
                v.visibility = View.GONE
                laySettle!!.llshopimg.startAnimation(setAnimScale(1.2f, 1.2f))
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }
    /**
     * 设置为按钮缩放效果的动画样式
     */
    protected fun setAnimScale(toX: Float, toY: Float): Animation {
        // Scales up to toX and toY around the horizontal centre and 45% of the height, over 400
        // ms, and returns to normal size afterwards.
        animationScale = ScaleAnimation(1.0f, toX, 1.0f, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.45f)
        animationScale!!.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator)
        animationScale!!.duration = 400
        animationScale!!.fillAfter = false
        return animationScale!!
    }
    /**
     * Places v with margins equal to the window coordinates it was given. The view is already
     * inside the overlay, so only its layout params change.
     */
    private fun addViewToAnimLayout(vg: ViewGroup, v: View, location: IntArray): View {
        val x = location[0]
        val y = location[1]
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = x
        lp.topMargin = y
        v.layoutParams = lp
        return v
    }
    /**
     * layoutcontent
     * @return
     */
    private fun createAnimLayout(): ViewGroup {
        // Needs rootView from initViewData. Every call adds another full-size transparent
        // LinearLayout with id Integer.MAX_VALUE to rootView.
        val rootView = rootView
        val animLayout = LinearLayout(context)
        animLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        animLayout.id = Integer.MAX_VALUE
        animLayout.setBackgroundResource(android.R.color.transparent)
        rootView!!.addView(animLayout)
        return animLayout
    }

    override protected fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // EventBus delivers onEventMainThread only while this view is attached.
        EventBus.getDefault().register(this)
    }

    override protected fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // Dropping the pending handler messages means delayed steps such as 12 and 15 do not run
        // after the view leaves the window.
        handlerContentLayout!!.removeCallbacksAndMessages(null)
    }
    /**
     * Each height is accepted only while it is still 0, so repeated events with the same act are
     * ignored. Every new value repositions vSide.
     */
    fun onEventMainThread(event: BusEvent) {
        val act = event.act
        if (act == Bus.FOOD_TOP_HEIGHT) {
            if (topHeight != 0) {
                return
            }
            val obj = event.obj as Int
            topHeight = obj
            adjustSideLayoutPosition()
        } else if (act == Bus.FOOD_RECOMMEND_HEIGHT) {
            if (recommendHeight != 0) {
                return
            }

            val obj = event.obj as Int
            recommendHeight = obj
            adjustSideLayoutPosition()
        } else if (act == Bus.FOOD_ONEIMG_HEIGHT) {
            if (oneImgHeight != 0) {
                return
            }
            val obj = event.obj as Int
            oneImgHeight = obj
            adjustSideLayoutPosition()
        } else if (act == Bus.FOOD_REFRESH) {
            refreashPage()
        }

    }

    private fun adjustSideLayoutPosition() {
        val layoutParams = vSide.layoutParams as MarginLayoutParams

        // Runs only when the sum of header heights changed. vSide then gets the new top margin, a
        // bottom margin equal to the tab height, a height of the screen minus the title bar, and a
        // fade-in.
        if (layoutParams.topMargin != (topHeight + recommendHeight + oneImgHeight)) {
            layoutParams.topMargin = topHeight + recommendHeight + oneImgHeight
            layoutParams.bottomMargin = resDimension(this, R.dimen.merchant_tab_heightnew)
            layoutParams.height = screenHeight(this) - resDimension(this, R.dimen.title_height)
            val merchant_tab_height = resDimension(this, R.dimen.merchant_tab_height)
            vSide.layoutParams = layoutParams
            vSide.anim(android.R.anim.fade_in)
        }
    }

    /**
     * Shows the progress dialog and posts the spec request for this item. Errors only hide the
     * dialog.
     */
    private fun doActionForGuGeData(
            cars: KDGoodsModel) {

        showProgressDialog("加载中...")
        val httpQueue = SHTApp.getHttpQueue()
        // Cancels any earlier request under TAG2, which is the same text as TAG, so a pending
        // category load is cancelled too.
        httpQueue!!.cancelAll(TAG2)

        val request = DoActionForGuGeDataStringRequest(this,cars, Request.Method.POST, UrlUtil.new_KDinfo(), DoActionForGuGeDataResponseListener(this,cars), Response.ErrorListener {
            hideProgressDialog()
        })
        request.setTag(TAG)
        httpQueue!!.add(request)
    }

    /**
     * "-888" and "-999" take their goods from resultModelNew without a network call. Other sort
     * ids cancel the previous load and post a new one whose response goes to loadData.
     */
    fun doAction(isFirstLoad: Boolean) {
        if (currentSortId == "-888") {
            val hotModel = resultModelNew!!.cat_discount
            loadHot_Discunt(hotModel)
            hideProgressDialog()
        } else if (currentSortId.equals("-999")) {
            val hotModel = resultModelNew!!.cat_hot
            loadHot_Discunt(hotModel)
            hideProgressDialog()
        } else {
            val httpQueue = SHTApp.getHttpQueue()
            httpQueue!!.cancelAll(TAG)
            val request = ActionRequest(this, isFirstLoad,Request.Method.POST, UrlUtil.new_KD9(), Response.Listener { result -> loadData(result, isFirstLoad) }, Response.ErrorListener {
                hideProgressDialog()
                handlerContentLayout!!.sendEmptyMessageDelayed(12, 1000)
            })
            request.setTag(TAG)
            httpQueue!!.add(request)
        }
    }

    fun loadData(response: String, isFirstLoad: Boolean) {
        hideProgressDialog()
        if (handlerContentLayout == null) {
            return
        }
        handlerContentLayout!!.sendEmptyMessageDelayed(12, 1000)
        // A raw response containing "\"result\":null" counts as an empty category. It gets a
        // title, one row flagged isNullResult, and five references to one blank placeholder.
        if (response.contains("\"result\":null")) {
            for (i in dataList!!.indices.reversed()) {
                val item = dataList!!.get(i) as MultiItemEntity
                if (item is FoodTitleNew2 || item is KDGoodsModel) {

                    dataList!!.remove(item)
                }
            }
            dataList!!.add(FoodTitleNew2(cModelCurrent))

            val item6 = KDGoodsModel()
            item6.setIsNullResult(1)
            item6.setProduct_id("-10")
            dataList!!.add(item6)
            val emptyModel = KDGoodsModel()
            emptyModel.setProduct_id("-10")
            dataList!!.add(emptyModel)
            dataList!!.add(emptyModel)
            dataList!!.add(emptyModel)
            dataList!!.add(emptyModel)
            dataList!!.add(emptyModel)
            // On loads after the first, the list jumps to the first category row and message 1
            // follows 200 ms later.
            if (!isFirstLoad) {
                MoveToPosition(vRecycler, index)
                handlerContentLayout!!.sendEmptyMessageDelayed(1, 200)
            }

            foodAdapter!!.notifyDataSetChanged()
            locate()
            return
        } else//有数据，就绑定相应的数据
        {
            // Rows are replaced only when errorCode is 0, errorMsg is "success" and the result is
            // non-empty. Any other reply leaves dataList as it was.
            val foodListModel = SHTApp.gson.fromJson(response, ProductContentModel::class.java)
            if (foodListModel != null) {
                if (foodListModel!!.getErrorCode() == 0) {
                    if (foodListModel!!.getErrorMsg() == "success") {
                        val keduihuanbeans = foodListModel!!.result
                        if (keduihuanbeans != null && keduihuanbeans!!.size != 0) {
                            for (i in dataList!!.indices.reversed()) {
                                val item = dataList!!.get(i) as MultiItemEntity
                                if (item is FoodTitleNew2 || item is KDGoodsModel) {
                                    dataList!!.remove(item)
                                }
                            }
                            dataList!!.add(FoodTitleNew2(cModelCurrent))

                            dataList!!.addAll(keduihuanbeans)
                            if (keduihuanbeans!!.size < min_index) {
                                val left = min_index - keduihuanbeans!!.size
                                for (i in 0 until left) {
                                    val emptyModel = KDGoodsModel()
                                    emptyModel.setProduct_id("-10")
                                    dataList!!.add(emptyModel)
                                }
                            }
                            if (!isFirstLoad) {
                                MoveToPosition(vRecycler, index)
                                handlerContentLayout!!.sendEmptyMessageDelayed(1, 200)
                            }
                            locate()
                            onResume()
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the totals from this store's cart lines, then sets the badge, price and checkout
     * state from them, and finally records sumsOrder in SHTApp.storeGoodsCount.
     */
    fun refreashPage() {
        if (delivery_money > 0) {
            laySettle!!.tv_ps.visibility = View.GONE
            laySettle!!.tv_ps.text = "另需配送费" + SHTApp.urrency_symbol + delivery_money
        } else {
            laySettle!!.tv_ps.visibility = View.GONE
        }
        if (SHTApp.getKDList().size > 0) {
            sumsOrder = 0
            dabao = 0.0
            sumsMoney = 0.0
            for (ca in SHTApp.getKDList()) {
                if (!TextUtils.isEmpty(ca.store_id)) {
                    if (ca.store_id.equals(store_id) && ca.counts > 0) {

                        sumsOrder += ca.counts

                        dabao = Utils.sum(ca.getPacking_charge(), dabao)
                        // Seckill lines beyond max_num are priced at o_price. For example, counts
                        // 5, max_num 2, price 8 and o_price 12 give 2 × 8 + 3 × 12 = 52.
                        var cur_money = Utils.mul(ca.counts, ca.getProduct_price())
                        if (ca.isIs_seckill_price() && ca.getLimit_type() != 1 && ca.getMax_num() > 0) {

                            if (ca.counts > ca.getMax_num()) {
                                val rest_buy_count = ca.counts -
                                        ca.getMax_num()
                                cur_money = Utils.sum(Utils.mul(ca.getMax_num(), ca.getProduct_price()), Utils.mul(rest_buy_count, ca.getO_price()))
                            }
                        }
                        sumsMoney = Utils.sum(cur_money, sumsMoney)
                    }
                }

            }
        } else {
            // An empty cart also clears the stored extra-charge choice for this store.
            sumsOrder = 0
            isChooseAddBtn = false
            parameterStore.putBoolean(store_id, false)
            parameterStore.commit()
        }
        if (sumsOrder > 0) {
            buyNumView!!.setText("" + sumsOrder.toString())
            buyNumView!!.setGravity(Gravity.CENTER)
            buyNumView!!.badgePosition = 2
            buyNumView!!.show()
            laySettle!!.re_img_car.background = Utils.getRoundRectDrawable(100, SHTApp.mobile_head_color, true, 10)
            laySettle!!.shopCart.isEnabled = true
            laySettle!!.price.visibility = View.VISIBLE
            laySettle!!.price.text = SHTApp.urrency_symbol + Utils.doubleTrans(sumsMoney)
            if (dabao > 0) {
                if (laySettle!!.te_dabao.visibility != View.VISIBLE) {
                    laySettle!!.te_dabao.visibility = View.VISIBLE
                }
            } else {
                if (laySettle!!.te_dabao.visibility != View.GONE) {
                    laySettle!!.te_dabao.visibility = View.GONE
                }
            }
            laySettle!!.te_dabao.text = "(打包费:" + SHTApp.urrency_symbol + Utils.doubleTrans(dabao) + ")"
            // The flag is saved before the branches below may reset it to false, so the stored
            // value is the one this call started with.
            parameterStore.putBoolean(store_id, isChooseAddBtn)
            parameterStore.commit()
            // Below the minimum order, checkout is offered only if the extra charge was accepted.
            // Otherwise the shortfall is shown, for example a minimum of 20 with a total of 15
            // shows 5, and an add-money offer appears when extra_price is above 0 and this is not
            // a sub-package build.
            if (start_send_money > sumsMoney) {
                if (isChooseAddBtn) {
                    laySettle!!.btn_sure.visibility = View.VISIBLE
                    laySettle!!.btn_sure.setEnabled(true)
                    laySettle!!.tv_cha_how_buy.visibility = View.GONE
                    laySettle!!.tv_add_money.visibility = View.GONE
                    laySettle!!.price.text = SHTApp.urrency_symbol + Utils.doubleTrans(Utils.sum(sumsMoney, Utils.stringToDouble(extra_price)))
                } else {
                    laySettle!!.btn_sure.visibility = View.GONE
                    laySettle!!.btn_sure.setEnabled(false)
                    laySettle!!.tv_cha_how_buy.visibility = View.VISIBLE
                    laySettle!!.tv_cha_how_buy.text = "差" + SHTApp.urrency_symbol + Utils.doubleTrans(Utils.sub(start_send_money, sumsMoney)) + "起送"
                    if (Utils.stringToDouble(extra_price) > 0 && !SHTApp.isSubPackage) {
                        laySettle!!.tv_add_money.visibility = View.VISIBLE
                        isChooseAddBtn = false
                        laySettle!!.tv_add_money.text = Html.fromHtml(resources.getString(R.string.addmoney, extra_price))
                    }
                }
            } else {
                laySettle!!.btn_sure.visibility = View.VISIBLE
                laySettle!!.btn_sure.setEnabled(true)
                laySettle!!.tv_cha_how_buy.visibility = View.GONE
                isChooseAddBtn = false
                if (laySettle!!.tv_add_money.visibility != View.GONE) {
                    laySettle!!.tv_add_money.visibility = View.GONE
                }
            }
        } else {
            if (laySettle!!.tv_add_money.visibility != View.GONE) {
                laySettle!!.tv_add_money.visibility = View.GONE
            }
            isChooseAddBtn = false
            sumsMoney = 0.0
            dabao = 0.0
            laySettle!!.shopCart.isEnabled = false
            laySettle!!.btn_sure.setEnabled(false)
            laySettle!!.btn_sure.visibility = View.GONE
            if (start_send_money > 0) {
                laySettle!!.tv_cha_how_buy.visibility = View.VISIBLE
                laySettle!!.tv_cha_how_buy.text = SHTApp.urrency_symbol + Utils.doubleTrans(start_send_money) + "起送"
            } else {
                laySettle!!.tv_cha_how_buy.visibility = View.GONE
            }
            buyNumView!!.setVisibility(View.GONE)
            laySettle!!.re_img_car.background = Utils.getRoundRectDrawable(100, Color.parseColor("#202020"), true, 10)
            laySettle!!.price.visibility = View.GONE
            laySettle!!.te_dabao.visibility = View.GONE
        }
        var storeGoodsCount = SHTApp.storeGoodsCount
        storeGoodsCount.put(store_id, sumsOrder)
    }

    /**
     * A target above or below the visible range uses scrollToPosition. A visible one is scrolled
     * up by its child's top. For example, first visible 4 and n 6 use child 2.
     */
    fun MoveToPosition(mRecyclerView: RecyclerView, n: Int) {
        val firstItem = manager!!.findFirstVisibleItemPosition()
        val lastItem = manager!!.findLastVisibleItemPosition()
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n)
        } else if (n <= lastItem) {
            val top = mRecyclerView.getChildAt(n - firstItem).top
            mRecyclerView.scrollBy(0, top)
        } else {
            mRecyclerView.scrollToPosition(n)
        }
    }

    private var mToPosition: Int = 0
    private var mShouldScroll: Boolean = false

    /**
     * Same split using smooth scrolls. A target below the visible range also records mToPosition
     * and sets mShouldScroll.
     */
    fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            val movePosition = position - firstItem
            if (movePosition >= 0 && movePosition < mRecyclerView.childCount) {
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position)
            mToPosition = position
            mShouldScroll = true
        }
    }

    private val REQUEST_CODE_ASK_OPENCAMERA = 99


    /**
     * Does nothing when dialog is null. The one-argument overload below always makes the dialog
     * cancelable.
     */
    fun showProgressDialog(content: String, cancelabel: Boolean) {
        if (dialog == null) {
            return
        }
        dialog!!.setMessage(content)
        dialog!!.setCancelable(cancelabel)
        dialog!!.show()
    }

    fun updateProgressContent(content: String) {
        if (dialog != null) {
            dialog!!.setMessage(content)
        }
    }

    fun showProgressDialog(content: String) {
        showProgressDialog(content, true)
    }

    fun hideProgressDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }
}
