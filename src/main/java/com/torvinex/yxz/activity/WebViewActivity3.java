/*
 * Shows a web page in a MyWebView and connects it to native screens. Its WebViewClient checks each
 * navigation against URL rules and either routes it to an activity, the dialer, SMS or a
 * broadcast, or lets the WebView load it. Page script calls this activity's @JavascriptInterface
 * methods, which run off the UI thread and hand UI work to the Handler or to mWebView.post.
 * Screens started for a result answer the page in onActivityResult by loading javascript: URLs.
 * File inputs are answered through the single pending callback held in mUploadMessage or
 * _filePathCallback.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.events.ShareEvent;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.LocateModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.userdefineview.MyWebView;
import com.torvinex.yxz.util.FileUtils;
import com.torvinex.yxz.util.ImageLoader;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity instance is itself the JavaScript bridge object, so its fields are written from the
 * UI thread, the bridge thread and short-lived worker threads; pageUrl is the only field declared
 * volatile.
 */
public class WebViewActivity3 extends FragmentActivity {
    /**
     * Holds the "url" extra after it has been rewritten by Utils.getCacheWebViewUrl; the bridge
     * methods that check page ownership pass it to Utils.isOwnPage together with pageUrl.
     */
    private String homeUrl;
    // the page shown (read on the bridge's thread)
    private volatile String pageUrl;
    private MyWebView mWebView;
    private ProgressBar mPageLoadingProgressBar;
    private TextView titleView;
    private View finished;
    private View tv_goBack;

    /**
     * Temp directory on external storage, set only once storage permission is known to be held (in
     * verifyIfRequestPermission or the request-code-1 callback); camera and gallery file names are
     * built under it and onDestroy deletes it.
     */
    private String PATH;
    /**
     * Full path the camera is asked to write to; openCarcme sets it and afterOpenCamera reads it
     * to produce the compressed copy in imageNewPaths.
     */
    public String imagePaths;
    protected ImageLoader loader;
    private LinearLayout li_webview;
    private LayoutInflater inflater;


    /**
     * 是否显示顶部 返回界面
     */
    private RelativeLayout re_top;

    private String title;
    private String content;

    private String imgUrl;
    private String hitUrl;

    /**
     * Set to 5, 6 or 7 by shouldOverrideUrlLoading and paired with linkId when openShareWindow
     * builds the discovery link through Utils.getFoundUrl.
     */
    private int shareType; //从二维码过来的时候过来的，那个类型
    private String linkId;//返回图标对应Id

    /**
     * Stored by startToNavigation before the map chooser opens; the click handlers built in
     * getPaywayView read these later, so they always hold the latest request.
     */
    private String _lat; //要跳转的位置
    private String _lng;

    private String _sjName;

    private RelativeLayout shareimg;
    private String ticket;


    Cursor cursor;

    /**
     * Serves as the request code for the photo capture intent and is also matched in
     * onRequestPermissionsResult, where a grant calls openCarcme.
     */
    private static final int REQ_CAMERA = 2;

    private static final int REQ_CHOOSE = 3;

    //判断是本地缓存还是在线网页
    private boolean isLoadCache = false;
    // h5是否监听返回键功能调用
    private boolean isHasMonitorFunction = false;
    // 网页回退步数
    int kIndex = 0;

    /**
     * Created lazily by groupTurn; showProgressDialog and hideProgressDialog do nothing while it
     * is null.
     */
    protected CustomProgress dialog;
    public String imageNewPaths;
    String mMobile;

    private String groupUrl;

    private static final String TAGGROUP = "getgrop";


    /**
     * 7.0以上照相适配
     */
    public Uri cameraUri;
    /**
     * Built on the first long press on an image and reused afterwards; its OK handler saves
     * whatever imgurl holds at the moment of the click.
     */
    private InteractiveDialog itemLongClickedPopWindow;
    private String imgurl;

    boolean isKuaiDian = false;

    /**
     * Request code for the video capture intent; the camera permission request for video uses the
     * separate code 22.
     */
    private static final int VIDEO_REQUEST = 18;
    /**
     * Only one of the two callbacks is filled per chooser request: openFileChooser sets
     * mUploadMessage and onShowFileChooser sets _filePathCallback, and the result paths in
     * onActivityResult check both.
     */
    protected ValueCallback<Uri> mUploadMessage;       // 5.0以下版本回调
    protected ValueCallback<Uri[]> _filePathCallback;  // 5.0版本以上回调


    /**
     * Called by EventBus on the main thread for a posted ShareEvent once onCreate has registered
     * this activity; it makes the page run its call_back() function.
     */
    public void onEventMainThread(ShareEvent event) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:call_back()");
        }
    }

    /**
     * Paints the header with the app-wide colour in SHTApp.mobile_head_color, writing a fixed
     * default there first when it is still 0, so later screens read the same value.
     */
    public void changeBackgroundResources(View view) {
        if (view == null) {
            return;
        }
        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        try {
            view.setBackgroundColor(SHTApp.mobile_head_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the views, WebView clients, bridge and listeners, then loads homeUrl. The early finish
     * for a home-page URL skips everything after it, including the back button, share button, page
     * load, EventBus registration and long-press handling.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //修复Android 8.0 屏幕方向
        if(Build.VERSION.SDK_INT == 26  && isTranslucentOrFloating()){
            // Runs before super.onCreate so the cleared orientation is already in place when the
            // framework checks it; on API 26 a translucent or floating activity that requests a
            // fixed orientation fails during creation.
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        // Registers with AppManager so finishActivity(WebViewActivity3.class) can close this
        // screen; the close paths below call that and finish() both.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_basewebview2);

        loader = new ImageLoader(getApplicationContext(), true);
        inflater = LayoutInflater.from(getApplicationContext());
        re_top = (RelativeLayout) findViewById(R.id.re_top);
        changeBackgroundResources(re_top);
        // Asks for storage permission, or sets PATH immediately when it is already held; while a
        // request is pending, PATH stays null until case 1 of onRequestPermissionsResult.
        verifyIfRequestPermission();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.myProgressBar); //进度条
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(SHTApp.getForeign("加载中"));
        finished = findViewById(R.id.finished);
        finished.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                AppManager.getAppManager().finishActivity(WebViewActivity3.class);
                finish();
            }
        });
        li_webview = (LinearLayout) findViewById(R.id.li_webview);
        // The WebView is built in code and added to li_webview instead of being inflated, which is
        // why onDestroy destroys this instance explicitly.
        mWebView = new MyWebView(this);

        // 允许 file 协议页面中的 JS 访问任意来源
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The setter is found by reflection on the runtime settings class; any lookup or
                // invocation failure is only logged, so the page still loads without the setting.
                Method m = mWebView.getSettings().getClass()
                        .getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(mWebView.getSettings(), true);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }


        li_webview.addView(mWebView);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mPageLoadingProgressBar != null && newProgress != 100) {
                    if (!isLoadCache) {
                        mPageLoadingProgressBar.setProgress(newProgress);
                        mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                    }
                } else if (mPageLoadingProgressBar != null) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(
                    final String origin,
                    final GeolocationPermissions.Callback callback) {
                // Utils.askLocation receives the callback that answers the page's geolocation
                // request; super is still called afterwards.
                Utils.askLocation(WebViewActivity3.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // These overloads carry no @Override because they match the hidden hooks that older
            // WebViews call for file inputs; all of them funnel into the two-argument form, which
            // stores the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> callback) {
                this.openFileChooser(callback, "");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                // An accept type that mentions video starts camera recording; anything else, an
                // empty type included, opens the photo or gallery choice.
                if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
                    recordVideo();
                }else{
                    selectImage();
                }
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback, acceptType);
            }



            /**
             * <p>Web端拍照方法
             *
             * @param webView
             * @param filePathCallback
             * @param fileChooserParams
             * @return
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stores the multi-Uri callback; returning true tells the WebView the app will
                // answer it, which happens in onActivityResult or with null on denial or cancel.
                _filePathCallback = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();//获取WEB端文件类型
                if (acceptTypes != null && acceptTypes.length != 0) {
                    for (String df : acceptTypes) {
                        if (!TextUtils.isEmpty(df) && df.contains("video")) {
                            recordVideo();
                            return true;
                        }
                    }
                }
                if (fileChooserParams != null) {
                    selectImage();
                }
                return true;
            }

            /**
             * 页面alert回调
             *
             * @param view
             * @param url
             * @param message
             * @param result
             * @return
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert is confirmed only by the dialog's OK button, and the key listener
                // returns true for every key, back included, so keys never dismiss the dialog.
                final JsResult result0 = result;
                InteractiveSingleBtnDialog dialog = new InteractiveSingleBtnDialog(view.getContext());
                dialog.setTitle(SHTApp.getForeign("提示"));
                dialog.setSummary(message);
                dialog.setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void onOk() {
                        result0.confirm();

                    }

                    @Override
                    public void onCancel() {


                    }
                });
                dialog.show();
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                // Returning true tells the WebView the app shows the alert itself, so the page's
                // alert call waits until result0.confirm() runs.
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Kept current so the bridge's isOwnPage checks compare against the page being
                // loaded, not the page that started the activity.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A null or empty title leaves the previous text, so the initial loading text
                // stays until some page provides a title.
                String webViewTitle = view.getTitle();
                if (webViewTitle != null && !webViewTitle.equals("")) {
                    titleView.setText(webViewTitle);
                }

                // Injects script that sends the document markup to the bridge's showSource, which
                // sets isHasMonitorFunction; onKeyDown uses that flag to hand the back key to the
                // page.
                view.loadUrl("javascript:window.lifepasslogin.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

                // The header follows each finished page: a URL containing app_no_header=1 hides
                // re_top, any other URL shows it, and each branch changes visibility only when it
                // differs.
                if (url.contains("app_no_header=1")) {
                    if (re_top.getVisibility() != View.GONE) {
                        re_top.setVisibility(View.GONE);
                    }
                } else {
                    if (re_top.getVisibility() != View.VISIBLE) {
                        re_top.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Checks a navigation against rules in a fixed order; the first rule that applies
            // returns, and returning true keeps the WebView from loading the URL. The share
            // bookkeeping at the top runs for every URL before any routing rule.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Any navigation inside the page makes the close button visible.
                finished.setVisibility(View.VISIBLE);
                //记录分享到发现时对应的类型和Id
                if (url.contains("c=Mall&a=detail") && url.contains("goods_id")) {
                    shareType = 5;
                    linkId = url.substring(url.indexOf("goods_id=") + 9, url.length());
                }
                if (url.contains("c=Diypage") && url.contains("page_id")) {
                    shareType = 6;
                    linkId = url.substring(url.indexOf("page_id=") + 8, url.length());
                }
                if (url.contains("c=Mall") && url.contains("store_id")) {
                    shareType = 7;
                    linkId = url.substring(url.indexOf("store_id=") + 9, url.length());
                }

                // Publish-detail pages of type 2 or 3 never load here: without a ticket the login
                // screen opens with a toast, otherwise UniversalPapTuiActivity opens.
                if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
                    if (TextUtils.isEmpty(SHTApp.ticket)) {
                        Intent in = new Intent(WebViewActivity3.this, LoginActivity.class);
                        Toast.makeText(WebViewActivity3.this, SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT).show();
                        startActivity(in);
                    } else {
                        Intent in = new Intent(WebViewActivity3.this, UniversalPapTuiActivity.class);
                        startActivity(in);
                    }
                    return true;
                }
                //新快点
                if (!TextUtils.isEmpty(url)) {
                    //首页进入的小程序
                    if (url.contains("c=Shop") || url.contains("c=shop") || url.contains("pages/shop")) {

                        return handleUrl(url, null);
                    }
                }
                //打开我的订单
                if (!TextUtils.isEmpty(url) && url.contains("c=My&a=index")) {
                    // The order page is not shown here; a broadcast with action
                    // com.webview.pay.huidiao is sent and this activity closes.
                    Intent i = new Intent("com.webview.pay.huidiao");
                    sendBroadcast(i);
                    finish();
                    return true;
                }


                // Matched anywhere in the URL; the number is everything after the first colon with
                // dashes removed, e.g. sms:138-0000-1111 becomes smsto:13800001111. An empty
                // number is still reported as handled.
                if (!TextUtils.isEmpty(url) && url.contains("sms:")) {

                    String barcodeNum = url.substring(url.indexOf(":") + 1, url.length());
                    if (barcodeNum != null && !barcodeNum.equals("")) {

                        if (barcodeNum.contains("-")) {
                            barcodeNum = barcodeNum.replaceAll("-", "");
                        }
                        Uri smsToUri = Uri.parse("smsto:" + barcodeNum);
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                        startActivity(mIntent);
                    }
                    return true;
                }

                // Uses the same extraction as the sms rule, then hands the number to callDirectly;
                // an empty number is reported as handled without opening anything.
                if (!TextUtils.isEmpty(url) && url.contains("tel:")) {
                    String barcodeNum = url.substring(url.indexOf(":") + 1, url.length());
                    if (barcodeNum != null && !barcodeNum.equals("")) {

                        if (barcodeNum.contains("-")) {
                            barcodeNum = barcodeNum.replaceAll("-", "");
                        }
                        callDirectly(barcodeNum);
                    }
                    return true;
                }
                // The three home and login rules end the same way: a broadcast carrying
                // isJumpFirstPage=true, then finish.
                if (!TextUtils.isEmpty(url) && url.contains("c=Home&a=index")) {
                    Intent i = new Intent("com.webview.pay.huidiao");
                    i.putExtra("isJumpFirstPage", true);
                    sendBroadcast(i);
                    finish();
                    return true;
                }

                if (!TextUtils.isEmpty(url) && url.equals("https://www.shop.example/wap.php")) {
                    Intent i = new Intent("com.webview.pay.huidiao");
                    i.putExtra("isJumpFirstPage", true);
                    sendBroadcast(i);
                    finish();
                    return true;
                }

                if (url.endsWith("c=Login") || url.contains("c=Login&a=index")) {
                    Intent i = new Intent("com.webview.pay.huidiao");
                    i.putExtra("isJumpFirstPage", true);
                    sendBroadcast(i);
                    finish();
                    return true;
                }

                // e.g. c=Group&a=detail&group_id=15&pin_num=3 gives ids "15" and pinNum 3, opening
                // PGrounpActivity. Without pin_num, or with 0 or a non-numeric value, pinNum is 0
                // and groupTurn asks the server which screen fits, keeping the URL in groupUrl for
                // the hotel case.
                if (url.contains("c=Group&a=detail")) {
                    String ids = getOrderid(url);
                    int pinNum = 0;
                    if (url.contains("pin_num=")) {
                        pinNum = getPinNum(url);
                    }            //跳转到详情页面

                    if (!TextUtils.isEmpty(url)) {
                        if (pinNum > 0) {
                            Intent in = new Intent(WebViewActivity3.this, PGrounpActivity.class);
                            in.putExtra("group_id", ids);
                            startActivity(in);
                        } else {
                            groupUrl = url;
                            groupTurn(ids);
                        }

                        return true;
                    }
                }

                if (shareimg != null) {
                    shareimg.setVisibility(View.GONE);
                }
                // Below API 26, http and https URLs are reloaded through Utils.getCacheWebViewUrl
                // and reported handled; other schemes, and every URL from API 26 on, return false
                // so the WebView loads them itself.
                if (Build.VERSION.SDK_INT < 26) {
                    if (url.contains("http") || url.contains("https")) {
                        view.loadUrl(Utils.getCacheWebViewUrl(url));
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

                return true;
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error; nothing is shown to the
                // user.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        // Exposes every @JavascriptInterface method of this activity to page script as
        // window.lifepasslogin, the object that the onPageFinished script calls.
        mWebView.addJavascriptInterface(this, "lifepasslogin");
        //获取登录后传过来的值
        ticket = SHTApp.ticket;

        // The launching intent must carry a non-null url extra, because contains is called on it
        // before any emptiness check.
        homeUrl = getIntent().getStringExtra("url");

        if (homeUrl.contains("file:///")) {
            isLoadCache = true;
        } else {
            mPageLoadingProgressBar.setVisibility(View.VISIBLE);
        }


        // A home-page URL is never opened here; the activity closes before the buttons, the page
        // load and the EventBus registration are set up.
        if (!StringUtil.isEmpty(homeUrl) && homeUrl.contains("c=Home&a=index")) {
            AppManager.getAppManager().finishActivity(WebViewActivity3.class);
            finish();
            return;
        }
        tv_goBack = findViewById(R.id.tv_goBack);
        tv_goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView == null) {
                    return;
                }
                // goBackOrForward(-1) steps one history entry back, and with no history the button
                // closes the screen; the MyWebView previous-page hook below follows the same rule.
                if (mWebView.canGoBack()) {
                    mWebView.goBackOrForward(-1);
                } else {
                    finish();
                }
            }
        });
        mWebView.setPreviousPage(new MyWebView.jumpPreviousPage() {
            public void jumppreviouspage() {
                if (mWebView.canGoBack()) {
                    mWebView.goBackOrForward(-1);
                } else {
                    finish();
                }

            }
        });


        shareimg = (RelativeLayout) findViewById(R.id.shareimg);
        shareimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openShareWindow();

            }
        });
        // homeUrl is replaced by its Utils.getCacheWebViewUrl form before loading, and that
        // rewritten value is what isOwnPage later compares with pageUrl.
        homeUrl = Utils.getCacheWebViewUrl(homeUrl);

        pageUrl = homeUrl;
        mWebView.loadUrl(homeUrl);
        // A no-header start URL hides the header at once and calls the page's changeWebviewWindow;
        // onPageFinished applies the same header rule to each later page.
        if (!TextUtils.isEmpty(homeUrl)&&homeUrl.contains("app_no_header=1")) {
            re_top.setVisibility(View.GONE);
            mWebView.loadUrl("javascript:changeWebviewWindow()");
        }

        //事件通知
        EventBus.getDefault().register(this);

        //长按保存图片
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A missing or unknown hit returns false so default handling runs, a long press on
                // a text field is consumed, and the save dialog is offered only for IMAGE_TYPE,
                // whose extra is the image URL stored in imgurl.
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                    return false;
                if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                    return true;
                }
                // 只有图片才弹出保存到本地的对话框
                if (itemLongClickedPopWindow == null) {
                    itemLongClickedPopWindow = new InteractiveDialog(WebViewActivity3.this);
                    itemLongClickedPopWindow.setTitle("保存图片");
                    itemLongClickedPopWindow.setSummary("是否保存图片到本地？");
                    itemLongClickedPopWindow.setOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void onOk() {
                            itemLongClickedPopWindow.dismiss();
                            //处理下载
                            savePic(imgurl);
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                }
                switch (type) {
                    case WebView.HitTestResult.PHONE_TYPE: // 处理拨号
                        break;
                    case WebView.HitTestResult.EMAIL_TYPE: // 处理Email
                        break;
                    case WebView.HitTestResult.GEO_TYPE:
                        break;
                    case WebView.HitTestResult.IMAGE_TYPE:
                        imgurl = result.getExtra();
                        // The isShowing check keeps a second long press from showing the already
                        // open dialog again.
                        if (itemLongClickedPopWindow != null && !itemLongClickedPopWindow.isShowing()) {
                            itemLongClickedPopWindow.show();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Glide decodes the URL to a Bitmap asynchronously; onResourceReady inserts it into the media
     * store through FileUtils.insertImage with a timestamped title, then broadcasts a media-scan
     * request for a fixed path. An exception from either step shows the failure toast, while a
     * failed download never reaches onResourceReady and shows no toast.
     */
    private void savePic(String url) {
        Glide.with(this)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        try {
                            FileUtils.insertImage(getContentResolver(),
                                    resource,
                                    "qraved" + System.currentTimeMillis(),
                                    "a photo from app",
                                    "filename"
                            );
                            //保存图片后发送广播通知更新数据库
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File("/sdcard/image.jpg"));
                            intent.setData(uri);
                            sendBroadcast(intent);
                            Toast.makeText(WebViewActivity3.this, "保存成功！", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WebViewActivity3.this, "保存失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    //直接拨打电话
    private void callDirectly(String barcodeNum) {
        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in and leaves placing
        // the call to the user.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + barcodeNum));
        startActivity(intent);
    }

    /**
     * Video capture always passes through the camera permission check first.
     */
    private void recordVideo() {
        verifyIfRequestPermissionForCAMERANEW();
    }

    private void recordVideoAction() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Extra value 1 asks the capture app for high quality; the recording returns under
        // VIDEO_REQUEST.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 1 为高质量
        startActivityForResult(intent, VIDEO_REQUEST);
    }


    /**
     * 验证是否有相机权限
     */
    private void verifyIfRequestPermissionForCAMERANEW() {
        // Below API 23 permissions are granted at install, so recording starts at once; otherwise
        // a missing CAMERA grant is requested with code 22, whose callback starts recording or
        // answers the pending upload with null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 22);
            } else {
                recordVideoAction();
            }
        } else {
            recordVideoAction();
        }
    }

    /**
     * Posts the group id with device, ticket, city, language and coordinates to
     * UrlUtil.getNewGroupData() and routes on result.now_group.trade_type in the reply: "hotel"
     * loads groupUrl in this WebView, any other type opens GroupInFoActivity. A missing result or
     * now_group, an error or unparsable JSON only hides the progress dialog.
     */
    private void groupTurn(final String ids) {
        if (dialog == null) {
            dialog = new CustomProgress(WebViewActivity3.this);
        }
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        // Cancelling by TAGGROUP first drops any earlier group lookup still in the queue, so only
        // the newest tap's reply is handled.
        SHTApp.getHttpQueue().cancelAll(TAGGROUP);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getNewGroupData(), new Response.Listener<String>() {

            public void onResponse(String str) {
                hideProgressDialog();
                try {
                    JSONObject regObject = new JSONObject(str);
                    JSONObject result = regObject.optJSONObject("result");
                    if (result != null) {
                        JSONObject nowGroup = result.optJSONObject("now_group");
                        if (nowGroup != null) {
                            String type = nowGroup.optString("trade_type");
                            if (!TextUtils.isEmpty(type) && type.equals("hotel")) {
                                mWebView.loadUrl(groupUrl);
                            } else {
                                Intent in = new Intent(WebViewActivity3.this, GroupInFoActivity.class);
                                in.putExtra("group_id", ids);
                                startActivity(in);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form parameters; putting now_city twice leaves a single entry in the
                // map, and the ticket is added only while logged in.
                Map<String, String> param = new HashMap<String, String>();
                param.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    param.put("ticket", SHTApp.ticket);
                }
                param.put("client", "2");
                param.put("now_city", SHTApp.area_id);
                param.put("app_type", "2");
                param.put("now_lang", SHTApp.now_lang_value);
                param.put("now_city", SHTApp.area_id);
                param.put("group_id", ids);
                // Lat and Log are concatenated with "" to send them as decimal strings; Log holds
                // the longitude, as stroeGPSData shows.
                param.put("lat", SHTApp.Lat + "");
                param.put("long", SHTApp.Log + "");
                return param;
            }
        };
        request.setTag(TAGGROUP);
        SHTApp.getHttpQueue().add(request);
    }


    /**
     * 显示progressDialog
     *
     * @param message
     */
    public void showProgressDialog(String message, boolean isCancelable) {
        // Does nothing until groupTurn has created the dialog; the flag decides whether the user
        // can dismiss it with back.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        if (isCancelable) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void updateProgressContent(String str) {
        if (dialog != null) {
            dialog.setMessage(str);
        }
    }

    /**
     * Shorthand that always makes the dialog cancelable.
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Handles the permission codes used in this class: 1 for storage, 123 for the phone,
     * REQ_CAMERA for photos and 22 for video. Only the first grant result is checked, so for the
     * storage request WRITE_EXTERNAL_STORAGE alone decides.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When permission had to be requested, this is the only place PATH becomes
                    // non-null.
                    PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
                    new File(PATH).mkdirs();
                } else {

                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case REQUEST_CODE_ASK_CALL_PHONE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calls callDirectly with mMobile once the phone permission is granted.
                    callDirectly(mMobile);
                } else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case REQ_CAMERA: {
                // 授权成功
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCarcme();
                } else {
                    // 权限被拒绝
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    // On denial the pending chooser callback is answered with null so the WebView
                    // can open a chooser again later.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (_filePathCallback != null) {
                        _filePathCallback.onReceiveValue(null);
                    }
                }

                break;
            }
            case 22: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    recordVideoAction();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (_filePathCallback != null) {
                        _filePathCallback.onReceiveValue(null);
                    }
                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * Maps shop URLs to native screens by fixed priority: shop_index/index, then shopType with
     * cat_url, then shopDetail with store_id, then the cat and shop fragment and query forms. The
     * first three branches start their activity but fall through to return false, so the WebView
     * also loads the URL; the later branches return true. name is null from the only caller here.
     */
    private boolean handleUrl(String url, String name) {
        if (url.contains("shop_index/index")) {

            Intent intent = new Intent(WebViewActivity3.this, KuaiDianActivity.class);
            startActivity(intent);
        } else {
            if (url.contains("shop_new/shopType") && url.contains("cat_url=")) {
                // e.g. .../shop_new/shopType?cat_url=food&page=2 gives "food"; the value stops at
                // the next &, and an empty value starts nothing.
                String cat_url = url.substring(url.indexOf("cat_url=") + 8, url.length());
                if (cat_url.contains("&")) {
                    cat_url = cat_url.substring(0, cat_url.indexOf("&"));
                }
                if (!TextUtils.isEmpty(cat_url)) {
                    trunToInfoActivity(cat_url, name);
                }
            } else if (url.contains("shopDetail") && url.contains("store_id")) {
                String store_id = url.substring(url.indexOf("store_id=") + 9, url.length());
                if (store_id.contains("&")) {
                    store_id = store_id.substring(0, store_id.indexOf("&"));
                }
                Intent data = new Intent(WebViewActivity3.this, NewKDOrderActivity_NewVison.class);
                data.putExtra("name", name);
                data.putExtra("store_id", store_id);
                startActivity(data);
            } else {
                if (url.contains("cat_url=")) {
                    // In these fallbacks the value runs to the end of the URL, e.g.
                    // ...&cat_url=food gives "food".
                    String cat_url = url.substring(url.indexOf("cat_url=") + 8, url.length());
                    if (!TextUtils.isEmpty(cat_url)) {

                        trunToInfoActivity(cat_url, name);
                        return true;
                    }
                } else {
                    if (url.contains("#cat-")) {
                        String cat_url = url.substring(url.indexOf("#cat-") + 5, url.length());
                        if (!TextUtils.isEmpty(cat_url)) {

                            trunToInfoActivity(cat_url, name);
                            return true;
                        }
                    } else {
                        if (url.contains("#cat-all")) {
                            trunToInfoActivity("all", SHTApp.getForeign("全部"));
                            return true;
                        } else {
                            if (url.contains("&cat-url=")) {
                                String cat_url = url.substring(url.indexOf("&cat-url=") + 9, url.length());
                                if (!TextUtils.isEmpty(cat_url)) {

                                    trunToInfoActivity(cat_url, name);
                                    return true;
                                }
                            } else {
                                if (url.contains("&cat=")) {
                                    String cat_url = url.substring(url.indexOf("&cat=") + 5, url.length());
                                    if (!TextUtils.isEmpty(cat_url)) {

                                        trunToInfoActivity(cat_url, name);
                                        return true;
                                    }
                                } else {
                                    if (url.contains("#shop-")) {
                                        // The text after #shop- is taken as the store id, e.g.
                                        // #shop-88 gives "88".
                                        String store_id = url.substring(url.indexOf("#shop-") + 6, url.length());
                                        Intent data = new Intent(WebViewActivity3.this, NewKDOrderActivity_NewVison.class);
                                        data.putExtra("name", name);
                                        data.putExtra("store_id", store_id);
                                        startActivity(data);
                                        return true;
                                    } else {
                                        // Any remaining shop URL containing a=index opens the shop
                                        // home screen.
                                        if (url.contains("a=index")) {
                                            Intent intent = new Intent(WebViewActivity3.this, KuaiDianActivity.class);
                                            startActivity(intent);
                                            return true;
                                        }
                                    }
                                }
                            }

                        }
                    }

                }
            }
        }
        return false;
    }

    /**
     * Opens NewKDInfoActivity with the category key and the display name.
     */
    private void trunToInfoActivity(String catUrl, String name) {
        Intent intent = new Intent(WebViewActivity3.this, NewKDInfoActivity.class);
        intent.putExtra("cat_url", catUrl);
        intent.putExtra("name", name);

        startActivity(intent);
    }

    /**
     * Called by page script on the bridge thread; the data is only stored, and the Handler is
     * asked to show the share button.
     */
    @JavascriptInterface
    public void shareLifePass(String title, String content, String imgUrl, String hitUrl) {
        doShareWindow(title, content, imgUrl, hitUrl);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @JavascriptInterface
    public void showSource(final String title) {
        // Receives the markup sent by the onPageFinished script; the flag becomes true only when
        // the latest page's markup contains appbackmonitor, and a page without it clears the flag.
        new Thread(new Runnable() {
            public void run() {
                isHasMonitorFunction = title.contains("appbackmonitor");
            }
        }).start();
    }

    @JavascriptInterface
    public void webViewGoBackWithIndex(String index) {
        try {
            // A non-numeric index leaves kIndex at its previous value. Handler message 2 then
            // moves by kIndex entries, e.g. "-2" goes back two pages or closes the screen when the
            // history is shorter, and 0 does nothing.
            kIndex = Integer.parseInt(index);
        } catch (Exception e) {
        }
        handler.sendEmptyMessage(2);
    }


    @JavascriptInterface
    public void webViewGoBack() {
        // Goes back one page on the UI thread through message 1, closing the screen when there is
        // no history.
        handler.sendEmptyMessage(1);
    }

    @JavascriptInterface
    public void hideWebViewHeader(boolean isShowHeadView) {
        // The argument means show: true makes message 4 display the header, false hides it.
        this.isShowHeadView = isShowHeadView;
        handler.sendEmptyMessage(4);
    }

    @JavascriptInterface
    public void closeWebView() {
        // Closes the activity directly from the bridge thread instead of going through the Handler
        // like the other bridge calls.
        AppManager.getAppManager().finishActivity(WebViewActivity3.class);
        finish();
    }


    @JavascriptInterface
    public String getLocation(boolean isReGetLat) {
        // Pages failing Utils.isOwnPage get "0,0,0". Otherwise the reply is
        // "longitude,latitude,name" from the app-wide last location, e.g. Log 113.3, Lat 23.1 and
        // name X give "113.3,23.1,X", with the localized words from getForeign removed from the
        // name.
        if (!Utils.isOwnPage(pageUrl, homeUrl)) {
            return "0,0,0";
        }
        // A refresh returns the placeholder at once; the new fix reaches the page later through
        // Handler message 3, which calls callbackLocation with the same format.
        if (isReGetLat) {
            initLocation();
            return "0,0,0";

        } else {
            String localName = SHTApp.LocateName.replaceAll(SHTApp.getForeign("在"), "").replaceAll(SHTApp.getForeign("附近"), "");
            String msg = SHTApp.Log + "," + SHTApp.Lat + "," + localName;


            return msg;
        }

    }

    /**
     * Replaced on each initLocation call; the listener stops whichever client this field holds
     * when a fix arrives.
     */
    LocationClient locationClient;
    BDLocationListener myListener = new MyLocationListener();

    /**
     * Configures a high-accuracy, GPS-enabled, uncached request in bd09ll coordinates with
     * address, description and POI data, then starts it. The 5000 ms scan span would repeat the
     * request, but MyLocationListener stops the client on its first callback.
     */
    private void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setOpenGps(true);
        option.setAddrType("all");// 可选，设置是否需要地址信息，默认不需要
        option.disableCache(true);// 禁止启用缓存定位
        option.setCoorType("bd09ll"); // 可选，默认gcj02，设置返回的定位结果坐标系
        option.setIsNeedAddress(true);
        option.setScanSpan(5000); // 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的

        option.setOpenGps(true); // 可选，设置是否使用gps，默认false
        // 可选，默认false,设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true); // 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要

        // 声明定位参数
        locationClient.setLocOption(option);

        // 开始定位
        locationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override

        public void onReceiveLocation(BDLocation location) {
            // The client is stopped before the fix is examined, so even a fix without a
            // description ends the request.
            locationClient.stop();
            String locationDesc = location.getLocationDescribe();// 位置语义化信息

            // A fix without a location description is dropped: nothing is stored and the page gets
            // no callback.
            if (locationDesc != null && !locationDesc.equals("")) {

                LocateModel m = new LocateModel();
                m.cityName = location.getCity();// 城市
                m.lat = location.getLatitude();// 纬度
                m.lng = location.getLongitude();// 经度
                m.locateName = locationDesc;
                stroeGPSData(m);

                // The page is notified through the Handler, so the WebView call happens on the UI
                // thread.
                handler.sendEmptyMessage(3);
            }

        }

    }


    /**
     * Persists the fix to GPSStore and copies it into the SHTApp statics that getLocation,
     * groupTurn and the map intents read; Log receives the longitude.
     */
    private void stroeGPSData(LocateModel model) {
        GPSStore sp = new GPSStore(getApplicationContext());
        sp.putString("cityName", model.cityName);
        sp.putString("lat", model.lat + "");
        sp.putString("lng", model.lng + "");
        sp.putString("locateName", model.locateName);
        sp.commit();
        SHTApp.CityName = model.cityName;
        SHTApp.Lat = model.lat;
        SHTApp.Log = model.lng;
        SHTApp.LocateName = model.locateName;
    }


    /**
     * Builds one chooser row for a map app; type 1, 2 or 3 selects which app's route URI is
     * launched on click. Each URI uses the current SHTApp position as origin and _lat, _lng and
     * _sjName as destination, and a URI that Intent.getIntent cannot parse is only logged.
     */
    private View getPaywayView(int visId, String name, final int type) {
        View v = inflater.inflate(R.layout.choosemap, null);
        final ImageView imageView = (ImageView) v.findViewById(R.id.checked);
        ((TextView) v.findViewById(R.id.name)).setText(name);
        ((ImageView) v.findViewById(R.id.mapIcon)).setBackground(getResources().getDrawable(visId));
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup closes before launching, and the package is checked again at click
                // time in case the app was removed after the row was built.
                imageView.setSelected(true);
                popupWindow.dismiss();
                if (type == 1) {
                    try {
                        if (isInstallByread("com.baidu.BaiduMap")) {
                            Intent intent = Intent.getIntent("intent://map/direction?"
                                    + "origin=latlng:" + SHTApp.Lat + "," + SHTApp.Log + "|name:"
                                    + "当前位置"
                                    + "&destination=latlng:" + _lat + "," + _lng + "|name:" + _sjName // 终点
                                    + "&mode=driving"
                                    + "®ion=" + SHTApp.CityName
                                    + "&referer=Autohome|GasStation#Intent;"
                                    + "scheme=bdapp;package=com.baidu.BaiduMap;end");

                            startActivity(intent);
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                } else if (type == 2) {
                    if (isInstallByread("com.autonavi.minimap")) {
                        // 高德地图
                        try {
                            Intent intent = Intent.getIntent("androidamap://route?" +
                                    "sourceApplication=softname&" +
                                    "slat=" + SHTApp.Lat + "&slon=" + SHTApp.Log + "&sname=" + "当前位置" +
                                    "&dlat=" + _lat + "&dlon=" + _lng + "&dname=" + _sjName + "&dev=0&m=0&t=2");

                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (isInstallByread("com.tencent.map")) {
                        // 腾讯地图
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("qqmap://map/routeplan?")
                                .append("type=drive&")
                                .append("from=" + "我的位置")
                                .append("&fromcoord=" + SHTApp.Lat + "," + SHTApp.Log)
                                .append("&to=" + _sjName)
                                .append("&tocoord=" + _lat + "," + _lng);
                        Intent intent;
                        try {
                            intent = Intent.getIntent(stringBuffer.toString());
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return v;
    }

    PopupWindow popupWindow;

    private LinearLayout li_choosemap;

    /**
     * getPackageInfo is the test: a package the PackageManager cannot find throws
     * NameNotFoundException, which is reported as false.
     */
    private boolean isInstallByread(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @param lng  终点经度
     * @param lat  终点纬度
     * @param name 终点名称
     */
    @JavascriptInterface
    public void startToNavigation(final String lng, final String lat,
                                  final String name) {
        // Posting to the WebView moves the popup work from the bridge thread onto the UI thread.
        // Both coordinates must parse to values above 0, so "113.3" and "23.1" pass, while an
        // empty, unparsable or negative value ends in the toast.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (StringToDouble(lng) > 0 && StringToDouble(lat) > 0) {
                    _lng = lng;
                    _lat = lat;
                    _sjName = name;
                    final View contentView = inflater.inflate(R.layout.baidu_popupwindow2, null);
                    li_choosemap = (LinearLayout) contentView.findViewById(R.id.li_choosemap);
                    ((TextView) contentView.findViewById(R.id.tv_text123)).setText(SHTApp.getForeign("使用以下方式找到路线"));
                    // tag becomes 1 once at least one row is added; with no rows the toast is
                    // shown and no popup opens.
                    int tag = 0;
                    if (isInstallByread("com.baidu.BaiduMap")) {
                        li_choosemap.addView(getPaywayView(R.drawable.bddt, SHTApp.getForeign("百度地图"), 1));
                        tag = 1;
                    }
                    if (isInstallByread("com.autonavi.minimap")) {
                        li_choosemap.addView(getPaywayView(R.drawable.gddt,
                                SHTApp.getForeign("高德地图"), 2));
                        tag = 1;
                    }
                    if (isInstallByread("com.tencent.map")) {
                        li_choosemap.addView(getPaywayView(R.drawable.txdt,
                                "腾讯地图", 3));
                        tag = 1;
                    }

                    if (tag == 0) {
                        Toast.makeText(WebViewActivity3.this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // -1 for both sides is MATCH_PARENT, so the dimmed background covers the
                    // screen and the touch listener below can see taps outside the panel.
                    popupWindow = new PopupWindow(contentView, -1, -1, true);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    ColorDrawable cd = new ColorDrawable(0xb0000000);
                    // 实例化一个ColorDrawable颜色为半透明
                    popupWindow.setBackgroundDrawable(cd);
                    popupWindow.setAnimationStyle(R.style.AnimBottom);
                    popupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);

                    contentView.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {

                            // On ACTION_UP outside the bounds of R.id.li the popup closes;
                            // returning true consumes every touch on the content view.
                            int top = contentView.findViewById(R.id.li).getTop();
                            int bottom = contentView.findViewById(R.id.li).getBottom();
                            int left = contentView.findViewById(R.id.li).getLeft();
                            int right = contentView.findViewById(R.id.li).getRight();
                            int y = (int) event.getY();
                            int x = (int) event.getX();
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (y < top || y > bottom || x < left || x > right) {
                                    pdisMiss();
                                }
                            }
                            return true;
                        }
                    });
                } else {
                    Toast.makeText(WebViewActivity3.this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Dismisses the popup created by the latest startToNavigation; it is only reached from that
     * popup's touch listener.
     */
    private void pdisMiss() {
        popupWindow.dismiss();
    }

    @JavascriptInterface
    public void startJsToJavaFunction() {
        // Only own pages get the ticket. Without one, the login screen opens with request code 110
        // and isHavaJoinLogin is set; with one, the page's refresh(ticket, deviceUuid) runs on the
        // UI thread through post. ticket is the copy taken in onCreate.
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        if (ticket == null || ticket.equals("")) {
            isHavaJoinLogin = true;
            startActivityForResult(new Intent(WebViewActivity3.this, LoginActivity.class), 110);

        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:refresh('" + ticket + "','" + SHTApp.deviceUuid + "')");
                }
            });
        }

    }

    /**
     * Set when a payment confirm screen is launched and cleared in onResume; payCheck and
     * payCheckNew return early while it is true.
     */
    boolean isJumpToWebview = false;

    @JavascriptInterface
    public synchronized void payCheck(String type, String orderId) {
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        //禁止多次跳转支付
        if(isJumpToWebview){
            return;
        }
        // The flag is set inside the synchronized method, so repeated calls arriving before
        // onResume return early and only the first opens the confirm screen.
        isJumpToWebview = true;
        Intent intent = new Intent(this, ConfirmOrderActivityNewVersion.class);
        intent.putExtra("type", type);
        intent.putExtra("orderId", orderId);
        // Request code 130; onActivityResult reacts to result code 130 by calling the page's
        // ReturnLastPay.
        startActivityForResult(intent, 130);
    }

    @JavascriptInterface
    public synchronized void payCheckNew(String type, String orderId, boolean isUseSysCoupon, String systemId,
                            boolean isUseCoupon, String couponId) {
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        if(isJumpToWebview){
            return;
        }
        isJumpToWebview = true;
        Intent intent = new Intent(this, ConfirmOrderActivityNewVersion.class);
        intent.putExtra("type", type);
        intent.putExtra("orderId", orderId);
        // Coupon flags are sent as "1" or "0" strings, and both balance options are always "0".
        if (isUseCoupon) {
            intent.putExtra("use_mer_coupon", "1");
        } else {
            intent.putExtra("use_mer_coupon", "0");
        }
        if (isUseSysCoupon) {
            intent.putExtra("use_sys_coupon", "1");
        } else {
            intent.putExtra("use_sys_coupon", "0");
        }
        intent.putExtra("use_merchant_money", "0");
        intent.putExtra("use_balance_money", "0");
        intent.putExtra("system_coupon_id", systemId);
        intent.putExtra("merchant_coupon_id", couponId);
        startActivityForResult(intent, 130);
    }

    @JavascriptInterface
    public void jumpToBindPhoneActivity() {
        startActivityForResult(new Intent(WebViewActivity3.this, BindPhoneActivity.class), 140);
    }

    boolean isHavaJoinLogin = false;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Branches on resultCode first, so 250, 110, 120 and 130 are handled by value whatever
        // request started the screen; only other result codes reach the request-code branches for
        // video, photo and gallery.
        if (resultCode == 250) {//选择地址页返回
            if (data == null) {
                return;
            }
            GroupAddress m = (GroupAddress) data.getSerializableExtra("model");// 携带回来的地址
            if (m != null) {
                // Sends the address as one string with <> between id, name, phone, the
                // space-joined province, city, area and street, and zipcode, e.g. "7<>Name<>555<>P
                // C A Street<>100000".
                mWebView.loadUrl("javascript:callbackUserAddress('" + m.adress_id + "<>" + m.name + "<>" + m.phone + "<>" +
                        m.province_txt + " " + m.city_txt + " " + m.area_txt + " " + m.adress + "<>" + m.zipcode + "')");
            }
        } else if (resultCode == 110) { //从登录页面返回
            mWebView.loadUrl("javascript:ReturnLastPage()");
        } else if (resultCode == 120) { //实名认证页
            // Needs a data Intent carrying the new ticket, which is passed with the device id to
            // androidRefresh.
            String ticket = data.getStringExtra("ticket");
            mWebView.loadUrl("javascript:androidRefresh('" + ticket + "','" + SHTApp.deviceUuid + "')");
        } else if (resultCode == 130) { //支付页
            mWebView.loadUrl("javascript:ReturnLastPay()");
        } else if (requestCode == VIDEO_REQUEST) { //录像返回
            if (mUploadMessage == null && _filePathCallback == null) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                }
                return;
            }
            // A missing or cancelled recording answers the pending callback with null and clears
            // both fields; otherwise the newer callback gets a one-element array and the older one
            // the bare Uri.
            Uri uri = null;
            if (data != null && resultCode == RESULT_OK) {
                uri = data.getData();
            }
            if (uri == null) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                }
                mUploadMessage = null;
                _filePathCallback = null;
            }
            if (_filePathCallback != null) { //android 版本>5.0 拍照结果回调
                if (resultCode == RESULT_OK) {
                    _filePathCallback.onReceiveValue(new Uri[]{uri});
                    _filePathCallback = null;
                } else {
                    _filePathCallback.onReceiveValue(new Uri[]{});
                    _filePathCallback = null;
                }
            } else { //android 版本<5.0 拍照后结果回调
                if (mUploadMessage != null) {
                    if (resultCode == RESULT_OK) {
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                    } else {
                        mUploadMessage.onReceiveValue(Uri.EMPTY);
                        mUploadMessage = null;
                    }
                }
            }
        } else if (requestCode == REQ_CAMERA) { //拍照返回值处理
            // Older WebViews receive cameraUri, the camera's own output, while newer ones receive
            // the compressed copy at imageNewPaths made by afterOpenCamera; a cancelled capture is
            // answered with null.
            if (mUploadMessage != null) {
                if (resultCode != RESULT_OK) {
                    mUploadMessage.onReceiveValue(null);
                    return;
                }

                afterOpenCamera();
                mUploadMessage.onReceiveValue(cameraUri);
                mUploadMessage = null;
            } else if (_filePathCallback != null) {
                if (_filePathCallback == null || resultCode != RESULT_OK) {
                    _filePathCallback.onReceiveValue(null);
                    return;
                }
                afterOpenCamera();
                Uri[] result = new Uri[]{Uri.fromFile(new File(imageNewPaths))};
                _filePathCallback.onReceiveValue(result);
                _filePathCallback = null;
            }

        } else if (requestCode == REQ_CHOOSE) {  //相册选择返回
            // A cancelled pick answers whichever callback is pending with null.
            if (resultCode != RESULT_OK) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                }

                return;
            }

            if (mUploadMessage != null) { //Android 版本 4.0< <5.0
                // afterChosePic returns null when the path cannot be resolved, and that null is
                // passed on to the page.
                Uri result = afterChosePic(data);
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (_filePathCallback != null) { //Android 版本  5.0
                onActivityResultAboveL(requestCode, resultCode, data);
            }
        }
        // Reached after every branch except those that return early above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the current page declared appbackmonitor, back calls the page's appbackmonitor()
        // instead of using history. Otherwise back steps through history, hiding the share button,
        // and closes the screen when there is no history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isHasMonitorFunction) {
            mWebView.loadUrl("javascript:appbackmonitor()");

        } else {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                if (shareimg != null) {
                    shareimg.setVisibility(View.GONE);
                }
                mWebView.goBack();

                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                AppManager.getAppManager().finishActivity(WebViewActivity3.class);

                finish();
            }
        }
        return false;
    }

    //获取返回的值后的适配
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Collects every ClipData item for multi-select pickers, but a non-null getDataString
        // replaces that with its single Uri. A cancel or null intent answers null, and the
        // callback is cleared afterwards.
        Uri[] results = null;
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }

        _filePathCallback.onReceiveValue(results);
        _filePathCallback = null;
    }


    /**
     * 打开分享窗口
     */
    public void openShareWindow() {
        // Shows a bottom sheet with share to chat, share to timeline, copy link and cancel; the
        // discovery entry appears only when SHTApp.find_msg is non-zero and
        // shouldOverrideUrlLoading has recorded a linkId.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share);
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        LinearLayout weixinLi = (LinearLayout) window.findViewById(R.id.weixin);
        LinearLayout pengyouquanLi = (LinearLayout) window.findViewById(R.id.pyj);
        RelativeLayout shareQx = (RelativeLayout) window.findViewById(R.id.quxiao);
        if (SHTApp.find_msg != 0 && !TextUtils.isEmpty(linkId)) {
            LinearLayout li_faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
            li_faxian.setVisibility(View.VISIBLE);
            li_faxian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent in = new Intent(WebViewActivity3.this, WebViewActivity.class);
                    // Utils.getFoundUrl builds the target from the shareType and linkId current at
                    // click time.
                    in.putExtra("url", Utils.getFoundUrl(shareType, linkId));
                    startActivity(in);
                }
            });
        }
        weixinLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShare(0);
            }
        });

        window.findViewById(R.id.li_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies hitUrl, the link the page last supplied through shareLifePass.
                Utils.copy(hitUrl, WebViewActivity3.this);
                dialog.dismiss();

            }
        });


        pengyouquanLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShare(1);
            }
        });
        shareQx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 微信分享
     *
     * @param flag 0  朋友               1  朋友圈
     */
    private void doShare(int flag) {
        // Requires the SHTApp.api client, an installed WeChat app and all four share fields from
        // shareLifePass non-empty; the message is built and sent on MyThread. flag 0 targets a
        // chat, 1 the timeline.
        if (SHTApp.api != null) {
            if (!SHTApp.api.isWXAppInstalled()) {
                Toast.makeText(WebViewActivity3.this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (title != null && !title.equals("") && content != null && !content.equals("") && imgUrl != null && !imgUrl.equals("") && hitUrl != null && !hitUrl.equals("")) {
                MyThread thread = new MyThread(flag);
                thread.start();
            } else {
                Toast.makeText(WebViewActivity3.this, "分享失败！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(WebViewActivity3.this, SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from the bridge thread, so it only stores the fields and leaves showing the share
     * button to Handler message 5 on the UI thread.
     */
    public void doShareWindow(String title, String content, String imgUrl, String hitUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.hitUrl = hitUrl;
        handler.sendEmptyMessage(5);

    }

    /**
     * The sheet cannot be cancelled, so one of photo, album or cancel must be chosen; cancel
     * answers the pending callbacks with null, while the other two leave them for
     * onActivityResult.
     */
    public void selectImage() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.selectimg);
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        ((TextView) window.findViewById(R.id.tv_text31)).setText(SHTApp.getForeign("拍照"));
        ((TextView) window.findViewById(R.id.tv_text32)).setText(SHTApp.getForeign("从相册选取"));
        ((TextView) window.findViewById(R.id.tv_text33)).setText(SHTApp.getForeign("取消"));

        LinearLayout paizhaoLi = (LinearLayout) window.findViewById(R.id.paizhao);
        LinearLayout xiangceLi = (LinearLayout) window.findViewById(R.id.xiangce);
        LinearLayout Shareqx = (LinearLayout) window.findViewById(R.id.quxiao);
        paizhaoLi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCarcme();
            }
        });
        xiangceLi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                chosePic();
            }
        });
        Shareqx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(_filePathCallback!=null){
                    _filePathCallback.onReceiveValue(null);
                }
                if(mUploadMessage!=null){
                    mUploadMessage.onReceiveValue(null);
                }
            }
        });
    }


    /**
     * Builds a web-page share message from hitUrl, title and content, attaches a thumbnail made
     * from the image at imgUrl, and sends it with the current millisecond time as transaction id.
     */
    class MyThread extends Thread {

        private int flag;

        public MyThread(int flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            WXWebpageObject localWXWebpageObject;
            WXMediaMessage localWXMediaMessage;
            localWXWebpageObject = new WXWebpageObject();

            localWXWebpageObject.webpageUrl = hitUrl;
            localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
            localWXMediaMessage.title = title;
            localWXMediaMessage.description = content;
            Bitmap imgBmp = loader.getBitMapByImageUrl(imgUrl);
            Bitmap thumbBmp = Utils.createBitmapThumbnail(imgBmp);
            localWXMediaMessage.setThumbImage(thumbBmp);

            SendMessageToWX.Req sendmessagetowx = new SendMessageToWX.Req();
            sendmessagetowx.transaction = String.valueOf(System.currentTimeMillis());
            sendmessagetowx.message = localWXMediaMessage;
            // flag 0 maps to the chat scene; any other value maps to the timeline.
            sendmessagetowx.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            SHTApp.api.sendReq(sendmessagetowx);
        }
    }

    /**
     * 7.0以上照相适配
     */
    private void openCarcme() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String filename = System.currentTimeMillis() + ".jpg";
        imagePaths = PATH + File.separator + filename;
        File file = new File(imagePaths);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            cameraUri = Uri.fromFile(file);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * Returns false and shows a toast when external storage is not in the mounted state.
     */
    public final boolean checkSDcard() {
        boolean flag = true;
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            flag = false;
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }


    /**
     * Compresses the captured file at imagePaths into a new timestamped file under PATH and
     * records that path in imageNewPaths; it must follow a successful capture from openCarcme.
     */
    private void afterOpenCamera() {
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File f = new File(imagePaths);
        String path = f.getPath();
        FileUtils.compressFile(path, imageNewPaths);
    }

    /**
     * 添加到数据库
     * @param file
     */
    private void addImageGallery(File file) {
        // Registers an existing JPEG file by its path in the external images table.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * 从相册选取
     */
    private void chosePic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CHOOSE);
    }


    private Uri afterChosePic(Intent data) {
        // Resolves the picked Uri to a file path through the DATA column, using the Uri's own path
        // when the query returns no cursor, then compresses the file into a new name under PATH
        // and returns its file Uri. An empty path shows a toast and returns null.
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        String path = null;
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor == null) { // 查询不到时直接使用 Uri 的路径
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            path = cursor.getString(columnIndex);
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, SHTApp.getForeign("您选择的图片不存在"), Toast.LENGTH_SHORT).show();
            return null;
        }

        if (cursor != null) {
            cursor.close();
        }
        File result = FileUtils.compressFile(path, imageNewPaths);
        Uri out = Uri.fromFile(result);
        return out;
    }


    @Override
    protected void onDestroy() {
        //清除cookie
        clearCookies();
        // Deletes the whole temp directory, including the compressed uploads made during this
        // visit.
        if (PATH != null) {
            FileUtils.DeleteFile(new File(PATH));
        }
        if (cursor != null) {
            cursor.close();
        }
        // Pending Handler messages are removed before the WebView is destroyed, so a queued
        // go-back, location callback or header change cannot reach it afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // destroy WebView
        mWebView.removeAllViews();
        // The WebView was created and added in code in onCreate, so it is destroyed here
        // explicitly.
        mWebView.destroy();

        //注销事件监听
        EventBus.getDefault().unregister(this);
        System.gc();
        super.onDestroy();
    }


    //清除cookie
    public static void clearCookies() {
        // Static and app-wide: it removes every cookie held by the shared CookieManager, not only
        // those of this page.
        CookieManager.getInstance().removeAllCookie();
    }


    /**
     * Returns 0 for null, empty or unparsable input, e.g. "abc" gives 0 and "23.1" gives 23.1.
     */
    private double StringToDouble(String value) {
        double result = 0;
        try {
            if (value != null && !value.equals(""))
                result = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Created with the default constructor on the UI thread, so messages run on the main looper.
     * Bridge calls send these codes: 1 back one page, 2 move by kIndex, 3 send the location to the
     * page, 4 show or hide the header, 5 show the share button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 返回到上一个页面
                    if (mWebView.canGoBackOrForward(-1)) {
                        mWebView.goBackOrForward(-1);
                    } else {
                        AppManager.getAppManager().finishActivity(WebViewActivity3.class);
                        finish();
                    }
                    break;
                case 2:
                    if (kIndex == 0) {
                        return;

                    }
                    // 按指定步数回退
                    if (mWebView.canGoBackOrForward(kIndex)) {
                        mWebView.goBackOrForward(kIndex);
                    } else {
                        AppManager.getAppManager().finishActivity(WebViewActivity3.class);
                        finish();
                    }
                    break;
                case 3:
                    // Builds the same "longitude,latitude,name" string as getLocation from the
                    // values stroeGPSData has just stored.
                    String localName = SHTApp.LocateName.replaceAll(SHTApp.getForeign("在"), "").replaceAll(SHTApp.getForeign("附近"), "");
                    String msg1 = SHTApp.Log + "," + SHTApp.Lat + "," + localName;
                    mWebView.loadUrl("javascript:callbackLocation('" + msg1 + "')");
                    break;
                case 4:
                    // changeWebviewWindow runs only when the visibility actually changes, so
                    // repeated requests for the current state do nothing.
                    if (isShowHeadView) {

                        if (re_top.getVisibility() != View.VISIBLE) {
                            re_top.setVisibility(View.VISIBLE);
                            mWebView.loadUrl("javascript:changeWebviewWindow()");
                        }

                    } else {
                        if (re_top.getVisibility() != View.GONE) {
                            re_top.setVisibility(View.GONE);
                            mWebView.loadUrl("javascript:changeWebviewWindow()");
                        }

                    }
                    break;
                case 5:
                    if (shareimg != null) {
                        shareimg.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    boolean isShowHeadView = false;


    @JavascriptInterface
    public void getUserAddress(String adressId) {
        // Opens the address manager for own pages only; the chosen address comes back with result
        // code 250 and is handled in onActivityResult.
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        Intent data = new Intent(this, SHAddressManagerActivity.class);
        data.putExtra("adress_id", adressId);
        data.putExtra("isComeFromWebview", true);
        startActivityForResult(data, 250);
    }

    @JavascriptInterface
    public void getUserAddress(String adressId,String storeId) {
        // Same as the one-argument form, but also passes storeId to the address manager.
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        Intent data = new Intent(this, SHAddressManagerActivity.class);
        data.putExtra("adress_id", adressId);
        data.putExtra("storeId",storeId);
        data.putExtra("isComeFromWebview", true);
        startActivityForResult(data, 250);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    /**
     * Takes the text after group_id= up to the next &, e.g. ...&group_id=15&pin_num=3 gives "15";
     * an empty URL gives null.
     */
    private String getOrderid(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        String ids = sb.substring(sb.indexOf("group_id=") + 9, sb.length());
        if (ids.contains("&")) {
            ids = ids.substring(0, ids.indexOf("&"));
        }

        return ids;
    }


    private int getPinNum(String url) {
        if (StringUtil.isEmpty(url)) {
            return 0;
        }
        StringBuilder sb = new StringBuilder(url);
        // The end is the first & after pin_num=, or the URL's end when none follows, so
        // ...pin_num=3&x=1 gives 3 and a non-numeric value gives 0. The caller first checks that
        // pin_num= is present.
        int end = sb.indexOf("&", sb.indexOf("pin_num="));
        String ids = sb.substring(sb.indexOf("pin_num=") + 8, end < 0 ? sb.length() : end);
        int num = 0;
        try {
            num = Integer.parseInt(ids);
        } catch (Exception e) {
            return 0;
        }
        return num;

    }

    @Override
    protected void onResume() {
        // Clearing the flag here lets the page start another payment after returning from the
        // confirm screen.
        isJumpToWebview = false;
        super.onResume();
    }



    private void verifyIfRequestPermission() {
        // Requests write and read storage together with code 1; when write is already granted, or
        // below API 23, PATH is set and created immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(WebViewActivity3.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebViewActivity3.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
                new File(PATH).mkdirs();
            }
        } else {
            PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
            new File(PATH).mkdirs();
        }
    }

    /**
     * Request code for the phone permission; its grant calls callDirectly with mMobile.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    public static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * 修复Android 8.0  屏幕方向
     */
    private boolean isTranslucentOrFloating() {
        // Reads the framework's internal Window styleable and calls ActivityInfo's hidden
        // isTranslucentOrFloating by reflection; any failure is logged and treated as false, which
        // skips the orientation workaround.
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
    /**
     * Resets the orientation in the private mActivityInfo field to unspecified by reflection;
     * returns false when the field cannot be read or changed.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, orientation requests from a translucent or floating activity are dropped, in
        // line with the reset done in onCreate; other versions pass the request through.
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
