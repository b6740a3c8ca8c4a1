/*
 * Shows the detail page for a hotel group-buy deal. onResume calls doAction, which posts the group
 * id and stay dates, parses the reply on a worker thread and passes the resulting map to the
 * main-thread handler. The handler fills the base info, package grid, reviews, other deals, store
 * list, tips, stay dates and the expandable room-category list, and each list section inflates its
 * ViewStub only when it has data. The stay dates live in dep_time and end_time: the intent extras,
 * the UserTicketChoose event and the server's trade_hotel block all overwrite them, and
 * checkHotelTime sends them when a room is booked. Scrolling fades the action bar in from
 * transparent, and the same Activity also handles favoriting, sharing to WeChat and calling
 * stores.
 */
package com.torvinex.yxz.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import com.torvinex.yxz.dialog.HotelFatherDialog;
import com.torvinex.yxz.dialog.HotelSonDialog;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.BaseModel2;
import com.torvinex.yxz.model.HotelFatherModel;
import com.torvinex.yxz.model.HotelModel;
import com.torvinex.yxz.model.HotelSonModel;
import com.torvinex.yxz.model.KeyValueModel;
import com.torvinex.yxz.model.NewGroupMerchanterModel;
import com.torvinex.yxz.model.NewGroupModel;
import com.torvinex.yxz.model.NewGroupOtherModel;
import com.torvinex.yxz.model.NewPingJiaModel;
import com.torvinex.yxz.model.UserTicketChoose;
import com.torvinex.yxz.newselfview.ObservableScrollView;
import com.torvinex.yxz.newselfview.OnScrollChangedCallback;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.ListViewForScrollView;
import com.torvinex.yxz.userdefineview.NoScrollWebView;
import com.torvinex.yxz.userdefineview.TimerTextView2;
import com.torvinex.yxz.util.ParserUtil;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//酒店团购
public class GroupHotelActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Volley tag for favorite requests. shoucang cancels anything queued under this tag before it
	 * adds a new request.
	 */
	private static final String TAG = "shoucang";
	/**
	 * Request tags for the detail load and the booking check. Each sender cancels its own tag
	 * first, so an older queued request of the same kind is dropped in favour of the newer one.
	 */
	private static final String GROUPHOTEL = "GROUPHOTEL";
	private static final String CHECKHOTELTIME = "checkHotelTime";
	/**
	 * Set only after a detail load finishes while a login ticket exists. Until then every onResume
	 * reloads the page, so coming back from the login screen refreshes the user-specific fields.
	 */
	private boolean isLoadCompleted = false;

	private ObservableScrollView scrollView;
	private RelativeLayout top_backs;
	private TextView title;
	protected com.torvinex.yxz.util.ImageLoader loader;
	private Drawable mActionBarBackgroundDrawable;
	/**
	 * Holds a color value, not a resource id. It starts as the theme color from
	 * bg_mycenter_text_hl and is replaced by SHTApp.mobile_head_color when that is non-zero;
	 * initActionBar turns it into the action bar drawable.
	 */
	private int mActionBarBackgroundResId;
	private ActionBar mActionBar;
	private ImageView topimg;
	private ImageLoader imageLoader;
	private TimerTextView2 btn_sure;

	private TextView now_price;
	private TextView old_price;
	private TextView tips_name;
	private TextView tips_sale;
	private TextView tips_content;
	private TextView app_dicount;
	private TextView scoredixian;
	private TextView p_or_zu;
	private TextView p_or_zu_status;

	private NoScrollWebView webView;
	private ImageView img_shoucang;

	private TextView tv_ruzhu;
	private TextView tv_likai;
	private TextView tv_wan;

	LinearLayout li_tipspay;
	ListView address_listview;
	private RelativeLayout shareimg;
	private RelativeLayout re_shoucang;
	private RelativeLayout re_pingjia;

	/**
	 * Request code for the CALL_PHONE permission. mMobile keeps the number to dial until
	 * onRequestPermissionsResult comes back.
	 */
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	String mMobile;

	private LayoutInflater inflater;
	private NewGroupModel model;
	private String group_id;
	/**
	 * Stay dates as yyyy-MM-dd strings. They start from the intent extras and are replaced by
	 * onEventMainThread and by the trade_hotel block of each detail reply.
	 */
	private String dep_time;
	private String end_time;
	// 分享
	private String share_url;
	private String share_pic;
	private String share_title;
	private String share_content;
	/**
	 * Passed on to AllSjActivity together with the full store list.
	 */
	private String map_url;

	@SuppressLint("NewApi")
	private boolean isTranslucentOrFloating() {
		boolean result = false;
		try {
			int[] styleableRes = (int[]) Class.forName(
					"com.android.internal.R$styleable").getField("Window").get(
					null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
					TypedArray.class);
			m.setAccessible(true);
			result = (boolean) m.invoke(null, ta);
			m.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sets the orientation in the Activity's private mActivityInfo to -1, which is
	 * ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED. Returns false if the field cannot be reached.
	 */
	private boolean fixOrientation() {
		try {
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo) field.get(this);
			o.screenOrientation = -1;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * On API 26 a translucent or floating window drops every orientation request. All other cases
	 * pass through to the platform.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
				&& isTranslucentOrFloating()) {
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	/**
	 * The orientation reset must run before super.onCreate. setActionBarLayout must run before
	 * title and top_backs are used below, and initActionBar needs mActionBar and the color set
	 * first. No data is loaded here; onResume starts the request.
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
				&& isTranslucentOrFloating()) {
			fixOrientation();
		}

		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.actionbar_group_hotel);

		setContentView(R.layout.activity_group_hotel);
		AppManager.getAppManager().addActivity(this);
		TextView te1 = (TextView) findViewById(R.id.te1);
		te1.setText(SHTApp.getForeign("优惠:"));
		TextView tv_p_or_zu = (TextView) findViewById(R.id.p_or_zu);
		tv_p_or_zu.setText(SHTApp.getForeign("组团:"));
		TextView tv_text176 = (TextView) findViewById(R.id.tv_text176);
		tv_text176.setText(SHTApp.getForeign("随时退"));

		TextView tv_text177 = (TextView) findViewById(R.id.tv_text177);
		tv_text177.setText(SHTApp.getForeign("过期退"));

		TextView tv_text178 = (TextView) findViewById(R.id.tv_text178);
		tv_text178.setText(SHTApp.getForeign("过期退"));

		TextView tv_text179 = (TextView) findViewById(R.id.tv_text179);
		tv_text179.setText(SHTApp.getForeign("离店"));

		TextView tv_btn_sure = (TextView) findViewById(R.id.btn_sure);
		tv_btn_sure.setText(SHTApp.getForeign("入住"));
		// group_id comes from the caller's extras. It is replaced later when a package in the grid
		// is chosen.
		group_id = getIntent().getStringExtra("group_id");
		// mActionBar is read once here and used afterwards by initActionBar, onNewScroll and the
		// drawable callback.
		mActionBar = getActionBar();
		TextView http_te4 = (TextView) findViewById(R.id.te4);
		http_te4.setText(SHTApp.score_name + SHTApp.getForeign("抵现:"));

		loader = new com.torvinex.yxz.util.ImageLoader(getApplicationContext(), true);
		mActionBarBackgroundResId = getResources().getColor(R.color.bg_mycenter_text_hl);

		if (SHTApp.mobile_head_color != 0)
			mActionBarBackgroundResId = SHTApp.mobile_head_color;

		scrollView = (ObservableScrollView) findViewById(R.id.fab_scroll_view);
		scrollView.setOnScrollChangedCallback(mOnScrollChangedListener);
		// userTicketChoose holds the chosen stay dates. It is handed to the date picker and
		// updated by onEventMainThread.
		userTicketChoose = new UserTicketChoose();
		dep_time = getIntent().getStringExtra("dep_time");
		end_time = getIntent().getStringExtra("end_time");
		// Paired with unregister in onDestroy. While registered, onEventMainThread receives date
		// choices.
		EventBus.getDefault().register(this);
		// The title uses the configured group alias when one is set, and a generic detail title
		// otherwise.
		if (StringUtil.isEmpty(SHTApp.group_alias_name)) {
			title.setText(SHTApp.getForeign("团购详情"));
		} else {
			title.setText(SHTApp.group_alias_name + SHTApp.getForeign("详情"));
		}

		re_shoucang = (RelativeLayout) findViewById(R.id.re_shoucang);

		dialog = new CustomProgress(this);
		shareimg = (RelativeLayout) findViewById(R.id.shareimg);
		shareimg.setOnClickListener(this);

		// 返回功能
		top_backs.setOnClickListener(this);

		topimg = (ImageView) findViewById(R.id.topimg);
		topimg.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();

		// 为actionbar填充百分百透明背景
		initActionBar(this);

		tips_name = (TextView) findViewById(R.id.tips_name);
		btn_sure = (TimerTextView2) findViewById(R.id.btn_sure);
		btn_sure.setText(SHTApp.getForeign("立即购买"));
		btn_sure.setOnClickListener(this);
		now_price = (TextView) findViewById(R.id.now_price);
		old_price = (TextView) findViewById(R.id.old_price);
		// The strike-through marks the original price next to the current one.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tips_name = (TextView) findViewById(R.id.tips_name);
		tips_sale = (TextView) findViewById(R.id.tips_sale);
		tips_content = (TextView) findViewById(R.id.tips_content);
		app_dicount = (TextView) findViewById(R.id.app_dicount);
		p_or_zu = (TextView) findViewById(R.id.p_or_zu);
		p_or_zu_status = (TextView) findViewById(R.id.p_or_zu_status);

		scoredixian = (TextView) findViewById(R.id.scoredixian);
		webView = (NoScrollWebView) findViewById(R.id.webview);
		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
		re_shoucang.setOnClickListener(this);
		findViewById(R.id.li_ru_dian).setOnClickListener(this);
		findViewById(R.id.li_li_dian).setOnClickListener(this);
		tv_ruzhu = (TextView) findViewById(R.id.tv_ruzhu);
		tv_likai = (TextView) findViewById(R.id.tv_likai);
		tv_wan = (TextView) findViewById(R.id.tv_wan);

		inflater = LayoutInflater.from(this);
	}

	private UserTicketChoose userTicketChoose;

	/**
	 * EventBus delivers this on the main thread whenever a UserTicketChoose is posted. It shows
	 * the two short dates and the night count from getDay. It then stores the detailed dates both
	 * in userTicketChoose and in dep_time/end_time, so the next booking check and reload use them.
	 */
	public void onEventMainThread(UserTicketChoose choose) {
		tv_ruzhu.setText(choose.getSDate());
		tv_likai.setText(choose.getEDate());
		tv_wan.setText(SHTApp.getForeign("共") + getDay(choose.getSDetailDate(),
				choose.getEDetailDate()) + SHTApp.getForeign("晚"));
		userTicketChoose.setSDetailDate(choose.getSDetailDate());
		userTicketChoose.setEDetailDate(choose.getEDetailDate());
		dep_time = choose.getSDetailDate();
		end_time = choose.getEDetailDate();
	}

	/**
	 * Counts whole days between two yyyy-MM-dd strings by dividing the millisecond gap by
	 * 86400000. Beginning at midnight of one day and ending two days later gives 172800000 /
	 * 86400000 = 2. A parse failure on either string returns 0.
	 */
	private long getDay(String begin, String end) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date endDate = format.parse(end);
			Date beginDate = format.parse(begin);

			long difference = endDate.getTime() - beginDate.getTime();

			long days = difference / (1000 * 60 * 60 * 24);

			return days;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Reloads the detail on every resume until isLoadCompleted is set, which only happens after a
	 * load made while logged in.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if (isLoadCompleted) {
			return;
		}

		doAction();

	}

	/**
	 * Only the vertical offset t is forwarded; the horizontal one is ignored.
	 */
	private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {

		@Override
		public void onScroll(int l, int t) {
			onNewScroll(t);
		}

	};

	/**
	 * Maps the scroll offset to action bar opacity over twice the bar height. With a bar 100
	 * pixels high, t = 50 gives ratio 0.25 and alpha 63, and any t of 200 or more gives full alpha
	 * 255. Negative overscroll is clamped to 0.
	 */
	private void onNewScroll(int t) {
		if (isActionBarNull()) {
			return;
		}
		float height = getActionBarHeight() * 2;
		float currentHeight = Math.max(t, 0);
		float ratio = Math.min(currentHeight / height, 1.0f);
		mActionBarBackgroundDrawable.setAlpha((int) (ratio * 255));
		doChange(ratio);
	}

	protected int getActionBarHeight() {
		return mActionBar.getHeight();
	}

	protected boolean isActionBarNull() {
		return mActionBar == null;
	}

	/**
	 * Installed by initActionBar only on API 16 and below. It sets the drawable on the action bar
	 * again each time the drawable invalidates, so alpha changes show up. Scheduling is not used.
	 */
	private Drawable.Callback mDrawableCallback = new Drawable.Callback() {

		@Override
		public void invalidateDrawable(Drawable who) {
			GroupHotelActivity.this.mActionBar.setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {

		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {

		}
	};

	/**
	 * Creates the background drawable once from the stored color, attaches it to the action bar
	 * and starts it fully transparent; onNewScroll raises the alpha later. mActionBar must be
	 * non-null here.
	 */
	public void initActionBar(Activity mActivity) {
		if (mActionBarBackgroundDrawable == null)
			mActionBarBackgroundDrawable = new ColorDrawable(
					mActionBarBackgroundResId);
		mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
		}
		mActionBarBackgroundDrawable.setAlpha(0);
	}

	/**
	 * Container for the room categories. The handler assigns it before loadHtelFatherView runs,
	 * because that method reads its child count.
	 */
	private LinearLayout li_hotel_add;

	/**
	 * Builds one room-category row with its first picture, name, size, bed info and lowest price,
	 * then adds a row for each sub-room. The arrow toggles the sub-room list, and selected means
	 * collapsed. Each row is added to li_hotel_add only after this returns, so the first category
	 * sees no children and stays open. Each later category is collapsed by a simulated arrow
	 * click.
	 */
	private View loadHtelFatherView(final HotelFatherModel fatherModel) {
		View view = inflater.inflate(R.layout.item_hotel_f, null);
		if (fatherModel.cat_pic_list != null && fatherModel.cat_pic_list.size() != 0) {
			imageLoader.displayImage(fatherModel.cat_pic_list.get(0),
					(ImageView) view.findViewById(R.id.img), SHTApp.options_cacheOnDisc);
		}
		((TextView) view.findViewById(R.id.tv_name)).setText(fatherModel.cat_name);
		((TextView) view.findViewById(R.id.tv_room)).setText(fatherModel.room_size);// 面积
		((TextView) view.findViewById(R.id.tv_bed)).setText(fatherModel.bed_info);// 床型
		((TextView) view.findViewById(R.id.tv_jine)).setText(SHTApp.urrency_symbol
				+ fatherModel.min_price);
		final ImageView img_jiantou = (ImageView) view.findViewById(R.id.img_jiantou);
		final LinearLayout li_son_add = (LinearLayout) view.findViewById(R.id.li_son_add);
		img_jiantou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (img_jiantou.isSelected()) {
					img_jiantou.setSelected(false);
					li_son_add.setVisibility(View.VISIBLE);
				} else {
					img_jiantou.setSelected(true);
					li_son_add.setVisibility(View.GONE);
				}
			}
		});
		if (li_hotel_add.getChildCount() > 0) {
			img_jiantou.performClick();
		}
		List<HotelSonModel> son_list = fatherModel.son_list;
		if (son_list != null && son_list.size() != 0) {
			for (HotelSonModel sonModel : son_list) {
				li_son_add.addView(loadHtelSonView(sonModel));
			}
		}
		// Tapping the row outside the arrow opens the category dialog.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHotelFatherDialog(fatherModel);
			}
		});
		return view;
	}

	private HotelFatherDialog hotelFatherDialog;

	/**
	 * A new dialog is built only when none is showing. A visible dialog is therefore kept on a
	 * second tap rather than replaced.
	 */
	private void showHotelFatherDialog(HotelFatherModel model) {
		if (hotelFatherDialog == null || !hotelFatherDialog.isShowing()) {
			hotelFatherDialog = new HotelFatherDialog(this, model);
		}
		if (!hotelFatherDialog.isShowing()) {
			hotelFatherDialog.show();
		}
	}

	/**
	 * Builds one bookable room row. A discount_room of "0" hides the bulk-discount label;
	 * otherwise the label names the room count and unit price. Booking is enabled only for a
	 * non-empty price other than "0"; otherwise the button is greyed out and has no click handler.
	 */
	private View loadHtelSonView(final HotelSonModel fatherModel) {
		View view = inflater.inflate(R.layout.item_hotel_s, null);
		((TextView) view.findViewById(R.id.tv_name)).setText(fatherModel.cat_name);
		((TextView) view.findViewById(R.id.tv_desc)).setText(fatherModel.refund_txt);
		TextView tv_pp = (TextView) view.findViewById(R.id.tv_pp);// 满减
		if (fatherModel.discount_room.equals("0")) {
			tv_pp.setVisibility(View.GONE);
		} else {
			tv_pp.setVisibility(View.VISIBLE);
			tv_pp.setText(SHTApp.getForeign("满") + fatherModel.discount_room
					+ SHTApp.getForeign("间享") + SHTApp.urrency_symbol + fatherModel.discount_price_txt
					+ SHTApp.getForeign("单价"));
		}
		TextView tv_jine = (TextView) view.findViewById(R.id.tv_jine);// 价钱
		TextView tv_dingcan = (TextView) view.findViewById(R.id.tv_dingcan);// 预订
		tv_dingcan.setText(SHTApp.getForeign("订"));
		if (!TextUtils.isEmpty(fatherModel.price_txt) && !fatherModel.price_txt.equals("0")) {
			tv_jine.setText(SHTApp.urrency_symbol + fatherModel.price_txt);
			//下单
			tv_dingcan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Booking needs a login ticket. Without one the login screen opens and no
					// check is sent.
					if (TextUtils.isEmpty(SHTApp.ticket)) {
						Intent intent = new Intent(GroupHotelActivity.this, LoginActivity.class);
						startActivity(intent);
						Toast.makeText(GroupHotelActivity.this,
								SHTApp.getForeign("请先登录!"), Toast.LENGTH_SHORT)
								.show();
					} else {
						checkHotelTime(fatherModel.cat_id);
					}
				}
			});
		} else {
			tv_jine.setText(SHTApp.getForeign("暂无售价"));
			tv_dingcan.setText(SHTApp.getForeign("无"));
			tv_dingcan.setTextColor(Color.parseColor("#b2b2b2"));
			tv_dingcan.setBackground(getResources().getDrawable(R.drawable.zwsj));
		}
		final ImageView img_jiantou = (ImageView) view.findViewById(R.id.img_jiantou);
		final LinearLayout li_son_add = (LinearLayout) view.findViewById(R.id.li_son_add);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHotelDialog(fatherModel);
			}
		});
		return view;
	}

	private InteractiveSingleBtnDialog singleBtn;

	/**
	 * Reuses one single-button dialog, creating and titling it on first use. Later calls only swap
	 * the message and show the dialog if it is hidden.
	 */
	private void showErrorDialog(String approval_comment) {
		if (singleBtn == null) {
			singleBtn = new InteractiveSingleBtnDialog(this);
			singleBtn.setTitle(SHTApp.getForeign("温馨提示"));
		}
		singleBtn.setSummary(approval_comment);
		if (!singleBtn.isShowing()) {
			singleBtn.show();
		}
	}
	//检测所选入住时间能否预订
	private void checkHotelTime(final String cat_id) {
		// Asks the server whether the chosen room can be booked for dep_time to end_time. Only an
		// error code of 0 opens the order screen with group, room and dates; any other parsed
		// reply shows its message in the error dialog. A network error only closes the progress
		// dialog.
		showProgressDialog(SHTApp.getForeign("加载中..."), true);
		SHTApp.getHttpQueue().cancelAll(CHECKHOTELTIME);
		VolleyRequest request = new VolleyRequest(Request.Method.POST,
				UrlUtil.hotel_before_buy(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideProgressDialog();
				BaseModel2 model = SHTApp.gson.fromJson(response,
						BaseModel2.class);
				if (model != null && model.getErrorCode() == 0) {
					Intent intent = new Intent(GroupHotelActivity.this,
							CreateOrderHotelActivity.class);
					intent.putExtra("group_id", group_id);
					intent.putExtra("cat_id", cat_id);
					intent.putExtra("dep_time", dep_time);
					intent.putExtra("end_time", end_time);
					startActivity(intent);
				} else if (model != null) {
					showErrorDialog(model.getErrorMsg());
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
				Map<String, String> headers = new HashMap<>();
				headers.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					headers.put("ticket", SHTApp.ticket);
				}
				headers.put("app_type", "2");
				headers.put("now_lang", SHTApp.now_lang_value);
				headers.put("now_city", SHTApp.area_id);
				headers.put("app_version", SHTApp.versionCode + "");
				headers.put("group_id", group_id);
				// Both dates are sent with their dashes removed and are not null-checked, so
				// dep_time and end_time must be set before a room is booked.
				headers.put("dep_time", dep_time.replaceAll("-",""));
				headers.put("end_time", end_time.replaceAll("-",""));
				headers.put("cat_id", cat_id);
				return headers;
			}
		};
		request.setTag(CHECKHOTELTIME);
		SHTApp.getHttpQueue().add(request);
	}

	private HotelSonDialog hotelSonDialog;

	/**
	 * Same reuse rule as the category dialog: a dialog that is already visible is kept.
	 */
	private void showHotelDialog(HotelSonModel fatherModel) {
		if (hotelSonDialog == null || !hotelSonDialog.isShowing()) {
			hotelSonDialog = new HotelSonDialog(this, fatherModel);
		}
		if (!hotelSonDialog.isShowing()) {
			hotelSonDialog.show();
		}
	}

	/**
	 * Writes the deal's HTML body to a fixed file in the cache directory, overwriting earlier
	 * content, and points the web view at it with a file URL. Write errors are printed, and the
	 * web view still loads whatever the file holds. The method also closes the progress dialog.
	 */
	@SuppressLint("NewApi")
	public void saveFile(final String strxml) {
		String path = getCacheDir().toString() + File.separator + "hello2.html";
		FileOutputStream out = null;
		File f = null;

		try {
			f = new File(path);
			if (!f.exists()) {
				File dir = new File(f.getParent());
				dir.mkdirs();
				f.createNewFile();
			}
			out = new FileOutputStream(f);
			// The string is encoded with the platform default charset.
			out.write(strxml.getBytes());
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
		webView.loadUrl("file:///" + path);
		hideProgressDialog();
	}

	/**
	 * 加载酒店团购详情
	 */
	private void doAction() {
		// The progress dialog shown here is closed by the handler, saveFile or the error listener.
		// Any pending detail request is replaced.
		showProgressDialog(SHTApp.getForeign("加载中..."), true);
		SHTApp.getHttpQueue().cancelAll(GROUPHOTEL);
		StringRequest request = new StringRequest(
				Request.Method.POST, UrlUtil.GROUPHOTEL(),
				new Listener<String>() {

					@Override
					public void onResponse(final String response) {

						// Parsing runs on a new thread, and results reach the UI only through
						// handler. Message 0 carries the parsed map; message 1 means the parser
						// returned null.
						new Thread(new Runnable() {

							@Override
							public void run() {

								Map<String, Object> map = ParserUtil
										.getNewGroupDataHotel(response);
								if (map != null) {
									Message message = new Message();
									message.what = 0;
									message.obj = map;
									handler.sendMessage(message);
								} else {
									handler.sendEmptyMessage(1);
								}
							}
						}).start();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				}) {
			// The stay dates are sent twice, dash-free as dep_time/end_time and unchanged as
			// dep_date/end_date, and only when they are set. Language is added only when it is
			// non-empty.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> headers = new HashMap<String, String>();

				headers.put("Device-Id", SHTApp.deviceUuid);
				headers.put("app_version", SHTApp.versionCode + "");
				headers.put("client", "2");
				headers.put("group_id", group_id);
				if (!TextUtils.isEmpty(dep_time)) {
					headers.put("dep_time", dep_time.replaceAll("-", ""));
					headers.put("dep_date", dep_time);
				}
				if (!TextUtils.isEmpty(end_time)) {
					headers.put("end_time", end_time.replaceAll("-", ""));
					headers.put("end_date", end_time);
                }
				if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
					headers.put("now_lang", SHTApp.now_lang_value);
				}
				return headers;
			}
		};

		request.setTag(GROUPHOTEL);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * The handler is created on the main thread during construction, so it handles messages there.
	 * Case 0 fills every section from the map; case 1 only closes the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					hideProgressDialog();
					// The map keys groupBase, taocan, pingjia, other, store and cue_arr each feed
					// one section. A null or empty list makes its init method hide that section if
					// it exists.
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					NewGroupModel groupModel = (NewGroupModel) map.get("groupBase");
					List taocan = (List) map.get("taocan");
					List pingjia = (List) map.get("pingjia");
					List other = (List) map.get("other");
					List stores = (List) map.get("store");
					List cue_arr = (List) map.get("cue_arr");
					initGroupBaseInfos(groupModel);
					initTaoCan(taocan);
					initReply(pingjia);
					initOtherGroup(other);
					initStore(stores);
					initTipsPay(cue_arr);
					// 分享变量
					share_url = (String) map.get("share_url");
					share_title = (String) map.get("share_title");
					share_content = (String) map.get("share_content");
					// Only a load made while logged in stops the later onResume reloads.
					if (!TextUtils.isEmpty(SHTApp.ticket)) {
						isLoadCompleted = true;
					}

					// When the reply carries a stay, its dates replace whatever came from the
					// intent or the picker, and its nights count is shown directly.
					HotelModel trade_hotel = (HotelModel) map.get("trade_hotel");
					if (trade_hotel != null) {
						tv_ruzhu.setText(trade_hotel.show_dep_time + " " + trade_hotel.dep_time_txt);
						tv_likai.setText(trade_hotel.show_end_time + " " + trade_hotel.end_time_txt);
						tv_wan.setText(SHTApp.getForeign("共") + trade_hotel.days + SHTApp.getForeign("晚"));
						dep_time = trade_hotel.time_dep_time;
						end_time = trade_hotel.time_end_time;
					}
					List<HotelFatherModel> fList = (List<HotelFatherModel>) map.get("fList");
					if (fList != null && fList.size() != 0) {
						li_hotel_add = (LinearLayout) findViewById(R.id.li_hotel_add);
						// On a later load that finds rows already present, the case ends here. The
						// existing category rows stay, and the scroll view's visibility is not
						// touched.
						if (li_hotel_add.getChildCount() > 0) {
							break;
						}
						li_hotel_add.setVisibility(View.VISIBLE);
						for (HotelFatherModel fatherModel : fList) {
							li_hotel_add.addView(loadHtelFatherView(fatherModel));
						}
					}
					// Reveals the content once the sections are filled.
					scrollView.setVisibility(View.VISIBLE);
					break;
				case 1:
					hideProgressDialog();
					break;
			}
		}
	};
	/**
	 * Target of the buy button while isAppointButton is true. It is set from model.url on each
	 * load.
	 */
	String AppointUrl = null;// 预约form
	// 判断是否是预约类型按钮
	boolean isAppointButton = false;
	/**
	 * While true, the buy button ignores taps.
	 */
	boolean isDaoJiShi = false;

	/**
	 * Fills the store section. A list of fixed rows each width90 high is used. With 5 stores, an
	 * all-5-branches link appears, the adapter is told to show two, and the list is sized for 2
	 * rows. With 2 or fewer stores, the list is sized for all of them.
	 */
	private void initStore(List stores) {
		if (stores != null && stores.size() != 0) {
			ViewStub vsStore = (ViewStub) findViewById(R.id.vs_sjaddress);
			// After the first inflate the stub leaves the hierarchy and findViewById returns null,
			// so each section is inflated at most once per Activity.
			if (vsStore != null) {
				vsStore.inflate();
			}
			address_listview = (ListView) findViewById(R.id.address_listview);

			sjAdapter = new NewGroupAdressAdapter(getApplicationContext());
			int storezize = stores.size();
			if (storezize > 2) {
				findViewById(R.id.re_allsj).setVisibility(View.VISIBLE);
				findViewById(R.id.re_allsj).setOnClickListener(this);
				TextView tv_allsj = (TextView) findViewById(R.id.tv_allsj);
				tv_allsj.setText(SHTApp.getForeign("全部")
						+ storezize + SHTApp.getForeign("家分店"));
				sjAdapter.setShowTwoCount(true);
				storezize = 2;
			}
			int f = (int) (getResources().getDimension(R.dimen.width90) * storezize);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, f);
			address_listview.setLayoutParams(mParams);

			sjAdapter.setList(stores);
			address_listview.setAdapter(sjAdapter);
			sjAdapter.setClick(new NewGroupAdressAdapter.OnItemClick() {

				@Override
				public void doCall(final String phoneNumber) {

					final AlertDialog dialog = new AlertDialog.Builder(
							GroupHotelActivity.this).create();
					dialog.setCancelable(true);
					dialog.show();
					Window window = dialog.getWindow();
					// 设置布局
					window.setContentView(R.layout.docall);

					((TextView) window.findViewById(R.id.quxiao))
							.setText(SHTApp.getForeign("取消"));
					window.setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					window.setWindowAnimations(R.style.mystyle);
					window.setGravity(Gravity.BOTTOM);
					window.findViewById(R.id.quxiao).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					ListView plistview = (ListView) window
							.findViewById(R.id.plistview);
					final DoCallAdapter adapter = new DoCallAdapter(
							getApplicationContext());
					final String[] split = phoneNumber.split(" ");
					adapter.setList(split);
					plistview.setAdapter(adapter);
					plistview.setSelector(new ColorDrawable(0));
					plistview
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position, long id) {
									dialog.dismiss();
									String number = split[position];
									callDirectly(number.replaceAll("-", ""));
								}
							});
					dialog.show();
				}
			});
			address_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							// Opens the store page for the tapped row's store_id.
							NewGroupMerchanterModel model = (NewGroupMerchanterModel) sjAdapter
									.getList().get(position);
							Intent intent = new Intent(GroupHotelActivity.this,
									DianPuInfoActivity.class);
							intent.putExtra("store_id", model.store_id);
							startActivity(intent);
						}
					});

		} else {
			if (address_listview != null) {
				address_listview.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Starts an ACTION_VIEW on a tel: URI. Without CALL_PHONE granted, it stores the number in
	 * mMobile, requests the permission and returns; the result callback then carries on.
	 */
	private void callDirectly(String mobile) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("tel:" + mobile));
		if (ActivityCompat.checkSelfPermission(this,
				android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			mMobile = mobile;
			ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.CALL_PHONE},
					REQUEST_CODE_ASK_CALL_PHONE);
			return;
		}
		startActivity(intent);
	}

	/**
	 * For the call request, a grant dials mMobile through callDirectly. A denial shows a toast and
	 * still opens the same tel: view. Other request codes go to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_CALL_PHONE:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callDirectly(mMobile);
				} else {
					Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT)
							.show();
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("tel:" + mMobile)));
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
		}
	}

	LinearLayout li_othergroup;
	NewGroupAdressAdapter sjAdapter;

	/**
	 * Fills the other-deals list, sized to the count times width100, so 3 deals get 3 rows of
	 * height. Tapping one opens PGrounpActivity when pin_num > 0 and GroupInFoActivity otherwise,
	 * then closes this page.
	 */
	private void initOtherGroup(List<NewGroupOtherModel> other) {
		if (other != null && other.size() != 0) {
			ViewStub otherStub = (ViewStub) findViewById(R.id.vs_other);
			if (otherStub != null) {
				otherStub.inflate();
			}
			li_othergroup = (LinearLayout) findViewById(R.id.li_othergroup);
			ListView otherListview = (ListView) findViewById(R.id.otherListview);
			final NewOtherAdapter adapter = new NewOtherAdapter(
					getApplicationContext());
			int f = (int) (getResources().getDimension(R.dimen.width100) * other
					.size());
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, f);
			otherListview.setLayoutParams(mParams);
			adapter.setList(other);
			otherListview.setAdapter(adapter);

			otherListview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					NewGroupOtherModel model = (NewGroupOtherModel) adapter.getList()
							.get(position);
					Intent intent;

					if (model.pin_num > 0) {
						intent = new Intent(GroupHotelActivity.this,
								PGrounpActivity.class);
					} else {
						intent = new Intent(GroupHotelActivity.this,
								GroupInFoActivity.class);
					}
					intent.putExtra("group_id", model.group_id);
					startActivity(intent);
					// Asks AppManager to finish this class, then finishes this instance as well.
					AppManager.getAppManager().finishActivity(
							GroupHotelActivity.class);
					finish();
				}
			});
		} else {
			if (li_othergroup != null) {
				li_othergroup.setVisibility(View.GONE);
			}
		}
	}

	LinearLayout li_pj;

	/**
	 * Fills the review list. Tapping a review picture opens the pager with all of that review's
	 * pictures, starting at the tapped one; pid is the review row and tid the picture index.
	 * Reviews without pictures ignore the tap.
	 */
	private void initReply(List<NewPingJiaModel> pingjia) {
		if (pingjia != null && pingjia.size() != 0) {
			ViewStub pingjiaStub = (ViewStub) findViewById(R.id.vs_pingjia);
			if (pingjiaStub != null) {
				pingjiaStub.inflate();
			}
			li_pj = (LinearLayout) findViewById(R.id.li_pj);
			ListViewForScrollView pllistview = (ListViewForScrollView) findViewById(R.id.pllistview);
			final PPAdapter adapter = new PPAdapter(getApplicationContext());
			adapter.setList(pingjia);
			pllistview.setAdapter(adapter);
			pllistview.setSelector(new ColorDrawable(0));
			adapter.setClickCheckBigImgListener(new InterFaces.OnItemClickCheckBigImgListener() {
				@Override
				public void onItemClick(int pid, int tid) {
					NewPingJiaModel model = adapter
							.getList().get(pid);
					List<String> imgBeanBigList = model.picList;
					if (imgBeanBigList != null
							&& imgBeanBigList.size() != 0) {
						Intent intent = new Intent(
								GroupHotelActivity.this,
								ImagePagerActivity.class);
						ArrayList<String> imgUrls = new ArrayList<String>();
						for (String imgBean : imgBeanBigList) {
							imgUrls.add(imgBean);
						}
						intent.putExtra("image_urls", imgUrls);
						intent.putExtra("image_index", tid);
						intent.putExtra("name",
								SHTApp.getForeign("查看大图"));
						startActivity(intent);
					}
				}
			});
		} else {
			if (li_pj != null) {
				li_pj.setVisibility(View.GONE);
			}
		}
	}

	RelativeLayout re_taocan;

	/**
	 * Shows the package grid in two columns. The row count is size/2 rounded up, so 5 packages
	 * give 3 rows of width35 each. With no packages, both the section and its divider line are
	 * hidden.
	 */
	private void initTaoCan(List taocan) {
		if (taocan != null && taocan.size() != 0) {
			ViewStub taocanStu = (ViewStub) findViewById(R.id.vs_taocan);
			if (taocanStu != null) {
				taocanStu.inflate();
			}
			re_taocan = (RelativeLayout) findViewById(R.id.re_taocan);
			GridView gridview_taocan = (GridView) findViewById(R.id.gridview_taocan);
			final TaoCanAdapter taoCanAdapter = new TaoCanAdapter(
					getApplicationContext());
			gridview_taocan
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							KeyValueModel valueModel = (KeyValueModel) taoCanAdapter
									.getList().get(position);
							// A package with a non-empty key becomes the current group, is marked
							// in the adapter, and the whole page reloads for it.
							if (valueModel._key != null
									&& !valueModel._key.equals("")) {
								group_id = valueModel._key;

								taoCanAdapter.setGroupId(group_id);
								taoCanAdapter.notifyDataSetChanged();
								doAction();

							}
						}
					});
			int num = 0;
			if (taocan.size() % 2 == 0) {
				num = taocan.size() / 2;
			} else {
				num = (taocan.size() / 2) + 1;
			}
			int j = (int) (getResources().getDimension(R.dimen.width35) * num);
			RelativeLayout.LayoutParams mGrderParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, j);

			gridview_taocan.setLayoutParams(mGrderParams);
			taoCanAdapter.setGroupId(group_id);
			taoCanAdapter.setList(taocan);
			gridview_taocan.setAdapter(taoCanAdapter);
		} else {
			if (re_taocan != null) {
				re_taocan.setVisibility(View.GONE);
			}
			findViewById(R.id.lines).setVisibility(View.GONE);
		}
	}

	TipPayAdapter tipPayAdapter;
	ListViewForScrollView tippay_listview;

	/**
	 * Inflates the tips list on first data and builds its adapter. On later loads where both views
	 * exist, it only swaps the adapter's list. Empty data hides the section if it exists.
	 */
	private void initTipsPay(List tips_pay) {
		if (tips_pay != null && tips_pay.size() != 0) {
			ViewStub tippayStub = (ViewStub) findViewById(R.id.vs_tipspay);
			if (tippayStub != null) {
				tippayStub.inflate();
			}
			if (li_tipspay != null && tippay_listview != null) {
				tipPayAdapter.setList(tips_pay);
				tipPayAdapter.notifyDataSetChanged();
			} else {
				li_tipspay = (LinearLayout) findViewById(R.id.li_tipspay);
				tippay_listview = (ListViewForScrollView) findViewById(R.id.tippay_listview);
				tipPayAdapter = new TipPayAdapter(getApplicationContext());
				tipPayAdapter.setList(tips_pay);
				tippay_listview.setAdapter(tipPayAdapter);
			}
			tippay_listview.setSelector(new ColorDrawable(0));
		} else {
			if (li_tipspay != null) {
				li_tipspay.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Progress dialog shared by all requests. It is created in onCreate, so the show and hide
	 * helpers do nothing before then.
	 */
	private CustomProgress dialog;

	/**
	 * Stores the model and drives most of the header from it. The HTML body goes to saveFile, and
	 * the first image, or image when the list is empty, becomes both the header picture and the
	 * share picture. Price, name, intro, sales, collect state and the refund badge follow, and the
	 * method ends with the review summary and the group status line.
	 */
	private void initGroupBaseInfos(NewGroupModel groupBase) {
		model = groupBase;

		saveFile(model.content);

		if (model.images.size() != 0) {
			share_pic = model.images.get(0);
		} else {
			share_pic = model.image;
		}

		re_shoucang.setVisibility(View.VISIBLE);
		// A no_refund of 1 hides the refund badges.
		if (model.no_refund == 1) {
			findViewById(R.id.li_tui).setVisibility(View.GONE);
		}
		if (model.is_collect == 1) {
			img_shoucang.setImageResource(R.drawable.shoucangred);
		} else {
			img_shoucang.setImageResource(R.drawable.shoucang);
		}
		map_url = model.map_url;

		// doShare later asks this same loader for this picture's bitmap to build the thumbnail.
		loader.DisplayImage(share_pic, topimg);
		now_price.setText(SHTApp.urrency_symbol + model.price);
		old_price.setText(SHTApp.urrency_symbol + model.old_price);
		// Raw price strings are kept for the picture-and-text page.
		now_priceString = model.price;
		old_priceString = model.old_price;

		AppointUrl = model.url;
		tips_name.setText(model.group_name);
		tips_content.setText(model.intro);
		tips_sale.setText(model.sale_txt);

		// The app-discount row shows wx_cheap only when double_wx_cheap is positive. Otherwise the
		// whole row is hidden.
		if (model.double_wx_cheap > 0) {
			app_dicount.setVisibility(View.VISIBLE);
			app_dicount.setText(SHTApp.getForeign("APP购买再减")
					+ model.wx_cheap
					+ SHTApp.getForeign(SHTApp.getForeign("元")));

		} else {
			findViewById(R.id.re_appdiscount).setVisibility(View.GONE);
		}

		// A logged-in user sees how many points can offset the price, or no row when the score is
		// 0. A logged-out user sees a prompt to log in.
		if (SHTApp.ticket != null) {
			if (model.score > 0) {
				scoredixian.setVisibility(View.VISIBLE);
				scoredixian.setText(SHTApp.getForeign("可使用") + model.score
						+ SHTApp.score_name + SHTApp.getForeign("抵扣")
						+ model.score_money
						+ SHTApp.getForeign(SHTApp.getForeign("元")));
			} else {
				findViewById(R.id.re_scoredixian).setVisibility(View.GONE);
			}
		} else {
			scoredixian.setVisibility(View.VISIBLE);
			scoredixian.setText(SHTApp
					.getForeign(SHTApp.getForeign("请先登录查看可抵现金额")));
		}
		// The rating summary needs both a reply count and a mean score above 0. Tapping it opens
		// the full review list with both values.
		if (model.reply_count > 0 && model.score_mean > 0) {
			ViewStub pinglun = (ViewStub) findViewById(R.id.vs_pinglun);
			if (pinglun != null) {
				pinglun.inflate();
			}
			re_pingjia = (RelativeLayout) findViewById(R.id.re_pingjia);
			TextView howmany = (TextView) findViewById(R.id.howmany);
			TextView re_rating = (TextView) findViewById(R.id.re_rating);
			RatingBar rating = (RatingBar) findViewById(R.id.rating);

			howmany.setVisibility(View.VISIBLE);
			howmany.setText(model.reply_count + SHTApp.getForeign("人评论"));
			re_rating.setText("" + model.score_mean);
			rating.setRating((float) model.score_mean);
			re_pingjia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GroupHotelActivity.this,
							PingLunInFoActivity.class);
					intent.putExtra("group_id", group_id);
					intent.putExtra("howmany", model.reply_count + "");
					intent.putExtra("rating", model.score_mean);
					startActivity(intent);
				}
			});
		} else {
			if (re_pingjia != null) {
				re_pingjia.setVisibility(View.GONE);
			}
		}
		initP_Or_Zu(model);
	}

	/**
	 * Stops the countdown on the buy button, drops handler messages already queued, and
	 * unregisters from EventBus, all before the superclass teardown.
	 */
	@Override
	public void onDestroy() {
		btn_sure.stopRun();
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		AppManager.getAppManager().finishActivity(GroupHotelActivity.class);
		super.onDestroy();
	}

	/**
	 * Replaces the action bar content with a custom layout that fills it, hides the stock home,
	 * logo and title, and captures top_backs and title from that layout. Both stay null when there
	 * is no action bar.
	 */
	@SuppressLint("InflateParams")
	private void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(layoutId, null);
			top_backs = (RelativeLayout) v.findViewById(R.id.top_backs);
			title = (TextView) v.findViewById(R.id.title);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
	 * The two thresholds leave a gap. At ratio 0.2 or less the title hides and the three buttons
	 * get the round backdrop; at 0.9 or more the title returns and the backdrops are removed.
	 * Between them the last state stays, and the visibility checks keep each switch from
	 * repeating.
	 */
	public void doChange(float ratio) {
		if (ratio <= 0.2 && title.getVisibility() == View.VISIBLE) {
			title.setVisibility(View.GONE);
			top_backs.setBackground(getResources().getDrawable(
					R.drawable.juan));
			shareimg.setBackground(getResources().getDrawable(R.drawable.juan));
			re_shoucang.setBackground(getResources().getDrawable(
					R.drawable.juan));
		} else if (ratio >= 0.9 && title.getVisibility() == View.GONE) {
			title.setVisibility(View.VISIBLE);
			top_backs.setBackground(null);
			shareimg.setBackground(null);
			re_shoucang.setBackground(null);
		}
	}

	/**
	 * 收藏网络
	 */
	private boolean isShouCanging = false;

	/**
	 * Toggles the favorite. Only an error code of 0 with the message success flips is_collect and
	 * the icon; any other parsed reply shows its message. isShouCanging blocks taps while a
	 * request is pending and is cleared when the reply or error arrives.
	 */
	private void shoucang() {
		if (isShouCanging) {
			return;
		}
		isShouCanging = true;
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlUtil.addShouCang(), new Listener<String>() {

			@Override
			public void onResponse(String response) {
				BaseModel2 baseModel2 = SHTApp.gson.fromJson(response,
						BaseModel2.class);
				if (baseModel2 != null && baseModel2.getErrorCode() == 0
						&& baseModel2.getErrorMsg().equals("success")) {
					if (model.is_collect == 1) {
						Toast.makeText(GroupHotelActivity.this,
								SHTApp.getForeign("已取消收藏！"),
								Toast.LENGTH_SHORT).show();
						img_shoucang.setImageResource(R.drawable.shoucang);
						model.is_collect = 0;
					} else {
						Toast.makeText(GroupHotelActivity.this,
								SHTApp.getForeign("已加入收藏！"),
								Toast.LENGTH_SHORT).show();
						img_shoucang.setImageResource(R.drawable.shoucangred);
						model.is_collect = 1;
					}

				} else if (baseModel2 != null) {
					Toast.makeText(GroupHotelActivity.this,
							baseModel2.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
				isShouCanging = false;
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				isShouCanging = false;
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					headers.put("ticket", SHTApp.ticket);
				}
				headers.put("app_type", "2");
				headers.put("now_lang", SHTApp.now_lang_value);
				headers.put("now_city", SHTApp.area_id);
				headers.put("app_version", SHTApp.versionCode + "");
				// The action is read from the current is_collect: del when it is 1, add otherwise.
				headers.put("action", model.is_collect == 1 ? "del" : "add");
				headers.put("group_id", group_id);
				return headers;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	String now_priceString;
	String old_priceString;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_backs:
				finish();
				break;

			case R.id.shareimg:

				// Sharing needs all four share fields to be non-null and non-empty: url, picture,
				// title and content.
				if (share_url == null || share_url.equals("") || share_pic == null
						|| share_pic.equals("") || share_title == null
						|| share_title.equals("") || share_content == null
						|| share_content.equals("")) {
					Toast.makeText(getApplicationContext(), SHTApp.getForeign("获取分享数据失败！"),
							Toast.LENGTH_SHORT).show();
				} else {
					openShareWindow();
				}

				break;
			case R.id.btn_sure:// 立即购买
				// The countdown and appointment flags take priority over the normal purchase path.
				if (isDaoJiShi)
					return;
				if (isAppointButton) {
					Intent intent1 = new Intent(GroupHotelActivity.this,
							WebViewActivity.class);
					intent1.putExtra("url", AppointUrl);
					startActivity(intent1);
					return;
				}

				// Buying needs a login ticket; without one the login screen opens.
				if (StringUtil.isEmpty(SHTApp.ticket)) {
					Toast.makeText(getApplicationContext(),
							SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(GroupHotelActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(GroupHotelActivity.this,
							CreateOrderActivity.class);
					intent.putExtra("group_id", group_id);
					startActivity(intent);
				}
				break;
			case R.id.re_shoucang:

				if (TextUtils.isEmpty(SHTApp.ticket)) {
					startActivity(new Intent(GroupHotelActivity.this,
							LoginActivity.class));
					Toast.makeText(this, SHTApp.getForeign("请先登录!"),
							Toast.LENGTH_SHORT).show();
				} else {
					shoucang();
				}

				break;

			case R.id.re_tuwen:
				Intent tuwen = new Intent(GroupHotelActivity.this,
						TuWenInfosActivity.class);
				tuwen.putExtra("now_priceString", now_priceString);
				tuwen.putExtra("old_priceString", old_priceString);
				tuwen.putExtra("group_id", group_id);
				startActivity(tuwen);
				break;

			case R.id.topimg:
				Intent intent1 = new Intent(GroupHotelActivity.this,
						ImagePagerActivity.class);

				// The pager gets all deal images, or just the share picture when the list is
				// empty.
				if (model.images.size() != 0) {
					intent1.putExtra("image_urls", model.images);
				} else {
					ArrayList<String> ur = new ArrayList<String>();
					ur.add(share_pic);
					intent1.putExtra("image_urls", ur);
				}

				intent1.putExtra("image_index", 0);
				intent1.putExtra("name",
						SHTApp.getForeign("图片预览"));
				startActivity(intent1);
				break;

			case R.id.re_allsj:

				if (sjAdapter.getList() != null) {
					Intent all = new Intent(GroupHotelActivity.this,
							AllSjActivity.class);
					// The full store list goes through the shared SHTApp.sjList, cleared first,
					// rather than through the intent.
					SHTApp.sjList.clear();
					SHTApp.sjList.addAll(sjAdapter.getList());
					all.putExtra("map_url", map_url);
					startActivity(all);
				}
				break;
			case R.id.li_li_dian:
			case R.id.li_ru_dian:
				// Both date rows open the same picker with the current choice, marked as a round
				// trip.
				userTicketChoose.setIsRoundTrip(true);
				Intent intent2 = new Intent();
				intent2.putExtra("userTicketChoose", userTicketChoose);
				intent2.setClass(GroupHotelActivity.this, TimesSquareActivity.class);
				startActivity(intent2);
				break;
		}

	}

	/**
	 * Shows a bottom sheet with entries for WeChat chat, moments and copy link, plus a discovery
	 * entry only when SHTApp.find_msg is non-zero. Every entry dismisses the sheet.
	 */
	public void openShareWindow() {

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		// 设置布局
		window.setContentView(R.layout.share);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);
		LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
		RelativeLayout quxiao = (RelativeLayout) window
				.findViewById(R.id.quxiao);
		if (SHTApp.find_msg != 0) {
			LinearLayout li_faxian = (LinearLayout) window
					.findViewById(R.id.li_faxian);
			li_faxian.setVisibility(View.VISIBLE);
			li_faxian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					String url = Utils.getFoundUrl(3, group_id);
					Intent intent = new Intent(GroupHotelActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
		}
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(0);
			}
		});
		window.findViewById(R.id.li_copy).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.copy(share_url, GroupHotelActivity.this);
						dialog.dismiss();
					}
				});
		pyj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(1);
			}
		});

		quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sends the share as a web page. Flag 0 targets a chat, and any other value the moments
	 * timeline. A null api or a missing WeChat app shows a toast instead.
	 */
	private void doShare(int flag) {
		if (SHTApp.api != null) {
			if (SHTApp.api.isWXAppInstalled()) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = share_url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = share_title;
				msg.description = share_content;
				Bitmap bmp = loader.getBitMapByImageUrl(share_pic);
				// The thumbnail is the cached share picture scaled to 99 by 99.
				// createBitmapThumbnail returns null when the loader has no bitmap.
				Bitmap thumbBmp = createBitmapThumbnail(bmp);
				msg.setThumbImage(thumbBmp);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
				SHTApp.api.sendReq(req);
			} else {
				Toast.makeText(this,
						SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT)
						.show();
				return;
			}
		} else {
			Toast.makeText(
					this,
					SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Scales to exactly 99 by 99 regardless of aspect ratio, so a 198 by 396 bitmap gets factors
	 * 0.5 and 0.25. The source bitmap is recycled, so the caller must not use it afterwards. Null
	 * input returns null.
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
		Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
				matrix, true);
		bitMap.recycle();

		return newBitMap;
	}

	// 将BitMap位图资源转换成byte数组资源
	public static byte[] bmpToByteArray(final Bitmap bmp,
										final boolean needRecycle) {

		// Encodes the bitmap as PNG, where quality 100 has no effect because PNG is lossless. It
		// optionally recycles the bitmap and returns the bytes.
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		bmp.compress(CompressFormat.PNG, 100, output);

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
	 * Does nothing before onCreate has created the dialog. flag sets whether back can cancel it.
	 */
	public void showProgressDialog(String message, boolean flag) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(message);
		dialog.setCancelable(flag);
		dialog.show();
	}

	/**
	 * Changes the progress text without showing the dialog.
	 */
	public void updateProgressContent(String message) {
		if (dialog != null) {
			dialog.setMessage(message);
		}
	}

	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	/**
	 * Does nothing while dialog is null.
	 */
	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * A positive group_share_num wins and shows how many shares must be bought or invited.
	 * Otherwise, if either open count is positive, the line shows open_num minus open_now_num, so
	 * 5 and 3 leave 2. With neither, the whole row is hidden.
	 */
	private void initP_Or_Zu(NewGroupModel model) {
		if (model.group_share_num > 0) {
			p_or_zu.setText(SHTApp.getForeign("组团:"));
			p_or_zu_status.setText(
					SHTApp.getForeign("您需要购买或者邀请好友购买") + model.group_share_num + SHTApp.getForeign("份才能成团"));
			return;
		}
		if (model.open_now_num > 0 || model.open_num > 0) {
			p_or_zu.setText(SHTApp.getForeign("拼团:"));
			p_or_zu_status.setText(
					SHTApp.getForeign("还差") + (model.open_num - model.open_now_num) + SHTApp.getForeign("份成团"));
		} else {
			findViewById(R.id.re_porzu).setVisibility(View.GONE);
		}
	}
}
