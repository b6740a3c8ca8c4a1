/*
 * Shows the signed-in user's shop orders in a pull-to-refresh list filtered by four tabs, and
 * sends taps on an order to a payment, feedback or status screen. onCreateView wires the list, the
 * adapter's button callback and the tab listeners. onResume hides the login prompt when a ticket
 * exists and requests page one until a list response succeeds. After a row's status page was
 * opened, onResume asks the server for that single order. doAction fetches list pages, replacing
 * rows on refresh and appending them on load-more, while doAction2 and doRefresh patch or drop the
 * tapped row. The fields status, page, CurrentIndex and currentOrderId are shared by the click
 * handlers and the network callbacks, so their values when a response arrives decide what it
 * changes.
 */
package com.torvinex.yxz.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.KDDKAdapter;
import com.torvinex.yxz.model.KDDDModel;
import com.torvinex.yxz.model.KDDDRereshModel;
import com.torvinex.yxz.model.KDDKListContentModel;
import com.torvinex.yxz.popupwindow.SelectKDPopupWindow;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewKDDDFragment extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {


    /**
     * TAG marks list requests and TAG2 marks single-order requests, so each new request cancels
     * the pending one of its own kind and onDestroy can cancel both.
     */
    private static final String TAG = "NewKDDDFragment";
    private static final String TAG2 = "refreshorder";
    private View rootView;
    private CustomProgress dialog;
    private RelativeLayout re_nologin;
    private CanRefreshLayout refresh;
    private RelativeLayout re_nodata;
    private ListView listview;
    private KDDKAdapter adapter;
    private RelativeLayout re_all;
    private RelativeLayout re_dfk;
    /**
     * One-based page number sent to the list endpoint; onRefresh resets it to 1 and onLoadMore
     * increments it before requesting.
     */
    private int page = 1;

    /**
     * Tab filter set by onClick to 0, -1, 1 or 2; doAction sends it only when it is not 0, and
     * doRefresh reads it to choose between patching and removing a row.
     */
    private int status = 0;

    SelectKDPopupWindow menuWindow;
    private RelativeLayout re_wxf;
    private RelativeLayout re_dpj;
    /**
     * Stays false until a list response succeeds, so until then every onResume shows the progress
     * dialog and requests the first page again.
     */
    private boolean isLoadCompleted = false;
    /**
     * Position of the row last tapped; isCurrentRow checks it against the adapter's list before a
     * single-order result is applied.
     */
    private int CurrentIndex = 0;
    /**
     * Set by a row tap and cleared by doRefresh or by onResume on tabs other than 0 and 2. A
     * failed single-order request leaves it set, so the next resume tries again.
     */
    private boolean isOpenWebView;
    private int CurrentPaid;
    private int CurrentStatus;
    private String currentOrderId;

    public void changeBackgroundResources(View view) {
        if (view == null) {
            return;
        }

        // A zero colour counts as unset and is replaced with a fixed default, written back to
        // SHTApp so later calls reuse it.
        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        try {
            view.setBackgroundColor(SHTApp.mobile_head_color);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_kddd, null);
        ((TextView) rootView.findViewById(R.id.tv_text92)).setText(SHTApp.getForeign("您还没有登录,请登录"));
        ((TextView) rootView.findViewById(R.id.te_login)).setText(SHTApp.getForeign("登录/注册"));

        re_nologin = rootView.findViewById(R.id.re_nologin);
        dialog = new CustomProgress(getActivity());

        refresh = rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more starts disabled; doAction turns it on only when the server's total is greater
        // than the current page.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);

        // With no alias name, the title keeps the text from the layout.
        if (!TextUtils.isEmpty(SHTApp.shop_alias_name)) {
            TextView titlekd = (TextView) rootView.findViewById(R.id.titlekd);
            titlekd.setText(SHTApp.shop_alias_name + "订单");
        }
        changeBackgroundResources(rootView.findViewById(R.id.titlekd));
        re_nodata = rootView.findViewById(R.id.re_nodata);
        listview = (ListView) rootView.findViewById(R.id.can_content_view);


        adapter = new KDDKAdapter(getActivity());

        // Routes the row button by paid and status. paid 0 with status 0 or 1, or any status 7,
        // opens order confirmation. Status 2 opens the feedback page. Everything else opens the
        // order status page, including the payment case when the order id is empty.
        adapter.setClickBtn(new KDDKAdapter.onClickBtn() {
            @Override
            public void clickBtn(int postion) {
                KDDDModel model = adapter.getList().get(postion);
                if (model != null) {
                    int paid = model.getPaid();
                    int status = model.getStatus();
                    if ((paid == 0 && status < 2) || status == 7) {
                        String order_id = model.getOrder_id();
                        if (!TextUtils.isEmpty(order_id)) {
                            Intent intent = new Intent(getActivity(), ConfirmOrderActivityNewVersion.class);
                            intent.putExtra("type", "shop");
                            intent.putExtra("orderId", order_id);
                            if (model.isUse_mer_coupon()) {
                                intent.putExtra("use_mer_coupon", "1");
                            } else {
                                intent.putExtra("use_mer_coupon", "0");
                            }
                            if (model.isUse_sys_coupon()) {
                                intent.putExtra("use_sys_coupon", "1");
                            } else {
                                intent.putExtra("use_sys_coupon", "0");
                            }
                            // Wallet amounts are always sent as "0"; the coupon flags are passed
                            // as the strings "1" or "0" taken from the model.
                            intent.putExtra("use_merchant_money", "0");
                            intent.putExtra("use_balance_money", "0");
                            intent.putExtra("system_coupon_id", model.getSystem_coupon_id());
                            intent.putExtra("merchant_coupon_id", model.getMerchant_coupon_id());
                            startActivityForResult(intent, 88);
                            return;
                        }
                    } else if (status == 2) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", "https://www.shop-portal.example/wap.php?c=My&a=shop_feedback&order_id=" + model.getOrder_id() + "&app_no_header=1");
                        startActivity(intent);
                        return;
                    }


                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", "https://www.shop-portal.example/wap.php?c=Shop&a=status&order_id=" + model.getOrder_id());
                    startActivity(intent);
                }
            }
        });
        // A row tap records the order's position and id before opening its status page, which lets
        // onResume refresh just that order when the user comes back.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                KDDDModel model = adapter.getList().get(position);
                CurrentIndex = position;


                if (model != null) {
                    isOpenWebView = true;
                    CurrentPaid = model.getPaid();
                    CurrentStatus = model.getStatus();
                    currentOrderId = model.getOrder_id();
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", "https://www.shop-portal.example/wap.php?c=Shop&a=status&order_id=" + model.getOrder_id());
                    startActivity(intent);
                }
            }
        });
        listview.setAdapter(adapter);


        re_all = rootView.findViewById(R.id.re_all);
        re_dfk = rootView.findViewById(R.id.re_dfk);
        re_wxf = rootView.findViewById(R.id.re_wxf);
        re_dpj = rootView.findViewById(R.id.re_dpj);

        re_all.setOnClickListener(this);
        re_dfk.setOnClickListener(this);
        re_wxf.setOnClickListener(this);
        re_dpj.setOnClickListener(this);

        rootView.findViewById(R.id.te_login).setOnClickListener(this);
        // Matches the initial status of 0, so a tap on the already selected All tab is ignored by
        // onClick.
        re_all.setSelected(true);


        return rootView;
    }

    @Override
    public void onResume() {

        // A non-empty ticket is treated as being signed in; without it, only the login prompt is
        // shown and no request is made.
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            if (re_nologin.getVisibility() != View.GONE) {
                re_nologin.setVisibility(View.GONE);
            }
            if (!isLoadCompleted) {
                showProgressDialog(SHTApp.getForeign("加载中..."), true);
                doAction(false);
            }
            // Example: a row tapped on tab 0 is patched in place when the result arrives. On tab 2
            // it is removed if its status is no longer 2. On tabs -1 and 1, the flag is cleared
            // and no request is sent.
            if (!TextUtils.isEmpty(currentOrderId) && isOpenWebView) {
                if (status == 0 || status == 2) {
                    // Back from an order's web page: refresh that single order
                    showProgressDialog(SHTApp.getForeign("刷新中..."), true);
                    doAction2();
                } else {
                    isOpenWebView = false;
                }
            }

        } else {
            re_nologin.setVisibility(View.VISIBLE);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Dismisses the dialog so it does not outlive the visible fragment while a request is
        // still pending.
        hideProgressDialog();
        super.onPause();
    }

    private void doRefresh(String refresh) {
        // Cleared before parsing, so even an unsuccessful response stops the next onResume from
        // refreshing the same order again.
        isOpenWebView = false;
        hideProgressDialog();
        KDDDRereshModel model = SHTApp.gson.fromJson(refresh, KDDDRereshModel.class);
        // A response counts as success only when errorCode is 0 and errorMsg equals "success";
        // anything else leaves the list untouched.
        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
            KDDDModel result = model.getResult();
            if (result != null) {
                // status is read when the response arrives, so a tab switched in the meantime
                // decides how the result is applied.
                if (status == 0) {
                    List<KDDDModel> list = adapter.getList();
                    if (list != null && isCurrentRow(list)) {
                        // Only applied when the row at CurrentIndex still holds the tapped order.
                        KDDDModel kdddModel = list.get(CurrentIndex);
                        if (kdddModel != null) {
                            kdddModel.setPaid(result.getPaid());
                            kdddModel.setStatus(result.getStatus());
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (status == 2) {
                    // Example: on tab 2 the tapped order comes back with status 3, so it no longer
                    // belongs on this tab and its row is dropped.
                    if (result.getStatus() != 2) {
                        List<KDDDModel> list = adapter.getList();
                        if (list != null && isCurrentRow(list)) {
                            // Removes by index, only when that row still holds the tapped order.
                            list.remove(CurrentIndex);

                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }
    }

    /**
     * Example: the list was refreshed after the tap and index 4 now holds another order, or only 3
     * rows remain; either way this returns false and no row is changed.
     */
    private boolean isCurrentRow(List<KDDDModel> list) {
        if (CurrentIndex < 0 || CurrentIndex >= list.size()) {
            return false;
        }
        KDDDModel row = list.get(CurrentIndex);
        return row != null && TextUtils.equals(row.getOrder_id(), currentOrderId);
    }

    /**
     * Cancels any pending single-order request, then posts the recorded currentOrderId; getParams
     * runs when the request is sent, so it uses the id at that moment.
     */
    private void doAction2() {
        SHTApp.getHttpQueue().cancelAll(TAG2);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getKDSingle(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                doRefresh(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only the dialog is hidden; isOpenWebView remains set, so the refresh is retried
                // on the next resume.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("order_id", currentOrderId);


                return map;
            }
        };
        request.setTag(TAG2);
        SHTApp.getHttpQueue().add(request);
    }

    private void doAction(final boolean isLoadMore) {
        // Cancelling the earlier list request keeps a slow response for an old tab or page from
        // being applied after the new one.
        SHTApp.getHttpQueue().cancelAll(TAG);

        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getKDList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();

                KDDKListContentModel model = SHTApp.gson.fromJson(s, KDDKListContentModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    // Set on any successful page, so later resumes no longer reload the list by
                    // themselves.
                    isLoadCompleted = true;
                    // total is compared with page as a page count: with total 3, page 2 keeps
                    // load-more enabled and page 3 disables it.
                    if (model.getResult().getTotal() > page) {
                        refresh.setLoadMoreEnabled(true);
                    } else {
                        refresh.setLoadMoreEnabled(false);
                    }

                    if (isLoadMore) {
                        // Load-more appends the new page to the adapter's existing list instead of
                        // replacing it.
                        adapter.getList().addAll(model.getResult().getList());

                        refresh.loadMoreComplete();
                        adapter.notifyDataSetChanged();


                    } else {
                        // The no-data view follows only refresh results; an empty load-more page
                        // leaves it as it is.
                        if (model.getResult().getList() == null || model.getResult().getList().size() == 0) {
                            if (re_nodata.getVisibility() != View.VISIBLE) {
                                re_nodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (re_nodata.getVisibility() != View.GONE) {
                                re_nodata.setVisibility(View.GONE);
                            }
                        }
                        adapter.setList(model.getResult().getList());

                        refresh.refreshComplete();
                        adapter.notifyDataSetChanged();
                        // After a refresh the list jumps back to the first row.
                        listview.setSelection(0);
                    }

                    listview.setFocusable(false);


                } else {

                    if (model != null) {
                        // On a server error the message is shown when it could be parsed, and both
                        // refresh indicators are closed since the request could have been either
                        // kind.
                        Toast(model.getErrorMsg());
                    }

                    refresh.refreshComplete();
                    refresh.loadMoreComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast(SHTApp.getForeign("网络请求失败，请检查网络连接是否正常！"));
                refresh.refreshComplete();
                refresh.loadMoreComplete();


                hideProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("page", page + "");
                // Status 0 is left out, so the server applies no status filter for the All tab.
                if (status != 0) {
                    map.put("status", status + "");
                }
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onDestroy() {
        // Pending responses are cancelled first so their callbacks do not touch this fragment's
        // views after it is destroyed.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each tab returns early when it is already selected; otherwise it selects only itself,
        // sets status, and leaves the reload to the refresh layout's autoRefresh.
        switch (v.getId()) {
            case R.id.re_all:
                if (re_all.isSelected()) {
                    return;
                }
                re_all.setSelected(true);
                re_dfk.setSelected(false);
                re_wxf.setSelected(false);
                re_dpj.setSelected(false);
                status = 0;
                refresh.autoRefresh();
                break;

            case R.id.re_dfk:
                if (re_dfk.isSelected()) {
                    return;
                }
                re_all.setSelected(false);
                re_dfk.setSelected(true);
                re_wxf.setSelected(false);
                re_dpj.setSelected(false);

                status = -1;
                refresh.autoRefresh();

                break;
            case R.id.re_wxf:
                if (re_wxf.isSelected()) {
                    return;
                }
                re_all.setSelected(false);
                re_dfk.setSelected(false);
                re_wxf.setSelected(true);
                re_dpj.setSelected(false);
                status = 1;
                refresh.autoRefresh();
                break;
            case R.id.re_dpj:
                if (re_dpj.isSelected()) {
                    return;
                }
                re_all.setSelected(false);
                re_dfk.setSelected(false);
                re_wxf.setSelected(false);
                re_dpj.setSelected(true);
                status = 2;
                refresh.autoRefresh();
                break;
            // The login screen is only started here; onResume checks the ticket again when the
            // user comes back.
            case R.id.te_login:

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);

                break;
        }
    }

    /**
     * Short toast shown in the host activity.
     */
    private void Toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Does nothing if the dialog was never created, so callers need no null check.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void updateProgressContent(String content) {
        if (dialog != null)
            dialog.setMessage(content);
    }

    /**
     * Defaults to a dialog the user can cancel.
     */
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    public void hideProgressDialog() {

        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request, and doAction sends the new value as the next page.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page one and replaces the list.
        page = 1;
        doAction(false);
    }


}
