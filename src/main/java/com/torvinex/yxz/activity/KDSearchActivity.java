/*
 * Searches stores by keyword and lists the results with paging. Each non-empty edit of the text
 * field, or a tap on the search button, resets paging to 1 and posts a form request through the
 * shared Volley queue. The JSON reply is parsed with the app's Gson. Its store list either
 * replaces the adapter's list for a new search or is appended to it for load more, and its
 * has_more flag decides whether the pull-up gesture stays enabled. Tapping a row, or a goods entry
 * inside a row, opens an order screen with the store model passed in the Intent.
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
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.KDSearcherAdapter;
import com.torvinex.yxz.model.KDFirstPageResultModel;
import com.torvinex.yxz.model.KDFitstPageContentModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the back, search and clear views, and as the listener for the
 * refresh layout's pull-down and pull-up gestures.
 */
public class KDSearchActivity extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    /**
     * Every search request carries this tag, so cancelAll(TAG) in doAction and onDestroy drops all
     * pending searches from this screen.
     */
    private static final String TAG = "KDSearchActivity";
    private ListView listview;
    private KDSearcherAdapter adapter;
    /**
     * The 1-based page sent as the "page" parameter; it is reset to 1 for a new search and
     * incremented by onLoadMore.
     */
    private int page = 1;
    private EditText edit_main;
    private ImageView deleteedittext;
    private CustomProgress dialog;
    private LinearLayout no_data;
    private CanRefreshLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_kd_search);
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        refresh= (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        // Both gestures start disabled. Load-more is switched on only after a successful reply
        // with has_more, and pull-down refresh is never enabled in this class.
        refresh.setRefreshEnabled(false);
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1,1);

        listview = (ListView) findViewById(R.id.can_content_view);
        dialog = new CustomProgress(this);
        deleteedittext = (ImageView) findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);

        edit_main = (EditText) findViewById(R.id.edit_main);

        adapter = new KDSearcherAdapter(getApplicationContext());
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

                // Clearing the text only hides the clear icon and keeps the last results on
                // screen. Any non-empty change starts a fresh search without the progress dialog,
                // so typing "abc" sends three requests, and each one cancels the one before it.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteedittext.setVisibility(View.GONE);
                } else {
                    deleteedittext.setVisibility(View.VISIBLE);
                    page = 1;
                    doAction(false);
                }
            }
        });

        adapter.setClickKDItem(new KDSearcherAdapter.itemClickKDItem() {
            @Override
            public void showOrHide(int position) {
                // Flips the expanded-goods flag on the model itself and then redraws the whole
                // list so the row's panel opens or closes.
                KDSJModel kd = adapter.getList().get(position);
                if (kd.isShowGoodsView()) {
                    kd.setShowGoodsView(false);
                } else {
                    kd.setShowGoodsView(true);
                }

                adapter.notifyDataSetChanged();

            }

            @Override
            public void clickGoods(String goods_id, String type_id, int position) {
                // A goods tap opens NewKDOrderActivity with the goods and sort ids, while a plain
                // row tap opens NewKDOrderActivity_NewVison without them.
                Intent goods = new Intent(KDSearchActivity.this, NewKDOrderActivity.class);
                KDSJModel KDSJModel = adapter.getList().get(position);
                goods.putExtra("name", KDSJModel.getName());
                goods.putExtra("model", KDSJModel);
                goods.putExtra("goods_id", goods_id);
                goods.putExtra("sort_id", type_id);
                goods.putExtra("store_id", KDSJModel.getStore_id());
                startActivity(goods);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent goods = new Intent(KDSearchActivity.this, NewKDOrderActivity_NewVison.class);
                KDSJModel KDSJModel = adapter.getList().get(position);
                goods.putExtra("name", KDSJModel.getName());
                goods.putExtra("model", KDSJModel);
                goods.putExtra("store_id", KDSJModel.getStore_id());
                startActivity(goods);
            }
        });
    }

    /**
     * page1 true means the reply is appended to the current list (load-more path); false means it
     * replaces the list.
     */
    private void doAction(final boolean page1) {
        // Cancelling earlier searches first keeps a slow reply for old text from overwriting the
        // results for newer text.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.new_cainixihuan2(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleSearchResult(page1, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog and both spinners are closed, and the list
                // and the no_data view stay as they were.
                hideProgressDialog();
                refresh.loadMoreComplete();
                refresh.refreshComplete();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id",SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode+"");
                params.put("user_lat", SHTApp.Lat + "");
                params.put("user_long", SHTApp.Log + "");
                params.put("page", page + "");
                params.put("now_lang", SHTApp.now_lang_value);

                // The key is sent trimmed and is left out entirely when the field is blank.
                if (!TextUtils.isEmpty(edit_main.getText().toString().trim())) {
                    params.put("key", edit_main.getText().toString().trim());
                }

                return params;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    private void handleSearchResult(final boolean page1, String response) {
        // A reply counts as successful only when it parses, errorCode is 0 and errorMsg is exactly
        // "success"; anything else takes the else branch.
        KDFitstPageContentModel kdFitstPageContentModel = SHTApp.gson.fromJson(response, KDFitstPageContentModel.class);
        if (kdFitstPageContentModel != null && kdFitstPageContentModel.getErrorCode() == 0 && kdFitstPageContentModel.getErrorMsg().equals("success")) {
            KDFirstPageResultModel kdFirstPageResultModel = kdFitstPageContentModel.getResult();
            // The server's has_more flag alone decides whether another pull-up is allowed, so the
            // last page turns load-more off.
            if (kdFirstPageResultModel.isHas_more()) {
                refresh.setLoadMoreEnabled(true);
            } else {
                refresh.setLoadMoreEnabled(false);
            }
            List<KDSJModel> list_store = kdFirstPageResultModel.getStore_list();
            // The append path adds to the adapter's existing list and leaves no_data as it is. The
            // replace path swaps in the new list and shows no_data when that list is null or
            // empty.
            if (page1) {
                adapter.getList().addAll(list_store);
                refresh.loadMoreComplete();
            } else {
                refresh.refreshComplete();
                adapter.setList(list_store);
                if (list_store != null && list_store.size() != 0) {
                    if (no_data.getVisibility() != View.GONE) {
                        no_data.setVisibility(View.GONE);
                    }
                } else {
                    if (no_data.getVisibility() != View.VISIBLE) {
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The progress dialog is hidden on success, on a failed reply and on network error,
            // and the refresh/load-more spinners are completed in each case.
            adapter.notifyDataSetChanged();
            hideProgressDialog();
        } else {
            // On a failed reply both spinners are completed, because either gesture may be
            // running, and on the append path no_data is hidden.
            hideProgressDialog();
            refresh.loadMoreComplete();
            refresh.refreshComplete();
            if(page1){
                if (no_data.getVisibility() != View.GONE) {
                    no_data.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before teardown so that no callback touches this screen's
        // views after it is destroyed.
        SHTApp.getHttpQueue().cancelAll(TAG);
        hideProgressDialog();
        AppManager.getAppManager().finishActivity(KDSearchActivity.class);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_search:
                // A blank or whitespace-only query shows a toast and sends nothing. Otherwise the
                // keyboard is hidden through the decor view's window token, a cancelable dialog is
                // shown and the first page is requested.
                if (TextUtils.isEmpty(edit_main.getText().toString().trim())) {
                    Toast.makeText(KDSearchActivity.this, SHTApp.getForeign("搜索内容不能为空！"), Toast.LENGTH_SHORT).show();
                } else {
                    //如果有打开，就隐藏键盘
                    View v3 = getWindow().peekDecorView();
                    if (null != v3) {
                        InputMethodManager imm = (InputMethodManager) KDSearchActivity.this.getSystemService(KDSearchActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v3.getWindowToken(), 0);
                    }
                    showProgressDialog(SHTApp.getForeign("正在搜索..."),true);
                    page = 1;
                    doAction(false);
                }
                break;
            case R.id.deleteedittext:
                // Setting empty text fires afterTextChanged, which hides this icon and sends no
                // request.
                edit_main.setText("");
                break;
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // The page is raised before the request, for example from 1 to 2, so the request asks for
        // page 2 and the result is appended.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Returns without showing anything when no dialog exists; the dialog is created in onCreate.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Changes the message of the dialog, whether or not it is currently showing.
     */
    public void updateProgressContent(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * Called from the success path, the failed-reply path, the network-error path and onDestroy.
     */
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
