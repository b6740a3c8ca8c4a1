/*
 * Shows the user's wallet: ininlayout binds and localizes the views, reads the frozen amount,
 * reason and time from the launching Intent, shows a progress dialog and calls doAction. doAction
 * posts a Volley request tagged with TAG, and its response goes to callBack. callBack parses the
 * JSON with gson, hides or shows the recharge and withdraw rows, animates the balances and points
 * each row at a server-supplied URL opened in WebViewActivity. code_url and the frozen fields are
 * shared state that onClick and showDialog read later, and onDestroy cancels any tagged request
 * still pending.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.dialog.FrozenMoneyDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.model.PayOtherModel;
import com.torvinex.yxz.model.QianBaoContentModel;
import com.torvinex.yxz.model.QianBaoDateModel;
import com.torvinex.yxz.model.QianBaoResultModel;
import com.torvinex.yxz.model.QianBaoUserModel;
import com.torvinex.yxz.userdefineview.CountView;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱包页面
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared tag that lets doAction and onDestroy cancel pending wallet requests through
     * cancelAll.
     */
    private static final String TAG = "MyWalletActivity";

    private TextView title;
    private ImageView top_backs;
    /**
     * te_yue shows the user balance and te_count the numeric content of the fourth data entry;
     * each is animated only when its value is above zero.
     */
    private CountView te_yue, te_count;

    private RelativeLayout chongzhi, quxian;
    private RelativeLayout re_yue, re_jifen, re_huanyue, re_dengji;
    private TextView te_dengji;

    private ActionUtil actionUtil;
    /**
     * Filled from Intent extras in ininlayout; frozen_money defaults to 0 when the extra is
     * absent, which keeps the frozen label hidden.
     */
    private double frozen_money;
    private String frozen_reason;
    private String frozen_time;

    /**
     * Created on the first tap of the frozen row and reused on later taps.
     */
    private FrozenMoneyDialog frozenMoneyDialog;


    private View img_pay;
    /**
     * Set from the response's pay_other block; while it is null or empty, tapping img_pay does
     * nothing.
     */
    private String code_url;

    @Override
    public int getConentLayout() {
        return R.layout.activity_mywallet;
    }

    @Override
    public void ininlayout() {
        // Registers this screen with AppManager, which onDestroy pairs with finishActivity for
        // this class.
        AppManager.getAppManager().addActivity(this);

        title = (TextView) findViewById(R.id.title);
        title.setText(SHTApp.getForeign("我的钱包"));

        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);

        frozen_money = getIntent().getDoubleExtra("frozen_money", 0);
        frozen_reason = getIntent().getStringExtra("frozen_reason");
        frozen_time = getIntent().getStringExtra("frozen_time");
        ((TextView) findViewById(R.id.jf_recode)).setText(SHTApp.score_name + SHTApp.getForeign("记录"));

        ((TextView) findViewById(R.id.jftoye)).setText(SHTApp.score_name + SHTApp.getForeign("换余额"));

        te_yue = (CountView) findViewById(R.id.te_yue);

        chongzhi = (RelativeLayout) findViewById(R.id.chongzhi);
        quxian = (RelativeLayout) findViewById(R.id.quxian);
        re_yue = (RelativeLayout) findViewById(R.id.re_yue);
        re_jifen = (RelativeLayout) findViewById(R.id.re_jifen);



        ((TextView) findViewById(R.id.tv_chongzhi)).setText(SHTApp.getForeign("充值"));
        ((TextView) findViewById(R.id.tv_tixian_desc)).setText(SHTApp.getForeign("提现"));
        ((TextView) findViewById(R.id.tv_my_yue_new)).setText(SHTApp.getForeign("我的余额"));
        ((TextView) findViewById(R.id.tv_yue_recode_new)).setText(SHTApp.getForeign("余额记录"));
        ((TextView) findViewById(R.id.tv_rink)).setText(SHTApp.getForeign("等级管理"));

        re_huanyue = (RelativeLayout) findViewById(R.id.re_huanyue);
        re_dengji = (RelativeLayout) findViewById(R.id.re_dengji);
        te_dengji = (TextView) findViewById(R.id.te_dengji);
        te_count = (CountView) findViewById(R.id.te_count);

        actionUtil = ActionUtil.getInstance();

        TextView tv_dongjie = (TextView) findViewById(R.id.tv_dongjie);
        // The frozen label keeps its layout visibility unless the amount is positive; for example
        // 12.5 gives a label built from the translated word plus Utils.doubleTrans(12.5) inside
        // full-width brackets.
        if (frozen_money > 0) {
            tv_dongjie.setVisibility(View.VISIBLE);
            tv_dongjie.setText("（" + SHTApp.getForeign("冻结") + "：" + Utils.doubleTrans(frozen_money) + "）");
        }
        findViewById(R.id.li_dongjie).setOnClickListener(this);

        img_pay = findViewById(R.id.img_pay);
        img_pay.setOnClickListener(this);

        // The dialog must be up before the request starts; the error listener and callBack are the
        // places that call hideProgressDialog.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        doAction();
    }

    private void doAction() {
        // Cancelling first means only the latest request can reach callBack.
        SHTApp.getHttpQueue().cancelAll(TAG);
        // Volley delivers the listener on the main thread, which callBack relies on since it
        // changes views directly.
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getMyWalletInfos(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callBack(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    param.put("ticket", SHTApp.ticket);
                }
                param.put("app_type", "2");
                param.put("now_lang", SHTApp.now_lang_value);

                param.put("now_city", SHTApp.area_id);
                param.put("app_version", SHTApp.versionCode + "");
                return param;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Writes msg.obj's text into the balance view; onDestroy removes its pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            te_yue.setText(msg.obj.toString());
        }
    };

    private void callBack(String s) {
        QianBaoContentModel model = SHTApp.gson.fromJson(s, QianBaoContentModel.class);
        // A null model, a non-zero error code or an error message other than "success" ends the
        // load with the dialog hidden and no view changes.
        if (null == model || model.getErrorCode() != 0 || !model.getErrorMsg().equals("success")) {
            hideProgressDialog();
            return;
        }
        QianBaoResultModel result = model.getResult();
        if (result == null) {
            return;
        }

        List<QianBaoDateModel> models = result.getData();

        // pay_other is read before the data-list check, so the pay image and code_url are set even
        // when the data list is absent.
        PayOtherModel pay_other = result.getPay_other();
        if (pay_other != null) {
            if (pay_other.isImg_show()) {
                img_pay.setVisibility(View.VISIBLE);
            }
            code_url = pay_other.getCode_url();
        }


        if (models == null) return;

        if (models != null) {
            final QianBaoUserModel bao = result.getUser();
            // Each permission flag counts as granted only when it equals 1; with both denied the
            // whole li_mian_qb container is hidden, and with a null user all three stay as laid
            // out.
            if (bao != null && bao.getIs_withdraw() != 1) {
                quxian.setVisibility(View.GONE);
            }
            if (bao != null && bao.getIs_recharge() != 1) {
                chongzhi.setVisibility(View.GONE);
            }
            if (bao != null && bao.getIs_recharge() != 1 && bao.getIs_withdraw() != 1) {
                findViewById(R.id.li_mian_qb).setVisibility(View.GONE);
            }

            if (bao != null && bao.getNow_money2() > 0) {
                // A zero or negative balance is not animated and leaves the layout's initial text.
                te_yue.showNumberWithAnimation((float) bao.getNow_money2(), bao.getNow_money2());
            }

            // Listeners are set on each callBack run, replacing any earlier ones.
            chongzhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyWalletActivity.this, RechargeActivity.class);
                    startActivity(intent);
                }
            });
            quxian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user model is captured here; with a null user, a tap does nothing.
                    if (bao != null) {
                        openActivity(WebViewActivity.class, "url", bao.getWithdraw());
                    }
                }
            });

            // An empty data list skips the balance record row, like the size guards below.
            final List<QianBaoDateModel> models2 = result.getData();
            // Entries are positional: index 0 backs the balance record row, 1 the score record
            // row, 2 the level row and 3 the score-to-balance row. For a list of size 2, only the
            // first two rows are configured and the other two keep their layout state.
            int size2 = models2.size();
            if (size2 > 0) {
                final QianBaoDateModel qianBaoDateModel = models2.get(0);
                // Visibility is decided by searching the raw response text for a keyword, not by
                // the entry itself, so the keyword appearing anywhere in the JSON shows the row.
                if (s.contains("transaction")) {
                    re_yue.setVisibility(View.VISIBLE);
                } else {
                    re_yue.setVisibility(View.GONE);
                }
                re_yue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openActivity(WebViewActivity.class, "url", qianBaoDateModel.getUrl());
                    }
                });
            }

            if (size2 > 1) {
                final QianBaoDateModel qianBaoDateModel2 = models2.get(1);
                if (s.contains("integral")) {
                    re_jifen.setVisibility(View.VISIBLE);
                } else {
                    re_jifen.setVisibility(View.GONE);
                }
                re_jifen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openActivity(WebViewActivity.class, "url", qianBaoDateModel2.getUrl());
                    }
                });
            }

            if (size2 > 2) {
                if (s.contains("levelUpdate")) {
                    re_dengji.setVisibility(View.VISIBLE);
                } else {
                    re_dengji.setVisibility(View.GONE);
                }
                final QianBaoDateModel qianBaoDateModel3 = models2.get(2);
                // The level entry's content is displayed as text as-is.
                te_dengji.setText(qianBaoDateModel3.getContent());
                re_dengji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openActivity(WebViewActivity.class, "url", qianBaoDateModel3.getUrl());
                    }
                });
            }

            if (size2 > 3) {
                if (s.contains("score_recharge")) {
                    re_huanyue.setVisibility(View.VISIBLE);
                } else {
                    re_huanyue.setVisibility(View.GONE);
                }
                final QianBaoDateModel qianBaoDateModel4 = models2.get(3);
                // A null or non-numeric content parses to 0 through getDouble, and then te_count
                // is left unanimated.
                double vvv = getDouble(qianBaoDateModel4.getContent());
                if (vvv > 0) {
                    te_count.showNumberWithAnimation((float) vvv, vvv);
                }
                re_huanyue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openActivity(WebViewActivity.class, "url", qianBaoDateModel4.getUrl());
                    }
                });
            }

        }

        // Reached only when the data list is non-null.
        hideProgressDialog();
    }

    /**
     * Returns 0 for any parse failure, including a null string, which makes Float.parseFloat
     * throw.
     */
    private float getFloat(String ss) {
        try {
            return Float.parseFloat(ss);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Same fallback as getFloat: any exception from Double.parseDouble, null input included, gives
     * 0, so "abc" and "" both become 0.
     */
    private double getDouble(String ss) {
        try {
            return Double.parseDouble(ss);
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public void onClick(View view) {
        // Handles only back, the frozen row and the pay image; the recharge, withdraw and data
        // rows get their own listeners in callBack.
        int id = view.getId();
        if (id == R.id.top_backs) {
            finish();
        } else if (id == R.id.li_dongjie) {
            showDialog();
        } else if (id == R.id.img_pay) {
            if (!TextUtils.isEmpty(code_url)) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", code_url);
                startActivity(intent);
            }
        }
    }

    private void showDialog() {
        // With neither a reason nor a time, tapping the frozen row shows nothing.
        if (TextUtils.isEmpty(frozen_reason) && TextUtils.isEmpty(frozen_time)) {
            return;
        }
        if (frozenMoneyDialog == null) {
            frozenMoneyDialog = new FrozenMoneyDialog(this);
            // Reason and time are copied once at creation; this works because the frozen fields
            // are set only in ininlayout.
            frozenMoneyDialog.setReson(frozen_reason);
            frozenMoneyDialog.setTime(frozen_time);
            // Both buttons have empty handlers, so the dialog itself decides how it closes.
            frozenMoneyDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // The isShowing check keeps repeated taps from calling show again on an open dialog.
        if (!frozenMoneyDialog.isShowing()) {
            frozenMoneyDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the tagged request before the activity goes away stops callBack from touching
        // views of a destroyed screen, and clearing the handler drops any queued balance updates.
        SHTApp.getHttpQueue().cancelAll(TAG);
        handler.removeCallbacksAndMessages(null);
        AppManager.getAppManager().finishActivity(MyWalletActivity.class);
        super.onDestroy();
    }
}
