/*
 * Runs the search screen: a keyword comes from typing, a hot-search grid item, a history list item
 * or the voice popup, and each path ends in doSearch. doSearch stores the keyword in local
 * history, hides the keyboard, shows a progress dialog and posts it to the server through
 * search(). The reply decides between opening TuanGouOtherActivity with a category URL and opening
 * SearchInFoActivity with the keyword; errors and unparseable replies fall back to the latter. Hot
 * searches load once during layout through an ActionUtil callback and reach the grid through a
 * Handler, while history reloads from DBSelectInfo on every onResume. The searchString field is
 * shared by doSearch and the request's parameters and listeners.
 */
package com.torvinex.yxz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.HotSearchAdapter;
import com.torvinex.yxz.adapter.SearchHistoryAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.HotSearchModel;
import com.torvinex.yxz.userdefineview.VoicePopupWondow;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.DBSelectInfo;
import com.torvinex.yxz.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener{
    private ImageView top_backs;
    private EditText edit_top;
    private Button btn_search;
    private ListView mlistview; // 历史搜索
    private GridView gridview; // 热门搜索
    /**
     * Container of the history list; it is visible only while stored history exists, and
     * tv_no_data is shown in its place otherwise.
     */
    private LinearLayout isAppeareHistoryViewLayout;
    private Animation animation_danchu;
    private RelativeLayout page1;
    private HotSearchAdapter adapter; // 热搜适配器
    private ActionUtil actionUtil;
    private SearchHistoryAdapter historyAdapter; // 历史搜索适配器
    /**
     * Raw list read from DBSelectInfo and handed to the history adapter.
     */
    private List historySearchList; // 历史搜索列表
    private DBSelectInfo dbSelectInfo;
    private TextView clearhistory;
    private TextView tv_no_data;

    private View li_search;

    /**
     * Created on the first voice request and reused afterwards.
     */
    VoicePopupWondow popupWindow;
    //输入的内容
    private String searchString;

    /**
     * Clear button inside the search field, kept visible only while the field holds text.
     */
    private FrameLayout deleteedittext;

    //字符监听
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Runs after every edit, including the setText("") done by the clear button, so the
        // button's visibility follows the text.
        @Override
        public void afterTextChanged(Editable s) {
            String contents = s.toString();
            // No trimming happens here, so text made only of spaces still shows the clear button.
            if (contents != "" && contents != null && !contents.equals("")) {
                deleteedittext.setVisibility(View.VISIBLE);
            } else {
                deleteedittext.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public int getConentLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void ininlayout() {

        top_backs = (ImageView) findViewById(R.id.top_backs);
        edit_top = (EditText) findViewById(R.id.edit_top);
        edit_top.setHint(SHTApp.getForeign("请输入搜索词"));
        edit_top.addTextChangedListener(watcher);
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null event, hence the null check before reading
                // the key code; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Input is trimmed, so "  shoes " is searched as "shoes"; an empty result is
                    // still passed on to doSearch.
                    searchString = edit_top.getText().toString().trim();
                    doSearch(searchString);
                    return true;
                }

                return false;
            }
        });
        gridview = (GridView) findViewById(R.id.gridview);
        TextView tv_hot_search = (TextView) findViewById(R.id.tv_hot_search);
        tv_hot_search.setText(SHTApp.getForeign("热门搜索"));
        TextView tv_search_his = (TextView) findViewById(R.id.tv_search_his);
        tv_search_his.setText(SHTApp.getForeign("搜索历史"));
        isAppeareHistoryViewLayout = (LinearLayout) findViewById(R.id.li_isappeare);
        actionUtil = ActionUtil.getInstance();
        adapter = new HotSearchAdapter(SearchActivity.this);
        dbSelectInfo = new DBSelectInfo(getApplicationContext());
        historyAdapter = new SearchHistoryAdapter(getApplicationContext());
        gridview.setAdapter(adapter);
        // A transparent selector removes the default highlight drawn on tapped grid items.
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        top_backs.setOnClickListener(this);
        mlistview = (ListView) findViewById(R.id.mlistview);
        mlistview.setAdapter(historyAdapter);
        clearhistory = (TextView) findViewById(R.id.clearhistory);
        clearhistory.setOnClickListener(this);
        clearhistory.setText(SHTApp.getForeign(getResources().getString(R.string.deleterecord)));
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        li_search = findViewById(R.id.li_search);
        li_search.setOnClickListener(this);
        // 显示语音识别按钮
        findViewById(R.id.img_yuyin).setVisibility(View.VISIBLE);
        page1 = (RelativeLayout) findViewById(R.id.page1);
        deleteedittext = (FrameLayout) findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotSearchModel searchModel = (HotSearchModel) adapter.getList().get(position);
                // The normal search runs unless cat_url is non-empty and is_group_category is 1;
                // for example, is_group_category 1 with an empty cat_url searches by name, while
                // both being set opens TuanGouOtherActivity directly, with no server request and
                // no history entry.
                if (TextUtils.isEmpty(searchModel.cat_url) || searchModel.is_group_category != 1) {
                    edit_top.setText(searchModel.name);
                    doSearch(searchModel.name);
                } else {
                    // 进第三方团购主页页面
                    Intent intentActivity = new Intent(SearchActivity.this, TuanGouOtherActivity.class);
                    intentActivity.putExtra("catUrl", searchModel.cat_url);
                    startActivity(intentActivity);
                }
            }
        });

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Concatenating with "" turns the stored entry into a String before it fills the
                // field and is searched.
                String keyWord = historyAdapter.getList().get(position) + "";
                edit_top.setText(keyWord);
                doSearch(keyWord);
            }
        });
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_no_data.setText(SHTApp.getForeign("暂无记录"));

        // The dialog stays up until doAction's success or faild callback hides it.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        doAction();
    }

    /**
     * The keyword is written to history before the request, so it appears in the list on return
     * even if the request fails; no emptiness check is made here.
     */
    private void doSearch(String keyWord) {
        dbSelectInfo.insertHistorySearch(keyWord);
        //取消软键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        // Must be set before search(), because getParams and the response listeners read this
        // field when the request runs.
        searchString = keyWord;
        search();
    }

    /**
     * Tag attached to every search request so pending ones can be cancelled together.
     */
    private static final String TAG = "getW";

    private void search() {
        // Cancelling earlier pending requests means only the latest keyword's reply opens a page,
        // so quick repeated searches do not open several screens.
        SHTApp.getHttpQueue().cancelAll(TAG);
        // POST request whose form body comes from getParams below.
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getW(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optJSONObject gives null when "result" is missing or is not an object, which
                    // leads to the plain results page.
                    JSONObject resultObject = jsonObject.optJSONObject("result");
                    if (resultObject != null) {
                        int is_group_category = resultObject.optInt("is_group_category");
                        String cat_url = resultObject.optString("cat_url");

                        // optInt yields 0 and optString yields "" for missing keys, so an
                        // incomplete result falls through to the keyword results page.
                        if (is_group_category == 1 && !TextUtils.isEmpty(cat_url)) {
                            Intent intentActivity = new Intent(SearchActivity.this, TuanGouOtherActivity.class);
                            intentActivity.putExtra("catUrl", cat_url);
                            startActivity(intentActivity);
                        } else {
                            Intent intent1 = new Intent(SearchActivity.this, SearchInFoActivity.class);
                            intent1.putExtra("name", searchString);
                            // FLAG_ACTIVITY_NO_HISTORY keeps the results page off the back stack
                            // once the user navigates away from it.
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            SearchActivity.this.startActivity(intent1);
                        }
                    } else {
                        Intent intent1 = new Intent(SearchActivity.this, SearchInFoActivity.class);
                        intent1.putExtra("name", searchString);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        SearchActivity.this.startActivity(intent1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent1 = new Intent(SearchActivity.this, SearchInFoActivity.class);
                    intent1.putExtra("name", searchString);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    SearchActivity.this.startActivity(intent1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error the dialog is closed and the results page opens
                // anyway, so every search leaves this screen.
                hideProgressDialog();
                Intent intent1 = new Intent(SearchActivity.this, SearchInFoActivity.class);
                intent1.putExtra("name", searchString);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                SearchActivity.this.startActivity(intent1);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value))
                    map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                // The numeric version code is converted to text because the parameter map holds
                // only strings.
                map.put("app_version", SHTApp.versionCode + "");
                map.put("w", searchString);
                return map;
            }
        };
        // Without this tag, cancelAll(TAG) would not reach this request.
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        onloadLocalHistorySearch();
    }

    // 加载本地搜索历史数据
    private void onloadLocalHistorySearch() {
        historySearchList = dbSelectInfo.getHistorySearchList();
        // A null or empty list shows the "no data" text and hides the history block; otherwise the
        // adapter receives the new list and redraws.
        if (null == historySearchList || historySearchList.size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
            isAppeareHistoryViewLayout.setVisibility(View.GONE);
        } else {
            isAppeareHistoryViewLayout.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            historyAdapter.setList(historySearchList);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the hot-search load and registers its callback; success posts the list to the handler
     * with what set to 1 and reveals page1, while faild only closes the dialog.
     */
    private void doAction() {
        actionUtil.hotSearch();
        actionUtil.setSearch(new InterFaces.hotSearch() {

            @Override
            public void success(List obj) {
                Message ms = new Message();
                ms.obj = obj;
                ms.what = 1;
                handler.sendMessage(ms);
                hideProgressDialog();
                // page1 is made visible only after hot searches arrive.
                findViewById(R.id.page1).setVisibility(View.VISIBLE);
            }

            @Override
            public void faild() {
                hideProgressDialog();
            }
        });
    }

    /**
     * Message 1 replaces the hot-search grid's list and redraws it; any other what value is
     * ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message ms) {
            switch (ms.what) {
                case 1:
                    List list = (List) ms.obj;
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.btn_search:
                doSearch(edit_top.getText().toString().trim());
                break;
            case R.id.clearhistory: // 清除历史记录
                // The history block fades out while the records are deleted; the reload then takes
                // the empty branch, hiding the block and showing the "no data" text.
                animation_danchu = AnimationUtils.loadAnimation(this, R.anim.danchu);
                isAppeareHistoryViewLayout.startAnimation(animation_danchu);
                dbSelectInfo.deleteHistorySearch();
                onloadLocalHistorySearch();
                break;
            case R.id.deleteedittext:
                // Clearing the text also fires the watcher, which hides the button as well.
                edit_top.setText("");
                deleteedittext.setVisibility(View.GONE);
                break;
            case R.id.li_search:
                /* 打开语音识别 */
                showVoiceDialog();
                break;
        }
    }

    /**
     * 打开语音对话框
     */
    private void showVoiceDialog() {
        // The popup is built once; if it is already showing, the method returns so it is not shown
        // twice.
        if (popupWindow == null) {
            popupWindow = new VoicePopupWondow(this);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(li_search, Gravity.CENTER, 0, 0);
        // The callbacks are attached again each time the popup is shown.
        popupWindow.setOnclicks(new VoicePopupWondow.Onclicks() {

            @Override
            public void shoudong() {
                // Starts a new SearchActivity instance on top of the current one.
                Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
                startActivity(intent);
            }

            @Override
            public void seccess(String results) {
                // Recognized text fills the field, the cursor moves to its end, and it is searched
                // like typed input.
                edit_top.setText(results);
                edit_top.setSelection(results.length());
                doSearch(results);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued hot-search messages so the handler does not touch the adapter after the
        // activity is destroyed.
        if(handler != null) handler.removeCallbacksAndMessages(null);
    }

}
