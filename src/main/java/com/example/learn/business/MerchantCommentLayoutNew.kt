/*
 * Shows a shop's reviews in a paged RecyclerView with three tabs (all, satisfied, dissatisfied),
 * fetched with a Volley POST request. initViewData stores the shop id and starts the first load.
 * Tab clicks set type and call autoRefresh, and the refresh layout's listeners call onRefresh or
 * onLoadMore, which both run doAction. doAction cancels earlier requests with the same tag and
 * sends page, type and store_id. On success it fills the counts, score header and list, then
 * enables load-more only while more pages remain. page, type and store_id are shared by the click
 * handler, the listeners and the request's parameter builder.
 */
package com.example.learn.business

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.canyinghao.canrefresh.CanRefreshLayout
import com.torvinex.yxz.R
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.adapter.RecyclePJListAdapter
import com.torvinex.yxz.business.MerchantPageLayoutNew
import com.torvinex.yxz.business.ScrollableViewProviderNew
import com.torvinex.yxz.model.KDPJContentModel
import com.torvinex.yxz.model.PJModel
import com.torvinex.yxz.model.ShopInFoResultModel
import com.torvinex.yxz.progressdialog.CustomProgress
import com.torvinex.yxz.util.DividerLine
import com.torvinex.yxz.util.UrlUtil

/**
 * Exposes the review list as its scrollable view and listens for clicks, refreshes and load-more
 * events on its own child views.
 */
class MerchantCommentLayoutNew(context: Context) : FrameLayout(context), ScrollableViewProviderNew, View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private val TAG = "MerchantCommentLayout"
    /**
     * Page number sent to the server; onRefresh resets it to 1, load-more raises it, and each
     * response compares it with the result's total to decide whether more can be loaded.
     */
    private var page: Int = 1
    /**
     * Tab filter: null for all, "good" or "wrong" otherwise; it is sent as the tab parameter only
     * when it is not empty.
     */
    var type: String? = null
    private var te_all: TextView
    private var te_my: TextView
    private var te_bmy: TextView
    var listview: RecyclerView
    var store_id: String?=null
    private var adapter: RecyclePJListAdapter
    private var refresh: CanRefreshLayout? = null
    private var no_data: RelativeLayout
    private var isLoadComplete: Boolean = false //是否加载完毕
    private var isLoading: Boolean = false
    private lateinit var tv_text67: TextView//配送满意度
    private var storeName: String? = null
    /**
     * Must be set before a successful response arrives, since the response handler updates its
     * review count through a non-null assertion.
     */
    var pageLayout: MerchantPageLayoutNew? = null
    protected var dialog: CustomProgress? = null//加载影藏提示框

    init {
        // The layout is inflated first because every findViewById below looks up views inside it.
        LayoutInflater.from(context).inflate(R.layout.fragment_kd_pj_new, this)
        dialog = CustomProgress(context)
        te_all = findViewById<TextView>(R.id.te_all)
        te_my = findViewById<TextView>(R.id.te_my)
        te_bmy = findViewById<TextView>(R.id.te_bmy)
        te_all.setOnClickListener(this)
        te_my.setOnClickListener(this)
        te_bmy.setOnClickListener(this)
        // refresh is not bound yet here, so this click only updates the tab selection
        te_all.performClick()
        listview = findViewById(R.id.can_content_view)
        tv_text67 = findViewById(R.id.tv_text67) //配送满意度
        tv_text67.text = SHTApp.getForeign("配送满意度")
        var manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        listview.layoutManager = manager
        var decoration = DividerLine(1)
        decoration.setSize(1)
        decoration.setColor(Color.parseColor("#f4f4f4"))
        listview.addItemDecoration(decoration)
        adapter = RecyclePJListAdapter(context)
        listview.adapter = adapter
        refresh = rootView.findViewById(R.id.refresh)
        refresh!!.setOnRefreshListener(this)
        refresh!!.setOnLoadMoreListener(this)
        // Both gestures start off; load-more is switched on only by a response whose total is
        // greater than the current page.
        refresh!!.setLoadMoreEnabled(false)
        refresh!!.setRefreshEnabled(false)
        refresh!!.setStyle(1, 1)

        no_data = findViewById(R.id.no_data)
    }


    override fun getScrollableView(): View {
        return listview
    }

    override fun onClick(v: View?) {
        // Each branch selects one tab and clears the other two, so exactly one tab is selected
        // after any click.
        when (v!!.id) {
            R.id.te_all -> {//全部
                if (refresh != null) {
                    refresh!!.autoRefresh()
                }
                te_all.isSelected = true
                te_my.isSelected = false
                te_bmy.isSelected = false

                type = null
            }
            R.id.te_my -> {//满意
                refresh!!.autoRefresh()
                te_my.isSelected = true
                te_all.isSelected = false
                te_bmy.isSelected = false
                type = "good"
            }
            R.id.te_bmy -> {//不满意
                refresh!!.autoRefresh()
                te_bmy.isSelected = true
                te_all.isSelected = false
                te_my.isSelected = false
                type = "wrong"
            }
        }
    }

    /**
     * page is incremented before the request and is rolled back when the request fails.
     */
    override fun onLoadMore() {
        page++
        doAction(true)
    }

    override fun onRefresh() {
        // A refresh always starts again from the first page, so its response replaces the
        // adapter's list instead of appending to it.
        page = 1
        doAction(false)
    }

    /****
     * 页面数据初始化赋值
     */
    fun initViewData(resultModel: ShopInFoResultModel) {
        // Stores the shop id used by every later request, then loads as a refresh without
        // resetting page.
        store_id = resultModel.store_id
        storeName = resultModel.name
        //加载评价
        doAction(false)
    }

    private fun doAction(isLoadMore: Boolean) {
        val httpQueue = SHTApp.getHttpQueue()
        // Cancels any request still pending from an earlier tab, refresh or load-more, so Volley
        // delivers no stale response that could overwrite or append to the current list.
        httpQueue!!.cancelAll(TAG)
        var listenter = object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                isLoadComplete = true
                isLoading = false

                // The indicator that started this request is stopped before the body is parsed, so
                // it also stops when the server reports an error.
                if (isLoadMore) {
                    // 加载完成后调用此方法
                    refresh!!.loadMoreComplete()
                } else {
                    refresh!!.refreshComplete()
                }

                hideProgressDialog()
                var model: KDPJContentModel? = SHTApp.gson.fromJson(response, KDPJContentModel::class.java)
                // Only a response with errorCode 0 and errorMsg "success" updates the view; any
                // other response leaves the counts, header and list as they were.
                if (model != null && model?.errorCode == 0 && model?.errorMsg.equals("success")) {
                    te_all.text = SHTApp.getForeign("全部") + "(" + model?.result!!.all_count + ")"
                    // score_mean is shown both as the header text and as the rating bar's value.
                    val pingscore = model.result!!.score_mean.toFloat()
                    findViewById<TextView>(R.id.tv_pf_huang).text = "" + pingscore
                    findViewById<RatingBar>(R.id.ratingbar).rating = pingscore
                    findViewById<TextView>(R.id.tv_pf_desc).text = SHTApp.getForeign("店铺综合评分 共") + model?.result!!.all_count + SHTApp.getForeign("人评价")
                    findViewById<TextView>(R.id.tv_pf_hei).text = model?.result!!.reply_deliver_score.toString()
                    te_my.text = SHTApp.getForeign("满意") + "(" + model?.result!!.good_count + ")"
                    te_bmy.text = "不满意(" + model?.result!!.wrong_count + ")"
                    //设置评价的数目
                    pageLayout!!.setPJCount(model?.result!!.all_count)
                    val list: List<PJModel>? = model?.result!!.list
                    if (list != null && list.isNotEmpty()) {
                        if (no_data.visibility != View.GONE) {
                            no_data.visibility = View.GONE
                        }
                        // Load-more appends to the current list, and a refresh replaces it. A
                        // refresh with an empty first page clears the old rows from the adapter.
                        if (isLoadMore) {
                            adapter.list.addAll((list as MutableList<PJModel>?)!!)
                        } else {
                            adapter.list = list as MutableList<PJModel>?
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        // An empty first page clears the list and shows the no-data view; an empty
                        // later page keeps the rows already shown and hides that view.
                        if (page == 1) {
                            adapter.list = ArrayList<PJModel>()
                            adapter.notifyDataSetChanged()
                            if (no_data.visibility != View.VISIBLE) {
                                no_data.visibility = View.VISIBLE
                            }
                        } else {
                            if (no_data.visibility != View.GONE) {
                                no_data.visibility = View.GONE
                            }
                        }
                    }

                    // For example, with total 3, page 2 keeps load-more on and page 3 turns it
                    // off; with total 1 the first page already turns it off.
                    if (model?.result!!.total > page) {
                        refresh!!.setLoadMoreEnabled(true)
                    } else {
                        refresh!!.setLoadMoreEnabled(false)
                    }

                }
            }
        }

        // On failure, the dialog, isLoading and the refresh indicator are reset, and a failed
        // load-more rolls page back so the same page is asked for again.
        var errorListenter = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                hideProgressDialog()
                isLoading = false
                if (isLoadMore) {
                    page--
                    refresh!!.loadMoreComplete()
                } else {
                    refresh!!.refreshComplete()
                }
            }
        }
        val smpr = object : StringRequest(Request.Method.POST, UrlUtil.KD_Pj(), listenter, errorListenter) {
            // Volley calls getParams when it builds the request body, so it reads the type, page
            // and store_id values current at that point, not the values present when the request
            // object was created.
            override fun getParams(): Map<String, String> {
                val map = HashMap<String, String>()
                map["Device-Id"] = SHTApp.deviceUuid
                // ticket is added only when present, and tab is left out for the all tab, where
                // type is null.
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map["ticket"] = SHTApp.ticket
                map["app_type"] = "2"
                map["app_version"] = "" + SHTApp.versionCode

                map["store_id"] = "" + store_id
                if (!TextUtils.isEmpty(type))
                    map["tab"] = "" + type
                map["page"] = "" + page
                return map
            }
        }
        // This tag lets the next call to doAction cancel this request through cancelAll.
        smpr.tag = TAG
        val httpQueue1 = SHTApp.getHttpQueue()
        httpQueue1!!.add(smpr)
    }


    /**
     * 加载的dialog
     *
     * @param content  : 显示内容
     * @param isCancelable : 能否被取消
     */
    fun showProgressDialog(content: String, isCancelable: Boolean) {
        // Returns without showing anything when dialog is null.
        if (dialog == null) {
            return
        }
        dialog!!.setMessage(content);
        dialog!!.setCancelable(isCancelable);
        dialog!!.show()
    }

    /**
     * 加载的dialog
     *
     * @param content : 更新内容
     */
    fun updateProgressContent(content: String) {
        if (dialog != null) {
            dialog!!.setMessage(content)
        }
    }

    /**
     * 提示框
     *
     * @param content
     */
    fun showProgressDialog(content: String) {
        // Delegates to the two-argument version with the dialog left cancelable.
        showProgressDialog(content, true)
    }

    /**
     * 取消显示提示框
     */
    fun hideProgressDialog() {
        // Both response handlers call this, so the dialog is dismissed whether the request
        // succeeds or fails.
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }
}
