/*
 * Runs the account tab, which has two panes: a phone login form (password or SMS-code mode, plus
 * WeChat, Weibo and Facebook entries) and a member page built from one server response. onResume
 * either re-logs in with the stored ticket or loads the member page as a visitor, whose
 * member-only taps lead to LoginActivity. doLogin sends a Volley POST; on success it stores the
 * user and sends message 1 to mHandler, which calls initMainPage, whose result comes back as
 * message 3 to fill profile fields, grids and service rows. mHandler is the hub for every pane
 * change and is also handed to MainActivity and UmengThird.
 */
package com.torvinex.yxz.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AccountManagerActivity;
import com.torvinex.yxz.activity.BindPhoneActivity;
import com.torvinex.yxz.activity.ChooseAreaActivity;
import com.torvinex.yxz.activity.ForgetPasswordActivity;
import com.torvinex.yxz.activity.KKDDActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.MyWalletActivity;
import com.torvinex.yxz.activity.SetUpActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.DoCallAdapter;
import com.torvinex.yxz.adapter.NewMineCollectionAdapter;
import com.torvinex.yxz.adapter.NewMineDiscount2Adapter;
import com.torvinex.yxz.adapter.NewMineOrderAdapter;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.dialog.ShowKefuDialog;
import com.torvinex.yxz.events.RefreshOpenDoorImg;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AreaCodeModel;
import com.torvinex.yxz.model.BaseModel2;
import com.torvinex.yxz.model.FenRunModel;
import com.torvinex.yxz.model.MineNewModel;
import com.torvinex.yxz.model.NewUserModel;
import com.torvinex.yxz.model.UserModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.MarqueeTextView;
import com.torvinex.yxz.userdefineview.MyScrollView;
import com.torvinex.yxz.userdefineview.RoundImageView;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.ParserUtil;
import com.torvinex.yxz.util.UmengThird;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MineFragment extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Volley tag for the request qianDao sends; qianDao cancels any queued request with this tag
	 * before adding a new one, so at most one is pending.
	 */
	private static final String QIANDAOTAG = "qianDao";

	/**
	 * Used both as the log tag and as the Volley tag of login requests; doLogin cancels queued
	 * requests with this tag first, so only the latest login's response is delivered.
	 */
	private static final String TAG = "MINELOGIN";

	/**
	 * Time in ms when onResume last started a ticket login; it starts at 0, so the first resume
	 * always passes the 5000 ms check.
	 */
	long times;

	private ImageView mine_set;
	private TextView title;

	/**
	 * True when the current login uses a ticket (from onResume or message 6); message 3 then shows
	 * the member page without the fade-in animation.
	 */
	private boolean isLoginByTicket = false;

	/**
	 * True for background ticket logins started by onResume; doLogin's response handler then shows
	 * no failure toasts.
	 */
	private boolean isAutoLogin = false;
	/**
	 * When false the form is in SMS-code mode, and doLogin sends "code" and "spread_code" instead
	 * of "passwd"; tv_choose_longin_type toggles it.
	 */
	private boolean isDefultPswLogin = true;// 默认是密码登录
	/**
	 * Phone and password-or-code text captured when btn_sure is tapped; doLogin's getParams reads
	 * these fields when Volley sends the request, so they must be set before doLogin(null).
	 */
	private String sinmo, pwd;

	private ActionUtil actionUtil;

	private CustomProgress dialog;
	private UmengThird umengThird;
	private UserStore userStore;
	private ShowKefuDialog kefuDialog;

	private InteractiveSingleBtnDialog singedDialog;
	private RelativeLayout loginpage, mainpage;
	private Animation animation_danchu;
	private Animation animation_danru;
	private LinearLayout li_main;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private EditText phone, password;
	private TextView tv_my_card, tv_my_order;
	private LinearLayout li_discount;
	private GridView new_ordergridnew, new_collectiongridnew, new_discountgrid;
	private NewMineOrderAdapter adapter;
	private NewMineCollectionAdapter mineCollectionAdapter;
	private NewMineDiscount2Adapter discountAdapter;

	/**
	 * URLs taken from the last member-page response; each is opened by its matching tile in
	 * onClick, and a tap does nothing while its URL is empty.
	 */
	private String score_url, level_url, fenrun_level_url, fenrun_score_url,
			fenrun_now_money_url, fenrun_url, custom_sign_url;
	private ImageView weixin_login, img_laba;

	private TextView new_phone, new_name, new_vip, new_jifen, new_yue,
			tv_text_guojia, tv_third_login, tv_fr_much, tv_fr_name,
			tv_text_wx, tv_text_wb;
	private RoundImageView new_img_top;
	private Button btn_sure;
	private ImageView iv;
	private TextView tv_yuedu, tv_getcode, tv_kyyj, tv_djyj, tv_qiandao,
			tv_dongjie;
	private android.view.View view_yaoqingcode;
	private EditText et_yaoqin;
	private View li_pmd, re_new_top, li_phone_f;

	MainActivity mainActivity;
	private TextView tv_choose_longin_type;
	/**
	 * Passed unchanged to GetVaildCode as the code request type; nothing in this class changes it
	 * from "0".
	 */
	private String type = "0";
	private TextView login_register;
	private LinearLayout login_wx, login_wb, login_fb, li_qianbao;
	private RelativeLayout rl_thired_login;
	/**
	 * Set when a WeChat, Weibo or Facebook login starts; while it is true, message 4 leaves the
	 * progress dialog showing, and messages 2 and 10 clear it.
	 */
	private boolean isThirdLogin = false;

	private LinearLayout btn_choose_area;
	private TextView tv_area, tv_area_code;
	private TextView bindphone, tv_text93, tv_text94, tv_text95;
	/**
	 * 0 shows the 签到 label; 1 makes a tap on tv_qiandao show dialog case 2 instead of sending a
	 * request.
	 */
	private int sign_today;
	private String sign_get_score;

	private MarqueeTextView tv_pmd;

	/**
	 * Frozen-amount details from the last page load, reset to 0 and null when none is frozen, and
	 * forwarded to MyWalletActivity by the li_qianbao tap.
	 */
	private String kyyjUrl, djyjUrl, frozen_reason, frozen_time;
	private double frozen_money;

	private MyScrollView mScrollview;

	/**
	 * Set when message 3 renders the page for a visitor; the next onResume with a ticket scrolls
	 * back to the top once and clears it.
	 */
	private boolean isChangeVisitorToClient = false;

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_mine_new;
	}

	/**
	 * Created without an explicit Looper, so it handles messages on the thread that constructs the
	 * fragment; timer ticks and network callbacks post here so that all view changes happen in one
	 * place.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 0: another component asks for the login progress dialog.
			case 0:
				showProgressDialog("正在登录...", true);
				break;
			// 1: login succeeded and the user is stored, so the member page data is requested.
			case 1:
				hideProgressDialog();
				initMainPage();
				break;
			// 4: logout, or a phone with no account. The ticket is cleared both in storage and in
			// memory, so onResume will not log in again.
			case 4:
				if (!isThirdLogin) {
					hideProgressDialog();
				}

				userStore.putString("ticket", "");
				SHTApp.ticket = null;
				userStore.commit();

				title.setText(SHTApp.getForeign("登录"));
				if (tv_pmd != null) {
					tv_pmd.setText("");
				}
				password.setText("");
				// The fade-out only runs if the member page was showing, so a repeated logout does
				// not animate a hidden pane.
				if (mainpage.getVisibility() != View.GONE) {
					mainpage.startAnimation(animation_danchu);
				}
				loginpage.setVisibility(View.VISIBLE);
				mainpage.setVisibility(View.GONE);

				break;

			// 3: member page data arrived from initMainPage, for a logged-in user or a visitor.
			case 3:

				// The panes are swapped before the list is checked, so the member page appears
				// even when the response list is empty.
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					if(isLoginByTicket){
						loginpage.setVisibility(View.GONE);
						mainpage.setVisibility(View.VISIBLE);
					}else{
						loginpage.setVisibility(View.GONE);
						mainpage.startAnimation(animation_danru);
						mainpage.setVisibility(View.VISIBLE);
					}
				} else {
					loginpage.setVisibility(View.GONE);
					mainpage.setVisibility(View.VISIBLE);
				}

				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					// 刷新另一个界面
					EventBus.getDefault().post(new RefreshOpenDoorImg());
				}

				// Expected layout: index 0 the NewUserModel, 1 to 3 the order, collection and
				// discount grid items, 4 the service rows, and 5 the two-entry FenRunModel list.
				List obj = (List) msg.obj;
				if (obj == null || obj.size() == 0) {
					return;
				}
				NewUserModel model = (NewUserModel) obj.get(0);
				if (model != null) {
					score_url = model.score_url;
					level_url = model.level_url;
					if (TextUtils.isEmpty(model.scrollString)) {
						li_pmd.setVisibility(View.GONE);
					} else {
						li_pmd.setVisibility(View.VISIBLE);

						if (!TextUtils.isEmpty(model.scroll_image)) {
							imageLoader
									.displayImage(
											model.scroll_image,
											img_laba,
											SHTApp.options_cacheOnDisc);

						}
						// The marquee text is set only while it is empty, so a refresh does not
						// restart text already scrolling; case 4 clears it on logout so the next
						// login sets it again.
						if (TextUtils.isEmpty(tv_pmd.getText().toString()
								.trim())) {

							tv_pmd.setText(model.scrollString);
						}

					}
				}

				sign_today = model.sign_today;
				sign_get_score = model.sign_get_score;
				custom_sign_url = model.custom_sign_url;

				if (!TextUtils.isEmpty(sign_get_score)) {
					if (Utils.stringToDouble(sign_get_score) <= 0) {
						tv_qiandao.setVisibility(View.GONE);
					}
				}

				// The button shows only when the reward parses above 0 and a ticket exists; for
				// example "5" with a ticket shows it, while "0" or a visitor hides it.
				if (Utils.stringToDouble(sign_get_score) <= 0
						|| TextUtils.isEmpty(SHTApp.ticket)) {
					tv_qiandao.setVisibility(View.GONE);
				} else {
					tv_qiandao.setVisibility(View.VISIBLE);
				}

				// A positive frozen amount is shown in brackets next to the balance and kept for
				// the wallet screen; any other value hides the label and resets the kept values.
				if (model.frozen_money > 0) {
					tv_dongjie.setVisibility(View.VISIBLE);
					tv_dongjie.setText("（冻结："
							+ Utils.doubleTrans(model.frozen_money)
							+ "）");

					frozen_money = model.frozen_money;
					frozen_reason = model.frozen_reason;
					frozen_time = model.frozen_time;
				} else {
					tv_dongjie.setVisibility(View.GONE);
					frozen_money = 0;
					frozen_reason = null;
					frozen_time = null;
				}

				if (sign_today == 0) {
					tv_qiandao.setText("签到");
				} else {
					tv_qiandao.setText("已签到");
				}

				// A missing phone shows the bind-phone prompt instead of the number; the visitor
				// branch below hides both.
				if ((model.phone_s == null) || (model.phone_s.equals(""))) {
					new_phone.setVisibility(View.GONE);
					bindphone.setVisibility(View.VISIBLE);
				} else {
					new_phone.setVisibility(View.VISIBLE);
					new_phone.setText(model.phone_s);
					bindphone.setVisibility(View.GONE);
				}

				// Logged-in users see their nickname, or their phone when the nickname is empty.
				// Visitors see a login prompt, and the flag is set so the next login scrolls back
				// to the top.
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					li_phone_f.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(model.nickname)) {
						new_name.setText(model.nickname);
					} else {
						new_name.setText(model.phone_s);
					}
				} else {
					bindphone.setVisibility(View.GONE);
					new_phone.setVisibility(View.GONE);
					isChangeVisitorToClient = true;
					new_name.setText(SHTApp.getForeign("立即登录"));
					li_phone_f.setVisibility(View.GONE);
				}

				imageLoader.displayImage(model.avatar, new_img_top,
						SHTApp.options_cacheOnDisc_HeadImg);

				new_yue.setText(model.now_money);
				new_jifen.setText(model.score_count);
				tv_fr_much.setText(model.fenrun_money);
				tv_fr_name.setText(model.fenrun_name);

				fenrun_level_url = model.fenrun_level_url;
				fenrun_score_url = model.fenrun_score_url;
				fenrun_now_money_url = model.fenrun_now_money_url;
				fenrun_url = model.fenrun_url;

				// Only VIP0 recolors the label grey; other levels keep whatever color the label
				// already has.
				if (model.level != null) {
					if (model.level.equals("VIP0")) {
						new_vip.setTextColor(Color.parseColor("#9D9D9D"));
					}
				}

				new_vip.setText(model.level);

				initOrder((List) obj.get(1));
				initCollectionGridView((List) obj.get(2));
				initDiscount((List) obj.get(3));

				// Service rows are rebuilt from scratch on each refresh, so repeated refreshes do
				// not stack duplicate rows.
				List ll = (List) obj.get(4);
				li_main.removeAllViews();
				if (li_main.getChildCount() == 0) {
					if (ll != null) {
						for (Iterator it = ll.iterator(); it.hasNext();) {
							MineNewModel pageModel = (MineNewModel) it.next();
							li_main.addView(getSonView(pageModel));
						}
					}
				}

				// This runs only for isBuildNew and exactly two entries: the first fills tv_kyyj
				// and kyyjUrl, the second tv_djyj and djyjUrl. Those views exist only after
				// initlayout inflates the stub for isBuildNew.
				List fengrun = (List) obj.get(5);
				if (SHTApp.isBuildNew && fengrun != null && fengrun.size() == 2) {
					FenRunModel model2 = (FenRunModel) fengrun.get(0);
					tv_kyyj.setText(model2.money);
					kyyjUrl = model2.url;
					FenRunModel model3 = (FenRunModel) fengrun.get(1);
					tv_djyj.setText(model3.money);
					djyjUrl = model3.url;
				}

				break;

			// 9: one countdown tick from setTimerTask's timer. At 0 the timer is cancelled and the
			// code button restored; otherwise the remaining seconds are shown, for example
			// "(42s)".
			case 9:
				if (curTime == 0) {
					mTimer.cancel();
					tv_getcode.setText(SHTApp.getForeign("获取验证码"));
					tv_getcode.setEnabled(true);
					return;
				} else {
					tv_getcode.setText(SHTApp.getForeign("已发送") + "(" + curTime
							+ "s)");
				}

				break;

			// 6: another screen finished a login and left the new ticket in SHTApp.ticketNew.
			// Logging in again with it as a ticket login refreshes this page without animation.
			case 6:
				Log.e(TAG, "handleMessage: 登录成功");
				updateProgressContent(SHTApp.getForeign("登录成功，请稍后！"));

				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					SHTApp.ticket = SHTApp.ticketNew;
				}

				if (!TextUtils.isEmpty(SHTApp.ticketNew)) {
					isLoginByTicket = true;
					doLogin(SHTApp.ticketNew);
				}

				break;
			// 8: the code was sent; the button stays disabled while setTimerTask counts down from
			// 60.
			case 8:
				hideProgressDialog();
				Toast.makeText(getActivity(),
						SHTApp.getForeign("获得验证码成功!"), Toast.LENGTH_SHORT)
						.show();
				// 点击获取验证码后变为不可点击状态，60s后恢复
				tv_getcode.setEnabled(false);
				setTimerTask();

				break;
			// 7 hides the progress dialog, 10 clears the third-party flag, 5 runs a password or
			// code login with the current field values, and 2 ends a third-party login.
			case 7:
				hideProgressDialog();
				break;
			case 10:
				isThirdLogin = false;
				break;
			case 5:
				isAutoLogin = false;
				doLogin(null);
				break;
			case 2:
				isThirdLogin = false;
				hideProgressDialog();
				break;
			default:
				break;
			}

		}
	};

	// 签到
	private void qianDao() {
		// Sends the 签到 request and reports through showSingedDialog; the UI is updated only from
		// the response, and errors are ignored.
		SHTApp.getHttpQueue().cancelAll(QIANDAOTAG);
		VolleyRequest request = new VolleyRequest(Request.Method.POST,
				UrlUtil.qiandao(), new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						// A body containing both "DOCTYPE" and "PUBLIC" is taken as an HTML page
						// instead of JSON and dropped without a dialog.
						if (s.contains("DOCTYPE") && s.contains("PUBLIC")) {
							return;
						}

						BaseModel2 model2 = SHTApp.gson.fromJson(s,
								BaseModel2.class);

						if (model2 != null) {
							// Success needs both errorCode 0 and errorMsg "success"; a null model
							// or any other answer shows the failure dialog.
							if ((model2.getErrorCode() == 0)
									&& (model2.getErrorMsg()
											.equals("success"))) {
								showSingedDialog(1);
							} else {
								showSingedDialog(-1);
							}
						} else {
							showSingedDialog(-1);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// The ticket is added only when logged in; the device id is always sent.
				Map<String, String> params = new HashMap<>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket))
					params.put("ticket", SHTApp.ticket);
				return params;
			}
		};
		request.setTag(QIANDAOTAG);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * The dialog is built lazily once and reused. -1 is failure, 1 is success (also marking today
	 * as done so the next tap shows case 2), and 2 is the already-done notice.
	 */
	private void showSingedDialog(int what) {
		if (singedDialog == null) {
			singedDialog = new InteractiveSingleBtnDialog(getActivity());
			singedDialog.setTitle(SHTApp.getForeign("提示"));
		}

		switch (what) {
		case -1:
			singedDialog.setSummary("签到失败");
			break;
		case 1:
			singedDialog.setSummary("签到成功,已领取"
					+ sign_get_score + SHTApp.score_name);
			tv_qiandao.setText("已签到");
			sign_today = 1;
			break;
		case 2:
			singedDialog.setSummary("您已签到过了，请明天再来！");
			break;
		default:
			break;
		}
		if (!singedDialog.isShowing())
			singedDialog.show();
	}

	/**
	 * Binds every view and listener and creates the adapters, dialogs and helpers; it must run
	 * before onResume or any handler message, since those use the fields assigned here.
	 */
	@Override
	public void initlayout(View view) {
		mScrollview = (MyScrollView) view.findViewById(R.id.mScrollview);

		li_phone_f = view.findViewById(R.id.li_phone_f);
		tv_text_guojia = (TextView) view.findViewById(R.id.tv_text_guojia);
		tv_third_login = (TextView) view.findViewById(R.id.tv_third_login);
		tv_my_card = (TextView) view.findViewById(R.id.tv_my_card);
		tv_my_order = (TextView) view.findViewById(R.id.tv_my_order);

		li_pmd = view.findViewById(R.id.li_pmd);
		changeBackgroundResources(view.findViewById(R.id.re_top_new));
		changeBackgroundResources(view.findViewById(R.id.rl));

		img_laba = (ImageView) view.findViewById(R.id.img_laba);
		tv_pmd = (MarqueeTextView) view.findViewById(R.id.tv_pmd);

		((TextView) view.findViewById(R.id.jf_bz)).setText(SHTApp.score_name);

		tv_yuedu = (TextView) view.findViewById(R.id.tv_yuedu);
		tv_dongjie = (TextView) view.findViewById(R.id.tv_dongjie);

		tv_yuedu.setVisibility(View.VISIBLE);
		// This runs before userStore is assigned further down, which is why setTipsVisibleOrHide
		// creates a UserStore itself when the field is still null.
		setTipsVisibleOrHide(false);

		tv_getcode = (TextView) view.findViewById(R.id.tv_getcode);

		tv_getcode.setOnClickListener(this);

		et_yaoqin = (EditText) view.findViewById(R.id.et_yaoqin);
		view_yaoqingcode = view.findViewById(R.id.view_yaoqingcode);

		tv_fr_name = (TextView) view.findViewById(R.id.tv_fr_name);
		tv_fr_much = (TextView) view.findViewById(R.id.tv_fr_much);

		li_qianbao = (LinearLayout) view.findViewById(R.id.li_qianbao);

		view.findViewById(R.id.re_dj).setOnClickListener(this);
		view.findViewById(R.id.re_jf).setOnClickListener(this);

		// With isBuildNew the stub must be inflated before re_ky, re_djyj, tv_kyyj and tv_djyj are
		// looked up, since those views only exist once it is inflated; otherwise the re_frqb tile
		// is hidden and the wallet row opens MyWalletActivity.
		if (SHTApp.isBuildNew) {
			view.findViewById(R.id.arrow).setVisibility(View.GONE);

			view.findViewById(R.id.re_frqb).setOnClickListener(this);
			view.findViewById(R.id.re_ye).setOnClickListener(this);

			((ViewStub) view.findViewById(R.id.viewstub)).inflate();

			view.findViewById(R.id.re_ky).setOnClickListener(this);
			view.findViewById(R.id.re_djyj).setOnClickListener(this);

			tv_kyyj = (TextView) view.findViewById(R.id.tv_kyyj);
			tv_djyj = (TextView) view.findViewById(R.id.tv_djyj);

		} else {
			view.findViewById(R.id.re_frqb).setVisibility(View.GONE);
			li_qianbao.setOnClickListener(this);
		}
		re_new_top = view.findViewById(R.id.re_new_top);
		re_new_top.setOnClickListener(this);

		bindphone = (TextView) view.findViewById(R.id.bindphone);
		bindphone.setOnClickListener(this);

		new_ordergridnew = (GridView) view.findViewById(R.id.new_ordergridnew);
		li_discount = (LinearLayout) view.findViewById(R.id.li_discount);

		new_collectiongridnew = (GridView) view
				.findViewById(R.id.new_collectiongrid);

		new_discountgrid = (GridView) view.findViewById(R.id.new_discountgrid);

		// The adapters get the application context rather than the activity.
		adapter = new NewMineOrderAdapter(getActivity()
				.getApplicationContext());

		mineCollectionAdapter = new NewMineCollectionAdapter(getActivity()
				.getApplicationContext());

		discountAdapter = new NewMineDiscount2Adapter(getActivity()
				.getApplicationContext());

		new_ordergridnew.setAdapter(adapter);

		new_collectiongridnew.setAdapter(mineCollectionAdapter);

		new_discountgrid.setAdapter(discountAdapter);

		// Each grid's click handler indexes its own adapter's list by position, so the list passed
		// to setList must match what the grid shows.
		new_discountgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				MineNewModel info = (MineNewModel) discountAdapter.getList().get(position);
				TrunToWebView(info.url);
			}

		});

		new_collectiongridnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				MineNewModel info = (MineNewModel) mineCollectionAdapter.getList().get(
						position);
				TrunToWebView(info.url);

			}
		});

		new_ordergridnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				MineNewModel info = (MineNewModel) adapter.getList().get(position);
				TrunToWebView(info.url);

			}
		});

		new_vip = (TextView) view.findViewById(R.id.new_vip);
		new_jifen = (TextView) view.findViewById(R.id.new_jifen);
		new_yue = (TextView) view.findViewById(R.id.new_yue);
		imageLoader = ImageLoader.getInstance();

		new_phone = (TextView) view.findViewById(R.id.new_phone);
		new_name = (TextView) view.findViewById(R.id.new_name);

		new_img_top = (RoundImageView) view.findViewById(R.id.new_img_top);

		dialog = new CustomProgress(getActivity());

		actionUtil = ActionUtil.getInstance();

		btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_sure.setBackground(Utils.getRoundRectDrawable(10,
				SHTApp.mobile_head_color, true, 10));

		iv = (ImageView) view.findViewById(R.id.iv);

		login_register = (TextView) view.findViewById(R.id.login_register);
		login_register.setTextColor(SHTApp.mobile_head_color);
		tv_choose_longin_type = (TextView) view
				.findViewById(R.id.tv_choose_longin_type);

		btn_sure.setOnClickListener(this);
		tv_choose_longin_type.setTextColor(SHTApp.mobile_head_color);
		login_register.setOnClickListener(this);
		tv_choose_longin_type.setOnClickListener(this);

		userStore = new UserStore(getContext());

		phone = (EditText) view.findViewById(R.id.phone);
		password = (EditText) view.findViewById(R.id.password);
		mine_set = (ImageView) view.findViewById(R.id.mine_set);
		mine_set.setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.title);
		loginpage = (RelativeLayout) view.findViewById(R.id.loginpage);
		mainpage = (RelativeLayout) view.findViewById(R.id.mainpage);

		animation_danchu = AnimationUtils.loadAnimation(getActivity(),
				R.anim.danchu);
		animation_danru = AnimationUtils.loadAnimation(getActivity(),
				R.anim.danru);

		li_main = (LinearLayout) view.findViewById(R.id.li_main);
		inflater = LayoutInflater.from(getActivity());

		weixin_login = (ImageView) view.findViewById(R.id.weixin_login);
		weixin_login.setOnClickListener(this);

		tv_qiandao = (TextView) view.findViewById(R.id.tv_qiandao);
		tv_qiandao.setOnClickListener(this);

		// UmengThird is handed mHandler, the same handler whose messages 2 and 10 end a
		// third-party login.
		umengThird = new UmengThird(getActivity(), mHandler);

		rl_thired_login = (RelativeLayout) view
				.findViewById(R.id.rl_thired_login);// 第三方登录
		login_wx = (LinearLayout) view.findViewById(R.id.login_wx);
		login_wb = (LinearLayout) view.findViewById(R.id.login_wb);

		login_fb = (LinearLayout) view.findViewById(R.id.login_fb);

		// The third-party row shows if any one of the three login flags is on, and each entry
		// shows only for its own flag.
		rl_thired_login
				.setVisibility((SHTApp.loginSupportWX || SHTApp.loginSupportWB || SHTApp.loginSupportFB) ? View.VISIBLE
						: View.GONE);

		login_wx.setVisibility(SHTApp.loginSupportWX ? View.VISIBLE : View.GONE);
		login_wb.setVisibility(SHTApp.loginSupportWB ? View.VISIBLE : View.GONE);

		login_fb.setVisibility(SHTApp.loginSupportFB ? View.VISIBLE : View.GONE);

		login_wx.setOnClickListener(this);
		login_wb.setOnClickListener(this);
		login_fb.setOnClickListener(this);

		btn_choose_area = (LinearLayout) view.findViewById(R.id.btn_choose_area);
		btn_choose_area.setOnClickListener(this);
		tv_area = (TextView) view.findViewById(R.id.tv_area);
		tv_area_code = (TextView) view.findViewById(R.id.tv_area_code);

		tv_text93 = (TextView) view.findViewById(R.id.tv_text93);
		tv_text94 = (TextView) view.findViewById(R.id.tv_text94);
		tv_text95 = (TextView) view.findViewById(R.id.tv_text95);

		tv_text_wx = (TextView) view.findViewById(R.id.tv_text_wx);
		tv_text_wb = (TextView) view.findViewById(R.id.tv_text_wb);

		// The area picker, the area code and its divider show only when international phone
		// numbers are enabled; otherwise doLogin sends the default area code.
		if (SHTApp.international_phone) {
			btn_choose_area.setVisibility(View.VISIBLE);
			tv_area_code.setVisibility(View.VISIBLE);

			view.findViewById(R.id.viewPhone).setVisibility(View.VISIBLE);
		} else {
			btn_choose_area.setVisibility(View.GONE);
			tv_area_code.setVisibility(View.GONE);

			view.findViewById(R.id.viewPhone).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the consent line under the form. flag true is the code-login text, which also
	 * mentions automatic registration. The privacy link is included only when a privacy_policy_url
	 * is stored; the agreement link is always included.
	 */
	private void setTipsVisibleOrHide(boolean flag) {

		if (userStore == null) {
			userStore = new UserStore(getActivity());
		}

		String xy_url = userStore.getString("privacy_policy_url", null);

		String content = null;
		if (!TextUtils.isEmpty(xy_url)) {
			if (flag) {
				content = SHTApp.getForeign("温馨提示：未注册的手机号登录时将自动注册，且代表您已同意")
						+ SHTApp.getForeign("《隐私政策》") + "、"
						+ SHTApp.getForeign("《用户协议》");
			} else {
				content = SHTApp.getForeign("登录时代表您已同意")
						+ SHTApp.getForeign("《隐私政策》") + "、"
						+ SHTApp.getForeign("《用户协议》");
			}
		} else {
			if (flag) {
				content = SHTApp.getForeign("温馨提示：未注册的手机号登录时将自动注册，且代表您已同意")
						+ SHTApp.getForeign("《用户协议》");
			} else {
				content = SHTApp.getForeign("登录时代表您已同意")
						+ SHTApp.getForeign("《用户协议》");
			}
		}

		SpannableString clickableSpan = new SpannableString(content);

		// Each span covers its label as it appears in the text, whatever its translated length.
		String titleYSZC = SHTApp.getForeign("《隐私政策》");
		String titleYHXY = SHTApp.getForeign("《用户协议》");
		int indexYSZC = content.indexOf(titleYSZC);
		int indexYHXY = content.indexOf(titleYHXY);

		// Each clickable span is paired with a color span over the same range, so the tappable
		// words stand out in the header color.
		if (!TextUtils.isEmpty(xy_url)) {
			MyClickText click1 = new MyClickText(getActivity(), 1);
			clickableSpan.setSpan(click1, indexYSZC, indexYSZC + titleYSZC.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			MyClickText click2 = new MyClickText(getActivity(), 2);
			clickableSpan.setSpan(click2, indexYHXY, indexYHXY + titleYHXY.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan span1 = new ForegroundColorSpan(
					SHTApp.mobile_head_color);
			clickableSpan.setSpan(span1, indexYSZC, indexYSZC + titleYSZC.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan span2 = new ForegroundColorSpan(
					SHTApp.mobile_head_color);
			clickableSpan.setSpan(span2, indexYHXY, indexYHXY + titleYHXY.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			MyClickText click2 = new MyClickText(getActivity(), 2);
			clickableSpan.setSpan(click2, indexYHXY, indexYHXY + titleYHXY.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan span2 = new ForegroundColorSpan(
					SHTApp.mobile_head_color);
			clickableSpan.setSpan(span2, indexYHXY, indexYHXY + titleYHXY.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		tv_yuedu.setText(clickableSpan);
		// LinkMovementMethod is what routes taps to the ClickableSpans; the transparent highlight
		// hides the tap highlight box.
		tv_yuedu.setMovementMethod(LinkMovementMethod.getInstance());
		tv_yuedu.setHighlightColor(Color.TRANSPARENT);
	}

	/**
	 * Reapplies every translated label on each resume, consumes the one-shot isUpdatePsw flag,
	 * then either re-logs in with the stored ticket or loads the visitor page, and finally fills
	 * in or fetches the phone area.
	 */
	@Override
	public void onResume() {
		super.onResume();

		tv_fr_name.setText(SHTApp.getForeign("分润钱包"));
		et_yaoqin.setHint(SHTApp.getForeign("请输入邀请码，选填"));
		tv_my_card.setText(SHTApp.getForeign("我的卡券"));
		tv_my_order.setText(SHTApp.getForeign("我的订单"));

		tv_third_login.setText(SHTApp.getForeign("第三方登录"));

		tv_text_guojia.setText(SHTApp.getForeign(getResources().getString(
				R.string.country)));

		bindphone.setText(SHTApp.getForeign("未绑定手机号"));

		btn_sure.setText(SHTApp.getForeign("登录"));
		// When the flag is set the form is forced back to password mode, then the flag is cleared,
		// so this runs only once per flag.
		if (userStore.getBoolean("isUpdatePsw", false)) {
			isDefultPswLogin = true;
			setTipsVisibleOrHide(false);
			if (et_yaoqin.getVisibility() != View.GONE) {
				et_yaoqin.setVisibility(View.GONE);
			}

			if (view_yaoqingcode.getVisibility() != View.GONE) {
				view_yaoqingcode.setVisibility(View.GONE);
			}

			if (isDefultPswLogin) {
				tv_choose_longin_type.setText(SHTApp.getForeign("验证码登录"));
			} else {
				tv_choose_longin_type.setText(SHTApp.getForeign("密码登录"));
			}
			tv_getcode.setVisibility(View.GONE);
			password.setHint(SHTApp.getForeign("请输入密码"));
			password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			iv.setBackground(getResources().getDrawable(R.drawable.newpsw));

			userStore.putBoolean("isUpdatePsw", false);
			userStore.commit();
		}

		if (isDefultPswLogin) {
			tv_choose_longin_type.setText(SHTApp.getForeign("验证码登录"));
			password.setHint(SHTApp.getForeign("请输入密码"));
		} else {
			tv_choose_longin_type.setText(SHTApp.getForeign("密码登录"));
			password.setHint(SHTApp.getForeign("请输入验证码"));
		}
		login_register.setText(SHTApp.getForeign("忘记密码"));

		if (TextUtils.isEmpty(phone.getText().toString().trim())) {
			phone.setHint(SHTApp.getForeign("请输入手机号"));
		}

		tv_qiandao.setText(SHTApp.getForeign("签到"));
		tv_text93.setText(SHTApp.getForeign("我的钱包"));
		tv_text94.setText(SHTApp.getForeign("余额"));
		tv_text95.setText(SHTApp.getForeign("等级"));

		tv_text_wx.setText(SHTApp.getForeign("微信"));
		tv_text_wb.setText(SHTApp.getForeign("微博"));
		// Everything below needs the fragment to be attached, so nothing further runs while it is
		// detached.
		if (!isAdded()) {
			return;
		}
		if (userStore != null) {

			String ticket = userStore.getString("ticket", null);

			// A stored ticket means a background ticket login; the 5000 ms check means two resumes
			// 3 seconds apart send only one request.
			if ((ticket != null) && (!ticket.equals(""))) {
				isLoginByTicket = true;
				isAutoLogin = true;

				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					if (isChangeVisitorToClient) {
						isChangeVisitorToClient = false;
						mScrollview.fullScroll(View.FOCUS_UP);
					}
				}

				if (System.currentTimeMillis() - times > 5000) {
					times = System.currentTimeMillis();
					doLogin(ticket);
				}

			} else {
				EventBus.getDefault().post(new RefreshOpenDoorImg());
				initMainPage();
			}
		}

		String area_name = userStore.getString(SHTApp.sp_userArea, "");
		String area_code = userStore.getString(SHTApp.sp_userAreaCode, "");
		// If either the area name or code is missing, the area list is fetched; its first entry is
		// stored and shown and becomes SHTApp.user_area_code, for example a code "86" shows as
		// "+86".
		if (TextUtils.isEmpty(area_name) || TextUtils.isEmpty(area_code)) {
			actionUtil = ActionUtil.getInstance();
			actionUtil.getAreaCode();
			actionUtil.setGetAreaList(new InterFaces.interGetAreaList() {
				@Override
				public void success(List list) {
					if ((list != null) && (list.size() != 0)) {
						if (list.get(0) instanceof AreaCodeModel) {
							userStore.putString(SHTApp.sp_userArea,
									((AreaCodeModel) list.get(0)).getNational());
							userStore.putString(SHTApp.sp_userAreaCode,
									((AreaCodeModel) list.get(0)).getCode());
							userStore.commit();
							tv_area.setText(((AreaCodeModel) list.get(0))
									.getNational());
							SHTApp.user_area_code = (((AreaCodeModel) list
									.get(0)).getCode());
							tv_area_code.setText("+"
									+ ((AreaCodeModel) list.get(0)).getCode());
						}
					}
				}

				@Override
				public void faild() {

				}
			});
		} else {
			tv_area.setText(area_name);
			tv_area_code.setText("+" + area_code);
		}

	}

	/**
	 * Taps on member-only entries without a ticket open LoginActivity instead. Tile taps with an
	 * empty URL do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yuedu:
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}

			if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
				return;
			}
			Intent intent5 = new Intent(getActivity(), WebViewActivity.class);
			intent5.putExtra("url", SHTApp.register_agreement_url);
			startActivity(intent5);

			break;

		// An already-done day shows the notice, a custom URL opens in a web view, and only
		// otherwise is the request sent.
		case R.id.tv_qiandao:
			if (sign_today == 1) {
				showSingedDialog(2);
				return;
			}

			if (!TextUtils.isEmpty(custom_sign_url)) {
				Intent intent6 = new Intent(getActivity(), WebViewActivity.class);
				intent6.putExtra("url", custom_sign_url);
				startActivity(intent6);
				return;
			}
			qianDao();
			break;

		case R.id.bindphone:

			if (TextUtils.isEmpty(SHTApp.ticket)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}

			Intent intent1 = new Intent(getActivity(), BindPhoneActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_choose_area:
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}

			Intent intent = new Intent(getActivity(), ChooseAreaActivity.class);
			startActivity(intent);
			break;
		case R.id.login_register:
			Intent intent2 = new Intent(getActivity(),
					ForgetPasswordActivity.class);
			startActivity(intent2);
			break;
		// Switching modes clears the typed value, since a password and a code do not carry over.
		// The invite-code field appears in code mode only when open_score_fenrun is "1", and the
		// input type switches between numeric and hidden text.
		case R.id.tv_choose_longin_type:
			password.setText("");
			if (isDefultPswLogin) {
				isDefultPswLogin = false;
				if (!TextUtils.isEmpty(SHTApp.open_score_fenrun)) {
					if (SHTApp.open_score_fenrun.equals("1")) {
						et_yaoqin.setVisibility(View.VISIBLE);
						view_yaoqingcode.setVisibility(View.VISIBLE);
					}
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

				if (isDefultPswLogin) {
					tv_choose_longin_type.setText(SHTApp.getForeign("验证码登录"));

				} else {
					tv_choose_longin_type.setText(SHTApp.getForeign("密码登录"));
				}
				tv_getcode.setVisibility(View.GONE);
				password.setHint(SHTApp.getForeign("请输入密码"));
				password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv.setBackground(getResources().getDrawable(R.drawable.newpsw));
			}
			break;
		// Checks run in order: phone empty, phone format, then an empty password or code, stopping
		// at the first failure with a toast.
		case R.id.btn_sure:
			sinmo = phone.getText().toString().trim();
			pwd = password.getText().toString().trim();
			if (TextUtils.isEmpty(sinmo)) {
				Toast.makeText(getActivity(), "请输入手机号！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!Utils.isMobileNo(sinmo)) {
				Toast.makeText(getActivity(),
						SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (isDefultPswLogin) {
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(getActivity(),
							SHTApp.getForeign("请输入密码！"), Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} else {
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(getActivity(),
							SHTApp.getForeign("请输入验证码！"), Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			showProgressDialog(SHTApp.getForeign("正在登录..."), true);
			// Clearing both flags makes this a user login: failures show toasts and the member
			// page fades in.
			isLoginByTicket = false;
			isAutoLogin = false;

			doLogin(null);
			break;
		case R.id.tv_getcode:
			String mobile = phone.getText().toString().trim();
			if (!TextUtils.isEmpty(mobile)) {
				if (!Utils.isMobileNo(mobile)) {
					Toast.makeText(getActivity(),
							SHTApp.getForeign("请输入正确的手机号码！"),
							Toast.LENGTH_SHORT).show();
					return;
				}

				getSmsCode(mobile);

			} else {
				Toast.makeText(getActivity(),
						SHTApp.getForeign("请输入手机号"), Toast.LENGTH_SHORT).show();
				return;
			}

			break;
		case R.id.mine_set:
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			Intent intent3 = new Intent(getActivity(), SetUpActivity.class);
			startActivity(intent3);
			break;
		// Both the header icon and the row entry use this path. The stored "come from" flags are
		// cleared before the request is sent, and isThirdLogin keeps a logout message from hiding
		// the dialog mid-flow.
		case R.id.weixin_login:
		case R.id.login_wx:

			if (SHTApp.api != null) {
				boolean installFlag = SHTApp.api.isWXAppInstalled();
				if (!installFlag) {
					Toast.makeText(getActivity(),
							SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					userStore.putBoolean("isComeFromLoginActivity", false);
					userStore.putBoolean("isComeFromCommunityActivity", false);
					userStore.commit();
					showProgressDialog(SHTApp.getForeign("正在登录..."), true);
					final SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "carjob_wx_login";
					isThirdLogin = true;
					SHTApp.api.sendReq(req);
				}
			} else {
				Toast.makeText(
						getActivity(),
						SHTApp.getForeign("微信打开失败，请查看网络连接是否正常！"),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.login_wb:
			isThirdLogin = true;
			showProgressDialog(SHTApp.getForeign("正在登录..."), true);
			umengThird.thiredLogin(SHARE_MEDIA.SINA);
			break;

		case R.id.login_fb:
			isThirdLogin = true;
			showProgressDialog(SHTApp.getForeign("正在登录..."), true);
			umengThird.thiredLogin(SHARE_MEDIA.FACEBOOK);
			break;
		case R.id.re_new_top:
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			startActivity(new Intent(getActivity(), AccountManagerActivity.class));
			break;

		// The 300 ms delay lets the progress dialog appear before message 4 swaps the panes and
		// hides it.
		case R.id.re_getout:
			showProgressDialog(SHTApp.getForeign("正在退出..."), true);
			mHandler.sendEmptyMessageDelayed(4, 300);
			break;
		case R.id.re_frqb:
			if (TextUtils.isEmpty(fenrun_url)) {
				return;
			}
			jumpToWebview(fenrun_url);
			break;
		case R.id.re_ky:
			if (TextUtils.isEmpty(kyyjUrl)) {
				return;
			}
			jumpToWebview(kyyjUrl);
			break;
		case R.id.re_djyj:
			if (TextUtils.isEmpty(djyjUrl)) {
				return;
			}
			jumpToWebview(djyjUrl);
			break;
		case R.id.re_ye:
			if (TextUtils.isEmpty(fenrun_now_money_url)) {
				return;
			}
			jumpToWebview(fenrun_now_money_url);
			break;
		case R.id.re_dj:
			if (TextUtils.isEmpty(level_url)) {
				return;
			}
			jumpToWebview(level_url);
			break;
		case R.id.re_jf:
			if (TextUtils.isEmpty(score_url)) {
				return;
			}
			jumpToWebview(score_url);
			break;
		// Frozen details from the last page load go to the wallet screen as extras.
		case R.id.li_qianbao:


			if (TextUtils.isEmpty(SHTApp.ticket)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			Intent intent4 = new Intent(getActivity(),
					MyWalletActivity.class);
			intent4.putExtra("frozen_money", frozen_money);
			intent4.putExtra("frozen_reason", frozen_reason);
			intent4.putExtra("frozen_time", frozen_time);
			startActivity(intent4);
			break;

		}
	}

	/**
	 * Shows progress and asks for an SMS code. On success, message 8 is sent after 400 ms to
	 * disable the button and start the countdown; on failure, the server error is shown in a
	 * toast.
	 */
	private void getSmsCode(String mobile) {
		showProgressDialog(SHTApp.getForeign("正在发送验证码..."), true);

		actionUtil.GetVaildCode(mobile, type);
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
			@Override
			public void success() {
				// 把发送验证码按钮设置为不可用
				mHandler.sendEmptyMessageDelayed(8, 400);

			}

			@Override
			public void faild(String error) {
				hideProgressDialog();
				Toast.makeText(getActivity(),
						SHTApp.getForeign("获得验证码失败") + error + "！",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Seconds left in the resend countdown, decremented on the timer thread after each tick
	 * message is posted.
	 */
	private int curTime = 0;
	private Timer mTimer;

	/**
	 * Starts counting from 60, ticking every 1000 ms with the first tick at once; each tick posts
	 * message 9, whose handler cancels mTimer when curTime reaches 0.
	 */
	private void setTimerTask() {
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 9;
				mHandler.sendMessage(message);
				curTime--;
			}
		}, 0, 1000);
	}

	/**
	 * Builds one service row from a model. A row with a phone opens the contact dialog (and sets
	 * up chat if an account key exists); a row without one opens its URL.
	 */
	private View getSonView(final MineNewModel pageModel) {
		View view = inflater.inflate(R.layout.myitem2, null);
		ImageView imageView = (ImageView) (view.findViewById(R.id.limg));
		TextView textView = (TextView) (view.findViewById(R.id.lname));
		TextView tv_phone = (TextView) (view.findViewById(R.id.phone));

		// String.split never returns null and gives [""] for an empty string, so the row then
		// shows blank text; for "400-1 800-2" only "400-1" is shown.
		String[] phone_array = pageModel.phone.split(" ");

		if (phone_array == null || phone_array.length == 0) {
			tv_phone.setVisibility(View.GONE);
		} else {
			tv_phone.setVisibility(View.VISIBLE);
			tv_phone.setText(phone_array[0]);
		}

		String imgssString = pageModel.image;
		Glide.with(getActivity()).load(imgssString).into(imageView);
		textView.setText(pageModel.title);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(pageModel.phone)) {

					String[] phone_array = pageModel.phone.split(" ");

					initZopim(pageModel);
					showKeFuDialog(pageModel.phone, pageModel.url, pageModel);

					return;
				}

				TrunToWebView(pageModel.url);
			}
		});
		return view;
	}

	/**
	 * Sets up chat only when an account key exists; 1 to 6 tags are passed one by one, while no
	 * tags or more than 6 fall back to the department alone.
	 */
	private void initZopim(MineNewModel model) {
		if (model != null) {
			if (model.kefu_info != null) {

				String account_key = model.kefu_info.getAccount_key();

				if (TextUtils.isEmpty(account_key)) {
					return;
				}

				List zend_tags = model.kefu_info.getZend_tags();
				String departmentId = model.kefu_info.getDepartmentId();

				if (zend_tags == null || zend_tags.size() == 0) {

					ZopimChat.init(account_key).department(departmentId);
					return;
				}

				int lenth = zend_tags.size();

				switch (lenth) {
				case 1:

					ZopimChat.init(account_key)
							.tags((String) zend_tags.get(0))
							.department(departmentId).build();
					break;
				case 2:

					ZopimChat.init(account_key)
							.tags((String) zend_tags.get(0),
									(String) zend_tags.get(1))
							.department(departmentId).build();
					break;
				case 3:
					ZopimChat.init(account_key)
							.tags((String) zend_tags.get(0),
									(String) zend_tags.get(1),
									(String) zend_tags.get(2))
							.department(departmentId).build();
					break;
				case 4:
					ZopimChat.init(account_key)
							.tags((String) zend_tags.get(0),
									(String) zend_tags.get(1),
									(String) zend_tags.get(2),
									(String) zend_tags.get(3))
							.department(departmentId).build();
					break;
				case 5:
					ZopimChat.init(account_key)
							.tags((String) zend_tags.get(0),
									(String) zend_tags.get(1),
									(String) zend_tags.get(2),
									(String) zend_tags.get(3),
									(String) zend_tags.get(4))
							.department(departmentId).build();
					break;
				case 6:
					ZopimChat.init(account_key)
							.tags((String) zend_tags.get(0),
									(String) zend_tags.get(1),
									(String) zend_tags.get(2),
									(String) zend_tags.get(3),
									(String) zend_tags.get(4),
									(String) zend_tags.get(5))
							.department(departmentId).build();
					break;
				default:
					ZopimChat.init(account_key).department(departmentId);
					break;
				}

			}
		}

	}

	/**
	 * The dialog and its listener are created only on the first call, so the listener keeps the
	 * pageModel from that call; later calls only update the phone and URL through setData.
	 */
	private void showKeFuDialog(final String phone_number, String url,
			final MineNewModel pageModel) {

		if (kefuDialog == null) {
			kefuDialog = new ShowKefuDialog(getActivity());
			kefuDialog
					.setOnDialogClickListener(new InterFaces.OnDialogClickListenerKeFu() {
						@Override
						public void onPhone(String phone) {

							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse("tel:" + phone));
							startActivity(intent);

						}

						// Without a chat account key the URL opens as usual; with one, visitor
						// info comes from the stored nickname and phone, and chat opens only for a
						// logged-in user.
						@Override
						public void jumpWeb(String url) {
							if (pageModel != null) {
								if (pageModel.kefu_info != null) {

									if (TextUtils.isEmpty(pageModel.kefu_info
											.getAccount_key())) {
										TrunToWebView(url);
										return;
									}

									String nickname = userStore.getString(
											"nickname", null);
									String phone = userStore.getString("phone",
											null);

									ZopimChat
											.setVisitorInfo(new VisitorInfo.Builder()
													.name(nickname)
													.phoneNumber(phone).build());

									if (TextUtils.isEmpty(SHTApp.ticket)) {
										Intent intent = new Intent(
												getActivity(),
												LoginActivity.class);
										startActivity(intent);
										return;
									}

									Intent inten = new Intent(getActivity(),
											ZopimChatActivity.class);
									startActivity(inten);

								} else {
									TrunToWebView(url);
								}
							} else {
								TrunToWebView(url);
							}

						}

						@Override
						public void onCancel() {
						}
					});
		}

		kefuDialog.setData(phone_number, url);
		if (!kefuDialog.isShowing())
			kefuDialog.show();

	}

	/**
	 * Public entry into the same chat flow, filling visitor info from storage and sending users
	 * who are not logged in to LoginActivity first.
	 */
	public void jumpZopimChatActivty() {
		if (userStore == null) {
			userStore = new UserStore(getActivity());
		}

		String nickname = userStore.getString("nickname", null);
		String phone = userStore.getString("phone", null);

		ZopimChat.setVisitorInfo(new VisitorInfo.Builder().name(nickname)
				.phoneNumber(phone).build());

		if (TextUtils.isEmpty(SHTApp.ticket)) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			return;
		}

		Intent inten = new Intent(getActivity(), ZopimChatActivity.class);
		startActivity(inten);
	}

	private AlertDialog callDialog;

	/**
	 * Shows a bottom-anchored dialog listing phone numbers with a cancel row; tapping a number
	 * dismisses the dialog and dials it.
	 */
	private void showDialog(final String[] listString) {
		callDialog = new AlertDialog.Builder(getActivity()).create();
		callDialog.setCancelable(true);
		// show() comes before the window content is replaced, since AlertDialog sets up its own
		// layout on first show and would otherwise cover the custom one.
		callDialog.show();
		Window window = callDialog.getWindow();
		window.setContentView(R.layout.docall);
		TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
		quxiao.setText(SHTApp.getForeign("取消"));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);

		window.findViewById(R.id.quxiao).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callDialog.dismiss();
					}
				});
		ListView myListView = (ListView) window.findViewById(R.id.plistview);
		DoCallAdapter adapter = new DoCallAdapter(getActivity());
		adapter.setList(listString);
		myListView.setAdapter(adapter);
		myListView.setSelector(new ColorDrawable(0));
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				callDialog.dismiss();
				// Hyphens are stripped before dialing, so "400-123-4567" dials "4001234567".
				callDirectly(listString[position].replaceAll("-", ""));
			}
		});

		callDialog.show();
	}

	/**
	 * ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than placing the
	 * call.
	 */
	private void callDirectly(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
				+ phoneNumber));
		startActivity(intent);
	}

	/**
	 * Opens the URL in WebViewActivity for logged-in users, and opens LoginActivity otherwise.
	 */
	private void jumpToWebview(String url) {
		if (TextUtils.isEmpty(SHTApp.ticket)) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
		intent2.putExtra("url", url);
		startActivity(intent2);
	}

	// 点击首页进行跳转
	private void TrunToWebView(String url) {

		// Same login gate as jumpToWebview; URLs containing "a=shop_order_list" open KKDDActivity,
		// and all others go through SHTApp.handlerUrl.
		if (TextUtils.isEmpty(SHTApp.ticket)) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}

		if (url.contains("a=shop_order_list")) {
			startActivity(new Intent(getActivity(), KKDDActivity.class));
		} else {
			SHTApp.handlerUrl(getActivity(), url);
		}
	}

	/**
	 * A non-empty ticket makes this a ticket login; null or "" sends the phone with the password
	 * or code from sinmo and pwd.
	 */
	private void doLogin(String ticket) {
		// The invite code is read now, while the other values are read when Volley builds the
		// body.
		final String yqCode = et_yaoqin.getText().toString().trim();
		SHTApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest request = new VolleyRequest(Request.Method.POST,
				UrlUtil.getLogin(), new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						// The progress dialog is hidden on every outcome, including network errors
						// below.
						hideProgressDialog();

						UserModel model = ParserUtil.parserUserModel(s);
						if (model == null) {
							if (!isAutoLogin) {
								Toast.makeText(getActivity(),
										"登录失败",
										Toast.LENGTH_SHORT).show();
							}

							return;
						}

						if (model != null && !model.equals("")) {
							String errorMsg = model.errorMsg;
							// An explicit "登录失败", or any errorMsg other than "success", clears the
							// stored user; the toast is shown only for user logins.
							if ((errorMsg != null)
									&& (errorMsg.equals("登录失败"))) {// 登录失败
								SHTApp.clearUser();
								if (!isAutoLogin) {
									Toast.makeText(getActivity(),
											model.errorMsg, Toast.LENGTH_SHORT)
											.show();
								}
							} else if ((errorMsg != null)
									&& (errorMsg.equals("success"))) {
								// "success" with an account stores the user and sends message 1.
								// "success" without one means the phone has no account, so the
								// user is cleared and message 4 is sent after 300 ms.
								if (model.isHasAccount) {
									SHTApp.storeUser(model);
									mHandler.sendEmptyMessage(1);
								} else {
									// 手机号未注册
									SHTApp.clearUser();
									mHandler.sendEmptyMessageDelayed(
											4, 300);
								}
							} else {
								SHTApp.clearUser();
								if (!isAutoLogin) {
									Toast.makeText(getActivity(),
											model.errorMsg, Toast.LENGTH_SHORT)
											.show();
								}
							}
						} else {
							SHTApp.clearUser();
							if (!isAutoLogin) {
								Toast.makeText(getActivity(), model.errorMsg,
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						hideProgressDialog();
					}
				}) {
			// The base fields always go out; a ticket given to doLogin replaces the "ticket" entry
			// already put from SHTApp.ticket, because Map.put overwrites the key.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();

				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket))
					params.put("ticket", SHTApp.ticket);

				params.put("client", "2");
				params.put("app_version", SHTApp.versionCode + "");
				params.put("now_city", SHTApp.area_id);

				if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
					params.put("now_lang", SHTApp.now_lang_value);
				}

				params.put("app_type", "2");

				if ((ticket != null) && (!ticket.equals(""))) {
					params.put("ticket", ticket);
				} else {
					if (!TextUtils.isEmpty(sinmo)) {
						params.put("phone", sinmo);
					}

					// The chosen area code is sent only when international phones are enabled;
					// otherwise the default code is sent.
					if (SHTApp.international_phone) {
						params.put("phone_country_type", SHTApp.user_area_code);
					} else {
						params.put("phone_country_type",
								SHTApp.defult_user_area_code);
					}

					if (isDefultPswLogin) {
						if (!TextUtils.isEmpty(pwd)) {
							params.put("passwd", pwd);
						}
					} else {
						if (!TextUtils.isEmpty(pwd)) {
							params.put("code", pwd);
						}

						if(!TextUtils.isEmpty(yqCode)){
							params.put("spread_code", yqCode);
						}
					}
				}

				return params;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * Sizes the grid to whole rows of four items: 6 items give 2 rows, 8 give 2, and 0 gives 0,
	 * times the width80 dimension.
	 */
	private void initOrder(List list) {
		int mm = 0;

		if ((list.size() % 4) == 0) {
			mm = list.size() / 4;
		} else {
			mm = list.size() / 4 + 1;
		}

		int all = (int) ((mm) * (getResources().getDimension(R.dimen.width80)));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, all);

		new_ordergridnew.setLayoutParams(params);

		adapter.setList(list);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Same row count as initOrder, with 4 items per row, but each row is the width60 dimension
	 * tall.
	 */
	private void initCollectionGridView(List list) {

		int all = 0;
		int mm = 0;

		if ((list.size() % 4) == 0) {
			mm = list.size() / 4;
		} else {
			mm = list.size() / 4 + 1;
		}
		all = (int) ((mm) * (getResources().getDimension(R.dimen.width60)));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, all);

		new_collectiongridnew.setLayoutParams(params);

		mineCollectionAdapter.setList(list);
		mineCollectionAdapter.notifyDataSetChanged();
	}

	/**
	 * The host must be MainActivity, since the cast would fail otherwise; the handler is
	 * registered there so it can send the login messages.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
		mainActivity.setRegisterHandler(mHandler);
	}

	/**
	 * Does nothing until initlayout has created the dialog; flag sets whether back or an outside
	 * touch can cancel it.
	 */
	private void showProgressDialog(String message, boolean flag) {

		if (dialog == null)
			return;

		dialog.setMessage(message);
		dialog.setCancelable(flag);
		dialog.show();
	}

	private void updateProgressContent(String string) {
		if (dialog != null) {
			dialog.setMessage(string);
		}
	}

	private void showProgressDialog(String message) {
		showProgressDialog(message, false);
	}

	/**
	 * Safe to call before the dialog exists, and when it is already hidden, as every handler path
	 * does.
	 */
	private void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Requests the member page; the listener forwards the list as message 3, so all view updates
	 * run in mHandler. Failures leave the page as it was.
	 */
	private void initMainPage() {
		title.setText(SHTApp.getForeign("会员中心"));
		actionUtil.getMineMainPage_new();

		actionUtil.setGetminepage(new InterFaces.interGetMinePage() {

			@Override
			public void success(List obj) {
				Message message = new Message();
				message.what = 3;
				message.obj = obj;
				mHandler.sendMessage(message);
			}

			@Override
			public void faild() {
			}
		});

	}

	/**
	 * An empty or null list hides the whole discount section. Otherwise the grid gets one row per
	 * four items at the width90 height, so 5 items give 2 rows.
	 */
	private void initDiscount(List list) {

		if ((list == null) || (list.size() == 0)) {
			li_discount.setVisibility(View.GONE);
			return;
		}

		int h = 0;

		if ((list.size() % 4) == 0) {
			h = list.size() / 4;
		} else {
			h = (list.size() / 4) + 1;
		}

		int all = (int) ((h) * (getResources().getDimension(R.dimen.width90)));

		LinearLayout.LayoutParams param = (new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, all));

		new_discountgrid.setLayoutParams(param);

		discountAdapter.setList(list);
		discountAdapter.notifyDataSetChanged();
	}

	/**
	 * Drops pending delayed messages such as 4, 8 and timer ticks, so none touch views after
	 * destroy.
	 */
	@Override
	public void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Link span for the consent line: kind 1 opens the stored privacy URL, and any other kind
	 * opens the register agreement URL; each does nothing when its URL is empty.
	 */
	class MyClickText extends ClickableSpan {
		private Context context;
		private int kind;

		public MyClickText(Context context, int flag) {
			this.context = context;
			this.kind = flag;
		}

		/**
		 * Keeps the base link styling but removes the underline, so only color marks the link.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}

		/**
		 * The privacy URL is read from storage at tap time, so a URL stored after the span was
		 * built is still used.
		 */
		@Override
		public void onClick(View widget) {
			if(kind == 1){
				String xy_url = userStore.getString("privacy_policy_url", null);
				if (TextUtils.isEmpty(xy_url)) {
					return;
				}

				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("url", xy_url);
				startActivity(intent);
			}else {
				if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
					return;
				}
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("url", SHTApp.register_agreement_url);
				startActivity(intent);
			}
		}
	}
}
