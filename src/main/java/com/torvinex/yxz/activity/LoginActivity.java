/*
 * Runs the sign-in screen. It offers a phone-and-password form, an SMS mode that requests a code
 * and hands off to InputCodeActivity, and WeChat, Weibo and Facebook buttons. Requests go through
 * the ActionUtil singleton, and its callbacks, the WeChat result broadcast and the countdown timer
 * all post numbered messages to mHandler. mHandler hides the progress dialog and reacts on the
 * main thread. On success the handler and onActivityResult read the saved ticket from UserStore;
 * if it is not empty, they finish with result code 120 and the ticket as an extra.
 * isDefultPswLogin decides which mode the confirm button runs, and both the mode switch and the
 * forgot-password sheet flip it.
 */
package com.torvinex.yxz.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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

public class LoginActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private EditText phone, password;
	private View imgClearPhoneText;
	private TextView login_register,tv_area_code,tv_choose_longin_type,tv_yuedu,tv_desc;
	/**
	 * True in password mode and false in SMS-code mode. btn_sure branches on it, and doLogin
	 * passes it on to getLogin.
	 */
	private boolean isDefultPswLogin=true;
	private Button btn_sure;
	private ImageView imgEye;
	private AlertDialog dialog;
	/**
	 * Trimmed phone and password, captured only when confirm is pressed in password mode. doLogin
	 * always sends them, so a ticket login from onResume sends whatever was last captured, or null
	 * if nothing was.
	 */
	private String sinmo, pwd;
	private View re_psw;
    private LinearLayout login_wx,login_wb,login_fb;
	private RelativeLayout rl_thired_login;
	/**
	 * Built in ininlayout from the application context; it holds the ticket and the
	 * isComeFromLoginActivity flag.
	 */
	private UserStore store;
	/**
	 * setTipsVisibleOrHide runs before ininlayout assigns this field, so that method creates it
	 * lazily; ininlayout later replaces it with a fresh instance.
	 */
	private UserStore userStore;
	private String ticket;
	private ActionUtil actionUtil;
	private ImageView top_backs, weixin_login;
	/**
	 * Passed unchanged as the second argument of every GetVaildCode call made here.
	 */
	private String type = "0";
    private UmengThird umengThird;
    /**
     * True while the password is masked; imgEye flips it together with the transformation method.
     */
    private boolean isHideFirst = true;

	@Override
	public int getConentLayout() {
		return R.layout.activity_login;
	}

	/**
	 * Builds the consent sentence and makes the titles inside it tappable. The privacy-policy
	 * title is included only when a privacy URL is stored. The showPrivacy argument is not read.
	 */
	private void setTipsVisibleOrHide(boolean showPrivacy) {
		if (userStore == null){
			userStore = new UserStore(this);
		}
		String privacy_policy_url = userStore.getString("privacy_policy_url", null);

		// 有隐私政策地址时同时显示《隐私政策》和《用户协议》
		String loginStrTips = !TextUtils.isEmpty(privacy_policy_url)? SHTApp.getForeign( "登录代表您已同意") + SHTApp.getForeign( "《隐私政策》" )+
				"、" + SHTApp.getForeign( "《用户协议》，并授权使用您的账号信息（如昵称、头像、收货地址）以使您进行统一管理" ) :
				SHTApp.getForeign( "登录代表您已同意") +
						 SHTApp.getForeign( "《用户协议》，并授权使用您的账号信息（如昵称、头像、收货地址）以使您进行统一管理" ) ;
		SpannableString spannable = new SpannableString(loginStrTips );

		String titlePrivacy = SHTApp.getForeign("《隐私政策》");
		String titleYongHuXieYi = SHTApp.getForeign("《用户协议》");
		// Spans are placed by searching the translated titles inside the translated sentence. If
		// getForeign returns text unchanged, 《隐私政策》 starts at index 8, after the eight characters
		// of 登录代表您已同意, and spans 8 to 14. If a translation of the sentence does not contain the
		// separately translated title, indexOf gives -1 and no span is added.
		int indexPrivacy = loginStrTips.indexOf( titlePrivacy );
        int indexYongHuXieYi = loginStrTips.indexOf( titleYongHuXieYi );
		if (!TextUtils.isEmpty(privacy_policy_url)) {
			// With a privacy URL, both titles must be found; otherwise the sentence is shown as
			// plain text.
			if (indexPrivacy >= 0 && indexYongHuXieYi >= 0 ) {
				//点击《隐私政策》的回调
				MyClickText clickPrivacy = new MyClickText(this,1 );
				spannable.setSpan(clickPrivacy, indexPrivacy, indexPrivacy + titlePrivacy.length(),
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

				MyClickText clickYonghu = new MyClickText(this,2 );
				spannable.setSpan(clickYonghu,indexYongHuXieYi,indexYongHuXieYi + titleYongHuXieYi.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

				// The colour spans cover exactly the same ranges as the click spans, so only the
				// tappable words are tinted.
				ForegroundColorSpan ColorSpanPrivacy = new ForegroundColorSpan(SHTApp.mobile_head_color);
				spannable.setSpan(ColorSpanPrivacy, indexPrivacy, indexPrivacy + titlePrivacy.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ForegroundColorSpan ColorSpanYongHu = new ForegroundColorSpan(SHTApp.mobile_head_color);
				spannable.setSpan(ColorSpanYongHu, indexYongHuXieYi, indexYongHuXieYi + titleYongHuXieYi.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		} else {
			if (indexYongHuXieYi >= 0) {
				MyClickText myClick = new MyClickText(this,2 );
				spannable.setSpan(myClick, indexYongHuXieYi, indexYongHuXieYi + titleYongHuXieYi.length(),
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

				ForegroundColorSpan ColorSpanYongHu = new ForegroundColorSpan(SHTApp.mobile_head_color);
				spannable.setSpan(ColorSpanYongHu, indexYongHuXieYi, indexYongHuXieYi + titleYongHuXieYi.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		tv_yuedu.setText(spannable);
		// ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
		// transparent highlight stops a coloured block from flashing over the pressed title.
		tv_yuedu.setMovementMethod(LinkMovementMethod.getInstance());
		tv_yuedu.setHighlightColor(Color.TRANSPARENT);
	}
	
	/**
	 * Opens WebViewActivity for a tapped title. Type 1 is the privacy policy; any other value is
	 * the registration agreement. URLs are read at tap time, and an empty URL makes the tap do
	 * nothing.
	 */
	class MyClickText extends ClickableSpan {
		private Context context;
		private int clickType;

		public MyClickText(Context ctx,int clickType) {
			this.context = ctx;
			this.clickType = clickType;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Drops the underline that ClickableSpan draws by default, leaving only the colour
			// span to mark the link.
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View v) {
			if (clickType == 1) {
				String url = userStore.getString("privacy_policy_url", null);
				if (TextUtils.isEmpty(url)) {
					return;
				}
				Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);

			}else {
				//跳转协议
				if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
					return;
				}

				Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
				intent.putExtra("url", SHTApp.register_agreement_url);
				startActivity(intent);
			}

		}
	}

	/**
	 * Binds views and listeners. tv_yuedu must be found before setTipsVisibleOrHide writes into
	 * it. The receiver is registered here and unregistered in onDestroy.
	 */
	@Override
	public void ininlayout() {
		((TextView)findViewById(R.id.title)).setText(SHTApp.getForeign("欢迎登录"));
		imgClearPhoneText = findViewById(R.id.imgClearPhoneText);
		imgClearPhoneText.setOnClickListener(this);
		imgClearPhoneText.setVisibility(View.GONE);
		tv_yuedu = findViewById(R.id.tv_yuedu);
		tv_yuedu.setVisibility(View.VISIBLE);
		setTipsVisibleOrHide(false);

		imgEye = (ImageView) findViewById(R.id.imgEye);
		imgEye.setOnClickListener(this);
		imgEye.setImageResource(R.drawable.eye_close);
		// 将Activity 加入AppManager 管理
		AppManager.getAppManager().addActivity(this);
		// Kept so onDestroy can post ShowCodeDialogEvent when the screen closes.
		isShowCodeDialog = getIntent().getBooleanExtra("isShowCodeDialog",false);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_choose_longin_type = (TextView) findViewById(R.id.tv_choose_longin_type);
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		re_psw = findViewById(R.id.re_psw);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc.setText(SHTApp.getForeign(getResources().getString(R.string.logindesc)));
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
		// Set true while this screen lives; onDestroy writes false. The WeChat button writes it
		// again just before sending its request.
		store.putBoolean("isComeFromLoginActivity", true);
		store.commit();

		// UmengThird gets mHandler, the same handler every other callback here posts to.
		umengThird = new UmengThird(this, mHandler);
		rl_thired_login = (RelativeLayout) findViewById(R.id.rl_thired_login);
		login_wx =(LinearLayout) findViewById(R.id.login_wx);
		login_wb =(LinearLayout) findViewById(R.id.login_wb);
		login_fb =(LinearLayout) findViewById(R.id.login_fb);
		// Each third-party row is shown only when its SHTApp switch is on.
		login_wx.setVisibility(SHTApp.loginSupportWX?View.VISIBLE:View.GONE);
		login_wb.setVisibility(SHTApp.loginSupportWB?View.VISIBLE:View.GONE);
		login_fb.setVisibility(SHTApp.loginSupportFB?View.VISIBLE:View.GONE);
		login_wx.setOnClickListener(this);
		login_wb.setOnClickListener(this);
		login_fb.setOnClickListener(this);

		tv_area_code = findViewById(R.id.tv_area_code);
		userStore = new UserStore(this);

		((TextView)findViewById(R.id.tv_text_wx)).setText(SHTApp.getForeign("微信"));
		((TextView)findViewById(R.id.tv_text_wb)).setText(SHTApp.getForeign("微博"));

		tv_choose_longin_type.setTextColor(SHTApp.mobile_head_color);
		login_register.setTextColor(SHTApp.mobile_head_color);

		btn_sure.setBackground( Utils.getRoundRectDrawable(10,SHTApp.mobile_head_color,true,10 ) );

		// The area-code picker appears only for international numbers; onResume fills its text
		// either way.
		if (SHTApp.international_phone){
			tv_area_code.setVisibility(View.VISIBLE);
		}else {
			tv_area_code.setVisibility(View.GONE);
		}
		tv_area_code.setOnClickListener(this);
		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable edit) {
					// The clear button is visible exactly while the phone field has text, so
					// clearing it by hand or with the button hides it.
					if (TextUtils.isEmpty(edit.toString())) {
						imgClearPhoneText.setVisibility(View.GONE);
					} else {
						imgClearPhoneText.setVisibility(View.VISIBLE);
					}
			}
		});

		imgEye.setOnClickListener(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		String userArea = userStore.getString(SHTApp.sp_userArea,"");
		String userAreacode = userStore.getString(SHTApp.sp_userAreaCode,"");
		if (userArea!=null && userAreacode!=null){
			tv_area_code.setText("+"+userAreacode);
		}

		if (!TextUtils.isEmpty(SHTApp.ticket)){
			doLogin( SHTApp.ticket );
		}
	}


	@Override
	public void onDestroy() {
		store.putBoolean("isComeFromLoginActivity", false);
		store.commit();
		AppManager.getAppManager().finishActivity(LoginActivity.class);

		if (isShowCodeDialog) {
			EventBus.getDefault().post(new ShowCodeDialogEvent());
		}

		if (mTimer != null) {
			mTimer.cancel();
		}

		super.onDestroy();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * From API 33, a dynamically registered receiver must state whether it is exported;
	 * RECEIVER_NOT_EXPORTED limits delivery to this app. Older versions restrict senders by
	 * permission instead.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.weixin.loginhuidiao");
		// 注册广播
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter, SHTApp.RECEIVER_PERMISSION, null);
		}
	}


	private boolean isShowCodeDialog;

	private Timer mTimer;
	/**
	 * Requests an SMS code. On success it waits 400 ms, then posts message 8, which starts the
	 * countdown and opens the code screen. The parameter shadows the phone EditText, so cPhone
	 * stores the number string.
	 */
	private void getSmsCode( String phone) {
		showProgressDialog(SHTApp.getForeign("正在发送验证码..." ), false);
		actionUtil.GetVaildCode(phone, type);
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(8, 400);
				// Remembering the number lets a later confirm with the same number reopen the code
				// screen without sending a new SMS while the countdown runs.
				cPhone = phone;
			}

			@Override
			public void faild(String message) {
				hideProgressDialog();
				Toast.makeText(LoginActivity.this, SHTApp.getForeign("获得验证码失败")+ message + "！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result 110 marks a back-out. super then handles the back key, which finishes the
			// activity.
			setResult(110, new Intent());
			AppManager.getAppManager().finishActivity(LoginActivity.class);

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_backs:
			// The keyboard is hidden while the window still exists, before finish tears it down.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			setResult(110, new Intent());
			AppManager.getAppManager().finishActivity(LoginActivity.class);
			finish();
			break;
		case R.id.btn_sure:
				// Password mode checks in order: phone present, phone format, then password
				// present. Each failure shows a toast and stops before any request.
				if (isDefultPswLogin) {
					sinmo = phone.getText().toString().trim();
					pwd = password.getText().toString().trim();
					if (TextUtils.isEmpty(sinmo)) {
						Toast.makeText(LoginActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!Utils.isMobileNo(sinmo)) {
						Toast.makeText(LoginActivity.this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT).show();
						return;
					}
					if (isDefultPswLogin){
						if (TextUtils.isEmpty(pwd)){
							Toast.makeText(LoginActivity.this, SHTApp.getForeign("请输入密码！"), Toast.LENGTH_SHORT).show();
							return;
						}
					}else{
						if (TextUtils.isEmpty(pwd)){
							Toast.makeText(LoginActivity.this, SHTApp.getForeign("请输入验证码！"), Toast.LENGTH_SHORT).show();
							return;
						}
					}
					showProgressDialog(SHTApp.getForeign("正在登录..."), true);
					doLogin(null);
				}else{
                    // In SMS mode, a running countdown for the same number reopens
                    // InputCodeActivity with the seconds left. For example, if a code went out 20
                    // s ago, curTime is 40 and the code screen gets 40. A different number, or a
                    // finished countdown, validates and requests a new code.
                    if (curTime>0 && !TextUtils.isEmpty(cPhone) && cPhone.equals( phone.getText().toString().trim() )){
                        cPhone = phone.getText().toString().trim();
                        String areaCode = tv_area_code.getText().toString().trim();
                        Intent intent = new Intent(LoginActivity.this,InputCodeActivity.class);
                        intent.putExtra("areaCode",areaCode);
                        intent.putExtra("phone",phone.getText().toString().trim());
                        intent.putExtra("curTime",curTime);
                        startActivityForResult(intent,999);
                    }else{
                        String temPhone = phone.getText().toString().trim();
                        if (!TextUtils.isEmpty(temPhone)) {
                            if (!Utils.isMobileNo(temPhone)) {
                                Toast.makeText(LoginActivity.this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT).show();
                            } else {
                                getSmsCode(temPhone);
                            }
                        } else {
                            Toast.makeText(this, SHTApp.getForeign("请输入手机号"), Toast.LENGTH_SHORT).show();
                        }
                    }
				}
			break;

		case R.id.weixin_login:
        case R.id.login_wx:
            // Sends a WeChat authorization request only when the API object exists and the app is
            // installed. This screen learns the outcome only through the com.weixin.loginhuidiao
            // broadcast, which mBroadcastReceiver turns into message 6 or 7.
            if (SHTApp.api != null) {
				if (!SHTApp.api.isWXAppInstalled()) {
					Toast.makeText(LoginActivity.this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
					return;
				}
				store.putBoolean("isComeFromLoginActivity", true);
				store.putBoolean("isComeFromCommunityActivity", false);
				store.commit();
				showProgressDialog( SHTApp.getForeign("正在登录..." ), true);
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "carjob_wx_login";
				SHTApp.api.sendReq(req);
			} else {
				Toast.makeText(LoginActivity.this,SHTApp.getForeign( "微信打开失败，请查看网络连接是否正常！"), Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.login_register:
			openDescWindow();
			break;
			
		case R.id.imgClearPhoneText:
			phone.setText("");
			imgClearPhoneText.setVisibility(View.GONE);
			break;
		case R.id.tv_choose_longin_type:
			// Switches between password and SMS modes. It hides the password row and the
			// forgot-password link in SMS mode and relabels the button. The tv_login handler in
			// openDescWindow repeats these steps and must be kept in step with them.
			if (isDefultPswLogin){
				isDefultPswLogin = false;
				tv_choose_longin_type.setText(SHTApp.getForeign("密码登录"));
				re_psw.setVisibility(View.GONE);
				tv_desc.setVisibility(View.VISIBLE);
				btn_sure.setText(SHTApp.getForeign("获取短信验证码"));
				login_register.setVisibility(View.GONE);
			}else{
				isDefultPswLogin = true;
				tv_choose_longin_type.setText(SHTApp.getForeign("验证码登录"));
				re_psw.setVisibility(View.VISIBLE);
				tv_desc.setVisibility(View.GONE);
				btn_sure.setText(SHTApp.getForeign(getResources().getString(R.string.loginsure)));
				login_register.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.imgEye:
			// Swaps between plain and masked password display and the matching eye icon.
			if (isHideFirst){
				imgEye.setImageResource( R.drawable.eye_open );
				HideReturnsTransformationMethod method1 = HideReturnsTransformationMethod.getInstance();
				password.setTransformationMethod(method1);
				isHideFirst = false;
			}else{
				imgEye.setImageResource( R.drawable.eye_close );
				PasswordTransformationMethod method2 = PasswordTransformationMethod.getInstance();
				password.setTransformationMethod(method2);
				isHideFirst = true;
			}

			int index = password.getText().toString().length();
			// Puts the cursor back after the last character once the transformation method has
			// been swapped.
			password.setSelection(index);
			break;
		case R.id.login_fb:
			// The progress dialog is shown before UmengThird starts; it is hidden only when a
			// message reaches mHandler.
			showProgressDialog(SHTApp.getForeign("正在登录..."), true);
			umengThird.thiredLogin( SHARE_MEDIA.FACEBOOK );
			break;

			case R.id.login_wb:
				showProgressDialog(SHTApp.getForeign("正在登录..."), true);
				umengThird.thiredLogin( SHARE_MEDIA.SINA );
				break;
		case R.id.tv_area_code:
			startActivity(new Intent(LoginActivity.this ,ChooseAreaActivity.class));
			break;

		case R.id.tv_yuedu:
			if (TextUtils.isEmpty( SHTApp.register_agreement_url )){
				return;
			}
			Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
			intent.putExtra("url", SHTApp.register_agreement_url);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Shows the forgot-password sheet full screen, sliding from the bottom. show() comes before
	 * setContentView because an AlertDialog installs its own content when shown, which would
	 * replace a layout set earlier.
	 */
	public void openDescWindow(){
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);

		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.logindesc);//设置window要显示的layout
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.mystyle2);
		window.setGravity(Gravity.BOTTOM);

		// This local tv_desc shadows the field, so the tv_login handler reaches the screen's field
		// through LoginActivity.this.
		TextView tv_desc = window.findViewById(R.id.tv_desc);
		TextView title1 = window.findViewById(R.id.title1);
		TextView desc1 = window.findViewById(R.id.desc1);
		TextView tv_login = window.findViewById(R.id.tv_login);
		TextView desc2 = window.findViewById(R.id.desc2);
		TextView title2 = window.findViewById(R.id.title2);

		TextView titleMain = window.findViewById(R.id.titleMain);
		titleMain.setText(SHTApp.getForeign("忘记密码"));

		View top_backs = window.findViewById(R.id.top_backs);
		top_backs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		tv_desc.setText(SHTApp.getForeign("如忘记密码，请使用手机验证码登录后修改密码"));
		title1.setText(SHTApp.getForeign("通过手机验证码登录"));
		desc1.setText(SHTApp.getForeign("返回登录页面，选择验证码登录，输入绑定手机号和验证码登录账户。"));
		tv_login.setText(SHTApp.getForeign("使用手机验证码登录 >"));

		title2.setText(SHTApp.getForeign("修改登录密码"));
		desc2.setText(SHTApp.getForeign("到「我的 > 设置 > 修改密码」即可修改。"));

		// Closes the sheet and flips the login mode exactly as tv_choose_longin_type does. Tapped
		// in password mode, it lands in SMS mode.
		tv_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				if (isDefultPswLogin){
					isDefultPswLogin = false;
					tv_choose_longin_type.setText(SHTApp.getForeign("密码登录"));
					re_psw.setVisibility(View.GONE);
					LoginActivity.this.tv_desc.setVisibility(View.VISIBLE);
					btn_sure.setText(SHTApp.getForeign("获取短信验证码"));
					login_register.setVisibility(View.GONE);
				}else{
					isDefultPswLogin = true;
					tv_choose_longin_type.setText(SHTApp.getForeign("验证码登录"));
					re_psw.setVisibility(View.VISIBLE);
					LoginActivity.this.tv_desc.setVisibility(View.GONE);
					btn_sure.setText(SHTApp.getForeign(getResources().getString(R.string.loginsure)));
					login_register.setVisibility(View.VISIBLE);
				}

			}
		});
	}
	/**
	 * Phone number the last successful code request went to.
	 */
	private String cPhone;
	/**
	 * Seconds left before another code may be requested; 0 means no countdown has run.
	 */
	private int curTime = 0;
	/**
	 * Restarts the countdown at 60. Any earlier timer is cancelled first so two timers never
	 * decrement curTime together. Each tick runs on the timer thread, posts 9, then decrements, so
	 * the first tick at delay 0 brings it to 59, and after 60 ticks it reaches 0, which case 9
	 * uses to cancel.
	 */
	private void setTimerTask() {
		curTime = 60;
		if (mTimer != null) {
			mTimer.cancel();
		}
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
	/**
	 * Logs in by phone and password, or by ticket when weixinTicket is not null, as in onResume.
	 * Success waits 900 ms, then posts 1; failure hides the dialog and shows the server's message.
	 */
	private void doLogin(String weixinTicket) {
		actionUtil.getLogin(sinmo, pwd, weixinTicket,isDefultPswLogin,null);
		actionUtil.setLogin(new InterFaces.interLogin() {
			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(1, 900);
			}

			@Override
			public void faild(String message) {
				hideProgressDialog();
				Toast.makeText(LoginActivity.this,message,Toast.LENGTH_SHORT).show();
			}
		});
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// isLoginStatus picks message 6 on success or 7 on failure, so UI work happens in
			// mHandler rather than in the receiver.
			if (intent.getAction().equals("com.weixin.loginhuidiao")) {
				boolean isLoginStatus = intent.getBooleanExtra("isLoginStatus", false);
				if (isLoginStatus) {
					mHandler.sendEmptyMessage(6);
				} else {
					mHandler.sendEmptyMessage(7);
				}
			}
		}
	};
	/**
	 * Created on the main thread with the activity, so timer ticks, request callbacks and the
	 * broadcast all end up running here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Hides the dialog and posts RefreshOpenDoorImg even when no ticket was saved. The
			// screen closes with 120 only if a ticket is present; otherwise it stays open.
			case 1:
				hideProgressDialog();
				ticket = store.getString("ticket", "");
				EventBus.getDefault().post(new RefreshOpenDoorImg());
				if (ticket != null && !ticket.equals("")) {
					Intent intent = new Intent();
					intent.putExtra("ticket", ticket);
					setResult(120, intent);
					finish();
				}
				break;
				
			case 8:{
				hideProgressDialog();
				// Starts the countdown before reading curTime, so InputCodeActivity receives 60 or
				// 59, depending on whether the first tick has already run.
				setTimerTask();
                Toast.makeText(LoginActivity.this, SHTApp.getForeign("获得验证码成功!"),
                        Toast.LENGTH_SHORT).show();

                String areaCode = tv_area_code.getText().toString().trim();
                Intent intent = new Intent(LoginActivity.this,InputCodeActivity.class);
                intent.putExtra("areaCode",areaCode);
                intent.putExtra("phone",phone.getText().toString().trim());
                intent.putExtra("curTime",curTime);
				startActivityForResult(intent,999);
			}
				break;
				
			case 9:
				// The countdown stops once curTime has run out; by the time message 9 is handled
				// the timer thread may already have decremented it below 0.
				if (curTime <= 0) {
					mTimer.cancel();
				}

				break;

			case 5:
				doLogin(null);
				break;

			case 2:
				hideProgressDialog();
				break;

			// Like case 1 but for WeChat. It also removes the screen from AppManager and posts no
			// refresh event.
			case 6:
				hideProgressDialog();
				ticket = store.getString("ticket", "");
				if (ticket != null && !ticket.equals("")) {
					Intent intent = new Intent();
					intent.putExtra("ticket", ticket);
					setResult(120, intent);
					AppManager.getAppManager().finishActivity(LoginActivity.class);
					finish();
				}
				break;
			case 7:
				hideProgressDialog();
				Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
				break;

			case 0:
				showProgressDialog("正在登陆...", false);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Forwards every result to UMShareAPI so the Weibo and Facebook flows in UmengThird can
	 * finish. Request 999 answered with 999 by InputCodeActivity closes this screen with 120 only
	 * if a ticket was saved; the keyboard is hidden first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (requestCode == 999 && resultCode == 999){
			String ticket = store.getString("ticket", "");
			if (ticket != null && !ticket.equals("")) {
				Intent intent = new Intent();
				intent.putExtra("ticket", ticket);
				setResult(120, intent);
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				finish();
			}
		}
	}
}
