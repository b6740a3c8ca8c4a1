/*
 * Shows a paged group-buy list reached from another screen, with three dropdown filters (category,
 * city area, sort order) and a search box at the top. Data comes from two AsyncTasks that hand
 * their lists to private callbacks, which forward them as messages to a main-thread Handler that
 * fills the adapter and switches the loading views. The filter keys cat_url, area_url and sort_id,
 * together with page, are shared state that the list task reads, so each filter pick, pull
 * refresh, load-more or search sets them first and then starts a new list request. onDestroy drops
 * queued messages and cancels both tasks.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.TuanGouListAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.MerchantsFatherModel;
import com.torvinex.yxz.model.SortModel;
import com.torvinex.yxz.userdefineview.AllCategory;
import com.torvinex.yxz.userdefineview.AllCityCategory;
import com.torvinex.yxz.userdefineview.ExpandTabView;
import com.torvinex.yxz.userdefineview.NearCategory;
import com.torvinex.yxz.userdefineview.PullToRefreshLayoutListView;
import com.torvinex.yxz.userdefineview.PullableListView;
import com.torvinex.yxz.util.DataUtil;
import com.torvinex.yxz.util.UrlUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 团购列表第二界面
 */
public class TuanGouOtherActivity extends BaseActivity {
    /**
     * Volley tag for search requests, so a new search can cancel any earlier one still in the
     * queue.
     */
    private static final String TAG = "getWw";
    private TuanGouListAdapter adapter;
    private PullableListView mylist;
    private PullToRefreshLayoutListView refresh_view;
    private ExpandTabView expandTabView;
    // 类别
    private AllCategory allCategory;
    // 排序
    private NearCategory nearCategory;
    // 全城
    private AllCityCategory cityCategory;
    /**
     * Dropdown views in tab order: 0 category, 1 city, 2 sort; getPositon relies on this order to
     * find the tab title to update.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    /**
     * Category key. It starts from the "catUrl" intent extra and is later replaced by a dropdown
     * pick or a search result; area_url and sort_id stay null until chosen or loaded.
     */
    private String cat_url = null;
    private String area_url = null;
    private String sort_id = null;
    /**
     * One-based page number sent with every list request; doLoadMore increments it before
     * requesting, while refresh, filter change and category search reset it to 1.
     */
    private int page = 1;
    /**
     * Taken from the first model of each non-empty result page and compared against page to decide
     * whether more pages can follow.
     */
    private int totalPage;
    // 加载状态
    private FrameLayout loading;
    private LinearLayout progressing, no_data;
    private RelativeLayout re_load;

    /**
     * True from the start of a list request until a result (empty or not) has been handled; while
     * true, filter changes handled by message 4 are ignored.
     */
    private boolean isLoading = false;
    /**
     * Chooses whether a non-empty result is appended to the adapter or replaces its contents, and
     * whether an empty one clears the list.
     */
    private boolean isLoadMore;

    // 顶部搜索
    private ImageView top_backs;
    private EditText edit_top;
    private String searchString;

    private MyAsyncTask_GetTuanGouThreeFeiLei asyncTask_GetTuanGouThreeFeiLei;
    private MyAsyncTask_GetTuanGouList asyncTask_GetTuanGouList;

    @Override
    public int getConentLayout() {
        return R.layout.fragment_tuangou3;
    }

    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edit_top = (EditText) findViewById(R.id.edit_top);
        // Both the IME send action and a hardware Enter key start a search; returning true
        // consumes the event.
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchString = edit_top.getText().toString().trim();
                    search();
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
        mViewArray.add(allCategory);
        mViewArray.add(cityCategory);
        mViewArray.add(nearCategory);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add(SHTApp.getForeign("全部分类"));
        mTextArray.add(SHTApp.getForeign("全城"));
        mTextArray.add(SHTApp.getForeign("智能排序"));
        expandTabView.setValue(mTextArray, mViewArray);

        mylist = (PullableListView) findViewById(R.id.mylist);
        refresh_view = (PullToRefreshLayoutListView) findViewById(R.id.refresh_view);
        adapter = new TuanGouListAdapter(getApplicationContext());
        mylist.setAdapter(adapter);
        // Read before doAction runs, so the first list request uses the category passed by the
        // caller.
        cat_url = getIntent().getStringExtra("catUrl");

        mylist.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoad() {
                doLoadMore();
            }
        });
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
                isLoadMore = false;
                doRefresh();
                // Ends the pull animation one second later whatever the state of the request that
                // doRefresh started.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                };
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        });
        adapter.setEvent(new TuanGouListAdapter.myAllOnclickEvent() {
            @Override
            public void topClick(int position) {
                // replaceAll treats "appapi" as a regex and swaps every occurrence for "wap"
                // before the page is opened in the web view.
                String url = ((MerchantsFatherModel) adapter.getList().get(position)).url.replaceAll("appapi", "wap");
                Intent intent = new Intent(TuanGouOtherActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @Override
            public void turnToWeb(String id, int position, String cat_type) {
                // A position above 0 opens PGrounpActivity; otherwise a "hotel" cat_type opens
                // GroupHotelActivity and any other type opens GroupInFoActivity, each getting the
                // id as "group_id".
                if (position > 0) {
                    openActivity(PGrounpActivity.class, "group_id", id);
                } else {
                    if (!TextUtils.isEmpty(cat_type) && cat_type.equals("hotel")) {
                        Intent intent = new Intent(TuanGouOtherActivity.this, GroupHotelActivity.class);
                        intent.putExtra("group_id", id);
                        startActivity(intent);
                    } else {
                        openActivity(GroupInFoActivity.class, "group_id", id);
                    }
                }
            }
        });
        allCategory.setPopurwindow(new InterFaces.closePopurwindow() {
            @Override
            public void closePopurWindow(String title, String keyString) {
                // onRefresh only queues message 4, so if this callback runs on the main thread the
                // key stored on the next line is already set when the list request reads it.
                onRefresh(allCategory, title);
                cat_url = keyString;
            }
        });
        cityCategory.setPopurwindow(new InterFaces.closePopurwindow() {
            @Override
            public void closePopurWindow(String title, String keyString) {
                onRefresh(cityCategory, title);
                area_url = keyString;
            }
        });
        nearCategory.setPopurwindow(new InterFaces.closePopurwindow() {
            @Override
            public void closePopurWindow(String title, String keyString) {
                onRefresh(nearCategory, title);
                sort_id = keyString;
            }
        });
        // Starts the sort-option request and the first list page together.
        doAction();

    }

    /*
     * 搜索
     */
    private void search() {
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        // Cancels any earlier search request still pending, so only the latest answer acts.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest req = new StringRequest(Request.Method.POST, UrlUtil.getW(),
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject object = obj.optJSONObject("result");
                            if (object != null) {
                                int is_group_category = object.optInt("is_group_category");
                                String cat_url = object.optString("cat_url");
                                // A result flagged as a group category with a non-empty cat_url
                                // reloads this list in place from page 1; any other result opens
                                // SearchInFoActivity with the typed text. A response without
                                // "result" only hides the dialog.
                                if (is_group_category == 1 && !TextUtils.isEmpty(cat_url)) {
                                    TuanGouOtherActivity.this.cat_url = cat_url;
                                    page = 1;
                                    isLoadMore = false;
                                    doAction();
                                } else {
                                    Intent intent = new Intent(TuanGouOtherActivity.this, SearchInFoActivity.class);
                                    intent.putExtra("name", edit_top.getText().toString().trim());
                                    // With NO_HISTORY the search screen is not kept on the back
                                    // stack once the user leaves it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                Intent intent = new Intent(TuanGouOtherActivity.this, SearchInFoActivity.class);
                intent.putExtra("name", edit_top.getText().toString().trim());
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    hashMap.put("ticket", SHTApp.ticket);
                }
                hashMap.put("app_type", "2");
                hashMap.put("now_lang", SHTApp.now_lang_value);
                hashMap.put("now_city", SHTApp.area_id);
                hashMap.put("app_version", SHTApp.versionCode + "");
                // The trimmed text captured when the search action fired.
                hashMap.put("w", searchString);
                return hashMap;
            }
        };
        req.setTag(TAG);
        SHTApp.getHttpQueue().add(req);
    }

    /**
     * Closes the open dropdown, sets the picked title on its tab if it changed, then queues
     * message 4 to restart the list from page 1.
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
     * Matches by reference; returns -1 for a view not in mViewArray, and onRefresh then leaves
     * every title unchanged.
     */
    private int getPositon(View view) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Sort options: the first entry becomes the active sort_id and its label is
                    // shown, then all three dropdowns are filled.
                    List list1 = (List) msg.obj;
                    if (list1 != null && list1.size() != 0) {
                        sort_id = ((SortModel) list1.get(0)).sort_id;
                        expandTabView.reFreshName(((SortModel) list1.get(0)).sort_value);
                    }
                    initThreeFenLei(list1);
                    initAllCategory();
                    initAllCity();

                    break;
                case 2:
                    List list = (List) msg.obj;
                    // Only non-empty lists reach this case, so get(0) exists; its totalPage is
                    // taken as the page count for the whole query.
                    MerchantsFatherModel mms = (MerchantsFatherModel) list.get(0);
                    totalPage = mms.totalPage;
                    if (re_load.getVisibility() == View.VISIBLE) {
                        re_load.setVisibility(View.GONE);
                    }
                    if (isLoadMore) {

                        // Example: page 2 of totalPage 3 with 10 rows gives true; 7 rows, or page
                        // 3 of 3, gives false.
                        if (list.size() < 10
                                || totalPage <= page) {
                            mylist.setResultSize(false);
                        } else {
                            mylist.setResultSize(true);
                        }

                        adapter.setMoreList(list);
                    } else {

                        if (list.size() < 10
                                || totalPage <= page) {
                            mylist.setResultSize(false);
                        } else {
                            mylist.setResultSize(true);
                        }
                        adapter.setList(list);
                    }

                    if (loading.getVisibility() == View.VISIBLE) {
                        loading.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    isLoading = false;

                    break;
                case 4:
                    // A filter change that arrives while a request is running is dropped, so pages
                    // from two queries are never mixed.
                    if (isLoading) {
                        return;
                    }
                    page = 1;
                    isLoadMore = false;
                    mylist.setSelection(0);
                    handler.sendEmptyMessage(5);

                    break;
                case 5:
                    // Shows the re_load overlay, then waits 400 ms before requesting; message 2 or
                    // an empty result hides it again.
                    re_load.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(6, 400);

                    break;
                case 6:
                    doGetTuanGouList();

                    break;
                case 7:
                    // Shows the loading frame with its progress view and reruns both the
                    // sort-option and the list requests.
                    loading.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    progressing.setVisibility(View.VISIBLE);
                    doAction();

                    break;
            }
        }
    };

    private void doAction() {
        asyncTask_GetTuanGouThreeFeiLei = new MyAsyncTask_GetTuanGouThreeFeiLei(TuanGouOtherActivity.this);
        asyncTask_GetTuanGouThreeFeiLei.execute();

        doGetTuanGouList();

    }

    /*
     * 团购列表数据的回调
     */
    private void doGetTuangouList(List list) {
        // For an empty or missing result, load-more only marks the end of data, while a first page
        // clears the adapter and shows the no-data view.
        if (list == null || list.size() == 0) {
            isLoading = false;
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
        } else {
            // Non-empty results go through the Handler's message 2, which also resets isLoading.
            Message msg = new Message();
            msg.obj = list;
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /*
     * 最上面 三个分类的回调
     */
    private void doThreeFenLeiResult(List list) {
        // An empty or failed sort-option request leaves the dropdowns unfilled and the default
        // sort in place.
        if (list == null || list.size() == 0) {
            return;
        } else {
            Message msg = new Message();
            msg.obj = list;
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    private void doLoadMore() {
        isLoadMore = true;
        page++;
        doGetTuanGouList();

    }

    private void doRefresh() {
        isLoadMore = false;
        page = 1;
        doGetTuanGouList();
    }

    /*
     * 请求界面数据
     */
    private void doGetTuanGouList() {
        // Set before the task starts so message 4 ignores filter changes until this request is
        // handled.
        isLoading = true;

        asyncTask_GetTuanGouList = new MyAsyncTask_GetTuanGouList(this);
        asyncTask_GetTuanGouList.execute();
    }

    static class MyAsyncTask_GetTuanGouList extends AsyncTask<Void, Void, List> {
        /**
         * A SoftReference keeps the running task from holding the activity strongly; once it has
         * been cleared, doInBackground returns null and onPostExecute does nothing.
         */
        private SoftReference<TuanGouOtherActivity> activityRef;

        public MyAsyncTask_GetTuanGouList(TuanGouOtherActivity activity) {
            activityRef = new SoftReference<TuanGouOtherActivity>(activity);
        }

        @Override
        protected List doInBackground(Void... Void) {
            DataUtil dataUtil = DataUtil.getInstance();
            if (null != activityRef.get()) {
                // The filter fields and page are read on the background thread at the moment the
                // task runs.
                return dataUtil.getTuanList(activityRef.get().cat_url, activityRef.get().area_url, activityRef.get().sort_id, activityRef.get().page);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List list) {
            super.onPostExecute(list);
            if (null != activityRef.get()) {
                activityRef.get().doGetTuangouList(list);
            }
        }
    }

    /*
     * 请求三个分类标题
     */
    static class MyAsyncTask_GetTuanGouThreeFeiLei extends AsyncTask<Void, Void, List> {
        private SoftReference<TuanGouOtherActivity> activityRef;

        public MyAsyncTask_GetTuanGouThreeFeiLei(TuanGouOtherActivity activity) {
            activityRef = new SoftReference<TuanGouOtherActivity>(activity);
        }

        @Override
        protected List doInBackground(Void... Void) {
            DataUtil dataUtil = DataUtil.getInstance();

            if (null != activityRef.get()) {
                return dataUtil.getTuanGouThreeFeiLei();
            }

            return null;

        }

        @Override
        protected void onPostExecute(List list) {
            super.onPostExecute(list);
            if (activityRef.get() != null) {
                activityRef.get().doThreeFenLeiResult(list);
            }
        }
    }

    private void initThreeFenLei(List list) {

        if (list == null || list.size() == 0) {
            return;
        }
        nearCategory.setList(list);
    }

    private void initAllCategory() {
        // The category key is handed to the dropdown before its list is set, and the name read
        // afterwards becomes the title of tab 0 when it is non-empty.
        if (cat_url != null && !cat_url.equals("")) {
            allCategory.setCat_url(cat_url);
        }
        allCategory.setList(SHTApp.groupGategoryList);
        String cat_name = allCategory.getCat_name();
        if (cat_name != null && !cat_name.equals("")) {
            expandTabView.setTitle(cat_name, 0);
        }
    }

    private void initAllCity() {
        cityCategory.setList(SHTApp.diquList);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removes every queued message, including a delayed message 6, so no list request
            // starts after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (asyncTask_GetTuanGouThreeFeiLei != null) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so neither
            // callback reaches this activity.
            asyncTask_GetTuanGouThreeFeiLei.cancel(true);
        }
        if (asyncTask_GetTuanGouList != null) {
            asyncTask_GetTuanGouList.cancel(true);
        }
        setContentView(R.layout.destorylayout);
        AppManager.getAppManager().finishActivity(TuanGouOtherActivity.class);
        super.onDestroy();
    }
}
