/*
 * Shows a web page inside a fragment and links it to native screens in both directions. The page
 * is loaded from the "homeUrl" argument, once, when the fragment becomes visible or at creation
 * when the host's webIndex is 0. Page scripts call the @JavascriptInterface methods, registered as
 * "lifepasslogin", on a background thread. Most of them post a Message to the handler, which
 * changes views and answers the page through "javascript:" URLs. shouldOverrideUrlLoading sends
 * chosen URLs to native activities, and the file-chooser, camera, video and permission flows come
 * back through onActivityResult and onRequestPermissionsResult, which complete the pending upload
 * callback.
 */
package com.torvinex.yxz.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.BindPhoneActivity;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.GroupHotelActivity;
import com.torvinex.yxz.activity.GroupInFoActivity;
import com.torvinex.yxz.activity.KuaiDianActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.NewKDInfoActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.activity.PGrounpActivity;
import com.torvinex.yxz.activity.SHAddressManagerActivity;
import com.torvinex.yxz.activity.UniversalPapTuiActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.activity.WebViewActivity2;
import com.torvinex.yxz.activity.YHMDActivity;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.events.ShareEvent;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.LocateChangeContentModel;
import com.torvinex.yxz.model.LocateChangeResultModel;
import com.torvinex.yxz.model.LocateModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.CommunityStore;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.MyWebView;
import com.torvinex.yxz.util.FileUtils;
import com.torvinex.yxz.util.ImageLoader;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWebView extends Fragment {
    public final static int FILECHOOSER_RESULTCODE = 15;
    /**
     * Request codes for capture and pick intents; onActivityResult matches them to decide which
     * upload callback gets which URI.
     */
    private static final int REQ_CAMERA = 16;
    private static final int VIDEO_REQUEST = 32;
    private static final int REQ_CHOOSE = 17;
    /**
     * Volley tag for the coordinate-conversion requests; getGpsLocation cancels older ones under
     * it before adding a new one, and onDestroy cancels any left.
     */
    private static final String TAG = "LOCTIONCHANGE";
    /**
     * Volley tag for group-detail lookups; groupTurn cancels every pending request with this tag
     * first, so only the latest lookup can open a screen.
     */
    private static final String TAGGROUP = "getgrop";
    /**
     * Permission request code for CALL_PHONE; onRequestPermissionsResult uses it to retry
     * callDirectly with the number saved in mMobile.
     */
    public final static int REQUEST_CODE_ASK_CALL_PHONE = 123;

    /**
     * Kept from onCreateView so the navigation popup and its map rows can be inflated later; null
     * before the view is created.
     */
    private LayoutInflater inflater;
    private View rootView;
    /**
     * Start URL from the arguments; also the reference that Utils.isOwnPage compares pageUrl
     * against before the guarded bridge methods act.
     */
    private String homeUrl;
    // the page shown (read on the bridge's thread)
    private volatile String pageUrl;
    /**
     * Set in onAttach; init reads its webIndex to decide whether to load right away.
     */
    private MainActivity mainActivity;
    private RelativeLayout shareimg;
    private int webIndex;
    /**
     * Set by loadWebview so that setUserVisibleHint loads the page only once and not on every
     * visibility change.
     */
    private boolean isLoadCompleted = false;
    /**
     * Kind of shareable item seen in the last intercepted URL (5, 6 or 7); openShareWindow passes
     * it with linkId to Utils.getFoundUrl.
     */
    private int shareType;
    /**
     * Written by showSource after each page finishes; when true, onKeyDown hands the back key to
     * the page's appbackmonitor() and does not navigate back itself.
     */
    private boolean isHasMonitorFunction = false;
    /**
     * Step count for goBackOrForward, parsed in webViewGoBackWithIndex; a negative value goes
     * back, and 0 makes handler case 2 do nothing.
     */
    int kIndex = 0;
    protected ImageLoader loader;
    private String title;
    private String content;
    private String imgUrl;
    /**
     * Link of the current share; used as the webpage URL in MyThread and copied by the copy row of
     * the share dialog.
     */
    private String hitUrl;
    private String linkId;
    private String ticket;
    protected CustomProgress dialog;
    /**
     * Last group-detail URL that was resolved through groupTurn and not through the pin-group
     * screen.
     */
    private String groupUrl;
    private ProgressBar mPageLoadingProgressBar;
    private TextView titleView;
    private MyWebView mWebView;
    private LinearLayout li_webview;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. Bridge methods run on a WebView background thread and post here to get
     * their view and WebView work onto that thread.
     */
    private Handler handler = new Handler() {
        // Reused by case 10 to start a new web screen.
        Intent intent;

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // One step back in history if possible, otherwise close WebViewActivity and the
                // host activity.
                case 1:
                    if (mWebView.canGoBackOrForward(-1)) {
                        mWebView.goBackOrForward(-1);
                    } else {
                        AppManager.getAppManager().finishActivity(
                                WebViewActivity.class);
                        getActivity().finish();
                    }
                    break;
                case 2:
                    // An index of 0 is ignored; for example kIndex -2 goes back two entries when
                    // history allows, and if it does not, the web activity is closed as in case 1.
                    if (kIndex == 0) {
                        return;
                    }
                    if (mWebView.canGoBackOrForward(kIndex)) {
                        mWebView.goBackOrForward(kIndex);
                    } else {
                        AppManager.getAppManager().finishActivity(
                                WebViewActivity.class);
                        getActivity().finish();
                    }
                    break;
                // Sent by the location listener after a new fix. Two fixed words are stripped from
                // the place name and "longitude,latitude,name" is passed to the page's
                // callbackLocation, longitude first.
                case 3:
                    String location = SHTApp.LocateName
                            .replaceAll("在", "")
                            .replaceAll("附近", "");
                    String address = SHTApp.Log + "," + SHTApp.Lat + ","
                            + location;
                    mWebView.loadUrl("javascript:callbackLocation('"
                            + address + "')");
                    break;
                // Shows or hides the header from isShowHeadView; changeWebviewWindow() runs only
                // when the visibility really changes, so repeated calls with the same flag do
                // nothing.
                case 4:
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
                // Reveals the share button after doShareWindow has stored the share fields.
                case 5:
                    if (shareimg != null) {
                        shareimg.setVisibility(View.VISIBLE);
                    }
                    break;
                // Logout: the page's named callback is invoked with no arguments, then the stored
                // ticket, the global ticket and the community-choice flag are all cleared.
                case 6:
                    mWebView.loadUrl("javascript:" + msg.obj.toString()
                            + "()");
                    UserStore userStore = new UserStore(getActivity());
                    userStore.putString("ticket", "");
                    SHTApp.ticket = null;
                    userStore.commit();
                    CommunityStore store = new CommunityStore(
                            getActivity().getApplicationContext());
                    store.putBoolean("isChooseCommunity", false);
                    store.commit();
                    break;
                // msg.obj holds the URL from createwebview; it opens in a new WebViewActivity.
                case 10:
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", msg.obj.toString());
                    startActivity(intent);
                    break;
                // Hands the current ticket and device id to the page's refresh(); the case has no
                // break and falls into default, which only breaks.
                case 11:
                    mWebView.loadUrl("javascript:refresh('" + SHTApp.ticket
                            + "','" + SHTApp.deviceUuid + "')");
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; without a bundle homeUrl is "" and webIndex is
        // -1.
        Bundle bundle = getArguments();
        homeUrl = bundle != null ? bundle.getString("homeUrl") : "";
        webIndex = bundle != null ? bundle.getInt("webIndex") : -1;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isAdded() && !isLoadCompleted) {
            loadWebview();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent; init then builds the WebView into this new view, so every
        // view creation gets a fresh WebView.
        rootView = inflater.inflate(R.layout.fragment_new_webview, null);
        this.inflater = inflater;
        init();
        return rootView;
    }

    /**
     * Lets the host ask about history; false until init has created the WebView.
     */
    public boolean canGoback() {
        if (mWebView != null) {
            return mWebView.canGoBack();
        }
        return false;
    }

    /**
     * Order matters: the storage check may set PATH, cookies are cleared before anything loads,
     * and both clients and the JS interface are set up before any loadUrl, so the first page
     * already sees window.lifepasslogin.
     */
    private void init() {
        loader = new ImageLoader(getActivity().getApplicationContext(), true);
        re_top = (RelativeLayout) rootView.findViewById(R.id.re_top);
        verifyIfRequestPermission();
        mPageLoadingProgressBar = (ProgressBar) rootView.findViewById(R.id.myProgressBar);
        titleView = (TextView) rootView.findViewById(R.id.title);
        li_webview = (LinearLayout) rootView.findViewById(R.id.li_webview);
        mWebView = new MyWebView(getActivity(), true);
        // CookieManager is shared by the whole process, so this removes cookies for every WebView
        // in the app, not just this one.
        clearCookies();
        li_webview.addView(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {// 获取Web页中的标题
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows while progress is below 100 and hides at exactly 100.
                mPageLoadingProgressBar.setProgress(newProgress);
                if (mPageLoadingProgressBar != null && newProgress != 100) {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                } else if (mPageLoadingProgressBar != null) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                Utils.askLocation(getActivity(), origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // These overloads carry no @Override. Older WebView versions look them up by name, and
            // all three end in the two-argument form, which stores the callback in mUploadMessage.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")){
                    recordVideo();
                }else {
                    selectImage();
                }
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            // Stores the callback for newer WebViews. The first accept type that contains "video"
            // starts recording; otherwise the photo dialog opens. Returning true tells WebView the
            // app will call the callback later. Every cancel or denial path elsewhere passes null
            // for this reason, since the page's file input waits for a call.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params){
                _filePathCallback = filePathCallback;
                String[] acceptTypes = params.getAcceptTypes();
                if (acceptTypes == null || acceptTypes.length == 0){
                }else {
                    for (String contentType : acceptTypes){
                        if (!TextUtils.isEmpty(contentType) && contentType.contains("video")){
                            recordVideo();
                            return true;
                        }
                    }
                }
                if (params != null)
                    selectImage();
                return true;
            }


            // The JsResult is confirmed only from the OK button. The key listener consumes every
            // key, so back cannot close the dialog, and returning true tells WebView the app shows
            // the alert itself.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                final InteractiveSingleBtnDialog dialog = new InteractiveSingleBtnDialog(view.getContext());
                dialog.setTitle("提示");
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
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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

            // The title is set only when non-empty. The injected script sends the page's HTML to
            // showSource through the bridge so the back-key flag can be set. Then the header is
            // hidden for app_no_header=1 URLs and the page's own onPageFinished() is called.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (title != null && !title.equals("")) {
                    titleView.setText(title);
                }
                view.loadUrl("javascript:window.lifepasslogin.showSource('<head>'"
                        + "+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                if (url.contains("app_no_header=1") && re_top.getVisibility() != View.GONE) {
                    re_top.setVisibility(View.GONE);
                }
                mWebView.loadUrl("javascript:onPageFinished()");
            }

            // The first three checks only record shareType and linkId and fall through. Later
            // branches either start native screens and return true, or leave the URL to the
            // loading rules at the end.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 8 + 1 is the length of "goods_id=", so linkId is everything after it to the end.
                // For example "...&goods_id=42&x=1" gives "42&x=1".
                if (url.contains("c=Mall&a=detail")
                        && url.contains("goods_id")) {
                    shareType = 5;
                    linkId = url.substring(url.indexOf("goods_id=") + 8 + 1,
                            url.length());
                }

                // 7 + 1 is the length of "page_id="; the rest of the URL becomes linkId.
                if (url.contains("c=Diypage") && url.contains("page_id")) {
                    shareType = 6;
                    linkId = url.substring(url.indexOf("page_id=") + 7 + 1,
                            url.length());
                }
                // 8 + 1 is the length of "store_id=". A mall detail URL that also has store_id
                // ends with shareType 7, because this check runs after the goods check.
                if (url.contains("c=Mall") && url.contains("store_id")) {
                    shareType = 7;
                    linkId = url.substring(url.indexOf("store_id=") + 8 + 1,
                            url.length());
                }
                // Publish-detail pages of type 2 or 3 never load in the WebView: without a ticket
                // the login screen opens, otherwise UniversalPapTuiActivity does.
                if (url.contains("c=Service&a=publish_detail")
                        && (url.contains("type=3") || url.contains("type=2"))) {
                    if (TextUtils.isEmpty(SHTApp.ticket)) {
                        Intent intent = new Intent(getActivity(),
                                LoginActivity.class);
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
                                .show();
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(),
                                UniversalPapTuiActivity.class);
                        startActivity(intent);
                    }
                    return true;
                }
                // The store id is everything after "store_id=". An empty id skips the other
                // else-if branches and reaches the generic loading rules below.
                if (!TextUtils.isEmpty(url) && url.contains("a=pay&store_id=")) {
                    String store_id = url.substring(url
                            .indexOf("store_id=") + 8 + 1, url.length());
                    if (!TextUtils.isEmpty(store_id)) {
                        if (TextUtils.isEmpty(SHTApp.ticket)) {
                            Intent intent = new Intent(getActivity(),
                                    LoginActivity.class);
                            startActivity(intent);
                            Toast.makeText(getActivity(), "请先登录！",
                                    Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        Intent intent = new Intent(getActivity(),
                                YHMDActivity.class);
                        intent.putExtra("store_id", store_id);
                        startActivity(intent);
                        return true;
                    }
                } else if (!TextUtils.isEmpty(url)
                        && (url.contains("c=Shop") || url.contains("c=shop"))) {
                    // handleUrl's result is returned as is: true means a native screen took the
                    // URL, false lets WebView load it.
                    return handleUrl(url, null);
                } else if (!TextUtils.isEmpty(url)
                        && url.contains("c=My&a=index")) {

                } else if (!TextUtils.isEmpty(url) && url.contains("sms:")) {
                    // The number is the text after the first colon in the URL, with dashes
                    // removed; for example "sms:12-34" opens an smsto:1234 view intent. The URL is
                    // consumed even when the number is empty.
                    String phone = url.substring(url.indexOf(":") + 1,
                            url.length());
                    if (phone != null && !phone.equals("")) {
                        if (phone.contains("-")) {
                            phone = phone.replaceAll("-", "");
                        }
                        Uri smsToUri = Uri.parse("smsto:" + phone);
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                smsToUri);
                        startActivity(intent);
                    }
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.contains("tel:")) {
                    // Same extraction and dash stripping as for sms; the call goes through
                    // callDirectly, which handles the CALL_PHONE permission.
                    String phone = url.substring(url.indexOf(":") + 1,
                            url.length());
                    if (phone != null && !phone.equals("")) {
                        if (phone.contains("-")) {
                            phone = phone.replaceAll("-", "");
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone));
                        callDirectly(phone);
                    }
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.contains("c=Home&a=index")) {

                } else if (!TextUtils.isEmpty(url) && url.equals("https://www.app.example/wap.php")) {

                } else if (url.endsWith("c=Login")) {
                } else if (url.contains("c=Login&a=index")) {
                } else if (url.contains("c=Group&a=detail")) {
                    // A pin_num above 0 opens the pin-group screen directly; otherwise groupTurn
                    // asks the server for the trade type before choosing a screen.
                    String orderid = getOrderid(url);
                    int typenum = 0;
                    if (url.contains("pin_num=")) {
                        typenum = getPinNum(url);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        if (typenum > 0) {
                            Intent intent = new Intent(getActivity(),
                                    PGrounpActivity.class);
                            intent.putExtra("group_id", orderid);
                            startActivity(intent);

                        } else {
                            groupUrl = url;
                            groupTurn(orderid);
                        }
                        return true;
                    }
                }
                // Any URL that gets this far hides the share button until a bridge share call
                // shows it again.
                if (shareimg != null) {
                    shareimg.setVisibility(View.GONE);
                }
                // Below API 26, URLs that contain "http" are loaded into this WebView by hand and
                // reported as handled; others return false so WebView decides. From API 26 all
                // remaining URLs return false and WebView loads them itself.
                if (Build.VERSION.SDK_INT < 26) {
                    if (url.contains("http") || url.contains("https")) {
                        view.loadUrl(url);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load of any page that has a certificate error.
                handler.cancel();
            }
        });
        // Exposes this fragment's @JavascriptInterface methods as window.lifepasslogin, the name
        // the script injected in onPageFinished calls.
        mWebView.addJavascriptInterface(this, "lifepasslogin");
        ticket = SHTApp.ticket;
        shareimg = (RelativeLayout) rootView.findViewById(R.id.shareimg);
        shareimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareWindow();
            }
        });
        // Hides the header before the first load when the start URL asks for no header.
        if (!TextUtils.isEmpty(homeUrl)
                && homeUrl.contains("app_no_header=1")) {
            re_top.setVisibility(View.GONE);
            mWebView.loadUrl("javascript:changeWebviewWindow()");
        }
        // Registers for ShareEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // When the host's webIndex is 0 the page loads now instead of waiting for
        // setUserVisibleHint.
        if (mainActivity != null && mainActivity.webIndex == 0) {
            loadWebview();
        }
    }

    private void loadWebview() {
        // pageUrl is set before loading so the isOwnPage checks pass even before onPageStarted has
        // run.
        pageUrl = homeUrl;
        mWebView.loadUrl(homeUrl);
        isLoadCompleted = true;
    }

    /**
     * EventBus calls methods with this name on the main thread; after a share event the page's
     * call_back() runs.
     */
    public void onEventMainThread(ShareEvent event) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:call_back()");
        }
    }


    /**
     * POSTs the group id with location and login data. On a response, result.now_group.trade_type
     * equal to "hotel" opens the hotel screen and any other value opens the general group screen.
     * A missing result or now_group opens nothing, and a JSON error is only logged. The progress
     * dialog is hidden on both success and error.
     */
    private void groupTurn(final String ids) {
        // The dialog is created on first use; showProgressDialog does nothing while it is null.
        if (dialog == null) {
            dialog = new CustomProgress(getActivity());
        }
        showProgressDialog("加载中...", true);
        SHTApp.getHttpQueue().cancelAll(TAGGROUP);
        StringRequest myReq = new StringRequest(Request.Method.POST, UrlUtil.getNewGroupData(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideProgressDialog();
                        try {
                            JSONObject json = new JSONObject(s);
                            JSONObject result = json.optJSONObject("result");
                            if (result != null) {
                                JSONObject now_group = result.optJSONObject("now_group");
                                if (now_group != null) {
                                    String trade_type = now_group.optString("trade_type");
                                    if (!TextUtils.isEmpty(trade_type) && trade_type.equals("hotel")) {
                                        Intent intent = new Intent(getActivity(), GroupHotelActivity.class);
                                        intent.putExtra("group_id", ids);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getActivity(), GroupInFoActivity.class);
                                        intent.putExtra("group_id", ids);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                // The ticket is sent only when logged in; coordinates come from the SHTApp globals
                // set by the last fix.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("client", "2");
                map.put("now_city", SHTApp.area_id);
                map.put("app_type", "2");
                map.put("group_id", ids);
                map.put("lat", SHTApp.Lat + "");
                map.put("long", SHTApp.Log + "");
                return map;
            }
        };
        myReq.setTag(TAGGROUP);
        SHTApp.getHttpQueue().add(myReq);
    }

    /**
     * Does nothing until groupTurn has created the dialog.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        if (dialog == null)
            return;
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void updateProgressContent(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    String mMobile;

    /**
     * Without CALL_PHONE the number is saved in mMobile and permission is asked for;
     * onRequestPermissionsResult then calls this again or falls back to a tel: view intent.
     */
    private void callDirectly(String phone) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone));
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            mMobile = phone;
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_ASK_CALL_PHONE);
            return;
        }
        startActivity(intent);
    }

    /**
     * Markers are tested in a fixed order and the first match wins. The value is the rest of the
     * URL after the marker; only shop_id and shop-id are cut at the next '&'. For example
     * "...&cat_url=food&x=1" gives "food&x=1", while "...shop_id=12&a=b" gives "12". The name
     * parameter only goes into the extras, and the caller shown passes null.
     */
    private boolean handleUrl(String url, String name) {
        if (url.contains("cat_url=")) {
            String cat_url = url.substring(
                    url.indexOf("cat_url=") + "cat_url=".length(),
                    url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
                return true;
            }
        } else if (url.contains("#cat-")) {
            String cat_url = url.substring(
                    url.indexOf("#cat-") + "#cat-".length(), url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
                return true;
            }
        } else if (url.contains("#cat-all")) {
            trunToInfoActivity("all", "全部");
            return true;
        } else if (url.contains("&cat-url=")) {
            String cat_url = url.substring(
                    url.indexOf("&cat-url=") + "&cat-url=".length(),
                    url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
                return true;
            }
        } else if (url.contains("&cat=")) {
            String cat_url = url.substring(
                    url.indexOf("&cat=") + "&cat=".length(), url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
                return true;
            }
        } else if (url.contains("#shop-")) {
            String shopid = url.substring(
                    url.indexOf("#shop-") + "#shop-".length(), url.length());
            Intent intent = new Intent(getActivity(),
                    NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", shopid);
            startActivity(intent);
            return true;
        } else if (url.contains("shop_id=")) {
            // Cutting at '&' keeps later parameters out of the store id passed to the order
            // screen.
            String shopid = url.substring(
                    url.indexOf("shop_id=") + "shop_id=".length(),
                    url.length());
            if (shopid.contains("&")) {
                shopid = shopid.substring(0, shopid.indexOf("&"));
            }
            Intent intent = new Intent(getActivity(),
                    NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", shopid);
            startActivity(intent);
            return true;
        } else if (url.contains("shop-id=")) {
            String shopid = url.substring(
                    url.indexOf("shop-id=") + "shop-id=".length(),
                    url.length());
            if (shopid.contains("&")) {
                shopid = shopid.substring(0, shopid.indexOf("&"));
            }
            Intent intent = new Intent(getActivity(),
                    NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", shopid);
            startActivity(intent);
        } else if (url.contains("a=index")) {
            Intent intent = new Intent(getActivity(), KuaiDianActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Opens the category screen with the extracted category value and name.
     */
    private void trunToInfoActivity(String cat_url, String name) {
        Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
        intent.putExtra("cat_url", cat_url);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    @JavascriptInterface
    public void shareLifePass(String title, String content, String imgUrl,
                              String hitUrl) {
        doShareWindow(title, content, imgUrl, hitUrl);
    }

    @JavascriptInterface
    public void shareWeChat(String title, String content, String imgUrl,
                            String hitUrl) {
        doShareWindow2(title, content, imgUrl, hitUrl);
    }

    @JavascriptInterface
    public void showSource(final String html) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (html.contains("appbackmonitor")) {
                    isHasMonitorFunction = true;
                } else {
                    isHasMonitorFunction = false;
                }
            }
        }).start();
    }

    @JavascriptInterface
    public void webViewGoBackWithIndex(String index) {
        try {
            kIndex = Integer.parseInt(index);
        } catch (Exception e) {
        }
        ;
        handler.sendEmptyMessage(2);
    }

    @JavascriptInterface
    public void getOutLogin(String jsCallBackMethodName) {
        // Ignored unless Utils.isOwnPage accepts the current page; otherwise handler case 6 runs
        // the logout with the page's callback name.
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        android.os.Message msg = new android.os.Message();
        msg.obj = jsCallBackMethodName;
        msg.what = 6;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void createwebview(String url) {
        // Guarded like getOutLogin; handler case 10 opens the URL in a new web activity.
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        android.os.Message msg = new android.os.Message();
        msg.obj = url;
        msg.what = 10;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void webViewGoBack() {
        handler.sendEmptyMessage(1);
    }

    boolean isShowHeadView = false;
    private RelativeLayout re_top;

    @JavascriptInterface
    public void hideWebViewHeader(boolean isShow) {
        isShowHeadView = isShow;
        handler.sendEmptyMessage(4);
    }

    @JavascriptInterface
    public void closeWebView() {
        AppManager.getAppManager().finishActivity(WebViewActivity.class);
        getActivity().finish();
    }

    /**
     * Recreated by each initLocation call; the listener stops it after its first result.
     */
    LocationClient locationClient;
    BDLocationListener myListener = new MyLocationListener();

    @JavascriptInterface
    public String getLocation(boolean isRefresh) {
        if (!Utils.isOwnPage(pageUrl, homeUrl)) {
            return "0,0,0";
        }
        if (isRefresh) {
            initLocation();
            return "0,0,0";
        }
        String location = SHTApp.LocateName
                .replaceAll("在", "")
                .replaceAll("附近", "");
        String address = SHTApp.Log + "," + SHTApp.Lat + "," + location;
        return address;
    }

    private void initLocation() {
        // A new client is created on every call. Although the scan span is 5000 ms, the listener
        // stops the client on its first result, so each call gives one fix.
        locationClient = new LocationClient(getActivity()
                .getApplicationContext()); // 声明LocationClient类
        locationClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
        option.setOpenGps(true);// 是否打开GPS
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.disableCache(true);// 禁止启用缓存定位
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        option.setOpenGps(true);
        option.setLocationNotify(true);
        // 设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        // 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);
        // 设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        // 设置是否在stop的时候杀死定位SDK的进程
        option.SetIgnoreCacheException(false);
        // 设置是否收集CRASH信息
        option.setEnableSimulateGps(false);
        // 设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {
        public MyLocationListener() {
            super();
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops after the first result. Only a fix with a non-empty location description is
            // stored and sent to the page through handler case 3; otherwise the page hears
            // nothing.
            locationClient.stop();
            // Receive Location
            String address = location.getLocationDescribe();
            if (address != null && !address.equals("")) {
                LocateModel model = new LocateModel();
                model.cityName = location.getCity();
                model.lat = location.getLatitude();
                model.lng = location.getLongitude();
                model.locateName = address;
                stroeGPSData(model);
                handler.sendEmptyMessage(3);
            }
        }

    }

    /**
     * Saves the fix in GPSStore and in the SHTApp globals that getLocation, groupTurn and the map
     * intents read.
     */
    private void stroeGPSData(LocateModel model) {
        GPSStore store = new GPSStore(getActivity().getApplicationContext());
        store.putString("cityName", model.cityName);
        store.putString("lat", model.lat + "");
        store.putString("lng", model.lng + "");
        store.putString("locateName", model.locateName);
        store.commit();
        SHTApp.CityName = model.cityName;
        SHTApp.Lat = model.lat;
        SHTApp.Log = model.lng;
        SHTApp.LocateName = model.locateName;
    }

    /**
     * The map chooser; pdisMiss, a touch outside its panel, and any row click dismiss it.
     */
    PopupWindow popupWindow;
    private LinearLayout li_choosemap;
    /**
     * Destination from the page, as given. gpsLat and gpsLng hold the server-converted
     * destination, or copies of these when conversion fails.
     */
    private String _lng;
    private String _lat;
    private String _sjName;
    private String gpsLat;
    private String gpsLng;

    @JavascriptInterface
    public void startToNavigation(final String longitude, final String latitude, final String sjName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                double _longitude = StringToDouble(longitude);
                double _latitude = StringToDouble(latitude);
                if (_longitude > 0 && _latitude > 0) {
                    _lng = longitude;
                    _lat = latitude;
                    // Reset so getGpsLocation fetches a conversion for this destination instead of
                    // keeping the last one.
                    gpsLng = null;
                    gpsLat = null;
                    _sjName = sjName;
                    final View contentView = inflater.inflate(R.layout.baidu_popupwindow2, null);
                    li_choosemap = (LinearLayout) contentView.findViewById(R.id.li_choosemap);
                    boolean f = false;
                    if (isInstallByread("com.baidu.BaiduMap")) {
                        li_choosemap.addView(getPaywayView(R.drawable.bddt, "百度地图", 1));
                        f = true;
                    }
                    if (isInstallByread("com.autonavi.minimap")) {
                        li_choosemap.addView(getPaywayView(R.drawable.gddt, "高德地图", 2));
                        f = true;
                    }
                    if (isInstallByread("com.tencent.map")) {
                        li_choosemap.addView(getPaywayView(R.drawable.txdt, "腾讯地图", 3));
                        f = true;
                    }
                    if (!f) {
                        Toast.makeText(getActivity(), "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    popupWindow = new PopupWindow(contentView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    ColorDrawable dw = new ColorDrawable(0xb0000000);
                    popupWindow.setBackgroundDrawable(dw);
                    popupWindow.setAnimationStyle(R.style.AnimBottom);
                    popupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
                    // Compares each touch with the bounds of the inner R.id.li panel; a release
                    // outside it dismisses the popup. Returning true keeps touches from reaching
                    // the page underneath.
                    contentView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int height = contentView.findViewById(R.id.li).getTop();
                            int height2 = contentView.findViewById(R.id.li).getBottom();
                            int width = contentView.findViewById(R.id.li).getLeft();
                            int width2 = contentView.findViewById(R.id.li).getRight();
                            int y = (int) event.getY();
                            int x = (int) event.getX();
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (y < height || y > height2 || x < width || x > width2) {
                                    pdisMiss();
                                }
                            }

                            return true;
                        }
                    });
                    // Runs while the popup is showing. Rows 2 and 3 read gpsLat and gpsLng, which
                    // are filled when this request completes; row 1 uses _lat and _lng directly.
                    getGpsLocation();
                } else {
                    Toast.makeText(getActivity(), "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getGpsLocation() {
        // Requests a conversion only when both converted values are empty, which startToNavigation
        // ensures for each new destination.
        if (TextUtils.isEmpty(gpsLng) && TextUtils.isEmpty(gpsLat)) {
            SHTApp.getHttpQueue().cancelAll(TAG);
            StringRequest myReq = new StringRequest(Request.Method.POST, UrlUtil.locationChange(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            callBack(s);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // On a network error the original coordinates are used unchanged.
                            gpsLat = _lat;
                            gpsLng = _lng;
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Device-Id", SHTApp.deviceUuid);
                    if (!TextUtils.isEmpty(SHTApp.ticket)) {
                        map.put("ticket", SHTApp.ticket);
                    }
                    map.put("app_type", "2");
                    map.put("app_version", SHTApp.versionCode + "");
                    map.put("baidu_lng", _lng);
                    map.put("baidu_lat", _lat);
                    return map;
                }
            };
            myReq.setTag(TAG);
            SHTApp.getHttpQueue().add(myReq);
        }
    }


    private void callBack(String s) {
        // Only errorCode 0 together with errorMsg "success" takes the server's lat/lng; any other
        // reply falls back to the page's coordinates.
        LocateChangeContentModel model = SHTApp.gson.fromJson(s, LocateChangeContentModel.class);
        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
            LocateChangeResultModel resultModel = model.getResult();
            gpsLat = resultModel.getLat();
            gpsLng = resultModel.getLng();
        } else {
            gpsLat = _lat;
            gpsLng = _lng;
        }
    }

    private void pdisMiss() {
        popupWindow.dismiss();
    }

    /**
     * Builds one chooser row. A click marks it, closes the popup, checks again that the package is
     * installed and starts that app's route intent. Type 1 uses the raw destination, types 2 and 3
     * use the converted one, and all of them start from SHTApp.Lat and SHTApp.Log. A
     * URISyntaxException is only logged.
     */
    private View getPaywayView(final int icon, String name, final int type) {
        View view = inflater.inflate(R.layout.choosemap, null);
        final ImageView checked = (ImageView) view.findViewById(R.id.checked);
        TextView title_name = (TextView) view.findViewById(R.id.name);
        ImageView icon_img = (ImageView) view.findViewById(R.id.mapIcon);
        title_name.setText(name);
        icon_img.setBackground(getResources().getDrawable(icon));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked.setSelected(true);
                popupWindow.dismiss();
                if (type == 1) {
                    try {
                        if (isInstallByread("com.baidu.BaiduMap")) {
                            Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"
                                    + SHTApp.Lat + ","
                                    + SHTApp.Log
                                    + "|name:当前位置&destination=latlng:"
                                    + _lat + "," + _lng + "|name:" + _sjName
                                    + "&mode=driving?ion=" + SHTApp.CityName + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent); // 启动调用
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) {
                    if (isInstallByread("com.autonavi.minimap")) {
                        try {
                            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&slat="
                                    + SHTApp.Lat + "&slon=" + SHTApp.Log + "&sname=当前位置&dlat=" + gpsLat + "&dlon=" + gpsLng + "&dname=" + _sjName + "&dev=0&m=0&t=2");
                            startActivity(intent); // 启动调用

                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (isInstallByread("com.tencent.map")) {
                        try {
                            Intent intent = Intent.getIntent("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord="
                                    + SHTApp.Lat + "," + SHTApp.Log + "&to=" + _sjName + "&tocoord=" + gpsLat + "," + gpsLng);
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
        return view;
    }

    private boolean isInstallByread(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // maps to false.
        try {
            getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void startJsToJavaFunction() {
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        if (SHTApp.ticket == null || SHTApp.ticket.equals("")) {
            isHavaJoinLogin = true;
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 110);
        } else {
            handler.sendEmptyMessage(11);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a MainActivity host; any other host throws ClassCastException here.
        mainActivity = (MainActivity) activity;
    }

    /**
     * Blocks repeated payCheck calls until onResume clears it, so fast taps open only one order
     * screen.
     */
    boolean isJumpToWebview = false;

    @JavascriptInterface
    public synchronized void payCheck(final String storeId, final String examineId) {
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        if (isJumpToWebview) return;
        isJumpToWebview = true;
        Intent intent = new Intent(getActivity(), ConfirmOrderActivityNewVersion.class);
        intent.putExtra("type", storeId);
        intent.putExtra("orderId", examineId);
        startActivityForResult(intent, 130);
    }

    @JavascriptInterface
    public void jumpToBindPhoneActivity() {
        Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
        startActivityForResult(intent, 140);
    }


    boolean isHavaJoinLogin = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == 250) {
            if (intent == null) {
                return;
            }
            // The address arrives as a serialized GroupAddress; a null intent or model leaves the
            // page untouched.
            GroupAddress model = (GroupAddress) intent.getSerializableExtra("model");
            if (model != null) {
                // Fields are joined by "<>" and the region parts by spaces: id 7, name A, phone 1,
                // province P, city C, area R, address X and zip Z give "7<>A<>1<>P C R X<>Z".
                mWebView.loadUrl("javascript:callbackUserAddress('"
                        + model.adress_id + "<>"
                        + model.name + "<>"
                        + model.phone + "<>"
                        + model.province_txt + " "
                        + model.city_txt + " "
                        + model.area_txt + " "
                        + model.adress
                        + "<>"
                        + model.zipcode + "')");
            }
        } else if (resultCode == 110) {
            mWebView.loadUrl("javascript:ReturnLastPage()");
        } else if (resultCode == 120) {
            // Result 120 carries a new ticket, which is passed to androidRefresh with the device
            // id.
            String ticket = intent.getStringExtra("ticket");
            mWebView.loadUrl("javascript:androidRefresh('" + ticket
                    + "','" + SHTApp.deviceUuid + "')");
        } else if (resultCode == 130) {
            mWebView.loadUrl("javascript:ReturnLastPay()");
        } else if (requestCode == VIDEO_REQUEST) {
            // A missing or cancelled result gives both callbacks null and clears them, so the
            // blocks below are skipped. A good result goes to whichever callback is pending: a
            // one-element array for the newer API, a single Uri for the legacy one.
            if (null == mUploadMessage && null == _filePathCallback) return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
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
                if (resultCode == Activity.RESULT_OK) {
                    _filePathCallback.onReceiveValue(new Uri[]{result});
                    _filePathCallback = null;
                } else {
                    _filePathCallback.onReceiveValue(new Uri[]{});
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
            //打开相机拍照
            if (mUploadMessage != null) {
                // The photo is compressed first. The compressed file's URI is sent when that file
                // exists, otherwise cameraUri.
                if (resultCode == Activity.RESULT_OK) {
                    afterOpenCamera();
                    File file = new File(imageNewPaths);
                    Uri uri = cameraUri;
                    if (file.exists()) {
                        uri = Uri.fromFile(file);
                    }
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                } else {
                    // On cancel both callbacks get null, but the fields are not cleared here.
                    if (null != mUploadMessage) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (_filePathCallback != null) {
                        _filePathCallback.onReceiveValue(null);
                    }
                    return;
                }
            } else if (_filePathCallback != null) {
                if (null != _filePathCallback && resultCode == Activity.RESULT_OK) {
                    // The newer callback always gets the compressed copy's file URI.
                    afterOpenCamera();
                    Uri[] result = new Uri[1];
                    result[0] = Uri.fromFile(new File(imageNewPaths));
                    _filePathCallback.onReceiveValue(result);
                    _filePathCallback = null;
                } else {
                    _filePathCallback.onReceiveValue(null);
                    return;
                }
            }
        } else if (requestCode == REQ_CHOOSE) {
            // A picked image goes to the legacy callback as a compressed copy, or to the newer
            // callback unchanged through onActivityResultAboveL; cancel gives both null.
            if (resultCode == Activity.RESULT_OK) {
                if (mUploadMessage != null) {
                    Uri uri = afterChosePic(intent);
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                } else if (_filePathCallback != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                }
            } else {
                if (null != mUploadMessage) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                }
                return;
            }
        } else if (isRecodeVideo && intent != null) {
            if (null == mUploadMessage && null == _filePathCallback) return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            if (result == null) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                }
            }
            if (_filePathCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    _filePathCallback.onReceiveValue(new Uri[]{result});
                    _filePathCallback = null;
                } else {
                    _filePathCallback.onReceiveValue(new Uri[]{});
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
        } else {
            // Any other result settles the pending callbacks with null so the page's file input is
            // not left waiting.
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(null);
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            if (_filePathCallback != null) {
                _filePathCallback.onReceiveValue(null);
            }
        }

        // Cleared after every path that did not return early, so the isRecodeVideo branch applies
        // only to the result that follows a recording.
        isRecodeVideo = false;
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Multiple picks fill the array from ClipData, but a non-null data string then replaces it
        // with a single URI; for example three clip items plus a data string give one URI. Cancel
        // or no data sends null.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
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
     * Called by the host. Back goes to the page's appbackmonitor() when it has one and returns
     * false. Otherwise it goes back in history and returns true, or closes the web activity and
     * returns false. Other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isHasMonitorFunction) {
            mWebView.loadUrl("javascript:appbackmonitor()");
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            if (shareimg != null) {
                shareimg.setVisibility(View.GONE);
            }
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            AppManager.getAppManager().finishActivity(WebViewActivity.class);
            getActivity().finish();
        }
        return false;
    }

    public void openShareWindow() {
        // Bottom dialog with share targets. The extra entry shows only when SHTApp.find_msg is
        // non-zero and a linkId has been recorded, and it opens Utils.getFoundUrl(shareType,
        // linkId) in WebViewActivity2.
        final android.app.AlertDialog dialog = new AlertDialog.Builder(
                getActivity()).create();
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share);

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle); // 添加窗口动画
        window.setGravity(Gravity.BOTTOM);
        LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
        LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
        RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);
        if (SHTApp.find_msg != 0 && !TextUtils.isEmpty(linkId)) {
            LinearLayout li_faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
            li_faxian.setVisibility(View.VISIBLE);
            li_faxian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(),
                            WebViewActivity2.class);
                    intent.putExtra("url",
                            Utils.getFoundUrl(shareType, linkId));
                    startActivity(intent);
                }
            });
        }
        weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // 0 picks the chat scene in MyThread; the other row passes 1 for the timeline
                // scene.
                doShare(0);
            }
        });
        View li_copy = window.findViewById(R.id.li_copy);
        li_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.copy(hitUrl, getActivity());
                dialog.dismiss();
            }
        });
        pyj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                doShare(1);
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs off the UI thread because the thumbnail is loaded from imgUrl. It builds a webpage
     * message from the stored share fields and sends it through SHTApp.api. Flag 0 goes to a chat,
     * any other value to the timeline.
     */
    class MyThread extends Thread {
        private int flag;

        public MyThread(int flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            WXWebpageObject appurl = new WXWebpageObject();
            appurl.webpageUrl = hitUrl;
            WXMediaMessage mediamessage = new WXMediaMessage(appurl);
            mediamessage.title = title;
            mediamessage.description = content;
            Bitmap bmp = loader.getBitMapByImageUrl(imgUrl);
            mediamessage.setThumbImage(Utils.createBitmapThumbnail(bmp));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current millisecond time serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mediamessage;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            SHTApp.api.sendReq(req);
        }
    }

    /**
     * Sharing needs the API object, the client app installed, and all four share fields non-empty;
     * each failure shows its own toast.
     */
    private void doShare(int flag) {
        if (SHTApp.api != null) {
            if (!SHTApp.api.isWXAppInstalled()) {
                Toast.makeText(getActivity(), "您还未安装微信客户端",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (title != null && !title.equals("") && content != null
                    && !content.equals("") && imgUrl != null
                    && !imgUrl.equals("") && hitUrl != null
                    && !hitUrl.equals("")) {
                new MyThread(flag).start();
            } else {
                Toast.makeText(getActivity(), "分享失败！", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(getActivity(),
                    "微信初始化失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Called from the bridge thread, so the button is shown through handler case 5 and not touched
     * here.
     */
    public void doShareWindow(String title2, String content2, String imgUrl2,
                              String hitUrl2) {
        title = title2;
        content = content2;
        imgUrl = imgUrl2;
        hitUrl = hitUrl2;
        handler.sendEmptyMessage(5);
    }

    public void doShareWindow2(String title2, String content2, String imgUrl2,
                               String hitUrl2) {
        title = title2;
        content = content2;
        imgUrl = imgUrl2;
        hitUrl = hitUrl2;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                openShareWindow();
            }
        });
    }

    /**
     * imagePaths is the camera's output file; imageNewPaths is the compressed copy that is
     * actually sent to the page.
     */
    public String imagePaths;
    public String imageNewPaths;


    /**
     * Not cancelable, so the user must pick a row. The cancel row settles both callbacks with
     * null, the camera row checks camera permission, and the album row opens the picker.
     */
    public void selectImage() {
        final android.app.AlertDialog dialog = new AlertDialog.Builder(
                getActivity()).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.selectimg);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle); // 添加窗口动画
        window.setGravity(Gravity.BOTTOM);
        LinearLayout li_paizhao = (LinearLayout) window.findViewById(R.id.paizhao);
        LinearLayout li_xiangce = (LinearLayout) window.findViewById(R.id.xiangce);
        LinearLayout li_quxiao = (LinearLayout) window.findViewById(R.id.quxiao);
        li_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                verifyIfRequestPermissionForCAMERA();
            }
        });

        li_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                chosePic();
            }
        });
        li_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                }
                if (null != mUploadMessage) {
                    mUploadMessage.onReceiveValue(null);
                }
            }
        });
    }

    private boolean isRecodeVideo = false;

    /**
     * Recording always goes through the camera permission check first.
     */
    private void recordVideo() {
        verifyIfRequestPermissionForCAMERANEW();
    }

    private void recordVideoAction() {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        // 1 is the high-quality value of MediaStore.EXTRA_VIDEO_QUALITY. The fragment's own
        // startActivityForResult is used and isRecodeVideo is set before it.
        intent.putExtra("android.intent.extra.videoQuality", 1);
        isRecodeVideo = true;
        startActivityForResult(intent, VIDEO_REQUEST);
    }

    /**
     * Uses request code 22, which onRequestPermissionsResult maps to recordVideoAction or to null
     * callbacks.
     */
    private void verifyIfRequestPermissionForCAMERANEW() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                22);
            } else {
                recordVideoAction();
            }
        } else {
            recordVideoAction();
        }
    }

    /**
     * Uses request code 2, which onRequestPermissionsResult maps to openCarcme or to null
     * callbacks.
     */
    private void verifyIfRequestPermissionForCAMERA() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                2);
            } else {
                openCarcme();
            }
        } else {
            openCarcme();
        }
    }

    public Uri cameraUri;

    private void openCarcme() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to PATH/<millis>.jpg; parent folders are created, and a file with the
        // same name is deleted first.
        imagePaths = PATH + File.separator + System.currentTimeMillis()
                + ".jpg";
        File file = new File(imagePaths);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            cameraUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            cameraUri = Uri.fromFile(file);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
        // Started from the activity with REQ_CAMERA; the camera app writes the photo to cameraUri.
        getActivity()
                .startActivityForResult(
                        intent,
                        REQ_CAMERA);
    }

    /**
     * Throws NullPointerException for a null context or file; from API 24 the URI comes from
     * FileProvider with the fixed authority, before that it is a plain file URI.
     */
    public static Uri getUriForFile(Context context, File file) {
        if(context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if(Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.bahl.lifepass", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Shows a toast and returns false when external storage is not mounted.
     */
    public final boolean checkSDcard() {
        boolean flag = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!flag) {
            Toast.makeText(getActivity(),
                    "请插入手机存储卡再使用本功能",
                    Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * 选择完拍照后的操作
     */
    private void afterOpenCamera() {
        // A new millisecond name keeps the compressed copy apart from the camera's original in
        // imagePaths.
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        FileUtils.compressFile(new File(imagePaths).getPath(), imageNewPaths);
    }

    private void addImageGallery(File file) {
        // Inserts a MediaStore image row for the file as JPEG.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 打开手机的图库
     */
    private void chosePic() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
        innerIntent.setAction(Intent.ACTION_PICK);
        innerIntent.setType("*/*");                        //查看类型
        getActivity().startActivityForResult(innerIntent, REQ_CHOOSE);
    }

    /**
     * 选择完图片后的操作
     */
    private Uri afterChosePic(Intent data) {
        // The DATA column gives the file path. When the resolver returns no cursor, the URI's own
        // path is used. An empty path shows a toast and returns null; otherwise a compressed
        // copy's file URI is returned.
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        Uri originalUri = data.getData();        //获得图片的uri
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(originalUri, proj, null, null, null);
        String path = "";
        if (cursor == null) {
            path = originalUri.getPath();
        } else {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(proj[0]));    //将图片路径赋给path
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(getActivity(), "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
        } else {
            if (cursor != null)
                cursor.close();
            File result = FileUtils.compressFile(path, imageNewPaths);
            return Uri.fromFile(result);
        }
        return null;
    }

    /**
     * 获取拍照图片缓存地址
     */
    private String PATH;
    Cursor cursor;

    @Override
    public void onDestroy() {
        clearCookies();
        SHTApp.getHttpQueue().cancelAll(TAG);
        if (PATH != null) {
            FileUtils.DeleteFile(new File(PATH));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Pending upload callbacks: the legacy single-Uri one from openFileChooser and the array one
     * from onShowFileChooser.
     */
    protected ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> _filePathCallback;

    /**
     * 清除所有cookie
     */
    public void clearCookies() {
        // 创建一个CookieSyncManager的实例
        CookieSyncManager.createInstance(getActivity());
        // CookieSyncManager.createInstance must run before getInstance is called; sync flushes the
        // removal.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 将String类型转化成Double类型
     */
    private double StringToDouble(String a) {
        // Null, empty or unparseable text gives 0.0; for example "12.5" gives 12.5 and "x" gives
        // 0.0.
        double b = 0.00;
        if (a != null && !a.equals("")) {
            try {
                b = Double.parseDouble(a);
            } catch (Exception e) {
            }
        }
        return b;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 获取group_id
     */
    private String getOrderid(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        StringBuilder tmp = new StringBuilder(url);
        // 9 is the length of "group_id="; for example "...group_id=88&pin_num=2" gives "88", and
        // without a following '&' the rest of the URL is used.
        int end = tmp.indexOf("&", tmp.indexOf("group_id="));
        return tmp.substring(tmp.indexOf("group_id=") + 9, end == -1 ? tmp.length() : end)
                .toString();
    }

    /**
     * 获取pin_num的值
     */
    private int getPinNum(String url) {
        if (StringUtil.isEmpty(url)) {
            return 0;
        }
        StringBuilder tmp = new StringBuilder(url);
        // 8 is the length of "pin_num="; "pin_num=3&x=1" gives 3, and a non-numeric value such as
        // "pin_num=a" gives 0.
        int end = tmp.indexOf("&", tmp.indexOf("pin_num="));
        String disTag = tmp.substring(
                tmp.indexOf("pin_num=") + 8,
                end == -1 ? tmp.length() : end
        );
        try {
            return Integer.parseInt(disTag);
        } catch (Exception e) {
            return 0;
        }
    }

    @JavascriptInterface
    public void getUserAddress(String addressID) {
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        Intent intent = new Intent(getActivity(), SHAddressManagerActivity.class);
        intent.putExtra("adress_id", addressID);
        intent.putExtra("isComeFromWebview", true);
        startActivityForResult(intent, 250);
    }

    @JavascriptInterface
    public void getUserAddress(String addressID, String storeId) {
        if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
        Intent intent = new Intent(getActivity(), SHAddressManagerActivity.class);
        intent.putExtra("adress_id", addressID);
        intent.putExtra("storeId", storeId);
        intent.putExtra("isComeFromWebview", true);
        startActivityForResult(intent, 250);
    }

    @Override
    public void onResume() {
        // Reopens payCheck once the fragment is back in front.
        isJumpToWebview = false;
        super.onResume();
    }

    private void verifyIfRequestPermission() {
        // PATH is set only when storage permission is already granted or the API is below 23;
        // otherwise it stays null until request code 1 is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                1);
            } else {
                PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
                new File(PATH).mkdirs();
            }
        } else {
            PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
            new File(PATH).mkdirs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
                    new File(PATH).mkdirs();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCarcme();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                    if (null != mUploadMessage) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (_filePathCallback != null) {
                        _filePathCallback.onReceiveValue(null);
                    }
                }
                break;
            }
            case 22: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    recordVideoAction();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                    if (null != mUploadMessage) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (_filePathCallback != null) {
                        _filePathCallback.onReceiveValue(null);
                    }
                }
                break;
            }
            case REQUEST_CODE_ASK_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//申请成功
                    callDirectly(mMobile);
                } else {//申请失败
                    Toast.makeText(getActivity(), "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mMobile)));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }
}
