/*
 * Shows a paged list of shop orders, filtered by one of four tabs, and sends taps on an order to
 * the matching screen. The first load runs straight from onCreate; after that, a tab change or a
 * return from the confirm screen asks the refresh layout to refresh, while onRefresh resets page
 * to 1 and onLoadMore increments it. Both then call doAction, which posts the request tagged with
 * TAG. getParams reads the shared page and status fields when the request is sent. The response
 * either replaces or appends the adapter list, and turns load-more on or off.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.KDDKAdapter;
import com.torvinex.yxz.model.KDDDModel;
import com.torvinex.yxz.model.KDDKListContentModel;
import com.torvinex.yxz.popupwindow.SelectKDPopupWindow;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

public class KKDDActivity  extends BaseActivityForSwipeBack implements View.OnClickListener,
        CanRefreshLayout.OnRefreshListener,CanRefreshLayout.OnLoadMoreListener{

    /**
     * Tags every list request so that doAction and onDestroy can cancel any request still pending.
     */
    private static final String TAG = "NewKDDDFragment";

    private TextView tv_all;
    private TextView tv_dfk;
    private TextView tv_wxf;
    private TextView tv_dpj;
    private View v1;
    private View v2;
    private View v3;
    private View v4;
    private TextView tv_nodate;
    private RelativeLayout re_all;
    private RelativeLayout re_dfk;
    private RelativeLayout re_dpj;
    private RelativeLayout re_wxf;


    SelectKDPopupWindow menuWindow;
    private CustomProgress dialog;
    /**
     * One-based page number sent with each request, which onRefresh resets and onLoadMore
     * advances.
     */
    private int page = 1;
    private int status = 0; //状态值,0表示全部，-1表示待付款，1表示未消费，2表示待评价


    private CanRefreshLayout refresh;//刷新
    private android.widget.ListView listview;
    private KDDKAdapter adapter;

    /**
     * Set to true after each successful response; no shown code sets it back to false.
     */
    private boolean isLoadCompleted = false;//数据是否已经加载完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_new_kddd);

        if(!TextUtils.isEmpty(SHTApp.shop_alias_name)){
            TextView meal_alias_name = findViewById(R.id.title);
            meal_alias_name.setText(SHTApp.shop_alias_name + "订单");
        }

        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        v4 = findViewById(R.id.v4);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_dfk = (TextView) findViewById(R.id.tv_dfk);
        tv_wxf = (TextView) findViewById(R.id.tv_wxf);
        tv_dpj = (TextView) findViewById(R.id.tv_dpj);

        tv_all.setText(SHTApp.getForeign("全部"));
        tv_dfk.setText(SHTApp.getForeign("待付款"));
        tv_wxf.setText(SHTApp.getForeign("未消费"));
        tv_dpj.setText(SHTApp.getForeign("待评价"));


        tv_nodate = (TextView) findViewById(R.id.tv_nodate);
        tv_nodate.setText(SHTApp.getForeign("暂无订单"));






        //返回
        findViewById(R.id.top_backs).setOnClickListener(this);
        dialog = new CustomProgress(this);

        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more stays off until a response reports more pages than the current one.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1,1);

        changeBackgroundResources(findViewById(R.id.re_kddd_top));

        listview = (android.widget.ListView) findViewById(R.id.can_content_view);
        adapter = new KDDKAdapter(getApplicationContext());
        // Picks the target by payment and order status. With paid 0 and status 1, the confirm
        // screen opens. Status 2 opens the feedback page, for example paid 0 and status 2, because
        // 2 < 2 fails. Any other case, such as paid 1 and status 1, falls through to the order
        // status page, as does a first-branch order with an empty id.
        adapter.setClickBtn(new KDDKAdapter.onClickBtn() {
            @Override
            public void clickBtn(int position) {
                // The position comes straight from the adapter callback.
                KDDDModel model = adapter.getList().get(position);
                if(model!= null){
                    int paid = model.getPaid(); //支付状态
                    int order_status = model.getStatus();  //订单状态
                    // Unpaid orders with status below 2, or any order with status 7, go to the
                    // confirm screen, which is started for a result so that this list can reload
                    // afterwards.
                    if((paid == 0 && order_status < 2) || order_status == 7){
                        String order_id = model.getOrder_id();
                        if (!TextUtils.isEmpty(order_id)) {
                            Intent intent = new Intent(KKDDActivity.this, ConfirmOrderActivityNewVersion.class);
                            intent.putExtra("type", "shop");
                            intent.putExtra("orderId", order_id);
                            // Coupon choices are passed as the strings "1" or "0" taken from the
                            // model; both money options are always sent as "0".
                            if(model.isUse_mer_coupon()){
                                intent.putExtra("use_mer_coupon","1");
                            }else{
                                intent.putExtra("use_mer_coupon","0");
                            }
                            if(model.isUse_sys_coupon()){
                                intent.putExtra("use_sys_coupon","1");
                            }else{
                                intent.putExtra("use_sys_coupon","0");
                            }
                            intent.putExtra("use_merchant_money","0");
                            intent.putExtra("use_balance_money","0");

                            intent.putExtra("system_coupon_id",model.getSystem_coupon_id());
                            intent.putExtra("merchant_coupon_id",model.getMerchant_coupon_id());

                            startActivityForResult(intent, 88);
                            return;
                        }
                    }else if(order_status == 2){
                        Intent intent = new Intent(KKDDActivity.this,WebViewActivity.class);
                        intent.putExtra("url","https://www.shop-orders.example/wap.php?c=My&a=shop_feedback&order_id="+model.getOrder_id()+"&app_no_header=1");
                        startActivity(intent);
                        return;
                    }

                    Intent intent = new Intent(KKDDActivity.this,WebViewActivity.class);
                    intent.putExtra("url","https://www.shop-orders.example/wap.php?c=Shop&a=status&order_id="+model.getOrder_id());
                    startActivity(intent);

                }
            }
        });

        // A plain tap on a row always opens the order status web page, whatever the order's state.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KDDDModel model = adapter.getList().get(position);
                if(model!= null) {
                    Intent intent = new Intent(KKDDActivity.this,WebViewActivity.class);
                    intent.putExtra("url","https://www.shop-orders.example/wap.php?c=Shop&a=status&order_id="+model.getOrder_id());
                    startActivity(intent);
                }
            }
        });

        listview.setAdapter(adapter);

        //全部
        re_all = (RelativeLayout) findViewById(R.id.re_all);
        //待付款
        re_dfk = (RelativeLayout) findViewById(R.id.re_dfk);
        //未消费
        re_wxf = (RelativeLayout) findViewById(R.id.re_wxf);
        //待评价
        re_dpj = (RelativeLayout) findViewById(R.id.re_dpj);

        re_all.setOnClickListener(this);
        re_dfk.setOnClickListener(this);
        re_wxf.setOnClickListener(this);
        re_dpj.setOnClickListener(this);

        //初始选中"全部"
        tv_all.setTextColor(SHTApp.mobile_head_color);
        v1.setBackgroundColor(SHTApp.mobile_head_color);

        // The first load calls doAction directly instead of going through the refresh layout, so
        // the progress dialog shown here is hidden in either callback.
        showProgressDialog(SHTApp.getForeign("加载中..."),true);
        doAction(false);

    }

    /**
     * 加载网络数据  分页加载数据
     */
    private void doAction(final boolean isLoadMore) {
        // Cancelling first drops an older page or tab request, so its late response cannot
        // overwrite the list for the new filter.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getKDList(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        Log.i("KKK", s);
                        hideProgressDialog();
                        KDDKListContentModel model = SHTApp.gson.fromJson(s, KDDKListContentModel.class);
                        // Success needs both error code 0 and the message "success"; anything else
                        // goes to the toast branch.
                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                            isLoadCompleted = true;
                            // Total is compared with the current page: with total 3, load-more is
                            // on at page 1 and 2 and turns off at page 3.
                            if(model.getResult().getTotal() > page){
                                refresh.setLoadMoreEnabled(true);
                            }else{
                                refresh.setLoadMoreEnabled(false);

                            }

                            // Load-more appends to the adapter's existing list; a refresh replaces
                            // the list and scrolls back to the top.
                            if(isLoadMore){
                                adapter.getList().addAll(model.getResult().getList());
                                refresh.loadMoreComplete();
                                adapter.notifyDataSetChanged();
                            }else{
                                adapter.setList(model.getResult().getList());
                                refresh.refreshComplete();
                                adapter.notifyDataSetChanged();
                                listview.setSelection(0);

                                // The empty-list notice is updated only on a refresh, so a
                                // load-more page that comes back empty leaves it unchanged.
                                if (model.getResult().getList() == null || model.getResult().getList().size() == 0) {
                                    tv_nodate.setVisibility(View.VISIBLE);
                                } else {
                                    tv_nodate.setVisibility(View.GONE);
                                }
                            }

                            listview.setFocusable(false);
                        } else {
                            // Both spinners are finished because this code does not track whether
                            // a refresh or a load-more started the request.
                            Toast(model != null ? model.getErrorMsg() : SHTApp.getForeign("数据请求失败！"));
                            refresh.refreshComplete();
                            refresh.loadMoreComplete();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast(SHTApp.getForeign("数据请求失败！"));
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                hideProgressDialog();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang",SHTApp.now_lang_value);
                params.put("now_city",SHTApp.area_id);
                params.put("app_version",""+SHTApp.versionCode);
                params.put("page","" + page);
                // Status 0 is left out of the request, so no status filter is sent for the "all"
                // tab.
                if(status != 0){
                    //0表示全部，-1表示待付款，1表示未消费，2表示待评价
                    params.put("status","" + status);
                }

                return params;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled here so that no callback touches the dialog or views after the
        // screen is gone.
        hideProgressDialog();
        SHTApp.getHttpQueue().cancelAll(TAG);
        AppManager.getAppManager().finishActivity(KKDDActivity.class);
        super.onDestroy();
    }

    private void Toast(String content){
        Toast.makeText(this,content,Toast.LENGTH_SHORT).show();
    }
    /**
     * 显示 dialog，设置 message和 是否可取消
     * @param message
     * @param isCancelable
     */
    public void showProgressDialog(String message ,boolean isCancelable){
        // The dialog is created in onCreate, so a call made before that does nothing.
        if(dialog == null){
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(isCancelable);
        dialog.show();
    }

    public void updateProgressContent(String message){
        if(dialog != null){
            dialog.setMessage(message);
        }
    }

    public void showProgressDialog(String message){
        showProgressDialog(message,true);
    }

    public void hideProgressDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.re_all:
                // Tapping the tab that is already selected returns early without reloading. Each
                // case paints its own label and underline in the head color, sets the other three
                // labels to opaque black and clears their underlines to transparent, then sets
                // status and refreshes.
                if (re_all.isSelected())
                    return;

                tv_all.setTextColor(SHTApp.mobile_head_color);
                v1.setBackgroundColor(SHTApp.mobile_head_color);
                tv_dfk.setTextColor(0xff000000);
                v2.setBackgroundColor(0x00000000);

                tv_wxf.setTextColor(0xff000000);
                v3.setBackgroundColor(0x00000000);
                tv_dpj.setTextColor(0xff000000);
                v4.setBackgroundColor(0x00000000);
                status = 0;
                refresh.autoRefresh();

                break;

            case R.id.re_dfk:
                if (re_dfk.isSelected())
                    return;
                tv_all.setTextColor(0xff000000);
                v1.setBackgroundColor(0x00000000);
                tv_dfk.setTextColor(SHTApp.mobile_head_color);
                v2.setBackgroundColor(SHTApp.mobile_head_color);

                tv_wxf.setTextColor(0xff000000);
                v3.setBackgroundColor(0x00000000);
                tv_dpj.setTextColor(0xff000000);
                v4.setBackgroundColor(0x00000000);
                status = -1;
                refresh.autoRefresh();

                break;


            case R.id.re_dpj:
                if (re_dpj.isSelected())
                    return;
                tv_all.setTextColor(0xff000000);
                v1.setBackgroundColor(0x00000000);
                tv_dfk.setTextColor(0xff000000);
                v2.setBackgroundColor(0x00000000);

                tv_wxf.setTextColor(0xff000000);
                v3.setBackgroundColor(0x00000000);

                tv_dpj.setTextColor(SHTApp.mobile_head_color);
                v4.setBackgroundColor(SHTApp.mobile_head_color);
                status = 2;
                refresh.autoRefresh();

                break;

            case R.id.re_wxf:
                if (re_wxf.isSelected())
                    return;
                tv_all.setTextColor(0xff000000);
                v1.setBackgroundColor(0x00000000);
                tv_dfk.setTextColor(0xff000000);
                v2.setBackgroundColor(0x00000000);

                tv_wxf.setTextColor(SHTApp.mobile_head_color);
                v3.setBackgroundColor(SHTApp.mobile_head_color);
                tv_dpj.setTextColor(0xff000000);
                v4.setBackgroundColor(0x00000000);

                status = 1;
                refresh.autoRefresh();

                break;


            // Opens the login screen; this file sets no click listener for that view itself.
            case R.id.te_login:
                startActivity(new Intent(this,LoginActivity.class));
                break;

            case R.id.top_backs:
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the confirm screen started with request code 88 finishes with result
        // code 88.
        if(requestCode == 88 && resultCode == 88){
            refresh.autoRefresh();
        }
    }


    @Override
    public void onLoadMore() {
        // The increment happens before doAction, because getParams reads page when the request is
        // built.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at the first page under the current status filter.
        page = 1;
        doAction(false);
    }
}
