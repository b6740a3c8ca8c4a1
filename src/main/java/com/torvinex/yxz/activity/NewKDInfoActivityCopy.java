/*
 * Shows a paged list of stores from the server. The list is filtered by category, sort order and
 * delivery type, each picked from a drop-down popup under the filter bar. The filter options live
 * in static SHTApp lists. When those lists are empty, doAction fetches them first; MyThread then
 * finds which category the incoming cat_url belongs to, and the handler writes that category's
 * name to the title and filter label. Picking a filter stores its value in cat_url, sort_url or
 * type_url, resets page to 1 and reloads page one. Scrolling to the bottom appends the next page
 * while the server reports more. The fields page, isLoading and isHasNextPag are shared by the
 * scroll listener, the request callbacks and loadResult.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.KDSJAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.CategoryFatherModel;
import com.torvinex.yxz.model.CategorySonModel;
import com.torvinex.yxz.model.KDContentModel;
import com.torvinex.yxz.model.KDFirstPageResultModel;
import com.torvinex.yxz.model.KDFitstPageContentModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.popupwindow.KDPopupWindow;
import com.torvinex.yxz.popupwindow.KDSendTypePopWindow;
import com.torvinex.yxz.popupwindow.KDSortPopWindow;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pull-to-refresh on the CanRefreshLayout calls onRefresh here, and all filter and back buttons
 * route through onClick.
 */
public class NewKDInfoActivityCopy extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {

    /**
     * li_progress is the spinner inside the list footer, visible only while the server says more
     * pages exist; li_fenlei is the filter bar every popup is anchored below.
     */
    private LinearLayout li_progress,li_fenlei;
    private View footerView;
    /**
     * Created by a field initializer during construction on the main thread, so it runs messages
     * on the main looper; this lets MyThread hand its result to code that may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // 1：已找到当前分类，更新选中项和标题
            if (msg.what == 1) {
                // The category popup is created lazily on first click, so it may not exist yet; in
                // that case onClick passes ChooseIndex when it builds the popup.
                if (kdPopupWindow != null) {
                    kdPopupWindow.setSelectIndex(ChooseIndex);
                }
                String localTitle = title.getText().toString().trim();
                if (!TextUtils.isEmpty(localTitle) && localTitle.equals(SHTApp.getForeign("分类选择"))
                        && !TextUtils.isEmpty(name)&&!SHTApp.isComeFromCommunity) {
                    title.setText(name);
                    te_fenlei.setText(name);
                }else {
                    title.setText(name);
                    te_fenlei.setText(name);
                }
            }
        }
    };
    private TextView te_fenlei,te_paixu,te_sendtype;
    private KDPopupWindow kdPopupWindow;
    private KDSortPopWindow sortPopWindow;
    private KDSendTypePopWindow kdSendTypePopWindow;
    private TextView title;
    /**
     * name starts as the intent extra and may later be replaced by MyThread with the matched
     * category name.
     */
    private String name,village_id;
    /**
     * Filter values sent as request parameters; a null or empty value means the parameter is left
     * out of the request.
     */
    private String cat_url,sort_url,type_url;
    /**
     * Cache for getHieght; 0 means not yet computed.
     */
    int HH;
    /**
     * Index in SHTApp.category_list of the top-level category that holds cat_url, either directly
     * or through a child; stays 0 when nothing matches.
     */
    private int ChooseIndex;
    private CanRefreshLayout refresh;
    private ListView mlistview;
    private KDSJAdapter adapter;
    /**
     * One-based page number; it is raised before a load-more request and lowered again on failure,
     * so it matches the last page actually shown.
     */
    private int page = 1;
    private boolean isHasNextPag = false;//是否有下一页
    /**
     * Set only by the scroll listener before a load-more request, and cleared in both the response
     * and error callbacks.
     */
    private boolean isLoading = false;//是否在刷新

    /**
     * Binds views and listeners, then starts loading; the adapter and footer must be attached
     * before the first refresh result arrives.
     */
    @Override
    public void ininlayout() {
        village_id = getIntent().getStringExtra("village_id");
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.re_search).setOnClickListener(this);//搜索
        // Search is hidden when the screen is opened from the community flow.
        if (SHTApp.isComeFromCommunity) findViewById(R.id.re_search).setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.title);
        name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) title.setText(name);
        // In the community flow this title replaces the name extra set just above.
        if (SHTApp.isComeFromCommunity) title.setText(SHTApp.getForeign("周边快店"));
        findViewById(R.id.re_fenlei).setOnClickListener(this);//分类
        findViewById(R.id.re_paixu).setOnClickListener(this);//排序
        findViewById(R.id.re_sendtype).setOnClickListener(this);//配送方式
        te_fenlei = (TextView) findViewById(R.id.te_fenlei);
        te_paixu = (TextView) findViewById(R.id.te_paixu);
        te_sendtype = (TextView) findViewById(R.id.te_sendtype);
        // Shows the name extra until MyThread possibly replaces it with the matched category name.
        te_fenlei.setText(getIntent().getStringExtra("name"));
        li_fenlei = (LinearLayout)findViewById(R.id.li_fenlei);
        // The filter bar, and with it every popup anchor, is hidden in the community flow.
        if(SHTApp.isComeFromCommunity)li_fenlei.setVisibility(View.GONE);
        cat_url = getIntent().getStringExtra("cat_url");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // The layout's own load-more is turned off; paging is driven by the scroll listener below
        // and the footer spinner.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        mlistview = (ListView) findViewById(R.id.can_content_view);
        adapter = new KDSJAdapter(getApplicationContext());
        // Inflated with no parent; the spinner stays hidden until a response reports has_more.
        footerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loading2, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);
        // Before API 19, ListView accepts a footer only if it is added before setAdapter, so this
        // order must be kept.
        mlistview.addFooterView(footerView);
        mlistview.setAdapter(adapter);
        // When the filter lists are already cached, the category lookup can run at once; otherwise
        // doAction fetches them and starts MyThread on success.
        if(SHTApp.category_list!=null&&SHTApp.category_list.size()!=0){
            new MyThread().start();
        }else {
            doAction();
        }
        // Starts the refresh animation, whose listener onRefresh requests page one.
        refresh.autoRefresh();//进来之后自动刷新
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 不在加载中
                    if (!isLoading) {
                        // 判断是否滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // Example: page 1 returned has_more true, and the user stops scrolling
                            // with the footer as the last visible row, so page becomes 2 and the
                            // response is appended.
                            if (isHasNextPag) {
                                // Set before the request so further idle events at the bottom do
                                // not send duplicate requests until a callback clears it.
                                isLoading = true;
                                //加载更多
                                page++;
                                getCaiNiXiHuanList(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击底部加载视图时不处理
                if (position >= adapter.getList().size()) return;
                // Opens the store's order screen with the full model plus its name and store id as
                // extras.
                Intent intent = new Intent(NewKDInfoActivityCopy.this, NewKDOrderActivity.class);
                KDSJModel model = adapter.getList().get(position);
                intent.putExtra("name",model.getName());
                intent.putExtra("model",model);
                intent.putExtra("store_id",model.getStore_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_new_kdinfo;
    }
    /**
     * Each filter case turns its arrow icon up and builds its popup once, wiring the choice
     * callback and the dismiss callback that turns the arrow back down. It then shows the popup
     * below the filter bar, and later clicks reuse the same instance.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.re_search:
                startActivity(new Intent(this,KDSearchActivity.class));
                break;
            case R.id.re_fenlei:
                te_fenlei.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.listup2,0);
                if (kdPopupWindow == null) {
                    kdPopupWindow = new KDPopupWindow(this);
                    kdPopupWindow.setSelectIndex(ChooseIndex);
                    kdPopupWindow.setData(SHTApp.category_list);
                    // A category choice stores its url, resets to page one, restarts the refresh
                    // animation and reloads. Because getCaiNiXiHuanList first cancels pending list
                    // requests, only the latest page-one request is answered.
                    kdPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String cat_name , String cat_url ) {
                            // The callback parameter has the same name as the field, hence the
                            // qualified assignment.
                            NewKDInfoActivityCopy.this.cat_url = cat_url;
                            page = 1;
                            refresh.autoRefresh();
                            te_fenlei.setText(cat_name);
                            getCaiNiXiHuanList(false);
                        }
                    });
                    kdPopupWindow.setCallBack(new InterFaces.dismissCallBack() {
                        @Override
                        public void callBack() {
                            te_fenlei.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.listdown,0);
                        }
                    });
                }
                // Below API 24 the plain drop-down is used; from API 24 the Utils helper positions
                // the popup with the vertical offset from getHieght.
                if (Build.VERSION.SDK_INT < 24) {
                    kdPopupWindow.showAsDropDown(li_fenlei, 0, 0);
                } else {
                    Utils.showAsDropDown(kdPopupWindow, li_fenlei, 0, getHieght());
                }
                break;
            case R.id.re_paixu:
                te_paixu.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.listup2,0);
                if (sortPopWindow == null) {
                    sortPopWindow = new KDSortPopWindow(this);
                    // The width defaults to 300 px, or is one width40 dimension per option: three
                    // options at a width40 of 40 px give 120.
                    int  w = 300 ;
                    if(SHTApp.sort_list!=null&&SHTApp.sort_list.size()!=0) w = (int) (SHTApp.sort_list.size() * getResources().getDimension(R.dimen.width40));
                    sortPopWindow.setData(SHTApp.sort_list,w);
                    sortPopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String cat_name , String cat_url ) {
                            // The sort choice arrives in the parameter named cat_url but is stored
                            // as sort_url.
                            NewKDInfoActivityCopy.this.sort_url = cat_url;
                            page = 1;
                            refresh.autoRefresh();
                            te_paixu.setText(cat_name);
                            getCaiNiXiHuanList(false);
                        }
                    });
                    sortPopWindow.setCallBack(new KDSortPopWindow.dismissCallBack2() {
                        @Override
                        public void callBack() {
                            te_paixu.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.listdown,0);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < 24) {
                    sortPopWindow.showAsDropDown(li_fenlei, 0, 0);
                } else {
                    Utils.showAsDropDown(sortPopWindow, li_fenlei, 0, getHieght());
                }
                break;
            case R.id.re_sendtype:
                te_sendtype.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.listup2,0);
                if (kdSendTypePopWindow == null) {
                    kdSendTypePopWindow = new KDSendTypePopWindow(this);
                    int  w = 300 ;
                    if(SHTApp.type_list!=null&&SHTApp.type_list.size()!=0) w = (int) (SHTApp.type_list.size() * getResources().getDimension(R.dimen.width40));
                    kdSendTypePopWindow.setData(SHTApp.type_list,w);
                    kdSendTypePopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String cat_name , String cat_url ) {
                            // The delivery-type choice arrives in the parameter named cat_url but
                            // is stored as type_url.
                            NewKDInfoActivityCopy.this.type_url = cat_url;
                            page = 1;
                            refresh.autoRefresh();
                            te_sendtype.setText(cat_name);
                            getCaiNiXiHuanList(false);
                        }
                    });
                    kdSendTypePopWindow.setCallBack(new KDSendTypePopWindow.dismissCallBack3() {
                        @Override
                        public void callBack() {
                            te_sendtype.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.listdown,0);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < 24) {
                    kdSendTypePopWindow.showAsDropDown(li_fenlei, 0, 0);
                } else {
                    Utils.showAsDropDown(kdSendTypePopWindow, li_fenlei, 0, getHieght());
                }
                break;
        }
    }

    /**
     * Adds the width40 and width50 dimensions, the status bar height and 1 pixel, and caches the
     * sum in HH so it is computed only once per activity.
     */
    private int getHieght() {
        if (HH == 0) {
            HH = (int) getResources().getDimension(R.dimen.width40) + (int) getResources().getDimension(R.dimen.width50) + Utils.getStatusBarHeight(this) + 1;
        }
        return HH;
    }

    /**
     * 列表
     */
    private static final String TAG2 = "NewKDInfoActivity";


    /**
     * Posts a request for the current page with the active filters; isLoadMore decides whether
     * loadResult appends to the list or replaces it.
     */
    private void getCaiNiXiHuanList(final boolean isLoadMore) {
        // Drops any pending list request so a stale response cannot overwrite the list for newer
        // filters or pages.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.new_cainixihuan(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        isLoading = false;
                        loadResult(isLoadMore, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error both refresh states are completed so the spinner stops,
                // whichever kind of load was running.
                hideProgressDialog();
                refresh.loadMoreComplete();//加载更多完毕
                refresh.refreshComplete();//完成刷新
                isLoading = false;
                // Undoes the increment from the scroll listener or onLoadMore, so the next attempt
                // asks for the same page again.
                if (isLoadMore) page--;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                // Common parameters: device id, ticket only when present, app type, language,
                // city, version and the user's coordinates.
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value))
                    params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");
                params.put("user_lat", SHTApp.Lat + "");
                params.put("user_long", SHTApp.Log + "");
                // Volley calls getParams when it builds the request body, so page is read at send
                // time, not when the request object is created.
                params.put("page", page + "");
                if (!TextUtils.isEmpty(cat_url))
                    params.put("cat_url", cat_url);
                if (!TextUtils.isEmpty(sort_url))
                    params.put("sort_url",sort_url);
                if (!TextUtils.isEmpty(type_url))
                    params.put("type_url",type_url);

                if (!TextUtils.isEmpty(SHTApp.area_id))
                    params.put("now_city", SHTApp.area_id);
                if (!TextUtils.isEmpty(SHTApp.area_id2))
                    params.put("now_city2", SHTApp.area_id2);
                // village_id is sent only in the community flow, taken from SHTApp rather than the
                // intent extra.
                if (!TextUtils.isEmpty(SHTApp.village_id)&&SHTApp.isComeFromCommunity)
                    params.put("village_id", SHTApp.village_id);
                return params;
            }
        };
        request.setTag(TAG2);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Parses the response with Gson; it counts as success only when the error code is 0 and the
     * message equals "success".
     */
    private void loadResult(boolean isLoadMore, String response) {
        KDFitstPageContentModel contentModel = SHTApp.gson.fromJson(response, KDFitstPageContentModel.class);
        // Gson returns null for an empty body, which falls into the failure branch.
        if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
            KDFirstPageResultModel result = contentModel.getResult();
            boolean hasMore = result.isHas_more(); //是否有更多
            // has_more drives both the footer spinner and whether the scroll listener may ask for
            // another page.
            if (hasMore) {
                isHasNextPag = true;
                if (li_progress.getVisibility() != View.VISIBLE) li_progress.setVisibility(View.VISIBLE);
            }else {
                if (li_progress.getVisibility() != View.GONE) li_progress.setVisibility(View.GONE);
                //没有更多了
                isHasNextPag = false;
            }
            List<KDSJModel> store_list = result.getStore_list();
            // Load-more appends to the adapter's current list; a refresh replaces the list and
            // jumps back to the first row.
            if(isLoadMore){
                adapter.getList().addAll(store_list);
                refresh.loadMoreComplete();//加载更多完毕
                adapter.notifyDataSetChanged();
            }else {
                refresh.refreshComplete();//完成刷新
                adapter.setList(store_list);
                adapter.notifyDataSetChanged();
                mlistview.setSelection(0);
            }
            hideProgressDialog();
        } else {
            // On failure a load-more lowers page again so the failed page can be retried; a
            // refresh keeps page at 1.
            if (isLoadMore) {
                page--;
                refresh.loadMoreComplete();//加载更多完毕
            } else {
                refresh.refreshComplete();//完成刷新
            }
            hideProgressDialog();
        }
    }

    @Override
    public void onRefresh() {
        // Called for pull-down and autoRefresh; always reloads page one and replaces the list.
        page = 1;
        getCaiNiXiHuanList(false);
    }

    /**
     * Same paging step as the scroll listener; if the request fails, page is lowered again.
     */
    public void onLoadMore() {
        page ++;
        getCaiNiXiHuanList(true);
    }

    /**
     * 筛选条件（分类、排序、配送方式）
     */
    private static final String TAG = "getList";

    /**
     * Fetches the category, sort and delivery-type option lists for the filter popups, then
     * resolves the selected category.
     */
    private void doAction() {
        // Cancels any earlier options request that is still pending, so only one runs at a time.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST,
                UrlUtil.new_KD(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        KDContentModel updateModel = SHTApp.gson.fromJson(response, KDContentModel.class);
                        if (updateModel != null) {
                            if (updateModel.getErrorCode() == 0 && updateModel.getErrorMsg().equals("success")) {
                             // Stored in static SHTApp fields, so the next opening of this screen
                             // skips this request and starts MyThread directly.
                             SHTApp.category_list = updateModel.getResult().getCategory_list();
                             SHTApp.sort_list = updateModel.getResult().getSort_list();
                             SHTApp.type_list = updateModel.getResult().getType_list();
                              new MyThread().start();
                            }
                        }
                        // Hidden whether or not the response parsed as a success.
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NewKDInfoActivityCopy.this, SHTApp.getForeign("数据请求失败！"), Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value))
                    params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");
                return params;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }


    // 查找 cat_url 对应的一级分类下标和名称
    class MyThread extends Thread{
        @Override
        public void run() {
            // With no cat_url nothing is searched, and the title keeps the name extra. Each
            // top-level category is checked first, then its children, and the first match wins.
            // The index recorded is always the parent's: a match on the second child of category 2
            // gives ChooseIndex 2 and the child's name.
            if(!TextUtils.isEmpty(cat_url)){
                int size = SHTApp.category_list.size();
                for (int i =0 ;i<size ; i++){
                    CategoryFatherModel categoryFatherModel = SHTApp.category_list.get(i);
                    if(categoryFatherModel.getCat_url().equals(cat_url)){
                        ChooseIndex = i;
                        name = categoryFatherModel.getCat_name();
                        // Views are updated through the handler rather than here, since this runs
                        // off the main thread.
                        mHandler.sendEmptyMessage(1);
                        return;
                    }
                    List<CategorySonModel> son_list = categoryFatherModel.getSon_list();
                    if(son_list!=null&&son_list.size()!=0){
                        for(CategorySonModel categorySonModel : son_list){
                            if (categorySonModel.getCat_url().equals(cat_url)){
                                ChooseIndex = i;
                                name = categorySonModel.getCat_name();
                                mHandler.sendEmptyMessage(1);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Cancels both request tags so no callback runs against a destroyed screen, and dismisses any
     * popup still showing before its window goes away.
     */
    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        if(kdSendTypePopWindow!=null&&kdSendTypePopWindow.isShowing())kdSendTypePopWindow.dismiss();
        if(sortPopWindow!=null&&sortPopWindow.isShowing())sortPopWindow.dismiss();
        if(kdPopupWindow!=null&&kdPopupWindow.isShowing())kdPopupWindow.dismiss();
        AppManager.getAppManager().finishActivity(NewKDInfoActivityCopy.class);
        hideProgressDialog();
        super.onDestroy();
    }
}
