/*
 * Shows a meal listing screen: a header with an auto-rotating banner pager and a grid menu, three
 * filter buttons (category, area, sort) that appear both in the scrolling header and in a pinned
 * copy, and a paged list of stores below them. init wires the views and calls doAction, which
 * posts once for banner, menu and filter data. On success, doAction attaches the header, footer
 * and adapter, then either starts a location lookup or asks for page one of the store list through
 * getCaiNiXiHuanList, whose response ddd applies. Filter popups, pull-to-refresh and reaching the
 * last row all reset or advance the shared page field and send that request again. A Handler runs
 * the delayed UI steps, and each request kind carries its own tag so that a newer request of that
 * kind cancels the older one.
 */
package com.torvinex.yxz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AppointActivity;
import com.torvinex.yxz.activity.GroupInFoActivity;
import com.torvinex.yxz.activity.KDSearchActivity;
import com.torvinex.yxz.activity.KuaiDianActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.MealSearchActivity;
import com.torvinex.yxz.activity.NewKDInfoActivity;
import com.torvinex.yxz.activity.PGrounpActivity;
import com.torvinex.yxz.activity.TuanGouOtherActivity;
import com.torvinex.yxz.activity.UniversalPapTuiActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.activity.YHMDActivity;
import com.torvinex.yxz.adapter.MealMenuAdapter;
import com.torvinex.yxz.adapter.NewMealAdapter;
import com.torvinex.yxz.adapter.TakeOutAdvAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.BannerModel;
import com.torvinex.yxz.model.MealCategoryFatherModel;
import com.torvinex.yxz.model.NewAreadModel;
import com.torvinex.yxz.model.NewMealAllContentModel;
import com.torvinex.yxz.model.NewMealCaiNiContentModel;
import com.torvinex.yxz.model.NewMealModel;
import com.torvinex.yxz.model.NewMealResultModel2;
import com.torvinex.yxz.model.NewMealSortModel;
import com.torvinex.yxz.model.SliderModel;
import com.torvinex.yxz.newselfview.ObservableScrollView;
import com.torvinex.yxz.popupwindow.MealAllCategoryPopupWindow;
import com.torvinex.yxz.popupwindow.MealAllCityPopupWindow;
import com.torvinex.yxz.popupwindow.MealSortPopupWindow;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.MyGridView;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the filter, back and search views registered in init, and as the
 * pull-to-refresh listener whose onRefresh reloads page one.
 */
public class MealFragment extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    /**
     * Tag on the doAction request; doAction and onDestroy cancel by it so that at most one such
     * request is pending.
     */
    private static final String TAG = "MEALFRAGMENTlpp";
    /**
     * Tag on every store-list request, both refreshes and load-mores, so a new one cancels any
     * list request still in flight.
     */
    private static final String TAG2 = "CAINIXIHUANMEAL";
    private View headView;
    private ImageView img_back;
    /**
     * re_scroll is the filter bar inside the scrolling header and re_fix is the pinned copy in
     * rootView; onNewScroll and the filter clicks toggle re_fix, and the popups anchor to
     * whichever bar is visible.
     */
    private RelativeLayout re_back, re_scroll, re_fix;
    private MyGridView gridview;
    private MealMenuAdapter mealMenuAdapter;
    private List<SliderModel> menuList;
    private TextView te_address;
    private ViewPager advPager = null;
    private List viewList;
    private List viewListMain;
    private ImageView[] imageViews = null;
    private String locationName;
    private LinearLayout Points, eightLayout;
    /**
     * Number of banners from the last loadTopImg; handler case 1 uses it as the modulus and skips
     * advancing while it is 0.
     */
    private int topImgLength;
    /**
     * Index of the dot currently drawn as focused; onPageSelected blurs this one before focusing
     * the new page.
     */
    private int prePosition = 0;
    private int prePositionMain = 0;
    private View li_nomoredate;
    private RelativeLayout re_top;
    private LinearLayout li_progress;
    private TextView tv_all_city, tv_all_city2;
    private TextView tv_near, tv_near2;
    private CanRefreshLayout refresh;
    /**
     * Cleared while a finger is down or moving on the banner pager and set again on release, so
     * the auto-advance tick skips while the user drags.
     */
    private boolean isContinue = true;
    private View rootView;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    protected CustomProgress dialog;
    private ListView mlistview;
    private NewMealAdapter adapter;
    private int begHeight;
    private int scrollHeight;
    private ObservableScrollView scrollView;
    private LinearLayout li_scoll_main;
    private TextView tv_all_c, tv_all_c2;
    /**
     * Filter option lists from the doAction response; category and area get a placeholder entry
     * inserted at index 0 before the popups receive them.
     */
    private List<MealCategoryFatherModel> category_list;
    private List<NewAreadModel> area_list;
    List<NewMealSortModel> sort_list;
    /**
     * Current filter values sent with each list request; a value that is null or empty is left out
     * of the parameters.
     */
    private String cat_url, area_url, sort;
    /**
     * 1-based page number for the list request; refresh and filter picks reset it to 1, and
     * load-more increments it before sending.
     */
    private int page = 1;
    private View footerView;
    private MealAllCategoryPopupWindow mealCategoryPopupWindow;
    private MealAllCityPopupWindow allCityPopupWindow;
    private MealSortPopupWindow mealSortPopupWindow;
    /**
     * Set in onAttach when the host is MainActivity; init then hides the back button.
     */
    private boolean isComeFromMainActivity;
    private boolean isForceVisible = false;
    /**
     * True when the last successful list response had totalPage greater than page; it gates
     * load-more in the scroll listener and stops handler case 12 from sizing the filler.
     */
    private boolean isHasNextPag = false;
    /**
     * Set when a scroll-triggered load-more starts and cleared on every response path and on
     * error, so idle scroll events at the bottom cannot send the same page twice.
     */
    private boolean isLoading=false;
    /**
     * Handler built with the no-argument constructor, so it runs on the looper of the thread that
     * creates the fragment; onDestroy removes all its pending messages.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Banner tick: with 3 banners and what at 4, it shows page 4 % 3 = 1 and bumps
                    // what to 5; onPageSelected then overwrites what with the selected page.
                    if (isContinue && topImgLength > 0) {
                        advPager.setCurrentItem(what % topImgLength);
                        what++;
                        // Both branches schedule the next tick 3500 ms later, so the loop keeps
                        // running while paused by touch; only onDestroy stops it.
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    } else {
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    }
                }
                break;
                case 5: {
                    // Sent by ddd after a filter pick has moved the list to the first store row;
                    // it drops list focus and closes the progress dialog.
                    mlistview.setFocusable(false);
                    hideProgressDialog();
                }
                break;
                case 6: {
                    isForceVisible = false;
                }
                break;
                case 7: {
                    // Sent 500 ms after a successful load with stores, re-enabling the
                    // pull-to-refresh that the filter callbacks disable.
                    refresh.setRefreshEnabled(true);
                }
                break;
                case 11: {
                    // Posted 200 ms after a filter button pins the bar and selects row 1; with no
                    // stores loaded it does nothing.
                    if (adapter.getList() == null || adapter.getList().size() == 0) {
                        return;
                    }
                    // Scrolls the list content back by the width45 dimension minus 10 pixels, e.g.
                    // 135 - 10 = 125 pixels.
                    int HH = (int) getActivity().getResources().getDimension(R.dimen.width45) - 10;
                    mlistview.scrollListBy(-HH);
                }
                break;
                case 12: {
                    // Filler sizing only runs when there is no next page, since otherwise the
                    // footer shows the loading spinner instead.
                    if(isHasNextPag){
                        return;
                    }
                    // Space left below the stores: for a 1920 px screen, 1200 px of rows and
                    // width45 of 135, the filler becomes 1920 - 1200 - 135 = 585 px tall.
                    int tempHeight = SHTApp.screenHeight - getListViewHeight() -(int) getActivity().getResources().getDimension(R.dimen.width45);
                    if (tempHeight > 0) {
                        li_nomoredate.setVisibility(View.VISIBLE);
                        int H = (int) getActivity().getResources().getDimension(R.dimen.width60);
                        // A small positive gap is raised to the width60 dimension, e.g. a 50 px
                        // gap becomes 180 when width60 is 180; a gap of zero or less hides the
                        // filler.
                        if(tempHeight<H){
                            tempHeight=H;
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) li_nomoredate.getLayoutParams();
                        params.height = tempHeight;
                        params.width = SHTApp.screenWidth;
                        li_nomoredate.setLayoutParams(params);
                    } else {
                        li_nomoredate.setVisibility(View.GONE);
                    }
                }
                break;

            }
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            isComeFromMainActivity = true;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling both tags stops Volley from delivering callbacks that would touch this
        // fragment's views after it is destroyed.
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        if (viewList != null) {
            viewList.clear();
        }
        if (viewListMain != null) {
            viewListMain.clear();
        }

        imageViews = null;
        // Clears the self-rescheduling banner tick and any pending delayed messages such as 7, 11
        // and 12.
        viewHandler.removeCallbacksAndMessages(null);
        if (menuList != null) {
            menuList.clear();
        }
        // Also clears category, sort and type lists held statically on SHTApp, not only this
        // fragment's own lists.
        if (SHTApp.category_list != null) {
            SHTApp.category_list.clear();
        }
        if (SHTApp.sort_list != null) {
            SHTApp.sort_list.clear();
        }
        if (SHTApp.type_list != null) {
            SHTApp.type_list.clear();
        }
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Header and footer are inflated separately and only added to the list after doAction
        // succeeds, so a failed first request leaves the list without them.
        rootView = inflater.inflate(R.layout.fragment_new_meal, null);
        headView = inflater.inflate(R.layout.head_view_meal, null);
        footerView = inflater.inflate(R.layout.loading3, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        // The footer spinner stays hidden until a list response reports more pages.
        li_progress.setVisibility(View.GONE);
        init();
        return rootView;
    }

    private void init() {
        li_nomoredate=footerView.findViewById(R.id.li_nomoredate);
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // Built-in load-more is turned off; paging comes from the list's scroll listener instead.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        re_top = (RelativeLayout) headView.findViewById(R.id.re_top);
        img_back = (ImageView) headView.findViewById(R.id.img_back);
        te_address = (TextView) headView.findViewById(R.id.te_address);
        re_back = (RelativeLayout) headView.findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        //主页面
        gridview = (MyGridView) headView.findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header row, so the clicked position indexes the menu list
                // directly; an empty list ignores the click.
                List<SliderModel> list = mealMenuAdapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }
                SliderModel model = list.get(position);
                String url = model.getUrl();
                String names = model.getName();
                handleUrl(url, names);
            }
        });
        mealMenuAdapter = new MealMenuAdapter(getActivity());
        gridview.setAdapter(mealMenuAdapter);
        // Relies on onAttach having already run.
        if (isComeFromMainActivity) {
            re_back.setVisibility(View.GONE);
        }
        li_scoll_main = (LinearLayout) headView.findViewById(R.id.li_scoll_main);
        //初始化位置
        locationName = SHTApp.LocateName;
        re_fix = (RelativeLayout) rootView.findViewById(R.id.re_fix);
        re_scroll = (RelativeLayout) headView.findViewById(R.id.re_scroll);
        headView.findViewById(R.id.li_main).setOnClickListener(this);
        advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) headView.findViewById(R.id.ll_points);
        // 实例化图片管理器ImageLoader
        imageLoader = ImageLoader.getInstance();
        // Size in pixels of each banner indicator dot, used by loadTopImg.
        w = (int) getActivity().getResources().getDimension(R.dimen.margintop6);
        // 获得样式加载器
        inflater = LayoutInflater.from(getActivity().getApplicationContext());
        dialog = new CustomProgress(getActivity());
        //popupwindow点击事件
        headView.findViewById(R.id.re_all_c).setOnClickListener(this);
        headView.findViewById(R.id.re_all_city).setOnClickListener(this);
        headView.findViewById(R.id.re_near).setOnClickListener(this);
        rootView.findViewById(R.id.re_all_c2).setOnClickListener(this);
        rootView.findViewById(R.id.re_all_city2).setOnClickListener(this);
        rootView.findViewById(R.id.re_near2).setOnClickListener(this);
        tv_all_c = (TextView) headView.findViewById(R.id.tv_all_c);
        tv_all_city = (TextView) headView.findViewById(R.id.tv_all_city);
        tv_near = (TextView) headView.findViewById(R.id.tv_near);
        tv_all_c2 = (TextView) rootView.findViewById(R.id.tv_all_c2);
        tv_all_city2 = (TextView) rootView.findViewById(R.id.tv_all_city2);
        tv_near2 = (TextView) rootView.findViewById(R.id.tv_near2);
        mlistview = (ListView) rootView.findViewById(R.id.can_content_view);
        // The adapter exists from here on but is only set on the list inside the doAction success
        // path.
        adapter = new NewMealAdapter(getActivity());
        // The request completes asynchronously, so the listeners registered below are in place
        // before any response arrives.
        doAction();
        //listview监听
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the header and footer: with 20 stores the count is 22, so
                    // load-more fires once the last visible position is 21, i.e. when the footer
                    // is on screen.
                    if(!isLoading&&view.getLastVisiblePosition() == view.getCount() - 1&&isHasNextPag) {
                        isLoading=true;
                        page++;
                        getCaiNiXiHuanList(false, true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //firstVisibleItem是 屏幕的Item的View集合 中第一个View 在listview集合中的位置
                int[] location = new int[2];
                // The pager's screen Y shows how far the header has scrolled; onNewScroll gets its
                // absolute value.
                advPager.getLocationOnScreen(location);
                int top = location[1];// 控件在屏幕中的Y坐标
                onNewScroll(Math.abs(top), firstVisibleItem);
            }
        });
        //点击事件
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<NewMealModel> list = adapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }
                // Position 0 is the header, so store positions are shifted down by one; with 5
                // stores the footer sits at position 6, becomes 5 and is rejected by the size
                // check.
                if (position == 0) {
                    return;
                } else {
                    position = position - 1;
                }
                if (position >= list.size()) {
                    return;
                }
                NewMealModel model = list.get(position);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The store URL is rewritten by replacing "appapi" with "wap" before it opens in
                // the web view; replaceAll treats the pattern as a regex, which here is plain
                // letters.
                String url_temp = model.getUrl().replaceAll("appapi", "wap");
                intent.putExtra("url", url_temp);
                startActivity(intent);
            }
        });
        adapter.setClickItemMeal(new NewMealAdapter.onClickItemMeal() {
            @Override
            public void click(String group_id, int pin_num) {
                if (TextUtils.isEmpty(group_id)) {
                    return;
                }
                Intent intent;
                if (pin_num > 0) {
                    intent = new Intent(getActivity(), PGrounpActivity.class);
                    intent.putExtra("group_id", group_id);
                    intent.putExtra("pin_num", pin_num);
                } else {
                    intent = new Intent(getActivity(), GroupInFoActivity.class);
                    intent.putExtra("group_id", group_id);
                }
                startActivity(intent);
            }

            @Override
            public void click(String store_id, String sjname) {
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), YHMDActivity.class);
                    intent.putExtra("store_id", store_id);
                    intent.putExtra("sjname", sjname);
                    startActivity(intent);
                }
            }
        });

    }

    private void doAction() {
        // Cancels any earlier page-data request so only the latest response sets up the header and
        // list.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest allClassRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_meal(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideProgressDialog();
                        if (s.contains("DOCTYPE") && s.contains("PUBLIC")) {
                            return;
                        }
                        NewMealAllContentModel model = SHTApp.gson.fromJson(s, NewMealAllContentModel.class);
                        // Success needs errorCode 0 and errorMsg "success"; any other result
                        // leaves the list with no header, footer or adapter, and no store request
                        // is sent.
                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                            List<BannerModel> adver = model.getResult().getAdver();
                            loadTopImg(adver);
                            List<SliderModel> sliber = model.getResult().getSliber();
                            initMainMenu(sliber);
                            category_list = model.getResult().getCategory_list();
                            if (category_list != null) {
                                // The placeholder has only a name set, and it becomes the first
                                // row the category popup shows.
                                MealCategoryFatherModel categoryFatherModel = new MealCategoryFatherModel();
                                categoryFatherModel.setCat_name(SHTApp.getForeign("全部分类"));
                                category_list.add(0, categoryFatherModel);
                            }
                            area_list = model.getResult().getArea_list();
                            sort_list = model.getResult().getSort_list();
                            // The first sort option is preselected; its id becomes the sort
                            // parameter of the first store request and its label fills both sort
                            // buttons.
                            if (sort_list != null && sort_list.size() != 0) {
                                NewMealSortModel mealSortModel = sort_list.get(0);
                                mealSortModel.setSelected(true);
                                sort = mealSortModel.getSort_id();
                                tv_near.setText(mealSortModel.getSort_value());
                                tv_near2.setText(mealSortModel.getSort_value());
                            }
                            if (area_list != null) {
                                NewAreadModel areadModel = new NewAreadModel();
                                areadModel.setArea_name(SHTApp.getForeign("全城"));
                                area_list.add(0, areadModel);
                            }
                            // Header and footer are added before setAdapter, which list views
                            // before API 19 require.
                            mlistview.addHeaderView(headView);
                            //去除分割线
                            mlistview.setFooterDividersEnabled(false);
                            mlistview.addFooterView(footerView);
                            mlistview.setAdapter(adapter);
                            // Latitude and longitude both 0 count as unknown, so a location lookup
                            // runs first and its listener then requests page one.
                            if (SHTApp.Lat == 0 && SHTApp.Log == 0) {
                                initLocation();
                            } else {
                                getCaiNiXiHuanList(false, false);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("app_version", SHTApp.versionCode + "");
                params.put("now_city", SHTApp.area_id);
                params.put("city_id", SHTApp.area_id);
                // Coordinates are only sent when both are non-zero.
                if (SHTApp.Lat != 0 && SHTApp.Log != 0) {
                    params.put("user_lat", SHTApp.Lat + "");
                    params.put("user_long", SHTApp.Log + "");
                }
                return params;
            }
        };
        allClassRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(allClassRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                getActivity().finish();
                break;
            case R.id.re_all_c:
            case R.id.re_all_c2:{
                // Tapping a filter while its own popup shows closes it and clears the highlight on
                // both copies, so the button toggles.
                if(mealCategoryPopupWindow!=null&&mealCategoryPopupWindow.isShowing()){
                    mealCategoryPopupWindow.dismiss();
                    tv_all_c.setSelected(false);
                    tv_all_c2.setSelected(false);
                    return;
                }
                // Highlights this filter on both bars, clears the other two and dismisses their
                // popups, so at most one filter popup shows at a time.
                tv_all_c.setSelected(true);
                tv_all_c2.setSelected(true);
                tv_all_city.setSelected(false);
                tv_all_city2.setSelected(false);
                tv_near.setSelected(false);
                tv_near2.setSelected(false);
                if(allCityPopupWindow!=null){
                    allCityPopupWindow.dismiss();
                }
                if(mealSortPopupWindow!=null){
                    mealSortPopupWindow.dismiss();
                }
                // The popup is built once, on first tap, and gets category_list as it stands at
                // that moment.
                if(mealCategoryPopupWindow==null){
                    mealCategoryPopupWindow = new MealAllCategoryPopupWindow(getActivity());
                    mealCategoryPopupWindow.setData(category_list);
                    mealCategoryPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String name, String url) {
                            // A pick stores the filter, restarts at page 1, blocks pull-to-refresh
                            // until handler case 7 and requests with isLocate true so ddd scrolls
                            // to the first store.
                            cat_url = url;
                            showProgressDialog(SHTApp.getForeign("刷新中..."), true);
                            page = 1;
                            refresh.setRefreshEnabled(false);
                            tv_all_c.setText(name);
                            tv_all_c2.setText(name);
                            getCaiNiXiHuanList(true, false);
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
                // When the pinned bar is hidden, it is shown, the list jumps to row 1 (the first
                // row after the header) and case 11 adjusts the scroll 200 ms later; after this
                // step re_fix is visible for the anchor choice below.
                if(re_fix.getVisibility()!=View.VISIBLE){
                    re_fix.setVisibility(View.VISIBLE);
                    mlistview.setSelection(1);
                    viewHandler.sendEmptyMessageDelayed(11,200);
                }
                // Below Android N the popup drops down from the anchor bar; from N on it is placed
                // by absolute Y instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (re_fix.getVisibility() != View.VISIBLE) {
                        if(!mealCategoryPopupWindow.isShowing()){
                            mealCategoryPopupWindow.showAsDropDown(re_scroll, 0, 0);
                        }
                    } else {
                        if(!mealCategoryPopupWindow.isShowing()){
                            mealCategoryPopupWindow.showAsDropDown(re_fix, 0, 0);
                        }
                    }
                } else {
                    int h=(int)getActivity().getResources().getDimension(R.dimen.width45);
                    // Y offset is width45 plus the status bar height added to the anchor's screen
                    // Y, e.g. 300 + 135 + 72 = 507 px.
                    int H = h+Utils.getStatusBarHeight(getActivity());
                    if (re_fix.getVisibility() != View.VISIBLE) {
                        int[] location = new int[2];
                        re_scroll.getLocationOnScreen(location);
                        if(!mealCategoryPopupWindow.isShowing()) {
                            mealCategoryPopupWindow.showAtLocation(re_scroll, Gravity.NO_GRAVITY, 0, H+location[1]);
                        }
                    } else {
                        int[] location = new int[2];
                        re_fix.getLocationOnScreen(location);
                        if(!mealCategoryPopupWindow.isShowing()) {
                            mealCategoryPopupWindow.showAtLocation(re_fix, Gravity.NO_GRAVITY, 0, H+location[1]);
                        }
                    }
                }
            }
            break;
            case R.id.re_all_city:
            case R.id.re_all_city2:{
                if(allCityPopupWindow!=null&&allCityPopupWindow.isShowing()){
                    allCityPopupWindow.dismiss();
                    tv_all_city.setSelected(false);
                    tv_all_city2.setSelected(false);
                    return;
                }
                // Same pinning step as the category filter, but here it runs before the highlight
                // and dismiss steps.
                if(re_fix.getVisibility()!=View.VISIBLE){
                    re_fix.setVisibility(View.VISIBLE);
                    mlistview.setSelection(1);
                    viewHandler.sendEmptyMessageDelayed(11,200);
                }
                tv_all_c.setSelected(false);
                tv_all_c2.setSelected(false);
                tv_all_city.setSelected(true);
                tv_all_city2.setSelected(true);
                tv_near.setSelected(false);
                tv_near2.setSelected(false);
                if(mealCategoryPopupWindow!=null){
                    mealCategoryPopupWindow.dismiss();
                }
                if(mealSortPopupWindow!=null){
                    mealSortPopupWindow.dismiss();
                }
                // Created once on first tap with area_list; a pick restarts the list at page 1
                // with the new area_url.
                if(allCityPopupWindow==null){
                    allCityPopupWindow = new MealAllCityPopupWindow(getActivity());
                    allCityPopupWindow.setData(area_list);
                    allCityPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String name, String url) {
                            area_url = url;
                            showProgressDialog(SHTApp.getForeign("刷新中..."), true);
                            page = 1;
                            refresh.setRefreshEnabled(false);
                            tv_all_city.setText(name);
                            tv_all_city2.setText(name);
                            getCaiNiXiHuanList(true, false);
                        }
                    });
                    allCityPopupWindow.setCallBack(new InterFaces.dismissCallBack() {
                        @Override
                        public void callBack() {
                            tv_all_city.setSelected(false);
                            tv_all_city2.setSelected(false);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (re_fix.getVisibility() != View.VISIBLE) {
                        if(!allCityPopupWindow.isShowing()){
                            allCityPopupWindow.showAsDropDown(re_scroll, 0, 0);
                        }
                    } else {
                        if(!allCityPopupWindow.isShowing()){
                            allCityPopupWindow.showAsDropDown(re_fix, 0, 0);
                        }
                    }
                } else {
                    // Same placement rule as the category popup: anchor screen Y plus width45 plus
                    // the status bar height.
                    int h=(int)getActivity().getResources().getDimension(R.dimen.width45);
                    int H = h+Utils.getStatusBarHeight(getActivity());
                    if (re_fix.getVisibility() != View.VISIBLE) {
                        int[] location = new int[2];
                        re_scroll.getLocationOnScreen(location);
                        if(!allCityPopupWindow.isShowing()) {
                            allCityPopupWindow.showAtLocation(re_scroll, Gravity.NO_GRAVITY, 0, H+location[1]);
                        }
                    } else {
                        int[] location = new int[2];
                        re_fix.getLocationOnScreen(location);
                        if(!allCityPopupWindow.isShowing()) {
                            allCityPopupWindow.showAtLocation(re_fix, Gravity.NO_GRAVITY, 0, H+ location[1]);
                        }
                    }
                }
            }
            break;
            case R.id.re_near:
            case R.id.re_near2: {
                if(mealSortPopupWindow!=null&&mealSortPopupWindow.isShowing()){
                    mealSortPopupWindow.dismiss();
                    tv_near.setSelected(false);
                    tv_near2.setSelected(false);
                    return;
                }
                if(re_fix.getVisibility()!=View.VISIBLE){
                    re_fix.setVisibility(View.VISIBLE);//快速回到顶部
                    mlistview.setSelection(1);
                    viewHandler.sendEmptyMessageDelayed(11,200);
                }
                tv_all_c.setSelected(false);
                tv_all_c2.setSelected(false);
                tv_all_city.setSelected(false);
                tv_all_city2.setSelected(false);
                tv_near.setSelected(true);
                tv_near2.setSelected(true);
                if(mealCategoryPopupWindow!=null){
                    mealCategoryPopupWindow.dismiss();
                }
                if(allCityPopupWindow!=null){
                    allCityPopupWindow.dismiss();
                }
                // Created once on first tap with sort_list; a pick stores the chosen id in sort
                // and reloads page 1.
                if(mealSortPopupWindow==null){
                    mealSortPopupWindow = new MealSortPopupWindow(getActivity());
                    mealSortPopupWindow.setData(sort_list);
                    mealSortPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String name, String url) {
                            sort = url;
                            showProgressDialog(SHTApp.getForeign("刷新中..."), true);
                            page = 1;
                            refresh.setRefreshEnabled(false);
                            tv_near.setText(name);
                            tv_near2.setText(name);
                            getCaiNiXiHuanList(true, false);
                        }
                    });
                    mealSortPopupWindow.setCallBack(new InterFaces.dismissCallBack() {
                        @Override
                        public void callBack() {
                            tv_near.setSelected(false);
                            tv_near2.setSelected(false);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (re_fix.getVisibility() != View.VISIBLE) {
                        if(!mealSortPopupWindow.isShowing()){
                            mealSortPopupWindow.showAsDropDown(re_scroll, 0, 0);
                        }
                    } else {
                        if(!mealSortPopupWindow.isShowing()){
                            mealSortPopupWindow.showAsDropDown(re_fix, 0, 0);
                        }
                    }
                } else {
                    int h=(int)getActivity().getResources().getDimension(R.dimen.width45);
                    int H = h+Utils.getStatusBarHeight(getActivity());
                    if (re_fix.getVisibility() != View.VISIBLE) {
                        int[] location = new int[2];
                        re_scroll.getLocationOnScreen(location);
                        if(!mealSortPopupWindow.isShowing()) {
                            mealSortPopupWindow.showAtLocation(re_scroll, Gravity.NO_GRAVITY, 0, H+location[1]);
                        }
                    } else {
                        int[] location = new int[2];
                        re_fix.getLocationOnScreen(location);
                        if(!mealSortPopupWindow.isShowing()) {
                            // showAtLocation takes the window token from the view passed in, so
                            // using rootView here still places the popup by re_fix's screen Y.
                            mealSortPopupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, H+location[1]);
                        }
                    }
                }
            }
            break;
            case R.id.te_choose:
            case R.id.re_search:
                Intent search = new Intent(getActivity(), KDSearchActivity.class);
                startActivity(search);
                break;
            // The header's search area opens MealSearchActivity.
            case R.id.li_main:
                Intent intent = new Intent(getActivity(), MealSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    //刷新
    private void getCaiNiXiHuanList(final boolean isLocate, final boolean isLoadMore) {
        // A new list request replaces any pending one, so a filter pick or refresh overrides an
        // unfinished load-more.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        VolleyRequest allClassRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan_meal(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        ddd(isLocate, isLoadMore, s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error both refresh indicators stop and isLoading is cleared, while
                // the current rows stay as they are.
                hideProgressDialog();
                isLoading=false;
                refresh.loadMoreComplete();
                refresh.refreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("app_version", SHTApp.versionCode + "");
                // Coordinates are always sent, as "0.0" while the location is unknown.
                params.put("lat", SHTApp.Lat + "");
                params.put("long", SHTApp.Log + "");
                params.put("page", page + "");
                if (!TextUtils.isEmpty(SHTApp.area_id)) {
                    params.put("now_city", SHTApp.area_id);
                }
                if (!TextUtils.isEmpty(SHTApp.area_id2)) {
                    params.put("now_city2", SHTApp.area_id2);
                }
                if (!TextUtils.isEmpty(cat_url)) {
                    params.put("cat_url", cat_url);
                }
                if (!TextUtils.isEmpty(sort)) {
                    params.put("sort", sort);
                }
                if (!TextUtils.isEmpty(area_url)) {
                    params.put("area_url", area_url);
                }
                params.put("queue", SHTApp.queueString);
                return params;
            }
        };
        allClassRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(allClassRequest);
    }

    /**
     * Applies a list response: isLocate comes from filter picks and isLoadMore from paging, and
     * every path clears isLoading.
     */
    private void ddd(final boolean isLocate, final boolean isLoadMore, String s) {
        // Parsing happens before the dialog is hidden. As in doAction, an HTML response is
        // screened out first.
        if (s.contains("DOCTYPE") && s.contains("PUBLIC")) {
            hideProgressDialog();
            isLoading=false;
            refresh.loadMoreComplete();
            refresh.refreshComplete();
            return;
        }
        NewMealCaiNiContentModel model = SHTApp.gson.fromJson(s, NewMealCaiNiContentModel.class);
        hideProgressDialog();
        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
            refresh.refreshComplete();
            NewMealResultModel2 resultModel2 = model.getResult();
            List<NewMealModel> store_list = resultModel2.getStore_list();
            int totalPage = resultModel2.getTotalPage();
            // With totalPage 3 and page 1 more pages exist, so the footer spinner shows and the
            // filler hides; at page 3 the spinner hides and case 12 may size the filler.
            if (totalPage > page) {
                isHasNextPag = true;
                if(li_progress.getVisibility()!=View.VISIBLE){
                    li_progress.setVisibility(View.VISIBLE);
                }
                li_nomoredate.setVisibility(View.GONE);
            } else {
                if(li_progress.getVisibility()!=View.GONE){
                    li_progress.setVisibility(View.GONE);
                }
                isHasNextPag = false;
            }

            // An empty page empties the adapter whether it came from a refresh or a load-more, and
            // case 7 is not sent on this path.
            if (store_list == null || store_list.size() == 0) {
                adapter.setList(null);
                adapter.notifyDataSetChanged();
            } else {
                if (isLoadMore) {
                    // Load-more appends in place to the adapter's existing list, so it relies on
                    // page one having already set a list.
                    adapter.getList().addAll(store_list);
                    refresh.loadMoreComplete();
                } else {
                    refresh.refreshComplete();
                    adapter.setList(store_list);
                }
                adapter.notifyDataSetChanged();
                // After a filter pick the list jumps to the first store row, shifts by 130 px and
                // lets case 5 close the dialog.
                if (isLocate) {
                    mlistview.setSelection(1);
                    mlistview.scrollBy(0, -130);
                    viewHandler.sendEmptyMessage(5);
                } else {
                    hideProgressDialog();
                }
                viewHandler.sendEmptyMessageDelayed(7, 500);//解封刷新
            }
            isLoading=false;
        } else {
            isLoading=false;
            refresh.loadMoreComplete();
            refresh.refreshComplete();
            adapter.setList(null);
            adapter.notifyDataSetChanged();
            if(li_progress.getVisibility()!=View.GONE){
                li_progress.setVisibility(View.GONE);
            }
        }
        // Posted 400 ms later so that case 12 measures the rows after the adapter change.
        viewHandler.sendEmptyMessageDelayed(12, 400);
    }


    /**
     * Created by initLocation; the listener stops it after the first callback.
     */
    LocationClient locationClient;
    BDLocationListener myListener=new MyLocationListener();
    /**
     * Requests a high-accuracy fix in bd09ll coordinates with a 5000 ms interval; only the first
     * result is used, since the listener stops the client.
     */
    private void initLocation() {
        locationClient = new LocationClient(getActivity());
        // 注册监听函数
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setAddrType("all");
        option.disableCache(true);
        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；
        // bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setIsNeedAddress(true);
        option.setScanSpan(5000);
        // 可选，设置发起定位请求的间隔，int类型，单位ms if set less than 1000ms.you can not open gps
        option.setOpenGps(true);
        //可选，设置是否使用gps，默认false 使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setLocationNotify(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要位置语义化结果，
        // 可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”，默认为false
        option.setIsNeedLocationPoiList(true);
        //可选，设置是否需要poi结果，可以在BDLocation.getPoiList里得到，默认false
        option.setIgnoreKillProcess(false);
        //可选，默认true，定位SDK内部是一个Service，并放到了独立进程。设置是否在stop的时候杀死这个进程
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping here means later updates from the 5000 ms interval are not delivered.
            locationClient.stop();
            String addr = location.getLocationDescribe();
            // A fix without a description is ignored. The coordinates stay at 0, and the list is
            // loaded without them.
            if (!TextUtils.isEmpty(addr)) {
                SHTApp.Lat=location.getLatitude();
                SHTApp.Log=location.getLongitude();
                SHTApp.LocateName=addr;
                getCaiNiXiHuanList(false, false);
            } else {
                getCaiNiXiHuanList(false, false);
            }
        }
    }
    private int H;
    /**
     * Cached header height for getScrollHeight; any value under 100 counts as not yet measured.
     */
    int HH;

    /**
     * Routes banner and menu URLs by substring tests, first match wins; for example
     * "c=Shop&a=index&cat_url=7" opens NewKDInfoActivity with cat_url "7", and "c=Shop&a=index"
     * alone opens KuaiDianActivity.
     */
    private void handleUrl(String urlToJump, String names) {
        if (TextUtils.isEmpty(urlToJump)) {
            return;
        }
        if (urlToJump.contains("c=Group&a=index")) {
            
            Intent intent = new Intent(getActivity(), TuanGouOtherActivity.class);
            String cat_url = null;
            if (urlToJump.contains("cat_url=")) {
                int i = urlToJump.indexOf("cat_url=");
                // Takes everything after "cat_url=" to the end, so "cat_url=5&x=1" yields "5&x=1".
                cat_url = urlToJump.substring(i + 8, urlToJump.length());
            }
            intent.putExtra("catUrl", cat_url);
            startActivity(intent);

        } else if (urlToJump.contains("cat_url=") && (urlToJump.contains("c=Foodshop&a=index") || urlToJump.contains("c=Shop&a=index"))) {
            
            // Within the cat_url branch, Foodshop links open in the web view and Shop links open
            // the info screen.
            if (urlToJump.contains("c=Foodshop&a=index")) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                String url_temp = urlToJump.replaceAll("appapi", "wap");
                intent.putExtra("url", url_temp);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
                if (urlToJump.contains("cat_url=")) {
                    int i = urlToJump.indexOf("cat_url=");
                    urlToJump = urlToJump.substring(i + 8, urlToJump.length());
                }
                intent.putExtra("cat_url", urlToJump);
                intent.putExtra("name", names);
                startActivity(intent);
            }

        } else if (urlToJump.contains("cat=") && (urlToJump.contains("c=Foodshop&a=index") || urlToJump.contains("c=Shop&a=index"))) {
            
            if (urlToJump.contains("c=Foodshop&a=index")) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                String url_temp = urlToJump.replaceAll("appapi", "wap");
                intent.putExtra("url", url_temp);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
                if (urlToJump.contains("cat=")) {
                    int i = urlToJump.indexOf("cat=");
                    urlToJump = urlToJump.substring(i + 4, urlToJump.length());
                }
                intent.putExtra("cat_url", urlToJump);
                intent.putExtra("name", names);
                startActivity(intent);
            }

        } else if (urlToJump.contains("c=Shop") && (urlToJump.contains("a=index") || urlToJump.contains("classic_index"))) {
           
            Intent intent = new Intent(getActivity(), KuaiDianActivity.class);
            startActivity(intent);
        } else {
            trunToWeb(urlToJump);
        }
    }

    /**
     * Fallback routing for URLs handleUrl did not match: publish_detail with type 2 or 3 needs
     * login, then Shop, Appoint and Group links, and everything else opens in the web view.
     */
    private void trunToWeb(String url) {

        // Without a ticket this opens LoginActivity and shows a toast; with one it opens
        // UniversalPapTuiActivity.
        if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                Toast.makeText(getActivity(), SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity(), UniversalPapTuiActivity.class);
                startActivity(intent);
            }
        } else if (url.contains("c=Shop")) {
           
            // c=Shop links that handleUrl did not route open in the web view.
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            String url_temp = url.replaceAll("appapi", "wap");
            intent.putExtra("url", url_temp);
            startActivity(intent);
        } else if (url.contains("c=Appoint&a=index")) {
           
            Intent intent = new Intent(getActivity(), AppointActivity.class);
            startActivity(intent);
        } else if (url.contains("c=Group&a=index")) {
           
            Intent intent = new Intent(getActivity(), TuanGouOtherActivity.class);
            String cat_url = null;
            if (url.contains("cat_url=")) {
                int i = url.indexOf("cat_url=");
                cat_url = url.substring(i + 8, url.length());
            }
            intent.putExtra("catUrl", cat_url);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            String url_temp = url.replaceAll("appapi", "wap");
            intent.putExtra("url", url_temp);
            startActivity(intent);
        }
    }

    /**
     * Next banner page index for handler case 1; onPageSelected keeps it in step with the pager.
     */
    int what = 0;

    /**
     * Builds one full-size, click-through ImageView per banner; with no banners the pager section
     * is hidden, and on a first call viewList stays null so the method returns early.
     */
    private void loadTopImg(List<BannerModel> adver) {
        if (adver == null || adver.size() == 0) {
            headView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
        } else {
            topImgLength = adver.size();
            viewList = new ArrayList<View>();
            ImageView imageView;
            for (BannerModel model : adver) {
                imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(vp);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // 设置图片
                imageLoader.displayImage(model.getPic(), imageView, SHTApp.options_cacheOnDisc);
                // Each banner's url and name are captured per image so a tap routes through
                // handleUrl like a grid item.
                final String urlToJump = model.getUrl();
                final String names = model.getName();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleUrl(urlToJump, names);
                    }
                });
                // 将imageView添加到前台添加到集合中
                viewList.add(imageView);
            }
        }
        if (viewList == null) {
            return;
        }
        imageViews = new ImageView[viewList.size()];
        if (Points.getChildCount() > 0) {
            Points.removeAllViews();
        }
        for (int i = 0; i < viewList.size(); i++) {
            // A single banner gets no dots; 4 banners get 4 dots with the first drawn focused.
            if (viewList.size() == 1) {
                break;
            }
            View view = new View(getActivity());
            // Each dot is w by w pixels with a 10 px left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
            params.leftMargin = 10;
            view.setLayoutParams(params);
            if (i == 0) {
                // 第一个要选中
                view.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                // 后面的导航点是没选中
                view.setBackgroundResource(R.drawable.dot_blur);
            }
            Points.addView(view);
        }
        // 绑定适配器即绑定数据
        advPager.setAdapter(new TakeOutAdvAdapter(viewList));

        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Returns false so the pager still handles swipes; the listener only pauses auto-advance
        // while touched.
        advPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        if (viewHandler != null) {
            // Starts the 3500 ms banner tick after the adapter and listeners are in place.
            viewHandler.sendEmptyMessageDelayed(1, 3500);
        }
    }

    // 返回ListView所有子项的总高度。
    private int getListViewHeight() {
        // Sums the unconstrained measured height of a freshly built view for each store row; the
        // header and footer are not counted, and no stores gives 0.
        List<NewMealModel> list = adapter.getList();
        if (list == null || adapter.getList().size() == 0) {
            return 0;
        }
        int totalHeight = 0;
        int len = adapter.getCount();
        View listItem;
        for (int i = 0; i < len; i++) {
            listItem = adapter.getView(i, null, mlistview);
            listItem.measure(0, 0); // 计算子项view 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        return totalHeight;
    }


    private int w;

    /**
     * Keeps the indicator dots in step with the banner pager and feeds the current page back to
     * the auto-advance counter.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Storing pos lets auto-advance continue from the page the user swiped to instead of
            // its own count.
            what = pos;
            // 这个 int what代表的就是当前的pos值
            // 此变量的作用可在handle中下一张图片就就能播放第二张图片
            // 将前一个点设为未选中，当前点设为选中
            Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
            Points.getChildAt(pos).setBackgroundResource(R.drawable.dot_focus1);
            prePosition = pos;
        }
    }

    /**
     * An empty or null menu hides the whole grid section; otherwise the grid adapter gets the
     * list.
     */
    private void initMainMenu(List<SliderModel> sliber) {
        if (sliber == null || sliber.size() == 0) {
            headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
        } else {
            mealMenuAdapter.setList(sliber);
            mealMenuAdapter.notifyDataSetChanged();
        }
    }

    class myItem {
        TextView textView;
        ImageView imageView;
    }

    /**
     * Inflates one mymenuitem view and fills its text and image from menuList at the given
     * position, so menuList must hold that index.
     */
    private View myGetView(int position) {
        myItem li1 = new myItem();
// 找到所需的控件
        View view1 = inflater.inflate(R.layout.mymenuitem, null, false);

        li1.textView = (TextView) view1.findViewById(R.id.mtext);
        li1.imageView = (ImageView) view1.findViewById(R.id.imh1);
        SliderModel model = menuList.get(position);
        String url = model.getPic();
        imageLoader.displayImage(url, li1.imageView, SHTApp.options);
        String name = model.getName();
        li1.textView.setText(name);
        return view1;
    }

    /**
     * Opens NewKDInfoActivity with the same cat_url and name extras that handleUrl's Shop branches
     * pass.
     */
    private void trunToInfoActivity(String cat_url, String name) {
        Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
        intent.putExtra("cat_url", cat_url);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * Does nothing until init has created the dialog.
     */
    public void showProgressDialog(String msg, boolean isCancel) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(isCancel);
        dialog.show();
    }

    public void updateProgressContent(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg);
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

    /**
     * Caches the banner height plus the menu height plus the margintop6 dimension; before layout
     * these heights are 0, so the value is recomputed on later calls until it reaches 100.
     */
    private int getScrollHeight() {
        if (HH < 100) {
            HH = (int) (headView.findViewById(R.id.layout_viewpager).getHeight() +
                    headView.findViewById(R.id.main_menu).getHeight() + getActivity().getResources().getDimension(R.dimen.margintop6));
        }
        return HH;
    }

    /**
     * Shows the pinned bar once any row after the header is first, or when the header offset plus
     * the status bar reaches the cached height, e.g. 350 + 72 = 422 against 400 shows it.
     */
    private void onNewScroll(int mscrollHeight, int firstVisibleItem) {
        this.scrollHeight = mscrollHeight;
        Log.i("LPP", scrollHeight + "");
        if (firstVisibleItem > 0) {
            re_fix.setVisibility(View.VISIBLE);
            return;
        }
        // An offset of exactly 0 always hides the pinned bar.
        if (mscrollHeight == 0) {
            re_fix.setVisibility(View.GONE);
        } else if (mscrollHeight + Utils.getStatusBarHeight(getActivity()) >= getScrollHeight()) {
            re_fix.setVisibility(View.VISIBLE);
        } else {
            re_fix.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 and keeps the current category, area and sort
        // filters.
        page = 1;
        getCaiNiXiHuanList(false, false);
    }

    public void onLoadMore() {
        // Pages forward like the scroll listener does, but without checking isLoading or
        // isHasNextPag.
        page++;
        getCaiNiXiHuanList(false, true);
    }


}
