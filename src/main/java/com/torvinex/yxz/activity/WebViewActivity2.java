/*
 * Hosts a custom WebView for the app's web pages and bridges them to native screens for sharing,
 * location, navigation, payment and file upload. Page scripts call the methods exposed as
 * lifepasslogin. Those calls arrive off the main thread, so UI work goes through the Handler's
 * numbered messages or mWebView.post, and results return to the page by loading javascript: URLs.
 * shouldOverrideUrlLoading and handleUrl turn matching links into native activities instead of
 * loading them, and onActivityResult routes child screens' answers back to the page or to the
 * pending file-chooser callback. The share fields, pageUrl, the upload callbacks and
 * isJumpToWebview tie these paths together, and ininlayout must run first because it creates the
 * WebView and registers the bridge.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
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
import android.view.ViewGroup.LayoutParams;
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

public class WebViewActivity2 extends BaseActivity {

    /**
     * Request code for the phone-call permission; its grant handler dials mMobile.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    /**
     * Request code for the video-capture intent started by recordVideoAction; onActivityResult
     * hands the clip to whichever upload callback is pending.
     */
    private static final int VIDEO_REQUEST = 18;

    private MyWebView mWebView;
    private ProgressBar mPageLoadingProgressBar;
    /**
     * Share payload: title, content, thumbnail URL imgUrl and link hitUrl are filled by the bridge
     * share methods and read by doShare and MyThread. imgurl is separate and holds the image under
     * the last long press, for savePic.
     */
    private String imgUrl, title, content, hitUrl, ticket, imgurl;// 分享
    /**
     * Set only when a page passes share_wx_info. A non-empty userNameWX makes the chat-share
     * button send a mini-program card through message 11 instead of a web page.
     */
    private String userNameWX, pathWX, imageWX, titleWX;// 小程序分享参数

    private TextView titleView;
    /**
     * Start URL from the intent after cache rewriting; the guarded bridge methods pass it to
     * Utils.isOwnPage together with pageUrl.
     */
    private String homeUrl;
    // the page shown (read on the bridge's thread)
    private volatile String pageUrl;
    /**
     * Thumbnail for mini-program shares, built on the first such share and reused by later ones
     * while the activity lives.
     */
    Bitmap bitmapShare;
    /**
     * Volley tag for the coordinate-conversion request, so a new request and onDestroy can cancel
     * the pending one.
     */
    private static final String TAG = "LOCTIONCHANGE";
    /**
     * Volley tag for the group lookup in groupTurn; each new lookup cancels the previous one.
     */
    private static final String TAGGROUP = "getgrop";
    /**
     * 是否加载本地缓存页面
     */
    private boolean isLoadCache = false;
    /**
     * Set by showSource after each page finishes and read by onKeyDown, which hands the back key
     * to the page's appbackmonitor() while it is true.
     */
    private boolean isHasMonitorFunction = false;//是否有返回监测机制
    private String groupUrl;

    /**
     * Number dialled in onRequestPermissionsResult once the call permission is granted.
     */
    String mMobile;
    boolean isKuaiDian = false;

    /**
     * EventBus calls this on the main thread for each posted ShareEvent, because ininlayout
     * registers the activity; it runs the page's call_back() function.
     */
    public void onEventMainThread(ShareEvent event) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:call_back()");
        }
    }

    /**
     * imagePaths is the file the camera writes to; imageNewPaths is the compressed copy that
     * afterOpenCamera makes and that is handed to the page.
     */
    public String imagePaths;
    public String imageNewPaths;
    /**
     * Request codes for photo capture and gallery pick, matched against requestCode in
     * onActivityResult.
     */
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;
    /**
     * URI given to the camera as EXTRA_OUTPUT; on the older upload path it becomes the result when
     * the compressed copy is missing.
     */
    public Uri cameraUri;
    /**
     * Step count for message 2, set by webViewGoBackWithIndex; negative values move back in
     * history.
     */
    int kIndex = 0;

    /**
     * 处理网页脚本发来的消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches the numbered messages that the off-thread bridge methods send, so each
            // view and WebView call here runs on the main thread: 1 back one page, 2 move kIndex
            // pages, 3 push the location to the page, 4 toggle the header, 5 show the share
            // button, 10 open a new page, 11 send a mini-program share.
            switch (msg.what) {
                case 1:
                    // Goes back one page when history allows; at the start of history the screen
                    // closes instead.
                    if (mWebView.canGoBackOrForward(-1)) {//后退一页
                        mWebView.goBackOrForward(-1);
                    } else {
                        AppManager.getAppManager().finishActivity(
                                WebViewActivity2.class);
                        finish();
                    }
                    break;
                case 2:
                    // A zero step count, the default until a valid index arrives, does nothing.
                    // For example kIndex -2 goes back two pages, or closes the screen when there
                    // are not two pages to go back.
                    if (kIndex == 0) {

                    } else {
                        if (mWebView.canGoBackOrForward(kIndex)) {
                            mWebView.goBackOrForward(kIndex);
                        } else {
                            AppManager.getAppManager().finishActivity(
                                    WebViewActivity2.class);
                            finish();
                        }
                    }
                    break;
                case 3:
                    // Builds the same 'longitude,latitude,name' string that getLocation returns
                    // directly, with the localized filler words stripped from the name first. For
                    // example Log 116.4, Lat 39.9 and name N give '116.4,39.9,N'.
                    String name = SHTApp.LocateName
                            .replaceAll(SHTApp.getForeign("在"), "")
                            .replaceAll(SHTApp.getForeign("附近"), "");
                    String callbackPositionInfo = SHTApp.Log + "," + SHTApp.Lat
                            + "," + name;
                    mWebView.loadUrl("javascript:callbackLocation('"
                            + callbackPositionInfo + "')");
                    break;
                case 4:
                    // isShowHeadView true means show the header. changeWebviewWindow() is called
                    // only when the visibility really changes, so repeated calls with the same
                    // flag do not call the page again.
                    if (isShowHeadView) {//需要显示头部
                        if (re_top.getVisibility() != View.VISIBLE) {
                            re_top.setVisibility(View.VISIBLE);
                            mWebView.loadUrl("javascript:changeWebviewWindow()");
                        }

                    } else {//不需要显示头部
                        if (re_top.getVisibility() != View.GONE) {
                            re_top.setVisibility(View.GONE);
                            mWebView.loadUrl("javascript:changeWebviewWindow()");
                        }
                    }
                    break;
                case 5:
                    // Reveals the share button once a page has supplied share data; navigation and
                    // the back key hide it again.
                    if (shareimg != null) {
                        shareimg.setVisibility(View.VISIBLE);
                    }
                    break;
                case 10:
                    // Opens the requested URL in a separate WebViewActivity and leaves this page
                    // in place.
                    Intent i9 = new Intent(WebViewActivity2.this, WebViewActivity.class);
                    String str9 = msg.obj.toString();
                    i9.putExtra("url", str9);
                    startActivity(i9);
                    break;
                case 11://小程序分享
                    // Handles only mini-program shares. Glide fetches the thumbnail image first,
                    // so the request is sent from onResourceReady once the bitmap arrives, and
                    // nothing is sent if the load fails.
                    if (!TextUtils.isEmpty(userNameWX)) {
                        Glide.with(WebViewActivity2.this).load(imageWX).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (SHTApp.api != null) {
                                    if (!SHTApp.api.isWXAppInstalled()) {
                                        Toast.makeText(WebViewActivity2.this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT)
                                                .show();
                                        return;
                                    }

                                    if (bitmapShare == null) {

                                        bitmapShare = Utils.createBitmapThumbnail(resource, 180);
                                    }

                                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                    miniProgramObj.webpageUrl = hitUrl; // 兼容低版本的网页链接
                                    miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
                                    miniProgramObj.userName = userNameWX;     // 小程序原始id
                                    miniProgramObj.path = pathWX; //小程序页面路径
                                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                                    msg.title = titleWX;
                                    msg.description = titleWX;
                                    msg.setThumbImage(bitmapShare); // 小程序消息封面图片

                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.message = msg;
                                    // Mini-program cards go to a chat session only; this path has
                                    // no timeline variant.
                                    req.scene = SendMessageToWX.Req.WXSceneSession;
                                    SHTApp.api.sendReq(req);
                                } else {
                                    Toast.makeText(WebViewActivity2.this, SHTApp.getForeign("分享失败！"), Toast.LENGTH_SHORT).show();
                                }
                            }


                        });
                    }
                    break;
                default:
                    break;
            }

        }

    };

    private LinearLayout li_webview;
    private View tv_goBack;
    private View finished;

    /**
     * Title bar, hidden when the URL carries app_no_header=1 or when the page asks through
     * hideWebViewHeader.
     */
    private RelativeLayout re_top;
    private RelativeLayout shareimg;
    /**
     * Header flag, written by hideWebViewHeader on the bridge thread and read by message 4.
     */
    boolean isShowHeadView = false;

    private LayoutInflater inflater;

    /**
     * Used by MyThread to fetch the share thumbnail synchronously on its background thread.
     */
    protected ImageLoader loader;
    /**
     * Created lazily by groupTurn; the progress-dialog overrides below do nothing until it exists.
     */
    protected CustomProgress dialog;
    /**
     * Pending upload callbacks: mUploadMessage comes from the older openFileChooser path and
     * _filePathCallback from onShowFileChooser. Each must receive a value, even null, before the
     * page's file input can be used again; the result handlers clear them after answering.
     */
    protected ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> _filePathCallback;
    public static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Sets up the screen in order: permission check and temp folder, header and buttons, the
     * WebView with its chrome and page clients, the bridge, then the first load. It stops early
     * when the start URL is the home index, and then the share button, the first load and the rest
     * of setup are skipped.
     */
    @SuppressLint("NewApi")
    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        loader = new ImageLoader(getApplicationContext(), true);
        inflater = LayoutInflater.from(getApplicationContext());
        re_top = (RelativeLayout) findViewById(R.id.re_top);
        changeBackgroundResources(re_top);
        // Sets PATH for camera files when storage permission is already held, or requests it with
        // code 1.
        verifyIfRequestPermission();

        // 输入法弹出时调整布局大小，默认隐藏输入法
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(SHTApp.getForeign("加载中"));
        finished = findViewById(R.id.finished);
        finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(WebViewActivity2.class);
                finish();
            }
        });

        li_webview = (LinearLayout) findViewById(R.id.li_webview);
        // Created in code and added to li_webview below, after its settings are adjusted.
        mWebView = new MyWebView(WebViewActivity2.this);//自定义的webview
        // MyWebView reports a back request through this callback; it leaves history one page at a
        // time and closes the screen at the start of history.
        mWebView.setPreviousPage(new MyWebView.jumpPreviousPage() {
            @Override
            public void jumppreviouspage() {
                if (mWebView.canGoBack()) {
                    mWebView.goBackOrForward(-1);;
                } else {
                    finish();
                }
            }

        });
        tv_goBack = findViewById(R.id.tv_goBack);
        tv_goBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button can be pressed before the WebView exists, hence the null guard.
                if (mWebView == null)
                    return;
                if (mWebView.canGoBack()) {
                    mWebView.goBackOrForward(-1);;
                } else {
                    finish();
                }
            }
        });

        // setAllowUniversalAccessFromFileURLs is looked up by reflection and enabled on API 16 and
        // later, which lets scripts in file: pages such as cached pages reach any origin. Any
        // reflection failure is printed and setup carries on.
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

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress 100 hides the bar. Below 100 the bar shows only for network pages,
                // because cached file: pages set isLoadCache and keep it hidden.
                if (mPageLoadingProgressBar != null && newProgress != 100) {
                    if (!isLoadCache) {//非缓存页面时显示进度条
                        mPageLoadingProgressBar.setProgress(newProgress);
                        mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                    }
                } else if (mPageLoadingProgressBar != null) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                Utils.askLocation(WebViewActivity2.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // These openFileChooser overloads are not overrides; older WebView versions call them
            // by name. They store the single-URI callback for the result handlers.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
                    recordVideo();
                } else {
                    selectImage();
                }
            }

            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            // Newer WebViews use this path. The first accept type containing video wins; otherwise
            // the photo chooser opens. Returning true tells WebView that the app owns the callback
            // and will answer it.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                _filePathCallback = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length != 0) {
                    for (String acceptType : acceptTypes) {
                        if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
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

            // Shows page alerts in the app's own one-button dialog; OK confirms the JsResult so
            // the page's script continues.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                final InteractiveSingleBtnDialog contactListDlg = new InteractiveSingleBtnDialog(view.getContext());
                contactListDlg.setTitle(SHTApp.getForeign("提示"));
                contactListDlg.setSummary(message);
                contactListDlg.setOnDialogClickListener(new OnDialogClickListener() {

                    @Override
                    public void onOk() {
                        result.confirm();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                contactListDlg.show();
                // Consumes every key, back included, so the dialog closes only through its button.
                contactListDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        Log.v("onJsAlert", "keyCode==" + i + "event=" + keyEvent);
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
                // Records the page now loading, so the guarded bridge methods check against the
                // current page rather than the start URL.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String titleString = view.getTitle();
                if (titleString != null && !titleString.equals("")) {
                    titleView.setText(titleString);
                }
                // Sends the loaded page's HTML back through the bridge; showSource looks for
                // appbackmonitor in it to decide how the back key behaves.
                view.loadUrl("javascript:window.lifepasslogin.showSource("
                        + "'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                // The header follows app_no_header=1 on each finished page, so a later page
                // without the flag brings the header back.
                if (url.contains("app_no_header=1")) {//不显示头部
                    if (re_top.getVisibility() != View.GONE) {
                        re_top.setVisibility(View.GONE);
                    }
                } else {
                    if (re_top.getVisibility() != View.VISIBLE) {
                        re_top.setVisibility(View.VISIBLE);
                    }
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigation shows the close button, since the user has left the first page.
                finished.setVisibility(View.VISIBLE);

                // Links to goods, custom pages and stores record a share type and id for the share
                // window's discovery entry; a later match overwrites an earlier one. The id is
                // everything after the key up to the end of the URL, e.g. '...goods_id=42' gives
                // '42'.
                if(url.contains("c=Mall&a=detail") && url.contains("goods_id")){//商品详情页
                    shareType = 5;
                    linkId =url.substring(url.indexOf("goods_id=")+9, url.length());
                }
                if (url.contains("c=Diypage") && url.contains("page_id")) {
                    shareType = 6;
                    linkId = url.substring(url.indexOf("page_id=") + 8, url.length());

                }
                if (url.contains("c=Mall") && url.contains("store_id")) {
                    shareType = 7;
                    linkId = url.substring(url.indexOf("store_id=") + 9, url.length());

                }

                // Publishing pages of type 2 or 3 open a native screen and are never loaded; a
                // login prompt comes first when no ticket is held.
                if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
                    if (TextUtils.isEmpty(SHTApp.ticket)) {
                        Intent intent = new Intent(WebViewActivity2.this, LoginActivity.class);
                        Toast.makeText(WebViewActivity2.this, SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                    } else {
                        Intent i102 = new Intent(WebViewActivity2.this, UniversalPapTuiActivity.class);
                        startActivity(i102);
                    }
                    return true;
                }


                // Shop links go to handleUrl, and its return value decides whether the WebView
                // still loads the link.
                if (!TextUtils.isEmpty(url) && (url.contains("c=Shop") || url.contains("c=shop") || url.contains("pages/shop"))) {
                    return handleUrl(url, null);
                }

                // The profile index closes this screen and broadcasts com.webview.pay.huidiao. The
                // home, login and fixed-address branches below send the same broadcast with
                // isJumpFirstPage=true.
                if (!TextUtils.isEmpty(url) && url.contains("c=My&a=index")) {
                    Intent myIntent = new Intent("com.webview.pay.huidiao");
                    sendBroadcast(myIntent);
                    finish();
                    return true;
                }

                // 通过短信应用程序发信息
                if (!TextUtils.isEmpty(url) && url.contains("sms:")) {

                    // Everything after the first colon is the number, with dashes removed, e.g.
                    // 'sms:12-34' gives '1234'. An empty number is still consumed without opening
                    // anything.
                    String phonestr = url.substring(url.indexOf(":") + 1, url.length());
                    if (phonestr != null && !phonestr.equals("")) {
                        if (phonestr.contains("-")) {
                            phonestr = phonestr.replaceAll("-", "");
                        }

                        Uri uri = Uri.parse("smsto:" + phonestr);
                        Intent shortMessageIntent = new Intent(Intent.ACTION_VIEW,
                                uri);
                        startActivity(shortMessageIntent);
                    }
                    return true;
                }

                // 跳转至拨号界面
                if (!TextUtils.isEmpty(url) && url.contains("tel:")) {
                    // Parsed like sms:; callDirectly then opens the dialer with the number filled
                    // in.
                    String phonestr = url.substring(url.indexOf(":") + 1, url.length());
                    if (phonestr != null && !phonestr.equals("")) {
                        if (phonestr.contains("-")) {
                            phonestr = phonestr.replaceAll("-", "");
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phonestr));
                        callDirectly(phonestr);
                    }
                    return true;
                }

                if (!TextUtils.isEmpty(url) && url.contains("c=Home&a=index")) {
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    intent.putExtra("isJumpFirstPage", true);
                    sendBroadcast(intent);
                    finish();
                    return true;
                }

                if (!TextUtils.isEmpty(url) && url.equals("https://www.shop.example/wap.php")) {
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

                // Group-buy detail links: group_id and pin_num are cut from the query, e.g.
                // '...group_id=17&pin_num=3' gives 17 and 3. A positive pin_num opens the group
                // list directly; otherwise groupTurn asks the server which detail screen fits.
                if (url.contains("c=Group&a=detail")) {// 跳转开始拼团list

                    String groupId = getOrderid(url);
                    int pinNum = 0;
                    if (url.contains("pin_num=")) {
                        pinNum = getPinNum(url);
                    }

                    if (!TextUtils.isEmpty(url)) {
                        if (pinNum > 0) {
                            Intent intent = new Intent(WebViewActivity2.this, PGrounpActivity.class);
                            intent.putExtra("group_id", groupId);
                            startActivity(intent);
                        } else {
                            groupUrl = url;
                            groupTurn(groupId);
                        }
                        return true;
                    }
                }// 跳转开始拼团list结束


                // Ordinary navigation hides the share button until the next page supplies share
                // data.
                if (shareimg != null) {
                    shareimg.setVisibility(View.GONE);
                }
                // Below API 26, http and https links are reloaded through
                // Utils.getCacheWebViewUrl, the same rewriting used for the start URL. Other
                // schemes, and all links on newer systems, load as they are.
                if (Build.VERSION.SDK_INT < 26) {
                    if (url.contains("http") || url.contains("https")){
                        view.loadUrl(Utils.getCacheWebViewUrl(url));
                        return true;
                    }else{
                        return false;
                    }
                }else{
                    return false;
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // A certificate error cancels the load, so the page does not proceed.
                handler.cancel();
            }

        });

        // Exposes this activity's @JavascriptInterface methods to page scripts as
        // window.lifepasslogin.
        mWebView.addJavascriptInterface(this, "lifepasslogin");

        // The ticket is captured once here; startJsToJavaFunction uses this copy, not
        // SHTApp.ticket at call time.
        ticket = SHTApp.ticket;
        homeUrl = this.getIntent().getStringExtra("url");
        homeUrl = Utils.getCacheWebViewUrl(homeUrl);
        if (homeUrl.contains("file:///")) {
            isLoadCache = true;
        } else {
            mPageLoadingProgressBar.setVisibility(View.VISIBLE);
        }
        // The home index is never shown here; the screen closes at once and the rest of setup is
        // skipped.
        if (!StringUtil.isEmpty(homeUrl) && homeUrl.contains("c=Home&a=index")) {
            AppManager.getAppManager().finishActivity(WebViewActivity2.class);
            finish();
            return;
        }
        shareimg = (RelativeLayout) findViewById(R.id.shareimg);
        shareimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openShareWindow();
            }
        });

        // pageUrl starts as the home URL, so guarded bridge calls made before onPageStarted
        // compare the same page.
        pageUrl = homeUrl;
        mWebView.loadUrl(homeUrl);
        if (!TextUtils.isEmpty(homeUrl)) {

            // With app_no_header=1 the header is hidden right away, before onPageFinished runs,
            // and the page is told through changeWebviewWindow().
            if (homeUrl.contains("app_no_header=1")) {
                re_top.setVisibility(View.GONE);
                mWebView.loadUrl("javascript:changeWebviewWindow()");
            }
        }

        EventBus.getDefault().register(this);

        // Long presses on unknown targets fall through to the WebView, and every other target is
        // consumed. The save dialog is created once and shown only for plain images, whose URL
        // goes into imgurl for the OK handler.
        mWebView.setOnLongClickListener(new WebView.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v)
                        .getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                    return false;

                if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                    // 编辑框不处理
                } else {

                    if (itemLongClickedPopWindow == null) {
                        itemLongClickedPopWindow = new InteractiveDialog(WebViewActivity2.this);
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

                }

                switch (type) {
                    case WebView.HitTestResult.PHONE_TYPE: // 处理拨号
                        break;
                    case WebView.HitTestResult.EMAIL_TYPE: // 处理Email
                        break;
                    case WebView.HitTestResult.GEO_TYPE: // 地图类型
                        break;
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE: // 超链接
                        break;
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:// 带有超链接的图片类型
                        break;
                    case WebView.HitTestResult.IMAGE_TYPE: // 无标题的图片类型
                        imgurl = result.getExtra();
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
     * Payment entry with coupon choices. It runs only for the own page and only once per visit:
     * isJumpToWebview is set before the order screen opens and cleared in onResume, and
     * synchronized stops two bridge calls from both passing the check. A coupon id of 'undefined'
     * on either side turns both coupons on.
     */
    @JavascriptInterface
    public synchronized void payCheckNew(String payWay, String orderId, boolean useSysCoupon, String systemCouponId, boolean useMerCoupon, String merchantCouponId) {
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;

        if (isJumpToWebview) {
            return;
        }

        if (systemCouponId.equals("undefined") || merchantCouponId.equals("undefined")) {//优惠券默认选中使用
            useSysCoupon = true;
            useMerCoupon = true;
        }
        isJumpToWebview = true;
        Intent i = new Intent(WebViewActivity2.this, ConfirmOrderActivityNewVersion.class);
        i.putExtra("type", payWay);
        i.putExtra("orderId", orderId);
        if (useMerCoupon) {
            i.putExtra("use_mer_coupon", "1");
        } else {
            i.putExtra("use_mer_coupon", "0");
        }
        if (useSysCoupon) {
            i.putExtra("use_sys_coupon", "1");
        } else {
            i.putExtra("use_sys_coupon", "0");
        }
        i.putExtra("use_merchant_money", "0");
        i.putExtra("use_balance_money", "0");

        i.putExtra("system_coupon_id", systemCouponId);
        i.putExtra("merchant_coupon_id", merchantCouponId);
        startActivityForResult(i, 130);
    }

    boolean isJumpToWebview = false;

    @JavascriptInterface
    public void createwebview(String url) {
        // Message 10 opens the URL in a new WebViewActivity on the main thread.
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        Message msg = new Message();
        msg.obj = url;
        msg.what = 10;
        handler.sendMessage(msg);
    }

    /**
     * JSON variant of payCheckNew, e.g. {type, orderID, showCoupon, ...}. With showCoupon true, or
     * either coupon id 'undefined', both coupons are used and empty ids are sent; otherwise the
     * given ids and flags pass through. The flag is set before parsing, so even invalid JSON
     * blocks further payment calls until onResume.
     */
    @JavascriptInterface
    public synchronized void payCheckNew(String result) {
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;

        if (isJumpToWebview) {
            return;
        }
        isJumpToWebview = true;

        try {
            JSONObject jsonObject = new JSONObject(result);
            String payWay = jsonObject.optString("type");
            String orderId = jsonObject.optString("orderID");
            boolean isShow = jsonObject.optBoolean("showCoupon");

            String systemCouponId;
            String merchantCouponId;
            boolean useSysCoupon;
            boolean useMerCoupon;
            if (isShow) {
                systemCouponId = "undefined";
                merchantCouponId = "undefined";
                useSysCoupon = true;
                useMerCoupon = true;
            } else {
                systemCouponId = jsonObject.optString("system_coupon_id");
                merchantCouponId = jsonObject.optString("merchant_coupon_id");
                useSysCoupon = jsonObject.optBoolean("use_sys_coupon");
                useMerCoupon = jsonObject.optBoolean("use_mer_coupon");
            }

            Intent i = new Intent(WebViewActivity2.this, ConfirmOrderActivityNewVersion.class);
            i.putExtra("type", payWay);
            i.putExtra("orderId", orderId);
            if (systemCouponId.equals("undefined") || merchantCouponId.equals("undefined")) {
                systemCouponId = "";
                merchantCouponId = "";
                useSysCoupon = true;
                useMerCoupon = true;
            }
            if (useMerCoupon) {
                i.putExtra("use_mer_coupon", "1");
            } else {
                i.putExtra("use_mer_coupon", "0");
            }
            if (useSysCoupon) {
                i.putExtra("use_sys_coupon", "1");
            } else {
                i.putExtra("use_sys_coupon", "0");
            }
            i.putExtra("use_merchant_money", "0");
            i.putExtra("use_balance_money", "0");

            i.putExtra("system_coupon_id", systemCouponId);
            i.putExtra("merchant_coupon_id", merchantCouponId);
            startActivityForResult(i, 130);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the long-pressed image with Glide, writes it to the media store through
     * FileUtils.insertImage under a time-stamped name, and reports success or failure by toast.
     */
    private void savePic(String imgUrl) {
        Glide
                .with(this)
                .load(imgUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                        try {
                            FileUtils.insertImage(getContentResolver(), bitmap, "qraved"+System.currentTimeMillis(), "a photo from app", "filename");
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File("/sdcard/image.jpg"));
                            intent.setData(uri);
                            sendBroadcast(intent);
                            Toast.makeText(WebViewActivity2.this, "保存成功！", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WebViewActivity2.this, "保存失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Looks up a group deal and opens the hotel or the general group screen depending on
     * now_group.trade_type. An earlier lookup is cancelled first, and the progress dialog is
     * hidden on success and on error. No screen opens when result or now_group is missing or the
     * JSON does not parse.
     */
    private void groupTurn(final String ids) {
        if (dialog == null) {
            dialog = new CustomProgress(this);
        }
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        SHTApp.getHttpQueue().cancelAll(TAGGROUP);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.getNewGroupData(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    JSONObject result = object.optJSONObject("result");
                    if (result != null) {
                        JSONObject now_group = result.optJSONObject("now_group");
                        if (now_group != null) {
                            String type = now_group.optString("trade_type");
                            if (!TextUtils.isEmpty(type) && type.equals("hotel")) {// 团购酒店
                                Intent i = new Intent(WebViewActivity2.this,
                                        GroupHotelActivity.class);
                                i.putExtra("group_id", ids);
                                startActivity(i);
                            } else {
                                Intent i = new Intent(WebViewActivity2.this,
                                        GroupInFoActivity.class);
                                i.putExtra("group_id", ids);
                                startActivity(i);
                            }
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
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields: device id, optional ticket and language, city, the group id and the
                // current coordinates from SHTApp.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("client", "2");

                map.put("now_city", SHTApp.area_id);
                map.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("now_city", SHTApp.area_id);

                map.put("group_id", ids);

                // 拿到经纬度
                map.put("lat", SHTApp.Lat + "");
                map.put("long", SHTApp.Log + "");

                return map;
            }

        };
        stringRequest.setTag(TAGGROUP);
        SHTApp.getHttpQueue().add(stringRequest);

    }

    @Override
    public void showProgressDialog(String content, boolean cancelable) {
        // Does nothing until groupTurn has created the dialog.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(content);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    @Override
    public void updateProgressContent(String content) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(content);
    }

    @Override
    public void showProgressDialog(String content) {
        showProgressDialog(content, true);

    }

    @Override
    public void hideProgressDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Opens the dialer with the number; ACTION_VIEW on tel: needs no call permission.
     */
    private void callDirectly(String phone) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone));
        startActivity(intent);

    }

    /**
     * Maps shop links to native screens; the first matching pattern wins, so order matters. The
     * shop-index, shop-type, shop-detail and shop-id branches open a screen but return false, so
     * the link loads too. Unmatched links also return false. The other branches return true when
     * they open a screen.
     */
    private boolean handleUrl(String url, String picUrl) {
        if (url.contains("shop_index/index")) {
            Intent intent = new Intent(WebViewActivity2.this, KuaiDianActivity.class);
            startActivity(intent);
        } else if (url.contains("shop_new/shopType")
                && url.contains("cat_url=")) {
            // cat_url stops at the next '&', e.g. 'shop_new/shopType&cat_url=food&x=1' gives
            // 'food'.
            String cat_url = url.substring(
                    url.indexOf("cat_url=") + 8, url.length());
            if (cat_url.contains("&")) {
                int end = cat_url.indexOf("&");
                cat_url = cat_url.substring(0, end);
            }
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, picUrl);
            }
        } else if (url.contains("shopDetail") && url.contains("store_id")) {
            // store_id ends at the next '&' or at the end of the URL.
            String store_id = url.substring(url.indexOf("store_id=") + 9,
                    url.length());
            if (store_id.contains("&")) {
                int end = store_id.indexOf("&");
                store_id = store_id.substring(0, end);
            }

            Intent intent = new Intent(WebViewActivity2.this,
                    NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", picUrl);
            intent.putExtra("store_id", store_id);
            startActivity(intent);
        } else if (url.contains("cat_url=")) {
            String cat_url = url.substring(
                    url.indexOf("cat_url=") + 8, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, picUrl);
                return true;
            }
        } else if (url.contains("#cat-")) {

            String cat_url = url.substring(url.indexOf("#cat-") + 5,
                    url.length());

            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, picUrl);
                return true;
            }
        } else if (url.contains("#cat-all")) {
            trunToInfoActivity("all", SHTApp.getForeign("全部"));
            return true;
        } else if (url.contains("&cat-url=")) {

            String cat_url = url.substring(
                    url.indexOf("&cat-url=") + 9, url.length());

            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, picUrl);
                return true;
            }
        } else if (url.contains("&cat=")) {

            String cat_url = url.substring(
                    url.indexOf("&cat=") + 5, url.length());

            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, picUrl);
                return true;
            }
        } else if (url.contains("#shop-")) {

            String store_id = url.substring(url.indexOf("#shop-") + 6,
                    url.length());

            Intent intent = new Intent(WebViewActivity2.this,
                    NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", picUrl);
            intent.putExtra("store_id", store_id);
            startActivity(intent);
            return true;
        } else if (url.contains("shop_id=")) {

            String store_id = url.substring(url.indexOf("shop_id=") + 8,
                    url.length());
            if (store_id.contains("&")) {
                store_id = store_id.substring(0, store_id.indexOf("&"));
            }

            Intent intent = new Intent(WebViewActivity2.this,
                    NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", picUrl);
            intent.putExtra("store_id", store_id);
            startActivity(intent);
            return true;
        }
        // shop-id
        else if (url.contains("shop-id=")) {
            String store_id = url.substring(url.indexOf("shop-id=") + 8,
                    url.length());
            if (store_id.contains("&")) {
                store_id = store_id.substring(0, store_id.indexOf("&"));
            }

            Intent intent = new Intent(WebViewActivity2.this,
                    NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", picUrl);
            intent.putExtra("store_id", store_id);
            startActivity(intent);
        } else if (url.contains("a=index")) {
            Intent intent = new Intent(WebViewActivity2.this,
                    NewKDOrderActivity_NewVison.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Opens the category screen, passing picUrl as its name extra.
     */
    private void trunToInfoActivity(String cat_url, String picUrl) {
        Intent intent = new Intent(WebViewActivity2.this, NewKDInfoActivity.class);
        intent.putExtra("cat_url", cat_url);
        intent.putExtra("name", picUrl);
        startActivity(intent);
    }

    /**
     * 分享
     * app首页中，调用本地分享方式
     */
    @JavascriptInterface
    public void shareLifePass(String title, String content, String imgUrl, String hitUrl) {
        // Stores the share fields and only reveals the share button; the user opens the share
        // window from there.
        doShareWindow(title, content, imgUrl, hitUrl);
    }

    @JavascriptInterface
    public void shareWeChat(String title, String content, String imgUrl, String hitUrl) {
        // Unlike shareLifePass, opens the share window at once.
        doShareWindow2(title, content, imgUrl, hitUrl);
    }

    /**
     * Stores the share fields, then opens the share window on the main thread through
     * mWebView.post, since bridge calls arrive on another thread.
     */
    public void doShareWindow2(String title, String content, String imgUrl,
                               String hitUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.hitUrl = hitUrl;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                openShareWindow();
            }
        });
    }

    /**
     * JSON share entry, e.g. {imgUrl, tTitle, tContent, sendFriendLink, share_wx_info}. The plain
     * fields are stored regardless, but hitUrl and the mini-program fields are set, and the window
     * opened, only when share_wx_info is present.
     */
    @JavascriptInterface
    public void shareWeChatNew(String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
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

    private void shareLitileP() {
        // Message 11 starts the Glide load on the main thread.
        handler.sendEmptyMessage(11);
    }

    @JavascriptInterface
    public void shareLifePassNew(String result) {
        // Parses like shareWeChatNew, but only reveals the share button through message 5.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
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

    @JavascriptInterface
    public void showSource(final String title) {

        // Runs on a new thread. The flag becomes true when the HTML sent by onPageFinished
        // contains appbackmonitor and false otherwise, so each finished page resets it.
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

    /**
     * 登录后，重新获取ticket值，供注册登录使用
     */
    @JavascriptInterface
    public void startJsToJavaFunction() {
        // Without a ticket, opens login with request 110 and sets isHavaJoinLogin. With one, posts
        // refresh(ticket, deviceUuid) to the page on the main thread.
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        if (ticket == null || ticket.equals("")) {
            isHavaJoinLogin = true;
            Intent loginIntent = new Intent(WebViewActivity2.this, LoginActivity.class);
            startActivityForResult(loginIntent, 110);
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:refresh('" + ticket + "','" + SHTApp.deviceUuid + "')");
                }
            });
        }
    }

    @JavascriptInterface
    public void webViewGoBackWithIndex(String index) {
        // A non-numeric index leaves kIndex unchanged; message 2 then navigates on the main
        // thread.
        try {
            int temp = Integer.parseInt(index);
            kIndex = temp;
        } catch (Exception e) {
        }
        handler.sendEmptyMessage(2);
    }

    /**
     * 关闭当前webview页面
     */
    @JavascriptInterface
    public void webViewGoBack() {
        handler.sendEmptyMessage(1);
    }

    /**
     * 控制头部是否显示
     *
     * @param head
     */
    @JavascriptInterface
    public void hideWebViewHeader(boolean head) {
        // true shows the header and false hides it; message 4 applies this on the main thread.
        isShowHeadView = head;
        handler.sendEmptyMessage(4);
    }

    /**
     * 关闭webView界面
     */
    @JavascriptInterface
    public void closeWebView() {
        AppManager.getAppManager().finishActivity(WebViewActivity2.class);
        finish();
    }

    /**
     * 读取地址量，并回调
     */
    @JavascriptInterface
    public String getLocation(boolean isLocation) {
        // Foreign pages get '0,0,0'. With isLocation true a fresh fix starts and '0,0,0' returns
        // at once; the real position reaches the page later through callbackLocation via message
        // 3. Otherwise the stored position comes back as 'longitude,latitude,name'.
        if (!Utils.isOwnPage(pageUrl, homeUrl)) {
            return "0,0,0";
        }
        if (isLocation) {
            initLocation();
            return "0,0,0";
        } else {
            String name = SHTApp.LocateName.replaceAll(SHTApp.getForeign("在"), "").replaceAll(SHTApp.getForeign("附近"), "");
            return SHTApp.Log + "," + SHTApp.Lat + "," + name;
        }
    }

    /**
     * 定位后处理
     */
    LocationClient locationClient;
    /**
     * Listener shared by every LocationClient that initLocation creates.
     */
    BDLocationListener myListener = new MyLocationListener();

    /**
     * Creates and starts a new LocationClient on each call and asks for a high-accuracy bd09ll fix
     * with address, description and nearby places. The listener stops the client at the first
     * result, so the 5000 ms scan span yields one fix.
     */
    private void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);// 打开GPS
        option.setAddrType("all");
        option.disableCache(true);// 禁止启用缓存定位
        option.setCoorType("bd09ll"); // 设置定位结果类型
        option.setIsNeedAddress(true);
        option.setScanSpan(5000);
        option.setOpenGps(true);// 打开GPS
        option.setLocationNotify(true);// 位置发生变化时，进行位置更新
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops after one result. A fix without a location description is dropped, so it is
            // neither stored nor sent to the page.
            locationClient.stop();
            String locateName = location.getLocationDescribe();
            if (locateName != null && !locateName.equals("")) {
                LocateModel model = new LocateModel();
                model.cityName = location.getCity();
                model.lat = location.getLatitude();
                model.lng = location.getLongitude();
                model.locateName = locateName;
                stroeGPSData(model);
                handler.sendEmptyMessage(3);
            }
        }
    }
    /**
     * Saves the fix in GPSStore and updates the SHTApp globals that getLocation, groupTurn and the
     * navigation intents read.
     */
    private void stroeGPSData(LocateModel model) {
        GPSStore gpsStore = new GPSStore(getApplicationContext());
        gpsStore.putString("cityName", model.cityName);
        gpsStore.putString("lat", model.lat + "");
        gpsStore.putString("lng", model.lng + "");
        gpsStore.putString("locateName", model.locateName);
        gpsStore.commit();
        SHTApp.CityName = model.cityName;
        SHTApp.Lat = model.lat;
        SHTApp.Log = model.lng;
        SHTApp.LocateName = model.locateName;
    }

    private InteractiveDialog itemLongClickedPopWindow;
    /**
     * Navigation destination from the page. _lat and _lng hold the coordinates as sent; gpsLat and
     * gpsLng hold the server-converted ones that the second and third map apps use.
     */
    private String _lat, _lng, _sjName;// 商家的目的地位置
    private String gpsLat, gpsLng;
    private LinearLayout li_choosemap;

    /**
     * 选择跳转地图并跳转
     *
     * @param lng
     * @param lat
     * @param sjName
     */
    @JavascriptInterface
    @SuppressLint("WrongConstant")
    public void startToNavigation(final String lng, final String lat, final String sjName) {
        // Runs on the main thread through post. Both coordinates must parse to values above zero.
        // It lists only the supported map apps that are installed, shows a full-screen popup, and
        // starts the coordinate conversion while the user chooses.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (StringToDouble(lng) > 0 && StringToDouble(lat) > 0) {
                    _lng = lng;
                    _lat = lat;
                    _sjName = sjName;
                    // Cleared so getGpsLocation fetches a conversion for this destination instead
                    // of keeping the last one.
                    gpsLat = null;
                    gpsLng = null;
                    final View contentView = inflater.inflate(
                            R.layout.baidu_popupwindow2, null);
                    li_choosemap = (LinearLayout) contentView
                            .findViewById(R.id.li_choosemap);
                    TextView tv_text123 = (TextView) contentView
                            .findViewById(R.id.tv_text123);
                    tv_text123.setText(SHTApp.getForeign("使用以下方式找到路线"));
                    boolean ishavamap = false;

                    // 百度地图
                    if (isInstallByread("com.baidu.BaiduMap")) {
                        View view_baidu = getPaywayView(R.drawable.bddt, SHTApp.getForeign("百度地图"), 1);
                        li_choosemap.addView(view_baidu);
                        ishavamap = true;
                    }
                    // 高德地图
                    if (isInstallByread("com.autonavi.minimap")) {
                        View view_biliangqi2 = getPaywayView(R.drawable.gddt, SHTApp.getForeign("高德地图"), 2);
                        li_choosemap.addView(view_biliangqi2);
                        ishavamap = true;
                    }
                    // 腾讯地图
                    if (isInstallByread("com.tencent.map")) {
                        View view_weixin = getPaywayView(R.drawable.txdt, "腾讯地图", 3);
                        li_choosemap.addView(view_weixin);
                        ishavamap = true;
                    }
                    // With no supported map app installed, a toast shows and no popup is created.
                    if (!ishavamap) {
                        Toast.makeText(WebViewActivity2.this, "你还未安装地图组件！",
                                Toast.LENGTH_SHORT).show();

                        return;
                    }
                    popupWindow = new PopupWindow(contentView,
                            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
                    // 控制键盘是否可以获得焦点
                    popupWindow.setFocusable(true);
                    // 设置允许在外点击消失
                    popupWindow.setOutsideTouchable(true);
                    ColorDrawable dw = new ColorDrawable(0xb0000000);
                    // 设置弹出窗体的背景
                    popupWindow.setBackgroundDrawable(dw);
                    popupWindow.setAnimationStyle(R.style.AnimBottom);
                    // 设置弹出窗体显示的位置
                    popupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);

                    // A touch released outside the R.id.li panel dismisses the popup; every touch
                    // is consumed.
                    contentView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            int height = contentView.findViewById(R.id.li).getTop();
                            int height1 = contentView.findViewById(R.id.li).getBottom();
                            int width1 = contentView.findViewById(R.id.li).getLeft();
                            int width2 = contentView.findViewById(R.id.li).getRight();
                            int y = (int) event.getY();
                            int x = (int) event.getX();
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (y < height || y > height1 || x < width1
                                        || x > width2) {
                                    pdisMiss();
                                }
                            }
                            return true;
                        }
                    });
                    getGpsLocation();
                } else {
                    Toast.makeText(WebViewActivity2.this, "你还未安装地图组件！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }
        });
    }

    PopupWindow popupWindow;

    /**
     * Converts the destination through UrlUtil.locationChange(). It skips the request when a
     * converted value is already held, falls back to the raw coordinates on a network error, and
     * leaves responses to callBack.
     */
    private void getGpsLocation() {
        if (!TextUtils.isEmpty(gpsLng) || !TextUtils.isEmpty(gpsLat)) {
            return;
        }

        SHTApp.getHttpQueue().cancelAll(TAG);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.locationChange(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                callBack(response);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                gpsLat = _lat;
                gpsLng = _lng;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }

                map.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");

                // 拿到经纬度
                map.put("baidu_lng", _lng);
                map.put("baidu_lat", _lat);

                return map;
            }

        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Takes the server's lat and lng only when the error code is 0 and the message is 'success'.
     * Any other outcome, including a null parse, falls back to the coordinates from the page.
     */
    private void callBack(String response) {
        LocateChangeContentModel model = SHTApp.gson.fromJson(response,
                LocateChangeContentModel.class);
        if (model != null) {
            if (model.getErrorCode() == 0) {
                if (model.getErrorMsg().equals("success")) {
                    LocateChangeResultModel result = model.getResult();
                    gpsLat = result.getLat();
                    gpsLng = result.getLng();
                } else {
                    gpsLat = _lat;
                    gpsLng = _lng;
                }
            } else {
                gpsLat = _lat;
                gpsLng = _lng;
            }
        } else {
            gpsLat = _lat;
            gpsLng = _lng;
        }
    }

    private void pdisMiss() {
        popupWindow.dismiss();

    }

    /**
     * Builds one map-app row. A tap dismisses the popup and starts navigation by URI intent: type
     * 1 gets the page's own coordinates, types 2 and 3 get gpsLat and gpsLng. The start point is
     * the stored SHTApp position, and a malformed URI is printed without starting anything.
     */
    private View getPaywayView(int imageId, String str, final int type) {
        View view = inflater.inflate(R.layout.choosemap, null);
        final ImageView checked = (ImageView) view.findViewById(R.id.checked);
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(str);
        ImageView mapIcon = (ImageView) view.findViewById(R.id.mapIcon);
        mapIcon.setBackground(getResources().getDrawable(imageId));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                checked.setSelected(true);
                popupWindow.dismiss();

                if (type == 1) {
                    try {
                        if (isInstallByread("com.baidu.BaiduMap")) {
                            Intent intent = Intent.getIntent("intent://map/direction?" +
                                    "origin=latlng:" + SHTApp.Lat + "," + SHTApp.Log + "|name:当前位置" +
                                    // 终点坐标
                                    "&destination=latlng:"
                                    + _lat
                                    + ","
                                    + _lng
                                    + "|name:" + _sjName +
                                    // 导航路线方式
                                    "&mode=driving" +
                                    "?ion=" + SHTApp.CityName + "&referer=" + "Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent); // 启动调用
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) {
                    if (isInstallByread("com.autonavi.minimap")) {
                        try {
                            Intent intent = Intent
                                    .getIntent("androidamap://route?sourceApplication=softname" +
                                            "&slat=" + SHTApp.Lat
                                            + "&slon=" + SHTApp.Log
                                            + "&sname=当前位置"
                                            + "&dlat=" + gpsLat
                                            + "&dlon=" + gpsLng
                                            + "&dname=" + _sjName
                                            + "&dev=0&m=0&t=2");
                            startActivity(intent); // 启动调用
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (isInstallByread("com.tencent.map")) {
                        try {
                            Intent intent = Intent
                                    .getIntent("qqmap://map/routeplan?" +
                                            "type=drive" +
                                            "&from=我的位置" +
                                            "&fromcoord=" + SHTApp.Lat + "," + SHTApp.Log +
                                            "&to=" + _sjName +
                                            "&tocoord=" + gpsLat + "," + gpsLng);
                            startActivity(intent); // 启动调用
                        } catch (URISyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
        return view;
    }

    // 判断是否安装目标应用
    private boolean isInstallByread(String packageName) {
        // A package counts as installed when the package manager knows its name;
        // NameNotFoundException means it is absent.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Set when startJsToJavaFunction sends the user to login.
     */
    boolean isHavaJoinLogin = false;// 是否跳转过登录

    @JavascriptInterface
    public synchronized void payCheck(String payWay, String orderId) {
        // Simplest payment entry: the same own-page check and one-launch flag as payCheckNew, with
        // only type and order id.
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        if (isJumpToWebview) {
            return;
        }
        isJumpToWebview = true;
        Intent i = new Intent(WebViewActivity2.this, ConfirmOrderActivityNewVersion.class);
        i.putExtra("type", payWay);
        i.putExtra("orderId", orderId);
        startActivityForResult(i, 130);
    }

    // 跳转绑定手机界面
    @JavascriptInterface
    public void jumpToBindPhoneActivity() {
        Intent i = new Intent(WebViewActivity2.this, BindPhoneActivity.class);
        startActivityForResult(i, 140);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result codes are checked before request codes. 250 address, 110 login, 120 ticket
        // refresh and 130 order screen each answer the page through a javascript: call. Only other
        // result codes reach the video, camera and gallery branches.
        if (resultCode == 250) {// 地址选择页面返回
            if (data == null) {
                return;
            }
            GroupAddress model = (GroupAddress) data.getSerializableExtra("model");
            if (model != null) {
                // Joins the address fields with '<>' and the region parts with spaces, e.g. id 5,
                // name A, phone P, regions R1 R2 R3, street S and zip Z give '5<>A<>P<>R1 R2 R3
                // S<>Z'.
                mWebView.loadUrl("javascript:callbackUserAddress('" + model.adress_id + "<>" + model.name + "<>"
                        + model.phone + "<>" + model.province_txt + " " + model.city_txt + " " + model.area_txt + " "
                        + model.adress + "<>" + model.zipcode + "')");
            }
        } else if (resultCode == 110) {// 登录界面返回
            mWebView.loadUrl("javascript:ReturnLastPage()");
        } else if (resultCode == 120) {
            // Reads the refreshed ticket from the returned intent and passes it, with the device
            // id, to androidRefresh.
            String stringExtra = data.getStringExtra("ticket");
            mWebView.loadUrl("javascript:androidRefresh('" + stringExtra + "','" + SHTApp.deviceUuid + "')");
        } else if (resultCode == 130) {// 确认订单页面返回
            mWebView.loadUrl("javascript:ReturnLastPay()");
        } else if (requestCode == VIDEO_REQUEST) {
            if (mUploadMessage == null && _filePathCallback == null) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                }
                return;
            }
            // A clip URI is taken only with RESULT_OK and data. Without one, both callbacks get
            // null and are cleared, so the branches below find nothing left to answer.
            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            if (result == null) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                    _filePathCallback = null;
                }
            }
            if (_filePathCallback != null) {
                if (resultCode == RESULT_OK) {
                    _filePathCallback.onReceiveValue(new Uri[]{result});
                    _filePathCallback = null;
                } else {
                    _filePathCallback.onReceiveValue(new Uri[]{});
                    _filePathCallback = null;
                }
            } else {
                if (mUploadMessage != null) {
                    if (resultCode == RESULT_OK) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    } else {
                        mUploadMessage.onReceiveValue(Uri.EMPTY);
                        mUploadMessage = null;
                    }
                }
            }

        } else if (requestCode == REQ_CAMERA) {
            // Older callback path: afterOpenCamera compresses the photo into imageNewPaths, and
            // the compressed file is returned when it exists, else the raw camera URI.
            if (mUploadMessage != null) {
                if (resultCode == RESULT_OK) {
                    afterOpenCamera();
                    File file = new File(imageNewPaths);
                    Uri result;
                    if (file.exists()) {
                        result = Uri.fromFile(file);
                    } else {
                        result = cameraUri;
                    }
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (_filePathCallback != null) {
                        _filePathCallback.onReceiveValue(null);
                    }
                    return;
                }
            } else {
                // Newer callback path: a cancelled capture answers null, and a taken photo is
                // compressed and returned as a one-element array.
                if (_filePathCallback != null) {
                    if (_filePathCallback == null || resultCode != RESULT_OK) {
                        _filePathCallback.onReceiveValue(null);
                        return;
                    }
                    afterOpenCamera();
                    Uri[] results = new Uri[]{
                            Uri.fromFile(new File(imageNewPaths))
                    };
                    _filePathCallback.onReceiveValue(results);
                    _filePathCallback = null;
                }
            }
        } else if (requestCode == REQ_CHOOSE) {
            // A cancelled pick answers null to both callbacks. A successful pick is turned into a
            // file URI by afterChosePic for the older path, or into the returned URIs by
            // onActivityResultAboveL for the newer one.
            if (resultCode != RESULT_OK) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                }
                return;
            }
            if (mUploadMessage != null) {
                Uri reuslt = afterChosePic(data);
                mUploadMessage.onReceiveValue(reuslt);
                mUploadMessage = null;
            } else {
                if (_filePathCallback != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Collects multiple picks from ClipData, but a single data string replaces them when present;
     * on a failed result the callback gets null. In each case the callback is answered and then
     * cleared.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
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
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page declared appbackmonitor, back is handed to its appbackmonitor(). Otherwise
        // history goes back one page and the share button hides, and at the start of history the
        // screen closes. Only the history case reports the key as handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isHasMonitorFunction) {
            mWebView.loadUrl("javascript:appbackmonitor()");
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            if (shareimg != null) {//返回退回时，如果有分享文案展示，则返回区除展示
                shareimg.setVisibility(View.GONE);
            }
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(WebViewActivity2.class);
            finish();
        }
        return false;
    }

    /**
     * Bottom sheet with copy link, chat, timeline and cancel. A discovery entry is added when
     * SHTApp.find_msg is non-zero and shouldOverrideUrlLoading has recorded a link id; it opens
     * the URL from Utils.getFoundUrl in WebViewActivity.
     */
    public void openShareWindow() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        LinearLayout weixinLayout = (LinearLayout) window
                .findViewById(R.id.weixin);
        LinearLayout pyjLayout = (LinearLayout) window
                .findViewById(R.id.pyj);
        RelativeLayout quxiaoLayout = (RelativeLayout) window
                .findViewById(R.id.quxiao);

        if (SHTApp.find_msg != 0 && !TextUtils.isEmpty(linkId)) {
            LinearLayout faxianLayout = (LinearLayout) window
                    .findViewById(R.id.li_faxian);
            faxianLayout.setVisibility(View.VISIBLE);
            faxianLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    Intent i = new Intent(WebViewActivity2.this, WebViewActivity.class);
                    i.putExtra("url", Utils.getFoundUrl(shareType, linkId));
                    startActivity(i);
                }
            });
        }
        window.findViewById(R.id.li_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.copy(hitUrl, WebViewActivity2.this);
                dialog.dismiss();

            }
        });
        weixinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A stored mini-program user name turns the chat share into a mini-program card;
                // otherwise a web-page share goes to the chat session.
                if (!TextUtils.isEmpty(userNameWX)) {
                    shareLitileP();
                } else {
                    doShare(0);
                }
                dialog.dismiss();


            }
        });

        pyjLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShare(1);

            }
        });
        quxiaoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Needs SHTApp.api, the chat app installed and all four share fields non-empty. The thumbnail
     * fetch and the send then happen on MyThread, off the main thread.
     */
    private void doShare(int i) {
        if (SHTApp.api != null) {
            if (!SHTApp.api.isWXAppInstalled()) {
                Toast.makeText(this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (title != null && !title.equals("") && content != null
                    && !content.equals("") && imgUrl != null
                    && !imgUrl.equals("") && hitUrl != null
                    && !hitUrl.equals("")) {
                new MyThread(i).start();
            } else {
                Toast.makeText(this,
                        "分享失败！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this,
                    SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"), Toast.LENGTH_SHORT).show();
        }
    }

    private int shareType;
    private String linkId;


    /**
     * Sends one web-page share: flag 0 targets the chat session and any other value the timeline.
     * ImageLoader fetches the thumbnail on this thread, and the current time serves as the
     * transaction id.
     */
    class MyThread extends Thread {

        private int flag;

        public MyThread(int flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            WXWebpageObject localWXMediaMessage = new WXWebpageObject();
            localWXMediaMessage.webpageUrl = hitUrl;
            WXMediaMessage msg = new WXMediaMessage(localWXMediaMessage);
            msg.title = title;
            msg.description = content;
            msg.setThumbImage(Utils
                    .createBitmapThumbnail(loader
                            .getBitMapByImageUrl(imgUrl)));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            SHTApp.api.sendReq(req);
        }
    }

    /**
     * Stores the share fields and reveals the share button through message 5.
     */
    public void doShareWindow(String title, String content, String imgUrl,
                              String hitUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.hitUrl = hitUrl;
        handler.sendEmptyMessage(5);
    }

    /**
     * Non-cancellable chooser for camera or gallery. Cancel answers null to whichever upload
     * callback is pending, so the page's file input is released.
     */
    public void selectImage() {
        final AlertDialog dialog = new AlertDialog.Builder(WebViewActivity2.this).create();
        dialog.setCancelable(false);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.selectimg);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        TextView tv_text31 = (TextView) window.findViewById(R.id.tv_text31);
        TextView tv_text32 = (TextView) window.findViewById(R.id.tv_text32);
        TextView tv_text33 = (TextView) window.findViewById(R.id.tv_text33);
        tv_text31.setText(SHTApp.getForeign("拍照"));
        tv_text32.setText(SHTApp.getForeign("从相册选取"));
        tv_text33.setText(SHTApp.getForeign("取消"));

        LinearLayout pz_Layout = (LinearLayout) window.findViewById(R.id.paizhao);
        LinearLayout xc_Layout = (LinearLayout) window.findViewById(R.id.xiangce);
        LinearLayout quxiaoLayout = (LinearLayout) window.findViewById(R.id.quxiao);

        pz_Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCarcme();
            }
        });

        xc_Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                chosePic();

            }
        });

        quxiaoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                }

                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
            }
        });
    }

    /**
     * Folder for camera files, set once storage access is known to be granted; null until then.
     */
    private String PATH;

    /**
     * Writes the capture to a new time-stamped jpg under PATH and creates the folder if needed.
     * API 24 and later give the camera app a FileProvider content URI; older versions pass a file
     * URI.
     */
    private void openCarcme() {
        // 指定开启系统相机的Action
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        imagePaths = PATH + File.separator
                + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePaths);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        if (Build.VERSION.SDK_INT >= 24) {
            cameraUri = FileProvider.getUriForFile(
                    this,
                    "com.bahl.lifepass.provider",
                    file);
        } else {
            cameraUri = Uri.fromFile(file);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

        startActivityForResult(intent, REQ_CAMERA);
    }

    public final boolean checkSDcard() {
        boolean flag = true;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            flag = false;
            Toast.makeText(this, "请插入手机存储卡再使用本功能",
                    Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Compresses the captured photo at imagePaths into a new time-stamped file and records it in
     * imageNewPaths for the result handler.
     */
    private void afterOpenCamera() {
        imageNewPaths = PATH + File.separator
                + System.currentTimeMillis() + ".jpg";

        File files = new File(imagePaths);
        String path1 = files.getPath();
        FileUtils.compressFile(path1, imageNewPaths);
    }

    // 添加图片到图库
    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = getContentResolver();
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Starts ACTION_PICK for images; the result comes back with REQ_CHOOSE.
     */
    private void chosePic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CHOOSE);
    }

    Cursor cursor;

    /**
     * Turns a gallery URI into a file path, from the media DATA column when the query returns a
     * cursor, or from the URI's path otherwise. An empty path shows a toast and returns null.
     * Otherwise the file is wrapped as a FileProvider URI on API 24 and later, else as a file URI.
     */
    private Uri afterChosePic(Intent data) {
        String path;
        final String[] filePathColumns = {MediaStore.Images.Media.DATA};
        // 从相册返回的数据
        Uri imageUri = data.getData();
        // 根据Uri从数据库中找
        Cursor cursor = getContentResolver().query(imageUri, filePathColumns, null,
                null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            // 从数据表中得到对应图片的路径
            int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
            path = cursor.getString(columnIndex);
        } else {
            path = imageUri.getPath();
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(WebViewActivity2.this, "您选择的图片不存在！",
                    Toast.LENGTH_SHORT).show();
            return null;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            File file = new File(path);
            Uri result = null;
            if (Build.VERSION.SDK_INT >= 24) {
                result = FileProvider.getUriForFile(
                        WebViewActivity2.this,
                        "com.bahl.lifepass.provider",
                        file);
            } else {
                result = Uri.fromFile(file);
            }
            return result;
        }
    }

    /**
     * Cancels the conversion request and drops queued handler messages so none reaches the
     * destroyed WebView, then destroys the WebView and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        if (cursor != null) {
            cursor.close();
        }
        AppManager.getAppManager().finishActivity(WebViewActivity2.class);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        mWebView.removeAllViews();
        mWebView.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Parses a coordinate; null, empty or unparsable text gives 0, which startToNavigation
     * rejects.
     */
    private double StringToDouble(String str) {
        double d = 0;
        if (str != null && !str.equals("")) {
            try {
                d = Double.parseDouble(str);
            } catch (Exception e) {
                d = 0;
            }
        }
        return d;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_basewebview2;
    }

    /**
     * Returns the text after 'group_id=' up to the next '&' or the end, e.g.
     * 'a=detail&group_id=17&pin_num=3' gives '17'.
     */
    private String getOrderid(String str) {
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(str);
        int end = builder.indexOf("&", builder.indexOf("group_id="));
        return builder.substring(builder.indexOf("group_id=") + 9,
                end < 0 ? builder.length() : end);
    }

    /**
     * Cuts pin_num the same way and parses it as an int; text that is not a number gives 0, which
     * sends the link to groupTurn.
     */
    private int getPinNum(String str) {
        if (StringUtil.isEmpty(str)) {
            return 0;
        }

        StringBuilder builder = new StringBuilder(str);
        int end = builder.indexOf("&", builder.indexOf("pin_num="));
        String string = builder.substring(builder.indexOf("pin_num=") + 8,
                end < 0 ? builder.length() : end);

        int num = 0;
        try {
            num = Integer.parseInt(string);
        } catch (Exception e) {
            num = 0;
        }
        return num;
    }

    /**
     * 选择物流地址
     *
     * @param adress_id
     */
    @JavascriptInterface
    public void getUserAddress(String adress_id) {
        // Opens the address manager with request 250; the chosen address comes back through
        // onActivityResult as callbackUserAddress.
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        Intent intent = new Intent(this, SHAddressManagerActivity.class);
        intent.putExtra("adress_id", adress_id);
        intent.putExtra("isComeFromWebview", true);
        startActivityForResult(intent, 250);
    }

    /**
     * 选择物流地址
     *
     * @param adress_id
     */
    @JavascriptInterface
    public void getUserAddress(String adress_id, String regionId) {
        // Same as the one-argument form, and also passes regionId as storeId.
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        Intent intent = new Intent(this, SHAddressManagerActivity.class);
        intent.putExtra("adress_id", adress_id);
        intent.putExtra("storeId", regionId);
        intent.putExtra("isComeFromWebview", true);
        startActivityForResult(intent, 250);
    }

    @Override
    public void onResume() {
        // Clears the one-launch flag when the user returns, so payment can start again.
        isJumpToWebview = false;
        super.onResume();
    }

    /**
     * On API 23 and later, PATH is set here only when write-storage is already granted. Otherwise
     * both storage permissions are requested with code 1, and the grant handler sets PATH.
     */
    private void verifyIfRequestPermission() {// 申请允许权限
        if (Build.VERSION.SDK_INT >= 23) {
            int checkWriteStoragePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

            } else {
                PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
                File path = new File(PATH);
                path.mkdirs();
            }
        } else {
            PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
            File path = new File(PATH);
            path.mkdirs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 1 sets PATH after storage is granted. Codes 2 and 22 open the photo camera or video
        // capture, or answer null to the pending upload callbacks when refused. Code 123 dials
        // mMobile.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
                    File path = new File(PATH);
                    path.mkdirs();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCarcme();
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
            case REQUEST_CODE_ASK_CALL_PHONE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDirectly(mMobile);
                } else {
                    Toast.makeText(this,"CALL_PHONE Denied",Toast.LENGTH_SHORT).show();
                }
                break;
            case 22:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void recordVideoAction() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // set video quality
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(takeVideoIntent, VIDEO_REQUEST);
    }

    /**
     * Video capture passes through the camera permission check, which asks with request 22 when
     * needed.
     */
    private void recordVideo() {
        verifyIfRequestPermissionForCAMERANEW();
    }

    @SuppressLint("InlinedApi")
    private void verifyIfRequestPermissionForCAMERANEW() {// 申请允许权限
        if (Build.VERSION.SDK_INT >= 23) {
            int checkWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 22);
            } else {
                recordVideoAction();
            }
        } else {
            recordVideoAction();
        }
    }
}
