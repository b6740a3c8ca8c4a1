/*
 * Builds a hotel order from the group, category and stay dates passed in the intent. onCreate
 * labels the views, shows the bound phone or a prompt to bind one, and starts doAction. doAction
 * posts to the pre-buy endpoint and fills in the hotel names, the discount threshold and the room
 * list used by the adapter. The add and subtract buttons change counts within once_min and
 * once_max, and doRefresh recalculates the total. Submitting requires a bound phone; confirmOrder
 * then posts the quantity and buyer note, and on success opens the order confirmation screen with
 * the returned type and order id.
 */
package com.torvinex.yxz.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.HotelMenuAdapter;
import com.torvinex.yxz.model.HotelConfirmContentModel;
import com.torvinex.yxz.model.HotelListModel;
import com.torvinex.yxz.model.HotelOrderContentModel;
import com.torvinex.yxz.model.HotelOrderResultModel;
import com.torvinex.yxz.model.HotelRoomModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.ListViewForScrollView;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认酒店订单
 */

public class CreateOrderHotelActivity extends Activity implements OnClickListener {
	private ListViewForScrollView listview;
	private HotelMenuAdapter adapter;
	LayoutInflater inflater;
	List<HotelRoomModel> stock_list;
	private ImageView top_backs;// 返回
	private TextView title;
	private TextView te_counts;// 预约数量
	private ImageView add, jian;
	private TextView total_money;// 合计金额
	private TextView tv_phone;// 电话
	private long stock;
	/**
	 * Room count at or above which doRefresh uses each room's discount price instead of its normal
	 * price; it comes from the pre-buy response.
	 */
	private int discount_room;
	private TextView tv_dingfang_discount;// 订房优惠标签

	private String group_id;// 团购id
	private String cat_id;// 团购子标签id
	private String dep_time;// 入住时间
	private String end_time;// 离店时间

	private CustomProgress customProgress;// 加载视图
	private static final String TAG = "confirmOrder";
	private int counts = 1;// 默认数量
	private Button btn_sure;
	private UserStore userStore;

	private EditText et_liuyan;// 买家留言

	private  int once_min = 1; //最小购买数量
	/**
	 * Zero means there is no upper limit; the add branch in onClick checks for this value.
	 */
	private  int once_max =  0; //最大购买数量

	private TextView tv_text_fangjianshu;
	private TextView textdanjia;
	private TextView tv_text_zongjia;
	private TextView tv_text_maijialiuyan;
	private TextView tv_text_jiageqingdan;
	private TextView tv_text_bangdingdeshoujihao;

	private static final String TAGTIJIAO = "TAGTIJIAO";


	/**
	 * Uses reflection to read the internal Window styleable and call ActivityInfo's hidden static
	 * check on this activity's theme. If any reflective step throws, the result is false.
	 */
	private boolean isTranslucentOrFloating(){
		boolean result=false;
		try{
			int[] styleableRes=(int[])Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
			final TypedArray ta=obtainStyledAttributes(styleableRes);
			java.lang.reflect.Method m=ActivityInfo.class.getMethod("isTranslucentOrFloating",TypedArray.class);
			m.setAccessible(true);
			result=(boolean)m.invoke(null,ta);
			m.setAccessible(false);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sets the private mActivityInfo's requested orientation to unspecified through reflection,
	 * and returns whether the change succeeded.
	 */
	private boolean fixOrientation(){
		try{
			Field field=Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o=(ActivityInfo)field.get(this);
			o.screenOrientation= ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			field.setAccessible(false);
			return true;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On Android 8.0, a fixed orientation request from a translucent or floating activity is
		// rejected by the platform, so the request is ignored in that case.
		if(android.os.Build.VERSION.SDK_INT==Build.VERSION_CODES.O&&isTranslucentOrFloating())
			return;
		super.setRequestedOrientation(requestedOrientation);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int api = android.os.Build.VERSION.SDK_INT;
		// This check runs before super.onCreate, because the platform checks the manifest
		// orientation there.
		if(api==Build.VERSION_CODES.O&&isTranslucentOrFloating()){

			fixOrientation();

		}
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_createorder_hotel);
		title = findViewById(R.id.title);
		title.setText(SHTApp.getForeign("提交订单"));
		tv_text_fangjianshu = findViewById(R.id.tv_text_fangjianshu);
		tv_text_fangjianshu.setText(SHTApp.getForeign("房间数:"));
		textdanjia = findViewById(R.id.textdanjia);
		textdanjia.setText(SHTApp.getForeign("订房优惠:"));
		tv_text_zongjia = findViewById(R.id.tv_text_zongjia);
		tv_text_zongjia.setText(SHTApp.getForeign("总价:"));
		tv_text_maijialiuyan = findViewById(R.id.tv_text_maijialiuyan);
		tv_text_maijialiuyan.setText(SHTApp.getForeign("买家留言"));
		tv_text_jiageqingdan = findViewById(R.id.tv_text_jiageqingdan);
		tv_text_jiageqingdan.setText(SHTApp.getForeign("价格清单"));
		tv_text_bangdingdeshoujihao = findViewById(R.id.tv_text_bangdingdeshoujihao);
		tv_text_bangdingdeshoujihao.setText(SHTApp.getForeign("您绑定的手机号码"));
		group_id = getIntent().getStringExtra("group_id");
		cat_id = getIntent().getStringExtra("cat_id");
		end_time = getIntent().getStringExtra("end_time");
		dep_time = getIntent().getStringExtra("dep_time");
		top_backs = findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		te_counts = findViewById(R.id.counts);
		jian = findViewById(R.id.jian);
		add = findViewById(R.id.add);
		jian.setOnClickListener(this);
		add.setOnClickListener(this);
		tv_dingfang_discount = findViewById(R.id.tv_dingfang_discount);
		total_money = findViewById(R.id.total_money);
		btn_sure = findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		customProgress = new CustomProgress(CreateOrderHotelActivity.this);
		// The dialog is cancelable and is hidden by both the success listener and the error
		// listener of the pre-buy request.
		showProgressDialog(SHTApp.getForeign("加载中..."), true);
		tv_phone = findViewById(R.id.tv_phone);
		inflater = LayoutInflater.from(CreateOrderHotelActivity.this);
		userStore = new UserStore(getApplicationContext());
		String phone = userStore.getString("phone", null);
		// A missing phone number makes the label clickable, and onClick then opens the bind-phone
		// screen.
		if (TextUtils.isEmpty(phone)) {
			tv_phone.setText(SHTApp.getForeign("您还没有绑定手机，点击去绑定！"));
			tv_phone.setOnClickListener(this);
		} else {
			tv_phone.setText(phone);
		}
		listview = findViewById(R.id.listview);
		adapter = new HotelMenuAdapter(this);
		listview.setAdapter(adapter);
		et_liuyan = findViewById(R.id.et_liuyan);
		doAction();
	}

	private void doAction() {
		// Cancels any pending pre-buy request before adding a new one with the same tag, so only
		// the latest response updates the screen.
		SHTApp.getHttpQueue().cancelAll(TAGTIJIAO);
		VolleyRequest reuqest = new VolleyRequest(Request.Method.POST, UrlUtil.hotel_before_buy(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						hideProgressDialog();
						HotelOrderContentModel model = SHTApp.gson.fromJson(json, HotelOrderContentModel.class);
						// An error code of 0 means success. A non-zero code shows the server's
						// message, and a null model changes nothing.
						if (model != null && model.getErrorCode() == 0) {
							HotelOrderResultModel result = model.getResult();
							if (result != null) {
								TextView sjname = findViewById(R.id.sjname);
								sjname.setText(result.getCat_pname());
								TextView name = findViewById(R.id.name);
								name.setText(result.getCat_name());
								TextView day_text = findViewById(R.id.day_text);
								day_text.setText(result.getDay_text());
								HotelListModel hotel_list = result.getHotel_list();
								if (hotel_list != null) {
									stock = hotel_list.getStock();
									// 订房优惠间数
									discount_room = hotel_list.getDiscount_room();
									tv_dingfang_discount.setText((discount_room + SHTApp.getForeign("间及以上")));// 超过此值优惠
									// 合计金额
									total_money.setText(hotel_list.getPrice() + SHTApp.getForeign(SHTApp.getForeign("元")));
									stock_list = hotel_list.getStock_list();
									// The adapter receives the threshold before the list, so the
									// rows it draws can compare against it.
									adapter.setDiscount_room(discount_room);
									adapter.setList(stock_list);
									adapter.notifyDataSetChanged();
								}
							}
						} else if (model != null) {
							ToastUtils.showToast(CreateOrderHotelActivity.this, model.getErrorMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						hideProgressDialog();
					}
				}) {
			// Volley calls this when it sends the request. dep_time and end_time must be in the
			// intent, because replaceAll is called on them here; it strips hyphens so only digits
			// are sent.
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				// The login ticket is sent only when it is non-empty.
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("now_lang", SHTApp.now_lang_value); //多语言
				map.put("now_city", SHTApp.area_id);         //区域
				map.put("app_version", SHTApp.versionCode+""); //当前版本
				map.put("group_id", CreateOrderHotelActivity.this.group_id);
				map.put("cat_id", CreateOrderHotelActivity.this.cat_id);
				map.put("dep_time", dep_time.replaceAll("-", ""));
				map.put("end_time", end_time.replaceAll("-", ""));
				return map;
			}
		};
		reuqest.setTag(TAGTIJIAO);
		SHTApp.getHttpQueue().add(reuqest);
	}

	@Override
	public void onDestroy() {
		// Clears pending handler messages so no message can start doAction after the activity is
		// destroyed, and dismisses the dialog so it does not outlive the window.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		hideProgressDialog();
		super.onDestroy();
	}

	/**
	 * 加载框提示
	 *
	 * @param message
	 */
	public void showProgressDialog(String message, boolean cancelable) {
		if (customProgress == null)
			return;

		customProgress.setMessage(message);
		customProgress.setCancelable(cancelable);
		customProgress.show();
	}

	/**
	 * 更新loading框提示文字
	 *
	 * @param message
	 */
	public void updateProgressContent(String message) {
		if (customProgress != null) {
			customProgress.setMessage(message);
		}
	}

	/**
	 * 加载框提示
	 *
	 * @param message
	 */
	public void showProgressDialog(String message) {
		showProgressDialog(message, false);
	}

	public void hideProgressDialog() {
		if (customProgress != null) {
			customProgress.dismiss();
		}
	}

	/**
	 * 转到确认订单页面
	 */
	private void turnToComfirmOrderActivity(Map result) {
		Intent intent = new Intent(CreateOrderHotelActivity.this, ConfirmOrderActivityNewVersion.class);
		intent.putExtra("type", result.get("type").toString());
		intent.putExtra("orderId", result.get("order_id").toString());
		hideProgressDialog();
		startActivity(intent);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_backs:
			// Removes the top entry of the app's activity stack as well as finishing this
			// activity.
			AppManager.getAppManager().finishStackTopActivity();
			finish();
			break;
		case R.id.add:
			// With once_max set to 3 and counts at 3, the last branch shows a limit toast built
			// from once_max, and counts stays unchanged.
			if (once_max == 0) {
				counts = counts + 1; // 上不封顶
				doRefresh();
			} else if (counts != once_max) {
				counts = counts + 1; // 不能超过最大值
				doRefresh();
			} else {
				Toast.makeText(getApplicationContext(), SHTApp.getForeign("限购") + once_max + SHTApp.getForeign("份"), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.jian:
			// At the minimum the method returns early, so neither doRefresh nor the rest of the
			// switch runs.
			if (counts == once_min) {
				return;
			} else {
				counts = counts - 1;
				doRefresh();
			}
			break;
		case R.id.btn_sure:// 确认订单
			// The phone is read from the store again here, so a number bound after onCreate is
			// used.
			String phone = userStore.getString("phone", null);
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(CreateOrderHotelActivity.this, SHTApp.getForeign("您还没有绑定手机，请先绑定手机！"));
				Intent inten = new Intent(CreateOrderHotelActivity.this, BindPhoneActivity.class);
				startActivity(inten);
				return;
			}
			showProgressDialog(SHTApp.getForeign("正在提交订单..."), true);
			confirmOrder();
			break;
		case R.id.tv_phone:// 跳到绑定手机号页面
			Intent inten = new Intent(CreateOrderHotelActivity.this, BindPhoneActivity.class);
			startActivity(inten);
			break;

		default:
			break;
		}
	}

	private void confirmOrder() {
		// Uses its own tag, separate from the pre-buy request, so a resubmission cancels only an
		// earlier pending submit.
		SHTApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest reuqest = new VolleyRequest(Request.Method.POST, UrlUtil.hotel_buy(), new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				hideProgressDialog();
				HotelConfirmContentModel model = SHTApp.gson.fromJson(json, HotelConfirmContentModel.class);
				if (model != null && model.getErrorCode() == 0) {
					Intent intent = new Intent(CreateOrderHotelActivity.this, ConfirmOrderActivityNewVersion.class);
					// The order type and id are read from the nested result. This activity stays
					// open underneath the new screen.
					intent.putExtra("type", model.getResult().getOrder().getType());
					intent.putExtra("orderId", model.getResult().getOrder().getOrder_id());
					startActivity(intent);
				} else if (model != null) {
					ToastUtils.showToast(CreateOrderHotelActivity.this, model.getErrorMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideProgressDialog();
			}
		}) {
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("now_lang", SHTApp.now_lang_value); //多语言
				map.put("now_city", SHTApp.area_id);         //区域
				map.put("app_version", SHTApp.versionCode+""); //当前版本
				map.put("group_id", CreateOrderHotelActivity.this.group_id);
				map.put("cat_id", CreateOrderHotelActivity.this.cat_id);
				map.put("dep_time", dep_time.replaceAll("-", ""));
				map.put("end_time", end_time.replaceAll("-", ""));
				map.put("quantity", counts + "");
				// The buyer's note is trimmed and sent only when it is not blank.
				if (!TextUtils.isEmpty(et_liuyan.getText().toString().trim()))
					map.put("delivery_comment", et_liuyan.getText().toString().trim());
				return map;
			}
		};
		reuqest.setTag(TAG);
		SHTApp.getHttpQueue().add(reuqest);
	}

	/**
	 * 刷新数量、减号按钮状态及合计金额
	 */
	private void doRefresh() {
		// Clamps counts to once_min before anything reads it.
		counts = (counts < once_min) ? once_min : counts;
		// 加减键的处理
		if (counts > once_min) {
			jian.setBackground(getResources().getDrawable(R.drawable.jian_red));
		} else {
			jian.setBackground(getResources().getDrawable(R.drawable.jian));
		}
		te_counts.setText(counts + "");
		if (adapter != null) {
			adapter.setHasChooseCount(counts);
		}
		adapter.notifyDataSetChanged();

		// Adds one price per entry in stock_list and multiplies the sum by counts. For example,
		// with entries priced 100 and 120, discount prices 90 and 110, and discount_room 2, counts
		// 1 gives 220 and counts 2 gives 2 × 200 = 400.
		double sumTotalMoney = 0.0;
		if (stock_list != null && stock_list.size() != 0) {
			for (HotelRoomModel info : stock_list) {
				if (counts >= discount_room) {
					sumTotalMoney = Utils.sum(sumTotalMoney, info.getDiscount_price());
				} else {
					sumTotalMoney = Utils.sum(sumTotalMoney, info.getPrice());
				}
			}
		}
		total_money.setText(Utils.mul(counts, sumTotalMoney) + SHTApp.getForeign(SHTApp.getForeign("元")));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity and its stack entry, and still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishStackTopActivity();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private View getMeneView(HotelRoomModel model) {
		return null;
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A message with what equal to 1 reloads the pre-buy data through doAction.
			if(msg.what==1){
				doAction();
			}
		}
	} ;

}
