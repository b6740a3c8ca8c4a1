/*
 * Drives the member tab of the community screen: a login form that accepts a password or an SMS
 * code, sends a WeChat auth request, and, once logged in, shows a member page built from server
 * data. A login goes through the ActionUtil singleton, and its success callback posts message 1 to
 * mHandler. That starts a background lookup of the user's house numbers, whose result picks a
 * community id, which starts a second background task that loads the member page and posts it back
 * as message 3. mHandler is also passed to the host activity through setMineHandler; codes 2, 5, 6
 * and 7 are never posted from within this class. Flags recorded while the tab is hidden are
 * replayed in setUserVisibleHint.
 */
package com.torvinex.yxz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.BindPhoneActivity;
import com.torvinex.yxz.activity.CommunityMainActivity;
import com.torvinex.yxz.activity.RegisterActivity;
import com.torvinex.yxz.activity.SetUpActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.dialog.BindSheQuDialog;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.HuHaoModel;
import com.torvinex.yxz.model.MainPageModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.CommunityStore;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.RoundImageView;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.DataUtil;
import com.torvinex.yxz.util.Utils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * store, actionUtil, dialog and every view field are assigned only in initlayout, so they are null
 * before it runs.
 */
public class FragmentCommunityMine extends BaseFragmentActivity implements View.OnClickListener {
	private UserStore store;// 用于存取用户sp
	private LinearLayout li_mainpage;// 会员中心根视图
	private EditText phone;// 手机号
	private EditText password;// 密码
	private Button btn_sure;// 确定
	private TextView login_register;// 注册
	private RelativeLayout loginpage;	//登录界面
	/**
	 * The phone number and the password or SMS code from the last press of the login button; they
	 * stay null until then, and doLogin sends them on every login, ticket logins included.
	 */
	private String sinmo;
	private String pwd;
	private Timer mTimer;// 定义计时器
	private View view_yaoqingcode;// 邀请码分割线
	private boolean isVisible = false;// 用户界面是否可见
	/**
	 * Set by checkHuHaoResult and never cleared here, so after it is set the community dialog
	 * reappears each time the tab becomes visible.
	 */
	private boolean isShowNoHouseIdDialog = false;// 是否显示未绑定房号的Dialog
	/**
	 * True means pwd holds a password, false means it holds an SMS code; tv_choose_longin_type
	 * flips it, and it is passed to getLogin.
	 */
	private boolean isDefultPswLogin = true;// 是否默认以密码方式登录
	/**
	 * Set together with jumpUrl when the first house-number entry carries a url; like the flag
	 * above, it is not reset here.
	 */
	private boolean isJumpToWebview = false;// 是否跳到webview界面
	private ImageLoader imageLoader;// 图片加载工具
	private RelativeLayout mainpage;// 主页面
	private ImageView img_qianbao;// 钱包图片
	private TextView topname;// 用户名
	private TextView address;// 地址
	private TextView code;// 编号
	private ImageView mine_set;// 设置
	private TextView title;//标题
	private TextView tv_yuedu;// 阅读
	private TextView tv_getcode;// 获取验证码
	private TextView tv_choose_longin_type;// 选择登录类型
	private LayoutInflater inflater;
	private EditText et_yaoqin;//邀请码	
	private RoundImageView new_img_top;//用户头像
	private RelativeLayout re_top;//顶部视图
	private LinearLayout li_main;//主要列表
	private Animation animation_danru;// 入场动画
	private Animation animation_danchu;// 离场动画
	private RelativeLayout re_getout;//退出登录
	private ImageView weixin_login;// 微信登录
	private static String topUrl;//顶部链接
	private TextView new_vip;//等级
	private TextView new_yue;//余额
	private TextView new_jifen;//积分
	private RelativeLayout re_nopage;//无小区信息页面
	private ActionUtil actionUtil;//操作单例
	private String jumpUrl;//跳转链接
	private String qianbaoUrl;//钱包链接
	private String _pigcms_id;//小区标识
	/**
	 * Passed unchanged to GetVaildCode as the code type; nothing in this class changes it.
	 */
	private String type = "0";
	private InteractiveDialog getOutInteractiveDialog;//退出登录dialog
	
	private MyAsyncTask_CheckHuHao asyncTask_CheckHuHao;
	private MyAsyncTask_initMainPage asyncTask_initMainPage;
	private CustomProgress dialog;
	/**
	 * Handler() binds to the looper of the thread that builds the fragment, so the Timer thread
	 * and the async callbacks post here instead of touching views themselves.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://用户登录成功
				// After a successful login, the house-number lookup starts; it leads on to
				// initMainPage and then to case 3.
				hideProgressDialog();
				CheckHuHao();
				break;
			case 2:
				hideProgressDialog();
				break;
			case 3://初始化主页完后
				// A ticket login switches pages at once and hides the login page; a manual login
				// only fades the main page in and leaves loginpage's visibility as it is.
				if (isLoginByTicket) {//ticket自动登录
					loginpage.setVisibility(View.GONE);
					mainpage.setVisibility(View.VISIBLE);
				} else {
					mainpage.startAnimation(animation_danru);//动画显示主页
					mainpage.setVisibility(View.VISIBLE);
				}
				// Element 0 is a MainPageModel header and each later element is a
				// List<MainPageModel> of one section's entries; for example a list of size 3 is a
				// header plus two sections, giving two myitem1 blocks.
				List list=(List) msg.obj;
				if (list!=null && list.size()!=0) {
					MainPageModel mainPageModel2=(MainPageModel)list.get(0);
					if (mainPageModel2!=null) {//头像视图显示
						topname.setText(SHTApp.getForeign("业主名称：")+mainPageModel2.nickname);
						// Type 4 shows the work number and memo; any other type shows the property
						// number and address, and the literal text "null" counts as no address.
						if (mainPageModel2.type==4) {
							code.setText(SHTApp.getForeign("工作编号：")+mainPageModel2.code);
							if (!TextUtils.isEmpty(mainPageModel2.memo)) {
								address.setText(mainPageModel2.memo);
							}else {
								address.setText("");
							}
						}else {
							code.setText(SHTApp.getForeign("物业编号：")+mainPageModel2.code);
							if (!TextUtils.isEmpty(mainPageModel2.address) && !mainPageModel2.address.equals("null")) {
								address.setText("地址: "+mainPageModel2.address);
							}else {
								address.setText(SHTApp.getForeign("地址：无"));
							}
						}
						imageLoader.displayImage(mainPageModel2.avatar, new_img_top, SHTApp.options_cacheOnDisc);
						topUrl=mainPageModel2.url;
						imageLoader.displayImage(mainPageModel2.img, img_qianbao, SHTApp.options_cacheOnDisc);
						new_yue.setText(mainPageModel2.money);
						new_jifen.setText(mainPageModel2.score);
						new_vip.setText(mainPageModel2.level);
						qianbaoUrl=mainPageModel2.my_money_url;
					}
					
					List<MainPageModel> mainlist;
					int size=list.size();
					View view;
					// Section rows are built only while li_main is empty, so a later case 3
					// refreshes the header and keeps the rows that already exist.
					if (li_main.getChildCount()==0) {
						// Starts at 1 to skip the header; a null or empty section adds no block.
						for (int i = 1; i < size; i++) {
							mainlist=(List<MainPageModel>) list.get(i);
							if (mainlist!=null && mainlist.size()!=0) {
								view=inflater.inflate(R.layout.myitem1, null);
								LinearLayout linearLayout=(LinearLayout) view.findViewById(R.id.liadd);
								if (linearLayout.getChildCount()>0) {
									linearLayout.removeAllViews();
								}
								for (MainPageModel mainPageModel : mainlist) {
									linearLayout.addView(getSonView(mainPageModel));
								}
								li_main.addView(view);
							}
						}
					}
				}
				
				break;
			case 4://退出登录
				hideProgressDialog();
				// Logout clears the ticket both in the store and in SHTApp.ticket, empties the
				// form, then fades the main page out while the login page takes its place.
				store.putString("ticket", "");
				SHTApp.ticket = null;
				store.commit();
				title.setText(SHTApp.getForeign("会员登录"));
				phone.setText("");
				password.setText("");
				mainpage.startAnimation(animation_danchu);
				loginpage.setVisibility(View.VISIBLE);
				mainpage.setVisibility(View.GONE);
				break;

			case 5:
				// Uses ticket null, so the login is made with the last typed sinmo and pwd.
				doLogin(null);
				break;
			case 6://登录成功
				updateProgressContent(SHTApp.getForeign("登录成功，请稍后！"));
				// After 400 ms this runs case 8, which tries the stored ticket.
				mHandler.sendEmptyMessageDelayed(8, 400);
				break;
			case 7:
				hideProgressDialog();
				break;
			case 8://自动登录操作，ticket登录
				// A stored phone and ticket lead to a ticket login; a phone with no ticket shows
				// the login page; no phone shows the bind-phone prompt, which itself does nothing
				// while SHTApp.ticket is empty.
				String userPhone = store.getString("phone", null);
				if (null != userPhone && !userPhone.equals("")) {
					String ticket = store.getString("ticket", null);
					if (null != ticket && !ticket.equals("")) {
						isLoginByTicket = true;
						doLogin(ticket);
					} else {
						loginpage.setVisibility(View.VISIBLE);//显示登录界面
						mainpage.setVisibility(View.GONE);
					}
				} else {
					hideProgressDialog();
					showBindPhoneDialog();//提示绑定手机号
				}

				break;
			case 9://验证码获取成功
				hideProgressDialog();
				Toast.makeText(getActivity(),
						SHTApp.getForeign("获得验证码成功!"), Toast.LENGTH_SHORT).show();
				// 设置验证码为不可点击
				tv_getcode.setEnabled(false);
				// tv_getcode stays disabled until the countdown posts 0.
				setTimerTask();// 开始定时器
				break;

			case 10://校验定时器
				// Each tick carries the value of curTime taken on the Timer thread before it was
				// decremented, so the label counts down from 60s. At 0 the timer is cancelled and
				// the button is enabled again.
				if (msg.arg1 == 0) {
					mTimer.cancel();
					tv_getcode.setText(SHTApp.getForeign("获取验证码"));
					tv_getcode.setEnabled(true);
				} else {
					tv_getcode.setText(SHTApp.getForeign("已发送") + "("
							+ msg.arg1 + "s)");
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * True for automatic ticket logins from onResume and case 8, false after the login button;
	 * case 3 reads it to choose between an instant switch and a fade-in.
	 */
	private boolean isLoginByTicket = false;//判断是否有ticket登录
	private InteractiveDialog mInteractiveDlg;//绑定手机弹框
	private BindSheQuDialog interactiveDialog;//小区弹框
	private CommunityStore communityStore;//用于存取小区相关信息
	/**
	 * Set in onAttach; both dialogs send the user back to the first page through it when
	 * cancelled.
	 */
	private CommunityMainActivity mainActivity;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the tab becomes visible, the pending web page, the community dialog and the
		// bind-phone prompt are checked again; store is null before initlayout, hence the guard.
		if (getUserVisibleHint()) {//判断小区界面是否重新展示
			isVisible = true;
			if (isJumpToWebview) {//跳转链接不为空时，跳转webview
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", jumpUrl);
				startActivity(intent);
			}
			if (isShowNoHouseIdDialog) {//显示所属小区dailog
				showNoHouseIDView();
			}
			if (null!=store&&TextUtils.isEmpty(store.getString("phone", null))) {
				showBindPhoneDialog();//提示用户绑定手机号
			}
		} else {
			isVisible = false;
		}
	}

	private void getSmsCode(String phone) {
		// The listener is registered right after the request goes out; on success, case 9 shows a
		// toast 400 ms later and starts the 60-second countdown.
		showProgressDialog(SHTApp.getForeign("正在发送验证码..."), true);
		actionUtil.GetVaildCode(phone, type);//获取验证码，存值在ActionUtil中
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
			
			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(9, 400);
			}
			
			@Override
			public void faild(String msg) {
				hideProgressDialog();
				Toast.makeText(getActivity(),
						SHTApp.getForeign("获得验证码失败") + msg + "！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 用户登录方法
	 * @param ticket
	 */
	private void doLogin(String ticket) {
		// The invite code is sent with every login, whether or not its field is visible.
		final String yaoqincode = et_yaoqin.getText().toString().trim();
		actionUtil.getLogin(sinmo, pwd, ticket, isDefultPswLogin, yaoqincode);
		// Each call replaces the login listener; success posts 1, and a failure shows the server
		// message and closes the progress dialog.
		actionUtil.setLogin(new InterFaces.interLogin() {
			
			@Override
			public void success() {
				mHandler.sendEmptyMessage(1);
			}
			
			@Override
			public void faild(String msg) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// Checks run in order: empty phone, then phone format, then a non-empty pwd, with a
			// prompt that matches the current mode.
			sinmo = phone.getText().toString().trim();
			pwd = password.getText().toString().trim();

			if (TextUtils.isEmpty(sinmo)) {
				Toast.makeText(getActivity(), SHTApp.getForeign("请输入手机号"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Utils.isMobileNo(sinmo)) {
				Toast.makeText(getActivity(), SHTApp.getForeign("请输入正确的手机号码！"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (isDefultPswLogin) {
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(getActivity(), SHTApp.getForeign("请输入密码！"), Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(getActivity(), SHTApp.getForeign("请输入验证码！"), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			showProgressDialog(SHTApp.getForeign("正在登录..."), true);
			// Cleared so that case 3 fades the main page in instead of switching at once.
			isLoginByTicket = false;
			doLogin(null);
			break;
		case R.id.mine_set:
			startActivity(new Intent(getActivity(), SetUpActivity.class));
			break;
		case R.id.login_register:
			startActivity(new Intent(getActivity(), RegisterActivity.class));
			break;
		case R.id.tv_getcode:
			String phonestr = phone.getText().toString().trim();
			if (!TextUtils.isEmpty(phonestr)) {
				if (Utils.isMobileNo(phonestr)) {
					getSmsCode(phonestr);
				} else {
					Toast.makeText(getActivity(),
							SHTApp.getForeign("请输入正确的手机号码！"),
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				Toast.makeText(getActivity(),
						SHTApp
								.getForeign("请输入手机号"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.tv_yuedu://协议界面
			if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
				return;
			}
			Intent intent2 = new Intent(getActivity(),
					WebViewActivity.class);
			intent2.putExtra("url", SHTApp.register_agreement_url);
			startActivity(intent2);
			break;

		case R.id.tv_choose_longin_type://验证码登陆与密码登陆转换
			// Clears the field, then switches its hint, keyboard and icon; the invite code field
			// appears only when open_score_fenrun is "1".
			password.setText("");
			if (isDefultPswLogin) {
				isDefultPswLogin = false;
				if (!TextUtils.isEmpty(SHTApp.open_score_fenrun)&&SHTApp.open_score_fenrun.equals("1")) {
					et_yaoqin.setVisibility(View.VISIBLE);
					view_yaoqingcode.setVisibility(View.VISIBLE);
				}
				tv_yuedu.setVisibility(View.VISIBLE);
				password.setHint(SHTApp.getForeign("请输入验证码"));
				tv_getcode.setVisibility(View.VISIBLE);
				tv_choose_longin_type
						.setText(SHTApp.getForeign("密码登录"));
				// Codes are digits, so a numeric keyboard is used; password mode goes back to
				// masked text.
				password.setInputType(InputType.TYPE_CLASS_NUMBER);
				password.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.newcode, 0, 0, 0);
			} else {
				isDefultPswLogin = true;
				tv_yuedu.setVisibility(View.GONE);
				if (et_yaoqin.getVisibility()!=View.GONE) {
					et_yaoqin.setVisibility(View.GONE);
				}
				if (view_yaoqingcode.getVisibility()!=View.GONE) {
					view_yaoqingcode.setVisibility(View.GONE);
				}
				tv_choose_longin_type
						.setText(SHTApp.getForeign("手机号登录"));
				tv_getcode.setVisibility(View.GONE);
				password.setHint(SHTApp.getForeign("请输入密码"));
				password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				password.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.newpsw, 0, 0, 0);
			}
			break;

		case R.id.weixin_login:
			if (SHTApp.api != null) {
				if (!SHTApp.api.isWXAppInstalled()) {
					Toast.makeText(
							getActivity(),
							SHTApp.getForeign("您还未安装微信客户端"),
							Toast.LENGTH_SHORT).show();
				} else {
					// Both flags are committed to the user store before sendReq, so they are
					// already saved when the auth request leaves.
					store.putBoolean("isComeFromLoginActivity", false);
					store.putBoolean("isComeFromCommunityActivity", true);
					store.commit();
					showProgressDialog(SHTApp.getForeign("正在登录..."), true);
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "carjob_wx_login";
					SHTApp.api.sendReq(req);
				}
			} else {
				Toast.makeText(getActivity(),
						SHTApp.getForeign("微信打开失败，请查看网络连接是否正常！"),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.re_getout://退出登录
			// The logout dialog is built on first use and reused afterwards.
			if (null == getOutInteractiveDialog) {
				getOutInteractiveDialog = new InteractiveDialog(getActivity());
				getOutInteractiveDialog.setTitle(SHTApp.getForeign("退出登录"));
				getOutInteractiveDialog.setSummary(SHTApp.getForeign("确定退出登录吗？"));
				getOutInteractiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
					
					@Override
					public void onOk() {
						// onOk hides the settings icon, clears isChooseCommunity and posts 4 after
						// 300 ms; case 4 clears the ticket and shows the login page.
						showProgressDialog(SHTApp.getForeign("正在退出..."), true);
						mine_set.setVisibility(View.GONE);
						communityStore.putBoolean("isChooseCommunity", false);
						communityStore.commit();
						mHandler.sendEmptyMessageDelayed(4, 300);
					}
					
					@Override
					public void onCancel() {
						
					}
				});
			}
			getOutInteractiveDialog.show();
			break;
		case R.id.li_qianbao://钱包界面
			if (!TextUtils.isEmpty(qianbaoUrl)) {
				Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
				// Every "appapi" in the url becomes "wap"; for example a url containing
				// "/appapi/x" opens as "/wap/x".
				intent3.putExtra("url", qianbaoUrl.replaceAll("appapi", "wap"));
				startActivity(intent3);
			}
			break;
		default:
			break;
		}

	}
	/**
	 * 定时器
	 */
	private int curTime = 0;

	/**
	 * A new Timer is made on each call; the first tick fires at once (delay 0) and then one fires
	 * every 1000 ms, so the label shows 60s right away and reaches 0 after 60 seconds, 61 messages
	 * in all.
	 */
	private void setTimerTask() {
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 10;
				message.arg1 = curTime;
				mHandler.sendMessage(message);
				curTime--;
			}

		}, 0, 1000);
	}
	
	

	/**
	 * Builds one tappable row for a section: its image is loaded with SHTApp.options rather than
	 * the disk-cache options used for the header, and a tap opens the entry's url in the web view.
	 */
	private View getSonView(final MainPageModel mainPageModel) {
		View view2=inflater.inflate(R.layout.myitem2, null);
		ImageView limg=(ImageView) view2.findViewById(R.id.limg);
		TextView lname=(TextView) view2.findViewById(R.id.lname);
		imageLoader.displayImage(mainPageModel.image, limg, SHTApp.options);
		lname.setText(mainPageModel.title);
		
		view2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TrunToWebView(mainPageModel.url);
			}
		});
		
		return view2;
		
		
		
	}
	
	private void TrunToWebView(String url) {//跳转web
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void initlayout(View mainView) {
		((TextView) mainView.findViewById(R.id.text))
				.setText(SHTApp
						.getForeign("第三方登录"));// 显示标题
		// Binds every view and listener, creates both stores and the progress dialog, and gives
		// the login form its translated texts.
		changeBackgroundResources(mainView.findViewById(R.id.rl));// 修改背景颜色
		actionUtil=ActionUtil.getInstance();//初始化单例
		tv_yuedu = ((TextView) mainView.findViewById(R.id.tv_yuedu));// 阅读协议
		tv_yuedu.setText(Html.fromHtml(SHTApp
				.getForeign("温馨提示：未注册的手机号登录时将自动注册，且代表您已同意")
				+ "<font color=\"#0adfc9\">"
				+ SHTApp.getForeign("《用户协议》")
				+ "</font>"));
		tv_yuedu.setOnClickListener(this);
		tv_getcode = (TextView) mainView.findViewById(R.id.tv_getcode);// 获取验证码
		tv_getcode.setOnClickListener(this);
		et_yaoqin = (EditText) mainView.findViewById(R.id.et_yaoqin);//邀请码
		view_yaoqingcode=mainView.findViewById(R.id.view_yaoqingcode);//邀请码分割线
		imageLoader = ImageLoader.getInstance();//图片加载框架实例化
		dialog = new CustomProgress(getActivity());
		re_nopage = (RelativeLayout) mainView.findViewById(R.id.re_nopage);
		communityStore = new CommunityStore(getActivity().getApplicationContext());//实例化小区内容存储
		btn_sure = (Button) mainView.findViewById(R.id.btn_sure);//确定登录按钮
		btn_sure.setText(SHTApp.getForeign("登录"));
		tv_choose_longin_type = (TextView) mainView.findViewById(R.id.tv_choose_longin_type);//验证码登录
		tv_choose_longin_type.setText(SHTApp
				.getForeign("手机号登录"));
		login_register = (TextView) mainView.findViewById(R.id.login_register);
		login_register.setText(SHTApp.getForeign("忘记密码"));
		btn_sure.setOnClickListener(this);
		login_register.setOnClickListener(this);
		tv_choose_longin_type.setOnClickListener(this);
		store = new UserStore(getActivity().getApplicationContext());
		phone = (EditText) mainView.findViewById(R.id.phone);
		password = (EditText) mainView.findViewById(R.id.password);
		mine_set = (ImageView) mainView.findViewById(R.id.mine_set);
		mine_set.setOnClickListener(this);
		title = (TextView) mainView.findViewById(R.id.title);
		li_mainpage = (LinearLayout) mainView.findViewById(R.id.li_mainpage);
		loginpage=(RelativeLayout) mainView.findViewById(R.id.loginpage);
		mainpage=(RelativeLayout) mainView.findViewById(R.id.mainpage);
		animation_danchu = AnimationUtils.loadAnimation(getActivity(), R.anim.danchu);//动画效果。离场
		// Both animations are loaded once and shared by the main page and the re_nopage overlay.
		animation_danru = AnimationUtils.loadAnimation(getActivity(), R.anim.danru);
		((TextView) mainView.findViewById(R.id.jf_bz)).setText(SHTApp.score_name);//显示积分名称
		new_img_top=(RoundImageView) mainView.findViewById(R.id.new_img_top);
		re_top=(RelativeLayout) mainView.findViewById(R.id.re_top);
		li_main=(LinearLayout) mainView.findViewById(R.id.li_main);
		topname=(TextView) mainView.findViewById(R.id.topname);
		address=(TextView) mainView.findViewById(R.id.address);
		code=(TextView) mainView.findViewById(R.id.code);
		inflater=LayoutInflater.from(getActivity());
		re_getout=(RelativeLayout) mainView.findViewById(R.id.re_getout);//退出登录
		re_getout.setOnClickListener(this);
		weixin_login=(ImageView) mainView.findViewById(R.id.weixin_login);//微信登录
		weixin_login.setOnClickListener(this);
		
		img_qianbao=(ImageView) mainView.findViewById(R.id.img_qianbao);
		

		// Setting a listener makes re_top clickable, so touches on it are consumed instead of
		// passing to the views behind it.
		re_top.setOnClickListener(new View.OnClickListener() {//顶部无作用
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		new_yue=(TextView) mainView.findViewById(R.id.new_yue);
		new_jifen=(TextView) mainView.findViewById(R.id.new_jifen);
		new_vip=(TextView) mainView.findViewById(R.id.new_vip);
		
		mainView.findViewById(R.id.li_qianbao).setOnClickListener(this);
		
	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returns at once when the fragment is not attached, because the code below needs
		// getActivity() and the stores.
		if (!isAdded()) {// fragment 没有加载到activity中
			return;
		}
		String ticket = store.getString("ticket", null);//获取本地ticket
		String phone=store.getString("phone", null);
		// A ticket with a phone logs in silently without a progress dialog; a ticket with no phone
		// prompts to bind one; with no ticket, the login page is shown.
		if (!TextUtils.isEmpty(ticket)) {//ticket不为空，使用ticket登录
			if (!TextUtils.isEmpty(phone)) {
				isLoginByTicket = true;
				doLogin(ticket);
			}else {
				showBindPhoneDialog();
			}

		} else {
			loginpage.setVisibility(View.VISIBLE);
			mainpage.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * The list holds HuHaoModel entries. With a saved pigcms_id, a matching entry loads the main
	 * page and a missing one flags the no-house dialog; with no saved id, the first entry is
	 * loaded and saved. For example, saved "12" with entries "7" and "12" calls
	 * initMainPage("12"). A null or empty list flags the no-house dialog.
	 */
	private void checkHuHaoResult(List list) {
		String spigcms_id = communityStore.getString("pigcms_id", null);
		if (list!=null && list.size()!=0) {
			HuHaoModel huHaoModel=(HuHaoModel) list.get(0);
			// Only the first entry's url is checked; the web page opens the next time the tab
			// becomes visible.
			if (!TextUtils.isEmpty(huHaoModel.url)) {
				isJumpToWebview = true;
				jumpUrl = huHaoModel.url;
			}
			if (!TextUtils.isEmpty(spigcms_id)) {
				int sise=list.size();
				boolean ischeck=false;
				for (int i = 0; i < sise; i++) {
					HuHaoModel model=(HuHaoModel) list.get(i);
					if (model.pigcms_id.equals(spigcms_id)) {
						ischeck=true;
						initMainPage(spigcms_id);
						break;
					}
					
				}
				if (!ischeck) {
					isShowNoHouseIdDialog = true;					
					// The dialog is shown now only while the tab is visible; otherwise
					// setUserVisibleHint shows it later.
					if (isVisible) {
						showNoHouseIDView();
					}
				}
				
				
				

			}else {
				HuHaoModel huHaoModel2=(HuHaoModel) list.get(0);
				initMainPage(huHaoModel2.pigcms_id);
				if (null == communityStore) {
					communityStore = new CommunityStore(getActivity());
				}
				// Saving the chosen entry makes it the saved id that the next lookup matches
				// against.
				communityStore.putString("pigcms_id", huHaoModel2.pigcms_id);
				communityStore.putString("address", huHaoModel2.address);
				communityStore.putString("usernum", huHaoModel2.usernum);
				communityStore.putBoolean("isChooseCommunity", true);
				communityStore.commit();
			}

		}else {
			isShowNoHouseIdDialog = true;
			
			if (isVisible) {
				showNoHouseIDView();
			}
		}
	}
	
	
	private void CheckHuHao() {
		// The task is kept in a field so that onDestroy can cancel it.
		asyncTask_CheckHuHao=new MyAsyncTask_CheckHuHao(this);
		asyncTask_CheckHuHao.execute();
	}
	
	/**
	 * A static class holding a SoftReference, so the task holds no strong reference to the
	 * fragment; if the reference is cleared, no lookup is made and nothing is delivered.
	 */
	static class MyAsyncTask_CheckHuHao extends AsyncTask<Void, Void, List> {
		private SoftReference<FragmentCommunityMine> mineRef;
		public MyAsyncTask_CheckHuHao(FragmentCommunityMine mine) {
			mineRef=new SoftReference<FragmentCommunityMine>(mine);
		}

		@Override
		protected List doInBackground(Void... arg0) {
			DataUtil dataUtil=DataUtil.getInstance();
			if (null!=mineRef.get()) {
				return dataUtil.chooseHuHao(false);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			// AsyncTask skips onPostExecute for a cancelled task, so after onDestroy cancels it
			// the result is dropped.
			if (null!=mineRef.get()) {
				mineRef.get().checkHuHaoResult(result);
			}
		}
	}
	
	private void showBindPhoneDialog() {
		// Returns while no one is logged in, so the prompt appears only for a user who has a
		// ticket.
		if (TextUtils.isEmpty(SHTApp.ticket)) {
			return;
		}
		// The re_nopage overlay is faded in only if it is hidden, which avoids replaying the
		// animation.
		if (re_nopage.getVisibility()==View.GONE) {
			re_nopage.setAnimation(animation_danru);
			re_nopage.setVisibility(View.VISIBLE);
		}
		if (null == mInteractiveDlg) {
			mInteractiveDlg = new InteractiveDialog(getActivity());
			mInteractiveDlg.setTitle(SHTApp.getForeign("绑定手机"));
			mInteractiveDlg.setSummary(SHTApp.getForeign("您还没绑定手机,去绑定？"));
			mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {
				
				@Override
				public void onOk() {
					Intent intent = new Intent(getActivity(),
							BindPhoneActivity.class);
					intent.putExtra("iscomefromcommunity", true);
					startActivity(intent);
				}
				
				@Override
				public void onCancel() {
					mainActivity.trunToFirstPage();
				}
			});
		}
		if (!mInteractiveDlg.isShowing()) {
			mInteractiveDlg.show();
		}
	}
	
	private void showNoHouseIDView() {
		// Also opens the overlay; the dialog is built once, and its cancel button sends the user
		// back to the first page.
		if (re_nopage.getVisibility()==View.GONE) {
			re_nopage.setAnimation(animation_danru);
			re_nopage.setVisibility(View.VISIBLE);
		}
		if (null == interactiveDialog) {
			interactiveDialog = new BindSheQuDialog(getActivity());
			interactiveDialog.setTitle(SHTApp.getForeign("温馨提示"));
			interactiveDialog.setSummary(SHTApp.getForeign("您不是当前小区业主!"));
			interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
				
				@Override
				public void onOk() {
					// onOk opens the empty unit list page for SHTApp.village_id in the web view.
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("url","https://www.community-portal.example/wap.php?g=Wap&c=House&a=empty_village_unit_list&village_id="+SHTApp.village_id);
					startActivity(intent);
				}
				
				@Override		
				public void onCancel() {
					mainActivity.trunToFirstPage();
				}
			});
		}
		// The bind-phone prompt takes priority, so this dialog is not shown while that one is on
		// screen.
		if (mInteractiveDlg != null && mInteractiveDlg.isShowing()) {
			return;
		}
		if (!interactiveDialog.isShowing()) {
			interactiveDialog.show();
		}
	}

	// 主页数据为空时提示未绑定小区，否则交给Handler刷新主页
	private void checkiInitMainPage(List chooseHuHaoData) {
		if (null == chooseHuHaoData || chooseHuHaoData.size() == 0) {
			// An empty page result is treated like an unknown community, with the same overlay and
			// dialog.
			re_nopage.setVisibility(View.VISIBLE);
			showNoHouseIDView();
		}else {
			Message message=new Message();
			message.what=3;
			message.obj=chooseHuHaoData;
			mHandler.sendMessage(message);
		}
	}
	
	private void initMainPage(String pigcms_id2) {
		// The background task reads the id from this field, so it must be set before execute().
		this._pigcms_id=pigcms_id2;
		// Once a community is chosen, the settings icon and the member-centre title appear even
		// before the page data arrives.
		mine_set.setVisibility(View.VISIBLE);
		title.setText(SHTApp.getForeign("会员中心"));
		asyncTask_initMainPage=new MyAsyncTask_initMainPage(this);
		asyncTask_initMainPage.execute();
	}

	static class MyAsyncTask_initMainPage extends AsyncTask<Void, Void, List> {
		private SoftReference<FragmentCommunityMine> mineRef;
		public MyAsyncTask_initMainPage(FragmentCommunityMine mine) {
			mineRef=new SoftReference<FragmentCommunityMine>(mine);
		}

		@Override
		protected List doInBackground(Void... arg0) {
			DataUtil dataUtil=DataUtil.getInstance();
			if (null!=mineRef.get()) {
				// The fragment is fetched from the reference again here; "1" is passed unchanged.
				return dataUtil.getMineMainPageForCommunite(mineRef.get()._pigcms_id, "1");
			}else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			if (null!=mineRef.get()) {
				mineRef.get().checkiInitMainPage(result);
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a CommunityMainActivity, otherwise this cast throws ClassCastException.
		mainActivity = (CommunityMainActivity) activity;
		mainActivity.setMineHandler(mHandler);
	}
	
	/**
	 * 弹出加载进度提示dialog
	 * 
	 * @param msg
	 * @param Cancelable
	 */
	private void showProgressDialog(String msg, boolean Cancelable) {
		// The dialog is created in initlayout, so nothing happens before that.
		if (dialog == null)
			return;
		dialog.setMessage(msg);
		dialog.setCancelable(Cancelable);
		dialog.show();
	}
	
	/**
	 * 更新加载进度提示内容
	 * 
	 * @param msg
	 */
	private void updateProgressContent(String msg) {
		if (dialog != null) {
			dialog.setMessage(msg);
		}
	}

	/**
	 * 弹出加载进度显示
	 * 
	 * @param msg
	 */
	private void showProgressDialog(String msg) {
		// Same as the two-argument form, but the dialog cannot be dismissed by the user.
		showProgressDialog(msg, false);
	}

	/**
	 * 关闭加载进度显示
	 */
	private void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}
	
	@Override
	public void onDestroy() {
		// Drops the messages already queued and cancels both tasks, so their results no longer
		// reach this fragment.
		if (null!=mHandler) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (null!=asyncTask_CheckHuHao) {
			asyncTask_CheckHuHao.cancel(true);
		}
		if (null!=asyncTask_initMainPage) {
			asyncTask_initMainPage.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public int getFragmentLayout() {
		// The layout whose views initlayout binds.
		return R.layout.fragment_communitymine;
	}

}
