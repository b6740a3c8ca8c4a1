/*
 * Drives a hotel search screen with two panels: a scroll view of suggestions, and a result list
 * that replaces it after a query. At start it fetches hot areas and theme categories from one
 * endpoint, and on every resume it reloads the saved hotel search history from DBSelectInfo. A
 * query is stored in that history and posted to a second endpoint. The reply is parsed on a worker
 * thread and handed to the main thread through the handler, which fills searchList and switches
 * the panels. Picking a hot area, a theme or a result returns a name to the caller with result
 * code 100 (hot areas also return an area URL), while a hotel-group result opens
 * GroupHotelActivity instead.
 */
package com.torvinex.yxz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.HSAdapter;
import com.torvinex.yxz.adapter.HotelHistoryAdapter;
import com.torvinex.yxz.adapter.HotelHotSearchAdapter;
import com.torvinex.yxz.adapter.HotelThemeSearchAdapter;
import com.torvinex.yxz.model.HSearchModel;
import com.torvinex.yxz.model.HotAreaModel;
import com.torvinex.yxz.model.HotelSearchContentModel;
import com.torvinex.yxz.model.ThemeModel;
import com.torvinex.yxz.userdefineview.MyGridView;
import com.torvinex.yxz.util.DBSelectInfo;
import com.torvinex.yxz.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHotelActivity extends BaseActivity implements View.OnClickListener{

    private ImageView top_backs;
    private EditText edit_top;
    private FrameLayout deleteedittext;
    private Button btn_search;
    private ScrollView scrollview;

    private HotelHotSearchAdapter hotSearchAdapter;
    private MyGridView hot_search_gridview;

    private HotelThemeSearchAdapter themeSearchAdapter;
    private MyGridView theme_search_gridview;

    private LinearLayout li_search_history;
    private DBSelectInfo dbSelectInfo;
    private HotelHistoryAdapter historyAdapter;
    private MyGridView histroy_search_gridview;
    /**
     * Holds the entries read from DBSelectInfo; the history click handler reads them back as
     * Strings.
     */
    private List historySearchList;

    private HSAdapter hsAdapter;
    private ListView listview;
    /**
     * Shared with hsAdapter by reference through setList, so the adapter always shows this list;
     * it is changed only inside the handler on the main thread, and the adapter is notified after
     * each change.
     */
    private List<HSearchModel> searchList = new ArrayList<HSearchModel>();

    private TextView tv_result;
    private TextView tv_search_name;
    private LinearLayout li_listview;//搜索结果的listview

    private TextView tv_hot_show;
    private TextView tv_theme_show;


    private static final String SEARCHTAG = "SEARCHTAG";

    /**
     * Set on both the suggestion request and the search request, so starting either one cancels
     * whichever of them is still queued.
     */
    private static final String TAG = "getW";
    /**
     * Binds views, adapters and listeners, passing each label through SHTApp.getForeign, then
     * starts the suggestion request last.
     */
    @Override
    public void ininlayout() {
        ((TextView) findViewById(R.id.tv_text172)).setText(SHTApp.getForeign("查看我附近的酒店"));
        ((TextView) findViewById(R.id.tv_text173)).setText(SHTApp.getForeign("搜索历史"));
        ((TextView) findViewById(R.id.tv_delete)).setText(SHTApp.getForeign("清空"));
        ((TextView) findViewById(R.id.tv_text174)).setText(SHTApp.getForeign("热门"));
        ((TextView) findViewById(R.id.tv_hot_show)).setText(SHTApp.getForeign("展开"));
        ((TextView) findViewById(R.id.tv_text175)).setText(SHTApp.getForeign("特色主题"));
        ((TextView) findViewById(R.id.tv_theme_show)).setText(SHTApp.getForeign("展开"));
        ((TextView) findViewById(R.id.tv_nodate)).setText(SHTApp.getForeign("没有结果"));

        top_backs = (ImageView) findViewById(R.id.top_backs);
        edit_top = (EditText) findViewById(R.id.edit_top);
        edit_top.addTextChangedListener(watcher);
        top_backs.setOnClickListener(this);

        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        deleteedittext = (FrameLayout) findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);


        findViewById(R.id.re_check_near_hotel).setOnClickListener(this);


        // Selected means the section is expanded. Both toggles start selected with the collapse
        // label, which overrides the expand label set above; onClick flips that state.
        tv_hot_show = (TextView) findViewById(R.id.tv_hot_show);
        tv_hot_show.setOnClickListener(this);
        tv_hot_show.setSelected(true);
        tv_hot_show.setText(SHTApp.getForeign("收起"));

        tv_theme_show = (TextView) findViewById(R.id.tv_theme_show);
        tv_theme_show.setOnClickListener(this);
        tv_theme_show.setSelected(true);
        tv_theme_show.setText(SHTApp.getForeign("收起"));


        hot_search_gridview = (MyGridView) findViewById(R.id.hot_search_gridview);
        hotSearchAdapter = new HotelHotSearchAdapter(SearchHotelActivity.this);
        hot_search_gridview.setAdapter(hotSearchAdapter);

        theme_search_gridview = (MyGridView) findViewById(R.id.theme_search_gridview);
        themeSearchAdapter = new HotelThemeSearchAdapter(getApplicationContext());
        theme_search_gridview.setAdapter(themeSearchAdapter);

        li_search_history = (LinearLayout) findViewById(R.id.li_search_history);
        dbSelectInfo = new DBSelectInfo(getApplicationContext());
        historyAdapter=new HotelHistoryAdapter(getApplicationContext());
        histroy_search_gridview = (MyGridView) findViewById(R.id.histroy_search_gridview);
        histroy_search_gridview.setAdapter(historyAdapter);
        findViewById(R.id.tv_delete).setOnClickListener(this);

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        listview = (ListView) findViewById(R.id.listview);
        hsAdapter = new HSAdapter(getApplicationContext());
        listview.setAdapter(hsAdapter);
        hsAdapter.setList(searchList);

        tv_search_name = (TextView) findViewById(R.id.tv_search_name);
        tv_result= (TextView) findViewById(R.id.tv_result);
        li_listview = (LinearLayout) findViewById(R.id.li_listview);

        // A name passed in by the caller prefills the box. setText fires the watcher, so the
        // search and clear buttons appear, but no request is sent until the button is pressed.
        String name = getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(name)) {
            edit_top.setHint(SHTApp.getForeign("请输入酒店名、位置等"));
        } else {
            edit_top.setText(name);
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the list is empty. Group entries are built with type 1
                // and open their group page, while an entry of type 0 returns its display name to
                // the caller and closes this screen.
                if (searchList.size() == 0) {
                    return;
                }
                HSearchModel model = searchList.get(position);
                if(model==null){
                    return;
                }
                if (model.getType() == 0) {
                    // 定位，区域，酒店名称，主题搜索
                    returnLastPage(model.getShowName());
                } else {
                    // 集团酒店
                    String group_id = model.getGroup_id();
                    // group_id is the only extra GroupHotelActivity receives here, and this screen
                    // stays open beneath it.
                    Intent intent = new Intent(SearchHotelActivity.this, GroupHotelActivity.class);
                    intent.putExtra("group_id", group_id);
                    startActivity(intent);
                }
            }
        });
        // A history tap sets searchString and calls search() directly, skipping doSearch, so the
        // entry is not inserted into history again and the keyboard is left as it is.
        histroy_search_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //搜索历史
                searchString=historyAdapter.getList().get(position);
                edit_top.setText(searchString);
                search();
            }
        });
        // Hot areas are the only pick that also returns area_url; themes and search results return
        // a name alone.
        hot_search_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //热门搜索
                HotAreaModel model=hotSearchAdapter.getList().get(position);
                returnLastPage(model.getArea_name(),model.getArea_url());
            }
        });
        theme_search_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //主题搜索
                ThemeModel model=themeSearchAdapter.getList().get(position);
                returnLastPage(model.getName());
            }
        });

        // Runs after the hot and theme adapters exist, since its response fills them.
        doAction();
    }

    /**将搜索好的内容返回到前一页*/
    private void returnLastPage(String name) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        // The caller receives result code 100 with the extra "name", and finish() follows at once,
        // so only one pick is ever returned per visit.
        setResult(100, intent);
        finish();
    }

    /**将搜索好的内容返回到前一页*/
    private void returnLastPage(String name, String url) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("area_url", url);
        setResult(100, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than only at creation lets the history grid pick up entries that
        // doSearch added while the screen was in use.
        onloadLocalHistorySearch();
    }

    /**加载历史搜索*/
    private void onloadLocalHistorySearch() {
        historySearchList = dbSelectInfo.getHistorySearchListHotel();
        // With no stored entries the whole history section is hidden, and the adapter keeps
        // whatever list it had before.
        if (historySearchList == null || historySearchList.size() == 0) {
            li_search_history.setVisibility(View.GONE);
            return;
        }
        li_search_history.setVisibility(View.VISIBLE);
        historyAdapter.setList(historySearchList);
        historyAdapter.notifyDataSetChanged();
    }

    private String searchString;

    /**监听搜索框变化*/
   private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String editData = s.toString();
            // Non-empty text shows the search and clear buttons. Empty text hides them and also
            // swaps the result panel back for the suggestion scroll view, matching what the clear
            // button does.
            if(editData!=""&&editData!=null&&!editData.equals("")){
                btn_search.setVisibility(View.VISIBLE);
                deleteedittext.setVisibility(View.VISIBLE);
            }else{
                btn_search.setVisibility(View.GONE);
                deleteedittext.setVisibility(View.GONE);
                li_listview.setVisibility(View.GONE);
                scrollview.setVisibility(View.VISIBLE);
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled; the search parser sends it with the new list as obj. A null
            // obj keeps the old entries, but the panels are still refreshed and shown.
            if (msg.what == 1) {
                if (msg.obj != null) {
                    searchList.clear();
                    searchList.addAll((List<HSearchModel>) msg.obj);
                }
                hsAdapter.notifyDataSetChanged();

                li_listview.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.GONE);
                tv_search_name.setText(searchString);
                // The count is taken after the copy, so 3 area entries and 2 group entries give 5.
                // A count of zero hides the count and query labels and shows the no-result text
                // instead.
                tv_result.setText("约" +searchList.size() +"个结果");
                if(searchList.size()==0){
                    findViewById(R.id.tv_nodate).setVisibility(View.VISIBLE);
                    tv_result.setVisibility(View.GONE);
                    tv_search_name.setVisibility(View.GONE);
                }else{
                    findViewById(R.id.tv_nodate).setVisibility(View.GONE);
                    tv_result.setVisibility(View.VISIBLE);
                    tv_search_name.setVisibility(View.VISIBLE);

                }
            }
        }
    };

    private void doSearch(String name) {
        // The query is stored before the request goes out, so it stays in history even when the
        // request fails.
        dbSelectInfo.insertHistorySearchHotel(name);
       // peekDecorView returns null while the window has no decor, and in that case the keyboard
       // step is skipped.
       View view = getWindow().peekDecorView();//用来拿token
           if (view != null) {
               InputMethodManager mmm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
               mmm.hideSoftInputFromWindow(view.getWindowToken(), 0);//输入法隐藏
        }

        // searchString must be set before search(), because getParams sends it as the query and
        // the handler shows it as the result title.
        this.searchString = name;
        search();
    }

    /**
     * Posts the current searchString, cancelling any queued request with the same tag. The dialog
     * is hidden on both success and error, and an error leaves the panels unchanged.
     */
    private void search() {
        showProgressDialog(SHTApp.getForeign("正在搜索..."), true);
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest register = new StringRequest(Request.Method.POST,UrlUtil.hotel_search2(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        hideProgressDialog();
                        // JSON is parsed off the main thread; all view work is left to the handler
                        // message.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Entries are gathered into a fresh list, which the handler copies
                                // into searchList on the main thread, so results never pile up
                                // across searches. The adapter already holds searchList through
                                // setList in ininlayout.
                                List<HSearchModel> results = new ArrayList<HSearchModel>();
                                try {
                                    JSONObject json = new JSONObject(response);
                                    JSONObject result = json.optJSONObject("result");
                                    // When "result" is missing, no message is sent. The list and
                                    // the result panel keep whatever they showed before.
                                    if (result != null) {
                                        // Areas are added first and hotel groups after them, so
                                        // the list shows them in that order.
                                        JSONArray area = result.optJSONArray("area");
                                        if(area!=null&&area.length()!=0){
                                            int len = area.length();
                                            for (int i = 0; i < len; i++) {
                                                JSONObject areajo = area.optJSONObject(i);
                                                HSearchModel model = new HSearchModel();
                                                model.setShowName(areajo.optString("area_name"));
                                                model.setArea_id(areajo.optString("area_id"));
                                                model.setArea_url(areajo.optString("area_url"));
                                                model.setArea_lat(areajo.optDouble("area_lat"));
                                                results.add(model);
                                            }
                                        }

                                        // Group entries show group_name and carry group_id, which
                                        // the item click later passes to GroupHotelActivity.
                                        JSONArray hotel_address = result.optJSONArray("hotel_address");
                                        if(hotel_address!=null&&hotel_address.length()!=0){
                                            int len = hotel_address.length();
                                            for (int i = 0; i < len; i++) {
                                                JSONObject addressjo = hotel_address.optJSONObject(i);
                                                HSearchModel model = new HSearchModel();
                                                model.setShowName(addressjo.optString("group_name"));
                                                model.setType(1);
                                                model.setMerchant_name(addressjo.optString("merchant_name"));
                                                model.setGroup_id(addressjo.optString("group_id"));
                                                results.add(model);
                                            }
                                        }

                                        handler.obtainMessage(1, results).sendToTarget();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A parse error still sends what was gathered so far. For
                                    // example, a reply that is not JSON yields an empty list and
                                    // the no-result text.
                                    handler.obtainMessage(1, results).sendToTarget();
                                }

                            }
                        }).start();

                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so searchString is read at
                // send time, not when the request is created. ticket is added only when it is
                // non-empty.
                Map map = new HashMap();
                map.put("Device-Id",SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city",SHTApp.area_id);
                map.put("app_version",SHTApp.versionCode+"");
                map.put("query", searchString);
                return map;
            }

        };
        register.setTag(TAG);
        SHTApp.getHttpQueue().add(register);
    }

    /**
     * Loads the hot area and theme category lists for the scroll view. It shares TAG with
     * search(), so a search started before this reply arrives cancels it, and both suggestion
     * grids stay empty.
     */
    private void doAction(){
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest register = new StringRequest(Request.Method.POST,
                UrlUtil.hotel_search(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        hideProgressDialog();
                        HotelSearchContentModel model = SHTApp.gson.fromJson(response, HotelSearchContentModel.class);
                        // Success needs errorCode 0 and errorMsg "success" together. Any other
                        // parsed reply shows its message as a toast, and a reply that parses to
                        // null shows nothing.
                        if (model != null && model.getErrorCode() == 0 &&model.getErrorMsg().equals("success")) {
                            hotSearchAdapter.setList(model.getResult().getHot_circle());
                            hotSearchAdapter.notifyDataSetChanged();

                            themeSearchAdapter.setList(model.getResult().getCircle_category());
                            themeSearchAdapter.notifyDataSetChanged();
                        } else if (model != null) {
                            Toast(model.getErrorMsg());
                        }

                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map map = new HashMap();
                map.put("Device-Id",SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city",SHTApp.area_id);
                map.put("app_version",SHTApp.versionCode+"");
                return map;
            }

        };
        register.setTag(TAG);
        SHTApp.getHttpQueue().add(register);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Clearing returns to the suggestion view but leaves searchList as it was until the
            // next search result arrives.
            case  R.id.deleteedittext:
                edit_top.setText("");
                deleteedittext.setVisibility(View.GONE);
                li_listview.setVisibility(View.GONE);
                scrollview.setVisibility(View.VISIBLE);
                break;
            case  R.id.btn_search:
                // The text is trimmed first, so "  spa " is both saved and searched as "spa".
                doSearch(edit_top.getText().toString().trim());
                break;
            case R.id.top_backs:
                // ImageView返回按钮
                View v = getWindow().peekDecorView();//用来拿token
                if (v != null) {
                    //强制关闭键盘
                    InputMethodManager mm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mm.hideSoftInputFromWindow(v.getWindowToken(), 0);//输入法隐藏
                }
                finish();
                break;

            case R.id.tv_delete:
                //清空搜索历史
                dbSelectInfo.deleteHistorySearchHotel();
                li_search_history.setVisibility(View.GONE);

                break;
            case R.id.tv_hot_show:
                //热门展开，收起
                if(tv_hot_show.isSelected()){
                    tv_hot_show.setSelected(false);
                    tv_hot_show.setText(SHTApp.getForeign("展开"));
                    hotSearchAdapter.setShowAllItem(false);
                }else {
                    tv_hot_show.setSelected(true);
                    hotSearchAdapter.setShowAllItem(true);
                    tv_hot_show.setText(SHTApp.getForeign("收起"));
                }
                hotSearchAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_theme_show:
                //主题展开，收起
                if(tv_theme_show.isSelected()){
                    tv_theme_show.setSelected(false);
                    tv_theme_show.setText(SHTApp.getForeign("展开"));
                    themeSearchAdapter.setShowAllItem(false);
                }else {
                    tv_theme_show.setSelected(true);
                    themeSearchAdapter.setShowAllItem(true);
                    tv_theme_show.setText(SHTApp.getForeign("收起"));
                }
                themeSearchAdapter.notifyDataSetChanged();
                break;
            case R.id.re_check_near_hotel:
                // Closes without setResult, so the caller gets Android's default canceled result
                // and no name.
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both adapters are set back to show-all as the screen is destroyed.
        hotSearchAdapter.setShowAllItem(true);
        themeSearchAdapter.setShowAllItem(true);
        if (handler != null) {
            // Drops any result message still queued, so it is not handled after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_search_hotel;
    }

}
