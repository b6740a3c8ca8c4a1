/*
 * Runs the login screen, where a user signs in by phone with a password or with an SMS code, or
 * through WeChat, Weibo or Facebook. Button clicks go to onClick, network callbacks and broadcasts
 * post numbered messages to mHandler, and mHandler updates the views on the main thread. A
 * successful login reads the ticket from store, returns it with result code 120 and closes the
 * screen; leaving by back returns 110. ininlayout must run before onResume, because onResume reads
 * userStore. The receiver registered in ininlayout is unregistered in onDestroy.
 */
package com.torvinex.yxz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.events.RefreshOpenDoorImg;
import com.torvinex.yxz.events.ShowCodeDialogEvent;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.UmengThird;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivityCopy extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";
	private ImageView top_backs;
	private EditText phone, password;
	private Button btn_sure;
	private TextView tv_choose_longin_type;
	/**
	 * True while in password mode and false in SMS-code mode; the same password field holds either
	 * value, and this flag goes to getLogin to say which one it is.
	 */
	private boolean isDefultPswLogin = true;
	private EditText et_yaoqin;
	private View view_yaoqingcode;

	private ImageView iv;
	private TextView login_register, tv_getcode, tv_yuedu;

	/**
	 * pwd and sinmo hold the code or password and the phone number captured when btn_sure is
	 * clicked; doLogin reuses them, including when mHandler gets message 5.
	 */
	private String pwd;
	private String sinmo;
	private ImageView weixin_login;
	/**
	 * Two UserStore instances are kept: store (application context) holds the login flags and the
	 * ticket, while userStore holds the area and the privacy policy URL.
	 */
	private UserStore store;
	private ActionUtil actionUtil;
	private Timer mTimer;
	private LinearLayout login_wx, login_wb, login_fb;
	private UmengThird umengThird;

	/**
	 * Read from the launching intent; when true, onDestroy posts a ShowCodeDialogEvent as the
	 * screen goes away.
	 */
	private boolean isShowCodeDialog;
	private UserStore userStore;

	// 选择区域
	private LinearLayout btn_choose_area;
	private TextView tv_area, tv_area_code;

	/**
	 * Builds the agreement notice under the form: showRegisterTip picks the wording about
	 * automatic registration used in code mode, and the privacy policy link is added only when a
	 * non-empty privacy_policy_url is stored. userStore is created here if missing because
	 * ininlayout calls this before it assigns userStore itself.
	 */
	private void setTipsVisibleOrHide(boolean showRegisterTip) {
		String tips = "";
		if (userStore == null)
			userStore = new UserStore(this);
		String privacy_url = userStore.getString("privacy_policy_url", null);
		if (!TextUtils.isEmpty(privacy_url)) {
			if (showRegisterTip)
				tips = (SHTApp.getForeign("温馨提示：未注册的手机号登录时将自动注册，且代表您已同意")) + SHTApp.getForeign("《隐私政策》") + "、"
						+ SHTApp.getForeign("《用户协议》");
			else
				tips = SHTApp.getForeign("登录时代表您已同意") + SHTApp.getForeign("《隐私政策》") + "、" + SHTApp.getForeign("《用户协议》");
		} else {
			if (showRegisterTip)
				tips = (SHTApp.getForeign("温馨提示：未注册的手机号登录时将自动注册，且代表您已同意")) + SHTApp.getForeign("《用户协议》");
			else
				tips = SHTApp.getForeign("登录时代表您已同意") + SHTApp.getForeign("《用户协议》");
		}
		SpannableString spannableString = new SpannableString(tips);

		String title1 = SHTApp.getForeign("《隐私政策》");
		String title2 = SHTApp.getForeign("《用户协议》");
		// The titles are found by indexOf in the built text; without a privacy URL, title1 is
		// absent and start1 is -1, but start1 is then used only in the privacy branch.
		int start1 = tips.indexOf(title1);
		int start2 = tips.indexOf(title2);

		if (!TextUtils.isEmpty(privacy_url)) {
			// Span type 1 opens the privacy policy and type 2 the user agreement; each clickable
			// range also gets the theme colour.
			MyClickText clickableSpan1 = new MyClickText(this, 1);
			spannableString.setSpan(clickableSpan1, start1, start1 + title1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			MyClickText clickableSpan2 = new MyClickText(this, 2);
			spannableString.setSpan(clickableSpan2, start2, start2 + title2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(SHTApp.mobile_head_color), start1, start1 + title1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(SHTApp.mobile_head_color), start2, start2 + title2.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			MyClickText clickableSpan = new MyClickText(this, 2);
			spannableString.setSpan(clickableSpan, start2, start2 + title2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(SHTApp.mobile_head_color), start2, start2 + title2.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// LinkMovementMethod is needed for the ClickableSpans to receive taps, and the transparent
		// highlight hides the colour block a tapped span would otherwise show.
		tv_yuedu.setText(spannableString);
		tv_yuedu.setMovementMethod(LinkMovementMethod.getInstance());
		tv_yuedu.setHighlightColor(Color.TRANSPARENT);
	}

	/**
	 * 设置点击事件
	 *
	 **/
	class MyClickText extends ClickableSpan {
		private Context context;
		/**
		 * 1 opens the privacy policy; any other value opens the user agreement.
		 */
		private int type;

		public MyClickText(Context context, int type) {
			this.context = context;
			this.type = type;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false); // 去掉下划线
		}

		@Override
		public void onClick(View widget) {
			if (type == 1) {
				// The URL is read again at click time, and nothing opens if it is now empty.
				String privacy_url = userStore.getString("privacy_policy_url", null);
				if (!TextUtils.isEmpty(privacy_url)) {
					Intent intent = new Intent(LoginActivityCopy.this, WebViewActivity.class);
					intent.putExtra("url", privacy_url);
					startActivity(intent);
				}
			} else {
				if (!TextUtils.isEmpty(SHTApp.register_agreement_url)) {
					Intent intent = new Intent(LoginActivityCopy.this, WebViewActivity.class);
					intent.putExtra("url", SHTApp.register_agreement_url);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void ininlayout() {
		changeBackgroundResources(findViewById(R.id.rl));

		
		tv_yuedu = (TextView) findViewById(R.id.tv_yuedu);
		tv_yuedu.setVisibility(View.VISIBLE);
		// The screen starts in password mode, so the notice starts without the auto-register
		// wording.
		setTipsVisibleOrHide(false);

		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		tv_getcode.setOnClickListener(this);
		et_yaoqin = (EditText) findViewById(R.id.et_yaoqin);
		view_yaoqingcode = findViewById(R.id.view_yaoqingcode);

		// Registering with AppManager lets finishActivity(LoginActivityCopy.class) close this
		// screen from the back paths and from WeChat success.
		AppManager.getAppManager().addActivity(this);
		isShowCodeDialog = getIntent().getBooleanExtra("isShowCodeDialog", false);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_choose_longin_type = (TextView) findViewById(R.id.tv_choose_longin_type);
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		iv = (ImageView) findViewById(R.id.iv);
		login_register = (TextView) findViewById(R.id.login_register);
		weixin_login = (ImageView) findViewById(R.id.weixin_login);
		store = new UserStore(getApplicationContext());


		weixin_login.setOnClickListener(this);
		top_backs.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		login_register.setOnClickListener(this);
		tv_choose_longin_type.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();

		registerBoradcastReceiver();
		// Marks that a login screen is open; onDestroy writes false again.
		store.putBoolean("isComeFromLoginActivity", true);
		store.commit();

		// UmengThird is given mHandler along with this activity.
		umengThird = new UmengThird(this, mHandler);
		rl_thired_login = (RelativeLayout) findViewById(R.id.rl_thired_login);
		login_wx = (LinearLayout) findViewById(R.id.login_wx);
		login_wb = (LinearLayout) findViewById(R.id.login_wb);
		login_fb = (LinearLayout) findViewById(R.id.login_fb);

		login_wx.setVisibility(SHTApp.loginSupportWX ? View.VISIBLE : View.GONE);
		login_wb.setVisibility(SHTApp.loginSupportWB ? View.VISIBLE : View.GONE);
		login_fb.setVisibility(SHTApp.loginSupportFB ? View.VISIBLE : View.GONE);

		login_wx.setOnClickListener(this);
		login_wb.setOnClickListener(this);
		login_fb.setOnClickListener(this);

		btn_choose_area = (LinearLayout) findViewById(R.id.btn_choose_area);
		btn_choose_area.setVisibility(SHTApp.international_phone ? View.VISIBLE : View.GONE);
		btn_choose_area.setOnClickListener(this);

		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area_code = (TextView) findViewById(R.id.tv_area_code);
		userStore = new UserStore(this);

		((TextView) findViewById(R.id.tv_text_wx)).setText(SHTApp.getForeign("微信"));

		((TextView) findViewById(R.id.tv_text_wb)).setText(SHTApp.getForeign("微博"));

		tv_choose_longin_type.setTextColor(SHTApp.mobile_head_color);
		login_register.setTextColor(SHTApp.mobile_head_color);
		btn_sure.setBackground(
				Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));

		// When international numbers are off, the area picker, the area code and the phone divider
		// are all hidden.
		if (SHTApp.international_phone) {
			btn_choose_area.setVisibility(View.VISIBLE);
			tv_area_code.setVisibility(View.VISIBLE);
			findViewById(R.id.viewPhone).setVisibility(View.VISIBLE);
		} else
		{
			btn_choose_area.setVisibility(View.GONE);
			tv_area_code.setVisibility(View.GONE);
			findViewById(R.id.viewPhone).setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Read on every resume, so an area picked in ChooseAreaActivity shows up on return; when
		// the "" default is returned, the code label shows just "+".
		String strArea = userStore.getString(SHTApp.sp_userArea, "");
		String strAreaCode = userStore.getString(SHTApp.sp_userAreaCode, "");
		if (strArea != null && strAreaCode != null) {
			tv_area.setText(strArea);
			tv_area_code.setText("+" + strAreaCode);
		}
	}

	@Override
	public void onDestroy() {
		// The flag is reset and the timer cancelled before teardown, so no countdown message 9
		// reaches the handler after destruction.
		store.putBoolean("isComeFromLoginActivity", false);
		store.commit();

		if (isShowCodeDialog) {
			EventBus.getDefault().post(new ShowCodeDialogEvent());
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
		if (mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Receives the WeChat login outcome; isLoginStatus true posts message 6, while false or a
	 * missing extra posts 7.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.weixin.loginhuidiao")) {
				boolean islogin = intent.getBooleanExtra("isLoginStatus", false);
				if (islogin) {
					mHandler.sendEmptyMessage(6);
				} else {
					mHandler.sendEmptyMessage(7);
				}
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weixin.loginhuidiao");
		// From API 33 the receiver is registered as not exported; before that, only senders
		// holding SHTApp.RECEIVER_PERMISSION can deliver the broadcast.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filter, SHTApp.RECEIVER_PERMISSION, null);
		}
	}

	private String ticket;
	private RelativeLayout rl_thired_login;
	/**
	 * Message codes: 0 shows a progress dialog, 1 ends a phone login, 2 hides the dialog, 5 logs
	 * in again with the saved fields, 6 ends a WeChat login, 7 reports failure, 8 starts the code
	 * countdown and 9 is a countdown tick.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showProgressDialog("正在登陆...", false);
				break;
			case 1:
				hideProgressDialog();
				// A non-empty ticket in store counts as logged in; with an empty ticket the dialog
				// is hidden but the screen stays open. RefreshOpenDoorImg is posted in both cases.
				ticket = store.getString("ticket", "");
				EventBus.getDefault().post(new RefreshOpenDoorImg());
				if (ticket != null && !ticket.equals("")) {
					Intent intent = new Intent();
					intent.putExtra("ticket", ticket);
					setResult(120, intent);
					LoginActivityCopy.this.finish();
				}
				break;
			case 2:
				hideProgressDialog();
				break;
			case 5:
				doLogin(null);
				break;
			case 6:
				hideProgressDialog();
				ticket = store.getString("ticket", "");
				if (ticket != null && !ticket.equals("")) {
					Intent intent = new Intent();
					intent.putExtra("ticket", ticket);
					setResult(120, intent);
					// Besides finishing this instance, asks AppManager to close every tracked
					// LoginActivityCopy.
					AppManager.getAppManager().finishActivity(LoginActivityCopy.class);
					LoginActivityCopy.this.finish();
				}
				break;
			case 7:
				hideProgressDialog();
				Toast.makeText(LoginActivityCopy.this, "登录失败！", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				hideProgressDialog();
				Toast.makeText(LoginActivityCopy.this, SHTApp.getForeign("获得验证码成功!"), Toast.LENGTH_SHORT).show();
				// The button is disabled before the countdown starts, so it can't be tapped again
				// and a second timer is never started while one is running.
				tv_getcode.setEnabled(false);
				setTimerTask();
				break;

			case 9:
				// A tick with curTime run out (0, or below it when the timer thread got ahead) ends
				// the countdown and enables the button again, so after a code is sent the button is
				// disabled for about 60 seconds.
				if (curTime <= 0) {
					mTimer.cancel();
					tv_getcode.setText(SHTApp.getForeign("获取验证码"));
					tv_getcode.setEnabled(true);
				} else
					tv_getcode.setText(SHTApp.getForeign("已发送") + "(" + curTime + "s)");
			}
		}
	};

	private String type = "0";

	/**
	 * Sends type "0" with the number; success shows the result after 400 ms through message 8, and
	 * failure hides the dialog and shows the error at once.
	 */
	private void getSmsCode(String value) {
		showProgressDialog(SHTApp.getForeign("正在发送验证码..."), true);
		actionUtil.GetVaildCode(value, type);
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(8, 400);
			}

			@Override
			public void faild(String error) {
				hideProgressDialog();
				Toast.makeText(LoginActivityCopy.this, SHTApp.getForeign("获得验证码失败") + error + "！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 110 and closes tracked instances; super still handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(110, new Intent());
			AppManager.getAppManager().finishActivity(LoginActivityCopy.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yuedu:
			if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
				return;
			}
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", SHTApp.register_agreement_url);
			startActivity(intent);
			break;
		case R.id.btn_choose_area:// 选择区域
			Intent intent_choosearea = new Intent(this, ChooseAreaActivity.class);
			startActivity(intent_choosearea);
			break;
		case R.id.login_register:
			Intent intent1 = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent1);
			break;
		case R.id.top_backs:
			setResult(110, new Intent());
			AppManager.getAppManager().finishActivity(LoginActivityCopy.class);
			this.finish();
			break;

		case R.id.btn_sure:
			// Both login modes check the phone number first, then the same password field, whose
			// text counts as a password or a code depending on isDefultPswLogin.
			sinmo = phone.getText().toString().trim();
			pwd = password.getText().toString().trim();
			if (TextUtils.isEmpty(sinmo)) {
				Toast.makeText(LoginActivityCopy.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
				return;
			} else if (!Utils.isMobileNo(sinmo)) {
				Toast.makeText(LoginActivityCopy.this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT).show();
				return;
			}
			if (isDefultPswLogin) {
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(LoginActivityCopy.this, SHTApp.getForeign("请输入密码！"), Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(LoginActivityCopy.this, SHTApp.getForeign("请输入验证码！"), Toast.LENGTH_SHORT).show();
					return;
				}
			}

			showProgressDialog(SHTApp.getForeign("正在登录..."), true);
			doLogin(null);
			break;
		case R.id.tv_choose_longin_type:
			// Switching modes clears the field, because a password is not valid as a code and the
			// reverse. Number-only input is used for codes and masked text for passwords, and the
			// invite code field is shown only when open_score_fenrun is "1".
			password.setText("");
			if (isDefultPswLogin) {
				isDefultPswLogin = false;
				if (!TextUtils.isEmpty(SHTApp.open_score_fenrun) && SHTApp.open_score_fenrun.equals("1")) {
					et_yaoqin.setVisibility(View.VISIBLE);
					view_yaoqingcode.setVisibility(View.VISIBLE);
				}
				setTipsVisibleOrHide(true);
				password.setHint(SHTApp.getForeign("请输入验证码"));
				tv_getcode.setVisibility(View.VISIBLE);
				tv_choose_longin_type.setText(SHTApp.getForeign("密码登录"));
				password.setInputType(InputType.TYPE_CLASS_NUMBER);
				iv.setBackground(getResources().getDrawable(R.drawable.newcode));
			} else {
				isDefultPswLogin = true;
				setTipsVisibleOrHide(false);
				if (et_yaoqin.getVisibility() != View.GONE) {
					et_yaoqin.setVisibility(View.GONE);
				}
				if (view_yaoqingcode.getVisibility() != View.GONE) {
					view_yaoqingcode.setVisibility(View.GONE);
				}

				tv_choose_longin_type.setText(SHTApp.getForeign("手机号登录/注册"));
				tv_getcode.setVisibility(View.GONE);
				password.setHint(SHTApp.getForeign("请输入密码"));
				password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				iv.setBackground(getResources().getDrawable(R.drawable.newpsw));
			}
			break;

		case R.id.weixin_login:
		case R.id.login_wx:
			if (SHTApp.api != null) {
				if (SHTApp.api.isWXAppInstalled()) {
					// These flags are written before the WeChat request, so they are in place when
					// the login result comes back as a broadcast to mBroadcastReceiver.
					store.putBoolean("isComeFromLoginActivity", true);
					store.putBoolean("isComeFromCommunityActivity", false);
					store.commit();
					showProgressDialog(SHTApp.getForeign("正在登录..."), true);
					final SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					// A fixed state value is sent with the auth request.
					req.state = "carjob_wx_login";
					SHTApp.api.sendReq(req);
				} else {
					Toast.makeText(this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, SHTApp.getForeign("微信打开失败，请查看网络连接是否正常！"), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.login_wb:
			showProgressDialog(SHTApp.getForeign("正在登录..."), true);
			// Weibo and Facebook logins go through UmengThird; their results need the UMShareAPI
			// forwarding in onActivityResult.
			umengThird.thiredLogin(SHARE_MEDIA.SINA);
			break;
		case R.id.login_fb:
			showProgressDialog(SHTApp.getForeign("正在登录..."), true);
			umengThird.thiredLogin(SHARE_MEDIA.FACEBOOK);
			break;
			case R.id.tv_getcode:
				// The code is requested only for a non-empty number that passes Utils.isMobileNo;
				// otherwise a toast is shown and nothing is sent.
				String phone1 = phone.getText().toString().trim();
				if (!TextUtils.isEmpty(phone1)) {
					if (!Utils.isMobileNo(phone1)) {
						Toast.makeText(LoginActivityCopy.this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT).show();
						return;
					}
					getSmsCode(phone1);
				} else {
					Toast.makeText(LoginActivityCopy.this, SHTApp.getForeign("请输入手机号"), Toast.LENGTH_SHORT).show();
					return;
				}

				break;
		}
	}

	private int curTime = 0;

	/**
	 * The timer thread fires at once and then every 1000 ms, posting message 9 and then
	 * decrementing curTime. The handler reads curTime when it runs, so the number shown may
	 * already be lower. After 60 ticks curTime reaches 0 and the handler stops the timer.
	 */
	private void setTimerTask() {
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 9;
				mHandler.sendMessage(msg);
				curTime--;
			}

		}, 0, 1000);
	}

	private void doLogin(String userId) {
		// The invite code is read in both modes; in password mode its field is hidden but may
		// still hold earlier text.
		String yaoqinca = et_yaoqin.getText().toString().trim();
		actionUtil.getLogin(sinmo, pwd, userId, isDefultPswLogin, yaoqinca);
		actionUtil.setLogin(new InterFaces.interLogin() {

			@Override
			public void success() {
				// Every caller passes a null userId. After success, message 1 is sent 900 ms
				// later, which then reads the ticket from store.
				mHandler.sendEmptyMessageDelayed(1, 900);
			}

			@Override
			public void faild(String error) {
				hideProgressDialog();
				Toast.makeText(LoginActivityCopy.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI needs the activity result to finish a Weibo or Facebook login started by
		// UmengThird.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_login;
	}

}
