/*
 * Drives the order screen for a group purchase: it loads the deal, address and delivery data, lets
 * the user pick a quantity and a delivery or pickup mode, shows freight and total, and submits the
 * order. Loading and submitting both go through doAction, which runs MyAsyncTask on
 * DataUtil.createOrder with the activity's current fields. The shared type field tells doSuccess
 * whether the reply is page data (1) or a created order (2). After page data arrives,
 * initBaseInfos fills the views and getFreight fetches fees over Volley, and that reply feeds
 * refreshPage. Results from the address and pickup choosers return through onActivityResult, which
 * either updates the shown address and refetches freight or reloads the page.
 */
package com.torvinex.yxz.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.CreateOrderModel;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.KeyValueModel;
import com.torvinex.yxz.model.PickAddressModel;
import com.torvinex.yxz.model.UserAdressModel;
import com.torvinex.yxz.model.ZiTiAddressModel;
import com.torvinex.yxz.popupwindow.MyPopupWindow;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.DataUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderActivity extends Activity implements View.OnClickListener {

    private TextView title, danjia, total_money;
    private Button btn_sure;
    private TextView tv_freight; // 运费
    private ImageView top_backs, jian, add;
    private TextView te_counts;
    private RelativeLayout re_fregiht;
    /**
     * counts is the quantity shown on screen. once_min is its lower bound, taken from the deal and
     * never below 1, and doRefresh clamps counts back up to it.
     */
    private int counts = 1, once_min = 1;
    private TextView sjname;
    private String quantity, group_id, mer_id, adress_id, delivery_comment, gid;// 下单数量,团购ID,商家ID,地址ID,配送留言
    private String pick_addr_id;// 自提地址ID
    /**
     * Key of the chosen delivery slot. It starts as the first slot from the page data, is replaced
     * by the popup choice, and is sent with the order.
     */
    private String _key = null; // 配送时间key
    private TextView ksps, ddzt, texttime, _sjaddress, _sjphone; // 快速配送和到店自提
    private LinearLayout li_ksps, li_ddzt;
    TextView u_name, u_phone, u_address, u_code, bindphone;
    private EditText send_tps;
    private double _Price;
    private int open_express;// 是否支持快速配送,0否,否则是
    private int pick_in_store; // 是否支持到店自提,0否,否则是
    /**
     * Both are set only by a successful freight reply. A full_money above 0 means orders whose
     * goods total reaches it ship free.
     */
    private double express_fee, full_money; // 运费
    /**
     * A value of 0 means there is no purchase cap; otherwise the add button stops at this value.
     */
    private int once_max = 0; // 一次性最大购买份数
    private List<KeyValueModel> _deliveryList;
    private MyAsyncTask asyncTask;
    private CustomProgress customProgress;
    private InteractiveSingleBtnDialog singleBtnDialog;
    private int whiteColor = Color.parseColor("#FFFFFF");
    private int blackColor = Color.parseColor("#000000");
    private static final String TAG = "getFreight";
    /**
     * A value of 1 loads page data and 2 submits the order. MyAsyncTask and doSuccess read it; the
     * submit button sets it to 2, and an address result that forces a reload sets it back to 1.
     */
    private int type = 1;
    /**
     * Snapshot of whether express delivery is selected, taken only when the order is submitted
     * from the address layout.
     */
    private boolean isKSPS = true;

    /**
     * True when the deal needs no shipping address, so the phone-binding layout is shown instead
     * of the address layout. The value is also sent with each createOrder call.
     */
    private boolean isLayoutOneWithOutAddress = false;

    private int group_type; // 拼团类型, 3为团长优惠团

    /**
     * A message whose what is 1 reruns doAction on the main thread. onDestroy clears any messages
     * still pending.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                doAction();
            }
        }
    };

    /**
     * Reads the platform's internal Window styleable array through reflection and passes the
     * resulting attributes to the hidden static ActivityInfo.isTranslucentOrFloating. Any
     * reflective failure is printed and yields false.
     */
    private boolean isTranslucentOrFloating() {
            boolean isTranslucentOrFloating = false;
            try {
                    int[] styleableRes =
                        (int[]) Class.forName("com.android.internal.R$styleable")
                                        .getField("Window").get(null);
                    final TypedArray ta = obtainStyledAttributes(styleableRes);
                    Method m =
                        ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                    m.setAccessible(true);
                    isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                    m.setAccessible(false);
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return isTranslucentOrFloating;
    }
    
    /**
     * Sets screenOrientation on this activity's private ActivityInfo to -1, the unspecified
     * orientation, so the API 26 check does not see a fixed orientation on a translucent or
     * floating window. Returns false if reflection fails.
     */
    private boolean fixOrientation() {
            try {
                    Field field = Activity.class.getDeclaredField("mActivityInfo");
                    field.setAccessible(true);
                    ActivityInfo o = (ActivityInfo) field.get(this);
                    o.screenOrientation = -1;
                    field.setAccessible(false);
                    return true;
            } catch (Exception e) {
                    e.printStackTrace();
                    return false;
            }
    }
    
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
            // On API 26 only, orientation requests from a translucent or floating window are
            // dropped instead of passed to the platform. Other versions and opaque windows go
            // through unchanged.
            if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
                    return;
            }
            super.setRequestedOrientation(requestedOrientation);
    }
    
    /**
     * Paints the given view with the app-wide header color; a null view is ignored.
     */
    public void changeBackgroundResources(View v){
        if(v == null){
            return;
        }
        
        // A zero color in the shared app field means none was set. The default is written back to
        // that static field, so later screens see it too.
        if (SHTApp.mobile_head_color == 0){
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        
        try {
            v.setBackgroundColor(SHTApp.mobile_head_color);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            // This must run before super.onCreate, because the orientation check happens during
            // the platform's own creation step.
            if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
                    fixOrientation();
            }
            super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_createorder);
        title = (TextView) findViewById(R.id.title);
        changeBackgroundResources(findViewById(R.id.re_choose_color_top));
        changeBackgroundResources(findViewById(R.id.btn_sure));
        re_fregiht = (RelativeLayout) findViewById(R.id.re_fregiht);
        tv_freight = (TextView) findViewById(R.id.tv_freight);

        // Defaults to 2 when the caller passes no value. Only 3 changes the unit price label here,
        // but the value is sent with every createOrder call.
        group_type = getIntent().getIntExtra("group_type",2);
        if(group_type == 3){
            TextView tv = (TextView) findViewById(R.id.textdanjia);
            tv.setText(SHTApp.getForeign("单价(团长优惠)"));
        }
        TextView t108 = (TextView) findViewById(R.id.tv_text108);
        t108.setText(SHTApp.getForeign("数量:"));
        TextView t109 = (TextView) findViewById(R.id.tv_text109);
        t109.setText(SHTApp.getForeign("运费:"));
        TextView t110 = (TextView) findViewById(R.id.tv_text110);
        t110.setText(SHTApp.getForeign("总价:"));


        title.setText(SHTApp.getForeign("提交订单"));
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        group_id = getIntent().getStringExtra("group_id");
        gid = getIntent().getStringExtra("gid");

        te_counts = (TextView) findViewById(R.id.counts);
        jian = (ImageView) findViewById(R.id.jian);
        add = (ImageView) findViewById(R.id.add);
        jian.setOnClickListener(this);
        add.setOnClickListener(this);
        danjia = (TextView) findViewById(R.id.danjia);
        total_money = (TextView) findViewById(R.id.total_money);
        sjname = (TextView) findViewById(R.id.sjname);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setText(SHTApp.getForeign("提交订单"));
        btn_sure.setOnClickListener(this);
        customProgress = new CustomProgress(this);
        // The dialog stays up until the first load ends in doSuccess or doFailed. type is still 1
        // here, so this call loads page data.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        doAction();

    }

    /**
     * 加载页面数据或提交订单
     */
    private void doAction() {

        // A new task is created each time because an AsyncTask can execute only once. The field
        // keeps the latest task so onDestroy can cancel it.
        asyncTask = new MyAsyncTask(this);
        asyncTask.execute();

    }

    /**
     * Static with a SoftReference so a pending task does not keep a finished activity strongly
     * reachable. The activity is checked for null before a result is delivered.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Map> {

        private SoftReference<CreateOrderActivity> activityRef;

        public MyAsyncTask(CreateOrderActivity activity) {
            activityRef = new SoftReference<CreateOrderActivity>(activity);
        }

        @Override
        protected Map doInBackground(Void... params) {

            // Reads every order field from the activity when the task starts, so edits made after
            // submit is tapped do not reach this request. type decides whether DataUtil loads or
            // submits.
            return DataUtil.getInstance()
                    .createOrder(activityRef.get().group_id, activityRef.get().type, activityRef.get().quantity,
                            activityRef.get()._key, activityRef.get().adress_id, activityRef.get().delivery_comment,
                            activityRef.get().isKSPS,activityRef.get().pick_addr_id, activityRef.get().isLayoutOneWithOutAddress,
                            activityRef.get().group_type,activityRef.get().gid);
        }

        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
            if (activityRef.get() != null) {
                // A null or empty map counts as failure and shows the error dialog.
                if (result == null || result.isEmpty()) {
                    activityRef.get().doFailed(result);
                } else {
                    activityRef.get().doSuccess(result);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the task, dropping handler messages and dismissing the dialog keep late
        // callbacks from touching a destroyed activity's views and dialog window.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * 创建进度条(显示)
     *
     * @param msg
     */
    public void showProgressDialog(String msg, boolean _canCancle) {
        if(customProgress != null){
            customProgress.setMessage(msg);
            customProgress.setCancelable(_canCancle);
            customProgress.show();
        }
    }
    
    /**
     * 动态更新ProgressDialog的内容
     * @param msg
     */
    public void updateProgressContent(String msg){
        if(customProgress != null){
            customProgress.setMessage(msg);
        }
    }

    /**
     * 创建进度条(显示,不准取消)
     *
     * @param msg
     */
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressDialog() {
        if (customProgress != null) {
            customProgress.dismiss();
        }
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * 请求成功后的处理
     *
     * @param result
     */
    private void doSuccess(Map result) {

        // Success needs errorCode "0" and errorMsg "success" together. Anything else, including a
        // rejected submit, goes to doFailed.
        String errorCode = result.get("errorCode").toString();
        String errorMsg = result.get("errorMsg").toString();

        if (errorCode != null && errorCode.equals("0") && errorMsg != null && errorMsg.equals("success")) {
            // 提交订单成功
            if (type == 2) {
                turnToComfirmOrderActivity(result);
            } else {
                // initBaseInfos sets the price and address fields that getFreight sends, so it
                // must run first. The scroll view stays hidden until this point.
                initBaseInfos(result);
                hideProgressDialog();
                getFreight(); // 获取运费
                findViewById(R.id.scollview).setVisibility(View.VISIBLE);
            }
        } else {
            doFailed(result);
        }
    }

    private void turnToComfirmOrderActivity(Map result) {
        Intent intent = new Intent(this, ConfirmOrderActivityNewVersion.class);
        // Both values come from the submit reply and reach the confirmation screen as strings.
        // This screen stays on the back stack.
        intent.putExtra("type", result.get("type").toString());
        intent.putExtra("orderId", result.get("order_id").toString());
        hideProgressDialog();
        CreateOrderActivity.this.startActivity(intent);
    }

    private void initUserAdress(List<UserAdressModel> userAdress, List<PickAddressModel> pickAddress,
            List<KeyValueModel> deliveryTime) {
        // With no saved address, only the add-address prompt is shown and ksps stays null. The
        // submit button and onActivityResult use that null to tell that no address layout is
        // loaded.
        if (userAdress == null || userAdress.size() == 0) {
            RelativeLayout re = (RelativeLayout) findViewById(R.id.add_user_address);
            findViewById(R.id.show_user_address).setVisibility(View.GONE);
            re.setVisibility(View.VISIBLE);
            re.setOnClickListener(this);
            findViewById(R.id.re_mm).setVisibility(View.GONE);
        } else {
            findViewById(R.id.re_mm).setVisibility(View.VISIBLE);
            findViewById(R.id.add_user_address).setVisibility(View.GONE);
            findViewById(R.id.show_user_address).setVisibility(View.VISIBLE);
            // Only the first saved address is shown, and its id becomes adress_id for freight and
            // the order.
            UserAdressModel adress = userAdress.get(0);

            ksps = (TextView) findViewById(R.id.ksps);
            ddzt = (TextView) findViewById(R.id.ddzt);

            li_ksps = (LinearLayout) findViewById(R.id.li_ksps);
            li_ddzt = (LinearLayout) findViewById(R.id.li_ddzt);

            findViewById(R.id.li_choose_ps_address).setOnClickListener(this);
            texttime = (TextView) findViewById(R.id.texttime);


            // The first delivery slot is the default. Without slots the time chooser gets no click
            // listener and _key keeps its previous value.
            if (deliveryTime != null && deliveryTime.size() != 0) {
                _deliveryList = deliveryTime;
                texttime.setText(deliveryTime.get(0)._value);
                _key = deliveryTime.get(0)._key;

                // 配送时间选择
                findViewById(R.id.choose_ps_time).setOnClickListener(this);

            }


            li_ddzt.setOnClickListener(this);

            ksps.setOnClickListener(this);
            // On a reload an existing pickup selection is kept; otherwise express delivery starts
            // selected.
            if (!ddzt.isSelected()) {

                ksps.setSelected(true);
                ksps.setTextColor(whiteColor);

            }

            u_name = (TextView) findViewById(R.id.u_name);
            u_name.setText(adress.name);
            u_phone = (TextView) findViewById(R.id.u_phone);
            u_phone.setText(adress.phone);
            u_address = (TextView) findViewById(R.id.u_address);
            u_address.setText(adress.adress);
            u_code = (TextView) findViewById(R.id.u_code);
            u_code.setText(adress.zipcode);
            send_tps = (EditText) findViewById(R.id.send_tps);
            adress_id = adress.adress_id;

            if (pickAddress != null && pickAddress.size() != 0) {
                PickAddressModel pickaddress = pickAddress.get(0);
                if (pickaddress != null) {
                    pick_addr_id = pickaddress.pick_addr_id;
                    // Pickup is enabled only when the first pickup address has a non-empty id and
                    // the deal allows store pickup. pick_in_store is set by initBaseInfos before
                    // this method runs.
                    if (pick_addr_id != null && !pick_addr_id.equals("")) {
                        if (pick_in_store != 0) {
                            ddzt.setVisibility(View.VISIBLE);
                            ddzt.setOnClickListener(this);

                            ((TextView) findViewById(R.id.sj_names)).setText(pickaddress.name);
                            _sjaddress = (TextView) findViewById(R.id.sjaddress);
                            _sjaddress.setText(pickaddress.city + pickaddress.area + pickaddress.name);
                            _sjphone = (TextView) findViewById(R.id.sjphone);
                            _sjphone.setText(pickaddress.phone);
                        }
                    }
                }
            }
            // When the deal has no express delivery, its controls are hidden. A programmatic click
            // on ddzt then runs the pickup branch of onClick, which selects pickup and redraws the
            // totals.
            if (open_express == 0) {
                if (li_ksps != null) {
                    li_ksps.setVisibility(View.GONE);
                }
                if (ksps != null) {
                    ksps.setVisibility(View.GONE);
                }
                if (ddzt != null) {
                    ddzt.performClick();
                }
            }

        }

    }

    /**
     * Copies the deal limits, modes and price from the now_group model, picks one of two layouts
     * by tuan_type, then redraws the counts. A missing model leaves the page unchanged.
     */
    private void initBaseInfos(Map result) {
        CreateOrderModel now_group = (CreateOrderModel) result.get("now_group");
        if (now_group != null) {
            // A server minimum below 1, such as 0, becomes 1. The quantity restarts at this
            // minimum on every load.
            once_min = now_group.once_min < 1?1:now_group.once_min;
            counts = once_min;
            open_express = now_group.open_express;
            pick_in_store = now_group.pick_in_store;
            once_max = now_group.once_max;
            _Price = now_group.price;
            danjia.setText(_Price + SHTApp.getForeign("元"));
            mer_id = now_group.mer_id;
            int level = now_group.level;
            sjname.setText(now_group.s_name);
            // For a member level above 0, the member price replaces the base price in every total,
            // and the base price is shown struck through.
            if (level > 0) {

                // 显示会员等级
                ViewStub vs1 = (ViewStub) findViewById(R.id.vs_vip);
                // After its first inflate a ViewStub leaves the view tree, so on a reload
                // findViewById returns null and the inflate is skipped.
                if (vs1 != null) {
                    vs1.inflate();
                }

                TextView tv_level = (TextView) findViewById(R.id.level);

                TextView t106 = (TextView) findViewById(R.id.tv_text106);
                t106.setText(SHTApp.getForeign("会员等级:"));

                TextView t107 = (TextView) findViewById(R.id.tv_text107);
                t107.setText(SHTApp.getForeign("优惠单价:"));

                // 显示会员优惠单价
                TextView discount_price = (TextView) findViewById(R.id.discount_price);
                discount_price.setText(now_group.pd_price + SHTApp.getForeign("元"));

                tv_level.setText("VIP" + level);
                _Price = now_group.pd_price;

                danjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Any tuan_type other than 2 uses the no-address layout. Only 2 loads addresses,
            // pickup points and delivery times.
            if (now_group.tuan_type != 2) {// 不需要落址

                isLayoutOneWithOutAddress = true;

                ViewStub vs1 = (ViewStub) findViewById(R.id.vs_noaddress);
                if (vs1 != null) {
                    vs1.inflate();
                }

                bindphone = (TextView) findViewById(R.id.bindphone);
                // An empty phone shows the bind prompt. The submit button later blocks the order
                // by matching this same prompt text.
                if (now_group.phone != null && !now_group.phone.equals("")) {
                    bindphone.setText(now_group.phone);
                } else {
                    bindphone.setText(SHTApp.getForeign("去绑定手机号"));
                    bindphone.setOnClickListener(this);
                }

            } else {
                // 普通落址拼团
                isLayoutOneWithOutAddress = false;

                ViewStub vs1 = (ViewStub) findViewById(R.id.vs_address);
                if (vs1 != null) {
                    vs1.inflate();
                }

                initUserAdress((List<UserAdressModel>) result.get("user_adress"),
                        (List<PickAddressModel>) result.get("pick_address"),
                        (List<KeyValueModel>) result.get("delivery_time"));
            }

            // Applies the new once_min and price to the quantity, total and freight views.
            doRefresh();
        }
    }

    /**
     * Hides the progress dialog and shows a single-button error dialog whose OK closes this
     * screen.
     */
    private void doFailed(Map result) {

        hideProgressDialog();

        // The dialog is built on the first failure, with that failure's message, and then reused.
        // Later failures only show it again if it is hidden.
        if (singleBtnDialog == null) {
            singleBtnDialog = new InteractiveSingleBtnDialog(this);
            singleBtnDialog.setGravity();
            String summary = (result != null && result.get("errorMsg") != null)
                    ? result.get("errorMsg").toString() : "";
            singleBtnDialog.setSummary(summary);
            singleBtnDialog.setTitle(SHTApp.getForeign("订单生成失败"));
            singleBtnDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    CreateOrderActivity.this.finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }

        if (!singleBtnDialog.isShowing()) {
            singleBtnDialog.show();
        }
    }

    /**
     * Redraws the freight label and total from counts, _Price and the last fees stored by
     * getFreight, depending on the selected delivery mode.
     */
    private void refreshPage() {
        // Express delivery counts only when ksps exists, is visible and is selected. In every
        // other case the pickup branch charges no freight.
        if (ksps != null && ksps.getVisibility() == View.VISIBLE && ksps.isSelected()) {// 快速配送
            re_fregiht.setVisibility(View.VISIBLE);
            double total = Utils.mul(counts, _Price);
            // Example: if Utils.mul gives 31 and full_money is 50, 31 is below 50, so the fee is
            // added and the threshold shown. With full_money 30, 31 reaches it and shipping is
            // free.
            if (full_money > 0) {// 满多少包邮
                if (total >= full_money) {
                    tv_freight.setText(SHTApp.getForeign("包邮"));
                    total_money.setText(Utils.mul(counts, _Price) + SHTApp.getForeign("元"));
                } else {
                    double add = Utils.sum(total, express_fee);
                    tv_freight.setText("（" + SHTApp.getForeign("满") + full_money + SHTApp.getForeign("包邮") + "）" + express_fee
                            + SHTApp.getForeign("元"));
                    total_money.setText(add + SHTApp.getForeign("元"));
                }
            } else {
                // A full_money of 0 or below means there is no free-shipping threshold, so the fee
                // is always added.
                double add = Utils.sum(total, express_fee);
                tv_freight.setText(express_fee + SHTApp.getForeign("元"));
                total_money.setText(add + SHTApp.getForeign("元"));
            }
        } else { // 到店自提
            // Pickup hides the freight row, but the threshold text is still set when a threshold
            // exists.
            re_fregiht.setVisibility(View.GONE);
            tv_freight.setText("0" + SHTApp.getForeign("元"));
            // 如果是满多少包邮情况
            if (full_money > 0) {
                tv_freight.setText("（" + SHTApp.getForeign("满") + full_money + SHTApp.getForeign("包邮") + "）0"
                        + SHTApp.getForeign("元"));
            } else {
                tv_freight.setText("0" + SHTApp.getForeign("元"));
            }
            total_money.setText(Utils.mul(counts, _Price) + SHTApp.getForeign("元"));
        }
    }

    /**
     * 获取运费
     */
    private void getFreight() {
        // Cancels any freight request still queued under this tag, so an older reply cannot
        // overwrite the fees from the newest one.
        SHTApp.getHttpQueue().cancelAll(TAG);
        // Volley delivers replies on the main thread, so the listeners below update fields and
        // views directly.
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getFreight(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(response);
                    String errorMsg = jsonData.optString("errorMsg");
                    int errorNo = jsonData.optInt("errorCode");
                    // Fees change only on a success reply. Keys missing from the result are read
                    // by optDouble as NaN, and a bad reply leaves the old fees in place.
                    if (errorMsg.equals("success") && errorNo == 0) {
                        JSONObject object = jsonData.optJSONObject("result");
                        if (object != null) {
                            express_fee = object.optDouble("express_fee");
                            JSONObject express_template = object.optJSONObject("express_template");
                            if (express_template != null) {
                                full_money = express_template.optDouble("full_money");
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the totals are redrawn with whatever fees are
                // stored.
                refreshPage();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the dialog; fees and totals keep their current
                // values.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("group_id", group_id);
                map.put("address_id", adress_id);
                // The price sent is the goods total for the quantity and unit price at the moment
                // the request is built.
                map.put("price", Utils.mul(counts, _Price) + "");
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_backs:
            // Pops the activity stack that AppManager tracks, then finishes this activity.
            AppManager.getAppManager().finishStackTopActivity();
            this.finish();
            break;
        case R.id.btn_sure:
            // The quantity is read from the displayed count, which doRefresh keeps in step with
            // counts.
            quantity = te_counts.getText().toString(); // 下单数量
            type = 2;
            // On the no-address layout the only check is that a phone is bound. Delivery mode and
            // comment are not collected.
            if (isLayoutOneWithOutAddress) { // 只有一个布局,一个提交按钮

                // 以下判断是否绑定手机号
                if (bindphone != null
                        && bindphone.getText().toString().equals(SHTApp.getForeign("去绑定手机号"))) {
                    Toast.makeText(getApplicationContext(), SHTApp.getForeign("请先绑定手机号！"), Toast.LENGTH_SHORT).show();
                    return;
                }

                showProgressDialog(SHTApp.getForeign("正在提交订单..."), true);
                doAction();

            } else {

                // A null ksps means no address layout was loaded, so the order is refused until an
                // address is added.
                if (ksps != null) {
                    showProgressDialog(SHTApp.getForeign("正在提交订单..."), true);
                    isKSPS = ksps.isSelected(); // true快速配送,false到店自提
                    delivery_comment = send_tps.getText().toString().trim();
                    doAction();
                }else{
                    Toast.makeText(getApplicationContext(), SHTApp.getForeign("请先添加收货地址！"), Toast.LENGTH_SHORT).show();
                }

            }
            break;
        // Selecting pickup shows the pickup panel, hides the delivery time panel, and redraws
        // freight without a fee.
        case R.id.ddzt:
            if (ksps != null) {
                ksps.setSelected(false);
            }
            if (ddzt != null) {
                ddzt.setSelected(true);
            }
            ddzt.setTextColor(whiteColor);
            ksps.setTextColor(blackColor);
            if (li_ksps != null) {
                li_ksps.setVisibility(View.GONE);
            }
            if (li_ddzt != null) {
                li_ddzt.setVisibility(View.VISIBLE);
            }
            refreshPage();
            break;
        case R.id.bindphone:
            // 跳转到绑定手机号的界面
            Intent mm = new Intent(this, BindPhoneActivity.class);
            startActivity(mm);
            break;
        case R.id.add_user_address:
            // 跳落址的页面
            Intent intent11 = new Intent(this, SHAddressManagerActivity.class);
            intent11.putExtra("adress_id", adress_id);
            startActivityForResult(intent11, 110);
            break;
        case R.id.jian:
            // The count stops at the minimum. With once_min 2, a count of 2 stays 2.
            if (counts == once_min) {
                return;
            }
            counts--;
            doRefresh();
            break;
        case R.id.add:
            // Example: with once_max 5 and a count of 5, a toast shows the cap and the count stays
            // 5. With once_max 0 the count has no cap.
            if (once_max != 0 && counts == once_max) {
                Toast.makeText(getApplicationContext(), SHTApp.getForeign("限购") + once_max + SHTApp.getForeign("份"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            counts++;
            doRefresh();
            break;
        case R.id.li_choose_ps_address:
            // 跳落址的页面
            Intent intent1 = new Intent(this, SHAddressManagerActivity.class);
            intent1.putExtra("adress_id", adress_id);
            startActivityForResult(intent1, 110);
            break;
        // Selecting express delivery shows the delivery time panel, hides the pickup panel, and
        // redraws freight so the fee applies.
        case R.id.ksps: // 快速配送
            if (ksps != null) {
                ksps.setSelected(true);
            }
            if (ddzt != null) {
                ddzt.setSelected(false);
            }
            ksps.setTextColor(whiteColor);
            ddzt.setTextColor(blackColor);
            if (li_ksps != null) {
                li_ksps.setVisibility(View.VISIBLE);
            }
            if (li_ddzt != null) {
                li_ddzt.setVisibility(View.GONE);
            }
            refreshPage();
            break;
        case R.id.li_ddzt: // 到店自提
            // The pickup chooser receives the merchant, the deal and the current pickup id, and
            // replies with result code 100.
            Intent i = new Intent(this, ZiTiAddressActivity.class);
            i.putExtra("mer_id", mer_id);
            i.putExtra("group_id", group_id);
            i.putExtra("pick_addr_id", pick_addr_id);
            i.putExtra("sjname", sjname.getText().toString());
            startActivityForResult(i, 100);
            break;
        case R.id.choose_ps_time: // 选择配送时间
            // The popup opens on the current key. Its callback updates both the key sent with the
            // order and the shown time.
            MyPopupWindow Pop = new MyPopupWindow(this, _deliveryList, _key);
            Pop.showAtLocation(sjname, Gravity.CENTER, 0, 0);
            Pop.setClickForPopupWindow(new InterFaces.onItemClickForPopupWindow() {

                @Override
                public void onItemClickForPopupWindow(String key, String value) {
                    CreateOrderActivity.this._key = key;
                    if (texttime != null) {
                        texttime.setText(value);
                    }
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * 刷新数量、单价和总价显示
     */
    private void doRefresh() {
        // Clamps counts to once_min and turns the minus icon red only when a decrease is possible.
        // With once_min 1, a count of 3 shows red and a count of 1 shows the plain icon.
        counts = counts < once_min?once_min:counts;
        if (counts > once_min) {
            jian.setBackground(getResources().getDrawable(R.drawable.jian_red));
        } else {
            jian.setBackground(getResources().getDrawable(R.drawable.jian));
        }
        te_counts.setText("" + counts);
        total_money.setText(Utils.mul(counts, _Price) + SHTApp.getForeign("元"));

        refreshPage();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Branches on the result code the chooser returns: 110 for a delivery address, 100 for a
        // pickup point.
        switch (resultCode) {
        case 110:// 选择配送地点
            if (data == null) {
                return;
            }
            // When the address layout is loaded and a model comes back, only the address views and
            // freight are refreshed. Otherwise the whole page reloads with type 1.
            if (ksps != null) {// 已加载收货地址
                GroupAddress model = (GroupAddress) data.getSerializableExtra("model");
                if (model != null) {
                    adress_id = model.adress_id;
                    u_name.setText(model.name);
                    u_phone.setText(model.phone);
                    u_address.setText(model.adress);
                    u_code.setText(model.zipcode);
                    getFreight();
                } else {
                    type = 1;// 进入本页面
                    doAction();
                }
            } else {// 尚未加载收货地址
                type = 1;// 进入本页面
                doAction();
            }
            break;
        case 100:// 选择自提地点
            if (data == null) {
                return;
            }
            // A returned pickup point updates the id sent with the order and the shown merchant
            // name, address and phone.
            ZiTiAddressModel model = (ZiTiAddressModel) data.getSerializableExtra("model");
            if (model != null) {
                pick_addr_id = model.pick_addr_id;
                ((TextView) findViewById(R.id.sj_names)).setText(model.name);
                _sjaddress.setText(model.city + model.area + model.name);
                _sjphone.setText(model.phone);
            }
            break;
        default:
            break;
        }
    }

    // 返回键的回调
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also pops the AppManager stack before finishing, and the key event still goes on to
        // the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishStackTopActivity();
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
