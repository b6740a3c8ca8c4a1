/*
 * Searches meals by keyword and lists the matching stores page by page. Typing non-empty text or
 * tapping the search button resets page to 1 and calls doAction. doAction cancels earlier search
 * requests, posts the keyword and page, and on success replaces the adapter's list. onLoadMore
 * raises page first and then appends the next page instead. The page counter and the load-more
 * switch are shared by these paths: the reply's total page count decides whether load-more stays
 * enabled, and a failed load-more undoes its increment. Tapping a row opens its URL in
 * WebViewActivity, and the adapter's two callbacks open PGrounpActivity, GroupInFoActivity or, for
 * users with a ticket, YHMDActivity.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.NewMealAdapter;
import com.torvinex.yxz.model.NewMealCaiNiContentModel;
import com.torvinex.yxz.model.NewMealModel;
import com.torvinex.yxz.model.NewMealResultModel2;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MealSearchActivity extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    /**
     * The adapter owns the result list: doAction replaces or extends it, and the row click reads
     * from it.
     */
    private NewMealAdapter adapter;
    private CanRefreshLayout refresh;
    private LinearLayout no_data;
    private EditText edit_main;
    private ImageView deleteedittext;
    /**
     * Page number sent with the next request: 1 for a fresh search, raised by onLoadMore, and
     * lowered again when that load fails.
     */
    private int page = 1;
    private boolean isHasNextPag = false;
    private boolean isLoading = false;
    private CustomProgress dialog;
    private ListView listview;
    /**
     * Every search request carries this tag, so doAction and onDestroy can cancel all pending ones
     * together.
     */
    private static final String TAG = "MealSearchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_meal_search);
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        // 禁用下拉刷新
        refresh.setRefreshEnabled(false);
        // 禁用上滑加载
        refresh.setLoadMoreEnabled(false);

        // 第一个参数是下拉刷新的样式，第二个参数是上滑加载的样式
        refresh.setStyle(1, 1);
        listview = (ListView) findViewById(R.id.can_content_view);

        dialog = new CustomProgress(this);
        deleteedittext = (ImageView) findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);
        edit_main = (EditText) findViewById(R.id.edit_main);
        adapter = new NewMealAdapter(getApplicationContext());
        listview.setAdapter(adapter);
        edit_main.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text only hides the delete icon; the previous results stay on
                // screen and no request is sent.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteedittext.setVisibility(View.GONE);
                } else {
                    deleteedittext.setVisibility(View.VISIBLE);
                    // Each non-empty edit starts a fresh search from page 1 without the progress
                    // dialog. doAction cancels the previous request, so fast typing leaves only
                    // the latest one pending.
                    page = 1;
                    doAction(false);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<NewMealModel> listss = adapter.getList();
                // Taps are ignored while the adapter holds no results.
                if (listss == null || listss.size() == 0) {
                    return;
                }
                // A position equal to the list size lies one past the last result, so there is no
                // model to open.
                if (listss != null && position == listss.size()) {
                    return;
                }
                NewMealModel msgItem = listss.get(position);
                Intent intent = new Intent(MealSearchActivity.this, WebViewActivity.class);
                // Every occurrence of "appapi" in the item URL is rewritten to "wap" before the
                // URL is handed to the web view.
                intent.putExtra("url", msgItem.getUrl().replaceAll("appapi", "wap"));
                startActivity(intent);
            }
        });
        adapter.setClickItemMeal(new NewMealAdapter.onClickItemMeal() {
            @Override
            public void click(String storeid, int typeid) {
                // An empty store id does nothing. A positive typeid opens PGrounpActivity and is
                // passed along as pin_num; zero or a negative value opens GroupInFoActivity with
                // the id only.
                if (!TextUtils.isEmpty(storeid)) {
                    Intent intent;
                    if (typeid > 0) {
                        intent = new Intent(MealSearchActivity.this, PGrounpActivity.class);
                        intent.putExtra("group_id", storeid);
                        intent.putExtra("pin_num", typeid);
                    } else {
                        intent = new Intent(MealSearchActivity.this, GroupInFoActivity.class);
                        intent.putExtra("group_id", storeid);

                    }
                    startActivity(intent);
                }
            }

            @Override
            public void click(String storeid, String sjid) {
                // Without a ticket the user is sent to LoginActivity with a toast, and
                // YHMDActivity is not opened.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent intent = new Intent(MealSearchActivity.this, LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(MealSearchActivity.this, SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(MealSearchActivity.this, YHMDActivity.class);
                intent.putExtra("store_id", storeid);
                intent.putExtra("sjname", sjid);
                startActivity(intent);
            }
        });
    }


    private void doAction(final boolean isLoadMore) {
        // Cancelling by tag first means an undelivered reply to an older search is dropped, so it
        // cannot overwrite newer results.
        SHTApp.getHttpQueue().cancelAll(TAG);

        VolleyRequest stringRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan_meal(), new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                NewMealCaiNiContentModel list;
                try {
                    // Any runtime exception while parsing, such as malformed JSON, becomes null
                    // and is handled as a failed reply below.
                    list = SHTApp.gson.fromJson(jsonData, NewMealCaiNiContentModel.class);
                } catch (RuntimeException e) {
                    list = null;
                }
                hideProgressDialog();
                // Only errorCode 0 together with the message "success" is applied. Any other reply
                // leaves the list as it is and ends the refresh state.
                if (list != null && list.getErrorCode() == 0 && list.getErrorMsg().equals("success")) {
                    refresh.refreshComplete();
                    NewMealResultModel2 newMealResultModel2 = list.getResult();
                    List<NewMealModel> listss = newMealResultModel2.getStore_list();
                    // Load-more stays enabled only while pages remain. With totalPage 3, page 1 or
                    // 2 enables it and page 3 disables it.
                    if (newMealResultModel2.getTotalPage() > page) {
                        refresh.setLoadMoreEnabled(true);
                    } else {
                        refresh.setLoadMoreEnabled(false);
                    }
                    // A load-more appends the new page to the adapter's existing list; a fresh
                    // search replaces the list.
                    if (isLoadMore) {
                        adapter.getList().addAll(listss);
                        refresh.loadMoreComplete();
                    } else {
                        refresh.refreshComplete();
                        adapter.setList(listss);
                    }
                    adapter.notifyDataSetChanged();
                    hideProgressDialog();
                    isLoading = false;
                } else {
                    if (isLoadMore) {
                        // The page was raised in onLoadMore before the request, so it is lowered
                        // again here. For example, 2 goes back to 1, and the next load-more asks
                        // for page 2 again.
                        page--;
                    }
                    isLoading = false;
                    refresh.loadMoreComplete();
                    refresh.refreshComplete();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure, both refresh states are ended so the spinners stop. A
                // failed load-more rolls the page counter back.
                if (isLoadMore) {
                    page--;
                }
                hideProgressDialog();
                isLoading = false;
                refresh.loadMoreComplete();
                refresh.refreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the request body, so page and the keyword are
                // read at send time, not when doAction ran.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }

                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("lat", SHTApp.Lat + "");
                map.put("long", SHTApp.Log + "");
                map.put("page", page + "");
                if (!TextUtils.isEmpty(SHTApp.area_id)) {
                    map.put("now_city", SHTApp.area_id);
                }
                // now_city2 is sent only when area_id2 is non-empty.
                if (!TextUtils.isEmpty(SHTApp.area_id2)) {
                    map.put("now_city2", SHTApp.area_id2);
                }
                // The keyword is trimmed, so leading and trailing spaces never reach the server.
                map.put("keyword", edit_main.getText().toString().trim());
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the search requests keeps a late reply from touching the list and the refresh
        // layout of a destroyed activity. The dialog is dismissed so it does not outlive the
        // window.
        SHTApp.getHttpQueue().cancelAll(TAG);
        hideProgressDialog();
        AppManager.getAppManager().finishActivity(MealSearchActivity.class);
        super.onDestroy();

    }


    @Override
    public void onLoadMore() {
        // The page is raised before the request and rolled back in doAction if the load fails.
        page++;
        doAction(true);
    }

    /**
     * Pull-to-refresh is disabled in onCreate, so this callback has no work.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.deleteedittext:
                // Setting empty text fires afterTextChanged, which hides this icon; no search is
                // started.
                edit_main.setText("");
                break;
            case R.id.btn_search:
                // A keyword that is empty after trimming shows a toast and sends nothing.
                if (TextUtils.isEmpty(edit_main.getText().toString().trim())) {
                    Toast.makeText(this, SHTApp.getForeign("搜索内容不能为空！"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 隐藏虚拟键盘
                View view = getWindow().peekDecorView();
                // peekDecorView returns null when the window has no decor view yet, and then the
                // keyboard is left as it is.
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The dialog can be cancelled with Back, and both response listeners dismiss it.
                showProgressDialog(SHTApp.getForeign("正在搜索..."), true);
                page = 1;
                doAction(false);
                break;
        }
    }


    /**
     * 设置dialog的当前显示内容及是否可以按“后退”按钮取消
     **/
    public void showProgressDialog(String content, boolean boo) {
        // Calls made while dialog is null are ignored rather than failing.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(content);
        dialog.setCancelable(boo);
        dialog.show();
    }

    /**
     * 设置dialog的当前显示内容
     **/
    public void updateProgressContent(String content) {

        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    /**
     * 设置dialog的当前显示内容,默认可以按“后退”按钮取消
     **/
    public void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }

    /**
     * 关闭进度dialog
     */
    public void hideProgressDialog() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

}
