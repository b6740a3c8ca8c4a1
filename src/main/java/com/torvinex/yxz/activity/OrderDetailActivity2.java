/*
 * Shows one product's detail page inside an ordering flow. It fetches the product by id over
 * Volley, draws its banner, price, purchase limits, spec options and property chips, and lets the
 * user add or remove units of the chosen combination. The caller passes the cart, a KDGoodsModel
 * list, and its running totals in the intent. Each add or remove edits that list in place, updates
 * sumsOrder, sumsMoney and dabao, and posts EventBus events carrying the new totals. Background
 * threads do lookups and post numbered messages to mHandler, which makes the view changes on the
 * main thread. Confirming serializes the cart to JSON, posts it in a ChooseCompletedEvent, and
 * closes this screen together with NewKDOrderActivity2.
 */
package com.torvinex.yxz.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.TakeOutAdvAdapter;
import com.torvinex.yxz.events.ChooseCompletedEvent;
import com.torvinex.yxz.model.BannerModel;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.model.OrderDetailContentModel;
import com.torvinex.yxz.model.OrderResultModel;
import com.torvinex.yxz.model.OrderUnitFatherModel;
import com.torvinex.yxz.model.OrderUnitSonModel;
import com.torvinex.yxz.model.PeiCanModel;
import com.torvinex.yxz.model.TypeModel1;
import com.torvinex.yxz.model.TypeModel2;
import com.torvinex.yxz.popupwindow.ShowCarPopupWindow;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.BadgeView;
import com.torvinex.yxz.userdefineview.FlowLayout;
import com.torvinex.yxz.userdefineview.MyEvent;
import com.torvinex.yxz.userdefineview.MyMyEvent;
import com.torvinex.yxz.userdefineview.NoScrollWebView;
import com.torvinex.yxz.util.MyClearEvent;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity2 extends BaseActivityForSwipeBack implements
        OnClickListener {
    /**
     * Tag set on every Volley request queued here, so doAction and onDestroy can cancel them as a
     * group.
     */
    private static final String TAG = "OrderDetailActivity";

    /**
     * Progress dialog shown while the product loads and while the cart is submitted; the helper
     * methods below skip it when it is null.
     */
    protected CustomProgress dialog;
    private Button btn_sure;
    // 图片加载
    private ImageLoader imageLoader;
    /**
     * Second image loader, used only for the share thumbnail: loadData shows share_pic with it and
     * doShare later asks it for the bitmap.
     */
    protected com.torvinex.yxz.util.ImageLoader loader;
    private LayoutInflater inflater;

    // 图片提示
    private LinearLayout Points;

    // 滚动视图
    private ViewPager advPager = null;
    /**
     * Sized to the banner count in loadTopImg and nulled in onDestroy; the visible dots live in
     * Points, not here.
     */
    private ImageView[] imageViews = null;
    /**
     * Auto-scroll switch for the banner. The pager's touch listener clears it on down and move and
     * sets it again on release, and message 1 only advances the page while it is true.
     */
    private boolean isContinue = true;
    /**
     * Index of the dot currently drawn as focused, so onPageSelected can blur it before focusing
     * the new one.
     */
    private int prePosition = 0;
    /**
     * Side length in pixels of each banner dot, read from a dimension resource in onCreate.
     */
    private int w;
    /**
     * Number of banner images. Message 1 takes the page index modulo this value and skips
     * advancing while it is 0.
     */
    private int topImgLength;
    /**
     * li_add holds one row per spec group, li_add_jian holds the minus/count/plus stepper, and
     * li_add_beizhu holds one row per property group. Child positions in the two row containers
     * match the indexes carried by the click handlers.
     */
    private LinearLayout li_add, li_add_jian, li_add_beizhu;
    /**
     * Spec groups from the server. Index i here matches row i in li_add and key i in idMap and
     * nameMap.
     */
    private List<OrderUnitFatherModel> spec_list;
    // 属性
    private List<PeiCanModel> properties_list;
    /**
     * Spec group index to chosen option id. getIds joins these values to look up the combination's
     * price, and setAttributeIds turns them into TypeModel1 entries on a new cart line.
     */
    private Map<Integer, String> idMap = new HashMap<Integer, String>();
    /**
     * Spec group index to chosen option name; getChooseAttribute joins these into the attribute
     * string that identifies a cart line.
     */
    private Map<Integer, String> nameMap = new HashMap<Integer, String>();
    /**
     * Property group index to that group's selected values joined by "-". It is cleared whenever a
     * spec option is tapped.
     */
    private Map<Integer, String> nameLitleMap = new HashMap<Integer, String>();
    /**
     * Property group id to the most values that may be picked in that group. It is filled from the
     * "properties" array of the selected combination, and clickButtom2 lets it override the
     * group's own num.
     */
    private Map<String, Integer> checkCountMap = new HashMap<String, Integer>();
    /**
     * Remaining stock. -1 skips every stock check in onClick, and showRemainCount hides the label
     * for -1, for 0 and for anything above 10.
     */
    private int stock_num;
    /**
     * Server flag for a time-limited discount; onClick and refreshPage only honour it together
     * with limit_type != 1 or a positive seckill_price.
     */
    private boolean is_seckill_price;
    /**
     * Undiscounted price; price switches to it once the discounted quantity is used up.
     */
    private double oldPrice;
    /**
     * Price of the current combination before any fallback to oldPrice. It is stored on new cart
     * lines and restored when units are removed.
     */
    private double nowPrice;
    /**
     * Purchase limit, 0 meaning none. With a discount active it is instead the number of units
     * sold at the discount price, after which price reverts to oldPrice.
     */
    private int max_num;
    /**
     * Minimum purchase quantity. When positive, the first add and the last remove move min_num
     * units at once.
     */
    private int min_num;
    private String unitString;
    /**
     * The labels treat 0 as a per-order limit and any other value as a per-user limit; the value 1
     * also turns off discount handling.
     */
    private int limit_type;
    /**
     * When true, cart lines for this product are matched by the attribute string as well as the
     * product id; when false, by the product id alone.
     */
    private boolean isFormat;
    /**
     * Per-combination data keyed by the id string from getIds. Each entry carries price,
     * old_price, seckill_price, max_num, stock_num and properties.
     */
    private JsonObject listJsonObject;
    private NoScrollWebView webview;
    /**
     * Rich detail HTML handed to TuWenInfosActivity when the description link is tapped.
     */
    private String content;
    private TextView xianshi;
    private TextView tv_sj_desc;
    private TextView tv_qigou;
    private int theme;// 0横屏，不是0就是竖屏
    private RelativeLayout layout_viewpager;
    /**
     * All four share fields must be non-empty before the share sheet opens.
     */
    private String share_url;
    private String share_pic;
    private String share_title;
    private String share_content;
    /**
     * Product id from the intent extra "id". It is sent with the request and used to find this
     * product's lines in the cart.
     */
    private String goods_id;
    private TextView tv_desc;
    private TextView name;
    /**
     * Banner ImageViews handed to the pager adapter. It stays null when no images came back, which
     * makes loadTopImg return before touching the pager.
     */
    private List viewList;
    /**
     * Units of the current product and selection already in the cart. ifShowViews re-reads it from
     * mList, and the stepper shows it.
     */
    private int CurrentCount = 0;
    /**
     * Running packing fee of the whole cart, shown beside the total; _daobao is the fee for one
     * unit of this product.
     */
    private double dabao;
    private TextView te_price;
    /**
     * Price charged for the next unit added: the discount or regular price of the current
     * combination, switched to oldPrice once the discount limit is reached.
     */
    private double price;
    private LinearLayout llshopimg;
    private ImageView buyImg;
    private ViewGroup anim_mask_layout;// 动画层
    private ImageView add, jian;
    private TextView numcounts;
    private TextView haoping;
    private TextView sales;
    private ImageView shopCart;
    private TextView bottom_text;
    private TextView te_dabao;
    /**
     * Badge on the cart icon showing sumsOrder.
     */
    private BadgeView buyNumView;
    private double _daobao;// 打包费
    private Animation animationScale;

    /**
     * te_join_shopcar is shown only while the current selection has no units in the cart (message
     * 8); te_remain shows the low-stock label.
     */
    private TextView te_join_shopcar, te_remain;

    /**
     * Property group ids the user has touched, each mapped to "1". A copy goes on each new cart
     * line, and ChooseOk emits one properties block per key.
     */
    private Map indexMap = new HashMap<String, String>();

    /**
     * 1 means the store is closed: adding is refused, and refreashPage leaves the bottom bar as
     * onCreate set it.
     */
    private int is_close;
    /**
     * Only used to build the discover link in the share sheet.
     */
    private String store_id;

    /**
     * Cancels pending requests, drops the banner and selection state, and removes every queued
     * handler message.
     */
    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        if (viewList != null) {
            viewList.clear();
        }
        imageViews = null;
        hideProgressDialog();
        // Removing all messages also ends the banner loop; without this, message 1 would keep
        // posting itself every 3.5 seconds after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        idMap.clear();
        nameMap.clear();
        listJsonObject = null;
        if (spec_list != null) {
            spec_list.clear();
        }
        checkCountMap.clear();
        nameLitleMap.clear();
        super.onDestroy();
    }

    /**
     * Set by ChooseOk's thread and read by message 12 on the main thread.
     */
    private String orderString;// 返回订单的所有内容

    private int sumsOrder;// 购物项
    /**
     * This total includes packing fees: each unit adds price plus _daobao.
     */
    private double sumsMoney;// 购物项总金额

    /**
     * Reads the cart and totals passed by the caller, wires every view and listener, starts the
     * product request, and draws the cart bar from the passed totals. The product fields are
     * filled later by loadData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formate);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        xianshi = (TextView) findViewById(R.id.xianshi);
        webview = (NoScrollWebView) findViewById(R.id.webview);
        tv_sj_desc = (TextView) findViewById(R.id.tv_sj_desc);
        // This list becomes the cart that every add and remove edits, the popup displays and
        // ChooseOk serializes.
        mList = (List<KDGoodsModel>) getIntent().getSerializableExtra("list");
        sumsMoney = getIntent().getDoubleExtra("sumsMoney", 0);
        start_send_money = getIntent().getDoubleExtra("start_send_money", 0);
        store_id = getIntent().getStringExtra("store_id");
        theme = getIntent().getIntExtra("theme", 0);
        layout_viewpager = (RelativeLayout) findViewById(R.id.layout_viewpager);
        if (theme == 0) {
            // 横屏的图片
            LinearLayout.LayoutParams layoutParams = (LayoutParams) layout_viewpager
                    .getLayoutParams();
            layoutParams.width = SHTApp.screenWidth;
            // The banner is 5/9 of the screen width, using integer division: a 1080-pixel screen
            // gives 1080 / 9 * 5 = 600.
            layoutParams.height = SHTApp.screenWidth / 9 * 5;
            layout_viewpager.setLayoutParams(layoutParams);
        } else {
            // 竖屏的图片
            LinearLayout.LayoutParams layoutParams = (LayoutParams) layout_viewpager
                    .getLayoutParams();
            layoutParams.width = SHTApp.screenWidth;
            // Any non-zero theme gives a square banner.
            layoutParams.height = SHTApp.screenWidth;
            layout_viewpager.setLayoutParams(layoutParams);
        }
        dabao = getIntent().getDoubleExtra("dabao", 0);
        tv_qigou = (TextView) findViewById(R.id.tv_qigou);
        te_remain = (TextView) findViewById(R.id.te_remain);
        _daobao = getIntent().getDoubleExtra("_dabao", 0);
        is_close = getIntent().getIntExtra("is_close", 0);
        sumsOrder = getIntent().getIntExtra("sumsOrder", 0);
        isFormat = getIntent().getBooleanExtra("isFormat", false);
        dialog = new CustomProgress(this);
        goods_id = getIntent().getStringExtra("id");
        w = (int) getResources().getDimension(R.dimen.margintop8);
        advPager = (ViewPager) findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) findViewById(R.id.ll_points);
        imageLoader = ImageLoader.getInstance();
        findViewById(R.id.top_backs).setOnClickListener(this);
        name = (TextView) findViewById(R.id.name);
        // The dialog stays up until loadData succeeds or the request's error listener hides it.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        sales = (TextView) findViewById(R.id.sales);
        haoping = (TextView) findViewById(R.id.haoping);
        inflater = LayoutInflater.from(getApplicationContext());
        li_add = (LinearLayout) findViewById(R.id.li_add);
        te_join_shopcar = (TextView) findViewById(R.id.te_join_shopcar);
        te_join_shopcar.setOnClickListener(this);
        numcounts = (TextView) findViewById(R.id.numcounts);
        jian = (ImageView) findViewById(R.id.jian);
        add = (ImageView) findViewById(R.id.add);
        li_add_jian = (LinearLayout) findViewById(R.id.li_add_jian);
        te_price = (TextView) findViewById(R.id.te_price);
        li_add_beizhu = (LinearLayout) findViewById(R.id.li_add_beizhu);
        shopCart = (ImageView) findViewById(R.id.img_car);
        bottom_text = (TextView) findViewById(R.id.bottom_text);
        llshopimg = (LinearLayout) findViewById(R.id.llshopimg);
        // The badge targets the cart icon container llshopimg, the same view setAnim pulses when a
        // unit lands.
        buyNumView = new BadgeView(this, llshopimg);
        buyNumView.setTextColor(Color.WHITE);
        buyNumView.setBackground(getResources().getDrawable(R.drawable.chnum));
        buyNumView.setTextSize(10);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        // Disabled until refreashPage finds a non-empty cart that reaches the minimum order
        // amount.
        btn_sure.setEnabled(false);
        if (is_close == 1) {
            btn_sure.setText(SHTApp.getForeign("店铺休息中"));
        } else {
            if (start_send_money > 0) {
                btn_sure.setText(SHTApp.getForeign("选好了"));
            } else {
                btn_sure.setText(SHTApp.getForeign("选好了"));
            }
        }
        shopCart.setOnClickListener(this);
        shopCart.setEnabled(false);
        add.setOnClickListener(this);
        jian.setOnClickListener(this);
        te_dabao = (TextView) findViewById(R.id.te_dabao);
        buyNumView.setText("" + sumsOrder);
        loader = new com.torvinex.yxz.util.ImageLoader(getApplicationContext(), true);
        // 分享等都设置
        findViewById(R.id.share_kd).setOnClickListener(this);
        // doAction loads the product asynchronously, while refreashPage draws the bar at once from
        // the intent totals.
        doAction();
        refreashPage();
    }

    /**
     * Redraws the bottom cart bar from sumsOrder, sumsMoney, dabao and start_send_money. Message
     * 11 calls it after every cart change.
     */
    private void refreashPage() {
        if (is_close == 1) {
            return;
        }
        showRemainCount();
        // 判断价格
        if (sumsOrder > 0) {
            buyNumView.setText("" + sumsOrder);
            buyNumView.setGravity(Gravity.CENTER);
            buyNumView.setBadgePosition(2);
            buyNumView.show();
            shopCart.setImageResource(R.drawable.gwc1);
            shopCart.setEnabled(true);
            bottom_text.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sumsMoney));
            if (dabao > 0) {
                if (te_dabao.getVisibility() != View.VISIBLE) {
                    te_dabao.setVisibility(View.VISIBLE);
                }
            } else {
                if (te_dabao.getVisibility() != View.GONE) {
                    te_dabao.setVisibility(View.GONE);
                }
            }
            te_dabao.setText("(" + SHTApp.getForeign("打包费:") + SHTApp.urrency_symbol
                    + Utils.doubleTrans(dabao) + ")");
            bottom_text.setTextColor(getResources().getColor(
                    R.color.backgroundforactionbar));
            // Confirm is enabled only once the cart total reaches the minimum order amount. With
            // start_send_money 20, a sumsMoney of 18.5 keeps it disabled, and 20 enables it.
            if (start_send_money > sumsMoney) {
                // 不能点击
                btn_sure.setText(SHTApp.getForeign("选好了"));
                ChangeBackgroundResources(btn_sure, R.drawable.btn_no_press);
                btn_sure.setEnabled(false);
            } else {
                // 能点击
                btn_sure.setText(SHTApp.getForeign("选好了"));
                ChangeBackgroundResources(btn_sure, R.drawable.actionbarsearchbtn);
                btn_sure.setEnabled(true);
            }
        } else {
            // An empty cart also zeroes both money totals, so the next add starts counting from 0.
            sumsMoney = 0;
            dabao = 0;
            shopCart.setEnabled(false);
            btn_sure.setEnabled(false);
            btn_sure.setText(SHTApp.getForeign("选好了"));
            buyNumView.setVisibility(View.GONE);
            shopCart.setImageResource(R.drawable.gwc2);
            bottom_text.setText(SHTApp.getForeign("购物车空空如也"));
            ChangeBackgroundResources(btn_sure, R.drawable.btn_no_press);
            bottom_text.setTextColor(getResources().getColor(
                    R.color.setuptrighttextcolor));
            if (te_dabao.getVisibility() != View.GONE) {
                te_dabao.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the stock label only for 1 to 10 units left. For example, stock_num 4 with unit "kg"
     * shows the localized "remaining" word followed by "4kg". The label is hidden for 0, for -1
     * and for anything above 10.
     */
    private void showRemainCount() {
        if (stock_num > 10 || stock_num == -1 || stock_num == 0) {
            if (te_remain.getVisibility() != View.GONE) {
                te_remain.setVisibility(View.GONE);
            }
            te_remain.setVisibility(View.GONE);
        } else {
            if (te_remain.getVisibility() != View.VISIBLE) {
                te_remain.setVisibility(View.VISIBLE);
            }
            te_remain.setText(SHTApp.getForeign("剩余") + stock_num + unitString);
        }
    }

    /**
     * 根据当前商品在购物车中的数量切换加减按钮的显示
     */
    private void ifShowViews() {
        // getCount scans the cart off the main thread. Its result goes to CurrentCount, and
        // message 7 or 8 then switches the main thread between the stepper and the join button.
        new Thread(new Runnable() {

            @Override
            public void run() {
                CurrentCount = getCount();
                if (CurrentCount > 0) {
                    mHandler.sendEmptyMessage(7);
                } else {
                    mHandler.sendEmptyMessage(8);
                }
            }
        }).start();
    }

    /**
     * Posts the product request. The response goes to loadData, and an error shows a toast and
     * hides the progress dialog.
     */
    private void doAction() {
        // Cancelling first means only the latest request for this tag can reach loadData.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                UrlUtil.new_KD3(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loadData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast(SHTApp.getForeign("数据请求失败！"));
                hideProgressDialog();
            }
        }) {
            // Form fields for the POST; the ticket is added only when the user is logged in.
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
                params.put("app_version", "" + SHTApp.versionCode);
                params.put("goods_id", goods_id);
                return params;
            }

        };

        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    private ShowCarPopupWindow showCarPopupWindow;
    private List<KDGoodsModel> mList;
    private double start_send_money;

    /**
     * 解析接口数据
     *
     * @param response
     */
    private void loadData(String response) {
        OrderDetailContentModel mModel = SHTApp.gson.fromJson(response, OrderDetailContentModel.class);
        if (mModel == null) {
            return;
        }
        // A non-zero error code or any message other than "success" returns before anything is
        // drawn.
        if (mModel.getErrorCode() != 0 || !mModel.getErrorMsg().equals("success")) {
            return;
        }
        OrderResultModel contentBean = mModel.getResult();
        if (contentBean == null) {
            return;
        }
        listJsonObject = contentBean.getList();
        share_url = contentBean.getShare_url();
        share_pic = contentBean.getShare_image();
        share_title = contentBean.getShare_title();
        share_content = contentBean.getShare_content();
        loader.DisplayImage(share_pic, (ImageView) findViewById(R.id.imgview_share));
        loadTopImg(contentBean.getPic_arr());
        name.setText(contentBean.getName());
        min_num = contentBean.getMin_num();
        limit_type = contentBean.getLimit_type();
        // A positive sell count shows "sold N unit"; otherwise the label reads "new" for new
        // products or stays blank.
        if (Utils.stringToDouble(contentBean.getSell_count()) > 0) {
            sales.setText(SHTApp.getForeign("已售") + contentBean.getSell_count()
                    + contentBean.getUnit());
        } else {
            if (contentBean.getIs_new() == 1) {
                sales.setText(SHTApp.getForeign("新品上市"));
            } else {
                sales.setText("");
            }
        }
        haoping.setText(SHTApp.getForeign("好评") + contentBean.getReply_count());
        spec_list = contentBean.getSpec_list();
        properties_list = contentBean.getProperties_list();
        price = contentBean.getPrice();
        // nowPrice starts as the base price until refreshPage replaces it with the selected
        // combination's price.
        nowPrice = price;
        oldPrice = contentBean.getOld_price();
        stock_num = contentBean.getStock_num();
        is_seckill_price = contentBean.isIs_seckill_price();
        unitString = contentBean.getUnit();
        if (min_num > 0) {
            tv_qigou.setVisibility(View.VISIBLE);
            tv_qigou.setText(getResources().getString(R.string.min_num, min_num, unitString));
        } else {
            tv_qigou.setVisibility(View.GONE);
        }
        TextView te_unit = (TextView) findViewById(R.id.te_unit);
        te_unit.setText("/" + contentBean.getUnit());
        max_num = contentBean.getMax_num();
        // Label choice: an active discount shows its unit limit or a plain discount label;
        // otherwise a positive max_num shows a per-order or per-user limit; otherwise the label is
        // hidden.
        if (contentBean.isIs_seckill_price() && limit_type != 1) {
            // 限时优惠价
            if (xianshi.getVisibility() != View.VISIBLE) {
                xianshi.setVisibility(View.VISIBLE);
            }
            if (contentBean.getMax_num() > 0) {
                xianshi.setText(getResources().getString(
                        R.string.limitDicountForCount, contentBean.getMax_num(),
                        contentBean.getUnit()));
            } else {
                xianshi.setText(SHTApp.getForeign("限时优惠"));
            }
        } else if (contentBean.getMax_num() > 0) {
            if (xianshi.getVisibility() != View.VISIBLE) {
                xianshi.setVisibility(View.VISIBLE);
            }
            if (contentBean.getLimit_type() == 0) {
                // 限售
                xianshi.setText(SHTApp.getForeign("每单限购") + contentBean.getMax_num()
                        + contentBean.getUnit());
            } else {
                xianshi.setText(SHTApp.getForeign("每个用户限购") + contentBean.getMax_num()
                        + contentBean.getUnit());
            }
        } else {
            if (xianshi.getVisibility() != View.GONE) {
                xianshi.setVisibility(View.GONE);
            }
        }
        // loadAttribute preselects the first option of each spec group and then starts the price
        // lookup in refreshPage.
        loadAttribute(spec_list);
        loadPeiCai();
        hideProgressDialog();
        String des = contentBean.getDes();
        // An empty description keeps tv_desc visible. A description containing "href" or "img"
        // turns tv_sj_desc into a link to the rich content on another screen. Any other
        // description hides tv_desc and renders the content inline.
        if (TextUtils.isEmpty(des)) {
            tv_desc.setVisibility(View.VISIBLE);
        } else {
            if (des.contains("href") || des.contains("img")) {
                if (!TextUtils.isEmpty(contentBean.getContent())) {
                    tv_desc.setVisibility(View.GONE);
                    tv_sj_desc.setTextColor(Color.parseColor("#ff0000"));
                    tv_sj_desc.setText(SHTApp.getForeign("查看图文详情"));
                    tv_sj_desc.setOnClickListener(this);
                    tv_sj_desc.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.hongjt, 0);
                    content = contentBean.getContent();
                }
            } else {
                tv_desc.setVisibility(View.GONE);
                saveFile(contentBean.getContent());
            }

        }
    }

    /**
     * Writes the HTML to a file in the cache directory, then shows the web view and renders the
     * same string in it. Failures while writing, including a null content, are only printed, and
     * the web view is still shown.
     */
    public void saveFile(String content) {
        FileOutputStream outStream = null;
        String path = getCacheDir().toString()
                + File.separator + "hello3.html";
        try {
            File file = new File(path);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            outStream = new FileOutputStream(file);
            // getBytes() encodes with the platform default charset, while the web view below is
            // told the text is utf-8.
            outStream.write(content.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        webview.setVisibility(View.VISIBLE);
        // The string is loaded directly with a null base URL; the file written above is not read
        // back here.
        webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        hideProgressDialog();
    }

    /**
     * Builds one row of selectable chips per property group; it does nothing when there are no
     * groups.
     */
    private void loadPeiCai() {
        if (this.properties_list == null || this.properties_list.size() == 0) {
            return;
        }
        findViewById(R.id.li_peicai).setVisibility(View.VISIBLE);
        // Clears earlier rows so a second load does not duplicate them.
        if (li_add_beizhu.getChildCount() > 0) {
            li_add_beizhu.removeAllViews();
        }
        int PeiCaiSize = this.properties_list.size();
        for (int i = 0; i < PeiCaiSize; i++) {
            PeiCanModel peiCanModel = this.properties_list.get(i);
            li_add_beizhu.addView(getView(peiCanModel, i));
        }
    }

    /**
     * Each chip's clickButtom2 carries the group's default pick limit, the row index, the chip's
     * position and the group id. These are the keys clickButtom2 uses for nameLitleMap,
     * checkCountMap and myTypeList.
     */
    private View getView(PeiCanModel peiCanModel, int index) {
        View view = inflater.inflate(R.layout.item_order, null);
        FlowLayout line = (FlowLayout) view.findViewById(R.id.mflow);
        TextView textViewName = (TextView) view.findViewById(R.id.name);
        textViewName.setText(peiCanModel.getName());
        List<String> nameList = peiCanModel.getVal();
        if (nameList == null || nameList.size() == 0) {
            return view;
        }
        int size = nameList.size();
        for (int i = 0; i < size; i++) {
            View v = inflater.inflate(R.layout.order_textview, null);
            TextView name = (TextView) v.findViewById(R.id.text);
            name.setText(nameList.get(i));
            v.setOnClickListener(new clickButtom2(peiCanModel.getNum(), index, i,
                    peiCanModel.getId_()));
            line.addView(v);
        }
        return view;
    }

    /**
     * Dispatches every tap on this screen: join cart, share, back, rich description, confirm, cart
     * popup, plus and minus.
     */
    @Override
    public void onClick(View v) {
        // Filled with the tapped view's window position as the start point of the fly-to-cart
        // animation.
        int[] start_location = new int[2];
        switch (v.getId()) {
            case R.id.te_join_shopcar:
                // 加入购物车
                if (is_close == 1) {
                    Toast(SHTApp.getForeign("店铺休息中！"));
                    return;
                }
                // Adding is refused once the cart holds all the stock, or when the minimum batch
                // alone exceeds the stock.
                if (stock_num != -1) {// 有库存
                    if (CurrentCount >= stock_num) {
                        Toast(SHTApp.getForeign("库存不足！"));
                        return;
                    }
                    if (min_num > 0) {
                        if (min_num > stock_num) {
                            Toast.makeText(this, SHTApp.getForeign("库存不足！"),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // An active discount limit does not block adding. It switches price to oldPrice,
                // so this unit and later ones cost full price. For example, with max_num 2 and
                // CurrentCount 2, the third unit is added at oldPrice.
                if (is_seckill_price && limit_type != 1) {// 限时优惠
                    if (max_num > 0 && CurrentCount >= max_num) {
                        ToastUtils.showToast(this, SHTApp.getForeign("每单可享受")
                                + max_num + unitString
                                + SHTApp.getForeign("限时优惠价，超出恢复原价"));
                        price = oldPrice;
                    }
                } else {
                    // Without a discount, max_num is a hard limit and the add is refused.
                    if (max_num > 0 && CurrentCount >= max_num) {
                        // 限售
                        if (this.limit_type == 0) {// 每单
                            ToastUtils.showToast(this, SHTApp.getForeign("每单限购")
                                    + max_num + unitString);
                        } else {
                            ToastUtils.showToast(this,
                                    SHTApp.getForeign("每个用户限购") + max_num + unitString);
                        }
                        return;
                    }
                }
                // The first add of a product with a minimum adds the whole batch. Example:
                // CurrentCount 0, min_num 3, price 10, _daobao 1 gives CurrentCount 3, newCount 3,
                // sumsOrder up by 3, dabao up by 3, and sumsMoney up by 30 plus 3.
                if (this.min_num > 0) {
                    if (CurrentCount < min_num) {
                        CurrentCount = CurrentCount + min_num;
                        newCount = min_num;
                        sumsOrder += min_num;
                        dabao = sum(dabao, Utils.mul(_daobao, CurrentCount));
                        sumsMoney = sum(sumsMoney,
                                Utils.mul(price, CurrentCount));
                        sumsMoney = sum(sumsMoney,
                                Utils.mul(_daobao, CurrentCount));
                        // The join button shows only when getCount found no matching line (message
                        // 8), so addCount usually has nothing to update. The new line comes from
                        // the thread below.
                        addCount(true, min_num);
                    } else {
                        CurrentCount++;
                        sumsOrder++;
                        dabao = sum(dabao, _daobao);
                        sumsMoney = sum(sumsMoney, price);
                        /**
                         * 加打包费
                         */
                        sumsMoney = sum(sumsMoney, _daobao);
                        addCount(true);
                    }
                } else {
                    CurrentCount++;
                    sumsOrder++;
                    dabao = sum(dabao, _daobao);
                    sumsMoney = sum(sumsMoney, price);
                    /**
                     * 加打包费
                     */
                    sumsMoney = sum(sumsMoney, _daobao);
                    addCount(true);
                }
                v.getLocationInWindow(start_location);
                buyImg = new ImageView(this);
                buyImg.setImageResource(R.drawable.mysign);
                setAnim(buyImg, start_location);
                // Builds the new cart line off the main thread, starting it at newCount units. It
                // posts a MyEvent with the updated totals, appends the line to mList and sends
                // message 11 to redraw the bar and stepper.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        KDGoodsModel mGoodsModel = new KDGoodsModel();
                        mGoodsModel.counts = newCount;
                        mGoodsModel.setDetail(getChooseAttribute());
                        mGoodsModel.setProduct_name(name.getText().toString());
                        // The line stores nowPrice, the combination's price, even when price fell
                        // back to oldPrice above.
                        mGoodsModel.setProduct_price(nowPrice);
                        mGoodsModel.setProduct_id(goods_id);
                        mGoodsModel.setPacking_charge(_daobao);
                        mGoodsModel.setHas_format(isFormat);
                        mGoodsModel.setMax_num(max_num);
                        mGoodsModel.setMin_num(min_num);
                        mGoodsModel.setLimit_type(limit_type);
                        // The line is marked discounted only when the server flag is set and the
                        // combination's seckill_price is positive.
                        if (is_seckill_price && seckill_price > 0) {
                            mGoodsModel.setIs_seckill_price(true);
                        } else {
                            mGoodsModel.setIs_seckill_price(false);
                        }
                        mGoodsModel.setO_price(oldPrice);
                        mGoodsModel.setMax_num(max_num);
                        mGoodsModel.setStock(stock_num);
                        mGoodsModel.setUnit(unitString);
                        EventBus.getDefault().post(
                                new MyEvent(true, isFormat, mGoodsModel, goods_id,
                                        currentName, sumsMoney, dabao, sumsOrder,
                                        newCount));
                        setAttributeIds(mGoodsModel);
                        // The map and list are copied, so later chip taps do not change lines
                        // already in the cart.
                        mGoodsModel.setIndexMap(new HashMap<String, String>(indexMap));
                        mGoodsModel.setTypeList2(new ArrayList<TypeModel2>(myTypeList));
                        mList.add(mGoodsModel);
                        mHandler.sendEmptyMessage(11);
                    }
                }).start();
                break;
            // Each of the four share fields must be non-empty, or a failure toast is shown instead
            // of the share sheet.
            case R.id.share_kd:
                if (share_url == null || share_url.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            SHTApp.getForeign("获取分享数据失败！"), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (share_pic == null || share_pic.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            SHTApp.getForeign("获取分享数据失败！"), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (share_title == null || share_title.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            SHTApp.getForeign("获取分享数据失败！"), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (share_content == null || share_content.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            SHTApp.getForeign("获取分享数据失败！"), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                openShareWindow();
                break;
            case R.id.top_backs:
                finish();
                break;
            case R.id.tv_sj_desc:
                // 查看详情
                Intent intent = new Intent(OrderDetailActivity2.this,
                        TuWenInfosActivity.class);
                intent.putExtra("content", content);
                startActivity(intent);
                break;
            // Confirming needs a login ticket and a bound phone number. Each missing one opens its
            // own screen instead of submitting.
            case R.id.btn_sure:
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast(SHTApp.getForeign("请先登录！"));
                    Intent intent0 = new Intent(OrderDetailActivity2.this,
                            LoginActivity.class);
                    startActivity(intent0);
                    return;
                }
                if (TextUtils.isEmpty(SHTApp.phone)) {
                    Toast(SHTApp.getForeign("请绑定手机号!"));
                    Intent intent3 = new Intent(OrderDetailActivity2.this,
                            BindPhoneActivity.class);
                    startActivity(intent3);
                    return;
                }
                ChooseOk();
                break;
            case R.id.img_car:
                // 购物车
                if (showCarPopupWindow == null) {
                    showCarPopupWindow = new ShowCarPopupWindow(this,
                            name.getText().toString());
                    showCarPopupWindow.hideFenabo();
                    showCarPopupWindow
                            .setClick(new ShowCarPopupWindow.myClick() {

                                @Override
                                public void addMoney() {

                                }

                                @Override
                                public void add(double singleMoney,
                                                double singledaobao, boolean isFormat2, String product_id,
                                                String detail, int i) {
                                    // One more unit of a popup line adds its price and its packing
                                    // fee to the totals.
                                    sumsOrder = sumsOrder + 1;
                                    buyNumView.setText("" + sumsOrder);
                                    sumsMoney = sum(sumsMoney, singleMoney);
                                    sumsMoney = sum(sumsMoney, singledaobao);
                                    dabao = sum(dabao, singledaobao);
                                    EventBus.getDefault().post(
                                            new MyMyEvent(true, isFormat2,
                                                    null, product_id,
                                                    detail, sumsMoney, dabao,
                                                    sumsOrder, i));
                                    mHandler.sendEmptyMessage(11);
                                }

                                @Override
                                public void jian(double singleMoney,
                                                 double singledaobao,
                                                 boolean isFormat2, String product_id,
                                                 String detail, int i, boolean isMin,
                                                 int itemMinNum) {
                                    // Removing a min-quantity item deducts itemMinNum × singleMoney
                                    // and singledaobao, the packing fee of the whole batch.
                                    if (isMin) {
                                        sumsOrder = sumsOrder - itemMinNum;
                                        sumsMoney = sub(sumsMoney,
                                                Utils.mul(singleMoney, itemMinNum));
                                        sumsMoney = sub(sumsMoney, singledaobao);
                                        buyNumView.setText("" + sumsOrder);
                                        dabao = sub(dabao, singledaobao);
                                    } else {
                                        // 计算分项
                                        sumsOrder = sumsOrder - 1;
                                        sumsMoney = sub(sumsMoney, singleMoney);
                                        sumsMoney = sub(sumsMoney, singledaobao);
                                        buyNumView.setText("" + sumsOrder);
                                        dabao = sub(dabao, singledaobao);
                                    }
                                    EventBus.getDefault().post(
                                            new MyEvent(false, isFormat2,
                                                    null, product_id,
                                                    detail, sumsMoney, dabao,
                                                    sumsOrder, i));
                                    mHandler.sendEmptyMessage(11);
                                }

                                @Override
                                public void gofenbao() {

                                }

                                @Override
                                public void gopay() {
                                    if (TextUtils.isEmpty(SHTApp.ticket)) {
                                        Toast(SHTApp.getForeign("请先登录！"));
                                        Intent intent0 = new Intent(
                                                OrderDetailActivity2.this,
                                                LoginActivity.class);
                                        startActivity(intent0);
                                        return;
                                    }
                                    if (TextUtils.isEmpty(SHTApp.phone)) {
                                        Toast(SHTApp.getForeign("请绑定手机号!"));
                                        Intent intent3 = new Intent(
                                                OrderDetailActivity2.this,
                                                BindPhoneActivity.class);
                                        startActivity(intent3);
                                        return;
                                    }
                                    ChooseOk();
                                }

                                @Override
                                public void clear() {
                                    // Clearing empties the shared cart list and zeroes every
                                    // total, then posts MyClearEvent.
                                    if (mList != null) {
                                        mList.clear();
                                    }
                                    dabao = 0;
                                    sumsOrder = 0;
                                    sumsMoney = 0;
                                    EventBus.getDefault().post(
                                            new MyClearEvent());
                                    mHandler.sendEmptyMessage(11);
                                }
                            });
                }
                // A second tap while the popup is open does nothing.
                if (showCarPopupWindow.isShowing()) {
                    return;
                }
                showCarPopupWindow
                        .showAtLocation(name, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                // The popup still opens for an empty cart, but only a toast is shown and setData
                // is skipped.
                if (mList == null || mList.size() == 0) {
                    Toast(SHTApp.getForeign("购物车空空如也"));
                    return;
                }
                showCarPopupWindow.setData(mList, sumsOrder, dabao, sumsMoney,
                        start_send_money);
                break;
            // The plus button does not change CurrentCount itself. addCount(true) increments the
            // matching cart line, and message 11 then has ifShowViews re-read the count from
            // mList.
            case R.id.add:
                if (stock_num != -1) {
                    if (CurrentCount >= stock_num) {
                        Toast(SHTApp.getForeign("库存不足！"));
                        return;
                    }
                    if (min_num > 0) {
                        if (min_num > stock_num) {
                            Toast.makeText(this, SHTApp.getForeign("库存不足！"),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                if (is_seckill_price && limit_type != 1) {// 限时优惠
                    if (max_num > 0 && CurrentCount >= max_num) {
                        ToastUtils.showToast(this, SHTApp.getForeign("每单可享受")
                                + max_num + unitString
                                + SHTApp.getForeign("限时优惠价，超出恢复原价"));
                        price = oldPrice;
                    }
                } else {
                    if (max_num > 0 && CurrentCount >= max_num) {
                        // 限售
                        if (this.limit_type == 0) {// 每单
                            ToastUtils.showToast(this, SHTApp.getForeign("每单限购")
                                    + max_num + unitString);
                        } else {
                            ToastUtils.showToast(this,
                                    SHTApp.getForeign("每个用户限购") + max_num + unitString);
                        }
                        return;
                    }

                }
                sumsOrder++;
                v.getLocationInWindow(start_location);
                buyImg = new ImageView(this);
                buyImg.setImageResource(R.drawable.mysign);
                setAnim(buyImg, start_location);
                dabao = sum(dabao, _daobao);
                sumsMoney = sum(sumsMoney, price);
                /**
                 * 加打包费
                 */
                sumsMoney = sum(sumsMoney, _daobao);
                addCount(true);
                mHandler.sendEmptyMessage(11);
                break;
            case R.id.jian:
                // Nothing to remove when the selection has no units in the cart.
                if (CurrentCount == 0) {
                    return;
                }
                // Picks the price of the unit being removed. Past the discount limit that is
                // oldPrice, otherwise nowPrice: with max_num 2, CurrentCount 3 removes at oldPrice
                // and CurrentCount 2 at nowPrice. seckill_price is -1 until the first lookup
                // finishes.
                if (is_seckill_price) {
                    if (seckill_price > 0 || seckill_price == -1) {
                        if (max_num > 0) {
                            if (CurrentCount > max_num) {
                                price = oldPrice;
                            } else {
                                price = nowPrice;
                            }
                        }
                    }
                }
                // At or below the minimum, the whole batch goes. Example: min_num 3 with
                // CurrentCount 3 subtracts 3 units, 3 prices and 3 packing fees, and
                // addCount(false, 3) drops the line once its count reaches 0.
                if (min_num > 0 && CurrentCount <= min_num) {
                    CurrentCount = CurrentCount - min_num;
                    sumsOrder = sumsOrder - min_num;
                    sumsMoney = sub(sumsMoney, Utils.mul(price, min_num));
                    dabao = sub(dabao, Utils.mul(_daobao, min_num));
                    sumsMoney = sub(sumsMoney, Utils.mul(_daobao, min_num));
                    addCount(false, min_num);
                } else {
                    // 计算分项
                    CurrentCount--;
                    sumsOrder = sumsOrder - 1;
                    sumsMoney = sub(sumsMoney, price);
                    dabao = sub(dabao, _daobao);
                    sumsMoney = sub(sumsMoney, _daobao);
                    addCount(false);
                }
                mHandler.sendEmptyMessage(11);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 1 when no limits are known; otherwise it returns the stored limit, unboxed.
     * clickButtom2 calls it only after containsKey, so the lookup finds a value there.
     */
    private int getAllowCount(String id_) {
        if (checkCountMap == null || checkCountMap.isEmpty()) {
            return 1;
        }
        return checkCountMap.get(id_);
    }

    /**
     * Rebuilds the spec rows, resetting the chosen ids and names, then refreshes price and stock
     * for the default choices.
     */
    private void loadAttribute(List<OrderUnitFatherModel> details) {
        if (details != null && details.size() != 0) {
            if (li_add.getChildCount() > 0) {
                li_add.removeAllViews();
            }
            idMap.clear();
            nameMap.clear();
            int size = details.size();
            for (int i = 0; i < size; i++) {
                OrderUnitFatherModel item = details.get(i);
                li_add.addView(getView(item, i));
            }
        }
        // Runs even when there are no spec groups, so plain products also get their price label
        // and stepper state.
        refreshPage();
    }

    /**
     * Builds one spec row; the first option is marked selected and recorded as the group's choice,
     * and the others start unselected.
     */
    private View getView(OrderUnitFatherModel item, final int index) {
        View view = inflater.inflate(R.layout.item_order, null);
        FlowLayout line = (FlowLayout) view.findViewById(R.id.mflow);
        TextView textViewName = (TextView) view.findViewById(R.id.name);
        textViewName.setText(item.getName());
        List<OrderUnitSonModel> nameList = item.getList();
        if (nameList == null || nameList.size() == 0) {
            return view;
        }
        int size = nameList.size();
        for (int i = 0; i < size; i++) {
            OrderUnitSonModel name0 = nameList.get(i);
            View v = inflater.inflate(R.layout.order_textview, null);
            TextView name = (TextView) v.findViewById(R.id.text);
            name.setText(name0.getName());
            if (i == 0) {
                name0.setSelect(true);
                // The first option is recorded only if its id is not already a value anywhere in
                // idMap.
                if (!idMap.containsValue(name0.getId_())) {
                    idMap.put(index, name0.getId_());
                    nameMap.put(index, name0.getName());
                }
                v.setSelected(true);
            } else {
                name0.setSelect(false);
            }
            v.setOnClickListener(new clickButtom(index, name0.getId_(), i));
            line.addView(v);
        }
        return view;
    }

    /**
     * Radio-style click handler for one spec option: it records the choice, moves the highlight,
     * and reloads price and stock for the new combination.
     */
    class clickButtom implements OnClickListener {

        private String value;
        private int index;
        private int clickIndex;

        public clickButtom(int in, String vlaue, int ci) {
            index = in;
            this.value = vlaue;
            clickIndex = ci;
        }

        @Override
        public void onClick(View v) {
            if (idMap != null) {
                idMap.put(index, value);
            }
            List<OrderUnitSonModel> tmpList = spec_list.get(index).getList();
            nameMap.put(index, tmpList.get(clickIndex).getName());
            FlowLayout line = (FlowLayout) li_add.getChildAt(index)
                    .findViewById(R.id.mflow);
            int size = line.getChildCount();
            // Property choices are dropped because refreshPage sends message 6, which deselects
            // every property chip; this keeps the stored choices matching what is shown.
            myTypeList.clear();
            nameLitleMap.clear();
            for (int i = 0; i < size; i++) {
                View viewss = line.getChildAt(i);
                TextView tv = (TextView) viewss.findViewById(R.id.text);
                tv.setSelected(false);
            }

            View viewss = line.getChildAt(clickIndex);
            TextView tv = (TextView) viewss.findViewById(R.id.text);
            tv.setSelected(true);
            refreshPage();
        }
    }

    /**
     * Joins the chosen option ids in spec group order with "_" to form the key into
     * listJsonObject. For example, ids 12 and 30 for groups 0 and 1 give "12_30". Returns null
     * when there are no spec groups.
     */
    private String getIds() {
        String ids = null;
        if (idMap != null && spec_list != null && spec_list.size() != 0) {
            int size = spec_list.size();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    builder.append(idMap.get(i));
                } else {
                    builder.append("_");
                    builder.append(idMap.get(i));
                }
            }
            ids = builder.toString();
        }
        return ids;
    }

    /**
     * Looks up the selected combination off the main thread. It sets price, nowPrice, oldPrice,
     * max_num, stock_num and the property pick limits, then posts message 5 to show the price.
     * Message 6 is posted first, so the property chips are cleared before any new limits apply.
     */
    private void refreshPage() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(6);
                String ids = getIds();
                if (listJsonObject != null && !TextUtils.isEmpty(ids)) {
                    JsonObject subJsonObject = listJsonObject.getAsJsonObject(ids);
                    if (subJsonObject != null) {
                        try {
                            // A missing or JSON-null field makes the getAs call throw, and
                            // seckill_price then falls back to 0, so the regular price is used
                            // below.
                            seckill_price = subJsonObject.get("seckill_price").getAsDouble();
                            max_num = subJsonObject.get("max_num").getAsInt();
                        } catch (Exception e) {
                            seckill_price = 0;
                        }
                        if (is_seckill_price && seckill_price > 0) {
                            price = seckill_price;
                            nowPrice = price;
                        } else {
                            price = subJsonObject.get("price").getAsDouble();
                            nowPrice = price;
                        }
                        oldPrice = subJsonObject.get("old_price").getAsDouble();
                        // A JSON null cannot be read as an int, so it is detected in the entry's
                        // text and treated as 0 stock.
                        if (subJsonObject.toString().contains("\"stock_num\":null") || subJsonObject.toString().contains("\"stock_num\": null")) {
                            stock_num = 0;
                        } else {
                            stock_num = subJsonObject.get("stock_num").getAsInt();
                        }
                        JsonArray array = subJsonObject.getAsJsonArray("properties");
                        if (array != null && array.size() != 0) {
                            int size = array.size();
                            // The limits are cleared only when the new entry has a non-empty
                            // properties array; otherwise the previous limits stay.
                            checkCountMap.clear();
                            for (int i = 0; i < size; i++) {
                                JsonObject itemJsonObjecct = array.get(i).getAsJsonObject();
                                checkCountMap.put(itemJsonObjecct.get("id_").getAsString(),
                                        itemJsonObjecct.get("num").getAsInt());
                            }
                        }
                    }
                }
                mHandler.sendEmptyMessage(5);
            }
        }).start();
        // Runs on its own thread, independently of the lookup above.
        ifShowViews();
    }

    /**
     * Keeps the dots and the auto-scroll position in step with the page shown.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Syncing the counter makes auto-scroll continue from the page the user swiped to.
            what = position;
            // 表示到第几页了
            Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
            Points.getChildAt(position).setBackgroundResource(R.drawable.dot_focus1);
            prePosition = position;
        }

    }

    /**
     * Builds one full-size ImageView per banner URL plus a row of dots, attaches the pager, and
     * starts the 3.5-second auto-scroll loop.
     */
    private void loadTopImg(ArrayList<BannerModel> models) {
        if (models != null && models.size() != 0) {
            topImgLength = models.size();
            viewList = new ArrayList<>();

            for (BannerModel model : models) {
                ImageView imageView = new ImageView(OrderDetailActivity2.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(model.getUrl(), imageView,
                        SHTApp.options_cacheOnDisc);
                viewList.add(imageView);
            }
        }
        if (viewList == null) {
            return;
        }
        imageViews = new ImageView[viewList.size()];
        if (Points.getChildCount() > 0) {
            Points.removeAllViews();
        }
        for (int i = 0; i < viewList.size(); i++) {
            // A single image gets no dots at all.
            if (viewList.size() == 1) {
                break;
            }
            View v = new View(OrderDetailActivity2.this);
            LinearLayout.LayoutParams layoutParamsss = new LinearLayout.LayoutParams(
                    w, w);
            // Dots are w by w pixels with a fixed 10-pixel left margin, and the first one starts
            // focused.
            layoutParamsss.leftMargin = 10;
            v.setLayoutParams(layoutParamsss);

            if (i == 0) {
                // 如果是第一个
                v.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                v.setBackgroundResource(R.drawable.dot_blur);
            }
            Points.addView(v);
        }
        advPager.setAdapter(new TakeOutAdvAdapter(viewList));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        advPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        break;
                }
                // Returning false lets the pager still handle the swipe itself.
                return false;
            }
        });
        if (mHandler != null) {
            // The first auto-scroll tick comes 3.5 seconds after the banner is built.
            mHandler.sendEmptyMessageDelayed(1, 3500);
        }
    }

    /**
     * Next page index for auto-scroll. It only grows and is wrapped by the modulo in message 1.
     */
    int what = 0;

    /**
     * Runs every view update posted by the background threads and the banner timer: 1 banner tick,
     * 5 price label, 6 clear property chips, 7 and 8 stepper or join button, 11 redraw after a
     * cart change, 12 hand off the submitted order.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (isContinue && topImgLength > 0) {
                        // With 3 images and what at 4, the pager shows page 1. Either branch
                        // reschedules the tick, so the loop runs until onDestroy removes it.
                        advPager.setCurrentItem(what % topImgLength);
                        what++;
                        mHandler.sendEmptyMessageDelayed(1, 3500);
                    } else {
                        mHandler.sendEmptyMessageDelayed(1, 3500);
                    }
                    break;
                case 5:
                    te_price.setText(SHTApp.urrency_symbol
                            + Utils.doubleTrans(price));
                    break;
                case 6:
                    // Deselects every chip in every property row; it does nothing when there are
                    // no property rows.
                    if (li_add_beizhu.getChildCount() == 0) {
                        break;
                    }
                    int za = li_add_beizhu.getChildCount();
                    for (int i = 0; i < za; i++) {
                        FlowLayout line = (FlowLayout) li_add_beizhu.getChildAt(i)
                                .findViewById(R.id.mflow);
                        int size = line.getChildCount();
                        for (int j = 0; j < size; j++) {
                            View viewss = line.getChildAt(j);
                            TextView tv = (TextView) viewss.findViewById(R.id.text);
                            tv.setSelected(false);
                        }
                    }
                    break;
                // After each cart change the bar is redrawn and CurrentCount is re-read from the
                // cart.
                case 11:
                    refreashPage();
                    ifShowViews();
                    break;
                case 7:
                    // 有购物车数量
                    if (li_add_jian.getVisibility() != View.VISIBLE) {
                        li_add_jian.setVisibility(View.VISIBLE);
                    }
                    if (te_join_shopcar.getVisibility() != View.GONE) {
                        te_join_shopcar.setVisibility(View.GONE);
                    }
                    // The count shown is the value the background thread stored before sending
                    // this message.
                    numcounts.setText(CurrentCount + "");
                    showRemainCount();
                    break;
                case 8:
                    // 没有
                    if (te_join_shopcar.getVisibility() != View.VISIBLE) {
                        te_join_shopcar.setVisibility(View.VISIBLE);
                    }
                    if (li_add_jian.getVisibility() != View.GONE) {
                        li_add_jian.setVisibility(View.GONE);
                    }
                    showRemainCount();
                    break;
                case 12:
                    hideProgressDialog();
                    // Only a non-empty JSON string is handed off. The cart list goes along with
                    // it, the order screen and this one are closed, and the case then falls into
                    // default.
                    if (!TextUtils.isEmpty(orderString)) {
                        EventBus.getDefault()
                                .post(new ChooseCompletedEvent(orderString, mList));
                        AppManager.getAppManager().finishActivity(
                                NewKDOrderActivity2.class);
                        OrderDetailActivity2.this.finish();
                    }
                default:
                    break;
            }
        }

    };

    /**
     * Does nothing when the dialog was never created; otherwise it updates the message and
     * cancelability, then shows it.
     */
    public void showProgressDialog(String content, boolean iscancle) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(content);
        dialog.setCancelable(iscancle);
        dialog.show();
    }

    public void updateProgressContent(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    public void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Click handler for one property chip. It enforces the group's pick limit, then rebuilds that
     * group's entries in myTypeList and its joined text in nameLitleMap.
     */
    class clickButtom2 implements OnClickListener {

        private String fid;
        private int index;
        private int num;
        private int clickIndex;

        public clickButtom2(int n, int in, int ci, String FID) {
            this.index = in;
            this.clickIndex = ci;
            this.fid = FID;
            this.num = n;
        }

        @Override
        public void onClick(View v) {
            FlowLayout line = (FlowLayout) li_add_beizhu.getChildAt(
                    index).findViewById(R.id.mflow);
            int size = line.getChildCount();
            // The group's own num is the default limit; a value from checkCountMap for this group
            // id replaces it.
            int allowCount = num;
            if (checkCountMap != null && checkCountMap.containsKey(fid)) {
                allowCount = getAllowCount(fid);
            }
            int selectedCount = 0;
            for (int i = 0; i < size; i++) {
                View viewss = line.getChildAt(i);
                TextView tv = (TextView) viewss.findViewById(R.id.text);
                if (tv.isSelected()) {
                    selectedCount++;
                }
            }
            // At the limit, a limit of 1 works like radio buttons: tapping the selected chip
            // clears it, and tapping another moves the selection. With a larger limit, only
            // deselecting is allowed, and a new pick shows a "choose at most N" toast.
            if (selectedCount >= allowCount) {
                if (allowCount == 1) {
                    if (line.getChildAt(clickIndex)
                            .findViewById(R.id.text).isSelected()) {
                        View views = line.getChildAt(clickIndex);
                        TextView tv = (TextView) views
                                .findViewById(R.id.text);
                        tv.setSelected(false);
                    } else {
                        for (int i = 0; i < size; i++) {
                            View views = line.getChildAt(i);
                            TextView tv = (TextView) views
                                    .findViewById(R.id.text);
                            tv.setSelected(false);
                        }
                        View views = line.getChildAt(clickIndex);
                        TextView tv = (TextView) views
                                .findViewById(R.id.text);
                        tv.setSelected(true);
                    }
                } else {
                    if (line.getChildAt(clickIndex)
                            .findViewById(R.id.text).isSelected()) {
                        View views = line.getChildAt(clickIndex);
                        TextView tv = (TextView) views
                                .findViewById(R.id.text);
                        tv.setSelected(false);
                    } else {
                        Toast(SHTApp.getForeign("最多只能选择") + allowCount
                                + SHTApp.getForeign("个"));
                    }
                }
            } else {
                // Below the limit, a limit of 1 first clears the row, so the tapped chip always
                // ends selected; a larger limit simply toggles the tapped chip.
                if (allowCount == 1) {
                    for (int i = 0; i < size; i++) {
                        View views = line.getChildAt(i);
                        TextView tv = (TextView) views
                                .findViewById(R.id.text);
                        tv.setSelected(false);
                    }
                }
                if (line.getChildAt(clickIndex)
                        .findViewById(R.id.text).isSelected()) {
                    View views = line.getChildAt(clickIndex);
                    TextView tv = (TextView) views.findViewById(R.id.text);
                    tv.setSelected(false);
                } else {
                    View views = line.getChildAt(clickIndex);
                    TextView tv = (TextView) views.findViewById(R.id.text);
                    tv.setSelected(true);
                }
            }
            // Marks this group as touched even if nothing ends up selected, so ChooseOk will look
            // for entries under its id.
            nameLitleMap.put(index, "");
            indexMap.put(fid, "1");
            // 组成对应关系
            StringBuilder builder = new StringBuilder();
            if (properties_list == null || properties_list.size() == 0) {
                nameLitleMap.put(index, "");
                ifShowViews();
                return;
            }
            List<String> tmplist = properties_list.get(index).getVal();
            if (myTypeList.size() != 0) {
                // Walks backwards so removing an entry does not shift the ones still to be
                // checked.
                for (int i = myTypeList.size() - 1; i >= 0; i--) {
                    TypeModel2 mTypeModel2 = myTypeList.get(i);
                    if (mTypeModel2.getList_id().equals(fid)) {
                        myTypeList.remove(mTypeModel2);
                    }
                }
            }

            if (tmplist == null || tmplist.size() == 0) {
                ifShowViews();
                return;
            }
            // Each selected chip becomes a TypeModel2 whose id is the chip's position in the row
            // and whose name is the matching value from the group.
            for (int i = 0; i < size; i++) {
                View child = line.getChildAt(i);
                TextView tv1 = (TextView) child.findViewById(R.id.text);
                if (tv1.isSelected()) {
                    TypeModel2 mTypeModel2 = new TypeModel2();
                    mTypeModel2.setId("" + i);
                    mTypeModel2.setList_id(fid);
                    mTypeModel2.setName(tmplist.get(i).toString());
                    myTypeList.add(mTypeModel2);
                    builder.append(tmplist.get(i));
                    builder.append("-");
                }
            }
            // The trailing dash is stripped: "Spicy-" and "Scallion-" give "Spicy-Scallion".
            String string = builder.toString();
            if (string.endsWith("-")) {
                nameLitleMap.put(index, string.substring(0,
                        string.length() - 1));
            } else {
                nameLitleMap.put(index, string);
            }

            ifShowViews();
        }

    }

    /**
     * Selected property values from every group, each tagged with its group id; a copy goes on
     * each new cart line.
     */
    List<TypeModel2> myTypeList = new ArrayList<>();
    /**
     * Last attribute string computed by addCount, sent with the cart events.
     */
    String currentName = "";// 当前的内容！
    /**
     * Discount price of the current combination: -1 until the first lookup, 0 when the entry lacks
     * the field.
     */
    double seckill_price = -1;// 秒杀价
    /**
     * Units a new cart line starts with: 1 by default, and min_num after a first add that had to
     * take the minimum batch.
     */
    int newCount = 1;

    public void ChangeBackgroundResources(View view, int resid) {
        // setBackground exists from API 16; earlier versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(getResources().getDrawable(resid));
        } else {
            view.setBackgroundDrawable(getResources().getDrawable(resid));
        }
    }

    /**
     * Adds through BigDecimal built from each double's decimal string, so money totals avoid
     * binary rounding: 0.1 + 0.2 gives 0.3 instead of 0.30000000000000004.
     */
    public double sum(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Subtracts the same way as sum, so 1.0 - 0.9 gives 0.1 rather than 0.09999999999999998.
     */
    public double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Flies the icon from the tapped button toward the cart. On arrival it updates the badge and
     * pulses the cart container.
     */
    private void setAnim(final View v, int[] start_location) {

        anim_mask_layout = null;
        // A full-screen transparent layer is added to the decor view, so the icon can move over
        // every other view.
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];
        shopCart.getLocationInWindow(end_location);
        // Horizontal travel ends at a point scaled from a 720-pixel-wide design. On a 1080-pixel
        // screen that is 1080 * 100 / 720 = 150 pixels from the left edge, so a button at x 900
        // moves -750.
        int endX = 0 - start_location[0] + SHTApp.screenWidth * 100 / 720;
        int endY = end_location[1] - start_location[1];
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
                0, 0);
        // Linear horizontal motion combined with accelerating vertical motion makes the icon fall
        // along a curve.
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
                endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // The set's duration of 800 ms applies to both translations.
        set.setDuration(800);
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                buyNumView.setText("" + sumsOrder);
                buyNumView.setGravity(Gravity.CENTER);
                buyNumView.setBadgePosition(2);
                buyNumView.show();
                llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));
            }
        });

    }

    /**
     * 缩放动画
     *
     * @param x 剧中缩放 x轴
     * @param y 剧中缩放 y轴
     */

    protected Animation setAnimScale(float x, float y) {
        // Scales from normal size to x and y around a pivot at 50% of the view's width and 45% of
        // its height. Over 400 ms without fill-after, the view snaps back to its normal size.
        animationScale = new ScaleAnimation(1.0f, x, 1.0f, y,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.45f);
        animationScale.setInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator);
        animationScale.setDuration(400);
        animationScale.setFillAfter(false);
        return animationScale;
    }

    /**
     * Builds the transparent, full-size overlay that setAnim adds the flying icon to, and attaches
     * it to the window's decor view.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the icon at the given window position by setting its left and top margins inside the
     * overlay's LinearLayout.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Short toast centred on screen, built on the application context.
     */
    private void Toast(String content) {
        Toast toast = Toast
                .makeText(getApplicationContext(), content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shows a bottom sheet with share choices: friend chat, moments timeline, copy link, an
     * optional discover page, and cancel. Every choice dismisses the dialog first.
     */
    public void openShareWindow() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // 设置dialog可取消
        dialog.setCancelable(true);
        dialog.show();
        // 一定要 在 dialog show 之后
        final AlertDialog finalDialog = dialog;
        Window window = dialog.getWindow();
        // 设置布局
        window.setContentView(R.layout.share);
        // 设置宽高
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 设置出现的动画
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        LinearLayout tv_title = (LinearLayout) window
                .findViewById(R.id.weixin);
        LinearLayout liLogin = (LinearLayout) window.findViewById(R.id.pyj);
        // The discover entry appears only when SHTApp.find_msg is non-zero; it opens a web page
        // built from "good-", the store id and the goods id.
        if (SHTApp.find_msg != 0) {
            LinearLayout li_faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
            li_faxian.setVisibility(View.VISIBLE);
            li_faxian.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    finalDialog.dismiss();
                    Intent intent = new Intent(OrderDetailActivity2.this,
                            WebViewActivity.class);
                    intent.putExtra("url", Utils.getFoundUrl(2, "good-" + store_id + "-" + goods_id));
                    startActivity(intent);
                }
            });
        }
        RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);// 退出

        // Friend chat shares with flag 0.
        tv_title.setOnClickListener(new OnClickListener() {// 分享给微信好友

            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
                doShare(0);
            }
        });
        window.findViewById(R.id.li_copy).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Utils.copy(share_url, OrderDetailActivity2.this);
                        finalDialog.dismiss();
                    }
                });

        // Moments timeline shares with flag 1.
        liLogin.setOnClickListener(new OnClickListener() {// 分享到朋友圈

            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
                doShare(1);
            }
        });

        quxiao.setOnClickListener(new OnClickListener() {// 退出的点击事件

            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });

    }

    /**
     * Shares the product page through the WeChat SDK: flag 0 targets a chat session, and any other
     * value targets the timeline. A missing API object or an uninstalled client gives a toast
     * instead.
     */
    private void doShare(int flag) {
        if (SHTApp.api != null) {
            if (!SHTApp.api.isWXAppInstalled()) {
                Toast.makeText(this, SHTApp.getForeign("您还未安装微信客户端"),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = share_url;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = share_title;
            msg.description = share_content;

            Bitmap bmp = loader.getBitMapByImageUrl(share_pic);
            // A null bitmap gives a null thumbnail, which is passed on as is.
            Bitmap thumb = createBitmapThumbnail(bmp);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            SHTApp.api.sendReq(req);

        } else {
            Toast.makeText(this,
                    SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stretches the bitmap to exactly 99 by 99 pixels, ignoring its aspect ratio: a 400 by 200
     * image is scaled by 0.2475 and 0.495. The input bitmap is recycled, so callers must not use
     * it afterwards. Returns null for null input.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int THUMBNAIL_WIDTH = 99;
        int THUMBNAIL_HEIGHT = 99;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = THUMBNAIL_WIDTH;
        int newHeight = THUMBNAIL_HEIGHT;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        bitmap.recycle();

        return newBitmap;
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality of 100 has no effect. It
     * recycles the bitmap after encoding when asked to.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 计算属性的ID值，并将属性id存下来
     */
    private void setAttributeIds(KDGoodsModel goodsModel) {
        // Rebuilds the line's spec entries from the chosen option ids. It does nothing when
        // nothing is chosen or there are no spec groups.
        if (idMap == null || idMap.isEmpty()) {
            return;
        }
        if (spec_list == null || spec_list.size() == 0) {
            return;
        }
        int size = spec_list.size();
        List<TypeModel1> typeList1 = goodsModel.getTypeList1();
        typeList1.clear();
        for (int i = 0; i < size; i++) {
            // Groups without a chosen id are skipped.
            String idString = idMap.get(i);
            if (TextUtils.isEmpty(idString)) {
                continue;
            }
            // The chosen id is searched in every group, not only group i, and every option with
            // that id is added.
            for (OrderUnitFatherModel mSpecModel : spec_list) {
                List<OrderUnitSonModel> itemSonModels = mSpecModel.getList();
                for (OrderUnitSonModel jj : itemSonModels) {
                    if (idMap.get(i).equals(jj.getId_())) {
                        TypeModel1 typeModel1 = new TypeModel1();
                        typeModel1.setId(jj.getId_());
                        typeModel1.setName(jj.getName());
                        typeModel1.setSpec_id(jj.getSid());
                        typeList1.add(typeModel1);
                    }
                }
            }
        }
    }

    /**
     * Joins the chosen spec names, then each property group's joined values, each followed by "-".
     * For example, "Large" plus "Spicy-Scallion" gives "Large-Spicy-Scallion-". This string is
     * what addCount and getCount compare with a cart line's detail.
     */
    private String getChooseAttribute() {
        StringBuilder attr = new StringBuilder();
        if (nameMap != null && spec_list != null && spec_list.size() != 0) {
            int shuxingOfSize = spec_list.size();
            for (int i = 0; i < shuxingOfSize; i++) {
                if (!TextUtils.isEmpty(nameMap.get(i))) {
                    attr.append(nameMap.get(i)).append("-");
                }
            }
        }
        if (nameLitleMap != null && !nameLitleMap.isEmpty()
                && properties_list != null && properties_list.size() != 0) {
            int beizhuSize = properties_list.size();
            for (int i = 0; i < beizhuSize; i++) {
                if (!TextUtils.isEmpty(nameLitleMap.get(i))) {
                    attr.append(nameLitleMap.get(i)).append("-");
                }
            }
        }
        return attr.toString();
    }

    /**
     * @param addOrCut add is true
     */
    private void addCount(boolean addOrCut) {
        // Changes the matching cart line by one and posts a MyMyEvent with the current totals.
        // Nothing happens for an empty cart or when no line matches.
        if (mList == null || mList.size() == 0) {
            return;
        }
        if (!isFormat) {
            // 没有属性的情况
            for (KDGoodsModel mGoodsModel : mList) {
                // Without attributes, the first line with this product id is the match.
                if (mGoodsModel.getProduct_id().equals(goods_id)) {
                    if (addOrCut) {
                        ++mGoodsModel.counts;
                        EventBus.getDefault().post(
                                new MyMyEvent(true, isFormat, null, goods_id,
                                        currentName, sumsMoney, dabao, sumsOrder, mGoodsModel.counts));
                    } else {
                        --mGoodsModel.counts;
                        if (mGoodsModel.counts == 0) {
                            // Removing inside the for-each is followed at once by return, so the
                            // iterator is never advanced after the change and no
                            // ConcurrentModificationException occurs.
                            mList.remove(mGoodsModel);
                        }
                        EventBus.getDefault().post(
                                new MyMyEvent(false, isFormat, null, goods_id,
                                        currentName, sumsMoney, dabao, sumsOrder, mGoodsModel.counts));
                    }
                    return;
                }
            }
        } else {
            // 有属性的情况
            currentName = getChooseAttribute();
            // With attributes, a line matches by product id when both strings are empty or when
            // its detail equals the current attribute string exactly.
            for (KDGoodsModel tmp : mList) {
                if ((TextUtils.isEmpty(currentName) && TextUtils
                        .isEmpty(tmp.getDetail()))
                        && tmp.getProduct_id().equals(goods_id)) {
                    if (addOrCut) {
                        ++tmp.counts;
                        EventBus.getDefault().post(
                                new MyMyEvent(true, isFormat, null, goods_id,
                                        currentName, sumsMoney, dabao, sumsOrder, tmp.counts));
                    } else {
                        --tmp.counts;
                        if (tmp.counts == 0) {
                            mList.remove(tmp);
                        }
                        EventBus.getDefault().post(
                                new MyMyEvent(false, isFormat, null, goods_id,
                                        currentName, sumsMoney, dabao, sumsOrder, tmp.counts));
                    }
                    return;
                }

                if ((!TextUtils.isEmpty(tmp.getDetail()))
                        && tmp.getDetail().equals(currentName)
                        && tmp.getProduct_id().equals(goods_id)) {
                    if (addOrCut) {
                        ++tmp.counts;
                        EventBus.getDefault().post(
                                new MyMyEvent(true, isFormat, null, goods_id,
                                        currentName, sumsMoney, dabao, sumsOrder, tmp.counts));
                    } else {
                        --tmp.counts;
                        if (tmp.counts == 0) {
                            mList.remove(tmp);
                        }
                        EventBus.getDefault().post(
                                new MyMyEvent(false, isFormat, null, goods_id,
                                        currentName, sumsMoney, dabao, sumsOrder, tmp.counts));
                    }
                    return;
                }
            }
        }
    }

    /**
     * Same matching as addCount(boolean), but it moves count units at once and posts MyEvent
     * instead of MyMyEvent. A line is dropped only when its count reaches exactly 0.
     */
    private void addCount(boolean addOrCut, int count) {
        if (mList == null || mList.size() == 0) {
            return;
        }
        if (!isFormat) {
            // 没有属性的情况
            for (KDGoodsModel mGoodsModel : mList) {
                if (mGoodsModel.getProduct_id().equals(goods_id)) {
                    if (addOrCut) {
                        mGoodsModel.counts += count;
                        EventBus.getDefault().post(
                                new MyEvent(true, isFormat, null, goods_id,
                                        currentName, sumsMoney, dabao, sumsOrder,
                                        mGoodsModel.counts));
                    } else {
                        mGoodsModel.counts -= count;
                        if (mGoodsModel.counts == 0) {
                            mList.remove(mGoodsModel);
                        }
                        EventBus.getDefault().post(
                                new MyEvent(false, isFormat, null, goods_id,
                                        currentName, sumsMoney, dabao, sumsOrder,
                                        mGoodsModel.counts));
                    }
                    return;
                }
            }
        } else {
            // 有属性的情况
            currentName = getChooseAttribute();
            for (KDGoodsModel tmp : mList) {
                if ((TextUtils.isEmpty(currentName) && TextUtils
                        .isEmpty(tmp.getDetail()))
                        && tmp.getProduct_id().equals(goods_id)) {
                    if (addOrCut) {
                        tmp.counts += count;
                        EventBus.getDefault().post(
                                new MyEvent(true, isFormat, null, goods_id,
                                        currentName, sumsMoney, dabao, sumsOrder, tmp.counts));
                    } else {
                        tmp.counts -= count;
                        if (tmp.counts == 0) {
                            mList.remove(tmp);
                        }
                        EventBus.getDefault().post(
                                new MyEvent(false, isFormat, null, goods_id,
                                        currentName, sumsMoney, dabao, sumsOrder, tmp.counts));
                    }
                    return;
                }

                if ((!TextUtils.isEmpty(tmp.getDetail()))
                        && tmp.getDetail().equals(currentName)
                        && tmp.getProduct_id().equals(goods_id)) {
                    if (addOrCut) {
                        tmp.counts += count;
                        EventBus.getDefault().post(
                                new MyEvent(true, isFormat, null, goods_id,
                                        currentName, sumsMoney, dabao, sumsOrder,
                                        tmp.counts));
                    } else {
                        tmp.counts -= count;
                        if (tmp.counts == 0) {
                            mList.remove(tmp);
                        }
                        EventBus.getDefault().post(
                                new MyEvent(false, isFormat, null, goods_id,
                                        currentName, sumsMoney, dabao, sumsOrder,
                                        tmp.counts));
                    }
                    return;
                }
            }
        }
    }

    /**
     * 获取当前商品（及所选属性）在购物车中的数量
     */
    private int getCount() {
        // Returns the unit count of the first cart line matching the product and, when isFormat is
        // set, the attribute string. Returns 0 when nothing matches.
        if (mList == null || mList.size() == 0) {
            return 0;
        }
        if (isFormat) {
            // This local copy shadows the field, so counting does not change currentName.
            String currentName = getChooseAttribute();
            for (KDGoodsModel tmp : mList) {

                if ((TextUtils.isEmpty(tmp.getDetail()) && TextUtils
                        .isEmpty(currentName))
                        && tmp.getProduct_id().equals(goods_id)) {
                    return tmp.counts;
                }

                if ((!TextUtils.isEmpty(tmp.getDetail()))
                        && tmp.getDetail().equals(currentName)
                        && tmp.getProduct_id().equals(goods_id)) {
                    return tmp.counts;
                }
            }
        } else {
            for (KDGoodsModel tmp : mList) {
                if (tmp.getProduct_id().equals(goods_id)) {
                    return tmp.counts;
                }
            }
        }
        return 0;
    }

    /**
     * 完成选择操作
     */
    private void ChooseOk() {
        // Serializes the cart on a background thread and hands the JSON to message 12.
        showProgressDialog(SHTApp.getForeign("正在提交..."), true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonArray array = new JsonArray();
                // With an empty cart the thread returns before message 12, so no event is posted
                // and the screen stays open.
                if (mList == null || mList.size() == 0) {
                    return;
                }
                for (KDGoodsModel mGoodsModel : mList) {
                    // Lines with a zero count are left out of the order.
                    if (mGoodsModel.counts == 0) {
                        // 数量等于0的过滤
                        continue;
                    }
                    JsonObject dataObject = new JsonObject();
                    dataObject.addProperty("count", mGoodsModel.counts);
                    dataObject.addProperty("productId", mGoodsModel.getProduct_id());
                    dataObject.addProperty("productName", mGoodsModel.getProduct_name());
                    // productParam lists the spec entries first, each with id, name, spec_id and
                    // type. After them comes one "properties" block for each touched property
                    // group that still has values.
                    JsonArray param_array = new JsonArray();
                    List<TypeModel1> zhenShuliList = mGoodsModel.getTypeList1();
                    if (zhenShuliList != null && zhenShuliList.size() != 0) {
                        for (TypeModel1 zhenShuliModel : zhenShuliList) {
                            JsonObject cc = new JsonObject();
                            cc.addProperty("id", zhenShuliModel.getId());
                            cc.addProperty("name", zhenShuliModel.getName());
                            cc.addProperty("spec_id", zhenShuliModel.getSpec_id());
                            cc.addProperty("type", zhenShuliModel.getType());
                            param_array.add(cc);
                        }
                    }
                    Map ids = mGoodsModel.getIndexMap();
                    List<TypeModel2> beizhuListtemp = mGoodsModel.getTypeList2();
                    if (ids != null && !ids.isEmpty()
                            && beizhuListtemp != null
                            && beizhuListtemp.size() != 0) {
                        // Each key is a touched property group id; the block holds the line's
                        // selected values from that group, with id, list_id and name.
                        for (Object o1222 : ids.keySet()) {
                            // 组装Model
                            String xxx = o1222.toString();
                            Log.i("LLL", "key===>" + xxx);
                            JsonObject cc = new JsonObject();
                            cc.addProperty("type", "properties");
                            JsonArray mArray2 = new JsonArray();
                            for (TypeModel2 liTM : beizhuListtemp) {
                                if (liTM.getList_id().equals(xxx)) {
                                    JsonObject subJsonObject = new JsonObject();
                                    subJsonObject.addProperty("id",
                                            liTM.getId());
                                    subJsonObject.addProperty("list_id",
                                            liTM.getList_id());
                                    subJsonObject.addProperty("name",
                                            liTM.getName());
                                    mArray2.add(subJsonObject);
                                }
                            }
                            // A group the user touched but left empty adds no block.
                            if (mArray2.size() != 0) {
                                cc.add("data", mArray2);
                                param_array.add(cc);
                            }
                        }
                    }
                    dataObject.add("productParam", param_array);
                    array.add(dataObject);
                }
                // The result is a JSON array with one object per line, holding count, productId,
                // productName and productParam.
                orderString = array.toString();
                mHandler.sendEmptyMessage(12);
            }
        }).start();
    }

}
