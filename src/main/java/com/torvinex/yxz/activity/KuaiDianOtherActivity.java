/*
 * Shows a paged list of meals fetched by POST and filtered by three dropdowns of an ExpandTabView:
 * category, city area and sort. ininlayout wires the views and listeners, then calls doAction,
 * which asks ActionUtil for the filter lists and fetches page 1; the filter lists come back to the
 * handler as message 1. Choosing a filter retitles its tab and stores the chosen id in cat_url,
 * area_url or sort_id, which getParams reads. It also starts the handler chain 4, 5, 6, which
 * resets to page 1 and fetches. Replies go to callBack, which replaces or appends the adapter's
 * rows and sets whether the list may load more. The fields page, isLoadMore and isLoading are
 * shared by the fetch, the Volley callbacks and the handler, which all run on the main thread.
 */
package com.torvinex.yxz.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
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
 * Meal list with three filter dropdowns: category, city area and sort. Supports pull-to-refresh,
 * paging and search.
 */
public class KuaiDianOtherActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener {
    private EditText edit_top;
    /**
     * Also used as the Volley request tag, so cancelAll(TAG) drops this screen's earlier list
     * request.
     */
    private static final String TAG = "KuaiDianFragment2";
    private ImageView top_backs;
    private AllCategory allCategory;
    private NearCategory nearCategory;
    private AllCityCategory cityCategory;
    private PullableListView mylist;
    private CanRefreshLayout refresh;
    private ArrayList<View> mViewArray = new ArrayList<>();
    private NewMealAdapter adapter;
    /**
     * The three filter ids. Null or empty means no filter, and the matching parameter is left out
     * of the request.
     */
    private String cat_url = null;
    private String area_url = null;
    private String sort_id = null;
    /**
     * 1-based page number. doRefresh and message 4 set it back to 1, and doLoadMore moves it on by
     * one.
     */
    private int page = 1;
    private boolean isLoading = false;
    /**
     * Read once when a fetch starts and passed by value, so the callbacks use the mode that fetch
     * had even if the field changes later.
     */
    private boolean isLoadMore;
    private ExpandTabView expandTabView;
    private FrameLayout loading;
    private LinearLayout no_data;
    private LinearLayout progressing;
    private RelativeLayout re_load;
    private int totalPage;
    private ActionUtil actionUtil;

    /**
     * Created on the main thread, so every message is handled there, alongside the Volley
     * callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Message codes: 1 fills the filter lists, 4 resets to page 1, 5 shows the reload
            // overlay, 6 fetches the list, 7 shows the loading view and reruns doAction.
            switch (msg.what) {

                case 1:
                    // obj is expected to hold the sort list at index 0 and the category list at
                    // index 1, as passed on by doAction's success callback.
                    List obj = (List) msg.obj;
                    initThreeFenLei((List) obj.get(0));
                    initAllCategory((List) obj.get(1));
                    initAllCity();

                    break;
                case 4:
                    // A filter change is ignored while a fetch is in flight, because the request
                    // would reuse the shared page and isLoadMore fields.
                    if (isLoading) {
                        return;
                    }
                    page = 1;
                    isLoadMore = false;
                    mylist.setSelection(0);
                    handler.sendEmptyMessage(5);
                    break;
                case 5:
                    re_load.setVisibility(View.VISIBLE);
                    // The 400 ms delay lets the reload overlay appear before the request starts.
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
    public int getConentLayout() {
        return R.layout.fragment_tuangou2;
    }

    @Override
    public void ininlayout() {
        top_backs = ((ImageView) findViewById(R.id.top_backs));
        top_backs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // The refresh layout's own load-more is off; paging comes from the list's onLoad callback
        // instead.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);

        edit_top = (EditText) findViewById(R.id.edit_top);
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME send action or an Enter key opens the search screen. NO_HISTORY
                // keeps that screen out of the back stack once it is left.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Intent intent = new Intent(KuaiDianOtherActivity.this, SearchInFoActivity.class);
                    intent.putExtra("name", edit_top.getText().toString().trim());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        loading = (FrameLayout) findViewById(R.id.loading);
        progressing = (LinearLayout) findViewById(R.id.progressing);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        re_load = (RelativeLayout) findViewById(R.id.re_load);
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        allCategory = new AllCategory(this);
        nearCategory = new NearCategory(this);
        cityCategory = new AllCityCategory(this);
        // The order here must match mTextArray below; getPositon uses this index to retitle the
        // right tab.
        mViewArray.add(allCategory);
        mViewArray.add(cityCategory);
        mViewArray.add(nearCategory);
        ArrayList<String> mTextArray = new ArrayList<String>();
        // Only the first tab title goes through the language package; the other two show as
        // written.
        mTextArray.add(SHTApp.getForeign("全部分类"));
        mTextArray.add("全城");
        mTextArray.add("离我最近");
        // Titles and views are paired by index, so both lists must keep the same order.
        expandTabView.setValue(mTextArray, mViewArray);

        actionUtil = ActionUtil.getInstance();

        mylist = (com.torvinex.yxz.userdefineview.PullableListView) findViewById(R.id.can_content_view);
        adapter = new NewMealAdapter(getApplicationContext());
        mylist.setAdapter(adapter);
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps while the list is empty do nothing.
                List<NewMealModel> list = adapter.getList();
                if (list == null || list.size() == 0) {

                    return;
                }
                // Tapping the footer row past the last item does nothing.
                if (list != null && position == list.size()) {

                    return;
                }
                NewMealModel model = list.get(position);
                Intent intent = new Intent(KuaiDianOtherActivity.this, WebViewActivity.class);
                // Opens the wap page rather than the appapi one by rewriting the path segment.
                intent.putExtra("url", model.getUrl().replaceAll("appapi", "wap"));
                startActivity(intent);

            }
        });

        adapter.setClickItemMeal(new NewMealAdapter.onClickItemMeal() {
            @Override
            public void click(String group_id, int pin_num) {

                if (!TextUtils.isEmpty(group_id)) {

                    Intent intent = null;
                    // A positive pin_num leads to the group-buy screen, which also receives that
                    // count; otherwise the plain group detail opens.
                    if (pin_num > 0) {

                        intent = new Intent(KuaiDianOtherActivity.this, PGrounpActivity.class);
                        intent.putExtra("group_id", group_id);
                        intent.putExtra("pin_num", pin_num);
                    } else {

                        intent = new Intent(KuaiDianOtherActivity.this, GroupInFoActivity.class);
                        intent.putExtra("group_id", group_id);
                    }
                    startActivity(intent);
                }

            }

            @Override
            public void click(String store_id, String shop_name) {
                // An empty ticket means the user is not logged in, so the login screen opens
                // instead of the store.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent intent = new Intent(KuaiDianOtherActivity.this, LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(KuaiDianOtherActivity.this, SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(KuaiDianOtherActivity.this, YHMDActivity.class);
                    intent.putExtra("store_id", store_id);
                    intent.putExtra("sjname", shop_name);
                    startActivity(intent);
                }

            }
        });

        mylist.setOnLoadListener(new PullableListView.OnLoadListener() {

            @Override
            public void onLoad() {
                doLoadMore();
            }
        });

        allCategory.setPopurwindow(new com.torvinex.yxz.interfaces.InterFaces.closePopurwindow() {

            @Override
            public void closePopurWindow(String title, String id) {

                // onRefresh posts message 4, and the id is assigned right after that, before the
                // queued message is handled. The fetch therefore sees the new filter.
                onRefresh(allCategory, title);
                cat_url = id;
            }
        });

        cityCategory.setPopurwindow(new com.torvinex.yxz.interfaces.InterFaces.closePopurwindow() {

            @Override
            public void closePopurWindow(String title, String id) {
                // Same order as the category listener: the id is set before the queued message 4
                // runs, so the fetch uses it.
                onRefresh(cityCategory, title);
                area_url = id;
            }
        });

        nearCategory.setPopurwindow(new com.torvinex.yxz.interfaces.InterFaces.closePopurwindow() {

            @Override
            public void closePopurWindow(String title, String id) {
                onRefresh(nearCategory, title);
                sort_id = id;
            }
        });

        // First load: the filter lists and page 1 of the meals.
        doAction();
    }

    private void onRefresh(View view, String title) {
        // Closes the open dropdown before the tab is retitled.
        expandTabView.onPressBack();
        int position = getPositon(view);
        // The tab title is changed only when the view is found in mViewArray and the title
        // differs.
        if (position >= 0 && !expandTabView.getTitle(position).equals(title)) {
            expandTabView.setTitle(title, position);
        }
        // Sent even when the title is unchanged, so picking the same filter again reloads page 1.
        handler.sendEmptyMessage(4);
    }

    private int getPositon(View tView) {
        // Views are compared by identity; -1 means the view is not one of the three tabs.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    private void doAction() {
        // The filter lists arrive through the callback, which posts message 1 back to the UI
        // thread; on failure the dropdowns stay unchanged.
        actionUtil.getKuaiDianThreeFeiLei();
        actionUtil.setDianThreeFenLei(new InterFaces.interKuaiDianThreeFenLei() {
            @Override
            public void success(List obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void faild() {

            }
        });
        // The meal list is fetched at the same time as the filter lists, with the current page and
        // mode, so the list does not wait for the dropdowns.
        doGetKuaiDianList();
    }

    private void doLoadMore() {
        // For example, page 2 becomes 3 before the request is built.
        isLoadMore = true;
        // page advances before the fetch and is not reverted if the request fails.
        page += 1;
        doGetKuaiDianList();
    }

    private void doRefresh() {
        isLoadMore = false;
        // Always restarts at page 1 and replaces the rows when the reply arrives.
        page = 1;
        doGetKuaiDianList();
    }

    private void doGetKuaiDianList() {
        // isLoading is cleared only in callBack or the error listener.
        isLoading = true;
        getCaiNiXiHuanList(isLoadMore);
    }

    private void getCaiNiXiHuanList(final boolean isLoadMore) {

        // Cancels every pending request under this tag, so a newer page or filter request replaces
        // the older one instead of racing it.
        SHTApp.getHttpQueue().cancelAll(TAG);

        // The form parameters are built in getParams when Volley builds the body, so they show the
        // page and filter fields as they are at send time.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getNewMealList(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String json) {
                        callBack(json, isLoadMore);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Both the pull-to-refresh and the load-more indicators are stopped, whatever mode
                // the request had.
                refresh.loadMoreComplete();
                isLoading = false;
                refresh.refreshComplete();

                if (re_load.getVisibility() == View.VISIBLE) {
                    re_load.setVisibility(View.GONE);
                }
                // When a load-more fails, rows already shown are kept. A failed first page clears
                // the list and shows the no-data view.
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
                Map<String, String> params = new HashMap<String, String>();
                // Device-Id is always sent; the ticket is sent only for a logged-in user.
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");
                // Coordinates are sent as Java's text form of a double, for example "0.0" when no
                // location has been set.
                params.put("lat", "" + SHTApp.Lat);
                params.put("long", "" + SHTApp.Log);
                params.put("page", "" + page);
                if (!TextUtils.isEmpty(cat_url)) {

                    params.put("cat_url", cat_url);
                }

                if (!TextUtils.isEmpty(area_url)) {

                    params.put("area_url", area_url);
                }

                if (!TextUtils.isEmpty(sort_id)) {
                    params.put("sort_id", sort_id);
                }
                params.put("city_id", SHTApp.area_id);
                params.put("now_city", SHTApp.area_id);
                return params;
            }
        };

        // Tagging lets the next call's cancelAll drop this request if it is still pending.
        request.setTag(TAG);

        SHTApp.getHttpQueue().add(request);
    }

    private void callBack(String json, boolean isLoadMore) {

        // The whole reply is read as a NewMealContentModel; result holds the rows and page_all.
        NewMealContentModel model = SHTApp.gson.fromJson(json, NewMealContentModel.class);
        // The reply counts as a success only if errorCode is 0 and errorMsg is exactly "success".
        // Any other reply is treated like a network error.
        if (model == null || model.getErrorCode() != 0 || !model.getErrorMsg().equals("success")) {

            // The failure path mirrors the network-error listener: the overlay is hidden, and
            // either paging stops or the list is emptied and the no-data view is shown.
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

            return;
        }

        refresh.refreshComplete();
        NewMealResultModel resultModel = model.getResult();
        // The reply's rows are used as they are; on a first page they become the adapter's list
        // object itself.
        List<NewMealModel> list = resultModel.getContent();
        int page_all = resultModel.getPage_all();
        if (re_load.getVisibility() == View.VISIBLE) {
            re_load.setVisibility(View.GONE);
        }
        if (isLoadMore) {
            // Fewer than 10 rows, or reaching page_all, ends paging. For example, page 3 of
            // page_all 3 disables further loads even when the page is full.
            if (list.size() < 10 || page_all <= page) {
                mylist.setResultSize(false);
            } else {
                mylist.setResultSize(true);
            }
            // Appends to the adapter's existing list; a first-page load replaces that list
            // instead.
            adapter.getList().addAll(list);
        } else {
            // The same end rule applies to page 1. For example, 7 rows with page_all 1 disables
            // load-more at once, while 10 rows with page_all 4 allows it.
            if (list.size() < 10 || page_all <= page) {
                mylist.setResultSize(false);
            } else {
                mylist.setResultSize(true);
            }
            adapter.setList(list);
        }

        // The loading view covers the list only on the first load or after a failed one, and any
        // data hides it.
        if (loading.getVisibility() == View.VISIBLE) {

            loading.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
        // Cleared last, so a filter change arriving during this update is still ignored until the
        // rows are in place.
        isLoading = false;
    }

    private void initThreeFenLei(List obj) {

        // An empty or missing list leaves the dropdown as it was.
        if (obj == null || obj.size() == 0) {
            return;
        }

        // The first list from ActionUtil is the sort list, and it feeds the third tab.
        nearCategory.setList(obj);
    }

    private void initAllCategory(List obj) {

        if (obj == null || obj.size() == 0) {
            return;
        }

        allCategory.setList(obj);
    }

    private void initAllCity() {

        // The area list comes from SHTApp.diquList and is passed on as it stands, even when null.
        cityCategory.setList(SHTApp.diquList);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops queued messages, including the delayed message 6, so no fetch runs after
            // destroy.
            handler.removeCallbacksAndMessages(null);
        }
        setContentView(R.layout.destorylayout);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh, unlike message 4, does not check isLoading; cancelAll in the fetch
        // drops any request still running.
        isLoadMore = false;
        doRefresh();
    }
}
