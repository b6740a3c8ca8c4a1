/*
 * Hosts one web page in a WebView and connects it to native screens. The home URL comes from the
 * launching intent. onCreate builds the WebView, its chrome and page clients, a long-press image
 * saver and the "lifepasslogin" JavaScript bridge, then loads the page. shouldOverrideUrlLoading
 * matches link substrings to send clicks to native activities, broadcasts, the dialer or SMS.
 * Bridge methods run off the main thread, so they keep state in fields and pass UI work to the
 * shared handler by message code or to mWebView.post; child-activity results, permission prompts
 * and capture results return through onActivityResult and onRequestPermissionsResult, which answer
 * the page.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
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

public class WebViewActivity extends BaseActivity {
	/**
	 * Volley tag for the group-detail request. groupTurn cancels every queued request with this
	 * tag before adding a new one, so only the latest lookup answers.
	 */
	private static final String TAGGROUP = "getgrop";
	/**
	 * Progress dialog created lazily by groupTurn. The show and hide overrides do nothing while it
	 * is null.
	 */
	protected CustomProgress dialog;
	/**
	 * Content URI that openCarcme hands to the camera as EXTRA_OUTPUT. The single-Uri camera
	 * result falls back to it when the compressed file is missing.
	 */
	public Uri cameraUri;
	// 请求码
	private final static int REQ_CAMERA = 2;
	/**
	 * Gallery-pick request code. REQ_CAMERA above goes both to startActivityForResult and to
	 * requestPermissions, so it is matched as case 2 in onRequestPermissionsResult as well as in
	 * onActivityResult.
	 */
	private final static int REQ_CHOOSE = 3;
	/**
	 * Video capture request code. Its camera permission prompt uses the separate code 22.
	 */
	private final static int VIDEO_REQUEST = 18;
	private View tv_goBack;

	/**
	 * Path the camera writes its full-size photo to. openCarcme sets it and afterOpenCamera reads
	 * it.
	 */
	public String imagePaths;
	/**
	 * Path of the compressed copy made by afterOpenCamera or afterChosePic; this copy is the file
	 * returned to the page.
	 */
	public String imageNewPaths;
	private View finished;
	private MyWebView mWebView;
	Cursor cursor;
	/**
	 * Intent URL after Utils.getCacheWebViewUrl rewrites it. The bridge's Utils.isOwnPage checks
	 * compare the current page against it.
	 */
	private String homeUrl;
	// the page shown (read on the bridge's thread)
	private volatile String pageUrl;
	private String gpsLng,gpsLat;
	private boolean isLoadCache = false;
	/**
	 * showSource sets this when the loaded markup contains "appbackmonitor"; onKeyDown then passes
	 * the Back key to the page.
	 */
	private boolean isHasMonitorFunction = false;
	private ProgressBar mPageLoadingProgressBar;
	/**
	 * Login ticket copied once in onCreate from SHTApp.ticket. startJsToJavaFunction uses this
	 * copy, not the live value.
	 */
	private String ticket;
	/**
	 * URL of the last group-detail link that groupTurn resolved over the network.
	 */
	private String groupUrl;
	private TextView titleView;
	private RelativeLayout re_top;
	public final static int FILECHOOSER_RESULTCODE = 1;

	/**
	 * 5 for goods, 6 for a diy page, 7 for a store, set by shouldOverrideUrlLoading and passed
	 * with linkId to Utils.getFoundUrl.
	 */
	private int shareType; // 分享类型
	/**
	 * Everything after the matched "goods_id=", "page_id=" or "store_id=", up to the end of the
	 * URL.
	 */
	private String linkId; // goods_id、page_id或store_id

	/**
	 * POPUPWINDOW
	 */
	private LayoutInflater inflater;
	PopupWindow popupWindow;
	/**
	 * Destination longitude, latitude and name saved by startToNavigation for the map rows and the
	 * conversion request.
	 */
	private String _lng;
	private String _lat;
	private String _sjName;
	/**
	 * loction
	 */
	private static final String TAG = "LOCTIONCHANGE";
	private RelativeLayout shareimg;
	/**
	 * Pending file-chooser callbacks: the single-Uri form from openFileChooser and the array form
	 * from onShowFileChooser. WebView waits until the stored one is answered with a value or null;
	 * paths that answer set it back to null.
	 */
	protected ValueCallback<Uri> mUploadMessage;
	protected ValueCallback<Uri[]> _filePathCallback;

	/**
	 * onCreate() dereferences homeUrl, so getConentLayout must have run before this hook for the
	 * page to load.
	 */
	@Override
	public void ininlayout() {
		onCreate();

	}

	@Override
	public int getConentLayout() {

		homeUrl = getIntent().getStringExtra("url");
		// "openApp" URLs are split on "://". With at least four parts, the fourth names a package:
		// if installed, it is launched; if not, the fifth part is Base64-decoded and opened as a
		// VIEW URI. Any exception, including a missing fifth part, is only logged. In both cases
		// the activity finishes.
		if(!TextUtils.isEmpty(homeUrl)&&homeUrl.contains("openApp")){//单页应用打开原生app
			String[] urls = homeUrl.split("://");
			if(urls!=null&&urls.length>=4){
				String packageName = urls[3];
				if(SHTApp.isInstallByread(packageName)){
					openAppByPackage(packageName);
				}else{
						try {
							String str = new String(Base64.decode(urls[4].getBytes(),
									Base64.DEFAULT));
							Uri uri = Uri.parse(str);
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
						} catch (Exception e) {
							e.printStackTrace();
						}

				}
				finish();
			}
		}
		// The URL is rewritten through the cache helper before anything loads, so every later
		// check sees the rewritten form.
		homeUrl = Utils.getCacheWebViewUrl(homeUrl);
		// Registering with AppManager lets the close paths below call
		// finishActivity(WebViewActivity.class).
		AppManager.getAppManager().addActivity(this);
		return R.layout.activity_basewebview2;

	}

	/**
	 * Starts the package's launch intent; a package without one is ignored without a message.
	 */
	private void openAppByPackage(String pkgName){
		Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
		if(intent!=null)
		startActivity(intent);
	}

	protected void onCreate() {
		mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		// Local file pages skip the progress bar, while remote pages show it at once.
		if (homeUrl.contains("file:///")) {
			isLoadCache = true;
		} else {
			mPageLoadingProgressBar.setVisibility(View.VISIBLE);
		}
		loader = new ImageLoader(getApplicationContext(), true);
		inflater = LayoutInflater.from(getApplicationContext());
		re_top = (RelativeLayout) findViewById(R.id.re_top);
		changeBackgroundResources(re_top);
		// Requests storage permission. PATH, the temp folder for camera and compressed images, is
		// set only once that permission is held.
		verifyIfRequestPermission();

		// Resizes the layout for the keyboard and keeps the keyboard hidden on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(SHTApp.getForeign("加载中"));
		finished = findViewById(R.id.finished);
		finished.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The close button finishes registered instances through AppManager, hides the
				// keyboard, then finishes this one.
				AppManager.getAppManager().finishActivity(WebViewActivity.class);

				View currentFocus=getWindow().peekDecorView();
				if(currentFocus!=null)
				{
					InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
				}
				finish();
			}

		});
		li_webview = (LinearLayout) findViewById(R.id.li_webview);
		// The WebView is built in code and added to li_webview rather than inflated from the
		// layout.
		mWebView = new MyWebView(WebViewActivity.this);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
		// MyWebView's callback and the back button follow the same rule: step back one history
		// entry if possible, otherwise finish.
		mWebView.setPreviousPage(new MyWebView.jumpPreviousPage() {

			@Override
			public void jumppreviouspage() {
				if (mWebView == null) {
					return;
				} else {
					if (mWebView.canGoBack()) {
						mWebView.goBackOrForward(-1);
					} else {
						WebViewActivity.this.finish();
					}
				}
			}
		});

		tv_goBack = findViewById(R.id.tv_goBack);
		tv_goBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView == null) {
					return;
				} else {
					if (mWebView.canGoBack()) {
						mWebView.goBackOrForward(-1);
					} else {
						WebViewActivity.this.finish();
					}
				}
			}
		});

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
				// The bar tracks progress below 100 and hides at 100. For local file pages it
				// never appears.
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
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// The location prompt for the origin is passed to Utils.askLocation together with
				// its callback.
				Utils.askLocation(WebViewActivity.this, origin, callback);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}


			// <input type=file> 标签的实现，因为H5是没有打开系统相册的事件的
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				//判断是否是Video请求
				mUploadMessage=uploadMsg;
				if(!TextUtils.isEmpty(acceptType)&&acceptType.contains("video")){
					recordVideo();//自定义录制行为
				}else
					selectImage();//自定义选择图片
			}
			public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			// Android 5.0以上版本:调取系统摄像机和相册
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				_filePathCallback = filePathCallback;
				// 弹出摄像头录制或相册
				//如果是Video
				String[] types=fileChooserParams.getAcceptTypes();
				if(types!=null&& types.length!=0){
					for(String type:types){
						if(!TextUtils.isEmpty(type)&&type.contains("video")){
							recordVideo();
							return true;}
					}
				}
				if(fileChooserParams!=null){
					selectImage();
				}
				return true;
			}
			/**
			 * 重写 WebChromeClient 的 onJsAlert 方法，使 JS 中 alert 导致的窗体有中文提示
			 */
			@Override
			public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
				// The JsResult must be confirmed, or the page's alert() stays blocked; the
				// dialog's OK button confirms it.
				final InteractiveSingleBtnDialog interactiveDialog = new InteractiveSingleBtnDialog(view.getContext());
				interactiveDialog.setTitle(SHTApp.getForeign("提示"));
				interactiveDialog.setSummary(message);
				interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
					@Override
					public void onOk() {
						result.confirm();
					}
					@Override
					public void onCancel() {}});

				interactiveDialog.show();
				// The key listener consumes every key, Back included, so the dialog cannot be
				// closed from the keyboard without confirming.
				interactiveDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						Log.v("onJsAlert","keyCode=="+keyCode+"event="+event);
						return true;}});
				return true;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Tracks the current page URL for the bridge's isOwnPage checks.
				pageUrl = url;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);


				String title = view.getTitle();
				if (title != null && !title.equals("")) {
					titleView.setText(title);
				}

				// Injects a script that sends the page's html markup to showSource on the bridge,
				// which sets isHasMonitorFunction.
				view.loadUrl("javascript:window.lifepasslogin.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				// "app_no_header=1" hides the header bar. Otherwise the header is shown again only
				// while hideTop is 0. hideTop grows each time the page calls
				// hideWebViewHeader(false), so after that the header stays hidden on later pages.
				if(url.contains("app_no_header=1")){
					if(re_top.getVisibility() != View.GONE)
						re_top.setVisibility(View.GONE);
				}else {
					if (hideTop == 0) {
						hideTop = 0;
						if (re_top.getVisibility() != View.VISIBLE) {
							re_top.setVisibility(View.VISIBLE);
						}
					}
				}
				// Message 0 reads the title again 600 ms later, for pages that set it after load.
				handler.sendEmptyMessageDelayed(0, 600);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				finished.setVisibility(View.VISIBLE);
				// Share metadata: later matches overwrite earlier ones. For example,
				// "c=Mall&a=detail&goods_id=42&store_id=7" ends with shareType 7 and linkId "7".
				// Each id runs to the end of the URL, so "goods_id=42&x=1" gives "42&x=1".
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

				// Publish-detail pages of type 2 or 3 open natively: the login screen when there
				// is no ticket, otherwise UniversalPapTuiActivity. The WebView does not load them.
				if(url.contains("c=Service&a=publish_detail")&&(url.contains("type=3")||url.contains("type=2"))){
					if(TextUtils.isEmpty(SHTApp.ticket)){
						Intent intent = new Intent(WebViewActivity.this,LoginActivity.class);
						Toast.makeText(WebViewActivity.this, SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT).show();
						startActivity(intent);
						return true;
					}else{
						Intent intent = new Intent(WebViewActivity.this,UniversalPapTuiActivity.class);
						startActivity(intent);
						return true;
					}
				}
				// Pay links take the store id after "store_id=" up to the URL end, and login is
				// required first. An empty id skips the other branches and reaches the generic
				// handling at the bottom.
				if (!TextUtils.isEmpty(url) && url.contains("a=pay&store_id="))//优惠买单
				{
					String storeId = url.substring(url.indexOf("store_id=") + 9, url.length());
					if (!TextUtils.isEmpty(storeId)) {
						if (TextUtils.isEmpty(SHTApp.ticket)) {
							Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
							startActivity(intent);
							Toast.makeText(WebViewActivity.this, SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
							return true;
						}
						Intent intent = new Intent(WebViewActivity.this, YHMDActivity.class);
						intent.putExtra("store_id", storeId);
						startActivity(intent);
						return true;
					}
				} else if (!TextUtils.isEmpty(url) && (url.contains("c=Shop") || url.contains("c=shop") || url.contains("pages/shop"))) {
					return handleUrl(url, null);
				} else if (!TextUtils.isEmpty(url) && url.contains("c=My&a=index")) {
					Intent intent = new Intent("com.webview.pay.huidiao");
					WebViewActivity.this.sendBroadcast(intent);
					WebViewActivity.this.finish();
					return true;
				}else if(!TextUtils.isEmpty(url) && url.contains("sms:")){
					String num = url.substring(url.indexOf(":") + 1,
							url.length());
					if (num != null && !num.equals("")) {
						if (num.contains("-")) {
							num = num.replaceAll("-", "");
						}

						Uri uri = Uri.parse("smsto:" + num);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
					return true;
				}else if (!TextUtils.isEmpty(url) && url.contains("tel:")) {
					String phone = url.substring(url.indexOf(":") + 1,
							url.length());
					if (phone != null && !phone.equals("")) {
						if (phone.contains("-")) {
							phone = phone.replaceAll("-", "");
						}
						Intent newIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("tel:" + phone));
						callDirectly(phone);
					}
					return true;
				} else if (!TextUtils.isEmpty(url) && url.contains("c=Home&a=index")) {
					Intent intent = new Intent("com.webview.pay.huidiao");
					intent.putExtra("isJumpFirstPage", true);
					WebViewActivity.this.sendBroadcast(intent);
					WebViewActivity.this.finish();
					return true;
				}else if (!TextUtils.isEmpty(url) && url.equals("https://www.shop.example/wap.php")) {
					Intent intent = new Intent("com.webview.pay.huidiao");
					intent.putExtra("isJumpFirstPage", true);
					WebViewActivity.this.sendBroadcast(intent);
					WebViewActivity.this.finish();
					return true;
				} else if (url.endsWith("c=Login") || url.contains("c=Login&a=index")) {
					Intent intent = new Intent("com.webview.pay.huidiao");
					intent.putExtra("isJumpFirstPage", true);
					WebViewActivity.this.sendBroadcast(intent);
					WebViewActivity.this.finish();
					return true;
				} else if (url.contains("c=Group&a=detail")) {
					// Reads group_id and pin_num. For example, "...group_id=77&pin_num=3" opens
					// PGrounpActivity for "77". With no pin_num, or pin_num 0, groupTurn asks the
					// server which detail screen fits.
					String groupId = getOrderid(url);
					int pinNum = 0;
					if (url.contains("pin_num=")) {
						pinNum = getPinNum(url);
					}
					if (!TextUtils.isEmpty(url)) {
						if (pinNum > 0) {
							Intent intent = new Intent(WebViewActivity.this, PGrounpActivity.class);
							intent.putExtra("group_id", groupId);
							startActivity(intent);
						} else {
							groupUrl = url;
							groupTurn(groupId);
						}
						return true;
					}
				}
				// Links that match nothing hide the share button. On Android O and later, WebView
				// loads them itself. Below O, any URL containing "http" is reloaded through the
				// cache-URL helper, and other schemes are left to WebView.
				if(shareimg!=null)
					shareimg.setVisibility(View.GONE);
					if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
						return false;
					}else{
						if (url.contains("http")||url.contains("https")) {
							String cacheUrl = Utils.getCacheWebViewUrl(url);
							view.loadUrl( cacheUrl);
							return true;
						} else {
							return false;
						}
					}



				 }

					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
						// Cancelling stops any page load that hits a certificate error.
						sslErrorHandler.cancel();
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					}
				});
				// Exposes this activity's @JavascriptInterface methods to pages as
				// window.lifepasslogin.
				mWebView.addJavascriptInterface(this, "lifepasslogin");
				ticket = SHTApp.ticket;
				// A home-page URL is never shown here: the activity finishes before loading it.
				if (!StringUtil.isEmpty(homeUrl) && homeUrl.contains("c=Home&a=index")) {
					AppManager.getAppManager().finishActivity(WebViewActivity.class);
					finish();
					return;
				}

				shareimg= (RelativeLayout) findViewById(R.id.shareimg);
				shareimg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openShareWindow();
					}
				});
				// pageUrl is set before loading so bridge calls made during the first load see the
				// home URL.
				pageUrl = homeUrl;
				mWebView.loadUrl(homeUrl);
				// Starting headerless also calls the page's changeWebviewWindow. Message 4 calls
				// it again whenever header visibility flips.
				if(!TextUtils.isEmpty(homeUrl)&&homeUrl.contains("app_no_header=1")){
					re_top.setVisibility(View.GONE);
					mWebView.loadUrl("javascript:changeWebviewWindow()");
				}
				// Registers for ShareEvent, delivered to onEventMainThread; onDestroy unregisters.
				EventBus.getDefault().register(this);

				mWebView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						WebView view = (WebView) v;
						WebView.HitTestResult result = view.getHitTestResult();
						if (null == result)
							return false;
						// Unknown targets fall through to default handling, and text fields are
						// consumed with no action. Every other type is consumed too, but only
						// images show the save dialog.
						int type = result.getType();
						if (type == WebView.HitTestResult.UNKNOWN_TYPE)
							return false;

						if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {

							return true;
						}

						// 保存图片功能
						if(itemLongClickedPopWindow==null){
							// The save dialog is built once and reused. Its OK handler saves
							// whatever imgurl holds when pressed.
							itemLongClickedPopWindow = new InteractiveDialog(WebViewActivity.this);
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
							case WebView.HitTestResult.PHONE_TYPE: // 处理拨号
								break;
							case WebView.HitTestResult.EMAIL_TYPE: // 处理Email
								break;
							case WebView.HitTestResult.GEO_TYPE: // 地图
								break;
							default:
								break;
							case WebView.HitTestResult.IMAGE_TYPE: // 处理长按图片
								// Keeps the image URL from the hit test for the dialog's OK
								// handler.
								imgurl = result.getExtra();
								if(itemLongClickedPopWindow!=null&&!itemLongClickedPopWindow.isShowing())
									itemLongClickedPopWindow.show();
								break;
						}
						return true;

					}
				});

			}

	/**
	 * Glide fetches the URL as a bitmap. When ready, FileUtils.insertImage adds it to the gallery
	 * under a timestamped name and a media-scan broadcast follows. Any exception shows the failure
	 * toast instead.
	 */
	private void savePic(String url){

		Glide.with(this)
				.load(url)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						try {
							FileUtils.insertImage(getContentResolver(), resource, "qraved"+System.currentTimeMillis(),
									"a photo from app", "filename");
							Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							File file = new File("/sdcard/image.jpg");
							Uri uri = Uri.fromFile(file);
							intent.setData(uri);
							WebViewActivity.this.sendBroadcast(intent);
							Toast.makeText(WebViewActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
						}catch (Exception e){
							e.printStackTrace();
							Toast.makeText(WebViewActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

			/**
			 * EventBus 2 delivers ShareEvent here on the main thread, picked by method name; the
			 * page is told through call_back().
			 */
			public void onEventMainThread(ShareEvent event) {
				if (mWebView != null){
					mWebView.loadUrl("javascript:call_back()");
				}
			}

			/**
			 * Finds a group's trade type by POSTing group_id, device, ticket, city, language and
			 * coordinates to UrlUtil.getNewGroupData. result.now_group.trade_type "hotel" opens
			 * GroupHotelActivity, and any other value opens GroupInFoActivity. A missing object or
			 * bad JSON opens nothing, and a network error only hides the progress dialog.
			 */
			private void groupTurn(final String ids) {
				if (dialog == null) {
					dialog = new CustomProgress(WebViewActivity.this);
				}
				showProgressDialog(SHTApp.getForeign("加载中..."), true);
				SHTApp.getHttpQueue().cancelAll(TAGGROUP);
				StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getNewGroupData(), new Listener<String>() {
					@Override
					public void onResponse(String response) {
						hideProgressDialog();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							JSONObject jsonObject2 = jsonObject.optJSONObject("result");
							if (jsonObject2 != null) {
								JSONObject jsonObject3 = jsonObject2.optJSONObject("now_group");
								if (jsonObject3 != null) {
									String trade_type = jsonObject3.optString("trade_type");
									if (!TextUtils.isEmpty(trade_type) && trade_type.equals("hotel")) {
										Intent intent1 = new Intent(WebViewActivity.this, GroupHotelActivity.class);
										intent1.putExtra("group_id", ids);
										startActivity(intent1);
									} else {
										Intent intent1 = new Intent(WebViewActivity.this, GroupInFoActivity.class);
										intent1.putExtra("group_id", ids);
										startActivity(intent1);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new ErrorListener() {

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
						params.put("app_type", "2");
						params.put("now_lang", SHTApp.now_lang_value);
						params.put("now_city", SHTApp.area_id);
						params.put("group_id", ids);
						params.put("lat", SHTApp.Lat + "");
						params.put("long", SHTApp.Log + "");
						return params;
					}
				};

				request.setTag(TAGGROUP);
				SHTApp.getHttpQueue().add(request);
			}

			@Override
			public void showProgressDialog(String content, boolean cancelable) {
				// Does nothing until groupTurn has created the dialog.
				if (dialog == null) {
					return;
				}
				dialog.setMessage(content);
				// 进度条是否能点击取消
				dialog.setCancelable(cancelable);
				dialog.show();
			}

			@Override
			public void updateProgressContent(String content) {
				if (dialog != null) {
					dialog.setMessage(content);
				}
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
			 * ACTION_VIEW on a tel: URI opens the dialer with the number filled in; no call
			 * permission is needed for that.
			 */
			private void callDirectly(String phone) {
				Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone));
				startActivity(newIntent);
			}

			/**
			 * Permission code matched in onRequestPermissionsResult, which then dials mMobile.
			 */
			public final static int REQUEST_CODE_ASK_CALL_PHONE = 123;
			String mMobile;

			/**
			 * Maps a shop URL to a native screen. Branches are tried in order, so the first
			 * pattern found wins. Returning true consumes the link. The shop_index, shopType,
			 * shopDetail and shop-id branches start their screen but return false, which lets
			 * WebView load the URL too.
			 */
			private boolean handleUrl(String url, String name) {
				if (url.contains("shop_index/index")) {
					startActivity(new Intent(WebViewActivity.this, KuaiDianActivity.class));
				} else if (url.contains("shop_new/shopType") && url.contains("cat_url=")) {
					// Takes the value up to the next "&", e.g.
					// "shop_new/shopType&cat_url=food&x=1" gives "food".
					String cat_url = url.substring(url.indexOf("cat_url=") + 8,
							url.length());
					if (cat_url.contains("&")) {
						cat_url = cat_url.substring(0, cat_url.indexOf("&"));
					}
					if (!TextUtils.isEmpty(cat_url)) {
						trunToInfoActivity(cat_url, name);
					}
				} else if (url.contains("shopDetail") && url.contains("store_id")) {
					String storeId = url.substring(url.indexOf("store_id=") + 9, url.length());
					if (storeId.contains("&")) {
						storeId = storeId.substring(0, storeId.indexOf("&"));
					}

					Intent intent = new Intent(WebViewActivity.this, NewKDOrderActivity_NewVison.class);
					intent.putExtra("name", name);
					intent.putExtra("store_id", storeId);
					startActivity(intent);
				} else if (url.contains("cat_url=")) {
					// Unlike the shopType branch, these branches take the value to the end of the
					// URL, e.g. "#cat-food" gives "food".
					String cat_url = url.substring(url.indexOf("cat_url=") + 8,
							url.length());
					if (!TextUtils.isEmpty(cat_url)) {
						trunToInfoActivity(cat_url, name);
						return true;
					}
				} else if (url.contains("#cat-")) {
					String cat_url = url.substring(url.indexOf("#cat-") + 5,
							url.length());
					if (!TextUtils.isEmpty(cat_url)) {
						trunToInfoActivity(cat_url, name);
						return true;
					}
				} else if (url.contains("#cat-all")) {
					trunToInfoActivity("all", SHTApp.getForeign("全部"));
					return true;
				} else if (url.contains("&cat-url=")) {
					String cat_url = url.substring(url.indexOf("&cat-url=") + 9,
							url.length());
					if (!TextUtils.isEmpty(cat_url)) {
						trunToInfoActivity(cat_url, name);
						return true;
					}
				} else if (url.contains("&cat=")) {
					String cat_url = url.substring(url.indexOf("&cat=") + 5,
							url.length());
					if (!TextUtils.isEmpty(cat_url)) {
						trunToInfoActivity(cat_url, name);
						return true;
					}
				} else if (url.contains("#shop-")) {
					// "#shop-12" gives store id "12". The shop_id= and shop-id= branches below
					// stop at the next "&".
					String storeId = url.substring(url.indexOf("#shop-") + 6,
							url.length());
					Intent intent = new Intent(WebViewActivity.this, NewKDOrderActivity_NewVison.class);
					intent.putExtra("name", name);
					intent.putExtra("store_id", storeId);
					startActivity(intent);
					return true;
				} else if (url.contains("shop_id=")) {
					String storeId = url.substring(url.indexOf("shop_id=") + 8,
							url.length());
					if (storeId.contains("&")) {
						storeId = storeId.substring(0, storeId.indexOf("&"));
					}
					Intent intent = new Intent(WebViewActivity.this, NewKDOrderActivity_NewVison.class);
					intent.putExtra("name", name);
					intent.putExtra("store_id", storeId);
					startActivity(intent);
					return true;
				} else if (url.contains("shop-id=")) {
					String storeId = url.substring(url.indexOf("shop-id=") + 8,
							url.length());
					if (storeId.contains("&")) {
						storeId = storeId.substring(0, storeId.indexOf("&"));
					}
					Intent intent = new Intent(WebViewActivity.this, NewKDOrderActivity_NewVison.class);
					intent.putExtra("name", name);
					intent.putExtra("store_id", storeId);
					startActivity(intent);
				} else if (url.contains("a=index")) {
					Intent intent = new Intent("com.webview.pay.huidiao");
					intent.putExtra("isKd", true);
					WebViewActivity.this.sendBroadcast(intent);
					WebViewActivity.this.finish();
					return true;
				}
				return false;
			}

			private void trunToInfoActivity(String cat_url, String name) {
				// Opens NewKDInfoActivity with the category value and the display name.
				Intent intent = new Intent(WebViewActivity.this, NewKDInfoActivity.class);
				intent.putExtra("cat_url", cat_url);
				intent.putExtra("name", name);
				startActivity(intent);
				return;
			}

			/**
			 * Share payload set by the bridge share methods and read by doShare, MyThread and the
			 * copy button.
			 */
			private String title;
			private String content;
			private String imgUrl;
			private String hitUrl;
			/**
			 * Mini-program share fields. A non-empty userNameWX switches the chat button to the
			 * mini-program share in handler message 11.
			 */
			private String userNameWX, pathWX, imageWX, titleWX;
			/**
			 * Thumbnail for the mini-program share. It is built on first use and reused for later
			 * shares from this screen.
			 */
			Bitmap bitmapShare;

			/**
			 * Stores the payload and only reveals the share button through message 5; the user
			 * opens the sheet from that button.
			 */
			@JavascriptInterface
			public void shareLifePass(String title, String content, String imgUrl, String hitUrl) {
				doShareWindow(title, content, imgUrl, hitUrl);
			}

			/**
			 * Stores the payload and opens the share sheet at once on the UI thread.
			 */
			@JavascriptInterface
			public void shareWeChat(String title, String content, String imgUrl, String hitUrl) {
				doShareWindow2(title, content, imgUrl, hitUrl);
			}

			@JavascriptInterface
			public void shareWeChatNew(String content) {
				// Expects JSON with imgUrl, tTitle, tContent, share_wx_info {userName, path,
				// image, title} and sendFriendLink. hitUrl and the mini-program fields are set,
				// and the sheet opens, only when share_wx_info is present; otherwise only title,
				// content and image change.
				try {
					JSONObject _json = new JSONObject(content);
					this.imgUrl = _json.optString("imgUrl");
					this.title = _json.optString("tTitle");
					this.content = _json.optString("tContent");
					JSONObject obj = _json.optJSONObject("share_wx_info");
					if (obj != null) {
						this.userNameWX = obj.optString("userName");
						this.pathWX = obj.optString("path");
						this.imageWX = obj.optString("image");
						this.titleWX = obj.optString("title");
						this.hitUrl = _json.optString("sendFriendLink");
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
				// Message 11 runs the mini-program share on the main thread.
				handler.sendEmptyMessage(11);
			}

			@JavascriptInterface
			public void shareLifePassNew(String content) {
				// Same JSON as shareWeChatNew, but it only reveals the share button, again only
				// when share_wx_info is present.
				try {
					JSONObject _json = new JSONObject(content);
					JSONObject obj = _json.optJSONObject("share_wx_info");
					this.imgUrl = _json.optString("imgUrl");
					this.title = _json.optString("tTitle");
					this.content = _json.optString("tContent");
					if (obj != null) {
						this.userNameWX = obj.optString("userName");
						this.pathWX = obj.optString("path");
						this.imageWX = obj.optString("image");
						this.titleWX = obj.optString("title");
						this.hitUrl = _json.optString("sendFriendLink");
						handler.sendEmptyMessage(5);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@JavascriptInterface
			public void createwebview(String content) {
				// Opens the given URL in WebViewActivity2 through message 10, only for pages that
				// isOwnPage accepts.
				if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
				Message msg = new Message();
				msg.obj = content;
				msg.what = 10;
				handler.sendMessage(msg);
			}

			@JavascriptInterface
			public void showSource(final String title) {
				// Receives the markup injected in onPageFinished; the flag is set on a new thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						isHasMonitorFunction = title.contains("appbackmonitor");
					}

				}).start();

			}

			/**
			 * History offset used by message 2. It keeps its previous value when the new string
			 * does not parse.
			 */
			int kIndex = 0;

			@JavascriptInterface
			public void webViewGoBackWithIndex(String sIndex) {
				// For example, "-2" goes back two entries when possible and otherwise closes the
				// screen; "0" does nothing.
				try {
					kIndex = Integer.parseInt(sIndex);
				} catch (Exception e) {
				}
				handler.sendEmptyMessage(2);
			}

			@JavascriptInterface
			public void webViewGoBack() {
				handler.sendEmptyMessage(1);
			}

			@JavascriptInterface
			public void hideWebViewHeader(boolean b) {
				// true shows the header; false hides it and raises hideTop. Message 4 applies the
				// change on the main thread.
				isShowHeadView = b;
				handler.sendEmptyMessage(4);
			}

			@JavascriptInterface
			public void closeWebView() {
				AppManager.getAppManager().finishActivity(WebViewActivity.class);
				finish();
			}

			@JavascriptInterface
			public String getLocation(boolean isLocation) {
				// Returns "lng,lat,name". With false, it answers from the cached SHTApp values
				// with the localized "在" and "附近" words stripped from the name. With true, it
				// starts a fresh fix and returns "0,0,0", and the result reaches the page later
				// through callbackLocation. Pages that isOwnPage rejects also get "0,0,0".
				if (!Utils.isOwnPage(pageUrl, homeUrl)) {
					return 0 + "," + 0 + "," + 0;
				}
				if (isLocation) {
					initLocation();
				} else {
					String locateName = SHTApp.LocateName;
					locateName = locateName.replaceAll(SHTApp.getForeign("在"), "");
					locateName = locateName.replaceAll(SHTApp.getForeign("附近"), "");
					return SHTApp.Log + "," + SHTApp.Lat + "," + locateName;
				}
				return 0 + "," + 0 + "," + 0;
			}

			LocationClient locationClient;
			BDLocationListener myListener = new MyLocationListener();

			private void initLocation() {
				// Creates a new client for each request: high accuracy, GPS on, cache disabled,
				// bd09ll coordinates, address and description wanted, 5000 ms scan span. The
				// listener stops the client after its first callback.
				locationClient = new LocationClient(getApplicationContext());
				locationClient.registerLocationListener(myListener);
				LocationClientOption option = new LocationClientOption();
				option.setLocationMode(LocationMode.Hight_Accuracy);
				// 可选，设置定位模式，默认高精度
				// LocationMode.Hight_Accuracy：高精度；
				// LocationMode. Battery_Saving：低功耗；
				// LocationMode. Device_Sensors：仅使用设备；
				option.setOpenGps(true);
				option.setAddrType("all");
				option.disableCache(true);
				// 可选，禁止启用缓存定位
				option.setCoorType("bd09ll");
				option.setIsNeedAddress(true);
				option.setScanSpan(5000);
				option.setOpenGps(true);
				option.setLocationNotify(true);
				option.setIsNeedLocationDescribe(true);
				option.setIsNeedLocationPoiList(true);
				option.setIgnoreKillProcess(false);
				option.SetIgnoreCacheException(false);
				option.setEnableSimulateGps(false);
				locationClient.setLocOption(option);
				locationClient.start();
			}

			/**
			 * Stops the client and ignores fixes that have no location description. Otherwise it
			 * stores city, coordinates and description, then sends message 3, which passes them to
			 * the page.
			 */
			public class MyLocationListener implements BDLocationListener {
				@Override
				public void onReceiveLocation(BDLocation location) {
					locationClient.stop();
					String locationDescribe = location.getLocationDescribe();
					if (locationDescribe == null) {
						return;
					}
					if (locationDescribe.equals("")) {
						return;
					}
					LocateModel locateModel = new LocateModel();
					locateModel.cityName = location.getCity();
					locateModel.lat = location.getLatitude();
					locateModel.lng = location.getLongitude();
					locateModel.locateName = locationDescribe;

					stroeGPSData(locateModel);
					handler.sendEmptyMessage(3);
				}
			}

			private void stroeGPSData(LocateModel locateModel) {

				// Saves the fix through GPSStore and copies it into the SHTApp statics that
				// getLocation and the map intents read.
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

			protected ImageLoader loader;
			private LinearLayout li_choosemap;

			@JavascriptInterface
			public void startToNavigation(final String lng, final String lat, final String name) {
				// The work runs on the UI thread through post. Both coordinates must parse above
				// 0, and StringToDouble gives 0 for null, empty or bad text: "116.40","39.91"
				// pass, while "0" or "abc" show the no-map toast. One row is added per installed
				// map app, with type 1, 2 or 3; with none, a toast shows and no popup opens.
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						if (StringToDouble(lng) > 0 && StringToDouble(lat) > 0 ) {
							_lng = lng;
							_lat = lat;
							_sjName = name;
							// Clearing the converted coordinates makes getGpsLocation fetch them
							// again for this destination.
							gpsLat = null;
							gpsLng = null;
							final View contentView = inflater.inflate(
									R.layout.baidu_popupwindow2, null);
							((TextView) contentView.findViewById(R.id.tv_text123)).setText(SHTApp.getForeign("使用以下方式找到路线"));
							li_choosemap = (LinearLayout) contentView
									.findViewById(R.id.li_choosemap);
							int i=0;
							if(isInstallByread("com.baidu.BaiduMap")){
								li_choosemap
										.addView(getPaywayView(R.drawable.bddt, SHTApp.getForeign("百度地图"),
												1));
								i=1;
							}
							if(isInstallByread("com.autonavi.minimap")){
								li_choosemap
										.addView(getPaywayView(R.drawable.gddt, SHTApp.getForeign("高德地图"),
												2));
								i=1;
							}
							if(isInstallByread("com.tencent.map")){
								li_choosemap
										.addView(getPaywayView(R.drawable.txdt, "腾讯地图",
												3));
								i=1;
							}
							if(i==0) {
								Toast.makeText(WebViewActivity.this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
								return;
							}
							popupWindow = new PopupWindow(contentView,
									LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,
									true);
							popupWindow.setFocusable(true);
							popupWindow.setOutsideTouchable(true);
							// 实例化一个ColorDrawable颜色为半透明
							ColorDrawable dw = new ColorDrawable(0xb0000000);
							popupWindow.setBackgroundDrawable(dw);

							popupWindow.setAnimationStyle(R.style.AnimBottom);

							popupWindow.showAtLocation(mWebView,
									Gravity.CENTER, 0, 0);
							// 点击选择区域之外时关闭弹窗
							contentView.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									// Every touch is consumed; a release outside the bounds of
									// R.id.li closes the popup.
									int height = contentView.findViewById(R.id.li)
											.getTop();
									int y = (int) event.getY();
									int x = (int) event.getX();
									int bottom = contentView.findViewById(R.id.li)
											.getBottom();
									int left = contentView.findViewById(R.id.li)
											.getLeft();
									int right = contentView.findViewById(R.id.li)
											.getRight();
									if (event.getAction() == MotionEvent.ACTION_UP) {
										if (y < height || y > bottom || x < left || x > right) {
											pdisMiss();
										}
									}
									return true;
								}
							});
							// Starts coordinate conversion while the chooser is open.
							getGpsLocation();
						} else {
							Toast.makeText(WebViewActivity.this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			private void getGpsLocation() {
				// Runs only when both converted coordinates are empty. It posts the raw
				// destination as baidu_lng and baidu_lat to UrlUtil.locationChange. callBack
				// stores the converted pair; on a network error, the raw pair is kept.
				if(TextUtils.isEmpty(gpsLng)&&TextUtils.isEmpty(gpsLat)) {

					SHTApp.getHttpQueue().cancelAll(TAG);
					StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.locationChange(), new Listener<String>() {

						@Override
						public void onResponse(String content) {
							callBack(content);
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							gpsLat=_lat;
							gpsLng=_lng;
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
							params.put("now_lang", SHTApp.now_lang_value);
							params.put("now_city", SHTApp.area_id);
							params.put("app_version", SHTApp.versionCode+"");
							params.put("baidu_lng", _lng);
							params.put("baidu_lat", _lat);
							return params;
						}
					};
					request.setTag(TAG);
					SHTApp.getHttpQueue().add(request);
				}
			}

			private void callBack(String content) {

				// The reply is accepted only with errorCode 0 and errorMsg "success"; any other
				// reply falls back to the raw destination.
				LocateChangeContentModel locateChangeContentModel = SHTApp.gson.fromJson(content,
						LocateChangeContentModel.class);
				if (locateChangeContentModel != null && locateChangeContentModel.getErrorCode() == 0
						&& locateChangeContentModel.getErrorMsg().equals("success")) {
					LocateChangeResultModel locateChangeResultModel = locateChangeContentModel.getResult();
					gpsLat=locateChangeResultModel.getLat();
					gpsLng=locateChangeResultModel.getLng();
				}else{
					gpsLat=_lat;
					gpsLng=_lng;
				}
			}


			private void pdisMiss() {
				popupWindow.dismiss();
			}

			private View getPaywayView(int iconRes, java.lang.String payMethodName, final int type) {
				// Builds one chooser row. Type 1 starts its intent URI with the raw _lat/_lng.
				// Types 2 and 3 use gpsLat/gpsLng, so they rely on the conversion reply having
				// arrived. All three use SHTApp.Lat/Log as the start point and check again that
				// their package is installed.
				View view = inflater.inflate(R.layout.choosemap, null);
				final ImageView imageView = (ImageView) view.findViewById(R.id.checked);
				TextView textView = (TextView) view.findViewById(R.id.name);
				textView.setText(payMethodName);
				ImageView mapicon= (ImageView) view.findViewById(R.id.mapIcon);
				mapicon.setBackground(getResources().getDrawable(iconRes));
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						imageView.setSelected(true);
						popupWindow.dismiss();
						if (type == 1) {
							try {
								if (isInstallByread("com.baidu.BaiduMap")) {
									Intent intent = Intent
											.getIntent("intent://map/direction?" +
													"origin=latlng:" + SHTApp.Lat + "," + SHTApp.Log + "|name:当前位置&" +
													"destination=latlng:" + _lat + "," + _lng + "|name:" + _sjName + "&" +
													"mode=driving?ion=" + SHTApp.CityName + "" +
													"&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
									startActivity(intent); //启动调用
								}
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
						} else if(type == 2){
							if (isInstallByread("com.autonavi.minimap")) {
								try {
									Intent intent = Intent
											.getIntent("androidamap://route?" +
													"sourceApplication=softname&" +
													"slat=" + SHTApp.Lat + "&" +
													"slon=" + SHTApp.Log + "&" +
													"sname=当前位置&" +
													"dlat=" + gpsLat + "&" +
													"dlon=" + gpsLng + "&" +
													"dname=" + _sjName + "&" +
													"dev=0&" +
													"m=0&" +
													"t=2");
									startActivity(intent); //启动调用
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
							}
						}else{
							if (isInstallByread("com.tencent.map")) {
								try {
									Intent intent = Intent
											.getIntent("qqmap://map/routeplan?" +
													"type=drive&" +
													"from=我的位置&" +
													"fromcoord="+SHTApp.Lat+","+SHTApp.Log+"&" +
													"to="+_sjName+"&" +
													"tocoord="+gpsLat+","+gpsLng+"" );
									startActivity(intent); //启动调用
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});

				return view;
			}

			private double StringToDouble(String data) {
				// Parses a coordinate. Null, empty or unparsable text gives 0, which callers treat
				// as invalid.
				if (data == null || data.equals("")) {
					return 0;
				}
				try {
					double b = Double.parseDouble(data);
					return b;
				} catch (Exception e) {
				}
				return 0;
			}


			private boolean isInstallByread(String packageName) {
				// A package counts as installed when PackageManager can return its info.
				try {
					getPackageManager().getPackageInfo(packageName, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}

			}

			private boolean isHavaJoinLogin = false;

			@JavascriptInterface
			public void startJsToJavaFunction() {
				// If onCreate captured a ticket, the page's refresh(ticket, deviceUuid) is called.
				// Without one, login opens for request code 110 and isHavaJoinLogin is set.
				if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
				if (ticket != null && !ticket.equals("")) {
					mWebView.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:refresh('" + ticket + "','"+SHTApp.deviceUuid+"')");
						}
					});
				} else {
					isHavaJoinLogin = true;
					Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
					startActivityForResult(intent, 110);
				}

			}

			/**
			 * Lets only one order-confirm screen open per visit. The payCheck methods set it and
			 * onResume clears it.
			 */
			private boolean isJumpToWebview = false;

			@JavascriptInterface
			public synchronized void payCheck(String type, String order_id) {
				// Opens ConfirmOrderActivityNewVersion for request 130 with the type and order id.
				// The payCheck methods share the instance lock, so concurrent bridge calls see the
				// guard one at a time.
				if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
				if (isJumpToWebview) return;
				isJumpToWebview = true;
				Intent intent = new Intent(WebViewActivity.this, ConfirmOrderActivityNewVersion.class);
				intent.putExtra("type", type);
				intent.putExtra("orderId", order_id);
				startActivityForResult(intent, 130);
			}

			@JavascriptInterface
			public synchronized void payCheckNew(String content){
				// Expects JSON keys type, orderID, showCoupon, system_coupon_id,
				// merchant_coupon_id, use_sys_coupon and use_mer_coupon. showCoupon true, or
				// either id equal to "undefined", sends empty ids with both use flags "1". For
				// example, showCoupon false, ids "5" and "8", use_sys_coupon false and
				// use_mer_coupon true send "5", "8", "0" and "1". Both money extras are always
				// "0". Bad JSON opens nothing, and the guard stays set until the next onResume.
				if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
				if (isJumpToWebview) return;
				isJumpToWebview = true;

				String type = "";
				String order_id = "";
				String system_coupon_id = "";
				String merchant_coupon_id = "";
				boolean use_sys_coupon = true;
				boolean use_mer_coupon = true;
				try {
					JSONObject jsonObject = new JSONObject(content);
					type = jsonObject.optString("type");
					order_id = jsonObject.optString("orderID");

					if(jsonObject.optBoolean("showCoupon")){
						system_coupon_id="undefined";
						merchant_coupon_id="undefined";
					}else {
						system_coupon_id = jsonObject.optString("system_coupon_id");
						merchant_coupon_id = jsonObject.optString("merchant_coupon_id");
						use_sys_coupon = jsonObject.optBoolean("use_sys_coupon");
						use_mer_coupon = jsonObject.optBoolean("use_mer_coupon");
					}
					Intent intent = new Intent(WebViewActivity.this, ConfirmOrderActivityNewVersion.class);
					intent.putExtra("type", type);
					intent.putExtra("orderId", order_id);

					if(system_coupon_id.equals("undefined")||merchant_coupon_id.equals("undefined")){
						system_coupon_id="";
						merchant_coupon_id="";
						use_sys_coupon=true;
						use_mer_coupon=true;
					}

					if(use_mer_coupon){
						intent.putExtra("use_mer_coupon","1");
					}else{
						intent.putExtra("use_mer_coupon","0");
					}

					if(use_sys_coupon){
						intent.putExtra("use_sys_coupon","1");
					}else{
						intent.putExtra("use_sys_coupon","0");
					}

					intent.putExtra("use_merchant_money","0");
					intent.putExtra("use_balance_money","0");
					intent.putExtra("system_coupon_id",system_coupon_id);
					intent.putExtra("merchant_coupon_id",merchant_coupon_id);
					startActivityForResult(intent, 130);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@JavascriptInterface
			public synchronized void payCheckNew(String type, String orderId, boolean use_sys_coupon, String system_coupon_id, boolean use_mer_coupon, String merchant_coupon_id) {
				// Argument form: an "undefined" id forces both use flags to "1", but the ids are
				// passed on unchanged.
				if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
				if (isJumpToWebview) return;
				isJumpToWebview = true;
				Intent intent = new Intent(WebViewActivity.this, ConfirmOrderActivityNewVersion.class);
				intent.putExtra("type", type);
				intent.putExtra("orderId", orderId);

				if(system_coupon_id.equals("undefined")||merchant_coupon_id.equals("undefined")){
					use_sys_coupon=true;
					use_mer_coupon=true;
				}

				if(use_mer_coupon){
					intent.putExtra("use_mer_coupon","1");
				}else{
					intent.putExtra("use_mer_coupon","0");
				}

				if(use_sys_coupon){
					intent.putExtra("use_sys_coupon","1");
				}else{
					intent.putExtra("use_sys_coupon","0");
				}

				intent.putExtra("use_merchant_money","0");
				intent.putExtra("use_balance_money","0");
				intent.putExtra("system_coupon_id",system_coupon_id);
				intent.putExtra("merchant_coupon_id",merchant_coupon_id);

				startActivityForResult(intent, 130);
			}

			/**
			 * Request code for the address picker. onActivityResult matches the reply by
			 * resultCode 250.
			 */
			private final static int REQUEST_ADDRESS = 250;

			@JavascriptInterface
			public void getUserAddress(String id,String storeId) {
				// Both overloads open the address manager with the current address id; this one
				// also passes storeId.
				if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
				Intent intent = new Intent(WebViewActivity.this, SHAddressManagerActivity.class);
				intent.putExtra("adress_id", id);
				intent.putExtra("storeId", storeId);
				intent.putExtra("isComeFromWebview", true);
				startActivityForResult(intent, REQUEST_ADDRESS);
			}

			@JavascriptInterface
			public void getUserAddress(String id) {
				if (!Utils.isOwnPage(pageUrl, homeUrl)) return;
				Intent intent = new Intent(WebViewActivity.this, SHAddressManagerActivity.class);
				intent.putExtra("adress_id", id);
				intent.putExtra("isComeFromWebview", true);
				startActivityForResult(intent, REQUEST_ADDRESS);
			}

			@JavascriptInterface
			public void jumpToBindPhoneActivity() {
				Intent intent = new Intent(WebViewActivity.this, BindPhoneActivity.class);
				startActivityForResult(intent, 140);
			}

			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Branches first on resultCode, not requestCode. 250 returns a chosen address, 110
				// calls the page's ReturnLastPage, 130 calls ReturnLastPay, and 120 passes a new
				// ticket to androidRefresh. Any other result code goes on to file-chooser handling
				// keyed by requestCode.
				if (resultCode == 250) {
					if (data == null) {
						return;
					} else {
						GroupAddress model = (GroupAddress) data.getSerializableExtra("model");
						if (model != null) {
							// The page receives one string joined by "<>": id, name, phone,
							// "province city area address", zipcode.
							mWebView.loadUrl("javascript:callbackUserAddress('" + model.adress_id
									+ "<>" + model.name
									+ "<>" + model.phone
									+ "<>" + model.province_txt + " " + model.city_txt + " " + model.area_txt + " " + model.adress
									+ "<>" + model.zipcode + "')");
						}
					}
				} else if (resultCode == 110) {
					mWebView.loadUrl("javascript:ReturnLastPage()");
				} else if (resultCode == 120) {
					String ticket = data.getStringExtra("ticket");
					mWebView.loadUrl("javascript:androidRefresh('" + ticket + "','"+SHTApp.deviceUuid+"')");
				} else if (resultCode == 130) {
					mWebView.loadUrl("javascript:ReturnLastPay()");
				} else {
					//录制视频回调
					if (requestCode == VIDEO_REQUEST) {
						// Video result: a null or failed result answers both callbacks with null
						// and clears them. Otherwise the array callback receives the one Uri, or
						// the single-Uri callback does when only that one is pending.
						if (null == mUploadMessage && null == _filePathCallback) {
							if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
							if (_filePathCallback != null) _filePathCallback.onReceiveValue(null);
							return;
						}
						Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
						if (result == null) {
							if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
							if (_filePathCallback != null) _filePathCallback.onReceiveValue(null);
							// 回调只能调用一次
							mUploadMessage = null;
							_filePathCallback = null;
							return;
						}
						if(_filePathCallback!=null){
							if(resultCode==RESULT_OK){
								_filePathCallback.onReceiveValue(new Uri[]{result});
								_filePathCallback = null;
							}else{
								_filePathCallback.onReceiveValue(new Uri[0]);
								_filePathCallback = null;
							}
						}
						else{
							if (mUploadMessage != null) {
								if(resultCode==RESULT_OK){
									mUploadMessage.onReceiveValue(result);
									mUploadMessage = null;
								}else{
									mUploadMessage.onReceiveValue(Uri.EMPTY);
									mUploadMessage = null;
								}
							}
						}
					}
					//启动照相机，进行返回和失败的判断
					else if (requestCode == REQ_CAMERA) {
						// Camera result: afterOpenCamera first compresses the photo at imagePaths
						// into imageNewPaths. The single-Uri callback gets a FileProvider URI on
						// Android 7 and later, a file URI before that, or cameraUri if the
						// compressed file is missing. The array callback gets a file URI on
						// success.
						if (mUploadMessage != null) {
							if (resultCode!=RESULT_OK) {
								if (mUploadMessage != null)
									mUploadMessage.onReceiveValue(null);
								if (_filePathCallback != null)
									_filePathCallback.onReceiveValue(null);
								return;

							}
							afterOpenCamera();
							File f=new File(imageNewPaths);
							Uri con = cameraUri;
							if(f.exists()){
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								con = FileProvider.getUriForFile(this, "com.bahl.lifepass.provider", f);
							} else {
								con = Uri.fromFile(f);
							}
							}
							// mUploadMessage  接收图片的位置
							mUploadMessage.onReceiveValue(con);
							mUploadMessage = null;
						} else if (_filePathCallback != null) {
							if (_filePathCallback == null || resultCode!=RESULT_OK) {
								_filePathCallback.onReceiveValue(null);
								return;
							}
							afterOpenCamera();

							Uri con = Uri.fromFile(new File(imageNewPaths));

							_filePathCallback.onReceiveValue(new Uri[]{con});
							_filePathCallback = null;
						}
					}
					//从相册中选择
					else if (requestCode == REQ_CHOOSE) {
						// Gallery result: the single-Uri path copies and compresses the picked
						// image through afterChosePic. The array path passes the picker's URIs
						// through onActivityResultAboveL unchanged.
						if (resultCode != RESULT_OK) {
							if (mUploadMessage != null)
								mUploadMessage.onReceiveValue(null);
							if (_filePathCallback != null)
								_filePathCallback.onReceiveValue(null);
							return;
						} else if (mUploadMessage != null) {
							Uri uri = afterChosePic(data);
							mUploadMessage.onReceiveValue(uri);
							mUploadMessage = null;
						} else if (_filePathCallback != null) {
							onActivityResultAboveL(requestCode, resultCode, data);
						}
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}

			//Android 5.0以上：录制或从相册选择回调
			private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
				// Multiple picks arrive as ClipData, and a data string, when present, replaces
				// them with that single URI. A failed or empty result answers null.
				Uri[] results = null;
				if (resultCode == RESULT_OK) {
					if (intent != null) {        //从相册中选择
						String dataString = intent.getDataString();
						ClipData clipData = intent.getClipData();
						if (clipData != null) {
							results = new Uri[clipData.getItemCount()];
							for (int i = 0; i < clipData.getItemCount(); i++) {
								ClipData.Item item = clipData.getItemAt(i);
								results[i] = item.getUri();
							}
						}

						if (dataString != null) {
							results = new Uri[]{Uri.parse(dataString)};    //录制获取视频
						}
					}
				}
				_filePathCallback.onReceiveValue(results);
				_filePathCallback = null;
			}

			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Pages with appbackmonitor get the Back key as a JS call. Otherwise WebView
				// history is used, and at the first page the keyboard is hidden and the screen
				// closes.
				if (keyCode == KeyEvent.KEYCODE_BACK && isHasMonitorFunction) {
					mWebView.loadUrl("javascript:appbackmonitor()");
				} else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
					if(shareimg!=null)
						shareimg.setVisibility(View.GONE);
					mWebView.goBack();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_BACK) {

					View currentFocus = getWindow().peekDecorView();
					if (currentFocus != null) {
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
					}
					AppManager.getAppManager().finishActivity(WebViewActivity.class);
					finish();

				}
				return false;
			}

			/**
			 * Bottom share sheet. The chat button uses the mini-program share when userNameWX is
			 * set and doShare(0) otherwise; the second button calls doShare(1); copy puts hitUrl
			 * on the clipboard through Utils.copy.
			 */
			public void openShareWindow() {
				AlertDialog dialog;
				dialog = new AlertDialog.Builder(this).create();
				dialog.setCancelable(true);
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.share);
				window.setLayout(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				window.setWindowAnimations(R.style.mystyle);
				window.setGravity(Gravity.BOTTOM);
				final LinearLayout wechat = (LinearLayout) window
						.findViewById(R.id.weixin);
				final LinearLayout friend = (LinearLayout) window.findViewById(R.id.pyj);
				final RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);

				// The extra entry appears only when SHTApp.find_msg is non-zero and a link has set
				// linkId. It opens WebViewActivity2 at Utils.getFoundUrl(shareType, linkId).
				if (SHTApp.find_msg != 0) {
					if (!TextUtils.isEmpty(linkId)) {
						final LinearLayout faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
						faxian.setVisibility(View.VISIBLE);
						faxian.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(WebViewActivity.this, WebViewActivity2.class);
								intent.putExtra("url", Utils.getFoundUrl(shareType, linkId));
								startActivity(intent);
							}
						});
					}
				}

				wechat.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!TextUtils.isEmpty(userNameWX)){
						shareLitileP();
						}else{
							doShare(0);
						}
						dialog.dismiss();
					}
				});
				friend.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						doShare(1);
					}
				});

				View copy= window.findViewById(R.id.li_copy);
				copy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.copy(hitUrl,WebViewActivity.this);
						dialog.dismiss();
					}
				});

				quxiao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

			private void doShare(int flag) {
				// Checks run in order: SDK object present, chat app installed, then non-empty
				// title, content, imgUrl and hitUrl. The first failed check shows its toast. On
				// success, MyThread fetches the thumbnail by URL off the main thread and sends.
				if (SHTApp.api != null) {
					if (!SHTApp.api.isWXAppInstalled()) {
						Toast.makeText(this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
						return;
					} else if (title == null || title.equals("")) {
						Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
						return;
					} else if (content == null || content.equals("")) {
						Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
						return;
					} else if (imgUrl == null || imgUrl.equals("")) {
						Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
						return;
					} else if (hitUrl == null || hitUrl.equals("")) {
						Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
						return;
					} else {
						new MyThread(flag).start();
						return;
					}
				} else {
					Toast.makeText(this, SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}


			/**
			 * Builds a webpage message from the share fields and sends it. Flag 0 uses scene 0 and
			 * any other flag scene 1.
			 */
			class MyThread extends Thread{
				private int flag = 0;
				public MyThread(int flag){
					this.flag = flag;
				}

				@Override
				public void run() {
					WXWebpageObject webpage = new WXWebpageObject();

					webpage.webpageUrl = hitUrl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = title;
					msg.description = content;
					Bitmap thumb = loader.getBitMapByImageUrl(imgUrl);
					msg.setThumbImage(Utils.createBitmapThumbnail(thumb));

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// A timestamp gives each request its own transaction id.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					req.scene = flag==0?0:1;
					SHTApp.api.sendReq(req);

				}
			}

			/**
			 * Both methods set the same four share fields. The first only reveals the share button
			 * (message 5), while the second opens the sheet on the UI thread.
			 */
			public void doShareWindow(String title, String content,
									  String imgUrl, String hitUrl) {
				this.title = title;
				this.content = content;
				this.imgUrl = imgUrl;
				this.hitUrl = hitUrl;
				handler.sendEmptyMessage(5);
			}

			public void doShareWindow2(String title, String content,
									   String imgUrl, String hitUrl) {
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

			private LinearLayout li_webview;
			private boolean isKuaiDian = false;

			/**
			 * Main-thread handler for work sent by bridge calls, the location listener and
			 * onPageFinished. Codes: 0 title refresh, 1 back one step or close, 2 jump by kIndex,
			 * 3 pass the location to the page, 4 apply header visibility, 5 show the share button,
			 * 10 open a URL in WebViewActivity2, 11 mini-program share.
			 */
			private Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 0:
							String title = mWebView.getTitle();
							if (title != null && !title.equals("")) {
								titleView.setText(title);
							}
							break;
						case 1:
							if (mWebView.canGoBackOrForward(-1)) {
								mWebView.goBackOrForward(-1);
							} else {
								AppManager.getAppManager().finishActivity(WebViewActivity.class);
								finish();
							}
							break;
						case 2:
							if (kIndex == 0)
								return;
							if (mWebView.canGoBackOrForward(kIndex)) {
								mWebView.goBackOrForward(kIndex);
							} else {
								AppManager.getAppManager().finishActivity(WebViewActivity.class);
								finish();
							}
							break;
						case 3:
							String locateName = SHTApp.LocateName;
							locateName = locateName.replaceAll(SHTApp.getForeign("在"), "");
							locateName = locateName.replaceAll(SHTApp.getForeign("附近"), "");
							// Same "lng,lat,name" format that getLocation returns.
							String s = SHTApp.Log + "," + SHTApp.Lat + "," + locateName;
							mWebView.loadUrl("javascript:callbackLocation('" + s + "')");
							break;
						case 4:
							// changeWebviewWindow is called only when visibility actually changes,
							// but every hide request still raises hideTop.
							if (isShowHeadView) {
								if (re_top.getVisibility() != View.VISIBLE) {
									re_top.setVisibility(View.VISIBLE);
									mWebView.loadUrl("javascript:changeWebviewWindow()");
								}
							} else {
								hideTop++;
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
						case 10:
							Intent intent = new Intent(WebViewActivity.this, WebViewActivity2.class);
							intent.putExtra("url", msg.obj.toString());
							startActivity(intent);
							break;
						case 11:

							if(!TextUtils.isEmpty(userNameWX)){

								// Glide loads the mini-program image. The share goes to a chat
								// session with titleWX as both title and description and hitUrl as
								// the page for clients that cannot open mini programs.
								Glide.with(WebViewActivity.this)
										.load(imageWX)
										.asBitmap()
										.into(new SimpleTarget<Bitmap>() {
											@Override
											public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

												if(SHTApp.api != null){
													if(!SHTApp.api.isWXAppInstalled())
													{
														Toast.makeText(WebViewActivity.this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
														return;
													}

													if(bitmapShare==null){
														// Scaled to size 180 by Utils.createBitmapThumbnail.
														// While bitmapShare is set, the first image is
														// reused.
														bitmapShare=Utils.createBitmapThumbnail(resource,180);
													}
													WXMiniProgramObject miniProgram = new WXMiniProgramObject();
													miniProgram.webpageUrl = hitUrl;
													miniProgram.miniprogramType = 0;
													miniProgram.userName = userNameWX;
													miniProgram.path = pathWX;
													WXMediaMessage msg = new WXMediaMessage(miniProgram);
													msg.title = titleWX;
													msg.description = titleWX;
													msg.setThumbImage(bitmapShare);

													SendMessageToWX.Req req = new SendMessageToWX.Req();
													req.message = msg;
													req.scene = SendMessageToWX.Req.WXSceneSession;
													SHTApp.api.sendReq(req);
												}else{
													Toast.makeText(WebViewActivity.this, SHTApp.getForeign("分享失败！"), Toast.LENGTH_SHORT).show();
												}
											}
										});
							}
					}
				}

			};
			/**
			 * Header visibility requested by hideWebViewHeader and read by message 4.
			 */
			boolean isShowHeadView = false;
			private String imgurl;
			private InteractiveDialog itemLongClickedPopWindow;

			/**
			 * Photo source sheet that the user cannot dismiss by tapping outside. Camera goes
			 * through the permission check, gallery opens the picker, and cancel answers any
			 * pending chooser callback with null so the page's file input is released.
			 */
			public void selectImage() {
				AlertDialog dialog;
				dialog = new AlertDialog.Builder(this).create();
				dialog.setCancelable(false);
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.selectimg);
				window.setLayout(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				window.setWindowAnimations(R.style.mystyle);
				window.setGravity(Gravity.BOTTOM);
				((TextView) window.findViewById(R.id.tv_text31)).setText(SHTApp.getForeign("拍照"));
				((TextView) window.findViewById(R.id.tv_text32)).setText(SHTApp.getForeign("从相册选取"));
				((TextView) window.findViewById(R.id.tv_text33)).setText(SHTApp.getForeign("取消"));
				final LinearLayout paizhao = (LinearLayout) window
						.findViewById(R.id.paizhao);
				LinearLayout xiangce = (LinearLayout) window
						.findViewById(R.id.xiangce);
				final LinearLayout quxiao = (LinearLayout) window
						.findViewById(R.id.quxiao);
				paizhao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						verifyIfRequestPermissionForCAMERA();
					}
				});
				xiangce.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						chosePic();
					}
				});
				quxiao.setOnClickListener(new OnClickListener() {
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

			//video
			private void recordVideo() {
				verifyIfRequestPermissionForCAMERANEW();
			}

			private void recordVideoAction() {
				// Video capture with EXTRA_VIDEO_QUALITY 1, the high-quality setting. The result
				// returns as VIDEO_REQUEST.
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(intent, VIDEO_REQUEST);
			}
			private void verifyIfRequestPermissionForCAMERANEW() {
				// On Android 6 and later, the camera permission is requested first with code 22.
				// Case 22 in onRequestPermissionsResult then records, or answers the callbacks
				// with null on denial.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
					if (permission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 22);
					} else {
						recordVideoAction();
					}
				} else {
					recordVideoAction();
				}
			}

			// caremer
			private void verifyIfRequestPermissionForCAMERA() {
				// Photo version of the same check, using REQ_CAMERA as the permission code.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
					if (permission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
								REQ_CAMERA);
					} else {
						openCarcme();
					}
				} else {
						openCarcme();
				}

			}

			private void openCarcme() {
				// Each capture gets a timestamped file under PATH; the parent folder is created,
				// or a leftover file deleted. Android 7 and later need a FileProvider content URI
				// because a file URI in an intent is rejected there.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
				Uri con = null;

				File f = new File(imagePaths);
				if (!f.exists()) {
					File file = f.getParentFile();
					file.mkdirs();
				} else if (f.exists()) {
					f.delete();
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					con = FileProvider.getUriForFile(this, "com.bahl.lifepass.provider", f);
				} else {
					con = Uri.fromFile(f);
				}

				cameraUri = con;
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, con);
				startActivityForResult(intent, REQ_CAMERA);
			}

			/**
			 * 判断sdcard是否被挂载
			 */
			public final boolean checkSDcard() {
				// Shows a toast and returns false when external storage is not mounted.
				boolean flag = true;
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					flag = false;
					Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
				}
				return flag;
			}

			private void afterOpenCamera() {
				// Compresses the camera photo into a new timestamped file and records its path in
				// imageNewPaths for onActivityResult.
				imageNewPaths=PATH+File.separator+System.currentTimeMillis()+".jpg";
				File file = new File(imagePaths);
				FileUtils.compressFile(file.getPath(),imageNewPaths);
			}

			private void addImageGallery(File file) {
				// Inserts a MediaStore row that points at the file as a JPEG.
				ContentValues values = new ContentValues();
				values.put(Images.Media.DATA, file.getAbsolutePath());
				values.put(Images.Media.MIME_TYPE, "image/jpeg");
				getContentResolver().insert(
						Images.Media.EXTERNAL_CONTENT_URI, values);
			}

			private void chosePic() {
				Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
				// setAction replaces GET_CONTENT, so the picker opens with ACTION_PICK.
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(
						intent,REQ_CHOOSE);
			}

			private Uri afterChosePic(Intent data) {
				// Resolves the picked URI to a file path through the DATA column, or through the
				// URI's own path when the query returns no cursor. An empty path shows a toast and
				// returns null. The image is compressed into imageNewPaths and returned as a
				// FileProvider URI on Android 7 and later, otherwise as a file URI.
				imageNewPaths=PATH+File.separator+System.currentTimeMillis()+".jpg";
				Uri uri = data.getData();
				String[] proj = {Images.Media.DATA};
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				String path = null;
				if(cursor==null){
					path = uri.getPath();
				}else {
					cursor.moveToFirst();
					int column_index = cursor.getColumnIndex(proj[0]);
					path = cursor.getString(column_index);
				}
				if(TextUtils.isEmpty(path)){
					Toast.makeText(this, SHTApp.getForeign("您选择的图片不存在"), Toast.LENGTH_SHORT).show();
					return null;
				}

				if (cursor != null)
					cursor.close();

				File file = FileUtils.compressFile(path, imageNewPaths);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					return FileProvider.getUriForFile(this, "com.bahl.lifepass.provider", file);
				}
				return Uri.fromFile(file);
			}

			@Override
			public void onPause() {
				super.onPause();
				// Hides the soft keyboard whenever the screen goes to the background.
				View currentFocus = getWindow().peekDecorView();
				if (currentFocus != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
				}
			}

			@Override
			public void onDestroy() {
				super.onDestroy();
				// Clears cookies, cancels location-conversion requests and deletes the temp image
				// folder. It then drops queued handler messages such as the 600 ms title refresh,
				// destroys the WebView and unregisters from EventBus.
				clearCookies();
				SHTApp.getHttpQueue().cancelAll(TAG);
				if (PATH != null) {
					FileUtils.DeleteFile(new File(PATH));
				}
				if (cursor != null)
					cursor.close();
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
				}
				mWebView.removeAllViews();
				mWebView.destroy();
				EventBus.getDefault().unregister(this);
			}

			/**
			 * 清除WebView Cookie
			 */
			public static void clearCookies()
			{
				// CookieManager is process-wide, so this clears cookies for every WebView in the
				// app.
				CookieManager.getInstance().removeAllCookie();
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
			}

			private String getOrderid(String urls) {
				// Returns the value after "group_id=" up to the next "&" or the end, e.g.
				// "a=detail&group_id=77&pin_num=3" gives "77". Empty input gives null.
				if (StringUtil.isEmpty(urls)) {
					return null;
				}
				StringBuilder tempBuilder = new StringBuilder(urls);
				int end = tempBuilder.indexOf("&", tempBuilder.indexOf("group_id="));
				return tempBuilder.substring(
						tempBuilder.indexOf("group_id=") + 9,
						end < 0 ? tempBuilder.length() : end);
			}

			/*
         * 获取拼团几人团
         */
			private int getPinNum(String urls) {
				// Same extraction for pin_num, e.g. "pin_num=3" gives 3; non-numeric text gives 0.
				if (StringUtil.isEmpty(urls)) {
					return 0;
				}
				StringBuilder tempBuilder = new StringBuilder(urls);
				int end = tempBuilder.indexOf("&", tempBuilder.indexOf("pin_num="));
				String pinNum = tempBuilder.substring(tempBuilder.indexOf("pin_num=") + 8, end < 0 ? tempBuilder.length() : end);
				int num = 0;

				try {
					num = Integer.parseInt(pinNum);
				} catch (Exception e) {

				}

				return num;
			}
			/**
			 * Temp folder for camera and compressed images. It stays null until storage permission
			 * is granted.
			 */
			private String PATH;
			/**
			 * Counts header hides requested by the page. A non-zero count stops onPageFinished
			 * from showing the header again.
			 */
			private int hideTop = 0;

			@Override
			public void onResume() {
				// Clears the payCheck guard so the page can open a confirm screen again after
				// returning.
				isJumpToWebview = false;
				super.onResume();
			}

			private void verifyIfRequestPermission() {
				// The storage permission request uses code 1. Once the permission is held, PATH is
				// set to lifepass/temp under external storage and the folder is created.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(WebViewActivity.this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
								1);
					} else {
						this.PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
						new File(PATH).mkdirs();
					}
				} else {
					this.PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
					new File(PATH).mkdirs();
				}
			}

			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				// Code 123 dials mMobile, 1 sets up PATH, 2 (REQ_CAMERA) opens the camera, and 22
				// records video. A denial for 2 or 22 answers pending chooser callbacks with null.
				// Other codes go to the superclass.
				switch (requestCode) {
					case REQUEST_CODE_ASK_CALL_PHONE:
						if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							callDirectly(mMobile);
						} else {
							Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
						}
						break;
					case 1:
						if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							this.PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
							new File(PATH).mkdirs();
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
						break;
				}
}
}
