/*
 * Searches stores by name, page by page, and returns the one the user confirms. doSearch sends a
 * tagged Volley POST with the keyword, page number, location and session fields from SHTApp. A
 * successful response replaces the adapter list for a new search or appends to it for a further
 * page. A new search starts on launch, on every non-empty text change, on the keyboard send action
 * and on the search button. Stopping a scroll on the last row while isHasNextPag is set loads the
 * next page. Tapping a store opens a confirm dialog, and its OK returns that store with result
 * code 777.
 */
package com.torvinex.yxz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.ChooseStoreAdapter;
import com.torvinex.yxz.dialog.ChooseStoreDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.model.ChooseStroeContentModel;
import com.torvinex.yxz.model.ChooseStroeResultModel;
import com.torvinex.yxz.model.OneStoreModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseStoreActivity extends BaseActivityForSwipeBack implements
        View.OnClickListener {


    /**
     * Tag on every request this screen sends; doSearch and onDestroy cancel by it.
     */
    private static final String TAG = "KDSearchActivityNewVersion";
    private EditText edit_top;
    private ImageLoader imageLoader;

    private ListView listView;

    private TextView tv_nodate;
    private TextView tv_text_shangpingss;
    private FrameLayout deleteedittext;
    private Button btn_search;
    private ChooseStoreAdapter adapter;


    /**
     * 1-based page number sent as the "page" field. A new search from the keyboard action,
     * typing or the search button resets it to 1.
     */
    private int page = 1;
    private View footerView;//加载更多时的ListView底布局
    private LinearLayout li_progress;
    /**
     * Set from has_more on each successful response; it gates both load more and the footer
     * spinner.
     */
    private boolean isHasNextPag = false;//是否查看下一页
    /**
     * Set before a load-more request and cleared in both response callbacks, so another idle
     * scroll does not start a second page while one is pending.
     */
    private boolean isLoading = false;//是否正在加载更多
    private ChooseStoreDialog storeDialog;
    private OneStoreModel selectedStore;
    protected CustomProgress dialog;//弹出耗时等待框
    private LayoutInflater inflater;
    int min_num = 1;

    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        // Removes this screen from AppManager, the counterpart of addActivity in onCreate.
        AppManager.getAppManager().finishActivity(ChooseStoreActivity.class);
        hideProgressDialog();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_choose_store);
        dialog = new CustomProgress(this);

        tv_nodate = findViewById(R.id.tv_nodate);
        tv_nodate.setText(SHTApp.getForeign("未搜索到相关店铺~"));
        tv_text_shangpingss = findViewById(R.id.tv_text_shangpingss);
        tv_text_shangpingss.setText(SHTApp.getForeign("自助购-店铺定位"));

        inflater = LayoutInflater.from(this);

        findViewById(R.id.top_backs).setOnClickListener(this);
        edit_top = findViewById(R.id.edit_top);
        edit_top.setHint(SHTApp.getForeign("请输入店铺名称"));
        edit_top.addTextChangedListener(watcher);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        btn_search.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));

        deleteedittext = findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);

        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard send action or an Enter key event; empty input shows a
                // toast and still consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(edit_top.getText().toString())) {
                        Toast(SHTApp.getForeign("请输入店铺名称！"));
                        return true;
                    }
                    // The decor view supplies the window token needed to hide the soft keyboard;
                    // if peekDecorView returns null, that step is skipped.
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    page = 1;
                    doSearch(false);
                    return true;
                }
                return false;
            }
        });

        // Footer added once below the list; its spinner is shown only while the server reports
        // more pages.
        footerView = inflater.inflate(R.layout.loading2, null);
        li_progress = footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);

        listView = findViewById(R.id.listView);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load more starts only when scrolling stops, no page is pending and more pages
                // exist. getCount includes the footer, so the footer row must be the last one
                // visible: with 20 stores the count is 21, and position 20 must be on screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !isLoading) {//如果滚动到最后一行
                    if (view.getLastVisiblePosition() == (view.getCount() - 1) && isHasNextPag) {
                        isLoading = true;
                        // page is raised before the request, so getParams sends the next page
                        // number.
                        page++;
                        doSearch(true);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        adapter = new ChooseStoreAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<OneStoreModel> list = adapter.getList();
                // Checks the position against the adapter's list; a tap on the footer row has a
                // position equal to the list size and is ignored.
                if (list == null || list.size() == 0 || position < 0 || position >= list.size()) {
                    return;
                }
                OneStoreModel oneStoreModel = list.get(position);
                showDialog(oneStoreModel);
            }
        });


        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        // If the box is still empty here, getParams sends no key field.
        doSearch(false);
    }

    private void showDialog(final OneStoreModel oneStoreModel) {
        // The dialog and its listener are made only once; onOk returns the store from the latest
        // call. setData below changes only what the dialog shows.
        selectedStore = oneStoreModel;
        if (storeDialog == null) {
            storeDialog = new ChooseStoreDialog(this);
            storeDialog.setTitle(SHTApp.getForeign("请确认您所处的位置为当前店铺"));
            storeDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent();
                    intent.putExtra("model", selectedStore);
                    setResult(777, intent);
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }

        storeDialog.setData(oneStoreModel);
        if (!storeDialog.isShowing()) {
            storeDialog.show();
        }
    }

    /**
     * isLoadMore decides both the UI and the merge: a new search shows the searching dialog and
     * replaces the list, while load more relies on the footer spinner and appends.
     */
    private void doSearch(final boolean isLoadMore) {


        if (!isLoadMore) {
            ChooseStoreActivity.this.showProgressDialog(SHTApp.getForeign("搜索中..."));
        }

        // Cancelling by tag before adding means that, while typing, an earlier request not yet
        // delivered is dropped, so only the newest reply updates the list.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.getOneStoreInfo(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared on every delivered response, including one rejected below, so a
                        // later scroll can ask for a page again.
                        isLoading = false;
                        ChooseStroeContentModel contentModel = SHTApp.gson.fromJson(response, ChooseStroeContentModel.class);
                        // Rejected when Gson returns null, errorCode is not 0 or errorMsg is not
                        // success; the list stays as it was.
                        if (contentModel == null || contentModel.getErrorCode() != 0 || !contentModel.getErrorMsg().equals("success")) {
                            ChooseStoreActivity.this.hideProgressDialog();
                            return;
                        }
                        ChooseStroeResultModel chooseStroeResultModel = contentModel.getResult();
                        if (chooseStroeResultModel == null) {
                            ChooseStoreActivity.this.hideProgressDialog();
                            return;
                        }

                        // has_more turns on both load more and the footer spinner; without it the
                        // spinner hides and scrolling stops requesting pages.
                        if (chooseStroeResultModel.isHas_more()) {//还有下一页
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

                        // Appending keeps earlier pages in place, so each load more adds one
                        // server page below them.
                        if (isLoadMore) {
                            adapter.getList().addAll(chooseStroeResultModel.getShop_list());
                        } else {
                            // For a new search, a missing or empty shop_list swaps the list for
                            // the no-results text; otherwise the new list replaces the previous
                            // one.
                            if (chooseStroeResultModel.getShop_list() == null || (chooseStroeResultModel.getShop_list()).size() == 0) {
                                tv_nodate.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                tv_nodate.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                adapter.setList(chooseStroeResultModel.getShop_list());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the pending flag so a later idle scroll can try again; page keeps the
                // raised value.
                isLoading = false;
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
                params.put("now_lang", SHTApp.now_lang_value);//当前语言
                params.put("now_city", SHTApp.area_id);//当前城市id
                params.put("lat", SHTApp.Lat + "");
                params.put("lng", SHTApp.Log + "");
                params.put("app_version", "" + SHTApp.versionCode);
                params.put("page", "" + page);
                // key is sent trimmed and only when it is non-blank, so a blank box sends no key
                // field.
                if (!TextUtils.isEmpty(edit_top.getText().toString().trim())) {
                    params.put("key", edit_top.getText().toString().trim());
                }
                return params;
            }
        };
        volleyRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text hides the search and clear buttons without searching; any non-empty
            // change starts a fresh search from page 1.
            if (TextUtils.isEmpty(s.toString())) {
                btn_search.setVisibility(View.GONE);
                deleteedittext.setVisibility(View.GONE);
            } else {
                btn_search.setVisibility(View.VISIBLE);
                deleteedittext.setVisibility(View.VISIBLE);
                page = 1;
                doSearch(false);
            }
        }
    };


    @Override
    public void onClick(View view) {

        View v;
        switch (view.getId()) {

            case R.id.top_backs:
                finish();
                break;
            case R.id.deleteedittext:
                // setText("") also runs the watcher, which sees empty text and hides the search
                // button; the list is then emptied and load more is turned off.
                edit_top.setText("");//清除历史搜索框内容
                deleteedittext.setVisibility(View.GONE);
                adapter.setList(null);
                adapter.notifyDataSetChanged();
                isHasNextPag = false;
                break;
            case R.id.btn_search:

                // Hides the keyboard the same way as the send action, then runs a new search from
                // page 1.
                v = getWindow().peekDecorView();
                if (v != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                String keyword = edit_top.getText().toString().trim();

                page = 1;
                doSearch(false);

                break;

        }
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if (this.dialog == null) {
            return;
        }
        this.dialog.setMessage(message);
        this.dialog.setCancelable(cancelable);
        this.dialog.show();
    }

    public void updateProgressContent(String message) {
        if (this.dialog != null) {
            this.dialog.setMessage(message);
        }
    }

    public void showProgressDialog(String message) {
        this.showProgressDialog(message, true);
    }

    public void hideProgressDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    public void ChangeBackgroundResources(View view, int resources) {
        // setBackground exists from API 16; earlier versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(getResources().getDrawable(resources));
        } else {
            view.setBackgroundDrawable(getResources().getDrawable(resources));
        }
    }

    /**
     * Short toast centred on screen, built with the application context.
     */
    private void Toast(String str) {
        Toast toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Handles no message codes; onDestroy still clears its queue.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                default:
                    break;
            }
        }
    };

}
