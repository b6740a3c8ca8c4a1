/*
 * Searches one store's goods by keyword and opens a tapped item in OrderDetailActivityNewVersion.
 * onCreate reads the store and cart figures from the intent; the search does not use them, but
 * each tap forwards them unchanged to the detail screen, together with the item's id, packing
 * charge and format flag. The search button checks the keyword and calls doSearch, which posts a
 * Volley request tagged with TAG. That tag lets a new search, and later onDestroy, cancel any
 * request still queued. The grid adapter starts with an empty list, so taps and the empty check
 * never meet a null list.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.KDZhuanTiAdapter;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.model.KDSearchContentModel;
import com.torvinex.yxz.model.KDSearchResultModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 店内搜索商品：从商家页的搜索框打开，按关键字搜索本店商品，点击商品进入商品详情（加购在详情页完成）
 */
public class KDSearchActivityNewVersion extends BaseActivityForSwipeBack implements View.OnClickListener {
    private static final String TAG = "KDSearchActivityNewVersion";
    private CustomProgress dialog;
    private EditText edit_search;
    private TextView tv_no_data;
    private KDZhuanTiAdapter adapter;
    private String store_id;
    private String store_img;
    private String store_name;
    /**
     * Cart total, minimum order, packing fee and item count from the store screen; each is 0 when
     * its extra is missing, and they only travel on to the detail screen.
     */
    private double sumsMoney;
    private double start_send_money;
    private double dabao;
    private int sumsOrder;
    private int is_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager here and removed again in onDestroy through finishActivity on
        // this class.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_kd_search_newversion);
        store_id = getIntent().getStringExtra("store_id");
        store_img = getIntent().getStringExtra("store_img");
        store_name = getIntent().getStringExtra("store_name");
        sumsMoney = getIntent().getDoubleExtra("sumsMoney", 0.0);
        start_send_money = getIntent().getDoubleExtra("start_send_money", 0.0);
        dabao = getIntent().getDoubleExtra("dabao", 0.0);
        sumsOrder = getIntent().getIntExtra("sumsOrder", 0);
        is_close = getIntent().getIntExtra("is_close", 0);
        dialog = new CustomProgress(this);
        changeBackgroundResources(findViewById(R.id.re_choose_color_top_new));
        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.setHint(SHTApp.getForeign("搜索店内商品"));
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_no_data.setText(SHTApp.getForeign("没有找到相关商品"));
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        GridView gridView = (GridView) findViewById(R.id.gridview);
        adapter = new KDZhuanTiAdapter(this);
        adapter.setList(new ArrayList<KDGoodsModel>());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                KDGoodsModel jumpModel = adapter.getList().get(i);
                Intent intent = new Intent(KDSearchActivityNewVersion.this, OrderDetailActivityNewVersion.class);
                // The detail screen receives the product id as "id"; "_dabao" is the item's own
                // packing charge, separate from the store-level "dabao" sent just above.
                intent.putExtra("id", jumpModel.getProduct_id());
                intent.putExtra("sumsMoney", sumsMoney);
                intent.putExtra("start_send_money", start_send_money);
                intent.putExtra("sumsOrder", sumsOrder);
                intent.putExtra("dabao", dabao);
                intent.putExtra("store_id", store_id);
                intent.putExtra("_dabao", jumpModel.getPacking_charge());
                intent.putExtra("isFormat", jumpModel.isHas_format());
                intent.putExtra("is_close", is_close);
                intent.putExtra("store_img", store_img);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.tv_search:
                String key = edit_search.getText().toString().trim();
                // A blank or space-only keyword shows a toast and sends nothing.
                if (TextUtils.isEmpty(key)) {
                    Toast.makeText(this, SHTApp.getForeign("请输入商品名称"), Toast.LENGTH_SHORT).show();
                    return;
                }
                doSearch(key);
                break;
        }
    }

    //搜索本店商品
    private void doSearch(final String key) {
        dialog.setMessage(SHTApp.getForeign("加载中..."));
        dialog.show();
        // Any earlier search still pending is dropped first, so only the latest keyword's reply
        // can fill the grid.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.shop_search(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                KDSearchContentModel result = SHTApp.gson.fromJson(s, KDSearchContentModel.class);
                // A reply counts only with error code 0 and the message "success"; otherwise the
                // server's message is shown in a toast and the grid keeps its previous rows. A
                // reply that parses to null is dropped without a message.
                if (result == null || result.getErrorCode() != 0 || !"success".equals(result.getErrorMsg())) {
                    if (result != null) {
                        Toast.makeText(KDSearchActivityNewVersion.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                KDSearchResultModel rModel = result.getResult();
                // A missing result or goods list becomes an empty list, which then shows the
                // no-goods text.
                ArrayList<KDGoodsModel> goods = rModel == null ? null : rModel.getGood_list();
                adapter.setList(goods == null ? new ArrayList<KDGoodsModel>() : goods);
                adapter.notifyDataSetChanged();
                tv_no_data.setVisibility(adapter.getList().isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only closes the dialog; no message is shown and the old rows
                // stay.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mMap = new HashMap<String, String>();
                // POST form fields: device id, city, app version, store and keyword on every call,
                // ticket and now_lang only when they are non-empty, and app_type fixed at 2.
                mMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    mMap.put("ticket", SHTApp.ticket);
                }
                mMap.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    mMap.put("now_lang", SHTApp.now_lang_value);
                }
                mMap.put("now_city", SHTApp.area_id);
                mMap.put("app_version", "" + SHTApp.versionCode);
                mMap.put("store_id", "" + store_id);
                mMap.put("key", key);
                return mMap;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onDestroy() {
        // Cancels the tagged request so its listener cannot reach the dialog or adapter after the
        // screen is gone, then dismisses the dialog before the window goes away.
        SHTApp.getHttpQueue().cancelAll(TAG);
        AppManager.getAppManager().finishActivity(KDSearchActivityNewVersion.class);
        dialog.dismiss();
        super.onDestroy();
    }
}
