/*
 * Builds a home screen for ordering from nearby shops. It is a single ListView whose header holds
 * banners, a paged icon menu, image tiles, a preference grid and a filter bar, with shop rows
 * below. Two POST requests feed it. doAction loads the header and city data, then calls
 * getCaiNiXiHuanList for page 1 of the shops; scrolling to the end fetches later pages. Before
 * that, doFirst asks for location permission, and the GpsPermissionStatus handler either starts
 * the location client or calls doAction directly. Coordinates, the login ticket and the
 * delivery-type list are shared through static SHTApp fields. viewHandler drives banner autoplay
 * and the deferred layout steps.
 */
package com.torvinex.yxz.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AllShopCarActivity;
import com.torvinex.yxz.activity.KDChangeAddressActivity;
import com.torvinex.yxz.activity.KDSearchActivity;
import com.torvinex.yxz.activity.KDSearchActivity_DIANWAI;
import com.torvinex.yxz.activity.KuaiDianActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.NewKDInfoActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.activity.UniversalPapTuiActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.KDSJNewAdapter;
import com.torvinex.yxz.adapter.PreferenceAdapter;
import com.torvinex.yxz.adapter.TakeOutAdvAdapter;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.events.ErWeiMaCodeEventShop;
import com.torvinex.yxz.events.GpsEvent;
import com.torvinex.yxz.events.GpsPermissionStatus;
import com.torvinex.yxz.events.RefreashShopEvent;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.BannerModel;
import com.torvinex.yxz.model.CityInFoModel;
import com.torvinex.yxz.model.KDFirstPageResultModel;
import com.torvinex.yxz.model.KDFitstPageContentModel;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.model.KDNewContentModel;
import com.torvinex.yxz.model.KDNewResultModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.model.LocateModel;
import com.torvinex.yxz.model.MealCategoryFatherModel;
import com.torvinex.yxz.model.NewSortModel;
import com.torvinex.yxz.model.OneImgModel;
import com.torvinex.yxz.model.PreferenceModel;
import com.torvinex.yxz.model.SliderModel;
import com.torvinex.yxz.model.WeatherModel;
import com.torvinex.yxz.newselfview.ObservableScrollView;
import com.torvinex.yxz.popupwindow.KDAllCategoryPopupWindow;
import com.torvinex.yxz.popupwindow.KDSendTypePopWindow;
import com.torvinex.yxz.popupwindow.KDSortPopWindow;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.qrcode.CaptureActivity;
import com.torvinex.yxz.store.ChooseAddressGPSStore;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.MyGridView;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from every tappable view it registers and pull-to-refresh callbacks from the
 * CanRefreshLayout. It also takes EventBus events on the main thread through its onEventMainThread
 * overloads, which only arrive while it is registered, from onCreateView until onDestroy.
 */
public class NewKDFragment_NewVison extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    private static final String TAG = "NewKDFragment";
    /**
     * Tag for shop-list requests. The literal set on those requests has the same text, so
     * cancelAll(TAG2) in getCaiNiXiHuanList and onDestroy reaches them.
     */
    private static final String TAG2 = "cainixihuan2";
    /**
     * Tag for barcode searches, so a new scan cancels a search still in flight.
     */
    private static final String SEARCHTAG = "SEARCHTAG";
    /**
     * Request code passed with the location permission request in requestPermissions. This
     * fragment's own onRequestPermissionsResult does not handle it and hands it to super.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    private LayoutInflater inflater;
    private TextView te_address;
    private TextView tv_all_c, tv_all_city, tv_near, tv_all_c2, tv_all_city2, tv_near2;
    private KDAllCategoryPopupWindow mealCategoryPopupWindow;
    private KDSortPopWindow sortPopWindow;
    private ListView mlistview;
    private KDSJNewAdapter adapter;
    /**
     * One-based page of the shop list sent as "page". Refresh and filter changes reset it to 1;
     * the scroll listener increments it before each load-more request.
     */
    private int page = 1;

    private View rootView;
    private View headView;
    private View footerView;
    private View li_nomoredate;
    private CanRefreshLayout refresh;
    private LinearLayout li_progress;
    /**
     * The three filter values chosen in the popups. Each one is sent with the shop-list request
     * only when it is non-empty; sort_url is also reset to the first sort entry on every header
     * load.
     */
    private String cat_url;
    private String sort_url;
    private String type_url;
    private KDSendTypePopWindow kdSendTypePopWindow;
    private List<MealCategoryFatherModel> category_list;
    private List<NewSortModel> sort_list;
    private ObservableScrollView scrollView;
    private TextView edit_top;
    /**
     * Hot search words and their time value come from each shop-list response. They are echoed
     * back on the next page request and handed to the search screen.
     */
    private List<String> hot_keywords = new ArrayList<>();
    private String hot_keywords_time;
    /**
     * Cleared on the first onPause, so the refreshShop flag in onResume is only honoured when
     * returning to the screen, not on its first resume.
     */
    private boolean isFirstOpenApp = true;
    private RelativeLayout re_scroll, re_fix;
    private View re_no_locate_perssion;
    private TextView tv_location_fail;
    private TextView tv_hand_locate;
    private TextView tv_relocate;
    /**
     * Set when the user leaves for the change-address screen from a failed-location state.
     * onResume consumes it and starts the header load if none has completed yet.
     */
    boolean isOpenChangeAddressBtn = false;

    /**
     * Caches the height of the top bar on first use. A height of 0 is not cached, so the view is
     * measured again on each call until it has been laid out.
     */
    private int getActionBarHeight() {
        if (topBarHeight == 0) {
            topBarHeight = rootView.findViewById(R.id.re_top).getHeight();
        }
        return topBarHeight;
    }

    private int topBarHeight;
    private View li_search_code;
    private int scrollHeightNew;
    private View li_weather;
    private TextView tv_weather_text;
    private TextView tv_temperature_text;
    private ImageView img_weather;
    private boolean isHaveWeather = false;

    /**
     * y is the screen top of the banner pager as reported by the list's onScroll, and oldy is the
     * list's first visible position. The top bar swaps between the search row and the weather row,
     * and the pinned copy of the filter bar (re_fix) is shown or hidden.
     */
    private void onNewScroll(int y, int oldy) {
        // A y of exactly 0 leaves every view unchanged.
        if (y == 0) {
            return;
        }

        // alpha falls from 255 to 0 as y goes from 0 to twice the bar height; negative y counts as
        // 0. With a 100 px bar, y = 50 gives 0.25 × 255 = 63.75, cast to 63, so alpha is 192 and
        // the search row shows. y = 195 gives 248, so alpha is 7 and the weather row shows.
        int alpha = 255 - (int) (Math.min((float) Math.max(y, 0) / (getActionBarHeight() * 2), 1.0f) * 255);
        if (alpha > 10) {
            if (li_search_code.getVisibility() != View.VISIBLE) {
                li_search_code.setVisibility(View.VISIBLE);
            }
            if (li_weather.getVisibility() != View.GONE) {
                li_weather.setVisibility(View.GONE);
            }
        } else {
            if (li_search_code.getVisibility() != View.GONE) {
                li_search_code.setVisibility(View.GONE);
            }
            // The weather row is only revealed once loadWeather has received weather data.
            if (li_weather.getVisibility() != View.VISIBLE && isHaveWeather) {
                li_weather.setVisibility(View.VISIBLE);
            }
        }

        // Once any row after the header is first visible (oldy > 0), the pinned filter bar is
        // shown. Otherwise it appears when the header has scrolled far enough, counting 34 dp for
        // the shop-type bar and the status bar height.
        scrollHeightNew = Math.abs(y);
        int shopTypeHeight = Utils.dip2px(34);
        if (oldy > 0) {
            re_fix.setVisibility(View.VISIBLE);
        } else {
            // Example: if getScrollHeight is 900 px, the status bar is 60 px and 34 dp is 102 px,
            // the bar pins once |y| reaches 942.
            if (scrollHeightNew != 0 && scrollHeightNew - shopTypeHeight + Utils.getStatusBarHeight(getActivity()) >= getScrollHeight()) {
                re_fix.setVisibility(View.VISIBLE);
            } else {
                re_fix.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds up the measured heights of the header sections above the in-header filter bar (banner,
     * menu, big image, tiles, preferences, center banner) plus the margintop6 dimension, minus the
     * top bar. This is the scroll distance at which that filter bar reaches the top bar. Sections
     * that are GONE measure 0.
     */
    private int getScrollHeight() {
        return (int) (headView.findViewById(R.id.layout_viewpager).getHeight() + headView.findViewById(R.id.main_menu).getHeight() +
                +getActivity().getResources().getDimension(R.dimen.margintop6) + headView.findViewById(R.id.re_oneimg_container).getHeight() +
                headView.findViewById(R.id.li_add).getHeight() + headView.findViewById(R.id.li_preference).getHeight() + headView.findViewById(R.id.layout_viewpager_center).getHeight() - rootView.findViewById(R.id.re_top).getHeight());
    }

    /**
     * isLoading blocks a second load-more while one is pending. isHasNextPag mirrors has_more from
     * the last shop-list response.
     */
    private boolean isLoading = false;
    private boolean isHasNextPag = false;
    /**
     * State for the center banner: its dot row, page count, pages, pager, and the flag that pauses
     * its autoplay.
     */
    private LinearLayout Points_center;//中间
    private ImageView[] imageViews_center = null;
    private int prePosition_center = 0;
    private int topImgLength_center;//中间
    private List viewList_center;//中间
    private ViewPager advPager_center = null;//中间
    private boolean isContinue_center = true;
    /**
     * False while a finger is on the top banner, so autoplay ticks skip paging without stopping
     * the loop.
     */
    private boolean isContinue = true;
    private LinearLayout Points;
    private ViewPager mymenu;
    private LinearLayout menupoints;
    private LinearLayout li_add;
    private ImageLoader imageLoader;
    private ViewPager advPager = null;
    private ImageView[] imageViews = null;
    private int prePosition = 0;
    /**
     * Index of the menu page whose dot is currently red.
     */
    private int prePositionMain = 0;
    private int topImgLength;
    /**
     * Side length in pixels of every page-indicator dot, taken from the margintop6 dimension.
     */
    private int dotSize;
    protected CustomProgress dialog;
    private ImageView img_one_big;
    private View re_oneimg_container;
    private View re_gouwuche;
    private TextView tv_count;
    private UserStore userStore;
    /**
     * Set as soon as any header response arrives, even one with an error code. Afterwards doFirst
     * stops requesting permission, onResume skips the change-address load, and doAction sends the
     * stored shop coordinates.
     */
    private boolean isLoadCompleted = false;
    /**
     * True when the host is MainActivity. onCreateView then defers the first load to
     * setUserVisibleHint unless the host's kdIndex is 0.
     */
    private boolean isFromMainActivity = false;
    /**
     * The address text is taken from the server only once. RefreashShopEvent clears this so the
     * next header load writes it again.
     */
    private boolean isInitTextView = false;

    /**
     * Unregisters from EventBus first so no event reaches the views being torn down. It also
     * cancels header and shop-list requests, empties the lists, closes any open filter popup and
     * the progress dialog.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAG2);

        if (viewList != null) {
            viewList.clear();
        }
        if (viewListMain != null) {
            viewListMain.clear();
        }

        imageViews = null;
        // Banner messages 1 and 2 re-post themselves every 3500 ms in every branch, so this call
        // is what ends those loops.
        viewHandler.removeCallbacksAndMessages(null);

        if (menuList != null) {
            menuList.clear();
        }

        if (category_list != null) {
            category_list.clear();
        }
        // These are app-wide static lists cleared in place, so any other holder of the same list
        // objects sees them empty.
        if (SHTApp.sort_list != null) {
            SHTApp.sort_list.clear();
        }

        if (SHTApp.type_list != null) {
            SHTApp.type_list.clear();
        }

        if (kdSendTypePopWindow != null && kdSendTypePopWindow.isShowing()) {
            kdSendTypePopWindow.dismiss();
        }

        if (sortPopWindow != null && sortPopWindow.isShowing()) {
            sortPopWindow.dismiss();
        }
        if (mealCategoryPopupWindow != null && mealCategoryPopupWindow.isShowing()) {
            mealCategoryPopupWindow.dismiss();
        }
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        isFirstOpenApp = false;
    }


    @Override
    public void onResume() {
        // Labels are set again on every resume through SHTApp.getForeign, so a language switch
        // made elsewhere shows up when the user returns.
        super.onResume();

        tv_text81.setText(SHTApp.getForeign("扫码购"));
        tv_text82.setText(SHTApp.getForeign("为你优选"));

        edit_top.setText(SHTApp.getForeign("请输入商家、商品名称"));
        tv_near.setText(SHTApp.getForeign("配送类型"));
        tv_all_c.setText(SHTApp.getForeign("全部分类"));
        tv_all_c2.setText(SHTApp.getForeign("全部分类"));
        tv_all_city.setText(SHTApp.getForeign("评分最高"));
        tv_all_city2.setText(SHTApp.getForeign("评分最高"));
        tv_near.setText(SHTApp.getForeign("配送类型"));
        tv_hand_locate.setText(SHTApp.getForeign("手动定位"));
        tv_relocate.setText(SHTApp.getForeign("重新加载"));
        // 无定位权限
        tv_location_fail.setText(SHTApp.getForeign("定位失败"));
        if (headView != null) {
            ((TextView) headView.findViewById(R.id.tv_food_fjsj)).setText(SHTApp.getForeign("附近商家"));
        }
        tv_near2.setText(SHTApp.getForeign("配送类型"));

        TextView loadstate_tv = (TextView) footerView.findViewById(R.id.loadstate_tv);
        loadstate_tv.setText(getActivity().getResources().getString(R.string.loading));

        // Runs only after a header load has stored LatKDPrivate/LogKDPrivate. It compares
        // longitudes only: when another screen has changed SHTApp.LogKD, the new address is shown
        // and the header is reloaded with the new coordinates.
        if (LatKDPrivate != 0.0 && LogKDPrivate != 0.0 && LogKDPrivate != SHTApp.LogKD) {
            LatKDPrivate = SHTApp.LatKD;
            LogKDPrivate = SHTApp.LogKD;
            te_address.setText(SHTApp.LocateName);
            showProgressDialog(SHTApp.getForeign("切换地址..."), true);
            doAction(true);
        }

        // Handles the return from the change-address screen before any header load has succeeded.
        // With no shop coordinates and location services off, the location dialog is shown again;
        // otherwise loading starts.
        if (isOpenChangeAddressBtn && !isLoadCompleted) {
            isOpenChangeAddressBtn = false;
            if (SHTApp.LatKD == 0.0 && !Utils.isOPen(getActivity())) {
                showOpenGPSDialog();
            } else {
                // Before the first load completes, doAction only sends Lat/Log, so chosen shop
                // coordinates are copied there when the device has none. Example: device Lat/Log
                // both 0, chosen address at (31.2, 121.4), so the request carries 31.2 and 121.4.
                if (SHTApp.Lat == 0.0 && SHTApp.Log == 0.0) {
                    SHTApp.Lat = SHTApp.LatKD;
                    SHTApp.Log = SHTApp.LogKD;
                }
                showProgressDialog(SHTApp.getForeign("加载中..."), true);
                doAction(false);
            }
        }

        // The cart badge shows the sum of positive item counts in SHTApp.kdList. Counts 2, 0 and 3
        // give "5"; a total of 0 or an empty list hides the badge.
        if (SHTApp.kdList.size() > 0) {
            int count = 0;
            for (KDGoodsModel goods : SHTApp.kdList) {
                if (goods.counts > 0) {
                    count += goods.counts;
                }
            }
            if (count > 0) {
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText(count + "");
            } else {
                tv_count.setVisibility(View.GONE);
            }
        } else {
            tv_count.setVisibility(View.GONE);
        }

        if (addressGPSStore == null) {
            addressGPSStore = new ChooseAddressGPSStore(getActivity());
        }
        // A stored isChangShop flag is consumed and skips the list redraw this once; otherwise the
        // adapter is told to redraw the rows.
        boolean isChangShop = addressGPSStore.getBoolean("isChangShop", false);
        if (isChangShop) {
            addressGPSStore.putBoolean("isChangShop", false);
            addressGPSStore.commit();
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (!isFirstOpenApp) {
            // A stored refreshShop flag reloads the header and page 1 of the shops, then is
            // cleared so it fires once.
            boolean refreshShop = userStore.getBoolean("refreshShop", false);
            if (refreshShop) {
                userStore.putBoolean("refreshShop", false);
                userStore.commit();

                page = 1;
                doAction(true);
            }
        }
    }

    /**
     * Resets to the device location. Zeroed shop coordinates make doAction fall back to
     * SHTApp.Lat/Log, and clearing isInitTextView lets the new response rewrite the address text.
     */
    public void onEventMainThread(RefreashShopEvent event) {
        page = 1;
        SHTApp.LogKD = 0.0;
        SHTApp.LatKD = 0.0;
        isInitTextView = false;
        doAction(true);
    }

    public void changeBackgroundResources(View view) {
        if (view == null) {
            return;
        }
        if (SHTApp.mobile_head_color == 0) {
            // Default header colour when none has been set, stored back into SHTApp so later
            // readers get the same value.
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        try {
            view.setBackgroundColor(SHTApp.mobile_head_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isAdded()) {
            doFirst();
        }
    }

    private void doFirst() {
        // Once a header response has arrived, becoming visible again does not ask for permission
        // again.
        if (isLoadCompleted) {
            return;
        }
        requestPermissions(getLocatePermissions());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
            isFromMainActivity = true;
        } else {
            isFromMainActivity = false;
        }
    }

    /**
     * 接收定位权限状态的EventBus
     *
     * @param event
     */
    public void onEventMainThread(GpsPermissionStatus event) {
        // Only type 2 is handled here: the outcome of the location permission request.
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case 2:
                // 开启定位权限后的回调
                if (event.isOpenStatus()) {
                    // 开启了权限
                    if (isLoadCompleted) {
                        return;
                    }
                    // Permission granted but no device fix yet: start the location client, whose
                    // listener calls doAction. With a fix already present, GPS must still be
                    // switched on before loading.
                    if (SHTApp.Lat == 0.0 && SHTApp.Log == 0.0) {
                        // 未获取到定位数据，重新请求gps数据
                        showProgressDialog(SHTApp.getForeign("定位中..."), true);
                        initLocation();
                    } else {
                        // 直接获取了定位数据
                        if (!Utils.isOPen(getActivity())) {
                            // 未开启GPS功能
                            showOpenGPSDialog();
                        } else {
                            showProgressDialog(SHTApp.getForeign("加载中..."), true);
                            doAction(false);
                        }
                    }
                } else {
                    // 未开启定位权限 显示定位失败，展示手动定位和重新加载
                    re_no_locate_perssion.setVisibility(View.VISIBLE);
                    te_address.setText(SHTApp.getForeign("定位失败"));
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取定位权限
     */
    public String[] getLocatePermissions() {
        return SHTApp.PERMISSIONLOCATE;
    }

    /**
     * 请求指定的权限
     */
    public void requestPermissions(String... permissions) {
        // Goes through ActivityCompat with the host activity, so the result arrives in the
        // activity's callback, not in this fragment's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(), permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Header and footer are inflated separately and later attached to the ListView in init, so
        // header sections scroll with the shop rows.
        rootView = inflater.inflate(R.layout.fragment_new_kd_newvison, null);
        re_no_locate_perssion = rootView.findViewById(R.id.re_no_locate_perssion);
        tv_hand_locate = (TextView) rootView.findViewById(R.id.tv_hand_locate);
        tv_relocate = (TextView) rootView.findViewById(R.id.tv_relocate);
        tv_location_fail = (TextView) rootView.findViewById(R.id.tv_location_fail);

        tv_relocate.setOnClickListener(this);
        tv_hand_locate.setOnClickListener(this);

        headView = inflater.inflate(R.layout.head_view_newversion, null);
        footerView = inflater.inflate(R.layout.loading3, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);

        changeBackgroundResources(rootView.findViewById(R.id.re_top));
        changeBackgroundResources(headView.findViewById(R.id.re_head));

        // Registered before init and before doFirst, so the permission and GPS events triggered
        // from here cannot arrive before the fragment is listening.
        EventBus.getDefault().register(this);

        init();

        // Outside MainActivity the first load starts at once. Inside it, only when MainActivity's
        // kdIndex is 0; otherwise setUserVisibleHint starts it later.
        if (!isFromMainActivity) {
            doFirst();
        } else {
            if (mainActivity != null && mainActivity.kdIndex == 0) {
                doFirst();
            }
        }

        // Handler message 15 calls MainActivity.UpdateVersion after 3 s when the host has no first
        // page and SHTApp asks for an update.
        if (mainActivity != null && !mainActivity.isHaveFirstPage && SHTApp.isNeedUpdateVersion) {
            viewHandler.sendEmptyMessageDelayed(15, 3000);
        }
        return rootView;
    }

    private LinearLayout li_preference;
    private MyGridView preferenceGridview;
    private PreferenceAdapter preferenceAdapter;

    /**
     * Looks up and wires every view, creates the adapters, the progress dialog and the UserStore.
     * The header and footer must already be inflated because many views are found inside them.
     */
    private void init() {
        TextView tv_outside_car = (TextView) rootView.findViewById(R.id.tv_outside_car);
        Typeface iconfont = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
        tv_outside_car.setTextColor(SHTApp.mobile_head_color);
        tv_outside_car.setTypeface(iconfont);
        userStore = new UserStore(getActivity());
        re_gouwuche = rootView.findViewById(R.id.re_gouwuche);
        re_gouwuche.setOnClickListener(this);
        tv_count = (TextView) rootView.findViewById(R.id.tv_count);
        li_nomoredate = footerView.findViewById(R.id.li_nomoredate);
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);// 设置下拉刷新模式
        te_address = (TextView) rootView.findViewById(R.id.te_address);
        te_address.setOnClickListener(this);
        te_address.setText(SHTApp.getForeign("搜索中..."));
        locationName = SHTApp.LocateName;
        li_weather = rootView.findViewById(R.id.li_weather);
        li_search_code = rootView.findViewById(R.id.li_search_code);
        rootView.findViewById(R.id.img_sys_new).setOnClickListener(this);
        rootView.findViewById(R.id.img_search_new).setOnClickListener(this);
        img_weather = (ImageView) rootView.findViewById(R.id.img_weather);
        tv_weather_text = (TextView) rootView.findViewById(R.id.tv_weather_text);
        tv_temperature_text = (TextView) rootView.findViewById(R.id.tv_temperature_text);
        tv_text81 = (TextView) headView.findViewById(R.id.tv_text81);
        tv_text82 = (TextView) headView.findViewById(R.id.tv_text82);
        edit_top = (TextView)headView.findViewById(R.id.edit_top);
        img_one_big = (ImageView) headView.findViewById(R.id.img_one_big);
        re_oneimg_container = headView.findViewById(R.id.re_oneimg_container);
        li_add = (LinearLayout) headView.findViewById(R.id.li_add);
        headView.findViewById(R.id.li_saomago).setOnClickListener(this);

        li_preference = (LinearLayout) headView.findViewById(R.id.li_preference);
        preferenceGridview = (MyGridView) headView.findViewById(R.id.preferenceGridview);
        preferenceAdapter = new PreferenceAdapter(getActivity());
        preferenceGridview.setAdapter(preferenceAdapter);
        // Taps on the preference grid open the shop screen with that entry's store_id.
        preferenceGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PreferenceModel model = preferenceAdapter.getList().get(position);
                String store_id = model.getStore_id();
                Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
                intent.putExtra("store_id", store_id);
                startActivity(intent);
            }
        });


        re_fix = (RelativeLayout) rootView.findViewById(R.id.re_fix);
        re_scroll = (RelativeLayout) headView.findViewById(R.id.re_scroll);
        advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
        advPager_center = (ViewPager) headView.findViewById(R.id.mvp_Ad_center);
        Points = (LinearLayout) headView.findViewById(R.id.ll_points);
        Points_center = (LinearLayout) headView.findViewById(R.id.ll_points_center);
        imageLoader = ImageLoader.getInstance();
        dotSize = (int) getActivity().getResources().getDimension(R.dimen.margintop6);
        mymenu = (ViewPager) headView.findViewById(R.id.mymenu);
        inflater = LayoutInflater.from(getActivity().getApplicationContext());
        menupoints = (LinearLayout) headView.findViewById(R.id.menupoints);

        dialog = new CustomProgress(getActivity());

        headView.findViewById(R.id.re_all_c).setOnClickListener(this);
        headView.findViewById(R.id.re_all_city).setOnClickListener(this);
        headView.findViewById(R.id.re_near).setOnClickListener(this);

        rootView.findViewById(R.id.re_all_c2).setOnClickListener(this);
        rootView.findViewById(R.id.re_all_city2).setOnClickListener(this);
        rootView.findViewById(R.id.re_near2).setOnClickListener(this);
        headView.findViewById(R.id.edit_top).setOnClickListener(this);

        tv_all_c = (TextView) headView.findViewById(R.id.tv_all_c);
        tv_all_city = (TextView) headView.findViewById(R.id.tv_all_city);
        tv_near = (TextView) headView.findViewById(R.id.tv_near);
        tv_all_c2 = (TextView) rootView.findViewById(R.id.tv_all_c2);
        tv_all_city2 = (TextView) rootView.findViewById(R.id.tv_all_city2);
        tv_near2 = (TextView) rootView.findViewById(R.id.tv_near2);

        mlistview = (ListView) rootView.findViewById(R.id.can_content_view);
        adapter = new KDSJNewAdapter(getContext().getApplicationContext());
        // Load-more is driven from here because pull-up loading is disabled on the refresh layout
        // above.
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // On idle, the footer counts as the last position, so reaching it with no
                    // request pending asks for the next page, if the last response said there is
                    // one.
                    boolean kdSJCanScrollVertically = !isLoading && view.getLastVisiblePosition() == view.getCount() - 1;
                    if (kdSJCanScrollVertically) {
                        if (isHasNextPag) {
                            isLoading = true;
                            page++;
                            getCaiNiXiHuanList(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The banner's on-screen top is the y that onNewScroll uses to fade the top bar
                // and pin the filter bar.
                int[] location = new int[2];
                advPager.getLocationOnScreen(location);
                onNewScroll(location[1], firstVisibleItem);
            }
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view. Rows are shifted by one, so a tap on the first
                // shop arrives as 1 and maps to index 0; a footer tap maps to index size and fails
                // the bounds check.
                if (position == 0) {
                    return;
                }
                if (adapter.getList() == null || adapter.getList().size() == 0) {
                    return;
                }
                Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
                position = position - 1;
                if (position >= 0 && position < adapter.getList().size()) {
                    KDSJModel item = adapter.getList().get(position);
                    intent.putExtra("name", item.getName());
                    intent.putExtra("model", item);
                    intent.putExtra("store_id", item.getStore_id());
                    startActivity(intent);
                }
            }
        });

        // Header and footer are added before setAdapter, the order older Android versions require
        // for ListView.
        mlistview.addHeaderView(headView);
        mlistview.setFooterDividersEnabled(false);
        mlistview.addFooterView(footerView);
        mlistview.setAdapter(adapter);
    }

    /**
     * Loads the header and city data. Any earlier header request still queued is cancelled first,
     * so only the newest response fills the views. A successful response ends by loading page 1 of
     * the shops.
     */
    private void doAction(boolean isReload) {
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD_new(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Set before parsing, so even an error code or empty result counts as loaded.
                isLoadCompleted = true;
                KDNewContentModel info = SHTApp.gson.fromJson(response, KDNewContentModel.class);
                // Only errorCode 0 together with the message "success" is treated as a success;
                // anything else just closes the progress dialog.
                if (info != null && info.getErrorCode() == 0 && info.getErrorMsg().equals("success")) {
                    KDNewResultModel result = info.getResult();
                    if (result == null) {
                        return;
                    }
                    // City info becomes the shared shop location. The private copies are what
                    // onResume compares against to spot an address change made on another screen.
                    CityInFoModel city_info = result.getCity_info();
                    if (city_info != null) {
                        SHTApp.city_nameShop = city_info.getCity_name();
                        if (!isInitTextView) {
                            isInitTextView = true;
                            te_address.setText(city_info.getAddress_name());
                        }
                        SHTApp.LatKD = city_info.getLat();
                        SHTApp.LogKD = city_info.getLng();
                        SHTApp.now_shop_city = city_info.getCity_id();
                        LatKDPrivate = SHTApp.LatKD;
                        LogKDPrivate = SHTApp.LogKD;
                        AddressKDString = city_info.getAddress_name();
                    }
                    loadTopBigImg(result.getShowcase_adver());
                    loadWeather(result.getNow_weather());
                    loadTopImg(result.getBanner_list());
                    // 把分页的菜单合并成一个列表
                    List<SliderModel> sliderList = new ArrayList<>();
                    // The menu arrives split into pages and is flattened here: [[a, b], [c]]
                    // becomes [a, b, c]. initMainMenu then splits it again by its own page size.
                    if (result.getSlider_list() != null && result.getSlider_list().size() != 0) {
                        for (List<SliderModel> sliderPage : result.getSlider_list()) {
                            sliderList.addAll(sliderPage);
                        }
                    }
                    initMainMenu(sliderList, result.getSlider_list_length());
                    loadThreeImg(result.getCenter_slider_type(), result.getCenter_slider());
                    if (result.getPreference_shop_list() != null && result.getPreference_shop_list().size() != 0) {
                        li_preference.setVisibility(View.VISIBLE);
                        preferenceAdapter.setList(result.getPreference_shop_list());
                        preferenceAdapter.notifyDataSetChanged();
                    } else {
                        li_preference.setVisibility(View.GONE);
                    }
                    loadCenterBannerView(result.getCenter_adver_list());
                    category_list = result.getCategory_list();
                    sort_list = result.getSort_list();
                    SHTApp.type_list = result.getType_list();
                    // The first sort entry becomes the default label and sort_url, replacing any
                    // sort picked earlier whenever the header is reloaded.
                    if (sort_list != null && sort_list.size() != 0) {
                        tv_all_city.setText(sort_list.get(0).getName());
                        tv_all_city2.setText(sort_list.get(0).getName());
                        sort_url = sort_list.get(0).getSort_url();
                    }
                    if (SHTApp.type_list != null && SHTApp.type_list.size() != 0) {
                        tv_near.setText(SHTApp.type_list.get(0).getName());
                        tv_near2.setText(SHTApp.type_list.get(0).getName());
                    }
                    // Page 1 of the shops is requested only now, so it uses the coordinates and
                    // sort_url just stored.
                    getCaiNiXiHuanList(false);
                }
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(), SHTApp.getForeign("网络请求失败，请检查网络连接是否正常！"), Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        }) {
            // Coordinates: shop coordinates once a header load has completed and LogKD is
            // non-zero; else device coordinates when both are non-zero; else none. Example: first
            // launch with a device fix (30.5, 114.3) sends 30.5/114.3 as both user_lat/user_long
            // and lat/lng.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("now_city", SHTApp.area_id);
                if (!TextUtils.isEmpty(SHTApp.now_shop_city)) {
                    map.put("now_shop_city", SHTApp.now_shop_city);
                }
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("city_id", SHTApp.area_id);
                if (SHTApp.LogKD != 0.0 && isLoadCompleted) {
                    map.put("user_lat", SHTApp.LatKD + "");
                    map.put("user_long", SHTApp.LogKD + "");
                    map.put("lat", SHTApp.LatKD + "");
                    map.put("lng", SHTApp.LogKD + "");
                } else if (SHTApp.Lat != 0.0 && SHTApp.Log != 0.0) {
                    map.put("user_lat", SHTApp.Lat + "");
                    map.put("user_long", SHTApp.Log + "");
                    map.put("lat", SHTApp.Lat + "");
                    map.put("lng", SHTApp.Log + "");
                }
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    private List<SliderModel> menuList;
    private List viewListMain;
    private ChooseAddressGPSStore addressGPSStore;
    private TextView tv_text81;
    private TextView tv_text82;

    /**
     * Fetches one page of shops. Any pending shop-list request is cancelled first, so a new filter
     * or refresh replaces an in-flight page. isLoadMore picks appending over replacing, and page,
     * the filter values and the hot words from the previous response go with the request.
     */
    private void getCaiNiXiHuanList(final boolean isLoadMore) {
        SHTApp.getHttpQueue().cancelAll(TAG2);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan_kd(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any answer hides the no-permission overlay, since the shop list was obtained.
                re_no_locate_perssion.setVisibility(View.GONE);
                KDFitstPageContentModel info = SHTApp.gson.fromJson(response, KDFitstPageContentModel.class);
                if (info != null && info.getErrorCode() == 0 && info.getErrorMsg().equals("success")) {
                    KDFirstPageResultModel result = info.getResult();
                    boolean hasNextPage = result.isHas_more();
                    // With more pages, the footer spinner shows and the "no more" block hides;
                    // without, the spinner hides and message 12 decides about the block.
                    if (hasNextPage) {
                        isHasNextPag = true;
                        if (li_progress.getVisibility() != View.VISIBLE) {
                            li_progress.setVisibility(View.VISIBLE);
                        }
                        li_nomoredate.setVisibility(View.GONE);
                    } else {
                        isHasNextPag = false;
                        if (li_progress.getVisibility() != View.GONE) {
                            li_progress.setVisibility(View.GONE);
                        }
                    }

                    List<KDSJModel> listItem = result.getStore_list();

                    if (listItem != null && listItem.size() > 3 && !isLoadMore) {
                        viewHandler.sendEmptyMessageDelayed(6, 200);
                    }

                    // Load-more appends to the adapter's existing list; a first page replaces the
                    // list and ends the pull-to-refresh animation.
                    if (isLoadMore) {
                        adapter.getList().addAll(listItem);
                        refresh.loadMoreComplete();
                    } else {
                        refresh.refreshComplete();
                        adapter.setList(listItem);
                    }
                    hot_keywords = result.getHot_keywords();
                    hot_keywords_time = result.getHot_keywords_time();
                    // Message 12 sizes the "no more" block from the row heights just added.
                    // Message 7 re-enables pull-to-refresh 500 ms later, after filter changes
                    // turned it off.
                    viewHandler.sendEmptyMessage(12);
                    adapter.notifyDataSetChanged();
                    hideProgressDialog();
                    viewHandler.sendEmptyMessageDelayed(7, 500);
                    // Clearing isLoading in every outcome lets the scroll listener ask for the
                    // next page again.
                    isLoading = false;
                } else {
                    hideProgressDialog();
                    isLoading = false;
                    refresh.loadMoreComplete();
                    refresh.refreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                isLoading = false;
                refresh.loadMoreComplete();
                re_no_locate_perssion.setVisibility(View.GONE);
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
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("user_lat", SHTApp.LatKD + "");
                map.put("user_long", SHTApp.LogKD + "");
                map.put("lat", SHTApp.LatKD + "");
                map.put("lng", SHTApp.LogKD + "");
                map.put("page", page + "");
                if (!TextUtils.isEmpty(SHTApp.now_shop_city)) {
                    map.put("now_shop_city", SHTApp.now_shop_city);

                }
                // Hot words go back joined by single spaces: ["tea", "noodles"] becomes "tea
                // noodles".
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
                        map.put("hot_keywords", sb.toString());
                    }

                }
                if (!TextUtils.isEmpty(hot_keywords_time)) {
                    map.put("hot_keywords_time", hot_keywords_time);

                }

                // Re-puts now_city only when area_id is non-empty, replacing the value put earlier
                // under the same key.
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
        // Same text as TAG2, which is what lets cancelAll(TAG2) reach these requests.
        request.setTag("cainixihuan2");
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tv_hand_locate:
                // Marks the trip so onResume loads the screen for the chosen address when the user
                // comes back.
                Intent intent = new Intent(getActivity(), KDChangeAddressActivity.class);
                intent.putExtra("AddressKDString", AddressKDString);
                isOpenChangeAddressBtn = true;
                intent.putExtra("addressName", te_address.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.tv_relocate:
                // 重新请求权限
                requestPermissions(getLocatePermissions());
                break;
            case R.id.te_address:
                Intent intent0 = new Intent(getActivity(), KDChangeAddressActivity.class);
                intent0.putExtra("AddressKDString", AddressKDString);
                // The address bar also opens address selection, but only sets the reload flag when
                // the location-failure overlay is showing.
                if (re_no_locate_perssion != null && re_no_locate_perssion.getVisibility() == View.VISIBLE) {
                    isOpenChangeAddressBtn = true;
                }
                intent0.putExtra("addressName", te_address.getText().toString().trim());
                startActivity(intent0);
                break;
            // This two-argument requestPermissions is the Fragment method, not the varargs helper
            // above, so the answer comes back to this fragment's onRequestPermissionsResult with
            // code 99.
            case R.id.img_sys_new:
            case R.id.li_saomago:
                // 动态获取相机权限
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 申请权限
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_OPENCAMERA);
                } else {
                    openCamera();
                }
                break;

            case R.id.edit_top:
            case R.id.img_search_new:
                Intent searchint = new Intent(getActivity(), KDSearchActivity_DIANWAI.class);
                // The hot words and their time are passed to the search screen so it can show the
                // same suggestions.
                searchint.putExtra("hot_keywords", (Serializable) hot_keywords);
                searchint.putExtra("hot_keywords_time", hot_keywords_time);
                startActivity(searchint);
                break;

            case R.id.re_search:
            case R.id.te_choose:
                startActivity(new Intent(getActivity(), KDSearchActivity.class));
                break;
            case R.id.re_all_c:
            case R.id.re_all_c2:
                // Each filter button toggles its popup: a second tap closes it. Opening one
                // selects both copies of its label (header bar and pinned bar) and closes the
                // other two popups.
                if (mealCategoryPopupWindow != null && mealCategoryPopupWindow.isShowing()) {
                    mealCategoryPopupWindow.dismiss();
                    tv_all_c.setSelected(false);
                    tv_all_c2.setSelected(false);
                } else {
                    tv_all_c.setSelected(true);
                    tv_all_c2.setSelected(true);
                    tv_all_city.setSelected(false);
                    tv_all_city2.setSelected(false);
                    tv_near.setSelected(false);
                    tv_near2.setSelected(false);
                    if (sortPopWindow != null) {
                        sortPopWindow.dismiss();
                    }
                    if (kdSendTypePopWindow != null) {
                        kdSendTypePopWindow.dismiss();
                    }

                    // The popup is created once. Its selection callback stores cat_url, resets to
                    // page 1 and disables pull-to-refresh until message 7 re-enables it after a
                    // successful page load.
                    if (mealCategoryPopupWindow == null) {
                        mealCategoryPopupWindow = new KDAllCategoryPopupWindow(getActivity());
                        mealCategoryPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                            @Override
                            public void closePopurWindow(String keywl, String cat_url) {
                                NewKDFragment_NewVison.this.cat_url = cat_url;
                                showProgressDialog(SHTApp.getForeign("刷新中..."), true);
                                page = 1;
                                refresh.setRefreshEnabled(false);
                                tv_all_c.setText(keywl);
                                tv_all_c2.setText(keywl);
                                getCaiNiXiHuanList(false);
                            }
                        });
                        mealCategoryPopupWindow.setCallBack(new InterFaces.dismissCallBack() {
                            @Override
                            public void callBack() {
                                tv_all_c.setSelected(false);
                                tv_all_c2.setSelected(false);
                            }
                        });
                    }
                    mealCategoryPopupWindow.setData(category_list);
                    int statusBarHeight = Utils.getStatusBarHeight(getActivity());
                    // dis is the y offset for showAtLocation: 50 dp plus 45 dp plus the status
                    // bar. At 3× density with a 72 px status bar that is 150 + 135 + 72 = 357 px.
                    int dis = Utils.dip2px(50) + Utils.dip2px(45) + statusBarHeight;
                    // Pins the filter bar and jumps to the first shop row so the popup opens under
                    // the bar. Message 11 then scrolls back by width45 minus 5 pixels after 200
                    // ms.
                    if (re_fix.getVisibility() != View.VISIBLE) {
                        re_fix.setVisibility(View.VISIBLE);
                        mlistview.setSelection(1);
                        viewHandler.sendEmptyMessageDelayed(11, 200);
                    }

                    // Below API 24 the popup is dropped under its anchor; from 24 on it is placed
                    // at the absolute offset dis. The block above has just made re_fix visible, so
                    // the re_fix anchor is the one used.
                    if (Build.VERSION.SDK_INT < 24) {
                        if (re_fix.getVisibility() != View.VISIBLE) {
                            if (!mealCategoryPopupWindow.isShowing()) {
                                mealCategoryPopupWindow.showAsDropDown(re_scroll, 0, 0);
                            }
                        } else {
                            if (!mealCategoryPopupWindow.isShowing()) {
                                mealCategoryPopupWindow.showAsDropDown(re_fix, 0, 0);
                            }
                        }
                    } else {
                        if (re_fix.getVisibility() != View.VISIBLE) {
                            if (!mealCategoryPopupWindow.isShowing()) {
                                mealCategoryPopupWindow.showAtLocation(re_scroll, 0, 0, dis);
                            }
                        } else {
                            if (!mealCategoryPopupWindow.isShowing()) {
                                mealCategoryPopupWindow.showAtLocation(re_fix, 0, 0, dis);
                            }
                        }
                    }
                }
                break;
            case R.id.re_all_city:
            case R.id.re_all_city2:
                if (sortPopWindow != null && sortPopWindow.isShowing()) {
                    sortPopWindow.dismiss();
                    tv_all_city.setSelected(false);
                    tv_all_city2.setSelected(false);
                } else {
                    int statusBarHeight = Utils.getStatusBarHeight(getActivity());
                    int dis = Utils.dip2px(50) + Utils.dip2px(45) + statusBarHeight;
                    if (re_fix.getVisibility() != View.VISIBLE) {
                        re_fix.setVisibility(View.VISIBLE);
                        mlistview.setSelection(1);
                        viewHandler.sendEmptyMessageDelayed(11, 200);
                    }
                    tv_all_c.setSelected(false);
                    tv_all_c2.setSelected(false);
                    tv_all_city.setSelected(true);
                    tv_all_city2.setSelected(true);
                    tv_near.setSelected(false);
                    tv_near2.setSelected(false);
                    if (mealCategoryPopupWindow != null) {
                        mealCategoryPopupWindow.dismiss();
                    }
                    if (kdSendTypePopWindow != null) {
                        kdSendTypePopWindow.dismiss();
                    }
                    if (sortPopWindow == null) {
                        sortPopWindow = new KDSortPopWindow(getActivity());
                        sortPopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                            @Override
                            public void closePopurWindow(String keyw, String sort_url) {
                                NewKDFragment_NewVison.this.sort_url = sort_url;
                                page = 1;
                                tv_all_city.setText(keyw);
                                tv_all_city2.setText(keyw);
                                showProgressDialog(SHTApp.getForeign("刷新中..."), true);
                                refresh.setRefreshEnabled(false);
                                getCaiNiXiHuanList(false);
                            }
                        });
                        sortPopWindow.setCallBack(new KDSortPopWindow.dismissCallBack2() {
                            @Override
                            public void callBack() {
                                tv_all_city.setSelected(false);
                                tv_all_city2.setSelected(false);
                            }
                        });
                    }
                    // The popup height is one width40 row per sort entry, so 5 entries give 5 ×
                    // width40; 300 px is used when the list is empty or missing.
                    int height = 300;
                    if (sort_list != null && sort_list.size() != 0) {
                        int size = sort_list.size();
                        height = (int) (getResources().getDimension(R.dimen.width40) * size);
                    }
                    sortPopWindow.setData(sort_list, height);
                    if (Build.VERSION.SDK_INT < 24) {
                        if (re_fix.getVisibility() != View.VISIBLE) {
                            if (!sortPopWindow.isShowing()) {
                                sortPopWindow.showAsDropDown(re_scroll, 0, 0);
                            }
                        } else {
                            if (!sortPopWindow.isShowing()) {
                                sortPopWindow.showAsDropDown(re_fix, 0, 0);
                            }
                        }
                    } else {
                        if (re_fix.getVisibility() != View.VISIBLE) {
                            int[] location = new int[2];
                            re_scroll.getLocationOnScreen(location);
                            if (!sortPopWindow.isShowing()) {
                                sortPopWindow.showAtLocation(re_scroll, 0, 0, dis);
                            }
                        } else {
                            int[] location = new int[2];
                            re_fix.getLocationOnScreen(location);
                            if (!sortPopWindow.isShowing()) {
                                sortPopWindow.showAtLocation(re_fix, 0, 0, dis);
                            }
                        }
                    }
                }
                break;
            case R.id.re_near:
            case R.id.re_near2:
                if (kdSendTypePopWindow != null && kdSendTypePopWindow.isShowing()) {
                    kdSendTypePopWindow.dismiss();
                    tv_near.setSelected(false);
                    tv_near2.setSelected(false);
                } else {
                    int statusBarHeight = Utils.getStatusBarHeight(getActivity());
                    int dis = Utils.dip2px(50) + Utils.dip2px(45) + statusBarHeight;
                    if (re_fix.getVisibility() != View.VISIBLE) {
                        re_fix.setVisibility(View.VISIBLE);
                        mlistview.setSelection(1);
                        viewHandler.sendEmptyMessageDelayed(11, 200);
                    }
                    tv_all_c.setSelected(false);
                    tv_all_c2.setSelected(false);
                    tv_all_city.setSelected(false);
                    tv_all_city2.setSelected(false);
                    tv_near.setSelected(true);
                    tv_near2.setSelected(true);
                    if (mealCategoryPopupWindow != null) {
                        mealCategoryPopupWindow.dismiss();
                    }
                    if (sortPopWindow != null) {
                        sortPopWindow.dismiss();
                    }
                    if (kdSendTypePopWindow == null) {
                        kdSendTypePopWindow = new KDSendTypePopWindow(getActivity());
                        kdSendTypePopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                            @Override
                            public void closePopurWindow(String keyw, String type_url) {
                                NewKDFragment_NewVison.this.type_url = type_url;
                                page = 1;
                                tv_near.setText(keyw);
                                tv_near2.setText(keyw);
                                showProgressDialog(SHTApp.getForeign("刷新中..."), true);
                                refresh.setRefreshEnabled(false);
                                getCaiNiXiHuanList(false);
                            }
                        });
                        kdSendTypePopWindow.setCallBack(new KDSendTypePopWindow.dismissCallBack3() {
                            @Override
                            public void callBack() {
                                tv_near.setSelected(false);
                                tv_near2.setSelected(false);
                            }
                        });
                    }
                    // The delivery-type popup sizes itself the same way from the shared
                    // SHTApp.type_list, which doAction fills.
                    int height = 300;
                    if (SHTApp.type_list != null && SHTApp.type_list.size() != 0) {
                        int size = SHTApp.type_list.size();
                        height = (int) (getResources().getDimension(R.dimen.width40) * size);
                    }
                    kdSendTypePopWindow.setData(SHTApp.type_list, height);
                    if (Build.VERSION.SDK_INT < 24) {
                        if (re_fix.getVisibility() != View.VISIBLE) {
                            if (!kdSendTypePopWindow.isShowing()) {
                                kdSendTypePopWindow.showAsDropDown(re_scroll, 0, 0);
                            }
                        } else {
                            if (!kdSendTypePopWindow.isShowing()) {
                                kdSendTypePopWindow.showAsDropDown(re_fix, 0, 0);
                            }
                        }
                    } else {
                        if (re_fix.getVisibility() != View.VISIBLE) {
                            int[] location = new int[2];
                            re_scroll.getLocationOnScreen(location);
                            if (!kdSendTypePopWindow.isShowing()) {
                                kdSendTypePopWindow.showAtLocation(re_scroll, 0, 0, dis);
                            }
                        } else {
                            int[] location = new int[2];
                            re_fix.getLocationOnScreen(location);
                            if (!kdSendTypePopWindow.isShowing()) {
                                kdSendTypePopWindow.showAtLocation(rootView, 0, 0, dis);
                            }
                        }
                    }
                }
                break;
            //去购物车
            case R.id.re_gouwuche:
                startActivity(new Intent(getActivity(), AllShopCarActivity.class));
                break;
            case R.id.top_backs:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Camera permission request code, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_OPENCAMERA = 99;

    /**
     * Opens the scanner for result code 3. onActivityResult only toasts a returned "Code";
     * barcodes are acted on through the ErWeiMaCodeEventShop event.
     */
    public void openCamera() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.putExtra("code", 88);
        startActivityForResult(intent, 3);
    }

    public void onEventMainThread(ErWeiMaCodeEventShop scanBean) {
        // Only codes exactly 13 characters long start a search. A 12-character or empty code gets
        // the "barcode only" toast.
        if (TextUtils.isEmpty(scanBean.getCode())) {
            Toast.makeText(getActivity(), SHTApp.getForeign("暂时只支持扫描商品条形码"), Toast.LENGTH_SHORT).show();
            return;
        }
        String barcode = scanBean.getCode();
        if (!TextUtils.isEmpty(barcode)) {
            if (barcode.length() == 13) {
                showProgressDialog(SHTApp.getForeign("加载中..."), false);
                doSearch(scanBean.getCode());
            } else {
                Toast.makeText(getActivity(), SHTApp.getForeign("暂时只支持扫描商品条形码"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), SHTApp.getForeign("暂时只支持扫描商品条形码"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up a scanned barcode. A result object with a non-empty name opens the search screen
     * with the code and name. An empty response, a missing name or unparsable JSON all show the
     * "no goods found" toast; a network error only closes the dialog.
     */
    private void doSearch(final String sysCode) {
        SHTApp.getHttpQueue().cancelAll(SEARCHTAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.doSearch(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONObject object = obj.optJSONObject("result");
                        if (object != null) {
                            String name = object.optString("name");
                            if (!TextUtils.isEmpty(name)) {
                                Intent intent = new Intent(getActivity(), KDSearchActivity_DIANWAI.class);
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
                Toast.makeText(getActivity(), SHTApp.getForeign("没有搜索到商品"), Toast.LENGTH_SHORT).show();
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
        request.setTag(SEARCHTAG);
        SHTApp.getHttpQueue().add(request);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request is handled here; a grant opens the scanner at once.
        switch (requestCode) {
            case REQUEST_CODE_ASK_OPENCAMERA:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(getActivity(), "CAMERA Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private List viewList;

    /**
     * Handles the screen's timed work by message number: 1 and 2 banner autoplay, 5 hide the
     * dialog, 7 re-enable pull-to-refresh, 11 nudge the list, 12 size the "no more" block, 15 ask
     * the host to update.
     */
    private Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // Banner
                case 1:
                    // Autoplay never stops: a paused or empty banner re-posts itself and checks
                    // again in 3500 ms.
                    if (!isContinue) {
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                        break;
                    }
                    if (isContinue && topImgLength > 0) {
                        // what counts ticks and is reduced modulo the page count. With 3 banners
                        // and what = 4, the pager moves to page 1 and what becomes 5.
                        advPager.setCurrentItem(NewKDFragment_NewVison.this.what % topImgLength);
                        NewKDFragment_NewVison.this.what++;
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    } else {
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    }
                    break;
                case 2:
                    if (!isContinue_center) {
                        viewHandler.sendEmptyMessageDelayed(2, 3500);
                        break;
                    }
                    if (isContinue_center && topImgLength_center > 0) {
                        advPager_center.setCurrentItem(NewKDFragment_NewVison.this.what_center % topImgLength_center);
                        NewKDFragment_NewVison.this.what_center++;
                        viewHandler.sendEmptyMessageDelayed(2, 3500);
                    } else {
                        viewHandler.sendEmptyMessageDelayed(2, 3500);
                    }
                    break;
                case 5:
                    mlistview.setFocusable(false);
                    hideProgressDialog();
                    break;
                case 7:
                    refresh.setRefreshEnabled(true);
                    break;

                case 11:
                    // Scrolls the list down by width45 minus 5 pixels, undoing part of the
                    // setSelection(1) jump so the first shop row sits below the pinned bar.
                    int dis = (int) getActivity().getResources().getDimension(R.dimen.width45) - 5;
                    mlistview.scrollListBy(-dis);
                    break;

                case 12:
                    // While more pages exist the "no more" block stays as it is.
                    if (isHasNextPag) {
                        return;
                    }
                    int listviewHeight = getListViewHeight();
                    int screenHeight = SHTApp.screenHeight;
                    int margin = (int) getActivity().getResources().getDimension(R.dimen.width45);
                    int logoHeight = (int) getActivity().getResources().getDimension(R.dimen.width50);
                    // Free space below the rows is screen height minus all row heights minus
                    // width45 and width50. With a 1920 px screen, 1200 px of rows, 135 and 150 px,
                    // 435 px remain; the block gets that height, or width60 if that is larger.
                    int height = screenHeight - listviewHeight - margin - logoHeight;
                    if (height > 0) {
                        li_nomoredate.setVisibility(View.VISIBLE);
                        int height60 = (int) getActivity().getResources().getDimension(R.dimen.width60);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) li_nomoredate.getLayoutParams();
                        if (height < height60) {
                            layoutParams.height = height60;
                        } else {
                            layoutParams.height = height;
                        }

                        layoutParams.width = SHTApp.screenWidth;
                        li_nomoredate.setLayoutParams(layoutParams);
                    } else {
                        li_nomoredate.setVisibility(View.GONE);
                    }
                    break;
                case 15:
                    if (mainActivity != null) {
                        mainActivity.UpdateVersion();
                    }
                    break;
            }
        }
    };

    /**
     * Totals the height of every shop row by building each view with no recycled view and
     * measuring it unconstrained. Header and footer are not counted, and an empty list gives 0.
     */
    private int getListViewHeight() {
        List<KDSJModel> list = adapter.getList();
        int totalHeight = 0;
        if (list == null || adapter.getList().size() == 0) {
            return totalHeight;
        } else {
            int size = adapter.getCount();
            for (int i = 0; i < size; i++) {
                View item = adapter.getView(i, null, mlistview);
                item.measure(0, 0);
                totalHeight += item.getMeasuredHeight();
            }
            return totalHeight;
        }
    }

    private String AddressKDString;
    private String locationName;
    private MainActivity mainActivity;

    /**
     * Splits the menu into pages of 8 items, or 10 when there are more than 8. Each page has two
     * rows of limit / 2 slots. The page count is rounded up from count / limit.
     */
    private void initMainMenu(List<SliderModel> sliderList, int length) {
        if (sliderList == null || sliderList.size() == 0) {
            headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
            return;
        }
        menuList = sliderList;
        viewListMain = new ArrayList<View>();
        int count = menuList.size();
        // 超过8个时每页显示10个
        int limit = 8;
        // Example: 13 items gives limit 10, mod 3 and 2 pages; page 0 fills items 0 to 9, page 1
        // fills items 10 to 12 in its first row.
        if (count > 8) {
            limit = 10;
        }
        SHTApp.silder_limit = limit;
        int mod = count % limit;// 余几
        // 一共几页
        int pageSize = count / limit;
        if (mod != 0) {
            pageSize++;
        }
        int pageNum = 0;
        int number;
        // Dots from an earlier load are removed so reloading the header does not add a second set.
        menupoints.removeAllViews();
        for (int m = 0; m < pageSize; m++) {
            LinearLayout content = (LinearLayout) ((limit == 10) ? inflater.inflate(R.layout.activity_tenmenu, null) : inflater.inflate(R.layout.activity_eightmenu, null));

            // A single page with at most half a page of items hides the second row and sets the
            // menu to width100 tall. For example 3 items with limit 8.
            if (pageSize == 1 && count <= (limit / 2)) {
                content.findViewById(R.id.halfView).setVisibility(View.GONE);
                headView.findViewById(R.id.main_menu).setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.width100))
                );
            }
            viewListMain.add(content);
            // 下面添加小圆点
            View dot = new View(getActivity());
            // One dot per page: red for the first page, grey for the rest. The dot row is hidden
            // when there is only one page.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    dotSize, dotSize);// 圆点的高度与宽度
            lParams.leftMargin = 10;// 圆点之间边隔10个像素
            dot.setLayoutParams(lParams);
            if (m == 0)// 第一个圆点选中
            {
                dot.setBackgroundResource(R.drawable.roundred);
            } else {
                dot.setBackgroundResource(R.drawable.roundgury);
            }
            menupoints.addView(dot);
            if (pageSize == 1) {
                menupoints.setVisibility(View.GONE);// 只有一页时不显示圆点
            }
            // The last of several pages fills only the leftover items, or a whole page when the
            // count divides evenly.
            if (m == pageSize - 1 && pageSize > 1) {
                // 最后一页只显示余下的菜单项
                number = ((mod == 0 ? limit : mod));
                for (int us = 0; us < number; us++) {
                    // Items before limit / 2 go into the first row, the rest into the second at
                    // slot us % (limit / 2). With limit 10, us = 7 goes to row two, slot 2.
                    // pageNum is the item's index in the whole menu.
                    if (us < (limit / 2)) {
                        LinearLayout ll0 = (LinearLayout) content.getChildAt(0);
                        pageNum = m * limit + us;
                        View childView = null;
                        childView = myGetView(pageNum);
                        eightLayout = (LinearLayout) ll0.getChildAt(us);
                        eightLayout.setOnClickListener(new onClickItem(pageNum));
                        eightLayout.addView(childView);
                    } else {
                        LinearLayout ll1 = (LinearLayout) content.getChildAt(1);
                        pageNum = m * limit + us;
                        View childView = null;
                        childView = myGetView(pageNum);
                        eightLayout = (LinearLayout) ll1.getChildAt(us % (limit / 2));
                        eightLayout.setOnClickListener(new onClickItem(
                                pageNum));
                        eightLayout.addView(childView);
                    }
                }
            } else {

                number = (pageSize == 1 ? menuList.size() : limit);
                for (int us = 0; us < number; us++) {
                    if (us < (limit / 2)) {
                        LinearLayout ll0 = (LinearLayout) content.getChildAt(0);
                        pageNum = m * limit + us;
                        View childView = null;
                        childView = myGetView(pageNum);
                        eightLayout = (LinearLayout) ll0.getChildAt(us);
                        eightLayout.setOnClickListener(new onClickItem(pageNum));
                        eightLayout.addView(childView);
                    } else {
                        LinearLayout ll1 = (LinearLayout) content.getChildAt(1);
                        pageNum = m * limit + us;
                        View childView = null;
                        childView = myGetView(pageNum);
                        eightLayout = (LinearLayout) ll1.getChildAt(us % (limit / 2));
                        eightLayout.setOnClickListener(new onClickItem(pageNum));
                        eightLayout.addView(childView);
                    }
                }
            }
        }
        // The pager gets every page built above, and the listener moves the red dot as pages
        // change.
        mymenu.setAdapter(new TakeOutAdvAdapter(viewListMain));
        mymenu.setOnPageChangeListener(new GuidePageChangeListener2());
    }

    private LinearLayout eightLayout;

    /**
     * Builds one menu cell for menu item i: icon loaded by Glide, name, and a badge shown only
     * when the item has a mark name.
     */
    private View myGetView(int i) {
        View convertView = inflater.inflate(R.layout.mymenuitem_new, null, false);
        TextView mTV = (TextView) convertView.findViewById(R.id.mtext);
        TextView tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
        ImageView img_icom = (ImageView) convertView.findViewById(R.id.imh1);
        SliderModel model = menuList.get(i);
        String url = model.getPic();
        Glide.with(getActivity()).load(url).into(img_icom);
        mTV.setText(model.getName());

        if (!TextUtils.isEmpty(model.getMark_name())) {
            tv_discount.setVisibility(View.VISIBLE);
            tv_discount.setText(model.getMark_name());
        } else {
            tv_discount.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Opens the category screen with a category value and the title to show.
     */
    private void trunToInfoActivity(String url, String name) {
        Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
        intent.putExtra("cat_url", url);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    private final class GuidePageChangeListener2 implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Greys the previously selected dot and marks the new page's dot red.
            menupoints.getChildAt(prePositionMain).setBackgroundResource(R.drawable.roundgury);
            menupoints.getChildAt(position).setBackgroundResource(R.drawable.roundred);
            prePositionMain = position;
        }
    }

    /**
     * 首页菜单项点击的监听类
     */
    class onClickItem implements View.OnClickListener {

        /**
         * Global index of the menu item this cell shows, used to look it up in menuList when
         * tapped.
         */
        private int index;

        public onClickItem(int _index) {
            index = _index;
        }

        @Override
        public void onClick(View arg0) {
            // The item's link is resolved by handleUrl, the same routing used by banners and
            // tiles.
            SliderModel model = menuList.get(index);
            String url = model.getUrl();
            handleUrl(url, model.getName());
        }
    }

    public void showProgressDialog(String msg, boolean isCanCancel) {
        // Does nothing until init has created the dialog.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(isCanCancel);
        dialog.show();
    }

    public void updateProgressContent(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 of the shops only; the header is not requested again.
        page = 1;
        getCaiNiXiHuanList(false);
    }

    public void onLoadMore() {
        // Same paging step the scroll listener performs.
        page++;
        getCaiNiXiHuanList(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 3 is the scanner; its "Code" extra is only shown as a toast.
        if (requestCode == 3 && data != null) {
            String code = data.getStringExtra("Code");
            ToastUtils.showToast(getActivity(), code);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载顶部轮播图
     */
    private void loadTopImg(List<BannerModel> bannerList) {
        // An empty or missing banner list hides the banner section. Otherwise one ImageView per
        // banner is built, and a tap on it routes the banner link through handleUrl.
        if (bannerList == null || bannerList.size() == 0) {
            headView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
        } else {
            topImgLength = bannerList.size();
            viewList = new ArrayList<View>();
            for (BannerModel mode : bannerList) {
                ImageView img = new ImageView(getActivity());
                img.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage(mode.getPic(), img, SHTApp.options_cacheOnDisc);
                final String url = mode.getUrl();
                final String name = mode.getName();
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleUrl(url,name);
                    }
                });
                viewList.add(img);
            }
        }
        // viewList stays null until a non-empty banner list has been seen; until then nothing else
        // is set up.
        if (viewList == null) {
            return;
        }
        imageViews = new ImageView[viewList.size()];
        // 先将小灰圆点全部加入
        if (Points.getChildCount() > 0) {
            // Old dots are removed before new ones are added so reloads do not duplicate them.
            Points.removeAllViews();
        }
        for (int i = 0; i < viewList.size(); i++) {
            // A single banner gets no dots.
            if (viewList.size() == 1) {
                break;
            }
            View dot = new View(getActivity());
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    dotSize, dotSize);// 圆点的高度与宽度
            lParams.leftMargin = 10;// 圆点之间边隔10个像素
            dot.setLayoutParams(lParams);
            if (i == 0)// 第一个圆点选中
            {
                dot.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                dot.setBackgroundResource(R.drawable.dot_blur);
            }
            Points.addView(dot);
        }

        advPager.setAdapter(new TakeOutAdvAdapter(viewList));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Touching the pager pauses autoplay until the finger lifts. Returning false lets the
        // pager still handle the swipe.
        advPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Starts the 3500 ms autoplay loop handled by message 1.
        if (viewHandler != null) {
            viewHandler.sendEmptyMessageDelayed(1, 3500);
        }

    }

    /**
     * 首页图片改变触发的动作
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Syncs the autoplay counter with a manual swipe. After swiping to page 2, the next
            // tick sets page 2 again (what becomes 3), and the tick after that moves on to page 3
            // % count.
            what = position;
            if (Points != null && Points.getChildAt(prePosition) != null) {
                Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
            }
            if (Points != null && Points.getChildAt(position) != null) {
                Points.getChildAt(position).setBackgroundResource(R.drawable.dot_focus1);
            }
            prePosition = position;
        }

    }

    /**
     * Shop coordinates from the last successful header load. They stay 0.0 until then, which keeps
     * onResume's address-change check off.
     */
    private double LogKDPrivate;
    private double LatKDPrivate;
    LocationClient locationClient;
    BDLocationListener myListener = new MyLocationListener();
    /**
     * Tick counters for the top and center banner autoplay.
     */
    int what = 0;
    int what_center = 0;
    private GPSStore gpsStore;

    private void initLocation() {
        // Location services are switched off: ask the user to turn them on instead of starting the
        // client.
        if (!Utils.isOPen(getActivity())) {
            showOpenGPSDialog();
            return;
        }
        // A new client is created on each call with the shared listener. It requests
        // high-accuracy, address-bearing fixes in bd09ll coordinates every 5000 ms.
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.disableCache(true);// 禁止启用缓存定位
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
        option.setIsNeedAddress(true);
        option.setScanSpan(5000);
        option.setOpenGps(true);// 打开GPS
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);// 获得位置描述
        option.setIsNeedLocationPoiList(true);// 获取POI
        option.setIgnoreKillProcess(false);// 设置框架退出时是否杀死当前LBS进程，默认为不杀死
        option.SetIgnoreCacheException(false);// 设置是否收集崩溃信息，默认收集即参数为false
        option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops after the first callback, so each initLocation call yields at most one fix.
            locationClient.stop();
            // A fix with a latitude or longitude of exactly 0.0 counts as a failure.
            if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
                LocateModel model = new LocateModel();
                location.getLocationDescribe();
                model.cityName = location.getCity();
                // When the latitude's text form contains "4.9E", the stored coordinates are
                // written as 0. SHTApp.Lat/Log still get the raw values below.
                if (("" + location.getLatitude()).contains("4.9E")) {
                    model.lat = 0;
                    model.lng = 0;
                } else {
                    model.lat = location.getLatitude();
                    model.lng = location.getLongitude();
                }
                // The fix is saved in GPSStore and the shared device coordinates, the failure
                // overlay is hidden, and the header load starts with those coordinates.
                stroeGPSData(model);
                SHTApp.Lat = location.getLatitude();
                SHTApp.Log = location.getLongitude();
                re_no_locate_perssion.setVisibility(View.GONE);
                doAction(false);
            } else {
                // A failed fix with location services off closes the progress dialog and asks the
                // user to turn them on.
                if (!Utils.isOPen(getActivity())) {
                    hideProgressDialog();
                    showOpenGPSDialog();
                }
            }
        }
    }

    /**
     * Stores the coordinates as strings under "lat" and "lng" in GPSStore.
     */
    private void stroeGPSData(LocateModel model) {
        if (gpsStore == null) {
            gpsStore = new GPSStore(getActivity());
        }
        gpsStore.putString("lat", model.lat + "");
        gpsStore.putString("lng", model.lng + "");
        gpsStore.commit();
    }

    InteractiveDialog mInteractiveDlg;

    private void showOpenGPSDialog() {
        // Built once and reused. OK opens the system location settings with request 555. Cancel
        // sends the user to pick an address by hand and sets the flag so onResume loads on return.
        if (mInteractiveDlg == null) {
            mInteractiveDlg = new InteractiveDialog(getActivity());
            mInteractiveDlg.setTitle(SHTApp.getForeign("请开启定位"));
            mInteractiveDlg.setOkTitle(SHTApp.getForeign("去开启"));
            mInteractiveDlg.setGravity();
            mInteractiveDlg.setSummary(SHTApp.getForeign("您的位置信息将用于位置接口的相关距离计算"));
            mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(mIntent, 555);
                }

                @Override
                public void onCancel() {
                    isOpenChangeAddressBtn = true;
                    Intent mIntent = new Intent(getActivity(), KDChangeAddressActivity.class);
                    mIntent.putExtra("AddressKDString", AddressKDString);
                    mIntent.putExtra("addressName", te_address.getText().toString().trim());
                    startActivity(mIntent);
                }
            });
        }
        te_address.setText(SHTApp.getForeign("定位失败"));
        // Marks that the user was sent toward the GPS settings, so the GpsEvent handler re-checks
        // when services change.
        isOpenGpsBtnClick = true;
        mInteractiveDlg.show();
    }

    boolean isOpenGpsBtnClick = false;

    /**
     * 接收GPS开启的EventBus
     *
     * @param gpsEvent
     */
    public void onEventMainThread(GpsEvent gpsEvent) {
        // After the dialog was shown: with GPS still off, show it again; with GPS on, close it and
        // try to locate. Without that flag, it only acts when the dialog is open.
        if (isOpenGpsBtnClick) {
            if (!Utils.isOPen(getActivity())) {
                // 未开启GPS功能
                showOpenGPSDialog();
            } else {
                if (mInteractiveDlg != null && mInteractiveDlg.isShowing()) {
                    mInteractiveDlg.dismiss();
                }
                showProgressDialog(SHTApp.getForeign("定位中..."), true);
                // 重新请求gps数据
                initLocation();
                isOpenGpsBtnClick = false;
            }
        } else {
            if (mInteractiveDlg != null && mInteractiveDlg.isShowing()) {
                mInteractiveDlg.dismiss();
                showProgressDialog(SHTApp.getForeign("定位中..."), true);
                // 重新请求gps数据
                initLocation();
                isOpenGpsBtnClick = false;
            }
        }
    }

    private void handleUrl(String url, String name) {
        // Routes a link from a banner, tile or menu item. Empty or null links do nothing. Patterns
        // are tested in order and the first match wins.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("shop_index/index")) {
            Intent kuaiDianIntent = new Intent(getActivity(), KuaiDianActivity.class);
            startActivity(kuaiDianIntent);
        } else if (url.contains("shop_new/shopType") && url.contains("cat_url=")) {
            // Takes the text after "cat_url=" up to the next "&":
            // "…shop_new/shopType&cat_url=food&x=1" gives "food".
            String cat_url = url.substring(url.indexOf("cat_url=") + 8, url.length());
            if (cat_url.contains("&")) {
                cat_url = cat_url.substring(0, cat_url.indexOf("&"));
            }
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
            }
        } else if (url.contains("shopDetail") && url.contains("store_id")) {
            // Takes the text after "store_id=" up to the next "&": "…shopDetail&store_id=12&a=b"
            // opens shop "12".
            String store_id = url.substring(url.indexOf("store_id=") + 9, url.length());
            if (store_id.contains("&")) {
                store_id = store_id.substring(0, store_id.indexOf("&"));
            }
            Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", store_id);
            startActivity(intent);
        } else if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
            // Publish-detail links of type 2 or 3 need a login ticket; without one the login
            // screen opens.
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                Intent login = new Intent(getActivity(), LoginActivity.class);
                Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                startActivity(login);
            } else {
                startActivity(new Intent(getActivity(), UniversalPapTuiActivity.class));
            }
        } else if (url.contains("cat_url=")) {
            // A generic "cat_url=" takes everything to the end of the link, without cutting at
            // "&".
            String cat_url = url.substring(url.indexOf("cat_url=") + 8, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
            }
        } else if (url.contains("#cat-")) {
            // "#cat-5" gives category "5" and "#shop-7" opens shop "7". The remaining patterns
            // also take the rest of the link as the value.
            String store_id = url.substring(url.indexOf("#cat-") + 5, url.length());
            if (!TextUtils.isEmpty(store_id)) {
                trunToInfoActivity(store_id, name);
            }
        } else if (url.contains("#cat-all")) {
            trunToInfoActivity("all", SHTApp.getForeign("全部"));
        } else if (url.contains("&cat-url=")) {
            String store_id = url.substring(url.indexOf("&cat-url=") + 9, url.length());
            if (!TextUtils.isEmpty(store_id)) {
                trunToInfoActivity(store_id, name);
            }
        } else if (url.contains("&cat=")) {
            String store_id = url.substring(url.indexOf("&cat=") + 5, url.length());
            if (!TextUtils.isEmpty(store_id)) {
                trunToInfoActivity(store_id, name);
            }
        } else if (url.contains("#shop-")) {
            String store_id = url.substring(url.indexOf("#shop-") + 6, url.length());
            Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", store_id);
            startActivity(intent);
        } else if (url.contains("c=Shop") && url.contains("a=index")) {
            // 店铺的其他界面的跳转

        } else {
            // Links matching no pattern open in the in-app web view; shop index links open
            // nothing.
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * 中间图片改变触发的动作
     */
    private final class GuidePageChangeListener_center implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position_center) {
            // Keeps the center autoplay counter in step with manual swipes and moves the focused
            // dot.
            what_center = position_center;
            Points_center.getChildAt(prePosition_center).setBackgroundResource(R.drawable.dot_blur);
            Points_center.getChildAt(position_center).setBackgroundResource(R.drawable.dot_focus1);
            prePosition_center = position_center;
        }

    }

    /**
     * Builds the center banner the same way as the top one: hidden when the list is empty or
     * missing, one ImageView per entry, dots only when there is more than one.
     */
    private void loadCenterBannerView(List<BannerModel> bannerList) {
        if (bannerList == null || bannerList.size() == 0) {
            headView.findViewById(R.id.layout_viewpager_center).setVisibility(View.GONE);
        } else {
            headView.findViewById(R.id.layout_viewpager_center).setVisibility(View.VISIBLE);
            topImgLength_center = bannerList.size();
            viewList_center = new ArrayList<View>();
            for (BannerModel mode : bannerList) {
                ImageView img = new ImageView(getActivity());
                img.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage(mode.getPic(), img, SHTApp.options_cacheOnDisc);
                final String url = mode.getUrl();
                final String name = mode.getName();
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleUrl(url, name);
                    }
                });
                viewList_center.add(img);
            }
        }
        if (viewList_center == null) {
            return;
        }
        // Old dots are removed so a reload does not add a second set.
        imageViews_center = new ImageView[viewList_center.size()];
        // 先将小灰圆点全部加入
        if (Points_center.getChildCount() > 0) {
            Points_center.removeAllViews();
        }
        for (int i = 0; i < viewList_center.size(); i++) {
            if (viewList_center.size() == 1) {
                break;
            }
            View dot_center = new View(getActivity());
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    dotSize, dotSize);// 圆点的高度与宽度
            lParams.leftMargin = 10;// 圆点之间边隔10个像素
            dot_center.setLayoutParams(lParams);
            if (i == 0)// 第一个圆点选中
            {
                dot_center.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                dot_center.setBackgroundResource(R.drawable.dot_blur);
            }
            Points_center.addView(dot_center);
        }

        advPager_center.setAdapter(new TakeOutAdvAdapter(viewList_center));
        advPager_center.setOnPageChangeListener(new GuidePageChangeListener_center());

    }

    /**
     * Picks the tile layout from the server's type: 3, 4 or 5 images. Any other type, or fewer
     * images than the layout needs, gives no view, and the container is left empty.
     */
    private void loadThreeImg(int center_slider_type, List<SliderModel> center_slider) {
        View view = null;
        switch (center_slider_type) {
            case 3:
                view = getThreeImg(center_slider);
                break;
            case 4:
                view = getFourImg(center_slider);
                break;
            case 5:
                view = getFiveImg(center_slider);
                break;
        }


        li_add.removeAllViews();
        if (view != null) {
            li_add.setVisibility(View.VISIBLE);
            li_add.addView(view);
        }
    }

    /**
     * Returns null when fewer than 3 images are given. The row height is 0.482 of the screen width
     * less two 10 dp margins: 1080 px wide with 30 px margins gives 1020 × 0.482 = 491 px.
     */
    private View getThreeImg(List<SliderModel> models) {
        View rootView = inflater.inflate(R.layout.item_three_img_new, null);
        if (models == null||models.size()<3) {
            return null;
        }
        ImageView img1 = (ImageView) rootView.findViewById(R.id.img1);
        ImageView img2 = (ImageView) rootView.findViewById(R.id.img2);
        ImageView img3 = (ImageView) rootView.findViewById(R.id.img3);
        LinearLayout li_main = (LinearLayout) rootView.findViewById(R.id.li_main);
        double mHeight = (SHTApp.screenWidth - Utils.dip2px(10) * 2) * 0.482;
        li_main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mHeight));
        loadImg(models.get(0), img1);
        loadImg(models.get(1), img2);
        loadImg(models.get(2), img3);
        return rootView;
    }

    /**
     * Loads the tile image with Glide and routes its link through handleUrl on tap.
     */
    private void loadImg(final SliderModel model, ImageView img) {
        Glide.with(getActivity()).load(model.getPic()).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUrl(model.getUrl(), model.getName());
            }
        });
    }

    /**
     * Needs at least 4 images. The height is 0.6857 of the width between margins, for example 1020
     * px gives 699 px.
     */
    private View getFourImg(List<SliderModel> center_slider) {
        View rootView = inflater.inflate(R.layout.item_four_img_new, null);
        if (center_slider == null || center_slider.size() < 4) {
            return null;
        }
        ImageView img1 = (ImageView) rootView.findViewById(R.id.img1);
        ImageView img2 = (ImageView) rootView.findViewById(R.id.img2);
        ImageView img3 = (ImageView) rootView.findViewById(R.id.img3);
        ImageView img4 = (ImageView) rootView.findViewById(R.id.img4);
        LinearLayout li_main = (LinearLayout) rootView.findViewById(R.id.li_main);
        double mHeight = (SHTApp.screenWidth - Utils.dip2px(10) * 2) * 0.6857;
        li_main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mHeight));

        loadImg(center_slider.get(0), img1);
        loadImg(center_slider.get(1), img2);
        loadImg(center_slider.get(2), img3);
        loadImg(center_slider.get(3), img4);
        return rootView;

    }


    /**
     * Needs at least 5 images, laid out in two rows whose heights are 0.3428 and 0.38 of the width
     * between margins (349 and 387 px at 1020 px).
     */
    private View getFiveImg(List<SliderModel> center_slider) {
        View rootView = inflater.inflate(R.layout.item_five_img_new, null);
        if (center_slider == null || center_slider.size() < 5) {
            return null;
        }
        ImageView img1 = (ImageView) rootView.findViewById(R.id.img1);
        ImageView img2 = (ImageView) rootView.findViewById(R.id.img2);
        ImageView img3 = (ImageView) rootView.findViewById(R.id.img3);
        ImageView img4 = (ImageView) rootView.findViewById(R.id.img4);
        ImageView img5 = (ImageView) rootView.findViewById(R.id.img5);


        LinearLayout li_mian1 = (LinearLayout) rootView.findViewById(R.id.li_mian1);
        double m1Height = (SHTApp.screenWidth - Utils.dip2px(10) * 2) * 0.3428;
        li_mian1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) m1Height));

        LinearLayout li_mian2 = (LinearLayout) rootView.findViewById(R.id.li_mian2);
        double m2Height = (SHTApp.screenWidth - Utils.dip2px(10) * 2) * 0.38;
        li_mian2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) m2Height));

        loadImg(center_slider.get(0), img1);
        loadImg(center_slider.get(1), img2);
        loadImg(center_slider.get(2), img3);
        loadImg(center_slider.get(3), img4);
        loadImg(center_slider.get(4), img5);


        return rootView;

    }

    /**
     * With weather data, fills text, temperature and icon, and lets onNewScroll reveal the row.
     * Without it, the row is hidden and stays hidden. An empty temperature hides only the
     * temperature text.
     */
    private void loadWeather(WeatherModel now_weather) {
        if (now_weather != null) {
            tv_weather_text.setText(now_weather.getCond_txt());
            if (!TextUtils.isEmpty(now_weather.getTmp())) {
                tv_temperature_text.setText(now_weather.getTmp() + "℃");
            } else {
                tv_temperature_text.setVisibility(View.GONE);
            }
            imageLoader.displayImage(now_weather.getIcon(), img_weather, SHTApp.options_cacheOnDisc);
            isHaveWeather = true;
        } else {
            li_weather.setVisibility(View.GONE);
            isHaveWeather = false;
        }
    }

    private void loadTopBigImg(final OneImgModel oneImgModel) {
        // The large image section shows only when it has a picture. Its tap opens the link without
        // a title, and only if the link is non-empty.
        if (oneImgModel == null || TextUtils.isEmpty(oneImgModel.getPic())) {
            re_oneimg_container.setVisibility(View.GONE);
            return;
        }
        re_oneimg_container.setVisibility(View.VISIBLE);
        imageLoader.displayImage(oneImgModel.getPic(), img_one_big, SHTApp.options_cacheOnDisc);
        img_one_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(oneImgModel.getUrl())) {
                    handleUrl(oneImgModel.getUrl(), null);
                }

            }
        });

    }

}
