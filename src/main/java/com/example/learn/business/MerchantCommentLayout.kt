/*
 * Shows a store's reviews: an average score, the all/satisfied/unsatisfied counts and a paged
 * RecyclerView of comments, loaded by Volley POST requests. initViewData sets the store id and
 * sends the first request. Tab clicks set the type filter and call autoRefresh on the
 * CanRefreshLayout. Its onRefresh and onLoadMore callbacks reset or advance the shared page
 * counter, then call doAction. doAction first cancels pending requests tagged with TAG, then sends
 * the new one; its response updates the summary views, the list and whether load-more is enabled.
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

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.canyinghao.canrefresh.CanRefreshLayout
import com.torvinex.yxz.R
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.adapter.RecyclePJListAdapter
import com.torvinex.yxz.business.MerchantPageLayout
import com.torvinex.yxz.business.ScrollableViewProvider
import com.torvinex.yxz.model.KDPJContentModel
import com.torvinex.yxz.model.ShopInFoResultModel
import com.torvinex.yxz.progressdialog.CustomProgress
import com.torvinex.yxz.util.DividerLine
import com.torvinex.yxz.util.UrlUtil

class MerchantCommentLayout : FrameLayout , ScrollableViewProvider, View.OnClickListener, CanRefreshLayout.OnRefreshListener
        , CanRefreshLayout.OnLoadMoreListener {
    // Used as the Volley request tag, so cancelAll(TAG) drops only this layout's pending review
    // requests.
    private val TAG = "MerchantCommentLayout"
    // 1-based page number sent with each request; onRefresh sets it to 1, onLoadMore increments it
    // and a failed load-more decrements it.
    var page = 1
    protected var dialog: CustomProgress? = null
    private var tv_text67: TextView? = null
    private var te_all: TextView? = null
    private var te_my: TextView? = null
    private var te_bmy: TextView? = null
    lateinit var listview: RecyclerView
    private var adapter: RecyclePJListAdapter? = null
    var pageLayout: MerchantPageLayout? = null
    private var storeName: String? = null
    private var isLoadComplete: Boolean = false
    private var isLoading: Boolean = false
    var store_id: String? = null
    // Tab filter: null for all reviews, "good" for the satisfied tab, "wrong" for the unsatisfied
    // tab.
    var type: String? = null
    private var refresh: CanRefreshLayout? = null
    private var no_data: RelativeLayout? = null
    // Inflates the review layout, wires the three tabs, sets up the list and adapter, and finds
    // the refresh container; no request is sent until initViewData or a refresh runs.
    constructor(context: Context):super(context){
        LayoutInflater.from(context).inflate(R.layout.fragment_kd_pj_new, this)
        dialog = CustomProgress(context)
        tv_text67 = findViewById(R.id.tv_text67) as TextView
        tv_text67!!.setText(SHTApp.getForeign("配送满意度"))
        te_all = findViewById(R.id.te_all) as TextView
        te_my = findViewById(R.id.te_my) as TextView
        te_bmy = findViewById(R.id.te_bmy) as TextView

        te_all!!.setOnClickListener(this)
        te_my!!.setOnClickListener(this)
        te_bmy!!.setOnClickListener(this)

        // Sets the initial state: the all tab selected and type null.
        te_all!!.performClick()

        listview = this.findViewById(R.id.can_content_view) as RecyclerView
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        listview.setLayoutManager(layoutManager)
        val line = DividerLine(1)
        line.setSize(1)
        line.setColor(Color.parseColor("#f4f4f4"))
        listview.addItemDecoration(line)
        adapter = RecyclePJListAdapter(context)
        listview!!.setAdapter(adapter)
        // Found through getRootView rather than this layout; both pull-to-refresh and load-more
        // start disabled, and load-more is switched on only by a response that reports more pages.
        refresh = this.getRootView().findViewById(R.id.refresh) as CanRefreshLayout
        refresh!!.setOnRefreshListener(this)
        refresh!!.setOnLoadMoreListener(this)
        refresh!!.setLoadMoreEnabled(false)
        refresh!!.setRefreshEnabled(false)
        refresh!!.setStyle(1, 1)
        no_data = this.findViewById(R.id.no_data) as RelativeLayout
    }

    // Gives ScrollableViewProvider callers the comment list as the scrollable child.
    override fun getScrollableView(): View? {
        return listview
    }

    // Each tab branch selects its own tab, deselects the other two and sets type; unknown ids do
    // nothing.
    override fun onClick(v: View) {
        when (v.getId()) {

            R.id.te_all -> {
                // refresh is still null during the initial performClick in the constructor
                refresh?.autoRefresh()
                te_all!!.setSelected(true)
                te_my!!.setSelected(false)
                te_bmy!!.setSelected(false)
                type = null
            }
            R.id.te_bmy -> {
                refresh!!.autoRefresh()
                te_bmy!!.setSelected(true)
                te_all!!.setSelected(false)
                te_my!!.setSelected(false)
                type = "wrong"
            }
            R.id.te_my -> {
                refresh!!.autoRefresh()
                te_my!!.setSelected(true)
                te_all!!.setSelected(false)
                te_bmy!!.setSelected(false)
                type = "good"
            }
            else -> {
            }
        }
    }

    override fun onLoadMore() {
        // page moves forward before the request is sent and is rolled back on error, so a
        // failed load-more requests the same page again next time.
        page++
        doAction(true)
    }

    // A refresh always restarts at page 1, so the response replaces the list instead of appending
    // to it.
    override fun onRefresh() {
        page = 1
        doAction(false)
    }

    // Keeps the store id used in the request params and loads with the current page and type,
    // neither of which is reset here.
    fun initViewData(resultModel: ShopInFoResultModel) {
        this.store_id = resultModel.getStore_id()
        this.storeName = resultModel.getName()
        doAction(false)
    }


    /**
     * 请求评论数据（刷新或加载更多）
     */
    private fun doAction(isLoadMore: Boolean) {
        // Only the newest request stays queued, so an older refresh or load-more response cannot
        // overwrite the result of this one.
        SHTApp.getHttpQueue().cancelAll(TAG)
        val listener = Response.Listener<String> { s ->
            isLoading = false
            isLoadComplete = true
            if (isLoadMore) {
                refresh!!.loadMoreComplete()
            } else {
                refresh!!.refreshComplete()
            }
            hideProgressDialog()
            // The body is parsed as KDPJContentModel; only errorCode 0 with errorMsg "success"
            // updates the views, and any other result just stops the indicator.
            val resultModel = SHTApp.gson.fromJson<KDPJContentModel>(s, KDPJContentModel::class.java)
            if (resultModel != null) {
                if (resultModel.getErrorCode() == 0 && resultModel.getErrorMsg() == "success") {
                    te_all!!.text = SHTApp.getForeign("全部") + "(" + resultModel.getResult().getAll_count() + ")"
                    val hehe = resultModel.getResult().getScore_mean()
                    val pjcount = resultModel.getResult().getAll_count()
                    // pageLayout is dereferenced with !!, so it must be assigned before the first
                    // successful response arrives.
                    pageLayout!!.setPJCount(pjcount)
                    (findViewById(R.id.tv_pf_huang) as TextView).setText("" + hehe)
                    (findViewById(R.id.ratingbar) as RatingBar).rating = hehe
                    (findViewById(R.id.tv_pf_desc) as TextView).setText(SHTApp.getForeign("店铺综合评分") + "共"
                            + resultModel.getResult().getAll_count() + "人评价")
                    (findViewById(R.id.tv_pf_hei) as TextView).setText(resultModel.getResult().getReply_deliver_score().toString())
                    te_my!!.text = SHTApp.getForeign("满意") + "(" + resultModel.getResult().getGood_count() + ")"
                    te_bmy!!.text = SHTApp.getForeign("不满意") + "(" + resultModel.getResult().getWrong_count() + ")"

                    val models = resultModel.getResult().getList()
                    // An empty first page clears the old rows and shows the no-data view. An empty
                    // later page only hides it and keeps the rows already loaded.
                    if (models == null || models.size == 0) {
                        if (page == 1) {
                            adapter!!.setList(ArrayList())
                            adapter!!.notifyDataSetChanged()
                            if (no_data!!.getVisibility() != View.VISIBLE) {
                                no_data!!.setVisibility(View.VISIBLE)
                            }
                        } else {
                            if (no_data!!.getVisibility() != View.GONE) {
                                no_data!!.setVisibility(View.GONE)
                            }
                        }
                    } else {
                        if (no_data!!.getVisibility() != View.GONE) {
                            no_data!!.setVisibility(View.GONE)
                        }
                        // Load-more appends to the adapter's existing list in place; a refresh
                        // swaps in the new list.
                        if (isLoadMore) {
                            adapter!!.getList()!!.addAll(models)
                        } else {
                            adapter!!.setList(models)
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                    // Total is compared with the page just loaded. For example, with total 3, page
                    // 2 enables load-more, while page 3 disables it.
                    if (resultModel.getResult().getTotal() > page) {
                        refresh!!.setLoadMoreEnabled(true)
                    } else {
                        refresh!!.setLoadMoreEnabled(false)
                    }

                }
            }
        }
        // Like the success path, this calls refreshComplete or loadMoreComplete, so the
        // refresh indicator is reset here.
        val errorListener = Response.ErrorListener { volleyError ->
            hideProgressDialog()
            isLoading = false
            if (isLoadMore) {
                // Undoes the increment from onLoadMore: page 2 becomes 3 for the request, and the
                // error brings it back to 2.
                page--
                refresh!!.loadMoreComplete()
            } else {
                refresh!!.refreshComplete()
            }
        }
        // Form parameters are supplied by getParams, so they take the values of page, type and
        // store_id held by this object.
        val stringRequest = object : StringRequest(Request.Method.POST, UrlUtil.KD_Pj(), listener, errorListener) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val map = HashMap<String, String>()
                map.put("Device-Id", SHTApp.deviceUuid)
                // The ticket is sent only when it is non-empty; otherwise the key is left out.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket)
                }
                map.put("app_type", "2")
                map.put("app_version", "" + SHTApp.versionCode)
                // If initViewData has not run, store_id is null and the Kotlin toString sends the
                // text "null".
                map.put("store_id", store_id.toString())
                // The all tab sends no tab key, so the server receives no filter.
                if (!TextUtils.isEmpty(type)) {
                    map.put("tab", type.toString())
                }
                map.put("page", "" + page.toString())
                return map
            }
        }
        // The tag is what lets the cancelAll at the start of the next doAction remove this
        // request.
        stringRequest.setTag(TAG)
        SHTApp.getHttpQueue().add(stringRequest)
    }

    // Does nothing when no dialog exists; otherwise sets the message and cancelability, then shows
    // the dialog.
    fun showProgressDialog(content: String, isCancelable: Boolean) {
        if (dialog == null) return
        dialog!!.setMessage(content)
        dialog!!.setCancelable(isCancelable)
        dialog!!.show()
    }

    // Changes only the message of a dialog that may already be visible.
    fun updateProgressContent(content: String) {
        if (dialog == null) return
        dialog!!.setMessage(content)
    }

    // Shorthand that always makes the dialog cancelable.
    fun showProgressDialog(content: String) {
        showProgressDialog(content, true)

    }

    // Both response callbacks call this, whether or not the dialog was shown.
    fun hideProgressDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }
}
