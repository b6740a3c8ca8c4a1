/*
 * Shows one goods item from a store and lets the user put it in the cart. doAction fetches the
 * item's details with a Volley POST, and loadData then builds the banner carousel, the spec rows,
 * the extras rows and the price, stock and limit labels. The cart arrives through the intent:
 * mList plus the running totals sumsOrder, sumsMoney and dabao. The add, remove, join and popup
 * handlers change those totals, broadcast each change as a MyEvent on EventBus, and post message
 * 11 so the cart bar is redrawn. Worker threads count cart lines, read per-combination prices and
 * build the order JSON, and they send their results to mHandler on the main thread as numbered
 * messages. Checkout passes the JSON to the submit or sub-package screen, and a sub-package result
 * with code 55 replaces the cart and is handed back to the caller.
 */
package com.torvinex.yxz.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
import com.torvinex.yxz.events.AddEvent;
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
import com.torvinex.yxz.userdefineview.NoScrollWebView;
import com.torvinex.yxz.util.ClearEvent;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One activity handles every click in the screen through onClick, which branches on the view id.
 * The option chips get their own listener classes instead, clickButtom for specs and clickButtom2
 * for extras.
 */
public class OrderDetailActivity extends BaseActivityForSwipeBack implements
        View.OnClickListener {
    /**
     * Every Volley request made here carries this tag. That lets doAction and onDestroy drop a
     * pending detail fetch with cancelAll(TAG).
     */
    private static final String TAG = "OrderDetailActivity";

    /**
     * Stock of the selected combination, first from loadData and then per combination from
     * refreshPage. A value of -1 makes the add and join handlers skip their stock checks, and
     * showRemainCount shows the "remaining" label only while the value is low.
     */
    private int stock_num;
    private NoScrollWebView webview;
    private ImageLoader imageLoader;
    private TextView name, sales, haoping,tv_desc, tv_qigou, numcounts,
            xianshi;
    private LinearLayout li_add, li_add_beizhu, li_add_jian,
            Points; // 规格，减少，配餐的容器
    private LayoutInflater inflater;
    private ImageView add, jian, shopCart, buyImg;
    private Button btn_sure;
    private TextView te_price, te_remain, te_join_shopcar, te_dabao; // 套餐价格
    private RelativeLayout layout_viewpager;
    private BadgeView buyNumView;
    private ShowCarPopupWindow showCarPopupWindow; // 显示购物车
    /**
     * price is the unit price that each tap adds or removes; the discount-limit checks can switch
     * it to oldPrice. nowPrice keeps the price read for the current combination, so jian can
     * switch back to it and the new cart line records it. _daobao is the per-unit packing charge
     * passed in by the caller.
     */
    private double price, nowPrice, oldPrice, _daobao; // 套餐价格
    /**
     * Running cart totals, and sumsMoney already includes packing. For example, 2 units at 3.5
     * with a packing charge of 1.0 give dabao 2.0 and sumsMoney 9.0.
     */
    private double sumsMoney, dabao; // 总共的价格
    /**
     * Units across all cart lines. The badge on the cart icon shows this number.
     */
    private int sumsOrder; // 总共的数量
    private String unitString, share_url, share_pic, share_title, share_content,
            content;
    private TextView bottom_add_text,tv_sj_desc;
    private List<PeiCanModel> properties_list; // 配餐属性
    private List<OrderUnitFatherModel> spec_list; // 规格属性
    /**
     * Sent as goods_id in the detail request. getCount and addCount compare it with
     * getProduct_id() to find this item's cart lines.
     */
    private String goods_id; // 界面传递过来的值 必须有这 才能获取数据；
    private double start_send_money;
    /**
     * Starts at -1 and keeps it until refreshPage reads a combination. Case 5 and jian treat -1
     * the same as a positive discounted price, while refreshPage stores 0 when the combination has
     * no readable value.
     */
    double seckill_price = -1;// 秒杀价格
    private boolean is_seckill_price; // 是否秒杀价
    /**
     * 自定义CustomProgress
     */
    protected CustomProgress dialog;
    private LinearLayout llshopimg;
    // -------------------viewpaper
    private ViewPager advPager = null;
    private ImageView[] imageViews = null;
    /**
     * Cleared while a finger is down or moving on the pager and set again on ACTION_UP. While it
     * is false, message 1 keeps rescheduling itself without turning the page.
     */
    private boolean isContinue = true;
    private int prePosition = 0;
    /**
     * Maps a spec group's row position to the id of the option chosen in that group. getIds joins
     * these ids in group order to build the key into listJsonObject.
     */
    private Map<Integer, String> idMap = new HashMap<Integer, String>();
    /**
     * Maps a spec group's row position to the chosen option's name. getChooseAttribute uses it to
     * build the detail string that tells cart lines apart.
     */
    private Map<Integer, String> nameMap = new HashMap<Integer, String>();
    /**
     * Maps an extras group's row position to the names selected in that group, joined with "-".
     * Clicking a spec chip clears it.
     */
    private Map<Integer, String> nameLitleMap = new HashMap<Integer, String>();
    /**
     * Maps an extras group id to how many options may be picked under the current spec
     * combination. refreshPage fills it from the combination's properties, and when a group id is
     * present its count overrides the PeiCanModel num.
     */
    private Map<String, Integer> checkCountMap = new HashMap<String, Integer>();
    private Map<String, Integer> hasChoosedMap = new HashMap<String, Integer>();
    /**
     * Units of the current item and option combination already in the cart, as found by getCount
     * on a worker thread. A value above 0 shows the plus/minus counter (message 7); otherwise the
     * join button is shown (message 8).
     */
    private int CurrentCount = 0; // 当前数量
    private int theme;
    protected com.torvinex.yxz.util.ImageLoader loader;// 加载图片
    /**
     * Comes from the intent. When true, getCount and addCount match cart lines by the detail
     * string as well as the product id, so each option mix gets its own line.
     */
    private boolean isFormat; // 是否有规格
    /**
     * Width and height in pixels of each carousel indicator dot, read from the margintop8
     * dimension.
     */
    private int w; // 小点的宽高
    private List viewList;// 轮播图片集合；
    private TextView tv_add_money; // 最多加多少钱
    /**
     * Comes from the intent extra deliverExtraPrice. When true, the next refreashPage call applies
     * the accepted surcharge state once and then clears the flag.
     */
    private boolean isFirstAddBtn;
    /**
     * True once the user has accepted the delivery surcharge. Message 12 sends it to the submit
     * screen as deliverExtraPrice 1 or 0, and showAdd in the popup receives it.
     */
    private boolean isChooseAddBtn;
    private String extra_price;
    /**
     * Set only when loadAttribute receives a non-empty spec list. Without it, message 5 updates
     * the price label and returns before touching the limit label.
     */
    private boolean isHaveAttribute;
    /**
     * min_num is the minimum purchase: join and minus move min_num units at a time while the line
     * is at or below it. limit_type 0 selects the per-order limit text and other values the
     * per-user text; a value of 1 also keeps the discounted-price text and toasts from being used.
     */
    private int min_num, limit_type;
    /**
     * The last detail string computed by addCount. MyEvent posts carry it so listeners can find
     * the matching line.
     */
    String currentName = "";

    /**
     * A value of 1 makes onCreate show the closed text and reason, and refreashPage then returns
     * at once.
     */
    private int is_close; // 0营业。1 闭店
    /**
     * The unit count a newly created cart line starts with. The join path sets it to min_num when
     * a minimum purchase applies.
     */
    int newCount = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with AppManager. onDestroy asks AppManager to finish this class again.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_formate);
        webview = (NoScrollWebView) findViewById(R.id.webview);
        xianshi = (TextView) findViewById(R.id.xianshi);
        // Read before refreashPage runs at the end of onCreate, which consumes it.
        isFirstAddBtn = getIntent().getBooleanExtra("deliverExtraPrice", false);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_desc.setText(SHTApp.getForeign("温馨提示：图片仅供参考，请以实物为准；高峰时段及恶劣天气，请提前下单。"));

        tv_sj_desc = (TextView) findViewById(R.id.tv_sj_desc);
        tv_sj_desc.setText(SHTApp.getForeign("商家描述"));

        tv_add_money = (TextView) findViewById(R.id.tv_add_money);
        tv_add_money.setOnClickListener(this);
        bottom_add_text = (TextView) findViewById(R.id.bottom_add_text);
        // Surcharge amount as text. It is shown in red inside the offer via Html.fromHtml and is
        // passed on to the popup and the submit screen.
        extra_price = getIntent().getStringExtra("extra_price");
        tv_add_money.setText(Html.fromHtml(SHTApp.getForeign("加")
                + "<font color=\"red\">" + extra_price + "</font>"
                + SHTApp.getForeign("元就能配送[确认加钱]")));
        // The caller's cart lines. The same list is read and changed by the popup, the worker
        // threads, addCount and onActivityResult.
        mList = (List<KDGoodsModel>) getIntent().getSerializableExtra("list");

        bottom_add_text.setText(SHTApp.getForeign("另需起送价附加费") + extra_price);
        // Totals come from the caller, so the badge and bottom bar match the list screen before
        // anything is added here.
        sumsMoney = getIntent().getDoubleExtra("sumsMoney", 0);
        start_send_money = getIntent().getDoubleExtra("start_send_money", 0);
        store_id = getIntent().getStringExtra("store_id");
        theme = getIntent().getIntExtra("theme", 0);
        layout_viewpager = (RelativeLayout) findViewById(R.id.layout_viewpager);
        tv_qigou = (TextView) findViewById(R.id.tv_qigou);
        dabao = getIntent().getDoubleExtra("dabao", 0);
        te_remain = (TextView) findViewById(R.id.te_remain);
        _daobao = getIntent().getDoubleExtra("_dabao", 0);
        is_close = getIntent().getIntExtra("is_close", 0);
        sumsOrder = getIntent().getIntExtra("sumsOrder", 0);
        isFormat = getIntent().getBooleanExtra("isFormat", false);
        dialog = new CustomProgress(OrderDetailActivity.this);
        goods_id = getIntent().getStringExtra("id");
        w = (int) getResources().getDimension(R.dimen.margintop8);
        advPager = (ViewPager) findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) findViewById(R.id.ll_points);
        imageLoader = ImageLoader.getInstance();
        findViewById(R.id.top_backs).setOnClickListener(this);
        name = (TextView) findViewById(R.id.name);
        // The dialog stays up until loadData finishes, saveFile loads the description, or the
        // request fails.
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
        // The badge is attached to the cart icon's container and shows sumsOrder.
        buyNumView = new BadgeView(OrderDetailActivity.this, llshopimg);
        buyNumView.setTextColor(Color.WHITE);
        buyNumView.setBackground(getResources().getDrawable(R.drawable.chnum));
        buyNumView.setTextSize(10);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        // The checkout button starts disabled. refreashPage enables it once sumsMoney reaches
        // start_send_money, or when a surcharge has been accepted.
        btn_sure.setEnabled(false);
        // For a closed store the button keeps the closed text. If a reason is given, it replaces
        // the surcharge offer text, and the view is disabled so tapping it does not run the
        // tv_add_money branch.
        if (is_close == 1) {
            btn_sure.setText(SHTApp.getForeign("店铺休息中"));
            if (!TextUtils.isEmpty(getIntent().getStringExtra(
                    "closeReasonString"))) {
                tv_add_money.setText(getIntent().getStringExtra(
                        "closeReasonString"));
                tv_add_money.setEnabled(false);
                tv_add_money.setVisibility(View.VISIBLE);
            }
        } else {
            // Shows the full minimum order amount that is still missing, for example the currency
            // symbol followed by 20. A threshold of 0 shows a zero-minimum label instead.
            if (start_send_money > 0) {
                btn_sure.setText(SHTApp.getForeign("还差")
                        + SHTApp.urrency_symbol
                        + Utils.doubleTrans(start_send_money));
            } else {
                btn_sure.setText(SHTApp.urrency_symbol + "0 " + "起送");
            }
        }

        shopCart.setOnClickListener(this);
        // The cart icon stays disabled until refreashPage sees at least one unit in the cart.
        shopCart.setEnabled(false);
        add.setOnClickListener(this);
        jian.setOnClickListener(this);
        te_dabao = (TextView) findViewById(R.id.te_dabao);
        buyNumView.setText(sumsOrder + "");
        loader = new com.torvinex.yxz.util.ImageLoader(getApplicationContext(), true);
        findViewById(R.id.share_kd).setOnClickListener(this); // 分享按钮
        // The fetch runs asynchronously. refreashPage draws the cart bar from the intent values
        // right away instead of waiting for the response.
        doAction();
        refreashPage();
    }

    private void showRemainCount() {
        // The count is shown only for stock of at most 10 that is neither 0 nor -1; for example,
        // stock 4 with unit "box" gives the remaining-count label followed by "4box". Larger
        // stock, 0 and -1 hide the label.
        if (stock_num <= 10 && stock_num != -1 && stock_num != 0) {
            if (te_remain.getVisibility() != View.VISIBLE) {
                te_remain.setVisibility(View.VISIBLE);
            }
            te_remain.setText(SHTApp.getForeign("剩余") + stock_num + unitString);
        } else {
            if (te_remain.getVisibility() != View.GONE) {
                te_remain.setVisibility(View.GONE);
            }
            te_remain.setVisibility(View.GONE);
        }
    }

    private void ifShowViews() {
        // getCount walks mList on a worker thread. The result goes back as message 7 or 8, so the
        // counter and join button change visibility on the main thread.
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
     * @Description: 联网获取数据
     */
    private void doAction() {
        // Drops any earlier detail request before sending a new one. The success listener hands
        // the body to loadData. On failure only the dialog is hidden, and the page keeps whatever
        // it already shows.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.new_KD3(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loadData(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form parameters for the POST. The ticket is added only while the user is logged
                // in, and goods_id chooses the item.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", "" + SHTApp.versionCode);
                map.put("goods_id",goods_id);
                return map;
            }

        };
        stringRequest.setTag(TAG);
        // Adding the request to the shared queue starts it. Volley delivers the listener callbacks
        // on the main thread.
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * @Title: refreashPage
     * @Description: 刷新控件的状态
     */
    private void refreashPage() {
        // A closed store keeps the state onCreate set, so none of the cart bar logic below runs.
        if (is_close == 1) {
            return;
        }
        showRemainCount();
        // 我加完东西后才做的判断数量为0的情况
        if (sumsOrder > 0) {
            // Non-empty cart: show the badge, the filled cart icon and the total. The packing line
            // is visible only when dabao is above 0.
            buyNumView.setText(sumsOrder + "");
            buyNumView.setGravity(Gravity.CENTER);
            buyNumView.setBadgePosition(2);
            buyNumView.show();
            shopCart.setImageResource(R.drawable.gwc1);
            shopCart.setEnabled(true);
            bottom_text.setText(SHTApp.urrency_symbol
                    + Utils.doubleTrans(sumsMoney));
            if (dabao > 0) {
                if (te_dabao.getVisibility() != View.VISIBLE) {
                    te_dabao.setVisibility(View.VISIBLE);
                }
            } else {
                if (te_dabao.getVisibility() != View.GONE) {
                    te_dabao.setVisibility(View.GONE);
                }
            }
            te_dabao.setText("(" + SHTApp.getForeign("打包费:")
                    + SHTApp.urrency_symbol + Utils.doubleTrans(dabao) + ")");
            bottom_text.setTextColor(getResources().getColor(
                    R.color.backgroundforactionbar));
            // Below the minimum order amount the button shows the shortfall and stays disabled.
            // For example, start_send_money 20 and sumsMoney 12.5 give 7.5 still missing, computed
            // with sub so the decimal is exact.
            if (start_send_money > sumsMoney) {
                btn_sure.setText(SHTApp.getForeign("还差")
                        + SHTApp.urrency_symbol
                        + Utils.doubleTrans(sub(start_send_money, sumsMoney)));
                ChangeBackgroundResources(btn_sure, R.drawable.btn_no_press);
                btn_sure.setEnabled(false);

                // 加钱要显示出来
                if (Utils.stringToDouble(extra_price) > 0 && !SHTApp.isSubPackage) {
                    // The surcharge offer appears only when extra_price parses above 0 and
                    // SHTApp.isSubPackage is false. The note beneath is hidden and isChooseAddBtn
                    // reset, because the offer has not been accepted yet.
                    if (tv_add_money.getVisibility() != View.VISIBLE) {
                        tv_add_money.setVisibility(View.VISIBLE);
                    }
                    if (bottom_add_text.getVisibility() != View.GONE) {
                        bottom_add_text.setVisibility(View.GONE);
                    }
                    isChooseAddBtn = false;
                }
            } else {
                // At or above the threshold the user can check out directly, so both surcharge
                // views are hidden.
                btn_sure.setText(SHTApp.getForeign("选好了"));
                ChangeBackgroundResources(btn_sure,
                        R.drawable.actionbarsearchbtn);
                btn_sure.setEnabled(true);
                isChooseAddBtn =false;
                if (tv_add_money.getVisibility() != View.GONE) {
                    tv_add_money.setVisibility(View.GONE);
                }
                if (bottom_add_text.getVisibility() != View.GONE) {
                    bottom_add_text.setVisibility(View.GONE);
                }
            }
        } else { // 购物车数量为0；去全部清空的情况
            // An empty cart resets the money totals and the surcharge choice. The button goes back
            // to showing the full minimum order amount.
            sumsMoney = 0;
            isChooseAddBtn = false;
            dabao = 0;
            if (tv_add_money.getVisibility() != View.GONE) {
                tv_add_money.setVisibility(View.GONE);
            }
            if (bottom_add_text.getVisibility() != View.GONE) {
                bottom_add_text.setVisibility(View.GONE);
            }
            shopCart.setEnabled(false);
            btn_sure.setEnabled(false);
            btn_sure.setText(SHTApp.getForeign("还差") + SHTApp.urrency_symbol
                    + Utils.doubleTrans(start_send_money));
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

        // 如果是第一次点击加钱的情况有可能上面的代码执行慢
        if (isFirstAddBtn) {
            // This runs after both branches above, so a surcharge the caller already accepted
            // overrides the disabled state and enables the button even below the threshold. The
            // flag is cleared here, so this happens only on the first call.
            isFirstAddBtn = false;
            if (bottom_add_text.getVisibility() != View.VISIBLE) {
                bottom_add_text.setVisibility(View.VISIBLE);
            }
            tv_add_money.setVisibility(View.GONE);
            btn_sure.setText(SHTApp.getForeign("选好了"));
            isChooseAddBtn=true;
            ChangeBackgroundResources(btn_sure,
                    R.drawable.actionbarsearchbtn);
            btn_sure.setEnabled(true);
        }

    }

    /**
     * 把商品详情写入本地html文件并用webview显示
     * @param response
     */
    public void saveFile( String response) {
        // Writes the description HTML into a fixed cache file named hello3.html, replacing any
        // earlier content. The WebView then loads it through a file URL. getBytes uses the
        // platform's default charset.
        String str=response;
        String pathName = getCacheDir().toString() + File.separator + "hello3.html";
        FileOutputStream fos = null;
        try {
            File file = null;
            try {
                file = new File(pathName);
                if (!file.exists()) {
                    File dir = new File(file.getParent());
                    dir.mkdirs();
                    file.createNewFile();
                }
                // Opening the stream truncates an existing file, so only the new description
                // remains.
                fos = new FileOutputStream(file);
                fos.write(str.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                // Closes the stream when the write threw before the close inside the try.
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        webview.setVisibility(View.VISIBLE);
        webview.loadUrl("file:///" + pathName);
        // The progress dialog is hidden once the page has been handed to the WebView.
        hideProgressDialog();

    }
    /**
     * @Title: loadPeiCai
     * @Description: 加载配菜的数据
     */
    private void loadPeiCai() {
        // The extras section is shown only when the item has extras groups. The rows are rebuilt
        // in list order, and each row's position i is passed on so clickButtom2 and case 22 can
        // find it again with getChildAt(i).
        if (properties_list != null && properties_list.size() != 0) {
            findViewById(R.id.li_peicai).setVisibility(View.VISIBLE);
            if (li_add_beizhu.getChildCount() > 0) {
                li_add_beizhu.removeAllViews();
            }
            int size = properties_list.size();
            for (int i = 0; i < size; i++) {
                PeiCanModel pei = properties_list.get(i);
                li_add_beizhu.addView(getView(pei, i));
            }
        }

    }

    private int getAllowCount(String id) {
        // Returns 1 for an empty map. Both callers check containsKey before calling, so the lookup
        // below finds a value when the map has entries.
        int count = 1;
        if (checkCountMap != null && !checkCountMap.isEmpty()) {
            count = checkCountMap.get(id);
        }
        return count;
    }

    /**
     * @param saleModellist
     * @Description: 加载规格
     */
    private void loadAttribute(List<OrderUnitFatherModel> saleModellist) {
        // Rebuilds the spec rows. idMap and nameMap must be cleared before getView, because
        // getView records a group's first option only when that id is not already a value in
        // idMap.
        if (saleModellist != null && saleModellist.size() != 0) {
            if (li_add.getChildCount() > 0) {
                li_add.removeAllViews();
            }
            idMap.clear(); // 清除所有
            isHaveAttribute = true; // 是否有规格
            nameMap.clear();
            int size = saleModellist.size();
            for (int i = 0; i < size; i++) {
                OrderUnitFatherModel obj = saleModellist.get(i);
                li_add.addView(getView(obj, i));
            }
        }
        // Runs even when there are no specs, so messages 6 and 5 and the count refresh still
        // happen after every load.
        refreshPage();
    }

    private String getIds() {
        // Joins the chosen option ids in group order with "_"; for example, idMap {0:"12", 1:"30"}
        // gives "12_30", the key into listJsonObject. Returns null when the item has no specs, and
        // refreshPage then keeps the item-level price.
        if (idMap != null && spec_list != null && spec_list.size() != 0) {
            int size = spec_list.size();
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    ids.append(idMap.get(i));
                } else {
                    ids.append("_" + idMap.get(i));
                }
            }
            return ids.toString();
        } else {
            return null;
        }
    }

    /**
     * Set by case 22 when an extras group has options.
     */
    boolean isOneAttribute = false;

    private void refreshPage() {
        // Reads the selected combination from listJsonObject on a worker thread. The new values
        // come back to the UI through messages 6 and 5.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Message 6 is sent before anything else so the extras selections are cleared,
                // because the allowed counts can change with the new combination.
                mHandler.sendEmptyMessage(6); // 清除状态

                String ids = getIds();
                if (listJsonObject != null && !TextUtils.isEmpty(ids)) {
                    // No entry for the key leaves price, stock and limits as they were.
                    JsonObject obj = listJsonObject.getAsJsonObject(ids);
                    if (obj != null) {
                        try {
                            // If seckill_price is missing, the exception is caught and the value
                            // becomes 0. max_num is read after it in the same try, so it then
                            // keeps its previous value.
                            seckill_price = obj.get("seckill_price")
                                    .getAsDouble();
                            max_num = obj.get("max_num").getAsInt();
                        } catch (Exception e) {
                            seckill_price = 0;
                        }
                        // The discounted price is used only when the item is on a time-limited
                        // discount and this combination has a positive discounted price. Otherwise
                        // the regular price applies.
                        if (is_seckill_price && seckill_price > 0) {
                            price = seckill_price;
                            nowPrice = seckill_price;
                        } else {
                            price = obj.get("price").getAsDouble();
                            nowPrice = price;
                        }
                        oldPrice = obj.get("old_price").getAsDouble();

                        // A JSON null cannot be read with getAsInt, so a null stock_num is found
                        // in the object's text form, with and without a space after the colon, and
                        // becomes 0.
                        if (obj.toString().contains("\"stock_num\":null") || obj.toString().contains("\"stock_num\": null")) {
                            stock_num = 0;
                        } else {
                            stock_num = obj.get("stock_num").getAsInt();
                        }
                        // checkCountMap is cleared and refilled only when the combination lists
                        // properties. Each entry maps id_ to num, the number of options allowed in
                        // that extras group.
                        JsonArray array = obj.getAsJsonArray("properties");
                        if (array != null && array.size() != 0) {
                            int size = array.size();
                            checkCountMap.clear();
                            for (int i = 0; i < size; i++) {
                                JsonObject dataObj = array.get(i)
                                        .getAsJsonObject();
                                checkCountMap
                                        .put(dataObj.get("id_").getAsString(),
                                                dataObj.get("num").getAsInt());
                            }
                        }
                    }
                }
                // Message 5 redraws the price, the limit label and the stock label from the fields
                // set above.
                mHandler.sendEmptyMessage(5); // 刷新价格
            }
        }).start();
        // The count lookup runs on its own thread, so message 5 and message 7 or 8 can arrive in
        // either order.
        ifShowViews();

    }

    /**
     * Created while the activity is being constructed on the main thread, so it is bound to the
     * main Looper. Worker threads post numbered messages here to change views.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Carousel tick every 3500 ms. With 3 pictures and what at 4, 4 % 3 selects
                    // page 1. While the user touches the pager, or before any pictures load, the
                    // tick only reschedules itself.
                    if (!isContinue || topImgLength <= 0) {
                        mHandler.sendEmptyMessageDelayed(1, 3500);
                    } else {
                        advPager.setCurrentItem(what % topImgLength);
                        what++;
                        mHandler.sendEmptyMessageDelayed(1, 3500);
                    }
                    break;
                case 4:
                    // Sent after a sub-package result replaced the cart. Recounts the current item
                    // and redraws the cart bar.
                    ifShowViews(); // 刷新Show
                    refreashPage();
                    break;
                case 5: // 刷新数据
                    // The price label is always updated. When the item has no spec list, handling
                    // stops here.
                    te_price.setText(SHTApp.urrency_symbol
                            + Utils.doubleTrans(price));
                    if (!isHaveAttribute) {
                        return;
                    }
                    // A seckill_price of -1 means no combination has been read yet; it still
                    // counts as a discount so the discount label shows.
                    if (is_seckill_price && (seckill_price > 0 || seckill_price == -1)) {
                        if (xianshi.getVisibility() != android.view.View.VISIBLE) {
                            xianshi.setVisibility(View.VISIBLE);
                        }
                        if (max_num > 0) {
                            // Both format strings take the limit count and the unit, for example 2
                            // and "cup".
                            xianshi.setText(getResources().getString(R.string.limitDicountForCount, max_num, unitString));
                        } else {
                            xianshi.setText(SHTApp.getForeign("限时优惠"));
                        }
                    } else {
                        if (max_num > 0) {
                            if (xianshi.getVisibility() != android.view.View.VISIBLE) {
                                xianshi.setVisibility(View.VISIBLE);
                            }
                            xianshi.setText(getResources().getString(R.string.limitUnit, max_num, unitString));
                        } else {
                            if (xianshi.getVisibility() != android.view.View.GONE) {
                                xianshi.setVisibility(View.GONE);
                            }
                        }
                    }

                    showRemainCount();
                    break;
                case 6: // 清除配菜的状态
                    // Clears every selected chip in every extras row. It is sent by refreshPage
                    // before a spec combination is applied.
                    if (li_add_beizhu.getChildCount() != 0) {
                        int pecai_size = li_add_beizhu.getChildCount();
                        for (int i = 0; i < pecai_size; i++) {
                            LinearLayout temp = (LinearLayout) li_add_beizhu
                                    .getChildAt(i);
                            FlowLayout flow = (FlowLayout) temp
                                    .findViewById(R.id.mflow);
                            int flows_size = flow.getChildCount();
                            for (int k = 0; k < flows_size; k++) {
                                flow.getChildAt(k).findViewById(R.id.text)
                                        .setSelected(false);
                            }
                        }
                    }
                    break;
                case 7: // 显示加减button

                    // The item is already in the cart, so show the plus/minus counter with
                    // CurrentCount instead of the join button.
                    if (li_add_jian.getVisibility() != View.VISIBLE) {
                        li_add_jian.setVisibility(View.VISIBLE);
                    }
                    if (te_join_shopcar.getVisibility() != View.GONE) {
                        te_join_shopcar.setVisibility(View.GONE);
                    }
                    numcounts.setText(CurrentCount + "");
                    showRemainCount();
                    break;
                case 8: // 显示加入购物车

                    // The item is not in the cart yet, so show the join button. The first tap
                    // creates the cart line.
                    if (te_join_shopcar.getVisibility() != View.VISIBLE) {
                        te_join_shopcar.setVisibility(View.VISIBLE);
                    }
                    if (li_add_jian.getVisibility() != View.GONE) {
                        li_add_jian.setVisibility(View.GONE);
                    }
                    showRemainCount();
                    break;
                case 11: // 加完后，刷新页面
                    // Sent after every cart change. Redraws the cart bar, then recounts the
                    // current item.
                    refreashPage();
                    ifShowViews();
                    break;
                case 12: // 直接进入结算
                    // Sent by ChooseOk when it builds the order for direct checkout. Nothing
                    // happens when orderString is empty.
                    hideProgressDialog();
                    if (!TextUtils.isEmpty(orderString)) {
                        Intent intent = new Intent(OrderDetailActivity.this,
                                KDSubmitActivity.class);
                        intent.putExtra("orderString", orderString);
                        intent.putExtra("store_id", store_id);
                        // The submit screen is told whether the surcharge was accepted: 1 for yes,
                        // 0 for no.
                        if (isChooseAddBtn) {
                            intent.putExtra("deliverExtraPrice", 1);
                        } else {
                            intent.putExtra("deliverExtraPrice", 0);
                        }
                        intent.putExtra("start_send_money", start_send_money);
                        intent.putExtra("extra_price", extra_price);
                        startActivity(intent);
                    }
                    break;
                case 13: // 分包
                    // Sent by ChooseOk for sub-package. Request code 55 pairs with the check in
                    // onActivityResult.
                    Intent intent = new Intent(OrderDetailActivity.this,
                            SubpackageActivity.class);
                    intent.putExtra("orderString", orderString);
                    if (mList != null) {
                        intent.putExtra("list", (Serializable) mList);
                    }
                    intent.putExtra("store_id", store_id);
                    hideProgressDialog();
                    startActivityForResult(intent, 55);
                    break;
                case 22: // 切换每组配菜第一项的选中状态
                    // Applies the extras chip rules of clickButtom2 to the first option of every
                    // group that has options. It toggles that option, then rebuilds the group's
                    // selections and its joined name.
                    if (properties_list != null && properties_list.size() != 0) {
                        int size = properties_list.size();
                        for (int i = 0; i < size; i++) {
                            PeiCanModel pei = properties_list.get(i);
                            List<String> val = pei.getVal();
                            if (val != null && val.size() != 0) {
                                isOneAttribute = true;
                                String fid = pei.getId_();
                                LinearLayout temp = (LinearLayout) li_add_beizhu.getChildAt(i);
                                FlowLayout flow = (FlowLayout) temp.findViewById(R.id.mflow);
                                int children = flow.getChildCount();
                                int allowCount = pei.getNum();
                                if (checkCountMap != null && checkCountMap.containsKey(fid)) {
                                    allowCount = getAllowCount(fid);
                                }
                                int countSelected = 0;
                                for (int k = 0; k < children; k++) {
                                    if (flow.getChildAt(k).findViewById(R.id.text).isSelected()) {
                                        countSelected++;
                                    }
                                }
                                // The group is already at its limit. With a limit of 1, a selected
                                // first option is cleared, and otherwise the selection moves to
                                // the first option. With a higher limit, a selected first option
                                // is cleared, and otherwise a toast shows the limit.
                                if (countSelected >= allowCount) {
                                    if (allowCount == 1) {
                                        if (flow.getChildAt(0).findViewById(R.id.text)
                                                .isSelected()) {
                                            flow.getChildAt(0).findViewById(R.id.text)
                                                    .setSelected(false);
                                        } else {
                                            for (int k = 0; k < children; k++) {
                                                flow.getChildAt(k).findViewById(R.id.text)
                                                        .setSelected(false);
                                            }
                                            flow.getChildAt(0).findViewById(R.id.text)
                                                    .setSelected(true);
                                        }
                                    } else {
                                        if (flow.getChildAt(0).findViewById(R.id.text)
                                                .isSelected()) {
                                            flow.getChildAt(0).findViewById(R.id.text)
                                                    .setSelected(false);
                                        } else {
                                            Toast(SHTApp.getForeign("最多只能选择") + allowCount
                                                    + SHTApp.getForeign("个"));
                                        }
                                    }
                                } else {
                                    // Below the limit, a one-choice group first clears every chip,
                                    // so the toggle below leaves at most one selected.
                                    if (allowCount == 1) {
                                        for (int k = 0; k < children; k++) {
                                            flow.getChildAt(k).findViewById(R.id.text)
                                                    .setSelected(false);
                                        }
                                    }
                                    if (flow.getChildAt(0).findViewById(R.id.text)
                                            .isSelected()) {
                                        flow.getChildAt(0).findViewById(R.id.text)
                                                .setSelected(false);
                                    } else {
                                        flow.getChildAt(0).findViewById(R.id.text)
                                                .setSelected(true);
                                    }
                                }
                                // 设置名字
                                nameLitleMap.put(i, "");
                                // Marks the group id as touched. ChooseOk writes one properties
                                // entry for each key in indexMap.
                                indexMap.put(fid, "1");
                                StringBuilder builder = new StringBuilder();
                                if (properties_list != null && properties_list.size() != 0) {
                                    List list = properties_list.get(i).getVal();
                                    if (myTypeList.size() != 0) {
                                        // Removes the group's old entries by walking backward, so
                                        // removals do not shift the indexes still to be visited.
                                        for (int k = myTypeList.size() - 1; k >= 0; k--) {
                                            TypeModel2 temp1 = myTypeList.get(k);
                                            if (temp1.getList_id().equals(fid)) {
                                                myTypeList.remove(temp1);
                                            }
                                        }
                                    }
                                    if (list != null && list.size() != 0) {
                                        for (int k = 0; k < children; k++) {
                                            if (flow.getChildAt(k).findViewById(R.id.text).isSelected()) {
                                                TypeModel2 mm = new TypeModel2();
                                                mm.setId(k + "");
                                                mm.setList_id(fid);
                                                mm.setName(list.get(k).toString());
                                                myTypeList.add(mm);
                                                builder.append(list.get(k));
                                                builder.append("-");
                                            }
                                        }
                                        if (builder.toString().endsWith("-")) {
                                            String str = builder.toString().substring(0,
                                                    builder.length() - 1);
                                            nameLitleMap.put(i, str);
                                            ifShowViews();
                                            // continue moves on to the next group; the joined name
                                            // for this group has already been stored without its
                                            // trailing "-".
                                            continue;
                                        }
                                        nameLitleMap.put(i, builder.toString());
                                    }
                                }
                                ifShowViews();
                            }
                        }
                    }
                    break;
            }
        }

        ;
    };

    private List<KDGoodsModel> mList;

    /**
     * 全局变量轮播图
     */
    private ArrayList<String> topImgList = new ArrayList<String>();
    private int topImgLength; // Top广告长度

    /**
     * Builds one carousel page. Tapping it opens the image viewer with all banner URLs and this
     * page's index.
     */
    private View getTopView(final int index, BannerModel bannermodel) {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        String url = bannermodel.getUrl();
        iv.setLayoutParams(lp);
        // Loaded through the shared Universal Image Loader with the app's disk-cache options.
        imageLoader.displayImage(url, iv, SHTApp.options_cacheOnDisc);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ii = new Intent(OrderDetailActivity.this, ImagePagerActivity.class);
                ii.putExtra("image_urls", topImgList);
                ii.putExtra("image_index", index);
                ii.putExtra("name", SHTApp.getForeign("图片预览"));
                startActivity(ii);

            }
        });
        return iv;
    }

    /**
     * Index of the page message 1 shows next. onPageSelected sets it to the page the user swiped
     * to, so the automatic turns continue from there.
     */
    int what = 0;
    /**
     * @param list
     * @Title: loadTopImg
     * @Description: 加载顶部轮播图
     */
    private void loadTopImg(ArrayList<BannerModel> list) {

        if (list != null && list.size() != 0) {
            // topImgList keeps the URLs in the same order as viewList, so a tapped page's index
            // matches its URL in the viewer.
            topImgLength = list.size();
            viewList = new ArrayList();
            topImgList.clear();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                BannerModel msg = list.get(i);
                final String url = msg.getUrl();
                topImgList.add(url);
                viewList.add(getTopView(i, msg));
            }
        }
        // If the first response has no pictures, viewList stays null and the pager is never set
        // up.
        if (viewList == null) {
            return;
        }
        // 循环界面的点；
        imageViews = new ImageView[viewList.size()];
        // Indicator dots are rebuilt on each call. The first dot starts focused because the pager
        // opens on page 0.
        if (Points.getChildCount() > 0) {
            Points.removeAllViews();
        }
        for (int i = 0; i < viewList.size(); i++) {
            // A single picture gets no dots.
            if (viewList.size() == 1) {
                break;
            }
            View imageview = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
            lp.leftMargin = 10;
            imageview.setLayoutParams(lp);
            if (i == 0) {
                imageview.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                imageview.setBackgroundResource(R.drawable.dot_blur);
            }
            Points.addView(imageview);
        }

        advPager.setAdapter(new TakeOutAdvAdapter(viewList));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Touch only pauses the automatic turning.
        advPager.setOnTouchListener(new android.view.View.OnTouchListener() {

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

                // Returning false leaves the touch to the ViewPager, so manual swiping still
                // works.
                return false;
            }
        });
        if (null != mHandler) {
            // Starts the carousel loop, which message 1 keeps rescheduling.
            mHandler.sendEmptyMessageDelayed(1, 3500);
        }
    }

    /**
     * 动态添加规格视图，默认选中每组的第一项
     *
     * @param obj
     * @param position
     */
    private View getView(OrderUnitFatherModel obj, int position) {

        // Builds one spec group row: a title and a FlowLayout of option chips. The first option is
        // marked selected.
        View inflate = inflater.inflate(R.layout.item_order, null);
        FlowLayout flowlayout = (FlowLayout) inflate
                .findViewById(R.id.mflow);
        TextView name1 = (TextView) inflate.findViewById(R.id.name);
        name1.setText(obj.getName());
        List<OrderUnitSonModel> list = obj.getList();
        if (list != null && list.size() != 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                OrderUnitSonModel unit = list.get(i);

                View view = inflater.inflate(R.layout.order_textview, null);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(unit.getName());
                if (i == 0) {
                    unit.setSelect(true);
                    // The first option is recorded in idMap and nameMap only when that id is not
                    // already a value in idMap. loadAttribute clears both maps before building the
                    // rows.
                    if (!idMap.containsValue(unit.getId_())) {
                        idMap.put(position, unit.getId_());
                        nameMap.put(position, unit.getName());
                    }
                    view.setSelected(true);
                } else {
                    unit.setSelect(false);
                }

                // Each chip's listener knows its group position, its option id and its index
                // inside the row.
                view.setOnClickListener(new clickButtom(position, unit.getId_(), i));
                flowlayout.addView(view);
            }
        }
        return inflate;
    }

    /**
     * 动态添加配菜视图
     *
     * @param pei
     * @param position
     */
    private View getView(PeiCanModel pei, int position) {

        View inflate = null;

        // Builds one extras row with no chip selected. Each chip gets the group's default limit,
        // its row position, its index and the group id.
        inflate = inflater.inflate(R.layout.item_order, null);
        FlowLayout flowlayout = (FlowLayout) inflate
                .findViewById(R.id.mflow);
        TextView name1 = (TextView) inflate.findViewById(R.id.name);
        name1.setText(pei.getName());
        List<String> list = pei.getVal();
        if (list != null && list.size() != 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                View view = inflater.inflate(R.layout.order_textview, null);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(list.get(i));
                view.setOnClickListener(new clickButtom2(pei.getNum(), position, i, pei.getId_()));
                flowlayout.addView(view);
            }
        }

        return inflate;
    }

    /**
     * Per-combination data keyed by the joined option ids from getIds, for example "12_30". Each
     * value holds price, old_price, seckill_price, max_num, stock_num and properties.
     */
    private JsonObject listJsonObject; // 所有规格的数据
    /**
     * JSON order array built by ChooseOk on a worker thread and read by messages 12 and 13.
     */
    private String orderString;
    private String store_id;

    /**
     * 获取详情的列表
     *
     * @param data
     */
    private void loadData(String data) {
        // The body is used only when Gson parses it, errorCode is 0 and errorMsg is "success"; any
        // other body leaves the page as it is.
        OrderDetailContentModel model = SHTApp.gson.fromJson(data,
                OrderDetailContentModel.class);
        if (model != null && model.getErrorCode() == 0
                && model.getErrorMsg().equals("success")) {
            OrderResultModel result = model.getResult();
            if (result == null) {
                return;
            }
            listJsonObject = result.getList();
            share_url = result.getShare_url();
            share_pic = result.getShare_image();
            share_title = result.getShare_title();
            share_content = result.getShare_content();
            // The share picture is loaded into a view so doShare can later get it as a bitmap.
            loader.DisplayImage(share_pic, (ImageView) findViewById(R.id.imgview_share));
            // The banner is 9:5 unless the store theme is 1, which makes it square. The integer
            // division truncates first, so a screen width of 1000 gives 1000 / 9 = 111, times 5 =
            // 555 pixels high; a width of 1080 gives 600.
            if (result.getStore_theme() != 1) {

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_viewpager.getLayoutParams();
                lp.width = SHTApp.screenWidth;
                lp.height = SHTApp.screenWidth / 9 * 5;
                layout_viewpager.setLayoutParams(lp);

            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_viewpager.getLayoutParams();
                lp.width = SHTApp.screenWidth;
                lp.height = SHTApp.screenWidth;
                layout_viewpager.setLayoutParams(lp);
            }
            loadTopImg(result.getPic_arr());
            name.setText(result.getName());
            min_num = result.getMin_num();
            limit_type = result.getLimit_type();
            // The sold count is shown when the text parses above 0. Otherwise new items show the
            // new-item label and the rest show nothing.
            if (Utils.stringToDouble(result.getSell_count()) > 0) {
                sales.setText(SHTApp.getForeign("已售")
                        + result.getSell_count() + result.getUnit());
            } else {
                if (result.getIs_new() == 1) {
                    sales.setText(SHTApp.getForeign("新品上市"));
                } else {
                    sales.setText("");
                }
            }
            haoping.setText(SHTApp.getForeign("好评") + result.getReply_count());
            spec_list = result.getSpec_list();
            properties_list = result.getProperties_list();
            price = result.getPrice();
            nowPrice = price;
            oldPrice = result.getOld_price();
            // Item-level values. refreshPage replaces them with the selected combination's values
            // once the spec rows exist.
            stock_num = result.getStock_num();
            is_seckill_price = result.isIs_seckill_price();
            unitString = result.getUnit();
            // The minimum purchase label is built from the min_num format string with the count
            // and the unit.
            if (min_num > 0) {
                tv_qigou.setVisibility(View.VISIBLE);
                tv_qigou.setText(getResources().getString(
                        R.string.min_num, min_num, unitString));
            } else {
                tv_qigou.setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.te_unit)).setText("/"
                    + result.getUnit());
            max_num = result.getMax_num();
            // An item on a time-limited discount without the type-1 limit shows the discount text,
            // which includes the unit count when there is a max. Otherwise a positive max shows
            // the per-order text for limit_type 0 or the per-user text for other types.
            if (result.isIs_seckill_price() && limit_type != 1) {
                if (xianshi.getVisibility() != View.VISIBLE) {
                    xianshi.setVisibility(View.VISIBLE);
                }
                if (result.getMax_num() > 0) {
                    xianshi.setText(getResources().getString(
                            R.string.limitDicountForCount,
                            result.getMax_num(), result.getUnit()));
                } else {
                    xianshi.setText(SHTApp.getForeign("限时优惠"));
                }

            } else {
                if (result.getMax_num() > 0) {
                    if (xianshi.getVisibility() != View.VISIBLE) {
                        xianshi.setVisibility(View.VISIBLE);
                    }
                    if (result.getLimit_type() == 0) {
                        xianshi.setText(SHTApp.getForeign("每单限购")
                                + result.getMax_num() + result.getUnit());
                    } else {
                        xianshi.setText(SHTApp.getForeign("每个用户限购")
                                + result.getMax_num() + result.getUnit());
                    }

                } else {
                    if (xianshi.getVisibility() != View.GONE) {
                        xianshi.setVisibility(View.GONE);
                    }
                }
            }

            // Spec rows are built before extras rows. The message 6 that loadAttribute's thread
            // sends is handled only after loadData returns on the main thread, so the extras rows
            // it clears already exist.
            loadAttribute(spec_list);
            loadPeiCai();
            hideProgressDialog();
            // When a description is present, the tip text is hidden and the item's content HTML is
            // shown in the WebView through saveFile.
            if (!TextUtils.isEmpty(result.getDes())){
                tv_desc.setVisibility(View.GONE);
                saveFile(result.getContent());
            }
            else {
                tv_desc.setVisibility(View.VISIBLE);
            }

        }
    }

    private ViewGroup anim_mask_layout;// 动画层
    private Animation animationScale;

    @Override
    public void onClick(final View v) {
        // Filled with the tapped view's window position to set where the fly-to-cart animation
        // starts.
        int[] start_location = new int[2];
        switch (v.getId()) {
            case R.id.add: // 增加库存
                // Stock checks apply unless stock is -1. One blocks adding past the stock, the
                // other blocks an item whose minimum purchase exceeds the stock.
                if (stock_num != -1) {
                    if (CurrentCount >= stock_num) {
                        Toast(SHTApp.getForeign("库存不足！"));
                        return;
                    }
                    if (min_num > 0 && min_num > stock_num) {
                        Toast.makeText(OrderDetailActivity.this,
                                SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }

                // For a discounted item, reaching max_num only warns and switches the unit price
                // to oldPrice, and the add still goes through. For other items, reaching max_num
                // blocks the add.
                if (is_seckill_price && limit_type != 1) {
                    if (max_num > 0 && CurrentCount >= max_num) {
                        ToastUtils.showToast(OrderDetailActivity.this,
                                SHTApp.getForeign("每单可享受")
                                        + max_num
                                        + unitString
                                        + SHTApp.getForeign("限时优惠价，超出恢复原价"));
                        price = oldPrice;
                    }
                } else {
                    if (max_num > 0 && CurrentCount >= max_num) {
                        if (limit_type == 0) {
                            ToastUtils.showToast(OrderDetailActivity.this,
                                    SHTApp.getForeign("每单限购") + max_num
                                            + unitString);
                        } else {
                            ToastUtils.showToast(OrderDetailActivity.this,
                                    SHTApp.getForeign("每个用户限购") + max_num
                                            + unitString);
                        }
                        return;
                    }
                }

                // Totals grow by one unit. For example, sumsMoney 10 plus price 3.5 plus packing 1
                // gives 14.5, and dabao grows by 1.
                sumsOrder += 1;
                v.getLocationInWindow(start_location);
                buyImg = new ImageView(this);// buyImg是动画的图片，我这里是一个小球（表示购买的东西）
                buyImg.setImageResource(R.drawable.mysign);// 设置buyImg的图片
                setAnim(buyImg, start_location);// 开始执行动画

                dabao = sum(dabao, _daobao);
                sumsMoney = sum(sumsMoney, price);
                sumsMoney = sum(sumsMoney, _daobao);
                // Increments the matching cart line and posts MyEvent. Message 11 then redraws the
                // bar and recounts CurrentCount through ifShowViews.
                addCount(true);
                mHandler.sendEmptyMessage(11);

                break;
            case R.id.te_join_shopcar: // 加入购物车

                // A closed store blocks adding. The stock and limit checks below are the same as
                // in the add branch.
                if (is_close == 1) { // 店铺休息中
                    Toast(SHTApp.getForeign("店铺休息中！"));
                    return;
                }

                if (stock_num != -1) {
                    if (CurrentCount >= stock_num) {
                        Toast(SHTApp.getForeign("库存不足！"));
                        return;
                    }
                    if (min_num > 0 && min_num > stock_num) {
                        Toast.makeText(OrderDetailActivity.this,
                                SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }

                if (is_seckill_price && limit_type != 1) {
                    if (max_num > 0 && CurrentCount >= max_num) {
                        ToastUtils.showToast(OrderDetailActivity.this,
                                SHTApp.getForeign("每单可享受")
                                        + max_num
                                        + unitString
                                        + SHTApp.getForeign("限时优惠价，超出恢复原价"));
                        price = oldPrice;
                    }
                } else {
                    if (max_num > 0 && CurrentCount >= max_num) {
                        if (limit_type == 0) {
                            ToastUtils.showToast(OrderDetailActivity.this,
                                    SHTApp.getForeign("每单限购") + max_num
                                            + unitString);
                        } else {
                            ToastUtils.showToast(OrderDetailActivity.this,
                                    SHTApp.getForeign("每个用户限购") + max_num
                                            + unitString);
                        }
                        return;
                    }
                }

                // When a minimum purchase applies, the first join adds min_num units at once. For
                // example, with CurrentCount 0, min_num 3, price 2 and packing 0.5, CurrentCount
                // becomes 3, sumsOrder grows by 3, dabao by 1.5 and sumsMoney by 6 + 1.5.
                if (min_num > 0 && CurrentCount < min_num) {
                     CurrentCount += min_num;
                    newCount=min_num;
                    sumsOrder = sumsOrder + min_num;
                    dabao = sum(dabao, Utils.mul(_daobao, CurrentCount));
                    sumsMoney = sum(sumsMoney, Utils.mul(price, CurrentCount));
                    sumsMoney = sum(sumsMoney,
                            Utils.mul(_daobao, CurrentCount));
                    // This button is shown only when getCount found no line for the current
                    // combination, so the addCount calls here may find nothing to update. In that
                    // case the line is created by the worker below.
                    addCount(true, min_num);
                } else {
                     CurrentCount += 1;
                    sumsOrder += 1;
                    dabao = sum(dabao, _daobao);
                    sumsMoney = sum(sumsMoney, price);
                    sumsMoney = sum(sumsMoney, _daobao);
                    addCount(true);
                }
                v.getLocationInWindow(start_location);
                buyImg = new ImageView(this);// buyImg是动画的图片，我这里是一个小球（表示购买的东西）
                buyImg.setImageResource(R.drawable.mysign);// 设置buyImg的图片
                setAnim(buyImg, start_location);// 开始执行动画

                // Builds the new cart line off the main thread, then posts message 11 to redraw.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        KDGoodsModel model = new KDGoodsModel();
                        model.counts = newCount;
                        // The detail string from the current spec and extras names is what
                        // getCount and addCount later compare.
                        model.setDetail(getChooseAttribute());
                        model.setProduct_name(name.getText().toString());
                        model.setProduct_price(nowPrice);
                        model.setProduct_id(goods_id);
                        model.setPacking_charge(_daobao);
                        model.setHas_format(isFormat);
                        model.setMax_num(max_num);
                        model.setMin_num(min_num);
                        model.setLimit_type(limit_type);
                        // The line is marked as discounted only when a positive discounted price
                        // was read for this combination.
                        if (is_seckill_price && seckill_price > 0) {
                            model.setIs_seckill_price(true);
                        } else {
                            model.setIs_seckill_price(false);
                        }

                        model.setO_price(oldPrice);
                        model.setMax_num(max_num);
                        model.setStock(stock_num);
                        model.setUnit(unitString);
                        // Tells other screens about the new line and the new totals.
                        EventBus.getDefault()
                                .post(new MyEvent(true, isFormat, model,
                                        goods_id, currentName, sumsMoney, dabao,
                                        sumsOrder, newCount));
                        // Copies the chosen spec options into the model's type list before it
                        // joins mList.
                        setAttributeIds(model);
                        // indexMap and myTypeList are copied, so later chip clicks on this screen
                        // do not change the stored line.
                        model.setIndexMap(new HashMap<String, String>(indexMap));
                        model.setTypeList2(new ArrayList<TypeModel2>(myTypeList));
                        mList.add(model);
                        // Redraws the bar; ifShowViews then finds this line and switches to the
                        // counter.
                        mHandler.sendEmptyMessage(11);

                    }
                }).start();

                break;
            case R.id.top_backs: // Actionbar回退
                // The cart is handed back only after a sub-package result set isSetResult and only
                // if it still has lines. Otherwise the caller gets no result.
                if (isSetResult) {
                    if (mList != null && mList.size() != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("list", (Serializable) mList);
                        setResult(55, intent);
                    }

                }
                finish();
                break;
            case R.id.jian: // 减少库存

                // Nothing to remove.
                if (CurrentCount == 0) {
                    return;
                }
                // For a discounted item, the price for the unit being removed depends on whether
                // it is beyond the limit. With max_num 2 and CurrentCount 3, it is removed at
                // oldPrice; at 2 or below, nowPrice is used.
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
                // At or below the minimum purchase, the whole minimum is removed at once. For
                // example, min_num 3 and CurrentCount 3 remove 3 units and 3 times price and
                // packing, leaving 0.
                if (min_num > 0 && CurrentCount <= min_num) {
                    CurrentCount -= min_num;
                    sumsOrder = sumsOrder - min_num;
                    sumsMoney = sub(sumsMoney, Utils.mul(price, min_num));
                    dabao = sub(dabao, Utils.mul(_daobao, min_num));
                    sumsMoney = sub(sumsMoney,
                            Utils.mul(_daobao, min_num));
                    addCount(false, min_num);

                } else {
                    CurrentCount -= 1;
                    sumsOrder = sumsOrder - 1;
                    sumsMoney = sub(sumsMoney, price);
                    dabao = sub(dabao, _daobao);
                    sumsMoney = sub(sumsMoney, _daobao);

                    addCount(false);
                }

                mHandler.sendEmptyMessage(11);
                break;
            case R.id.img_car: // 显示购物车
                // The popup is created once and reused. Its callbacks change this screen's totals,
                // post MyEvent and send message 11.
                if (showCarPopupWindow == null) {
                    showCarPopupWindow = new ShowCarPopupWindow(
                            OrderDetailActivity.this, name.getText().toString()); // 购买东西的店铺
                    showCarPopupWindow.setExtra_price(extra_price);
                    showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {

                        @Override
                        public void jian(double price, double packPrice,
                                         boolean isFormat, String id, String name,
                                         int position, boolean isMinNum, int count) {
                            // 减少1 最少价格 需减1 打包费 需减 1
                            if (isMinNum) {
                                // Removing a minimum-purchase line from the popup takes off that
                                // goods' count units of price and the packPrice the popup gives
                                // for the whole batch.
                                sumsOrder = sumsOrder - count;
                                sumsMoney = sub(sumsMoney, Utils.mul(price, count));
                                sumsMoney = sub(sumsMoney, packPrice);
                                buyNumView.setText(sumsOrder + "");
                                dabao = sub(dabao, packPrice);
                            } else {
                                sumsOrder = sumsOrder - 1;
                                sumsMoney = sub(sumsMoney, price);
                                sumsMoney = sub(sumsMoney, packPrice);
                                buyNumView.setText(sumsOrder + "");
                                dabao = sub(dabao, packPrice);
                            }
                            EventBus.getDefault()
                                    .post(new MyEvent(false, isFormat, null,
                                            id, name, sumsMoney, dabao, sumsOrder,
                                            position));
                            mHandler.sendEmptyMessage(11);
                        }

                        @Override
                        public void gopay() {
                            // Checkout from the popup needs a logged-in ticket and a bound phone,
                            // the same as btn_sure.
                            if (TextUtils.isEmpty(SHTApp.ticket)) {
                                Toast(SHTApp.getForeign("请先登录！"));
                                Intent intent = new Intent(
                                        OrderDetailActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                return;
                            }
                            // 判断手机号码
                            if (TextUtils.isEmpty(SHTApp.phone)) {
                                Toast(SHTApp.getForeign("请绑定手机号!"));
                                Intent intent = new Intent(
                                        OrderDetailActivity.this,
                                        BindPhoneActivity.class);
                                startActivity(intent);
                                return;
                            }
                            ChooseOk(false);

                        }

                        @Override
                        public void clear() {
                            // Empties the shared list, zeroes the totals and broadcasts ClearEvent
                            // so other screens drop their counts too.
                            if (mList != null) {
                                mList.clear();
                            }
                            dabao = 0;
                            sumsOrder = 0;
                            sumsMoney = 0;
                            EventBus.getDefault().post(new ClearEvent());
                            mHandler.sendEmptyMessage(11);
                        }

                        @Override
                        public void add(double price, double packPrice,
                                        boolean isFormat, String id, String name,
                                        int position) {
                            // One more unit from the popup adds the price and that line's packing
                            // charge.
                            sumsOrder = sumsOrder + 1;
                            buyNumView.setText(sumsOrder + "");
                            sumsMoney = sum(sumsMoney, price);
                            sumsMoney = sum(sumsMoney, packPrice);
                            dabao = sum(dabao, packPrice);
                            EventBus.getDefault()
                                    .post(new MyEvent(true, isFormat, null,
                                            id, name, sumsMoney, dabao, sumsOrder,
                                            position));
                            mHandler.sendEmptyMessage(11);
                        }

                        @Override
                        public void gofenbao() {
                            // Sub-package checks only the login ticket, then builds the order with
                            // the sub-package flag.
                            if (TextUtils.isEmpty(SHTApp.ticket)) {
                                Toast(SHTApp.getForeign("请先登录！"));
                                Intent intent = new Intent(
                                        OrderDetailActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                return;
                            }
                            ChooseOk(true);

                        }

                        @Override
                        public void addMoney() {
                            // Accepting the surcharge from the popup has the same effect as
                            // tapping tv_add_money here.
                            if (bottom_add_text.getVisibility() != View.VISIBLE) {
                                bottom_add_text.setVisibility(View.VISIBLE);
                            }
                            tv_add_money.setVisibility(View.GONE);
                            btn_sure.setText(SHTApp.getForeign("选好了"));
                            ChangeBackgroundResources(btn_sure,
                                    R.drawable.actionbarsearchbtn);
                            isChooseAddBtn = true;
                            btn_sure.setEnabled(true);
                            EventBus.getDefault().post(new AddEvent(true));

                        }
                    });
                }
                // Tapping while the popup is open does nothing.
                if (showCarPopupWindow.isShowing()) {
                    return;
                }
                showCarPopupWindow.showAtLocation(name, Gravity.BOTTOM, 0, 0);
                if (mList == null || mList.size() == 0) {
                    Toast(SHTApp.getForeign("购物车空空如也"));
                } else {
                    // The popup gets the live list and totals, so its own add and remove work on
                    // the same lines.
                    showCarPopupWindow.setData(mList, sumsOrder, dabao, sumsMoney, start_send_money);
                }
                // The popup is told whether the surcharge was already accepted.
                showCarPopupWindow.showAdd(isChooseAddBtn);
                break;
            case R.id.btn_sure: // 确认价格去下单
                // Checkout needs a logged-in ticket and a bound phone number. Each missing one
                // opens its own screen instead.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast(SHTApp.getForeign("请先登录！"));
                    Intent intent = new Intent(OrderDetailActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // 判断手机号码
                if (TextUtils.isEmpty(SHTApp.phone)) {
                    Toast(SHTApp.getForeign("请绑定手机号!"));
                    Intent intent = new Intent(OrderDetailActivity.this,
                            BindPhoneActivity.class);
                    startActivity(intent);
                    return;
                }

                ChooseOk(false);
                break;
            case R.id.tv_add_money: // 加钱处理

                // Accepting the surcharge enables checkout below the threshold. AddEvent(true)
                // tells other screens.
                if (bottom_add_text.getVisibility() != View.VISIBLE) {
                    bottom_add_text.setVisibility(View.VISIBLE);
                }
                tv_add_money.setVisibility(View.GONE);
                btn_sure.setText(SHTApp.getForeign("选好了"));
                isChooseAddBtn=true;
                ChangeBackgroundResources(btn_sure, R.drawable.actionbarsearchbtn);
                btn_sure.setEnabled(true);

                EventBus.getDefault().post(new AddEvent(true));
                break;

            case R.id.share_kd:// 点击分享
                // Sharing needs all four share fields from the detail response to be non-empty.
                if (share_url == null || share_url.equals("")
                        || share_pic == null || share_pic.equals("")
                        || share_title == null || share_title.equals("")
                        || share_content == null || share_content.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            SHTApp.getForeign("获取分享数据失败！"), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                openShareWindow();
                break;
            case R.id.tv_sj_desc: // 商家描述
                // Opens the description screen with the content field.
                Intent intent = new Intent(OrderDetailActivity.this, TuWenInfosActivity.class);
                intent.putExtra("content", content);
                startActivity(intent);
                break;
        }
    }

    private String getChooseAttribute() {
        // Builds the detail string that identifies a cart line: spec names, then extras names,
        // each followed by "-". For example, nameMap {0:"Large"} and nameLitleMap {0:"Spicy-Egg"}
        // give "Large-Spicy-Egg-". Groups with empty entries are skipped.
        StringBuilder builder = new StringBuilder();
        if (nameMap != null && spec_list != null && spec_list.size() != 0) {
            int size = spec_list.size();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(nameMap.get(i))) {
                    builder.append(nameMap.get(i) + "-");
                }

            }
        }

        if (nameLitleMap != null && !nameLitleMap.isEmpty()) {
            if (properties_list != null && properties_list.size() != 0) {
                int size = properties_list.size();

                for (int i = 0; i < size; i++) {
                    if (!TextUtils.isEmpty(nameLitleMap.get(i))) {
                        builder.append(nameLitleMap.get(i) + "-");
                    }
                }
            }
        }

        return builder.toString();
    }

    private void setAttributeIds(KDGoodsModel model) {
        // 如果有规格的商品
        if (idMap != null && !idMap.isEmpty()) {
            if (spec_list != null && spec_list.size() != 0) {
                int size = spec_list.size();
                List<TypeModel1> list = model.getTypeList1();
                list.clear();
                for (int i = 0; i < size; i++) {
                    if (!TextUtils.isEmpty(idMap.get(i))) {
                        // 床规格的id
                        for (OrderUnitFatherModel father : spec_list) { // 外层
                            List<OrderUnitSonModel> gList = father.getList();
                            for (OrderUnitSonModel son : gList) {
                                if (idMap.get(i).equals(son.getId_())) {
                                    TypeModel1 m = new TypeModel1();
                                    m.setId(son.getId_());
                                    m.setName(son.getName());
                                    m.setSpec_id(son.getSid());
                                    list.add(m);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取当前的item的计算器上的数值
     *
     * @return
     */
    private int getCount() {
        // For items with options, a line matches when both the line's detail and the current
        // string are empty, or when the two strings are equal, and the product id is this item's.
        // Items without options match on product id alone. Returns 0 when nothing matches or the
        // cart is empty.
        if (mList != null && mList.size() != 0) {
            if (isFormat) {
                String name = getChooseAttribute();
                for (KDGoodsModel model : mList) {
                    if (TextUtils.isEmpty(model.getDetail())
                            && TextUtils.isEmpty(name)) {
                        if (model.getProduct_id().equals(goods_id)) {
                            return model.getCounts();
                        }
                    } else {
                        if (!TextUtils.isEmpty(model.getDetail())
                                && model.getDetail().equals(name)) {
                            if (model.getProduct_id().equals(goods_id)) {
                                return model.getCounts();
                            }
                        }
                    }
                }
            } else {
                for (KDGoodsModel model : mList) {
                    if (model.getProduct_id().equals(goods_id)) {
                        return model.getCounts();
                    }
                }
            }
        }

        return 0;
    }

    /**
     * 更新购物车数据。
     *
     * @param add
     */
    private void addCount(boolean add) {

        // Finds the same line getCount would find and changes its count by one. A line that
        // reaches 0 is removed. Either way MyEvent carries the new count and the totals, which the
        // caller has already updated.
        if (mList != null && mList.size() != 0) {
            if (isFormat) {
                currentName = getChooseAttribute();
                for (KDGoodsModel model : mList) {
                    if (TextUtils.isEmpty(currentName)
                            && TextUtils.isEmpty(model.getDetail())) {
                        if (model.getProduct_id().equals(goods_id)) {
                            if (add) {
                                model.counts += 1;
                                EventBus.getDefault()
                                        .post(new MyEvent(true, isFormat, null,
                                                goods_id, currentName, sumsMoney,
                                                dabao, sumsOrder, model.counts));
                            } else {
                                model.counts -= 1;
                                if (model.counts == 0) {
                                    // The method returns right after the removal, so the for-each
                                    // loop never continues over the changed list.
                                    mList.remove(model);
                                }
                                EventBus.getDefault()
                                        .post(new MyEvent(false, isFormat, null,
                                                goods_id, currentName, sumsMoney,
                                                dabao, sumsOrder, model.counts));
                            }
                            return;
                        }
                    } else {
                        if (!TextUtils.isEmpty(model.getDetail())
                                && model.getDetail().equals(currentName)) {
                            if (model.getProduct_id().equals(goods_id)) {
                                if (add) {
                                    model.counts += 1;
                                    EventBus.getDefault()
                                            .post(new MyEvent(true, isFormat,
                                                    null, goods_id, currentName,
                                                    sumsMoney, dabao, sumsOrder,
                                                    model.counts));

                                } else {
                                    model.counts -= 1;
                                    if (model.counts == 0) {
                                        mList.remove(model);
                                    }
                                    EventBus.getDefault()
                                            .post(new MyEvent(false, isFormat,
                                                    null, goods_id, currentName,
                                                    sumsMoney, dabao, sumsOrder,
                                                    model.counts));
                                }

                                return;
                            }
                        }
                    }
                }
            } else {
                for (KDGoodsModel model : mList) {
                    if (model.getProduct_id().equals(goods_id)) {
                        if (add) {
                            model.counts += 1;
                            EventBus.getDefault().post(
                                    new MyEvent(true, isFormat, null, goods_id,
                                            currentName, sumsMoney, dabao,
                                            sumsOrder, model.counts));

                        } else {
                            model.counts -= 1;
                            if (model.counts == 0) {
                                mList.remove(model);
                            }
                            EventBus.getDefault().post(
                                    new MyEvent(false, isFormat, null, goods_id,
                                            currentName, sumsMoney, dabao,
                                            sumsOrder, model.counts));

                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * 更新购物车数据。
     *
     * @param add
     * @param count
     */
    private void addCount(boolean add, int count) {
        // Variant of addCount(boolean) used on the minimum-purchase paths. It finds the line the
        // same way, changes its counts, removes it at 0 and posts MyEvent.
        if (mList != null && mList.size() != 0) {

            if (isFormat) {
                currentName = getChooseAttribute();
                for (KDGoodsModel model : mList) {
                    if (TextUtils.isEmpty(currentName)
                            && TextUtils.isEmpty(model.getDetail())) {
                        if (model.getProduct_id().equals(goods_id)) {
                            if (add) {
                                model.counts += count;
                                EventBus.getDefault()
                                        .post(new MyEvent(true, isFormat, null,
                                                goods_id, currentName, sumsMoney,
                                                dabao, sumsOrder, model.counts));
                            } else {
                                model.counts -= count;
                                if (model.counts == 0) {
                                    mList.remove(model);
                                }
                                EventBus.getDefault()
                                        .post(new MyEvent(false, isFormat, null,
                                                goods_id, currentName, sumsMoney,
                                                dabao, sumsOrder, model.counts));
                            }
                            return;
                        }
                    } else {
                        if (!TextUtils.isEmpty(model.getDetail())
                                && model.getDetail().equals(currentName)) {
                            if (model.getProduct_id().equals(goods_id)) {
                                if (add) {
                                    model.counts += 1;
                                    EventBus.getDefault()
                                            .post(new MyEvent(true, isFormat,
                                                    null, goods_id, currentName,
                                                    sumsMoney, dabao, sumsOrder,
                                                    model.counts));

                                } else {
                                    model.counts -= count;
                                    if (model.counts == 0) {
                                        mList.remove(model);
                                    }
                                    EventBus.getDefault()
                                            .post(new MyEvent(false, isFormat,
                                                    null, goods_id, currentName,
                                                    sumsMoney, dabao, sumsOrder,
                                                    model.counts));
                                }

                                return;
                            }
                        }
                    }
                }
            } else {
                for (KDGoodsModel model : mList) {
                    if (model.getProduct_id().equals(goods_id)) {
                        if (add) {
                            model.counts += count;
                            EventBus.getDefault().post(
                                    new MyEvent(true, isFormat, null, goods_id,
                                            currentName, sumsMoney, dabao,
                                            sumsOrder, model.counts));

                        } else {
                            model.counts -= count;
                            if (model.counts == 0) {
                                mList.remove(model);
                            }
                            EventBus.getDefault().post(
                                    new MyEvent(false, isFormat, null, goods_id,
                                            currentName, sumsMoney, dabao,
                                            sumsOrder, model.counts));
                        }
                        return;
                    }
                }
            }
        }
    }

    // -----------分包-------------

    // 回传值！
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sub-package screen's result with code 55 is handled here.
        if (requestCode == 55 && resultCode == 55) {
            if (data != null) {
                final List lt = (List) data.getSerializableExtra("list");

                // An empty returned list means everything was taken out there, so the cart and
                // totals are cleared.
                if (lt == null || lt.size() == 0) {
                    sumsOrder = 0;
                    mList.clear();
                    dabao = 0;
                    sumsMoney = 0;
                    mHandler.sendEmptyMessage(4);
                } else {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // From now on, leaving through back or the top bar hands the cart to
                            // the caller with result 55.
                            isSetResult = true;
                            mList.clear();
                            mList.addAll(lt);
                            if (mList != null && mList.size() != 0) {
                                sumsMoney = 0;
                                sumsOrder = 0;
                                dabao = 0;
                                for (KDGoodsModel model : mList) {
                                    if (model.getCounts() > 0) {
                                        sumsOrder += model.getCounts();
                                        dabao = sum(dabao,
                                                Utils.mul(model.getCounts(),
                                                        model.getPacking_charge()));
                                        sumsMoney = sum(
                                                sumsMoney,
                                                Utils.mul(model.getCounts(),
                                                        model.getProduct_price()));
                                    }
                                }
                                // Packing is added once at the end, so sumsMoney again includes
                                // dabao like the other paths.
                                sumsMoney = sum(sumsMoney, dabao);
                                mHandler.sendEmptyMessage(4);
                            }
                        }
                    }).start();

                }

            }
        }

    }

    /**
     * 是否已经cleck?
     */
    private boolean isSetResult = false;
    /**
     * Either the unit count that gets the discounted price or the per-order or per-user limit,
     * depending on is_seckill_price and limit_type. It comes from loadData and then from the
     * selected combination.
     */
    private int max_num;

    /**
     * 生成订单数据，去结算或分包
     */
    private void ChooseOk(final boolean isFenBao) {
        // The dialog stays up until message 12 or 13 hides it.
        showProgressDialog(SHTApp.getForeign("正在提交..."), true);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each non-zero cart line becomes {"count", "productId", "productName",
                // "productParam"}. For example:
                // [{"count":2,"productId":"17","productName":"Tea","productParam":[{"id":"12","name":"Large","spec_id":"s1","type":...},{"type":"properties","data":[{"id":"0","list_id":"p1","name":"Ice"}]}]}].
                JsonArray array = new JsonArray();
                if (mList != null && mList.size() != 0) {
                    for (KDGoodsModel obj : mList) {
                        if (obj.counts == 0) {
                            continue;
                        }
                        JsonObject jostr = new JsonObject();
                        jostr.addProperty("count", obj.counts);
                        jostr.addProperty("productId", obj.getProduct_id());
                        jostr.addProperty("productName", obj.getProduct_name());
                        JsonArray productParam = new JsonArray();
                        List<TypeModel1> list = obj.getTypeList1();
                        if (list != null && list.size() != 0) {
                            for (TypeModel1 model1 : list) {
                                JsonObject tempObj = new JsonObject();
                                tempObj.addProperty("id", model1.getId());
                                tempObj.addProperty("name", model1.getName());
                                tempObj.addProperty("spec_id",
                                        model1.getSpec_id());
                                tempObj.addProperty("type", model1.getType());
                                productParam.add(tempObj);

                            }
                        }

                        // For each extras group id in the line's indexMap, the line's TypeModel2
                        // entries with that list_id are grouped into one properties object. Groups
                        // with no selection are left out.
                        Map tempMap = obj.getIndexMap();
                        List<TypeModel2> list2 = obj.getTypeList2();
                        if (tempMap != null && !tempMap.isEmpty()
                                && list2 != null && list2.size() != 0) {
                            Set<String> keys = (Set<String>) tempMap.keySet();
                            for (String key : keys) {
                                JsonObject tempObj = new JsonObject();
                                tempObj.addProperty("type", "properties");
                                JsonArray dataArray = new JsonArray();
                                for (TypeModel2 model2 : list2) {
                                    if (model2.getList_id().equals(key)) {
                                        JsonObject obj2 = new JsonObject();
                                        obj2.addProperty("id", model2.getId());
                                        obj2.addProperty("list_id",
                                                model2.getList_id());
                                        obj2.addProperty("name",
                                                model2.getName());
                                        dataArray.add(obj2);
                                    }
                                }
                                if (dataArray.size() != 0) {
                                    tempObj.add("data", dataArray);
                                    productParam.add(tempObj);
                                }
                            }
                        }
                        jostr.add("productParam", productParam);
                        array.add(jostr);
                    }
                } else {
                    return;
                }
                // Stored in the field, and messages 12 and 13 read it when they start the next
                // screen.
                orderString = array.toString();
                if (isFenBao) {
                    mHandler.sendEmptyMessage(13);
                } else {
                    mHandler.sendEmptyMessage(12);
                }

            }
        }).start();

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for any key, not only back. The cart is handed back only after a sub-package
        // result, as in the top bar branch.
        if (isSetResult) {
            if (mList != null && mList.size() != 0) {
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) mList);
                setResult(55, intent);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Stops a pending detail fetch so its callback does not reach this screen after it is
        // gone.
        SHTApp.getHttpQueue().cancelAll(TAG);

        AppManager.getAppManager().finishActivity(OrderDetailActivity.class);
        if (viewList != null) {
            viewList.clear();
        }
        imageViews = null;
        hideProgressDialog();
        // Removes queued messages, including the rescheduled carousel tick, so the loop stops.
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
     * Click on a spec chip: records the option for its group, clears the extras selections and
     * reloads the combination.
     */
    class clickButtom implements View.OnClickListener {
        private int index;
        private int clickIndex;
        private String value;

        public clickButtom(int position, String id, int click) {
            index = position;
            value = id;
            clickIndex = click;
        }

        @Override
        public void onClick(View v) {

            // Replaces the group's chosen id and name, which changes the key that getIds builds.
            if (idMap != null) {
                idMap.put(index, value);
            }
            List<OrderUnitSonModel> list = spec_list.get(index).getList();
            nameMap.put(index, list.get(clickIndex).getName());
            LinearLayout temp = (LinearLayout) li_add.getChildAt(index);
            FlowLayout flow = (FlowLayout) temp.findViewById(R.id.mflow);
            int flows_size = flow.getChildCount();
            // A new spec combination can change the allowed extras, so the extras names and typed
            // selections are dropped. refreshPage's message 6 clears their chips.
            nameLitleMap.clear();
            myTypeList.clear();
            for (int k = 0; k < flows_size; k++) {
                flow.getChildAt(k).findViewById(R.id.text).setSelected(false);
            }
            flow.getChildAt(clickIndex).findViewById(R.id.text)
                    .setSelected(true);
            // Reads price, stock and extras limits for the new key and recounts the cart.
            refreshPage();

        }

    }

    /**
     * Click on an extras chip. It applies the group's selection limit, then rebuilds that group's
     * selected entries and joined name.
     */
    class clickButtom2 implements View.OnClickListener {
        private int index;
        private int clickIndex;
        private String fid;
        private int num;

        public clickButtom2(int num, int position, int click, String obj) {
            index = position;
            clickIndex = click;
            fid = obj;
            this.num = num;
        }

        @Override
        public void onClick(View v) {
            // The row is found by position, so li_add_beizhu's children must stay in
            // properties_list order.
            LinearLayout temp = (LinearLayout) li_add_beizhu.getChildAt(index);
            FlowLayout flow = (FlowLayout) temp.findViewById(R.id.mflow);
            int children = flow.getChildCount();
            // The limit from the current combination overrides the group's default num. With
            // neither, getAllowCount's default of 1 is not used, because the containsKey check
            // fails first.
            int allowCount = num;
            if (checkCountMap != null && checkCountMap.containsKey(fid)) {
                allowCount = getAllowCount(fid);
            }
            int countSelected = 0;
            for (int i = 0; i < children; i++) {
                if (flow.getChildAt(i).findViewById(R.id.text).isSelected()) {
                    countSelected++;
                }
            }
            // At the limit with a limit of 1, tapping the selected chip clears it and tapping
            // another moves the selection to it. With a higher limit, a selected chip can be
            // cleared, and an unselected one shows a toast such as "at most 2".
            if (countSelected >= allowCount) {
                if (allowCount == 1) {
                    if (flow.getChildAt(clickIndex).findViewById(R.id.text)
                            .isSelected()) {
                        flow.getChildAt(clickIndex).findViewById(R.id.text)
                                .setSelected(false);
                    } else {
                        for (int k = 0; k < children; k++) {
                            flow.getChildAt(k).findViewById(R.id.text)
                                    .setSelected(false);
                        }
                        flow.getChildAt(clickIndex).findViewById(R.id.text)
                                .setSelected(true);
                    }
                } else {
                    if (flow.getChildAt(clickIndex).findViewById(R.id.text)
                            .isSelected()) {
                        flow.getChildAt(clickIndex).findViewById(R.id.text)
                                .setSelected(false);
                    } else {
                        Toast(SHTApp.getForeign("最多只能选择") + allowCount
                                + SHTApp.getForeign("个"));
                    }

                }
            } else {
                // Below the limit, a one-choice group clears all chips first, so the toggle leaves
                // exactly one selected.
                if (allowCount == 1) {
                    for (int k = 0; k < children; k++) {
                        flow.getChildAt(k).findViewById(R.id.text)
                                .setSelected(false);
                    }
                }
                if (flow.getChildAt(clickIndex).findViewById(R.id.text)
                        .isSelected()) {
                    flow.getChildAt(clickIndex).findViewById(R.id.text)
                            .setSelected(false);
                } else {
                    flow.getChildAt(clickIndex).findViewById(R.id.text)
                            .setSelected(true);
                }

            }
            // 设置名字
            nameLitleMap.put(index, "");
            // Marks this group as touched so ChooseOk includes it.
            indexMap.put(fid, "1");
            StringBuilder builder = new StringBuilder();
            if (properties_list != null && properties_list.size() != 0) {
                List<String> list = properties_list.get(index).getVal();
                if (myTypeList.size() != 0) {
                    // Removes this group's old entries from the end backward so the indexes stay
                    // valid.
                    for (int i = myTypeList.size() - 1; i >= 0; i--) {
                        TypeModel2 temp1 = myTypeList.get(i);
                        String listid = temp1.getList_id();
                        if (listid.equals(fid)) {
                            myTypeList.remove(temp1);
                        }
                    }
                }

                if (list != null && list.size() != 0) {
                    // Selected chips become TypeModel2 entries whose id is the chip index. For
                    // options ["Rice","Noodle","Egg"] with 0 and 2 selected, this adds ids "0" and
                    // "2" and stores "Rice-Egg" after the trailing "-" is cut.
                    for (int i = 0; i < children; i++) {
                        View vv = flow.getChildAt(i);
                        View view = vv.findViewById(R.id.text);
                        if (view.isSelected()) {
                            TypeModel2 mm = new TypeModel2();
                            mm.setId(i + "");
                            mm.setList_id(fid);
                            mm.setName(list.get(i).toString());
                            myTypeList.add(mm);
                            builder.append(list.get(i));
                            builder.append("-");
                        }
                    }
                    // Either path ends with ifShowViews, so the counter reflects the line for the
                    // new option mix.
                    if (builder.toString().endsWith("-")) {
                        String str = builder.toString().substring(0,
                                builder.length() - 1);
                        nameLitleMap.put(index, str);
                        ifShowViews();
                        return;
                    }
                    nameLitleMap.put(index, builder.toString());
                }

            }
            ifShowViews();

        }
    }

    /**
     * Keeps the indicator dots and the automatic turning in step with the page shown.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Moves the focus dot from the old page to the new one and remembers it for the next
            // change.
            what = position;
            Points.getChildAt(prePosition).setBackgroundResource(
                    R.drawable.dot_blur);
            Points.getChildAt(position).setBackgroundResource(
                    R.drawable.dot_focus1);
            prePosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Shows the cart total, or the empty-cart text when the cart has no units.
     */
    private TextView bottom_text; // 底部显示有多少钱的TextView

    /**
     * Sets the text and whether back can dismiss the dialog. Nothing happens if the dialog was
     * never created.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (dialog == null)
            return;
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void updateProgressContent(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 根据系统版本设置背景
     *
     * @param v
     * @param res
     */
    public void ChangeBackgroundResources(View v, int res) {
        // setBackground exists from API 16. Older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(getResources().getDrawable(res));
        } else {
            v.setBackgroundDrawable(getResources().getDrawable(res));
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
        // Subtracts through decimal strings so short decimals stay exact. For example, 0.3 - 0.1
        // gives 0.2, while plain double subtraction gives 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 加入购物车的飞入动画
     *
     * @param v
     * @param start_location
     */
    @SuppressWarnings("deprecation")
    private void setAnim(final View v, int[] start_location) {
        // Each call puts the ball in a new full-screen layer over the decor view. The ball starts
        // at the tapped control and moves toward the cart.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);// 把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);
        int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
        shopCart.getLocationInWindow(end_location);// shopCart是那个购物车

        // 计算位移
        int endX = 0 - start_location[0] + (SHTApp.screenWidth) * 100 / 720;// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        // X moves linearly while Y accelerates. Combined, the ball follows a curve that drops into
        // the cart.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,
                endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
                0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);
        AnimationSet set = new AnimationSet(false);
        // The set does not keep its end position, and onAnimationEnd hides the ball.
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        // 为了做完了以后buyImg消失,动画做完以后得到buyNum+1的效果。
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
                // When the ball lands, the badge shows the new sumsOrder and the cart container
                // pulses.
                v.setVisibility(View.GONE);
                buyNumView.setText(sumsOrder + "");
                buyNumView.setGravity(Gravity.CENTER);
                buyNumView.setBadgePosition(2);
                buyNumView.show();
                llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));

            }

        });

    }

    /**
     * A 400 ms scale from 1 to the given factors around a point slightly above center, with no
     * fill after, so the view returns to its normal size.
     */
    protected Animation setAnimScale(float pxy, float pyy) {
        animationScale = new ScaleAnimation(1, pxy, 1, pyy, // 水平缩放起始值，水平缩放结束值，竖直缩放起始值，竖直缩放结束值
                Animation.RELATIVE_TO_SELF, 0.5f, // 缩放中心X轴坐标模式，缩放中心X轴坐标
                Animation.RELATIVE_TO_SELF, 0.45f); // 缩放中心Y轴坐标模式，缩放中心Y轴坐标
        // 设置动画插入器
        animationScale.setInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator);
        animationScale.setDuration(400);// 动画时间
        animationScale.setFillAfter(false);
        return animationScale;
    }

    /**
     * 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // A transparent full-size LinearLayout is added to the decor view, so the ball can be
        // drawn above all content at window coordinates.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 把视图放到动画层的起始位置
     *
     * @param vg
     * @param view
     * @param location
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {

        // Window coordinates become the layout margins, so the ball first appears over the tapped
        // control.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 居中显示的Toast
     *
     * @param mess
     */
    private void Toast(String mess) {
        // Same as a short Toast, but centered on the screen.
        Toast toast = Toast.makeText(getApplicationContext(), mess,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 提供精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public double sum(double v1, double v2) {

        // Adds through decimal strings so money sums stay exact. For example, 0.1 + 0.2 gives 0.3,
        // while plain double addition gives 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();

    }

    /**
     * Maps extras group ids to "1" for every group the user has touched. ChooseOk iterates its
     * keys to group the selections.
     */
    private Map indexMap = new HashMap();
    /**
     * Selected extras options across all groups, each tagged with its group id. Each new cart line
     * gets a copy.
     */
    List<TypeModel2> myTypeList = new ArrayList<TypeModel2>();

    // ----------------点击分享-------------------------
    public void openShareWindow() {
        // A bottom sheet with share targets, copy link, an optional discover entry and cancel.
        // Every target dismisses the dialog first.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share);
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        // The view with id weixin calls doShare(0), which sends to a chat session. The view with
        // id pyj calls doShare(1), which sends to the timeline.
        LinearLayout pyq = (LinearLayout) window.findViewById(R.id.weixin);
        LinearLayout weixin = (LinearLayout) window.findViewById(R.id.pyj);
        // The discover entry is shown only when SHTApp.find_msg is not 0. It opens a web page
        // built from the store and goods ids.
        if (SHTApp.find_msg != 0) {
            LinearLayout li_faxian = (LinearLayout) window
                    .findViewById(R.id.li_faxian);
            li_faxian.setVisibility(View.VISIBLE);
            li_faxian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(OrderDetailActivity.this,
                            WebViewActivity.class);
                    intent.putExtra("url", Utils.getFoundUrl(2, "good-"
                            + store_id + "-" + goods_id));
                    startActivity(intent);
                }
            });

        }
        RelativeLayout quxiao = (RelativeLayout) window
                .findViewById(R.id.quxiao);
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShare(0);

            }
        });

        window.findViewById(R.id.li_copy).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Copies the share URL through Utils.copy.
                        Utils.copy(share_url, OrderDetailActivity.this);
                        dialog.dismiss();

                    }
                });
        weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShare(1);
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 分享到微信，flag为0时分享给好友，否则分享到朋友圈
     */
    private void doShare(int flag) {
        // Sharing needs the initialized WeChat API object and an installed client. Otherwise a
        // toast explains which one is missing.
        if (SHTApp.api != null) {
            if (!SHTApp.api.isWXAppInstalled()) {
                Toast.makeText(OrderDetailActivity.this,
                        SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = share_url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = share_title;
            msg.description = share_content;
            // The picture already shown in the share image view is scaled to a thumbnail. A null
            // bitmap gives a null thumbnail.
            Bitmap bitmap = loader.getBitMapByImageUrl(share_pic);
            Bitmap thumb = createBitmapThumbnail(bitmap);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id of the request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Flag 0 selects the chat session scene; any other value selects the timeline.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            SHTApp.api.sendReq(req);
        } else {
            Toast.makeText(this,
                    SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        // Scales any bitmap to 99 × 99, ignoring its aspect ratio. For example, 400 × 300 uses
        // factors 0.2475 and 0.33. A null input gives null.
        if (bitMap == null) {
            return null;
        }
        int THUMB_SIZE = 99;
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        // 设置想要的大小
        int newWidth = THUMB_SIZE;
        int newHeight = THUMB_SIZE;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // postScale on a fresh matrix gives createBitmap the exact factors for the 99-pixel
        // target.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true);
        // The source bitmap is recycled, so callers must not use it after this call.
        bitMap.recycle();
        return newBitMap;
    }

    // bitmap转换成byte

    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle) {
        // Encodes the bitmap as PNG; the quality value 100 does not affect PNG output. The bytes
        // are returned after the stream is closed.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycles the source only when the caller asks. The bytes are already written to the
        // stream by then.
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
}
