/*
 * Shows an online payment page in a WebView created in code and routes the page's navigation to
 * native screens. ininlayout reads the order and discount extras, builds a form body and POSTs it
 * to the given url or to a default pay endpoint. The WebViewClient then watches every URL: URLs
 * that match the success patterns in isExit trigger jumpToWebView, shop and group links open
 * native activities, and tel: links dial. A JavaScript bridge named lifepasslogin reports whether
 * the loaded page defines appbackmonitor, and onKeyDown uses that to decide who handles Back. The
 * flags isFinishToMyCenter and isWeiXinPaySuccess decide whether closing also finishes every
 * activity and sends the pay callback broadcast.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.events.ShareEvent;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.MyWebView;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.Utils;

import org.apache.http.util.EncodingUtils;

/**
 * 在线支付
 */
public class WebPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions in callDirectly and matched again in
     * onRequestPermissionsResult.
     */
    public final static int REQUEST_CODE_ASK_CALL_PHONE = 123;
    private String type;
    private String card_id;
    private String coupon_id;
    private String use_balance_money;
    /**
     * When a ShareEvent is delivered on the main thread, calls the page's call_back() JavaScript
     * function, but only if the WebView has been created.
     */
    public void onEventMainThread(ShareEvent event) {
        if(mWebView != null){
            mWebView.loadUrl("javascript:call_back()");
        }
    }
    /**
     * 判断是否跳转到指定的界面
     *
     * @param url
     *            要跳转的url
     */
    private boolean isExit(String url) {

        // A non-empty SHTApp.listString replaces the built-in patterns entirely. Any entry found
        // anywhere in the URL counts as a match.
        if (SHTApp.listString != null && SHTApp.listString.size() != 0) {
            for (String string : SHTApp.listString) {
                if (url.contains(string)) {
                    return true;
                }
            }
            return false;
        } else{
            // Fallback patterns used when the list is null or empty. These are substring tests, so
            // "c=My" also matches "c=My&a=index" and any other My action.
            if(url.contains("c=My") ||url.contains("c=Shop&a=order_detail") ||url.contains("c=Shop&a=status") || url.contains("c=Takeout&a=order_detail") || url.contains("c=Food&a=order_detail") || url.contains("c=Service&a=price_list")){
                return true;
            }
        }
        return false;
    }

    private TextView title;

    private MyWebView mWebView;

    private RelativeLayout add;

    private String pay_type;
    private String order_id;

    private String use_score;
    private String score_deducte;
    private String score_used_count;

    private String use_sys_coupon;
    private String use_mer_coupon;
    private String use_merchant_money;

    /**
     * Latest load percentage, read by the handler's message 2 to redraw the dialog text.
     */
    private int mProgress = 0;
    /**
     * Stays true until the first page load reaches 100%, so the progress dialog only tracks the
     * initial load.
     */
    private boolean isfirstAdd = true;
    /**
     * Set by jumpToWebView. Once it is true, Back and the finish button close every activity and
     * send the callback broadcast.
     */
    private boolean isFinishToMyCenter = false;

    boolean isWeiXinPaySuccess = false;
    /**
     * Guard that keeps jumpToWebView from running more than once when several matching URLs start
     * loading.
     */
    private boolean isComeIn = false;

    /**
     * Written by showSource after each page finishes loading, and read by onKeyDown.
     */
    private boolean isHasMonitorFunction = false;

    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);

        pay_type = this.getIntent().getStringExtra("_paytype");
        order_id = this.getIntent().getStringExtra("orderId");
        type = this.getIntent().getStringExtra("type");

        card_id = this.getIntent().getStringExtra("card_id");
        coupon_id = getIntent().getStringExtra("coupon_id");
        isWeiXinPaySuccess = this.getIntent().getBooleanExtra("isWeiXinPaySuccess", false);

        use_score = this.getIntent().getStringExtra("use_score");
        score_deducte = this.getIntent().getStringExtra("score_deducte");
        score_used_count = this.getIntent().getStringExtra("score_used_count");

        use_sys_coupon = this.getIntent().getStringExtra("use_sys_coupon");
        use_mer_coupon = this.getIntent().getStringExtra("use_mer_coupon");
        use_merchant_money = this.getIntent().getStringExtra("use_merchant_money");

        use_balance_money = this.getIntent().getStringExtra("use_balance_money");
        title = (TextView) findViewById(R.id.title);

        findViewById(R.id.finished).setOnClickListener(this);

        title.setText(SHTApp.getForeign("支付中心"));

        this.homeUrl = getIntent().getStringExtra("url");

        showProgressDialog(SHTApp.getForeign("正在进入系统..."), true);

        mWebView = new MyWebView(this);

        add = (RelativeLayout) findViewById(R.id.add);
        add.addView(mWebView);

        // Exposes this activity to page scripts as window.lifepasslogin. Only methods marked
        // @JavascriptInterface, here showSource, are callable.
        mWebView.addJavascriptInterface(this, "lifepasslogin");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each progress step schedules a dialog text update 200 ms later. At 100% a hide
                // message is also queued, after which later loads stop updating the dialog.
                if (isfirstAdd) {
                    mProgress = newProgress;
                    handler.sendEmptyMessageDelayed(2, 200);
                }
                if (newProgress == 100) {
                    isfirstAdd = false;
                    handler.sendEmptyMessageDelayed(1, 200);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Utils.askLocation receives the origin and callback so it can handle the page's
                // geolocation request.
                Utils.askLocation(WebPayActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Matches are checked when a page starts loading, so a redirect to a result page
                // is caught even if shouldOverrideUrlLoading is not called for it.
                if (isExit(url)) {
                    jumpToWebView(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Passes the whole html element's markup back through the bridge, so showSource
                // can look for "appbackmonitor" in the page.
                view.loadUrl("javascript:window.lifepasslogin.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 在微信支付完成后返回商家，相应的页面需要跳转的代码

                if (!TextUtils.isEmpty(url) && (url.contains("c=Shop") || url.contains("c=shop"))) // 点击页面的分类
                {
                    return handleUrl(url, null);
                }

                // Group detail links carry group_id and may carry pin_num. A positive pin_num
                // opens PGrounpActivity, and a missing or unparsable value gives 0 and opens
                // GroupInFoActivity. Without a group_id the URL falls through and loads in the
                // WebView.
                if (url.contains("c=Group&a=detail")) {// 是拼团详情页面
                    String orderid = getOrderid(url);
                    int pinNum = 0;
                    if (url.contains("pin_num=")) {
                        pinNum = getPinNum(url);
                    }

                    if (!StringUtil.isEmpty(orderid)) {
                        Intent intent = null;
                        if (pinNum > 0){
                            intent = new Intent(WebPayActivity.this, PGrounpActivity.class);
                        }else{
                            intent = new Intent(WebPayActivity.this, GroupInFoActivity.class);
                        }
                        intent.putExtra("group_id", orderid);
                        startActivity(intent);
                        return true;
                    }


                } else {
                    if (url != null && !url.equals("") && url.contains("tel:")) {
                        // Everything after the first colon is the number, with dashes removed. For
                        // example, "tel:010-8888" becomes "0108888".
                        String mobile = url.substring(url.indexOf(":") + 1, url.length());
                        if (mobile != null && !mobile.equals("")) {
                            if (mobile.contains("-")) {
                                mobile = mobile.replaceAll("-", "");
                            }
                            callDirectly(mobile);
                        }

                        return true;
                    }
                    // The personal-center index means the flow is done. The pay callback broadcast
                    // is sent and this screen closes instead of loading the page.
                    if(!TextUtils.isEmpty(url) && url.contains("c=My&a=index")){
                        Intent intent = new Intent("com.webview.pay.huidiao");
                        sendBroadcast(intent);
                        finish();
                        return true;
                    }
                }

                // Any URL not handled above is loaded in this same WebView.
                view.loadUrl(url);
                return false;
            }

        });

        StringBuilder buffer = new StringBuilder();
        use_score = this.getIntent().getStringExtra("use_score");
        score_deducte = this.getIntent().getStringExtra("score_deducte");
        score_used_count = this.getIntent().getStringExtra("score_used_count");

        // A missing pay type is posted as an empty value. Null coupon flags become "0", while
        // other null extras are appended by StringBuilder as the text "null".
        if (TextUtils.isEmpty(pay_type)) {
            pay_type = "";
        }

        // When a card_id is present, the body also carries card_id, and use_merchant_money is sent
        // as is. Without a card_id, use_merchant_money defaults to "0".
        if (!TextUtils.isEmpty(card_id)) {
            buffer.append("Device-Id=").append(SHTApp.deviceUuid).append("&ticket=")
                    .append(SHTApp.ticket).append("&pay_type=").append(pay_type)
                    .append("&order_type=").append(type).append("&order_id=").append(order_id)
                    .append("&card_id=").append(card_id).append("&use_score=").append(use_score)
                    .append("&score_deducte=").append(score_deducte).append("&score_used_count=")
                    .append(score_used_count).append("&app_version=")
                    .append(SHTApp.versionCode).append("&use_sys_coupon=")
                    .append(null == use_sys_coupon ? "0" : use_sys_coupon)
                    .append("&use_mer_coupon=")
                    .append(null == use_mer_coupon ? "0" : use_mer_coupon)
                    .append("&coupon_id=").append(coupon_id).append("&use_merchant_money=")
                    .append(use_merchant_money).append("&use_balance_money=").append(use_balance_money);

        } else {
            buffer.append("Device-Id=").append(SHTApp.deviceUuid).append("&ticket=")
                    .append(SHTApp.ticket).append("&pay_type=").append(pay_type)
                    .append("&order_type=").append(type).append("&order_id=").append(order_id)
                    .append("&use_score=").append(use_score).append("&score_deducte=")
                    .append(score_deducte).append("&score_used_count=").append(score_used_count)
                    .append("&coupon_id=").append(coupon_id).append("&app_version=")
                    .append(SHTApp.versionCode).append("&use_sys_coupon=")
                    .append(null == use_sys_coupon ? "0" : use_sys_coupon)
                    .append("&use_mer_coupon=")
                    .append(null == use_mer_coupon ? "0" : use_mer_coupon)
                    .append("&use_merchant_money=")
                    .append(null == use_merchant_money ? "0" : use_merchant_money)
                    .append("&use_balance_money=").append(use_balance_money);
        }

        // The body is POSTed, not appended as a query string. An empty or missing "url" extra
        // falls back to the default go_pay endpoint.
        if (homeUrl != null && !homeUrl.equals("")) {
            mWebView.postUrl(homeUrl,
                    EncodingUtils.getBytes(buffer.toString(), "base64"));
        } else {
            mWebView.postUrl("https://www.shop.example/source/wap.php?c=Pay&a=go_pay",
                    EncodingUtils.getBytes(buffer.toString(), "base64"));
        }

    }

    private String homeUrl;

    @Override
    public int getConentLayout() {
        return R.layout.activity_webpay;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Called after the CALL_PHONE request made by callDirectly. mMobile holds the number saved
        // before the request. A denial shows a toast and still opens the dialer view for that
        // number.
        if (requestCode == REQUEST_CODE_ASK_CALL_PHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callDirectly(mMobile);
            } else {
                // Permission Denied
                Toast("CALL_PHONE Denied");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mMobile)));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void callDirectly(String phoneNumber) {
        // 检查是否具有拨打电话的权限
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
        // Without CALL_PHONE, the number is stored in mMobile and permission is requested, and the
        // intent is started later from onRequestPermissionsResult. With the permission, the view
        // intent starts right away.
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)) {
            mMobile = phoneNumber;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_ASK_CALL_PHONE);
        } else {
            startActivity(intent);
        }
    }
    String mMobile;

    /**
     * Called from page JavaScript after each page finishes loading, with the page markup as its
     * argument. The flag is set on a separate thread, and onKeyDown reads it on the main thread.
     */
    @JavascriptInterface
    public void showSource(final String title) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (title.contains("appbackmonitor")) {
                    isHasMonitorFunction = true;
                } else {
                    isHasMonitorFunction = false;
                }
            }
        }).start();
    }

    // 点击商家的跳转界面
    private boolean handleUrl(String url, String url2) {
        // The branches are checked in order, and the first marker present decides the target. Each
        // one takes everything after the marker to the end of the URL. For example,
        // "…&cat_url=food" passes "food". An empty remainder makes the method return false so the
        // WebView loads the URL itself.
        if (url.contains("cat_url=")) {
            String cat_url = url.substring(url.indexOf("cat_url=") + 8, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, url2);
                return true;
            }
        } else if (url.contains("#cat-")) {
            String cat_url = url.substring(url.indexOf("#cat-") + 5, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, url2);
                return true;
            }
        } else if (url.contains("#cat-all")) { // 在送到家的页面出现了全部

            trunToInfoActivity("all",SHTApp.getForeign("全部"));
            return true;
        } else if (url.contains("&cat-url=")) {
            String cat_url = url.substring(url.indexOf("&cat-url=") + 9, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, url2);
                return true;
            }
        } else if (url.contains("&cat=")) {
            String cat_url = url.substring(url.indexOf("&cat=") + 5, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, url2);
                return true;
            }
        } else if (url.contains("#shop-")) {

            // The text after "#shop-" is passed as store_id. No empty check is made here.
            String store_id = url.substring(url.indexOf("#shop-") + 6, url.length());
            Intent intent = new Intent(this, NewKDOrderActivity.class);
            intent.putExtra("name", url2);
            intent.putExtra("store_id", store_id);
            startActivity(intent);

            return true;

        } else if (url.contains("a=index")) {
            Intent intent = new Intent(WebPayActivity.this, KuaiDianActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 送到家第一界面与第二个界面的跳转
     *
     * @param url 分类地址
     * @param url2 名称
     */
    private void trunToInfoActivity(String url, String url2) {
        // The category key and the display name go to NewKDInfoActivity as cat_url and name.
        Intent intent = new Intent(this, NewKDInfoActivity.class);
        intent.putExtra("cat_url", url);
        intent.putExtra("name", url2);
        startActivity(intent);
    }

    /**
     * Runs once per activity, guarded by isComeIn under this object's lock. It clears the saved
     * cart id, sends the pay callback broadcast and calls SHTApp.paySuccess and saveShopCar. It
     * then shows the result URL in WebViewActivity4 and closes this screen.
     */
    private synchronized void jumpToWebView(String url) {
        if(isComeIn)return;

        isComeIn = true;
        isFinishToMyCenter = true;

        UserStore store = new UserStore(getApplicationContext());
        store.putString("cartid", "");
        store.commit();

        sendBroadCasts();

        SHTApp.paySuccess();
        SHTApp.saveShopCar();

        Intent intent = new Intent(WebPayActivity.this, WebViewActivity4.class);
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finished:
                // After a detected successful payment, closes ConfirmOrderActivity and then every
                // activity in AppManager, broadcasting first. A WeChat-pay success passed in by
                // the caller does the same without the explicit ConfirmOrderActivity step.
                // Otherwise only this screen closes.
                if (isFinishToMyCenter) {
                    AppManager.getAppManager().finishActivity(ConfirmOrderActivity.class);
                    sendBroadCasts();
                    AppManager.getAppManager().finishAllActivity();
                    finish();
                    return;
                } else {
                    if(isWeiXinPaySuccess){
                        AppManager.getAppManager().finishAllActivity();
                        sendBroadCasts();
                        finish();
                        return;
                    }else{
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Message 1 hides the progress dialog. Message 2 redraws its text with the current mProgress,
     * for example "正在加载...(45%)".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    break;
                case 2:
                    updateProgressContent("正在加载..." + "(" + mProgress + "%)");
                    break;
            }
        }
    };

    private String getOrderid(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        // The value starts after the 9 characters of "group_id=" and ends at the next '&' or at
        // the end of the URL. For example, "…group_id=42&x=1" gives "42". It returns null if the
        // URL is empty or has no key.
        int start = url.indexOf("group_id=");
        if (start < 0) {
            return null;
        }
        int end = url.indexOf("&", start);
        if (end < 0) {
            end = url.length();
        }
        String group_id = url.substring(start + 9, end);

        return group_id;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The order of these checks matters. A page that defines appbackmonitor handles Back
        // itself, then a detected payment closes everything, then WebView history is used. Only
        // after those does Back leave the screen. Keys other than Back go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && isHasMonitorFunction) {
            mWebView.loadUrl("javascript:appbackmonitor()");
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK && isFinishToMyCenter){
            AppManager.getAppManager().finishAllActivity();
            sendBroadCasts();
            finish();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        // When no history is left, Back after a WeChat-pay success closes every activity and
        // broadcasts. Otherwise only this activity finishes.
        if(isWeiXinPaySuccess){
            AppManager.getAppManager().finishAllActivity();
            sendBroadCasts();
            finish();
            return true;
        }else{
            finish();
        }

        return false;
    }

    private void sendBroadCasts() {
        Intent intent ;
        // The broadcast action depends on SHTApp.isComeFromCommunity, so the community flow and
        // the normal flow each receive their own pay callback.
        if(SHTApp.isComeFromCommunity){
            intent = new Intent("com.webviewpay.huidiaoforcommunity");
        }else{
            intent = new Intent("com.webview.pay.huidiao");
        }


        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // When payment completed, destroying this screen also clears the other activities. Pending
        // handler messages are removed so that no dialog update runs after destroy.
        if(isFinishToMyCenter ||isWeiXinPaySuccess){
            AppManager.getAppManager().finishAllActivity();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The WebView is detached from its children and destroyed before super.onDestroy.
        mWebView.removeAllViews();
        mWebView.destroy();
        System.gc();
        super.onDestroy();
    }

    private int getPinNum(String url) {
        if (StringUtil.isEmpty(url)) {
            return 0;
        }
        StringBuilder sb = new StringBuilder(url);

        // The end is the first '&' after "pin_num=", or the URL length. The digits start 8
        // characters past the key, so "…pin_num=3" gives 3. Text that is not a number, such as an
        // empty value, gives 0.
        int end = sb.indexOf("&", sb.indexOf("pin_num="));
        // pin_num may be the last parameter
        if (end < 0) {
            end = sb.length();
        }
        String substring = sb.substring(
                sb.indexOf("pin_num=") + 8, end);

        try {
            return Integer.parseInt(substring);
        } catch (Exception e) {
            return 0;
        }
    }

}
