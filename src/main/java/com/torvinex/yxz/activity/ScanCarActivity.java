/*
 * Shows one store's scan-to-buy cart, built from the app-wide goods list held by SHTApp, and lets
 * the user edit, clear or submit it. onCreate and reload both call getList, which filters that
 * shared list by store_id and positive counts and recomputes the count and price fields that the
 * labels show. The adapter keeps the filtered list it was given in onCreate. doAction fetches the
 * user's member card for this store in the background and reveals the card row when one exists.
 * Item taps open a reused edit dialog whose callbacks call reload, and the confirm button hands
 * the store's order string to the submit screen.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.ScanCarAdapter;
import com.torvinex.yxz.dialog.CardDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.dialog.ScanFoodDialog;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.model.ScanCardContentModel;
import com.torvinex.yxz.model.ScanCardModel;
import com.torvinex.yxz.model.ScanCardResultModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanCarActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    private ListView listView;
    private ScanCarAdapter adapter;
    private TextView tv_btn_sure;
    private TextView tv_count;
    private TextView tv_total_price;
    /**
     * Item count and total price for this store; getList resets and recomputes both, so they are
     * only current right after a getList call.
     */
    private int count = 0;
    private double price;
    private String store_id;
    private String store_name;
    private TextView tv_store_name;
    /**
     * Edit dialog, made on the first item tap and reused after that.
     */
    private ScanFoodDialog scanFoodDialog;
    /**
     * The goods model the edit dialog was last shown for; the dialog's OK callback zeroes its
     * counts.
     */
    private KDGoodsModel scanFoodModel;
    private LinearLayout li_two_btn;
    private TextView clear,order;
    private TextView tv_yue, tv_card;
    private View views;
    private TextView img_action_btn;
    private TextView tv_text_shangpingss;
    private CardDialog cardDialog;
    /**
     * Member card from the last successful card response; it stays null until then and is what the
     * details dialog receives.
     */
    ScanCardModel card_info;
    private View img_scan;
    private View img_sys;

    /**
     * Tag put on every request this screen sends, so doAction and onDestroy can cancel them as a
     * group.
     */
    private static final String TAG = "KDSearchActivityNewVersion";

    @Override
    public void onDestroy() {
        // Cancelling queued requests first keeps their callbacks from writing to this activity's
        // views after it is gone.
        SHTApp.getHttpQueue().cancelAll(TAG);
        AppManager.getAppManager().finishActivity(ScanCarActivity.class);
        hideProgressDialog();
        // Drops any pending handler messages so none run against the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_scan_car);
        // Both extras may be absent; a null store_id then matches no goods in getList, so the cart
        // shows as empty.
        store_id = getIntent().getStringExtra("store_id");
        store_name = getIntent().getStringExtra("store_name");
        tv_btn_sure = (TextView) findViewById(R.id.tv_btn_sure);
        changeBackgroundResources(tv_btn_sure);
        tv_btn_sure.setOnClickListener(this);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        img_scan = findViewById(R.id.img_scan);
        tv_text_shangpingss = (TextView) findViewById(R.id.tv_text_shangpingss);
        tv_text_shangpingss.setText(SHTApp.getForeign("扫码购物"));
        findViewById(R.id.top_backs).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        img_scan.setOnClickListener(this);
        tv_store_name.setText(store_name);
        adapter = new ScanCarAdapter(this);

        li_two_btn = (LinearLayout) findViewById(R.id.li_two_btn);
        clear = (TextView) findViewById(R.id.clear);
        order = (TextView) findViewById(R.id.order);
        clear.setText(SHTApp.getForeign("清空"));
        order.setText(SHTApp.getForeign("订单"));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<KDGoodsModel> models = adapter.getList();
                // Guards against taps on positions the adapter's list no longer has, including an
                // empty or null list.
                if (models == null || models.size() == 0 || position < 0 || position >= models.size()) {
                    return;
                }
                KDGoodsModel model = models.get(position);
                showDialog(model);
            }
        });
        img_sys = findViewById(R.id.img_sys);
        tv_zhanwei = findViewById(R.id.tv_zhanwei);
        // getList must run before the labels below are set, because it is what fills count and
        // price.
        List<KDGoodsModel> goodsModels = getList();
        if (goodsModels.size() == 0) {
            img_scan.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            img_sys.setVisibility(View.GONE);
            tv_zhanwei.setVisibility(View.GONE);
        } else {
            img_scan.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            img_sys.setVisibility(View.VISIBLE);
            tv_zhanwei.setVisibility(View.VISIBLE);
        }

        tv_count.setText(SHTApp.getForeign("共") + count + SHTApp.getForeign("件"));
        tv_total_price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(price));
        adapter.setList(goodsModels);
        listView.setAdapter(adapter);
        img_action_btn = (TextView) findViewById(R.id.img_action_btn);

        img_action_btn.setOnClickListener(this);
        img_action_btn.setText(SHTApp.getForeign("展开"));
        order.setOnClickListener(this);
        clear.setOnClickListener(this);
        img_sys.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_yue_name)).setText(SHTApp.getForeign("可用余额") + "（" + SHTApp.urrency_symbol + "）");
        ((TextView) findViewById(R.id.tv_card_name)).setText(SHTApp.getForeign("会员卡号") + "（ID" + "）");
        TextView tv_check = (TextView) findViewById(R.id.tv_check);
        tv_check.setText(SHTApp.getForeign("查看详情"));
        tv_check.setOnClickListener(this);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        tv_card = (TextView) findViewById(R.id.tv_card);
        views = findViewById(R.id.views);

        // The card lookup starts last, once every view its response writes to has been bound.
        doAction();

    }


    /**
     * Posts the store id and the common app parameters to the merchant card URL and, on a
     * successful reply with a card, shows the card row with its balance and id.
     */
    private void doAction() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        String url = UrlUtil.getMerchant_card();
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // An HTML page in place of JSON is dropped here before parsing; this path
                        // returns without dismissing the progress dialog.
                        if (!TextUtils.isEmpty(response) && response.contains("DOCTYPE")) {
                            return;
                        }
                        ScanCardContentModel customTabModel = SHTApp.gson.fromJson(response, ScanCardContentModel.class);
                        // Success needs all three: a parsed body, error code 0 and the message
                        // "success"; in any other case the card row keeps its layout visibility.
                        if (customTabModel != null && customTabModel.getErrorCode() == 0 && customTabModel.getErrorMsg().equals("success")) {
                            ScanCardResultModel modelResult = customTabModel.getResult();
                            if (modelResult != null) {
                                card_info = modelResult.getCard_info();
                                boolean has_card = modelResult.isHas_card();
                                // The row is revealed only when the server both sends card data
                                // and flags has_card as true.
                                if (card_info != null && has_card) {
                                    views.setVisibility(View.VISIBLE);
                                    findViewById(R.id.re_card).setVisibility(View.VISIBLE);
                                    tv_yue.setText(card_info.getCard_money());
                                    tv_card.setText(card_info.getCard_id());
                                }
                            }
                        }
                        hideProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                // The ticket is sent only when the user has one, so signed-out requests simply
                // leave it out.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                // Coordinates and version code are numbers turned into text by joining them with
                // an empty string.
                map.put("lat", SHTApp.Lat + "");
                map.put("lng", SHTApp.Log + "");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id", store_id);
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }


    /**
     * Refreshes the screen after the shared counts change: getList recomputes count and price and
     * chooses between the empty scan prompt and the list, then the adapter redraws the list it
     * already holds.
     */
    private void reload() {
        List<KDGoodsModel> goodsModels = getList();
        if (goodsModels.size() == 0) {
            img_scan.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            img_sys.setVisibility(View.GONE);
            tv_zhanwei.setVisibility(View.GONE);
        } else {
            img_scan.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            img_sys.setVisibility(View.VISIBLE);
            tv_zhanwei.setVisibility(View.VISIBLE);
        }
        tv_count.setText(SHTApp.getForeign("共") + count + SHTApp.getForeign("件"));
        tv_total_price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(price));
        adapter.notifyDataSetChanged();
    }

    private void showDialog(final KDGoodsModel kdGoodsModel) {
        // The dialog and its listener are made once. The listener zeroes the goods model most
        // recently shown.
        scanFoodModel = kdGoodsModel;
        if (scanFoodDialog == null) {
            scanFoodDialog = new ScanFoodDialog(this);
            scanFoodDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    scanFoodModel.counts = 0;
                    reload();
                }

                @Override
                public void onCancel() {
                    // Cancel also reloads, so the labels follow whatever counts the shared models
                    // now hold.
                    reload();
                }
            });
        }
        // Data is refreshed on every call, so a dialog that is already open switches to the newly
        // tapped item.
        scanFoodDialog.refreshData(kdGoodsModel);
        if (!scanFoodDialog.isShowing()) {
            scanFoodDialog.show();
        }
    }

    /**
     * Builds this store's cart from the shared goods list and, as a side effect, resets and
     * refills count and price; an empty or null shared list gives an empty result with both totals
     * at zero.
     */
    private List<KDGoodsModel> getList() {
        count = 0;
        price = 0;
        List<KDGoodsModel> models = new ArrayList<>();
        if (SHTApp.getKDList() == null || SHTApp.getKDList().size() == 0) {
            return models;
        }
        for (KDGoodsModel model : SHTApp.getKDList()
        ) {
            // Only this store's models with counts above zero count; for example, with store_id
            // "5" and models (store "5", counts 2), (store "5", counts 0) and (store "7", counts
            // 1), only the first is kept and count ends at 2.
            if (model.getStore_id().equals(store_id) && model.counts > 0) {
                models.add(model);
                count += model.counts;
                // price accumulates each kept model's unit price times its counts through
                // Utils.mul and Utils.sum.
                price = Utils.sum(price, Utils.mul(model.getPrice(), model.counts));
            }
        }

        return models;
    }

    /**
     * Shows the member card details, passing whatever card_info the last successful card response
     * stored; the dialog is made once and reused.
     */
    private void showNewDialog() {
        if (cardDialog == null) {
            cardDialog = new CardDialog(this);
        }
        cardDialog.setData(card_info);
        if (!cardDialog.isShowing()) {
            cardDialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The scan prompt, the back arrow and the small scan icon all just close this screen.
            case R.id.img_scan:
            case R.id.top_backs:
            case R.id.img_sys:
                finish();
                break;
            case R.id.tv_check:
                showNewDialog();
                break;
            case R.id.clear:
                // Shows the empty state first, then zeroes counts on every shared model of this
                // store that had items, which is what empties the cart for getList on later
                // visits.
                img_scan.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                tv_count.setText(SHTApp.getForeign("共") + "0" + SHTApp.getForeign("件"));
                tv_total_price.setText(SHTApp.urrency_symbol + "0");
                img_sys.setVisibility(View.GONE);
                tv_zhanwei.setVisibility(View.GONE);
                List<KDGoodsModel> list = getList();
                if (list.size() != 0) {
                    for (KDGoodsModel m : list
                            ) {
                        m.counts = 0;
                    }
                }
                break;
            case R.id.img_action_btn:
                // Toggles the clear and order buttons, using the container's visibility as the
                // current state and flipping the label to match.
                if (li_two_btn.getVisibility() != View.VISIBLE) {
                    showTwoBtn(true);
                    img_action_btn.setText(SHTApp.getForeign("收起"));
                } else {
                    showTwoBtn(false);
                    img_action_btn.setText(SHTApp.getForeign("展开"));
                }

                break;
            case R.id.tv_btn_sure:
                // Submitting needs a login ticket; without one the user is sent to the login
                // screen and nothing else happens.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // An empty order string for this store leads to the empty-cart toast instead of
                // the submit screen.
                String orderString = SHTApp.getPayParamaString(store_id);
                if (!TextUtils.isEmpty(orderString)) {
                    Intent intent = new Intent(this, KDSubmitActivityNewVersion.class);
                    intent.putExtra("orderString", orderString);
                    intent.putExtra("store_id", store_id);
                    // A scan cart carries no delivery extra, starting amount or extra price, so
                    // all three are passed as zero.
                    intent.putExtra("deliverExtraPrice", 0);
                    intent.putExtra("start_send_money", "0");
                    intent.putExtra("extra_price", "0");
                    startActivity(intent);
                } else {
                    Toast(SHTApp.getForeign("购物车空空如也~"));
                }
                break;
            case R.id.order:
                startActivity(new Intent(this, KKDDActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides the clear and order buttons with a 500 ms scale animation around each view's
     * centre, growing from 0.1 to full size or shrinking from full size to 0.1.
     */
    private void showTwoBtn(boolean isShow) {
        if (isShow) {
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            animationSet.addAnimation(scaleAnimation);
            clear.startAnimation(animationSet);
            // Views become visible at once so the grow animation is seen from its start.
            clear.setVisibility(View.VISIBLE);
            order.startAnimation(animationSet);
            order.setVisibility(View.VISIBLE);
            li_two_btn.setVisibility(View.VISIBLE);

        } else {
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            animationSet.addAnimation(scaleAnimation);
            clear.startAnimation(animationSet);
            order.startAnimation(animationSet);
            // On hide, the views become GONE only when the shrink ends, since hiding them earlier
            // would cut the animation short; the listener is added after start but still fires at
            // the end.
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    order.setVisibility(View.GONE);
                    clear.setVisibility(View.GONE);
                    li_two_btn.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }

    };

    int min_num = 1;

    protected CustomProgress dialog;
    private View tv_zhanwei;
    private ImageLoader imageLoader;

    /**
     * Does nothing while dialog is null; otherwise it shows the dialog with the given message, and
     * touch decides whether the user can cancel it.
     */
    public void showProgressDialog(String title, boolean touch) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(title);
        dialog.setCancelable(touch);
        dialog.show();
    }

    public void updateProgressContent(String title) {
        if (dialog != null) {
            dialog.setMessage(title);
        }
    }

    /**
     * Same as the two-argument form, with the dialog cancellable.
     */
    public void showProgressDialog(String title) {
        showProgressDialog(title, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Uses setBackground on API 16 and above and the older setBackgroundDrawable below that level.
     */
    public void ChangeBackgroundResources(View v, int resources) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 16) {
            v.setBackground(getResources().getDrawable(resources));
        } else {
            v.setBackgroundDrawable(getResources().getDrawable(resources));
        }
    }

    /**
     * Short toast centred on screen, built on the application context.
     */
    private void Toast(String content) {
        Toast toast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
