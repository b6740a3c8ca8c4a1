/*
 * Drives an order checkout screen for one store. It loads the order details from the server, lets
 * the user choose delivery or in-store pickup, an address or pickup point, a time slot, coupons, a
 * remark, extra fields and an invoice title, shows the computed totals, and submits the order.
 * Control runs onCreate, ininlayout, then doAction, whose reply fills the views and calls
 * refreshPage. refreshPage computes provisional totals and, through refreshPageForTwoRequest,
 * sends saveOrderNew to create a temporary order; its id then drives payCheck, which returns the
 * payable amount and the applied coupons. Every request's getParams reads shared fields such as
 * type, the chosen ids, showTime/showPickTime and order_id, so these must be set before a request
 * is queued.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.KDTipsAdapter;
import com.torvinex.yxz.dialog.ChooseAddressDialog;
import com.torvinex.yxz.dialog.ChooseTimeDialog;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.interfaces.InterFaces.onClickItemLPP;
import com.torvinex.yxz.model.ConfirmOrderContentModel;
import com.torvinex.yxz.model.ConfirmOrderResultModel;
import com.torvinex.yxz.model.CouponModel;
import com.torvinex.yxz.model.FenBaoListModel;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.KDOrderSaveContentModel;
import com.torvinex.yxz.model.KDSubmitContentModel;
import com.torvinex.yxz.model.KDSubmitResultModel;
import com.torvinex.yxz.model.KDTipsModel;
import com.torvinex.yxz.model.MerCouponModel;
import com.torvinex.yxz.model.NewNoteModel;
import com.torvinex.yxz.model.PayConfigMdoel;
import com.torvinex.yxz.model.SendTimeFatherModel;
import com.torvinex.yxz.model.SendTimeModel;
import com.torvinex.yxz.model.SubmitGoodsModel;
import com.torvinex.yxz.model.SubmitPickAddressModel;
import com.torvinex.yxz.model.SubmitUserAddressModel;
import com.torvinex.yxz.model.SystemCouponModel;
import com.torvinex.yxz.model.ZiTiAddressModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.MyScrollView;
import com.torvinex.yxz.userdefineview.MyScrollView.interChange;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDSubmitActivityNewVersion extends BaseActivityForSwipeBack implements OnClickListener {
    /**
     * Index pairs for the selected time slot: mFint/mSint belong to the delivery time list and
     * dFint/dSint to the pickup time list. The first index of each pair picks a date group and the
     * second picks a slot inside it. The time dialogs write them, and doAction resets to 0 any
     * index that falls past the end of a freshly loaded list.
     */
    private int mFint, mSint,dFint,dSint;
    private String extra_price;
    /**
     * Mode the user is ordering in: 0 after tapping te_peisong (delivery) and 1 after te_ziti
     * (pickup), or 1 when the server forces pickup with delivery_type 2. It is sent as
     * deliver_type by the load and both save requests, and it chooses the fee arithmetic in
     * refreshPage and the validation path of the submit button.
     */
    private int type = 0;

    /**
     * Chosen delivery address id. It comes from the server's default address or from the address
     * screen (request 90), and each request sends it only when non-empty. A delivery order cannot
     * be submitted while it is empty.
     */
    private String adress_id;
    /**
     * Chosen pickup point id, taken from the server reply or from the pickup point screen (request
     * 100); the save requests send it as pick_id when non-empty.
     */
    private String pick_addr_id;
    private String mer_id;

    private ListView listview;

    private String store_id;
    /**
     * When non-empty, the server's goods arrive grouped into packages (goodsList); when empty, as
     * the flat goods_list. doAction and loadHasPayGoodsList branch on this same test, so the two
     * must stay in step.
     */
    private String cartid;
    private String orderString;
    // 全部数据
    private List<SubmitGoodsModel> goods_list;
    // 所有分包数据
    private List<FenBaoListModel> goodsList;
    // 打包费
    private double dabaoMoney;
    // 原始优惠
    private double originalYouHuiPay, originalTotalMoney;

    private LinearLayout li_ziti_mian;
    private TextView te_bottom_youhui;

    /**
     * Set only when the server forces pickup (delivery_type 2) and returns no pickup point. While
     * it is non-empty the submit button shows it as a toast and stops before any validation.
     */
    private String ZITIERRORMSG;

    private CustomProgress dialog;

    private TextView te_peisong, te_ziti;

    private RelativeLayout re_peisong, re_ziti;

    private TextView te_detail;
    private TextView te_detail2, name_phone, name_phone2;
    private TextView te_ssq;
    private TextView te_phone;

    private ImageLoader imageLoader;
    // 所有商品的list
    private LinearLayout li_add_goods_list;

    private LayoutInflater inflater;

    private LinearLayout li_add_discont,li_add_discont_son;

    /**
     * Use flags sent to payCheck and forwarded to the confirmation screen as "1"/"0" strings.
     * Choosing a coupon on the coupon screen sets the matching flag to "1"; clearing one (result
     * 11001) sets it to "0". The two wallet flags are only read in this class and keep "0".
     */
    private String use_sys_coupon = "1";
    private String use_mer_coupon = "1";
    private String use_merchant_money = "0";
    private String use_balance_money = "0";

    private TextView te_dabao, te_dabao_name, te_dzf, te_dingdan, te_youhui,te_send_name;

    private TextView te_send;

    private ChooseTimeDialog chooseTimeDialog;
    private ChooseTimeDialog pickimeDialog;
    /**
     * Delivery fee of the selected slot, taken from the slot model in doAction or from the time
     * dialog. Entering pickup parks it in sendMoney1 and sets it to 0, and the delivery tab
     * restores it.
     */
    private double sendMoney;
    /**
     * Intent flag. When it is 1 and start_send_money is positive, the below-minimum surcharge note
     * tv_desc_new is shown in delivery modes; when it is 1 and the pickup panel is hidden,
     * extra_price_double is added to the goods total in refreshPage and payCheck.
     */
    private int deliverExtraPrice;

    /**
     * Extra order fields from the server, shown as rows in listview. They are loaded only while
     * this list is null or empty, so text the user entered survives later reloads. Entries with
     * iswrite == 1 must have content before submit.
     */
    private List<KDTipsModel> cue_field;

    private TextView te_choosesendtime,te_choosepicktime;
    private RelativeLayout re_choosetime;

    private TextView store_name;
    /**
     * Temporary order id returned by saveOrderNew. Later loads and saves send it back as
     * tmp_order_id; payCheck and the coupon screens receive it as order_id.
     */
    private String order_id;

    private View re_note;
    /**
     * Last scroll state reported by MyScrollView; when true, switching back to the delivery tab
     * shows re_note again.
     */
    private boolean isShow = false;

    private RelativeLayout re_send_money;
    private TextView discount,tv_discount_desc_new;
    /**
     * Reduction taken from the matching deliver_minus_list entry for the selected slot.
     * refreshPage adds it to the shown fee, to the order price and to the total discount, so it
     * appears on both sides of the subtraction.
     */
    private double delivery_fee_reduce;
    private TextView content;
    private double start_send_money;
    private TextView bz_content;

    private TextView tv_desc_new;

    /**
     * Delivery fee reduction offers. An entry applies to a slot when its time_select equals the
     * slot's time_select and isCheckPass accepts its type for that time_select.
     */
    private List<CouponModel> deliver_minus_list;
    /**
     * Reduction rule for time_select 1, 2 and 3 respectively; isManJian compares each one to
     * "manjian".
     */
    private String delivery_fee_reduce_type1;
    private String delivery_fee_reduce_type2;
    private String delivery_fee_reduce_type3;

    /**
     * Delivery option reported by the server and switched on in doAction: 0, 1 and 5 show only the
     * delivery tab with different labels, 2 forces pickup and hides the delivery tab, and 3 and 4
     * show both tabs. chooseAddressDialog and refreshPageForTwoRequest also test for 2.
     */
    private int delivery_type;

    private TextView fp_content;
    private LinearLayout li_fp;

    /**
     * Volley tags group the requests: TAG for the load, TAG2 shared by saveOrder and saveOrderNew,
     * PAYCHECKTAG for payCheck. Each sender first cancels pending requests with its own tag, so
     * only the newest reply of each kind is delivered.
     */
    private static final String TAG2 = "KDSubmitActivity2";
    private static final String TAG = "KDSubmitActivity";
    private static final String PAYCHECKTAG = "PAYCHECK";
    /**
     * Error dialog built by showDialog; its OK button closes the screen.
     */
    private InteractiveSingleBtnDialog interactiveDialog;
    /**
     * Information dialog built by showTipsDialog for the send-time tip from the server.
     */
    private InteractiveSingleBtnDialog interactiveSingleBtnDialog;
    /**
     * True while a reload triggered by a coupon change waits for payCheck. doAction then leaves
     * the progress dialog up instead of hiding it, and payCheck's reply or any error listener sets
     * the flag back to false.
     */
    private boolean isRefreshCard = false;


    private TextView tv_explanedGoodList;
    private boolean isExplanedGoodList = false;


    /**
     * Entries shown while the goods list is collapsed: three goods in flat mode, but three
     * packages with all of their goods in grouped mode.
     */
    private static final int SHOWGOODSCOUNT = 3;

    private List<SendTimeFatherModel> deliver_time_list;
    private List<SendTimeFatherModel> pick_time_list;
    /**
     * Platform discount on a scale where 10 means none: refreshPage multiplies the payable amount
     * by plat_discount and then by 0.1, so 8 keeps 80 percent. Values of 10, 0 or below are not
     * applied.
     */
    private double plat_discount;

    private String DELIVER_NAME = SHTApp.getForeign("配送上门");
    private static final String gruyColor = "#cccccc";
    private static final String redColor = "#ff2c4c";

    /**
     * Selected slot in the server's form, "ymd hour_minute", sent as expect_use_time for delivery
     * and pickup respectively. The text views get the display form built from show_date and
     * show_hour_minute instead.
     */
    private String showTime,showPickTime;

    private EditText et_choosepickname, et_choosepickphone;

    /**
     * Address prompt built once by chooseAddressDialog and reused on later calls.
     */
    private ChooseAddressDialog addressDialog;

    /**
     * Set when the address screen returns a different address; openChooseTimeDialog then pushes
     * the reloaded deliver_time_list into its existing dialog once and clears the flag.
     */
    private boolean isChooseNewAddress;

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed while the window still exists. The load and save
        // requests are then cancelled so Volley does not deliver their replies to this destroyed
        // screen.
        hideProgressDialog();


        if (deliver_time_list != null) {
            deliver_time_list.clear();
        }
        if (pick_time_list != null) {
            pick_time_list.clear();
        }
        if (cue_field != null) {
            cue_field.clear();
        }

        // Pairs with the addActivity call made in ininlayout.
        AppManager.getAppManager().finishActivity(KDSubmitActivityNewVersion.class);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }

    /**
     * Binds views, reads the intent extras and wires the listeners, then queues the first doAction
     * load while the progress dialog is shown. It must run after setContentView, because every
     * findViewById here expects that layout. The label texts are set through SHTApp.getForeign.
     */
    public void ininlayout() {

        ((TextView)findViewById(R.id.tv_text38)).setText(SHTApp.getForeign("平台优惠券"));
        ((TextView)findViewById(R.id.btn_sure)).setText(SHTApp.getForeign("提交订单"));
        ((TextView)findViewById(R.id.tv_choose_address)).setText(SHTApp.getForeign("更改配送地址"));
        ((TextView)findViewById(R.id.tv_choose_address2)).setText(SHTApp.getForeign("更改配送地址"));
        ((TextView)findViewById(R.id.a2)).setText(SHTApp.getForeign("更改自提地址"));
        ((TextView)findViewById(R.id.te_error)).setText(SHTApp.getForeign("抱歉！该商家暂未添加自提点，无法购买。"));
        ((TextView)findViewById(R.id.tv_text156)).setText(SHTApp.getForeign("送达时间"));
        ((TextView)findViewById(R.id.te_choosesendtime)).setText(SHTApp.getForeign("请选择送达时间"));
        ((TextView)findViewById(R.id.tv_text157)).setText(SHTApp.getForeign("自提时间"));
        ((TextView)findViewById(R.id.te_choosepicktime)).setText(SHTApp.getForeign("请选择自提时间"));
        ((TextView)findViewById(R.id.tv_text158)).setText(SHTApp.getForeign("联系人姓名"));
        ((TextView)findViewById(R.id.et_choosepickname)).setHint(SHTApp.getForeign("例：张三"));
        ((TextView)findViewById(R.id.tv_text159)).setText(SHTApp.getForeign("联系人手机"));
        ((TextView)findViewById(R.id.tv_explanedGoodList)).setText(SHTApp.getForeign("展开更多"));
        ((TextView)findViewById(R.id.tv_text160)).setText(SHTApp.getForeign("商家对总价的折扣率:"));
        ((TextView)findViewById(R.id.tv_text161)).setText(SHTApp.getForeign("商家会员卡折扣"));
        ((TextView)findViewById(R.id.tv_text162)).setText(SHTApp.getForeign("APP优惠"));
        ((TextView)findViewById(R.id.tv_text163)).setText(SHTApp.getForeign("商家优惠券"));
        ((TextView)findViewById(R.id.tv_text164)).setText(SHTApp.getForeign("订单备注"));
        ((TextView)findViewById(R.id.tv_text165)).setText(SHTApp.getForeign("发票抬头"));
        ((EditText)findViewById(R.id.et_choosepickphone)).setHint(SHTApp.getForeign("例：0435 000 000"));

        // Both coupon rows start as the unused text; payCheck later replaces it with the coupons
        // the server applied.
        te_mer_discount = (TextView) findViewById(R.id.te_mer_discount);
        te_sys_discount = (TextView) findViewById(R.id.te_sys_discount);
        te_sys_discount.setText(SHTApp.getForeign("不使用优惠券"));
        te_mer_discount.setText(SHTApp.getForeign("不使用优惠券"));

        findViewById(R.id.tv_choose_address2).setOnClickListener(this);
        // 改变颜色
        changeBackgroundResources(findViewById(R.id.re_choose_color_top));
        changeBackgroundResources(findViewById(R.id.btn_sure));
        changeBackgroundResources(findViewById(R.id.re_top_main));

        AppManager.getAppManager().addActivity(this);

        // start_send_money and extra_price describe the below-minimum surcharge. extra_price is
        // kept as a string for the note text and parsed once into extra_price_double for the
        // arithmetic in refreshPage and payCheck.
        start_send_money = getIntent().getDoubleExtra("start_send_money", 0);

        extra_price = getIntent().getStringExtra("extra_price");

        extra_price_double =Utils.stringToDouble(extra_price) ;

        listview = (ListView) findViewById(R.id.listview);

        // The adapter is created here but is attached to listview only when doAction receives a
        // non-empty cue_field.
        adapter = new KDTipsAdapter(getApplicationContext());

        findViewById(R.id.top_backs).setOnClickListener(this);

        deliverExtraPrice = getIntent().getIntExtra("deliverExtraPrice", 0);

        li_ziti_mian = (LinearLayout) findViewById(R.id.li_ziti_mian);
        te_bottom_youhui = (TextView) findViewById(R.id.te_bottom_youhui);

        // orderString and cartid are passed unchanged as productCart and cartid by the load and
        // both save requests when non-empty.
        orderString = getIntent().getStringExtra("orderString");

        cartid = getIntent().getStringExtra("cartid");

        store_id = getIntent().getStringExtra("store_id");

        // The dialog must exist before showProgressDialog is called, since that method does
        // nothing while dialog is null.
        dialog = new CustomProgress(this);
        showProgressDialog(SHTApp.getForeign("加载中..."), true);

        te_peisong = (TextView) findViewById(R.id.te_peisong);
        te_ziti = (TextView) findViewById(R.id.te_ziti);

        te_ziti.setOnClickListener(this);
        te_peisong.setOnClickListener(this);

        // The delivery tab starts selected to match the initial type of 0; the te_peisong click
        // handler then returns early on a repeat tap.
        te_peisong.setSelected(true);

        te_peisong.setText(SHTApp.getForeign("配送上门"));

        te_ziti.setText(SHTApp.getForeign("到店自取"));

        te_detail = (TextView) findViewById(R.id.te_detail);

        te_detail2 = (TextView) findViewById(R.id.te_detail2);

        name_phone = (TextView) findViewById(R.id.name_phone);
        name_phone2 = (TextView) findViewById(R.id.name_phone2);

        re_peisong = (RelativeLayout) findViewById(R.id.re_peisong);
        re_peisong.setOnClickListener(this);

        re_ziti = (RelativeLayout) findViewById(R.id.re_ziti);

        te_ssq = (TextView) findViewById(R.id.te_ssq);

        te_phone = (TextView) findViewById(R.id.te_phone);

        imageLoader = ImageLoader.getInstance();

        store_name = (TextView) findViewById(R.id.store_name);

        li_add_goods_list = (LinearLayout) findViewById(R.id.li_add_goods_list);

        inflater = LayoutInflater.from(getApplicationContext());

        li_add_discont = (LinearLayout) findViewById(R.id.li_add_discont);
        li_add_discont_son = (LinearLayout) findViewById(R.id.li_add_discont_son);

        te_dabao = (TextView) findViewById(R.id.te_dabao);
        te_dabao_name = (TextView) findViewById(R.id.te_dabao_name);

        te_send_name = (TextView) findViewById(R.id.te_send_name);

        te_send = (TextView) findViewById(R.id.te_send);

        te_youhui = (TextView) findViewById(R.id.te_youhui);
        te_dingdan = (TextView) findViewById(R.id.te_dingdan);
        te_dzf = (TextView) findViewById(R.id.te_dzf);
        findViewById(R.id.btn_sure).setOnClickListener(this);

        re_choosetime = (RelativeLayout) findViewById(R.id.re_choosetime);
        re_choosetime.setOnClickListener(this);

        te_choosesendtime = (TextView) findViewById(R.id.te_choosesendtime);

        te_bottom_dzf = (TextView) findViewById(R.id.te_bottom_dzf);

        li_fp = (LinearLayout) findViewById(R.id.li_fp);
        li_fp.setOnClickListener(this);

        // Queues the first load. Volley delivers the reply on the main thread, so it can only be
        // handled after this method returns, by which time the listeners attached below are in
        // place.
        doAction();

        re_ziti.setOnClickListener(this);

        findViewById(R.id.re_explaned).setOnClickListener(this);

        // Tapping a field row opens KDTipsActivity with request 110 and the row position.
        // onActivityResult writes the returned text into the same adapter entry, which is also the
        // cue_field list checked on submit.
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                KDTipsModel model = adapter.getList().get(pos);
                Intent intent = new Intent(KDSubmitActivityNewVersion.this, KDTipsActivity.class);
                intent.putExtra("name", model.getName());
                intent.putExtra("position", pos);
                intent.putExtra("isFromList", true);
                intent.putExtra("content", model.getContent());
                startActivityForResult(intent, 110);
            }
        });

        // 底部 配送费
        re_send_money = (RelativeLayout) findViewById(R.id.re_send_money);

        tv_discount_desc_new = (TextView) findViewById(R.id.tv_discount_desc_new);

        discount = (TextView) findViewById(R.id.discount);
        content = (TextView) findViewById(R.id.content);

        findViewById(R.id.dd_bz).setOnClickListener(this);

        bz_content = (TextView) findViewById(R.id.bz_content);

        bz_content.setHint(SHTApp.getForeign("口味、偏好等要求"));

        fp_content = (TextView) findViewById(R.id.fp_content);

        tv_desc_new = (TextView) findViewById(R.id.tv_desc_new);

        tv_explanedGoodList = (TextView) findViewById(R.id.tv_explanedGoodList);

        findViewById(R.id.re_picktime).setOnClickListener(this);

        te_choosepicktime = (TextView) findViewById(R.id.te_choosepicktime);
        et_choosepickname = (EditText) findViewById(R.id.et_choosepickname);
        et_choosepickphone = (EditText) findViewById(R.id.et_choosepickphone);

        // 商家优惠券
        findViewById(R.id.re_sjyhq).setOnClickListener(this);
        // 平台优惠券
        findViewById(R.id.re_ptyhq).setOnClickListener(this);


        MyScrollView sv = (MyScrollView) findViewById(R.id.scollview);
        re_note = findViewById(R.id.re_note);
        // The scroll view calls goDisAppeare and goAppeare to hide and show re_note. It is shown
        // only in delivery mode (type 0), but isShow records the request either way so the
        // delivery tab can restore it.
        sv.setChange(new interChange() {

            @Override
            public void goDisAppeare() {
                isShow = false;
                if (re_note.getVisibility() == View.GONE) {
                    return;
                }
                re_note.setVisibility(View.GONE);
            }

            @Override
            public void goAppeare() {
                isShow = true;
                if (re_note.getVisibility() == View.VISIBLE) {
                    return;
                }

                if(type==0){
                    re_note.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_newvison);
        ininlayout();
    }

    /**
     * Handles every screen this activity starts: 10001 coupons (result 10001 picks one, 11001
     * clears one), 110 a field row, 111 the remark, 112 the invoice title, 100 the pickup point
     * and 90 the address. Result 110 with any other request code is treated as a possible item
     * deletion, which triggers a reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 10001 && requestCode == 10001) {
            // 返回优惠券
            if (data != null) {
                String coupon_type = data.getStringExtra("type");
                // A picked coupon stores its id and sets its use flag. The reload runs with
                // isRefreshCard set, so the progress dialog stays up until payCheck has returned
                // the new amounts.
                if (!TextUtils.isEmpty(coupon_type) && coupon_type.equals("mer")) {
                    // 商家
                    merchant_coupon_id = data.getStringExtra("id");
                    use_mer_coupon = "1";
                } else if (!TextUtils.isEmpty(coupon_type) && coupon_type.equals("system")) {
                    // 平台
                    system_coupon_id = data.getStringExtra("id");
                    use_sys_coupon = "1";
                }

                // 在这里刷新界面
                showProgressDialog(SHTApp.getForeign("刷新中..."));
                isRefreshCard = true;
                doAction();
            }

        } else if (resultCode == 11001 && requestCode == 10001) {
            // A cleared coupon drops its id and sets its flag to "0". This branch, like the one
            // above, does nothing when data is null.
            if (data != null) {
                String coupon_type = data.getStringExtra("type");
                if (!TextUtils.isEmpty(coupon_type) && coupon_type.equals("mer")) {
                    // 商家
                    merchant_coupon_id = null;
                    use_mer_coupon = "0";
                } else if (!TextUtils.isEmpty(coupon_type) && coupon_type.equals("system")) {
                    // 平台
                    system_coupon_id = null;
                    use_sys_coupon = "0";
                }
                isRefreshCard = true;

                // 在这里刷新界面
                showProgressDialog(SHTApp.getForeign("刷新中..."));
                doAction();
            }

        }
        // KDTipsActivity replies with result code 110 for requests 110, 111 and 112, so the
        // request code decides where the returned text goes.
        if (resultCode == 110 && data != null) {// kdtipsAdapter 返回
            String content = data.getStringExtra("content");
            if (requestCode == 110) {
                // position is the row index sent when the row was tapped, defaulting to 0 if the
                // extra is missing.
                int pos = data.getIntExtra("position", 0);
                KDTipsModel model = adapter.getList().get(pos);
                if (model != null) {
                    model.setContent(content);
                }
                adapter.notifyDataSetChanged();
            } else if (requestCode == 111) {
                bz_content.setText(content);
            } else if (requestCode == 112) {
                fp_content.setText(content);
            } else {
                boolean isDeleteItem=data.getBooleanExtra("isDeleteItem",false);
                if(isDeleteItem){
                    showProgressDialog(SHTApp.getForeign("刷新中..."),true);
                    doAction();
                }
            }
        } else if (requestCode == 100 && resultCode == 100 && data != null) {
            // Only the shown pickup point and pick_addr_id change here; no reload is sent, and the
            // new id goes out with the next save.
            ZiTiAddressModel model = (ZiTiAddressModel) data.getSerializableExtra("model");
            pick_addr_id = model.pick_addr_id;
            te_ssq.setText(model.city + model.area + model.name);
            te_phone.setText("电话:" + model.phone);
        } else if (requestCode == 90 && resultCode == 90 && data != null) {
            GroupAddress gp = (GroupAddress) data.getSerializableExtra("model");
            // Reloads only when the returned address differs from the current one, so choosing the
            // same address again leaves everything as it is.
            if(TextUtils.isEmpty(adress_id)||!adress_id.equals(gp.adress_id)){
                adress_id = gp.adress_id;
                te_detail.setText(gp.show_address);
                te_detail2.setText(gp.show_address);
                name_phone.setText(gp.name + " " + gp.phone);
                name_phone2.setText(gp.name + " " + gp.phone);
                isChooseNewAddress = true;
                showProgressDialog(SHTApp.getForeign("刷新中..."),true);
                doAction();
            }

        }
    }

    /**
     * Title and summary are applied only when the dialog is first built; later calls show it again
     * with that first text. Its listener callbacks are empty.
     */
    private void showTipsDialog(String title, String summay){
        if(interactiveSingleBtnDialog == null){
            interactiveSingleBtnDialog = new InteractiveSingleBtnDialog(this);
            interactiveSingleBtnDialog.setGravity();
            interactiveSingleBtnDialog.setTitle(title);
            interactiveSingleBtnDialog.setSummary(summay);
            interactiveSingleBtnDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOk() {

                }
            });
        }
        if (!interactiveSingleBtnDialog.isShowing()) {
            interactiveSingleBtnDialog.show();
        }
    }

    /**
     * Loads the checkout data for the current store, mode and address, updates most of the screen,
     * and ends with refreshPage, which leads on to the temporary save and payCheck. Any pending
     * load is cancelled first, so after quick taps only the last request's reply is applied.
     */
    private void doAction() {

        SHTApp.getHttpQueue().cancelAll(TAG);

        VolleyRequest vr = new VolleyRequest(Method.POST, UrlUtil.new_KD4(), new Listener<String>() {

            @Override
            public void onResponse(String arg0) {

                KDSubmitContentModel contentModel = SHTApp.gson.fromJson(arg0, KDSubmitContentModel.class);

                // Success needs both errorCode 0 and errorMsg "success". Any other reply hides the
                // main panel and opens the error dialog, whose OK button closes the screen; a null
                // model shows an empty message.
                if (contentModel != null && contentModel.getErrorCode() == 0
                        && contentModel.getErrorMsg().equals("success")) {

                    findViewById(R.id.re_main).setVisibility(View.VISIBLE);

                    KDSubmitResultModel result = contentModel.getResult();

                    // Builds the surcharge note from extra_price and start_send_money; the
                    // delivery_type switch below decides whether it is visible.
                    if(deliverExtraPrice == 1 && start_send_money > 0){
                        tv_desc_new.setText(SHTApp.getForeign("不满起送价附加费")
                                + "：" + SHTApp.urrency_symbol
                                + extra_price + "(" + SHTApp.getForeign("满")
                                + SHTApp.urrency_symbol
                                + Utils.doubleTrans(start_send_money) + SHTApp.getForeign("起送")
                                + ")");
                    }

                    plat_discount = result.getPlat_discount();

                    // Shows the discount row for any value other than 10 that is above 0; 10 or a
                    // non-positive value only hides the divider.
                    if(plat_discount != 10 && plat_discount > 0){
                        findViewById(R.id.li_zhekou).setVisibility(View.VISIBLE);
                        findViewById(R.id.view_discont).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.tv_zhekou)).setText(Utils.doubleTrans(plat_discount) + SHTApp.getForeign("折"));
                    }else{
                        findViewById(R.id.view_discont).setVisibility(View.GONE);
                    }

                    if (result != null) {
                        // 减免

                        delivery_fee_reduce_type1 = result.getDelivery_fee_reduce_type1();

                        delivery_fee_reduce_type2 = result.getDelivery_fee_reduce_type2();

                        delivery_fee_reduce_type3 = result.getDelivery_fee_reduce_type3();

                        // Prefills the pickup contact phone: the server's pick_phone wins,
                        // otherwise the phone saved in UserStore is used. The cursor is placed at
                        // the end of the text.
                        String pick_phone = result.getPick_phone();

                        if(!TextUtils.isEmpty(pick_phone)){
                            et_choosepickphone.setText(pick_phone);
                            et_choosepickphone.setSelection(pick_phone.length());
                        }else{
                            //取用户手机
                            String phone = new UserStore(KDSubmitActivityNewVersion.this).getString("phone", null);
                            if(!TextUtils.isEmpty(phone)){
                                et_choosepickphone.setText(phone);
                                et_choosepickphone.setSelection(phone.length());
                            }
                        }

                        delivery_type = result.getDelivery_type();

                        findViewById(R.id.li_delivery).setVisibility(View.VISIBLE);

                        switch (delivery_type){
                            case 1:
                                if(deliverExtraPrice == 1 && start_send_money > 0){
                                    tv_desc_new.setVisibility(View.VISIBLE);
                                }
                                te_peisong.setVisibility(View.VISIBLE);
                                te_peisong.setText(SHTApp.getForeign("配送上门"));
                                te_ziti.setVisibility(View.GONE);
                                break;
                            case 0:
                                if(deliverExtraPrice == 1 && start_send_money > 0){
                                    tv_desc_new.setVisibility(View.VISIBLE);
                                }
                                te_peisong.setVisibility(View.VISIBLE);
                                te_peisong.setText(DELIVER_NAME);
                                te_ziti.setVisibility(View.GONE);
                                break;
                            // Pickup-only store: forces type 1 and the pickup layout, as the
                            // te_ziti tab does. The fee and reduction are parked in sendMoney1 and
                            // sendMoney_reduce before being zeroed, and the slot loop further down
                            // is skipped for delivery_type 2, so they stay at 0.
                            case 2:
                                te_ziti.setText(SHTApp.getForeign("到店自取"));
                                te_ziti.setSelected(true);
                                te_peisong.setSelected(false);
                                te_ziti.setVisibility(View.VISIBLE);
                                re_peisong.setVisibility(View.GONE);
                                te_peisong.setVisibility(View.GONE);
                                tv_desc_new.setVisibility(View.GONE);
                                re_ziti.setVisibility(View.VISIBLE);
                                type = 1;
                                findViewById(R.id.re_delivery).setVisibility(View.GONE);
                                if (findViewById(R.id.re_dabao_tips).getVisibility() != View.VISIBLE) {
                                    findViewById(R.id.lines222).setVisibility(View.GONE);
                                }
                                re_note.setVisibility(View.GONE);
                                re_ziti.setVisibility(View.VISIBLE);
                                li_ziti_mian.setVisibility(View.VISIBLE);
                                re_choosetime.setVisibility(View.GONE);
                                sendMoney1 = sendMoney;
                                sendMoney_reduce = delivery_fee_reduce;
                                sendMoney = 0;
                                delivery_fee_reduce = 0;
                                tv_desc_new.setVisibility(View.GONE);
                                break;
                            case 3:
                                te_peisong.setVisibility(View.VISIBLE);
                                te_peisong.setText(DELIVER_NAME);
                                if(deliverExtraPrice == 1 && start_send_money > 0){
                                    tv_desc_new.setVisibility(View.VISIBLE);
                                }
                                te_ziti.setText(SHTApp.getForeign("到店自取"));
                                te_ziti.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                te_peisong.setVisibility(View.VISIBLE);
                                te_peisong.setText(SHTApp.getForeign("配送上门"));
                                if(deliverExtraPrice == 1 && start_send_money > 0){
                                    tv_desc_new.setVisibility(View.VISIBLE);
                                }
                                te_ziti.setText(SHTApp.getForeign("到店自取"));
                                te_ziti.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                if(deliverExtraPrice == 1 && start_send_money > 0){
                                    tv_desc_new.setVisibility(View.VISIBLE);
                                }
                                te_peisong.setVisibility(View.VISIBLE);
                                te_peisong.setText(SHTApp.getForeign("快递配送"));
                                te_ziti.setVisibility(View.GONE);
                                break;
                        }

                        // The server supplies the address and whether it can be delivered to. If
                        // not, placeholder texts are shown; te_detail2 then holds the "选择地址" text
                        // that the submit check rejects, and the dialog is hidden early.
                        SubmitUserAddressModel userAdressModel = result.getUser_adress();

                        if (userAdressModel != null) {
                            adress_id = userAdressModel.getAdress_id();
                            if (userAdressModel.isIs_deliver()) {// 可配送
                                te_detail.setText(userAdressModel.getShow_address());
                                te_detail2.setText(userAdressModel.getShow_address());
                                name_phone.setText(userAdressModel.getName() + " " + userAdressModel.getPhone());
                                name_phone2.setText(userAdressModel.getName() + " " + userAdressModel.getPhone());
                            } else {// 不可配送
                                te_detail.setText(SHTApp.getForeign("已有地址均不在配送范围"));
                                te_detail2.setText(SHTApp.getForeign("选择地址"));
                                name_phone.setText("");
                                name_phone2.setText(SHTApp.getForeign("已有地址均不在配送范围"));
                                ((TextView)findViewById(R.id.tv_choose_address)).setText(SHTApp.getForeign("添加配送地址"));
                                hideProgressDialog();
                            }
                        }

                        if(result.isShowSendTimeTip()){
                            showTipsDialog(result.getShowSendTimeTip_title(), result.getShowSendTimeTip_content());
                        }



                        // With zero or one pickup point, the change link is hidden and re_ziti is
                        // disabled, so the pickup point screen cannot be opened.
                        int pickCount = result.getPick_address_count();// 自提数量

                        if (pickCount <= 1) {// 不大于1时不可以修改自提点
                            findViewById(R.id.a2).setVisibility(View.GONE);
                            re_ziti.setEnabled(false);
                        }

                        SubmitPickAddressModel pickAddressModel = result.getPick_address();
                        if (pickAddressModel != null) {
                            te_ssq.setText(pickAddressModel.getShow_address());
                            te_phone.setText("电话:" + pickAddressModel.getPhone());
                            pick_addr_id = pickAddressModel.getPick_addr_id();
                        } else {

                            // No pickup point: a pickup-only store blocks ordering through
                            // ZITIERRORMSG, while any other store simply hides the pickup tab.
                            if (delivery_type == 2) {
                                te_phone.setVisibility(View.GONE);
                                findViewById(R.id.te_error).setVisibility(View.VISIBLE);
                                ZITIERRORMSG = "抱歉！该商家暂未添加自提点，无法购买";
                                hideProgressDialog();
                            }else{//本地配送
                                te_ziti.setVisibility(View.GONE);
                            }
                        }

                        store_name.setText(result.getName());

                        // The same cartid test as loadHasPayGoodsList decides which of the two
                        // goods lists this reply fills.
                        if (TextUtils.isEmpty(cartid)) {
                            goods_list = result.getGoods_list();
                        } else {
                            goodsList = result.getGoodsList();
                        }

                        loadHasPayGoodsList();

                        te_dabao_name.setText(result.getPack_alias());
                        te_send_name.setText(result.getFreight_alias());
                        deliver_minus_list = result.getDeliver_minus_list();


                        mer_id = result.getMer_id();

                        dabaoMoney = result.getPacking_charge();

                        originalTotalMoney = result.getPrice();

                        // A packing charge of 0 or less hides the packing row; the amount text
                        // below is still set.
                        if(dabaoMoney <= 0){
                            findViewById(R.id.re_dabao_tips).setVisibility(View.GONE);
                        }

                        te_dabao.setText(SHTApp.urrency_symbol + Utils.doubleTrans(dabaoMoney));

                        originalYouHuiPay = result.getDiscount_price();

                        // 商家优惠 折扣等
                        List<CouponModel> datas = result.getDiscount_list();
                        // The discount rows are rebuilt from scratch on every load. flag is the
                        // insert index, so the rows keep the server's order.
                        if (datas == null || datas.size() == 0) {// 没有优惠
                            li_add_discont_son.removeAllViews();
                        } else {

                            li_add_discont.setVisibility(View.VISIBLE);
                            li_add_discont_son.removeAllViews();

                            int flag = 0;

                            int length = datas.size();

                            for (int i = 0; i < length; i++) {
                                CouponModel couponModel = datas.get(i);

                                View v = getView(couponModel);

                                li_add_discont_son.addView(v, flag);

                                flag++;
                            }

                        }

                        //没有配送费减免，不显示
                        if(deliver_minus_list == null || deliver_minus_list.size() == 0){
                            // With no reduction offers the reduction row is hidden; the slot loop
                            // below shows it again when an offer matches.
                            re_send_money.setVisibility(View.GONE);
                        }

                        // Notes without a discount are rendered through getView(NewNoteModel),
                        // which turns their paragraph tags into red text.
                        List<NewNoteModel> noDiscountList = result.getNoDiscountList();

                        if (noDiscountList != null && noDiscountList.size() != 0) {

                            LinearLayout const_discount = (LinearLayout) findViewById(R.id.li_no_discount);

                            const_discount.setVisibility(View.VISIBLE);

                            const_discount.removeAllViews();

                            for (NewNoteModel model : noDiscountList) {

                                View v = getView(model);

                                const_discount.addView(v);
                            }

                        }

                        if (cue_field == null || cue_field.size() == 0) {
                            cue_field = result.getCue_field();
                            if (cue_field != null && cue_field.size() != 0) {
                                int size = cue_field.size();
                                // The list area is sized to fit every row at the width45 dimension
                                // each, so 3 fields take three times width45. The 12dp side
                                // margins are then applied to it.
                                int allHeight = (int)(size * getResources().getDimension(R.dimen.width45));
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, allHeight);
                                findViewById(R.id.li_listview).setLayoutParams(layoutParams);
                                Utils.setMargins(findViewById(R.id.li_listview), Utils.dip2px(12), 0, Utils.dip2px(12), 0);
                                adapter.setList(cue_field);
                                listview.setAdapter(adapter);
                            } else {
                                findViewById(R.id.li_listview).setVisibility(View.GONE);
                                listview.setVisibility(View.GONE);
                            }

                        }

                        // Both time lists are replaced on every load; the dialogs receive the new
                        // lists only as described in their open methods.
                        deliver_time_list = result.getDeliver_time_list();
                        pick_time_list = result.getPick_time_list();

                        if(pick_time_list != null && pick_time_list.size() != 0){
                            // Saved pickup indices outside the new list fall back to 0: for
                            // example, dFint 3 with only 2 date groups becomes 0. The resulting
                            // slot is stored in showPickTime even if the user never opens the
                            // dialog.
                            if(dFint > pick_time_list.size() - 1){
                                dFint = 0;
                            }
                            SendTimeFatherModel fatherModel = pick_time_list.get(dFint);
                            if(fatherModel != null && fatherModel.getDate_list() != null){
                                if(dSint > fatherModel.getDate_list().size() - 1||dSint < 0){
                                    dSint = 0;
                                }
                            }

                            // model is null when the group is null or has no slots, and then
                            // nothing is shown or stored.
                            SendTimeModel model = fatherModel != null && fatherModel.getDate_list() != null && fatherModel.getDate_list().size() != 0 ? fatherModel.getDate_list().get(dSint) : null;

                            if(model != null && fatherModel !=null){
                                String ymd = fatherModel.getYmd();

                                String time = model.getHour_minute();

                                showPickTime = ymd + " " + time;

                                String te_showTime = fatherModel.getShow_date() + " " + model.getShow_hour_minute();

                                te_choosepicktime.setText(te_showTime);

                            }

                        }

                        if(delivery_type == 2){//自提，不显示送达时间
                            re_choosetime.setVisibility(View.GONE);
                        }else if (deliver_time_list != null && deliver_time_list.size() != 0) {

                            // Same clamping as for pickup: if mFint or mSint is out of range for
                            // the new delivery list, it resets to 0.
                            if(mFint > deliver_time_list.size() - 1){
                                mFint = 0;
                            }

                            SendTimeFatherModel fatherModel = deliver_time_list.get(mFint);

                            if(fatherModel != null && fatherModel.getDate_list() != null)
                            {
                                if(mSint > fatherModel.getDate_list().size() - 1 || mSint < 0){
                                    mSint = 0;
                                }
                            }

                            SendTimeModel model = fatherModel != null && fatherModel.getDate_list() != null && fatherModel.getDate_list().size() != 0 ? fatherModel.getDate_list().get(mSint) : null;

                            if(model != null && fatherModel != null){
                                String ymd = fatherModel.getYmd();

                                String time = model.getHour_minute();

                                showTime = ymd + " " + time;

                                String te_showTime = fatherModel.getShow_date() + " " + model.getShow_hour_minute();

                                te_choosesendtime.setText(te_showTime);

                                // The fee comes from the slot itself, so changing the slot can
                                // change the delivery fee.
                                sendMoney = model.getDelivery_fee();

                                if(deliver_minus_list != null && deliver_minus_list.size() != 0){

                                    for (CouponModel couponModel : deliver_minus_list){

                                        // Every entry whose time_select equals the slot's and
                                        // passes isCheckPass overwrites delivery_fee_reduce and
                                        // the reduction row, so with several matches the last one
                                        // in the list wins. The badge uses the same type rules as
                                        // getView(CouponModel).
                                        if(couponModel.getTime_select() == model.getTime_select() && isCheckPass(model.getTime_select(), couponModel.getType())){
                                            delivery_fee_reduce = couponModel.getMinus();

                                            if(re_send_money.getVisibility() != View.VISIBLE){
                                                re_send_money.setVisibility(View.VISIBLE);
                                            }

                                            if(li_add_discont.getVisibility() != View.VISIBLE){
                                                li_add_discont.setVisibility(View.VISIBLE);
                                            }
                                            discount.setText("-" + SHTApp.urrency_symbol  + Utils.doubleTrans( couponModel.getMinus()));
                                            //tv_discount_desc_new进行判断
                                            String  type=couponModel.getType();
                                            if(!TextUtils.isEmpty(type)){
                                                if(type.equals("newuser")||type.equals("system_newuser")){
                                                    tv_discount_desc_new.setText(SHTApp.getForeign("首"));
                                                    tv_discount_desc_new.setBackground(getResources().getDrawable(R.drawable.discount_shou_bg));
                                                }else if(type.equals("system_minus")){
                                                    tv_discount_desc_new.setText(SHTApp.getForeign("减"));
                                                    tv_discount_desc_new.setBackground(getResources().getDrawable(R.drawable.discount_xian_bg));
                                                }else{
                                                    tv_discount_desc_new.setText(SHTApp.getForeign("惠"));
                                                    tv_discount_desc_new.setBackground(getResources().getDrawable(R.drawable.discount_hui_bg));
                                                }
                                            }else{
                                                tv_discount_desc_new.setVisibility(View.GONE);
                                            }
                                            content.setText(couponModel.getValue() );
                                        }

                                    }
                                }
                            }
                        }

                        // Divider rules: line3333 is shown only when there is a reduction row or
                        // at least one discount row, and lines222 only when the packing or
                        // delivery row is visible.
                        if(re_send_money.getVisibility() == View.GONE && li_add_discont_son.getChildCount() == 0){
                            if(findViewById(R.id.re_dabao_tips).getVisibility() != View.VISIBLE && findViewById(R.id.re_delivery).getVisibility() != View.VISIBLE){
                                findViewById(R.id.lines222).setVisibility(View.GONE);
                            }else{
                                findViewById(R.id.lines222).setVisibility(View.VISIBLE);
                            }
                            findViewById(R.id.line3333).setVisibility(View.GONE);
                        }else{
                            if(findViewById(R.id.re_dabao_tips).getVisibility() == View.VISIBLE || findViewById(R.id.re_delivery).getVisibility() == View.VISIBLE){
                                findViewById(R.id.lines222).setVisibility(View.VISIBLE);
                            }
                            findViewById(R.id.line3333).setVisibility(View.VISIBLE);
                        }

                        //发票
                        int invoice = result.getIs_invoice();
                        // Any value other than 1 hides the invoice title row; the row is never
                        // shown again here once hidden.
                        if(invoice != 1){
                            //发票不可用
                            li_fp.setVisibility(View.GONE);
                        }

                        // When a coupon change caused this load, the dialog stays up for payCheck;
                        // otherwise it is hidden here. refreshPageForTwoRequest may hide it again.
                        if (!isRefreshCard) {
                            hideProgressDialog();
                        }
                        // Must run after the fields above are set, since refreshPage reads the
                        // money fields and the mode, and then starts the temporary save.
                        refreshPage();
                    }
                } else {
                    findViewById(R.id.re_main).setVisibility(View.GONE);
                    showDialog(contentModel != null ? contentModel.getErrorMsg() : "");
                }

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network error only hides the dialog and clears isRefreshCard; the screen keeps
                // whatever was loaded before.
                hideProgressDialog();
                isRefreshCard = false;
            }
        }) {

            // Form fields for the load: device, login ticket, language, city and app version, then
            // store, mode, cart data, address, surcharge flag and location. This request sends the
            // address under the key adress_id, while both save requests use address_id.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    headers.put("ticket", SHTApp.ticket);
                }

                headers.put("app_type", "2");

                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    headers.put("now_lang", SHTApp.now_lang_value);
                }

                headers.put("now_city", SHTApp.area_id);

                headers.put("app_version", SHTApp.versionCode + "");

                headers.put("store_id", store_id);

                headers.put("deliver_type", type + "");

                if (!TextUtils.isEmpty(cartid)) {
                    headers.put("cartid", cartid);
                }
                if (!TextUtils.isEmpty(orderString)) {
                    headers.put("productCart", orderString);
                }

                if (!TextUtils.isEmpty(adress_id)) {
                    headers.put("adress_id", adress_id);
                }


                headers.put("deliverExtraPrice", deliverExtraPrice + "");

                headers.put("lat", SHTApp.Lat + "");
                headers.put("long", SHTApp.Log + "");

                // Marks the load as belonging to a temporary order; once saveOrderNew has stored
                // order_id, that id is sent back as tmp_order_id.
                headers.put("is_tmp_order", "1");

                if (!TextUtils.isEmpty(order_id)) {
                    headers.put("tmp_order_id", order_id);
                }

                return headers;
            }

        };

        vr.setTag(TAG);

        SHTApp.getHttpQueue().add(vr);

    }

    /**
     * Prompts the user to add or choose an address, except for pickup-only stores. OK opens the
     * address manager with request 90, whose reply onActivityResult handles; Cancel dismisses the
     * dialog and closes this screen. Title and summary are fixed, so one instance is reused.
     */
    private void chooseAddressDialog(){
        if( delivery_type == 2) return;
        if(addressDialog == null){
            addressDialog = new ChooseAddressDialog(this);
            addressDialog.setCancelable(false);
            addressDialog.setTitle(SHTApp.getForeign("添加或选择地址"));
            addressDialog.setSummary(SHTApp.getForeign("已有地址均不在配送范围！"));
            addressDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(KDSubmitActivityNewVersion.this, SHAddressManagerActivity.class);
                    intent.putExtra("adress_id", adress_id);
                    intent.putExtra("storeId", store_id);
                    startActivityForResult(intent, 90);
                }

                @Override
                public void onCancel() {
                    addressDialog.dismiss();
                    finish();
                }
            });
        }

        if (!addressDialog.isShowing()) {
            addressDialog.show();
        }
    }

    /**
     * Renders the goods into li_add_goods_list, clearing it first. Flat mode (empty cartid) uses
     * goods_list; grouped mode uses goodsList with a title row for each package that has a name.
     * Above SHOWGOODSCOUNT entries, the expand toggle appears and the collapsed view shows only
     * the first three. An empty list returns before clearing, so rows from an earlier call stay.
     */
    private void loadHasPayGoodsList() {

        if (TextUtils.isEmpty(cartid)) {

            if (goods_list == null || goods_list.size() == 0) {
                return;
            }

            li_add_goods_list.removeAllViews();

            int size = goods_list.size();

            // For example, 5 goods collapsed show goods 0 to 2 under "展开更多" with the down arrow;
            // expanded, all 5 show under "收起" with the up arrow. The re_explaned click flips
            // isExplanedGoodList and calls this method again.
            if(size > SHOWGOODSCOUNT){
                findViewById(R.id.re_explaned).setVisibility(View.VISIBLE);

                if(!isExplanedGoodList){//收起
                    for (int i = 0; i < SHOWGOODSCOUNT; i++ ){
                        View v = getView(goods_list.get(i));
                        li_add_goods_list.addView(v);
                    }
                    tv_explanedGoodList.setText(SHTApp.getForeign("展开更多"));

                    tv_explanedGoodList.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.blackrightarrow_down, 0);

                }else{//展开全部
                    for (int i = 0; i < size; i++ ){
                        View v = getView(goods_list.get(i));
                        li_add_goods_list.addView(v);
                    }
                    tv_explanedGoodList.setText(SHTApp.getForeign("收起"));
                    tv_explanedGoodList.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.blackrightarrow_up, 0);
                }

            }else{

                for (int i = 0; i < size; i++) {
                    View v = getView(goods_list.get(i));
                    li_add_goods_list.addView(v);
                }
                findViewById(R.id.re_explaned).setVisibility(View.GONE);
            }

        } else {

            if (goodsList == null || goodsList.size() == 0) {
                return;
            }

            li_add_goods_list.removeAllViews();

            int size = goodsList.size();

            // In grouped mode the limit counts packages, not goods: 4 packages of 2 goods each,
            // collapsed, show 3 titles and 6 goods.
            if(size > SHOWGOODSCOUNT){
                findViewById(R.id.re_explaned).setVisibility(View.VISIBLE);
                if(!isExplanedGoodList){//收起
                    for (int i = 0; i < SHOWGOODSCOUNT; i++ ){
                        FenBaoListModel model = goodsList.get(i);

                        // 显示分包抬头
                        String title = model.getName();

                        // A package without a name gets no title row, but its goods are still
                        // listed.
                        if (!TextUtils.isEmpty(title)) {
                            View v = getTitleView(model);
                            li_add_goods_list.addView(v);
                        }

                        List<SubmitGoodsModel> goods = model.getList();

                        if (goods == null || goods.size() == 0) {
                            continue;
                        }

                        int goods_size = goods.size();

                        for (int j = 0; j < goods_size; j++) {
                            SubmitGoodsModel m = goods.get(j);

                            View v = getView(m);

                            li_add_goods_list.addView(v);

                        }

                    }

                    tv_explanedGoodList.setText(SHTApp.getForeign("展开更多"));

                    tv_explanedGoodList.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.blackrightarrow_down, 0);

                }else{
                    for (FenBaoListModel model : goodsList) {

                        // 显示分包抬头
                        String title = model.getName();

                        if (!TextUtils.isEmpty(title)) {
                            View v = getTitleView(model);
                            li_add_goods_list.addView(v);
                        }

                        List<SubmitGoodsModel> goods = model.getList();

                        if (goods == null || goods.size() == 0) {
                            continue;
                        }

                        int goods_size = goods.size();

                        for (int j = 0; j < goods_size; j++) {
                            SubmitGoodsModel m = goods.get(j);

                            View v = getView(m);

                            li_add_goods_list.addView(v);

                        }

                    }
                    tv_explanedGoodList.setText(SHTApp.getForeign("收起"));
                    tv_explanedGoodList.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.blackrightarrow_up, 0);
                }

            }else{
                for (FenBaoListModel model : goodsList) {

                    // 显示分包抬头
                    String title = model.getName();

                    if (!TextUtils.isEmpty(title)) {
                        View v = getTitleView(model);
                        li_add_goods_list.addView(v);
                    }

                    List<SubmitGoodsModel> goods = model.getList();

                    if (goods == null || goods.size() == 0) {
                        continue;
                    }

                    int goods_size = goods.size();

                    for (int j = 0; j < goods_size; j++) {
                        SubmitGoodsModel m = goods.get(j);

                        View v = getView(m);

                        li_add_goods_list.addView(v);

                    }

                }
                findViewById(R.id.re_explaned).setVisibility(View.GONE);
            }



        }

    }

    /**
     * Error dialog that cannot be cancelled; OK finishes the activity. The message is set only
     * when the dialog is first built, so a later error shows the first message again.
     */
    private void showDialog(String text) {
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveSingleBtnDialog(this);
            interactiveDialog.setTitle(SHTApp.getForeign("温馨提示"));
            interactiveDialog.setSummary(text);
            interactiveDialog.setGravity();
            interactiveDialog.setCancelable(false);
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!interactiveDialog.isShowing()) {
            interactiveDialog.show();
        }

    }

    /**
     * Inflates a package title row showing the package name.
     */
    private View getTitleView(FenBaoListModel model) {
        View v = inflater.inflate(R.layout.item_title, null);
        TextView content = (TextView) v.findViewById(R.id.text);
        String title = model.getName();
        content.setText(model.getName());
        return v;
    }

    /**
     * Turns each paragraph into red text before HTML parsing: "<p>Only today</p>" becomes "<font
     * color=\"red\">Only today</font>" and is shown in red by Html.fromHtml.
     */
    private View getView(NewNoteModel model) {
        View view = inflater.inflate(R.layout.item_tv, null);
        String t=model.getValue();
        t=t.replaceAll("<p>","<font color=\"red\">");
        t=t.replaceAll("</p>","</font>");
        TextView tv_text = (TextView) view.findViewById(R.id.tv_text_new);
        tv_text.setText(Html.fromHtml(t));
        return view;
    }

    /**
     * Computes the provisional totals from the loaded figures. Example in delivery: goods 20,
     * packing 2 and surcharge 3 give 25; fee 5 plus reduction 1 gives an order of 31; discount 4
     * plus reduction 1 is 5; payable 26, and plat_discount 8 turns that into 26 × 8 × 0.1 = 20.8.
     * The BigDecimal-based sum and sub avoid binary rounding in these steps.
     */
    private void refreshPage() {
        //支付按钮的金额

        //总金额(商品价格+打包费)
        double allMoney = sum(originalTotalMoney, dabaoMoney);

        // The surcharge counts only while the pickup panel is hidden and deliverExtraPrice is 1.
        if(re_ziti.getVisibility() != View.VISIBLE && deliverExtraPrice == 1){
            allMoney = sum(allMoney, extra_price_double);
        }

        // The shown delivery fee is the slot fee plus the reduction, e.g. 5 + 1 shows 6.
        te_send.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sum(sendMoney, delivery_fee_reduce)));

        double dingdanPrice = 0;

        double allYouhui = 0;

        //订单价格
        if(type == 0){
            // In pickup mode sendMoney is left out of the order price, but delivery_fee_reduce is
            // still added to both totals; both ways into pickup set it to 0 first.
            dingdanPrice= sum(sum(allMoney, sendMoney), delivery_fee_reduce);

            allYouhui = sum(originalYouHuiPay,delivery_fee_reduce);
        }else{
            dingdanPrice= sum(allMoney, delivery_fee_reduce);

            allYouhui = sum(originalYouHuiPay,delivery_fee_reduce);
        }

        te_dingdan.setText(SHTApp.getForeign("订单") + SHTApp.urrency_symbol + Utils.doubleTrans(dingdanPrice));


        // A total discount of 0 or less hides both discount labels, but their text is still
        // updated below.
        if (allYouhui <= 0) {
            te_youhui.setVisibility(View.GONE);
            te_bottom_youhui.setVisibility(View.GONE);
        } else {
            te_youhui.setVisibility(View.VISIBLE);
            te_bottom_youhui.setVisibility(View.VISIBLE);
        }

        te_youhui.setText(SHTApp.getForeign("优惠") + SHTApp.urrency_symbol + Utils.doubleTrans(allYouhui));
        te_bottom_youhui.setText(SHTApp.getForeign("优惠") + SHTApp.urrency_symbol + Utils.doubleTrans(allYouhui));

        double zhifu = sub(dingdanPrice, allYouhui);
        if(plat_discount != 10 && plat_discount > 0){
            // Utils.mul applies the platform rate, then 0.1 converts the 10-based scale to a
            // fraction.
            zhifu = Utils.mul(Utils.mul(zhifu, plat_discount),0.1);
        }

        te_dzf.setText(SHTApp.getForeign("小计") + SHTApp.urrency_symbol + Utils.doubleTrans(zhifu));

        te_bottom_dzf.setText(SHTApp.getForeign("合计") + SHTApp.urrency_symbol + Utils.doubleTrans(zhifu));

        // These figures are provisional: if the temporary save and payCheck succeed, payCheck
        // overwrites the payable texts, the order price and, when lower, the discount texts.
        refreshPageForTwoRequest();

    }

    /**
     * Builds a discount row with the amount as a negative value. The badge text comes from the
     * type: "newuser" and "system_newuser" get 首, "system_minus" gets 减, any other non-empty type
     * gets 惠, and an empty type hides the badge.
     */
    private View getView(CouponModel model) {
        View item = inflater.inflate(R.layout.item_discount, null);
        TextView tv_discount_desc = (TextView) item.findViewById(R.id.tv_discount_desc);
        TextView content = (TextView) item.findViewById(R.id.content);
        TextView discount = (TextView) item.findViewById(R.id.discount);
        discount.setText("-" + SHTApp.urrency_symbol + Utils.doubleTrans(model.getMinus()));
        String  type=model.getType();
        if(!TextUtils.isEmpty(type)){
            if(type.equals("newuser")||type.equals("system_newuser")){
                tv_discount_desc.setText(SHTApp.getForeign("首"));
                tv_discount_desc.setBackground(getResources().getDrawable(R.drawable.discount_shou_bg));
            }else if(type.equals("system_minus")){
                tv_discount_desc.setText(SHTApp.getForeign("减"));
                tv_discount_desc.setBackground(getResources().getDrawable(R.drawable.discount_xian_bg));
            }else{
                tv_discount_desc.setText(SHTApp.getForeign("惠"));
                tv_discount_desc.setBackground(getResources().getDrawable(R.drawable.discount_hui_bg));
            }
        }else{
            tv_discount_desc.setVisibility(View.GONE);
        }

        content.setText(model.getValue() );

        return item;
    }

    /**
     * Reads a static int field named variableName from class c by reflection, such as an entry of
     * a generated R class; for a static field the object argument to getInt is ignored. Any
     * failure, such as a missing field, prints the stack trace and returns -1.
     */
    public int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return -1;
    }

    /**
     * Builds one goods row. The price uses the server total discount_price_all when it is
     * non-zero; otherwise it is computed as discount_price × num. The discount badge, the
     * flash-sale badge and the detail line each appear only when their data says so.
     */
    private View getView(SubmitGoodsModel model) {
        View item = inflater.inflate(R.layout.item_zhe_xian, null);
        TextView counts = (TextView) item.findViewById(R.id.counts);
        counts.setText("x" + model.getNum()  );
        // For example, a discount_price_all of 0 with discount_price 12.5 and num 3 shows 37.5,
        // computed with mul so the product keeps its exact decimal value.
        if(model.getDiscount_price_all() == 0){
            TextView price = (TextView) item.findViewById(R.id.price);
            price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(mul(model.getDiscount_price(), model.getNum())));
        }else{
            TextView price = (TextView) item.findViewById(R.id.price);//totalPrice
            price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getDiscount_price_all()));
        }


        // 原价
        TextView tv_discount_desc = (TextView) item.findViewById(R.id.old_price);

        //折扣
        TextView tv_zhe = (TextView)item.findViewById(R.id.tv_zhe);

        //限时抢购
        TextView tv_xian = (TextView)item.findViewById(R.id.tv_xian);

        if(model.isDiscount_type()){
            tv_zhe.setVisibility(View.VISIBLE);
        }else{
            tv_zhe.setVisibility(View.GONE);
        }
        // The struck-through original price appears only when old_price is above discount_price,
        // and it follows the same total-or-multiply rule as the current price.
        if (model.getDiscount_price() != model.getOld_price() && model.getOld_price() > model.getDiscount_price()) {
            tv_discount_desc.setVisibility(View.VISIBLE);
            tv_discount_desc.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            if(model.getOld_price_all() == 0){
                tv_discount_desc.setText(SHTApp.urrency_symbol + Utils.doubleTrans(mul(model.getOld_price(), model.getNum())));
            }else{
                tv_discount_desc.setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getOld_price_all()));
            }
        } else {
            tv_discount_desc.setVisibility(View.GONE);
        }

        if(model.isIs_seckill_price()){
            tv_xian.setVisibility(View.VISIBLE);
        }else{
            tv_xian.setVisibility(View.GONE);
        }

        TextView name = (TextView) item.findViewById(R.id.name);
        String value = model.getName();
        name.setText(value );

        String detailStr=model.getStr();
        // The detail line is hidden when the server string is empty.
        if(TextUtils.isEmpty(detailStr)){
            item.findViewById(R.id.detail).setVisibility(View.GONE);
        }else{
            TextView detail= (TextView) item.findViewById(R.id.detail);
            detail.setText(model.getStr());
        }

        return item;
    }


    /**
     * Coupon ids in use; set by the coupon screen or by payCheck, cleared when the mode changes,
     * and sent by payCheck and to the confirmation screen only when non-empty.
     */
    private String system_coupon_id;
    private String merchant_coupon_id;
    /**
     * Order type returned with order_id by saveOrderNew; payCheck sends it as type and the coupon
     * screens receive it as type.
     */
    private String orderType;
    private KDTipsAdapter adapter;

    private TextView te_sys_discount,te_mer_discount;

    /**
     * Multiplies through BigDecimal built from each value's decimal string, so 1.1 × 3 gives 3.3
     * instead of the plain double result 3.3000000000000003.
     */
    public static double mul(double v1,double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Routes every click. The tab handlers change the mode and reload; the submit handler
     * validates the input and places the order; the remaining cases open the screens whose results
     * onActivityResult handles.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            // Switching to delivery drops both coupon ids and shows the delivery rows before the
            // already-selected check, so a repeat tap only does that much. On a real switch it
            // restores the fee and reduction parked by the pickup tab and reloads with type 0.
            case R.id.te_peisong:
                //商家配送
                system_coupon_id = null;
                merchant_coupon_id = null;
                findViewById(R.id.re_delivery).setVisibility(View.VISIBLE);
                findViewById(R.id.lines222).setVisibility(View.VISIBLE);
                if (te_peisong.isSelected()) {
                    return;
                }
                te_peisong.setSelected(true);
                type = 0;

                if(isShow){
                    re_note.setVisibility(View.VISIBLE);
                }

                te_ziti.setSelected(false);

                re_peisong.setVisibility(View.VISIBLE);
                re_ziti.setVisibility(View.GONE);

                li_ziti_mian.setVisibility(View.GONE);

                re_choosetime.setVisibility(View.VISIBLE);

                sendMoney = sendMoney1;
                delivery_fee_reduce = sendMoney_reduce;

                if(deliverExtraPrice == 1 && start_send_money > 0){
                    tv_desc_new.setVisibility(View.VISIBLE);
                }

                showProgressDialog(SHTApp.getForeign("加载中..."), true);

                doAction();

                break;

            // Switching to pickup drops both coupon ids and hides the delivery rows before the
            // already-selected check. On a real switch it parks the fee and reduction in
            // sendMoney1 and sendMoney_reduce, zeroes them and reloads with type 1.
            case R.id.te_ziti:
                //自提
                system_coupon_id = null;
                merchant_coupon_id = null;
                findViewById(R.id.re_delivery).setVisibility(View.GONE);
                if (findViewById(R.id.re_dabao_tips).getVisibility() != View.VISIBLE) {
                    findViewById(R.id.lines222).setVisibility(View.GONE);
                }

                re_note.setVisibility(View.GONE);

                if (te_ziti.isSelected()) {
                    return;
                }
                te_ziti.setSelected(true);

                type = 1;
                te_peisong.setSelected(false);
                re_peisong.setVisibility(View.GONE);
                re_ziti.setVisibility(View.VISIBLE);

                li_ziti_mian.setVisibility(View.VISIBLE);

                re_choosetime.setVisibility(View.GONE);

                sendMoney1 = sendMoney;
                sendMoney_reduce = delivery_fee_reduce;
                sendMoney = 0;
                delivery_fee_reduce = 0;
                tv_desc_new.setVisibility(View.GONE);

                showProgressDialog(SHTApp.getForeign("加载中..."), true);

                doAction();

                break;
            // Opens the pickup point list with the merchant, store, current point and store name;
            // the choice returns through request 100.
            case R.id.re_ziti:
                intent = new Intent(KDSubmitActivityNewVersion.this, ZiTiAddressActivity.class);
                intent.putExtra("mer_id", mer_id);
                intent.putExtra("pick_addr_id", pick_addr_id);
                intent.putExtra("isFromShop", true);
                intent.putExtra("store_id", store_id);
                intent.putExtra("sjname", store_name.getText().toString());
                startActivityForResult(intent, 100);
                break;
            // Both coupon screens receive the temporary order id and type from saveOrderNew, so
            // they depend on that save having succeeded; the result comes back through request
            // 10001.
            case R.id.re_ptyhq:// 平台优惠券
                intent = new Intent(KDSubmitActivityNewVersion.this, DiscountCardActivity.class);
                intent.putExtra("type", orderType);
                intent.putExtra("order_id", order_id);
                intent.putExtra("coupon_type", "system");
                intent.putExtra("id", system_coupon_id);
                startActivityForResult(intent, 10001);
                break;

            case R.id.btn_sure:

                // A pickup-only store without a pickup point can never submit.
                if (!TextUtils.isEmpty(ZITIERRORMSG)) {
                    Toast(ZITIERRORMSG);
                    return;
                }
                String choosead = te_detail2.getText().toString().trim();

                // Delivery orders need a real address id, and te_detail2 must not still hold the
                // "选择地址" placeholder.
                if (type == 0 && !TextUtils.isEmpty(adress_id) && !TextUtils.isEmpty(choosead)
                        && !choosead.equals(SHTApp.getForeign("选择地址"))) {

                    // 判断带*号的必填，验证是否完成

                    if (cue_field != null && cue_field.size() != 0) {
                        // Required fields (iswrite == 1) must have content, and the first empty
                        // one is named in the toast.
                        for (KDTipsModel model : cue_field) {
                            if (model.getIswrite() == 1) {
                                if (TextUtils.isEmpty(model.getContent())) {
                                    Toast(SHTApp.getForeign("请填写") + model.getName());
                                    return;
                                }
                            }
                        }
                    }

                    showProgressDialog(SHTApp.getForeign("正在下单..."), true);
                    // Builds the extra-field JSON off the main thread: one object with "txt" and
                    // "title" for each row that has content, such as [{"txt":"no
                    // onions","title":"Note"}]. With no filled rows, null is passed and saveOrder
                    // leaves cue_field out.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JsonArray array = new JsonArray();
                            if (adapter.getList() != null && adapter.getList().size() != 0) {
                                for (KDTipsModel model : adapter.getList()) {
                                    if (!TextUtils.isEmpty(model.getContent())) {
                                        JsonObject obj = new JsonObject();
                                        obj.addProperty("txt", model.getContent());
                                        obj.addProperty("title", model.getName());
                                        array.add(obj);
                                    }
                                }
                            }

                            if (array.size() != 0) {
                                saveOrder(array.toString());
                            } else {
                                saveOrder(null);
                            }

                        }
                    }).start();

                } else if (type == 1) {

                    // Pickup needs a chosen pickup time and a contact phone; doAction fills both
                    // in when the server provides a slot and a phone.
                    if (TextUtils.isEmpty(showPickTime)) {
                        Toast("请选择自提时间");
                        return;
                    }

                    if (TextUtils.isEmpty(et_choosepickphone.getText().toString().trim())) {
                        Toast("请填写联系人电话");
                        return;
                    }

                    // 判断带*号的必填，验证是否完成

                    if (cue_field != null && cue_field.size() != 0) {
                        for (KDTipsModel model : cue_field) {
                            if (model.getIswrite() == 1) {
                                if (TextUtils.isEmpty(model.getContent())) {
                                    Toast(SHTApp.getForeign("请填写") + model.getName());
                                    return;
                                }
                            }
                        }
                    }

                    showProgressDialog(SHTApp.getForeign("正在下单..."), true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JsonArray array = new JsonArray();
                            if (adapter.getList() != null && adapter.getList().size() != 0) {
                                for (KDTipsModel model : adapter.getList()) {
                                    if (!TextUtils.isEmpty(model.getContent())) {
                                        JsonObject obj = new JsonObject();
                                        obj.addProperty("txt", model.getContent());
                                        obj.addProperty("title", model.getName());
                                        array.add(obj);
                                    }
                                }
                            }

                            if (array.size() != 0) {
                                saveOrder(array.toString());
                            } else {
                                saveOrder(null);
                            }

                        }
                    }).start();

                } else {
                    // Reached in delivery mode when adress_id is empty or te_detail2 is empty or
                    // still shows the placeholder.
                    Toast(SHTApp.getForeign("已有地址不在配送范围内"));
                }
                break;
            case R.id.re_sjyhq:// 商家优惠券
                intent = new Intent(KDSubmitActivityNewVersion.this, DiscountCardActivity.class);
                intent.putExtra("type", orderType);
                intent.putExtra("order_id", order_id);
                intent.putExtra("coupon_type", "mer");
                intent.putExtra("id", merchant_coupon_id);
                startActivityForResult(intent, 10001);
                break;

            case R.id.re_choosetime:
                openChooseTimeDialog();
                break;
            case R.id.dd_bz:// 订单备注
                intent = new Intent(KDSubmitActivityNewVersion.this, KDTipsActivity.class);
                intent.putExtra("name", "订单备注");
                intent.putExtra("desc", bz_content.getText().toString());
                startActivityForResult(intent, 111);
                break;
            case R.id.li_fp:// 发票抬头
                intent = new Intent(KDSubmitActivityNewVersion.this, KDTipsActivity.class);
                intent.putExtra("name", "发票抬头");
                intent.putExtra("desc", fp_content.getText().toString());
                startActivityForResult(intent, 112);
                break;
            case R.id.re_picktime:
                openChoosePickTimeDialog();
                break;
            case R.id.re_explaned:
                // Flips between the collapsed and expanded goods list and redraws it; no request
                // is sent.
                isExplanedGoodList = !isExplanedGoodList;

                loadHasPayGoodsList();
                break;
            // The address row and the change link both open the address manager with the current
            // address and store; the reply arrives as request 90.
            case R.id.re_peisong:
            case R.id.tv_choose_address2:
                intent = new Intent(KDSubmitActivityNewVersion.this, SHAddressManagerActivity.class);
                intent.putExtra("adress_id", adress_id);
                intent.putExtra("storeId", store_id);
                startActivityForResult(intent, 90);
                break;
        }

    }

    /**
     * 执行第二个请求
     */
    private void refreshPageForTwoRequest(){
        // Sends the temporary save only when its inputs exist: an address in delivery mode, or a
        // chosen pickup time in pickup mode. Otherwise it just hides the progress dialog. The
        // first test alone returns whenever a store that is not pickup-only has no address yet,
        // whatever the mode.
        if(delivery_type != 2 && TextUtils.isEmpty(adress_id)){
            hideProgressDialog();
            return;
        }else{
            if(type == 0){
                if(TextUtils.isEmpty(adress_id)){
                    hideProgressDialog();
                    return;
                }
            }else{
                if(TextUtils.isEmpty(showPickTime)){
                    hideProgressDialog();
                    return;
                }
            }
            saveOrderNew(null);
        }
    }

    /**
     * Member card discount and app reduction from payCheck, shown in their own rows.
     */
    private double card_discount;
    private double app_cheap;

    /**
     * Asks the payment endpoint for the payable amount and the coupons applied to the temporary
     * order. It needs order_id and orderType, so it is called only from saveOrderNew's success
     * reply, and its reply replaces the totals computed in refreshPage.
     */
    private void payCheck() {

        SHTApp.getHttpQueue().cancelAll(PAYCHECKTAG);

        VolleyRequest vr = new VolleyRequest(Method.POST, UrlUtil.getPayWay(), new Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                isRefreshCard = false;

                // A fixed character sequence is stripped from the reply before parsing.
                String result = arg0.replaceAll("ï»¿", "");

                ConfirmOrderContentModel model = SHTApp.gson.fromJson(result, ConfirmOrderContentModel.class);

                // The dialog is hidden on every reply, whether or not the reply is a success.
                hideProgressDialog();

                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    // 折扣

                    ConfirmOrderResultModel comModel = model.getResult();
                    PayConfigMdoel pm = comModel.getPay_config();
                    if (pm != null) {

                        card_discount = pm.getCard_discount();
                        // A card discount of 0 hides its row; any other value is shown with the 折
                        // suffix.
                        if (card_discount == 0) {
                            findViewById(R.id.re_zhekou).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.re_zhekou).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.te_zhekou))
                                    .setText(Utils.doubleTrans(card_discount) + SHTApp.getForeign("折"));
                        }

                        app_cheap = pm.getWx_cheap();
                        // The app reduction row appears only for a positive amount, shown as a
                        // negative value.
                        if (app_cheap > 0) {
                            findViewById(R.id.re_cheap).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.app_cheap))
                                    .setText("-" + SHTApp.urrency_symbol + Utils.doubleTrans(app_cheap));
                        } else {
                            findViewById(R.id.re_cheap).setVisibility(View.GONE);
                        }

                        // 支付金额
                        double online_pay = pm.getOnline_pay();
                        te_dzf.setText(SHTApp.getForeign("小计") + SHTApp.urrency_symbol + Utils.doubleTrans(online_pay));

                        te_bottom_dzf.setText(SHTApp.getForeign("合计") + SHTApp.urrency_symbol + Utils.doubleTrans(online_pay));

                        // The order price is rebuilt the same way as in refreshPage, including the
                        // surcharge rule, so both places show the same order total.
                        double dp_price = sum(originalTotalMoney, dabaoMoney);


                        if(re_ziti.getVisibility() != View.VISIBLE && deliverExtraPrice == 1){
                            dp_price = sum(dp_price, extra_price_double);
                        }

                        // 配送费用
                        te_send.setText(SHTApp.urrency_symbol
                                + Utils.doubleTrans(sum(sendMoney, delivery_fee_reduce)));

                        // 订单应该是原价 + 打包费 + 配送费
                        double ddMoney = sum(dp_price, sendMoney);

                        ddMoney = sum(ddMoney, delivery_fee_reduce);

                        te_dingdan.setText(SHTApp.getForeign("订单") + SHTApp.urrency_symbol
                                + Utils.doubleTrans(ddMoney));

                        // The discount shown is what the server's payable amount saves: order 31
                        // with online_pay 24 gives 7, and in pickup mode sendMoney is subtracted
                        // from that again. If online_pay is not below the order price, the
                        // discount texts keep their earlier value.
                        if (online_pay < ddMoney) {
                            double youhui = Utils.sub(ddMoney, online_pay);
                            if (type == 1) {// 自提减去配送费
                                youhui = Utils.sub(youhui, sendMoney);
                            }
                            te_youhui.setText(SHTApp.getForeign("优惠") + "-" + SHTApp.urrency_symbol
                                    + Utils.doubleTrans(youhui));
                            te_bottom_youhui.setText(SHTApp.getForeign("优惠") + "-" + SHTApp.urrency_symbol
                                    + Utils.doubleTrans(youhui));
                        }

                    }

                    // 商家优惠券

                    MerCouponModel mc = comModel.getMer_coupon();
                    if (mc != null) {
                        // The server's chosen coupons replace merchant_coupon_id and
                        // system_coupon_id, so the next save and the coupon screens use what the
                        // server applied. An empty had_id shows the unused text.
                        merchant_coupon_id = mc.getHad_id();

                        if (TextUtils.isEmpty(merchant_coupon_id)) {
                            te_mer_discount.setText(SHTApp.getForeign("不使用优惠券"));
                            te_mer_discount.setTextColor(Color.parseColor(redColor));
                        } else {
                            te_mer_discount.setText(SHTApp.getForeign("满") + mc.getOrder_money()
                                    + SHTApp.getForeign("减") + mc.getDiscount());
                            te_mer_discount.setTextColor(Color.parseColor(redColor));
                        }

                    }

                    SystemCouponModel sm = comModel.getSystem_coupon();
                    if (sm != null) {
                        system_coupon_id = sm.getHad_id();

                        if (TextUtils.isEmpty(system_coupon_id)) {
                            te_sys_discount.setText(SHTApp.getForeign("不使用优惠券"));
                            te_sys_discount.setTextColor(Color.parseColor(redColor));
                        } else {

                            // is_discount 1 adds the reduction amount after the description;
                            // otherwise only the description is shown.
                            if (sm.getIs_discount() == 1) {// 减免优惠
                                te_sys_discount.setText(SHTApp.getForeign(sm.getCoupon_des()) + "(-"
                                        + SHTApp.urrency_symbol + sm.getDiscount() + ")");
                            } else {
                                te_sys_discount.setText(SHTApp.getForeign(sm.getCoupon_des()));
                            }
                            te_sys_discount.setTextColor(Color.parseColor(redColor));
                        }

                    }

                }

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                isRefreshCard = false;
            }
        }) {

            // Form fields for the pay check: the temporary order id and type, score use off, the
            // four use flags, and the coupon ids only when non-empty.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    headers.put("ticket", SHTApp.ticket);
                }

                headers.put("app_type", "2");

                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    headers.put("now_lang", SHTApp.now_lang_value);
                }

                headers.put("now_city", SHTApp.area_id);

                headers.put("app_version", SHTApp.versionCode + "");

                headers.put("order_id", order_id);
                headers.put("type", orderType);

                // 不使用积分
                headers.put("use_score", "0");

                // 使用系统优惠券
                headers.put("use_sys_coupon", use_sys_coupon);

                // 使用商家优惠券
                headers.put("use_mer_coupon", use_mer_coupon);

                // 使用商家钱包余额
                headers.put("use_merchant_money", use_merchant_money);

                // 使用平台钱包余额
                headers.put("use_balance_money", use_balance_money);

                if (!TextUtils.isEmpty(system_coupon_id)) {
                    headers.put("system_coupon_id", system_coupon_id);
                }

                if (!TextUtils.isEmpty(merchant_coupon_id)) {
                    headers.put("merchant_coupon_id", merchant_coupon_id);
                }

                return headers;
            }

        };

        vr.setTag(PAYCHECKTAG);

        SHTApp.getHttpQueue().add(vr);

    }

    /**
     * Creates or updates the temporary order (is_tmp_order 1) from the current selections; on
     * success it stores order_id and orderType and calls payCheck. It shares TAG2 with saveOrder,
     * so starting either one cancels a pending one.
     */
    private void saveOrderNew(final  String cue_field) {

        SHTApp.getHttpQueue().cancelAll(TAG2);

        VolleyRequest vr = new VolleyRequest(Method.POST, UrlUtil.saveOrder(), new Listener<String>() {

            @Override
            public void onResponse(String arg0) {

                KDOrderSaveContentModel model = SHTApp.gson.fromJson(arg0, KDOrderSaveContentModel.class);
                // Only a reply with errorCode 0 and "success" moves on to payCheck; any other
                // reply does nothing in this listener.
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {

                    order_id = model.getResult().getOrder_id();

                    orderType = model.getResult().getType();
                    payCheck();

                }

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                isRefreshCard = false;
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    headers.put("ticket", SHTApp.ticket);
                }

                headers.put("app_type", "2");

                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    headers.put("now_lang", SHTApp.now_lang_value);
                }

                headers.put("now_city", SHTApp.area_id);

                headers.put("app_version", SHTApp.versionCode + "");

                headers.put("store_id", store_id);

                if (!TextUtils.isEmpty(cartid)) {
                    headers.put("cartid", cartid);
                }

                if (!TextUtils.isEmpty(orderString)) {
                    headers.put("productCart", orderString);
                }

                // The invoice title and the remark are read from their text views when Volley
                // builds the body, not when the request is created.
                if(!TextUtils.isEmpty(fp_content.getText().toString().trim())){
                    headers.put("invoice_head", fp_content.getText().toString().trim());
                }

                if (!TextUtils.isEmpty(adress_id)) {
                    headers.put("address_id", adress_id);
                }

                if (!TextUtils.isEmpty(pick_addr_id)) {
                    headers.put("pick_id", pick_addr_id);
                }

                headers.put("deliver_type", type + "");

                // expect_use_time carries the delivery slot or the pickup slot depending on the
                // mode, and is left out if that slot was never set.
                if(type == 0){
                    if(!TextUtils.isEmpty(showTime)){
                        headers.put("expect_use_time", showTime);
                    }
                }else{
                    if(!TextUtils.isEmpty(showPickTime)){
                        headers.put("expect_use_time", showPickTime);
                    }
                }

                if(!TextUtils.isEmpty(bz_content.getText().toString())){
                    headers.put("desc", bz_content.getText().toString());
                }

                // cue_field is sent only when it is non-empty and does not contain the text
                // "null".
                if(!TextUtils.isEmpty(cue_field) && !cue_field.contains("null")){
                    headers.put("cue_field", cue_field);
                }

                headers.put("order_from", "2");

                // 联系人姓名
                if(!TextUtils.isEmpty(et_choosepickname.getText().toString().trim())){
                    headers.put("username", et_choosepickname.getText().toString().trim());
                }
                // 联系人手机号
                if(!TextUtils.isEmpty(et_choosepickphone.getText().toString().trim())){
                    headers.put("userphone", et_choosepickphone.getText().toString().trim());
                }



                // Unlike saveOrder, this request marks itself as temporary; both send any existing
                // order_id as tmp_order_id.
                headers.put("is_tmp_order", "1");

                if (!TextUtils.isEmpty(order_id)) {
                    headers.put("tmp_order_id", order_id);
                }

                return headers;
            }


        };

        vr.setTag(TAG2);

        SHTApp.getHttpQueue().add(vr);

    }

    /**
     * Tells whether the reduction rule for the slot's time_select is "manjian". time_select 1, 2
     * and 3 read the three rule fields; for example, 2 with delivery_fee_reduce_type2 "manjian"
     * gives true and with any other or empty value false. Any other time_select returns true.
     */
    private boolean isManJian(int deliver_time_select){
        switch (deliver_time_select){
            case 1:
                if(TextUtils.isEmpty(delivery_fee_reduce_type1) ||
                        !delivery_fee_reduce_type1.equals("manjian")){
                    return false;
                }else{
                    return true;
                }
            case 2:
                if(TextUtils.isEmpty(delivery_fee_reduce_type2) ||
                        !delivery_fee_reduce_type2.equals("manjian")){
                    return false;
                }else{
                    return true;
                }
            case 3:
                if(TextUtils.isEmpty(delivery_fee_reduce_type3) ||
                        !delivery_fee_reduce_type3.equals("manjian")){
                    return false;
                }else{
                    return true;
                }

        }
        return true;
    }

    /**
     * Accepts an offer type for a slot: "delivery" when isManJian is true, "delivery_zhekou" when
     * it is false. For example, time_select 1 with rule "manjian" accepts "delivery" and rejects
     * "delivery_zhekou". The type must not be null, since equals is called on it.
     */
    private boolean isCheckPass(int deliver_time_select, String delieryType){
        //是满减
        if(isManJian(deliver_time_select)){
            if(!delieryType.equals("delivery")){
                return false;
            }
        }else{
            if(!delieryType.equals("delivery_zhekou")){
                return false;
            }
        }

        return true;
    }

    /**
     * Places the real order with the same fields as saveOrderNew, minus is_tmp_order. On success
     * it opens the confirmation screen with the new id and type plus the coupon and wallet
     * choices; if either the id or the type is empty it does nothing more.
     */
    private void saveOrder(final String cue_field) {

        SHTApp.getHttpQueue().cancelAll(TAG2);

        VolleyRequest vr = new VolleyRequest(Method.POST, UrlUtil.saveOrder(), new Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                // The progress dialog is hidden first, so every reply, including a failure, clears
                // it.
                hideProgressDialog();

                KDOrderSaveContentModel model = SHTApp.gson.fromJson(arg0, KDOrderSaveContentModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {

                    String order_id_temp = model.getResult().getOrder_id();

                    String type_temp = model.getResult().getType();

                    if (TextUtils.isEmpty(order_id_temp) || TextUtils.isEmpty(type_temp)) {
                        return;
                    }

                    Intent intent = new Intent(KDSubmitActivityNewVersion.this,ConfirmOrderActivityNewVersion.class);
                    intent.putExtra("type", type_temp);
                    intent.putExtra("orderId", order_id_temp);
                    intent.putExtra("use_sys_coupon", use_sys_coupon);
                    intent.putExtra("use_mer_coupon", use_mer_coupon);
                    intent.putExtra("use_merchant_money", use_merchant_money);
                    intent.putExtra("use_balance_money", use_balance_money);
                    intent.putExtra("system_coupon_id", system_coupon_id);
                    intent.putExtra("merchant_coupon_id", merchant_coupon_id);

                    startActivity(intent);

                } else {
                    // On a failed reply the server's message, if any, is shown as a toast.
                    if (model != null) {
                        Toast(model.getErrorMsg());
                    }
                }

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    headers.put("ticket", SHTApp.ticket);
                }

                headers.put("app_type", "2");

                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    headers.put("now_lang", SHTApp.now_lang_value);
                }

                headers.put("now_city", SHTApp.area_id);

                headers.put("app_version", SHTApp.versionCode + "");

                headers.put("store_id", store_id);

                if (!TextUtils.isEmpty(cartid)) {
                    headers.put("cartid", cartid);
                }

                if (!TextUtils.isEmpty(orderString)) {
                    headers.put("productCart", orderString);
                }

                if(!TextUtils.isEmpty(fp_content.getText().toString().trim())){
                    headers.put("invoice_head", fp_content.getText().toString().trim());
                }

                if (!TextUtils.isEmpty(adress_id)) {
                    headers.put("address_id", adress_id);
                }

                if (!TextUtils.isEmpty(pick_addr_id)) {
                    headers.put("pick_id", pick_addr_id);
                }

                headers.put("deliver_type", type + "");

                if(type == 0){
                    if(!TextUtils.isEmpty(showTime)){
                        headers.put("expect_use_time", showTime);
                    }
                }else{
                    if(!TextUtils.isEmpty(showPickTime)){
                        headers.put("expect_use_time", showPickTime);
                    }
                }

                if(!TextUtils.isEmpty(bz_content.getText().toString())){
                    headers.put("desc", bz_content.getText().toString());
                }

                if(!TextUtils.isEmpty(cue_field) && !cue_field.contains("null")){
                    headers.put("cue_field", cue_field);
                }

                headers.put("order_from", "2");

                // 联系人姓名
                if(!TextUtils.isEmpty(et_choosepickname.getText().toString().trim())){
                    headers.put("username", et_choosepickname.getText().toString().trim());
                }
                // 联系人手机号
                if(!TextUtils.isEmpty(et_choosepickphone.getText().toString().trim())){
                    headers.put("userphone", et_choosepickphone.getText().toString().trim());
                }

                if (!TextUtils.isEmpty(order_id)) {
                    headers.put("tmp_order_id", order_id);
                }

                return headers;
            }

        };

        vr.setTag(TAG2);

        SHTApp.getHttpQueue().add(vr);

    }

    /**
     * Builds the pickup time dialog lazily, in pickup mode and at full screen width. Every open
     * passes the current indices and pick_time_list, so a reloaded list is always shown. The
     * callback only stores the indices, the display text and showPickTime; no reload follows.
     */
    private void openChoosePickTimeDialog() {

        if (pickimeDialog == null) {
            pickimeDialog = new ChooseTimeDialog(this);

            pickimeDialog.setZiti(true);

            pickimeDialog.getWindow().getAttributes().width = SHTApp.screenWidth;

            pickimeDialog.setClickItemLPP(new onClickItemLPP() {

                @Override
                public void onClickLpp(String date, String time, double pSendMoney, int dFint1, String dayOfWeek, int position, int currentIndex, String pre) {

                    // position and currentIndex become dFint and dSint, which doAction clamps
                    // against the next list it loads.
                    dFint = position;

                    dSint = currentIndex;

                    te_choosepicktime.setText(dayOfWeek + " " + pre);

                    showPickTime = date + " " + time;

                }
            });

            pickimeDialog.setData(pick_time_list);

        }

        pickimeDialog.setIndex(dFint, dSint);

        pickimeDialog.setData(pick_time_list);

        if (pickimeDialog.isShowing()) {
            return;
        }

        pickimeDialog.show();

    }

    /**
     * Builds the delivery time dialog lazily. Its callback stores the slot, takes that slot's fee,
     * applies a matching fee reduction offer and recalculates through refreshPage, which also
     * sends the temporary save again.
     */
    private void openChooseTimeDialog() {
        if (chooseTimeDialog == null) {
            chooseTimeDialog = new ChooseTimeDialog(this);
            chooseTimeDialog.getWindow().getAttributes().width = SHTApp.screenWidth;
            chooseTimeDialog.setClickItemLPP(new onClickItemLPP() {

                @Override
                public void onClickLpp(String date, String time,double pSendMoney, int fint, String dayOfWeek,
                                       int position, int currentIndex, String pre) {

                    mFint = position;

                    mSint = currentIndex;

                    te_choosesendtime.setText(dayOfWeek + " " + pre);

                    showTime = date + " " + time;

                    sendMoney = pSendMoney;

                    if(deliver_minus_list != null && deliver_minus_list.size() != 0){
                        for (CouponModel couponModel : deliver_minus_list){
                            // The offer match uses the fint value passed by the dialog, with the
                            // same last-match-wins rule as in doAction.
                            if(couponModel.getTime_select() == fint && isCheckPass(fint, couponModel.getType())){


                                if(li_add_discont.getVisibility() != View.VISIBLE){
                                    li_add_discont.setVisibility(View.VISIBLE);
                                }

                                if(re_send_money.getVisibility() != View.VISIBLE){
                                    re_send_money.setVisibility(View.VISIBLE);
                                }
                                discount.setText("-" + SHTApp.urrency_symbol  + Utils.doubleTrans(couponModel.getMinus()));
                                String  type=couponModel.getType();
                                if(!TextUtils.isEmpty(type)){
                                    if(type.equals("newuser")||type.equals("system_newuser")){
                                        tv_discount_desc_new.setText(SHTApp.getForeign("首"));
                                        tv_discount_desc_new.setBackground(getResources().getDrawable(R.drawable.discount_shou_bg));
                                    }else if(type.equals("system_minus")){
                                        tv_discount_desc_new.setText(SHTApp.getForeign("减"));
                                        tv_discount_desc_new.setBackground(getResources().getDrawable(R.drawable.discount_xian_bg));
                                    }else{
                                        tv_discount_desc_new.setText(SHTApp.getForeign("惠"));
                                        tv_discount_desc_new.setBackground(getResources().getDrawable(R.drawable.discount_hui_bg));
                                    }
                                }else{
                                    tv_discount_desc_new.setVisibility(View.GONE);
                                }
                                content.setText(couponModel.getValue() );

                                delivery_fee_reduce = couponModel.getMinus();

                            }
                        }
                    }
                    // 刷新界面
					showProgressDialog(SHTApp.getForeign("加载中..."), true);
					// Recalculates with the new fee; the progress dialog shown just above is
					// hidden by refreshPageForTwoRequest or by the save and payCheck chain.
					refreshPage();
                 }
            });
            chooseTimeDialog.setData(deliver_time_list);
        }

        // The indices are pushed on every open, but the list itself only after a new address has
        // been chosen.
        chooseTimeDialog.setIndex(mFint, mSint);

        if (isChooseNewAddress) {
            chooseTimeDialog.setData(deliver_time_list);
            isChooseNewAddress = false;
        }

        if (chooseTimeDialog.isShowing()) {
            return;
        }

        chooseTimeDialog.show();
    }

    // 只能在主线程调用
    protected void Toast(String text) {
        // Shows the text as a short toast centred on the screen.
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    /**
     * Does nothing while dialog is null; otherwise it replaces the message and cancelable flag of
     * the single shared progress dialog.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Changes only the message of the shared dialog, without showing it.
     */
    public void updateProgressContent(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg);
        }
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    public void hideProgressDialog() {
        // Safe to call when the dialog is already hidden; every reply and error path calls it.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public double sub(double v1, double v2) {
        // Subtracts through decimal strings, so 0.3 − 0.1 gives 0.2 instead of
        // 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public double sum(double v1, double v2) {
        // Adds through decimal strings, so 0.1 + 0.2 gives 0.3 instead of 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    //起送 额外费用
    private double extra_price_double;
    /**
     * Delivery fee and reduction parked when pickup is entered; the te_peisong tab copies them
     * back.
     */
    private double sendMoney1,sendMoney_reduce;
    /**
     * Bottom payable label, written by refreshPage and then overwritten by payCheck.
     */
    private TextView te_bottom_dzf;


}
