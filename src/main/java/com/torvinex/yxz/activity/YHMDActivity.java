/*
 * Runs a pay-to-store screen: it loads the store's discount rules from the server, recomputes the
 * payable amount as the user types a total and an optional non-discountable part, and submits that
 * as an order. onCreate starts the loading request through doAction and wires two amount fields
 * whose watchers call doReresh. doAction's response fills the shared fields discount_type,
 * zheDiscount, condition_price, minus_price and score_precent, which doReresh reads. doReresh
 * stores its result in sumMoney, which onClick checks before btn posts the typed amounts and opens
 * the order confirmation screen. Each request has its own tag, and onDestroy cancels both.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.YHMDContentModel;
import com.torvinex.yxz.model.YHMDCreateOrderModel;
import com.torvinex.yxz.model.YHMDCreateOrderResultModel;
import com.torvinex.yxz.model.YHMDResultModle;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YHMDActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    /**
     * Tag for the store-rules request; doAction cancels anything queued under it before adding a
     * new one, so repeated loads never overlap.
     */
    private static final String TAG = "YHMDActivity";
    /**
     * Separate tag for the order request, so cancelling one kind of request leaves the other
     * untouched.
     */
    private static final String TAG2 = "btnsure";
    private EditText et_jine, et_nodiscount_jine;
    private LinearLayout li_nodiscount, li_seconde;
    private Button btn_sure;
    private TextView tv1, tv2, tv_choose, tv_youhui;
    /**
     * Set only when discount_type is 1 and read by doReresh as the pay ratio in tenths: 8 means
     * the discountable part is charged at 80 percent.
     */
    private double zheDiscount;
    /**
     * Threshold for discount_type 2; doReresh takes off minus_price once for every whole multiple
     * of this value in the discountable part.
     */
    private double condition_price;
    private double minus_price;
    /**
     * Payable amount last computed by doReresh; 0 means there is nothing valid to pay, and onClick
     * refuses to order in that case.
     */
    private double sumMoney;
    private String pay_notice;
    private String score_notice;
    /**
     * Discount mode from the server: 0 means no discount, 1 means a ratio (zheDiscount), 2 means a
     * fixed reduction per threshold; doReresh switches on it.
     */
    private int discount_type;
    /**
     * Percentage of the total returned as score; 0 means no score is offered and the score line is
     * hidden.
     */
    private double score_precent;
    private String store_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with AppManager; onDestroy calls finishActivity with this class to
        // match.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_yhmd);
        // The dialog must exist before the showProgressDialog call below, because
        // showProgressDialog silently does nothing while dialog is null.
        dialog = new CustomProgress(this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.tips).setOnClickListener(this);
        ((TextView)findViewById(R.id.tips)).setText(SHTApp.getForeign("消费提示"));
        ((TextView)findViewById(R.id.tv_text145)).setText(SHTApp.getForeign("消费总额:"));
        ((EditText)findViewById(R.id.et_jine)).setHint(SHTApp.getForeign("询问服务员后输入"));
        ((EditText)findViewById(R.id.et_nodiscount_jine)).setHint(SHTApp.getForeign("询问服务员后输入"));
        ((TextView)findViewById(R.id.tv_choose)).setHint(SHTApp.getForeign("输入不参与优惠金额"));
        ((TextView)findViewById(R.id.tv_text146)).setHint(SHTApp.getForeign("不可优惠金额:"));
        ((TextView)findViewById(R.id.btn_sure)).setHint(SHTApp.getForeign("确认支付"));
        showProgressDialog(SHTApp.getForeign("加载中..."),true);
        ((TextView)findViewById(R.id.title)).setText(SHTApp.cash_alias_name);
        // store_id is captured before doAction runs, because both request bodies read it from this
        // field.
        store_id = getIntent().getStringExtra("store_id");
        // The request only starts here; its response arrives asynchronously after the remaining
        // views and watchers are wired, so the response handler can use them.
        doAction();
        if(!TextUtils.isEmpty(getIntent().getStringExtra("sjname"))){
            ((TextView) findViewById(R.id.tosj)).setText(SHTApp.getForeign("付款给") + getIntent().getStringExtra("sjname"));
        }
        // The total field drives doReresh and also controls whether the confirm button is enabled.
        et_jine = (EditText) findViewById(R.id.et_jine);
        et_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Keep at most two decimal places
                if (text.toString().contains(".")) {
                    // Counts the digits after the point: for "12.345" the point is at index 2 and
                    // the length is 6, so 6-1-2 = 3 > 2 and the text is cut to "12.34".
                    if (text.length() - 1 - text.toString().indexOf(".") > 2) {
                        text = text.toString().subSequence(0, text.toString().indexOf(".") + 3);
                        // setText fires this watcher again with the trimmed text, which then
                        // passes the check, so the extra call does nothing further.
                        et_jine.setText(text);
                        et_jine.setSelection(text.length());
                    }
                }
                // A lone "." becomes "0." and the cursor is placed after the point at index 2.
                if (text.toString().trim().equals(".")) {
                    text = "0" + text;
                    et_jine.setText(text);
                    et_jine.setSelection(2);
                }

                // Blocks leading zeros: "05" starts with 0 and its second character is not ".", so
                // it is reset to "0"; "0.5" is left as is.
                if (text.toString().startsWith("0") && text.toString().trim().length() > 1) {
                    if (!text.toString().substring(1, 2).equals(".")) {
                        et_jine.setText(text.subSequence(0, 1));
                        et_jine.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button stays disabled and grey while the total is blank, so a payment cannot
                // be started without an amount.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    ChangeBackgroundResources(btn_sure,R.drawable.btn_no_press);
                    btn_sure.setEnabled(false);
                }else{
                    ChangeBackgroundResources(btn_sure,R.drawable.actionbarsearchbtn);
                    btn_sure.setEnabled(true);
                }
                // Runs on every edit, including the edits the watcher makes itself, so the
                // displayed payable amount always follows the current text.
                doReresh();
            }
        });
        et_nodiscount_jine = (EditText) findViewById(R.id.et_nodiscount_jine);
        // Same input rules as the total field, but this field only triggers a recalculation and
        // leaves the button state alone.
        et_nodiscount_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Keep at most two decimal places
                if (text.toString().contains(".")) {
                    if (text.length() - 1 - text.toString().indexOf(".") > 2) {
                        text = text.toString().subSequence(0, text.toString().indexOf(".") + 3);
                        et_nodiscount_jine.setText(text);
                        et_nodiscount_jine.setSelection(text.length());
                    }
                }
                if (text.toString().trim().equals(".")) {
                    text = "0" + text;
                    et_nodiscount_jine.setText(text);
                    et_nodiscount_jine.setSelection(2);
                }

                if (text.toString().startsWith("0") && text.toString().trim().length() > 1) {
                    if (!text.toString().substring(1, 2).equals(".")) {
                        et_nodiscount_jine.setText(text.subSequence(0, 1));
                        et_nodiscount_jine.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                doReresh();
            }
        });
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        tv_choose.setOnClickListener(this);
        li_nodiscount = (LinearLayout) findViewById(R.id.li_nodiscount);
        li_seconde = (LinearLayout) findViewById(R.id.li_seconde);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        tv_youhui = (TextView) findViewById(R.id.tv_youhui);
        ((TextView)findViewById(R.id.tv2)).setText(SHTApp.getForeign("支付此订单可返支付金额一定比例的") + SHTApp.score_name + SHTApp.getForeign("数"));
    }

    /**
     * Uses setBackground from API 16 (Jelly Bean) on, and the older setBackgroundDrawable below
     * that.
     */
    public void ChangeBackgroundResources(View mView, int Id) {
        Drawable drawable = getResources().getDrawable(Id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mView.setBackground(drawable);
        } else {
            mView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Recomputes sumMoney, the discount label and the score hint from the two fields and the rules
     * loaded by doAction; invalid or blank input counts as 0 through StringToDouble.
     */
    private void doReresh() {
        double totalMoney = StringToDouble(et_jine.getText().toString().trim());
        //是否显示可返金额
        if (score_precent != 0) {
            if (totalMoney == 0) {
                tv2.setText(SHTApp.getForeign("支付此订单可返支付金额一定比例的") + SHTApp.score_name + SHTApp.getForeign("数"));
            } else {
                // Score = total × percent ÷ 100, rounded with rint. For a total of 100 at 5
                // percent this gives 5. The tiny addition makes a product of exactly 2.5 round to
                // 3 rather than rint's even result, 2.
                long scoreNum = (long) Math.rint((Utils.mul(Utils.mul(totalMoney, score_precent), 0.01) + 0.0000000001));
                if (scoreNum > 0) {
                    tv2.setText(SHTApp.getForeign("本单可返") + scoreNum + SHTApp.score_name);
                } else {
                    tv2.setText(SHTApp.getForeign("支付此订单可返支付金额一定比例的") + SHTApp.score_name + SHTApp.getForeign("数"));
                }
            }
        }

        // Part of the total that the discount must not touch; it is 0 while the optional field is
        // blank.
        double nonpreferentialCondition = StringToDouble(et_nodiscount_jine.getText().toString().trim());

        switch (discount_type) {
            case 0:
                // Without a discount the whole total is payable.
                sumMoney = totalMoney;
                if (tv_youhui.getVisibility() != View.GONE)
                    tv_youhui.setVisibility(View.GONE);
                break;
            case 1:
                // A total below the non-discountable part, or a zero total, is invalid, so
                // sumMoney becomes 0 and onClick shows a warning instead of ordering.
                if (totalMoney < nonpreferentialCondition || totalMoney == 0) {
                    sumMoney = 0;
                    if (tv_youhui.getVisibility() != View.GONE)
                        tv_youhui.setVisibility(View.GONE);
                } else if (totalMoney == nonpreferentialCondition) {
                    sumMoney = nonpreferentialCondition;
                    if (tv_youhui.getVisibility() != View.GONE)
                        tv_youhui.setVisibility(View.GONE);
                } else {
                    // With a ratio, only the part above the non-discountable amount is reduced.
                    // Total 100, non-discountable 20, zheDiscount 8: the discountable part is 80,
                    // 80 × 8 × 0.1 = 64, so sumMoney is 84 and the label shows -16.
                    double totalMoneychoose = Utils.sub(totalMoney, nonpreferentialCondition);
                    // A ratio of 0 or above 10 is outside the range this formula handles, so the
                    // payable amount falls back to 0.
                    if (totalMoneychoose > 0 && zheDiscount != 0 && zheDiscount <= 10) {
                        double yhjeTemp = 0.01;
                        double yhje = Utils.mul(Utils.mul(totalMoneychoose, zheDiscount), 0.1);
                        // The discounted part is never charged below 0.01.
                        if (yhje < 0.01) {
                            yhje = yhjeTemp;
                        }
                        // new BigDecimal(double) holds the exact binary value, which is then
                        // rounded half-up to two decimals.
                        BigDecimal b = new BigDecimal(yhje);
                        double yhjeFinal = b.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .doubleValue();

                        sumMoney = Utils.sum(yhjeFinal, nonpreferentialCondition);

                        if (tv_youhui.getVisibility() != View.VISIBLE)
                            tv_youhui.setVisibility(View.VISIBLE);
                        // The label shows the saving as total minus payable and is hidden when
                        // that is not positive.
                        double yhjeT = Utils.sub(totalMoney, sumMoney);
                        if (yhjeT > 0) {
                            tv_youhui.setText("-" + SHTApp.urrency_symbol + Utils.doubleTrans(yhjeT));
                        } else {
                            if (tv_youhui.getVisibility() != View.GONE)
                                tv_youhui.setVisibility(View.GONE);
                        }
                    } else {
                        sumMoney = 0;
                        if (tv_youhui.getVisibility() != View.GONE)
                            tv_youhui.setVisibility(View.GONE);
                    }


                }
                break;
            case 2:
                if (totalMoney < nonpreferentialCondition || totalMoney == 0) {
                    sumMoney = 0;
                    if (tv_youhui.getVisibility() != View.GONE)
                        tv_youhui.setVisibility(View.GONE);
                } else if (totalMoney == nonpreferentialCondition) {
                    sumMoney = nonpreferentialCondition;
                    if (tv_youhui.getVisibility() != View.GONE)
                        tv_youhui.setVisibility(View.GONE);
                } else {
                    // For a fixed reduction per threshold, only whole multiples count. Total 250,
                    // non-discountable 30, condition 100, minus 10: the discountable part is 220,
                    // (int) 2.2 = 2, so 20 is taken off and sumMoney is 230.
                    double totalMoneychoose = Utils.sub(totalMoney, nonpreferentialCondition);
                    if (totalMoneychoose > 0 && condition_price != 0) {
                        //满减
                        double money = Utils.mul(minus_price, (int)(totalMoneychoose / condition_price));
                        // The reduction is taken from the full total, which includes the
                        // non-discountable part.
                        sumMoney = Utils.sub(totalMoney, money);
                        if (tv_youhui.getVisibility() != View.VISIBLE)
                            tv_youhui.setVisibility(View.VISIBLE);
                        if (money > 0) {
                            tv_youhui.setText("-" + SHTApp.urrency_symbol + Utils.doubleTrans(money));
                        } else {
                            if (tv_youhui.getVisibility() != View.GONE)
                                tv_youhui.setVisibility(View.GONE);
                        }
                    } else {
                        sumMoney = 0;
                        if (tv_youhui.getVisibility() != View.GONE)
                            tv_youhui.setVisibility(View.GONE);
                    }
                }
                break;
        }
        // The amount is shown on the button only when positive; otherwise the plain label is
        // restored.
        if (sumMoney > 0) {
            btn_sure.setText(SHTApp.getForeign("确认支付") + SHTApp.urrency_symbol + Utils.doubleTrans(sumMoney));
        } else {
            btn_sure.setText(SHTApp.getForeign("确认支付"));
        }

    }

    /**
     * Turns blank or non-numeric text into 0 instead of throwing, so callers can treat bad input
     * as a zero amount.
     */
    private double StringToDouble(String s) {
        double d;
        try {
            d = Double.parseDouble(s);
        } catch (Exception e) {
            d = 0;
        }
        return d;
    }

    /**
     * Fetches the store's payment rules and sets up the discount and score rows from them.
     */
    private void doAction() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.yhmd(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A result carrying a url is opened in a web page instead
                try {
                    // The raw JSON is checked first for result.url; when present, this screen
                    // hands over to a web page and finishes without reading any discount rules.
                    JSONObject mContent = new JSONObject(response);
                    JSONObject mResult = mContent.optJSONObject("result");
                    if (mResult != null) {
                        String url = mResult.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            Intent mIntent = new Intent(YHMDActivity.this, WebViewActivity2.class);
                            mIntent.putExtra("url", url);
                            startActivity(mIntent);
                            finish();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a response with error code 0 and the message "success" updates the fields;
                // on any other response the fields keep their defaults, so doReresh acts as if
                // there were no discount.
                YHMDContentModel model = SHTApp.gson.fromJson(response, YHMDContentModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    //商户是否设置优惠
                    YHMDResultModle model2 = model.getResult();
                    ((TextView) findViewById(R.id.tosj)).setText(SHTApp.getForeign("付款给") + model2.getStore_name());
                    pay_notice = model2.getPay_notice();
                    score_notice = model2.getScore_notice();
                    discount_type = model2.getDiscount_type();
                    score_precent = model2.getScore_precent();
                    // With neither a discount nor a score, the whole second section is hidden,
                    // along with the toggle for the non-discountable field.
                    if (discount_type == 0 && score_precent == 0) {
                        li_seconde.setVisibility(View.GONE);
                        tv_choose.setEnabled(false);
                        tv_choose.setVisibility(View.GONE);
                    } else {
                        li_seconde.setVisibility(View.VISIBLE);
                        switch (discount_type) {
                            case 0:
                                findViewById(R.id.li1).setVisibility(View.GONE);
                                findViewById(R.id.view1).setVisibility(View.GONE);
                                tv_choose.setEnabled(false);
                                tv_choose.setVisibility(View.GONE);
                                break;
                            case 1:
                                ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.z1);
                                // The ratio is stored for doReresh and also shown in the label.
                                zheDiscount = model2.getDiscount_percent();
                                tv1.setText(Utils.doubleTrans(zheDiscount) + SHTApp.getForeign("折优惠"));
                                break;
                            case 2:
                                ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.j1);
                                condition_price = model2.getCondition_price();
                                minus_price = model2.getMinus_price();
                                tv1.setText(SHTApp.getForeign("每满") + Utils.doubleTrans(condition_price) + SHTApp.getForeign("优惠") + SHTApp.urrency_symbol + Utils.doubleTrans(minus_price));
                                break;
                        }
                        // Without a score, the score row and the divider are hidden even when a
                        // discount is shown.
                        if (score_precent == 0) {
                            //不可返
                            findViewById(R.id.li2).setVisibility(View.GONE);
                            findViewById(R.id.view1).setVisibility(View.GONE);
                        }
                    }
                }
                // Reached for both valid and rejected responses, so the loading dialog closes
                // unless the screen moved to the web page.
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; the fields keep their defaults.
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // The ticket is only sent when non-empty; the other values always go into the form
                // body.
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }

                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id", store_id);
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving the screen; peekDecorView returns null before a
        // window exists, so that case is skipped.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Posts the typed total and non-discountable amount as an order; the amounts are sent as
     * typed, and the server works out the price.
     */
    private void btn() {
        showProgressDialog(SHTApp.getForeign("正在下单..."),true);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.btn(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is closed first, so it disappears whatever the response holds; a
                // rejected order simply leaves the user on this screen.
                hideProgressDialog();
                YHMDCreateOrderModel model = SHTApp.gson.fromJson(response, YHMDCreateOrderModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    YHMDCreateOrderResultModel model2 = model.getResult();
                    Intent mIntent = new Intent(YHMDActivity.this, ConfirmOrderActivityNewVersion.class);
                    // The confirmation screen receives the order type and id from the server's
                    // result, not the local sumMoney.
                    mIntent.putExtra("type", model2.getOrder_type());
                    mIntent.putExtra("orderId", model2.getOrder_id());
                    startActivity(mIntent);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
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

                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id", store_id);
                // Blank fields are left out of the request instead of being sent as empty strings.
                if (!TextUtils.isEmpty(et_jine.getText().toString().trim())) {
                    map.put("total_money", et_jine.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(et_nodiscount_jine.getText().toString().trim())) {
                    map.put("no_discount_money", et_nodiscount_jine.getText().toString().trim());
                }
                return map;
            }
        };
        request.setTag(TAG2);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // sumMoney is 0 both for a blank total and for a total below the non-discountable
                // part; the typed total tells the two cases apart so the matching warning is
                // shown.
                if (sumMoney == 0) {
                    if (StringToDouble(et_jine.getText().toString().trim()) > 0) {
                        Toast.makeText(this, SHTApp.getForeign("消费金额不能小于不可优惠金额！"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, SHTApp.getForeign("请输入消费金额！"), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                btn();
                break;
            case R.id.tv_choose:
                // Toggles the non-discountable input row and swaps the icon between minus and
                // plus.
                if (li_nodiscount.getVisibility() == View.GONE) {
                    li_nodiscount.setVisibility(View.VISIBLE);
                    tv_choose.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tv_jian, 0, 0, 0);
                } else {
                    li_nodiscount.setVisibility(View.GONE);
                    tv_choose.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tv_add, 0, 0, 0);
                }
                break;
            case R.id.tips:
                // The tips screen opens only when at least one notice came back from doAction.
                if (TextUtils.isEmpty(pay_notice) && TextUtils.isEmpty(score_notice)) {
                    Toast.makeText(this, SHTApp.getForeign("未获得相关消费提示！"), Toast.LENGTH_SHORT).show();
                } else {
                    mIntent = new Intent(YHMDActivity.this, TipsActivity.class);
                    mIntent.putExtra("pay_notice", pay_notice);
                    mIntent.putExtra("score_notice", score_notice);
                    startActivity(mIntent);
                }
                break;
        }
    }

    /**
     * Created in onCreate; the helpers below check for null so they can run at any point without
     * failing.
     */
    protected CustomProgress dialog;

    /**
     * canCancel decides whether the user can dismiss the dialog with the back key.
     */
    public void showProgressDialog(String message, boolean canCancel) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(canCancel);
        dialog.show();
    }

    public void updateProgressContent(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        // Closes any dialog still showing and cancels both requests, so no response handler runs
        // on a destroyed screen.
        hideProgressDialog();
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        AppManager.getAppManager().finishActivity(YHMDActivity.class);
        super.onDestroy();
    }
}
