/*
 * Renders a store header as a ConstraintLayout: store name, notice, delivery text, a discount
 * strip, a row of claimable tickets and a list of store coupons, each shown in either a collapsed
 * or an expanded state. The init block inflates merchant_content_layout, binds the child views and
 * wires the click and touch listeners. initViewDataFirst can apply the name and colours from a
 * KDSJModel early. initViewData then fills the view from a ShopInFoResultModel and posts it to
 * handlerChouTi, which builds the ticket and coupon rows and the delivery text one second later.
 * The two states are recorded on the first window focus change, scroll offsets blend between them,
 * and switch animates between them while also notifying laySettle.
 */
package com.torvinex.yxz.business

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.dalnoria.overscroll.OverScrollScrollView
import com.nostra13.universalimageloader.core.ImageLoader
import com.torvinex.yxz.R
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.activity.LoginActivity
import com.torvinex.yxz.adapter.StoreTimeAdapter
import com.torvinex.yxz.model.CouponModel
import com.torvinex.yxz.model.KDSJModel
import com.torvinex.yxz.model.ShopInFoResultModel
import com.torvinex.yxz.model.TicketModel
import com.torvinex.yxz.model.TimeArrModel
import com.torvinex.yxz.progressdialog.CustomProgress
import com.torvinex.yxz.store.UserStore
import com.torvinex.yxz.userdefineview.MarqueeTextView
import com.torvinex.yxz.util.UrlUtil
import com.torvinex.yxz.util.Utils

import java.util.ArrayList

import kotlin.math.abs

import org.json.JSONException
import org.json.JSONObject

/**
 * Both constructor arguments go straight to ConstraintLayout, so the view can be inflated from
 * XML; every child view comes from merchant_content_layout in init.
 */
class MerchantContentLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    lateinit var vMerchant: TextView     //商家名字
    lateinit var vMerchantTip: TextView     //公告标签
    lateinit var tv_pmd: MarqueeTextView//店铺公告
    lateinit var re_top: View//商家背景颜色
    lateinit var tv_pstime: TextView    //商家配送时间
    lateinit var li_dicount: View    //优惠部分
    lateinit var ticketViewList: ArrayList<View>
    lateinit var img_sys: View    //优惠部分
    lateinit var imgDiscount1: ImageView    //优惠部分
    lateinit var tv_discount1: TextView    //优惠部分
    lateinit var li_add_ticket: LinearLayout    //优惠部分
    lateinit var li_add_discont: LinearLayout    //优惠部分

    /**
     * Assigned only in initViewData and read by the delayed handler, so initViewData must run
     * before that message is handled.
     */
    lateinit var ticket_list: List<TicketModel>//所有店铺领取优惠券列表

    lateinit var vSwitch: TextView     //(1/3个优惠展开)
    lateinit var layScroll: OverScrollScrollView   //拖动
    lateinit var vHide: ImageView       //收起
    lateinit var tv_linqu: TextView       //领取

    //商家简介
    lateinit var laySimple: LinearLayout
    lateinit var vAvatar: ImageView
    lateinit var vMerchantName: TextView
    lateinit var layTicket: HorizontalScrollView
    lateinit var vSwitchIcon: ImageView

    lateinit var tv_ps_name: TextView     //配送
    lateinit var tv_ps_desc: TextView     //配送说明
    lateinit var tv_notic: TextView     //公告
    lateinit var tv_notic_desc: TextView     //公告内容
    lateinit var tv_ps_time: TextView     //营业时间
    lateinit var li_top: View

    lateinit var inflater: LayoutInflater
    /**
     * True in the expanded state; the touch listener on layScroll, the three toggle buttons and
     * switch all read it.
     */
    private var isExpanded:Boolean = false
    /**
     * Last blend fraction from 0 to 1 computed by effectByOffset; switch starts its animation from
     * this value so a partly dragged header does not jump.
     */
    private var effected: Float = 0.toFloat()

    @JvmField
    var laySettle: MerchantShopCarLayout? = null
    private var popWin: PopupWindow? = null
    /**
     * The schedule popup checks isInitialized, so tapping the hours before initViewData has run
     * does nothing.
     */
    internal lateinit var time_arr: ArrayList<TimeArrModel>
    private var shop_fitment_color: String? = null
    lateinit var store_id: String
    /**
     * Makes onWindowFocusChanged record the view states only once, although focus can change many
     * times.
     */
    private var firstLayout: Boolean = false
    /**
     * Told about the start of an animation that a button started, together with the target state;
     * scroller-driven switches do not notify it.
     */
    var animListener: AnimatorListenerAdapter1? = null

    lateinit var coupon_list: List<CouponModel>
    private lateinit var contextNew:Context

    lateinit var re_search:View

    protected var dialog: CustomProgress? = null

    /**
     * Handler() with no looper binds to the thread that builds the view, so handleMessage runs on
     * the UI thread; msg.obj must be a ShopInFoResultModel or the cast throws.
     */
    var handlerChouTi: Handler? = null

    /**
     * Volley tag used to cancel a pending claim request before a new one is queued, so only the
     * latest claim stays in flight.
     */
    private val TAGGETALLCOUPON = "TAGGETALLCOUPON"

    init {
        inflater = LayoutInflater.from(context)
        contextNew=context
        inflater.inflate(R.layout.merchant_content_layout, this)
        // When the app has no discount feature the strip starts hidden, but initViewData sets
        // re_discount VISIBLE again whenever the store has coupons.
        if(!SHTApp.isHaveDiscount){
            findViewById<View>(R.id.re_discount).visibility= View.GONE
        }
        layScroll=findViewById(R.id.layScroll)
        // Returning true consumes every touch, so the scroll view's own handling never runs;
        // layScroll therefore scrolls only while expanded.
        layScroll.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(view: View, event: MotionEvent?): Boolean {
                return !isExpanded
            }
        })
        li_add_ticket= findViewById(R.id.li_add_ticket)
        vMerchant = findViewById(R.id.vMerchant)
        vMerchantTip = findViewById(R.id.vMerchantTip)
        tv_pmd = findViewById(R.id.tv_pmd)
        re_top = findViewById(R.id.re_top_new)
        // Header and discount strip start with the app-wide head colour; initViewData and
        // initViewDataFirst may replace it with the store's colour.
        changeBackgroundResources(re_top)
        tv_pstime = findViewById(R.id.tv_pstime)
        li_dicount = findViewById(R.id.li_dicount)
        img_sys = findViewById(R.id.img_sys)
        changeBackgroundResources(li_dicount)
        imgDiscount1 = findViewById(R.id.imgDiscount1)
        tv_discount1 = findViewById(R.id.tv_discount1)
        li_add_discont= findViewById(R.id.li_add_discont)
        ticketViewList=ArrayList<View>()
        vSwitch = findViewById(R.id.vSwitch)
        vHide = findViewById(R.id.vHide)
        tv_linqu = findViewById(R.id.tv_linqu)
        laySimple = findViewById(R.id.laySimple)
        vAvatar = findViewById(R.id.vAvatar)
        vMerchantName = findViewById(R.id.vMerchantName)
        layTicket = findViewById(R.id.layTicket)
        vSwitchIcon = findViewById(R.id.vSwitchIcon)
        tv_ps_name = findViewById(R.id.tv_ps_name)
        // Fixed labels go through SHTApp.getForeign before display, like the other static texts in
        // this view.
        tv_ps_name.setText(SHTApp.getForeign("配送"))
        tv_ps_desc = findViewById(R.id.tv_ps_desc)
        tv_notic = findViewById(R.id.tv_notic)
        tv_notic.setText(SHTApp.getForeign("公告"))
        tv_notic_desc = findViewById(R.id.tv_notic_desc)
        tv_ps_time = findViewById(R.id.tv_ps_time)
        tv_ps_time.setOnClickListener(object:OnClickListener{
            override fun onClick(v: View?) {
                // time_arr may be uninitialized or empty; in either case the tap is ignored.
                if (this@MerchantContentLayout::time_arr.isInitialized && time_arr.size != 0) {
                    // The popup is built once and reused, so its width and the time_arr handed to
                    // the adapter are fixed at the first tap; a later initViewData with a new list
                    // does not reach the existing adapter.
                    if (popWin == null) {
                        popWin = PopupWindow(context)
                        val view = inflater.inflate(R.layout.item_time_store, null)
                        val listView: ListView = view.findViewById(R.id.listView)

                        popWin!!.width = tv_ps_time.getWidth()
                        val adapter = StoreTimeAdapter(context)
                        adapter.list = time_arr
                        adapter.shop_fitment_color = shop_fitment_color
                        listView.adapter = adapter
                        popWin!!.contentView = view
                        //popWindow背景
                        popWin!!.setBackgroundDrawable(getResources().getDrawable(R.drawable.pu))
                        popWin!!.isOutsideTouchable = true
                    }
                    // Guards against showing the same popup twice when the hours text is tapped
                    // while it is open.
                    if (!popWin!!.isShowing()) {
                        popWin!!.showAsDropDown(tv_ps_time, 150, 0)
                    }
                }
            }
        })
        // vSwitch, vHide and tv_linqu all toggle the same state, so any of them opens or closes
        // the header.
        vSwitch.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                switch(!isExpanded)
            }
        })
        vHide.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                switch(!isExpanded)
            }
        })
        tv_linqu.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                switch(!isExpanded)
            }
        })
        li_top=findViewById(R.id.li_top)
        re_search=findViewById<View>(R.id.re_search)
        dialog= CustomProgress(context)
        // Fills the expanded-only parts from the model passed in msg.obj; initViewData posts it
        // with a one-second delay.
        handlerChouTi = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val resultModel = msg.obj as ShopInFoResultModel
                //显示
                if (ticket_list != null &&ticket_list.isNotEmpty()) {
                    li_add_ticket.removeAllViews()
                    var count=ticket_list.size
                    for(i in 0 until count){
                        li_add_ticket.addView(getTicketView(ticket_list.get(i)))
                    }
                }
                // coupon_list is reassigned from the message's model, each entry adding one
                // icon-and-text row through getView.
                coupon_list =resultModel.coupon_list
                if (coupon_list != null &&coupon_list.isNotEmpty()) {
                    if( coupon_list.size > 0){
                        val count=coupon_list.size
                        for (i in 0 until count){
                            li_add_discont.addView(getView(coupon_list.get(i)))
                        }
                    }
                }
                val userStore = UserStore(context)
                // Key defaults to true. With it on, prices 20 and 5 and time 30 give the start
                // label, symbol, 20, " | ", the delivery label, symbol, 5, " | ", then 30 and
                // delivery_time_type; with it off the fee part is dropped.
                val isshow_delivermoney = userStore.getBoolean("shop_show_delivermoney", true)
                if (isshow_delivermoney) {
                    tv_ps_desc.setText(SHTApp.getForeign("起送")+SHTApp.urrency_symbol  + resultModel.delivery_price + " | "
                            + SHTApp.getForeign("配送")+ SHTApp.urrency_symbol +resultModel.delivery_money + " | " +resultModel. delivery_time+resultModel.delivery_time_type)
                } else {
                    tv_ps_desc.setText(SHTApp.getForeign("起送")+SHTApp.urrency_symbol+ resultModel.delivery_price + " | "
                            + resultModel.delivery_time+resultModel.delivery_time_type)
                }
                tv_ps_time.setText(SHTApp.getForeign("营业时间") +"："+ resultModel.time)
                // An empty or null notice shows the translated "无" instead of a blank line.
                if (TextUtils.isEmpty(resultModel.store_notice)) {
                    tv_notic_desc.setText(SHTApp.getForeign("无") )
                } else {
                    tv_notic_desc.setText(resultModel.store_notice)
                }
            }
        }
    }
    /**
     * Does nothing for a null view. A head colour of 0 counts as unset and is replaced in SHTApp
     * by a fixed default, which later readers of mobile_head_color then see too.
     */
    fun changeBackgroundResources(v: View?) {
        if (v == null) {
            return
        }
        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae")
        }
        try {
            v.setBackgroundColor(SHTApp.mobile_head_color)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Main fill-in: sets the names, keeps time_arr, store_id and shop_fitment_color for the
     * schedule popup and claim requests, applies store colours, sets up the discount strip and
     * claim button, then schedules the detailed fill-in on handlerChouTi.
     */
    fun initViewData(resultModel: ShopInFoResultModel) {
        vMerchant.setText(resultModel.name)
        vMerchantName.setText(resultModel.name)
        time_arr = resultModel.time_arr
        store_id = resultModel.store_id
        shop_fitment_color = resultModel.shop_fitment_color
        // Colour strings carry no "#", so "ffffff" becomes "#ffffff"; Color.parseColor throws
        // IllegalArgumentException on a malformed value.
        if (!TextUtils.isEmpty(resultModel.shop_fitment_front_color)) {
            vMerchant.setTextColor(Color.parseColor("#"+ resultModel.shop_fitment_front_color))
        }
        ImageLoader.getInstance().displayImage(resultModel.image, vAvatar, SHTApp.options_cacheOnDiscWithRound)
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)) {
            re_top.setBackgroundColor(Color.parseColor("#"+resultModel.shop_fitment_color))
            li_dicount.setBackgroundColor(Color.parseColor("#"+ resultModel.shop_fitment_color))
        }
        val store_notice = resultModel.store_notice
        vMerchantTip.setText(SHTApp.getForeign("公告")+"：")
        // vMerchantTip is only ever made visible here; with an empty notice its visibility is left
        // as it was and the marquee shows "无".
        if (!TextUtils.isEmpty(store_notice)) {
            vMerchantTip.visibility= View.VISIBLE
            tv_pmd.setText(store_notice)
        } else {
            tv_pmd.setText(SHTApp.getForeign("无") )
        }
        // With the fee hidden, tv_pstime loses its compound drawables and, once laid out, is
        // hidden if the merchant name wraps to more than one line.
        val isshow_delivermoney = UserStore(getContext()).getBoolean("shop_show_delivermoney", true)
        if (isshow_delivermoney) {
            tv_pstime.visibility= View.VISIBLE
            tv_pstime.setText("配送约" +resultModel. delivery_time + resultModel.delivery_time_type)
        } else {
            tv_pstime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // The listener removes itself in both branches, so it checks the line count once;
            // returning false cancels only that one draw pass, and the next frame draws normally.
            vMerchant.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (vMerchant.getLineCount() > 1) {
                        vMerchant.getViewTreeObserver().removeOnPreDrawListener(this)
                        tv_pstime.visibility= View.GONE
                    } else {
                        vMerchant.getViewTreeObserver().removeOnPreDrawListener(this)
                    }
                    return false
                }
            })
        }
         // Search hint is the translated prefix, goods_count and the translated suffix, e.g. 35
         // goods puts 35 between the two labels.
         var tv_search_desc: TextView =findViewById(R.id.tv_search_desc)
        tv_search_desc.setText(SHTApp.getForeign("搜索店内商品，共")+resultModel.goods_count+ SHTApp.getForeign("件好物"))
        coupon_list =resultModel.coupon_list
        // With no coupons the strip is hidden; when the discount feature is on, re_sys gains 12
        // dip on top and 2 dip below, and its left and right margins are reset to 0.
        if (coupon_list == null || coupon_list.size == 0) {
            findViewById<View>(R.id.re_discount).visibility = View.GONE
            //加与无优惠的特殊处理
            if(SHTApp.isHaveDiscount){
                var re_sys = findViewById<View>(R.id.re_sys)
                var lp = re_sys.layoutParams as (MarginLayoutParams)
                lp.setMargins(0, lp.topMargin + Utils.dip2px(12f), 0, lp.bottomMargin + Utils.dip2px(2f))
                re_sys.setLayoutParams(lp)
            }
        } else {
            findViewById<View>(R.id.re_discount).visibility = View.VISIBLE
            // Button text is the coupon count plus a translated suffix, e.g. 3 coupons gives "3"
            // followed by the "个优惠" translation.
            text(vSwitch, coupon_list.size.toString() + SHTApp.getForeign("个优惠"))
            val couponModel = coupon_list[0]
            if (!TextUtils.isEmpty(couponModel.value)) {
                tv_discount1.setText(couponModel.value)
            }
            val type = couponModel.type
            // The coupon type is used as a drawable field name, e.g. "minus" resolves
            // R.drawable.minus; an unknown type gives -1 and leaves the icon unchanged.
            val resId = getResId(type, R.drawable::class.java)
            if (resId != -1) {
                imgDiscount1.setImageResource(resId)
            }
        }
        //优惠券
        ticket_list =resultModel.ticket_list
        // Only the first ticket drives tv_linqu; an empty list leaves its visibility and text
        // unchanged.
        if(ticket_list!=null){
            if (ticket_list.size == 0) {

            } else {
                val ticketModel=ticket_list[0]
                // Both branches make tv_linqu visible; they differ only in the claimed or
                // unclaimed label after the symbol and discount.
                if (ticketModel.isActive) {
                    tv_linqu.visibility=(VISIBLE)
                    text(tv_linqu, SHTApp.urrency_symbol + ticketModel.discount + SHTApp.getForeign("已领取"))
                } else {
                    tv_linqu.visibility=(VISIBLE)
                    text(tv_linqu, SHTApp.urrency_symbol + ticketModel.discount + SHTApp.getForeign("领取"))
                }
            }
        }

        //1秒后填充优惠券与配送信息
        val msg = Message()
        msg.what = 1
        msg.obj = resultModel
        // handlerChouTi is assigned in init, so the !! holds here; the message arrives about 1000
        // ms later on the handler's thread.
        handlerChouTi!!.sendMessageDelayed(msg, 1000)
    }

    /**
     * Builds one ticket row from item_ticket_new showing amount, minimum order and end date; a tap
     * on an unclaimed row starts a claim and passes tv_status so that only the status text changes
     * on success.
     */
    private fun getTicketView(ticketModel :TicketModel): View {
        val view = inflater.inflate(R.layout.item_ticket_new, null)
        val vDetail1: TextView = view.findViewById(R.id.vDetail1)
        val vDetail2: TextView = view.findViewById(R.id.vDetail2)
        val vDetail3: TextView = view.findViewById(R.id.vDetail3)
        val tv_status: TextView = view.findViewById(R.id.tv_status)


        text(vDetail1, SHTApp.urrency_symbol + ticketModel.discount)
        text(vDetail2, SHTApp.getForeign("满") + ticketModel.order_money + SHTApp.getForeign("可用"))
        text(vDetail3, SHTApp.getForeign("有效期至") + ticketModel. end_time)

        if (ticketModel.isActive) {
            text(tv_status, SHTApp.getForeign("已领取"))
        } else {
            text(tv_status, SHTApp.getForeign("领取"))

        }
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ticketModel.isActive) {
                    return
                }
                getAllCoupon(tv_status, ticketModel)
            }
        })
        return view
    }
    //领取一个红包
    internal fun getAllCoupon(vTicket: View, ticketModel: TicketModel) {
        val user = SHTApp.ticket
        if (TextUtils.isEmpty(user)) {
            Toast.makeText(getContext(),SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT).show()
            val intent = Intent(getContext(), LoginActivity::class.java)
            getContext().startActivity(intent)
            return
        }
        val deleName = SHTApp.getForeign("正在领取...")
        showProgressDialog(deleName)
        SHTApp.getHttpQueue().cancelAll(TAGGETALLCOUPON)
        var url = UrlUtil.getallcoupon_list()
        val stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { s ->
                    try {
                        val object1 = JSONObject(s)
                        val errorCode = object1.optInt("errorCode")
                        val errorMsg = object1.optString("errorMsg")
                        // Success needs errorCode 0 and errorMsg exactly "success"; only then is
                        // the model marked active, which also makes later taps on this row return
                        // early.
                        if (errorCode == 0 && !TextUtils.isEmpty(errorMsg) && errorMsg == "success") {
                            val obj = object1.optJSONObject("result")
                            if (obj != null) {
                                val opt = obj.optString("msg")
                                Toast.makeText(getContext(), opt , Toast.LENGTH_SHORT).show()
                                ticketModel.isActive=true
                                // Callers in this view pass tv_status, a TextView, so the first
                                // branch updates its text; a TicketView instead gets
                                // isTakeOrNot(true).
                                if (vTicket is TextView) {
                                    text(vTicket, SHTApp.getForeign("已领取"))
                                } else if (vTicket is TicketView) {
                                    vTicket.isTakeOrNot(true)
                                }
                            }
                        } else {
                            // On a server-side failure the server's errorMsg itself is shown as
                            // the toast.
                            val failModel = errorMsg
                            Toast.makeText(getContext(), failModel , Toast.LENGTH_SHORT).show()
                        }
                        hideProgressDialog()
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }
                }, Response.ErrorListener { volleyError ->
            hideProgressDialog()
            // Network and HTTP errors close the dialog and show a fixed failure message.
            Toast.makeText(getContext(), "领取失败！", Toast.LENGTH_SHORT).show()
        }) {
            // Volley asks for the parameters when it builds the request body, so store_id must
            // have been set by initViewData before the request runs.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["ticket"] = SHTApp.ticket
                params["store_id"] = store_id
                return params
            }
        }
        stringRequest.setTag(TAGGETALLCOUPON)
         SHTApp.getHttpQueue().add(stringRequest)
    }

    /**
     * Builds one coupon row: an if-chain picks the icon by type, leaving an unmatched type without
     * a background, and value is preferred over text, with both empty keeping the layout's default
     * text.
     */
    private fun getView(couponModel:CouponModel): View {
        val view = inflater.inflate(R.layout.item_textview44, null)
        val img: ImageView = view.findViewById(R.id.img)
        val content: TextView = view.findViewById(R.id.content)
        val type = couponModel.type
        if (type.equals("invoice")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.invoice))
        } else if (type.equals("discount")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.discount))
        } else if (type.equals("system_newuser")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.system_newuser))
        } else if (type.equals("system_minus")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.system_minus))
        } else if (type.equals("newuser")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.newuser))
        } else if (type.equals("minus")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.minus))
        } else if (type.equals("delivery")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.delivery))
        } else if (type.equals("vip_level")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.vip_level))
        }
        if (!TextUtils.isEmpty(couponModel.value)) {
            content.text = couponModel.value!!
        } else if (!TextUtils.isEmpty(couponModel.text)) {
            content.text = couponModel.text
        }
        return view
    }

    /**
     * Looks up a static int field by name through reflection; for a static field the argument to
     * getInt is ignored. Any failure, such as a missing field, is printed and gives -1.
     */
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
     * Early fill-in from a KDSJModel: a name longer than 22 characters hides tv_pstime, and
     * because of the early return the background colour is applied only when a front colour is
     * also present.
     */
    fun initViewDataFirst(resultModel: KDSJModel) {
        vMerchant.setText(resultModel.name)
     var  vMerchantLength=resultModel.name.length
        if(!TextUtils.isEmpty(resultModel.name)){
            if(resultModel.name.length>22){
                tv_pstime.visibility= GONE
            }
        }
        if (TextUtils.isEmpty(resultModel.shop_fitment_front_color)) {
            return
        }
        vMerchant.setTextColor(Color.parseColor("#"+ resultModel.shop_fitment_front_color))
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)) {
            re_top.setBackgroundColor(Color.parseColor("#"+resultModel.shop_fitment_color))
            li_dicount.setBackgroundColor(Color.parseColor("#"+ resultModel.shop_fitment_color))
        }

    }
    /**
     * Same six views for effectByOffset and switch, so both blend exactly the views whose states
     * onWindowFocusChanged recorded.
     */
    private fun animViews(): Array<View> {
        return arrayOf(laySimple, vAvatar, vMerchantName, layTicket, vSwitchIcon, tv_linqu)

    }

    /**
     * Width is known by the first focus change, which is needed to center the avatar. Each view
     * stores a state under vs1 for collapsed and vs2 for expanded, which effectByOffset and switch
     * later blend between.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (!firstLayout) {
            firstLayout = true
            //收起/展开两种状态
            stateSave(laySimple, R.id.vs1).a(1f)
            stateSave(laySimple, R.id.vs2).a(0f)
            stateSave(vMerchantName, R.id.vs1).a(0f)
            stateSave(vMerchantName, R.id.vs2).a(1f)
            stateSave(tv_linqu, R.id.vs1).a(1f)
            stateSave(tv_linqu, R.id.vs2).a(0f)
            stateSave(layTicket, R.id.vs1).mt(dp(this, 15))
            stateSave(layTicket, R.id.vs2).mt(dp(this, 70))
            stateSave(vSwitchIcon, R.id.vs1)
            stateSave(vSwitchIcon, R.id.vs2).r(180f)
            stateSave(vAvatar, R.id.vs1)
            //展开时头像水平居中
            val expand2Tx = ((width - vAvatar.width) / 2 - (vAvatar.layoutParams as MarginLayoutParams).leftMargin).toFloat()
            stateSave(vAvatar, R.id.vs2).tx(expand2Tx).ty(dp(this, 10))
        }
    }

    /**
     * A positive offset fades the discount strip as 1 minus Utils.divide(|transY|, 300.0), floored
     * at 0; once that drops below 0.2 the detail views appear, otherwise they are hidden. A
     * negative offset leaves alpha and visibility unchanged.
     */
    fun effectByOffset(transY: Float) {
        if (transY == 0f) {
            li_dicount.setAlpha(1f)
        } else if (transY > 0) {
            var alphaLeague = 1 - Utils.divide(abs(transY), 300.0)
            li_dicount.setAlpha(if (alphaLeague < 0) 0f else alphaLeague.toFloat())
            if(alphaLeague<0.2){
                layTicket.visibility=VISIBLE
                li_add_discont.visibility=VISIBLE
            tv_ps_name.visibility=VISIBLE
            tv_ps_desc.visibility=VISIBLE
            tv_notic.visibility=VISIBLE
            tv_notic_desc.visibility=VISIBLE
            tv_ps_time.visibility=VISIBLE
            }else{
                layTicket.visibility=GONE
                li_add_discont.visibility=GONE
                tv_ps_name.visibility=GONE
                tv_ps_desc.visibility=GONE
                tv_notic.visibility=GONE
                tv_notic_desc.visibility=GONE
                tv_ps_time.visibility=GONE
            }
        }
        // Below dp(this, 140) the fraction is 0, past dp(this, 230) it is 1, and between them it
        // grows linearly; an offset one third of the way into that band gives 1/3.
        effected = when {
            transY <= dp(this, 140) -> 0f
            transY > dp(this, 140) && transY < dp(this, 230) -> (transY - dp(this, 140)) / dp(this, 90)
            else -> 1f
        }
        val activeViews = animViews()
        activeViews.forEach { view: View ->
            stateRefresh(view, R.id.vs1, R.id.vs2, effected)
        }
    }

    /**
     * Moves only li_top; unlike effectByOffset it changes no alpha, visibility or view state.
     */
    fun effectByOffsetNew(transY: Float) {
        li_top.setTranslationY(transY)
    }

    /**
     * Does nothing when already in the requested state. Otherwise it scrolls layScroll back to the
     * top, animates the six views from effected to 0 or 1 over 300 ms, and tells laySettle;
     * byScrollerSlide drops the listener so animListener is not called.
     */
    fun switch(expanded: Boolean, byScrollerSlide: Boolean = false) {
        if (isExpanded == expanded) {
            return
        }
        layScroll.scrollTo(0, 0)
        isExpanded = expanded
        statesChangeByAnimation(this.animViews(), R.id.vs1, R.id.vs2, effected,
                if (isExpanded) 1f else 0f, null, if (byScrollerSlide) {
            null
        } else {
            internalAnimListener
        }, 300)
        laySettle?.switch(isExpanded)
    }
    /**
     * Lets a client learn when a header animation starts and which state it is heading to.
     */
    interface AnimatorListenerAdapter1 {
        fun onAnimationStart(animation: Animator, toExpanded: Boolean)
    }

    /**
     * isExpanded is assigned before the animation starts, so this reports the target state and not
     * the old one.
     */
    private val internalAnimListener = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator?) {
            animListener?.onAnimationStart(animation!!, isExpanded)
        }
    }
    /**
     * Shows the shared CustomProgress with the given message; a null dialog makes this and the
     * other dialog methods do nothing.
     */
    fun showProgressDialog(content: String, isCancelable: Boolean) {
        if(dialog==null){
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
     * Single-argument form always makes the dialog cancelable, which the claim request relies on.
     */
    fun showProgressDialog(content: String) {
        showProgressDialog(content, true)
    }

    fun hideProgressDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }
}
