/*
 * Runs a store search screen with hot keyword tags, local search history and a paged result list
 * with category, sort and delivery-type filter popups. onCreate wires the views, reads intent
 * extras and calls doAction, which fetches the category, sort and type lists the popups show.
 * Typing, the IME search key, the search button, a tag tap, pull-to-refresh, a popup choice and
 * scrolling to the list end all set page and is_search and then call doSearch. doSearch posts the
 * current text, page, filter URLs and hot keywords, then replaces or extends the adapter list. The
 * flags isSearchIng, isLoading, isHasNextPag and isChooseHotBtn coordinate these paths, and
 * onDestroy cancels requests under both tags.
 */
package com.torvinex.yxz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.KDSearchDianWaiAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.KDFirstPageResultModel;
import com.torvinex.yxz.model.KDFitstPageContentModel;
import com.torvinex.yxz.model.KDNewContentModel;
import com.torvinex.yxz.model.KDNewResultModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.model.MealCategoryFatherModel;
import com.torvinex.yxz.model.NewSortModel;
import com.torvinex.yxz.popupwindow.KDAllCategoryPopupWindow;
import com.torvinex.yxz.popupwindow.KDSendTypePopWindow;
import com.torvinex.yxz.popupwindow.KDSortPopWindow;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.FlowLayout;
import com.torvinex.yxz.util.DBSelectInfo;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class KDSearchActivity_DIANWAI extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {

    /**
     * Tag for search requests. doSearch cancels everything under it before queuing a new one, so
     * at most one search from this screen waits in the Volley queue. TAG is used for the doAction
     * preload.
     */
    private static final String SAREACHTAG = "SAREACHTAG" ;
    private static final String TAG = "KDSEARCHACTIVITY_DIANWAI";
    private DBSelectInfo dbSelectInfo;
    private List<String> historySearchList;
    private LayoutInflater inflater;
    private FlowLayout li_history_add;         //最近搜索
    private FlowLayout li_add;
    private View li_main_content;
    private View li_hot_search;
    private KDSearchDianWaiAdapter adapter;
    protected CustomProgress dialog;
    /**
     * Sent as the "page" parameter. Every fresh search sets it back to 1. The scroll listener
     * increments it just before a load-more request.
     */
    private int page = 1;   //页数，默认为1
    private ImageLoader imageLoader;
    private View li_hyp;
    private View re_fix;
    /**
     * Starts as the intent extra and is replaced by the hot_keywords of each successful search
     * response. It is sent, space-joined, with the next request. Only onCreate and the "换一批"
     * button render it as tags.
     */
    private List<String> hot_keywords;
    private View li_search_history;
    /**
     * Starts as the intent extra, is overwritten by each successful search response and is sent
     * back when non-empty.
     */
    private String hot_keywords_time;
    /**
     * The cat_url, type_url and sort_url fields are set by the three filter popups and sent with
     * every later search while non-empty. No code shown here clears them.
     */
    private String cat_url;
    private String type_url;
    private String sort_url;
    private View footerView;
    private LinearLayout li_progress;
    private Animation animation_danchu;
    /**
     * True for explicit searches (IME key, button, tag tap) and false for type-ahead, unless a
     * barcode name is pending. It decides whether the filter bar re_fix is shown, the is_search
     * parameter and adapter.setShowAllDate.
     */
    private boolean is_search;
    private CanRefreshLayout refresh;
    private String shop_fitment_color;
    private EditText edit_top;
    private Button btn_search;
    /**
     * A tag tap sets this before calling setText, so the text watcher, which runs inside setText,
     * skips its own search. Search responses and errors clear it.
     */
    private boolean isChooseHotBtn = false;  //判断是否是点击本地热门搜索按钮
    /**
     * Guards load-more in doSearch against overlapping requests. It is cleared in both the success and the
     * error callback. A response that is not success leaves it false without updating the list.
     */
    private boolean isSearchIng = false;  //是否正在网络请求  默认为否
    /**
     * Barcode name from the intent. The first search with non-blank text sends it as key with
     * search_type "barcode" and then sets it to null, so later searches use the typed text.
     */
    private String sName;
    private FrameLayout deleteedittext;
    private TextView tv_all_c2;
    private TextView tv_all_city2;
    private TextView tv_near2;
    private KDAllCategoryPopupWindow mealCategoryPopupWindow;
    private KDSendTypePopWindow kdSendTypePopWindow;
    private KDSortPopWindow sortPopWindow;
    private List<MealCategoryFatherModel> category_list;
    private List<NewSortModel> sort_list;
    private View re_no_data;

    @Override
    public void onDestroy() {
        // Volley does not deliver responses for cancelled requests, so neither the preload nor a
        // pending search calls back into this screen's views after it is gone.
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(SAREACHTAG);
        AppManager.getAppManager().finishActivity(KDSearchActivity_DIANWAI.class);
        hideProgressDialog();
        mHandler.removeCallbacksAndMessages(null);          //移除所有消息 以免引起内存泄漏
        super.onDestroy();
    }

    /**
     * 获取本地历史搜索
     */
    private void onloadLocalHistorySearch() {
        // Rebuilds the history tags from the database each time. removeAllViews runs first, so
        // repeated onResume calls do not pile up duplicates. A null or empty list hides the whole
        // history section.
        historySearchList = dbSelectInfo.getHistorySearchListForKD();
        if (null == historySearchList || historySearchList.size() == 0) {
            li_search_history.setVisibility(View.GONE);
        } else {
            li_search_history.setVisibility(View.VISIBLE);
            li_history_add.removeAllViews();
            for (String name : historySearchList) {
                li_history_add.addView(getView(name));
            }
        }
    }

    /**
     * Copied from has_more in each successful search response. The scroll listener loads more only
     * while it is true.
     */
    private boolean isHasNextPag = false;  //是否有下一页
    /**
     * The scroll listener sets this to true before a load-more. It is cleared in both branches of
     * the search response listener, so a second load-more cannot start while one is pending.
     */
    private boolean isLoading = false;  //是否正在加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);

        setContentView(R.layout.activity_kd_search_dw);

        dialog = new CustomProgress(this);
        refresh = findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // Paging is driven by the ListView scroll listener and footer below, not by the refresh
        // layout's own load-more.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);


        // Expected as a hex colour without the leading '#', which is prepended below.
        // Color.parseColor throws IllegalArgumentException on text it cannot parse.
        shop_fitment_color = getIntent().getStringExtra("shop_fitment_color");
        hot_keywords_time = getIntent().getStringExtra("hot_keywords_time");

        dbSelectInfo = new DBSelectInfo(getApplicationContext());
        li_hot_search = findViewById(R.id.li_hot_search);
        li_main_content = findViewById(R.id.li_main_content);
        li_main_content.setVisibility(View.GONE);
        li_history_add = findViewById(R.id.li_history_add);
        li_add = findViewById(R.id.li_add);
        hot_keywords = getIntent().getStringArrayListExtra("hot_keywords");
        li_search_history = findViewById(R.id.li_search_history);

        //设置顶部背景
        if (!TextUtils.isEmpty(shop_fitment_color)) {
            findViewById(R.id.re_choose_color_top_new).setBackgroundColor(Color.parseColor("#" + shop_fitment_color));
        } else {
            changeBackgroundResources(findViewById(R.id.re_choose_color_top_new));
        }

        inflater = LayoutInflater.from(this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        edit_top = findViewById(R.id.edit_top);
        edit_top.addTextChangedListener(watcher);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        btn_search.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
        deleteedittext = findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);
        re_fix = findViewById(R.id.re_fix);
        findViewById(R.id.re_all_c2).setOnClickListener(this);  //全部分类
        findViewById(R.id.re_all_city2).setOnClickListener(this);  //综合排序
        findViewById(R.id.re_near2).setOnClickListener(this);  //默认最近
        tv_all_c2 = findViewById(R.id.tv_all_c2);
        tv_all_city2 = findViewById(R.id.tv_all_city2);
        tv_near2 = findViewById(R.id.tv_near2);
        re_no_data = findViewById(R.id.re_no_data);

        //实现搜索键监听事件
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME actions may arrive with a null KeyEvent, so the Enter-key test checks for
                // null first. This empty check does not trim, unlike the search button, so
                // whitespace-only text passes here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(edit_top.getText().toString())) {
                        Toast("请输入商家、商品名称！");
                        return true;
                    }
                    View vv = getWindow().peekDecorView();
                    if (vv != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
                    }
                    // Resets to the first page and marks an explicit search, so doSearch shows the
                    // filter bar and sends is_search=true.
                    page = 1;
                    isChooseHotBtn = false;
                    is_search = true;
                    doSearch(false);
                    return true;
                }
                return false;
            }
        });

        // Setting sysCode into the box fires the text watcher, which starts the first search.
        // sName is read first, so that search already takes the barcode path when a name was
        // passed.
        String sysCode = getIntent().getStringExtra("sysCode");
        sName = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(sysCode)) {
            edit_top.setText(sysCode);
        }


        listView = findViewById(R.id.can_content_view);

        adapter = new KDSearchDianWaiAdapter(this);
        // The footer holds the loading spinner li_progress. It stays hidden until a response
        // reports has_more.
        footerView = inflater.inflate(R.layout.loading3, null);
        li_progress = footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);

        // Before KitKat, footers had to be added before setAdapter. The footer also counts in
        // getCount, which the scroll and click handlers rely on.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        //换一批
        li_hyp = findViewById(R.id.li_hyp);
        li_hyp.setOnClickListener(this);

        //实现listiview加载更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Load-more fires when scrolling stops with the footer as the last visible row, no
                // load is pending and the server reported more pages. Example: 20 stores plus the
                // footer give getCount 21, so the last visible position must be 20.
                if (i == SCROLL_STATE_IDLE && isLoading == false
                        && absListView.getLastVisiblePosition() == (absListView.getCount() - 1)
                        && isHasNextPag == true) {                              //加载更多时，判断是否有下一页
                    isLoading = true;
                    // page advances before the request is sent, so doSearch's getParams sends the
                    // next page number.
                    page++;
                    doSearch(true);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A position equal to the list size is the footer row. With 20 stores the footer
                // sits at position 20 and has no model, so the tap is ignored.
                if (i == adapter.getList().size()) {                //解决越界问题
                    return;
                }
                //先隐藏键盘
                View v = getWindow().peekDecorView();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // Opens the order screen with the full store model and its store_id.
                KDSJModel model = adapter.getList().get(i);
                Intent intent = new Intent(KDSearchActivity_DIANWAI.this, NewKDOrderActivity_NewVison.class);
                intent.putExtra("model", model);
                intent.putExtra("store_id", model.getStore_id());
                startActivity(intent);
            }
        });

        // More than ten hot keywords shows the first ten and the "换一批" button, which reshuffles
        // them. Ten or fewer are all shown and the button is hidden. A null or empty list hides
        // the whole hot section.
        if (hot_keywords == null || hot_keywords.size() == 0) {
            li_add.setVisibility(View.GONE);
            findViewById(R.id.re_hot_view).setVisibility(View.GONE);
        } else {
            li_add.setVisibility(View.VISIBLE);
            if (hot_keywords.size() > 10) {
                li_hyp.setVisibility(View.VISIBLE);
                for (int i = 0; i < 10; i++) {
                    li_add.addView(getView(hot_keywords.get(i)));
                }
            } else {
                li_hyp.setVisibility(View.GONE);
                for (String name : hot_keywords) {
                    li_add.addView(getView(name));
                }
            }
        }

        //删除搜索
        findViewById(R.id.img_delete).setOnClickListener(this);

        // A tap on a goods entry inside a store row opens the same order screen as a row tap, and
        // also passes goods_id and sort_id.
        adapter.setGoodsClick(new KDSearchDianWaiAdapter.onItemGoodsClick() {
            @Override
            public void onGoodsClick(int pos, String goodId, String sortId) {
                // Same footer guard as the row click: a position equal to the list size has no
                // model.
                if (pos == adapter.getList().size()) {                //解决越界问题
                    return;
                }

                KDSJModel model = adapter.getList().get(pos);
                Intent intent = new Intent(KDSearchActivity_DIANWAI.this, NewKDOrderActivity_NewVison.class);
                intent.putExtra("model", model);
                intent.putExtra("store_id", model.getStore_id());
                intent.putExtra("goods_id", goodId);
                intent.putExtra("sort_id", sortId);
                startActivity(intent);
            }
        });

        doAction();

    }

    /**
     * 预加载数据
     */
    private void doAction() {

        // Cancels any earlier preload. On success it stores the category and sort lists in this
        // screen and the type list in SHTApp.type_list. The popups read these lists only when they
        // are first constructed, so a popup opened before this response arrives keeps what was
        // there then.
        SHTApp.getHttpQueue().cancelAll(TAG);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD_new(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                KDNewContentModel model = SHTApp.gson.fromJson(response, KDNewContentModel.class);
                if (model != null) {
                    // A response counts as success only with errorCode 0 and message "success".
                    // Any other response leaves the lists unchanged.
                    if (model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                        KDNewResultModel result = model.getResult();
                        // A null result returns before hideProgressDialog runs.
                        if (result == null) {
                            return;
                        }
                        category_list = result.getCategory_list();
                        sort_list = result.getSort_list();
                        SHTApp.type_list=result.getType_list();
                    }
                }
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(KDSearchActivity_DIANWAI.this, SHTApp.getForeign("网络请求失败，请检查网络连接是否正常！"),
                        Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();

                param.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    param.put("ticket", SHTApp.ticket);
                }
                param.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    param.put("now_lang", SHTApp.now_lang_value);
                }
                param.put("app_version", "" + SHTApp.versionCode);
                param.put("now_city", SHTApp.area_id);
                param.put("city_id", SHTApp.area_id);
                // Coordinates are sent only when both Lat and Log are non-zero. Otherwise the
                // server gets no location at all.
                if (SHTApp.Lat != 0 && SHTApp.Log != 0) {
                    param.put("user_lat", "" + SHTApp.Lat);
                    param.put("user_long", "" + SHTApp.Log);
                    param.put("lat", "" + SHTApp.Lat);
                    param.put("lng", "" + SHTApp.Log);
                }

                return param;
            }

        };

        // Tagged with TAG so the next doAction or onDestroy can cancel it.
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * 当前页面被从后台调回的时候 调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        // doSearch stores each non-blank query in the database, so reloading here shows new
        // history after returning from another screen.
        onloadLocalHistorySearch();
    }

    /**
     * 热门搜索、历史搜索的单个标签
     *
     * @param text 标签文字
     * @return 标签视图
     */
    private View getView(final String text) {
        // Builds one tag view, used for both hot keywords and history entries. Tapping it fills
        // the box and runs an explicit first-page search with a progress dialog.
        View v = inflater.inflate(R.layout.item_hot, null);
        TextView tv_name = v.findViewById(R.id.name);
        tv_name.setText(text);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be set before setText: the watcher fires during setText and would otherwise
                // start a second, type-ahead search.
                isChooseHotBtn = true;
                edit_top.setText(text);
                is_search=true;
                page = 1;
                showProgressDialog(SHTApp.getForeign("加载中..."), true);
                doSearch(false);
            }
        });
        return v;
    }

    private void doSearch(boolean isLoadMore) {
        // Only load-more is dropped while a request is pending. A fresh search goes ahead and
        // cancels the pending one below.
        if (isSearchIng && isLoadMore) {
            return;
        }
        isSearchIng = true;
        // re_fix is both the filter bar and the anchor for the three popups. It appears only for
        // explicit searches.
        if (!is_search) {
            re_fix.setVisibility(View.GONE);
        } else {
            re_fix.setVisibility(View.VISIBLE);
        }
        final String name = edit_top.getText().toString().trim();
        // Every call with non-blank text hands that text to insertHistorySearchForKD. This
        // includes type-ahead calls made on each edit and load-more calls.
        if (!TextUtils.isEmpty(name)) {
            dbSelectInfo.insertHistorySearchForKD(name);
        }
        // Cancels any earlier search so an older response cannot overwrite the list after a newer
        // query.
        SHTApp.getHttpQueue().cancelAll(SAREACHTAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan_kd(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isSearchIng = false;
                KDFitstPageContentModel model = SHTApp.gson.fromJson(response, KDFitstPageContentModel.class);

                if (model != null) {
                    if (model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                        KDFirstPageResultModel result = model.getResult();
                        // has_more drives both the footer spinner and isHasNextPag, which gates
                        // the scroll listener.
                        boolean has_more = result.isHas_more();
                        li_main_content.setVisibility(View.VISIBLE);
                        li_hot_search.setVisibility(View.GONE);
                        if (has_more == true) {
                            isHasNextPag = true;
                            if (li_progress.getVisibility() != View.VISIBLE) {
                                li_progress.setVisibility(View.VISIBLE);
                            }

                        } else {
                            if (li_progress.getVisibility() != View.GONE) {
                                li_progress.setVisibility(View.GONE);
                            }

                            isHasNextPag = false;
                        }

                        List<KDSJModel> store_list = result.getStore_list();
                        // Load-more appends to the adapter's own list. A fresh search replaces the
                        // list, toggles the no-data view and ends any pull-to-refresh animation.
                        if (isLoadMore) {
                            //上啦加载
                            adapter.getList().addAll(store_list);

                        } else {
                            //下拉刷新

                            if (store_list == null || store_list.size() == 0) {
                                re_no_data.setVisibility(View.VISIBLE);
                            } else {
                                re_no_data.setVisibility(View.GONE);
                            }

                            adapter.setList(store_list);
                            refresh.refreshComplete();

                        }
                        // The adapter's display mode follows whether this was an explicit search
                        // or type-ahead.
                        adapter.setShowAllDate(is_search);
                        // The response's keywords become what the next request sends. The visible
                        // hot tags are not rebuilt here.
                        hot_keywords = result.getHot_keywords();
                        hot_keywords_time = result.getHot_keywords_time();

                        adapter.notifyDataSetChanged();
                        hideProgressDialog();
                        // Message 7 reaches mHandler after 500 ms and enables pull-to-refresh.
                        mHandler.sendEmptyMessageDelayed(7, 500);
                        isLoading = false;
                        isChooseHotBtn = false;
                    } else {
                        hideProgressDialog();
                        refresh.refreshComplete();
                        isLoading = false;
                        isChooseHotBtn = false;
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors reset the request flags and dialogs but leave page, the list and
                // isLoading unchanged.
                hideProgressDialog();
                refresh.refreshComplete();
                isSearchIng = false;
                isChooseHotBtn = false;
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    param.put("ticket", SHTApp.ticket);
                }
                param.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    param.put("now_lang", SHTApp.now_lang_value);
                }
                // A later put under the same key replaces this value, so a non-empty
                // SHTApp.now_shop_city takes precedence over area_id.
                param.put("now_city", SHTApp.area_id);
                param.put("app_version", "" + SHTApp.versionCode);

                // The search-specific coordinates are used unless both are zero. Example: LatKD 0
                // and LogKD 5 still send the KD pair. Only 0 and 0 falls back to Lat and Log.
                if (SHTApp.LatKD == 0 && SHTApp.LogKD == 0) {
                    param.put("user_lat", "" + SHTApp.Lat);
                    param.put("user_long", "" + SHTApp.Log);
                    param.put("lat", "" + SHTApp.Lat);
                    param.put("lng", "" + SHTApp.Log);
                } else {
                    param.put("user_lat", "" + SHTApp.LatKD);
                    param.put("user_long", "" + SHTApp.LogKD);
                    param.put("lat", "" + SHTApp.LatKD);
                    param.put("lng", "" + SHTApp.LogKD);
                }
                param.put("page", page + "");
                if (!TextUtils.isEmpty(SHTApp.now_shop_city)) {
                    param.put("now_city", SHTApp.now_shop_city);
                }

                // Joins the keywords with single spaces, for example ["a", "b", "c"] becomes "a b
                // c". An empty result is not sent.
                if (hot_keywords != null && hot_keywords.size() != 0) {
                    int size = hot_keywords.size();
                    StringBuffer sb = new StringBuffer();

                    for (int i = 0; i < size; i++) {
                        if (i == 0) {
                            sb.append(hot_keywords.get(i));
                        } else {
                            sb.append(" ");
                            sb.append(hot_keywords.get(i));
                        }
                    }
                    if (sb.length() != 0) {
                        param.put("hot_keywords", sb.toString());
                    }
                }

                if (!TextUtils.isEmpty(hot_keywords_time)) {
                    param.put("hot_keywords_time", hot_keywords_time);
                }

                if (!TextUtils.isEmpty(cat_url)) {
                    param.put("cat_url", cat_url);
                }

                if (!TextUtils.isEmpty(sort_url)) {
                    param.put("sort_url", sort_url);
                }

                if (!TextUtils.isEmpty(type_url)) {
                    param.put("type_url", type_url);
                }

                // Non-blank text is a text search, unless a barcode name is pending. In that case
                // the name is sent as key with search_type "barcode" and is_search forced to
                // "true". Blank text sends only the is_search flag.
                if (!TextUtils.isEmpty(edit_top.getText().toString().trim())) {
                    if (TextUtils.isEmpty(sName)) {
                        param.put("is_search", is_search+"");
                        param.put("search_type", "text");
                        param.put("key", edit_top.getText().toString().trim());
                    } else {
                        param.put("is_search", "true");
                        param.put("key", sName);
                        param.put("search_type", "barcode");
                        // Cleared when this request's parameters are built, so only one request
                        // carries the barcode.
                        sName = null;
                    }
                }else {
                    param.put("is_search", is_search+"");
                }
                return param;
            }

        };

        request.setTag(SAREACHTAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * The result list. Row positions equal to the adapter list size belong to the footer.
     */
    private ListView listView;

    /**
     * 获取由10个元素组成的随机集合
     */
    private List<String> getRandomList() {
        // Draws random entries until ten distinct strings are collected, so it needs at least ten
        // distinct values in hot_keywords for the loop to finish. onClick calls it only when the
        // list holds more than ten entries.
        Random random = new Random();
        List<String> list = new ArrayList<>();
        while (list.size() < 10) {   //无重复的生成10个数
            if (list.size() > 0) {          //确保不为空
                String t = hot_keywords.get(random.nextInt(hot_keywords.size()));
                boolean is = false;
                // Compares by equals, so repeated draws of the same keyword are discarded and the
                // loop draws again.
                for (String s : list) {
                    if (s.equals(t)) {
                        is = true;
                    }
                }

                if (!is) {                //如果存在相同元素,就不添加
                    list.add(t);
                }

            } else {
                list.add(hot_keywords.get(random.nextInt(hot_keywords.size())));
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_search:
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Unlike the IME path this trims first. Blank text just closes the keyboard and
                // does nothing else.
                if (TextUtils.isEmpty(edit_top.getText().toString().trim())) {
                    return;
                }
                is_search = true;
                page = 1;
                showProgressDialog(SHTApp.getForeign("加载中..."), true);
                doSearch(false);
                break;
            case R.id.li_hyp:
                // Rebuilds the ten visible tags from a fresh random selection. With ten or fewer
                // keywords the tap does nothing.
                if (hot_keywords.size() > 10) {
                    List<String> randomList = getRandomList();
                    li_add.removeAllViews();        //移除所有
                    for (int i = 0; i < 10; i++) {
                        //添加新集合
                        li_add.addView(getView(randomList.get(i)));
                    }
                }
                break;
            case R.id.img_delete:
                // Plays the fade animation, clears stored history and reloads it. The empty result
                // then hides the history section.
                animation_danchu = AnimationUtils.loadAnimation(this, R.anim.danchu);
                li_search_history.startAnimation(animation_danchu);
                dbSelectInfo.deleteHistorySearchKD();
                onloadLocalHistorySearch();
                break;
            case R.id.deleteedittext:
                // Clearing the text fires the watcher's empty branch, which hides the results and
                // shows hot and history content again.
                edit_top.setText("");
                deleteedittext.setVisibility(View.GONE);
                break;
            // Each filter button toggles its own popup. Opening one dismisses the other two and
            // marks only its own label as selected, and closing it clears that label.
            case R.id.re_all_c2:   //全部分类
            case R.id.re_all_c:
                if (mealCategoryPopupWindow != null && mealCategoryPopupWindow.isShowing()) {

                    mealCategoryPopupWindow.dismiss();
                    tv_all_c2.setSelected(false);

                } else {
                    tv_all_c2.setSelected(true);
                    tv_all_city2.setSelected(false);
                    tv_near2.setSelected(false);

                    if (sortPopWindow != null) {
                        sortPopWindow.dismiss();
                    }
                    if (kdSendTypePopWindow != null) {
                        kdSendTypePopWindow.dismiss();
                    }

                    // Created once and reused. The category list is passed in only here, so later
                    // changes to category_list do not reach an existing popup.
                    if (mealCategoryPopupWindow == null) {
                        mealCategoryPopupWindow = new KDAllCategoryPopupWindow(KDSearchActivity_DIANWAI.this);
                        mealCategoryPopupWindow.setData(category_list);

                        mealCategoryPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                            @Override
                            public void closePopurWindow(String name, String url) {
                                // Stores the chosen filter, restarts at page 1 and shows the
                                // chosen name. autoRefresh leads to onRefresh, which runs a fresh
                                // doSearch.
                                cat_url = url;
                                page = 1;
                                tv_all_c2.setText(name);

                                refresh.autoRefresh();
                            }
                        });

                        mealCategoryPopupWindow.setCallBack(new InterFaces.dismissCallBack() {
                            @Override
                            public void callBack() {
                                tv_all_c2.setSelected(false);
                            }
                        });
                    }

                    // Below Nougat the popup drops down under re_fix. From Nougat on it is placed
                    // at an absolute y of width45 plus width50 plus re_fix's screen y. Example: 90
                    // px, 100 px and y 300 give y 490.
                    final int versionCodes = Build.VERSION.SDK_INT;
                    if (versionCodes < Build.VERSION_CODES.N) {
                        if (!mealCategoryPopupWindow.isShowing()) {
                            mealCategoryPopupWindow.showAsDropDown(re_fix, 0, 0);
                        }

                    } else {

                        int headPx = (int) getResources().getDimension(R.dimen.width45);
                        int px2 = (int) getResources().getDimension(R.dimen.width50);

                        int sumHeadPx = headPx + px2;

                        int[] location = new int[2];
                        re_fix.getLocationOnScreen(location);
                        if (!mealCategoryPopupWindow.isShowing()) {
                            mealCategoryPopupWindow.showAtLocation(re_fix, Gravity.NO_GRAVITY, 0,
                                    sumHeadPx + location[1]);
                        }
                    }
                }
                break;
            case R.id.re_all_city2:   //综合排序
            case R.id.re_all_city:
                if (sortPopWindow != null && sortPopWindow.isShowing()) {

                    sortPopWindow.dismiss();
                    tv_all_city2.setSelected(false);

                } else {
                    tv_all_c2.setSelected(false);
                    tv_all_city2.setSelected(true);
                    tv_near2.setSelected(false);

                    if (mealCategoryPopupWindow != null) {
                        mealCategoryPopupWindow.dismiss();
                    }
                    if (kdSendTypePopWindow != null) {
                        kdSendTypePopWindow.dismiss();
                    }

                    if (sortPopWindow == null) {
                        sortPopWindow = new KDSortPopWindow(KDSearchActivity_DIANWAI.this);

                        // Falls back to 300 px when there are no sort entries. Otherwise the
                        // height is one width40 per entry, for example 4 entries at 80 px give 320
                        // px.
                        int popupHeight = 300;

                        if (sort_list != null && sort_list.size() != 0) {

                            int size = sort_list.size();
                            popupHeight = (int) (size * getResources().getDimension(R.dimen.width40));
                        }

                        sortPopWindow.setData(sort_list, popupHeight);

                        sortPopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                            @Override
                            public void closePopurWindow(String name, String url) {
                                // Unlike the category popup, the chosen name is not written to the
                                // label.
                                sort_url = url;
                                page = 1;
                                refresh.autoRefresh();
                            }
                        });

                        sortPopWindow.setCallBack(new KDSortPopWindow.dismissCallBack2() {
                            @Override
                            public void callBack() {
                                tv_all_city2.setSelected(false);
                            }
                        });
                    }

                    // Same placement rule as the category popup: drop-down below Nougat, absolute
                    // y from the two dimens plus re_fix's screen y from Nougat on.
                    final int versionCodes = Build.VERSION.SDK_INT;
                    if (versionCodes < Build.VERSION_CODES.N) {
                        if (!sortPopWindow.isShowing()) {
                            sortPopWindow.showAsDropDown(re_fix, 0, 0);
                        }

                    } else {

                        int headPx = (int) getResources().getDimension(R.dimen.width45);
                        int px2 = (int) getResources().getDimension(R.dimen.width50);

                        int sumHeadPx = headPx + px2;

                        int[] location = new int[2];
                        re_fix.getLocationOnScreen(location);
                        if (!sortPopWindow.isShowing()) {
                            sortPopWindow.showAtLocation(re_fix, Gravity.NO_GRAVITY, 0,
                                    sumHeadPx + location[1]);
                        }
                    }
                }
                break;
            case R.id.re_near2:   //默认最近
            case R.id.re_near:
                if (kdSendTypePopWindow != null && kdSendTypePopWindow.isShowing()) {

                    kdSendTypePopWindow.dismiss();
                    tv_near2.setSelected(false);

                } else {
                    tv_all_c2.setSelected(false);
                    tv_all_city2.setSelected(false);
                    tv_near2.setSelected(true);

                    if (mealCategoryPopupWindow != null) {
                        mealCategoryPopupWindow.dismiss();
                    }
                    if (sortPopWindow != null) {
                        sortPopWindow.dismiss();
                    }

                    if (kdSendTypePopWindow == null) {
                        kdSendTypePopWindow = new KDSendTypePopWindow(KDSearchActivity_DIANWAI.this);

                        // Sized like the sort popup, but from the app-wide type list filled by
                        // doAction. Falls back to 300 px when that list is null or empty.
                        int popupHeight = 300;

                        if (SHTApp.type_list != null && SHTApp.type_list.size() != 0) {

                            int size = SHTApp.type_list.size();
                            popupHeight = (int) (size * getResources().getDimension(R.dimen.width40));
                        }

                        kdSendTypePopWindow.setData(SHTApp.type_list, popupHeight);

                        kdSendTypePopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                            @Override
                            public void closePopurWindow(String name, String url) {
                                // Stores the chosen delivery type and restarts at page 1.
                                // autoRefresh then runs the search through onRefresh.
                                type_url = url;
                                page = 1;
                                refresh.autoRefresh();
                            }
                        });

                        kdSendTypePopWindow.setCallBack(new KDSendTypePopWindow.dismissCallBack3() {
                            @Override
                            public void callBack() {
                                tv_near2.setSelected(false);
                            }
                        });
                    }

                    // Same placement rule as the other two popups, anchored to re_fix.
                    final int versionCodes = Build.VERSION.SDK_INT;
                    if (versionCodes < Build.VERSION_CODES.N) {
                        if (!kdSendTypePopWindow.isShowing()) {
                            kdSendTypePopWindow.showAsDropDown(re_fix, 0, 0);
                        }

                    } else {

                        int headPx = (int) getResources().getDimension(R.dimen.width45);
                        int px2 = (int) getResources().getDimension(R.dimen.width50);

                        int sumHeadPx = headPx + px2;

                        int[] location = new int[2];
                        re_fix.getLocationOnScreen(location);
                        if (!kdSendTypePopWindow.isShowing()) {
                            kdSendTypePopWindow.showAtLocation(re_fix, Gravity.NO_GRAVITY, 0,
                                    sumHeadPx + location[1]);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 利用handler延迟重新启用下拉刷新
     */
    private final Handler mHandler = new Handler() {
        // Only message 7 does anything. Its case has no break and falls into default, which also
        // does nothing.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case  7:{
                    refresh.setRefreshEnabled(true);
                }
                default:
                    break;
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        /**
         * 这里是当编辑框内容改变时，才会调用
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // Non-empty text shows the search and clear buttons, moves the cursor to the end and,
            // unless a tag tap is in progress, runs a first-page search.
            String text = editable.toString();
            if (!TextUtils.isEmpty(text)) {
                btn_search.setVisibility(View.VISIBLE);
                deleteedittext.setVisibility(View.VISIBLE);
                edit_top.setSelection(text.length());//控制光标在末尾

                // Each typed change searches at once, as type-ahead. A new search replaces any
                // request still in flight.
                if (!isChooseHotBtn) {                                        //只有在编辑框内容改变 而不是在点击热门搜索按钮时，才发送请求
                    // A pending barcode name makes this an explicit search so it takes the barcode
                    // path in getParams. Plain typing stays a type-ahead search.
                    if (!TextUtils.isEmpty(sName)) {
                        is_search = true;
                    } else {
                        is_search = false;
                    }
                    page = 1;
                    doSearch(false);
                }
            } else {
                //编辑框里面为空时，显示本地历史记录，隐藏其他
                li_main_content.setVisibility(View.GONE);
                li_hot_search.setVisibility(View.VISIBLE);
                btn_search.setVisibility(View.GONE);
                deleteedittext.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 创建一个显示进度条
     *
     * @param msg        提示内容
     * @param cancelable 是否可取消
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        // Does nothing when no dialog exists. Otherwise it reuses the single CustomProgress made
        // in onCreate.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * 更新提示内容
     *
     * @param msg
     */
    public void updateProgressContent(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg);
        }
    }

    /**
     * Same as the two-argument form with the dialog left cancelable.
     */
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 提示文字
     */
    private void Toast(final String message) {
        // Shows a short toast centred on screen, using the application context. Inside this method
        // the name Toast refers to the Android class, not to this method.
        final Toast msg = Toast.makeText(getApplicationContext(), message,
                Toast.LENGTH_SHORT);
        msg.setGravity(Gravity.CENTER, 0, 0);
        msg.show();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and every popup's autoRefresh arrive here. Both restart at page 1 with
        // the current text and filters.
        page = 1;
        doSearch(false);
    }

}
