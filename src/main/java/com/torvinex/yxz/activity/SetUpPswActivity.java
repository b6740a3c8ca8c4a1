/*
 * Lets a user enter a new password twice, checks the entries locally, and posts them to the server
 * with a Volley string request. The base class drives setup through getConentLayout and
 * ininlayout; clicks then go through onClick, which either validates and calls doAction or closes
 * the screen. Requests share the TAG tag so that doAction and onDestroy can cancel any pending
 * one. The response listener parses the reply into BaseModel2 and finishes the activity only on a
 * success result.
 */
package com.torvinex.yxz.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.BaseModel2;
import com.torvinex.yxz.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class SetUpPswActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tag shared by every queued set-password request, so a new submit or the activity's
	 * destruction cancels earlier ones.
	 */
	private static final String TAG = "SETUPDSW";
	private EditText password1, password2;
	private Button btn_sure;

	@Override
	public int getConentLayout() {
		return R.layout.activity_updatepassword;
	}

	@Override
	public void ininlayout() {
		((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("设置密码"));
		findViewById(R.id.top_backs).setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setHint(SHTApp.getForeign("确认提交"));
		btn_sure.setOnClickListener(this);
		password1 = (EditText) findViewById(R.id.password1);
		password1.setHint(SHTApp.getForeign("新密码 密码长度6-32位"));
		password2 = (EditText) findViewById(R.id.password2);
		password2.setHint(SHTApp.getForeign("确认密码"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			String pwd1 = password1.getText().toString().trim();
			String pwd2 = password2.getText().toString().trim();

			// Both entries were trimmed above, so whitespace-only input counts as empty here.
			if (pwd1 == null || pwd1.equals("") || pwd2 == null || pwd2.equals("")) {
				Toast.makeText(this, SHTApp.getForeign("请将密码输入完整"), Toast.LENGTH_SHORT).show();
				return;
			}
			if(!pwd1.equals(pwd2)) {
				Toast.makeText(this, SHTApp.getForeign("两次密码不一样"), Toast.LENGTH_SHORT).show();
				return;
			}
			// Entries shorter than six characters after trimming, such as "abc12", stop here with
			// a toast and send nothing.
			if(pwd1.length() < 6){
				Toast.makeText(this, SHTApp.getForeign("密码长度6-32位"), Toast.LENGTH_SHORT).show();
				return;
			}
			// Either listener in doAction dismisses this dialog.
			showProgressDialog(SHTApp.getForeign("正在设置..."), true);
			doAction();
			break;
			case R.id.top_backs:

				// Hides the soft keyboard before leaving, using the decor view's window token;
				// peekDecorView returns null if the window has no decor yet, hence the check.
				View view = SetUpPswActivity.this.getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				// Also closes any UpdatePasswordActivity that AppManager still holds, then this
				// one.
				AppManager.getAppManager().finishActivity(UpdatePasswordActivity.class);
				finish();
			break;
		default:
			break;
		}
	}

	private void doAction(){
		// Cancels any earlier set-password request still in the queue, so only one reply reaches
		// the listeners.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest setPswRequest = new StringRequest(Request.Method.POST, UrlUtil.setPsw(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						hideProgressDialog();
						BaseModel2 baseModel = null;
						try {
							baseModel = SHTApp.gson.fromJson(response, BaseModel2.class);
						} catch (JsonParseException e) {
							baseModel = null;
						}
						// Success needs both error code 0 and the message "success"; anything else
						// shows the server's message, or the generic failure text when parsing
						// threw or gave null.
						if (baseModel != null && baseModel.getErrorCode() == 0
								&& baseModel.getErrorMsg().equals("success")) {
							Toast(SHTApp.getForeign("设置成功"));
							finish();
						}else{
							Toast(baseModel != null ? baseModel.getErrorMsg() : SHTApp.getForeign("设置失败"));
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast(SHTApp.getForeign("设置失败"));
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Form fields are device id, optional ticket and language, city, app type and
				// version, and the password values, read again from the field when the request is
				// sent.
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if(!TextUtils.isEmpty(SHTApp.ticket)){
					params.put("ticket", SHTApp.ticket);
				}
				params.put("app_type", "2");
				if(!TextUtils.isEmpty(SHTApp.now_lang_value)){
					params.put("now_lang", SHTApp.now_lang_value);
				}
				params.put("now_city", SHTApp.area_id);
				params.put("app_version", "" + SHTApp.versionCode);
				params.put("password", password1.getText().toString().trim());//密码
				params.put("password2", password1.getText().toString().trim());//确认密码，跟密码一样
				return params;
			}
		};
		setPswRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(setPswRequest);
	}

	@Override
	public void onDestroy() {
		// Cancels pending requests so their listeners don't run against a destroyed activity.
		SHTApp.getHttpQueue().cancelAll(TAG);
		super.onDestroy();
	}



}
