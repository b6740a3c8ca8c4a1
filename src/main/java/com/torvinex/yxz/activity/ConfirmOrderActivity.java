/*
 * Shows an order's payment summary, lets the user adjust discounts (merchant and platform coupons,
 * points, merchant card balance, account balance) and pick a payment method, then starts the
 * payment. Every toggle or coupon change calls doAction, which posts the whole current selection
 * to the server; initData then redraws the amounts and shows or hides rows from the reply, so
 * prices are computed server-side and the fields here only mirror the last reply. The confirm tap
 * dispatches on stillPay and _paytype to Alipay, WeChat, the bestpay PaymentTask or
 * WebPayActivity. Results return through the main-thread handler, a broadcast carrying a
 * weixinpaycode extra, or onActivityResult, and most paths end by opening WebPayActivity with a
 * result URL.
 */
package com.torvinex.yxz.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.ConfirmOrderContentModel;
import com.torvinex.yxz.model.ConfirmOrderResultModel;
import com.torvinex.yxz.model.GetWeiXinPayCodeModel;
import com.torvinex.yxz.model.MerCouponModel;
import com.torvinex.yxz.model.NewWeiXinModel;
import com.torvinex.yxz.model.OrderContentModel;
import com.torvinex.yxz.model.OrderInfoModel;
import com.torvinex.yxz.model.PayConfigMdoel;
import com.torvinex.yxz.model.PayMethodModel;
import com.torvinex.yxz.model.SystemCouponModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.MD5;
import com.torvinex.yxz.util.OrderInfoUtil2_0;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.UtilNet;
import com.torvinex.yxz.util.Utils;

import java.io.StringReader;
import java.lang.reflect.Field;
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

/***
 * 类说明：确认订单支付
 *
 */
public class ConfirmOrderActivity extends Activity implements View.OnClickListener {
    /**
     * Grey is used for coupon text when no coupon is applied and red when one is; initData parses
     * both with Color.parseColor on each reply.
     */
    private static final String gruyColor = "#cccccc";
    private static final String redColor = "#ff2c4c";
    private TextView comfirm;
    private TextView totalmoney;
    private LinearLayout li_paymain;
    private LinearLayout payway;
    /**
     * Built from the application context in onCreate and used only by getPaywayView to inflate one
     * row per payment method.
     */
    private LayoutInflater inflater;
    /**
     * 订单id
     */
    private String orderId;
    /**
     * 类型
     */
    private String type;
    private ImageView img;
    private TextView order_name;
    private TextView danjia;
    private TextView num;
    private CustomProgress dialog;
    /**
     * 优惠券
     */
    private TextView te_mer_discount, te_sys_discount;
    /**
     * 待支付：含系统折扣
     */
    private TextView te_hxpay, sj_pay;
    /**
     * 商家会员卡:余额
     */
    private TextView te_ye_pay, te_sjhyk_ye;
    /**
     * 选择会员卡
     */
    private ImageView checked_sjhyk, checked_ye;
    /**
     * 商家会员卡:余额
     */
    private RelativeLayout re_sjhyk_ye, re_ye_pay, re_hxpay;
    /**
     * 积分抵扣
     */
    private TextView te_score_discount;
    private RelativeLayout re_score_discount;
    /**
     * 选中积分
     */
    private ImageView checked_dx;
    /**
     * 优惠券id
     */
    private String merchant_coupon_id, system_coupon_id;
    /**
     * Alipay merchant settings read from UserStore on each Alipay confirm tap. The new pid
     * together with RSA2_PRIVATE selects the newer flow in newLiPay; the old pid and count are
     * used by the legacy order string in aLiPay.
     */
    private String pay_alipay_app_pid, pay_alipay_app_count, new_pay_alipay_app_pid;
    private ImageLoader loader;
    /**
     * Index of the selected child of payway. The row click listener clears the old row's check
     * mark by this index, and initData resets it to 0 whenever the method list becomes visible
     * again.
     */
    private int currentIndex = 0;
    /**
     * Selection flags held as the strings "1" or "0" and sent unchanged by doAction,
     * weiXinPayCheck and doOnLinePay. Both coupon flags start at "1" and the score and balance
     * flags at "0"; onActivityResult sets a coupon flag to "0" when that coupon is cleared.
     */
    private String use_sys_coupon = "1";
    private String use_mer_coupon = "1";
    private String use_score = "0";
    private String use_merchant_money = "0";
    private String use_balance_money = "0";
    /**
     * Null until the user picks a channel in ChangeTDDialog; showTD then sets it to "coupon" or
     * "score". doAction sends it only when it is non-empty.
     */
    private String discount_type;

    /**
     * Created once in onCreate and reused by both WeChat paths; genPayReq and weiXinPay_new each
     * overwrite every field of req before it is sent.
     */
    private IWXAPI msgApi;
    private PayReq req;
    /**
     * Action matched by mBroadcastReceiver; registerBoradcastReceiver filters on this action
     * alone.
     */
    private static final String ACTION_NAME = "com.weixin.pay";
    /**
     * Both are written by initData from the order total and the platform coupon discount; no other
     * method here reads them.
     */
    private double sumMoney;
    private double sys_cheap;
    /**
     * Only appended to, by GetPrepayIdTask.onPostExecute, genPayReq and genAppSign, which record
     * the prepay id and signature strings of the legacy WeChat flow.
     */
    private StringBuffer sb;
    /**
     * Amount still due online, taken from pay_config online_pay. onClick requires a payment method
     * only when it is above 0, and it is the amount given to Alipay as a string and to WeChat as
     * whole cents through genProductArgs.
     */
    private double stillPay = 0.0;

    /**
     * Parsed unified-order reply; GetPrepayIdTask.onPostExecute stores it before calling
     * genPayReq, which reads prepay_id from it.
     */
    private Map<String, String> resultunifiedorder;
    /**
     * Runs on the main thread and receives: 6 and 7 from mBroadcastReceiver for WeChat success or
     * failure, 8 posted 6000 ms after a confirm tap, 9 posted 3000 ms after pausing during ePay,
     * and SDK_PAY_FLAG from the Alipay worker threads.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    // When the server-built WeChat or Alipay request supplied redirctUrl, the
                    // result page opens directly; otherwise actionUtil.weiXinPaySuccess is asked
                    // for the URL and the listener below opens it.
                    SHTApp.paySuccess();
                    hideProgressDialog();
                    if (!TextUtils.isEmpty(redirctUrl)) {
                        Intent intent = new Intent(ConfirmOrderActivity.this, WebPayActivity.class);
                        intent.putExtra("url", redirctUrl);
                        intent.putExtra("_paytype", _paytype);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else {
                        String uid = store.getString("uid", null);
                        actionUtil.weiXinPaySuccess(orderId, type, uid);
                        actionUtil.setWeiXinPaySuccessDo(new InterFaces.interWeiXinPaySuccessDo() {
                            @Override
                            public void success(String url) {
                                hideProgressDialog();
                                Intent intent = new Intent(ConfirmOrderActivity.this, WebPayActivity.class);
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
                case 7:
                    Toast.makeText(ConfirmOrderActivity.this, SHTApp.getForeign("支付失败！"), Toast.LENGTH_SHORT).show();
                    break;
                // Undoes everything the confirm tap disabled and clears isPaying, so the screen
                // becomes usable again 6 s after a tap even when no payment callback arrives.
                case 8:
                    comfirm.setEnabled(true);
                    findViewById(R.id.re_zhekou).setEnabled(true);
                    findViewById(R.id.re_cheap).setEnabled(true);
                    findViewById(R.id.re_score_discount).setEnabled(true);
                    findViewById(R.id.re_sjhyk_ye).setEnabled(true);
                    re_ye_pay.setEnabled(true);
                    isPaying = false;
                    hideProgressDialog();
                    break;

                // Posted only by onPause while an ePay is in progress, so the dialog stays up for
                // 3 s after leaving the screen.
                case 9:
                    hideProgressDialog();
                    break;
                // The cast of msg.obj follows isNewAliPay: the payV2 runnables post a Map and the
                // legacy aLiPay runnable posts the String from pay, so isNewAliPay must be true
                // whenever a Map-producing path ran.
                case SDK_PAY_FLAG:
                    PayResult payResult;
                    if (isNewAliPay) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> result = (Map<String, String>) msg.obj;
                        payResult = new PayResult(result);
                    } else {
                        String result = (String) msg.obj;
                        payResult = new PayResult(result);
                    }
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ConfirmOrderActivity.this, SHTApp.getForeign("支付成功"), Toast.LENGTH_SHORT).show();
                        // The synchronous result string is passed on for server verification, or
                        // skipped when redirctUrl is already known.
                        app_alipay_back(resultInfo);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(ConfirmOrderActivity.this, SHTApp.getForeign("支付结果确认中"), Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(ConfirmOrderActivity.this, SHTApp.getForeign("支付失败"), Toast.LENGTH_SHORT).show();
                    }
                    break;


            }
        }

        ;
    };
    /**
     * Keeps one doAction request in flight at a time; it is cleared at the end of initData, in the
     * error listener, and just before the second load that follows building the method list.
     */
    private boolean isLoading = false;
    private ChangeTDDialog changeTDDialog;
    private TextView tv_chang_td;
    /**
     * Stored by ePay and used as the POST target of paySuccessNew once onActivityResult reports a
     * successful payment.
     */
    private String back_url;
    private static final String paySuccessNew = "paySuccessNew";
    private ActionUtil actionUtil;
    private UserStore store;
    private RelativeLayout re_yhtd;
    private double sj_cheap;
    /**
     * Type of the first payment row, set by getPaywayView. initData and the balance toggle restore
     * _paytype to it when the method list comes back into view.
     */
    private String typeFirst;
    /**
     * 优惠价格相关
     */
    private double score_deducte;
    private int score_count;
    private double app_cheap;
    private double card_discount;

    private RelativeLayout re_main;

    private String RSA_PRIVATE;

    private String RSA2_PRIVATE;

    /**
     * Paints a view with the shared header color. A stored value of 0 counts as unset and is
     * replaced by the default teal, which is written back to SHTApp.mobile_head_color so later
     * calls reuse it; the same default is used if setting the color throws. A null view is
     * ignored.
     */
    public void changeBackgroundResources(View view) {
        if (view == null) {
            return;
        }
        if (com.torvinex.yxz.SHTApp.mobile_head_color == 0) {
            com.torvinex.yxz.SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        try {
            view.setBackgroundColor(com.torvinex.yxz.SHTApp.mobile_head_color);
        } catch (Exception e) {
            e.printStackTrace();
            view.setBackgroundColor(Color.parseColor("#06c1ae"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the title bar and confirm button always show the current value
        // of the shared color.
        changeBackgroundResources(findViewById(R.id.re_choose_color_top));
        changeBackgroundResources(findViewById(R.id.comfirm));
    }

    private String weixinOrderId;

    /**
     * 使用新接口判断是否使用支付宝
     */
    private boolean isNewAliPay = false;
    /**
     * A weixinpaycode of 0 posts message 6 at once; any other value, including the -1 default when
     * the extra is missing, posts failure message 7 after 200 ms.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        //onReceive方法不能执行耗时操作 否则广播容易出现错误
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_NAME)) {
                int code = intent.getIntExtra("weixinpaycode", -1);
                if (code == 0) {
                    handler.sendEmptyMessage(6);
                } else {//支付失败！
                    handler.sendEmptyMessageDelayed(7, 200);
                }
            }
        }
    };
    /**
     * 重定向url
     */
    private String redirctUrl;
    /**
     * Becomes true after the first reply builds the payment rows, so initData triggers the
     * follow-up request carrying the default pay_type exactly once.
     */
    boolean isLoadWeiXinPay = false;
    boolean isLoadComplete = false;
    /**
     * 支付方式
     */
    private String _paytype;

    /**
     * Set by ePay; it changes onPause from hiding the progress dialog at once to hiding it 3 s
     * later through message 9.
     */
    private boolean isEpayIng = false;

    /**
     * Reads the hidden Window styleable array and calls the hidden
     * ActivityInfo.isTranslucentOrFloating through reflection to learn whether this activity's
     * theme is translucent or floating. Any reflection failure is logged and reported as false.
     */
    @SuppressWarnings("deprecation")
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            java.lang.reflect.Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Resets the private mActivityInfo.screenOrientation to UNSPECIFIED through reflection;
     * returns false and leaves it unchanged if the field cannot be reached.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * On API 26 only, a translucent or floating activity drops every orientation request, since
     * that platform release rejects fixed orientations for such activities; all other versions
     * pass through.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, where the platform checks the orientation taken from the
        // manifest, so the fix clears it first.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_comfirmorder);
        AppManager.getAppManager().addActivity(this);
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText(SHTApp.getForeign("确认订单"));

        comfirm = (TextView) this.findViewById(R.id.comfirm);
        tv_chang_td = (TextView) this.findViewById(R.id.tv_chang_td);
       ( (TextView)findViewById(R.id.tv_hxpay)).setText(SHTApp.getForeign("还需在线支付:"));
        comfirm.setText(SHTApp.getForeign("确认支付"));
        ((TextView)findViewById(R.id.tv_orderAll)).setText(SHTApp.getForeign("订单总计"));
        tv_chang_td.setText(SHTApp.getForeign("修改通道"));
        ((TextView)findViewById(R.id.tv_sjhyk_desc)).setText(SHTApp.getForeign("商家会员卡折扣"));
        ((TextView)findViewById(R.id.tv_app_desc)).setText(SHTApp.getForeign("APP优惠"));
        ((TextView)findViewById(R.id.tv_sj_disc)).setText(SHTApp.getForeign("商家优惠券"));
        ((TextView)findViewById(R.id.tv_pj_ds)).setText(SHTApp.getForeign("平台优惠券"));
        ((TextView)findViewById(R.id.tv_sjyue)).setText(SHTApp.getForeign("商家会员卡余额支付"));
        ((TextView)findViewById(R.id.tv_yuepay)).setText(SHTApp.getForeign("余额支付"));
        ((TextView)findViewById(R.id.tv_shijipay)).setText(SHTApp.getForeign("实际支付:"));
        ((TextView)findViewById(R.id.order_type)).setText(SHTApp.getForeign("运费不参与折扣"));
        ((TextView)findViewById(R.id.tv_choosePayway)).setText(SHTApp.getForeign("选择支付方式"));
        findViewById(R.id.top_backs).setOnClickListener(this);
        // type and orderId are sent with every doAction request; type "shop" also shows the
        // freight notice.
        type = getIntent().getStringExtra("type");

		if(!TextUtils.isEmpty(type) && type.equals("shop")) {

			findViewById(R.id.order_type).setVisibility(View.VISIBLE);
		}
        orderId = this.getIntent().getStringExtra("orderId");
        // Created before doAction, because the first load shows this dialog straight away.
        dialog = new CustomProgress(this);
        li_paymain = (LinearLayout) findViewById(R.id.li_paymain);
        payway = (LinearLayout) findViewById(R.id.payway);
        loader = ImageLoader.getInstance();

        inflater = LayoutInflater.from(ConfirmOrderActivity.this.getApplicationContext());
        img = (ImageView) findViewById(R.id.img);

        order_name = (TextView) findViewById(R.id.order_name);
        danjia = (TextView) findViewById(R.id.danjia);
        num = (TextView) findViewById(R.id.num);

        totalmoney = (TextView) findViewById(R.id.totalmoney);
        te_mer_discount = (TextView) findViewById(R.id.te_mer_discount);
        te_sys_discount = (TextView) findViewById(R.id.te_sys_discount);
        te_mer_discount.setText(SHTApp.getForeign("不使用优惠券"));
        te_sys_discount.setText(SHTApp.getForeign("不使用优惠券"));
        te_hxpay = (TextView) findViewById(R.id.te_hxpay);
        sj_pay = (TextView) findViewById(R.id.te_sjpay);
        te_ye_pay = (TextView) findViewById(R.id.te_ye_pay);

        re_sjhyk_ye = (RelativeLayout) this.findViewById(R.id.re_sjhyk_ye);
        re_sjhyk_ye.setOnClickListener(this);

        re_ye_pay = (RelativeLayout) this.findViewById(R.id.re_ye_pay);
        re_ye_pay.setOnClickListener(this);

        checked_sjhyk = (ImageView) findViewById(R.id.checked_sjhyk);
        checked_ye = (ImageView) findViewById(R.id.checked_ye);
        re_hxpay = (RelativeLayout) findViewById(R.id.re_hxpay);
        comfirm.setOnClickListener(this);
        te_sjhyk_ye = (TextView) this.findViewById(R.id.te_sjhyk_ye);
        checked_dx = (ImageView) findViewById(R.id.checked_dx);
        re_score_discount = (RelativeLayout) this.findViewById(R.id.re_score_discount);
        re_score_discount.setOnClickListener(this);

        actionUtil = ActionUtil.getInstance();

        store = new UserStore(getApplicationContext());
        sb = new StringBuffer();

        req = new PayReq();

        msgApi = WXAPIFactory.createWXAPI(this, null);

        re_yhtd = (RelativeLayout) this.findViewById(R.id.re_yhtd);

        findViewById(R.id.re_sjyhq).setOnClickListener(this);
        findViewById(R.id.re_ptyhq).setOnClickListener(this);
        tv_chang_td.setOnClickListener(this);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerBoradcastReceiver();

        re_main = (RelativeLayout) findViewById(R.id.re_main);
        // First load; its reply fills the method list and then triggers a second load with the
        // default method.
        doAction();
    }

    /**
     * From API 33 a dynamically registered receiver must state whether it is exported, and
     * RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Older versions register with
     * SHTApp.RECEIVER_PERMISSION, so only senders holding that permission reach it; the null
     * handler delivers onReceive on the main thread.
     */
    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter, SHTApp.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Posts the current selection state to the pay-way endpoint and hands the raw reply to
     * initData. Every toggle, coupon change and channel change calls it, and returns at once while
     * another load is running.
     */
    private void doAction() {
        if(isLoading){
                return;
        }
        showProgressDialog(SHTApp.getForeign("加载中..."),true);
        isLoading = true;
        // Drops any queued request tagged "doAction", so an older reply cannot reach initData
        // after this one is sent.
        SHTApp.getHttpQueue().cancelAll("doAction");
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                UrlUtil.getPayWay(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        initData(s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideProgressDialog();
                        isLoading = false;
                    }
                }) {
            // Volley builds the body from these fields when it sends the request, so it sees their
            // values at send time. Optional keys (pay_type, discount_type, coupon ids) are left
            // out while empty.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");
                params.put("order_id", orderId);
                params.put("type", type);
                params.put("use_sys_coupon", use_sys_coupon);
                params.put("use_mer_coupon", use_mer_coupon);
                params.put("use_score", use_score);
                if (!TextUtils.isEmpty(_paytype)) {
                    params.put("pay_type", _paytype);
                }

                params.put("use_merchant_money", use_merchant_money);
                params.put("use_balance_money", use_balance_money);
                if (!TextUtils.isEmpty(discount_type)) {
                    params.put("discount_type", discount_type);
                }

                if (!TextUtils.isEmpty(system_coupon_id)) {
                    params.put("system_coupon_id", system_coupon_id);
                }
                if (!TextUtils.isEmpty(merchant_coupon_id)) {
                    params.put("merchant_coupon_id", merchant_coupon_id);
                }
                return params;
            }
        };
        stringRequest.setTag("doAction");
        SHTApp.getHttpQueue().add(stringRequest);

    }




    /**
     * A reply counts as valid only when it parses, has errorCode 0 and errorMsg "success";
     * otherwise the server message is shown, and an unparseable reply shows nothing. Both paths
     * end by clearing isLoading, showing the main layout and hiding the dialog.
     */
    private void initData(String s){
        ConfirmOrderContentModel confirmOrderContentModel = null;
        try {
            confirmOrderContentModel = SHTApp.gson.fromJson(s,ConfirmOrderContentModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(confirmOrderContentModel!=null && confirmOrderContentModel.getErrorCode()==0 && confirmOrderContentModel.getErrorMsg().equals("success")){
            ConfirmOrderResultModel confirmOrderResultModel = confirmOrderContentModel.getResult();
            // Rows are built only while payway is empty, so later replies keep the user's
            // selection. After the first build getPaywayView has preselected row 0, and a second
            // request is sent with that pay_type so the amounts match the default method; the
            // early return skips drawing the first reply.
            if(payway.getChildCount()==0){
                payway.removeAllViews();
                List<PayMethodModel> payMethodList = confirmOrderResultModel.getPay_method();
                if(payMethodList!=null && payMethodList.size()!=0) {
                    for (int i = 0; i < payMethodList.size(); i++) {
                        final PayMethodModel payMethodModel = payMethodList.get(i);
                        payway.addView(getPaywayView(i, payMethodModel));
                    }
                    // 首次添加支付方式后，带上默认支付方式再请求一次
                    if(!isLoadWeiXinPay){
                        isLoadWeiXinPay = true;
                        isLoading = false;
                        doAction();
                        return;
                    }
                }
            }

            // 1 fixes the coupon channel, 2 fixes the points channel and disables both coupon
            // pickers, 3 lets the user choose through a dialog shown only while none has been
            // created; other values change nothing.
            int user_discount_type = confirmOrderResultModel.getUser_discount_type();
            switch (user_discount_type){
                case 1://优惠券
                       re_yhtd.setVisibility(View.VISIBLE);
                       re_yhtd.setBackground(getResources().getDrawable(R.drawable.vip_red));
                       ImageView t = (ImageView)findViewById(R.id.img_new);
                       t.setBackground(getResources().getDrawable(R.drawable.yhtd));

                    ((TextView)findViewById(R.id.tv_name_td)).setText(SHTApp.getForeign(getResources().getString(R.string.yhdt)));
                    ((TextView)findViewById(R.id.tv_desc_td)).setText(SHTApp.getForeign(getResources().getString(R.string.yhdtdesc)));
                    break;
                case 2://积分抵现
                        re_yhtd.setBackground(getResources().getDrawable(R.drawable.vip_blue));
                        re_yhtd.setVisibility(View.VISIBLE);
                        ImageView imgchang = (ImageView)findViewById(R.id.img_new);
                        imgchang.setBackground(getResources().getDrawable(R.drawable.jftd));
                        ((TextView)findViewById(R.id.tv_name_td)).setText(SHTApp.getForeign(getResources().getString(R.string.jftd)));
                        ((TextView)findViewById(R.id.tv_desc_td)).setText(SHTApp.getForeign(getResources().getString(R.string.jftddesc)));
                        findViewById(R.id.re_sjyhq).setEnabled(false);
                        findViewById(R.id.re_ptyhq).setEnabled(false);
                    break;
                case 3:
                    //由用户选择优惠渠道：优惠券或积分抵现
                    if(changeTDDialog == null){
                        showChangeTDDialog();
                    }

                    break;
            }

            OrderInfoModel orderInfoModel = confirmOrderResultModel.getOrder_info();
            if(orderInfoModel!=null){
                loader.displayImage(orderInfoModel.getImg(), img, SHTApp.options);
                order_name.setText(orderInfoModel.getOrder_name());
                List<OrderContentModel> orderContentList = orderInfoModel.getOrder_content();
                if(orderContentList!=null && orderContentList.size()!=0){
                    // Shows the first line item only: two items, the first priced 5 with num 3,
                    // give the price line for that item and "x3" followed by the "more" suffix;
                    // with no items the order price and order count are used instead.
                    danjia.setText(orderContentList.get(0).getName() + " " + SHTApp.urrency_symbol + Utils.doubleTrans(orderContentList.get(0).getPrice()));
                    if(orderContentList.size()>1){
                        num.setText("x" + orderContentList.get(0).getNum() + " " +SHTApp.getForeign("等"));
                    }else{
                        num.setText("x" + orderContentList.get(0).getNum());
                    }
                }else{
                    danjia.setText(SHTApp.urrency_symbol + Utils.doubleTrans(orderInfoModel.getOrder_price()));
                    num.setText("x" + orderInfoModel.getOrder_num());
                }
                totalmoney.setText(SHTApp.urrency_symbol + Utils.doubleTrans(orderInfoModel.getOrder_total_money()));
                //下单总计
                sumMoney =orderInfoModel.getOrder_total_money();
            }
            PayConfigMdoel payConfigMdoel = confirmOrderResultModel.getPay_config();
           if(payConfigMdoel!=null){
                //商家会员卡折扣
                card_discount = payConfigMdoel.getCard_discount();
                if(card_discount == 0){
                    findViewById(R.id.re_zhekou).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.re_zhekou).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.te_zhekou)).setText(Utils.doubleTrans(card_discount)+SHTApp.getForeign("折"));
                }
               app_cheap = payConfigMdoel.getWx_cheap();
                if(app_cheap>0){
                    findViewById(R.id.re_cheap).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.app_cheap)).setText("-"+SHTApp.urrency_symbol+Utils.doubleTrans(app_cheap));
                }else{
                    findViewById(R.id.re_cheap).setVisibility(View.GONE);
                }
                score_count = payConfigMdoel.getScore_count();
                score_deducte = payConfigMdoel.getScore_money();
               // The points row appears only when both the usable count and its money value are
               // positive; otherwise it stays hidden whether or not use_score is set.
               if(score_count>0 && score_deducte>0){//选择积分抵现
                   if(te_score_discount==null){
                       te_score_discount = (TextView) findViewById(R.id.te_score_discount);
                   }
                   te_score_discount.setText(SHTApp.getForeign("可使用")+ SHTApp.score_name + score_count + "," + SHTApp.getForeign("抵扣金额") + SHTApp.urrency_symbol + Utils.doubleTrans(score_deducte));
                   re_score_discount.setVisibility(View.VISIBLE);
               }else{
                   re_score_discount.setVisibility(View.GONE);
               }
               if(payConfigMdoel.getIs_recharge() == 1){
                   findViewById(R.id.li_type).setVisibility(View.GONE);
               }
               //还需在线支付
               stillPay = payConfigMdoel.getOnline_pay();
               if (stillPay > 0) {
                   te_hxpay.setText(SHTApp.urrency_symbol + Utils.doubleTrans(stillPay));
                   if (re_hxpay.getVisibility() != View.VISIBLE) {
                       re_hxpay.setVisibility(View.VISIBLE);
                   }
                   //有在线支付选择
                   if (li_paymain.getVisibility() != View.VISIBLE) {
                       li_paymain.setVisibility(View.VISIBLE);
                       if (payway.getChildAt(0) != null) {
                           payway.getChildAt(0).findViewById(R.id.checked).setSelected(true);
                       }
                       _paytype = typeFirst;
                       currentIndex = 0;
                   }
               } else {
                   if (re_hxpay.getVisibility() != View.GONE) {
                       re_hxpay.setVisibility(View.GONE);
                   }
                   if (li_paymain.getVisibility() != View.GONE) {
                       li_paymain.setVisibility(View.GONE);
                   }
                   if (payway.getChildAt(currentIndex) != null) {
                       payway.getChildAt(currentIndex).findViewById(R.id.checked).setSelected(false);
                   }
                   _paytype = null;
               }

               // pay_infact is shown as sent by the server; the client never derives it from the
               // other amounts.
               sj_pay.setText(SHTApp.urrency_symbol + Utils.doubleTrans(payConfigMdoel.getPay_infact()));
                //商家会员卡余额支付
                double merchant_money = payConfigMdoel.getMerchant_money();
                if (merchant_money > 0) {
                    te_sjhyk_ye.setText(SHTApp.urrency_symbol + Utils.doubleTrans(merchant_money));
                    if (re_sjhyk_ye.getVisibility() != View.VISIBLE) {
                        re_sjhyk_ye.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (re_sjhyk_ye.getVisibility() != View.GONE) {
                        re_sjhyk_ye.setVisibility(View.GONE);
                    }
                }
                //余额支付
                double ye = payConfigMdoel.getBalance_money();
                if (ye > 0) {
                    te_ye_pay.setText(SHTApp.urrency_symbol + Utils.doubleTrans(ye));
                    if (re_ye_pay.getVisibility() != View.VISIBLE) {
                        re_ye_pay.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (re_ye_pay.getVisibility() != View.GONE) {
                        re_ye_pay.setVisibility(View.GONE);
                    }
                }
           }
            // The reply carries the coupon the server applied, and its id replaces
            // merchant_coupon_id, so the next doAction sends the server's choice. An empty id
            // shows the no-coupon text in grey; a discount string that does not parse counts as 0
            // through stringToDouble.
            MerCouponModel merCouponModel = confirmOrderResultModel.getMer_coupon();
            if(merCouponModel!=null){
                //商家优惠券id
                merchant_coupon_id = merCouponModel.getHad_id();
                if(!TextUtils.isEmpty(merchant_coupon_id)){//有商家优惠券
                    te_mer_discount.setText(SHTApp.getForeign("满")+merCouponModel.getOrder_money()+SHTApp.getForeign("减")+merCouponModel.getDiscount());
                    te_mer_discount.setTextColor(Color.parseColor(redColor));
                    sj_cheap = stringToDouble (merCouponModel.getDiscount());
                }else{
                    te_mer_discount.setText(SHTApp.getForeign("不使用优惠券"));
                    te_mer_discount.setTextColor(Color.parseColor(gruyColor));
                }

            }

            // Same handling for the platform coupon: system_coupon_id takes the server's id on
            // every reply that includes the block.
            SystemCouponModel systemCouponModel = confirmOrderResultModel.getSystem_coupon();
            if(systemCouponModel!=null){
                //平台优惠券id
                system_coupon_id = systemCouponModel.getHad_id();
                if(!TextUtils.isEmpty(system_coupon_id)){//有系统优惠卷
                    te_sys_discount.setText(SHTApp.getForeign("满")+systemCouponModel.getOrder_money()+SHTApp.getForeign("减")+systemCouponModel.getDiscount());
                    te_sys_discount.setTextColor(Color.parseColor(redColor));  //ff2c4c
                    sys_cheap = stringToDouble(systemCouponModel.getDiscount());
                }else{
                    te_sys_discount.setText(SHTApp.getForeign("不使用优惠券"));
                    te_sys_discount.setTextColor(Color.parseColor(gruyColor));// ccc
                }
            }

        }else{
            if (confirmOrderContentModel != null) {
                Toast.makeText(ConfirmOrderActivity.this,confirmOrderContentModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        }
        isLoading = false;
        re_main.setVisibility(View.VISIBLE);
        hideProgressDialog();
    }

    /**
     * 添加支付方式
     */
    private View getPaywayView(int i, final PayMethodModel payMethod){
        View view = inflater.inflate(R.layout.mypaywayitem2, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.checked);
        TextView textView = (TextView) view.findViewById(R.id.name);
        ImageView payimageView = (ImageView) view.findViewById(R.id.payimg);
        String payName = payMethod.getType();
        loader.displayImage(payMethod.getPic(), payimageView, SHTApp.options);
        textView.setText(payMethod.getName());
        TextView tv_dis = (TextView) view.findViewById(R.id.tv_dis);
        String ser = payMethod.getService_charge();
        if (!TextUtils.isEmpty(ser) && !ser.equals("0")) {
            tv_dis.setVisibility(View.VISIBLE);
            tv_dis.setText(ser + "%" + SHTApp.getForeign("手续费"));
        } else {
            tv_dis.setVisibility(View.GONE);
        }
        TextView desc = (TextView) view.findViewById(R.id.desc);
        String desStr = payMethod.getDiscount_tips();
        if (TextUtils.isEmpty(desStr)) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(desStr);
        }

        if(i == 0){
            imageView.setSelected(true);
            _paytype = payMethod.getType();
            typeFirst = payMethod.getType();
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAction();
                if(isPaying){
                    return;
                }
                // Switching rows relies on currentIndex still pointing at the previously checked
                // child, which it clears before recording the new index and type.
                if(currentIndex != i){
                    imageView.setSelected(true);
                    payway.getChildAt(currentIndex).findViewById(R.id.checked).setSelected(false);
                    currentIndex=i;
                    _paytype=payMethod.getType();
                }
            }
        });
        return view;
    }

    /**
     * 显示修改通道
     */
    private void showChangeTDDialog(){
        if(changeTDDialog == null){
            changeTDDialog = new ChangeTDDialog(this);
            changeTDDialog.setChooseTwoYH(new ChangeTDDialog.interChooseTwoYH() {
                @Override
                public void chooseType(int type) {
                    if(tv_chang_td.getVisibility() != View.VISIBLE){
                        tv_chang_td.setVisibility(View.VISIBLE);
                    }
                    showTD(type);
                }
            });
        }
        if(!changeTDDialog.isShowing()) {
            changeTDDialog.show();
        }
    }

    /**
     * Records the chosen channel in discount_type, restyles the banner, enables or disables the
     * coupon pickers to match, then reloads so the server applies the channel. Values other than 1
     * or 2 only reload.
     */
    private void showTD(int type){
        switch (type){
            case 1://优惠券
                discount_type = "coupon";
                re_yhtd.setVisibility(View.VISIBLE);
                re_yhtd.setBackground(getResources().getDrawable(R.drawable.vip_red));
                ImageView t = (ImageView)findViewById(R.id.img_new);
                t.setBackground(getResources().getDrawable(R.drawable.yhtd));
                ((TextView)findViewById(R.id.tv_name_td)).setText(SHTApp.getForeign(getResources().getString(R.string.yhdt)));
                ((TextView)findViewById(R.id.tv_desc_td)).setText(SHTApp.getForeign(getResources().getString(R.string.yhdtdesc)));
                findViewById(R.id.re_sjyhq).setEnabled(true);
                findViewById(R.id.re_ptyhq).setEnabled(true);
                break;
            case 2://积分抵现
                discount_type = "score";
                re_yhtd.setBackground(getResources().getDrawable(R.drawable.vip_blue));
                re_yhtd.setVisibility(View.VISIBLE);
                ImageView imgchang = (ImageView)findViewById(R.id.img_new);
                imgchang.setBackground(getResources().getDrawable(R.drawable.jftd));
                ((TextView)findViewById(R.id.tv_name_td)).setText(SHTApp.getForeign(getResources().getString(R.string.jftd)));
                ((TextView)findViewById(R.id.tv_desc_td)).setText(SHTApp.getForeign(getResources().getString(R.string.jftddesc)));
                findViewById(R.id.re_sjyhq).setEnabled(false);
                findViewById(R.id.re_ptyhq).setEnabled(false);
                break;
        }
        doAction();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                // Result code 130 is returned to the caller before this activity is removed from
                // AppManager and finished.
                this.setResult(130, new Intent());
                AppManager.getAppManager().finishActivity(ConfirmOrderActivity.class);
                finish();
                break;
            case R.id.tv_chang_td:
                showChangeTDDialog();
                break;
            case R.id.comfirm:
                // With money still due, a method must be chosen. For Alipay with the in-app switch
                // at 1, the newer credentials are used when the new pid and the RSA2 key are both
                // stored, otherwise the legacy RSA key; the matching set must be complete before
                // weiXinPayCheck(true) runs. With the switch off, the newer path is forced and the
                // server builds the order.
                if(stillPay>0){//需要在线支付
                    if(TextUtils.isEmpty(_paytype)){
                        Toast(SHTApp.getForeign("请选择支付方式"));
                        return;
                    }else if(!TextUtils.isEmpty(_paytype) && _paytype.equals("alipay")){//选中的是支付宝支付
                        if(SHTApp.pay_alipay_app_open == 1){
                            showProgressDialog(SHTApp.getForeign("正在支付..."),false);
                            pay_alipay_app_pid = store.getString("pay_alipay_app_pid", null);
                            new_pay_alipay_app_pid = store.getString("new_pay_alipay_app_pid", null);
                            RSA2_PRIVATE = store.getString("new_pay_alipay_app_private_key", null);
                            if(!TextUtils.isEmpty(new_pay_alipay_app_pid) && !TextUtils.isEmpty(RSA2_PRIVATE)) {
                                isNewAliPay = true;
                                // Emptying the RSA key keeps newLiPay on RSA2, since it signs with
                                // RSA2 whenever RSA2_PRIVATE is non-empty.
                                RSA_PRIVATE = "";
                            }else {
                                RSA_PRIVATE = store.getString("pay_alipay_app_private_key", null);
                            }
                            pay_alipay_app_count = store.getString("pay_alipay_app_count", null);
                            if (isNewAliPay) {
                                if (!TextUtils.isEmpty(pay_alipay_app_pid) &&
                                        !TextUtils.isEmpty(new_pay_alipay_app_pid) &&
                                        !TextUtils.isEmpty(RSA2_PRIVATE)) {
                                    weiXinPayCheck(true);
                                } else {
                                    hideProgressDialog();
                                    Toast.makeText(ConfirmOrderActivity.this,
                                            SHTApp.getForeign("初始化支付宝失败！"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (!TextUtils.isEmpty(pay_alipay_app_pid) &&
                                        !TextUtils.isEmpty(pay_alipay_app_count) &&
                                        !TextUtils.isEmpty(RSA_PRIVATE)) {
                                    weiXinPayCheck(true);
                                } else {
                                    hideProgressDialog();
                                    Toast.makeText(ConfirmOrderActivity.this,
                                            SHTApp.getForeign("初始化支付宝失败！"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else{
                            showProgressDialog(SHTApp.getForeign("正在支付..."),false);
                            isNewAliPay = true;
                            weiXinPayCheck(true);
                        }
                    }else if(!TextUtils.isEmpty(_paytype) && _paytype.equals("weixin")){
                        showProgressDialog(SHTApp.getForeign("正在支付..."),false);
                        weiXinPayCheck(false);
                    }else if(!TextUtils.isEmpty(_paytype) && _paytype.equals("yzfpay")){
                        showProgressDialog(SHTApp.getForeign("正在支付..."),false);
                        weiXinPayCheck(false);
                    }else if(!TextUtils.isEmpty(_paytype) && _paytype.equals("offline")){
                        doOnLinePay();
                    }else{
                        doOnLinePay();
                    }
                }else{
                    doOnLinePay();
                }
                // Reached after every dispatch except the missing-method return: the discount
                // controls and confirm are locked, isPaying is set, and message 8 unlocks them
                // after 6000 ms.
                comfirm.setEnabled(false);
                findViewById(R.id.re_zhekou).setEnabled(false);
                findViewById(R.id.re_cheap).setEnabled(false);
                findViewById(R.id.re_score_discount).setEnabled(false);
                findViewById(R.id.re_sjhyk_ye).setEnabled(false);
                re_ye_pay.setEnabled(false);

                handler.sendEmptyMessageDelayed(8, 6000);
                isPaying = true;
                break;
            // Flips the points flag and reloads; the check mark changes before the server confirms
            // the new totals.
            case R.id.re_score_discount:
                if (checked_dx.isSelected()) {
                    checked_dx.setSelected(false);
                    use_score = "0";//不使用
                } else {
                    checked_dx.setSelected(true);
                    use_score = "1";//使用
                }
                doAction();
                break;
            // Opens the coupon picker for merchant coupons with the current id; the choice comes
            // back to onActivityResult under request code 10001. The platform picker below does
            // the same with coupon_type "system".
            case R.id.re_sjyhq:
                Intent intent = new Intent(this, DiscountCardActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("order_id", orderId);
                intent.putExtra("coupon_type", "mer");
                intent.putExtra("id", merchant_coupon_id);
                startActivityForResult(intent, 10001);
                break;
            case R.id.re_ptyhq:
                Intent intent2 = new Intent(this, DiscountCardActivity.class);
                intent2.putExtra("type", type);
                intent2.putExtra("order_id", orderId);
                intent2.putExtra("coupon_type", "system");
                intent2.putExtra("id", system_coupon_id);
                startActivityForResult(intent2, 10001);
                break;
            // Flips the merchant card balance flag and reloads.
            case R.id.re_sjhyk_ye://是否使用商家会员卡余额
                if (checked_sjhyk.isSelected()) {
                    checked_sjhyk.setSelected(false);
                    use_merchant_money = "0";
                } else {
                    checked_sjhyk.setSelected(true);
                    use_merchant_money = "1";
                }
                doAction();
                break;
            // When balance use is turned off while the method list is hidden, typeFirst and index
            // 0 are restored first, because the reload may show the list again with money due.
            case R.id.re_ye_pay://是否使用余额
                if (checked_ye.isSelected()) {
                    checked_ye.setSelected(false);
                    use_balance_money = "0";
                    if (li_paymain.getVisibility() != View.VISIBLE) {
                        _paytype = typeFirst;
                        currentIndex = 0;
                    }
                } else {
                    checked_ye.setSelected(true);
                    use_balance_money = "1";
                }
                doAction();
                break;
        }
    }
    /*
	 在支付的时候防止出现异常，在6秒内没有任何回调就恢复原状
    */
    boolean isPaying = false;




    /********************************************************
     * 通过 PaymentTask 调起支付
     *********************************************************/
    private void ePay(String url, String back_url) {
        this.back_url = back_url;
        isEpayIng = true;
        com.bestpay.app.PaymentTask paymentTask = new PaymentTask(ConfirmOrderActivity.this);
        paymentTask.pay(url);
    }

    @Override
    protected void onPause() {
        if (!isEpayIng) {
            hideProgressDialog();
        } else {
            handler.sendEmptyMessageDelayed(9, 3000);
        }
        super.onPause();
    }

    /**
     * Posts an empty form to back_url after a successful bestpay payment and opens WebPayActivity
     * with result.url when that is present. A missing result block, an empty url or bad JSON only
     * hides the dialog.
     */
    private void paySuccessNew() {
        SHTApp.getHttpQueue().cancelAll(paySuccessNew);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                back_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideProgressDialog();
                        try {
                            final JSONObject json = new JSONObject(s);
                            JSONObject info = json.optJSONObject("result");
                            if (info != null) {
                                String url = info.optString("url");
                                if(!TextUtils.isEmpty(url)){
                                    final Intent intent = new Intent(ConfirmOrderActivity.this,WebPayActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        stringRequest.setTag(paySuccessNew);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 ) {
            switch (resultCode) {
                case -1:
                    showProgressDialog(SHTApp.getForeign("支付成功,正在刷新数据..."));
                    paySuccessNew();
                    break;
                case 0:
                    // 取消或者中途退出
                    Toast(SHTApp.getForeign("支付取消！"));
                    break;
                case 1:
                    Toast(SHTApp.getForeign("支付失败！"));
                    break;
                default:
                    Toast(SHTApp.getForeign("支付失败！"));
                    break;

            }
            hideProgressDialog();
        } else if (resultCode == 10001 && requestCode == 10001) {//使用优惠券
            if (data != null) {
                String type = data.getStringExtra("type");
                if (!TextUtils.isEmpty(type) && type.equals("mer")) {
                    merchant_coupon_id = data.getStringExtra("id");
                    use_mer_coupon = "1";
                } else if (!TextUtils.isEmpty(type) && type.equals("system")) {
                    system_coupon_id = data.getStringExtra("id");
                    use_sys_coupon = "1";
                }
                doAction();
            }
        } else if (resultCode == 11001 && requestCode == 10001) {
            if (data != null) {
                String type = data.getStringExtra("type");
                if (!TextUtils.isEmpty(type) && type.equals("mer")) {
                    use_mer_coupon = "0";
                    merchant_coupon_id = null;
                } else if (!TextUtils.isEmpty(type) && type.equals("system")) {
                    use_sys_coupon = "0";
                    system_coupon_id = null;
                }
                doAction();
            }
        }
    }








    /**
     * @param isAliPay 是否是支付宝支付
     */
    private void weiXinPayCheck(final boolean isAliPay) {
        actionUtil.checkPreWeiXinPay(orderId, type, merchant_coupon_id,
                use_score, score_deducte + "", score_count + "",
                system_coupon_id, use_sys_coupon, use_mer_coupon, use_merchant_money, use_balance_money,stillPay,_paytype);
        actionUtil.setCheckWeiXinPay(new InterFaces.interCheckWeiXinPay() {
            @Override
            public void success(String out_trade_no) {
                // Both an empty value and the literal text "null" count as no trade number;
                // otherwise it becomes weixinOrderId, which later forms the "type_id" trade number
                // used by the client-built orders.
                if (StringUtil.isEmpty(out_trade_no) || out_trade_no.equals("null")) {
                    hideProgressDialog();
                    Toast(SHTApp.getForeign("获取支付订单号失败，请查看网络连接是否正常！"));
                } else {
                    weixinOrderId = out_trade_no;
                    if (isAliPay) {
                        aLiPay();
                    } else {
                        weiXinPay();
                    }

                }
            }
            @Override
            public void successEpay(String url, String back_url) {
                ePay(url, back_url);
            }

            @Override
            public void successAlipayNew(String payInfo, String redirctUrl) {
                ConfirmOrderActivity.this.redirctUrl = redirctUrl;
                final String orderInfo = payInfo;
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(orderInfo, true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        handler.sendMessage(msg);
                        hideProgressDialog();
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void successWeiXinNew(GetWeiXinPayCodeModel getWeiXinPayCodeModel) {
                if(getWeiXinPayCodeModel!=null){
                    redirctUrl = getWeiXinPayCodeModel.redirctUrl;
                    weiXinPay_new(getWeiXinPayCodeModel);
                }
            }

            @Override
            public void faild(String toastStr) {
                hideProgressDialog();
                Toast.makeText(ConfirmOrderActivity.this,toastStr,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 微信支付新接口
     */
    private void weiXinPay_new(GetWeiXinPayCodeModel getWeiXinPayCodeModel){
        NewWeiXinModel newWeiXinModel = getWeiXinPayCodeModel.newWeiXinModel;
        if(getWeiXinPayCodeModel!=null){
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
     * 跳到WebView支付
     */
    private void doOnLinePay() {
        Intent intent = new Intent(ConfirmOrderActivity.this, WebPayActivity.class);
        intent.putExtra("_paytype", _paytype);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type",  type);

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
     * 支付宝支付成功后的验证
     */
    private void app_alipay_back(final String jsonStr) {
        hideProgressDialog();
        if(!TextUtils.isEmpty(redirctUrl)){
            Intent intent = new Intent(ConfirmOrderActivity.this, WebPayActivity.class);
            intent.putExtra("_paytype", _paytype);
            intent.putExtra("orderId", orderId);
            intent.putExtra("type", type);
            intent.putExtra("url", redirctUrl);
            intent.putExtra("isWeiXinPaySuccess", true);
            startActivity(intent);
        }else {
            showProgressDialog(SHTApp.getForeign("正在验证..."), true);
            actionUtil.setStringReturn(new InterFaces.interStringReturn() {
                @Override
                public void success(String url) {
                    hideProgressDialog();
                    Intent intent = new Intent(ConfirmOrderActivity.this, WebPayActivity.class);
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
            actionUtil.app_alipay_back(weixinOrderId, type, jsonStr);
        }

    }

    /**
     * Builds and signs the v2 order on the device. For example, type "shop", weixinOrderId "123"
     * and stillPay 12.5 give trade number "shop_123" and amount "12.5". The signature is appended
     * after "&", and the result is passed to payV2 on a worker thread.
     */
    private void newLiPay(){
        boolean rsa2 = (RSA2_PRIVATE.length() > 0);
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(new_pay_alipay_app_pid, rsa2,stillPay+"",type+"_"+weixinOrderId,order_name.getText().toString().trim());
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String sign = OrderInfoUtil2_0.getSign(params, rsa2? RSA2_PRIVATE:RSA_PRIVATE, rsa2);
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
                hideProgressDialog();
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The newer flow returns early; the legacy one builds the order string from pid, seller
     * account, body, description, amount and the "type_id" trade number, signs it with
     * RSA_PRIVATE, URL-encodes the signature and appends it quoted, followed by the sign type.
     */
    private void aLiPay() {
        if (isNewAliPay) {
            newLiPay();
            return;
        }

        hideProgressDialog();
        String aliOrderInfo = AliPayUtil.getOrderInfo(pay_alipay_app_pid, pay_alipay_app_count,
                order_name.getText().toString().trim(), "无", "" + stillPay, type + "_" + weixinOrderId);
        String sign = sign(aliOrderInfo);
        try {
            // An encoding failure is treated as a bad key or account: the dialog is hidden and no
            // payment is started.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
            Toast(SHTApp.getForeign("商户私钥或收款账号错误!"));
            return;
        }
        final String payInfo = aliOrderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
                hideProgressDialog();
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * Client-side WeChat flow: the task requests a prepay id off the main thread, then genPayReq
     * and sendPayReq run on the main thread in onPostExecute.
     */
    private void weiXinPay() {
        GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
        getPrepayId.execute();
    }

    /**
     * Returns the parsed unified-order reply, or null when the reply reports a signature error or
     * cannot be parsed; null shows the configuration error toast.
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {


        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (result != null) {
                sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
                resultunifiedorder = result;
                genPayReq();
                sendPayReq();
            } else {
                ConfirmOrderActivity.this.hideProgressDialog();
                ConfirmOrderActivity.this.Toast(SHTApp.getForeign("微信支付配置错误！"));

            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * The XML body comes from genProductArgs and the raw reply is logged. A reply containing
         * the signature-error text ends with null before any parsing.
         */
        @Override
        protected Map<String, String> doInBackground(Void... params) {

            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            String entity = ConfirmOrderActivity.this.genProductArgs();

            byte[] buf = UtilNet.httpPost(url, entity);
            String content = new String(buf);
            Log.e("orion", content);

            if (content.contains("签名错误")) {
                hideProgressDialog();
                return null;
            }

            Map<String, String> xml = decodeXml(content);
            return xml;
        }
    }

    /**
     * Flattens the reply into tag-to-text pairs for every start tag except the root "xml"; for
     * example <xml><return_code>SUCCESS</return_code><prepay_id>p1</prepay_id></xml> gives
     * {return_code=SUCCESS, prepay_id=p1}. nextText leaves the parser on the end tag, which next()
     * then skips. A repeated tag keeps its last value; any parse error returns null.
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
                        if (!"xml".equals(nodeName)) {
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
     * Keys are added in ascending order because genPackageSign concatenates them in list order and
     * WeChat Pay signs the keys sorted; a new parameter must be inserted in its sorted place.
     * total_fee is in cents: for 4.35, BigDecimal gives 435, while a plain double product of
     * 434.99999999999994 would truncate to 434. Any exception returns null.
     */
    private String genProductArgs() {
        StringBuffer xml = new StringBuffer();

        try {
            String nonceStr = genNonceStr();
            xml.append("</xml>");
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", com.torvinex.yxz.SHTApp.WEIXINAPPID));
            packageParams.add(new BasicNameValuePair("body", order_name.getText().toString().trim()));
            packageParams.add(new BasicNameValuePair("mch_id", com.torvinex.yxz.SHTApp.mch_id));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            packageParams.add(new BasicNameValuePair("notify_url", UrlUtil.weiXinPaySuccess2()));
            packageParams.add(new BasicNameValuePair("out_trade_no", (this.weixinOrderId == null ? genOutTradNo() : type + "_" + this.weixinOrderId)));
            packageParams.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
            int price = (int) mul(stillPay, 100);
            packageParams.add(new BasicNameValuePair("total_fee", (price + "")));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));

            String sign = genPackageSign(packageParams);
            packageParams.add(new BasicNameValuePair("sign", sign));

            String xmlstring = toXml(packageParams);

            // The XML bytes in the platform default charset are re-read as ISO-8859-1, one char
            // per byte, before being handed to UtilNet.httpPost.
            return new String(xmlstring.getBytes(), "ISO8859-1");

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Multiplies through the decimal strings of both doubles, so 4.35 times 100 gives exactly
     * 435.0 instead of the binary rounding of a plain double product.
     */
    public static double mul(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.multiply(b2).doubleValue();
    }


    /**
     * Wraps each pair as a child element named after its key, inside a single xml root, keeping
     * list order.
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
     * Builds "k1=v1&k2=v2&...&key=API_KEY" in list order and returns its MD5 digest in upper case;
     * the key parameter itself is always last.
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
        sb.append(com.torvinex.yxz.SHTApp.API_KEY);

        String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", packageSign);
        return packageSign;
    }

    /**
     * Must run after resultunifiedorder is set. The client-side request is signed again over its
     * six fields with the lowercase keys in sorted order, a fixed "Sign=WXPay" package, a fresh
     * nonce and the current Unix time in seconds.
     */
    private void genPayReq() {

        req.appId = com.torvinex.yxz.SHTApp.WEIXINAPPID;
        req.partnerId = com.torvinex.yxz.SHTApp.mch_id;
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

    /**
     * Same scheme as genPackageSign; the plain string before hashing is also recorded in the
     * shared buffer.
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
        sb.append(com.torvinex.yxz.SHTApp.API_KEY);
        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        return appSign;
    }

    /**
     * MD5 hex of a random integer from 0 to 9999 written in decimal, so only 10000 distinct nonces
     * exist.
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Used as the trade number only when weixinOrderId is null; produced the same way as the
     * nonce, so values can repeat across calls.
     */
    private String genOutTradNo() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }


    /**
     * The app id is registered again before sending; the outcome arrives as the ACTION_NAME
     * broadcast handled by mBroadcastReceiver.
     */
    private void sendPayReq() {
        msgApi.registerApp(com.torvinex.yxz.SHTApp.WEIXINAPPID);
        msgApi.sendReq(req);
    }

    /**
     * Legacy Alipay strings declare RSA; the newer flow sets its sign type inside
     * OrderInfoUtil2_0.
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Updates the message and cancelability even when the dialog is already visible, and shows it
     * only if hidden; does nothing before onCreate creates the dialog.
     */
    public void showProgressDialog(String content, boolean isCancel) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(content);
        dialog.setCancelable(isCancel);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void updateProgressContent(String content){
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    /**
     * Shorthand for a dialog the user can cancel.
     */
    public void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Removing pending messages keeps delayed messages 7, 8 and 9 from touching views after
     * destruction; unregistering pairs with onCreate.
     */
    @Override
    public void onDestroy() {
        hideProgressDialog();
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }


    /**
     * Empty, null or unparseable text gives 0.0; for example "5" gives 5.0 and "abc" gives 0.0.
     */
    private double stringToDouble(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Double.parseDouble(str);
            } catch (Exception e) {
                return 0.0;
            }
        } else {
            return 0.0;
        }
    }

    protected void Toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * The back key returns the same result code 130 as the title-bar back button and removes this
     * activity from AppManager; super.onKeyDown then handles the key as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(130, new Intent());
            AppManager.getAppManager().finishActivity(ConfirmOrderActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Kept distinct from the 6 to 9 codes the handler also switches on, so Alipay results are not
     * mistaken for WeChat or timeout messages.
     */
    private static final int SDK_PAY_FLAG = 14;
    private static final String TAG = "doAction";

}
