/*
 * Shows a paged list of meal entries fetched from a server, with a search box and three dropdown
 * filters for category, area and sort order. onCreateView builds the widgets in initlayout and
 * then calls lazyLoad, which runs doAction to fetch the filter options and the first page. A
 * filter choice stores cat_url, area_url or sort_id and sends handler message 4, which resets to
 * page 1 and requests the list 400 ms later through messages 5 and 6. Pull-to-refresh and
 * scroll-to-load-more both end in getCaiNiXiHuanList, and callBack then replaces or extends the
 * adapter's rows. The fields page, isLoadMore and isLoading are shared by all these paths and
 * decide which page is asked for and how the result is applied.
 */
package com.torvinex.yxz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.JsonParseException;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.GroupInFoActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.PGrounpActivity;
import com.torvinex.yxz.activity.SearchInFoActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.activity.YHMDActivity;
import com.torvinex.yxz.adapter.NewMealAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.NewMealContentModel;
import com.torvinex.yxz.model.NewMealModel;
import com.torvinex.yxz.model.NewMealResultModel;
import com.torvinex.yxz.userdefineview.AllCategory;
import com.torvinex.yxz.userdefineview.AllCityCategory;
import com.torvinex.yxz.userdefineview.ExpandTabView;
import com.torvinex.yxz.userdefineview.NearCategory;
import com.torvinex.yxz.userdefineview.PullableListView;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜肴
 */
public class MealFragmentOld extends LazyFragment implements CanRefreshLayout.OnRefreshListener {

    /**
     * Volley tag for the list request; each new request first cancels pending requests with this
     * tag, so only the latest query delivers rows.
     */
    private static final String TAG = "KuaiDianFragment";
    private boolean isPrepared;
    private boolean isPP;
    private ActionUtil actionUtil;
    private View view;
    private PullableListView mylist;
    private CanRefreshLayout refresh;
    private EditText edit_top;
    private FrameLayout loading;
    private LinearLayout progressing;
    private LinearLayout no_data;
    private RelativeLayout re_load;//点击重新加载
    private NewMealAdapter adapter;//快店Adapter

    private ExpandTabView expandTabView;
    private AllCategory allCategory;
    private AllCityCategory cityCategory;
    private NearCategory nearCategory;
    private ArrayList<View> mViewArray = new ArrayList<View>();

    private String cat_url = null;
    private String area_url = null;
    private String sort_id = null;

    /**
     * 1-based page number sent to the server; set back to 1 on refresh or filter change and raised
     * by one on each load-more.
     */
    private int page = 1;
    private int totalPage;

    /**
     * Set true when a list request starts and false on every success, failure or error path;
     * message 4 is dropped while it is true.
     */
    private boolean isLoading = false;
    /**
     * Chooses append versus replace in callBack; getCaiNiXiHuanList copies it into a final
     * parameter when the request is built.
     */
    private boolean isLoadMore;
    /**
     * Message codes: 1 delivers filter data, 4 restarts from page 1, 5 shows the reload overlay
     * and schedules 6 after 400 ms, 6 fires the list request, 7 shows the loading panel and reruns
     * doAction.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Element 0 holds the nearby-sort options and element 1 the category tree, in
                    // the order doAction's success callback passes them.
                    List list = (List) msg.obj;
                    initThreeFenLei((List) list.get(0));
                    initAllCategory((List) list.get(1));
                    initAllCity();
                    break;
                case 4:
                    if (isLoading) {
                        return;
                    }
                    // Example: after two load-mores page is 3; a filter change sets it to 1 and
                    // clears isLoadMore so callBack replaces the rows instead of appending.
                    page = 1;
                    isLoadMore = false;
                    mylist.setSelection(0);
                    handler.sendEmptyMessage(5);
                    break;
                case 5:
                    re_load.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(6, 400);
                    break;
                case 6:
                    doGetKuaiDianList();
                    break;
                case 7:
                    loading.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    progressing.setVisibility(View.VISIBLE);
                    doAction();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tuangou, null);
        isPP = true;
        // initlayout has to run before lazyLoad, because doAction uses actionUtil and the response
        // paths touch views that initlayout assigns.
        initlayout();
        lazyLoad();
        return view;
    }

    /**
     * 初始化布局，控件等
     */
    public void initlayout() {
        if (!isAdded()) {
            return;
        }

        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // The refresh layout only handles pull-down; paging comes from the list's OnLoadListener
        // further below.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        edit_top = (EditText) view.findViewById(R.id.edit_top);
        edit_top.setHint(SHTApp.getForeign("请输入搜索词"));
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 4 is the IME send action; an Enter key event also triggers the search with the
                // trimmed text and type "meal".
                if (actionId == 4 || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    Intent intent = new Intent(getActivity(), SearchInFoActivity.class);
                    intent.putExtra("name", edit_top.getText().toString().trim());
                    // The no-history flag keeps the search screen off the back stack once the user
                    // leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("type", "meal");
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        loading = (FrameLayout) view.findViewById(R.id.loading);
        progressing = (LinearLayout) view.findViewById(R.id.progressing);
        no_data = (LinearLayout) view.findViewById(R.id.no_data);
        re_load = (RelativeLayout) view.findViewById(R.id.re_load);
        expandTabView = (ExpandTabView) view.findViewById(R.id.expandtab_view);
        allCategory = new AllCategory(getActivity().getApplicationContext());
        nearCategory = new NearCategory(getActivity().getApplicationContext());
        cityCategory = new AllCityCategory(getActivity().getApplicationContext());
        // The order here must match the tab titles below, because getPositon turns a view into a
        // tab index by its place in this list.
        mViewArray.add(allCategory);
        mViewArray.add(cityCategory);
        mViewArray.add(nearCategory);
        // A category passed in by the host activity is kept so the first request is already
        // filtered by it.
        cat_url = getActivity().getIntent().getStringExtra("catUrl");
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add(SHTApp.getForeign("全部分类"));
        mTextArray.add(SHTApp.getForeign("全城"));
        mTextArray.add("离我最近");
        expandTabView.setValue(mTextArray, mViewArray);
        actionUtil = ActionUtil.getInstance();
        mylist = (PullableListView) view.findViewById(R.id.can_content_view);
        adapter = new NewMealAdapter(getActivity());
        mylist.setAdapter(adapter);
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<NewMealModel> list = adapter.getList();
                // Ignores taps when there are no rows, and taps on the position equal to the list
                // size, which has no model behind it.
                if ((list == null || list.size() == 0) || (list != null && position == list.size())) {
                    return;
                }
                NewMealModel meal = list.get(position);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Opens the entry in a web view, with every "appapi" in its URL replaced by "wap".
                intent.putExtra("url", meal.getUrl().replaceAll("appapi", "wap"));
                startActivity(intent);
            }
        });
        adapter.setClickItemMeal(new NewMealAdapter.onClickItemMeal() {
            @Override
            public void click(String group_id, int pin_num) {
                // An empty group id is ignored; a positive pin_num opens the group-buy screen with
                // that count, otherwise the group details screen opens.
                if (TextUtils.isEmpty(group_id)) {
                    return;
                }
                Intent intent;
                if (pin_num > 0) {
                    intent = new Intent(MealFragmentOld.this.getActivity(), PGrounpActivity.class);
                    intent.putExtra("group_id", group_id);
                    intent.putExtra("pin_num", pin_num);
                } else {
                    intent = new Intent(MealFragmentOld.this.getActivity(), GroupInFoActivity.class);
                    intent.putExtra("group_id", group_id);
                }
                MealFragmentOld.this.startActivity(intent);
            }

            @Override
            public void click(String store_id, String sjname) {

                // A store tap needs a login ticket; without one the login screen opens, a toast is
                // shown, and the store screen is not opened.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(getActivity(), YHMDActivity.class);
                intent.putExtra("store_id", store_id);
                intent.putExtra("sjname", sjname);
                startActivity(intent);
            }
        });
        mylist.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoad() {
                doLoadMore();
            }
        });

        // Each filter callback closes the popup, updates the tab title, queues message 4 and
        // stores the new value. The queued message runs only after this callback returns, and the
        // request itself starts 400 ms later, so the assignment after onRefresh still reaches
        // getParams.
        allCategory.setPopurwindow(new InterFaces.closePopurwindow() {
            @Override
            public void closePopurWindow(String title, String cat_url) {
                onRefresh(allCategory, title);
                MealFragmentOld.this.cat_url = cat_url;
            }
        });


        cityCategory.setPopurwindow(new InterFaces.closePopurwindow() {
            @Override
            public void closePopurWindow(String title, String area_url) {
                onRefresh(cityCategory, title);
                MealFragmentOld.this.area_url = area_url;
            }
        });

        nearCategory.setPopurwindow(new InterFaces.closePopurwindow() {
            @Override
            public void closePopurWindow(String title, String id) {
                onRefresh(nearCategory, title);
                MealFragmentOld.this.sort_id = id;
            }
        });
    }

    /**
     * Sets the tab title only when the view is found in mViewArray and the title actually changed,
     * then restarts the list from page 1.
     */
    private void onRefresh(View view, String title) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(title)) {
            expandTabView.setTitle(title, position);
        }
        handler.sendEmptyMessage(4);
    }

    /**
     * Compares by identity and returns -1 for a view that is not one of the three filter views.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts two fetches: filter options through ActionUtil, which come back as handler message 1,
     * and the first list page. On failure the dropdowns keep whatever content they already had.
     */
    private void doAction() {
        actionUtil.getKuaiDianThreeFeiLei();
        actionUtil.setDianThreeFenLei(new InterFaces.interKuaiDianThreeFenLei() {
            @Override
            public void success(List list) {
                Message msg = new Message();
                msg.obj = list;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void faild() {

            }
        });
        doGetKuaiDianList();
    }

    /**
     * Example: with page 1 shown, this requests page 2 and marks the result to be appended.
     */
    private void doLoadMore() {
        isLoadMore = true;
        page++;
        doGetKuaiDianList();
    }

    /**
     * 进行刷新请求数据
     */
    private void doRefresh() {
        isLoadMore = false;
        page = 1;
        doGetKuaiDianList();
    }

    /**
     * Uses the current isLoadMore field, so callers set it (and page) before calling.
     */
    private void doGetKuaiDianList() {
        isLoading = true;
        getCaiNiXiHuanList(isLoadMore);
    }

    private void getCaiNiXiHuanList(final boolean isLoadMore) {
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getNewMealList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack(response, isLoadMore);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both refresh indicators are stopped and the overlay hidden. A failed load-more
                // only stops further paging and keeps the shown rows. A failed first page clears
                // the list and shows the no-data panel.
                refresh.loadMoreComplete();
                isLoading = false;
                refresh.refreshComplete();
                isPrepared = true;
                if (re_load.getVisibility() == View.VISIBLE) {
                    re_load.setVisibility(View.GONE);
                }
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
            protected Map<String, String> getParams() {
                // Form parameters: device id, ticket only when logged in, coordinates, page, each
                // filter only when non-empty, and the area id sent as both city_id and now_city.
                Map<String, String> maps = new HashMap<>();
                maps.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    maps.put("ticket", SHTApp.ticket);
                }
                maps.put("app_type", "2");
                maps.put("app_version", SHTApp.versionCode + "");
                maps.put("lat", SHTApp.Lat + "");
                maps.put("long", SHTApp.Log + "");
                maps.put("page", page + "");
                maps.put("page", page + "");
                if (!TextUtils.isEmpty(cat_url)) {
                    maps.put("cat_url", cat_url);
                }
                if (!TextUtils.isEmpty(area_url)) {
                    maps.put("area_url", area_url);
                }
                if (!TextUtils.isEmpty(sort_id)) {
                    maps.put("sort_id", sort_id);
                }
                maps.put("city_id", SHTApp.area_id);
                maps.put("now_city", SHTApp.area_id);
                return maps;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    private void callBack(String json, boolean isLoadMore) {
        NewMealContentModel model;
        try {
            // Malformed JSON yields a null model and takes the failure branch below.
            model = SHTApp.gson.fromJson(json, NewMealContentModel.class);
        } catch (JsonParseException e) {
            model = null;
        }
        // Success needs error code 0 and the message "success"; anything else is handled like a
        // network error.
        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
            isPrepared = true;
            refresh.refreshComplete();
            NewMealResultModel result = model.getResult();
            List<NewMealModel> list = result.getContent();
            int page_all = result.getPage_all();
            if (re_load.getVisibility() == View.VISIBLE) {
                re_load.setVisibility(View.GONE);
            }
            if (isLoadMore) {
                // Paging stays enabled only if this page was full (10 or more rows) and the server
                // reports more pages. Example: page 2 of page_all 3 with 10 rows enables it; page
                // 3 of 3 disables it.
                if (list.size() >= 10 && page_all > page) {
                    mylist.setResultSize(true);
                } else {
                    mylist.setResultSize(false);
                }
                // Appends to the adapter's existing list in place.
                adapter.getList().addAll(list);
            } else {
                // Same paging check for a first page; the new rows replace the old list.
                if (list.size() >= 10 && page_all > page) {
                    mylist.setResultSize(true);
                } else {
                    mylist.setResultSize(false);
                }
                adapter.setList(list);
            }
            if (loading.getVisibility() == View.VISIBLE) {
                loading.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            isLoading = false;
        } else {
            // Same handling as the network error path: stop the indicators, keep rows on
            // load-more, otherwise clear the list and show no-data.
            isPrepared = true;
            isLoading = false;
            refresh.refreshComplete();
            if (re_load.getVisibility() == View.VISIBLE) {
                re_load.setVisibility(View.GONE);
            }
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
    }

    /**
     * 最近三分类
     */
    private void initThreeFenLei(List list) {
        // An empty or null option list leaves the current nearby options unchanged.
        if (list == null || list.size() == 0) {
            return;
        }
        nearCategory.setList(list);
    }

    private void initAllCategory(List list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Preselects the category the host activity passed in, so the dropdown matches the filter
        // already sent with the request.
        if (cat_url != null && !cat_url.equals("")) {
            allCategory.setCat_url(cat_url);
            String str = null;
            if (getActivity() != null && getActivity().getIntent() != null) {
                str = getActivity().getIntent().getStringExtra("name");
            }
            if (!TextUtils.isEmpty(str)) {
                int position = getPositon(allCategory);
                expandTabView.setTitle(expandTabView.getTitle(position), position);
            }
        }
        allCategory.setList(list);
    }

    private void initAllCity() {
        // Area options come from the app-wide SHTApp.diquList rather than from the doAction
        // response.
        cityCategory.setList(SHTApp.diquList);
    }

    private void initListview(List list) {
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void lazyLoad() {
        doAction();
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        doRefresh();
    }
}
