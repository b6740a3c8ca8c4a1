/*
 * Shows a paged list of stores for a text search, loaded by a POST request that carries the user's
 * coordinates, the page number and the host activity's search text. lazyLoad posts message 1 to
 * mHandler, which runs initlayout to wire the views and start the first search through doAction.
 * doAction makes sure coordinates exist, falling back to SHTApp.LatKD/LogKD or asking for location
 * permission, then queues a Volley request whose reply handleSearchResponse either appends to or
 * replaces the adapter's list. The shared fields page and isLoadMore must be set by doRefresh,
 * doLoadMore, doSearch or handler message 4 before doAction is called. A Baidu LocationClient
 * supplies the position, which is saved to GPSStore and the SHTApp static fields before the search
 * is run again.
 */
package com.torvinex.yxz.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.KDChangeAddressActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.activity.SearchInFoActivity;
import com.torvinex.yxz.adapter.KDSearchDianWaiAdapter;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.model.KDFirstPageResultModel;
import com.torvinex.yxz.model.KDFitstPageContentModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.model.LocateModel;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.userdefineview.PullToRefreshLayoutListView;
import com.torvinex.yxz.userdefineview.PullableListView;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewKDSearch extends LazyFragment {

    private static final String TAG = "NewKDSearch";
    private View view;
    private FrameLayout loading;
    private LinearLayout progressing;
    private LinearLayout no_data;
    private PullableListView mylist;
    private KDSearchDianWaiAdapter adapter;
    /**
     * One-based page number sent as the "page" parameter; doRefresh, doSearch and message 4 reset
     * it to 1, and doLoadMore raises it before the request is sent.
     */
    private int page = 1;
    private RelativeLayout re_load;

    SearchInFoActivity mActivity;
    /**
     * Chooses how a reply is applied: true appends rows and, on failure, only stops the load-more
     * footer; false replaces the list and, on failure, clears it and shows the no-data view.
     */
    private boolean isLoadMore = false;
    /**
     * Set when a request is queued and cleared on error, on an empty reply or on a filled reply;
     * message 4 is ignored while it is true, so a reset cannot interrupt a search in flight.
     */
    private boolean isLoading = false;
    private PullToRefreshLayoutListView refresh_view;
    InteractiveDialog mInteractiveDlg;
    LocationClient locationClient;
    public static final int PERMISSION_REQUEST_CODE = 1;
    private View re_no_locate_perssion;
    private TextView tv_hand_locate, tv_relocate, tv_location_fail;
    private GPSStore gpsStore;

    /**
     * Set true in onCreateView; lazyLoad builds the layout only when this is true, isPrepared is
     * false and the fragment is visible.
     */
    private boolean isViewCreated;//界面是否已创建完成
    /**
     * Set true at the end of initlayout, so later lazyLoad calls on the same view do not wire it a
     * second time.
     */
    private boolean isPrepared;//数据是否已配置

    /**
     * Set before opening the manual address screen; onResume clears it and searches once with
     * whatever position that screen left behind.
     */
    private boolean isJumpChangeAddress = false;
    /**
     * Records that mBroadcastReceiver was registered, so onDestroy only unregisters it in that
     * case.
     */
    private boolean isRigest = false;

    /**
     * Standard system broadcast sent when the set of enabled location providers changes.
     */
    protected static final String ACTION_GPS = "android.location.PROVIDERS_CHANGED";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_newsearchkd, null);
        //创建的时候就配置检测到 需要创建view的标签
        isViewCreated = true;
        // Reset for each new view so that lazyLoad runs initlayout again against the freshly
        // inflated layout.
        isPrepared = false;
        page = 1;
        isLoadMore = false;
        lazyLoad();//去加载数据
        return view;
    }

    /**
     * When location providers change and Utils.isOPen reports them on, locating starts again; this
     * is how a search resumes after the user enables location from the settings screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_GPS)){
                if(Utils.isOPen(getActivity())){
                    initLocation();
                }
            }
        }
    };

    BDLocationListener myListener = new MyLocationListener();

    //重写懒加载方法
    @Override
    protected void lazyLoad() {
        //没有配置view和数据，没有检测到界面更改
        if (!isPrepared && isVisible && isViewCreated){
            // Layout setup is posted through mHandler, so it runs later from the handler's queue
            // rather than inside onCreateView.
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(isJumpChangeAddress){

            isJumpChangeAddress = false;

            // Copies the fallback coordinates only when no position is known and both fallback
            // values are non-zero.
            if (SHTApp.Lat==0 && SHTApp.Log==0){
                if (SHTApp.LatKD!=0.0 && SHTApp.LogKD!=0.0){
                    SHTApp.Lat = SHTApp.LatKD;
                    SHTApp.Log = SHTApp.LogKD;
                }
            }
            doAction();
        }
    }

    /**
     * 初始化布局
     */
    private void initlayout() {

        re_no_locate_perssion = view.findViewById(R.id.re_no_locate_perssion);
        tv_hand_locate = (TextView) view.findViewById(R.id.tv_hand_locate);
        tv_relocate = (TextView) view.findViewById(R.id.tv_relocate);
        loading = (FrameLayout) view.findViewById(R.id.loading);

        tv_relocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doAction asks for permission again if there are still no coordinates; otherwise
                // it repeats the search.
                doAction();
            }
        });
        tv_hand_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag makes onResume run a search when the user returns from the address screen.
                isJumpChangeAddress = true;
                Intent intent = new Intent(getActivity(),KDChangeAddressActivity.class);
                intent.putExtra("addressName", SHTApp.getForeign("定位失败"));
                startActivity(intent);
            }
        });
        progressing = (LinearLayout) view.findViewById(R.id.progressing);
        no_data = (LinearLayout) view.findViewById(R.id.no_data);
        re_load = (RelativeLayout) view.findViewById(R.id.re_load);
        mylist = (PullableListView) view.findViewById(R.id.mylist);
        adapter = new KDSearchDianWaiAdapter(getActivity().getApplicationContext());
        TextView tv_no_search_data = (TextView) view.findViewById(R.id.tv_no_search_data);
        tv_no_search_data.setText(getActivity().getResources().getString(R.string.tv_no_search_data));
        mylist.setAdapter(adapter);
        refresh_view = (PullToRefreshLayoutListView) view.findViewById(R.id.refresh_view);
        //设置下拉刷新
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
                // Pull-to-refresh always goes back to page 1; the refresh indicator is closed
                // after a fixed 1000 ms, whether or not the request has finished.
                isLoadMore = false;
                doRefresh();
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1000);

            }
        });
        mylist.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoad() {
                doLoadMore();//加载更多
            }
        });

        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
                // With no rows there is no model to open, so the tap is ignored.
                if (adapter.getList() == null || adapter.getList().size() == 0) {
                    return;
                }
                // Hides the soft keyboard (if the window already has a decor view) before opening
                // the store page.
                View vv = getActivity().getWindow().peekDecorView();
                if (vv != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
                }
                KDSJModel model = adapter.getList().get(position);
                intent.putExtra("name", model.getName());
                intent.putExtra("model", model);
                intent.putExtra("store_id", model.getStore_id());
                startActivity(intent);
            }
        });

        adapter.setGoodsClick(new KDSearchDianWaiAdapter.onItemGoodsClick() {
            @Override
            public void onGoodsClick(int position, String goodsId, String sortId) {
                // A position equal to the list size has no model behind it, so it is ignored
                // rather than indexing past the end.
                if (position == adapter.getList().size()) return;

                KDSJModel model = adapter.getList().get(position);
                Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
                intent.putExtra("model", model);
                intent.putExtra("store_id", model.getStore_id());
                intent.putExtra("goods_id", goodsId);
                intent.putExtra("sort_id", sortId);
                startActivity(intent);
            }
        });

        // The first search runs before isPrepared is set and before the GPS receiver is
        // registered.
        doAction();
        isPrepared = true;

        registerBoradcastReceiver();
    }

    /**
     * The receiver is registered on the host activity, and onDestroy unregisters it from there.
     */
    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_GPS);
        //注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

        isRigest = true;
    }


    //加载更多
    private void doLoadMore() {
        isLoadMore = true;
        // The page is raised before the request, so getParams sends the next page number; for
        // example page 1 becomes 2.
        page = page + 1;
        doAction();
    }

    public void doRefresh() {
        isLoadMore = false;
        page = 1;
        doAction();
    }

    /**
     * Permission list is shared app-wide in SHTApp.PERMISSIONLOCATE.
     */
    public String[] getLocatePermissions() {
        return SHTApp.PERMISSIONLOCATE;
    }

    /**
     * The request is made on the host activity with PERMISSION_REQUEST_CODE, so the activity
     * receives the result callback.
     */
    public void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(getActivity(),
                permissions, PERMISSION_REQUEST_CODE);
    }


    /**
     * Takes the permission outcome: type 1 starts locating; any other value hides the loading view
     * and shows the no-permission panel with its relocate and manual-address buttons.
     */
    public void location(int type) {
        if (type == 1) {
            initLocation();
        } else {
            loading.setVisibility(View.GONE);
            re_no_locate_perssion.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The dialog is built once and reused. OK opens the system location settings; cancel sends the
     * user to the manual address screen and sets isJumpChangeAddress.
     */
    private void showOpenGPSDialog() {
        if (mInteractiveDlg == null) {
            mInteractiveDlg = new InteractiveDialog(getActivity());
            mInteractiveDlg.setTitle(SHTApp.getForeign("请开启定位"));
            mInteractiveDlg.setOkTitle(SHTApp.getForeign("去开启"));
            mInteractiveDlg.setGravity();
            mInteractiveDlg.setSummary(SHTApp.getForeign("您的位置信息将用于位置接口的相关距离计算"));
            mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    startActivityForResult(intent, 0x22b);
                }

                @Override
                public void onCancel() {
                    isJumpChangeAddress = true;
                    Intent intent = new Intent(getActivity(), KDChangeAddressActivity.class);
                    intent.putExtra("addressName", SHTApp.getForeign("定位失败"));
                    startActivity(intent);
                }
            });
        }
        mInteractiveDlg.show();

    }

    /*
     * 开始定位部分
     * **/
    private void initLocation() {

        // With location services off, nothing is started; the dialog is shown and
        // mBroadcastReceiver restarts locating once services are enabled.
        if (!Utils.isOPen(getActivity())) {
            showOpenGPSDialog();
            return;
        }

        // A new client is created on every call; any previous one is stopped and its listener removed first.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }
        locationClient = new LocationClient(getActivity());
        //声明LocationClient类
        locationClient.registerLocationListener(myListener);
        //注册监听函数
        LocationClientOption option = new LocationClientOption();
        // option设置定位的优先级：高精度，省电，仅定位   Battery_Saving   Device_Sensors
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setAddrType("all");
        // 设置 禁用启用缓存定位
        option.disableCache(true);
        // Coordinates are requested in Baidu's bd09ll system and stored and sent to the server
        // without conversion.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        //返回地址信息
        option.setScanSpan(5000);
        // 设置 打开GPS定位
        option.setOpenGps(true);
        option.setLocationNotify(true);
        // 设置是否获取位置描述
        option.setIsNeedLocationDescribe(true);
        // 设置是否获取开始位置的poi周围信息
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);

        option.SetIgnoreCacheException(false);

        //模拟Gps定位  false为真实gps定位，可以设置为true，做模拟gps定位数据
        option.setEnableSimulateGps(false);

        locationClient.setLocOption(option);
        //给定位客户端对象设置定位参数
        locationClient.start();
        //调用start()方法启动定位
    }

    //自定义了一个监听器，实现了BDLocationListener接口。
    // 在监听器中拿到定位结果，保存到自己的数据系统中就行了
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Stopping first ensures periodic callbacks cannot start further searches.
            locationClient.stop();

            //获取纬度
            if (location != null && location.getLatitude() != 0) {
                //获取经度
                if (location.getLongitude() != 0) {
                    LocateModel locateModel = new LocateModel();
                    String addres = location.getLocationDescribe();
                    locateModel.cityName = location.getCity();
                    // A latitude whose text contains "4.9E" (as Double.MIN_VALUE prints, 4.9E-324)
                    // is saved as 0,0, so doAction then treats the position as unknown and falls
                    // back or asks for permission.
                    if ((location.getLatitude() + "").contains("4.9E")) {
                        locateModel.lat = 0;
                        locateModel.lng = 0;
                    } else {
                        locateModel.lat = location.getLatitude();
                        locateModel.lng = location.getLongitude();
                    }
                    locateModel.locateName = addres;
                    stroeGPSData(locateModel);
                    doAction();
                }
            }
        }
    }

    /**
     * 将定位数据持久化，将纬度经度设置到app中
     *
     * @param locateModel
     */
    private void stroeGPSData(LocateModel locateModel) {
        // The store is created on first use. Each value is written as a string and committed, and
        // the SHTApp fields are updated so the next getParams sends the new position.
        if (gpsStore == null) {
            gpsStore = new GPSStore(getActivity());
        }
        gpsStore.putString("cityName", locateModel.cityName);
        // Number-to-string concatenation, e.g. 31.23 becomes "31.23".
        gpsStore.putString("lat", locateModel.lat + "");
        gpsStore.putString("lng", locateModel.lng + "");
        gpsStore.putString("locateName", locateModel.locateName);
        gpsStore.commit();
        SHTApp.CityName = locateModel.cityName;
        SHTApp.Lat = locateModel.lat;
        SHTApp.Log = locateModel.lng;
        SHTApp.LocateName = locateModel.locateName;
    }


    private void doAction() {

        // Both values must be zero to count as no position; e.g. Lat 0, Log 121.4 passes straight
        // to the request. If the fallback pair is also 0,0, permission is requested and no search
        // is sent.
        if (SHTApp.Lat==0 && SHTApp.Log==0){
            if (SHTApp.LatKD ==0 && SHTApp.LogKD==0){
                requestPermissions(getLocatePermissions());
                return;
            }
            SHTApp.Lat = SHTApp.LatKD;
            SHTApp.Log = SHTApp.LogKD;
        }

        isLoading = true;
        // Cancelling by tag first keeps a reply from an older search from arriving after a newer
        // one and mixing pages.
        SHTApp.getHttpQueue().cancelAll("NewKDSearch");
        // The enable-location dialog is dismissed if it is still showing when a search starts.
        if(mInteractiveDlg!=null && mInteractiveDlg.isShowing()){
            mInteractiveDlg.dismiss();
        }
        // Having coordinates now, the no-permission panel is hidden before the request.
        re_no_locate_perssion.setVisibility(View.GONE);
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                UrlUtil.new_cainixihuan_kd(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        handleSearchResponse(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clears the busy flag so message 4 can reset the list again after a
                        // failed request.
                        isLoading = false;
                        if (re_load.getVisibility() == View.VISIBLE) {
                            re_load.setVisibility(View.GONE);
                        }
                        List<KDSJModel> list = adapter.getList();
                        // A failed load-more keeps the rows already shown and only turns off
                        // further loading; a failed first page clears the list and shows the
                        // no-data view.
                        if (isLoadMore) {
                            mylist.setResultSize(false);
                        } else {
                            adapter.setList(null);
                            adapter.notifyDataSetChanged();
                            loading.setVisibility(View.VISIBLE);
                            progressing.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                            mylist.setResultSize(false);
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Form parameters are built when the request is sent, so they reflect the current
                // page and the activity's search text, not the values at construction. Latitude
                // and longitude each go under two names.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                // The ticket and now_lang parameters are added only when non-empty; with no text
                // in the search box, "key" is left out.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version",""+SHTApp.versionCode);
                map.put("user_lat", "" + SHTApp.Lat);
                map.put("user_long", "" + SHTApp.Log);
                map.put("lat", "" + SHTApp.Lat);
                map.put("lng", "" +SHTApp.Log);
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("city_id", SHTApp.area_id);
                map.put("page", page + "");
                map.put("now_city", SHTApp.area_id);
                // mActivity is set in onAttach, so this relies on the fragment being attached when
                // the request is sent.
                if (!TextUtils.isEmpty(mActivity.getSearchString())) {
                    map.put("key", mActivity.getSearchString());
                }
                map.put("is_search","true");
                map.put("search_type","text");
                return map;
            }
        };
        // The tag must match the one passed to cancelAll above for cancellation to work.
        request.setTag("NewKDSearch");
        SHTApp.getHttpQueue().add(request);
    }

    // 处理搜索接口返回数据
    private void handleSearchResponse(String response) {
        // A reply counts as success only with error code 0 and message "success"; anything else,
        // including a null parse, goes to noResult.
        KDFitstPageContentModel result = SHTApp.gson.fromJson(response,
                KDFitstPageContentModel.class);
        if (result != null && result.getErrorCode() == 0
                && result.getErrorMsg().equals("success")) {
            KDFirstPageResultModel contentModel = result.getResult();
            boolean has_mores = contentModel.isHas_more();
            if (re_load.getVisibility() == View.VISIBLE) {
                re_load.setVisibility(View.GONE);
            }
            adapter.setShowAllDate(true);
            List<KDSJModel> list = contentModel.getStore_list();
            // An empty page goes to noResult; during load-more this keeps existing rows and only
            // stops further loading.
            if (list == null || list.size() == 0) {
                noResult();
            } else {
                // Both branches set the footer from has_more in the same way; they differ only in
                // appending the page versus replacing the list.
                if (isLoadMore) {
                    if (!has_mores) {
                        mylist.setResultSize(false);
                    } else {
                        mylist.setResultSize(true);
                    }
                    // Adds the new page to the list the adapter returns, so rows accumulate across
                    // pages until a reset.
                    adapter.getList().addAll(list);
                } else {
                    if (!has_mores) {
                        mylist.setResultSize(false);
                    } else {
                        mylist.setResultSize(true);
                    }
                    adapter.setList(list);
                }
                // The loading overlay, which also holds the no-data view, is hidden once rows
                // exist.
                if (loading.getVisibility() == View.VISIBLE) {
                    loading.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                isLoading = false;
            }
        } else {
            noResult();
        }
    }

    /**
     * 无结果时重置列表并显示无数据界面
     */
    private void noResult() {
        // Clears the busy flag and the reload banner, so the next message 4 or refresh is not
        // blocked.
        isLoading = false;
        if (re_load.getVisibility() == View.VISIBLE) {
            re_load.setVisibility(View.GONE);
        }
        List<KDSJModel> old = adapter.getList();
        if (isLoadMore) {
            mylist.setResultSize(false);
        } else {
            adapter.setList(null);
            adapter.notifyDataSetChanged();
            loading.setVisibility(View.VISIBLE);
            progressing.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
            mylist.setResultSize(false);
        }
    }

    /**
     * Messages: 1 builds the layout. 4, sent by the activity through the handler passed in
     * onAttach, resets to page 1 unless busy, scrolls to the top and sends 5. 5 shows the reload
     * banner and sends 6 after 400 ms. 6 runs the search.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initlayout();
                    break;
                case 5:
                    re_load.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(6, 400);
                    break;
                case 6:
                    doAction();
                    break;
                case 4:
                    // While a request is in flight the reset is skipped entirely, and no search is
                    // queued.
                    if (isLoading) {
                        return;
                    }
                    page = 1;
                    isLoadMore = false;
                    mylist.setSelection(0);
                    mHandler.sendEmptyMessage(5);
                    break;
                default:
                    break;
            }
        }
    };
    int counter = 0;

    public void doSearch() {
        page = 1;
        isLoadMore = false;
        // Before initlayout has run, the views are null, so the call does nothing; the first
        // search then comes from initlayout.
        if (loading == null) {
            return;
        } else {
            loading.setVisibility(View.VISIBLE);
            progressing.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            mylist.setSelection(0);
            doAction();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SearchInFoActivity, or this cast throws ClassCastException.
        mActivity = (SearchInFoActivity) activity;
        mActivity.setKuaiDianHandler(mHandler);
    }

    @Override
    public void onDestroy() {
        // Removing queued messages keeps a delayed message 6 from running doAction after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Stops any location client still running, so no callback arrives after destruction.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }

        if(isRigest) {
            try {
                // An IllegalArgumentException whose message contains "Receiver not registered" is
                // swallowed; any other one is rethrown.
                getActivity().unregisterReceiver(mBroadcastReceiver);
            }catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                    // Ignore this exception. This is exactly what is desired
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }
        }

        super.onDestroy();
    }

}
