/*
 * Runs a phone-number sign-up screen that collects phone, password, SMS code and an optional
 * invite code, and sends both the code request and the registration through the shared ActionUtil
 * with callbacks. A successful code request posts message 2 to doActionHandler after 400 ms. That
 * message locks the code button and starts a one-second Timer whose message 1 ticks count curTime
 * down from 60 until the button is restored. The submit button starts enabled only when no
 * agreement URL is set; otherwise the agreement checkbox toggles it. A successful registration
 * closes this screen and LoginActivity, first broadcasting the login status when the store says
 * the user came from login.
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
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.PhoneUtil;
import com.torvinex.yxz.util.SmsReceiverCS;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Type RegisterActivity 
 * @Desc 注册类
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText ed_phone, ed_inputvalidcode, ed_psw, yaoqingcode;
	private TextView btn_getcode;// 发送
	private Button btn_sure; // 提交
	private TextView login_errortext; // 错误提示
	private ImageView checked; // 同意

	/**
	 * Passed as the type argument to both GetVaildCode and Regist, and never changed in this
	 * class.
	 */
	private String type = "1";

	private TextView title, name;
	private ImageView top_backs;

	// 短信变化监听
	private ContentObserver cobObserver;
	private UserStore store;// 个人信息的存储

	private Timer mTimer;
	/**
	 * Seconds left before another code may be requested; the timer thread decrements it and the
	 * handler reads it.
	 */
	private int curTime = 0;

	/**
	 * 全局操作工具对象
	 */
	private ActionUtil actionUtil;
	private Utils utils;

	/**
	 * Handles message 1 as a countdown tick and message 2 as code sent, on the thread that built
	 * the activity, so the views can be touched from these cases.
	 */
	private Handler doActionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// When the count reaches zero the timer is cancelled and the button restored;
				// otherwise the label shows the seconds, e.g. 60 gives "(60s)".
				if (curTime == 0) {
					mTimer.cancel();
					btn_getcode.setText(SHTApp.getForeign("获取验证码"));
					btn_getcode.setEnabled(true);
					utils.ChangeBackgroundResources(btn_getcode, R.drawable.btn_select_nopress);
				} else {
					btn_getcode.setText(SHTApp.getForeign("已发送") + "(" + curTime + "s)");
				}
				break;
			case 2:
				hideProgressDialog();
				utils.Toast(SHTApp.getForeign("获得验证码成功!"));
				btn_getcode.setEnabled(false);
				utils.ChangeBackgroundResources(btn_getcode, R.drawable.btn_no_press);
				// The button is locked before the countdown starts, so a second request can't be
				// sent while curTime runs.
				setTimerTask();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void ininlayout() {
		AppManager.getAppManager().addActivity(this);
		store = new UserStore(getApplicationContext());
		title = (TextView) findViewById(R.id.title);
		title.setText("注册");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);

		ed_inputvalidcode = (EditText) findViewById(R.id.ed_inputvalidcode);
		ed_psw = (EditText) findViewById(R.id.ed_psw);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_phone.setVisibility(View.VISIBLE);// 布局与绑定手机共用，绑定手机用phone
		// The other phone view from the shared layout is hidden so only ed_phone is used here.
		findViewById(R.id.phone).setVisibility(View.GONE);

		btn_sure = (Button) findViewById(R.id.btn_sure);
		login_errortext = (TextView) findViewById(R.id.login_errortext);
		btn_getcode = (TextView) findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(this);
		btn_sure.setOnClickListener(this);

		utils = new Utils(getApplicationContext());

		actionUtil = ActionUtil.getInstance();


		yaoqingcode = (EditText) findViewById(R.id.yaoqingcode);
		// The invite-code field and its divider are shown only when open_score_fenrun is exactly
		// "1"; btnSure still reads the field either way.
		if(!TextUtils.isEmpty(SHTApp.open_score_fenrun)){
			if(SHTApp.open_score_fenrun.equals("1")){
				yaoqingcode.setVisibility(View.VISIBLE);
				findViewById(R.id.views).setVisibility(View.VISIBLE);
			}
		}
		if(TextUtils.isEmpty(SHTApp.register_agreement_url)){  // 用于隐藏同意按钮
			findViewById(R.id.li_mianze).setVisibility(View.GONE);
			btn_sure.setEnabled(true);
			btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
		}else{
			// With an agreement URL set, submission stays disabled until the checkbox is ticked.
			btn_sure.setEnabled(false);
			btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
		}
		checked = (ImageView) findViewById(R.id.checked);
		findViewById(R.id.tv_text_xieyi).setOnClickListener(this);
		findViewById(R.id.tv_yuedu).setOnClickListener(this);
		checked.setOnClickListener(this);
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_register;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes through AppManager so its activity list drops this screen, then lets the
		// default back handling run.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(RegisterActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			// peekDecorView can return null before the window has a view, so the keyboard is
			// hidden only when one exists.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			AppManager.getAppManager().finishActivity(RegisterActivity.class);
			RegisterActivity.this.finish();
			break;
		case R.id.btn_sure:
			btnSure();
			break;
		case R.id.btn_getcode:
			// The raw input goes through PhoneUtil.getPhone; a null or empty result stops with a
			// toast before the mobile-format check.
			String get_phone = PhoneUtil.getPhone(ed_phone.getText().toString().trim());
			if (get_phone == null || get_phone.equals("")) {
				utils.Toast(getResources().getString(R.string.toast_error_phone));
				return;
			}
			if (!Utils.isMobileNo(get_phone.trim())) {
				Toast.makeText(this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT).show();
				return;
			}
			getSmsCode(get_phone);
			break;
		case R.id.tv_text_xieyi:
			Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
			intent.putExtra("url",SHTApp.register_agreement_url);
			startActivity(intent);
			break;
			case R.id.tv_yuedu:
			case R.id.checked:
			// Both the label and the checkbox flip the selected state, and the submit button's
			// enabled state and background follow it.
			if(checked.isSelected()){
				checked.setSelected(false);
				btn_sure.setEnabled(false);
				btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
			}else{
				checked.setSelected(true);
				btn_sure.setEnabled(true);
				btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure: empty phone, empty password, password
	 * under 6 characters after trimming (e.g. "12345 " gives length 5 and is rejected), empty
	 * code, then phone format.
	 */
	private void btnSure() {
		String phone = ed_phone.getText().toString().trim();
		String psw = ed_psw.getText().toString().trim();
		String code = ed_inputvalidcode.getText().toString().trim();
		if (phone == null || phone.equals("")) {
			utils.Toast(SHTApp.getForeign("手机号不能为空"));
			return;
		}
		if (psw == null || psw.equals("")) {
			utils.Toast(SHTApp.getForeign("密码不能为空！"));
			return;
		}
		if (psw.length() < 6) {
			utils.Toast(SHTApp.getForeign("密码不能少于6个字符！"));
			return;
		}
		if (code == null || code.equals("")) {
			utils.Toast(SHTApp.getForeign("验证码不能为空！"));
			return;
		}
		if (!Utils.isMobileNo(phone)) {
			Toast.makeText(this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT).show();
			return;
		}
		/**
		 * 注册
		 */
		actionUtil.Regist(phone, psw, code, type,yaoqingcode.getText().toString().trim());
		showProgressDialog(SHTApp.getForeign("正在验证..."), true);
		// Each callback waits 800 ms before closing the progress dialog.
		actionUtil.setRegist(new InterFaces.interRegist() {

			@Override
			public void success() {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				hideProgressDialog();
				// The broadcast is sent only when the store flag isComeFromLoginActivity is true,
				// and carries isLoginStatus true.
				if (store.getBoolean("isComeFromLoginActivity", false)) {
					Intent intent = new Intent("com.weixin.loginhuidiao");
					intent.putExtra("isLoginStatus", true);
					sendBroadcast(intent);
				}
				AppManager.getAppManager().finishActivity(RegisterActivity.class);
				AppManager.getAppManager().finishActivity(LoginActivity.class);
				RegisterActivity.this.finish();
			}

			@Override
			public void faild(String msg) {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				hideProgressDialog();
				// The server message is shown in the inline error view with "!" appended, not as a
				// toast.
				login_errortext.setVisibility(View.VISIBLE);
				login_errortext.setText(msg + "!");
			}
		});
	}

	private void initReceiver() {
		// 短信变化
		cobObserver = new SmsReceiverCS(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ed_inputvalidcode.setText(StringUtil.getVF(msg.obj.toString()));
			}
		}, this);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, cobObserver);
	}

	private void setTimerTask() {
		// The count restarts at 60; the first tick runs at once (delay 0) and then every 1000 ms,
		// and each run sends its message before decrementing.
		curTime = 60;
		// 定义一个计时器计时
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
				curTime--;
			}
		}, 0, 1000);
	}

	@Override
	public void onDestroy() {
		// Stops the timer and drops queued messages so a late tick or a pending message 2 does not
		// touch views or restart the timer after destruction.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (doActionHandler != null) {
			doActionHandler.removeCallbacksAndMessages(null);
		}
		if (cobObserver != null) {
			getContentResolver().unregisterContentObserver(cobObserver);
		}
		super.onDestroy();
	}

	private void getSmsCode(String phone) {
		showProgressDialog(SHTApp.getForeign("正在发送验证码..."), true);
		actionUtil.GetVaildCode(phone, type);
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

			@Override
			public void success() {
				// The delay posts the success handling to doActionHandler instead of running it
				// inside the callback.
				doActionHandler.sendEmptyMessageDelayed(2, 400);
			}

			@Override
			public void faild(String errorMsg) {
				// On failure the dialog is closed and the button left enabled, so the user can
				// retry at once.
				hideProgressDialog();
				utils.Toast(SHTApp.getForeign("获得验证码失败") + errorMsg + "！");
			}
		});
	}
}
