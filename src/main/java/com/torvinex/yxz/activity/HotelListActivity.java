/*
 * Runs the hotel home screen: a header with a banner carousel, a stay-date picker and search
 * entries sits above a paged list of recommended hotels. ininlayout builds the views, sets the
 * dates to today and tomorrow, and calls doAction to fetch the home data. When that succeeds, the
 * header, footer and adapter are attached, the banners load and getCaiNiXiHuanList asks for page
 * 1, whose reply handleHotelListResponse either puts in place of the rows or adds to them.
 * Scrolling to the bottom, pulling to refresh and returning from a search all go back through
 * getCaiNiXiHuanList, sharing the page, isLoading and isHasNextPag fields. Date picks arrive as
 * EventBus events, and viewHandler drives the carousel timer.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.NewHotelAdapter;
import com.torvinex.yxz.adapter.TakeOutAdvAdapter;
import com.torvinex.yxz.model.BannerModel;
import com.torvinex.yxz.model.HotelItemModel;
import com.torvinex.yxz.model.HotelListContentModel;
import com.torvinex.yxz.model.HotelListResultModel;
import com.torvinex.yxz.model.HotelMainContentModel;
import com.torvinex.yxz.model.UserTicketChoose;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 酒店首页
 */
public class HotelListActivity extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    /**
     * Separate volley tags let the home request and the list request be cancelled on their own,
     * since each fetch cancels only earlier requests with its own tag.
     */
    private static final String TAG = "HOTELLISTACTIVITY";
    private static final String TAG2 = "CAINIXIHUANMEAL";

    // 分页
    private boolean isHasNextPag = false;
    /**
     * Stops a second load-more while one is in flight; every reply path of the list request sets
     * it back to false.
     */
    private boolean isLoading = false;
    /**
     * Footer row holding li_progress, which is shown only while more pages remain.
     */
    private View footerView;
    private LinearLayout li_progress;
    private NewHotelAdapter adapter;
    private LayoutInflater inflater;
    private View headView;
    private ListView mlistview;
    private CanRefreshLayout refresh;
    // viewPager
    private ViewPager advPager = null;
    private LinearLayout Points;
    private ImageLoader imageLoader;
    private int dotWidth; // 每个点的宽度
    /**
     * Index of the highlighted banner dot, so onPageSelected can dim it before it lights the new
     * one.
     */
    private int prePosition = 0;
    private int prePositionMain = 0;
    private List viewList;
    private List viewListMain;
    private ImageView[] imageViews = null;
    /**
     * Set to false while a finger is down or moving on the banner, so the carousel timer skips
     * advancing until the finger lifts.
     */
    private boolean isContinue = true;
    /**
     * Number of banners; while it is 0 the timer message only reschedules itself.
     */
    private int topImgLength;
    /**
     * 1-based page number, read by getParams when the list request is sent, not when it is built.
     */
    private int page = 1; // 第一页
    private TextView tv_beg, tv_end, tv_wan, tv_beg_zhou, tv_end_zhou;
    private UserTicketChoose userTicketChoose;
    private TextView tv_search_hotel, tv_address, tv_text83, tv_text84, tv_text85;
    /**
     * Check-in and check-out in yyyy-MM-dd, defaulting to today and tomorrow, replaced by calendar
     * events and passed on to the detail and search screens.
     */
    private String dep_time;
    private String end_time;
    private String cat_url;
    private String sort_id;
    /**
     * Set from the result of the search screen; true means the returned name is a city and goes in
     * the city label.
     */
    boolean cityName;


    /**
     * Builds the screen before any data arrives. The header and footer are inflated here but
     * attached only once the home request succeeds. The progress dialog shown here is hidden by
     * whichever reply comes first.
     */
    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        // 标题设置为酒店首页
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("酒店首页"));
        findViewById(R.id.top_backs).setOnClickListener(this);
        // 数据初始化。
        inflater = LayoutInflater.from(this);
        // Inflated without a parent because it is attached to the list later with addHeaderView.
        headView = inflater.inflate(R.layout.head_view_hotel, null);
        footerView = inflater.inflate(R.layout.loading2, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // The library's load-more is switched off; paging is driven by the scroll listener below
        // instead.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);

        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) headView.findViewById(R.id.ll_points);
        imageLoader = ImageLoader.getInstance();
        dotWidth = (int) getResources().getDimension(R.dimen.margintop6);// 点的宽度

        mlistview = (ListView) findViewById(R.id.can_content_view);
        adapter = new NewHotelAdapter(this);
        // Loads the next page when scrolling stops with the last row in view. getCount includes
        // the header and footer, so with a header, 10 hotels and the footer the count is 12 and
        // the check needs last visible position 11, the footer.
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (isHasNextPag) {
                            isLoading = true;
                            // page is advanced before the request, because getParams() reads the
                            // field when the request is sent. On a failed load it is stepped back.
                            page++;
                            getCaiNiXiHuanList(false, true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                List<HotelItemModel> maccListModel = adapter.getList();
                if (maccListModel != null && maccListModel.size() != 0) {
                    // The list has a header view at adapter position 0, so row i maps to data
                    // index i - 1. A click on the header gives -1 and is ignored, as is the footer.
                    int potion = i - 1;
                    if (potion < 0 || potion >= maccListModel.size())
                        return;
                    HotelItemModel maccItemModel = maccListModel.get(potion);
                    Intent intent = null;
                    // Rows flagged is_hotel == 1 open the hotel screen with the stay dates; other
                    // rows open the group info screen. Both get the group id.
                    if (maccItemModel.getIs_hotel() == 1) {
                        intent = new Intent(HotelListActivity.this, GroupHotelActivity.class);
                        if (!TextUtils.isEmpty(dep_time))
                            intent.putExtra("dep_time", dep_time);
                        if (!TextUtils.isEmpty(end_time))
                            intent.putExtra("end_time", end_time);
                    } else {
                        intent = new Intent(HotelListActivity.this, GroupInFoActivity.class);
                    }
                    intent.putExtra("group_id", maccItemModel.getGroup_id());
                    startActivity(intent);
                }
            }
        });
        ((TextView) headView.findViewById(R.id.tv_city_name)).setText(SHTApp.area_name);
        tv_beg = (TextView) headView.findViewById(R.id.tv_beg);
        tv_end = (TextView) headView.findViewById(R.id.tv_end);
        tv_wan = (TextView) headView.findViewById(R.id.tv_wan);
        tv_beg_zhou = (TextView) headView.findViewById(R.id.tv_beg_zhou);
        tv_end_zhou = (TextView) headView.findViewById(R.id.tv_end_zhou);
        //默认日期
        Date currentTime = new Date();
        // GregorianCalendar.add rolls the month and year over, so the default check-out is always
        // the day after today.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dep_time = sdf.format(currentTime);
        tv_beg.setText(sdf.format(currentTime));
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(currentTime);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the range getWeekString
        // maps.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        tv_beg_zhou.setText(SHTApp.getForeign(getWeekString(day)));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date date = calendar.getTime();
        end_time = sdf.format(date);
        tv_end.setText(sdf.format(date));
        day = calendar.get(Calendar.DAY_OF_WEEK);
        tv_end_zhou.setText(getWeekString(day));
        // Holds the chosen detail dates across picks; onClick passes it to the calendar screen so
        // the current choice is shown there.
        userTicketChoose = new UserTicketChoose();
        // Needed for onEventMainThread to receive date picks; onDestroy unregisters to match.
        EventBus.getDefault().register(this);

        headView.findViewById(R.id.li_choose_rili).setOnClickListener(this);
        headView.findViewById(R.id.tv_search_hotel).setOnClickListener(this);
        headView.findViewById(R.id.re_hotel_name).setOnClickListener(this);
        tv_search_hotel = (TextView) headView.findViewById(R.id.tv_search_hotel);
        tv_address = (TextView) headView.findViewById(R.id.tv_address);
        tv_text83 = (TextView) headView.findViewById(R.id.tv_text83);
        tv_text83.setText(SHTApp.getForeign("入住"));
        tv_text84 = (TextView) headView.findViewById(R.id.tv_text84);
        tv_text84.setText(SHTApp.getForeign("离店"));
        tv_text85 = (TextView) headView.findViewById(R.id.tv_text85);
        tv_text85.setText(SHTApp.getForeign("附近酒店推荐"));
        tv_address.setText(SHTApp.getForeign("位置/酒店名称"));
        tv_search_hotel.setText(SHTApp.getForeign("查找酒店"));

        doAction();
    }

    /**
     * Receives the date chosen on the calendar screen, called on the main thread by EventBus
     * because of its method name. The labels and the night count are updated, and the detail dates
     * are copied into the field's own object rather than replacing it, so later calendar launches
     * carry them.
     */
    public void onEventMainThread(UserTicketChoose userTicketChoose) {
        tv_beg.setText(userTicketChoose.getSDate());
        tv_end.setText(userTicketChoose.getEDate());
        tv_wan.setText(SHTApp.getForeign("共") + getDay(userTicketChoose.getSDetailDate(), userTicketChoose.getEDetailDate()) + SHTApp.getForeign("晚"));
        this.userTicketChoose.setSDetailDate(userTicketChoose.getSDetailDate());
        this.userTicketChoose.setEDetailDate(userTicketChoose.getEDetailDate());
        dep_time = userTicketChoose.getSDetailDate();
        end_time = userTicketChoose.getEDetailDate();
    }

    /**
     * 计算两个日期之间相差的天数，解析失败时返回0
     *
     * @param startTime 开始日期
     * @param endTime   结束日期
     */
    private long getDay(String startTime, String endTime) {

        // Stays 0 when either string fails to parse.
        long dateInt = 0;


        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date endDate = df.parse(endTime);
            Date startDate = df.parse(startTime);
            // The span in milliseconds is divided by the length of a day with integer division: a
            // two-day gap is 172800000 / 86400000 = 2, and a part day is cut off. An end before
            // the start gives a negative result.
            long date = endDate.getTime() - startDate.getTime();
            //1天 = 1000*60*60*24 毫秒
            dateInt = (date / (1000 * 60 * 60 * 24));
        } catch (Exception e) {

        }
        return dateInt;
    }

    private void doAction() {

        // Drops any earlier home request still queued, so only the newest reply updates the
        // screen.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.hotel_shouye(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is parsed only when it lacks one of the two markers of an HTML doctype
                // line. A body with both markers skips the whole block, the dialog call included.
                if (!response.contains("DOCTYPE") || !response.contains("PUBLIC")) {
                    HotelMainContentModel model = SHTApp.gson.fromJson(response, HotelMainContentModel.class);
                    if (model != null && model.getErrorCode() == 0) {
                        if (model.getErrorMsg().equals("success")) {
                            headView.findViewById(R.id.li_main).setVisibility(View.VISIBLE);
                            // Header and footer are added before setAdapter, which ListView
                            // requires on older platform versions. The row offset in the click
                            // listener depends on this header.
                            mlistview.addHeaderView(headView);
                            mlistview.setFooterDividersEnabled(false);
                            mlistview.addFooterView(footerView);
                            mlistview.setAdapter(adapter);
                            loadTopImg(model.getResult().getHotel_adver());
                            // The first list page is requested only after the home reply has
                            // attached the list views, so rows never load into a list without its
                            // header.
                            getCaiNiXiHuanList(false, false);
                        }
                    }
                    hideProgressDialog();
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
                Map<String, String> parmMap = new HashMap<String, String>();
                parmMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    parmMap.put("ticket", SHTApp.ticket);
                }
                parmMap.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    parmMap.put("now_lang", SHTApp.now_lang_value);
                }
                parmMap.put("now_city", SHTApp.area_id);
                parmMap.put("app_version", SHTApp.versionCode + "");
                parmMap.put("now_city", SHTApp.area_id);
                parmMap.put("city_id", SHTApp.area_id);
                if (SHTApp.Lat != 0.0 && SHTApp.Log != 0.0) {
                    parmMap.put("user_lat", SHTApp.Lat + "");
                    parmMap.put("user_long", SHTApp.Log + "");
                }
                return parmMap;
            }
        };
        volleyRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    /**
     * Fetches one page of recommended hotels. isLoadMore picks whether the reply adds to the rows
     * or replaces them, and locate picks whether the list jumps to the first hotel row afterwards.
     */
    private void getCaiNiXiHuanList(final boolean locate, final boolean isLoadMore) {
        // A cancelled volley request calls neither listener, so page and isLoading are settled by
        // the request that replaces it.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan_hotel(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                handleHotelListResponse(locate, isLoadMore, s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                if (isLoadMore) {
                    // Undoes the increment made by the scroll listener, so the next attempt asks
                    // for the same page again.
                    page--;
                }
                isLoading = false;
                refresh.loadMoreComplete();
                refresh.refreshComplete();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parmMap = new HashMap<String, String>();
                parmMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    parmMap.put("ticket", SHTApp.ticket);
                }
                parmMap.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    parmMap.put("now_lang", SHTApp.now_lang_value);
                }
                parmMap.put("now_city", SHTApp.area_id);
                parmMap.put("app_version", SHTApp.versionCode + "");
                // Coordinates are always sent here, as 0.0 when unknown, unlike the home request.
                parmMap.put("lat", "" + SHTApp.Lat);
                parmMap.put("lng", "" + SHTApp.Log);
                parmMap.put("page", "" + page);
                if (!TextUtils.isEmpty(SHTApp.area_id)) {
                    parmMap.put("now_city", SHTApp.area_id);
                }
                if (!TextUtils.isEmpty(SHTApp.area_id2)) {
                    parmMap.put("now_city2", SHTApp.area_id2);
                }
                if (!TextUtils.isEmpty(cat_url)) {
                    parmMap.put("cat_url", cat_url);
                }
                if (!TextUtils.isEmpty(area_url)) {
                    parmMap.put("area_url", area_url);
                }
                if (!TextUtils.isEmpty(sort_id)) {
                    parmMap.put("sort_id", sort_id);
                }
                // The typed name is sent only for a name search, which onActivityResult selects
                // when no area_url came back.
                if (isSearchByName) {
                    parmMap.put("search_txt", name);
                    parmMap.put("type", "area");
                }
                return parmMap;
            }
        };
        volleyRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    /**
     * Parses a list reply and updates paging, footer, rows and refresh state. Success needs
     * errorCode 0 and the message "success"; anything else empties the list and shows a toast.
     */
    private void handleHotelListResponse(boolean locate, boolean isLoadMore, String s) {
        HotelListContentModel cainixihuanMealContentModel = SHTApp.gson.fromJson(s, HotelListContentModel.class);
        hideProgressDialog();
        if (cainixihuanMealContentModel != null && cainixihuanMealContentModel.getErrorCode() == 0
                && cainixihuanMealContentModel.getErrorMsg().equals("success")) {
            refresh.refreshComplete();
            HotelListResultModel result = cainixihuanMealContentModel.getResult();
            List<HotelItemModel> hotel_list = result.getHotel_list();
            // Decides if more pages exist: with totalPage 3 and page 2 the footer spinner stays
            // and paging continues, and at page 3 the spinner hides and isHasNextPag turns off.
            if (result.getTotalPage() > page) {
                isHasNextPag = true;
                // 有更多数据，需要加载进度条
                if (li_progress.getVisibility() != View.VISIBLE) {
                    li_progress.setVisibility(View.VISIBLE);
                }
            } else {
                if (li_progress.getVisibility() != View.GONE) {
                    li_progress.setVisibility(View.GONE);
                }
                isHasNextPag = false;
            }
            if (hotel_list != null && hotel_list.size() != 0) {
                // A load-more adds to the list the adapter already holds; a first page or refresh
                // replaces it.
                if (isLoadMore) {
                    adapter.getList().addAll(hotel_list);
                    refresh.loadMoreComplete();
                } else {
                    refresh.refreshComplete();
                    adapter.setList(hotel_list);
                }
                adapter.notifyDataSetChanged();
                // Selecting row 1 skips the header at row 0, and the 130 pixel scroll moves back
                // up so part of the header stays visible.
                if (locate) {
                    mlistview.setSelection(1);//空出顶部布局
                    mlistview.scrollBy(0, -130);
                    viewHandler.sendEmptyMessage(5);
                } else {
                    hideProgressDialog();
                }
                // Turns pull-to-refresh on again after 500 ms through message 7.
                viewHandler.sendEmptyMessageDelayed(7, 500);
            } else {
                adapter.setList(null);
                adapter.notifyDataSetChanged();
                ToastUtils.showToast(HotelListActivity.this, SHTApp.getForeign("暂无相关信息!"));
            }
            isLoading = false;
        } else {
            adapter.setList(null);
            adapter.notifyDataSetChanged();
            if (li_progress.getVisibility() != View.GONE) {
                li_progress.setVisibility(View.GONE);
            }
            ToastUtils.showToast(HotelListActivity.this, SHTApp.getForeign("暂无相关信息!"));
            isLoading = false;
            refresh.loadMoreComplete();
            refresh.refreshComplete();
        }
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_hotel_list;
    }

    /**
     * The calendar screen returns its choice through an EventBus event, not a result. Searching by
     * name uses request code 100 and the full search uses 200; onActivityResult tells them apart
     * by these codes.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.li_choose_rili:
                userTicketChoose.setIsRoundTrip(true);
                intent = new Intent();
                intent.putExtra("userTicketChoose", userTicketChoose);
                intent.setClass(HotelListActivity.this, TimesSquareActivity.class);
                startActivity(intent);
                break;
            case R.id.re_hotel_name:
                intent = new Intent();
                intent.setClass(HotelListActivity.this, SearchHotelActivity.class);
                intent.putExtra("name", name);
                startActivityForResult(intent, 100);
                break;
            case R.id.top_backs:
                finish();
                break;
            case R.id.tv_search_hotel:
                intent = new Intent();
                intent.setClass(HotelListActivity.this, HotelListOtherActivity.class);
                intent.putExtra("dep_time", dep_time);
                intent.putExtra("end_time", end_time);
                intent.putExtra("isSearchByName", isSearchByName);
                intent.putExtra("name", name);
                intent.putExtra("area_url", area_url);
                intent.putExtra("cityName", cityName);
                // The shown date texts are passed as well as the yyyy-MM-dd values, so the next
                // screen can show them as they appear here.
                intent.putExtra("betTimeShow",tv_beg.getText());
                intent.putExtra("endTimeShow",tv_end.getText());
                startActivityForResult(intent, 200);
                break;
        }
    }

    private String name;
    private String area_url;
    boolean isSearchByName = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned area_url means an area search. No area_url means a search by the typed name.
        // Either way the list is reloaded from the first page.
        if (requestCode == 100 && resultCode == 100&& data != null) {
                name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    tv_address.setText(name);
                }
                area_url = data.getStringExtra("area_url");
                if (TextUtils.isEmpty(area_url)) {
                    isSearchByName = true;
                }else {
                    isSearchByName = false;
                }
            page = 1;
            getCaiNiXiHuanList(false,false);
        }else if (requestCode == 200 && resultCode == 200&& data != null) {
            name = data.getStringExtra("name");
            cityName=data.getBooleanExtra("cityName",false);
            if (cityName){
                ((TextView) headView.findViewById(R.id.tv_city_name)).setText(name);
            }else {
                tv_address.setText(name);
            }
            area_url = data.getStringExtra("area_url");
        }
    }

    /**
     * Pull-to-refresh always goes back to page 1 and replaces the rows.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getCaiNiXiHuanList(false, false);
    }

    /**
     * Builds one full-size ImageView per banner, loaded with disk caching and handing clicks to
     * handleUrl. It then builds the dot row and starts the timer. With no banners the pager area
     * is hidden and the method returns before any dots or timer are set up.
     */
    private void loadTopImg(List<BannerModel> bannerList) {
        // 设置轮播图片

        if (bannerList != null && bannerList.size() != 0) {
            topImgLength = bannerList.size();
            viewList = new ArrayList<View>();
            for (BannerModel bannerModel : bannerList) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // 加载图片，使用磁盘缓存。
                imageLoader.displayImage(bannerModel.getPic(), imageView, SHTApp.options_cacheOnDisc);
                final String url = bannerModel.getUrl();
                final String name = bannerModel.getName();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 处理点击广告图片的点击事件。
                        handleUrl(url, name);
                    }
                });
                viewList.add(imageView);
            }

        } else {
            headView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
        }


        if (viewList == null)
            return;
        // 创建imageviews数组，大小为广告数量。
        imageViews = new ImageView[viewList.size()];
        // 清除已有的导航点。
        if (Points.getChildCount() > 0) {
            Points.removeAllViews();
        }
        // The loop stops at once for a single banner, so one picture shows no dots. Otherwise the
        // first dot starts focused, matching page 0.
        for (int i = 0; i < viewList.size(); i++) {
            if (viewList.size() == 1)
                break; // 如果只有一个广告。不显示导航点。
            View v = new View(this);
            LinearLayout.LayoutParams ImageParam = new LinearLayout.LayoutParams(
                    dotWidth, dotWidth);
            ImageParam.leftMargin = 10;
            v.setLayoutParams(ImageParam);
            if (i == 0) {
                v
                        .setBackgroundResource(R.drawable.dot_focus1);
            } else {
                v.setBackgroundResource(R.drawable.dot_blur);
            }
            Points.addView(v);
        }

        advPager.setAdapter(new TakeOutAdvAdapter(viewList));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Returns false so the pager still handles the swipe; the listener only toggles
        // isContinue.
        advPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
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
            // First carousel tick; each tick then schedules the next one 3500 ms later.
            viewHandler.sendEmptyMessageDelayed(1, 3500); // 图片轮播
        }
    }

    /**
     * @Description: 处理广告请求连接。
     */
    private void handleUrl(String url, String name) {
        if (TextUtils.isEmpty(url))
            return;

    }

    /**
     * Index the carousel shows next. onPageSelected sets it to the page just selected and each
     * tick adds one, so with 3 banners and what at 4 the pager moves to item 4 % 3 = 1.
     */
    int what = 0;
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // While the banner is touched or no banners exist, the tick only reschedules
                    // itself so the loop keeps running.
                    if (!isContinue || topImgLength <= 0) {
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    } else {
                        advPager.setCurrentItem(what % topImgLength);
                        what++;
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    }
                    break;
                case 5:
                    break;
                case 7:
                    refresh.setRefreshEnabled(true);
                    break;
                default:
                    break;
            }
        }


    };


    /**
     * Cancels pending home requests, clears the banner views and removes all handler messages so
     * the carousel timer stops, then unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(HotelListActivity.class);
        SHTApp.getHttpQueue().cancelAll(TAG);
        // 清空轮播图列表。
        if (viewList != null) {
            viewList.clear();
        }
        if (viewListMain != null) {
            viewListMain.clear();
        }

        imageViews = null;
        viewHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        hideProgressDialog();
    }

    /**
     * Keeps the dots and the carousel index in step with the page the user swipes to.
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
            what = pos;
            // The old dot is dimmed before the new one is lit; when pos equals prePosition the
            // same dot ends focused.
            Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
            Points.getChildAt(pos).setBackgroundResource(R.drawable.dot_focus1);
            prePosition = pos;
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, to a weekday label; any
     * other value leaves the result empty.
     */
    private String getWeekString(int day) {
        String week = "";
        switch (day) {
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
