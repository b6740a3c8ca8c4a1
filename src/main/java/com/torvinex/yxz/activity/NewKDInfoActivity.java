/*
 * Shows a paged list of nearby shops, filtered by category, sort order and delivery type, which
 * the user can refresh by pulling down or extend by scrolling to the end. ininlayout wires the
 * views, makes sure the shared SHTApp category, sort and type lists exist (doAction fetches them),
 * and starts a list load once a location is known; otherwise it asks for location permission.
 * getCaiNiXiHuanList builds each list request from the SHTApp coordinates, the current page and
 * the three filter urls, then either replaces the adapter's rows or appends to them. A GPS
 * broadcast receiver and a Baidu LocationClient supply coordinates when none are stored, and a
 * barcode scan leads to a product search.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.umeng.socialize.UMShareAPI;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.KDSJNewAdapter;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.CategoryFatherModel;
import com.torvinex.yxz.model.CategorySonModel;
import com.torvinex.yxz.model.KDContentModel;
import com.torvinex.yxz.model.KDFirstPageResultModel;
import com.torvinex.yxz.model.KDFitstPageContentModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.model.LocateModel;
import com.torvinex.yxz.popupwindow.KDPopupWindow;
import com.torvinex.yxz.popupwindow.KDSendTypePopWindow;
import com.torvinex.yxz.popupwindow.KDSortPopWindow;
import com.torvinex.yxz.qrcode.CaptureActivity;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewKDInfoActivity extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    /**
     * Volley tag for the shop list requests; getCaiNiXiHuanList and onDestroy cancel by it, so at
     * most one list request from this tag is pending.
     */
    private static final String TAG2 = "NewKDInfoActivity";
    /**
     * Volley tag for the category, sort and type request in doAction, cancelled again in
     * onDestroy.
     */
    private static final String TAG = "getList";
    private TextView title;
    private TextView te_fenlei;
    private TextView te_paixu;
    private TextView te_sendtype;
    private CanRefreshLayout refresh;
    private ListView mlistview;
    private KDSJNewAdapter adapter;
    /**
     * One-based page sent as the "page" parameter; reset to 1 for a fresh load, raised for each
     * scroll load and lowered again if that load fails.
     */
    private int page = 1;
    /**
     * Set from the server's has_more flag; the scroll listener loads another page only while it is
     * true.
     */
    private boolean isHasNextPag = false;
    /**
     * Stops the scroll listener from starting a second page load before the current one answers;
     * each response and error path clears it.
     */
    private boolean isLoading = false;
    private View footerView;
    private LinearLayout li_progress;
    /**
     * Hot keywords from the last list reply, sent back space-joined on the next list request and
     * passed on to the search screen.
     */
    private List<String> hot_keywords = new ArrayList<>();
    private String hot_keywords_time;
    private String name;
    private KDPopupWindow kdPopupWindow;
    private KDSortPopWindow sortPopWindow;
    private KDSendTypePopWindow kdSendTypePopWindow;
    /**
     * Filter values chosen in the three popups (cat_url may also come from the launching Intent);
     * each one is sent only when not empty.
     */
    private String cat_url, sort_url, type_url;
    /**
     * Index of the top-level category matching cat_url, found by MyThread and used to preselect
     * the row in the category popup.
     */
    private int ChooseIndex;
    private String village_id;


    private LinearLayout li_fenlei;
    private View re_no_locate_perssion;
    private TextView tv_hand_locate, tv_relocate, tv_location_fail;
    /**
     * Same action string as LocationManager.PROVIDERS_CHANGED_ACTION, sent when location providers
     * are switched on or off.
     */
    protected static final String ACTION_GPS = "android.location.PROVIDERS_CHANGED";
    private InteractiveDialog interactiveDialogLocation;
    LocationClient      locationClient;
    InteractiveDialog   mInteractiveDlg;
    /**
     * Request code for location permission requests; onRequestPermissionsResult hands it to the
     * superclass through the default branch.
     */
    public static final int PERMISSION_REQUEST_CODE   = 1;
    /**
     * Request code for the camera permission; a grant opens the scanner from
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_OPENCAMERA = 99;
    /**
     * Volley tag for barcode searches, so a new scan cancels a still-pending one.
     */
    private static final String SEARCHTAG = "SEARCHTAG";
    /**
     * Set just before opening the manual address screen, so the next onResume knows to reload the
     * list once.
     */
    boolean isJumpChangeAddress;
    /**
     * One listener instance is kept so initLocation and onDestroy can unregister exactly the
     * object they registered.
     */
    BDLocationListener myListener = new MyLocationListener();



    /**
     * Reloads only after returning from the manual address screen; the flag is cleared first, so
     * later resumes do not refresh again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isJumpChangeAddress) {
            isJumpChangeAddress = false;
            refresh.autoRefresh();
        }
    }

    /**
     * Loads the category, sort and type lists into static SHTApp fields shared with the popups,
     * then starts MyThread to match cat_url against the new categories. Only ininlayout calls it,
     * and only when category_list is null or empty.
     */
    private void doAction() {
        // Drops any earlier request of the same kind so only one reply writes the static lists.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD(), new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        KDContentModel kdcontentModel = SHTApp.gson.fromJson(response, KDContentModel
                                .class);
                        // A reply counts as valid only when it parses, has error code 0 and the
                        // message "success"; anything else leaves the static lists as they were,
                        // though the progress dialog is still hidden.
                        if (null != kdcontentModel && kdcontentModel.getErrorCode() == 0 && kdcontentModel
                                .getErrorMsg().equals("success")) {
                            SHTApp.category_list = kdcontentModel.getResult().getCategory_list();
                            SHTApp.sort_list = kdcontentModel.getResult().getSort_list();
                            SHTApp.type_list = kdcontentModel.getResult().getType_list();
                            // MyThread needs category_list filled, so it starts only after the
                            // static fields are assigned.
                            MyThread myThread = new MyThread();
                            myThread.start();
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NewKDInfoActivity.this, SHTApp.getForeign("数据请求失败！"), Toast
                        .LENGTH_SHORT).show();
                hideProgressDialog();
            }
        }) {
            // Volley calls this while sending, so the values are read from SHTApp at send time,
            // not when the request is built.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                // The KD coordinates are sent as they stand; a value of 0 goes out as "0.0".
                map.put("lat", SHTApp.LatKD + "");
                map.put("lng", SHTApp.LogKD + "");
                if (!TextUtils.isEmpty(SHTApp.now_shop_city)) {
                    map.put("now_shop_city", SHTApp.now_shop_city);
                }
                map.put("app_version", SHTApp.versionCode + "");

                return map;
            }
        };
        volleyRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_new_category;
    }

    @Override
    public void ininlayout() {
        village_id = getIntent().getStringExtra("village_id");

        //手动定位 断网报错相关
        re_no_locate_perssion = findViewById(R.id.re_no_locate_perssion);
        tv_hand_locate = (TextView) findViewById(R.id.tv_hand_locate);
        tv_relocate = (TextView) findViewById(R.id.tv_relocate);
        tv_location_fail = (TextView) findViewById(R.id.tv_location_fail);

        tv_hand_locate.setText(SHTApp.getForeign("手动定位"));
        tv_relocate.setText(SHTApp.getForeign("重新加载"));
        tv_location_fail.setText(SHTApp.getForeign("定位失败"));
        tv_relocate.setOnClickListener(this);
        tv_hand_locate.setOnClickListener(this);


        AppManager.getAppManager().addActivity(this);
        changeBackgroundResources(findViewById(R.id.re_head));
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.re_search).setOnClickListener(this);
        // Reached from the community flow, the header is hidden; the same flag also replaces the
        // title and hides the filter bar below.
        if (SHTApp.isComeFromCommunity) {
            findViewById(R.id.re_head).setVisibility(View.GONE);
        }
        title = (TextView) findViewById(R.id.title);
        name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            title.setText(name);
        }
        if (SHTApp.isComeFromCommunity) {
            title.setText(SHTApp.getForeign("周边快店"));
        }
        findViewById(R.id.re_fenlei).setOnClickListener(this);
        findViewById(R.id.re_paixu).setOnClickListener(this);
        findViewById(R.id.re_sendtype).setOnClickListener(this);
        te_fenlei = (TextView) findViewById(R.id.te_fenlei);
        te_paixu = (TextView) findViewById(R.id.te_paixu);
        te_sendtype = (TextView) findViewById(R.id.te_sendtype);
        // The filter label first shows the launching name; MyThread may replace it with the name
        // of the category that matches cat_url.
        te_fenlei.setText(getIntent().getStringExtra("name"));
        li_fenlei = (LinearLayout) findViewById(R.id.li_fenlei);
        if (SHTApp.isComeFromCommunity) {
            li_fenlei.setVisibility(View.GONE);
        }
        cat_url = getIntent().getStringExtra("cat_url");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // Pull-up load-more is off; further pages come only from the scroll listener below.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        mlistview = (ListView) findViewById(R.id.can_content_view);

        adapter = new KDSJNewAdapter(getApplicationContext());
        // The footer holds the progress row shown while more pages exist; it is added before
        // setAdapter because older ListView versions reject footers added afterwards.
        footerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loading2, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);
        mlistview.addFooterView(footerView);
        mlistview.setAdapter(adapter);
        // With cached static lists the fetch is skipped and MyThread runs at once on the cached
        // categories.
        if (SHTApp.category_list == null || SHTApp.category_list.size() == 0) {
            doAction();
        } else {
            MyThread myThread = new MyThread();
            myThread.start();
        }

        // && binds tighter than ||, so a load starts when either the KD pair or the general pair
        // has both values non-zero; for example LatKD 0 with Lat 31.2 and Log 121.5 still
        // refreshes.
        if (SHTApp.LatKD != 0 && SHTApp.LogKD != 0 || SHTApp.Lat != 0 && SHTApp.Log != 0){
            refresh.autoRefresh();
        }else {
            requestPermissions(getLocatePermissions());
        }

        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row visible. getCount includes the
                // footer, so with 20 shops the count is 21 and the test needs position 20, the
                // footer, on screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading
                        && view.getLastVisiblePosition() == view.getCount() - 1 && isHasNextPag) {
                    isLoading = true;
                    page++;
                    getCaiNiXiHuanList(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {

            }
        });

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits right after the data rows, so with 20 shops position 20 is the
                // footer and is ignored instead of opening a shop.
                if (position == adapter.getList().size()) {
                    return;
                }
                Intent intent = new Intent(NewKDInfoActivity.this, NewKDOrderActivity_NewVison
                        .class);
                KDSJModel KDSJModel = adapter.getList().get(position);
                intent.putExtra("name", KDSJModel.getName());
                intent.putExtra("model", KDSJModel);
                intent.putExtra("store_id", KDSJModel.getStore_id());
                startActivity(intent);
            }
        });

        findViewById(R.id.li_saomago).setOnClickListener(this);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerBoradcastReceiver();
    }

    //注册广播

    public void registerBoradcastReceiver() {
        // Only the GPS provider change action is listened for; mBroadcastReceiver checks it again
        // before acting.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_GPS);
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    //启动zxing扫描
    public void openCamera() {
        int hasCameraPermission;
        hasCameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        // Without the camera permission this only asks for it; the scanner then opens from
        // onRequestPermissionsResult under request code 99.
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_OPENCAMERA);
            return;
        }
        // Request code 3 is for the scanner, but onActivityResult reads the "Code" extra from any
        // result with data.
        startActivityForResult(new Intent(NewKDInfoActivity.this, CaptureActivity.class), 3);

    }

    /**
     * Only the camera code is handled here; a grant opens the scanner, a denial or empty result
     * shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_OPENCAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startActivityForResult(new Intent(NewKDInfoActivity.this, CaptureActivity.class), 3);
                } else {
                    Toast.makeText(this, "CAMERA Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            // Location permission results, request code 1, go to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the share library sees every result, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Any result carrying an Intent is treated as a scan: its "Code" extra, possibly null,
        // becomes the barcode for doSearch.
        if (data != null) {
            String sysCode = data.getStringExtra("Code");
            doSearch(sysCode);
        }

    }

    /**
     * Looks up a scanned barcode. When the reply's result object has a non-empty name, it opens
     * the search screen with the code and that name and returns; an empty reply, a JSON error or a
     * missing name all end at the toast below.
     */
    private void doSearch(final String sysCode) {
        // Only the latest scan is kept; an earlier search still in flight is cancelled.
        SHTApp.getHttpQueue().cancelAll(SEARCHTAG);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.doSearch(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        // An empty body skips parsing and goes straight to the not-found toast.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject result = jsonObject.optJSONObject("result");
                                String name = "";
                                if (null != result) {
                                    name = result.optString("name");
                                    if (!TextUtils.isEmpty(name)) {
                                        Intent intent = new Intent(NewKDInfoActivity.this,
                                                KDSearchActivity_DIANWAI.class);
                                        intent.putExtra("sysCode", sysCode);
                                        intent.putExtra("name", name);
                                        startActivity(intent);
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Reached only when no search screen was opened above, because the success
                        // path returns first.
                        Toast.makeText(NewKDInfoActivity.this, SHTApp.getForeign("没有搜索到商品"), Toast
                                .LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("barcode", sysCode);
                return map;
            }
        };
        volleyRequest.setTag(SEARCHTAG);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The permission is checked here and again in openCamera; either way a missing
            // permission leads to a request with code 99.
            case R.id.li_saomago:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this, new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_ASK_OPENCAMERA);
                    return;
                }
                openCamera();
                break;
            case R.id.top_backs:
                finish();
                break;
            case R.id.re_fenlei:
                // The arrow switches to the up icon while the popup is open; the dismiss callback
                // switches it back down.
                te_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2, 0);
                // The popup is built once and reused; the selected index and category data are set
                // only at creation.
                if (null == kdPopupWindow) {
                    kdPopupWindow = new KDPopupWindow(NewKDInfoActivity.this);
                    kdPopupWindow.setSelectIndex(ChooseIndex);
                    kdPopupWindow.setData(SHTApp.category_list);
                    kdPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String fatherName, String cat_url) {
                            // A choice stores the url, restarts from page 1 and reloads. Because
                            // getCaiNiXiHuanList cancels pending TAG2 requests first, if
                            // autoRefresh also starts a load, only the last request sent delivers.
                            NewKDInfoActivity.this.cat_url = cat_url;
                            page = 1;
                            refresh.autoRefresh();
                            te_fenlei.setText(fatherName);
                            getCaiNiXiHuanList(false);
                        }
                    });
                    kdPopupWindow.setCallBack(new InterFaces.dismissCallBack() {
                        @Override
                        public void callBack() {
                            te_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                                    .listdown, 0);
                        }
                    });
                }
                // Below API 24 the popup drops down under the filter bar; from 24 on it is placed
                // at y = getHieght() with gravity 0 instead.
                if (Build.VERSION.SDK_INT < 24) {
                    if (!kdPopupWindow.isShowing()) {
                        kdPopupWindow.showAsDropDown(li_fenlei, 0, 0);
                    }
                } else {
                    if (!kdPopupWindow.isShowing()) {
                        kdPopupWindow.showAtLocation(li_fenlei, 0, 0, getHieght());
                    }
                }
                break;
            case R.id.re_paixu:
                te_paixu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2, 0);
                // Default popup height when the sort list is missing or empty; the value is
                // computed on each click but only used when the popup is first built.
                int sortHeight = 300;
                if (null == sortPopWindow) {
                    sortPopWindow = new KDSortPopWindow(NewKDInfoActivity.this);
                    if (null != SHTApp.sort_list && SHTApp.sort_list.size() != 0) {
                        int sortsize = SHTApp.sort_list.size();
                        // Height grows with the number of entries, for example 4 entries at a
                        // width40 of 80 px give 320 px.
                        sortHeight = (int) (getResources().getDimension(R.dimen
                                .width40) * sortsize);
                    }
                    sortPopWindow.setHeight(this);
                    sortPopWindow.setData(SHTApp.sort_list, sortHeight);
                    sortPopWindow.setPopurwindow(new InterFaces.closePopurwindow() {

                        @Override
                        public void closePopurWindow(String fatherName, String cat_url) {
                            NewKDInfoActivity.this.sort_url = cat_url;
                            page = 1;
                            refresh.autoRefresh();
                            te_paixu.setText(fatherName);
                            getCaiNiXiHuanList(false);
                        }
                    });
                    sortPopWindow.setCallBack(new KDSortPopWindow.dismissCallBack2() {

                        @Override
                        public void callBack() {
                            te_paixu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                                    .listdown, 0);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < 24) {
                    if (!sortPopWindow.isShowing()) {
                        sortPopWindow.showAsDropDown(li_fenlei, 0, 0);
                    }
                } else {
                    if (!sortPopWindow.isShowing()) {
                        sortPopWindow.showAtLocation(li_fenlei, 0, 0, getHieght());
                    }
                }
                break;
            case R.id.re_sendtype:
                te_sendtype.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2, 0);

                // Same lazy build as the sort popup; typeHeight is the width40 dimension times the
                // number of delivery types, or 300 when the list is null or empty.
                if (null == kdSendTypePopWindow) {
                    kdSendTypePopWindow = new KDSendTypePopWindow(NewKDInfoActivity.this);
                    int typeHeight = 300;
                    if (null != SHTApp.type_list && SHTApp.type_list.size() != 0) {
                        int typesize = SHTApp.type_list.size();
                        typeHeight = (int) (getResources().getDimension(R.dimen
                                .width40) * typesize);
                    }
                    kdSendTypePopWindow.setHeight(this);
                    kdSendTypePopWindow.setData(SHTApp.type_list, typeHeight);
                    kdSendTypePopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String fatherName, String cat_url) {
                            NewKDInfoActivity.this.type_url = cat_url;
                            page = 1;
                            refresh.autoRefresh();
                            te_sendtype.setText(fatherName);
                            getCaiNiXiHuanList(false);
                        }
                    });
                    kdSendTypePopWindow.setCallBack(new KDSendTypePopWindow.dismissCallBack3() {

                        @Override
                        public void callBack() {
                            te_sendtype.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                                    .listdown, 0);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < 24) {
                    if (!kdSendTypePopWindow.isShowing()) {
                        kdSendTypePopWindow.showAsDropDown(li_fenlei, 0, 0);
                    }
                } else {
                    if (!kdSendTypePopWindow.isShowing()) {
                        kdSendTypePopWindow.showAtLocation(li_fenlei, 0, 0, getHieght());
                    }
                }


                break;
            case R.id.re_search:
                // The last hot keywords and their time, taken from the latest list reply, go to
                // the search screen.
                Intent intent = new Intent(NewKDInfoActivity.this, KDSearchActivity_DIANWAI
                        .class);
                intent.putExtra("hot_keywords", (Serializable) hot_keywords);
                intent.putExtra("hot_keywords_time", hot_keywords_time);
                startActivity(intent);
                break;

            case R.id.tv_hand_locate:
                // Set before leaving so onResume reloads when the user comes back from choosing an
                // address.
                isJumpChangeAddress = true;
                Intent intent2 = new Intent(this,KDChangeAddressActivity.class);
                intent2.putExtra("addressName", "定位失败");
                startActivity(intent2);
                break;
            case R.id.tv_relocate:
                // Asks for location permission again under request code 1.
                requestPermissions(getLocatePermissions());
                break;
        }
    }




    /**
     * Cached y offset for the popups on API 24 and later; 0 means not yet computed.
     */
    int    HH;

    /**
     * Adds three dip2px values, the status bar height and 1, once. For example 150 + 135 + 120 px
     * plus a 75 px status bar gives 481.
     */
    private int getHieght() {
        if (HH == 0) {
            HH = Utils.dip2px(50) + Utils.dip2px(45) + Utils.dip2px(40) + Utils
                    .getStatusBarHeight(
                            NewKDInfoActivity.this) + 1;
        }
        return HH;
    }

    /**
     * Builds and sends one list request. isLoadMore decides whether the reply is appended to the
     * adapter's rows or replaces them, and whether a failure rolls page back. All success and
     * failure paths end the refresh or load-more animation and clear isLoading.
     */
    private void getCaiNiXiHuanList(final boolean isLoadMore) {
        // With all four coordinates 0 no request is sent; the refresh animation is stopped so it
        // does not spin forever.
        if (SHTApp.LatKD == 0 && SHTApp.LogKD == 0 && SHTApp.Lat == 0 && SHTApp.Log == 0){
            refresh.refreshComplete();
            return;
        }
        // Cancels the previous list request, so a filter change or pull-to-refresh made while one
        // is pending delivers only the newest page.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil
                .new_cainixihuan_kd(), new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any reply, valid or not, hides the no-location and network error view.
                re_no_locate_perssion.setVisibility(View.GONE);
                KDFitstPageContentModel KDfirstPageContentModel = SHTApp.gson.fromJson(response,
                        KDFitstPageContentModel.class);
                if (null != KDfirstPageContentModel && KDfirstPageContentModel.getErrorCode() == 0
                        && KDfirstPageContentModel.getErrorMsg().equals("success")) {
                    KDFirstPageResultModel result = KDfirstPageContentModel.getResult();
                    // has_more drives both the footer spinner and isHasNextPag, so the spinner
                    // shows only while the scroll listener may still load.
                    if (result.isHas_more()) {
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
                    // A scroll load appends to the adapter's current list; a refresh swaps in the
                    // new page 1 list.
                    if (isLoadMore) {
                        adapter.getList().addAll(store_list);
                        refresh.loadMoreComplete();
                    } else {
                        refresh.refreshComplete();
                        adapter.setList(store_list);
                    }
                    // Kept for the next request's hot_keywords parameters and for the search
                    // screen.
                    hot_keywords = result.getHot_keywords();
                    hot_keywords_time = result.getHot_keywords_time();
                    adapter.notifyDataSetChanged();
                    hideProgressDialog();
                    // Message 7 turns pull-to-refresh back on after 500 ms.
                    mHandler.sendEmptyMessageDelayed(7, 500);
                    // isLoading is cleared on success, on any other reply and on an error, so
                    // further scroll loads are not blocked.
                    isLoading = false;

                } else {
                    hideProgressDialog();
                    isLoading = false;
                    // Rolling back the page means the next scroll asks for the same page again;
                    // for example a failed page 3 resets page to 2, and the next idle scroll
                    // raises it back to 3.
                    if (isLoadMore) {
                        page--;
                    }
                    refresh.loadMoreComplete();
                    refresh.refreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                isLoading = false;
                if (isLoadMore) {
                    page--;
                }
                refresh.loadMoreComplete();
                refresh.refreshComplete();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                // When LatKD is 0 the general coordinates fill both the user and the lat/lng
                // pairs; otherwise the KD pair is used for both.
                if (SHTApp.LatKD == 0) {
                    map.put("user_lat", SHTApp.Lat + "");
                    map.put("user_long", SHTApp.Log + "");
                    map.put("lat", SHTApp.Lat + "");
                    map.put("lng", SHTApp.Log + "");
                } else {
                    map.put("user_lat", SHTApp.LatKD + "");
                    map.put("user_long", SHTApp.LogKD + "");
                    map.put("lat", SHTApp.LatKD + "");
                    map.put("lng", SHTApp.LogKD + "");
                }
                map.put("page", page + "");

                // Keywords are joined with single spaces, for example ["tea", "rice"] becomes "tea
                // rice"; an empty result is not sent.
                if (null != hot_keywords && hot_keywords.size() != 0) {
                    int hotSize = hot_keywords.size();
                    StringBuffer bf = new StringBuffer();
                    for (int i = 0; i < hotSize; i++) {
                        if (i == 0) {
                            String text = hot_keywords.get(i);
                            bf.append(text);
                        } else {
                            bf.append(" ");
                            String text = hot_keywords.get(i);
                            bf.append(text);
                        }
                    }
                    if (bf.length() != 0) {
                        map.put("hot_keywords", bf.toString());
                    }
                }
                if (!TextUtils.isEmpty(hot_keywords_time)) {
                    map.put("hot_keywords_time", hot_keywords_time);
                }

                if (!TextUtils.isEmpty(SHTApp.area_id)) {
                    map.put("now_city", SHTApp.area_id);
                }
                if (!TextUtils.isEmpty(SHTApp.area_id2)) {
                    map.put("now_city2", SHTApp.area_id2);
                }
                if (!TextUtils.isEmpty(cat_url)) {
                    map.put("cat_url", cat_url);
                }
                if (!TextUtils.isEmpty(sort_url)) {
                    map.put("sort_url", sort_url);
                }
                if (!TextUtils.isEmpty(type_url)) {
                    map.put("type_url", type_url);
                }
                return map;
            }
        };
        volleyRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh always starts again from page 1 and replaces the list.
        page = 1;
        getCaiNiXiHuanList(false);
    }

    public void onLoadMore() {
        page++;
        getCaiNiXiHuanList(true);
    }

    /**
     * All location permission requests go through here with request code 1.
     */
    public void requestPermissions(String... permission) {
        ActivityCompat.requestPermissions(this, permission,
                PERMISSION_REQUEST_CODE);
    }

    /**
     * Reads the permission array from SHTApp.
     */
    public String[] getLocatePermissions() {
        return SHTApp.PERMISSIONLOCATE;
    }

    private void showLactionDialog() {
        if (interactiveDialogLocation == null) {
            interactiveDialogLocation = new InteractiveDialog(this);
            interactiveDialogLocation.setGravity();
            interactiveDialogLocation.setCancelable(false);
            interactiveDialogLocation.setTitle(SHTApp.getForeign("去授权"));
            interactiveDialogLocation.setSummary(SHTApp.getForeign("您未允许获得定位权限，您可在系统设置中开启"));
            interactiveDialogLocation.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        if (!interactiveDialogLocation.isShowing()) {
            interactiveDialogLocation.show();
        }
    }

    /*
  提示开启GPS
 */
    private void showOpenGPSDialog() {
        // The dialog is built once; later calls only show it again.
        if (mInteractiveDlg == null) {
            mInteractiveDlg = new InteractiveDialog(this);
            mInteractiveDlg.setTitle(SHTApp.getForeign("请开启定位"));
            mInteractiveDlg.setOkTitle(SHTApp.getForeign("去开启"));
            mInteractiveDlg.setGravity();
            mInteractiveDlg.setSummary(SHTApp.getForeign("您的位置信息将用于位置接口的相关距离计算"));
            mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // The error view stays visible until a list reply or a location fix hides it.
        mInteractiveDlg.show();
        re_no_locate_perssion.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a location fix when location is on; otherwise it shows the dialog asking to turn it
     * on. The GPS broadcast receiver calls it again once location is switched on.
     */
    private void initLocation() {
        if (!Utils.isOPen(this)) {
            showOpenGPSDialog();
            return;
        }

        // Any previous client is unregistered and stopped first, so at most one client reports to
        // myListener.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //可选，设置是否使用gps
        option.setOpenGps(true);
        //可选，设置返回经纬度坐标类型
        //gcj02：国测局坐标，用于谷歌、高德；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        option.setAddrType("all");
        option.disableCache(true);

        option.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);
        // Asks for an update every 5000 ms, but MyLocationListener stops the client on its first
        // callback, so in practice each start produces one fix.
        option.setScanSpan(5000);
        //可选，设置是否使用gps
        option.setOpenGps(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);
        //可选，设置是否在stop的时候杀死定位服务进程
        option.setIgnoreKillProcess(false);
        //可选，设置是否收集Crash信息
        option.SetIgnoreCacheException(false);
        //可选，设置是否EnableSimulateGps
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Receives Baidu fixes and stores them in SHTApp.Lat and SHTApp.Log, which getCaiNiXiHuanList
     * falls back to when the KD coordinates are 0.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stopped on every callback, even a null or zero fix, so a failed fix needs another
            // initLocation.
            locationClient.stop();
            // A fix with a zero latitude or longitude is ignored, leaving the stored coordinates
            // and the error view as they are.
            if (bdLocation != null && (bdLocation.getLatitude() != 0) && bdLocation.getLongitude
                    () != 0) {
                LocateModel locateModel = new LocateModel();
                String locationDecribe = bdLocation
                        .getLocationDescribe();
                locateModel.cityName = bdLocation.getCity();
                // When the latitude's text form contains "4.9E", both coordinates are stored as 0,
                // so the list request that follows stops early unless the KD pair is set.
                if ((bdLocation.getLatitude() + "").contains("4.9E")) {
                    locateModel.lat = 0;
                    locateModel.lng = 0;
                } else {
                    locateModel.lat = bdLocation.getLatitude();
                    locateModel.lng = bdLocation.getLongitude();
                }

                locateModel.locateName = locationDecribe;
                // These values feed the next list request through the lat and lng parameters.
                SHTApp.Lat = locateModel.lat;
                SHTApp.Log = locateModel.lng;
                re_no_locate_perssion.setVisibility(View.GONE);
                refresh.autoRefresh();
            }


        }
    }

    /**
     * Releases what ininlayout and the clicks set up: pending list and category requests, any open
     * popups, the location client and the broadcast receiver.
     */
    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        // Open popups are dismissed before the window goes away, so none outlives the activity.
        if (null != kdSendTypePopWindow && kdSendTypePopWindow.isShowing()) {
            kdSendTypePopWindow.dismiss();
        }
        if (null != sortPopWindow && sortPopWindow.isShowing()) {
            sortPopWindow.dismiss();
        }
        if (null != kdPopupWindow && kdPopupWindow.isShowing()) {
            kdPopupWindow.dismiss();
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }
        // Unregistering throws if the receiver was never registered, so this relies on ininlayout
        // having run registerBoradcastReceiver.
        unregisterReceiver(mBroadcastReceiver);
        AppManager.getAppManager().finishActivity(NewKDInfoActivity.class);
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Matches cat_url against category_list on a background thread. A top-level match or a match
     * on one of its sub-categories sets ChooseIndex to the top-level index and name to the matched
     * name, then posts message 1 for the UI. For example a match on the second sub-category of the
     * third top-level entry gives ChooseIndex 2. Only the first match counts.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            //若cat_url不空，找到对应的分类，将其名称赋值给name
            if (!TextUtils.isEmpty(cat_url)) {
                // Read from the static list, so doAction must already have filled it when this
                // runs.
                int firstSize = SHTApp.category_list.size();
                for (int i = 0; i < firstSize; i++) {
                    CategoryFatherModel categoryFatherModel = SHTApp.category_list.get(i);
                    if (categoryFatherModel.getCat_url().equals(cat_url)) {
                        ChooseIndex = i;
                        name = categoryFatherModel.getCat_name();
                        mHandler.sendEmptyMessage(1);
                        return;
                    }
                    List<CategorySonModel> son_list = categoryFatherModel.getSon_list();
                    if (son_list != null && son_list.size() != 0) {
                        for (CategorySonModel categorySonModel : son_list) {
                            if (categorySonModel.getCat_url().equals(cat_url)) {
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
     * Created with the no-argument constructor during activity construction on the main thread, so
     * its messages run on the main thread and may touch views that MyThread cannot.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            int what = msg.what;

            switch (what) {
                // Pushes MyThread's result to the UI: the popup's selected row if it exists, then
                // the title and the filter label, which every branch sets to name.
                case 1:
                    if (null != kdPopupWindow) {
                        kdPopupWindow.setSelectIndex(ChooseIndex);
                    }
                    String titlename = title.getText().toString().trim();
                    if (!TextUtils.isEmpty(titlename)
                            && titlename.equals(SHTApp.getForeign("分类选择")) && !TextUtils.isEmpty(name)) {
                        if (!SHTApp.isComeFromCommunity) {
                            title.setText(name);
                            te_fenlei.setText(name);
                        } else {
                            title.setText(name);
                            te_fenlei.setText(name);
                        }
                    } else {
                        title.setText(name);
                        te_fenlei.setText(name);
                    }
                    break;
                // Sent 500 ms after a successful list load.
                case 7:
                    refresh.setRefreshEnabled(true);
                    break;
            }
        }
    };
    //GPS状态变化的广播接收者

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only when the provider change leaves location on; the enable dialog is closed
            // and a new fix is started.
            if (intent.getAction().equals(ACTION_GPS)) {
                if (Utils.isOPen(NewKDInfoActivity.this)) {
                    //判断对话框 如果有就消失
                    if (mInteractiveDlg != null && mInteractiveDlg.isShowing()) {
                        mInteractiveDlg.dismiss();
                    }
                    initLocation();
                }
            }
        }
    };
}
