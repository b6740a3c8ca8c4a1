/*
 * Shows one restaurant store's detail screen. On resume, until isLoadCompleted is set, it posts
 * the intent's store_id to a meal endpoint through the shared Volley queue. The JSON reply fills
 * the header image, name, photo count, business hours, wifi, group-buy list, discount badges and a
 * menu grid. The custom action bar starts transparent and fades in as the scroll view moves.
 * Further sections (reviews, other deals, branch addresses, tips) are inflated lazily from
 * ViewStubs. All taps on the top bar, image and section buttons go through one onClick switch, and
 * phone calls go through a CALL_PHONE permission round trip that keeps the pending number in a
 * field.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.DoCallAdapter;
import com.torvinex.yxz.adapter.MealGroupAdapter;
import com.torvinex.yxz.adapter.NewGroupAdressAdapter;
import com.torvinex.yxz.adapter.NewMealMenuAdapter;
import com.torvinex.yxz.adapter.NewOtherAdapter;
import com.torvinex.yxz.adapter.PPAdapter;
import com.torvinex.yxz.adapter.TipPayAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.MealMenuModel;
import com.torvinex.yxz.model.MealShopModel;
import com.torvinex.yxz.model.NewGroupMerchanterModel;
import com.torvinex.yxz.model.NewGroupOtherModel;
import com.torvinex.yxz.model.NewMealInfoContentModel;
import com.torvinex.yxz.model.NewMealInfoResultModel;
import com.torvinex.yxz.model.NewPingJiaModel;
import com.torvinex.yxz.newselfview.ObservableScrollView;
import com.torvinex.yxz.newselfview.OnScrollChangedCallback;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.ListViewForScrollView;
import com.torvinex.yxz.userdefineview.MyGridView;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMealActivity extends Activity implements OnClickListener {


	private TextView tips_name;
	/**
	 * Read from the launching intent's "store_id" extra in onCreate and sent as the "store_id"
	 * form parameter of every detail request.
	 */
	private String store_id; // 分店ID

	private ActionBar mActionBar;
	/**
	 * Despite the name, this holds a resolved ARGB colour, because onCreate assigns it from
	 * getColor or from SHTApp.mobile_head_color. It is not a resource id.
	 */
	private int mActionBarBackgroundResId;
	/**
	 * A single ColorDrawable is created once in initActionBar. Scrolling only changes its alpha
	 * and never replaces it.
	 */
	private Drawable mActionBarBackgroundDrawable;
	private ObservableScrollView scrollView;

	private TextView title; // 标题
	private RelativeLayout top_backs; // 标题返回

	private ImageLoader imageLoader;
	private CustomProgress dialog;
	/**
	 * Used as the Volley request tag, so doAction can cancel any earlier detail request still in
	 * flight before it queues a new one.
	 */
	private static final String TAG = "shoucang";
	private TextView tips_sale; // 信息
	private ImageView topimg; // 分享的图片

	private MyGridView main_menu_gridview;
	private NewMealMenuAdapter adapter;
	private MealGroupAdapter groupAdapter;
	private ListViewForScrollView group_listview;

	/**
	 * share_pic is set in initGroupBaseInfos and the other three in doSuccess. The share button
	 * opens the share sheet only when all four are non-empty.
	 */
	private String share_content, share_title, share_url, share_pic;
	
	LinearLayout  li_tipspay;
	TipPayAdapter tipPayAdapter;
	ListViewForScrollView tippay_listview;
	
	LinearLayout li_pj;
	LinearLayout li_othergroup;
	ListView address_listview;
    NewGroupAdressAdapter sjAdapter;
    private RelativeLayout re_shoucang;
	private ImageView img_shoucang;
	private RelativeLayout shareimg;
	/**
	 * This is the app's own loader, separate from the universal imageLoader field. It draws the
	 * header image and supplies the bitmap used for the share thumbnail.
	 */
	protected com.torvinex.yxz.util.ImageLoader loader;
	/**
	 * Stays null until a successful response reaches initGroupBaseInfos, which is why the
	 * header-image click checks it first.
	 */
	private MealShopModel model;

	boolean isAppointButton = false;
	boolean isDaoJiShi = false;
	private boolean isShouCanging = false;

	protected int getActionBarHeight() {
		return mActionBar.getHeight();
	}

	protected boolean isActionBarNull() {
		return mActionBar == null;
	}
	
	/**
	 * Reads the platform's internal Window styleable array and calls the hidden
	 * ActivityInfo.isTranslucentOrFloating through reflection. If any exception is thrown, it
	 * reports false, and callers then use normal orientation handling.
	 */
	private boolean isTranslucentOrFloating() {
		boolean isTranslucentOrFloating = false;
		try {
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
					.getField("Window").get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
					TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (boolean) m.invoke(null, ta);
			m.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isTranslucentOrFloating;
	}

	/**
	 * Uses reflection to set the activity's private mActivityInfo.screenOrientation to
	 * UNSPECIFIED. It returns true on success and false on any exception; onCreate ignores the
	 * result.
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
		// Only on API 26, and only for a translucent or floating theme, orientation requests are
		// silently dropped. Every other case goes to the platform as usual.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
				&& isTranslucentOrFloating()) {
			// no op
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the stored orientation is already unspecified when API 26
		// checks a translucent or floating activity for a fixed orientation.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
				&& isTranslucentOrFloating()) {
			fixOrientation();
		}
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		store_id = getIntent().getStringExtra("store_id");

		// Must come before any use of title or top_backs, because setActionBarLayout is the only
		// place those fields are assigned. They stay null if getActionBar returns null.
		setActionBarLayout(R.layout.actionbar_group);

		setContentView(R.layout.activity_new_meal);


		// May be null. onNewScroll checks this before touching the action bar.
		mActionBar = getActionBar();
		dialog = new CustomProgress(this);
		
		
		main_menu_gridview = (MyGridView) findViewById(R.id.main_menu_gridview);
		adapter = new NewMealMenuAdapter(this);
		main_menu_gridview.setAdapter(adapter);
		
		 
		loader = new com.torvinex.yxz.util.ImageLoader(getApplicationContext(), true);

		// The background colour has to be chosen before initActionBar runs, because that method
		// builds the drawable from it only once.
		mActionBarBackgroundResId = getResources().getColor(R.color.bg_mycenter_text_hl);
		// A zero value is treated as unset, so only a non-zero app-wide head colour overrides the
		// resource colour.
		if (SHTApp.mobile_head_color != 0)
			mActionBarBackgroundResId = SHTApp.mobile_head_color;

		scrollView = (ObservableScrollView) findViewById(R.id.fab__scroll_view);
		// From here on, every vertical scroll of the content recomputes the action bar alpha
		// through onNewScroll.
		scrollView.setOnScrollChangedCallback(mOnScrollChangedListener);
		
		
		if(StringUtil.isEmpty(SHTApp.meal_alias_name)) 
			title.setText("餐饮详情");
		else
		title.setText(SHTApp.meal_alias_name+SHTApp.getForeign("详情"));

		re_shoucang = (RelativeLayout)findViewById(R.id.re_shoucang);
		 
		 // The dialog is cancelable. Both the success and the error listener of the request hide
		 // it.
		 showProgressDialog(SHTApp.getForeign("加载中..."), true);
		shareimg = (RelativeLayout)findViewById(R.id.shareimg);
		shareimg.setOnClickListener(this);
		top_backs.setOnClickListener(this);
		topimg = (ImageView)findViewById(R.id.topimg);
		topimg.setOnClickListener(this);
		
		
		imageLoader = ImageLoader.getInstance();
		initActionBar(this);
		 
		tips_name = (TextView) findViewById(R.id.tips_name);
		
		
		tips_name = (TextView) findViewById(R.id.tips_name);
		tips_sale = (TextView) findViewById(R.id.tips_sale);
		img_shoucang = (ImageView)findViewById(R.id.img_shoucang);
	
		re_shoucang.setOnClickListener(this);
		
		group_listview = (ListViewForScrollView) findViewById(R.id.group_listview);
		// The adapter exists from the start but is attached to group_listview only when a
		// non-empty group list arrives.
		groupAdapter = new MealGroupAdapter(this);
		findViewById(R.id.re_show_group).setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Without the flag, returning to this screen from any other activity fires the detail
		// request again.
		if (isLoadCompleted)
			return;
		doAction();
	}

	private boolean isLoadCompleted = false;

	/**
	 * Computes alpha = min(max(scrollY, 0) / (2 × action bar height), 1). For example, with a 56
	 * px bar the header height is 112; scrollY 56 gives alpha 0.5 and drawable alpha (int)(255 ×
	 * 0.5) = 127, and scrollY 200 gives 1.0 and 255. A negative overscroll clamps to 0.
	 */
	private void onNewScroll(int scrollY) {
		if (isActionBarNull())
			return;

		float currentY = Math.max(scrollY, 0);
		float headerHeight = getActionBarHeight() * 2;

		float alpha = Math.min(currentY / headerHeight, 1);

		mActionBarBackgroundDrawable.setAlpha((int) (255 * alpha));
 
        doChange(alpha);
	}
 
	/**
	 * Forwards only the vertical offset t; the horizontal offset is ignored.
	 */
	private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {

		@Override
		public void onScroll(int l, int t) {
			onNewScroll(t);
		}
	};
	/**
	 * Installed only on API 16 and below. Each time the drawable invalidates, it re-applies the
	 * drawable as the action bar background so the new alpha becomes visible there.
	 */
	private Drawable.Callback mDrawableCallback = new Drawable.Callback() {

		@Override
		public void invalidateDrawable(Drawable who) {
			mActionBar.setBackgroundDrawable(who);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
		}
	};

	/**
	 * Reuses the drawable if it already exists. It starts at alpha 0, so the bar is fully
	 * transparent over the header image until the user scrolls.
	 */
	public void initActionBar(Activity activity) {
		if (mActionBarBackgroundDrawable == null)
			mActionBarBackgroundDrawable = new ColorDrawable(mActionBarBackgroundResId);
		mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
		if (Build.VERSION.SDK_INT <= 16)
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
		mActionBarBackgroundDrawable.setAlpha(0);
	}

	/**
	 * Cancels earlier requests carrying TAG, then posts the form built in getParams. The response
	 * listener parses the JSON with the app-wide Gson instance and fills the views.
	 */
	private void doAction() {
		SHTApp.getHttpQueue().cancelAll(TAG);

		VolleyRequest req = new VolleyRequest(Request.Method.POST,
				UrlUtil.new_meal2(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				// A reply containing both "DOCTYPE" and "PUBLIC" is treated as an HTML page, and
				// the method returns without parsing it as JSON.
				if(response.contains("DOCTYPE")&&response.contains("PUBLIC"))
					return;
				NewMealInfoContentModel cModel = SHTApp.gson.fromJson(response, NewMealInfoContentModel.class);
				
				// The nested checks require a non-null model, errorCode 0 and errorMsg exactly
				// "success". With any other combination, nothing is filled and only the progress
				// dialog is hidden.
				if(cModel!=null)
					
					if(cModel.getErrorCode()==0)
						
						if(cModel.getErrorMsg().equals("success"))
						{
							NewMealInfoResultModel rModel = cModel.getResult();
							
							if(rModel!=null)
							{
								MealShopModel sModel =	rModel.getShop();
								//设置基础信息
								if(sModel!=null)
								{
									initGroupBaseInfos(sModel);
									scrollView.setVisibility(View.VISIBLE);
									
									
									String business_time = sModel.getBusiness_time();
									if(!TextUtils.isEmpty(business_time))
									{
										findViewById(R.id.li_business_time).setVisibility(View.VISIBLE);
										((TextView)findViewById(R.id.tv_open_time)).setText("营业时间："+business_time);
									}
									
									
									String wifi_account = sModel.getWifi_account();
									if(!TextUtils.isEmpty(wifi_account))
									{
										findViewById(R.id.re_wifi).setVisibility(View.VISIBLE);
										((TextView)findViewById(R.id.tv_accout)).setText(wifi_account);
										((TextView)findViewById(R.id.tv_psw)).setText("密码："+sModel.getWifi_password());
									}
									
									// The "view others" row appears only when there are more than
									// two deals, and its text shows the remainder. For example, 5
									// deals give a count of 3.
									List group_list = sModel.getGroup_list();
									if(group_list!=null)
									{
										if(group_list.size()!=0)
										{
											groupAdapter.setList(group_list);
											group_listview.setVisibility(View.VISIBLE);
											group_listview.setAdapter(groupAdapter);
											if(group_list.size()>2)
											{
												findViewById(R.id.re_show_group).setVisibility(View.VISIBLE);
												((TextView)findViewById(R.id.tv_check_group)).setText(SHTApp.getForeign("查看其他")+(group_list.size()-2)+"个团购");
											}
										}
										
									}
									
									
								}
								
								//是否支持验证
								if(rModel.getIsverify()==1)
								   findViewById(R.id.re_appdiscount).setVisibility(View.VISIBLE);
								
								// The discount badge appears only for a positive value, formatted
								// by Utils.doubleTrans before the localized suffix.
								if(rModel.getMer_discount()>0)
								{
									findViewById(R.id.li_yh).setVisibility(View.VISIBLE);
									((TextView)findViewById(R.id.tv_zk)).setText(Utils.doubleTrans(rModel.getMer_discount())+SHTApp.getForeign("折优惠"));
								}
								
							   // The slider arrives as a list of pages. They are flattened in
							   // order into one grid list, so [[a, b], [c]] becomes [a, b, c].
							   List<List<MealMenuModel>> menuList = rModel.getWap_index_slider();
							   if(menuList!=null)
								   if(menuList.size()!=0)
									{
										List<MealMenuModel> mList = new ArrayList<MealMenuModel>();
										for(List<MealMenuModel > list:menuList)
											for(MealMenuModel m:list)
												mList.add(m);
										
										
										main_menu_gridview.setVisibility(View.VISIBLE);
										adapter.setList(mList);
										adapter.notifyDataSetChanged();
									}
							   
							}
						}
				// Reached for every parsed reply, whether or not the error checks passed.
				hideProgressDialog();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
			}
		}) {
			// Volley calls this when building the POST body. The ticket is added only when the
			// user is logged in, and now_city is written twice with the same area id.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket))
					params.put("ticket", SHTApp.ticket);
				params.put("app_type", "2");
				params.put("now_lang", SHTApp.now_lang_value);
				params.put("now_city", SHTApp.area_id);
				params.put("app_version", SHTApp.versionCode + "");
				params.put("now_city", SHTApp.area_id);
				params.put("city_id", SHTApp.area_id);

				// Coordinates are sent only when both are non-zero. For example, Lat 0.0 with a
				// non-zero Log sends neither.
				if (SHTApp.Lat != 0.0 && SHTApp.Log != 0.0) {
					params.put("user_lat", SHTApp.Lat + "");
					params.put("user_long", SHTApp.Log + "");
				}

				params.put("store_id", store_id);

				return params;
			}
		};

		// Volley matches this tag in cancelAll at the start of the next doAction.
		req.setTag(TAG);
		SHTApp.getHttpQueue().add(req);
	}

	/**
	 * Expects a map keyed "pingjia", "other", "store", "cue_arr" and the three share strings. It
	 * sets isLoadCompleted only for a logged-in user, so guests reload on every resume.
	 */
	private void doSuccess(Map map) {
		initReply((List<NewPingJiaModel>)map.get("pingjia"));
		initOtherGroup((List<NewGroupOtherModel>)map.get("other"));
		initStore((List<NewGroupMerchanterModel>)map.get("store"));
		initTipsPay((List)map.get("cue_arr"));
		 

		share_url = (String) map.get("share_url");
		share_title = (String) map.get("share_title");
		share_content = (String) map.get("share_content");
		if (!TextUtils.isEmpty(SHTApp.ticket))
			isLoadCompleted = true;
		scrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty or null list hides the section only if it was already inflated. Otherwise, the
	 * ViewStub inflates on the first call. Later calls find no stub, because an inflated stub
	 * leaves the hierarchy, so the null check skips inflation.
	 */
	private void initStore(List stores) {
		if (stores == null || stores.size() == 0) {
			if (address_listview != null)
				address_listview.setVisibility(View.GONE);
			return;
		}

		ViewStub liStub = (ViewStub) findViewById(R.id.vs_sjaddress);
		if (liStub != null)
			liStub.inflate();

		address_listview = (ListView) findViewById(R.id.address_listview);
		sjAdapter = new NewGroupAdressAdapter(getApplicationContext());

		int storesCount = stores.size();
		
		
		
		
		// More than two branches shows the "all branches" row with the full count and caps the
		// visible rows at two. For example, 5 stores display "5" and get a height of 2 × width90.
		if (storesCount >2) {
			findViewById(R.id.re_allsj).setVisibility(View.VISIBLE);
			findViewById(R.id.re_allsj).setOnClickListener(this);

			((TextView) findViewById(R.id.tv_allsj)).setText(SHTApp.getForeign("全部")
					+ storesCount
					+ SHTApp.getForeign("家分店"));
			
			sjAdapter.setShowTwoCount(true);
			storesCount = 2;
		}
		
		// The ListView sits inside a scroll view, so it gets an explicit height of one width90
		// dimension per visible row.
		int height = (int) (getResources().getDimension(R.dimen.width90) * storesCount);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
		address_listview.setLayoutParams(para);

		sjAdapter.setList(stores);

		address_listview.setAdapter(sjAdapter);
		// The tapped row's number string is split on single spaces into separate numbers. Picking
		// one strips hyphens before dialling, so "12-34 56" offers "12-34" and "56", and the first
		// dials "1234".
		sjAdapter.setClick(new NewGroupAdressAdapter.OnItemClick() {

			@Override
			public void doCall(final String values) {

				final AlertDialog dlg = new AlertDialog.Builder(NewMealActivity.this).create();
				dlg.setCancelable(true);
				// The dialog is shown before setContentView, so the window exists. The custom
				// docall layout then replaces the default alert content.
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.docall);
				TextView qutxt = (TextView) window.findViewById(R.id.quxiao);
 
				qutxt.setText(SHTApp.getForeign("取消"));

				window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setWindowAnimations(R.style.mystyle);
				window.setGravity(Gravity.BOTTOM);
				window.findViewById(R.id.quxiao).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dlg.dismiss();
							}
						});

				final ListView listView = (ListView) window.findViewById(R.id.plistview);

				DoCallAdapter adapters = new DoCallAdapter(getApplicationContext());
				String[] s = values.split(" ");
				final String[] num = s;

				adapters.setList(s);
				listView.setAdapter(adapters);
				listView.setSelector(new ColorDrawable(0)); // 去掉单击颜色
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						dlg.dismiss();

						callDirectly(num[position].replaceAll("-", ""));
					}
				});
				dlg.show();
			}

		});

		address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// Opens the branch detail screen for the tapped row, passing that branch's own
				// store_id.
				NewGroupMerchanterModel model = (NewGroupMerchanterModel) sjAdapter.getList().get(position);
				
				Intent it = new Intent(NewMealActivity.this,DianPuInfoActivity.class);
				it.putExtra("store_id", model.store_id);
				startActivity(it);
			}
		});
	}
	
	
	/**
	 * Holds the number while the permission prompt is open, so onRequestPermissionsResult can dial
	 * it afterwards.
	 */
	String mMobile;
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	/**
	 * 直接拨打电话
	 *
	 * @param phone 电话号码
	 */
	private void callDirectly(String phone) {
		String mPhoneNumber = phone;
		// ACTION_VIEW on a tel: URI opens the dialer with the number filled in. The permission
		// check below still decides whether it starts now or after the prompt.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mPhoneNumber));
		//检查是否获得了权限（Android6.0运行时权限）
		if (ActivityCompat.checkSelfPermission(this,    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			//没有授权，申请授权
			mMobile =phone;
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
					REQUEST_CODE_ASK_CALL_PHONE);

		} else {
			//开启系统拨号器
			startActivity(intent);


		}

	}
	/**
	 * When CALL_PHONE is granted, this calls callDirectly again, which now passes the check and
	 * opens the dialer. When it is denied, a toast is shown and the dialer still opens with the
	 * same number. Other request codes go to super.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_CALL_PHONE:
				//如果授权成功，再次拨打电话
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callDirectly(mMobile);
				} else {
					//用户拒绝了授权
					Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mMobile)));
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/**
	 * 初始化其他团购
	 * 
	 * @param other
	 */
	private void initOtherGroup(List<NewGroupOtherModel> other) {
		// Uses the same lazy ViewStub pattern as initStore. Here the height is width100 multiplied
		// by the full list size with no cap, so 3 deals give 3 × width100.
		if (other == null || other.size() == 0) {
			if (li_othergroup != null)
				li_othergroup.setVisibility(View.GONE);
			return;
		}

		ViewStub liStub = (ViewStub) findViewById(R.id.vs_other);
		if (liStub != null)
			liStub.inflate();

		li_othergroup = (LinearLayout) findViewById(R.id.li_othergroup);
		final ListView listview = (ListView) findViewById(R.id.otherListview);
		NewOtherAdapter adapter = new NewOtherAdapter(getApplicationContext());

		int height = (int) (getResources().getDimension(R.dimen.width100) * other
				.size());
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
		listview.setLayoutParams(para);

		adapter.setList(other);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
			}
		});
	}

	/**
	 * 初始化评价
	 * 
	 * @param reply
	 */
	private void initReply(List<NewPingJiaModel> reply) {
		// Uses the same hide-or-inflate pattern. The list goes into a ListViewForScrollView, so no
		// height is set here.
		if (reply == null || reply.size() == 0) {
			if (li_pj != null)
				li_pj.setVisibility(View.GONE);
			return;
		}

		ViewStub liStub = (ViewStub) findViewById(R.id.vs_pingjia);
		if (liStub != null)
			liStub.inflate();

		li_pj = (LinearLayout) findViewById(R.id.li_pj);
		final ListViewForScrollView listview = (ListViewForScrollView) findViewById(R.id.pllistview);
		final PPAdapter adapter = new PPAdapter(getApplicationContext());

		adapter.setList(reply);
		listview.setAdapter(adapter);
		listview.setSelector(new ColorDrawable(0)); // 去掉单击颜色
		adapter.setClickCheckBigImgListener(new InterFaces.OnItemClickCheckBigImgListener() {

			@Override
			public void onItemClick(int position, int index) {

				// Copies the review's picture URLs into an ArrayList, so the intent can carry them
				// as a serializable extra. It opens the pager at the tapped picture's index and
				// does nothing for reviews without pictures.
				NewPingJiaModel model = adapter.getList().get(position);

				List<String> list = model.picList;
				if (list != null) {
					if (list.size() != 0) {
						Intent intent = new Intent(NewMealActivity.this,
								ImagePagerActivity.class);
						ArrayList arr = new ArrayList();
						for (String s : list)
							arr.add(s);
						intent.putExtra("image_urls", arr);
						intent.putExtra("image_index", index);
						intent.putExtra("name", SHTApp.getForeign("查看大图"));
						startActivity(intent);
					}
				}
			}
		});
	}

 
	/**
	 * The first non-empty call inflates the stub and creates the adapter. Later calls reuse that
	 * adapter and only swap its list and notify, so the list view is never re-created.
	 */
	private void initTipsPay(List set) {
		if (set == null || set.size() == 0) {
			if (li_tipspay != null)
				li_tipspay.setVisibility(View.GONE);
			return;
		}

		ViewStub liStub = (ViewStub) findViewById(R.id.vs_tipspay);
		if (liStub != null)
			liStub.inflate();

		if (li_tipspay != null && tippay_listview != null) {
			tipPayAdapter.setList(set);
			tipPayAdapter.notifyDataSetChanged();
		} else {

			li_tipspay = (LinearLayout) findViewById(R.id.li_tipspay);
			tippay_listview = (ListViewForScrollView) findViewById(R.id.tippay_listview);
			tipPayAdapter = new TipPayAdapter(getApplicationContext());

			tipPayAdapter.setList(set);

			tippay_listview.setAdapter(tipPayAdapter);
		}
		tippay_listview.setSelector(new ColorDrawable(0)); // 去掉单击颜色
	}

	/**
	 * Requires getImage_list() to be non-null. With images, the first one becomes share_pic and
	 * the count is their number; for example, 4 images give "4" plus the suffix. Without images,
	 * the single image field is used with a count of 1.
	 */
	private void initGroupBaseInfos(MealShopModel s) {

		model = s;
		 int size;
		if (model.getImage_list().size() != 0)
		{
			share_pic = model.getImage_list().get(0);
			size = model.getImage_list().size();
		}
		else
		{
			share_pic = model.getImage();
			size = 1;
		}
		
     	re_shoucang.setVisibility(View.VISIBLE);
     	// The parking icon is drawn to the right of the name only when is_park is 1.
     	if(model.getIs_park()==1)
     	tips_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.park,0);

		img_shoucang.setImageResource(R.drawable.shoucangred) ;	
	   loader.DisplayImage(share_pic, topimg);
		tips_name.setText(s.getName());
		tips_sale.setText(size+SHTApp.getForeign("张"));
	}

	/**
	 * 处理失败请求
	 */
	private void doFailed() {
		hideProgressDialog();
	}

	@Override
	public void onDestroy() {
		// Paired with addActivity in onCreate, which registers this screen with the app-wide
		// activity manager.
		AppManager.getAppManager().finishActivity(NewMealActivity.class);
		super.onDestroy();
	}

	/**
	 * Inflates the given layout as a full-size custom action bar view and keeps its back button
	 * and title in fields. It then turns off the home, logo, title and up displays so that only
	 * the custom view shows.
	 */
	private void setActionBarLayout(int layoutId) {

		final ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(layoutId, null);

			top_backs = ((RelativeLayout) v.findViewById(R.id.top_backs));
			title = ((TextView) v.findViewById(R.id.title));

			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);

			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);

			setProgressBarIndeterminateVisibility(false);

		}
	}
	
	/**
	 * Uses two thresholds: at 0.9 or above, the title appears and the button backgrounds are
	 * cleared; at 0.2 or below, the title hides and the round backgrounds return. Between them
	 * nothing changes, so the state depends on scroll direction. The visibility checks make each
	 * switch run once per crossing.
	 */
	public void doChange(float alpha)
	{
		if(alpha>=0.9)
		{
			if(title.getVisibility()==View.GONE)
			{
				title.setVisibility(View.VISIBLE);
				top_backs.setBackground(null);
				shareimg.setBackground(null);
				re_shoucang.setBackground(null);
			}
		}else if(alpha<=0.2)
		{
			if(title.getVisibility()==View.VISIBLE )
			{
				title.setVisibility(View.GONE);
				top_backs.setBackground(getResources().getDrawable(R.drawable.juan));
				shareimg.setBackground(getResources().getDrawable(R.drawable.juan));
				re_shoucang.setBackground(getResources().getDrawable(R.drawable.juan));
			}
		}
	}


	@Override
	public void onClick(View v) {
		// Only the re_shoucang case calls return; every other case ends with break.
		switch (v.getId()) {
		case R.id.re_allsj:
			if (sjAdapter.getList() != null) {
				Intent it = new Intent(NewMealActivity.this,AllSjActivity.class);
				// The branch list reaches AllSjActivity through the static SHTApp.sjList, not the
				// intent. It is cleared first so branches from an earlier screen are not mixed in.
				SHTApp.sjList.clear();
				SHTApp.sjList.addAll(sjAdapter.getList());
				startActivity(it);
			}
			break;
			
		case R.id.re_show_group:
			if(groupAdapter!=null)
			   {
				// The adapter is told to show every deal, and the "view others" row hides itself
				// because it is no longer needed.
				groupAdapter.setShowAllView(true);
				groupAdapter.notifyDataSetChanged();
			   }
			findViewById(R.id.re_show_group).setVisibility(View.GONE);
			break;
		case R.id.shareimg:
			// All four share values must be non-null and non-empty. Otherwise, a toast is shown
			// and no share sheet opens.
			if (share_url == null || share_url.equals("") || share_pic == null
					|| share_pic.equals("") || share_title == null
					|| share_title.equals("") || share_content == null
					|| share_content.equals("")) {
				Toast.makeText(getApplicationContext(),
						SHTApp.getForeign("获取分享数据失败！"), Toast.LENGTH_SHORT).show();
			} else {
				openShareWindow();
			}
			break;
		case R.id.top_backs:
			finish();
			break;
		case R.id.re_shoucang:{

			// A user who is not logged in is sent to login and gets a toast.
			if(TextUtils.isEmpty(SHTApp.ticket))
			{
				Intent it = new Intent(this,LoginActivity.class);
				startActivity(it);
				 Toast.makeText(this, SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
				return;
			}
			 
			}
			break;
		case R.id.topimg:{
			// shop data not loaded yet
			if (model == null)
				break;
			Intent it = new Intent(this,ImagePagerActivity.class);
			// With a gallery, the whole list is passed. Otherwise, a one-item list holding
			// share_pic is passed, so the pager always receives a non-empty list.
			if(model.getImage_list().size()!=0)
			    it.putExtra("image_urls", (ArrayList)model.getImage_list());
			else
			{
				ArrayList temps = new ArrayList();
				temps.add(share_pic);
			    it.putExtra("image_urls", temps);
			}
			    it.putExtra("image_index", 0);
		        it.putExtra("name", SHTApp.getForeign("图片预览"));
				startActivity(it);
			}
			break;
		}

	}
	
	/**
	 * Builds a bottom sheet in the same show-then-setContentView way as the call dialog. The first
	 * WeChat item calls doShare(0) and the other doShare(1). The copy item copies share_url. The
	 * extra item appears only when SHTApp.find_msg is non-zero.
	 */
	public void openShareWindow() {
		final AlertDialog nowdialog = new AlertDialog.Builder(this).create();
		nowdialog.setCancelable(true);
		nowdialog.show();
		Window nowwindow = nowdialog.getWindow();
		nowwindow.setContentView(R.layout.share);

		nowwindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		nowwindow.setWindowAnimations(R.style.mystyle);
		nowwindow.setGravity(Gravity.BOTTOM);

		LinearLayout wxfrd = (LinearLayout) nowwindow.findViewById(R.id.weixin);
		LinearLayout pyjfrd = (LinearLayout) nowwindow.findViewById(R.id.pyj);
		RelativeLayout quxiao = (RelativeLayout) nowwindow
				.findViewById(R.id.quxiao);

		
		if(SHTApp.find_msg!=0)
		{
			LinearLayout find =   (LinearLayout) nowwindow.findViewById(R.id.li_faxian);
			find.setVisibility(View.VISIBLE);
			find.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					nowdialog.dismiss();
					Intent intent = new Intent(NewMealActivity.this,WebViewActivity.class);
		    		startActivity(intent);
				}
			});
		}

		wxfrd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				nowdialog.dismiss();
				doShare(0);
			}
		});
		
		nowwindow.findViewById(R.id.li_copy).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.copy(share_url, NewMealActivity.this);
				nowdialog.dismiss();
			}
		});

		pyjfrd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				nowdialog.dismiss();

				doShare(1);
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				nowdialog.dismiss();
			}
		});

	}

	/**
	 * Stops with a toast if the WeChat API object is missing or the WeChat app is not installed.
	 * Otherwise it sends a webpage message with the share fields. The current time in milliseconds
	 * is the transaction id, and share 0 targets a chat session while any other value targets the
	 * timeline.
	 */
	private void doShare(int share) {
		if (SHTApp.api != null) {
			if (!SHTApp.api.isWXAppInstalled()) {
				Toast.makeText(this,
						SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = share_url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = share_title;
			msg.description = share_content;
			Bitmap bmp = loader.getBitMapByImageUrl(share_pic);
			Bitmap thumbBmp = createBitmapThumbnail(bmp);
			msg.setThumbImage(thumbBmp);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = share == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			SHTApp.api.sendReq(req);
		} else {
			Toast.makeText(this,
					SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns null for null input. Otherwise it scales each axis on its own to exactly 99 × 99,
	 * ignoring aspect ratio; for example, 400 × 200 uses factors 0.2475 and 0.495. It then
	 * recycles the source bitmap, so callers must not use the input afterwards.
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		if (bitMap == null) {
			return null;
		}

		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		// 设置想要的大小
		int newWidth = 99;
		int newHeight = 99;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
		bitMap.recycle();
		return newBitMap;
	}

	/**
	 * Encodes the bitmap as PNG, where the quality value has no effect. When needRecycle is true,
	 * the source is recycled after compress has already written every byte to the stream.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}


	/**
	 * onCreate creates the dialog before its first call here, and the null guard covers any call
	 * made before that.
	 */
	public void showProgressDialog(String message, boolean isCancelAble) {

		if (dialog == null) {
			return;
		}

		dialog.setMessage(message);
		dialog.setCancelable(isCancelAble);
		dialog.show();

	}

	public void updateProgressContent(String content) {
		if (null != dialog)
			dialog.setMessage(content);
	}

	/**
	 * Convenience overload that always makes the dialog cancelable.
	 */
	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	public void hideProgressDialog() {
		if (null != dialog)
			dialog.dismiss();
	}

}
