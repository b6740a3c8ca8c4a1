/*
 * Hosts one web page in a native screen and lets that page drive native features through a
 * JavaScript bridge. ininlayout builds the web view and its chrome and navigation clients, then
 * registers the activity itself under the name "lifepasslogin"; bridge methods run on a WebView
 * background thread and pass UI work to the Handler by message code or to mWebView.post.
 * shouldOverrideUrlLoading checks each navigation's query string against app routes and opens
 * native screens in place of matching pages. Checkout, address picking, login, camera, video and
 * gallery all go out through startActivityForResult and come back in onActivityResult, which calls
 * page JavaScript functions or completes the pending upload callback. Share data (title, content,
 * image, link and mini-program fields) is written by bridge calls and read later by the share
 * dialog and the send code.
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
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.events.ShareEvent;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.LocateChangeContentModel;
import com.torvinex.yxz.model.LocateChangeResultModel;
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
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity4 extends BaseActivity {
    /**
     * Request code for the phone-call permission; onRequestPermissionsResult dials the number held
     * in mMobile when this code comes back granted.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    /**
     * Start URL after Utils.getCacheWebViewUrl has mapped it; the bridge methods that check their
     * caller pass it to Utils.isOwnPage together with pageUrl.
     */
    private String homeUrl;
    // the page shown (read on the bridge's thread)
    private volatile String pageUrl;
    /**
     * Copy of SHTApp.ticket taken once during setup and assigned nowhere else, so
     * startJsToJavaFunction keeps seeing the value from when the screen opened.
     */
    private String ticket;
    private MyWebView mWebView;
    private ProgressBar mPageLoadingProgressBar;
    /**
     * Volley tag for the coordinate-conversion request in getGpsLocation, used to cancel a pending
     * request before a new one and again in onDestroy.
     */
    private static final String TAG = "LOCTIONCHANGE";
    /**
     * Close button; shouldOverrideUrlLoading makes it visible on every navigation that reaches it,
     * and its click closes the screen.
     */
    private View finished;
    /**
     * Request codes that pick the upload branch in onActivityResult: camera photo, gallery pick
     * and video capture.
     */
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;
    private static final int VIDEO_REQUEST = 18;
    /**
     * Output URI given to the camera app; used as the upload result when the compressed copy at
     * imageNewPaths is missing.
     */
    public Uri cameraUri;
    /**
     * Full-size photo path chosen in openCarcme; afterOpenCamera compresses that file into the new
     * path stored in imageNewPaths.
     */
    public String imagePaths;
    public String imageNewPaths;
    private View tv_goBack;
    /**
     * Destination coordinates returned by the server conversion in getGpsLocation; reset to null
     * before each request and filled either by callBack or, on any failure, from _lat and _lng.
     */
    private String gpsLat;
    private String gpsLng;
    private RelativeLayout shareimg;
    /**
     * Link that is shared and copied; set by the bridge share methods and read by the copy row,
     * MyThread and the mini-program share.
     */
    private String hitUrl;
    private String imgUrl;
    private String groupUrl;
    /**
     * Image URL taken from the last long press on an image; the save dialog's OK button passes it
     * to savePic.
     */
    private String imgurl;
    LocationClient locationClient;
    /**
     * Single-URI upload callback from the openFileChooser path; _filePathCallback is the array
     * form used by onShowFileChooser, and the result code in onActivityResult decides which one is
     * answered.
     */
    protected ValueCallback<Uri> mUploadMessage;
    /**
     * Thumbnail for mini-program shares; built only while null, so it keeps the first image loaded
     * during this activity's life.
     */
    Bitmap bitmapShare;
    Cursor cursor;
    private TextView titleView;
    private LinearLayout li_choosemap;
    private LinearLayout li_webview;
    private LayoutInflater inflater;
    String mMobile;
    private boolean isLoadCache = false;

    /**
     * Save-image dialog, created on the first long press that gets past the type checks and reused
     * after that.
     */
    private InteractiveDialog itemLongClickedPopWindow;


    protected ImageLoader loader;
    PopupWindow popupWindow;

    /**
     * Share category set in shouldOverrideUrlLoading (5, 6 or 7) and passed with linkId to
     * Utils.getFoundUrl from the share dialog.
     */
    private int shareType;

    /**
     * One listener instance; initLocation registers it with every new LocationClient it creates.
     */
    BDLocationListener myListener = new MyLocationListener();
    boolean isKuaiDian = false;

    /**
     * Layout resource used for this screen's content.
     */
    @Override
    public int getConentLayout() {
        return R.layout.activity_basewebview2;
    }

    /**
     * Builds the screen and loads the start URL; the clients and the bridge are attached before
     * the first loadUrl so the first page is already handled by them.
     */
    @Override
    public void ininlayout() {
        loader = new ImageLoader(getApplicationContext(), true);
        inflater = LayoutInflater.from(getApplicationContext());
        re_top = (RelativeLayout) findViewById(R.id.re_top);
        changeBackgroundResources(re_top);
        // Sets PATH for camera files; on API 23+ without storage permission PATH is only set
        // later, when onRequestPermissionsResult receives code 1 granted.
        verifyIfRequestPermission();
        // ADJUST_RESIZE shrinks the page area above the soft keyboard so focused form fields stay
        // visible; STATE_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(SHTApp.getForeign("加载中"));
        finished = findViewById(R.id.finished);
        finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen both through the app's activity stack (AppManager) and through
                // finish() directly.
                AppManager.getAppManager().finishActivity(WebViewActivity4.class);
                finish();
            }
        });
        li_webview = (LinearLayout) findViewById(R.id.li_webview);
        // Built in code and added to li_webview further down, after its settings are changed.
        mWebView = new MyWebView(this);
        // Back action raised by MyWebView: one step back in history, or close the screen when
        // there is none.
        mWebView.setPreviousPage(new MyWebView.jumpPreviousPage() {
            @Override
            public void jumppreviouspage() {
                if (mWebView.canGoBack()) {
                    mWebView.goBackOrForward(-1);
                } else {
                    finish();
                }
            }
        });

        tv_goBack = findViewById(R.id.tv_goBack);
        tv_goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView == null) {
                    return;
                }
                if (mWebView.canGoBack()) {
                    mWebView.goBackOrForward(-1);
                } else {
                    finish();
                }
            }
        });
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                Class<?> clazz = mWebView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(mWebView.getSettings(), true);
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

            // Shows the bar with the current percentage below 100 unless the start URL was cached,
            // and hides it at 100; for example 40 on a network page shows 40, and 100 hides the
            // bar.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mPageLoadingProgressBar != null && newProgress != 100) {
                    if (!isLoadCache) {
                        mPageLoadingProgressBar.setProgress(newProgress);
                        mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mPageLoadingProgressBar != null)
                        mPageLoadingProgressBar.setVisibility(View.GONE);
                }
            }

            // Asks the user for each geolocation request; both buttons answer with retain set to
            // false, so the WebView does not remember the choice and asks again next time.
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                new AlertDialog.Builder(WebViewActivity4.this)
                        .setTitle(SHTApp.getForeign("提示"))
                        .setMessage(origin + " 请求获取您的位置")
                        .setCancelable(false)
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                            }
                        })
                        .setNegativeButton(SHTApp.getForeign("取消"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // openFileChooser overloads are not part of the public WebChromeClient API, so they
            // carry no @Override; older WebViews call them by name, and all three end in the
            // two-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                // An accept type containing "video" starts video capture; any other type, empty
                // included, opens the photo or gallery choice.
                if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
                    recordVideo();
                } else {
                    selectImage();
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            // Stores the array callback, then picks video capture if any accept type contains
            // "video", else the image choice; returning true tells WebView the callback will be
            // answered later, from onActivityResult or the cancel button.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                _filePathCallback = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                boolean isVideo = false;
                if (acceptTypes != null && acceptTypes.length != 0) {
                    for (String acceptType : acceptTypes) {
                        if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
                            isVideo = true;
                            break;
                        }
                    }
                }
                if (isVideo) {
                    recordVideo();
                } else {
                    if (null != fileChooserParams) {
                        selectImage();
                    }
                }
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                InteractiveSingleBtnDialog dialog = new InteractiveSingleBtnDialog(view.getContext());
                dialog.setTitle(SHTApp.getForeign("提示"));
                dialog.setSummary(message);
                dialog.setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void onOk() {
                        result.confirm();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
                // Returns true for every key, Back included, so the alert can only be closed
                // through its OK button.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (title != null && !title.equals("")) {
                    titleView.setText(title);
                }
                //调用js，将html的源码传递到showSource中
                view.loadUrl("javascript:window.lifepasslogin.showSource("
                        + "'<head>'+"
                        + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                // For example a URL ending in "&app_no_header=1" hides re_top, and a later URL
                // without the flag shows it again.
                if (url.contains("app_no_header=1")) {
                    if(re_top.getVisibility() != View.GONE){
                        re_top.setVisibility(View.GONE);
                    }
                }else{
                    if(re_top.getVisibility() != View.VISIBLE){
                        re_top.setVisibility(View.VISIBLE);
                    }

                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                finished.setVisibility(View.VISIBLE);
                // For example "…c=Mall&a=detail&goods_id=42" gives shareType 5 and linkId "42";
                // everything after the marker is kept, so "goods_id=42&x=1" gives "42&x=1".
                if (url.contains("c=Mall&a=detail") && url.contains("goods_id")) {
                    shareType = 5;
                    linkId = url.substring(url.indexOf("goods_id=") +
                            "goods_id=".length(), url.length());
                }

                if (url.contains("c=Diypage") && url.contains("page_id")) {
                    shareType = 6;
                    linkId = url.substring(url.indexOf("page_id=") +
                            "page_id=".length(), url.length());
                }

                // Runs after the goods and page checks, so a c=Mall URL that also holds store_id
                // ends with shareType 7 and the store id as linkId.
                if (url.contains("c=Mall") && url.contains("store_id")) {
                    shareType = 7;
                    linkId = url.substring(url.indexOf("store_id=") + "store_id=".length(), url.length());
                }

                // Publish detail of type 2 or 3 opens the native publish screen, sending a user
                // without a ticket to login first.
                if (url.contains("c=Service&a=publish_detail")) {
                    if (url.contains("type=3") || url.contains("type=2")) {
                        if(TextUtils.isEmpty(SHTApp.ticket)){
                            Intent intent = new Intent(WebViewActivity4.this, LoginActivity.class);
                            Toast.makeText(WebViewActivity4.this, SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT).show();
                            startActivity(intent);
                            return true;
                        }
                        Intent intent = new Intent(WebViewActivity4.this , UniversalPapTuiActivity.class);
                        startActivity(intent);
                        return true;
                    }
                }

                // Shop URLs go to handleUrl and its result is returned as is, so a shop URL that
                // matches none of its markers loads normally.
                if (!TextUtils.isEmpty(url) && (url.contains("c=Shop") || url.contains("c=shop"))) {
                    boolean isGood =  handleUrl(url,null);
                    return isGood;
                }
                // Sends the "com.webview.pay.huidiao" broadcast and closes this screen instead of
                // showing the page.
                if (!TextUtils.isEmpty(url) && url.contains("c=My&a=index")) {
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    sendBroadcast(intent);
                    finish();
                    return true;
                }
                // Text after the first colon is the number, with dashes removed: "sms:010-1234"
                // opens a messaging screen for "smsto:0101234".
                if (!TextUtils.isEmpty(url) && url.contains("sms:")) {
                    String phone = url.substring(url.indexOf(":") + 1, url.length());
                    if (phone != null && !phone.equals("")) {
                        if (phone.contains("-")) {
                            phone = phone.replaceAll("-", "");
                        }
                        Uri uri = Uri.parse("smsto:" + phone);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                    return true;
                }
                // Same number parsing as the sms branch, then callDirectly opens the dialer; an
                // empty number is still consumed without any action.
                if (!TextUtils.isEmpty(url) && url.contains("tel:")) {
                    String phone = url.substring(url.indexOf(":") + 1, url.length());
                    if (phone != null && !phone.equals("")) {
                        if (phone.contains("-")) {
                            phone = phone.replaceAll("-", "");
                        }
                        Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone));
                        callDirectly(phone);
                    }
                    return true;
                }

                // Home URL: the broadcast carries isJumpFirstPage=true before this screen closes;
                // the next two branches do the same for one exact URL and for login URLs.
                if (!TextUtils.isEmpty(url) && url.contains("c=Home&a=index")) {
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    intent.putExtra("isJumpFirstPage", true);
                    sendBroadcast(intent);
                    finish();
                    return true;
                }

                if (!TextUtils.isEmpty(url) && (url.equals("https://www.shop.example/wap.php"))) {
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    intent.putExtra("isJumpFirstPage", true);
                    sendBroadcast(intent);
                    finish();
                    return true;
                }

                if (url.endsWith("c=Login") || url.contains("c=Login&a=index")) {
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    intent.putExtra("isJumpFirstPage", true);
                    sendBroadcast(intent);
                    finish();
                    return true;
                }
                // Group detail: getOrderid reads group_id; a pin_num above 0 opens
                // PGrounpActivity, otherwise groupTurn asks the server which detail screen fits.
                // For example "…group_id=77&pin_num=2" opens PGrounpActivity with "77".
                if (url.contains("c=Group&a=detail")) {
                    String group_id = getOrderid(url);
                    int pinNum = 0;
                    if(url.contains("pin_num=")){
                        pinNum = getPinNum(url);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        if (pinNum > 0) {
                            Intent intent = new Intent(WebViewActivity4.this, PGrounpActivity.class);
                            intent.putExtra("group_id", group_id);
                            startActivity(intent);
                        } else {
                            groupUrl = url;
                            groupTurn(group_id);
                        }
                        return true;
                    }
                }

                // Hides the share button on every navigation that gets this far, so a new page
                // must set up sharing again.
                if (shareimg != null) {
                    shareimg.setVisibility(View.GONE);
                }
                // Below API 26, URLs containing "http" (https included) are reloaded through
                // Utils.getCacheWebViewUrl and consumed; on 26 and above, and for other schemes,
                // false lets WebView load the URL itself.
                if (Build.VERSION.SDK_INT < 26) {
                    if (url.contains("http") || url.contains("https")) {
                        view.loadUrl(Utils.getCacheWebViewUrl(url));
                        return true;
                    }
                }
                return false;
            }

            // Cancels any load whose certificate check fails, so such pages stop loading instead
            // of showing.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                handler.cancel();// 证书校验失败时取消加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        // Exposes every public @JavascriptInterface method of this activity to page script as
        // window.lifepasslogin.<name>; WebView calls them on its own background thread, not the UI
        // thread.
        mWebView.addJavascriptInterface(this, "lifepasslogin");


        ticket = SHTApp.ticket;
        homeUrl = getIntent().getStringExtra("url");

        homeUrl = Utils.getCacheWebViewUrl(homeUrl);
        if(homeUrl.contains("file:///")){
            isLoadCache = true;
        }else{
            mPageLoadingProgressBar.setVisibility(View.VISIBLE);
        }

        // A home URL closes the screen straight away; the return skips the rest of setup,
        // including the share button listener, EventBus registration and the long-press listener.
        if (!StringUtil.isEmpty(homeUrl) && homeUrl.contains("c=Home&a=index")) {
            AppManager.getAppManager().finishActivity(WebViewActivity4.class);
            finish();
            return;
        }
        shareimg = (RelativeLayout) findViewById(R.id.shareimg);
        shareimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareWindow();
            }
        });
        // Set before loading, so a bridge call that arrives before onPageStarted is checked
        // against the start URL.
        pageUrl = homeUrl;
        mWebView.loadUrl(homeUrl);
        if (!TextUtils.isEmpty(homeUrl) && homeUrl.contains("app_no_header=1")) {
            re_top.setVisibility(View.GONE);
            mWebView.loadUrl("javascript:changeWebviewWindow()");
        }
        // Registration lets EventBus deliver ShareEvent to onEventMainThread; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //保存图片
                WebView view = (WebView) v;
                // UNKNOWN_TYPE returns false so the default long-press handling runs; text fields
                // return true without a dialog; any other type is consumed and only images open
                // the save dialog.
                WebView.HitTestResult result = view.getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                    return false;
                if (type == WebView.HitTestResult.EDIT_TEXT_TYPE)
                    return true;

                if (itemLongClickedPopWindow == null) {
                    itemLongClickedPopWindow = new InteractiveDialog(WebViewActivity4.this);
                    itemLongClickedPopWindow.setTitle("保存图片");
                    itemLongClickedPopWindow.setSummary("是否保存图片到本地？");
                    itemLongClickedPopWindow.setOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void onOk() {
                            itemLongClickedPopWindow.dismiss();
                            savePic(imgurl);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                switch (type) {
                    case WebView.HitTestResult.PHONE_TYPE:
                        break;
                    case WebView.HitTestResult.EMAIL_TYPE:
                        break;
                    case WebView.HitTestResult.GEO_TYPE:
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        break;
                    case WebView.HitTestResult.IMAGE_TYPE:// 图片类型
                        // The hit test extra holds the image's URL, kept in imgurl for the
                        // dialog's OK button.
                        imgurl = result.getExtra();
                        //点击图片相应操作
                        if ((itemLongClickedPopWindow != null) && (!itemLongClickedPopWindow.isShowing())) {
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
     * synchronized plus isJumpToWebview lets repeated page calls open the order screen only once
     * until onResume clears the flag. If either coupon id is the text "undefined", both flags
     * become true: the intent then carries "1" for use_mer_coupon and use_sys_coupon, while the
     * ids go on as "undefined". The result comes back with request code 130.
     */
    @JavascriptInterface
    public synchronized void payCheckNew(String type,String orderID,boolean showCoupon,String system_coupon_id,boolean isFull,String merchant_coupon_id){
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        if(isJumpToWebview){
            return;
        }
        if(system_coupon_id.equals("undefined") || merchant_coupon_id.equals("undefined")){
            showCoupon = true;
            isFull = true;
        }
        isJumpToWebview = true;
        Intent intent = new Intent(WebViewActivity4.this, ConfirmOrderActivityNewVersion.class);
        intent.putExtra("type", type);
        intent.putExtra("orderId", orderID);
        if (isFull) {
            intent.putExtra("use_mer_coupon", "1");
        } else {
            intent.putExtra("use_mer_coupon", "0");
        }
        if (showCoupon) {
            intent.putExtra("use_sys_coupon", "1");
        } else {
            intent.putExtra("use_sys_coupon", "0");
        }

        intent.putExtra("use_merchant_money", "0");
        intent.putExtra("use_balance_money", "0");
        intent.putExtra("system_coupon_id", system_coupon_id);
        intent.putExtra("merchant_coupon_id", merchant_coupon_id);
        startActivityForResult(intent, 130);
    }

    /**
     * Passes the URL to Handler code 10, which opens it in a new WebViewActivity on the UI thread.
     */
    @JavascriptInterface
    public void createwebview(String url) {
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        Message m = new Message();
        m.obj = url;
        m.what = 10;
        handler.sendMessage(m);
    }

    /**
     * JSON form of payCheckNew. With "showCoupon" true the ids become "undefined" and are then
     * reset to "" with both flags true; otherwise ids and flags are read, and missing booleans
     * read as false. For example {"showCoupon":false,"use_sys_coupon":true} sends use_sys_coupon
     * "1" and use_mer_coupon "0". The guard flag is set before parsing, so malformed JSON still
     * holds off further calls until onResume.
     */
    @JavascriptInterface
    public synchronized void payCheckNew(String json){
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        if(isJumpToWebview){
            return;
        }
        isJumpToWebview = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.optString("type");
            String orderID = jsonObject.optString("orderID");
            String system_coupon_id = "";
            String merchant_coupon_id = "";
            boolean showCoupon = true;
            boolean isFull = true;
            if(jsonObject.optBoolean("showCoupon")){
                system_coupon_id = "undefined";
                merchant_coupon_id = "undefined";
            }else{
                system_coupon_id = jsonObject .optString("system_coupon_id");
                merchant_coupon_id = jsonObject .optString("merchant_coupon_id");
                showCoupon = jsonObject.optBoolean("use_sys_coupon");
                isFull = jsonObject.optBoolean("use_mer_coupon");
            }

            Intent intent = new Intent(WebViewActivity4.this, ConfirmOrderActivityNewVersion.class);
            intent.putExtra("type", type);
            intent.putExtra("orderId", orderID);
            if(system_coupon_id.equals("undefined") || merchant_coupon_id.equals("undefined")){
                system_coupon_id = "";
                merchant_coupon_id = "";
                showCoupon = true;
                isFull = true;
            }
            if (isFull) {
                intent.putExtra("use_mer_coupon", "1");
            } else {
                intent.putExtra("use_mer_coupon", "0");
            }
            if (showCoupon) {
                intent.putExtra("use_sys_coupon", "1");
            } else {
                intent.putExtra("use_sys_coupon", "0");
            }
            intent.putExtra("use_merchant_money", "0");
            intent.putExtra("use_balance_money", "0");
            intent.putExtra("system_coupon_id", system_coupon_id);
            intent.putExtra("merchant_coupon_id", merchant_coupon_id);
            startActivityForResult(intent, 130);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide loads the image in the background and calls onResourceReady on the main thread; the
     * bitmap is stored through FileUtils.insertImage under a timestamp-based name, and any
     * exception there shows the failure toast.
     */
    private void savePic(String surl) {
        Glide.with(this).load(surl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                try {
                    FileUtils.insertImage(getContentResolver(),
                            resource, "qraved" + System.currentTimeMillis() + "", "a photo from app", "filename");
                    //保存图片后发送广播通知更新数据库
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File("/sdcard/image.jpg"));
                    intent.setData(uri);
                    sendBroadcast(intent);
                    Toast.makeText(WebViewActivity4.this, "保存成功！", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WebViewActivity4.this, "保存失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * EventBus 2 calls methods named onEventMainThread on the main thread; each ShareEvent tells
     * the page through its call_back() function.
     */
    public void onEventMainThread(ShareEvent event) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:call_back()");
        }
    }

    /**
     * Volley tag that lets groupTurn cancel an earlier group lookup still pending before sending a
     * new one.
     */
    private static final String TAGGROUP = "getgrop";

    /**
     * The progress dialog is created here first because showProgressDialog does nothing while
     * dialog is null. The POST reply's result.now_group.trade_type picks the screen: "hotel" opens
     * GroupHotelActivity, any other value GroupInFoActivity; without result or now_group nothing
     * opens, but the dialog is hidden in every reply or error case.
     */
    private void groupTurn(final String ids) {
        if(dialog == null){
            dialog=new CustomProgress(this);
        }
        showProgressDialog(SHTApp.getForeign("加载中..."),true);
        SHTApp.getHttpQueue().cancelAll(TAGGROUP);
        StringRequest req = new StringRequest(Request.Method.POST, UrlUtil.getNewGroupData(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.optJSONObject("result");
                    if (result != null) {
                        JSONObject now_group = result.optJSONObject("now_group");
                        if (now_group != null) {
                            String tardeType = now_group.optString("trade_type");
                            if (!TextUtils.isEmpty(tardeType) && tardeType.equals("hotel")) {
                                Intent intent = new Intent(WebViewActivity4.this, GroupHotelActivity.class);
                                intent.putExtra("group_id", ids);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(WebViewActivity4.this, GroupInFoActivity.class);
                                intent.putExtra("group_id", ids);
                                startActivity(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("client", "2");
                params.put("now_city", SHTApp.area_id);
                params.put("app_type","2");
                if(!TextUtils.isEmpty(SHTApp.now_lang_value)){
                    params.put("now_lang",SHTApp.now_lang_value);
                }
                params.put("now_city",SHTApp.area_id);
                params.put("group_id", ids);
                params.put("lat",SHTApp.Lat+"");
                params.put("long",SHTApp.Log+"");

                return params;
            }
        };
        req.setTag(TAGGROUP);
        SHTApp.getHttpQueue().add(req);
    }

    /**
     * Progress dialog shared by the overrides below; it stays null until groupTurn creates it, and
     * those overrides then do nothing.
     */
    protected CustomProgress dialog;

    /**
     * Overrides the base version so the dialog comes from this field; a null field makes it a
     * no-op.
     */
    @Override
    public void showProgressDialog(String message, boolean canCancel) {
        if(dialog==null)
            return;
        dialog.setMessage(message);
        dialog.setCancelable(canCancel);
        dialog.show();
    }

    @Override
    public void updateProgressContent(String msg) {
        if(dialog != null){
            dialog.setMessage(msg);
        }
    }

    @Override
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    @Override
    public void hideProgressDialog() {
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than placing
     * the call.
     */
    private void callDirectly(String phone) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone)));
    }

    /**
     * Checks the markers in order and stops at the first present one; true means a native screen
     * was opened. For example "…c=Shop&cat_url=pizza" opens the category screen with "pizza",
     * while "…shop_id=12&x=1" opens the store screen with store id "12", because the shop_id value
     * is cut at the first '&'.
     */
    private boolean handleUrl(String url , String name) {
        if (url.contains("cat_url=")) {
            String caturl = url.substring(url.indexOf("cat_url=") +
                    "cat_url=".length(), url.length());
            if (!TextUtils.isEmpty(caturl)) {
                trunToInfoActivity(caturl, name);
                return true;
            }
        } else if (url.contains("#cat-")) {
            String caturl = url.substring(url.indexOf("#cat-") +
                    "#cat-".length(), url.length());
            if (!TextUtils.isEmpty(caturl)) {
                trunToInfoActivity(caturl, name);
                return true;
            }
        } else if (url.contains("#cat-all")) {
            trunToInfoActivity("all", SHTApp.getForeign("全部"));
            return true;
        }else if (url.contains("&cat-url=")) {
            String caturl = url.substring(url.indexOf("&cat-url=") +
                    "&cat-url=".length(), url.length());
            if (!TextUtils.isEmpty(caturl)) {
                trunToInfoActivity(caturl, name);
                return true;
            }
        }else if (url.contains("&cat=")) {
            String caturl = url.substring(url.indexOf("&cat=") +
                    "&cat=".length(), url.length());
            if (!TextUtils.isEmpty(caturl)) {
                trunToInfoActivity(caturl, name);
                return true;
            }
        }  else if (url.contains("#shop-")) {
            Intent intent = new Intent(WebViewActivity4.this, NewKDOrderActivity_NewVison.class);
            // 6 is the length of "#shop-", so everything after the marker becomes the store id.
            String storeId = url.substring(url.indexOf("#shop-") + 6, url.length());
            intent.putExtra("name", name);
            intent.putExtra("store_id", storeId);
            startActivity(intent);
            return true;
        } else if(url.contains("shop_id=")){
            Intent intent = new Intent(WebViewActivity4.this, NewKDOrderActivity_NewVison.class);
            String storeId = url.substring(url.indexOf("shop_id=") + "shop_id=".length(), url.length());
            if (storeId.contains("&")) {
                storeId = storeId.substring(0, storeId.indexOf("&"));
            }
            intent.putExtra("name", name);
            intent.putExtra("store_id", storeId);
            startActivity(intent);
            return true;
        } else if(url.contains("shop-id=")){
            Intent intent = new Intent(WebViewActivity4.this, NewKDOrderActivity_NewVison.class);
            String storeId = url.substring(url.indexOf("shop-id=") + "shop-id=".length(), url.length());
            if (storeId.contains("&")) {
                storeId = storeId.substring(0, storeId.indexOf("&"));
            }
            intent.putExtra("name", name);
            intent.putExtra("store_id", storeId);
            startActivity(intent);
        }else if (url.contains("a=index")) {
            Intent intent = new Intent(WebViewActivity4.this, NewKDOrderActivity_NewVison.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Opens the category screen; name is null when called from shouldOverrideUrlLoading.
     */
    private void trunToInfoActivity(String caturl, String name) {
        Intent intent = new Intent(WebViewActivity4.this, NewKDInfoActivity.class);
        intent.putExtra("cat_url", caturl);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * Stores the share data and only shows the share button (Handler code 5); the user opens the
     * dialog by tapping it.
     */
    @JavascriptInterface
    public void shareLifePass(String title, String content, String imgurl, String sendFriendLink) {
        doShareWindow(title, content, imgurl, sendFriendLink);
    }

    /**
     * Stores the share data and opens the share dialog at once instead of just showing the button.
     */
    @JavascriptInterface
    public void shareWeChat(String title, String content, String imgurl, String sendFriendLink) {
        doShareWindow2(title, content, imgurl, sendFriendLink);
    }

    /**
     * Fields are written on the bridge thread, and the dialog is opened through mWebView.post
     * because views may only be touched on the UI thread.
     */
    public void doShareWindow2(String title, String content, String imageUrl,
                               String sendFriendLink) {
        this.title = title;
        this.content = content;
        this.imgUrl = imageUrl;
        this.hitUrl = sendFriendLink;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                openShareWindow();
            }
        });
    }

    /**
     * Share title and description; doShare needs both non-empty along with imgUrl and hitUrl.
     */
    private String title;
    private String content;

    /**
     * Reads imgUrl, tTitle and tContent; the mini-program fields and sendFriendLink are read, and
     * the dialog opened, only when share_wx_info is present. Without it the first three fields
     * still change but nothing is shown.
     */
    @JavascriptInterface
    public void shareWeChatNew(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);

            JSONObject share_wx_info = jsonObject.optJSONObject("share_wx_info");
            imgUrl = jsonObject.optString("imgUrl");
            title = jsonObject.optString("tTitle");
            content = jsonObject.optString("tContent");
            if (share_wx_info != null) {
                userNameWX = share_wx_info.optString("userName");
                pathWX = share_wx_info.optString("path");
                imageWX = share_wx_info.optString("image");
                titleWX = share_wx_info.optString("title");
                hitUrl = jsonObject.optString("sendFriendLink");
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        openShareWindow();
                    }
                });
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handler code 11 loads the mini-program image and sends the share on the UI thread.
     */
    private void shareLitileP() {
        handler.sendEmptyMessage(11);
    }

    /**
     * Mini-program share fields from share_wx_info; a non-empty userNameWX makes the friend-share
     * button send a mini-program card instead of a web page.
     */
    private String userNameWX;
    private String pathWX;
    private String imageWX;
    private String titleWX;

    /**
     * Same parsing as shareWeChatNew, but with share_wx_info present it only shows the share
     * button (code 5) instead of opening the dialog.
     */
    @JavascriptInterface
    public void shareLifePassNew(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);

            JSONObject share_wx_info = jsonObject.optJSONObject("share_wx_info");
            imgUrl = jsonObject.optString("imgUrl");
            title = jsonObject.optString("tTitle");
            content = jsonObject.optString("tContent");

            if (share_wx_info != null) {
                userNameWX = share_wx_info.optString("userName");
                pathWX = share_wx_info.optString("path");
                imageWX = share_wx_info.optString("image");
                titleWX = share_wx_info.optString("title");
                hitUrl = jsonObject.optString("sendFriendLink");
                handler.sendEmptyMessage(5);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Whether the current page's HTML mentions appbackmonitor; set by showSource and read by
     * onKeyDown to hand Back to the page.
     */
    private boolean isHasMonitorFunction = false;

    /**
     * Called by the script injected in onPageFinished. The scan runs on a new thread and its
     * result lands later, so a Back press before it ends still sees the value from the previous
     * page.
     */
    @JavascriptInterface
    public void showSource(final String htmlsource) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                isHasMonitorFunction = htmlsource.contains("appbackmonitor");
            }
        }).start();

    }

    /**
     * History offset for Handler code 2; a negative value goes back that many pages and 0 means no
     * move.
     */
    int kIndex = 0;

    /**
     * A value that does not parse leaves kIndex at its last value. For example "-2" goes two pages
     * back, or closes the screen when history is shorter.
     */
    @JavascriptInterface
    public void webViewGoBackWithIndex(String index) {
        try {
            kIndex = Integer.parseInt(index);
        } catch (Exception e) {
        }
        handler.sendEmptyMessage(2);
    }

    /**
     * Handler code 1 goes back one page, or closes the screen when there is none.
     */
    @JavascriptInterface
    public void webViewGoBack() {
        handler.sendEmptyMessage(1);
    }

    private RelativeLayout re_top;
    boolean isShowHeadView = false;

    /**
     * true makes the native header visible and false hides it; Handler code 4 applies it on the UI
     * thread and tells the page only when the visibility really changes.
     */
    @JavascriptInterface
    public void hideWebViewHeader(boolean isShow) {
        isShowHeadView = isShow;
        handler.sendEmptyMessage(4);
    }

    /**
     * Closes the screen for the page; unlike most bridge methods it does not check
     * Utils.isOwnPage.
     */
    @JavascriptInterface
    public void closeWebView() {
        AppManager.getAppManager().finishActivity(WebViewActivity4.class);
        finish();
    }

    /**
     * Returns "lng,lat,name" at once from the SHTApp globals when needLocation is false, with the
     * two words given by SHTApp.getForeign removed from the name. When true it starts a new fix
     * and returns "0,0,0"; the fix reaches the page later through Handler code 3 and
     * callbackLocation. Example: Log 116.4 and Lat 39.9 give "116.4,39.9,<name>".
     */
    @JavascriptInterface
    public String getLocation(boolean needLocation) {
        if (!Utils.isOwnPage(pageUrl, homeUrl)) {
            return "0,0,0";
        }
        if (needLocation) {
            initLocation();
        } else {
            String LocateName = SHTApp.LocateName.replaceAll(SHTApp.getForeign("在"), "").replaceAll(SHTApp.getForeign("附近"), "");
            String locationString = SHTApp.Log + "," + SHTApp.Lat + "," + LocateName;

            return locationString;

        }
        return "0,0,0";
    }



    /**
     * Creates a new LocationClient on every call and attaches the shared listener; the result
     * arrives in MyLocationListener.onReceiveLocation.
     */
    private void initLocation() {
        //实例化定位服务
        locationClient = new LocationClient(getApplicationContext());
        //注册定位监听函数
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setOpenGps(true);//打开GPS
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.disableCache(true);//禁止启用缓存定位
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setIsNeedAddress(true);
        // Although a 5000 ms interval is set, MyLocationListener stops the client on its first
        // callback, so one fix is taken per call.
        option.setScanSpan(5000);  //设置定位间隔，单位毫秒
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//可选，是否需要地址描述
        option.setIsNeedLocationPoiList(true);

        option.setIgnoreKillProcess(false);
//可选，设置是否在stop的时候杀死定位进程

        option.SetIgnoreCacheException(false);
//可选，设置是否收集CRASH信息

        option.setEnableSimulateGps(false);
//可选，设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);
        //开始定位
        locationClient.start();
    }


    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * Stops the client first so one request gives one fix. The page is notified through
         * Handler code 3 only when the fix has a location description; otherwise nothing is stored
         * and the page gets no callback.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            locationClient.stop();
            String locateName = location.getLocationDescribe();
            if (locateName != null && !locateName.equals("")) {
                LocateModel locateModel = new LocateModel();

                locateModel.cityName = location.getCity();
                locateModel.lat = location.getLatitude();
                locateModel.lng = location.getLongitude();
                locateModel.locateName = locateName;

                stroeGPSData(locateModel);

                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Writes the fix to GPSStore and commits, then updates the SHTApp globals that getLocation,
     * Handler code 3 and the map intents read.
     */
    private void stroeGPSData(LocateModel locateModel) {
        GPSStore store = new GPSStore(getApplicationContext());
        store.putString("cityName", locateModel.cityName);
        store.putString("lat", locateModel.lat + "");
        store.putString("lng", locateModel.lng + "");
        store.putString("locateName", locateModel.locateName);
        store.commit();

        SHTApp.CityName = locateModel.cityName;
        SHTApp.Lat = locateModel.lat;
        SHTApp.Log = locateModel.lng;
        SHTApp.LocateName = locateModel.locateName;

    }

    /**
     * Guard for the checkout bridge methods: set when the order screen is opened, cleared in
     * onResume.
     */
    boolean isJumpToWebview = false;
    boolean isHavaJoinLogin = false;

    /**
     * Runs on the UI thread through mWebView.post. Both coordinates must parse to more than zero,
     * so empty, unparseable or non-positive values only show the toast. Each installed map app
     * adds one row (types 1, 2 and 3), and with none installed the toast shows and no popup opens.
     * After the popup is shown, the coordinates are sent for conversion.
     */
    @JavascriptInterface
    public void startToNavigation(final String lng, final String lat, final String name) {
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

                    boolean ishave = false;
                    if (isInstallByread("com.baidu.BaiduMap")) {
                        li_choosemap.addView(getPaywayView(R.drawable.bddt, SHTApp.getForeign("百度地图"), 1));
                        ishave = true;
                    }
                    if (isInstallByread("com.autonavi.minimap")) {
                        li_choosemap.addView(getPaywayView(R.drawable.gddt, SHTApp.getForeign("高德地图"), 2));
                        ishave = true;
                    }
                    if (isInstallByread("com.tencent.map")) {
                        li_choosemap.addView(getPaywayView(R.drawable.txdt, "腾讯地图", 3));
                        ishave = true;
                    }
                    if (!ishave) {
                        Toast.makeText(WebViewActivity4.this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    ColorDrawable cd = new ColorDrawable(0xb0000000);
                    popupWindow.setBackgroundDrawable(cd);
                    popupWindow.setAnimationStyle(R.style.AnimBottom);
                    popupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
                    // The popup fills the screen, so a touch that ends outside the bounds of
                    // R.id.li closes it; returning true consumes every touch on the overlay.
                    contentView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View arg0, MotionEvent arg1) {
                            int y = contentView.findViewById(R.id.li).getTop();
                            int y2 = contentView.findViewById(R.id.li).getBottom();
                            int x = contentView.findViewById(R.id.li).getLeft();
                            int x2 = contentView.findViewById(R.id.li).getRight();
                            int y1 = (int) arg1.getY();
                            int x1 = (int) arg1.getX();
                            if (arg1.getAction() == MotionEvent.ACTION_UP) {
                                if (y1 < y || y1 > y2 || x1 < x || x1 > x2) {
                                    pdisMiss();
                                }
                            }
                            return true;
                        }
                    });
                    // Cleared so getGpsLocation, which only sends when both are empty, always
                    // requests a fresh conversion for this destination.
                    gpsLat = null;
                    gpsLng = null;
                    getGpsLocation();
                } else {
                    Toast.makeText(WebViewActivity4.this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Cancels a pending conversion by tag, then posts the raw destination; callBack keeps the
     * server's values on success, and on a network error the raw _lat and _lng are used instead.
     */
    private void getGpsLocation() {
        if(TextUtils.isEmpty(gpsLng) && TextUtils.isEmpty(gpsLat)){
            SHTApp.getHttpQueue().cancelAll(TAG);
            StringRequest req = new StringRequest(Request.Method.POST, UrlUtil.locationChange(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    callBack(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                        gpsLat = _lat;
                        gpsLng = _lng;
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Device-Id", SHTApp.deviceUuid);
                    if (!TextUtils.isEmpty(SHTApp.ticket)) {
                        params.put("ticket", SHTApp.ticket);
                    }
                    params.put("app_type", "2");
                    if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                        params.put("now_lang", SHTApp.now_lang_value);
                    }
                    params.put("now_city", SHTApp.area_id);
                    params.put("app_version", SHTApp.versionCode + "");
                    params.put("baidu_lng", _lng);
                    params.put("baidu_lat", _lat);
                    return params;
                }
            };
            req.setTag(TAG);
            SHTApp.getHttpQueue().add(req);
        }


    }

    /**
     * Server coordinates are used only when errorCode is 0 and errorMsg is "success"; a null parse
     * result or any other code or message falls back to the raw destination.
     */
    private void callBack(String response) {
        LocateChangeContentModel result = SHTApp.gson.fromJson(response, LocateChangeContentModel.class);
        if(result != null){
            if(result.getErrorCode() == 0){
                if(result.getErrorMsg().equals("success")){
                    LocateChangeResultModel resultModel = result.getResult();
                    gpsLat = resultModel.getLat();
                    gpsLng = resultModel.getLng();
                }else{
                    gpsLat = _lat;
                    gpsLng = _lng;
                }
            }else{
                gpsLat = _lat;
                gpsLng = _lng;
            }
        }else{
            gpsLat = _lat;
            gpsLng = _lng;
        }

    }

    /**
     * Dismisses the map popup when a touch ends outside its content panel.
     */
    private void pdisMiss() {
        popupWindow.dismiss();
    }

    /**
     * Destination from startToNavigation, used by the conversion request and in the map intents.
     */
    private String _lng;
    private String _lat;
    private String _sjName;

    /**
     * One row per map app. A tap dismisses the popup and checks again that the app is installed.
     * Type 1 routes to the raw _lat/_lng in its intent URI, while types 2 and 3 route to the
     * converted gpsLat/gpsLng; every route starts at SHTApp.Lat/Log. A URISyntaxException is
     * printed and nothing opens.
     */
    private View getPaywayView(int icon, String txt, final int type) {
        View paywayView = inflater.inflate(R.layout.choosemap, null);
        final ImageView imageView = (ImageView) paywayView.findViewById(R.id.checked);
        TextView name = (TextView) paywayView.findViewById(R.id.name);
        name.setText(txt);
        ImageView mapIcon = (ImageView) paywayView.findViewById(R.id.mapIcon);
        mapIcon.setBackground(getResources().getDrawable(icon));
        paywayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setSelected(true);
                popupWindow.dismiss();
                if (type == 1) {
                    try {
                        if (isInstallByread("com.baidu.BaiduMap")) {
                            Intent intent = null;
                            intent = Intent.getIntent("intent://map/direction?" + "origin=latlng:" + SHTApp.Lat + "," + SHTApp.Log
                                    + "|name:" + "当前位置" + "&destination=latlng:" + _lat + "," + _lng + "|name:" + _sjName + "&mode=driving?ion=" + SHTApp.CityName + "&referer=Autohome|GasStation#Intent;"
                                    + "scheme=bdapp;package=com.baidu.BaiduMap;" + "end");
                            startActivity(intent);
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) {
                    if (isInstallByread("com.autonavi.minimap")) {
                        try {
                            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&slat=" + SHTApp.Lat + "&slon=" + SHTApp.Log
                                    + "&sname=" + "当前位置" + "&dlat=" + gpsLat + "&dlon=" + gpsLng + "&dname=" + _sjName + "&dev=" + 0 + "&m=" + 0 + "&t=" + 2);
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (isInstallByread("com.tencent.map")) {
                        try {

                            Intent intent = Intent.getIntent("qqmap://map/" + "routeplan?" + "type=drive&from=我的位置&"
                                    + "fromcoord=" + SHTApp.Lat + "," + SHTApp.Log + "&to=" + _sjName + "&tocoord=" + gpsLat + "," + gpsLng);

                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return paywayView;
    }

    //检查是否安装
    private boolean isInstallByread(String packageName) {
        // getPackageInfo throws NameNotFoundException for an uninstalled package, which is
        // returned as false.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * With a ticket, calls the page's refresh(ticket, deviceUuid) on the UI thread; without one,
     * opens login with request code 110. A login result of 110 or 120 comes back in
     * onActivityResult.
     */
    @JavascriptInterface
    public void startJsToJavaFunction() {
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        if (ticket != null && !ticket.equals("")) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:refresh('" + ticket + "','" + SHTApp.deviceUuid + "')");
                }
            });
        } else {
            isHavaJoinLogin = true;
            Intent intent = new Intent(WebViewActivity4.this, LoginActivity.class);
            startActivityForResult(intent, 110);
        }
    }

    /**
     * Opens the order screen with only type and order id; shares isJumpToWebview with the two
     * payCheckNew forms, so at most one of them starts a checkout until onResume.
     */
    @JavascriptInterface
    public synchronized void payCheck(String type,String orderId){
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        if (isJumpToWebview) {
            return;
        }
        isJumpToWebview = true;
        Intent intent = new Intent(WebViewActivity4.this, ConfirmOrderActivityNewVersion.class);
        intent.putExtra("type", type);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, 130);
    }

    /**
     * Opens phone binding with request code 140; runs with no page check.
     */
    @JavascriptInterface
    public void jumpToBindPhoneActivity() {
        Intent intent = new Intent(WebViewActivity4.this, BindPhoneActivity.class);
        startActivityForResult(intent, 140);
    }

    /**
     * Result codes are checked before request codes: any child returning 250, 110, 120 or 130
     * takes those branches whatever request started it, for example the order screen returning 130
     * makes the page run ReturnLastPay(). The upload branches keyed by request code must hand
     * their callback a value, since WebView waits for each callback to receive one before it can
     * open another chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 250) {
            if (data == null) {
                return;
            }
            GroupAddress groupAddress = (GroupAddress) data.getSerializableExtra("model");
            if (groupAddress != null) {
                // Joins the address fields with "<>": id, name, phone, "province city area
                // address", zipcode; for example "7<>Li<>138…<>A B C Road 1<>100000".
                mWebView.loadUrl("javascript:callbackUserAddress('" + groupAddress.adress_id + "<>" + groupAddress.name + "<>"
                        + groupAddress.phone + "<>" + groupAddress.province_txt + " " + groupAddress.city_txt + " "
                        + groupAddress.area_txt + " " + groupAddress.adress + "<>" + groupAddress.zipcode +  "')");
            }
        } else if (resultCode == 110) {
            mWebView.loadUrl("javascript:ReturnLastPage()");
        } else if (resultCode == 120) {
            // Login result carrying the new ticket, passed to the page's androidRefresh along with
            // the device id.
            String tickett = data.getStringExtra("ticket");
            mWebView.loadUrl("javascript:androidRefresh('" + tickett + "','" + SHTApp.deviceUuid + "')");
        } else if (resultCode == 130) {
            mWebView.loadUrl("javascript:ReturnLastPay()");
        }else if (requestCode == VIDEO_REQUEST) {
            if (mUploadMessage == null && _filePathCallback == null) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (null != _filePathCallback) {
                    _filePathCallback.onReceiveValue(null);
                }
                return;
            }
            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            if (result == null) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                if (null != _filePathCallback) {
                    _filePathCallback.onReceiveValue(null);
                    _filePathCallback = null;
                }
            }
            if (null != _filePathCallback) {
                if (resultCode == Activity.RESULT_OK) {
                    _filePathCallback.onReceiveValue(new Uri[]{result});
                    _filePathCallback = null;
                } else {
                    _filePathCallback.onReceiveValue(new Uri[0]);
                    _filePathCallback = null;
                }
            } else if (mUploadMessage != null) {
                if (resultCode == Activity.RESULT_OK) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                    mUploadMessage = null;
                }
            }
        } else if (requestCode == REQ_CAMERA) {
            if (mUploadMessage != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // Compresses the photo to a new file, then sends that file's URI, or cameraUri
                    // if the compressed file does not exist.
                    afterOpenCamera();
                    File f = new File(imageNewPaths);
                    Uri m_imageUri = null;
                    if (f.exists()) {
                        m_imageUri = Uri.fromFile(f);
                    } else {
                        m_imageUri = cameraUri;
                    }
                    mUploadMessage.onReceiveValue(m_imageUri);
                    mUploadMessage = null;
                } else {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (null != _filePathCallback) {
                        _filePathCallback.onReceiveValue(null);
                    }
                    return;
                }
            } else if (null != _filePathCallback) {
                // Array callback: on RESULT_OK the compressed file's URI is sent as a one-element
                // array; otherwise null is sent and the method returns before calling super.
                if (null != _filePathCallback && resultCode == Activity.RESULT_OK) {
                    afterOpenCamera();
                    File f = new File(imageNewPaths);
                    Uri result = Uri.fromFile(f);
                    Uri[] uriArr = {result};
                    _filePathCallback.onReceiveValue(uriArr);
                    _filePathCallback = null;
                } else {
                    _filePathCallback.onReceiveValue(null);
                    return;
                }
            }
        } else if (requestCode == REQ_CHOOSE) {
            if (resultCode == Activity.RESULT_OK) {
                if (mUploadMessage != null) {
                    // Resolves the picked content to a file and sends its URI; afterChosePic may
                    // give null when no path is found.
                    Uri result = afterChosePic(data);
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else if (null != _filePathCallback) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                }
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (null != _filePathCallback) {
                    _filePathCallback.onReceiveValue(null);
                }
                return;
            }
        }
        // Reached by every branch that did not return early, including the 250, 110, 120 and 130
        // cases.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Public constant not read anywhere in this class.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Array callback from onShowFileChooser; cleared once a value is sent so a later chooser
     * starts fresh.
     */
    protected ValueCallback<Uri[]> _filePathCallback;

    /**
     * Builds the array for _filePathCallback: each ClipData item gives one URI, but a non-null
     * data string then replaces them with that single URI. For example three picked items with no
     * data string give three URIs, and one picked item with a data string gives one. A cancel or
     * no data sends null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            Uri[] results = null;
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
            _filePathCallback.onReceiveValue(results);
            _filePathCallback = null;
        } else {
            _filePathCallback.onReceiveValue(null);
            _filePathCallback = null;
        }
    }

    /**
     * Back goes to the page's appbackmonitor() when its HTML has one, else one step back in
     * history, else the screen closes; other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isHasMonitorFunction) {
            mWebView.loadUrl("javascript:appbackmonitor()");
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            if (shareimg != null) {
                shareimg.setVisibility(View.GONE);
            }
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(WebViewActivity4.class);
            finish();
        }
        return false;
    }

    /**
     * Id cut from the last matching shop, page or store URL in shouldOverrideUrlLoading; the share
     * dialog's extra row needs it non-empty.
     */
    private String linkId;

    /**
     * Bottom-sheet share dialog. The dialog is shown before its window's content is replaced, so
     * the layout lookups find views. The extra row appears only when SHTApp.find_msg is non-zero
     * and linkId is set, and opens the URL from Utils.getFoundUrl. The friend button sends a
     * mini-program card when userNameWX is set, else a web page (flag 0); the timeline button
     * sends a web page with flag 1.
     */
    public void openShareWindow() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
        LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
        RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);
        if (SHTApp.find_msg != 0  && !TextUtils.isEmpty(linkId)) {
            LinearLayout li_faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
            li_faxian.setVisibility(View.VISIBLE);
            li_faxian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(WebViewActivity4.this, WebViewActivity.class);
                    intent.putExtra("url", Utils.getFoundUrl(shareType, linkId));
                    startActivity(intent);
                }
            });

        }
        View li_copy = window.findViewById(R.id.li_copy);
        li_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.copy(hitUrl, WebViewActivity4.this);
                dialog.dismiss();
            }
        });

        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(userNameWX)) {
                    shareLitileP();
                } else {
                    doShare(0);
                }
                dialog.dismiss();
            }
        });

        pyj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShare(1);
            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Needs an initialized SDK, an installed app and all of title, content, imgUrl and hitUrl
     * non-empty; each failed check shows its own toast. MyThread then builds and sends the message
     * on a separate thread.
     */
    private void doShare(int flag) {
        if (SHTApp.api != null) {
            if (SHTApp.api.isWXAppInstalled()) {
                if (null != title && !title.equals("") && null != content && !content.equals("")
                        && null != imgUrl && !imgUrl.equals("") && null != hitUrl && !hitUrl.equals("")) {
                    new MyThread(flag).start();
                } else {
                    Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores share data on the bridge thread and shows the share button through Handler code 5.
     */
    public void doShareWindow(String title, String content, String imageUrl, String sendFriendLink) {
        this.title = title;
        this.content = content;
        this.imgUrl = imageUrl;
        this.hitUrl = sendFriendLink;
        handler.sendEmptyMessage(5);
    }

    /**
     * Non-cancelable photo choice sheet, so the user must pick camera, gallery or cancel; cancel
     * sends null to whichever upload callback is pending so the page can start a new choice.
     */
    public void selectImage() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.selectimg);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        ((TextView) window.findViewById(R.id.tv_text31)).setText(SHTApp.getForeign("拍照"));
        ((TextView) window.findViewById(R.id.tv_text32)).setText(SHTApp.getForeign("从相册选取"));
        ((TextView) window.findViewById(R.id.tv_text33)).setText(SHTApp.getForeign("取消"));
        LinearLayout paizhao = (LinearLayout) window.findViewById(R.id.paizhao);
        LinearLayout xiangce = (LinearLayout) window.findViewById(R.id.xiangce);
        LinearLayout quxiao = (LinearLayout) window.findViewById(R.id.quxiao);
        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCarcme();
            }
        });

        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                chosePic();
            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 取消选择时通知网页结束本次选择
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
            }
        });
    }

    private void openCarcme() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePaths);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            cameraUri = FileProvider.getUriForFile(this, "com.bahl.lifepass.provider", file);
        } else {
            cameraUri = Uri.fromFile(file);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * Returns whether external storage is mounted, showing a toast when it is not.
     */
    public final boolean checkSDcard() {
        boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!flag) {
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    // 拍照后压缩图片到新路径
    private void afterOpenCamera() {
        // Writes the compressed copy under a new timestamped name beside the original and stores
        // the path for onActivityResult.
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        FileUtils.compressFile(new File(imagePaths).getPath(), imageNewPaths);
    }

    /**
     * Adds a MediaStore record for the file as a JPEG image.
     */
    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * setAction replaces the ACTION_GET_CONTENT given to the constructor, so the picker runs as
     * ACTION_PICK for images.
     */
    private void chosePic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CHOOSE);
    }

    private Uri afterChosePic(Intent data) {
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String path;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(proj[0]));
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
        }
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(this, "com.bahl.lifepass.provider", file);
        }
        return Uri.fromFile(file);
    }


    /**
     * Created while the activity is built on the main thread, so every message runs on the UI
     * thread; bridge methods post here because they run on WebView's background thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    // Code 1: one step back, or close the screen when there is no history.
                    if (mWebView.canGoBackOrForward(-1)) {
                        mWebView.goBackOrForward(-1);
                    } else {
                        AppManager.getAppManager().finishActivity(WebViewActivity4.class);
                        finish();
                    }
                    break;

                case 2:
                    // Code 2: an offset of 0 means nothing to do; a move the history cannot make
                    // closes the screen.
                    if(kIndex == 0){
                        return;
                    }

                    if (mWebView.canGoBackOrForward(kIndex)) {
                        mWebView.goBackOrForward(kIndex);
                    } else {
                        AppManager.getAppManager().finishActivity(WebViewActivity4.class);
                        finish();
                    }
                    break;
                case 3:
                    // Code 3: same lng,lat,name string as getLocation, passed to the page's
                    // callbackLocation after a new fix.
                    String LocateName = SHTApp.LocateName.replaceAll(SHTApp.getForeign("在"), "").replaceAll(SHTApp.getForeign("附近"), "");
                    String locationString = SHTApp.Log + "," + SHTApp.Lat + "," + LocateName;

                    mWebView.loadUrl("javascript:callbackLocation('" + locationString + "')");

                    break;

                case 4:
                    // Code 4: the page's changeWebviewWindow() is only called when the header's
                    // visibility really changes.
                    if(isShowHeadView){
                        if(re_top.getVisibility() != View.VISIBLE){
                            re_top.setVisibility(View.VISIBLE);
                            mWebView.loadUrl("javascript:changeWebviewWindow()");
                        }
                    }else{
                        if(re_top.getVisibility() != View.GONE){
                            re_top.setVisibility(View.GONE);
                            mWebView.loadUrl("javascript:changeWebviewWindow()");
                        }
                    }
                    break;

                case 5:
                    // Code 5 shows the share button; code 10 opens the URL from msg.obj in a new
                    // WebViewActivity.
                    if (shareimg != null) {
                        shareimg.setVisibility(View.VISIBLE);
                    }
                    break;
                case 10:
                    Intent intent = new Intent(WebViewActivity4.this, WebViewActivity.class);
                    intent.putExtra("url",msg.obj.toString());
                    startActivity(intent);
                    break;
                case 11:
                    // Code 11: loads the mini-program image with Glide, then sends a session share
                    // card whose title and description are both titleWX, with hitUrl as the web
                    // page link.
                    if(TextUtils.isEmpty(userNameWX)){
                        return;
                    }

                    Glide.with(WebViewActivity4.this).load(imageWX).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (SHTApp.api != null) {
                                if (SHTApp.api.isWXAppInstalled()) {
                                    if(bitmapShare == null){
                                        bitmapShare = Utils.createBitmapThumbnail(resource, 180);
                                    }
                                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                    miniProgramObj.webpageUrl = hitUrl; // 兼容低版本的网页链接

                                    miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                                    miniProgramObj.userName = userNameWX;
                                    miniProgramObj.path = pathWX;


                                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                                    msg.title = titleWX;// 小程序消息title
                                    msg.description = titleWX;// 小程序消息desc
                                    msg.setThumbImage(bitmapShare);
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.message = msg;
                                    req.scene = SendMessageToWX.Req.WXSceneSession;

                                    SHTApp.api.sendReq(req);

                                } else {
                                    Toast.makeText(WebViewActivity4.this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(WebViewActivity4.this, SHTApp.getForeign("分享失败！"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends a web-page share on its own thread; flag 0 targets a chat session and any other value
     * the timeline. The timestamp transaction id labels this request.
     */
    class MyThread extends Thread {
        private int flag;

        public MyThread(int flag) {
            super();
            this.flag = flag;
        }
        @Override
        public void run() {
            WXWebpageObject webpage=new WXWebpageObject();
            webpage.webpageUrl = hitUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);

            msg.title = title;//设置title
            msg.description = content;//设置description
            // Image fetched through loader from imgUrl, then scaled by Utils.createBitmapThumbnail
            // to serve as the message thumbnail.
            Bitmap bitmap = loader.getBitMapByImageUrl(imgUrl);
            msg.setThumbImage(Utils.createBitmapThumbnail(bitmap));
            // 构造一个req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;//设置分享给好友或者朋友圈

            SHTApp.api.sendReq(req);
        }


    }

    /**
     * Removes pending Handler messages before destroying the WebView so no queued message runs
     * against the destroyed view; EventBus is unregistered so no further ShareEvent arrives.
     */
    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        if (cursor != null) {
            cursor.close();
        }
        AppManager.getAppManager().finishActivity(WebViewActivity4.class);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Parses a coordinate string; null, empty or unparseable text gives 0, for example "116.4"
     * gives 116.4 and "abc" gives 0.
     */
    private double StringToDouble(String str) {
        double d = 0;
        if (str != null && !str.equals("")) {
            try {
                d = Double.parseDouble(str);
            } catch (Exception e) {
            }
        }
        return d;
    }

    /**
     * Passes configuration changes on to the base class without extra handling.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }


    /**
     * Returns the group_id value up to the next '&' or the end; for example
     * "…group_id=77&pin_num=2" gives "77", and an empty URL gives null.
     */
    private String getOrderid(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        int start = sb.indexOf("group_id=") + "group_id=".length();
        int end = sb.indexOf("&", start);
        if (end < 0) {
            end = sb.length();
        }
        return sb.substring(start, end);
    }

    /**
     * Returns the pin_num value up to the next '&' or the end as an int; "…pin_num=2" gives 2, and
     * non-numeric text or an empty URL gives 0.
     */
    private int getPinNum(String url) {
        if (StringUtil.isEmpty(url)) {
            return 0;
        }
        StringBuilder sb = new StringBuilder(url);
        int end = sb.indexOf("&", sb.indexOf("pin_num="));
        if (end < 0) {
            end = sb.length();
        }
        String num = sb.substring(sb.indexOf("pin_num=") + "pin_num=".length(), end);
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Opens the address manager with request code 250; the chosen address comes back with result
     * code 250 and is passed to the page's callbackUserAddress.
     */
    @JavascriptInterface
    public void getUserAddress(String addressId){
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        Intent intent = new Intent(WebViewActivity4.this, SHAddressManagerActivity.class);
        intent.putExtra("adress_id", addressId);
        intent.putExtra("isComeFromWebview",true);
        startActivityForResult(intent,250);
    }

    /**
     * Same as the one-argument form, also passing the store id to the address manager.
     */
    @JavascriptInterface
    public void getUserAddress(String addressId,String storeId){
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        Intent intent = new Intent(WebViewActivity4.this, SHAddressManagerActivity.class);
        intent.putExtra("adress_id", addressId);
        intent.putExtra("storeId",storeId);
        intent.putExtra("isComeFromWebview",true);
        startActivityForResult(intent,250);
    }

    /**
     * Clears the checkout guard each time the screen returns, so the page can start another
     * checkout.
     */
    @Override
    public void onResume() {
        isJumpToWebview = false;
        super.onResume();
    }

    /**
     * Folder for camera files; null until verifyIfRequestPermission or a granted storage request
     * sets it.
     */
    private String PATH;

    /**
     * Below API 23, or with WRITE_EXTERNAL_STORAGE already granted, creates the temp folder at
     * once; otherwise asks for both storage permissions with code 1 and leaves the folder to
     * onRequestPermissionsResult.
     */
    private void verifyIfRequestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                //申请WRITE_EXTERNAL_STORAGE权限
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);//自定义的code
            } else {
                PATH = Environment
                        .getExternalStorageDirectory().getPath()
                        + "/lifepass/temp";
                File dirtamp = new File(PATH);
                dirtamp.mkdirs();
            }
        } else {
            PATH = Environment
                    .getExternalStorageDirectory().getPath()
                    + "/lifepass/temp";
            File dirtamp = new File(PATH);
            dirtamp.mkdirs();
        }
    }

    /**
     * Code 1 creates the temp folder once granted; code 2 opens the camera; code 22 starts video
     * capture; on denial codes 2 and 22 send null to the pending upload callback so the page is
     * not left waiting. The call-phone case reads grantResults[0] and then breaks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PATH = Environment
                            .getExternalStorageDirectory().getPath()
                            + "/lifepass/temp";
                    File dirtamp = new File(PATH);
                    dirtamp.mkdirs();
                } else {
                    // Permission Denied
                    Toast.makeText(WebViewActivity4.this, "Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCarcme();
                } else {
                    // Permission Denied
                    Toast.makeText(WebViewActivity4.this, "Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (null != _filePathCallback) {
                        _filePathCallback.onReceiveValue(null);
                    }
                }
                return;
            }
            case 22: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    recordVideoAction();
                } else {
                    // Permission Denied
                    Toast.makeText(WebViewActivity4.this, "Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (null != _filePathCallback) {
                        _filePathCallback.onReceiveValue(null);
                    }
                }
                return;
            }
            case REQUEST_CODE_ASK_CALL_PHONE: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDirectly(mMobile);
                } else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }

            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Video capture goes through the camera permission check first.
     */
    private void recordVideo() {
        verifyIfRequestPermissionForCAMERANEW();
    }

    /**
     * EXTRA_VIDEO_QUALITY 1 asks the camera app for high quality; the recording comes back under
     * VIDEO_REQUEST.
     */
    private void recordVideoAction() {
        Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        //设置video质量
        i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(i, VIDEO_REQUEST);
    }

    /**
     * On API 23+ without CAMERA permission, asks for it with code 22 and lets
     * onRequestPermissionsResult start recording; otherwise records at once.
     */
    private void verifyIfRequestPermissionForCAMERANEW() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                //申请CAMERA权限
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA}, 22);//自定义的code
            } else {
                recordVideoAction();
            }
        } else {
            recordVideoAction();
        }
    }
}
