/*
 * Shows a shop's detail page inside a FrameLayout and hands out its NestedScrollView through
 * getScrollableView. initViewData stores the shop id, name and theme colour, then calls loadData
 * to fill the phone, address, hours, delivery, notice and verification rows. loadData also adds
 * one row per coupon and inflates the photo and licence grids only when those lists are non-empty.
 * Row taps go to onClick, which dials the stored phone, opens navigation at the stored lat and
 * lng, or drops a popup of opening hours built from time_arr. The map chooser keeps lat and lng as
 * given and fills gpsLat and gpsLng from a POST request, or from the raw values when that request
 * fails.
 */
package com.example.learn.business

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.JsonParseException
import com.torvinex.yxz.R
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.activity.ImagePagerActivity
import com.torvinex.yxz.adapter.DoCallAdapter
import com.torvinex.yxz.adapter.SJCZGridAdapter
import com.torvinex.yxz.adapter.SJGridAdapter
import com.torvinex.yxz.adapter.StoreTimeAdapter
import com.torvinex.yxz.business.ScrollableViewProvider
import com.torvinex.yxz.model.CouponModel
import com.torvinex.yxz.model.LocateChangeContentModel
import com.torvinex.yxz.model.ShopInFoResultModel
import com.torvinex.yxz.model.TimeArrModel
import com.torvinex.yxz.progressdialog.CustomProgress
import com.torvinex.yxz.util.UrlUtil
import com.torvinex.yxz.util.Utils

import java.io.File
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.HashMap

/**
 * The InflateParams warning is suppressed because several rows and popups are inflated with a null
 * parent and are attached later by addView, a PopupWindow or a dialog window.
 */
@SuppressLint("InflateParams")
class MerchantInfoLayout(context: Context) : FrameLayout(context), ScrollableViewProvider, View.OnClickListener {

    /**
     * The scroll container returned by getScrollableView. It is assigned in init, so it is ready
     * as soon as the layout is constructed.
     */
    lateinit var nsview: NestedScrollView
    /**
     * The log tag named in the code.
     */
    private val TAG = "KD_SJ_Fragment"

    /**
     * Holds 50dp converted to pixels by Utils.dip2px in init.
     */
    private var HeightNew: Int = 0

    /**
     * Set to true by loadData on every call, whether or not the model is null.
     */
    private var isLoadComplete: Boolean = false

    /**
     * Cleared by loadData on every call. No other shown method sets it.
     */
    private var isLoading: Boolean = false

    /**
     * 遮罩
     */
    protected var dialog: CustomProgress? = null

    /**
     * The shop id copied from the model in initViewData.
     */
    private var store_id: String? = null

    /**
     * The theme colour passed to StoreTimeAdapter. It must be set through initViewData before the
     * first re_time tap, because the popup that uses it is built only once.
     */
    private var shop_fitment_color: String? = null

    /**
     * The raw phone string from the model. It may hold several numbers separated by spaces, which
     * re_call splits.
     */
    private var phone: String? = null

    /**
     * Coordinates as strings built in loadData. They are the destination for the in-app navigation
     * intent and for the first chooser app, and they are sent as baidu_lat and baidu_lng in
     * getGpsLocation.
     */
    private var lat: String? = null
    private var lng: String? = null

    /**
     * Converted coordinates filled by callBack, or copied from lat and lng when the request or the
     * reply fails. Once either one is non-empty, getGpsLocation sends no further requests.
     */
    private var gpsLat: String? = null
    private var gpsLng: String? = null

    private var storeName: String? = null

    private val pHeight: Int? = 0

    /**
     * Created in init and reused to inflate every row, popup and dialog content in this class.
     */
    private var inflater: LayoutInflater

    /**
     * The container for coupon rows. It also serves as the anchor view for the full-screen map
     * chooser popup.
     */
    private lateinit var li_add: LinearLayout

    /**
     * The map chooser popup. showMapPupopWindow replaces it on each call, and pdisMiss and the
     * chooser rows dismiss it.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * 布局
     */
    private var li_choosemap: LinearLayout? = null

    lateinit internal var time_arr: ArrayList<TimeArrModel>

    /**
     * The opening-hours popup. The re_time tap builds it on first use and shows the same instance
     * on later taps.
     */
    private var popWin: PopupWindow? = null

    private lateinit var sjGridAdapter: SJGridAdapter

    private lateinit var sjczGridAdapter: SJCZGridAdapter

    /**
     * Shows the business hours text. It is also the anchor for the hours popup and the source of
     * that popup's width.
     */
    protected lateinit var time: TextView

    // 商家照片
    private var images: ArrayList<String>? = null
    // 资质证照
    private var auth_files: ArrayList<String>? = null

    /**
     * This grid and sjcz_gridview exist only inside their ViewStubs, so loadData looks them up
     * after inflating the stub.
     */
    private lateinit var sjpz_gridview: GridView

    private lateinit var sjcz_gridview: GridView

    /**
     * The request tag used by getGpsLocation to cancel a pending coordinate request before queuing
     * a new one.
     */
    private val TAG2 = "LOCTIONCHANGE"

    /**
     * Placeholders for the photo and licence sections. loadData inflates each one only when its
     * list is non-empty.
     */
    private lateinit var vs_sjzp: ViewStub
    private lateinit var vs_sjcz: ViewStub

    /**
     * Inflating with this as the root attaches the layout directly to the FrameLayout, so
     * findViewById on this reaches its children. The li_sj_pz and li_sj_cz click listeners are not
     * set here: loadData adds them only when a grid has more than three items.
     */
    init {
        inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.fragment_kd_sj_new, this)
        nsview = findViewById<View>(R.id.nsview) as NestedScrollView
        li_add = findViewById<View>(R.id.li_add) as LinearLayout

        vs_sjzp = findViewById(R.id.vs_sjzp)
        vs_sjcz = findViewById(R.id.vs_sjcz)

        HeightNew = Utils.dip2px(50f)
        dialog = CustomProgress(context)
        time = findViewById(R.id.time)

        findViewById<View>(R.id.re_call).setOnClickListener(this)
        findViewById<View>(R.id.re_location).setOnClickListener(this)
        findViewById<View>(R.id.re_bofang).setOnClickListener(this)
        findViewById<View>(R.id.re_time).setOnClickListener(this)
    }

    override fun getScrollableView(): View = nsview

    /**
     * 初始化控件变量
     */
    fun initViewData(resultModel: ShopInFoResultModel) {
        this.store_id = resultModel.store_id
        this.storeName = resultModel.name
        this.shop_fitment_color = resultModel.shop_fitment_color
        loadData(resultModel)
    }

    // 获取view
    private fun getView(couponModel: CouponModel): View {
        val view = inflater.inflate(R.layout.item_textview2, null)
        val img = view.findViewById<View>(R.id.img) as ImageView
        val content = view.findViewById<View>(R.id.content) as TextView
        img.setImageResource(getResId(couponModel.type,R.drawable::class.java))
        content.text = couponModel.value
        return view
    }

    /**
     * 加载商家信息
     */
    private fun loadData(model: ShopInFoResultModel?) {
        hideProgressDialog()
        isLoadComplete = true
        isLoading = false

        if (model != null) {

            // time_arr is lateinit and only assigned here. The re_time tap reads it, so that tap
            // does nothing before a load with a non-null model.
            time_arr = model.time_arr
            storeName = model.name
            if (!TextUtils.isEmpty(model.phone)) {
                val phoneView = findViewById<View>(R.id.phone) as TextView
                phoneView.text = SHTApp.getForeign("店铺电话:") + model.phone
            } else {
                val phoneView = findViewById<View>(R.id.phone) as TextView
                phoneView.text = SHTApp.getForeign("店铺电话:")
            }
            phone = model.phone
            // Appending an empty string turns the numbers into text, so 31.23 becomes "31.23".
            lat = model.lat.toString() + ""
            lng = model.lng.toString() + ""
            val address = findViewById<View>(R.id.address) as TextView
            address.text = SHTApp.getForeign("店铺地址:") + model.adress
            time.text = SHTApp.getForeign("营业时间:") + model.time

            // Maps the delivery code to a label. 0 or 3 means the platform delivers, 1 or 4 means
            // the merchant delivers, 5 means express delivery, and any other value, for example 2,
            // falls through to customer pickup.
            when (model.deliver_type) {
                0, 3 -> {
                    val fuwu = findViewById<View>(R.id.fuwu) as TextView
                    fuwu.text = SHTApp.getForeign("配送方式: 由平台提供配送")
                }
                1, 4 -> {
                    val fuwu = findViewById<View>(R.id.fuwu) as TextView
                    fuwu.text = SHTApp.getForeign("配送方式: 由商家提供配送")
                }
                5 -> {
                    val fuwu = findViewById<View>(R.id.fuwu) as TextView
                    fuwu.text = SHTApp.getForeign("配送方式: 快递配送")
                }
                else -> {
                    val fuwu = findViewById<View>(R.id.fuwu) as TextView
                    fuwu.text = SHTApp.getForeign("配送方式: 客户自提")
                }
            }
            if (TextUtils.isEmpty(model.store_notice)) {
                val notice = findViewById<View>(R.id.notice) as TextView
                notice.text = SHTApp.getForeign("店铺公告:无")
            } else {
                val notice = findViewById<View>(R.id.notice) as TextView
                notice.text = SHTApp.getForeign("店铺公告:") + model.store_notice
            }
            // Only isverify equal to 1 fills the verification text. Any other value hides the
            // whole verification row.
            if (model.isverify == 1) {
                val verify = findViewById<View>(R.id.verify) as TextView
                verify.text = SHTApp.getForeign("店铺认证: 已认证")
            } else {
                findViewById<View>(R.id.re_verify).visibility = View.GONE
            }
            // 添加优惠劵
            val model2 = model.coupon_list
            // The old coupon rows are removed only when the new list has entries. A null or empty
            // list leaves rows from an earlier load in place.
            if (model2 != null && model2.size != 0) {

                if (li_add.childCount > 0) {
                    li_add.removeAllViews()
                }
                for (model1 in model2) {
                    li_add.addView(getView(model1))
                }
            }

            // 店铺照片
            this.images = model.images
            if (this.images != null && this.images!!.size != 0) {

                // Inflating the stub adds the photo section to the hierarchy. The lookups for
                // more_sjpz, li_sj_pz and sjpz_gridview below depend on this step.
                vs_sjzp.inflate()

                // The "more" marker and the tappable header appear only above three photos. With 4
                // photos, for example, the header becomes visible and opens the pager at index 0.
                if (this.images!!.size > 3) {
                    findViewById<View>(R.id.more_sjpz).visibility = View.VISIBLE
                    findViewById<View>(R.id.li_sj_pz).setOnClickListener(this)
                }
                val dessHeight = resources.getDimension(R.dimen.width80).toInt()
                // -1 is MATCH_PARENT, so the grid fills the width and gets a fixed height taken
                // from the width80 dimension.
                val layoutParams = LinearLayout.LayoutParams(-1, dessHeight)

                sjpz_gridview = findViewById(R.id.sjpz_gridview)
                sjGridAdapter = SJGridAdapter(context.applicationContext)
                sjpz_gridview.layoutParams = layoutParams
                sjGridAdapter.list = images
                sjpz_gridview.adapter = sjGridAdapter
                // A tap on a grid cell opens the pager with the full list and starts at the tapped
                // cell's position.
                sjpz_gridview.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    val intent = Intent(context, ImagePagerActivity::class.java)
                    intent.putExtra("image_urls", images)
                    intent.putExtra("image_index", position)
                    intent.putExtra("name", "商家照片")
                    context.startActivity(intent)
                }
            }
            // 资质证照
            this.auth_files = model.auth_files
            if (this.auth_files != null && this.auth_files!!.size != 0) {
                // Mirrors the photo section for licence images, with the same three-item threshold
                // and fixed grid height.
                vs_sjcz.inflate()
                if (this.auth_files!!.size > 3) {
                    findViewById<View>(R.id.sj_cz).visibility = View.VISIBLE
                    findViewById<View>(R.id.li_sj_cz).setOnClickListener(this)
                }
                val dessHeight = resources.getDimension(R.dimen.width80).toInt()
                val layoutParams = LinearLayout.LayoutParams(-1, dessHeight)

                sjcz_gridview = findViewById(R.id.sjcz_gridview)
                sjczGridAdapter = SJCZGridAdapter(context.applicationContext)
                sjcz_gridview.layoutParams = layoutParams
                sjczGridAdapter.list = auth_files
                sjcz_gridview.adapter = sjczGridAdapter
                sjcz_gridview.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    val intent = Intent(context, ImagePagerActivity::class.java)
                    intent.putExtra("image_urls", auth_files)
                    intent.putExtra("image_index", position)
                    intent.putExtra("name", "资质证照")
                    context.startActivity(intent)
                }
            }
        }
    }

    /*********************************************************************
    工具类
    **********************************************************************/

    // 根据名称获得资源ID
    fun getResId(variableName: String, c: Class<*>): Int {
        try {
            val idField = c.getDeclaredField(variableName)
            return idField.getInt(idField)
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }

    /**
     * 显示对话框提示动画,并设置提示内容。
     *
     * @param dialogTitle
     * @param cancelable
     * 是否可取消
     */
    fun showProgressDialog(dialogTitle: String, cancelable: Boolean) {
        if (null == dialog) {
            return
        }
        dialog!!.setMessage(dialogTitle)
        dialog!!.setCancelable(cancelable)
        dialog!!.show()
    }


    fun updateProgressContent(content: String) {
        dialog?.setMessage(content)
    }

    /**
     * Same as the two-argument form, with cancelable set to true.
     */
    fun showProgressDialog(dialogTitle: String) {
        showProgressDialog(dialogTitle, true)
    }

    /**
     * 异步任务完成后调用该方法取消对话框提示动画
     */
    fun hideProgressDialog() {
        if (null != dialog) {
            dialog!!.dismiss()
        }
    }

    /**
     * 打电话
     *
     * @param city2
     */
    private fun showPhone(city2: Array<String>) {
        val builder = AlertDialog.Builder(context)
        val alertDialog = builder.create()
        alertDialog.setCancelable(true)
        // The dialog is shown before its window content is set. This lets the AlertDialog install
        // its own layout first, which setContentView then replaces with docall.
        alertDialog.show()
        val window = alertDialog.window!!
        window.setContentView(R.layout.docall)
        val cancle = window.findViewById<View>(R.id.quxiao) as TextView
        cancle.text = SHTApp.getForeign("取消")
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)// 可以设置弹出alertDialog的宽高
        window.setWindowAnimations(R.style.mystyle)// 添加动画
        window.setGravity(Gravity.BOTTOM)// 设置Gravity
        val docallCa = window.findViewById<View>(R.id.quxiao) as TextView
        docallCa.setOnClickListener { alertDialog.dismiss() }
        val plistview = window.findViewById<View>(R.id.plistview) as ListView
        val donkeyAdapter = DoCallAdapter(context.applicationContext)
        donkeyAdapter.list = city2
        plistview.adapter = donkeyAdapter
        // A fully transparent selector removes the press highlight from the list rows.
        plistview.selector = ColorDrawable(0x00000000)
        plistview.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            alertDialog.dismiss()
            // Dashes are removed before dialing, so "021-1234" becomes tel:0211234. ACTION_DIAL
            // only fills in the dialer, and NEW_TASK allows the start from a non-Activity context.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + city2[position].replace("-".toRegex(), "")))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
        alertDialog.show()
    }

    /**
     * Each branch assigns the local intent at most once. Taps on ids not listed here do nothing.
     */
    override fun onClick(v: View?) {
        val intent: Intent
        when (v!!.id) {

            // These header taps open the same pager as the grid taps, starting at the first image.
            // loadData registers them only for lists longer than three.
            R.id.li_sj_cz -> {
                intent = Intent(context, ImagePagerActivity::class.java)
                intent.putExtra("image_urls", auth_files)
                intent.putExtra("image_index", 0)
                intent.putExtra("name", "资质证照")
                context.startActivity(intent)
            }

            R.id.li_sj_pz -> {
                intent = Intent(context, ImagePagerActivity::class.java)
                intent.putExtra("image_urls", images)
                intent.putExtra("image_index", 0)
                intent.putExtra("name", "商家照片")
                context.startActivity(intent)
            }

            // Splits the phone string on single spaces and drops trailing empty pieces. "111 222"
            // gives two numbers and opens the picker, while "111" dials directly. The direct path
            // dials the phone string unchanged, dashes included.
            R.id.re_call -> if (TextUtils.isEmpty(this.phone)) {
                return
            } else {
                val city2 = this.phone!!.split(" ".toRegex(),0).dropLastWhile { it.length == 0 }.toTypedArray()
                if (city2.size > 1) {
                    showPhone(city2)
                } else {
                    intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.phone))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            }
            // Navigation starts only when map_config is "google" and that app's package is found
            // by isInstallByread. It uses the raw lat and lng, not the converted gpsLat and
            // gpsLng. Any other config shows the address-failure toast.
            R.id.re_location -> if (!TextUtils.isEmpty(SHTApp.map_config) && SHTApp.map_config == "google") {
                if (SHTApp.isInstallByread("com.google.android.apps.maps")) {

                    val uri = Uri.parse("google.navigation:q=" + this.lat + "," + this.lng)
                    intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.setPackage("com.google.android.apps.maps")
                    context.startActivity(intent)
                } else {
                    Toast.makeText(context, SHTApp.getForeign("您尚未安装谷歌地图或地图版本过低！"), Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, SHTApp.getForeign("获得商家地址失败！"), Toast.LENGTH_SHORT).show()
            }
            R.id.re_time -> {

                // An empty or not-yet-loaded schedule makes the tap do nothing.
                if (!::time_arr.isInitialized || time_arr.size == 0) {
                    return
                }

                if (popWin == null) {
                    popWin = PopupWindow(context)
                    val contentView = inflater.inflate(R.layout.item_time_store, null)
                    val listView = contentView.findViewById<View>(R.id.listView) as ListView
                    // The popup is 100 pixels narrower than the hours text, so a 600px time view
                    // gives a 500px popup.
                    popWin!!.width = time.width - 100
                    val headAdapterAdapter = StoreTimeAdapter(context)
                    headAdapterAdapter.list = time_arr
                    headAdapterAdapter.shop_fitment_color = shop_fitment_color
                    listView.adapter = headAdapterAdapter
                    popWin!!.contentView = contentView
                    // The background is set together with isOutsideTouchable so that a tap outside
                    // the popup closes it.
                    popWin!!.setBackgroundDrawable(resources.getDrawable(R.drawable.pu))
                    popWin!!.isOutsideTouchable = true
                }
                // Prevents a second showAsDropDown while the popup is already visible.
                if (!popWin!!.isShowing) {
                    popWin!!.showAsDropDown(time, 0, 0)
                }
            }
        }
    }


    /**
     * 唤起地图选择
     */
    private fun showMapPupopWindow() {
        var isShowMap = false
        val contentView = inflater.inflate(R.layout.baidu_popupwindow2, null)
        li_choosemap = contentView.findViewById<View>(R.id.li_choosemap) as LinearLayout
        if (isInstallByread("com.baidu.BaiduMap")) {
            val view2 = getPaywayView(R.drawable.bddt, "百度地图", 1)
            li_choosemap!!.addView(view2)
            isShowMap = true
        }
        if (isInstallByread("com.autonavi.minimap")) {
            val view2 = getPaywayView(R.drawable.gddt, "高德地图", 2)
            li_choosemap!!.addView(view2)
            isShowMap = true
        }

        if (!isShowMap) {
            Toast.makeText(context, "请安装高德地图或百度地图！", Toast.LENGTH_SHORT).show()
            return
        }

        popupWindow = PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        val dw = ColorDrawable(-0x50000000)
        popupWindow!!.setBackgroundDrawable(dw)
        popupWindow!!.animationStyle = R.style.AnimBottom
        popupWindow!!.showAtLocation(li_add, Gravity.CENTER, 0, 0)
        // Consumes every touch. On release, a point outside the bounds of the li panel dismisses
        // the chooser. Coordinates are compared in contentView's frame against li's own top,
        // bottom, left and right.
        contentView.setOnTouchListener { _, event ->
            val top = contentView.findViewById<View>(R.id.li).top
            val bottom = contentView.findViewById<View>(R.id.li).bottom
            val left = contentView.findViewById<View>(R.id.li).left
            val right = contentView.findViewById<View>(R.id.li).right
            val y = event.y.toInt()
            val x = event.x.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                // 点击区域不在指定的view的范围内
                if (y < top || y > bottom || x < left || x > right) {
                    pdisMiss()
                }
            }
            true
        }
        if (TextUtils.isEmpty(gpsLat)) {
            // 获取转换后的坐标
            getGpsLocation()
        }
    }

    /**
     * Assumes popupWindow exists. In the shown code it is called only from the touch listener of
     * the popup showMapPupopWindow just created.
     */
    private fun pdisMiss() {
        popupWindow!!.dismiss()
    }

    /**
     * Builds one chooser row with icon ii and label name. type selects the app launched on tap: 1
     * uses the raw lat and lng, and 2 uses the converted gpsLat and gpsLng. Each tap checks again
     * that the package is installed before starting the app.
     */
    private fun getPaywayView(ii: Int, name: String, type: Int): View {
        val mapView = inflater.inflate(R.layout.choosemap, null)
        val checked = mapView.findViewById<View>(R.id.checked) as ImageView
        val mapName = mapView.findViewById<View>(R.id.name) as TextView
        mapName.text = name
        val mapIcom = mapView.findViewById<View>(R.id.mapIcon) as ImageView
        mapIcom.background = resources.getDrawable(ii)
        mapView.setOnClickListener {
            checked.isSelected = true
            popupWindow!!.dismiss()
            if (type == 1) {
                val intent: Intent
                try {
                    if (isInstallByread("com.baidu.BaiduMap")) {
                        // Intent.getIntent parses the whole string as an intent URI. A
                        // URISyntaxException is printed, and then no app is started.
                        intent = Intent.getIntent("intent://map/direction?destination=latlng:" + lat + "," + lng +
                                "|name:" + storeName +
                                "&mode=riding&region=" + SHTApp.CityName +
                                "&src=样例应用|样例中心#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end")
                        context.startActivity(intent)
                    }
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                }

            } else if (type == 2) {
                val intent: Intent
                if (isInstallByread("com.autonavi.minimap")) {
                    try {
                        intent = Intent.getIntent("androidamap://route?sourceApplication=softname&dlat=" + gpsLat + "&dlon=" + gpsLng + "&dname=" + storeName + "&dev=0&m=0&t=4")
                        context.startActivity(intent)
                    } catch (e: URISyntaxException) {
                        e.printStackTrace()
                    }

                }
            }
        }
        return mapView
    }

    /**
     * @Description 判断当前应用程序是否安装在手机里
     * @param packageName 需要判断的应用程序包名
     * @return boolean 存在返回true
     */
    fun isInstallByread(packageName: String): Boolean {
        return File("/data/data/$packageName").exists()
    }

    /**
     * Returns without a request once either converted coordinate is present. It cancels any
     * earlier request tagged TAG2, so only the latest POST can deliver a result. On a network
     * error, the raw lat and lng become the converted values.
     */
    private fun getGpsLocation() {
        if (!TextUtils.isEmpty(this.gpsLng) || !TextUtils.isEmpty(this.gpsLat)) {
            return
        }

        val queue = SHTApp.getHttpQueue()
        queue.cancelAll(TAG2)
        val getRequest = object : StringRequest(Request.Method.POST,
                UrlUtil.locationChange(),
                Response.Listener<String> { s -> callBack(s) },
                Response.ErrorListener {
                    gpsLat = lat

                    gpsLng = lng
                }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val uuid = SHTApp.deviceUuid
                params["Device-Id"] = uuid
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    val ticket = SHTApp.ticket
                    params["ticket"] = ticket
                }

                params["app_type"] = "2"
                params["app_version"] = SHTApp.versionCode.toString() + ""
                params["baidu_lng"] = lng.toString()
                params["baidu_lat"] = lat.toString()
                return params
            }
        }
        getRequest.setTag(TAG2)
        SHTApp.getHttpQueue().add(getRequest)

    }

    /**
     * Parses the reply with Gson. A JsonParseException becomes a null model, which takes the same
     * fallback path as an error reply.
     */
    private fun callBack(response: String) {

        val model = try { SHTApp.gson.fromJson<LocateChangeContentModel>(response, LocateChangeContentModel::class.java) } catch (e: JsonParseException) { null }
        // A reply counts as valid only with errorCode 0 and errorMsg exactly "success". Anything
        // else, an unparseable body too, falls back to the unconverted lat and lng.
        if (model == null || model.errorCode != 0 || model.errorMsg != "success") {
            gpsLat = lat
            gpsLng = lng
        } else {
            val numArr = model.result
            gpsLat = numArr.lat
            gpsLng = numArr.lng
        }
    }

}
