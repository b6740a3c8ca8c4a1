package com.torvinex.yxz.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.RechargeContentModel;
import com.torvinex.yxz.model.RechargeModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.UrlUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 余额充值界面
 */
public class RechargeActivity extends Activity implements View.OnClickListener {

	/**
	 * Request tag used to cancel earlier submits and any request still pending at destroy.
	 */
	private static final String TAG = "recharge";
	private EditText number;
	/**
	 * 设置页面风格
	 * @param view
	 */
	public void changeBackgroundResources(View view) {
		if (view == null) {
			return;
		}
		// Zero is treated as unset and replaced by the fallback, which is stored back into the
		// shared SHTApp field so later calls reuse it.
		if(SHTApp.mobile_head_color == 0){
			SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
		}
		try {
			view.setBackgroundColor(SHTApp.mobile_head_color);
		} catch (Exception e) {
			e.printStackTrace();
			// If applying the stored color throws, the fallback color is used instead.
			view.setBackgroundColor(Color.parseColor("#06c1ae"));
		}
	}


	/**
	 * 判断是否 透明/Floating
	 */
	private boolean isTranslucentOrFloating(){
		boolean isTranslucentOrFloating = false;
		try{
			// Reads the hidden Window styleable array by reflection; any exception leaves the
			// result false.
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
					.getField("Window").get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			java.lang.reflect.Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (boolean)m.invoke(null, ta);
			m.setAccessible(false);
		}catch (Exception e){
			e.printStackTrace();
		}
		return isTranslucentOrFloating;
	}

	/**
	 * 修复 Only fullscreen opaque activities can request orientation异常
	 */

	private boolean fixOrientation(){
		try {
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo) field.get(this);
			// Clears the fixed orientation in this activity's info so the base class does not
			// apply one.
			o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 修复 Only fullscreen activities can request orientation的异常
	 * 覆盖最终调用的android.app.Activity的setRequestedOrientation方法
	 * @param requestedOrientation
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation){
		// On API level 26 with a translucent or floating window the call is ignored; every other
		// case goes to the base class.
		if (android.os.Build.VERSION.SDK_INT == 26) {
			if(isTranslucentOrFloating()) {
				return;//忽略调用
			}
		}
		super.setRequestedOrientation(requestedOrientation);
	}
	private CustomProgress dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Done before super.onCreate, so the orientation value is changed before the base create
		// step.
		if(android.os.Build.VERSION.SDK_INT == 26) {
			if (isTranslucentOrFloating()) {
				fixOrientation();
			}
		}
		super.onCreate(savedInstanceState);
		// Both back paths later remove this class through AppManager.finishActivity.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activty_recharge);
		changeBackgroundResources(findViewById(R.id.re_choose_color_top));
		((TextView)findViewById(R.id.title)).setText(SHTApp.getForeign("余额充值"));
		((TextView)findViewById(R.id.tv_text144)).setText(SHTApp.getForeign("金额最多支持两位小数，最大金额10000"));
		((TextView)findViewById(R.id.btn_sure)).setText(SHTApp.getForeign("充值"));
		findViewById(R.id.top_backs).setOnClickListener(this);
		number = (EditText) findViewById(R.id.number);
		number.setHint(SHTApp.getForeign("请填写金额"));

		number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 判断小数点后只能输入两位
				if (s.toString().contains(".")) {
					// Digits after the point beyond two are cut. For "12.345": 6 - 1 - 2 = 3 > 2,
					// so the text keeps indices 0..4, giving "12.34". setText re-enters the
					// watcher, which then finds two decimals and changes nothing.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						number.setText(s);
						number.setSelection(s.length());
					}
				}
				// 只输入小数点时在前面补0
				if (s.toString().trim().equals(".")) {
					// A lone "." becomes "0." with the cursor placed after the point.
					s = "0" + s;
					number.setText(s);
					number.setSelection(2);
				}

				// 如果第一个数字为0，第二个不为点，就不允许输入
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					// For example, "05" is cut back to "0", while "0.5" is kept.
					if (!s.toString().substring(1, 2).equals(".")) {
						number.setText(s.subSequence(0, 1));
						number.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				// Unparseable text counts as 0 here. Above the cap, for example "10000.5", the
				// text is reset to "10000", which re-enters the watcher.
				if(getDouble(input) > 10000d){
					number.setText("10000");
				}
			}
		});
		findViewById(R.id.btn_sure).setOnClickListener(this);

		dialog = new CustomProgress(this);
	}

	/**
	 * 转为 Double 类型，无法解析时返回0
	 * @param str
	 * @return
	 */
	private Double getDouble(String str) {
		// Null or empty input makes parseDouble throw, so it yields 0.
		Double d;
		try {
			d = Double.parseDouble(str);
		} catch (Exception e) {
			d = 0d;
		}
		return d;
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_sure:
				double money = getDouble(number.getText().toString().trim());
				// Empty text, "0", "0.00" and unparseable text all give 0 and are rejected.
				if(money == 0d){
					Toast.makeText(this,SHTApp.getForeign("格式不正确"),Toast.LENGTH_SHORT).show();
					return;
				}
				showProgressDialog(SHTApp.getForeign("正在提交..."),true);
				doAction(money);
				break;
			case R.id.top_backs:
				AppManager.getAppManager().finishActivity(RechargeActivity.class);
				finish();
				break;
		}
	}


	private void doAction(final double money) {
		// Only the latest submit stays queued.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest mRequest = new StringRequest(StringRequest.Method.POST, UrlUtil.recharge() , new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RechargeContentModel model = null;
				try {
					model = SHTApp.gson.fromJson(response, RechargeContentModel.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both errorCode 0 and the message "success" are required. If the JSON fails to
				// parse, the model stays null and the dialog is hidden with no toast.
				if(model != null && model.getErrorCode() == 0 && "success".equals(model.getErrorMsg())){
					RechargeModel result = model.getResult();
					if(result != null){
						Intent intent = new Intent(RechargeActivity.this,ConfirmOrderActivityNewVersion.class);
						intent.putExtra("type", result.getType());
						intent.putExtra("orderId", result.getOrder_id());
						startActivity(intent);
					}
				}
				hideProgressDialog();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
				Toast.makeText(RechargeActivity.this, SHTApp.getForeign("数据请求失败！"), Toast.LENGTH_SHORT).show();
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				// Form fields. ticket and now_lang are sent only when non-empty. money uses the
				// double's string form, so 100 is sent as "100.0".
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
					map.put("now_lang", SHTApp.now_lang_value);
				}
				map.put("now_city", SHTApp.area_id);
				map.put("app_version",SHTApp.versionCode + "");
				map.put("money", "" + money);
				map.put("type","recharge");
				return map;
			}
		};
		// 为请求设置TAG标签
		mRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(mRequest);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing, the key event still goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			AppManager.getAppManager().finishActivity(RechargeActivity.class);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	public void showProgressDialog(String content, boolean flag) {
		if (dialog == null)
			return;
		dialog.setMessage(content);
		dialog.setCancelable(flag);
		dialog.show();
	}

	public void updateProgressContent(String content) {
		if (dialog != null)
			dialog.setMessage(content);
	}

	public void showProgressDialog(String content) {
		// This form makes the dialog cancelable.
		showProgressDialog(content, true);
	}

	public void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}
	@Override
	protected void onPause() {
		// Hides the dialog whenever the screen leaves the foreground, such as when the order
		// screen opens.
		hideProgressDialog();
		super.onPause();
	}
	@Override
	public void onDestroy() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		hideProgressDialog();
		super.onDestroy();
	}

}
