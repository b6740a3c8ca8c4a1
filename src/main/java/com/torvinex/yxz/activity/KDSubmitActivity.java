/*
 * Shows the order-submission screen for one store and places the order. ininlayout reads the cart
 * from the intent and calls doAction, which posts the store, cart and address to one endpoint.
 * loadData uses the reply to fill the delivery-mode tabs, the addresses, goods rows, discount
 * rows, prompt fields and delivery time, then calls refreshPage to compute the totals. Child
 * screens and the time dialog report back through onActivityResult and a callback. These update
 * shared fields such as adress_id, pick_addr_id, type, showTime, sendMoney and
 * delivery_fee_reduce, then call refreshPage or, after a new address, doAction again. The submit
 * button checks these fields, doAction2 posts them to a second endpoint, and loadData2 opens the
 * order confirmation screen with the returned order id.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.KDTipsAdapter;
import com.torvinex.yxz.dialog.ChooseTimeDialog;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AreaModel;
import com.torvinex.yxz.model.CouponModel;
import com.torvinex.yxz.model.FenBaoListModel;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.KDOrderSaveContentModel;
import com.torvinex.yxz.model.KDSubmitContentModel;
import com.torvinex.yxz.model.KDSubmitResultModel;
import com.torvinex.yxz.model.KDTipsModel;
import com.torvinex.yxz.model.NewNoteModel;
import com.torvinex.yxz.model.SendTimeFatherModel;
import com.torvinex.yxz.model.SendTimeModel;
import com.torvinex.yxz.model.SubmitGoodsModel;
import com.torvinex.yxz.model.SubmitPickAddressModel;
import com.torvinex.yxz.model.SubmitUserAddressModel;
import com.torvinex.yxz.model.ZiTiAddressModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.RoundImageView;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Money values are held as doubles and combined through the BigDecimal helpers sum, sub and mul.
 * The request builders read view fields and other fields when Volley asks for the body, so that
 * body reflects their values at that moment.
 */
public class KDSubmitActivity extends BaseActivity implements View.OnClickListener {
	private CustomProgress dialog;
	private RoundImageView imageView;
	private LayoutInflater inflater;
	private TextView name_phone, te_detail, store_name, te_ssq, te_dz, te_phone, te_dabao, te_send,
	te_dingdan, te_youhui, te_dzf, te_bottom_dzf, te_choosesendtime, fp_content;
	/**
	 * Fee-reduction rules from the load reply. A rule applies when its time_select equals that of
	 * the chosen time slot, and it then sets delivery_fee_reduce and the reduction row.
	 */
	private List<CouponModel> deliver_minus_list;
	/**
	 * Days from the load reply, each holding a date list of time slots; the selected day and slot
	 * are indexed by mFint and mSint.
	 */
	private List<SendTimeFatherModel> deliver_time_list;
	/**
	 * adress_id is sent as address_id and pick_addr_id as pick_id. doAction2 sends each whenever
	 * it is non-empty, whatever the chosen mode.
	 */
	private String adress_id, pick_addr_id;
	private String mer_id;
	private String store_id;
	private TextView te_send_name, te_dabao_name;
	private RelativeLayout re_send_money;
	private TextView discount, content;
	private ImageLoader imageLoader;
	/**
	 * Discount amount from the server; refreshPage adds delivery_fee_reduce to it to give the
	 * shown discount total.
	 */
	private double originalYouHuiPay;
	/**
	 * sendMoney is the chosen slot's delivery fee, delivery_fee_reduce the matching reduction, and
	 * dabaoMoney the packing charge. refreshPage reads all three.
	 */
	private double delivery_fee_reduce, sendMoney, dabaoMoney;
	/**
	 * Submit requests carry TAG2 and load requests carry TAG, so each kind can be cancelled on its
	 * own with cancelAll.
	 */
	private static final String TAG2 = "KDSubmitActivity2";
	private static final String TAG = "KDSubmitActivity";
	private TextView te_peisong, te_ziti;
	private LinearLayout li_add;
	private LinearLayout li_add2;
	/**
	 * orderString and cartid come from the intent and are sent as productCart and cartid. A
	 * non-empty cartid also makes loadData draw grouped goods instead of a flat list.
	 */
	private String orderString;
	private String cartid;
	/**
	 * Goods total from the load reply; refreshPage starts every total from this plus dabaoMoney.
	 */
	private double originalTotalMoney;
	/**
	 * Delivery mode sent as deliver_type: "0" for delivery and "1" for pickup. The tab clicks
	 * change it, and loadData sets "1" for delivery_type 2.
	 */
	private String type = 0 + "";
	private RelativeLayout re_choosetime, re_peisong, re_ziti;
	/**
	 * Date and time sent as expect_use_time, built as "ymd hour_minute". The visible label uses
	 * the display date instead.
	 */
	private String showTime;
	private ImageView kd_img;
	private InteractiveSingleBtnDialog interactiveDialog;
	private ListView listview;
	/**
	 * Prompt fields the user fills in. They are loaded only on the first successful reply, and
	 * entries with iswrite 1 must be non-empty before submitting.
	 */
	private List<KDTipsModel> cue_field;
	private KDTipsAdapter adapter;
	private TextView bz_content;
	private LinearLayout li_fp;
	/**
	 * Rate from the reply: 10 and values not above 0 mean no discount, and other values scale the
	 * amount due by rate × 0.1.
	 */
	private double plat_discount;
	/**
	 * When 1, refreshPage adds extra_price_double to the total unless the pickup area is visible.
	 * The notice text is also shown only when start_send_money is above 0.
	 */
	private int deliverExtraPrice;
	/**
	 * Label for the delivery tab in delivery types 0 and 3, replaced by the reply's deliver_name
	 * on each load.
	 */
	private String DELIVER_NAME = "平台配送";
	private double start_send_money;
	/**
	 * Index of the selected day in deliver_time_list. It is kept across reloads and reset to 0
	 * when the new list is shorter.
	 */
	private int mFint;
	/**
	 * Index of the selected slot within the day's date list. It is reset to 0 when it is negative
	 * or past the end.
	 */
	private int mSint;
	private ChooseTimeDialog chooseTimeDialog;
	private String extra_price;
	/**
	 * Numeric form of extra_price, parsed once in ininlayout and used by refreshPage.
	 */
	private double extra_price_double;
	private TextView tv_desc_new;
	/**
	 * sendMoney1 and sendMoney_reduce keep the delivery fee and reduction while pickup is
	 * selected. Switching back to delivery restores them.
	 */
	private double sendMoney1;
	private double sendMoney_reduce;
	/**
	 * Set after a new delivery address is chosen, so the next opening of the time dialog loads the
	 * refreshed slot list and then clears the flag.
	 */
	private boolean isChooseNewAddress;

	@Override
	public int getConentLayout() {
		return R.layout.activity_submit;
	}

	/**
	 * Hides the progress dialog and removes the activity from AppManager. It cancels both request
	 * tags so Volley delivers no late reply to loadData or loadData2 after the views are gone.
	 */
	@Override
	public void onDestroy() {
		hideProgressDialog();
		if(deliver_time_list!=null){
			deliver_time_list.clear();
		}
		if (cue_field != null) {
			cue_field.clear();
		}
		AppManager.getAppManager().finishActivity(KDSubmitActivity.class);
		SHTApp.getHttpQueue().cancelAll(TAG2);
		SHTApp.getHttpQueue().cancelAll(TAG);
		super.onDestroy();
	}

	/**
	 * Binds views and reads the intent extras: start_send_money, extra_price, deliverExtraPrice,
	 * orderString, cartid and store_id. It then starts the first load. Volley delivers the reply
	 * later on the main thread, after this method has bound the views that loadData uses further
	 * down.
	 */
	@Override
	public void ininlayout() {
		changeBackgroundResources(findViewById(R.id.re_choose_color_top));
		changeBackgroundResources(findViewById(R.id.btn_sure));
		AppManager.getAppManager().addActivity(this);
		start_send_money = getIntent().getDoubleExtra("start_send_money", 0);
		extra_price = getIntent().getStringExtra("extra_price");
		extra_price_double = Utils.stringToDouble(extra_price);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new KDTipsAdapter(getApplicationContext());
		findViewById(R.id.top_backs).setOnClickListener(this);
		deliverExtraPrice = getIntent().getIntExtra("deliverExtraPrice", 0);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(SHTApp.getForeign("提交订单"));
		orderString = getIntent().getStringExtra("orderString");
		cartid = getIntent().getStringExtra("cartid");
		store_id = getIntent().getStringExtra("store_id");
		// The progress dialog must exist before showProgressDialog, which does nothing while
		// dialog is null.
		dialog = new CustomProgress(this);
		showProgressDialog(SHTApp.getForeign("加载中..."), true);
		te_peisong = (TextView) findViewById(R.id.te_peisong);
		te_ziti = (TextView) findViewById(R.id.te_ziti);
		te_ziti.setOnClickListener(this);
		te_peisong.setOnClickListener(this);
		// The delivery tab starts selected, matching the initial type "0".
		te_peisong.setSelected(true);

		te_detail = (TextView) findViewById(R.id.te_detail);
		name_phone = (TextView) findViewById(R.id.name_phone);

		re_peisong = (RelativeLayout) findViewById(R.id.re_peisong);
		re_peisong.setOnClickListener(this);
		re_ziti = (RelativeLayout) findViewById(R.id.re_ziti);
		te_ssq = (TextView) findViewById(R.id.te_ssq);
		te_dz = (TextView) findViewById(R.id.te_dz);
		te_phone = (TextView) findViewById(R.id.te_phone);
		imageLoader = ImageLoader.getInstance();
		imageView = (RoundImageView) findViewById(R.id.img_top);
		store_name = (TextView) findViewById(R.id.store_name);
		li_add = (LinearLayout) findViewById(R.id.li_add);
		inflater = LayoutInflater.from(getApplicationContext());
		li_add2 = (LinearLayout) findViewById(R.id.li_add2);
		te_dabao = (TextView) findViewById(R.id.te_dabao);
		te_dabao_name = (TextView) findViewById(R.id.te_dabao_name);
		te_send_name = (TextView) findViewById(R.id.te_send_name);
		te_send = (TextView) findViewById(R.id.te_send);
		te_youhui = (TextView) findViewById(R.id.te_youhui);
		te_dingdan = (TextView) findViewById(R.id.te_dingdan);
		te_dzf = (TextView) findViewById(R.id.te_dzf);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		re_choosetime = (RelativeLayout) findViewById(R.id.re_choosetime);
		re_choosetime.setOnClickListener(this);

		te_choosesendtime = (TextView) findViewById(R.id.te_choosesendtime);
		te_bottom_dzf = (TextView) findViewById(R.id.te_bottom_dzf);
		
		li_fp = (LinearLayout) findViewById(R.id.li_fp);
		li_fp.setOnClickListener(this);
		
		doAction();
		re_ziti.setOnClickListener(this);
		
		// A tapped prompt row opens KDTipsActivity with request code 110 and its position.
		// onActivityResult then writes the returned text back into the model at that position.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KDTipsModel kdTipsModel = adapter.getList().get(position);
				Intent intent = new Intent(KDSubmitActivity.this, KDTipsActivity.class);
				intent.putExtra("name", kdTipsModel.getName());
				intent.putExtra("position", position);
				intent.putExtra("isFromList", true);
				intent.putExtra("content", kdTipsModel.getContent());
				startActivityForResult(intent, 110);
			}
		});

		re_send_money = (RelativeLayout) findViewById(R.id.re_send_money);
		kd_img = (ImageView) findViewById(R.id.kd_img);
		discount = (TextView) findViewById(R.id.discount);
		content = (TextView) findViewById(R.id.content);

		findViewById(R.id.dd_bz).setOnClickListener(this);
		bz_content = (TextView) findViewById(R.id.bz_content);
		fp_content = (TextView) findViewById(R.id.fp_content);
		tv_desc_new = (TextView) findViewById(R.id.tv_desc_new);
		
		((TextView)findViewById(R.id.tv_text133)).setText(SHTApp.getForeign("配送方式"));
		((TextView)findViewById(R.id.tv_text137)).setText(SHTApp.getForeign("地址:"));
		((TextView)findViewById(R.id.te_error)).setText(SHTApp.getForeign("抱歉！该商家暂未添加自提点，无法购买。"));
		((TextView)findViewById(R.id.btn_sure)).setText(SHTApp.getForeign("提交订单"));
		

		
		((TextView)findViewById(R.id.tv_text138)).setText(SHTApp.getForeign("省市区:"));
		((TextView)findViewById(R.id.tv_text134)).setText(SHTApp.getForeign("送达时间"));
		((TextView)findViewById(R.id.te_choosesendtime)).setText(SHTApp.getForeign("请选择送达时间"));
		((TextView)findViewById(R.id.tv_text139)).setText(SHTApp.getForeign("商家对总价的折扣率:"));
		((TextView)findViewById(R.id.tv_text135)).setText(SHTApp.getForeign("订单备注"));
		((TextView)findViewById(R.id.tv_text136)).setText(SHTApp.getForeign("发票抬头"));

	}
	/**
	 * Routes results from the child screens. Result code 110 with request codes 110, 111 and 112
	 * carries text from KDTipsActivity. Codes 100/100 carry a pickup point and 90/90 carry a
	 * delivery address.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 110 edits one prompt field, 111 sets the order remark and 112 sets the
		// invoice heading. A null intent is ignored.
		if (resultCode == 110) {
			if (data!=null) {
				String content = data.getStringExtra("content");
				if (requestCode == 110) {
					// The position extra defaults to 0 when missing.
					int position = data.getIntExtra("position", 0);
					KDTipsModel kdTipsModel = adapter.getList().get(position);
					if (kdTipsModel!= null) {
						kdTipsModel.setContent(content);
					}
					adapter.notifyDataSetChanged();
				} else if (requestCode == 111) {
					bz_content.setText(content);
				} else if (requestCode == 112) {
					fp_content.setText(content);
				}
			}
		} else if (requestCode == 100 && resultCode == 100) {
			//自提地址回调
			if (data!=null) {
				// Only the pickup fields and pick_addr_id change here; totals are not
				// recalculated.
				ZiTiAddressModel ziTiAddressModel = (ZiTiAddressModel) data.getSerializableExtra("model");
				pick_addr_id = ziTiAddressModel.pick_addr_id;
				te_ssq.setText(ziTiAddressModel.city+ziTiAddressModel.area+ziTiAddressModel.name);
				te_dz.setText(ziTiAddressModel.name);
				te_phone.setText("电    话:"+ziTiAddressModel.phone);
			}
		} else if (requestCode == 90 && resultCode == 90) {
			//用户地址回调
			if (data!=null) {
				// The shown address joins province, city, area and street with spaces, and adds
				// detail only when it is non-empty.
				GroupAddress groupAddress	 = (GroupAddress) data.getSerializableExtra("model");
				adress_id = groupAddress.adress_id;
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(groupAddress.province_txt);
				stringBuilder.append(" ");
				stringBuilder.append(groupAddress.city_txt);
				stringBuilder.append(" ");
				stringBuilder.append(groupAddress.area_txt);
				stringBuilder.append(" ");
				stringBuilder.append(groupAddress.adress);
				stringBuilder.append(" ");
				if (!TextUtils.isEmpty(groupAddress.detail)){
					stringBuilder.append(groupAddress.detail);
				}
				te_detail.setText(stringBuilder.toString());
				name_phone.setText(groupAddress.name+" "+groupAddress.phone);
				// The reload sends the new adress_id so that fees, time slots and the deliverable
				// state in the reply match it. The flag makes the time dialog reload its slots.
				isChooseNewAddress = true;
				showProgressDialog(SHTApp.getForeign("刷新中..."),true);
				doAction();
			}
		}
	}
	
	/**
	 * Posts the load request; the reply goes to loadData and a network error shows a toast and
	 * hides the progress dialog.
	 */
	private void doAction() {
		// Cancels any earlier load still pending, so only the newest reply reaches loadData.
		SHTApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest request = new VolleyRequest(Method.POST, UrlUtil.new_KD4(),
				new Listener<String>() {

			@Override
			public void onResponse(String response) {
				loadData(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast(SHTApp.getForeign("数据请求失败！"));
				hideProgressDialog();
			}
		}) {

	
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if(!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				params.put("app_type", "2");
				params.put("now_lang", SHTApp.now_lang_value);
			
				params.put("now_city", SHTApp.area_id);
				params.put("app_version", SHTApp.versionCode + "");
				params.put("store_id", store_id);
				if (!TextUtils.isEmpty(cartid)) {
					params.put("cartid", cartid);
				}
				if (!TextUtils.isEmpty(orderString)) {
					params.put("productCart", orderString);
				}
				if (!TextUtils.isEmpty(adress_id)) {
					params.put("adress_id", adress_id);
				}
				params.put("deliverExtraPrice", deliverExtraPrice+"");
				params.put("lat", SHTApp.Lat + "");
				params.put("long", SHTApp.Log + "");
				return params;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * Fills the screen from the load reply and ends by calling refreshPage. It runs again after
	 * each address change, so each list container is cleared before it is refilled.
	 */
	private void loadData(String response) {
		// A response that parses to null is treated as a failure and shows the error dialog.
		hideProgressDialog();
		KDSubmitContentModel cModel = SHTApp.gson.fromJson(response, KDSubmitContentModel.class);
		if (cModel != null && cModel.getErrorCode() == 0 && cModel.getErrorMsg().equals("success")) {
			findViewById(R.id.re_main).setVisibility(View.VISIBLE);
			KDSubmitResultModel result = cModel.getResult();
			DELIVER_NAME = result.getDeliver_name();
			// The notice reads as the surcharge followed by the minimum order amount, both with
			// the currency symbol. The delivery type decides below whether it becomes visible.
			if (deliverExtraPrice == 1 && start_send_money > 0) {
				tv_desc_new.setText("不满起送价附加费：" +SHTApp.urrency_symbol + extra_price + "元" + "(满"+SHTApp.urrency_symbol+Utils.doubleTrans(start_send_money)+"元起送)");
			}
			plat_discount = result.getPlat_discount();
			// The discount row appears only for rates that refreshPage actually applies.
			if (plat_discount != 10 && plat_discount > 0) {
				findViewById(R.id.li_zhekou).setVisibility(View.VISIBLE);
				findViewById(R.id.view_discont).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.tv_zhekou)).setText(Utils.doubleTrans(plat_discount)+SHTApp.getForeign("折"));
			}
			if (result != null) {
				// Each delivery type shows the delivery tab, the pickup tab or both. Only type 2
				// selects pickup and hides the delivery area, and a value outside 0–5 changes no
				// tab.
				int delivery_type = result.getDelivery_type();
				switch (delivery_type) {
				case 5:// 快递配送
					if (deliverExtraPrice == 1 && start_send_money > 0) {
						tv_desc_new.setVisibility(View.VISIBLE);
					}
					te_peisong.setVisibility(View.VISIBLE);
					te_peisong.setText(SHTApp.getForeign("快递配送"));
					break;
				case 4: // 商家配送、到店自提
					te_peisong.setVisibility(View.VISIBLE);
					te_peisong.setText(SHTApp.getForeign("商家配送"));
					if (deliverExtraPrice == 1 && start_send_money > 0) {
						tv_desc_new.setVisibility(View.VISIBLE);
					}
					te_ziti.setText(SHTApp.getForeign("到店自提"));
					te_ziti.setVisibility(View.VISIBLE);
					break;
				case 3: // 平台配送、到店自提
					te_peisong.setVisibility(View.VISIBLE);
					te_peisong.setText(DELIVER_NAME);
					if (deliverExtraPrice == 1 && start_send_money > 0) {
						tv_desc_new.setVisibility(View.VISIBLE);
					}
					te_ziti.setText(SHTApp.getForeign("到店自提"));
					te_ziti.setVisibility(View.VISIBLE);
					break;
				case 2:	  // 仅到店自提
					te_ziti.setText(SHTApp.getForeign("到店自提"));
					te_ziti.setSelected(true);
					te_ziti.setVisibility(View.VISIBLE);
					re_peisong.setVisibility(View.GONE);
					tv_desc_new.setVisibility(View.GONE);
					re_ziti.setVisibility(View.VISIBLE);
					type = 1 + "";
					break;
				case 1:  // 商家配送
					if (deliverExtraPrice == 1 && start_send_money > 0) {
						tv_desc_new.setVisibility(View.VISIBLE);
					}
					te_peisong.setVisibility(View.VISIBLE);
					te_peisong.setText(SHTApp.getForeign("商家配送"));
					break;
				case 0:   // 平台配送
					if (deliverExtraPrice == 1 && start_send_money > 0) {
						tv_desc_new.setVisibility(View.VISIBLE);
					}
					te_peisong.setVisibility(View.VISIBLE);
					te_peisong.setText(DELIVER_NAME);
					break;

				}
				// adress_id is taken even when the address is not deliverable. In that case the
				// placeholder text in te_detail is what makes the submit button refuse the
				// delivery path.
				SubmitUserAddressModel userAddressModel = result.getUser_adress();
				if (userAddressModel != null) {
					adress_id = userAddressModel.getAdress_id();
					if (userAddressModel.isIs_deliver()) {
						String province_txt = userAddressModel.getProvince_txt();
						String city_txt = userAddressModel.getCity_txt();
						String area_txt = userAddressModel.getArea_txt();
						String adress = userAddressModel.getAdress();
						String detail = userAddressModel.getDetail();
						te_detail.setText(province_txt+" "+city_txt+" "+area_txt+" "+adress+" "+detail);
						name_phone.setText(userAddressModel.getName()+" "+userAddressModel.getPhone());
					} else {
						te_detail.setText(SHTApp.getForeign("选择地址"));
						name_phone.setText(SHTApp.getForeign("已有地址均不在配送范围"));
					}
				}

				// A pickup point counts only when its area has a province. Otherwise pickup-only
				// stores are blocked and other stores lose the pickup tab.
				SubmitPickAddressModel pickAddress = result.getPick_address();
				if (pickAddress != null && pickAddress.getPick_address() != null && !TextUtils.isEmpty(pickAddress.getPick_address().getProvince())) {
					AreaModel areaModel = pickAddress.getPick_address();
					te_ssq.setText(areaModel.getProvince()+" "+areaModel.getCity()+" "+areaModel.getArea());
					te_dz.setText(pickAddress.getName());
					te_phone.setText("电    话:"+pickAddress.getPhone());
					pick_addr_id = pickAddress.getPick_addr_id();
				} else {
					if (delivery_type == 2) {
						findViewById(R.id.li_ziti).setVisibility(View.GONE);
						findViewById(R.id.te_error).setVisibility(View.VISIBLE);
						// A non-empty ZITIERRORMSG makes every later submit attempt stop with this
						// toast.
						ZITIERRORMSG = "抱歉！该商家暂未添加自提点，无法购买";
					} else {
						te_ziti.setVisibility(View.GONE);
					}
				}

				String images = result.getImages();
				if (!TextUtils.isEmpty(images)) {
					imageLoader.displayImage(images, imageView, SHTApp.options_cacheOnDisc);
				}
				store_name.setText(result.getName());
				// Without a cartid the reply's flat goods_list is drawn. With one, goodsList
				// groups are drawn, each with a header row when the group has a name.
				if (TextUtils.isEmpty(cartid)) {
					List<SubmitGoodsModel> goods_lists = result.getGoods_list();
					if (goods_lists != null && goods_lists.size() != 0) {
						// The container is cleared only when the new list is non-empty, so an
						// empty list leaves earlier rows in place.
						li_add.removeAllViews();
						for (SubmitGoodsModel submitGoodsModel : goods_lists) {
							View view = getView(submitGoodsModel);
							li_add.addView(view);
						}
					}
				}  else  {
					List<FenBaoListModel> goodsList1 = result.getGoodsList();
					if (goodsList1 != null && goodsList1.size() != 0) {
						li_add.removeAllViews();
						for (FenBaoListModel fenBaoListModel : goodsList1) {
							if (!TextUtils.isEmpty(fenBaoListModel.getName())) {
								View titleView = getTitleView(fenBaoListModel);
								li_add.addView(titleView);
							}
							List<SubmitGoodsModel> goods_list2 =  fenBaoListModel.getList();
							if (goods_list2 != null && goods_list2.size() != 0) {
								for (SubmitGoodsModel submitGoodsModel : goods_list2) {
									View view = getView(submitGoodsModel);
									li_add.addView(view);
								}
							}
						}
					}
				}

				te_dabao_name.setText(result.getPack_alias());
				te_send_name.setText(result.getFreight_alias());
				deliver_minus_list = result.getDeliver_minus_list();
				mer_id = result.getMer_id();
				// These values feed refreshPage and are replaced on every successful load.
				dabaoMoney = result.getPacking_charge();
				originalTotalMoney = result.getPrice();
				te_dabao.setText(SHTApp.urrency_symbol+Utils.doubleTrans(dabaoMoney));
				originalYouHuiPay = result.getDiscount_price();
				// Discount rows and their divider appear only when the reply has at least one
				// discount.
				List<CouponModel> list = result.getDiscount_list();
				if (list != null && list.size() != 0) {
					findViewById(R.id.line3).setVisibility(View.VISIBLE);
					li_add2.setVisibility(View.VISIBLE);
					li_add2.removeAllViews();
					for (CouponModel couponModel : list) {
						View view = getView(couponModel);
						li_add2.addView(view);
					}
				}

				// Notes whose value is HTML; getView(NewNoteModel) colours their paragraphs red.
				List<NewNoteModel> noDiscountList = result.getNoDiscountList();
				if (noDiscountList != null && noDiscountList.size() != 0) {
					LinearLayout li_add3 = (LinearLayout) findViewById(R.id.li_add3);
					li_add3.setVisibility(View.VISIBLE);
					li_add3.removeAllViews();
					for (NewNoteModel noDiscount : noDiscountList) {
						View view = getView(noDiscount);
						li_add3.addView(view);
					}
				}
				// Skipped once prompt fields are loaded, so a reload after an address change keeps
				// what the user typed.
				if (cue_field == null ||cue_field.size() == 0) {
					cue_field = result.getCue_field();
					if (cue_field != null && cue_field.size() != 0) {
						int size = cue_field.size();
						float dimension = getResources().getDimension(R.dimen.width45);
						// The container height is one row dimension per field; for 3 fields it is
						// 3 × width45, cut to an int.
						float f = size*dimension;
						int y= (int) f;
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, y );
						findViewById(R.id.li_listview).setLayoutParams(layoutParams);
						adapter.setList(cue_field);
						listview.setAdapter(adapter);
					} else {
						findViewById(R.id.li_listview).setVisibility(View.GONE);
						listview.setVisibility(View.GONE);
					}
				}
				// Reapplies the saved day and slot to the new list. For example, with mFint 2 and
				// a two-day list, mFint becomes 0 and the first day is used.
				deliver_time_list = result.getDeliver_time_list();
				if (delivery_type !=2) {
					if (deliver_time_list != null && deliver_time_list.size() != 0) {
						if (mFint > deliver_time_list.size()-1) {
							mFint = 0;
						}
						SendTimeFatherModel sendTimeFatherModel = deliver_time_list.get(mFint);
						if (sendTimeFatherModel != null && sendTimeFatherModel.getDate_list()!= null) {
							if (mSint > sendTimeFatherModel.getDate_list().size()-1 || mSint < 0) {
								mSint = 0;
							}
						}
						// The lookup is skipped when the day or its date list is null or empty.
						SendTimeModel sendTimeModel = sendTimeFatherModel != null && sendTimeFatherModel.getDate_list() != null && sendTimeFatherModel.getDate_list().size() != 0 ? sendTimeFatherModel.getDate_list().get(mSint) : null;
						if (sendTimeModel != null && sendTimeFatherModel != null) {
							String ymd = sendTimeFatherModel.getYmd();
							String hour_minute = sendTimeModel.getHour_minute();
							showTime = ymd+" "+hour_minute;
							te_choosesendtime.setText(sendTimeFatherModel.getShow_date()+" "+hour_minute);
							sendMoney = sendTimeModel.getDelivery_fee();
							// Every matching rule overwrites the reduction, so the last match
							// wins. With no match, delivery_fee_reduce keeps its earlier value.
							if (deliver_minus_list != null && deliver_minus_list.size() != 0) {
								for (CouponModel deliverFeeReduceModel : deliver_minus_list) {
									if (deliverFeeReduceModel.getTime_select() == sendTimeModel.getTime_select()) {
										delivery_fee_reduce = deliverFeeReduceModel.getMinus();
										if (re_send_money.getVisibility() != View.VISIBLE) {
											re_send_money.setVisibility(View.VISIBLE);
										}
										discount.setText("-"+SHTApp.urrency_symbol+Utils.doubleTrans(deliverFeeReduceModel.getMinus()));
										kd_img.setImageResource(getResId(deliverFeeReduceModel.getType(), R.drawable.class));
										content.setText(deliverFeeReduceModel.getValue());
									}
								}
							}
						}
					}
				} else {
					// Pickup-only stores have no delivery time, so showTime stays unset unless an
					// earlier reply set it.
					re_choosetime.setVisibility(View.GONE);
				}
				int is_invoice = result.getIs_invoice();
				// The invoice row and its divider are hidden unless is_invoice is exactly 1.
				if (is_invoice != 1) {
					li_fp.setVisibility(View.GONE);
					findViewById(R.id.line2).setVisibility(View.GONE);
				}
				refreshPage();
			}
		} else {//获取数据失败
			// Hides the whole form, and the error dialog's OK button closes the screen.
			findViewById(R.id.re_main).setVisibility(View.GONE);
			showDialog(cModel != null ? cModel.getErrorMsg() : SHTApp.getForeign("数据请求失败！"));
		}
	}
	/**
	 * Builds the dialog on first use, with a title, this message and no cancel. Its OK closes the
	 * activity, and later calls only show it if it is not already showing.
	 */
	private void showDialog(String errorMsg) {
		if (interactiveDialog == null) {
			interactiveDialog = new InteractiveSingleBtnDialog(this);
			interactiveDialog.setTitle(SHTApp.getForeign("温馨提示"));
			interactiveDialog.setSummary(errorMsg);
			interactiveDialog.setGravity();
			interactiveDialog.setCancelable(false);
			interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
				@Override
				public void onOk() {
					finish();
				}

				@Override
				public void onCancel() {

				}
			});
		}
		if (!interactiveDialog.isShowing()) {
			interactiveDialog.show();
		}
		
	}
	/**
	 * Inflates a group header row that shows the group's name.
	 */
	private View getTitleView(FenBaoListModel string) {
		View view  = inflater.inflate(R.layout.item_title, null);
		TextView textView = (TextView) view.findViewById(R.id.text);
		String name = string.getName();
		textView.setText(name);
		return view;
	}

	/**
	 * Turns each paragraph into red text before rendering the note as HTML. For example,
	 * "<p>a</p>" becomes "<font color=\"red\">a</font>".
	 */
	private View getView(NewNoteModel couponModel) {
		View view = inflater.inflate(R.layout.item_tv, null);
		String text = couponModel.getValue();
		String replaceAll = text.replaceAll("<p>", "<font color=\"red\">").replaceAll("</p>", "</font>");
		((TextView)view.findViewById(R.id.tv_text_new)).setText(Html.fromHtml(replaceAll));
		return view;
	}
	
	/**
	 * Recomputes the order, discount and amount-due labels from the money fields. The callers are
	 * loadData, the tab clicks and the time dialog callback.
	 */
	private void refreshPage() {
		double totalMoney = sum(originalTotalMoney, dabaoMoney);
		// The surcharge follows the pickup area's visibility, so callers must set that visibility
		// before calling here.
		if (re_ziti.getVisibility() != View.VISIBLE) {
			if (deliverExtraPrice == 1) {
				totalMoney = sum(totalMoney, extra_price_double);
			}
		} 
		String formatDouble = Utils.doubleTrans(sum(sendMoney, delivery_fee_reduce));
		te_send.setText(SHTApp.urrency_symbol+formatDouble);
		// Example: a goods total of 20, packing 2, fee 5 and reduction 1 give a fee label of 6 and
		// an order total of 28.
		double all = sum(sum(totalMoney, sendMoney), delivery_fee_reduce);
		te_dingdan.setText(SHTApp.getForeign("订单")+SHTApp.urrency_symbol+Utils.doubleTrans(all));
		double youhui = sum(originalYouHuiPay, delivery_fee_reduce);
		te_youhui.setText(SHTApp.getForeign("优惠")+"-"+SHTApp.urrency_symbol+Utils.doubleTrans(youhui));
		// delivery_fee_reduce is added to both the order total and the discount, so the amount due
		// is the goods total plus packing, fee and any surcharge, minus originalYouHuiPay. In the
		// example it is 28 − 4 = 24, and with a rate of 8 it becomes 24 × 8 × 0.1 = 19.2.
		double dzf = sub(all, youhui);
		// A plat_discount of 10 or anything not above 0 leaves the amount due unchanged. Otherwise
		// the amount due is multiplied by plat_discount and then by 0.1.
		if (plat_discount != 10 && plat_discount > 0) {
			dzf = Utils.mul(Utils.mul(dzf, plat_discount), 0.1);
		}
		te_dzf.setText(SHTApp.getForeign("待支付")+SHTApp.urrency_symbol+Utils.doubleTrans(dzf));
		te_bottom_dzf.setText(SHTApp.getForeign("待支付")+SHTApp.urrency_symbol+Utils.doubleTrans(dzf));
	}

	/**
	 * Inflates one discount row that shows the minus amount, the text and an icon named by the
	 * coupon's type. The icon is skipped when no drawable of that name exists.
	 */
	private View getView(CouponModel couponModel) {
		View view = inflater.inflate(R.layout.item_textview3, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView content = (TextView) view.findViewById(R.id.content);
		TextView discount = (TextView) view.findViewById(R.id.discount);
		String str = couponModel.getType();
		discount.setText("-"+SHTApp.urrency_symbol+Utils.doubleTrans(couponModel.getMinus()));
		int resId = getResId(str, R.drawable.class);
		if (resId != -1) {
			img.setImageResource(getResId(str, R.drawable.class));
		}
		content.setText(couponModel.getValue());
		return view;
	}
	/**
	 * Looks up a static int field named variableName in class c by reflection. It returns -1 on
	 * any failure, including an unknown name or a null name.
	 */
	public int getResId(String variableName, Class<?> c) {
		try {
			Field idField;
			idField = c.getDeclaredField(variableName);
			// The field is static, so the object passed to getInt is ignored.
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * Inflates one goods row. Price and struck-through old price are per-unit prices times the
	 * quantity, and badges mark discount and seckill items.
	 */
	private View getView(SubmitGoodsModel submitGoodsModel) {
		View view = inflater.inflate(R.layout.item_kd_result, null);
		TextView counts = (TextView) view.findViewById(R.id.counts);
		counts.setText("x"+submitGoodsModel.getNum());
		TextView price = (TextView) view.findViewById(R.id.price);
		// Example: a discount price of 12.5 and a quantity of 3 show 37.5.
		price.setText(SHTApp.urrency_symbol+Utils.doubleTrans(mul(submitGoodsModel.getDiscount_price(), submitGoodsModel.getNum())));
		TextView old_price = (TextView) view.findViewById(R.id.old_price);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		ImageView img_xian = (ImageView) view.findViewById(R.id.img_xian);
		// Discounted items show the struck-through old total and an icon: l1 when
		// discount_type_data is 1, otherwise zhe_r1.
		if (submitGoodsModel.isDiscount_type()) {
			old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
			old_price.setText(SHTApp.urrency_symbol+Utils.doubleTrans(mul(submitGoodsModel.getOld_price(), submitGoodsModel.getNum())));
			if (submitGoodsModel.getDiscount_type_data() == 1) {
				img.setImageResource(R.drawable.l1);
			} else {
				img.setImageResource(R.drawable.zhe_r1);
			}
		} else {
			old_price.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
		}
		if (submitGoodsModel.isIs_seckill_price()) {
			img_xian.setVisibility(View.VISIBLE);
		} else {
			img_xian.setVisibility(View.GONE);
		}

		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(submitGoodsModel.getName());
		String str = submitGoodsModel.getStr();
		// The spec line is hidden when the item has no str.
		if (TextUtils.isEmpty(str)) {
			view.findViewById(R.id.detail).setVisibility(View.GONE);
		} else {
			TextView detail = (TextView) view.findViewById(R.id.detail);
			detail.setText(str);
		}
		return view;
	}

	/**
	 * Handles taps on the tabs, the address and pickup pickers, the time picker, the remark and
	 * invoice editors, back, and submit.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_fp:
			Intent intent11 = new Intent(this, KDTipsActivity.class);
			intent11.putExtra("name", "发票抬头");
			startActivityForResult(intent11, 112);
			break;
		case R.id.dd_bz:
			Intent intent = new Intent(this, KDTipsActivity.class);
			intent.putExtra("name", "订单备注");
			startActivityForResult(intent, 111);
			break;
		case R.id.top_backs:
			finish();
			break;
		// Switching back to delivery restores the fee and reduction stored when pickup was chosen,
		// then shows the delivery rows before refreshPage reads the visibility.
		case R.id.te_peisong:
			if (te_peisong.isSelected()) {
				return;
			}
			te_peisong.setSelected(true);
			type =0+"";
			te_ziti.setSelected(false);
			re_peisong.setVisibility(View.VISIBLE);
			re_ziti.setVisibility(View.GONE);
			re_choosetime.setVisibility(View.VISIBLE);
			sendMoney = sendMoney1;
			delivery_fee_reduce = sendMoney_reduce;
			re_send_money.setVisibility(View.VISIBLE);
			if (deliverExtraPrice == 1 && start_send_money > 0) {
				tv_desc_new.setVisibility(View.VISIBLE);
			}
			refreshPage();
			break;
		// Choosing pickup stores the current fee and reduction and zeroes them. The pickup area is
		// shown first so refreshPage leaves out the surcharge.
		case R.id.te_ziti:
			if (te_ziti.isSelected()) {
				return;
			}
			te_ziti.setSelected(true);
			type =1+"";
			te_peisong.setSelected(false);
			re_peisong.setVisibility(View.GONE);
			re_ziti.setVisibility(View.VISIBLE);
			re_choosetime.setVisibility(View.GONE);
			sendMoney1= sendMoney;
			sendMoney_reduce = delivery_fee_reduce ;
			sendMoney = 0;
			delivery_fee_reduce = 0;
			re_send_money.setVisibility(View.GONE);
			tv_desc_new.setVisibility(View.GONE);
			refreshPage();
			break;
		// Opens the address manager with the current address and store. A pick returns with result
		// code 90, and onActivityResult then reloads the order.
		case R.id.re_peisong:
			Intent intent4 = new Intent(this, SHAddressManagerActivity.class);
			intent4.putExtra("adress_id", adress_id);
			intent4.putExtra("storeId", store_id);
			startActivityForResult(intent4, 90);
			break;
		case R.id.re_choosetime:
			openChooseTimeDialog();
			break;
		// Opens the pickup point list for this merchant and store. A pick returns with result code
		// 100.
		case R.id.re_ziti:
			Intent intent7 = new Intent(this, ZiTiAddressActivity.class);
			intent7.putExtra("mer_id", mer_id);
			intent7.putExtra("pick_addr_id", pick_addr_id);
			intent7.putExtra("isFromShop", true);
			intent7.putExtra("store_id", store_id);
			intent7.putExtra("sjname", store_name.getText().toString());
			startActivityForResult(intent7, 100);
			break;
		// Submit order: a pickup error blocks everything. A deliverable address takes the first
		// path and pickup mode the second, and both check the required prompts and submit.
		// Anything else shows the out-of-range toast.
		case R.id.btn_sure:
			if (!TextUtils.isEmpty(ZITIERRORMSG)) {
				Toast(ZITIERRORMSG);
				return;
			}
			String trim = te_detail.getText().toString().trim();
			// adress_id alone is not enough, because loadData keeps it for undeliverable addresses
			// and shows the placeholder text instead.
			if (!TextUtils.isEmpty(adress_id) && !TextUtils.isEmpty(trim) && !trim.equals(SHTApp.getForeign("选择地址"))) {
				if (cue_field != null && cue_field.size() != 0) {
					for (KDTipsModel kdTipsModel : cue_field) {
						// The first required field left empty is named in a toast and stops the
						// submit.
						if (kdTipsModel.getIswrite() == 1) {
							String content = kdTipsModel.getContent();
							if (TextUtils.isEmpty(content)) {
								Toast(SHTApp.getForeign("请填写")+kdTipsModel.getName());
								return;
							}
						}
					}
				}
				showProgressDialog(SHTApp.getForeign("正在下单..."),true);
				// Builds the prompt answers as [{"txt":content,"title":name},…] off the main
				// thread. An empty list passes null, so doAction2 omits cue_field.
				new Thread(new Runnable() {

					@Override
					public void run() {
						JsonArray jsonArray = new JsonArray();
						if (adapter.getList() != null &&adapter.getList().size() != 0) {
							List<KDTipsModel> list = adapter.getList();
							for (KDTipsModel kdTipsModel : list) {
								JsonObject jsonObejct = new JsonObject();
								jsonObejct.addProperty("txt", kdTipsModel.getContent());
								jsonObejct.addProperty("title", kdTipsModel.getName());
								jsonArray.add(jsonObejct);
							}

						} 
						if (jsonArray.size() != 0) {
							doAction2(jsonArray.toString());
						} else {
							doAction2(null);
						}
					}
				}).start();
			} else {
				// Pickup mode needs no deliverable address, so it repeats the same prompt check
				// and submission.
				if (type.equals("1")) {//自提点
					if (cue_field != null && cue_field.size() != 0) {
						for (KDTipsModel kdTipsModel : cue_field) {
							if (kdTipsModel.getIswrite() == 1) {
								String content = kdTipsModel.getContent();
								if (TextUtils.isEmpty(content)) {
									Toast(SHTApp.getForeign("请填写")+kdTipsModel.getName());
									return;
								}
							}
						}
					}
					showProgressDialog(SHTApp.getForeign("正在下单..."),true);
					new Thread(new Runnable() {

						@Override
						public void run() {
							JsonArray jsonArray = new JsonArray();
							if (adapter.getList() != null &&adapter.getList().size() != 0) {
								List<KDTipsModel> list = adapter.getList();
								for (KDTipsModel kdTipsModel : list) {
									JsonObject jsonObejct = new JsonObject();
									jsonObejct.addProperty("txt", kdTipsModel.getContent());
									jsonObejct.addProperty("title", kdTipsModel.getName());
									jsonArray.add(jsonObejct);
								}

							} 
							if (jsonArray.size() != 0) {
								doAction2(jsonArray.toString());
							} else {
								doAction2(null);
							}
						}
					}).start();

				} else {
					Toast(SHTApp.getForeign("已有地址不在配送范围内"));
				}
			}
			break;

		}
	}

	/**
	 * Posts the order with all current choices; the reply goes to loadData2 and a network error
	 * shows a toast and hides the progress dialog.
	 */
	private void doAction2(final String string) {
		// Cancels an earlier submit still pending, so one tap sequence yields at most one reply in
		// loadData2.
		SHTApp.getHttpQueue().cancelAll(TAG2);
		VolleyRequest request = new VolleyRequest(Method.POST, UrlUtil.new_KD5(),
				new Listener<String>() {

			@Override
			public void onResponse(String response) {
				loadData2(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast(SHTApp.getForeign("数据请求失败！"));
				hideProgressDialog();
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if(!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				params.put("app_type", "2");
				params.put("now_lang", SHTApp.now_lang_value);

				params.put("now_city", SHTApp.area_id);
				params.put("app_version", SHTApp.versionCode + "");
				params.put("store_id", store_id);
				if (!TextUtils.isEmpty(cartid)) {
					params.put("cartid", cartid);
				}
				if (!TextUtils.isEmpty(orderString)) {
					params.put("productCart", orderString);
				}
				// The invoice heading and remark are read from their views when the body is built,
				// and each is sent only when non-empty.
				String trim = fp_content.getText().toString().trim();
				if (!TextUtils.isEmpty(trim)) {
					params.put("invoice_head", trim);
				}
				if (!TextUtils.isEmpty(adress_id)) {
					params.put("address_id", adress_id);
				}
				if (!TextUtils.isEmpty(pick_addr_id)) {
					params.put("pick_id", pick_addr_id);
				}
				// type decides the mode. Both address ids may still be present, so the server
				// receives whichever ids were set.
				params.put("deliver_type", type);
				if (!TextUtils.isEmpty(showTime)) {
					params.put("expect_use_time", showTime);
				}
				String contents = bz_content.getText().toString();
				if (!TextUtils.isEmpty(contents)){
					params.put("desc", contents);
				}
				if (!TextUtils.isEmpty(string)) {
					params.put("cue_field", string);
				}
				params.put("order_from", "2");
				return params;
			}
		};
		request.setTag(TAG2);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * Message that blocks submission, set by loadData when a pickup-only store has no pickup
	 * point.
	 */
	private String ZITIERRORMSG;

	/**
	 * Handles the submit reply. On success it opens ConfirmOrderActivityNewVersion with the order
	 * id and type, and this screen stays open. On failure it shows the server's message in a
	 * toast.
	 */
	private void loadData2(String response) {
		hideProgressDialog();
		KDOrderSaveContentModel cModel = SHTApp.gson.fromJson(response, KDOrderSaveContentModel.class);
		if (cModel != null && cModel.getErrorCode() == 0 && cModel.getErrorMsg().equals("success")) {
			String order_id = cModel.getResult().getOrder_id();
			String type2=cModel.getResult().getType();
			// When the reply lacks an order id or type, nothing happens beyond hiding the progress
			// dialog.
			if (!TextUtils.isEmpty(order_id) && !TextUtils.isEmpty(type2)) {
				Intent intent3 = new Intent(this, ConfirmOrderActivityNewVersion.class);
				intent3.putExtra("type", type2);
				intent3.putExtra("orderId", order_id);
				startActivity(intent3);
			} 
		} else {
			Toast(cModel != null ? cModel.getErrorMsg() : SHTApp.getForeign("数据请求失败！"));
		}
	}

	/**
	 * Shows the delivery time picker. It is built once, given deliver_time_list at creation and
	 * again only after a new address, and reset to the saved indexes on every opening.
	 */
	private void openChooseTimeDialog() {
		if (chooseTimeDialog == null) {
			chooseTimeDialog = new ChooseTimeDialog(this);
			chooseTimeDialog.getWindow().getAttributes().width = SHTApp.screenWidth;
			chooseTimeDialog.setClickItemLPP(new InterFaces.onClickItemLPP() {
				@Override
				public void onClickLpp(String dateTime, String time, double sendMoneyReturn, int time_select,
						String showTime, int fint, int sint, String time_is_start) {
					// The saved indexes let loadData and the next opening of the dialog restore
					// this choice.
					mFint = fint;
					mSint = sint;
					te_choosesendtime.setText(showTime+" "+time);
					// The request value uses the machine date, while the label uses the display
					// date passed as showTime.
					KDSubmitActivity.this.showTime = dateTime+" "+time;
					sendMoney = sendMoneyReturn;
					// Same matching as loadData: the last rule with this time_select wins, and
					// with no match the earlier reduction stays.
					if (deliver_minus_list != null && deliver_minus_list.size() != 0) {
						for (CouponModel deliverFeeReduceModel : deliver_minus_list) {
							if (deliverFeeReduceModel.getTime_select() == time_select) {
								if (re_send_money.getVisibility() != View.VISIBLE) {
									re_send_money.setVisibility(View.VISIBLE);
								}
								discount.setText("-"+SHTApp.urrency_symbol+Utils.doubleTrans(deliverFeeReduceModel.getMinus()));
								kd_img.setImageResource(getResId(deliverFeeReduceModel.getType(), R.drawable.class));
								content.setText(deliverFeeReduceModel.getValue());
								delivery_fee_reduce = deliverFeeReduceModel.getMinus();
							}
						}
					}
					refreshPage();
				}
			});
			chooseTimeDialog.setData(deliver_time_list);
		}
		// Runs on every opening so the dialog reflects mFint and mSint even after a reload clamped
		// them.
		chooseTimeDialog.setIndex(mFint, mSint);
		if (isChooseNewAddress) {
			chooseTimeDialog.setData(deliver_time_list);
			isChooseNewAddress = false;
		}
		if (chooseTimeDialog.isShowing()) {
			return;
		}
		chooseTimeDialog.show();
	}

	/**
	 * Toast信息
	 * 
	 * @param str
	 *            字符串
	 */
	protected void Toast(String str) {
		// Shows a short toast centred on screen; inside this method the name Toast refers to the
		// Android class.
		Toast toast = Toast.makeText(getApplicationContext(), str,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 加载对话框
	 * 
	 * @param message
	 * @param isCancel
	 */
	public void showProgressDialog(String message, boolean isCancel) {
		// Does nothing until ininlayout has created the dialog.
		if (dialog == null)
			return;
		dialog.setMessage(message);
		dialog.setCancelable(isCancel);
		dialog.show();
	}

	/**
	 * 更新进度对话框内容
	 * 
	 * @param message
	 */
	public void updateProgressContent(String message) {
		// Changes the text of the progress dialog without showing or hiding it.
		if (dialog == null)
			return;
		dialog.setMessage(message);
	}

	/**
	 * 加载对话框
	 * 
	 * @param message
	 */
	public void showProgressDialog(String message) {
		// Same as the two-argument form with cancelling allowed.
		showProgressDialog(message, true);
	}

	/**
	 * 隐藏加载对话框
	 */
	public void hideProgressDialog() {
		// Safe to call when no dialog is showing; both reply handlers and onDestroy call it.
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * 提供精确的减法运算。
	 * 
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return 两个参数的差
	 */
	public double sub(double v1, double v2) {
		// Subtracts the decimal forms given by Double.toString, so 0.3 − 0.1 gives 0.2 rather than
		// 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 提供精确的加法运算
	 * 
	 * @param v1
	 *            被加数
	 * @param v2
	 *            加数
	 * @return 两个参数的和
	 */
	public double sum(double v1, double v2) {
		// Adds the decimal forms given by Double.toString, so 0.1 + 0.2 gives 0.3 rather than
		// 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * Multiplies the decimal forms, so 1.1 × 3 gives 3.3 rather than 3.3000000000000003; getView
	 * uses it for line totals.
	 */
	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}
}
