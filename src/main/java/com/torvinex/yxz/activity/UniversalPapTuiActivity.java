/*
 * Shows errand categories as tabbed pages, one fragment per entry in the shared SHTApp.cidList,
 * and then checks whether the user has real-name certification. If that shared list is null or
 * empty, initHelpMeBuy fetches it first. Both paths then build MyPagerAdapter, attach the tab
 * strip, style it and call getCertificate, in that order, because the adapter reads SHTApp.cidList
 * when it is created. A failed or unusable category response shows a one-button dialog that closes
 * the screen. An uncertified response opens a dialog that launches WebViewActivity, and
 * isOpenWebviewToCertify makes onResume run the check again when the user comes back.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.fragment.HelpMeBuyFragment;
import com.torvinex.yxz.fragment.HelpMeDelieveFragment;
import com.torvinex.yxz.model.CidConetentModel;
import com.torvinex.yxz.userdefineview.PagerSlidingTabStrip2;
import com.torvinex.yxz.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversalPapTuiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Volley request tags. Each request method cancels pending requests under its own tag before
     * queuing a new one, so a repeated call replaces the earlier request instead of adding to it.
     */
    private static final String HELPTAG = "HELPTAG", TAG = "GETCERTIFICATE";
    private DisplayMetrics dm;
    private PagerSlidingTabStrip2 tabs;
    private ViewPager pager;

    private ImageView top_backs;
    private TextView title;

    private InteractiveSingleBtnDialog interactiveSingleBtnDialog;
    private InteractiveDialog interactiveDialog;
    /**
     * Set when OK sends the user to the certification web page. onResume reads it, clears it and
     * acts on it.
     */
    private boolean isOpenWebviewToCertify = false;
    /**
     * Holds the result field of an uncertified response, which may be an absolute URL or a path.
     */
    private String certificateUrl;//进入实名认证页面的URL
    /**
     * Filled by MyPagerAdapter's constructor in cidList order, so a fragment's index is the same
     * as its tab position.
     */
    private ArrayList<Fragment> fragmentsList = new ArrayList<>();


    @Override
    public int getConentLayout() {
        return R.layout.activity_uniersal;
    }

    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        title = (TextView) findViewById(R.id.title);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        title.setText(SHTApp.getForeign("万能跑腿"));
        // The category list is cached on SHTApp and fetched only when it is missing or empty;
        // otherwise the pager is built at once.
        if (SHTApp.cidList == null || SHTApp.cidList.size() == 0) {
            initHelpMeBuy();
        }else {
            dm = getResources().getDisplayMetrics();
            pager = (ViewPager) findViewById(R.id.pager);
            tabs = (PagerSlidingTabStrip2) findViewById(R.id.tabs);
            // Keeps up to three pages on each side of the current one alive, so moving to nearby
            // tabs does not recreate their fragments.
            pager.setOffscreenPageLimit(3);
            // The adapter must be created only after cidList is set, because it sizes its titles
            // array from that list.
            pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            tabs.setViewPager(pager);
            setTabsValue();
            getCertificate();
        }

    }


    private void initHelpMeBuy() {
        // Drops any earlier category request still queued, so only the newest response drives the
        // UI.
        SHTApp.getHttpQueue().cancelAll(HELPTAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.helpmebuy(), new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                // A body that contains both DOCTYPE and html is taken as a page rather than JSON
                // and is handled like a failure.
                if (arg0.contains("DOCTYPE") && arg0.contains("html")) {
                    showDialog();
                } else {
                    CidConetentModel cidConentContentModel = SHTApp.gson.fromJson(arg0, CidConetentModel.class);
                    // 判断返回值
                    if (cidConentContentModel != null && cidConentContentModel.getErrorCode() == 0 && cidConentContentModel.getErrorMsg().equals("success")) {
                        // Success needs errorCode 0 and errorMsg exactly "success". The list is
                        // then stored globally so later visits skip this request, and the same
                        // build sequence as in ininlayout follows.
                        SHTApp.cidList = cidConentContentModel.getResult();
                        dm = getResources().getDisplayMetrics();
                        pager = (ViewPager) findViewById(R.id.pager);
                        tabs = (PagerSlidingTabStrip2) findViewById(R.id.tabs);
                        pager.setOffscreenPageLimit(3);
                        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
                        tabs.setViewPager(pager);
                        setTabsValue();
                        getCertificate();
                    } else {
                        showDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network errors end in the same closing dialog as a bad payload.
                showDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("Device-Id", SHTApp.deviceUuid);
                param.put("app_version", SHTApp.versionCode + "");
                param.put("client", "2");
                return param;
            }
        };
        stringRequest.setTag(HELPTAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }


    private void getCertificate() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.authentication(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // Hidden on every response, which covers the progress dialog that onResume
                    // shows for its refresh.
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    int errorcode = jsonObject.optInt("errorCode");
                    String errorMsg = jsonObject.optString("errorMsg");
                    // The dialog opens only when errorCode is non-zero and errorMsg is not
                    // "success". For example, errorCode 1 with errorMsg "fail" and result "/auth"
                    // stores "/auth" and shows the dialog, while errorCode 0 does nothing.
                    if (errorcode != 0 && !errorMsg.equals("success")) {
                        certificateUrl = jsonObject.optString("result");
                        showNoCertificateDialog();
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, and no dialog is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("Device-Id", SHTApp.deviceUuid);
                // The ticket is sent only when a non-empty one is stored; otherwise the request
                // goes out without it.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    param.put("ticket", SHTApp.ticket);
                }
                param.put("app_type", "2");
                param.put("now_lang", SHTApp.now_lang_value);
                param.put("now_city", SHTApp.area_id);
                param.put("app_version", SHTApp.versionCode + "");
                return param;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Builds every fragment in its constructor and appends it to the activity's fragmentsList, so
     * getItem just indexes into that list.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Sized from SHTApp.cidList at construction, and getCount returns this length, so the page
         * count stays fixed even if the global list changes later.
         */
        private String[] titles = new String[SHTApp.cidList.size()];

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            int size = SHTApp.cidList.size();
            for (int i = 0; i < size; i++) {
                titles[i] = SHTApp.cidList.get(i).getCat_name();
                // Entries of type 2 get HelpMeBuyFragment and every other type gets
                // HelpMeDelieveFragment; both receive the entry's cid and type as arguments.
                if (SHTApp.cidList.get(i).getType() == 2) {
                    HelpMeBuyFragment helpmeBuyFragment = new HelpMeBuyFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("cid", SHTApp.cidList.get(i).getCid());
                    bundle.putInt("type", SHTApp.cidList.get(i).getType());
                    helpmeBuyFragment.setArguments(bundle);
                    fragmentsList.add(helpmeBuyFragment);
                } else {
                    HelpMeDelieveFragment helpmeDelieveFragment = new HelpMeDelieveFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("cid", SHTApp.cidList.get(i).getCid());
                    bundle.putInt("type", SHTApp.cidList.get(i).getType());
                    helpmeDelieveFragment.setArguments(bundle);
                    fragmentsList.add(helpmeDelieveFragment);
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built earlier. The index matches the title because the
            // constructor appends exactly one fragment per title, and this adapter is built only
            // once per activity.
            return fragmentsList.get(position);
        }

    }


    private void showDialog() {
        // Created on first use and then reused; the isShowing check stops repeated failures from
        // showing the dialog more than once.
        if (interactiveSingleBtnDialog == null) {
            interactiveSingleBtnDialog = new InteractiveSingleBtnDialog(this);
            interactiveSingleBtnDialog.setSummary(SHTApp.getForeign("抱歉！平台暂未开通跑腿功能，请耐心等待开通"));
            interactiveSingleBtnDialog.setTitle(SHTApp.getForeign("温馨提示"));
            interactiveSingleBtnDialog.setGravity();
            // Not cancelable, so the only way out is OK, which finishes the activity.
            interactiveSingleBtnDialog.setCancelable(false);
            interactiveSingleBtnDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    UniversalPapTuiActivity.this.finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!interactiveSingleBtnDialog.isShowing()) {
            interactiveSingleBtnDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //进入外部webview 去实名认证，返回后重新刷新实名认证状态
        if (isOpenWebviewToCertify) {
            isOpenWebviewToCertify = false;
            showProgressDialog(SHTApp.getForeign("正在刷新..."), true);
            getCertificate();
        }
    }

    private void showNoCertificateDialog() {
        // Created on first use and reused, and shown only if it is not already visible.
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(this);
            interactiveDialog.setSummary(SHTApp.getForeign("抱歉！您还没实名认证，现在去认证"));
            interactiveDialog.setTitle(SHTApp.getForeign("去实名认证"));
            interactiveDialog.setGravity();
            interactiveDialog.setCancelable(false);
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent it = new Intent(UniversalPapTuiActivity.this, WebViewActivity.class);
                    // A value containing "http" is passed as it is. Any other value is treated as
                    // a path and appended to a fixed host prefix, so "/auth" becomes that host
                    // followed by "/auth".
                    if (certificateUrl.contains("http")){
                        it.putExtra("url", certificateUrl);
                    }else {
                        it.putExtra("url", "https://www.service-host.example" + certificateUrl);
                    }
                    startActivity(it);
                    // Set after the launch so that the next onResume refreshes the certification
                    // state.
                    isOpenWebviewToCertify = true;
                }

                @Override
                public void onCancel() {
                    // Declining certification closes the screen.
                    UniversalPapTuiActivity.this.finish();
                }
            });
        }
        if (!interactiveDialog.isShowing()) {
            interactiveDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            default:
                break;
        }
    }

    private void setTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线的颜色
        tabs.setDividerColor(Color.TRANSPARENT);
        // Sizes are converted to pixels with the current display metrics: a 1dp underline, a 2dp
        // indicator and 16sp text.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#0db0fd"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#0db0fd"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending category and certification responses are dropped so their callbacks do not open
        // dialogs on a destroyed activity.
        SHTApp.getHttpQueue().cancelAll(HELPTAG);
        SHTApp.getHttpQueue().cancelAll(TAG);
        // Hands this class to AppManager, which pairs with the addActivity call in ininlayout.
        AppManager.getAppManager().finishActivity(UniversalPapTuiActivity.class);
    }

}
