/*
 * Shows a store's details inside a FrameLayout and handles taps on them. initViewData records the
 * store id, name and fitment color, then loadData fills in the phone, address, hours, delivery
 * mode, notice, verification, coupon rows and two optional image grids. A single onClick handles
 * the tappable rows by view id, and it reads the fields that loadData sets, so the rows only do
 * something useful after a model has been loaded. Tapping location opens a popup listing the
 * detected map apps. It may also post a Volley request, and its callBack or error listener fills
 * gpsLat/gpsLng, falling back to the store's own lat/lng.
 */
package com.example.learn.business

import android.app.ActionBar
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
import android.view.ViewStub
import android.view.WindowManager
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
import com.torvinex.yxz.business.ScrollableViewProviderNew
import com.torvinex.yxz.model.CouponModel
import com.torvinex.yxz.model.LocateChangeContentModel
import com.torvinex.yxz.model.ShopInFoResultModel
import com.torvinex.yxz.model.TimeArrModel
import com.torvinex.yxz.progressdialog.CustomProgress
import com.torvinex.yxz.util.UrlUtil
import com.torvinex.yxz.util.Utils

import java.io.File
import java.io.Serializable
import java.net.URISyntaxException

/**
 * Acts as its own View.OnClickListener, so every row registered in init, and those registered in
 * loadData, share one handler that switches on the view id.
 */
class MerchantInfoLayoutNew(context: Context) : FrameLayout(context), ScrollableViewProviderNew, View.OnClickListener {
    private val TAG = "KD_SJ_Fragment"
    private lateinit var inflater: LayoutInflater
    /**
     * Public lateinit, bound in init; it is the view that getScrollableView returns.
     */
    lateinit var nsview: NestedScrollView
    private lateinit var li_add: LinearLayout
    private lateinit var vs_sjzp: ViewStub
    private lateinit var vs_sjcz: ViewStub
    private lateinit var sjpz_gridview: GridView
    private lateinit var sjcz_gridview: GridView
    private var HeightNew: Int = 0
    /**
     * Created in init; the progress helpers below still check it for null because it is a mutable
     * protected var.
     */
    protected var dialog: CustomProgress? = null
    private var isLoadComplete: Boolean = false
    private var isLoading: Boolean = false
    private var store_id: String? = null
    private var storeName: String? = null
    /**
     * The store's coordinates as strings, set by loadData; the location row uses lat to decide
     * whether a map popup can be shown.
     */
    private var lat: String? = null
    private var lng: String? = null
    /**
     * Stay null until callBack or the request's error listener sets them; the second map app's
     * route intent reads these instead of lat/lng.
     */
    private var gpsLat: String? = null
    private var gpsLng: String? = null
    private var phone: String? = null
    protected lateinit var time: TextView
    /**
     * Built on the first hours tap and then reused for every later tap.
     */
    private var popWin: PopupWindow? = null
    /**
     * Lateinit and set only when loadData gets a non-null model; the hours tap checks
     * isInitialized, so a tap before loading does nothing.
     */
    internal lateinit var time_arr: ArrayList<TimeArrModel>
    private var images: ArrayList<String>? = null
    private var auth_files: ArrayList<String>? = null
    private var shop_fitment_color: String? = null
    private var sjGridAdapter: SJGridAdapter? = null
    private var sjczGridAdapter: SJCZGridAdapter? = null
    /**
     * Rebuilt on each showMapPupopWindow call; pdisMiss and the map rows dismiss whichever
     * instance was built last.
     */
    private var popupWindow: PopupWindow? = null
    private val TAG2 = "LOCTIONCHANGE"
    private var li_choosemap: LinearLayout? = null

    /**
     * Inflates the layout into this view and binds the fixed views; the two ViewStubs stay
     * uninflated until loadData finds images.
     */
    init {
        inflater = LayoutInflater.from(context)
         inflater.inflate(R.layout.fragment_kd_sj_new, this)
        nsview=  findViewById(R.id.nsview) as NestedScrollView
        li_add = findViewById(R.id.li_add) as LinearLayout
        vs_sjzp = findViewById(R.id.vs_sjzp) as ViewStub
        vs_sjcz = findViewById(R.id.vs_sjcz) as ViewStub
        HeightNew =  Utils.dip2px(50f)
        dialog = CustomProgress(context)
        // Registers this for the call, location and re_bofang rows; the hours row is registered
        // just below, once time is bound.
        findViewById<View>(R.id.re_call).setOnClickListener(this)
        findViewById<View>(R.id.re_location).setOnClickListener(this)
        findViewById<View>(R.id.re_bofang).setOnClickListener(this)
        // Hours text view; it is also the anchor for the hours popup, and its width sets that
        // popup's width.
        time = findViewById(android.support.v4.R.id.time) as TextView
        findViewById<View>(R.id.re_time).setOnClickListener(this)
    }

    override fun getScrollableView(): View {

        return nsview
    }
    /**
     * Entry point for callers; the name is set here and again inside loadData from the same model.
     */
    fun initViewData(data: ShopInFoResultModel) {
        store_id = data.store_id
       storeName =  data.name
        shop_fitment_color = data.shop_fitment_color
        loadData(data)
    }
    /**
     * Hides any progress dialog and marks loading as finished before anything else, so a null
     * model still clears the spinner but leaves every view unchanged.
     */
    private fun loadData(model: ShopInFoResultModel?) {
        hideProgressDialog()
        isLoadComplete = true
        this.isLoading = false
        if (model != null) {
            this.storeName = model.name
            this.time_arr = model.time_arr
            // The phone label is always set; the number is appended only when it is non-empty.
            if(!TextUtils.isEmpty(model.phone)){
                (findViewById(R.id.phone) as TextView).text = SHTApp.getForeign("店铺电话:")+model.phone
            }else{
                (findViewById(R.id.phone) as TextView).text = SHTApp.getForeign("店铺电话:")
            }
            this.phone = model.phone
            // Kept as strings because they are later concatenated into map intent URIs and request
            // parameters.
            this.lat = model.lat.toString()+""
            this.lng = model.lng.toString()+""
            (findViewById(R.id.address) as TextView).text = SHTApp.getForeign("店铺地址:")+model.adress
            time.text = SHTApp.getForeign("营业时间:")+model.time
            val storeServic = model.deliver_type
            // Maps deliver_type to a label: 0 or 3 gives platform delivery, 1 or 4 gives merchant
            // delivery, 5 gives express, and any other value (e.g. 2) gives customer pickup.
            when(storeServic){
                0, 3-> (findViewById(R.id.fuwu) as TextView).text = SHTApp.getForeign("配送方式: 由平台提供配送")
                1, 4-> (findViewById(R.id.fuwu) as TextView).text = SHTApp.getForeign("配送方式: 由商家提供配送")
                5-> (findViewById(R.id.fuwu) as TextView).text = SHTApp.getForeign("配送方式: 快递配送")
                else -> (findViewById(R.id.fuwu) as TextView).text = SHTApp.getForeign("配送方式: 客户自提")
            }
            if(TextUtils.isEmpty(model.store_notice)){
                (findViewById(R.id.notice) as TextView).text = SHTApp.getForeign("店铺公告:无")
            }else{
                (findViewById(R.id.notice) as TextView).text = SHTApp.getForeign("店铺公告:") +model.store_notice
            }
            // Only isverify == 1 fills the verification text; any other value hides the whole
            // re_verify row instead.
            if(model.isverify==1){
                (findViewById(R.id.verify) as TextView).text = SHTApp.getForeign("店铺认证: 已认证")
            }else{
                findViewById<View>(R.id.re_verify).setVisibility(View.GONE)
            }
            val array = model.coupon_list
            var viewitem: View
            // Old coupon rows are cleared only when the new list is non-empty, so a null or empty
            // list leaves earlier rows on screen.
            if (array != null && array.size != 0){
                if (li_add.getChildCount() > 0) {
                    li_add.removeAllViews()
                }
                // Each coupon becomes one inflated row from getView, in list order.
                for (i in array){
                  viewitem  =  getView(i)
                    li_add.addView(viewitem)
                }
            }
            this.images = model.images
            // The ViewStub is replaced by its layout here, which is why sjpz_gridview can only be
            // looked up after inflate().
            if (images != null && images!!.size != 0) {
                vs_sjzp.inflate()
                // The "more" row appears only past three images; for example, 5 images show it and
                // make li_sj_pz open the pager at index 0, while 3 images do not.
                if (images!!.size > 3) {
                    findViewById<View>(R.id.more_sjpz).setVisibility(View.VISIBLE)
                    findViewById<View>(R.id.li_sj_pz).setOnClickListener(this)
                }
                // Gives the grid full width and a fixed height from the width80 dimension.
                val height = resources.getDimension(R.dimen.width80).toInt()
                val params = LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, height)
                sjpz_gridview = findViewById(R.id.sjpz_gridview ) as GridView
                sjGridAdapter = SJGridAdapter(context.applicationContext)
                sjpz_gridview.setLayoutParams(params)
                sjGridAdapter!!.setList(images)
                sjpz_gridview.setAdapter(sjGridAdapter)
                // Tapping a cell opens ImagePagerActivity with the whole list and the tapped
                // position as the start index.
                sjpz_gridview.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>, v: View, position: Int, id: Long) {
                        val intent = Intent(context,
                                ImagePagerActivity::class.java)
                        intent.putExtra("image_urls", images as Serializable?)
                        intent.putExtra("image_index", position)
                        intent.putExtra("name", "商家照片")
                        context.startActivity(intent)
                    }
                })
            }

           // Same steps as the images block, but for auth_files, with the sjcz stub, the sj_cz
           // "more" row and li_sj_cz as the tap target.
           this.auth_files=  model.auth_files
            if (auth_files != null && auth_files!!.size != 0) {
                vs_sjcz.inflate()
                if (auth_files!!.size > 3) {
                    findViewById<View>(R.id.sj_cz).setVisibility(View.VISIBLE)
                    findViewById<View>(R.id.li_sj_cz).setOnClickListener(this)
                }
                val height = resources.getDimension(R.dimen.width80).toInt()
                val params = LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, height)
                sjcz_gridview = findViewById(R.id.sjcz_gridview ) as GridView
                sjczGridAdapter= SJCZGridAdapter(context.applicationContext)
                sjcz_gridview.setLayoutParams(params)
                sjczGridAdapter!!.setList(auth_files)
                sjcz_gridview.setAdapter(sjczGridAdapter)
                sjcz_gridview.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>, v: View, position: Int, m: Long) {
                        val intent = Intent(context,
                                ImagePagerActivity::class.java)
                        intent.putExtra("image_urls", auth_files as Serializable?)
                        intent.putExtra("image_index", position)
                        intent.putExtra("name", "资质证照")
                        context.startActivity(intent)
                    }
                })
            }
        }
    }
    /**
     * Builds one coupon row, choosing the icon by using the coupon's type string as a drawable
     * field name; a type with no matching field gives -1 from getResId.
     */
    private fun getView(couponModel: CouponModel): View {
        val view = inflater.inflate(R.layout.item_textview2, null)
        val imageView = view.findViewById(R.id.img) as ImageView
        val textView = view.findViewById(R.id.content) as TextView
        val type = couponModel.type
        imageView.setImageResource(getResId(type, R.drawable::class.java))
        textView.text = couponModel.value
        return view
    }
    // 按名称反射取得资源 id，找不到时返回 -1
    fun getResId(variableName: String, c: Class<*>): Int {
        try {
            // getDeclaredField looks only at fields declared on c itself, so the name must match
            // exactly, e.g. a type string equal to a drawable resource name.
            val idField = c.getDeclaredField(variableName)
            return idField.getInt(idField)
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }
    /**
     * Does nothing when dialog is null; otherwise it updates the message and cancelability before
     * showing it.
     */
    fun showProgressDialog(content: String, isCancelable: Boolean) {
        if (null == dialog) return
        dialog!!.setMessage(content)
        dialog!!.setCancelable(isCancelable)
        dialog!!.show()
    }

    fun updateProgressContent(content: String) {
        if (null != dialog) {
            dialog!!.setMessage(content)
        }
    }

    /**
     * Shorthand that always makes the dialog cancelable.
     */
    fun showProgressDialog(content: String) {
        showProgressDialog(content, true)
    }

    fun hideProgressDialog() {
        if (null != dialog) {
            dialog!!.dismiss()
        }
    }

    /**
     * Shows a bottom-anchored dialog that lists several phone numbers; picking one opens the
     * dialer with that number.
     */
    private fun showPhone(array: Array<String>) {
        val dialog = AlertDialog.Builder(context).create()
        dialog.setCancelable(true)
        // show() runs before window.setContentView, so the custom docall layout replaces the
        // content the dialog installs when it is first shown.
        dialog.show()
        val window = dialog.window
        window!!.setContentView(R.layout.docall)
        val quxiao = window.findViewById(R.id.quxiao) as TextView
        quxiao.text = SHTApp.getForeign("取消")
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.mystyle)  //添加动画
        window.setGravity(Gravity.BOTTOM)
        window.findViewById<View>(R.id.quxiao).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })
        val listView = window.findViewById(R.id.plistview) as ListView
        val adapter = DoCallAdapter(context.applicationContext)
        adapter.setList(array)
        listView.setAdapter(adapter)
        listView.setSelector(ColorDrawable(0))// 去背景色
        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
                dialog.dismiss()
                // Dashes are stripped before dialing, e.g. "010-1234" becomes "tel:0101234".
                val tel = array[i].replace("-".toRegex(), "")
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel))

                // This flag lets the dial intent start even when context is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)

            }

        })
        dialog.show()
    }
    /**
     * v!! throws if a null view is passed; ids with no branch here fall through without action.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.li_sj_cz -> {
                var intent = Intent(getContext(),
                        ImagePagerActivity::class.java)
                intent.putExtra("image_urls", auth_files as Serializable?)
                intent.putExtra("image_index", 0)
                intent.putExtra("name", "资质证照")
                context.startActivity(intent)
            }
            R.id.li_sj_pz -> {
                var intent = Intent(getContext(),
                        ImagePagerActivity::class.java)
                intent.putExtra("image_urls", images as Serializable?)
                intent.putExtra("image_index", 0)
                intent.putExtra("name", "商家照片")
                context.startActivity(intent)
            }
            R.id.re_call -> {
                // An empty or null phone makes the call row do nothing.
                if(TextUtils.isEmpty(phone)){
                    return
                }
                // Splits on single spaces and drops trailing empty pieces; "111 222" gives two
                // numbers and opens the chooser, while "111" dials directly.
                var numbers = phone!!.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if(numbers.size>1){
                    showPhone(numbers)
                    return
                }
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
                // 系统会检查这个电话应用程序的一个Intent过滤器,然后启动它并且加载这个 URL
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            // A map popup needs lat to be non-empty and not exactly "0"; otherwise only a toast is
            // shown.
            R.id.re_location -> if (!TextUtils.isEmpty(lat) && lat!="0") {
                showMapPupopWindow()
            } else {
                Toast.makeText(context, SHTApp.getForeign("获得商家地址失败！"), Toast.LENGTH_SHORT).show()
            }
            R.id.re_time -> {
                if (::time_arr.isInitialized && time_arr.size != 0) {
                    if (popWin == null) {
                        popWin = PopupWindow(context)
                        val view = inflater.inflate(R.layout.item_time_store, null)
                            val listView = view.findViewById(R.id.listView) as ListView
                            // The popup is 100 px narrower than the hours text, e.g. 600 px wide
                            // text gives a 500 px popup.
                            popWin!!.setWidth(time.width-100)
                            val adapter = StoreTimeAdapter(context)
                            adapter.setList(time_arr)
                            adapter.setShop_fitment_color(shop_fitment_color)
                            listView.setAdapter(adapter)
                        popWin!!.setContentView(view)
                        // A background drawable plus outside-touchable lets taps outside the popup
                        // close it.
                        popWin!!.setBackgroundDrawable(resources.getDrawable(R.drawable.pu))
                        popWin!!.setOutsideTouchable(true)
                    }
                    // Prevents calling showAsDropDown again while the popup is already visible.
                    if (!popWin!!.isShowing) {
                        popWin!!.showAsDropDown(time, 0, 0)
                    }
                }
            }
        }
    }


    /**
     * Adds one row per detected map package; if neither is found, flag stays 0, and the method
     * shows a toast and returns without a popup or a location request.
     */
    private fun showMapPupopWindow() {
        val contentView = inflater.inflate(R.layout.baidu_popupwindow2, null)
        li_choosemap = contentView.findViewById(R.id.li_choosemap) as LinearLayout
        var flag = 0
        if (isInstallByread("com.baidu.BaiduMap")) {//判断是否安装百度,
            li_choosemap!!.addView(getPaywayView(R.drawable.bddt, "百度地图", 1))
            flag = 1
        }
        if (isInstallByread("com.autonavi.minimap")) {
            li_choosemap!!.addView(getPaywayView(R.drawable.gddt, "高德地图", 2))
            flag = 1
        }
        if (flag == 0) {
            Toast.makeText(context, "请安装高德地图或百度地图！", Toast.LENGTH_SHORT).show()
            return
        }
        // A focusable, full-screen popup centered over li_add, so the touch listener below sees
        // taps anywhere on screen.
        popupWindow = PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true)
        popupWindow!!.setFocusable(true)// 取得焦点
        //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
        popupWindow!!.setOutsideTouchable(true)
        //点击外部关闭。
        val colorDrawable = ColorDrawable(-0x50000000)
        popupWindow!!.setBackgroundDrawable(colorDrawable)
        popupWindow!!.setAnimationStyle(R.style.AnimBottom)
        popupWindow!!.showAtLocation(li_add, Gravity.CENTER, 0, 0)
        contentView.setOnTouchListener(object : View.OnTouchListener {
            // Consumes every touch; on ACTION_UP it dismisses the popup only when the point lies
            // outside the li view's left/top/right/bottom bounds.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                //获取地图选择区域的边界
                val top = contentView.findViewById<View>(R.id.li).top
                val bottom = contentView.findViewById<View>(R.id.li).bottom
                val left = contentView.findViewById<View>(R.id.li).left
                val right = contentView.findViewById<View>(R.id.li).right
                //手指抬起时若不在该区域内，关闭弹窗
                val y = event.y.toInt()
                val x = event.x.toInt()
                if (event.action == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom || x < left || x > right) {
                        pdisMiss()
                    }
                }
                return true
            }
        })
        // The converted coordinates are fetched only while gpsLat is empty; once callBack or the
        // fallback sets them, later popups reuse them.
        if(TextUtils.isEmpty(gpsLat)){
            getGpsLocation()
        }
    }
    private fun pdisMiss() {
        popupWindow!!.dismiss()
    }
    /**
     * Posts the store's coordinates as baidu_lat/baidu_lng and lets callBack store the converted
     * pair.
     */
    private fun getGpsLocation() {
        if (TextUtils.isEmpty(gpsLng) && TextUtils.isEmpty(gpsLat)) {
            val mQueue = SHTApp.getHttpQueue()
            // Cancels any pending request with the same tag, so at most one conversion request
            // from this tag is queued at a time.
            mQueue.cancelAll(TAG2)
            val request = object : StringRequest(Request.Method.POST, UrlUtil.locationChange(), Response.Listener { response: String -> callBack(response) }, Response.ErrorListener {
                // On any network error, the store's own coordinates are used as the converted
                // pair.
                gpsLat = lat
                gpsLng = lng
            }) {
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    val map = java.util.HashMap<String, String>()
                    map.put("Device-Id", SHTApp.deviceUuid)
                    if (!TextUtils.isEmpty(SHTApp.ticket)) {
                        map.put("ticket", SHTApp.ticket)
                    }
                    map.put("app_type", "2")
                    map.put("app_version", SHTApp.versionCode.toString() + "")
                    // lng and lat are String?, so toString() turns a null into the text "null"
                    // rather than throwing.
                    map.put("baidu_lng", lng.toString()+"")
                    map.put("baidu_lat", lat.toString()+"")
                    return map
                }
            }
            request.setTag(TAG2)
            val mQueue2 = SHTApp.getHttpQueue()
            mQueue2.add(request)

        }
    }
    /**
     * Sets gpsLat/gpsLng from the response only on full success; malformed JSON, which is caught
     * as JsonParseException, and any error reply both fall back to lat/lng.
     */
    private fun callBack(body: String) {
        val resultModel = try { SHTApp.gson.fromJson(body, LocateChangeContentModel::class.java) } catch (e: JsonParseException) { null }
        if (resultModel != null) {
            // Success needs both errorCode 0 and errorMsg exactly "success"; either one alone
            // counts as failure.
            if (resultModel.errorCode == 0 && resultModel.errorMsg == "success") {
                val result = resultModel.result
                gpsLat = result.lat
                gpsLng = result.lng
            } else {
                gpsLat = lat
                gpsLng = lng
            }
        } else {
            gpsLat = lat
            gpsLng = lng

        }
    }
    // 通过应用数据目录是否存在判断应用是否已安装
    fun isInstallByread(packageName: String): Boolean {
        // Checks only whether the data path exists on disk; it does not query the package manager.
        return File("/data/data/$packageName").exists()
    }
    /**
     * Builds one map choice row; type 1 and type 2 pick which route intent is launched on tap.
     */
    private fun getPaywayView(iconRes: Int, name: String, type: Int): View {
        val view = inflater.inflate(R.layout.choosemap, null)
        val checked: ImageView
        checked = view.findViewById(R.id.checked) as ImageView
        val textView = view.findViewById(R.id.name) as TextView
        textView.text = name
        val imageview = view.findViewById(R.id.mapIcon) as ImageView
        imageview.setBackground(resources.getDrawable(iconRes))
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Marks the row selected and dismisses the popup before launching, so the popup is
                // closed even when no intent starts.
                checked.isSelected = true
                popupWindow!!.dismiss()
                if (type == 1) {//百度
                    try {
                        if (isInstallByread("com.baidu.BaiduMap")) {
                            // The route for type 1 uses the store's raw lat/lng, its name and
                            // SHTApp.CityName; a malformed URI is caught below and nothing is
                            // launched.
                            val intent = Intent.getIntent("intent://map/direction?destination=latlng:" +
                                    lat + "," + lng +
                                    "|name:" + storeName +
                                    "&mode=riding&region=" + SHTApp.CityName +
                                    "&src=示例应用|示例商户#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end")
                            context.startActivity(intent)
                        }
                    } catch (e: URISyntaxException) {
                        e.printStackTrace()
                    }
                } else if (type == 2) {
                    if (isInstallByread("com.autonavi.minimap")) {
                        try {
                            // The route for type 2 uses gpsLat/gpsLng, the pair set by callBack or
                            // the error fallback, rather than lat/lng.
                            val intent = Intent.getIntent("androidamap://route?sourceApplication=softname" +
                                    "&dlat=" + gpsLat +
                                    "&dlon=" + gpsLng +
                                    "&dname=" + storeName +
                                    "&dev=0&m=0&t=4")
                            context.startActivity(intent)
                        } catch (e: URISyntaxException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
        return view
    }
}
