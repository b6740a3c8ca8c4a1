/*
 * Verifies a phone number by SMS code before handing off to UpdatePasswordActivity to set a new
 * password, and serves both the forgot-password and change-password entry paths. ininlayout
 * configures the form from the ismodifypassword extra, the stored phone and area code, and the
 * international-phone flag. The get-code and confirm buttons validate input, call ActionUtil, and
 * register listeners whose outcomes become mHandler messages, so all UI updates happen on the main
 * thread. The handler also runs a 60-second resend countdown that is driven by a Timer thread
 * sharing the curTime field. onDestroy stops the timer, the SMS observer and any pending messages.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.SmsReceiverCS;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView top_backs;
	private TextView title;
	private EditText phone;
	private EditText inputcode;
	private TextView validcode;
	private Button btn_sure;
	private String phoneString;
	private String validCode;
	private Utils utils;
	private UserStore store;
	private LinearLayout btn_choose_area;//地区选择按钮
	private TextView tv_area;//地区
	private TextView tv_area_code;
	private TextView tv_text_guojia;
	private String code;


	private Timer mTimer;

	/**
	 * 短信监听
	 */
	private ContentObserver cobObserver;

	private ActionUtil actionUtil;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key also removes this activity from AppManager, then falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(
					ForgetPasswordActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void ininlayout() {
		// If the extra is missing, it defaults to false, which selects the forgot-password flow.
		boolean ismodifypassword=this.getIntent().getBooleanExtra("ismodifypassword",
				false);// 判断是该页面是由忘记密码进入还是修改用户密码进入
		AppManager.getAppManager().addActivity(this);
		title = (TextView) findViewById(R.id.title);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		phone = (EditText) findViewById(R.id.phone);
		phone.setHint(SHTApp.getForeign("请输入手机号"));
		inputcode = (EditText) findViewById(R.id.inputcode);
		inputcode.setHint(SHTApp.getForeign("输入验证码"));
		validcode = (TextView) findViewById(R.id.validcode);
		validcode.setText(SHTApp.getForeign("获取验证码"));
		validcode.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		btn_sure.setOnClickListener(this);
		utils = new Utils(getApplicationContext());
		store=new UserStore(getApplicationContext());
		// Prefills the number saved in UserStore, leaving the field empty if none is stored.
		phone.setText(store.getString("phone", null));
		 btn_choose_area= (LinearLayout) findViewById(R.id.btn_choose_area);
		//手机号页面
		if(ismodifypassword){
			// In modify mode the phone field is locked to the stored number.
			title.setText(SHTApp.getForeign("修改密码"));
			btn_choose_area.setVisibility(View.GONE);
			phone.setEnabled(false);
		}else{
			title.setText(SHTApp.getForeign("忘记密码"));
			btn_choose_area.setVisibility(View.VISIBLE);
		}
		btn_choose_area.setOnClickListener(this);
		tv_area= (TextView) findViewById(R.id.tv_area);
		tv_area_code= (TextView) findViewById(R.id.tv_area_code);
		tv_text_guojia= (TextView) findViewById(R.id.tv_text_guojia);
		tv_text_guojia.setText(SHTApp.getForeign("国家/地区"));
		// The dial code prefers phone_country_type and falls back to the user's area code. With
		// neither stored, the label shows just "+".
		code = store.getString("phone_country_type", null);
		if (TextUtils.isEmpty(code)){
			code = store.getString(SHTApp.sp_userAreaCode, "");
		}
		tv_area_code.setText("+" + code);
		String area = store.getString(SHTApp.sp_userArea, "");
		if (area != null) {
			tv_area.setText(area);
		}

		validcode.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color,true,10));
		btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color,true,10));
		// This runs after the mode branch, so this flag alone decides whether btn_choose_area is
		// visible in both modes.
		if (SHTApp.international_phone) {//是否开通国际电话
			btn_choose_area.setVisibility(View.VISIBLE);
			tv_area_code.setVisibility(View.VISIBLE);
			findViewById(R.id.viewPhone).setVisibility(View.VISIBLE);
		}else{
			btn_choose_area.setVisibility(View.GONE);
			tv_area_code.setVisibility(View.GONE);
			findViewById(R.id.viewPhone).setVisibility(View.GONE);
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_findpassword;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the 999/999 pair returned by ChooseAreaActivity. The new code is used by
		// the next getSmsCode call.
		if (requestCode == 999 && resultCode == 999 ) {
			if (data != null){
				code = data.getStringExtra("code");
				String name = data.getStringExtra("name");
				tv_area_code.setText("+" + code);
				tv_area.setText("+" + name);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			// Hides the soft keyboard before closing, using the decor view's window token, and
			// only if the decor view exists.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			AppManager.getAppManager().finishActivity(
					ForgetPasswordActivity.class);
			finish();
			break;
		case R.id.btn_sure:
			checkValidCode();
			break;
		case R.id.validcode:
			sendPhoneValidCode();
			break;
			case R.id.btn_choose_area :
				Intent intent = new Intent(ForgetPasswordActivity.this,ChooseAreaActivity.class);
				intent.putExtra("code",code);
				startActivityForResult(intent,999);
				break;
		default:
			break;
		}
	}

	/**
	 * 点击验证码
	 */
	private void sendPhoneValidCode() {
		// If the number is empty, the user is asked to enter one. If it is present but fails
		// Utils.isMobileNo, an error toast is shown. Only a valid number reaches getSmsCode.
		phoneString = phone.getText().toString().trim();
		if (!TextUtils.isEmpty(phoneString)) {
			if (!Utils.isMobileNo(phoneString)) {
				Toast.makeText(this,
						SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			getSmsCode(phoneString);
		} else {
			Toast.makeText(this, SHTApp.getForeign("请先输入手机号码!"), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 点击确定 进行验证码验证
	 */
	private void checkValidCode() {
		phoneString = phone.getText().toString().trim();
		validCode = inputcode.getText().toString().trim();
		// The format check runs before the emptiness check, and the emptiness check then also
		// guards the code field.
		if(!Utils.isMobileNo(phoneString)){
			Toast.makeText(ForgetPasswordActivity.this,SHTApp.getForeign("请输入正确的手机号码！"),Toast.LENGTH_SHORT).show();
			return;
		}
		if (phoneString == null || phoneString.equals("") || validCode == null
				|| validCode.equals("")) {
			Toast.makeText(this, SHTApp.getForeign("请将手机号或验证码填写完整！"), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		showProgressDialog(SHTApp.getForeign("正在验证..."), true);
		actionUtil.checkVaildCode(phoneString, validCode, "2");
		actionUtil.setValidCodeForgetPsw(new InterFaces.intercheckValidCodeForgetPsw() {

			@Override
			public void success() {
				// Both outcomes post to mHandler after 200 ms. Messages 11 and 12 hide the dialog
				// and report the result on the main thread.
				mHandler.sendEmptyMessageDelayed(11, 200);
			}

			@Override
			public void faild() {
				mHandler.sendEmptyMessageDelayed(12, 200);
			}
		});
	}

	/**
	 * 点击获取短信验证码
	 */
	private void getSmsCode(String phoneNo) {
		showProgressDialog(SHTApp.getForeign("正在发送验证码..."), true);
		// Sends the current dial code, taken from storage or from the area picker, along with the
		// number.
		actionUtil.GetVaildCodeNew(phoneNo, "2",code);
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(2, 400);
			}

			@Override
			public void faild(String message) {
				Toast.makeText(ForgetPasswordActivity.this, message,
						Toast.LENGTH_SHORT).show();
				// Unlike success, failure toasts and hides the dialog directly inside the
				// callback, with no handler message.
				hideProgressDialog();
			}
		});
	}

	/**
	 * Seconds left before a new code may be requested. setTimerTask sets it to 60, the timer
	 * thread decrements it, and the handler reads it.
	 */
	private int curTime=0;
	/**
	 * Message codes: 1 is a countdown tick, 2 means the code was sent, 11 means verification
	 * succeeded, and 12 means it failed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// curTime is read when the message is handled, not when it was sent. The tick
				// posted at time 0 usually already sees 59, because the timer decrements right
				// after sending. Once curTime reads 0, the timer is cancelled and the button is
				// restored.
				if(curTime==0) {
					mTimer.cancel();
					validcode.setText(SHTApp.getForeign("获取验证码"));
					validcode.setEnabled(true);
					validcode.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color,true,10));
				}else{
					validcode.setText(SHTApp.getForeign("已发送")+"("+curTime+"s"+")");
				}
				break;
			case 2:
				hideProgressDialog();
				Toast.makeText(ForgetPasswordActivity.this, SHTApp.getForeign("获得验证码成功!"),
						Toast.LENGTH_SHORT).show();
				// Disables the button and swaps its background until the countdown reaches 0.
				validcode.setEnabled(false);
				utils.ChangeBackgroundResources(validcode, R.drawable.btn_no_press);
				setTimerTask();
				break;
			case 11:
				hideProgressDialog();
				Toast.makeText(ForgetPasswordActivity.this, SHTApp.getForeign("验证成功!"),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ForgetPasswordActivity.this,
						UpdatePasswordActivity.class);
				// The next screen receives the verified code and phone number. SINGLE_TOP reuses
				// that screen if it is already on top.
				intent.putExtra("validCode", validCode);
				intent.putExtra("phoneString", phoneString);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 12:
				hideProgressDialog();
				Toast.makeText(ForgetPasswordActivity.this, SHTApp.getForeign("验证失败!"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void setTimerTask() {
		curTime= 60;
		// Creates a new Timer on every send. The first tick fires immediately (delay 0), then
		// every 1000 ms.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
				curTime--;

			}
		}, 0, 1000);
	}

	/**
	 * 注册短信内容监听
	 */
	private void initReceiver() {
		cobObserver = new SmsReceiverCS(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				inputcode.setText(StringUtil.getVF(msg.obj.toString()));
			}
		}, this);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
				cobObserver);

	}


	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Cancelling the timer stops further ticks, and clearing mHandler drops delayed messages
		// such as 2, 11 or 12, so none of them touch views after the activity is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (cobObserver != null) {
			getContentResolver().unregisterContentObserver(cobObserver);
		}
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
