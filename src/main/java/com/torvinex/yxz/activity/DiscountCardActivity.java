/*
 * Shows the coupons a user can apply to an order and returns the choice to the calling screen.
 * onCreate reads order_id, type, id and coupon_type from the launching intent, shows a progress
 * dialog and calls doAction. doAction posts those values, plus device, login and language fields,
 * to the coupon endpoint. A successful non-empty response fills the adapter and reveals the "no
 * coupon" option, while an empty list or a network error shows the no-data view. Tapping a row
 * returns result code 10001 with that coupon's fields, and the no-use button returns 11001
 * carrying only coupon_type.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.DiscountCardAdapter;
import com.torvinex.yxz.model.CardModel;
import com.torvinex.yxz.model.DiscountCardModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用优惠券界面
 *
 */
public class DiscountCardActivity extends BaseActivityForSwipeBack implements View.OnClickListener{
	private final static String TAG="DiscountCardActivity";
	private ListView listview;
	private DiscountCardAdapter adapter;
	private TextView no_use;//不使用优惠券
	private LinearLayout no_data;
	private String order_id;
	private String type;
	private String id;
	private TextView tv_text_wukeyong;
	protected CustomProgress dialog;
	private String coupon_type;

	@Override
	public void changeBackgroundResources(View v) {
		// Paints the header with the app-wide header color. When that color is still 0 (never
		// set), it first stores #06c1ae into SHTApp, so later screens see the same fallback.
		if (v == null) {
			return;
		}
		if (SHTApp.mobile_head_color == 0) {
			SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
		}
		try {
			v.setBackgroundColor(SHTApp.mobile_head_color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_discountcard);
		changeBackgroundResources(findViewById(R.id.re_choose_color_top));
		dialog=new CustomProgress(this);
		findViewById(R.id.top_backs).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择优惠券");
		listview= (ListView) this.findViewById(R.id.listview);
		adapter=new DiscountCardAdapter(getApplicationContext());
		listview.setAdapter(adapter);

		order_id = getIntent().getStringExtra("order_id");
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		// Hands the incoming id to the adapter before any data arrives.
		adapter.setId(id);
		// coupon_type must be read before doAction, because getParams reads order_id, type and
		// coupon_type from these fields when the request is sent.
		coupon_type=getIntent().getStringExtra("coupon_type");
		showProgressDialog(SHTApp.getForeign("加载中..."));
		doAction();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's current list, which is only filled by setList in
				// the success branch of doAction.
				CardModel cards = adapter.getList().get(position);
				Intent intent = new Intent();
				// The result keys man and jian carry the coupon's getOrder_money and getDiscount
				// values.
				intent.putExtra("id",cards.getHad_id());
				intent.putExtra("man",cards.getOrder_money());
				intent.putExtra("jian",cards.getDiscount());
				intent.putExtra("type",coupon_type);
				intent.putExtra("desc",cards.getCoupon_des());
				// 10001 marks a chosen coupon, and 11001 in onClick marks "no coupon"; the caller
				// tells the two apart by the result code.
				setResult(10001,intent);
				finish();
			}
		});
		tv_text_wukeyong=(TextView)this.findViewById(R.id.tv_text_wukeyong);
		tv_text_wukeyong.setText(SHTApp.getForeign("无可用优惠券！"));
		no_use= (TextView) this.findViewById(R.id.no_use);
		no_use.setText(SHTApp.getForeign("不使用优惠券"));
		no_use.setOnClickListener(this);
		// Volley delivers callbacks on the main thread, so the callbacks that touch no_data and
		// no_use run after onCreate has assigned these views.
		no_data= (LinearLayout) this.findViewById(R.id.no_data);
	}
	
	/**
	 * Does nothing if the dialog was never created. The one-argument overload below always makes
	 * the dialog cancelable.
	 */
	public void showProgressDialog(String msg, boolean cancelable) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void updateProgressContent(String str) {
		if (dialog != null)
			dialog.setMessage(str);
	}
	public void showProgressDialog(String msg) {
		showProgressDialog(msg, true);
	}
	public void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}
	/**
	 * 获取订单可用的优惠券列表
	 */
	private void doAction() {
		// Drops any earlier request with the same tag, so at most one coupon load is in flight.
		SHTApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest request=new VolleyRequest(Request.Method.POST, UrlUtil.getDiscount(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DiscountCardModel cards=null;
				try{
					// A parse failure leaves cards null, so the only visible effect is that the
					// dialog is hidden.
					cards= SHTApp.gson.fromJson(response,DiscountCardModel.class);
				}catch (Exception e){
					e.printStackTrace();
				}
				if(null!=cards){
					// Both errorCode 0 and errorMsg "success" are required. Any other reply shows
					// neither the list nor the no-data view.
					if(cards.getErrorCode()== 0&&"success".equals(cards.getErrorMsg())){
						if(cards.getResult()==null||cards.getResult().size()==0){
							no_data.setVisibility(View.VISIBLE);
						}else{
							no_use.setVisibility(View.VISIBLE);
							adapter.setList(cards.getResult());
							adapter.notifyDataSetChanged();
						}
					}
				}
				hideProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				no_data.setVisibility(View.VISIBLE);
				hideProgressDialog();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				// The ticket is sent only when non-empty, so a request without a login still goes
				// out without it.
				if(!TextUtils.isEmpty(SHTApp.ticket)){
					params.put("ticket",SHTApp.ticket);
				}
				params.put("app_type", "2");
				params.put("now_lang", SHTApp.now_lang_value);
				params.put("now_city",SHTApp.area_id);
				// versionCode is concatenated with "" because the form map only holds strings.
				params.put("app_version",SHTApp.versionCode+"");
				params.put("order_id",order_id);
				params.put("type",type);
				params.put("coupon_type",coupon_type);
				return params;
			}
		};
		// This tag ties the request to the cancelAll calls in doAction and onDestroy.
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}
	@Override
	protected void onDestroy() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.top_backs:
				finish();
				break;
			case R.id.no_use:
				Intent intent = new Intent();
				intent.putExtra("type",coupon_type);
				setResult(11001,intent);
				finish();
				break;

		}
	}

	/**
	 * 当用户选择优惠卷 点击确定时 返回值 优惠卷id，面值
	 * @param id
	 * @param couponId
	 * @param price
     */
	public void setResults(String id,String couponId,double price) {
		Intent intent = new Intent();
		intent.putExtra("price",price);
		intent.putExtra("card_id",id);
		intent.putExtra("coupon_id",couponId);
		setResult(20,intent);
		finish();
	}
}
