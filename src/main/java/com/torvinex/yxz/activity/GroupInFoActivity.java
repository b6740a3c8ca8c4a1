/*
 * Shows the detail page of the item named by the "group_id" intent extra. onResume starts a
 * background load through DataUtil, and doSuccess hands each part of the result map to an
 * initializer for its section, inflating that section's ViewStub only when its list is non-empty.
 * The custom action bar starts transparent and fades in as the ObservableScrollView scrolls.
 * onClick routes taps to favorite toggling over Volley, sharing through the WeChat SDK, image
 * preview, the store list, and the order or appointment pages. A countdown built from server times
 * can keep the purchase button disabled, and static SHTApp state such as the login ticket and head
 * color is read and partly written here.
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
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.DoCallAdapter;
import com.torvinex.yxz.adapter.NewGroupAdressAdapter;
import com.torvinex.yxz.adapter.NewOtherAdapter;
import com.torvinex.yxz.adapter.PPAdapter;
import com.torvinex.yxz.adapter.TaoCanAdapter;
import com.torvinex.yxz.adapter.TipPayAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.BaseModel2;
import com.torvinex.yxz.model.KeyValueModel;
import com.torvinex.yxz.model.NewGroupMerchanterModel;
import com.torvinex.yxz.model.NewGroupModel;
import com.torvinex.yxz.model.NewGroupOtherModel;
import com.torvinex.yxz.model.NewPingJiaModel;
import com.torvinex.yxz.newselfview.ObservableScrollView;
import com.torvinex.yxz.newselfview.OnScrollChangedCallback;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.ListViewForScrollView;
import com.torvinex.yxz.userdefineview.NoScrollWebView;
import com.torvinex.yxz.userdefineview.TimerTextView2;
import com.torvinex.yxz.util.DataUtil;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：商品消息详情
 */
public class GroupInFoActivity extends Activity implements View.OnClickListener {
	/**
	 * Tag attached to every favorite request, so shoucang can cancel any request with this tag
	 * that is still queued before it sends the next one.
	 */
	private static final String TAG = "shoucang";
	private CustomProgress customProgress;
	private TextView title;
	private RelativeLayout top_backs, shareimg;
	private ActionBar mActionBar;
	private Drawable mActionBarBackgroundDrawable;
	/**
	 * Despite the name, this holds a color value (from getColor or SHTApp.mobile_head_color), not
	 * a resource id. It must be set before initActionBar builds the ColorDrawable from it.
	 */
	private int mActionBarBackgroundResId;
	private ObservableScrollView scrollView;
	private ImageView topimg;

	private TextView now_price, old_price, tips_name, tips_sale, tips_content, app_dicount, scoredixian, p_or_zu,
			p_or_zu_status;
	private TimerTextView2 btn_sure;
	ListViewForScrollView tippay_listview;
	TipPayAdapter tipPayAdapter;
	private RelativeLayout re_tuwen, re_shoucang;
	ListView address_listview;
	NewGroupAdressAdapter sjAdapter;
	LinearLayout li_pj, li_othergroup, li_tipspay;
	RelativeLayout re_taocan, re_pingjia;
	/**
	 * Raw price strings kept from the loaded model so the page opened from re_tuwen receives them.
	 * mMobile holds the number that is waiting for the CALL_PHONE permission result.
	 */
	String now_priceString, old_priceString, mMobile;
	private NoScrollWebView webview;
	private ImageView img_shoucang;

	private ImageLoader imageLoader;
	/**
	 * The share fields are filled by doSuccess and initGroupBaseInfos, and the share button opens
	 * the dialog only if url, pic, title and content are all non-empty. map_url is passed on to
	 * the all-stores page.
	 */
	private String group_id, share_url, share_pic, share_content, share_title, map_url;
	private NewGroupModel model;
	/**
	 * App-specific loader, separate from the Universal Image Loader singleton held in imageLoader.
	 * It draws the header image and fetches the bitmap for the share thumbnail.
	 */
	protected com.torvinex.yxz.util.ImageLoader loader;
	private MyAsyncTask asyncTask;

	/**
	 * Paints the view with the app-wide head color. When the static SHTApp.mobile_head_color is
	 * still zero, a default is stored into it first, so later readers such as onCreate also see
	 * that default. A null view is ignored.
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
	 * Asks the framework whether this activity's theme makes the window translucent or floating.
	 * It reads the internal Window styleable array and calls the hidden static
	 * ActivityInfo.isTranslucentOrFloating through reflection. Any failure along the way, such as
	 * a missing class or method, is printed and the result is false.
	 */
	private boolean isTranslucentOrFloating(){
		boolean isTranslucentOrFloating = false;
		try {
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
					.getField("Window").get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			java.lang.reflect.Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (boolean)m.invoke(null, ta);
			m.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTranslucentOrFloating;
	}


	/**
	 * Clears the requested orientation by writing -1, the value of
	 * ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, into Activity's private mActivityInfo through
	 * reflection. Returns true if the write succeeded and false if the field could not be reached.
	 */
	private boolean fixOrientation(){
		try {
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo)field.get(this);
			o.screenOrientation = -1;
			field.setAccessible(false);
			return true;
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * On API 26 with a translucent or floating window, orientation requests are dropped entirely.
	 * On any other version or theme the call goes through unchanged.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating() ){
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	/**
	 * Builds the views and the action bar but loads no data; the first load is started by
	 * onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the cleared orientation is already in place when the base
		// activity initializes.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()){
			fixOrientation();
		}
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// This id drives the first load in doAction. It is replaced later when a package cell is
		// tapped.
		group_id = getIntent().getStringExtra("group_id");
		// setActionBarLayout assigns title and top_backs, so it must run before the title text and
		// the back click listener are set below.
		setActionBarLayout(R.layout.actionbar_group);
		setContentView(R.layout.activity_group);
		mActionBar = getActionBar();
		changeBackgroundResources(findViewById(R.id.btn_sure));
		((TextView)findViewById(R.id.te4)).setText(SHTApp.score_name+SHTApp.getForeign("抵现:"));
		loader = new com.torvinex.yxz.util.ImageLoader(getApplicationContext(), true);
		// The color resource is only a fallback. A nonzero app head color wins, and the call just
		// above has already given it a default if it was zero.
		mActionBarBackgroundResId = getResources().getColor(R.color.bg_mycenter_text_hl);
		if (SHTApp.mobile_head_color != 0) {
			mActionBarBackgroundResId = SHTApp.mobile_head_color;
		}

		scrollView = (ObservableScrollView) findViewById(R.id.fab__scroll_view);
		// Every scroll change goes to onNewScroll, which fades the action bar background.
		scrollView.setOnScrollChangedCallback(mOnScrollChangedListener);

		// 设置toolbar title

		if (StringUtil.isEmpty(SHTApp.group_alias_name)) {
			title.setText(SHTApp.getForeign("团购详情"));
		} else {
			title.setText(SHTApp.group_alias_name + SHTApp.getForeign("详情"));
		}
		re_shoucang = (RelativeLayout) findViewById(R.id.re_shoucang);

		// The progress dialog stays up until doSuccess or doFailed dismisses it.
		customProgress = new CustomProgress(this);
		customProgress.setMessage(SHTApp.getForeign("加载中..."));
		customProgress.show();

		shareimg = (RelativeLayout) findViewById(R.id.shareimg);
		shareimg.setOnClickListener(this);
		top_backs.setOnClickListener(this);

		topimg = (ImageView) findViewById(R.id.topimg);
		topimg.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		// Needs mActionBar and mActionBarBackgroundResId from above. It leaves the bar fully
		// transparent until the user scrolls.
		initActionBar(this);

		tips_name = (TextView) findViewById(R.id.tips_name);
		btn_sure = (TimerTextView2) findViewById(R.id.btn_sure);
		btn_sure.setText(SHTApp.getForeign(SHTApp.getForeign("立即购买")));
		btn_sure.setOnClickListener(this);
		now_price = (TextView) findViewById(R.id.now_price);
		old_price = (TextView) findViewById(R.id.old_price);
		// Adds the strike-through flag to the original price's paint so the value appears crossed
		// out.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tips_name = (TextView) findViewById(R.id.tips_name);
		tips_sale = (TextView) findViewById(R.id.tips_sale);
		tips_content = (TextView) findViewById(R.id.tips_content);
		app_dicount = (TextView) findViewById(R.id.app_dicount);
		p_or_zu = (TextView) findViewById(R.id.p_or_zu);
		p_or_zu_status = (TextView) findViewById(R.id.p_or_zu_status);
		scoredixian = (TextView) findViewById(R.id.scoredixian);
		re_tuwen = (RelativeLayout) findViewById(R.id.re_tuwen);
		re_tuwen.setOnClickListener(this);

		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);

		re_shoucang.setOnClickListener(this);

		webview = (NoScrollWebView) findViewById(R.id.webview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading runs again on every resume until a load has succeeded while the login ticket is
		// non-empty. A user who is not logged in therefore reloads each time the page comes back.
		if (isLoadCompleted) {
			return;
		}
		doAction();
	}

	/**
	 * Set only by doSuccess, and only when SHTApp.ticket is non-empty.
	 */
	private boolean isLoadCompleted = false;

	private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {
		public void onScroll(int l, int t) {
			onNewScroll(t);
		}
	};

	/**
	 * Maps the scroll offset to a ratio from 0 to 1 over twice the action bar height and applies
	 * it as the background alpha. With a 100 px bar, scrollY 50 gives 50/200 = 0.25 and alpha
	 * (int)(255*0.25) = 63. scrollY 300 is clamped to ratio 1 and alpha 255, and a negative offset
	 * is clamped to 0.
	 */
	private void onNewScroll(int scrollY) {
		if (isActionBarNull())
			return;
		float ratio = Math.min(Math.max(scrollY, 0) / ((float) getActionBarHeight() * 2), 1);

		mActionBarBackgroundDrawable.setAlpha((int) (0xFF * ratio));

		doChange(ratio);
	}

	/**
	 * The measured bar height sets how far the user must scroll before the bar becomes opaque.
	 */
	protected int getActionBarHeight() {
		return mActionBar.getHeight();
	}

	protected boolean isActionBarNull() {
		return mActionBar == null;
	}

	/**
	 * Installed only on API 16 and lower. Whenever the drawable invalidates itself, as setAlpha
	 * does, the callback sets it on the action bar again so the new alpha is drawn. A plain color
	 * needs no scheduling, so the other two methods do nothing.
	 */
	private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			mActionBar.setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
		}
	};

	/**
	 * Creates the background drawable once, installs it on the action bar and sets its alpha to 0.
	 * A second call reuses the existing drawable and resets it to transparent.
	 */
	public void initActionBar(Activity act) {
		if (mActionBarBackgroundDrawable == null) {
			mActionBarBackgroundDrawable = new ColorDrawable(mActionBarBackgroundResId);
		}

		mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
		}
		mActionBarBackgroundDrawable.setAlpha(0);
	}

	/**
	 * Each call starts a fresh task and overwrites asyncTask, so onDestroy can cancel only the
	 * latest one. It is called from onResume and after a package cell is tapped.
	 */
	private void doAction() {
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}

	/**
	 * Loads the item off the main thread. The activity is held through a SoftReference so a
	 * pending task does not keep the page strongly reachable, and onPostExecute checks that
	 * reference before touching the activity.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
		private SoftReference<GroupInFoActivity> activityRef;

		public MyAsyncTask(GroupInFoActivity activity) {
			activityRef = new SoftReference(activity);
		}

		@Override
		protected Map doInBackground(Void... strings) {
			// Reads group_id when the task runs, so a task started after a package tap loads the
			// newly chosen id.
			return DataUtil.getInstance().getNewGroupData(activityRef.get().group_id);
		}

		@Override
		protected void onPostExecute(Map map) {
			super.onPostExecute(map);
			if (activityRef.get() != null) {
				// A null or empty map counts as a failure, which only dismisses the progress
				// dialog and leaves the content view as it was.
				if (map != null && !map.isEmpty()) {
					activityRef.get().doSuccess(map);
				} else {
					activityRef.get().doFailed();
				}
			}
		}
	}

	/**
	 * Reads fixed keys from the loaded map and passes each part to its initializer.
	 * initGroupBaseInfos stores this.model, which onClick and the favorite request read later. The
	 * scroll view is made visible only at the end, after every section is built.
	 */
	private void doSuccess(Map result) {
		NewGroupModel group = (NewGroupModel) result.get("groupBase");
		initGroupBaseInfos(group);
		List<KeyValueModel> taocan = (List<KeyValueModel>) result.get("taocan");
		initTaoCan(taocan);
		List<NewPingJiaModel> pingjia = (List<NewPingJiaModel>) result.get("pingjia");
		initReply(pingjia);
		List<NewGroupOtherModel> other = (List<NewGroupOtherModel>) result.get("other");
		initOtherGroup(other);
		List<NewGroupMerchanterModel> store = (List<NewGroupMerchanterModel>) result.get("store");
		initStore(store);
		List cue_arr = (List) result.get("cue_arr");
		initTipsPay(cue_arr);
		// share_pic is not set here; initGroupBaseInfos takes it from the first gallery image or,
		// failing that, the single image.
		share_url = (String) result.get("share_url");
		share_title = (String) result.get("share_title");
		share_content = (String) result.get("share_content");

		if (customProgress != null) {
			customProgress.dismiss();
		}
		// The load counts as final only for a logged-in user; see onResume.
		if (!TextUtils.isEmpty(SHTApp.ticket)) {
			isLoadCompleted = true;
		}
		scrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the store list, or hides an already inflated one when the new result has no stores.
	 * With more than two stores, the "all stores" row appears with the full count and the list
	 * height is cut to two rows. For example, 5 stores give a label containing 5 and a height of 2
	 * × width90.
	 */
	private void initStore(List<NewGroupMerchanterModel> store) {// 门店
		if (store == null || store.size() == 0) {
			if (address_listview != null) {
				address_listview.setVisibility(View.GONE);

			}
			return;
		}
		ViewStub vs_sjaddress = (ViewStub) findViewById(R.id.vs_sjaddress);
		// After the first inflation the stub is no longer in the view tree and findViewById
		// returns null. Later reloads therefore skip inflating and reuse the views already in
		// place.
		if (vs_sjaddress != null) {
			vs_sjaddress.inflate();
		}
		address_listview = (ListView) findViewById(R.id.address_listview);

		sjAdapter = new NewGroupAdressAdapter(getApplicationContext());

		int storeSize = store.size();
		if (storeSize > 2) {
			findViewById(R.id.re_allsj).setVisibility(View.VISIBLE);
			findViewById(R.id.re_allsj).setOnClickListener(this);
			((TextView)findViewById(R.id.tv_allsj)).setText(SHTApp.getForeign("全部")+storeSize+SHTApp.getForeign("家分店"));
			storeSize = 2;
			// The adapter flag goes together with the two-row height computed below.
			sjAdapter.setShowTwoCount(true);
		}

		int listViewHeight = (int) (getResources().getDimension(R.dimen.width90) * storeSize);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, listViewHeight);
		address_listview.setLayoutParams(param);

		sjAdapter.setList(store);
		address_listview.setAdapter(sjAdapter);
		sjAdapter.setClick(new NewGroupAdressAdapter.OnItemClick() {

			// Opens a bottom sheet listing each entry of the space-separated mobile string, and
			// tapping one dials it with hyphens removed. For "12-34 56" the sheet lists "12-34"
			// and "56", and choosing the first dials "1234".
			@Override
			public void doCall(final String mobile) {

				final AlertDialog dialog = new AlertDialog.Builder(GroupInFoActivity.this).create();
				dialog.setCancelable(true);
				// The dialog is shown before its window content is replaced, because AlertDialog
				// installs its own layout when it is first shown.
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.docall);
				TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
				quxiao.setText(SHTApp.getForeign("取消"));
				window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				window.setWindowAnimations(R.style.mystyle);
				window.setGravity(Gravity.BOTTOM);
				window.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				ListView listview = (ListView) window.findViewById(R.id.plistview);
				DoCallAdapter adapter = new DoCallAdapter(getApplicationContext());

				// Splitting on a single space produces empty entries where the string has two
				// spaces in a row.
				final String[] phones = mobile.split(" ");
				adapter.setList(phones);
				listview.setAdapter(adapter);
				listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dialog.dismiss();
						callDirectly(phones[position].replaceAll("-",""));
					}
				});
				dialog.show();
			}
		});

		address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Opens the store page for the tapped row and passes its store_id.
				NewGroupMerchanterModel map = (NewGroupMerchanterModel) sjAdapter.getList().get(position);
				Intent intent = new Intent(GroupInFoActivity.this, DianPuInfoActivity.class);
				intent.putExtra("store_id", map.store_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Opens the dialer with a tel: URI. Without the CALL_PHONE permission, it saves the number in
	 * mMobile and requests the permission instead, and onRequestPermissionsResult then resumes the
	 * call.
	 */
	private void callDirectly(String mobile) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mobile));

		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			mMobile = mobile;
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.CALL_PHONE},REQUEST_CODE_ASK_CALL_PHONE);

		} else {
			startActivity(intent);
		}
	}

	/**
	 * onRequestPermissionsResult matches this code to send the CALL_PHONE result back to
	 * callDirectly.
	 */
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

	/**
	 * If the permission is granted, the number saved in mMobile goes back through callDirectly,
	 * which now passes its check. If it is denied, a toast appears and the dialer still opens with
	 * the same number. Other request codes go to the base class.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_CALL_PHONE:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callDirectly(mMobile);
				} else {
					Toast.makeText(this,"CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mMobile)));
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Lists the other items at a height of width100 per row with no upper limit, so 3 items give 3
	 * × width100. Tapping one chooses the target page by the item's fields, asks AppManager to
	 * finish GroupInFoActivity, and finishes this instance.
	 */
	private void initOtherGroup(List<NewGroupOtherModel> other) {
		if (other == null || other.size() == 0) {
			if (li_othergroup != null) {
				li_othergroup.setVisibility(View.GONE);
			}
			return;
		}
		ViewStub vs_other = (ViewStub) findViewById(R.id.vs_other);
		if (vs_other != null) {
			vs_other.inflate();
		}
		li_othergroup = (LinearLayout) findViewById(R.id.li_othergroup);
		ListView otherListview = (ListView) findViewById(R.id.otherListview);
		NewOtherAdapter adapter = new NewOtherAdapter(getApplicationContext());

		int listViewHeight = (int) (getResources().getDimension(R.dimen.width100) * other.size());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, listViewHeight);
		otherListview.setLayoutParams(param);

		adapter.setList(other);
		otherListview.setAdapter(adapter);
		otherListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent;
				NewGroupOtherModel map = (NewGroupOtherModel) adapter.getList().get(position);
				// pin_num is checked first, so a positive pin count wins over a hotel trade type.
				if (map.pin_num > 0) {
					intent = new Intent(GroupInFoActivity.this, PGrounpActivity.class);
				} else if (!TextUtils.isEmpty(map.trade_type) && map.trade_type.equals("hotel")) {
					intent = new Intent(GroupInFoActivity.this, GroupHotelActivity.class);
				} else {
					intent = new Intent(GroupInFoActivity.this, GroupInFoActivity2.class);
				}
				intent.putExtra("group_id", map.group_id);
				startActivity(intent);
				AppManager.getAppManager().finishActivity(GroupInFoActivity.class);
				GroupInFoActivity.this.finish();
			}
		});
	}

	/**
	 * Inflates the review list on first use and hides an existing one when the new result has no
	 * reviews. Tapping an image in a review opens the pager at that image, and a tap on a review
	 * without pictures is ignored.
	 */
	private void initReply(List<NewPingJiaModel> models) {// 评论
		if (models == null || models.size() == 0) {
			if (li_pj != null) {
				li_pj.setVisibility(View.GONE);
			}
			return;
		}
		ViewStub vs_pingjia = (ViewStub) findViewById(R.id.vs_pingjia);
		if (vs_pingjia != null) {
			vs_pingjia.inflate();
		}
		li_pj = (LinearLayout) findViewById(R.id.li_pj);
		ListViewForScrollView pllistview = (ListViewForScrollView) findViewById(R.id.pllistview);
		PPAdapter adapter = new PPAdapter(getApplicationContext());
		adapter.setList(models);
		pllistview.setAdapter(adapter);
		pllistview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//查看评论图片
		adapter.setClickCheckBigImgListener(new InterFaces.OnItemClickCheckBigImgListener() {

			@Override
			public void onItemClick(int position, int imgPosition) {
				NewPingJiaModel pingJiaModel = adapter.getList().get(position);
				List<String> picList = pingJiaModel.picList;
				if (picList == null || picList.size() == 0){
					return;
				}
				Intent intent = new Intent(GroupInFoActivity.this, ImagePagerActivity.class);
				// The pictures are copied into an ArrayList because picList is typed only as List,
				// and the intent extra needs a concrete Serializable type.
				ArrayList<String> imageUrls = new ArrayList<>();
				for (String imgUrl : picList) {
					imageUrls.add(imgUrl);
				}
				intent.putExtra("image_urls", imageUrls);
				intent.putExtra("image_index", imgPosition);
				intent.putExtra("name", SHTApp.getForeign("查看大图"));
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows the package grid with one row for every two items, rounding up, and each row width35
	 * high. For example, 4 packages give 2 rows and 5 give 3. With no packages, the section and
	 * the "lines" separator are hidden.
	 */
	private void initTaoCan(List<KeyValueModel> taocan) {
		if (taocan == null || taocan.size() == 0) {
			if (re_taocan != null) {
				re_taocan.setVisibility(View.GONE);
			}
			findViewById(R.id.lines).setVisibility(View.GONE);
			return;
		}
		ViewStub vs_taocan = (ViewStub) findViewById(R.id.vs_taocan);
		if (vs_taocan != null) {
			vs_taocan.inflate();
		}
		re_taocan = (RelativeLayout) findViewById(R.id.re_taocan);

		GridView gridview_taocan = (GridView) findViewById(R.id.gridview_taocan);
		final TaoCanAdapter taoCanAdapter = new TaoCanAdapter(getApplicationContext());
		// Tapping a package with a non-empty key switches group_id to that key, passes it to the
		// adapter and redraws the grid, then reloads the whole page through doAction. The sections
		// are rebuilt in place from the new result.
		gridview_taocan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KeyValueModel keyValueModel = (KeyValueModel) taoCanAdapter.getList().get(position);
				if (keyValueModel._key != null && !keyValueModel._key.equals("")) {
					group_id = keyValueModel._key;
					taoCanAdapter.setGroupId(group_id);
					taoCanAdapter.notifyDataSetChanged();
					doAction();
				}
			}
		});

		int rows = 0;
		if (taocan.size() % 2 == 0) {
			rows = taocan.size() / 2;
		} else {
			rows = taocan.size() / 2 + 1;
		}

		int listViewHeight = (int) (getResources().getDimension(R.dimen.width35) * rows);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, listViewHeight);
		gridview_taocan.setLayoutParams(param);

		taoCanAdapter.setGroupId(group_id);
		taoCanAdapter.setList(taocan);
		gridview_taocan.setAdapter(taoCanAdapter);
	}

	/**
	 * Unlike the other sections, a reload where the list already exists reuses the adapter and
	 * only swaps its data. The first call creates the views and the adapter.
	 */
	private void initTipsPay(List tipsPayList) {
		if (tipsPayList == null || tipsPayList.size() == 0) {
			if (li_tipspay != null) {
				li_tipspay.setVisibility(View.GONE);
			}
			return;
		}
		ViewStub vs_tipspay = (ViewStub) findViewById(R.id.vs_tipspay);
		if (vs_tipspay != null) {
			vs_tipspay.inflate();
		}
		// Both views are non-null only after an earlier successful call, and that call also
		// created tipPayAdapter.
		if (li_tipspay != null && tippay_listview != null) {
			tipPayAdapter.setList(tipsPayList);
			tipPayAdapter.notifyDataSetChanged();
		} else {
			li_tipspay = (LinearLayout) findViewById(R.id.li_tipspay);
			tippay_listview = (ListViewForScrollView) findViewById(R.id.tippay_listview);

			tipPayAdapter = new TipPayAdapter(getApplicationContext());
			tipPayAdapter.setList(tipsPayList);
			tippay_listview.setAdapter(tipPayAdapter);
		}
		tippay_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Stores the model and fills the header, prices, texts, discount, points, rating, team status,
	 * button and web content. A hotel-type item instead opens its url in WebViewActivity and
	 * closes this page before any of that is filled in.
	 */
	private void initGroupBaseInfos(NewGroupModel model) {
		this.model = model;
		if (this.model.images.size() != 0){
			share_pic = this.model.images.get(0);
		}else{
			share_pic = this.model.image;
		}
		if (!TextUtils.isEmpty(this.model.trade_type) && this.model.trade_type.equals("hotel")) {
			Intent intent = new Intent(GroupInFoActivity.this, WebViewActivity.class);
			intent.putExtra("url", this.model.url);
			startActivity(intent);
			finish();
			return;
		}
		re_shoucang.setVisibility(View.VISIBLE);
		// A no_refund value of 1 hides the li_tui row; any other value leaves the row as laid out.
		if (this.model.no_refund == 1) {
			findViewById(R.id.li_tui).setVisibility(View.GONE);
		}

		// An is_collect value of 1 shows the filled favorite icon. shoucang flips both the flag
		// and the icon after a successful request.
		if (this.model.is_collect == 1) {
			img_shoucang.setImageResource(R.drawable.shoucangred);
		} else {
			img_shoucang.setImageResource(R.drawable.shoucang);
		}
		map_url = this.model.map_url;
		loader.DisplayImage(share_pic, topimg);
		now_price.setText(SHTApp.urrency_symbol + this.model.price);
		old_price.setText(SHTApp.urrency_symbol + this.model.old_price);
		now_priceString = this.model.price;
		old_priceString = this.model.old_price;
		AppointUrl = this.model.url;
		tips_name.setText(this.model.group_name);
		tips_content.setText(this.model.intro);
		tips_sale.setText(this.model.sale_txt);

		// Whether the row shows depends on double_wx_cheap, while the amount displayed is
		// wx_cheap.
		if (this.model.double_wx_cheap > 0) {
			app_dicount.setVisibility(View.VISIBLE);
			app_dicount.setText(SHTApp.getForeign("APP购买再减")+this.model.wx_cheap+SHTApp.getForeign("元"));
		} else {
			findViewById(R.id.re_appdiscount).setVisibility(View.GONE);
		}
		// Here only a null ticket counts as logged out, whereas other checks treat an empty ticket
		// the same way. With a ticket, a positive score shows the deduction line, and zero or less
		// hides its row.
		if (SHTApp.ticket != null) {
			if (this.model.score > 0) {
				scoredixian.setVisibility(View.VISIBLE);
				scoredixian.setText(SHTApp.getForeign("可使用")+this.model.score +SHTApp.score_name+SHTApp.getForeign("抵扣")
						+ this.model.score_money + SHTApp.getForeign("元"));
			} else {
				findViewById(R.id.re_scoredixian).setVisibility(View.GONE);
			}
		} else {
			scoredixian.setVisibility(View.VISIBLE);
			scoredixian.setText(SHTApp.getForeign("请先登录查看可抵现金额"));
		}

		// The rating block needs both a positive reply count and a positive mean score. Tapping it
		// opens the full review page, passing the count as a string and the mean score.
		if (this.model.reply_count > 0 && this.model.score_mean > 0) {
			ViewStub vs_pinglun = (ViewStub) findViewById(R.id.vs_pinglun);
			if (vs_pinglun != null) {
				vs_pinglun.inflate();
			}
			re_pingjia = (RelativeLayout) findViewById(R.id.re_pingjia);
			TextView howmany = (TextView) findViewById(R.id.howmany);
			TextView re_rating = (TextView) findViewById(R.id.re_rating);
			RatingBar rating = (RatingBar) findViewById(R.id.rating);
			howmany.setVisibility(View.VISIBLE);
			howmany.setText(this.model.reply_count + SHTApp.getForeign("人评论"));

			re_rating.setText("" + this.model.score_mean);
			rating.setRating((float) this.model.score_mean);
			re_pingjia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GroupInFoActivity.this, PingLunInFoActivity.class);
					intent.putExtra("group_id", group_id);
					intent.putExtra("howmany", "" + GroupInFoActivity.this.model.reply_count);
					intent.putExtra("rating", GroupInFoActivity.this.model.score_mean);
					startActivity(intent);
				}
			});
		} else {
			if (re_pingjia != null) {
				re_pingjia.setVisibility(View.GONE);
			}
		}

		// 组团或者拼团
		initP_Or_Zu(model);

		// 定时点击按钮
		initBtn(model.is_time, model.time_array);
		//内容
		String content = model.content;
		// Content is rendered only when it is non-empty; otherwise the web view keeps the
		// visibility set by the layout.
		if (!TextUtils.isEmpty(content)){
			saveFile(content);
		}
	}

	/**
	 * Writes the HTML into hello3.html in the app cache directory, replacing any earlier copy, and
	 * points the web view at that file. The bytes use the platform default charset. If the write
	 * fails, the error is printed and the web view still loads whatever file is there.
	 */
	public void saveFile(String content) {
		// 将内容写入本地 html 文件后用 webview 显示
		FileOutputStream out = null;
		String path = getCacheDir().toString() + File.separator + "hello3.html";
		try {
			File file = new File(path);
			if (!file.exists()) {
				File dir = new File(file.getParent());
				dir.mkdirs();
				file.createNewFile();
			}
			out = new FileOutputStream(file);
			out.write(content.getBytes());
			// The stream is closed here and again in finally; closing a FileOutputStream a second
			// time has no effect.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		webview.setVisibility(View.VISIBLE);
		webview.loadUrl("file:///" + path);
	}

	/**
	 * A positive group_share_num takes priority and shows how many shares are needed. Otherwise,
	 * if either open count is positive, the number still missing is open_num - open_now_num, so 5
	 * and 3 show 2. If all three are zero or less, the row is hidden.
	 */
	private void initP_Or_Zu(NewGroupModel model) {
		if (model.group_share_num > 0) {
			p_or_zu.setText(SHTApp.getForeign("组团:"));
			p_or_zu_status.setText(SHTApp.getForeign("您需要购买或者邀请好友购买")+model.group_share_num+SHTApp.getForeign("份才能成团"));
		} else if (model.open_now_num > 0 || model.open_num > 0) {
			p_or_zu.setText(SHTApp.getForeign("拼团:"));
			p_or_zu_status.setText(SHTApp.getForeign("还差")+(model.open_num - model.open_now_num)+ SHTApp.getForeign("份成团"));
		} else {
			findViewById(R.id.re_porzu).setVisibility(View.GONE);
		}
	}

	/**
	 * Guards against overlapping favorite requests. Both the success listener and the error
	 * listener reset it.
	 */
	private boolean isShouCanging = false;

	/**
	 * Sends a POST that adds or removes the favorite depending on the current is_collect, and on a
	 * success reply toggles the flag and the icon locally. A call made while a request is in
	 * flight returns at once, and any queued request with the same tag is cancelled first.
	 */
	private void shoucang() {
		if (isShouCanging) {
			return;
		}
		isShouCanging = true;
		SHTApp.getHttpQueue().cancelAll(TAG);

		StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.addShouCang(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				BaseModel2 baseModel = SHTApp.gson.fromJson(response, BaseModel2.class);
				// Success requires a parsed body, error code 0 and the message "success".
				// Otherwise the server's message is toasted when there is a body, and the favorite
				// state is left unchanged.
				if (baseModel == null || baseModel.getErrorCode() != 0
						|| !baseModel.getErrorMsg().equals("success")) {
					if (baseModel != null) {
						Toast.makeText(GroupInFoActivity.this, baseModel.getErrorMsg(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					if (model.is_collect == 1) {
						Toast.makeText(GroupInFoActivity.this, SHTApp.getForeign("已取消收藏！"),
								Toast.LENGTH_SHORT).show();
						img_shoucang.setImageResource(R.drawable.shoucang);
						model.is_collect = 0;
					} else {
						Toast.makeText(GroupInFoActivity.this, SHTApp.getForeign("已加入收藏！"),
								Toast.LENGTH_SHORT).show();
						img_shoucang.setImageResource(R.drawable.shoucangred);
						model.is_collect = 1;
					}
				}
				isShouCanging = false;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				isShouCanging = false;
			}
		}) {

			// The parameters are built when the request is sent, so the action reflects is_collect
			// at that moment. The ticket is sent only when it is non-empty.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("now_lang", SHTApp.now_lang_value);
				map.put("now_city", SHTApp.area_id);
				map.put("app_version", SHTApp.versionCode + "");
				map.put("action", model.is_collect == 1 ? "del" : "add");
				map.put("group_id", group_id);
				return map;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	// 失败
	private void doFailed() {
		// Only dismisses the progress dialog. There is no retry here, but the next onResume loads
		// again because isLoadCompleted is still false.
		if (customProgress != null) {
			customProgress.dismiss();
		}
	}

	/**
	 * Cancels the latest load so its onPostExecute is not delivered, stops the countdown, and
	 * removes the page through AppManager, which onCreate registered it with.
	 */
	@Override
	public void onDestroy() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		btn_sure.stopRun();
		AppManager.getAppManager().finishActivity(GroupInFoActivity.class);
		super.onDestroy();
	}

	/**
	 * Replaces the default action bar content with the inflated layout, keeps references to its
	 * back button and title, and turns off the home, logo and title parts so only the custom view
	 * shows. Nothing happens when there is no action bar.
	 */
	private void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			top_backs = (RelativeLayout) v.findViewById(R.id.top_backs);
			title = (TextView) v.findViewById(R.id.title);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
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
	 * Switches the title and the button backgrounds using two separate thresholds. At a ratio of
	 * 0.2 or below, the title hides and the back, share and favorite buttons get the juan
	 * background. At 0.9 or above, the title shows and those backgrounds are cleared. Between the
	 * two thresholds nothing changes, and the visibility checks keep each switch from repeating on
	 * every scroll event.
	 */
	public void doChange(float ratio) {

		if (ratio <= 0.2 && title.getVisibility() == View.VISIBLE) {
			title.setVisibility(View.GONE);
			top_backs.setBackground(getResources().getDrawable(R.drawable.juan));
			shareimg.setBackground(getResources().getDrawable(R.drawable.juan));
			re_shoucang.setBackground(getResources().getDrawable(R.drawable.juan));
		} else if (ratio >= 0.9 && title.getVisibility() == View.GONE) {
			title.setVisibility(View.VISIBLE);
			top_backs.setBackground(null);
			shareimg.setBackground(null);
			re_shoucang.setBackground(null);
		}
	}

	/**
	 * Appointment page URL copied from the model. btn_sure opens it when isAppointButton is set.
	 */
	String AppointUrl = null;
	boolean isAppointButton = false;

	/**
	 * is_time selects the button mode: 0 hides the button, 2 shows an appointment label, 4 shows a
	 * booking label and falls through into the countdown branch, 1 runs the countdown, and other
	 * values leave the buy button as it is. The countdown splits start time minus server time into
	 * days, hours, minutes and seconds, treating the difference as seconds, so 90061 becomes 1, 1,
	 * 1, 1. A difference of zero or less enables the button at once.
	 */
	private void initBtn(int is_time, String array) {
		switch (is_time) {
			case 0:
				btn_sure.setVisibility(View.GONE);
				break;
			case 2:
				btn_sure.setText(SHTApp.getForeign("立即预约"));
				isAppointButton = true;
				break;
			case 4:
				btn_sure.setText(SHTApp.getForeign("立即预订"));
				isAppointButton = true;
				// 预订同样进入倒计时逻辑
			case 1:
				// A timer still running from an earlier load is left alone, and the rest of this
				// branch is skipped.
				if (btn_sure.isRun()) {
					return;
				}
				long start_time = model.group_start_time;
				long server_time = model.now_server_time;
				long day = 0, hour = 0, minute = 0, second = 0;
				long miao = start_time - server_time;
				// When the countdown ends, the button is enabled, stopped and relabelled with the
				// buy text, including in booking mode.
				btn_sure.setTimeUp(new TimerTextView2.interTimeUp() {
					@Override
					public void timeUp() {
						btn_sure.setEnabled(true);
						btn_sure.stopRun();
						btn_sure.setText(SHTApp.getForeign("立即购买"));
					}
				});
				if (miao > 0) {
					day = miao / 86400;
					if (day > 0) {
						miao = miao - day * 86400;
					}else{
						day=0;
					}
					hour = miao / 3600;
					if (hour > 0) {
						miao = miao - hour * 3600;
					}else{
						hour=0;
					}
					minute = miao / 60;
					if (minute > 0) {
						miao = miao - minute * 60;
					}else{
						minute=0;
					}
					second = miao;
					long[] time = { day, hour, minute, second };
					btn_sure.setTimes(time);
					btn_sure.beginRun();
					btn_sure.setEnabled(false);
				} else {
					btn_sure.setEnabled(true);
				}
				// Once this flag is set, onClick returns early for btn_sure in every case handled
				// above while a countdown is still running.
				isDaoJiShi = true;
				break;
			default:
				break;
		}

	}

	/**
	 * Set once the button has gone through the countdown branch; onClick checks it together with
	 * isRun.
	 */
	boolean isDaoJiShi = false;

	/**
	 * One handler for every clickable view this page registers, chosen by view id.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.re_shoucang:
				// Toggling the favorite needs a login. Without a ticket, the login page opens and
				// a toast is shown.
				if (TextUtils.isEmpty(SHTApp.ticket)) {
					intent = new Intent(GroupInFoActivity.this, LoginActivity.class);
					startActivity(intent);
					Toast.makeText(this, SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
					return;
				}
				shoucang();
				break;
			case R.id.top_backs:
				finish();
				break;
			case R.id.shareimg:
				// Sharing goes ahead only when all four share values are non-empty.
				if (share_url == null || share_url.equals("") || share_pic == null || share_pic.equals("")
						|| share_title == null || share_title.equals("") || share_content == null
						|| share_content.equals("")) {
					Toast.makeText(getApplicationContext(), SHTApp.getForeign("获取分享数据失败！"), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				openShareWindow();
				break;
			case R.id.topimg:

				intent = new Intent(GroupInFoActivity.this, ImagePagerActivity.class);
				// Uses the full gallery when it has images, otherwise a one-item list holding the
				// share picture. The pager always opens at the first image.
				if (model.images.size() != 0){
					intent.putExtra("image_urls", model.images);
				}else{
					ArrayList<String> images = new ArrayList<>();
					images.add(share_pic);
					intent.putExtra("image_urls", images);
				}
				intent.putExtra("image_index", 0);
				intent.putExtra("name", SHTApp.getForeign("图片预览"));
				startActivity(intent);
				break;
			case R.id.re_allsj:
				if (sjAdapter.getList() != null) {
					intent = new Intent(GroupInFoActivity.this, AllSjActivity.class);
					// The store list travels through the static SHTApp.sjList instead of the
					// intent, so that list is cleared and refilled on every tap. Only map_url is
					// sent as an extra.
					SHTApp.sjList.clear();
					SHTApp.sjList.addAll(sjAdapter.getList());
					intent.putExtra("map_url", map_url);
					startActivity(intent);
				}
				break;
			case R.id.re_tuwen:
				intent = new Intent(GroupInFoActivity.this, TuWenInfosActivity.class);
				intent.putExtra("now_priceString", now_priceString);
				intent.putExtra("old_priceString", old_priceString);
				intent.putExtra("group_id", group_id);
				startActivity(intent);
				break;
			case R.id.btn_sure:
				// The checks run in this order: timed modes still counting down return here first,
				// appointment modes open the web page, and only then is login required before an
				// order is created.
				if (isDaoJiShi && btn_sure.isRun()) {
					return;
				}
				if (isAppointButton) {
					intent = new Intent(GroupInFoActivity.this, WebViewActivity.class);
					intent.putExtra("url", AppointUrl);
					startActivity(intent);
					return;
				}
				if (StringUtil.isEmpty(SHTApp.ticket)) {
					Toast.makeText(getApplicationContext(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
					startActivity(new Intent(GroupInFoActivity.this, LoginActivity.class));
				} else {
					intent = new Intent(GroupInFoActivity.this, CreateOrderActivity.class);
					intent.putExtra("group_id", group_id);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows a bottom sheet with two share targets (doShare 0 and 1), copy-link and cancel. A
	 * discovery entry is added only when SHTApp.find_msg is nonzero. Every action dismisses the
	 * sheet.
	 */
	public void openShareWindow() {

		final AlertDialog dialog = new AlertDialog.Builder(GroupInFoActivity.this).create();
		dialog.setCancelable(true);
		// The dialog is shown before its content view is set, for the same reason as in the store
		// call dialog.
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.share);

		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		window.setGravity(Gravity.BOTTOM);

		LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
		RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);
		if (SHTApp.find_msg != 0){
			LinearLayout li_faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
			li_faxian.setVisibility(View.VISIBLE);
			li_faxian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(GroupInFoActivity.this, WebViewActivity.class);
					String url = Utils.getFoundUrl(3, group_id);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
		}

		weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(0);
			}
		});
		pyj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(1);
			}
		});

		window.findViewById(R.id.li_copy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.copy(share_url,GroupInFoActivity.this);
				dialog.dismiss();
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
	 * Builds a web page message from the share fields with a 99 × 99 thumbnail and sends it
	 * through SHTApp.api. A teyp of 0 targets a chat session, and any other value targets the
	 * timeline. It stops with a toast if the API object is missing or the client app is not
	 * installed.
	 */
	private void doShare(int teyp) {

		if (SHTApp.api != null) {
			if (!SHTApp.api.isWXAppInstalled()) {
				Toast.makeText(this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
				return;
			}
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = share_url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = share_title;
			msg.description = share_content;
			Bitmap bitmap = null;

			bitmap = loader.getBitMapByImageUrl(share_pic);

			Bitmap thumb = createBitmapThumbnail(bitmap);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds is the transaction id for this request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = teyp == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			SHTApp.api.sendReq(req);
		} else {
			Toast.makeText(this,SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scales each axis on its own to 99 pixels, so the aspect ratio is not kept; a 300 × 200 image
	 * is scaled by 0.33 and 0.495. The input bitmap is recycled, so callers must not use it
	 * afterwards. A null input returns null.
	 */
	public Bitmap createBitmapThumbnail(Bitmap target) {
		if (target == null)
			return null;
		int w = target.getWidth();
		int h = target.getHeight();
		int newSize = 99;
		Matrix matrix = new Matrix();
		float scaleX = ((float) newSize) / w;
		float scaleY = ((float) newSize) / h;
		matrix.postScale(scaleX, scaleY);
		Bitmap result = Bitmap.createBitmap(target, 0, 0, w, h, matrix, true);
		target.recycle();
		return result;
	}

	/**
	 * Encodes the bitmap as PNG and, if asked, recycles it before returning the bytes. The quality
	 * argument of 100 has no effect, because PNG is lossless. After a call with recycling, the
	 * caller must not use the bitmap again.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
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

}
