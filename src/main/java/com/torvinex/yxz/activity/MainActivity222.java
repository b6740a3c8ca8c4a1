/*
 * Runs the main screen: a ViewPager of fragments under a bottom tab bar. The bar shows either four
 * fixed tabs or, when a stored navigation count is nonzero, up to five tabs whose pages, labels
 * and icons come from per-index keys in UserStore. All tab changes go through onClickIndex, which
 * keeps currentIndex, the pager, the icons and the label colours in step. ininlayout also
 * registers a broadcast receiver, may open another screen from stored cart data, an intent URL or
 * an ad URL, starts a picture download service and binds a shutdown service. The receiver relays
 * login results to handlers supplied from outside, switches tabs after web payments, and shows
 * update download progress before launching the package installer.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.MainPagerAdapter;
import com.torvinex.yxz.dialog.UpDateDialog;
import com.torvinex.yxz.events.ErWeiMaCodeEventShop;
import com.torvinex.yxz.events.GpsEvent;
import com.torvinex.yxz.fragment.FragmentNewTG;
import com.torvinex.yxz.fragment.FragmentWebView;
import com.torvinex.yxz.fragment.MealFragment;
import com.torvinex.yxz.fragment.MineFragment;
import com.torvinex.yxz.fragment.NewKDFragment_NewVison;
import com.torvinex.yxz.fragment.ShouYeFragment;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.service.DownloadPicIntentService;
import com.torvinex.yxz.service.ShutDownService;
import com.torvinex.yxz.service.UpdateIntentService;
import com.torvinex.yxz.store.UpdateStore;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.VoicePopupWondow;
import com.torvinex.yxz.util.FileUtil;
import com.torvinex.yxz.util.StatusBarCompat;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class MainActivity222 extends BaseActivity {
	protected MainPagerAdapter adapter;
	protected ImageView img_shouye, img_shop, img_group, img_wode,img_five;
	private TextView te_shouye, te_wode,te_five;
	protected LinearLayout tv_tab_menu0, tv_tab_menu1, tv_tab_menu2, tv_tab_menu3,tv_tab_menu4;
	/**
	 * Holds only the tabs in use, in page order, so its length equals the adapter's page count;
	 * onClickIndex walks it to set selection and label colours.
	 */
	protected LinearLayout[] bottom_menu;
	protected ViewPager mViewPager;
	private MineFragment mineFragment = null;
	private UserStore store;
	private ImageLoader imageLoader;
	private boolean isHaveFourImg;
	private VoicePopupWondow popupWindow;
	private TextView group_alias_name;
	private TextView shop_alias_name;
	/**
	 * Supplied through setmHandler; gets message 155 with the returned string from
	 * onActivityResult and message 200 on ACTION_NAME4, both sent without a null check, so it must
	 * be set before those arrive.
	 */
	private Handler mHandler;
	/**
	 * Supplied through setRegisterHandler; the receiver sends it login result codes 6, 0, 10 or 7
	 * and skips them while it is null.
	 */
	private Handler RegisterHandler;
	/**
	 * Actions the receiver filters on; ACTION_NAME and ACTION_NAME6 take the same login branch.
	 */
	protected static final String ACTION_NAME = "com.weixin.huidiao";
	protected static final String ACTION_NAME2 = "com.webview.pay.huidiao";
	protected static final String ACTION_NAME4 = "com.bahl.lifepass.opendoor.huidiao";
	protected static final String ACTION_NAME5 = "com.update.huidiao";
	protected static final String ACTION_NAME6 = "com.weixin.loginhuidiao";
	/**
	 * Page index that payment broadcasts fall back to; the default 3 is the fixed MineFragment
	 * page, and marchUrl overwrites it with the position of a "c=My&a=index" tab.
	 */
	private int centerIndex = 3;
	/**
	 * 是否开启自定义导航
	 */
	private boolean hasOpenUserDefinedNavigation = false;
	private FragmentWebView fragmentWebView;
	public MainActivity222() {
	}

	@Override
	public int getConentLayout() {
		// 读取主页面布局
		return R.layout.activity_main;
	}

	@Override
	public void ininlayout() {
		// The store must exist before the navigation count and per-tab keys below are read.
		AppManager.getAppManager().addActivityMain(this);
		StatusBarCompat.compat(this);
		SDKInitializer.initialize(getApplicationContext());
		imageLoader = ImageLoader.getInstance();
		store = new UserStore(getApplicationContext());

		te_shouye = (TextView) findViewById(R.id.te_shouye);
		te_wode = (TextView) findViewById(R.id.te_wode);
		te_five = (TextView) findViewById(R.id.te_five);
		
		group_alias_name = (TextView) findViewById(R.id.group_alias_name);
		shop_alias_name = (TextView) findViewById(R.id.shop_alias_name);
		img_shouye = (ImageView) findViewById(R.id.img_shouye);
		img_shop = (ImageView) findViewById(R.id.img_shop);
		img_group = (ImageView) findViewById(R.id.img_group);
		img_wode = (ImageView) findViewById(R.id.img_wode);
		img_five = (ImageView) findViewById(R.id.img_five);
		group_alias_name.setText(SHTApp.group_alias_name);
		shop_alias_name.setText(SHTApp.shop_alias_name);

		findViewById(R.id.re_voice).setVisibility(View.GONE);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		tv_tab_menu0 = (LinearLayout) findViewById(R.id.tv_tab_menu0);
		tv_tab_menu1 = (LinearLayout) findViewById(R.id.tv_tab_menu1);
		tv_tab_menu2 = (LinearLayout) findViewById(R.id.tv_tab_menu2);
		tv_tab_menu3 = (LinearLayout) findViewById(R.id.tv_tab_menu3);
		tv_tab_menu4 = (LinearLayout) findViewById(R.id.tv_tab_menu4);
		// Zero, or an absent key, selects the fixed four-page layout; 1 to 5 selects stored custom
		// navigation.
		int navigationCount=store.getInt("mainNavigationCount", 0);
		adapter = new MainPagerAdapter(getSupportFragmentManager());
		
		if (navigationCount==0) {
			this.hasOpenUserDefinedNavigation=false;
			// Fixed layout: four tabs, with tv_tab_menu4 left out of bottom_menu, so it has no
			// selection state or page.
			bottom_menu = new LinearLayout[4];
			bottom_menu[0]=tv_tab_menu0;
			bottom_menu[1]=tv_tab_menu1;
			bottom_menu[2]=tv_tab_menu2;
			bottom_menu[3]=tv_tab_menu3;

			adapter.add(new ShouYeFragment());
			adapter.add(new NewKDFragment_NewVison());
			adapter.add(new FragmentNewTG());
			mineFragment = new MineFragment();
			adapter.add(mineFragment);
		}else {
			this.hasOpenUserDefinedNavigation=true;
			// Custom layout: tabs past the count are hidden, and a count of 1 hides the whole bar
			// since a single page needs no switching.
			bottom_menu = new LinearLayout[navigationCount];
			//有几个navigation就需要肯定用户需要操作几个点击事件
			bottom_menu=new LinearLayout[navigationCount];
			if (navigationCount==1) {
				findViewById(R.id.lv_tab_menu).setVisibility(View.GONE);
				bottom_menu[0]=tv_tab_menu0;
			}else if (navigationCount==2) {
				tv_tab_menu2.setVisibility(View.GONE);
				tv_tab_menu3.setVisibility(View.GONE);
				tv_tab_menu4.setVisibility(View.GONE);
				bottom_menu[0]=tv_tab_menu0;
				bottom_menu[1]=tv_tab_menu1;
			}else if (navigationCount==3) {
				tv_tab_menu3.setVisibility(View.GONE);
				tv_tab_menu4.setVisibility(View.GONE);
				bottom_menu[0]=tv_tab_menu0;
				bottom_menu[1]=tv_tab_menu1;
				bottom_menu[2]=tv_tab_menu2;
			}else if (navigationCount==4) {
				tv_tab_menu4.setVisibility(View.GONE);
				bottom_menu[0]=tv_tab_menu0;
				bottom_menu[1]=tv_tab_menu1;
				bottom_menu[2]=tv_tab_menu2;
				bottom_menu[3]=tv_tab_menu3;
			}else if (navigationCount==5) {
				tv_tab_menu4.setVisibility(View.VISIBLE);
				bottom_menu[0]=tv_tab_menu0;
				bottom_menu[1]=tv_tab_menu1;
				bottom_menu[2]=tv_tab_menu2;
				bottom_menu[3]=tv_tab_menu3;
				bottom_menu[4]=tv_tab_menu4;
			}
			// Page i is built from stored URL i, so page order matches tab order.
			for (int i=0;i<navigationCount;i++) {
				adapter.add(marchUrl(getNavigationUrl(i),i));
			}
		}
		// 解决多次数据重新刷新重建的问题
		mViewPager.setOffscreenPageLimit(adapter.getCount());
		mViewPager.setAdapter(adapter);
		// Selects the first tab and page to agree with currentIndex, which starts at 0.
		bottom_menu[0].setSelected(true);
		mViewPager.setCurrentItem(0, true);

		changeTextViewColorResources(te_shouye);

		// Each listener carries its fixed index; hidden tabs cannot be tapped, so their listeners
		// never fire.
		tv_tab_menu0.setOnClickListener(new BottomOnclick(0));
		tv_tab_menu1.setOnClickListener(new BottomOnclick(1));
		tv_tab_menu2.setOnClickListener(new BottomOnclick(2));
		tv_tab_menu3.setOnClickListener(new BottomOnclick(3));
		tv_tab_menu4.setOnClickListener(new BottomOnclick(4));

		registerBoradcastReceiver();
		// Clears the layout's built-in backgrounds so the stored icons replace them; tab 0 starts
		// with its hover image because it is the selected one.
		if (hasOpenUserDefinedNavigation) {
			img_shouye.setBackground(null);
			img_group.setBackground(null);
			img_wode.setBackground(null);
			img_shop.setBackground(null);
			img_five.setBackground(null);
			imageLoader.displayImage(getNavigationImg(0,true), img_shouye,SHTApp.options_cacheOnDisc);
			imageLoader.displayImage(getNavigationImg(1, false), img_shop,SHTApp.options_cacheOnDisc);
			imageLoader.displayImage(getNavigationImg(2, false), img_group,	SHTApp.options_cacheOnDisc);
			imageLoader.displayImage(getNavigationImg(3, false), img_wode,SHTApp.options_cacheOnDisc);
			imageLoader.displayImage(getNavigationImg(4, false), img_five,SHTApp.options_cacheOnDisc);
		}
				// Runs before the service start, so a redirect may open another screen on top
				// while this one finishes setting up.
				redirectWebViewActivity();

		/**
		 * 跳转-3：广告跳转,查找竟得广告的id和type, 启动后台下载服务
		 */
		String advType = getIntent().getStringExtra("advType");
		String advId = getIntent().getStringExtra("advId");
		// The download service always starts; the ad extras are attached only when both are
		// non-empty.
		Intent service = new Intent(this, DownloadPicIntentService.class);
		if (!TextUtils.isEmpty(advType) && !TextUtils.isEmpty(advId)) {
			service.putExtra("advType", advType);
			service.putExtra("advId", advId);
		}
		startService(service);

		doBindService();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (hasOpenUserDefinedNavigation) {
			te_shouye.setText(SHTApp.getForeign(getNavigationName(0)));
			shop_alias_name.setText(SHTApp.getForeign(getNavigationName(1)));
			group_alias_name.setText(SHTApp.getForeign(getNavigationName(2)));
			te_wode.setText(SHTApp.getForeign(getNavigationName(3)));
			te_five.setText(SHTApp.getForeign(getNavigationName(4)));
		}else {
			te_shouye.setText(SHTApp.getForeign("首页"));
			shop_alias_name.setText(SHTApp.getForeign("快店"));
			group_alias_name.setText(SHTApp.getForeign("团购"));
			te_wode.setText(SHTApp.getForeign("我的"));
			te_five.setText(SHTApp.getForeign("其他"));
		}
	}
	
	/**
	 * Reads key "name" plus the index, e.g. index 2 reads "name2"; returns null when the key is
	 * absent.
	 */
	private String getNavigationName(int index) {
		String name = store.getString("name" + index, null);
		return name;
	}
	private String getNavigationUrl(int index) {
		String url = store.getString("url" + index, null);
		return url;
	}
	
	/**
	 * hovepic true reads "hover_pic_path"+index, the selected-state icon; false reads
	 * "pic_path"+index; the initial empty string is always overwritten by the read.
	 */
	private String getNavigationImg(int index,boolean hovepic) {
		String img_path="";
		if (!hovepic) {			
			img_path = store.getString("pic_path" + index, null);
		}else {
			img_path = store.getString("hover_pic_path" + index, null);
		}
		return img_path;
	}	
	
	/**
	 * Tests run in order and the first match wins; e.g. "...c=Shop&a=index" gives
	 * NewKDFragment_NewVison, "...c=Group&a=index" without "Groupnew" gives FragmentNewTG, and a
	 * URL that matches nothing becomes a web fragment loading that URL as "homeUrl".
	 */
	private Fragment marchUrl(String url,int postion) {
		Fragment fragment=null;
		if (url.contains("c=Home")&&url.contains("a=index")) {
			fragment=new ShouYeFragment();
		}else if (url.equals("https://www.shopapp.example/wap.php")) {
			// 适应首页独立地址
			fragment=new ShouYeFragment();
		}else if (url.contains("c=Shop")&&(url.contains("a=index")||url.contains("classic_index"))) {
			fragment=new NewKDFragment_NewVison();
		}else if ((!url.contains("Groupnew")&&url.contains("c=Group")&&url.contains("a=index"))||url.contains("c=Group&a=main_page")) {
			fragment=new FragmentNewTG();
		}else if (url.contains("c=Meal_list")||url.contains("c=Foodshop&a=index")) {
			fragment=new MealFragment();
		}else if (url.contains("c=My&a=index")) {
			// Records this tab's position so payment broadcasts without flags land on it.
			centerIndex=postion;
			mineFragment = new MineFragment();
			fragment=mineFragment;
		}else {
			// The field keeps only the last fallback web fragment built.
			fragmentWebView=new FragmentWebView();
			Bundle bundle=new Bundle();
			bundle.putString("homeUrl", url);
			fragmentWebView.setArguments(bundle);
			fragment=fragmentWebView;
		}
		return fragment;
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed; isServiceConnection turns true only in
	 * onServiceConnected, and onDestroy unbinds only then.
	 */
	private void doBindService() {
		Intent intent = new Intent(MainActivity222.this, ShutDownService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 进行语音搜索,先检查权限是否已经允许，如果允许直接搜索，否则首先弹出一次授权框
	 */
	public void doVoiceSearch() {
		// Request code REQUEST_CODE_ASK_CALL_PHONE routes the user's answer back to
		// onRequestPermissionsResult, which opens the dialog on grant.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
					REQUEST_CODE_ASK_CALL_PHONE);
		} else {
			// Android version is lesser than 6.0 or the permission is already granted.
			showVoiceDialog();
		}
	}

	/**
	 * Switches to page 1, subject to the same-index and network checks in onClickIndex.
	 */
	public void checkShop(){
		onClickIndex(1);
	}

	private static final int REQUEST_CODE_ASK_CALL_PHONE = 100;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Other request codes are handed to the superclass.
		switch (requestCode) {
			case REQUEST_CODE_ASK_CALL_PHONE:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					showVoiceDialog();
				} else {

					Toast.makeText(this, "RECORD_AUDIO Denied", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * The popup is built once and reused; a second call while it is showing returns early, so it
	 * is never shown twice.
	 */
	private void showVoiceDialog(){
		if (popupWindow==null) {
			popupWindow = new VoicePopupWondow(this);
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		popupWindow.showAtLocation(mViewPager, Gravity.CENTER, 0, 0);
		// Callbacks are set again on every show; the recognised-text path adds
		// FLAG_ACTIVITY_NO_HISTORY so the result screen is not kept in the back stack.
		popupWindow.setOnclicks(new VoicePopupWondow.Onclicks() {

			@Override
			public void shoudong() {
				Intent intent = new Intent(MainActivity222.this, SearchActivity.class);
				startActivity(intent);
			}

			@Override
			public void seccess(String name) {
				Intent intent = new Intent(MainActivity222.this, SearchInFoActivity.class);
				intent.putExtra("name", name);
				 intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
		});
	}
	/** 进行判断是否全部的底部小图片都存在了 */
	private boolean isHaveFourImg() {
		// Checks indices 0 to 3 only, and both the normal and hover paths; the first empty value
		// returns false.
		for (int i=0;i<4;i++) {
			String img_path = store.getString("pic_path"+i,
					null);
			if (TextUtils.isEmpty(img_path)) {
				return false;
			}
			String hover_pic_path = store.getString(
					"hover_pic_path"+i, null);
			if (TextUtils.isEmpty(hover_pic_path)) {
				return false;
			}
		}
		return true;
	}

	/** 根据分享、url参数或广告地址跳转到对应界面 */
	private void redirectWebViewActivity() {
		// Redirect sources are tried in priority order, stored cartid first, then the intent's
		// "url", then SHTApp.advUrl, and each earlier branch returns, so at most one screen opens.
		String UserId = store.getString("cartid", null);
		if (!TextUtils.isEmpty(UserId)) {
			Intent UserIdIntent = new Intent(this, SubpackageActivity.class);
			UserIdIntent.putExtra("cartid", UserId);
			UserIdIntent.putExtra("store_id",
					store.getString("store_id", null));
			startActivity(UserIdIntent);
			return;
		}
		/**
		 * vip跳转，判断url
		 */
		{
			String url = getIntent().getStringExtra("url");
			if (!TextUtils.isEmpty(url)) {
				Intent urlIntent = new Intent(this,
						WebViewActivity3.class);
				urlIntent.putExtra("url", url);
				startActivity(urlIntent);
				// After opening the URL page, the pager also moves to page 3 through onClickIndex.
				onClickIndex(3);
				return;
			}
		}
		
		/**
		 * 广告跳转
		 */
		{
			if (!TextUtils.isEmpty(SHTApp.advUrl)) {
				String advUrl = SHTApp.advUrl;
				if (advUrl.contains("c=Shop")) {
					// 原生跳转
					handleUrl(advUrl, null);
				}else if (advUrl.contains("c=Group&a=index")) {
					Intent intent=new Intent(this,TuanGouOtherActivity.class);
					String cat_url=null;
					if (advUrl.contains("cat_url=")) {
						// Takes everything after "cat_url=" (8 characters), e.g. "...&cat_url=abc"
						// gives "abc"; without that marker the extra stays null.
						cat_url=advUrl.substring(advUrl.indexOf("cat_url=")+8, advUrl.length());
					}
					intent.putExtra("catUrl", cat_url);
					startActivity(intent);
				}else if (advUrl.contains("c=Meal_list&a=index")) {
					startActivity(new Intent(this,KuaiDianOtherActivity.class));
				}else {
					Intent intent=new Intent(this, WebViewActivity3.class);
					intent.putExtra("url", advUrl);
					startActivity(intent);
				}
			}
		}
	}
	
	private void handleUrl(String url,String shopName){
		// Markers are tested in order and the first match decides; e.g. "...#cat-food" takes the
		// text after "#cat-" (5 characters) as "food", and an empty remainder opens nothing.
		if(url.contains("cat_url=")){
			String catUrl=url.substring(url.indexOf("cat_url=")+8, url.length());
			if (!TextUtils.isEmpty(catUrl)) {
				trunToInfoActivity(catUrl, shopName);
			}
		}else if(url.contains("#cat-")){
			String catUrl=url.substring(url.indexOf("#cat-")+5, url.length());
			if (!TextUtils.isEmpty(catUrl)) {
				trunToInfoActivity(catUrl, shopName);
			}
		}else if(url.contains("#cat-all")){
			trunToInfoActivity("all", SHTApp.getForeign("全部"));
		}else if(url.contains("&cat-url=")){
			String catUrl=url.substring(url.indexOf("&cat-url=")+9, url.length());
			if (!TextUtils.isEmpty(catUrl)) {
				trunToInfoActivity(catUrl, shopName);
			}
		}else if(url.contains("&cat=")){
			String catUrl=url.substring(url.indexOf("&cat=")+5, url.length());
			if (!TextUtils.isEmpty(catUrl)) {
				trunToInfoActivity(catUrl, shopName);
			}
		}else if(url.contains("#shop-")){
			// The text after "#shop-" (6 characters) is passed as the store id, e.g. "#shop-42"
			// gives "42"; shopName is null when called from the ad redirect.
			String store_id=url.substring(url.indexOf("#shop-")+6, url.length());
			Intent intent=new Intent(this, NewKDOrderActivity.class);
			intent.putExtra("name", shopName);
			intent.putExtra("store_id",store_id);
			startActivity(intent);
		}else if(url.contains("a=index")){
			// A remaining "a=index" URL opens the native shop list; anything else falls through to
			// the web page.
			startActivity(new Intent(this,KuaiDianActivity.class));
		}else {
			Intent intent = new Intent(this,WebViewActivity3.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
	private void trunToInfoActivity(String cat_url,String shopName){
		Intent intent=new Intent(this,NewKDInfoActivity.class);
		intent.putExtra("cat_url", cat_url);
		intent.putExtra("name", shopName);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share SDK sees every result first; result code 100 forwards the "str" extra to
		// mHandler as message 155, and 88 posts the "Code" extra as a QR code event.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100) {
			if (resultCode == 100) {
				if (data != null) {
					String bankCard = data.getStringExtra("str");
					Message msg = new Message();
					msg.what = 155;
					msg.obj = bankCard;
					mHandler.sendMessage(msg);
				}
			}
		}else if (resultCode == 88) {
			if (data != null) {
			String Code = data.getStringExtra("Code");
			EventBus.getDefault().post(new ErWeiMaCodeEventShop(Code));
			}
		}
		// Posted after every activity result, whatever its code.
		EventBus.getDefault().post(new GpsEvent());
	}
	private boolean isServiceConnection = false;
	/**
	 * 持久连接服务
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isServiceConnection = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			isServiceConnection = true;
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Logged in: isShowPro 0 sends message 6 after 300 ms, 1 sends 0 and 2 sends 10 at
			// once, any other value sends nothing; logged out sends 7 after 300 ms.
			if (action.equals(ACTION_NAME) || action.equals(ACTION_NAME6)) {
				boolean islogin = intent.getBooleanExtra("isLoginStatus", false);
				if (islogin) {
					int intExtra2 = intent.getIntExtra("isShowPro", 0);
					if (RegisterHandler != null) {
						if (intExtra2 == 0) {
							RegisterHandler.sendEmptyMessageDelayed(6, 300);
						} else if (intExtra2 == 1) {
							RegisterHandler.sendEmptyMessage(0);
						} else if (intExtra2 == 2) {
							RegisterHandler.sendEmptyMessage(10);
						}
					}

				} else {
					if (RegisterHandler != null) {
						RegisterHandler.sendEmptyMessageDelayed(7, 300);
					}
				}
			} else if (action.equals(ACTION_NAME2)) {
				// Payment result: isKd picks page 1, else isJumpFirstPage picks page 0, else
				// centerIndex.
				boolean booleanExtra = intent.getBooleanExtra("isKd", false);
				if (booleanExtra) {
					onClickIndex(1);
				} else {
					boolean isJumpFirstPage = intent.getBooleanExtra("isJumpFirstPage", false);
					if (isJumpFirstPage) {
						onClickIndex(0);
					} else {
						onClickIndex(centerIndex);
					}
				}
			} else if (action.equals(ACTION_NAME4)) {

				mHandler.sendEmptyMessage(200);
			} else if (action.equals(ACTION_NAME5)) {
				// Progress arrives as integers; the counts are divided by 1024 with truncation,
				// e.g. 1536 becomes 1, and a data value of 100 triggers installation.
				int data = intent.getIntExtra("data", 0);
				int downloadCount = intent.getIntExtra("downloadCount", 0);
				int totalSize = intent.getIntExtra("totalSize", 0);
				if (chooseAlertDialog != null) {
					chooseAlertDialog.setProgressBar(data, downloadCount / 1024, totalSize / 1024);
				}

				if (data == 100) {
					// Makes the downloaded file readable by others through chmod 644 and stops
					// quietly if the file is missing.
					String fileUrl = FileUtil.appFileName;
					MainActivity222.setPermission(fileUrl);
					File file = new File(fileUrl);
					if (!file.exists()) {
						return;
					}
					Intent intent2 = new Intent(Intent.ACTION_VIEW);
					Log.e("##############","SDK_INT=="+Build.VERSION.SDK_INT);
		        	if (Build.VERSION.SDK_INT>=24) {
			        	Uri apkUri=null;
		        		File file2 = new File(fileUrl);
		    			// 7.0打开安装界面
		    			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			 apkUri = FileProvider.getUriForFile(context, "com.bahl.lifepass.provider", //与manifest里的android:authorities的值相同
		    					file2);
		    			Log.e("##############","apkUri=="+apkUri);
		    			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    			intent2.setDataAndType(apkUri, "application/vnd.android.package-archive");
		    		}else {
		    			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			intent2.setDataAndType(
		    					Uri.fromFile(new File(fileUrl)),
		    					"application/vnd.android.package-archive");
		    		}
					// FLAG_ACTIVITY_NEW_TASK is set on both paths because the activity is started
					// from the receiver's context.
					context.startActivity(intent2);
				}
			} 
		}
	};
	/**
	 * Index of the page shown; onClickIndex compares against it and updates it, and it starts at 0
	 * to match ininlayout.
	 */
	int currentIndex = 0;
	boolean isHaveAniation = true;

	/**
	 * On API 33 and above RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts;
	 * below that, senders must hold SHTApp.RECEIVER_PERMISSION. onDestroy unregisters the
	 * receiver, so this must run only once per instance.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NAME);
		filter.addAction(ACTION_NAME2);
		filter.addAction(ACTION_NAME4);
		filter.addAction(ACTION_NAME5);
		filter.addAction(ACTION_NAME6);
		filter.addAction("com.kill.app");
		// 注册广播
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filter, SHTApp.RECEIVER_PERMISSION, null);
		}
	}


	/**
	 * Runs chmod as a separate process without waiting for it to finish; an IOException is only
	 * printed.
	 */
	public static void setPermission(String filePath) {
		String command = "chmod " + "644" + " " + filePath;
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by UpdateVersion; the receiver updates its progress bar only while it is non-null.
	 */
	UpDateDialog chooseAlertDialog;

	/**
	 * Reads the description, version title and download URL with "" defaults; confirming starts
	 * UpdateIntentService, whose progress comes back through ACTION_NAME5 broadcasts, and
	 * declining sets SHTApp.isStopUpdateThread.
	 */
	public void UpdateVersion() {
		UpdateStore updateStore = new UpdateStore(getApplicationContext());
		String content = updateStore.getString("android_version_desc", "");
		String title = updateStore.getString("android_version", "");
		final String android_download_url = updateStore
				.getString("android_download_url", "");
		chooseAlertDialog = new UpDateDialog(this, content, SHTApp.getForeign("发现新版本"), title,
				R.style.FullDialog);
		chooseAlertDialog.setAlterListener(new InterFaces.OnAlterListener() {

			@Override
			public void positive() {
				Toast.makeText(MainActivity222.this,
						SHTApp.getForeign("正在下载新版本，请稍后!"), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(MainActivity222.this,
						UpdateIntentService.class);
				intent.putExtra("name", getResources().getString(R.string.app_name));
				intent.putExtra("loadUrl", android_download_url);
				startService(intent);
			}

			@Override
			public void nagative() {
				SHTApp.isStopUpdateThread = true;
			}
		});
		chooseAlertDialog.show();
	}

	private void onClickIndex(int index) {
		// Does nothing for the page already shown, or with a toast when offline, so currentIndex
		// and the pager stay unchanged.
		if (index == currentIndex) {
			return;
		}

		if (!SHTApp.isNetworkConnected()) {
			Toast("网络连接不可用");
			return;
		}
		// Custom mode swaps icons: e.g. moving from 0 to 2 loads hover image 2 into img_group and
		// normal image 0 into img_shouye.
		if (hasOpenUserDefinedNavigation) {
			if (index==0) {
				imageLoader.displayImage(getNavigationImg(0,true), img_shouye,SHTApp.options_cacheOnDisc);
			}else if (index==1) {
				imageLoader.displayImage(getNavigationImg(1,true), img_shop,SHTApp.options_cacheOnDisc);
			}else if (index==2) {
				imageLoader.displayImage(getNavigationImg(2, true), img_group,SHTApp.options_cacheOnDisc);
			}else if (index==3) {
				imageLoader.displayImage(getNavigationImg(3, true), img_wode,SHTApp.options_cacheOnDisc);
			}else if (index==4) {
				imageLoader.displayImage(getNavigationImg(4, true), img_five,SHTApp.options_cacheOnDisc);
			}
			
			if (currentIndex==0) {
				imageLoader.displayImage(getNavigationImg(0, false), img_shouye,SHTApp.options_cacheOnDisc);
			}else if (currentIndex==1) {
				imageLoader.displayImage(getNavigationImg(1, false), img_shop,SHTApp.options_cacheOnDisc);
			}else if (currentIndex==2) {
				imageLoader.displayImage(getNavigationImg(2, false), img_group,SHTApp.options_cacheOnDisc);
			}else if (currentIndex==3) {
				imageLoader.displayImage(getNavigationImg(3, false), img_wode,SHTApp.options_cacheOnDisc);
			}else if (currentIndex==4) {
				imageLoader.displayImage(getNavigationImg(4, false), img_five,SHTApp.options_cacheOnDisc);
			}
		}
		currentIndex = index;
		mViewPager.setCurrentItem(index, isHaveAniation);
		// Casts each tab's second child to TextView, so every tab layout must keep its label at
		// child index 1.
		for (int i = 0; i < bottom_menu.length; i++) {
			if (index == i) {
				bottom_menu[i].setSelected(true);
				changeTextViewColorResources(
						(TextView) bottom_menu[i].getChildAt(1));
			} else {
				bottom_menu[i].setSelected(false);
				reLoadTextViewColor(
						(TextView) bottom_menu[i].getChildAt(1));
			}
		}
	}

	/**
	 * Binds one fixed page index to a tab so every tap goes through onClickIndex.
	 */
	class BottomOnclick implements View.OnClickListener {
		private int index;
		private BottomOnclick(int index) {
			this.index=index;
		}

		@Override
		public void onClick(View v) {
			onClickIndex(index);
		}
	}

	/**
	 * Called from outside this class; the receiver checks this handler for null before use.
	 */
	public void setRegisterHandler(Handler handler) {
		RegisterHandler = handler;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	/**
	 * Time of the last back press that showed the exit hint.
	 */
	long firstTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 800) {
				Toast.makeText(MainActivity222.this,
						SHTApp.getForeign("连续按两次退出程序..."), Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				MobclickAgent.onKillProcess(getApplicationContext());
				AppManager.getAppManager().finishAllActivityAndExit();
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onDestroy() {
		// Pairs with the registration and binding in ininlayout; unbinding is skipped when the
		// service never connected.
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		if (isServiceConnection) {
			unbindService(serviceConnection);
		}
		AppManager.getAppManager().finishAllActivityAndExit();
	}

	/**
	 * A null view is ignored; a zero colour is replaced with a default and stored in
	 * SHTApp.mobile_head_color, so later calls reuse it.
	 */
	public void changeTextViewColorResources(TextView view) {		
		if (view==null) {
			return;
		}
		if (SHTApp.mobile_head_color==0) {
			SHTApp.mobile_head_color=Color.parseColor("#06c1ae");
		}
		try {
			view.setTextColor(SHTApp.mobile_head_color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets the unselected colour from R.color.minetextcolor; also fills the shared head colour
	 * when it is still zero.
	 */
	public void reLoadTextViewColor(TextView view) {		
		if (view==null) {
			return;
		}
		if (SHTApp.mobile_head_color==0) {
			SHTApp.mobile_head_color=Color.parseColor("#06c1ae");
		}
		try {
			view.setTextColor(getResources().getColor(R.color.minetextcolor));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
