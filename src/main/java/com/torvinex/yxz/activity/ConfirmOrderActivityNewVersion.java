/*
 * Runs an order payment screen. Each change of coupon, points, balance, discount channel or
 * payment method posts the current choices through doAction, and initData redraws the amounts,
 * switches and method list from the reply. The confirm button picks a flow from _paytype: Alipay,
 * WeChat and yzfpay go through actionUtil's pre-pay check, while other types or a zero online
 * amount open WebPayActivity with the current choices. Outcomes return through the Handler (Alipay
 * SDK results, WeChat broadcast) and onActivityResult (request 1000 and coupon picks), and most
 * successful paths end in WebPayActivity. Shared fields such as _paytype, currentIndex, stillPay,
 * the coupon ids and isLoading carry state between these steps.
 */
package com.torvinex.yxz.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bestpay.app.PaymentTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.alipay.AliPayUtil;
import com.torvinex.yxz.alipay.PayResult;
import com.torvinex.yxz.alipay.SignUtils;
import com.torvinex.yxz.dialog.ChangeTDDialog;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.ConfirmOrderContentModel;
import com.torvinex.yxz.model.ConfirmOrderResultModel;
import com.torvinex.yxz.model.GetWeiXinPayCodeModel;
import com.torvinex.yxz.model.MerCouponModel;
import com.torvinex.yxz.model.NewWeiXinModel;
import com.torvinex.yxz.model.OrderInfoModel;
import com.torvinex.yxz.model.PayConfigMdoel;
import com.torvinex.yxz.model.PayMethodModel;
import com.torvinex.yxz.model.SystemCouponModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.SwitchView;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.MD5;
import com.torvinex.yxz.util.OrderInfoUtil2_0;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.UtilNet;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * The activity takes its layout from getConentLayout and runs its setup in ininlayout. It is also
 * the click listener for the top back button, the confirm button, both coupon rows and the
 * change-channel link, all handled in onClick.
 */
public class ConfirmOrderActivityNewVersion extends BaseActivity implements OnClickListener {


    /**
     * Volley tag for the back_url request in paySuccessNew, so a repeated call cancels any earlier
     * request still queued.
     */
    private static final String paySuccessNew = "paySuccessNew";
    /**
     * Label colours for the coupon rows: grey when no coupon is applied, red when a coupon with an
     * id is applied.
     */
    private static final String gruyColor = "#cccccc";
    private static final String redColor = "#ff2c4c";


    //支付方式区域
    private LinearLayout li_paymain;

	/**
	 * Tag on every doAction request. doAction cancels everything with this tag before queuing a
	 * new one, so at most one pay-way refresh stays in the queue.
	 */
	private static final String TAG = "doAction";

	private ImageLoader loader;
	private LayoutInflater inflater;
	private TextView te_mer_discount;

	private TextView te_sys_discount;

	/**
	 * Coupon availability flags from the last reply. When the reply has no coupon id, 0 selects
	 * the no-coupon-available text and any other value selects the not-using-coupon text.
	 */
	private int has_merchant_coupon;

	private int has_system_coupon;

	/**
	 * These flags are sent as "1"/"0" strings in every doAction request. onCreate overwrites all
	 * but use_score from Intent extras, which may be null, so getParams supplies "1" for coupons
	 * and "0" for money when a flag is missing.
	 */
	private String use_sys_coupon = "1";// 使用系统优惠券

	private String use_mer_coupon = "1";// 使用商家优惠券

	private String use_score = "0";// 使用积分

	private String use_merchant_money = "0";// 使用商家余额

	private String use_balance_money = "0";// 使用平台余额

	/**
	 * Both come from the Intent. type also splits shop orders from others in initData and is
	 * passed to every payment and result call.
	 */
	private String orderId;
	private String type;// 订单类型

    //底部购买按钮
	private TextView comfirm;

    //还需在线支付  在线支付的金额
	private TextView te_hxpay;

    //商品实际消费金额
	private TextView sj_pay;

    //平台余额
	private TextView te_ye_pay;

	private UserStore store;

	private RelativeLayout re_ye_pay;


    //会员卡余额
	private TextView te_sjhyk_ye;

	private RelativeLayout re_sjhyk_ye;

    //积分抵扣
	private TextView te_score_discount;

	private RelativeLayout re_score_discount;

	/**
	 * Shared helper for pre-pay checks and result verification. Results come back through
	 * listeners set with setter methods, so each flow here registers the listener it needs next to
	 * its call.
	 */
	private ActionUtil actionUtil;


	private SwitchView checked_dx;
	private SwitchView checked_ye;

	private SwitchView checked_sjhyk;
    private RelativeLayout re_hxpay;

	//底部支付明细
    private double card_discount;// 会员卡折扣
    /**
     * Filled from the pay_config and coupon parts of the reply. sj_cheap and sys_cheap hold the
     * parsed coupon discounts, for example 10.0 for a discount string "10".
     */
    private double app_cheap;// app优惠
    private double sj_cheap;//商家优惠券优惠金额
    private double sys_cheap;//平台优惠券优惠金额
    private double sumMoney;//总金额

	/**
	 * Points usable on this order and the money they deduct, from pay_config. Both must be
	 * positive for the points row to show. Both are passed as strings to the pre-pay check and to
	 * WebPayActivity.
	 */
	private int score_count = 0;// 使用积分数
	private double score_deducte = 0.0;// 积分抵扣的金额

	/**
	 * One progress dialog shared by every request and payment flow. The show and hide overrides at
	 * the end of the class do nothing while it is null.
	 */
	private CustomProgress dialog;

    /**
     * Set to "coupon" or "score" only by showTD after a channel choice. It is sent in doAction
     * only when non-empty.
     */
    private String discount_type;
	private ChangeTDDialog changeTDDialog;

	private RelativeLayout re_yhtd;

	private RelativeLayout re_main;

    //错误提示对话框
	private InteractiveSingleBtnDialog interactiveSingleBtnDialog;


    //支付方式列表
	private LinearLayout payway;

	/**
	 * URL received through successEpay and posted to by paySuccessNew after request 1000 returns
	 * RESULT_OK.
	 */
	private String back_url;


	/**
	 * Paints the header in the app-wide colour. An unset colour (0) is first replaced by the teal
	 * default, and that same default is used if setting the colour throws.
	 */
	@Override
	public void changeBackgroundResources(View view) {
		if (view == null) {
			return;
		}
		if (SHTApp.mobile_head_color == 0) {
			SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
		}
		try {
			view.setBackgroundColor(SHTApp.mobile_head_color);
		} catch (Exception e) {
			e.printStackTrace();
			view.setBackgroundColor(Color.parseColor("#06c1ae"));
		}
	}

	/**
	 * Reapplies the header colour every time the screen returns, so a change to
	 * SHTApp.mobile_head_color shows up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		changeBackgroundResources(findViewById(R.id.re_choose_color_top));
	}

	/**
	 * Setup entry point; it delegates to the no-argument onCreate below, not to the framework's
	 * onCreate(Bundle).
	 */
	@Override
	public void ininlayout() {
		onCreate();
	}

	/**
	 * Binds the views, sets translated labels, reads the order id, type, option flags and coupon
	 * ids from the Intent, registers the WeChat result receiver and fires the first doAction. The
	 * switch listeners are attached after that call; each switch starts closed and every toggle
	 * triggers a fresh request.
	 */
	protected void onCreate() {
        AppManager.getAppManager().addActivity(this);
        tv_text_haixuzhifu = (TextView) findViewById(R.id.tv_text_haixuzhifu);
        tv_text_haixuzhifu.setText(SHTApp.getForeign("还需在线支付:"));
        tv_text_yingfu = (TextView) findViewById(R.id.tv_text_yingfu);
        tv_text_yingfu.setText(SHTApp.getForeign("应付金额:"));
        tv_text_yixiaxuanxiang = (TextView) findViewById(R.id.tv_text_yixiaxuanxiang);
        tv_text_huiyuanzhekou = (TextView) findViewById(R.id.tv_text_huiyuanzhekou);
        tv_text_huiyuanzhekou.setText(SHTApp.getForeign("会员卡折扣"));
        TextView hydzhekou = findViewById(R.id.tv_text_huiyuanzhekou_desc);
        hydzhekou.setText(SHTApp.getForeign("运费不参与折扣"));
        TextView jyyhqts = findViewById(R.id.tv_text_sjyouhuiquan_desc);
        jyyhqts.setText(SHTApp.getForeign("部分商品不可用商家优惠券"));
        tv_text_appyouhui = (TextView) findViewById(R.id.tv_text_appyouhui);
        tv_text_appyouhui.setText(SHTApp.getForeign("APP优惠"));
        tv_text_sjyouhuiquan = (TextView) findViewById(R.id.tv_text_sjyouhuiquan);
        tv_text_sjyouhuiquan.setText(SHTApp.getForeign("商家优惠券"));
        tv_text_ptyhq = (TextView) findViewById(R.id.tv_text_ptyhq);
        tv_text_ptyhq.setText(SHTApp.getForeign("平台优惠券"));
        tv_text_xzzhifu = (TextView) findViewById(R.id.tv_text_xzzhifu);
        tv_text_xzzhifu.setText(SHTApp.getForeign("选择支付方式"));
		SHTApp.paySuccess();
		((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("选择支付方式"));
		findViewById(R.id.top_backs).setOnClickListener(this);

		type = getIntent().getStringExtra("type");
        checked_dx = findViewById(R.id.checked_dx);

		orderId = getIntent().getStringExtra("orderId");
		dialog = new CustomProgress(this);

		li_paymain = (LinearLayout) findViewById(R.id.li_paymain);
		payway = (LinearLayout) findViewById(R.id.payway);
        loader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(getApplicationContext());

		//商家优惠券抵扣
		te_mer_discount = (TextView) findViewById(R.id.te_mer_discount);
		//平台优惠券抵扣
		te_sys_discount = (TextView) findViewById(R.id.te_sys_discount);
     //还需在线支付的金额
		te_hxpay = (TextView) findViewById(R.id.te_hxpay);
     //订单实际需要支付的金额
		sj_pay = (TextView) findViewById(R.id.te_sjpay);
     //平台余额
		te_ye_pay = (TextView) findViewById(R.id.te_ye_pay);
		re_sjhyk_ye = (RelativeLayout) findViewById(R.id.re_sjhyk_ye);
		re_ye_pay = (RelativeLayout) findViewById(R.id.re_ye_pay);
		checked_ye = findViewById(R.id.checked_ye);
		re_hxpay = (RelativeLayout) findViewById(R.id.re_hxpay);
		comfirm = (TextView) findViewById(R.id.comfirm);
		comfirm.setText(SHTApp.getForeign("去支付"));
		comfirm.setOnClickListener(this);


		// Rounded confirm button drawn in the header colour, so it matches the bar painted by
		// changeBackgroundResources.
		comfirm.setBackground(Utils.getRoundRectDrawable(60, SHTApp.mobile_head_color, true, 10));
		te_sjhyk_ye = (TextView) findViewById(R.id.te_sjhyk_ye);
		re_score_discount = (RelativeLayout) findViewById(R.id.re_score_discount);

		actionUtil = ActionUtil.getInstance();
		store = new UserStore(getApplicationContext());

		// sb collects debug text from the legacy WeChat prepay flow. msgApi and req are shared by
		// both WeChat flows, and each flow overwrites every req field before sending.
		sb = new StringBuffer();
		msgApi = WXAPIFactory.createWXAPI(this, null);
		req = new PayReq();
		re_yhtd = (RelativeLayout) findViewById(R.id.re_yhtd);

		findViewById(R.id.re_sjyhq).setOnClickListener(this);
		findViewById(R.id.re_ptyhq).setOnClickListener(this);
		tv_chang_td = (TextView) findViewById(R.id.tv_chang_td);
		tv_chang_td.setText(SHTApp.getForeign("修改通道"));
		tv_chang_td.setOnClickListener(this);


		// Registered before any payment can start so the WeChat result broadcast is caught.
		// onDestroy unregisters it.
		registerBoradcastReceiver();

		re_main = (RelativeLayout) findViewById(R.id.re_main);



		// Option flags and coupon ids carried over from the previous screen, any of which may be
		// null. getParams replaces null flags with defaults, while doOnLinePay passes them to
		// WebPayActivity as they are.
		use_sys_coupon = getIntent().getStringExtra("use_sys_coupon");

		use_mer_coupon = getIntent().getStringExtra("use_mer_coupon");

		use_merchant_money = getIntent().getStringExtra("use_merchant_money");

		use_balance_money = getIntent().getStringExtra("use_balance_money");

		//平台 或商家优惠券
		system_coupon_id = getIntent().getStringExtra("system_coupon_id");

		merchant_coupon_id = getIntent().getStringExtra("merchant_coupon_id");


		// First refresh. Until its reply is handled, isLoading makes further doAction calls from
		// the switches return at once.
		doAction();

		checked_dx.setOpened(false);
		// The points switch maps isOpened() at click time to use_score "1" or "0" and then
		// re-prices the order.
		checked_dx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checked_dx.isOpened()) {
					use_score = "1";
				} else {
					use_score = "0";

				}

				doAction();
			}
		});


		checked_sjhyk = findViewById(R.id.checked_sjhyk);
		checked_sjhyk.setOpened(false);
		checked_sjhyk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checked_sjhyk.isOpened()) {
					use_merchant_money = "1";
				} else {
					use_merchant_money = "0";

				}

				doAction();
			}
		});

		checked_ye.setOpened(false);
		checked_ye.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checked_ye.isOpened()) {
					use_balance_money = "1";
				} else {
					// Turning balance off while the method list is hidden restores the first
					// method as the selection, so the next request carries its pay_type if an
					// online amount reappears.
					if (li_paymain.getVisibility() != View.VISIBLE) {
						_paytype = typeFirst;
						currentIndex = 0;
					}
					use_balance_money = "0";
				}

				doAction();
			}
		});
	}

	/**
	 * 注册微信支付结果广播
	 */
	public void registerBoradcastReceiver() {
		// From Android 13 an export flag is required, so the receiver is registered as not
		// exported. Earlier versions only accept senders holding SHTApp.RECEIVER_PERMISSION.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.weixin.pay");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter, SHTApp.RECEIVER_PERMISSION, null);
		}
	}

	/**
	 * 微信支付结果广播处理
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// weixinpaycode 0 posts success message 6. Any other value, including the -1 default
			// when the extra is missing, posts failure message 7 after 200 ms.
			if (action.equals("com.weixin.pay")) {// 微信支付结果

				int paySuccess = intent.getIntExtra("weixinpaycode", -1);

				if (paySuccess == 0) {

					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessageDelayed(7, 200);
				}

			}

		}
	};

	/**
	 * Message code that Alipay result messages from both Alipay flows are posted with.
	 */
	private static final int SDK_PAY_FLAG = 14;


	private String new_pay_alipay_app_pid;

	/**
	 * isLoadWeiXinPay makes initData send one extra doAction after first building the method list,
	 * so the second request carries the first method's pay_type.
	 */
	boolean isLoadWeiXinPay = false;
	boolean isLoadComplete = false;
	/**
	 * Set by ePay so that onPause keeps the progress dialog open and hides it 3 s later through
	 * message 9.
	 */
	private boolean isEpayIng = false;

	/**
	 * True from a confirm click until message 8 arrives 4 s later. Clicks on payment method rows
	 * are ignored meanwhile.
	 */
	boolean isPaying = false;

	/**
	 * Main-thread dispatcher. SDK_PAY_FLAG carries an Alipay result, 6 and 7 are WeChat success
	 * and failure, 8 re-enables the controls after a confirm, and 9 hides the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult;
				// payV2 returns a Map while the legacy pay returns a String, so isNewAliPay
				// decides the cast. It must match the flow that posted the message.
				if (isNewAliPay) {

					@SuppressWarnings("unchecked")
					Map<String, String> resultNew = (Map<String, String>) msg.obj;
					 payResult = new PayResult(resultNew);

				} else {
					String result = (String) msg.obj;
					 payResult = new PayResult(result);
				}
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ConfirmOrderActivityNewVersion.this, SHTApp.getForeign("支付成功"), Toast.LENGTH_SHORT).show();
					SHTApp.paySuccess();
					app_alipay_back(resultInfo);

				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 8000 means the result is still being confirmed, so nothing further happens.
					// Any other status is shown as a failure.
					Toast.makeText(ConfirmOrderActivityNewVersion.this, SHTApp.getForeign("支付结果确认中"), Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(ConfirmOrderActivityNewVersion.this, SHTApp.getForeign("支付失败"), Toast.LENGTH_SHORT).show();

				}
				break;
			}
		case 6: {// 微信支付成功

			SHTApp.paySuccess();

			hideProgressDialog();

			// With a redirect URL from the pre-pay step, WebPayActivity opens directly. Otherwise
			// actionUtil.weiXinPaySuccess is asked for the result URL using the stored uid.
			if (!TextUtils.isEmpty(redirctUrl)) {
				Intent intent = new Intent(ConfirmOrderActivityNewVersion.this, WebPayActivity.class);
				intent.putExtra("url", redirctUrl);
				intent.putExtra("_paytype", _paytype);
				intent.putExtra("orderId", orderId);
				intent.putExtra("type", type);
				startActivity(intent);
			} else {
				String uid = store.getString("uid", null);
				actionUtil.weiXinPaySuccess(ConfirmOrderActivityNewVersion.this.orderId, type, uid);
				actionUtil.setWeiXinPaySuccessDo(new InterFaces.interWeiXinPaySuccessDo() {

					@Override
					public void success(String url) {
						hideProgressDialog();

						Intent intent = new Intent(ConfirmOrderActivityNewVersion.this, WebPayActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("_paytype", _paytype);
						intent.putExtra("orderId", orderId);
						intent.putExtra("type", type);
						startActivity(intent);

					}

					@Override
					public void faild() {
						hideProgressDialog();
					}
				});
			}

			break;
		}
		case 7: {// 微信支付失败
			Toast.makeText(ConfirmOrderActivityNewVersion.this, SHTApp.getForeign("支付失败！"), Toast.LENGTH_SHORT).show();
			break;
		}

		// Posted 4 s after a confirm click. It re-enables the rows disabled in onClick, clears
		// isPaying and hides the dialog.
		case 8: {// 恢复支付按钮等的可点击状态
			comfirm.setEnabled(true);
			findViewById(R.id.re_zhekou).setEnabled(true);
			findViewById(R.id.re_cheap).setEnabled(true);
			findViewById(R.id.re_score_discount).setEnabled(true);
			findViewById(R.id.re_sjhyk_ye).setEnabled(true);
			re_ye_pay.setEnabled(true);
			isPaying = false;
			hideProgressDialog();
			break;
		}

		case 9: {// 隐藏加载框
			hideProgressDialog();
			break;
		}

			default:
				break;
			}
		};
	};

	/**
	 * Guards doAction against overlapping refreshes. It is cleared at the end of initData, on a
	 * network error, or just before initData's one-off repeat request.
	 */
	private boolean isLoading = false;

    /**
     * Order number returned by the pre-pay check. It forms out_trade_no as type_weixinOrderId for
     * both Alipay flows and the legacy WeChat flow, and app_alipay_back sends it for verification.
     */
    private String weixinOrderId;

	/**
	 * Posts the current choices to the pay-way endpoint and hands the reply to initData. A call
	 * made while a request is pending is dropped, not queued, so a toggle flipped mid-request is
	 * only priced by a later refresh.
	 */
	private void doAction() {
		if (isLoading) {
			return;
		}

		showProgressDialog(SHTApp.getForeign("加载中..."), true);
		isLoading = true;
		// Cancelling by tag drops any older pay-way request still waiting in the shared queue.
		SHTApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest request = new VolleyRequest(Method.POST, UrlUtil.getPayWay(), new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				initData(arg0);
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideProgressDialog();
				isLoading = false;
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Null flags default to coupons on ("1") and money off ("0"). pay_type,
				// discount_type and both coupon ids are added only when non-empty.
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				// 退出登录后设为null,不用空串
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("now_lang", SHTApp.now_lang_value);
				map.put("now_city", SHTApp.area_id);
				map.put("app_version", SHTApp.versionCode + "");
				map.put("order_id", orderId);
				map.put("type", type);
				map.put("use_sys_coupon", use_sys_coupon == null ? "1" : use_sys_coupon);
				map.put("use_mer_coupon", use_mer_coupon == null ? "1" : use_mer_coupon);
				map.put("use_score", use_score);
				map.put("page_from", "pay");
                if (!TextUtils.isEmpty(_paytype)) {
                    map.put("pay_type", _paytype);
                }

				map.put("use_merchant_money", use_merchant_money == null ? "0" : use_merchant_money);

				map.put("use_balance_money", use_balance_money == null ? "0" : use_balance_money);

				if (!TextUtils.isEmpty(discount_type)) {
					map.put("discount_type", discount_type);
				}

				if (!TextUtils.isEmpty(system_coupon_id)) {
					map.put("system_coupon_id", system_coupon_id);
				}
				if (!TextUtils.isEmpty(merchant_coupon_id)) {
					map.put("merchant_coupon_id", merchant_coupon_id);
				}

				return map;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * 用json解析data中的数据，刷新界面
	 * 
	 * @param json
	 */
	private void initData(String json) {
		// A parse exception leaves resultModel null, which goes to the error dialog. Success needs
		// errorCode 0 and the errorMsg "success".
		ConfirmOrderContentModel resultModel = null;
		try {
			resultModel = SHTApp.gson.fromJson(json, ConfirmOrderContentModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((resultModel != null) && resultModel.getErrorCode() == 0 && resultModel.getErrorMsg().equals("success")) {
			ConfirmOrderResultModel model = resultModel.getResult();
			// 优惠券
			has_merchant_coupon = model.getHas_merchant_coupon();
			has_system_coupon = model.getHas_system_coupon();
			// The method list is built only when payway has no children, which happens on the
			// first successful reply. removeAllViews therefore runs on an empty layout.
			if (payway.getChildCount() == 0) {
				payway.removeAllViews();
				List<PayMethodModel> pay_method = model.getPay_method();
				if ((pay_method != null) && (pay_method.size() != 0)) {
					for (int i = 0; i < pay_method.size(); i++) {
						PayMethodModel thisModel = pay_method.get(i);
						// 初始化 支付方式
						payway.addView(getPaywayView(i, thisModel));
					}
					// After the first build, initData refreshes once more and returns:
					// getPaywayView has just set _paytype to the first method, so the repeat
					// request is priced with it. isLoading is cleared first, or doAction would
					// ignore the call.
					if (!isLoadWeiXinPay) {
					    isLoadWeiXinPay = true;
					    isLoading = false;
					    doAction();
					    return;
                    }
				}
			}

			// 1 and 2 show the coupon or points channel banner, and points mode disables both
			// coupon rows. 3 opens the channel chooser only while no chooser exists, because
			// showChangeTDDialog keeps the dialog field set afterwards.
			int user_discount_type = model.getUser_discount_type();

			switch (user_discount_type) {
			case 1:// 1优惠卷 2积分娟
				re_yhtd.setVisibility(View.VISIBLE);
				re_yhtd.setBackground(getResources().getDrawable(R.drawable.vip_red));
				findViewById(R.id.img_new).setBackground(getResources().getDrawable(R.drawable.yhtd));
				((TextView) findViewById(R.id.tv_name_td)).setText(SHTApp.getForeign(SHTApp.getForeign(getResources().getString(R.string.yhdt))));

				((TextView) findViewById(R.id.tv_desc_td)).setText(SHTApp.getForeign(getResources().getString(R.string.yhdtdesc)));

				break;
			case 2:
				re_yhtd.setBackground(getResources().getDrawable(R.drawable.vip_blue));
				re_yhtd.setVisibility(View.VISIBLE);
				findViewById(R.id.img_new).setBackground(getResources().getDrawable(R.drawable.jftd));
				((TextView) findViewById(R.id.tv_name_td)).setText(SHTApp.getForeign(getResources().getString(R.string.jftd)));
				((TextView) findViewById(R.id.tv_desc_td)).setText(SHTApp.getForeign(getResources().getString(R.string.jftddesc)));
				findViewById(R.id.re_sjyhq).setEnabled(false);
				findViewById(R.id.re_ptyhq).setEnabled(false);

				break;
			case 3:
				if (changeTDDialog == null) {
					showChangeTDDialog();
				}

				break;
			default:
				break;
			}

			// 订单实体类
			OrderInfoModel order_info = model.getOrder_info();
            if (order_info != null) {
                ((TextView) findViewById(R.id.tv_orderId)).setText(SHTApp.getForeign("订单号") + "：" + order_info.getReal_orderid());
                if (json.contains("pay_system_balance")) {
                    order_info.isPay_system_balance();
                }
                // orderNameString becomes the subject of the Alipay orders and the body of the
                // legacy WeChat order. sumMoney is only stored here.
                orderNameString = order_info.getOrder_name();
                sumMoney = order_info.getOrder_total_money();

            }
			// 配置
			PayConfigMdoel payConfig = model.getPay_config();

			if (payConfig != null) {

                tv_text_yixiaxuanxiang.setText(payConfig.getDisplay_tips());

				// 会员卡折扣
				card_discount = payConfig.getCard_discount();

				// A card discount of 0 hides the discount row; any other value is shown through
				// Utils.doubleTrans followed by the translated unit.
				if (card_discount == 0) {
					findViewById(R.id.re_zhekou).setVisibility(View.GONE);
				} else {
					findViewById(R.id.re_zhekou).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.te_zhekou)).setText(Utils.doubleTrans(card_discount) + SHTApp.getForeign(SHTApp.getForeign("折")));
				}


				// app优惠
				app_cheap = payConfig.getWx_cheap();

				if (app_cheap > 0) {
					findViewById(R.id.re_cheap).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.app_cheap)).setText("-" + SHTApp.urrency_symbol + Utils.doubleTrans(app_cheap));
				} else {
					findViewById(R.id.re_cheap).setVisibility(View.GONE);
				}

				// 积分抵扣
				score_count = payConfig.getScore_count();
				score_deducte = payConfig.getScore_money();

				// Both counts must be positive. For example, score_count 200 and score_deducte 2.0
				// give a line with 200 and the currency symbol plus the formatted 2.0 in red,
				// through HTML font tags.
				if (score_count > 0 && score_deducte > 0) {

					if (te_score_discount == null) {
						te_score_discount = (TextView) findViewById(R.id.te_score_discount);
					}
					String disconted = SHTApp.getForeign("抵扣金额");
					te_score_discount.setText(Html.fromHtml(SHTApp.getForeign("本单可使用") + SHTApp.score_name + "<font color=\"#ff1940\">" + score_count + "</font>," + disconted + "<font color=\"#ff1940\">"
							+ SHTApp.urrency_symbol + Utils.doubleTrans(score_deducte) + "</font>"));
					re_score_discount.setVisibility(View.VISIBLE);
				} else {
					re_score_discount.setVisibility(View.GONE);
				}

				// The coupon rows are only managed for types that do not contain "shop". A row is
				// hidden only when the raw JSON contains the flag's key and the order disallows
				// it; if the key is absent, the row stays visible and enabled.
				if (!type.contains("shop")) {
					findViewById(R.id.li_no_kd).setVisibility(View.VISIBLE);

					if (json.contains("pay_merchant_coupon") && !order_info.isPay_merchant_coupon()) {
						findViewById(R.id.re_sjyhq).setVisibility(View.GONE);
					} else {
						findViewById(R.id.re_sjyhq).setVisibility(View.VISIBLE);
						findViewById(R.id.re_sjyhq).setEnabled(true);

					}

					if (json.contains("pay_system_coupon") && !order_info.isPay_system_coupon()) {
						findViewById(R.id.re_ptyhq).setVisibility(View.GONE);
					} else {
						findViewById(R.id.re_ptyhq).setVisibility(View.VISIBLE);
						findViewById(R.id.re_ptyhq).setEnabled(true);

					}

				}

				// is_recharge 1 hides li_type. No branch here shows it again.
				if (payConfig.getIs_recharge() == 1) {
					findViewById(R.id.li_type).setVisibility(View.GONE);
				}



				// 还需在线支付的金额
				stillPay = payConfig.getOnline_pay();

				if (stillPay > 0) {
					// 在线支付金额

					te_hxpay.setText(SHTApp.urrency_symbol + Utils.doubleTrans(stillPay));
					comfirm.setText(SHTApp.getForeign("去支付") + " " + SHTApp.urrency_symbol + Utils.doubleTrans(stillPay));

					if (!(re_hxpay.getVisibility() == (View.VISIBLE))) {
						re_hxpay.setVisibility(View.VISIBLE);
					}
					// 默认选中第一个支付方式
					if (!(li_paymain.getVisibility() == View.VISIBLE)) {
						li_paymain.setVisibility(View.VISIBLE);
						if (payway.getChildAt(0) != null) {
							payway.getChildAt(0).findViewById(R.id.checked).setSelected(true);
						}
						_paytype = typeFirst;
						currentIndex = 0;
					}

				} else {

					if (!(re_hxpay.getVisibility() == View.GONE)) {
						re_hxpay.setVisibility(View.GONE);
					}

					if (!(li_paymain.getVisibility() == View.GONE)) {
						li_paymain.setVisibility(View.GONE);
					}

					if (payway.getChildAt(currentIndex) != null) {
						payway.getChildAt(currentIndex).findViewById(R.id.checked).setSelected(false);
					}

					_paytype = null;
					comfirm.setText(SHTApp.getForeign("确认支付"));

				}

				// Shop orders show pay_infact_old from the config; other types show the order
				// total.
				if (type.equals("shop")) {
					sj_pay.setText(SHTApp.urrency_symbol + Utils.doubleTrans(payConfig.getPay_infact_old()));
				} else {
					sj_pay.setText(SHTApp.urrency_symbol + Utils.doubleTrans(order_info.getOrder_total_money()));

				}
				// 会员卡余额
				double merchant_money = payConfig.getMerchant_money();

				if (merchant_money > 0) {
					te_sjhyk_ye.setText(SHTApp.getForeign("商家会员卡余额") + SHTApp.urrency_symbol + Utils.doubleTrans(merchant_money));
					if (!(re_sjhyk_ye.getVisibility() == View.VISIBLE)) {
						re_sjhyk_ye.setVisibility(View.VISIBLE);
					}
				} else {
					if (!(re_sjhyk_ye.getVisibility() == View.GONE)) {
						re_sjhyk_ye.setVisibility(View.GONE);
					}
				}

				// 平台余额
				double balance_money = payConfig.getBalance_money();

				if (balance_money > 0) {
					te_ye_pay.setText(SHTApp.getForeign("平台余额") + SHTApp.urrency_symbol + Utils.doubleTrans(balance_money));
					if (!(re_ye_pay.getVisibility() == View.VISIBLE)) {
						re_ye_pay.setVisibility(View.VISIBLE);
					}
				} else {

					if (!(re_ye_pay.getVisibility() == View.GONE)) {
						re_ye_pay.setVisibility(View.GONE);
					}
				}

			}

			// 是否有可使用的商家优惠券
			MerCouponModel mer_coupon = model.getMer_coupon();

			// A returned merchant coupon turns use_mer_coupon on and replaces merchant_coupon_id
			// with the server's had_id, and an empty had_id means none is applied. Example:
			// order_money 100 and discount 10 give a red label built from 100 and 10, and sj_cheap
			// becomes 10.0.
			if (mer_coupon != null) {
				merchant_coupon_id = mer_coupon.getHad_id();
				use_mer_coupon = "1";

				if (!TextUtils.isEmpty(merchant_coupon_id)) {
					te_mer_discount.setText(SHTApp.getForeign("满" + mer_coupon.getOrder_money() + "减" + mer_coupon.getDiscount()));
					te_mer_discount.setTextColor(Color.parseColor(redColor));
					sj_cheap = stringToDouble(mer_coupon.getDiscount());


				} else {
					if (has_merchant_coupon == 0) {
						te_mer_discount.setText(SHTApp.getForeign("无可用优惠券"));
					} else {
						te_mer_discount.setText(SHTApp.getForeign("不使用优惠券"));
					}
					te_mer_discount.setTextColor(Color.parseColor(gruyColor));
				}

			}

			// 是否有可使用的平台优惠券
			SystemCouponModel system_coupon = model.getSystem_coupon();

			// The platform coupon is handled the same way, filling system_coupon_id and sys_cheap.
			if (system_coupon != null) {
				system_coupon_id = system_coupon.getHad_id();
				use_sys_coupon = "1";
				if (!TextUtils.isEmpty(system_coupon_id)) {

					te_sys_discount.setText(SHTApp.getForeign("满" + system_coupon.getOrder_money() + "减" + system_coupon.getDiscount()));
					te_sys_discount.setTextColor(Color.parseColor(redColor));
					sys_cheap = stringToDouble(system_coupon.getDiscount());

				} else {
					if (has_system_coupon == 0) {
						te_sys_discount.setText(SHTApp.getForeign("无可用优惠券"));
					} else {
						te_sys_discount.setText(SHTApp.getForeign("不使用优惠券"));
					}
					te_sys_discount.setTextColor(Color.parseColor(gruyColor));
				}

			}

			// The main layout stays hidden until the first successful reply.
			re_main.setVisibility(View.VISIBLE);
		} else {
		    showDialog(resultModel != null ? resultModel.getErrorMsg() : SHTApp.getForeign("数据请求失败！"));
		}

		// Reached on success and on failure. Only the early-return repeat path skips it, and that
		// path clears isLoading itself.
		isLoading = false;

		hideProgressDialog();
	}

	/**
	 * 显示错误提示，确认后关闭页面
	 * @param errorMsg
	 */
    private void showDialog(String errorMsg) {
        // The dialog is built once, so it keeps the first error text; later calls only show it
        // again if hidden. It cannot be cancelled, and confirming sets result 88 and closes the
        // screen.
        if (interactiveSingleBtnDialog == null) {
            interactiveSingleBtnDialog = new InteractiveSingleBtnDialog(ConfirmOrderActivityNewVersion.this);
            interactiveSingleBtnDialog.setTitle( SHTApp.getForeign("温馨提示"));
            interactiveSingleBtnDialog.setSummary(errorMsg);
            interactiveSingleBtnDialog.setGravity();
            interactiveSingleBtnDialog.setCancelable(false);

            interactiveSingleBtnDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    ConfirmOrderActivityNewVersion.this.setResult(88);
                    finish();
                }

                @Override
                public void onCancel() {
                }
            });

        }

        if (!interactiveSingleBtnDialog.isShowing()) {
            interactiveSingleBtnDialog.show();
        }
    }

    /**
	 * 初始化 支付方式
	 * 
	 * @param index
	 * @param model
	 */
    private View getPaywayView(final int index, final PayMethodModel model) {
        // Inflates one method row with icon, name, an optional fee and tip text. A service_charge
        // such as "0.6" shows as 0.6% plus the fee label, while an empty value or "0" hides the
        // fee.
        View view = inflater.inflate(R.layout.mypaywayitem2, null);
        final ImageView paycheck = view.findViewById(R.id.checked);
        TextView name = view.findViewById(R.id.name);
        ImageView payimgimage = view.findViewById(R.id.payimg);
		model.getType();
		loader.displayImage(model.getPic(), payimgimage, SHTApp.options);

		name.setText(model.getName());

        TextView tv_dis = view.findViewById(R.id.tv_dis);
        String service_charge = model.getService_charge();
		if (!TextUtils.isEmpty(service_charge) && !service_charge.equals("0")) {

			tv_dis.setVisibility(View.VISIBLE);
			tv_dis.setText(service_charge + "%" + SHTApp.getForeign("手续费"));
		} else {

			tv_dis.setVisibility(View.GONE);

		}

        TextView desc = view.findViewById(R.id.desc);
        String discount_tips = model.getDiscount_tips();
		if (TextUtils.isEmpty(discount_tips)) {
			desc.setVisibility(View.GONE);
		} else {
			desc.setVisibility(View.VISIBLE);
			desc.setText(discount_tips);
		}

		// Row 0 is preselected and recorded both as _paytype and as typeFirst, which is used later
		// to restore the default method.
		if (index == 0) {
			paycheck.setSelected(true);
			_paytype = model.getType();
			typeFirst = model.getType();
		}

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A row click first requests a refresh, which is ignored if one is pending. Unless
				// a payment is in progress or the row is already current, it then moves the check
				// mark from currentIndex to this row and sets _paytype.
				doAction();
				if (isPaying) {
					return;
				}
				if (currentIndex == index) {
					return;
				}
				paycheck.setSelected(true);
				payway.getChildAt(currentIndex).findViewById(R.id.checked).setSelected(false);
				currentIndex = index;
				_paytype = model.getType();
			}
		});

		return view;

	}

	/**
	 * 显示更改通道dialog
	 */
	private void showChangeTDDialog() {

		// Created once. Each choice reveals the change-channel link and applies the channel
		// through showTD.
		if (changeTDDialog == null) {
			changeTDDialog = new ChangeTDDialog(this);
			changeTDDialog.setChooseTwoYH(new ChangeTDDialog.interChooseTwoYH() {
				@Override
				public void chooseType(int type) {
					if (tv_chang_td.getVisibility() != View.VISIBLE) {
						tv_chang_td.setVisibility(View.VISIBLE);
					}
					showTD(type);

				}
			});

		}

		if (!changeTDDialog.isShowing()) {
			changeTDDialog.show();
		}

	}


	/**
	 * Maps the chooser's 1 or 2 to discount_type "coupon" or "score", updates the banner and
	 * enables or disables the coupon rows to match. Any value then triggers a refresh.
	 */
	private void showTD(int type) {
		switch (type) {
		case 1:// 1优惠卷 2积分娟
			discount_type = "coupon";
			re_yhtd.setVisibility(View.VISIBLE);
			re_yhtd.setBackground(getResources().getDrawable(R.drawable.vip_red));
			findViewById(R.id.img_new).setBackground(getResources().getDrawable(R.drawable.yhtd));
			((TextView) findViewById(R.id.tv_name_td)).setText(SHTApp.getForeign( SHTApp.getForeign(getResources().getString(R.string.yhdt))));

			((TextView) findViewById(R.id.tv_desc_td)).setText(SHTApp.getForeign(getResources().getString(R.string.yhdtdesc)));

			findViewById(R.id.re_sjyhq).setEnabled(true);
			findViewById(R.id.re_ptyhq).setEnabled(true);
			break;
		case 2:
			discount_type = "score";
			re_yhtd.setBackground(getResources().getDrawable(R.drawable.vip_blue));
			re_yhtd.setVisibility(View.VISIBLE);
			findViewById(R.id.img_new).setBackground(getResources().getDrawable(R.drawable.jftd));
			((TextView) findViewById(R.id.tv_name_td)).setText(SHTApp.getForeign(getResources().getString(R.string.jftd)));

			((TextView) findViewById(R.id.tv_desc_td)).setText(SHTApp.getForeign(getResources().getString(R.string.jftddesc)));

			findViewById(R.id.re_sjyhq).setEnabled(false);
			findViewById(R.id.re_ptyhq).setEnabled(false);
			break;

		default:
			break;
		}

		doAction();
	}

	@Override
	public void onClick(View v) {
        Intent intent;
		switch (v.getId()) {
		case R.id.re_score_discount:
			doAction();

			break;
		case R.id.comfirm:
			// With a positive online amount a method must be chosen. Alipay, WeChat and yzfpay go
			// through weiXinPayCheck, with yzfpay using isAliPay false like WeChat. Offline,
			// unknown types and a zero amount open WebPayActivity.
			if (stillPay > 0) {// 在线支付的金额》0

				if (TextUtils.isEmpty(_paytype)) {

					Toast.makeText(ConfirmOrderActivityNewVersion.this, SHTApp.getForeign("请选择支付方式"), Toast.LENGTH_SHORT).show();
					return;
				}

					if (!TextUtils.isEmpty(_paytype) && _paytype.equals("alipay")) {// 支付宝支付
						// When pay_alipay_app_open is 1, the keys come from UserStore. A stored
						// new pid plus an RSA2 key choose the payV2 flow and blank RSA_PRIVATE;
						// otherwise the legacy RSA key is loaded. Each flow needs its fields
						// non-empty, the new flow also needs pay_alipay_app_pid, or an
						// init-failure toast replaces the check.
						if (SHTApp.pay_alipay_app_open == 1) {
							showProgressDialog(SHTApp.getForeign("正在支付..."), false);

							pay_alipay_app_pid = store.getString("pay_alipay_app_pid", null);
							new_pay_alipay_app_pid = store.getString("new_pay_alipay_app_pid", null);
							RSA2_PRIVATE = store.getString("new_pay_alipay_app_private_key", null);
							if (!TextUtils.isEmpty(new_pay_alipay_app_pid) && !TextUtils.isEmpty(RSA2_PRIVATE)) {

								isNewAliPay = true;
								RSA_PRIVATE = "";

							} else {
								RSA_PRIVATE = store.getString("pay_alipay_app_private_key", null);
							}
							pay_alipay_app_count = store.getString("pay_alipay_app_count", null);

							if (isNewAliPay) {
								if (TextUtils.isEmpty(pay_alipay_app_pid) || TextUtils.isEmpty(new_pay_alipay_app_pid) || TextUtils.isEmpty(RSA2_PRIVATE)) {
									hideProgressDialog();
									Toast.makeText(ConfirmOrderActivityNewVersion.this, SHTApp.getForeign("初始化支付宝失败！"), Toast.LENGTH_SHORT).show();
								} else {
									weiXinPayCheck(true);// 支付宝支付
								}
							} else {
								if (TextUtils.isEmpty(pay_alipay_app_pid) || TextUtils.isEmpty(pay_alipay_app_count) || TextUtils.isEmpty(RSA_PRIVATE)) {
									hideProgressDialog();
									Toast.makeText(ConfirmOrderActivityNewVersion.this, SHTApp.getForeign("初始化支付宝失败！"), Toast.LENGTH_SHORT).show();
								} else {
									weiXinPayCheck(true);// 支付宝支付
								}
							}
						} else {
							// 新支付宝不需要检测配置
							showProgressDialog(SHTApp.getForeign("正在支付..."), false);
							// Forcing isNewAliPay true routes a later aLiPay call to newLiPay and
							// makes handleMessage read SDK results as a Map.
							isNewAliPay = true;
							weiXinPayCheck(true);// 支付宝支付
						}

					} else if (!TextUtils.isEmpty(_paytype) && _paytype.equals("weixin")) {// 微信支付
						showProgressDialog(SHTApp.getForeign("正在支付..."), false);
						weiXinPayCheck(false);
					} else if (!TextUtils.isEmpty(_paytype) && _paytype.equals("yzfpay")) {// 易支付
						showProgressDialog(SHTApp.getForeign("正在支付..."), false);
						weiXinPayCheck(false);
					} else if (!TextUtils.isEmpty(_paytype) && _paytype.equals("offline")) {// 线下支付
						doOnLinePay();
					} else {
						doOnLinePay();
					}
			} else {
				doOnLinePay();
			}

			// Reached on every path except the missing-method return. Message 8 re-enables these
			// rows after 4 s and clears isPaying.
			comfirm.setEnabled(false);
			findViewById(R.id.re_zhekou).setEnabled(false);
			findViewById(R.id.re_cheap).setEnabled(false);
			findViewById(R.id.re_score_discount).setEnabled(false);
			findViewById(R.id.re_sjhyk_ye).setEnabled(false);
			re_ye_pay.setEnabled(false);

            //4秒后恢复可点击
			handler.sendEmptyMessageDelayed(8, 4000);
			isPaying = true;

			break;

		case R.id.re_sjyhq:// 商家优惠券


			// Both coupon pickers use request code 10001. The result code (10001 picked, 11001
			// dropped) and the returned type extra tell onActivityResult which coupon changed.
			intent = new Intent(this, DiscountCardActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("order_id", orderId);
			intent.putExtra("coupon_type", "mer");
			intent.putExtra("id", merchant_coupon_id);
			startActivityForResult(intent, (10001));
			break;

		case R.id.re_ptyhq:// 平台优惠券

			 intent = new Intent(this, DiscountCardActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("order_id", orderId);
			intent.putExtra("coupon_type", "system");
			intent.putExtra("id", system_coupon_id);
			startActivityForResult(intent, (10001));
			break;

		case R.id.tv_chang_td:// 修改优惠通道

			showChangeTDDialog();
			
			break;

		case R.id.top_backs:// 返回

			// Result 130 with an empty Intent; onKeyDown sets the same result for the hardware
			// back key.
			setResult(130, new Intent());
			AppManager.getAppManager().finishActivity(ConfirmOrderActivityNewVersion.class);
			finish();
			break;
			
		case R.id.re_sjhyk_ye:// 使用会员卡抵扣

			// 先把勾选改变
			if (checked_sjhyk.isSelected()) {
				checked_sjhyk.setSelected(false);
				use_merchant_money = "0";

			} else {
				checked_sjhyk.setSelected(true);
				use_merchant_money = "1";

			}
			doAction();
			break;
		case R.id.re_ye_pay:// 平台余额抵扣

			// 先把勾选改变
			if (checked_ye.isOpened()) {
				checked_ye.setOpened(false);
				use_balance_money = "0";

			} else {
				checked_ye.setOpened(true);
				use_balance_money = "1";

			}
			doAction();
			break;
		default:
			break;
		}
	}


	/**
	 * 易支付
	 */
	private void ePay(String type, String back_url) {
		// Stores back_url for paySuccessNew, marks the external flow active for onPause and hands
		// the url string from the pre-pay check to PaymentTask.
		this.back_url = back_url;
		isEpayIng = true;
		new PaymentTask(this).pay(type);
	}


    @Override
    public void onPause() {
        // During an external payment the dialog stays open and is hidden 3 s later by message 9;
        // otherwise it closes at once.
        if (!isEpayIng) {
            hideProgressDialog();
        } else {
            handler.sendEmptyMessageDelayed(9, 3000);
        }
        super.onPause();
    }

    /**
     * Posts an empty form to back_url. If the reply's result object has a non-empty url, that url
     * opens in WebPayActivity; a parse error or network error only closes the dialog.
     */
    private void paySuccessNew() {
        SHTApp.getHttpQueue().cancelAll(paySuccessNew);
        VolleyRequest request = new VolleyRequest(Method.POST, back_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                hideProgressDialog();


                try {
                    JSONObject jsonObject = new JSONObject(arg0).optJSONObject("result");
                    if (jsonObject != null) {
                        String url = jsonObject.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(ConfirmOrderActivityNewVersion.this, WebPayActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };
        request.setTag(paySuccessNew);
        SHTApp.getHttpQueue().add(request);
    }

    /**
	 * 支付结果及优惠券选择结果回调
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000: RESULT_OK shows a dialog and calls paySuccessNew, while cancel, code 1 and
		// any other code show a toast. hideProgressDialog runs after every case.
		if (requestCode == (1000)) {
			switch (resultCode) {
			case Activity.RESULT_OK:// 支付成功
				showProgressDialog( SHTApp.getForeign("支付成功,正在刷新数据..."));
				paySuccessNew();
				break;
			case Activity.RESULT_CANCELED://取消
				Toast(SHTApp.getForeign("支付取消！"));
				break;
			case 1://错误
				Toast(SHTApp.getForeign("支付失败！"));
				break;
			default:
				Toast(SHTApp.getForeign("支付失败！"));
				break;
			}

			hideProgressDialog();
		}

		else if ((resultCode == 10001) && (requestCode == 10001)) {

			// Result 10001 applies the picked id to the coupon named by the type extra and turns
			// that coupon on. A null data Intent skips the refresh.
			if (data != null) {
				String stringExtra = data.getStringExtra("type");
				if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals("mer")) {
					merchant_coupon_id = data.getStringExtra("id");
					use_mer_coupon = "1";
				} else if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals("system")) {
					system_coupon_id = data.getStringExtra("id");
					use_sys_coupon = "1";
				}
				doAction();
			}

		} else if ((resultCode == 11001) && (requestCode == 10001)) {
			// Result 11001 turns the named coupon off and clears its id, so the next request omits
			// it.
			if (data != null) {
				String stringExtra = data.getStringExtra("type");
				if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals("mer")) {
					use_mer_coupon = "0";
					merchant_coupon_id = null;
				} else if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals("system")) {
					use_sys_coupon = "0";
					system_coupon_id = null;
				}
				doAction();
			}

		}
	}


	/**
	 * Sends every current choice and stillPay to actionUtil's pre-pay check and registers the
	 * callbacks that continue the payment. success returns an order number for the local Alipay or
	 * legacy WeChat flow. successEpay, successAlipayNew and successWeiXinNew return ready
	 * payloads, and faild hides the dialog and shows the message.
	 */
	private void weiXinPayCheck(final boolean isAliPay) {

		actionUtil.checkPreWeiXinPay(orderId, type, merchant_coupon_id, use_score, score_deducte + "", score_count + "", system_coupon_id, use_sys_coupon, use_mer_coupon, use_merchant_money,
				use_balance_money, stillPay, _paytype);
		actionUtil.setCheckWeiXinPay(new InterFaces.interCheckWeiXinPay() {
			@Override
			public void success(String weixinOrderId) {

			    redirctUrl = null;
				// redirctUrl is reset first so a redirect from an earlier attempt is not reused.
				// An empty or literal "null" order number stops the payment with a toast.
				if (StringUtil.isEmpty(weixinOrderId) || weixinOrderId.equals("null")) {
					hideProgressDialog();
					Toast.makeText(ConfirmOrderActivityNewVersion.this, SHTApp.getForeign("获取支付订单号失败，请查看网络连接是否正常！"), Toast.LENGTH_SHORT).show();
					return;
				}
				ConfirmOrderActivityNewVersion.this.weixinOrderId = weixinOrderId;

				if (isAliPay) {
					aLiPay();// 支付宝支付
				} else {
					weiXinPay();// 微信支付
				}

			}

			@Override
			public void successEpay(String url, String back_url) {
				ePay(url, back_url);
			}

			@Override
			public void successAlipayNew(final String orderInfo, String redirctUrl) {

                ConfirmOrderActivityNewVersion.this.redirctUrl = redirctUrl;
				// The Alipay SDK call blocks until the user finishes, so it runs on a new thread
				// and reports back through the handler with SDK_PAY_FLAG.
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(ConfirmOrderActivityNewVersion.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);

                        Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						handler.sendMessage(msg);
						hideProgressDialog();

					}
				};

				// 在子线程中调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();

			}

            @Override
            public void successWeiXinNew(GetWeiXinPayCodeModel weiXinPayCodeModel) {
                if (weiXinPayCodeModel != null) {
                    // The redirect URL is stored before WeChat launches, so message 6 can use it
                    // when the result broadcast arrives.
                    redirctUrl = weiXinPayCodeModel.redirctUrl;
                    weiXinPay_new(weiXinPayCodeModel);
                }

            }

            @Override
			public void faild(String errorMsg) {
				hideProgressDialog();
				Toast.makeText(ConfirmOrderActivityNewVersion.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}



    /**
	 * 是否使用新版支付宝接口
	 */
	private boolean isNewAliPay = false;

    /**
     * Copies the server-signed fields into the shared PayReq, registers the returned appid and
     * sends the request. The outcome comes back through the com.weixin.pay broadcast registered in
     * onCreate.
     */
    private void weiXinPay_new(GetWeiXinPayCodeModel weiXinPayCodeModel) {

        NewWeiXinModel newWeiXinModel = weiXinPayCodeModel.newWeiXinModel;
        if (weiXinPayCodeModel != null) {
			msgApi.registerApp(newWeiXinModel.appid);
			req.appId = newWeiXinModel.appid;
			req.partnerId = newWeiXinModel.partnerid;
			req.prepayId = newWeiXinModel.prepayid;
			req.packageValue = newWeiXinModel.wxpackage;
			req.nonceStr = newWeiXinModel.noncestr;
			req.timeStamp = newWeiXinModel.timestamp;
            req.sign = newWeiXinModel.sign;
            msgApi.sendReq(req);

		}
	}

	/**
	 * 跳转网页支付
	 */

	private void doOnLinePay() {

		// Hands every current choice to WebPayActivity. The merchant and platform coupon ids go
		// under card_id and coupon_id, and a null _paytype becomes an empty string.
		Intent intent = new Intent(this, WebPayActivity.class);

        intent.putExtra("_paytype", _paytype == null ? "" : _paytype);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", type);
        intent.putExtra("card_id", merchant_coupon_id);
        intent.putExtra("coupon_id", system_coupon_id);

        intent.putExtra("use_score", use_score);
        intent.putExtra("score_deducte", score_deducte+"");
        intent.putExtra("score_used_count", score_count+"");
        intent.putExtra("use_sys_coupon", use_sys_coupon);
        intent.putExtra("use_mer_coupon", use_mer_coupon);
        intent.putExtra("use_merchant_money", use_merchant_money);
        intent.putExtra("use_balance_money", use_balance_money);


		startActivity(intent);
	}

	/**
	 * Runs after Alipay status 9000. With a redirect URL WebPayActivity opens directly. Otherwise
	 * a listener is set and actionUtil verifies resultInfo against weixinOrderId, then the
	 * returned URL opens or a failure toast shows.
	 */
	private void app_alipay_back(String resultInfo) {
		hideProgressDialog();
        if (!TextUtils.isEmpty(redirctUrl)) {
            Intent intent = new Intent(ConfirmOrderActivityNewVersion.this, WebPayActivity.class);
            intent.putExtra("_paytype", _paytype);
            intent.putExtra("orderId", orderId);
            intent.putExtra("type", type);
            intent.putExtra("url", redirctUrl);
            intent.putExtra("isWeiXinPaySuccess", true);
            startActivity(intent);
        } else {
            showProgressDialog( SHTApp.getForeign("正在验证..."), true);
            actionUtil.setStringReturn(new InterFaces.interStringReturn() {
                @Override
                public void success(String url) {
                    hideProgressDialog();
                    Intent intent =new Intent(ConfirmOrderActivityNewVersion.this, WebPayActivity.class);

                    intent.putExtra("_paytype", _paytype);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("type", type);
                    intent.putExtra("url", url);
                    intent.putExtra("isWeiXinPaySuccess", true);

                    startActivity(intent);

                }

                @Override
                public void faild() {
                    Toast(SHTApp.getForeign("验证失败!"));
                    hideProgressDialog();
                }
            });

            actionUtil.app_alipay_back(weixinOrderId, type, resultInfo);
        }
	}


    /**
     * Redirect URL from the new Alipay or WeChat pre-pay results. When set, the success paths open
     * it instead of asking the server for one.
     */
    private String redirctUrl;
    /**
     * Selected payment type. It is sent as pay_type and chooses the flow in onClick, and it is
     * null when nothing needs online payment.
     */
    private String _paytype;
    private String pay_alipay_app_pid;
    private String pay_alipay_app_count;
    /**
     * Keys loaded from UserStore on each confirm click. RSA_PRIVATE is blanked when the RSA2 flow
     * is chosen.
     */
    private String RSA_PRIVATE;
    private String RSA2_PRIVATE;
    private String orderNameString;
    private Map<String, String> resultunifiedorder;
    private IWXAPI msgApi;
    private PayReq req;
    private StringBuffer sb;
    double bPay;

    private String typeFirst;//第一个支付方式的类型

    /**
     * 新的支付宝
     */
    private void newLiPay(){

        // A non-empty RSA2_PRIVATE picks both the key and the signing mode. The trade number is
        // type_weixinOrderId, for example type "group" and id 123 give group_123, and the amount
        // is stillPay as a string.
        boolean rsa2 = (RSA2_PRIVATE.length() > 0);
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(new_pay_alipay_app_pid, rsa2, stillPay+"", type + "_" + weixinOrderId, orderNameString);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String privateKey = rsa2 ? RSA2_PRIVATE : RSA_PRIVATE;
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        // The final order string is the encoded parameters followed by "&" and the signature part
        // that getSign returns.
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmOrderActivityNewVersion.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
                hideProgressDialog();
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }



    /**
     * 支付宝支付
     */
    private void aLiPay() {

        if (isNewAliPay) {
            newLiPay();
			return;
		}

		// The legacy flow hides the dialog before building the order, so no dialog shows while the
		// SDK screen is open.
		hideProgressDialog();

		// Legacy format: order info built from pid, seller account, subject, a placeholder body,
		// amount and trade number, then the RSA signature URL-encoded and appended with sign_type
		// RSA.
		String orderInfo = AliPayUtil.getOrderInfo(pay_alipay_app_pid, pay_alipay_app_count, orderNameString, SHTApp.getForeign("无"), stillPay + "", type + "_" + weixinOrderId);

		// 签名信息
		String sign = sign(orderInfo);
		String encodedSign;

		try {
			// Any exception while encoding, such as a null signature, ends the attempt with a
			// toast about the key or account.
			encodedSign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			hideProgressDialog();
			Toast(SHTApp.getForeign("商户私钥或收款账号错误!"));
			return;
		}

		// 完整的签名字符串
		final String totalPayInfo = orderInfo + "&sign=\"" + encodedSign + "\"&" + getSignType();

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {// 构造PayTask 对象
				PayTask alipay = new PayTask(ConfirmOrderActivityNewVersion.this);
				String result = alipay.pay(totalPayInfo, true);// 调用支付接口，获取支付结果
				android.os.Message msg = new android.os.Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
				hideProgressDialog();
			}
		};
		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Signs with the legacy RSA key loaded from UserStore.
	 */
	private String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * 微信支付
	 */
	private void weiXinPay() {
		// Legacy WeChat flow: GetPrepayIdTask builds and posts the unified order off the main
		// thread, then its onPostExecute signs and sends the app request.
		GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
		getPrepayId.execute();

	}

	/**
	 * Flattens a one-level XML reply into a map from tag name to text, skipping the root xml tag.
	 * A parse error is logged and returns null. Example: <xml><prepay_id>wx1</prepay_id></xml>
	 * gives {prepay_id=wx1}.
	 */
	public Map<String, String> decodeXml(String content) {

		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if ("xml".equals(nodeName) == false) {
						// nextText reads the element text and moves the parser to the matching end
						// tag.
						xml.put(nodeName, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

			return xml;
		} catch (Exception e) {
			Log.e("orion", e.toString());
		}
		return null;

	}

	/**
	 * Builds the signed unified-order XML. Parameters are added in ascending name order because
	 * the signature string is built in list order. Any exception returns null.
	 */
	private String genProductArgs() {
		StringBuffer xml = new StringBuffer();

		try {
			String nonceStr = genNonceStr();
			xml.append("</xml>");
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", SHTApp.WEIXINAPPID));
			packageParams.add(new BasicNameValuePair("body", orderNameString));
			packageParams.add(new BasicNameValuePair("mch_id", SHTApp.mch_id));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url", UrlUtil.weiXinPaySuccess2()));
			// out_trade_no is type_weixinOrderId when a pre-pay number exists, otherwise a random
			// digest from genOutTradNo.
			packageParams.add(new BasicNameValuePair("out_trade_no", weixinOrderId == null ? genOutTradNo() : type + "_" + weixinOrderId));// 商户订单号
			packageParams.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
			// Converts the amount to cents through BigDecimal. Example: stillPay 0.29 gives
			// exactly 29.0 and a total_fee of 29, where a plain double product would be
			// 28.999999999999996 and truncate to 28.
			double mul = mul(stillPay, 100);
			int totalFee = (int) mul;
			packageParams.add(new BasicNameValuePair("total_fee", totalFee + ""));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));
			String sign = genPackageSign(packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));
			String xmlstring = toXml(packageParams);

			// The string's default-charset bytes are re-read as ISO-8859-1 before UtilNet posts
			// them.
			return new String(xmlstring.getBytes(), "ISO8859-1");

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Multiplies the decimal string forms of both doubles, so mul(0.29, 100) returns 29.0 and not
	 * the binary-rounded 28.999999999999996.
	 */
	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * Wraps each pair as <name>value</name> inside an xml root, in list order.
	 */
	private String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < params.size(); i++) {
			sb.append("<" + params.get(i).getName() + ">");

			sb.append(params.get(i).getValue());
			sb.append("</" + params.get(i).getName() + ">");
		}
		sb.append("</xml>");

		return sb.toString();
	}

	/**
	 * Joins name=value& for each pair in list order, appends key= plus SHTApp.API_KEY, and returns
	 * the upper-case MD5 hex of that string.
	 */
	private String genPackageSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(SHTApp.API_KEY);

		String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", packageSign);
		return packageSign;
	}

	/**
	 * doInBackground posts the XML to the unified-order endpoint and parses the reply; a reply
	 * containing the signature-error text returns null. onPostExecute stores the map, fills req
	 * with genPayReq and sends it, or shows a config-error toast on null.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {

			if (result != null) {

				sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");

				resultunifiedorder = result;
				genPayReq();
				sendPayReq();
			} else {
				hideProgressDialog();
				Toast(SHTApp.getForeign("微信支付配置错误！"));
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {

			String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			String entity = genProductArgs();

			byte[] buf = UtilNet.httpPost(url, entity);

			String content = new String(buf);
			Log.e("orion", content);
			if (content.contains(SHTApp.getForeign("签名错误"))) {
				hideProgressDialog();
				return null;
			}
			Map<String, String> xml = decodeXml(content);
			return xml;
		}
	}

	/**
	 * MD5 hex of a random number from 0 to 9999.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * Current time in whole seconds, the unit the app pay timestamp uses.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	private String genOutTradNo() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * Fills the shared PayReq from the app config and the returned prepay_id with the fixed
	 * package Sign=WXPay. The signature covers the six fields, listed in ascending name order.
	 */
	private void genPayReq() {

		req.appId = SHTApp.WEIXINAPPID;

		req.partnerId = SHTApp.mch_id;
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);

		sb.append("sign\n" + req.sign + "\n\n");

	}

	private void sendPayReq() {

		msgApi.registerApp(SHTApp.WEIXINAPPID);
		msgApi.sendReq(req);

	}

	/**
	 * Same scheme as genPackageSign: name=value& pairs, then key= plus API_KEY, then an upper-case
	 * MD5. The string before hashing is also appended to the sb buffer.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(SHTApp.API_KEY);

		this.sb.append("sign str\n" + sb.toString() + "\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();

		return appSign;
	}

	/**
	 * Sets the text and cancelability even when the dialog is already open, so a later call can
	 * make an open dialog non-cancelable.
	 */
	@Override
	public void showProgressDialog(String msg, boolean isCancel) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(msg);
		dialog.setCancelable(isCancel);
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	@Override
	public void updateProgressContent(String msg) {
		if (dialog != null) {
			dialog.setMessage(msg);
		}

	}

	@Override
	public void showProgressDialog(String msg) {
		showProgressDialog(msg, true);

	}

	@Override
	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	/**
	 * Removes every pending handler message, including delayed 7, 8 and 9, before the receiver is
	 * unregistered.
	 */
	@Override
	public void onDestroy() {
		hideProgressDialog();
		handler.removeCallbacksAndMessages(null);
		// 注销广播
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();

	}


	/**
	 * Returns 0.0 for null, empty or unparsable text: "5" gives 5.0 and "abc" gives 0.0.
	 */
	private double stringToDouble(String num) {
		double result = 0.0;
		if (!TextUtils.isEmpty(num)) {
			try {
				result = Double.parseDouble(num);
			} catch (Exception e) {

			}

		}
		return result;
	}

	@Override
	protected void Toast(final String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The back key sets result 130 and tells AppManager to finish this activity class, then passes
	 * the event to the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			setResult(130, new Intent());
			AppManager.getAppManager().finishActivity(ConfirmOrderActivityNewVersion.class);
		}
		return super.onKeyDown(keyCode, event);
	}




	/**
	 * 当前选中的支付方式下标
	 */
	private int currentIndex = 0;


	/**
	 * Coupon ids come from the Intent, the server reply or the picker. They are sent only when
	 * non-empty and set to null when the user drops a coupon.
	 */
	private String system_coupon_id;


	private String merchant_coupon_id;


	private TextView tv_chang_td;


	private TextView tv_text_yingfu;


	private TextView tv_text_haixuzhifu;


	private TextView tv_text_yixiaxuanxiang;


	private TextView tv_text_huiyuanzhekou;


	private TextView tv_text_appyouhui;


	private TextView tv_text_sjyouhuiquan;


	private TextView tv_text_ptyhq;


	private TextView tv_text_xzzhifu;




	/**
	 * 还需在线支付的金额
	 */
	private double stillPay = 0.0;


	/**
	 * Sign type appended to the legacy Alipay order string.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

    /**
     * Layout used for this screen; the views bound in onCreate come from it.
     */
    @Override
    public int getConentLayout() {
        return R.layout.activity_new_comfirmorder2;
    }

}
