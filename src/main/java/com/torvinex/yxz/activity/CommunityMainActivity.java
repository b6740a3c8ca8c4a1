/*
 * Hosts the community section as a four-page ViewPager whose pages are switched by four bottom tab
 * layouts, with onClickIndex keeping page and tab selection in step. On layout it sets translated
 * tab labels, turns the phone button into a market entry when the app flags say so, registers a
 * receiver for three actions, opens any URL passed in the starting intent, and posts a
 * house-binding check for the current village. That check either shows a dialog for users without
 * a bound house or opens a returned redirect URL. Broadcasts are forwarded as messages to handlers
 * that other components supply through setHandler and setMineHandler.
 */
package com.torvinex.yxz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.MainPagerAdapter;
import com.torvinex.yxz.dialog.BindSheQuDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.fragment.FragmentCommunitLinLi;
import com.torvinex.yxz.fragment.FragmentCommunityBianMing;
import com.torvinex.yxz.fragment.FragmentCommunityMine;
import com.torvinex.yxz.fragment.FragmentCommunityShouYe;
import com.torvinex.yxz.store.CommunityStore;
import com.torvinex.yxz.util.OpenDoorUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityMainActivity extends BaseActivity {
	private TextView  meal_alias_name;
	private TextView  bianming_name;
	private TextView tv_phone;
	private TextView tv_text_shouye;
	private TextView tv_text_wode;


	/**
	 * Set only by showNoHouseIDView; once true, the next onResume sends the user to
	 * CommunityListActivity and finishes this screen.
	 */
	private boolean isChangeOtherCommunity = false;
	private ImageView callphone;
	private BindSheQuDialog bindSheQuDialog;
	

	private LinearLayout tv_tab_menu0;
	private LinearLayout tv_tab_menu1;
	private LinearLayout tv_tab_menu2;
	private LinearLayout tv_tab_menu3;

	/**
	 * Entry i is the tab for pager page i, so the array and the adapter must both hold four items
	 * in the same order.
	 */
	private LinearLayout bottom_menu[];
	private ViewPager mViewPager;
	private MainPagerAdapter adapter;
	private static final String ACTION_NAME = "com.weixin.huidiaoforcommunity"; //微信
	private static final String ACTION_NAME2 = "com.bahl.lifepass.opendooor.huidiaoforcommunity"; //门禁

	private static final String ACTION_NAME3 = "com.webviewpay.huidiaoforcommunity"; //webview支付

	OpenDoorUtil doorUtil; //门禁工具类

	/**
	 * Null until setMineHandler is called; login broadcasts are dropped while it is null.
	 */
	private Handler mineHandler;

	//创建BroadcastReceiver
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		//重写onReceive方法
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing isLoginStatus extra counts as logged out; logged in posts message 6,
			// otherwise 7, each delayed by 300 ms.
			if (action.equals(ACTION_NAME)) {
				boolean isLogin = intent.getBooleanExtra("isLoginStatus", false);
				if (isLogin) {
					if (mineHandler != null) {
						mineHandler.sendEmptyMessageDelayed(6, 300);
					}
				} else {
					if (mineHandler != null) {
						mineHandler.sendEmptyMessageDelayed(7, 300);
					}
				}
			} else if (action.equals(ACTION_NAME2)) {
				// Door broadcasts post message 2 to the handler supplied through setHandler.
				if (handler != null) {
					handler.sendEmptyMessage(2);
				}
			} else if (action.equals(ACTION_NAME3)) {
				// Payment broadcasts switch to the third page and tab.
				onClickIndex(2);
			}
		}
	};


	/**
	 * The handler set here receives door messages, and onDestroy clears its pending messages.
	 */
	public void setHandler(Handler handlerMain) {
		this.handler = handlerMain;

	}

	private Handler handler;


	@Override
	public void ininlayout() {

		//获取门禁工具类对象
		doorUtil = OpenDoorUtil.getInstance();

		SHTApp.isComeFromCommunity = true;
		tv_tab_menu0 = findViewById(R.id.tv_tab_menu0);
		tv_tab_menu1 = findViewById(R.id.tv_tab_menu1);
		tv_tab_menu2 = findViewById(R.id.tv_tab_menu2);
		tv_tab_menu3 = findViewById(R.id.tv_tab_menu3);
		bottom_menu = new LinearLayout[4];
		bottom_menu[0] = tv_tab_menu0;
		bottom_menu[1] = tv_tab_menu1;
		bottom_menu[2] = tv_tab_menu2;
		bottom_menu[3] = tv_tab_menu3;
		
		mViewPager = findViewById(R.id.viewPager);
		adapter = new MainPagerAdapter(getSupportFragmentManager());
		adapter.add(new FragmentCommunityShouYe());
		adapter.add(new FragmentCommunityBianMing());
		adapter.add(new FragmentCommunitLinLi());
		adapter.add(new FragmentCommunityMine());
		// The limit equals the page count of four, so all fragments stay alive while the user
		// moves between tabs.
		mViewPager.setOffscreenPageLimit(adapter.getCount());
		mViewPager.setAdapter(adapter);
		
		// Only tab 0 is marked selected here; the others keep their default unselected state until
		// onClickIndex runs.
		bottom_menu[0].setSelected(true);
		mViewPager.setCurrentItem(0, true); // 设置标签一显示
		tv_tab_menu0.setOnClickListener(new BottomOnclick(0));
		tv_tab_menu1.setOnClickListener(new BottomOnclick(1));
		tv_tab_menu2.setOnClickListener(new BottomOnclick(2));
		tv_tab_menu3.setOnClickListener(new BottomOnclick(3));

		callphone = findViewById(R.id.callphone);
		
		tv_text_shouye =  findViewById(R.id.tv_text_shouye);

		bianming_name = findViewById(R.id.bianming_name);
		tv_phone = findViewById(R.id.tv_phone);
		meal_alias_name = findViewById(R.id.meal_alias_name);
		tv_text_wode = findViewById(R.id.tv_text_wode);
		
		// Labels are set before the check below so that a non-empty market name can replace the
		// phone label.
		tv_text_shouye.setText(SHTApp.getForeign("首页"));

		bianming_name.setText(SHTApp.getForeign("便民"));
		tv_phone.setText(SHTApp.getForeign("社区电话"));
		meal_alias_name.setText(SHTApp.getForeign("邻里"));
		tv_text_wode.setText(SHTApp.getForeign("我的"));


		if(SHTApp.house_show_center != 0){
			callphone.setBackground(getResources().getDrawable(R.drawable.footer_market_active));
			if (!TextUtils.isEmpty(SHTApp.house_market_name)){
				tv_phone.setText(SHTApp.house_market_name);
			}
		}


		callphone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is read again at click time; with a market, the URL comes from
				// CommunityStore, and a missing or empty URL makes the click do nothing.
				if(SHTApp.house_show_center != 0){
					CommunityStore communityStore=new CommunityStore(CommunityMainActivity.this);
					String market_url = communityStore.getString("market_url", null);
					if (TextUtils.isEmpty(market_url)){
						return;
					}
					openActivity(WebViewActivity.class,"url",market_url);
				}else {
					Intent it = new Intent(CommunityMainActivity.this,
							CommunityPhoneActivity.class);
					CommunityMainActivity.this.startActivity(it);
				}
			}
		});
		
		//注册广播
		registerBoradcastReceiver();

		//打开启动时传入的url
		redirectWebViewActivity();

		CommunityStore communityStore=new CommunityStore(this);
		// The default is an empty string, so wanziYang leaves pigcms_id out of the request.
		String pigcms_id = communityStore.getString("pigcms_id", "");
		wanziYang(pigcms_id);
	}

	static private final String TAGRESIGHT = "TAGRESIGHT";

	private void wanziYang(final String pigcms_id) {
		// Cancelling by tag first leaves at most one binding check queued from this screen.
		SHTApp.getHttpQueue().cancelAll(TAGRESIGHT);

		VolleyRequest res = new VolleyRequest(Request.Method.POST,
				UrlUtil.wanziYang(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				try {
					JSONObject json = new JSONObject(response);
					json = json.optJSONObject("result");
					if (json != null) {
						// optInt yields 0 when the key is absent, and only values 1 and 2 are
						// acted on. A value of 2 with an empty is_redirect does nothing.
						int is_house_bind = json.optInt("is_house_bind");  //用户是否绑定业主身份id
						
						String is_redirect = json.optString("is_redirect");  //返回url
						
						switch (is_house_bind) {
						case 1:
							showNoHouseIDView();
							break;
						case 2:
							if(!TextUtils.isEmpty(is_redirect)){
								Intent it = new Intent(CommunityMainActivity.this, WebViewActivity.class);
								it.putExtra("url", is_redirect);
								CommunityMainActivity.this.startActivity(it);
							}
							break;
						}
					}
				} catch (JSONException e) {
					// Malformed responses are printed and otherwise ignored.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A network error only hides the progress dialog; no retry or message follows.
				hideProgressDialog();

			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// village_id is always sent, while ticket and pigcms_id are added only when
				// non-empty.
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				params.put("village_id", SHTApp.village_id);
				
				if(!TextUtils.isEmpty(pigcms_id)){
					params.put("pigcms_id", pigcms_id);
				}
				return params;
			}
		};
		// The tag lets the next call and onDestroy cancel this request.
		res.setTag(TAGRESIGHT);
		SHTApp.getHttpQueue().add(res);
	}


	@Override
	public int getConentLayout() {
		return R.layout.activity_commuitymain;
	}
	
	private void showNoHouseIDView() {
		// The pager is hidden and the dialog is built once and then reused on later calls.
		isChangeOtherCommunity = true;
		mViewPager.setVisibility(View.GONE);
		if (bindSheQuDialog == null) {
			bindSheQuDialog = new BindSheQuDialog(CommunityMainActivity.this);
			bindSheQuDialog.setTitle(SHTApp.getForeign("温馨提示"));
			bindSheQuDialog.setSummary(SHTApp.getForeign(SHTApp.getForeign("您不是当前小区业主!")));

			bindSheQuDialog
					.setOnDialogClickListener(new OnDialogClickListener() {

						@Override
						public void onOk() {
							// Opens a village unit list for the current village_id. When the user
							// comes back, onResume sees the flag set and moves to the community
							// list.
							Intent intent =  new Intent(CommunityMainActivity.this,WebViewActivity.class);
							intent.putExtra("url", "https://www.community-app.example/wap.php?g=Wap&c=House&a=empty_village_unit_list&village_id="+SHTApp.village_id);
							startActivity(intent);
						}

						@Override
						public void onCancel() {
							// Cancelling goes straight to the community list with a slide
							// animation and finishes this screen.
							Intent intent = new Intent(CommunityMainActivity.this,CommunityListActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);

							finish();
						}
					});
		}

		if(bindSheQuDialog.isShowing()){
			
		}else{
			bindSheQuDialog.show();
		}

	}
	
	
	

	
	/**
	 * 用 webviewactivity 打开 Intent 中传入的 url
	 */
	private void redirectWebViewActivity(){
		Intent intent=getIntent();
		String url = intent.getStringExtra("url");
		// Null or empty URLs are skipped. Otherwise the WebView is opened and the fourth tab is
		// selected behind it, so that tab shows when the user returns.
		if (url!=null&&!url.equals("")){
			Intent it = new Intent(this, WebViewActivity.class);
			it.putExtra("url", url);
			startActivity(it);
			onClickIndex(3);
		}
		
	}


	public void setMineHandler(Handler handler) {
		this.mineHandler = handler;
	}
	//封装广播的注册方法
	public void registerBoradcastReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_NAME);
		intentFilter.addAction(ACTION_NAME2);
		intentFilter.addAction(ACTION_NAME3);

		// On API 33 and later the receiver is registered as not exported. Earlier versions
		// restrict senders with the app permission instead.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, intentFilter, SHTApp.RECEIVER_PERMISSION, null);
		}
	}

	/**
	 * Example: index 2 shows page 2, selects bottom_menu[2], and deselects entries 0, 1 and 3.
	 */
	private void onClickIndex(int index) {
		mViewPager.setCurrentItem(index, true);
		for (int i = 0; i < bottom_menu.length; i++) {
			if (index == i) {
				bottom_menu[i].setSelected(true);
			} else {
				bottom_menu[i].setSelected(false);
			}
		}
	}

	/**
	 * Public entry point that other components can use to return to the first tab.
	 */
	public void trunToFirstPage(){
		onClickIndex(0);
	}

	/**
	 * Each listener stores the tab index it was built with and passes it to onClickIndex.
	 */
	class BottomOnclick implements View.OnClickListener {

		private BottomOnclick(int index) {
			this.index = index;
		}

		private int index;

		@Override
		public void onClick(View v) {
			onClickIndex(index);
		}
	}

	
	@Override
	public void onDestroy() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		callphone = null;
		// Cancelling the pending check stops its response from reaching a destroyed screen.
		SHTApp.getHttpQueue().cancelAll(TAGRESIGHT);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		System.gc();
		super.onDestroy();
	}


	@Override
	public void onPause() {
		if (doorUtil != null) {
			// Pause state is mirrored into the shared door utility while the activity is in the
			// background.
			doorUtil.isPause = true;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (doorUtil != null) {
			doorUtil.isPause = false;
		}

		super.onResume();
		
		// Runs after super.onResume, so returning from any screen opened after the no-house dialog
		// leads to the community list.
		if(isChangeOtherCommunity){
		    Intent intent = new Intent(CommunityMainActivity.this,CommunityListActivity.class);
		    startActivity(intent);
		    overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		    finish();
		}
		

	}

	long firstTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
