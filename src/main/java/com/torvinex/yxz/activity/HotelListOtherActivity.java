/*
 * Shows a paged list of hotels for the current city. The user can filter it by category, area and
 * sort order, pick stay dates, or send a new search or city choice back to the caller. ininlayout
 * wires the views, reads the starting intent and calls doAction. doAction loads the filter lists
 * and then, when a location is known, the first page through getCaiNiXiHuanList, whose replies go
 * to handleHotelListResponse to replace or extend the adapter data and set the paging flags. page,
 * isLoading, isHasNextPag, cat_url, area_url and sort_id are shared state: filter picks, the
 * near-hotel button and pull-to-refresh reset page to 1, scrolling to the end raises it, and each
 * request reads these fields when its parameters are built.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.NewHotelAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.HotelCategoryContentModel;
import com.torvinex.yxz.model.HotelItemModel;
import com.torvinex.yxz.model.HotelListContentModel;
import com.torvinex.yxz.model.HotelListResultModel;
import com.torvinex.yxz.model.MealCategoryFatherModel;
import com.torvinex.yxz.model.NewAreadModel;
import com.torvinex.yxz.model.NewMealSortModel;
import com.torvinex.yxz.model.UserTicketChoose;
import com.torvinex.yxz.popupwindow.HotelSortPopupWindow;
import com.torvinex.yxz.popupwindow.MealAllCategoryPopupWindow;
import com.torvinex.yxz.popupwindow.MealAllCityPopupWindow;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pull-to-refresh calls onRefresh through the CanRefreshLayout listener, and every view click in
 * the screen goes through onClick.
 */
public class HotelListOtherActivity extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    /**
     * Tag for the filter-metadata request, so doAction and onDestroy can cancel any pending one by
     * tag before it replies.
     */
    private static final String TAG = "HOTELLISTACTIVITY";
    /**
     * Tag for hotel-list requests; each new list request cancels the one before it, so only the
     * latest reply is delivered and older pages cannot overwrite newer results.
     */
    private static final String TAG2 = "CAINIXIHUANMEAL";
    private TextView tv_beg;
    private TextView tv_end;
    private TextView tv_beg_zhou;
    private TextView tv_end_zhou;
    private ListView mlistview;
    private LayoutInflater inflater;
    private View footerView;
    private LinearLayout li_progress;
    /**
     * Set from the server's total page count in handleHotelListResponse; scroll-to-end loading
     * only starts while it is true.
     */
    private boolean isHasNextPag = false;
    /**
     * True while a load-more request is in flight, blocking a second one; cleared on every reply
     * or error of a list request.
     */
    private boolean isLoading = false;
    /**
     * Taken from the intent; while true, list requests carry name as search text with type area.
     * The near-hotel button clears it.
     */
    private boolean isSearchByName;
    private UserTicketChoose userTicketChoose;
    private TextView title;
    private TextView edit_top;
    private TextView tv_wan;
    private String area_url;
    private String cat_url;
    /**
     * Defaults to the id of the first sort entry from doAction and is replaced when the user picks
     * a sort in the popup.
     */
    private String sort_id;
    /**
     * Stay dates start from the intent and are replaced by UserTicketChoose events; they are
     * forwarded to the hotel detail screen only when non-empty.
     */
    private String dep_time;
    private String end_time;
    private ImageLoader imageLoader;
    private ImageView[] imageViews = null;
    private boolean isContinue = true;
    /**
     * One-based page number sent with each list request; reset to 1 whenever the filters change or
     * the list is refreshed.
     */
    private int page = 1;
    private NewHotelAdapter adapter;

    private List<MealCategoryFatherModel> category_list;
    List<NewMealSortModel> sort_list;
    private List<NewAreadModel> area_list;
    private CanRefreshLayout refresh;


    private String name;

    private MealAllCityPopupWindow allCityPopupWindow;
    private MealAllCategoryPopupWindow mealCategoryPopupWindow;
    private HotelSortPopupWindow mealSortPopupWindow;
    private TextView tv_all_c;
    private TextView tv_all_city;
    private TextView tv_near;
    private View re_scroll;
    private TextView tv_address;
    @Override
    public int getConentLayout() {
        return R.layout.activity_hotel_list_second;
    }


    @Override
    public void ininlayout() {
        title = (TextView) findViewById(R.id.title);
        title.setText(SHTApp.area_name);
        title.setOnClickListener(this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        inflater = LayoutInflater.from(this);

        isSearchByName = getIntent().getBooleanExtra("isSearchByName", false);
        name = getIntent().getStringExtra("name");
        area_url = getIntent().getStringExtra("area_url");

        // The footer holds the paging spinner, hidden until a reply reports more pages.
        footerView = inflater.inflate(R.layout.loading2, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);

        refresh = (CanRefreshLayout)findViewById( R.id.refresh);
        refresh.setOnRefreshListener(this);
        // The layout's own load-more is turned off; paging is driven by the list's scroll listener
        // below.
        refresh.setLoadMoreEnabled(false);

        refresh.setStyle(1, 1);

        // The dialog stays up until the reply or error of doAction (or the list request it starts)
        // hides it.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        dep_time = getIntent().getStringExtra("dep_time");
        end_time = getIntent().getStringExtra("end_time");
        imageLoader = ImageLoader.getInstance();
        mlistview = (ListView) findViewById(R.id.can_content_view);


        adapter = new NewHotelAdapter(this);
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { // state:当前状态
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isLoading) {
                        // getCount includes the footer row, so this holds when the footer is the
                        // last visible row. Example: 20 hotels plus footer gives count 21, and
                        // loading starts once position 20 is visible.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (isHasNextPag) {
                                isLoading = true;
                                // page is raised before queuing because getParams reads the field;
                                // the error listener lowers it again so the same page is retried.
                                page = page + 1;
                                getCaiNiXiHuanList(false,true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisiableItem, int visibleItem, int totalItem) {
            }

        });



        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<HotelItemModel> list = adapter.getList();
                if(list != null && list.size() != 0){
                    if (list != null) {
                        // The footer sits right after the data rows, so its position equals the
                        // list size (20 hotels put the footer at 20) and a tap on it is ignored.
                        if (position == list.size()) {
                            return;
                        }
                    }
                    HotelItemModel hotelItemModel = list.get(position);

                    Intent intent;
                    // Entries with is_hotel 1 open the hotel screen with the stay dates; any other
                    // value opens the group info screen with only the group id.
                    if(hotelItemModel.getIs_hotel() == 1){
                        intent = new Intent(HotelListOtherActivity.this, GroupHotelActivity.class);
                        if(!TextUtils.isEmpty(dep_time)){
                            intent.putExtra("dep_time",dep_time);
                        }
                        if(!TextUtils.isEmpty(end_time)){
                            intent.putExtra("end_time",end_time);
                        }
                    }else{
                        intent = new Intent(HotelListOtherActivity.this, GroupInFoActivity.class);
                    }

                    intent.putExtra("group_id", hotelItemModel.getGroup_id());
                    startActivity(intent);

                }
            }
        });


        // Holds the chosen stay dates, passed to the date picker and updated from date events.
        userTicketChoose = new UserTicketChoose();
        // Registration is needed for onEventMainThread to receive date events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);


        tv_beg = (TextView) findViewById(R.id.tv_beg);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_wan = (TextView) findViewById(R.id.tv_wan);
        // The starting intent must carry betTimeShow and endTimeShow; one marker character is
        // removed and another becomes a dash before the prefix is added.
        tv_beg.setText("入 "+getIntent().getStringExtra("betTimeShow").replace("日","").replace("月","-"));
        tv_end.setText("离 "+getIntent().getStringExtra("endTimeShow").replace("日","").replace("月","-"));

        findViewById(R.id.re_all_c).setOnClickListener(this);
        findViewById(R.id.re_all_city).setOnClickListener(this);
        findViewById(R.id.re_near).setOnClickListener(this);

        re_scroll = findViewById(R.id.re_scroll);

        tv_all_c = (TextView) findViewById(R.id.tv_all_c);
        tv_all_city = (TextView) findViewById(R.id.tv_all_city);
        tv_near = (TextView) findViewById(R.id.tv_near);

        mlistview.setFooterDividersEnabled(false);
        // The footer is added before setAdapter, which older Android versions require for footers
        // to show.
        mlistview.addFooterView(footerView);
        mlistview.setAdapter(adapter);

        findViewById(R.id.img_dingwei).setOnClickListener(this);
        edit_top = (TextView) findViewById(R.id.edit_top);
        findViewById(R.id.tv_near_hotel).setOnClickListener(this);
        edit_top.setOnClickListener(this);
        // The cityName flag decides whether name is shown as the title or in the search box;
        // onActivityResult sets this flag when handing a choice back.
        if(getIntent().getBooleanExtra("cityName",false)){
            if(!TextUtils.isEmpty(name)){
                title.setText(name);
            }
        }else {
            if(!TextUtils.isEmpty(name)){
                edit_top.setText(name);
            }
        }

        findViewById(R.id.li_left).setOnClickListener(this);
        doAction();
    }

    private void doAction() {

        // Drops any earlier metadata request so only one reply updates the filter lists.
        SHTApp.getHttpQueue().cancelAll(TAG);

        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                UrlUtil.new_hotel(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String va) {

                        // An HTML page instead of JSON is dropped here without parsing.
                        if (va.contains("DOCTYPE") && va.contains("PUBLIC")) {
                            return;
                        }
                        HotelCategoryContentModel contentModel = SHTApp.gson.fromJson(va, HotelCategoryContentModel.class);
                        // Success needs both errorCode 0 and errorMsg "success"; any other reply
                        // leaves the filter lists unchanged and loads no hotels.
                        if (contentModel != null
                                && contentModel.getErrorCode() == 0
                                && contentModel.getErrorMsg().equals("success")) {
                            category_list = contentModel.getResult().getAll_category_list();
                            if(category_list!=null){
                                // An entry carrying only a name is put at index 0 so it is the
                                // first choice in the category popup.
                                MealCategoryFatherModel fatherModel = new MealCategoryFatherModel();
                                fatherModel.setCat_name(SHTApp.getForeign("全部分类"));
                                category_list.add(0,fatherModel);
                            }
                            area_list = contentModel.getResult().getAll_area_list();
                            sort_list = contentModel.getResult().getSort_array();

                            // The first sort entry is marked selected, and its id and label become
                            // the default sort_id and sort caption.
                            if(sort_list!=null&&sort_list.size()!=0){
                                NewMealSortModel newMealSortModel1 = sort_list.get(0);
                                newMealSortModel1.setSelected(true);
                                sort_id = newMealSortModel1.getSort_id();
                                tv_near.setText(newMealSortModel1.getSort_value());
                            }

                            // As with categories, an entry with only a name is placed first in the
                            // area list.
                            if(area_list!=null){
                                NewAreadModel fatherModel = new NewAreadModel();
                                fatherModel.setArea_name(SHTApp.getForeign("全城"));
                                area_list.add(0,fatherModel);
                            }
                            // The first page is requested only when at least one coordinate is
                            // non-zero; otherwise the list stays empty until a filter, refresh or
                            // the near-hotel button loads it.
                            if (SHTApp.Lat != 0 || SHTApp.Log != 0) {
                                getCaiNiXiHuanList(false,false);
                            }
                        }
                        hideProgressDialog();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                hideProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    params.put("now_lang", SHTApp.now_lang_value);
                }
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", "" + SHTApp.versionCode);
                params.put("city_id", SHTApp.area_id);
                // Coordinates go into this request only when both are non-zero.
                if (SHTApp.Lat != 0 && SHTApp.Log != 0) {
                    params.put("user_lat", "" + SHTApp.Lat);
                    params.put("user_long", "" + SHTApp.Log);
                }
                return params;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }


    /**
     * EventBus delivers onEventMainThread events on the main thread, so views can be set directly.
     * The labels, night count and stored dates change, but the list is not reloaded.
     */
    public void onEventMainThread(UserTicketChoose event) {
        tv_beg.setText(event.getSDate());
        tv_end.setText(event.getEDate());
        long l = getDay(event.getSDetailDate(), event.getEDetailDate());
        tv_wan.setText(SHTApp.getForeign("共") + l + SHTApp.getForeign("晚"));
        userTicketChoose.setSDetailDate(event.getSDetailDate());
        userTicketChoose.setEDetailDate(event.getEDetailDate());
        dep_time = event.getSDetailDate();
        end_time = event.getEDetailDate();
    }

    //取2个时间的日期差
    private long getDay(String startdate, String enddate) {
        // Example: a start and end three days apart differ by 259,200,000 ms, which divided by
        // 86,400,000 gives 3 nights; any parse failure returns 0.
        long day = 0;
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date date = null;
        Date mydate = null;
        try {
            date = format.parse(enddate);
            mydate = format.parse(startdate);
            // Whole days come from integer division of the millisecond gap, so any remainder is
            // dropped.
            day = (date.getTime() - mydate.getTime())
                    / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            return 0;
        }
        return day;
    }

    private void getCaiNiXiHuanList(final boolean isLocate, final boolean isLoadMore) {

        // Cancelling by tag stops an older list reply from arriving after this newer request.
        SHTApp.getHttpQueue().cancelAll(TAG2);


        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                UrlUtil.new_cainixihuan_hotel(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleHotelListResponse(isLocate, isLoadMore, response);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                // Only a load-more had raised page, so only then is it lowered; isLoading and both
                // refresh states are reset so the user can try again.
                if (isLoadMore) {
                    page = page - 1;
                }
                isLoading = false;
                refresh.loadMoreComplete();
                refresh.refreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    params.put("now_lang", SHTApp.now_lang_value);
                }
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", "" + SHTApp.versionCode);
                params.put("lat", SHTApp.Lat + "");
                params.put("lng", SHTApp.Log + "");
                // page and the filter fields are read when Volley builds the request body, so
                // their values at that moment are what the server receives.
                params.put("page", page+"");

                if (!TextUtils.isEmpty(SHTApp.area_id)) {
                    params.put("now_city", SHTApp.area_id);
                }


                if (!TextUtils.isEmpty(SHTApp.area_id2)) {
                    params.put("now_city2", SHTApp.area_id2);
                }

                // Each filter is sent only when non-empty, so a cleared field leaves its key out
                // of the request.
                if (!TextUtils.isEmpty(cat_url)) {
                    params.put("cat_url", cat_url);
                }

                if (!TextUtils.isEmpty(area_url)) {
                    params.put("area_url", area_url);
                }

                if (!TextUtils.isEmpty(sort_id)) {
                    params.put("sort_id", sort_id);
                }

                // With a name search the typed name travels as search_txt alongside any other
                // filters.
                if (isSearchByName) {
                    params.put("search_txt", name);
                    params.put("type", "area");
                }


                return params;
            }
        };
        request.setTag(TAG2);
        SHTApp.getHttpQueue().add(request);

    }

    /**
     * Parses a list reply and either replaces the adapter data (first page or refresh) or appends
     * to it (load-more), then updates the paging flags, the footer spinner and pull-to-refresh
     * state.
     */
    private void handleHotelListResponse(boolean isLocate, boolean isLoadMore, String str) {

        HotelListContentModel contentModel = SHTApp.gson.fromJson(str, HotelListContentModel.class);

        // Hides the dialog shown by the first load or by a filter pick, whatever the reply is.
        hideProgressDialog();

        if (contentModel != null
                && contentModel.getErrorCode() == 0
                && contentModel.getErrorMsg().equals("success")) {
            refresh.refreshComplete();
            HotelListResultModel hotelListResultModel = contentModel.getResult();

            List<HotelItemModel> hotelItemModelList = hotelListResultModel.getHotel_list();
            // Example: with totalPage 3, page 2 leaves more to load and shows the spinner; page 3
            // hides it and stops scroll loading.
            if (hotelListResultModel.getTotalPage() > page) {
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

            if (hotelItemModelList != null && hotelItemModelList.size() != 0) {

                // Load-more appends in place to the adapter's current list, which an earlier
                // first-page reply must have set.
                if (isLoadMore) {
                    adapter.getList().addAll(hotelItemModelList);
                    refresh.loadMoreComplete();
                } else {
                    refresh.refreshComplete();
                    adapter.setList(hotelItemModelList);
                }
                adapter.notifyDataSetChanged();




                // The locate path jumps to the first row and scrolls up by 130 pixels; the other
                // path hides the dialog.
                if (isLocate) {
                    mlistview.setSelection(1);
                    mlistview.scrollBy(0, -130);
                    viewHandler.sendEmptyMessage(5);
                } else {
                    hideProgressDialog();
                }
                // Message 7 turns pull-to-refresh back on half a second after data arrives,
                // undoing the disable done by the filter callbacks.
                viewHandler.sendEmptyMessageDelayed(7, 500);
            } else {
                // A successful reply with no hotels clears the list and shows a toast.
                adapter.setList(null);
                adapter.notifyDataSetChanged();
                ToastUtils.showToast(HotelListOtherActivity.this, SHTApp.getForeign("暂无相关信息!"));
            }

            isLoading = false;
        } else {
            // A failed or unparsed reply resets loading and refresh states, empties the list,
            // hides the spinner and shows the same toast.
            isLoading = false;
            refresh.refreshComplete();
            refresh.loadMoreComplete();
            adapter.setList(null);
            adapter.notifyDataSetChanged();

            if (li_progress.getVisibility() != View.GONE) {
                li_progress.setVisibility(View.GONE);
            }
            ToastUtils.showToast(HotelListOtherActivity.this, SHTApp.getForeign("暂无相关信息!"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.li_left:
            case R.id.li_choose_rili:
                // The round-trip flag is set before the dates object is handed to the date picker.
                userTicketChoose.setIsRoundTrip(true);
                Intent stcicon = new Intent();
                stcicon.putExtra("userTicketChoose", userTicketChoose);
                stcicon.setClass(this, TimesSquareActivity.class);
                startActivity(stcicon);
                break;
            case R.id.re_hotel_name:
                Intent intent = new Intent();
                intent.setClass(this, SearchHotelActivity.class);
                intent.putExtra("name", name);
                // Request code 100 marks a search result; onActivityResult passes it back to this
                // screen's caller.
                startActivityForResult(intent, 100);
                break;
            case R.id.title:
                Intent intent2 = new Intent();
                intent2.setClass(this, ChangeCityActivity.class);
                intent2.putExtra("isHotel",true);
                // Request code 200 marks a city choice; isHotel tells the city screen it is
                // picking for hotels.
                startActivityForResult(intent2, 200);
                break;
            case R.id.edit_top:
                Intent intent3 = new Intent();
                intent3.setClass(this, SearchHotelActivity.class);
                startActivityForResult(intent3, 100);
                break;
            case R.id.img_dingwei:
                Intent i = new Intent();
                i.setClass(this, WebViewActivity.class);
                // Opens a fixed web page in WebViewActivity.
                i.putExtra("url", "https://www.hotel-site.example/wap.php?g=Wap&c=Hotel&a=hotel_around");
                startActivity(i);
                break;
            case R.id.top_backs:
                finish();
                break;
            case R.id.re_all_c:
                tv_all_c.setSelected(true);
                tv_all_city.setSelected(false);
                tv_near.setSelected(false);
                // The popup is built on the first click only and gets the category list held at
                // that moment.
                if (mealCategoryPopupWindow == null) {
                    mealCategoryPopupWindow = new MealAllCategoryPopupWindow(HotelListOtherActivity.this);
                    mealCategoryPopupWindow.setData(category_list);
                    mealCategoryPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String message1, String message2) {
                            // The second callback value becomes the category filter, and the list
                            // reloads from page 1.
                            cat_url = message2;
                            showProgressDialog(SHTApp.getForeign("刷新中..."), true);

                            page = 1;
                            // Pull-to-refresh stays off until handleHotelListResponse schedules
                            // message 7.
                            refresh.setRefreshEnabled(false);
                                tv_all_c.setText(message1);
                            getCaiNiXiHuanList(false,false);

                        }
                    });
                }


                // Below API 24 the popup drops down under re_scroll; from 24 on it is placed by
                // screen position.
                if (Build.VERSION.SDK_INT < 24) {
                    mealCategoryPopupWindow.showAsDropDown(re_scroll, 0, 0);
                } else {
                    int a2 = (int) getResources().getDimension(R.dimen.width45);
                    int[] location = new int[2];
                    re_scroll.getLocationOnScreen(location);
                    // The y offset is re_scroll's top on screen plus the width45 dimension, so the
                    // popup starts below the filter bar.
                    mealCategoryPopupWindow.showAtLocation(re_scroll, Gravity.NO_GRAVITY, 0, location[1] + a2);
                }
                break;
            case R.id.re_all_city:
                tv_all_c.setSelected(false);
                tv_all_city.setSelected(true);
                tv_near.setSelected(false);
                if (allCityPopupWindow == null) {
                    allCityPopupWindow = new MealAllCityPopupWindow(HotelListOtherActivity.this);
                    allCityPopupWindow.setData(area_list);
                    allCityPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String str, String URl) {
                            // The second callback value becomes the area filter, and the list
                            // reloads from page 1.
                            area_url = URl;
                            showProgressDialog(SHTApp.getForeign("刷新中..."), true);
                            page = 1;
                            refresh.setRefreshEnabled(false);
                            tv_all_city.setText(str);
                            getCaiNiXiHuanList(false,false);

                        }
                    });
                }
                if (Build.VERSION.SDK_INT < 24) {
                    allCityPopupWindow.showAsDropDown(re_scroll, 0, 0);
                } else {
                    int a2 = (int) getResources().getDimension(R.dimen.width45);
                    int[] location = new int[2];
                    re_scroll.getLocationOnScreen(location);
                    allCityPopupWindow.showAtLocation(re_scroll, Gravity.NO_GRAVITY, 0, location[1] + a2);
                }
                break;
            case R.id.re_near:
            case R.id.re_near2:
                tv_all_c.setSelected(false);
                tv_all_city.setSelected(false);
                tv_near.setSelected(true);
                if (mealSortPopupWindow == null) {
                    mealSortPopupWindow = new HotelSortPopupWindow(HotelListOtherActivity.this);
                    mealSortPopupWindow.setData(sort_list);
                    mealSortPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String str, String URl) {
                            // The second callback value becomes sort_id; this popup is dismissed
                            // here before reloading.
                            sort_id = URl;
                            mealSortPopupWindow.dismiss();
                            showProgressDialog(SHTApp.getForeign("刷新中..."), true);
                            page = 1;
                            refresh.setRefreshEnabled(false);
                            tv_near.setText(str);
                            getCaiNiXiHuanList(false,false);

                        }
                    });
                }
                if (Build.VERSION.SDK_INT < 24) {
                    mealSortPopupWindow.showAsDropDown(re_scroll, 0, 0);
                } else {
                    int a2 = (int) getResources().getDimension(R.dimen.width45);
                    int[] location = new int[2];
                    re_scroll.getLocationOnScreen(location);
                    mealSortPopupWindow.showAtLocation(re_scroll, Gravity.NO_GRAVITY, 0, location[1] + a2);
                }
                break;

            case R.id.tv_near_hotel:
                // Switching to nearby hotels ends the name search and empties the search box.
                isSearchByName = false;
                edit_top.setText("");

                // The title uses the located place name with two words removed.
                title.setText(SHTApp.LocateName.replaceAll(SHTApp.getForeign("在"), "").replaceAll(SHTApp.getForeign("附近"), ""));

                // Only the area filter is cleared; category and sort choices stay for the reload.
                area_url = null;
                page = 1;
                getCaiNiXiHuanList(false, false);

                break;
            default:
                break;
        }
    }

    /**
     * Runs delayed UI steps on the main thread; onDestroy removes its pending messages.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


                // Message 7 re-enables pull-to-refresh after a successful data load.
                case 7:
                    refresh.setRefreshEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A search result (request 100, result 100) is passed up to this screen's caller with
        // cityName false, and this screen closes.
        if (requestCode == 100 && resultCode == 100 && data != null) {
            name = data.getStringExtra("name");
            String area_id=data.getStringExtra("area_id");
            area_url = data.getStringExtra("area_url");
            Intent intent = new Intent();
            intent.putExtra("name",name);
            intent.putExtra("area_url",area_url);
            intent.putExtra("cityName",false);
            // Result code 200 carries name and area_url back; cityName lets the next screen put
            // name in the search box.
            setResult(200,intent);
            finish();
        }else if (requestCode == 200 && resultCode == 100 && data != null) {
            name = data.getStringExtra("name");
            String area_id=data.getStringExtra("area_id");
            area_url = data.getStringExtra("area_url");
            Intent intent = new Intent();
            intent.putExtra("name",name);
            intent.putExtra("area_url",area_url);
            intent.putExtra("cityName",true);
            // A city choice (request 200) is passed up the same way, but with cityName true so
            // name becomes the title.
            setResult(200,intent);
            finish();
        }

    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1 with the current filters and replaces the list.
        page = 1;
        getCaiNiXiHuanList(false,false);
    }


    private void handleUrl(String url, String cat) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

    }

    @Override
    public void onDestroy() {
        // Cancels a pending metadata request and unregisters from EventBus so no reply or event
        // reaches a destroyed screen.
        SHTApp.getHttpQueue().cancelAll(TAG);
        imageViews = null;
        EventBus.getDefault().unregister(this);
        if (this.viewHandler != null) {
            // Clearing the handler drops a pending message 7 scheduled by a recent load.
            this.viewHandler.removeCallbacksAndMessages(null);
        }

        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Maps 1 to 7, in Calendar.DAY_OF_WEEK order, to short weekday labels; any other value gives
     * an empty string.
     */
    private String getWeekString(int a) {
        String week = "";
        switch (a) {
            case 1:
                week = "周日";
                break;
            case 2:
                week = "周一";
                break;
            case 3:
                week = "周二";
                break;
            case 4:
                week = "周三";
                break;
            case 5:
                week = "周四";
                break;
            case 6:
                week = "周五";
                break;
            case 7:
                week = "周六";
                break;

        }

        return week;
    }

}
