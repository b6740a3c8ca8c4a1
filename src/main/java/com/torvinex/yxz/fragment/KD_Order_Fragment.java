/*
 * Shows one store's products in either a list layout or a grid layout, and keeps a running
 * shopping cart for them. In the list layout a category column sits beside a product list with
 * sticky headers; in the grid layout the products fill two columns and a popup filters them by
 * category. doAction posts the store request. initData then parses the reply, sets up the host
 * NewKDOrderActivity's bottom bar, picks the layout through initLayout, fills it through
 * initTwoListView or initGridView, and loads coupons. Cart state is the counts field of the
 * KDGoodsModel objects in the category tree, plus the sumsOrder, sumsMoney and dabao totals;
 * buttons, the cart popup, EventBus events and detail-screen results all change these before
 * refreashPage redraws the bar. Background threads walk the tree and report back through mHandler
 * message codes, and ChooseOk turns the chosen items into JSON for the submit or split-package
 * screen.
 */
package com.torvinex.yxz.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.BindPhoneActivity;
import com.torvinex.yxz.activity.KDSubmitActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity;
import com.torvinex.yxz.activity.OrderDetailActivity;
import com.torvinex.yxz.activity.SubpackageActivity;
import com.torvinex.yxz.adapter.BigramHeaderAdapter;
import com.torvinex.yxz.adapter.RecycleGoodsCategoryListAdapter;
import com.torvinex.yxz.adapter.RecycleGridViewListAdapter;
import com.torvinex.yxz.business.ScrollableViewProvider;
import com.torvinex.yxz.dialog.ChooseCouponDialog;
import com.torvinex.yxz.events.AddEvent;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.BaseModel2;
import com.torvinex.yxz.model.CouponContentModel;
import com.torvinex.yxz.model.CouponNewModel;
import com.torvinex.yxz.model.KDGoodsFatherModel;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.model.KDOrderContentModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.model.TypeModel1;
import com.torvinex.yxz.model.TypeModel2;
import com.torvinex.yxz.popupwindow.SelectKDPopupWindow;
import com.torvinex.yxz.popupwindow.ShowCarPopupWindow;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.BadgeView;
import com.torvinex.yxz.userdefineview.MyEvent;
import com.torvinex.yxz.util.ClearEvent;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KD_Order_Fragment extends Fragment implements OnClickListener, ScrollableViewProvider {

    private static final String TAG = "KD_Order_Fragment";
    private View rootView;

    /**
     * Exists only when initLayout takes the list branch; in grid mode it stays null, so code that
     * touches it must be reached only when the store theme is 0.
     */
    private RecyclerView right_listView; //右侧列表
    private RecyclerView left_ListView;
    /**
     * Layout manager of right_listView, kept in a field so the scroll listener can read the first
     * visible position and highlight the matching category on the left.
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Drives the category column; getHasChooseList reads its category list in list mode, so it
     * must exist before any cart snapshot is taken there.
     */
    private RecycleGoodsCategoryListAdapter leftAdapter;
    private TextView tv_get_coupon;
    /**
     * Two-column product grid, created only in the grid branch of initLayout.
     */
    private RecyclerView gridView;
    private RecycleGridViewListAdapter gridviewAdapter;

    /**
     * Flat product list shown by the grid. initGridView or the category popup fills it, and the
     * ONGRIDVIEWADAPT message hands it to gridviewAdapter. It holds references to the same
     * KDGoodsModel objects as the category tree, so a count changed through one view is seen by
     * the other.
     */
    private List<KDGoodsModel> gridList = new ArrayList<>();

    /**
     * Last parsed store response; onActivityResult only refreshes counts when this is non-null,
     * and refreshCount walks its top-level product lists.
     */
    private KDOrderContentModel contentModel;
    private ImageLoader imageLoader;
    private CustomProgress dialog;
    private String store_id;
    /**
     * Store settings. initData fills this from the response and keeps it for the fragment's
     * lifetime. getStore_theme() then picks the path taken by the layout, the handler and
     * getHasChooseList: 0 for the list, anything else for the grid.
     */
    private KDSJModel kdsjModel;
    /**
     * Debounce flag for opening the detail screen: a click sets it, and a delayed CLICKLOCK
     * message clears it after 1500 ms from the grid or 800 ms from the list. Clicks in between are
     * ignored.
     */
    private boolean isItemClickLocked = false;
    private RelativeLayout re_coupon_twolist;
    /**
     * One Intent reused for every detail launch from a row or grid cell; each click overwrites its
     * extras before startActivityForResult with request code 55.
     */
    private Intent intent;

    /**
     * 1 marks the store as closed: add buttons then show a toast and change nothing, and initData
     * relabels the confirm button and shows the close reason.
     */
    private int is_close = 0;
    /**
     * True while a tap on the left column is scrolling the right list, so onScrolled does not move
     * the highlight back; a CLEARCHECK message 500 ms later resets it.
     */
    private boolean isChooseLeftListView = false;

    /**
     * Products of the right list in display order, shared by rightAdapter and headerAdapter. Each
     * product's id is overwritten with the index of the category group it belongs to.
     */
    private List<KDGoodsModel> goodsitemEntities = new ArrayList<>();
    /**
     * Example: in the two-level mode, categories with 3, 2 and 4 products give [0, 3, 5], so
     * tapping the second category scrolls to row 3.
     */
    private List<Integer> titlePois = new ArrayList<>(); //每个类目在右侧列表中的起始位置

    /**
     * Minimum order amount compared against sumsMoney in refreashPage; set to 0 when the store
     * does not deliver, which makes any non-empty cart sufficient.
     */
    private double start_send_money;
    /**
     * True once the user accepts paying extra_price instead of reaching the minimum. It is sent as
     * deliverExtraPrice (1 or 0) with the order, and refreashPage sets it back to false on every
     * redraw of the bar.
     */
    private boolean isChooseAddBtn = false;

    /**
     * Coupon ids joined as "id," pairs, built once from the first non-empty coupon list; two
     * coupons with ids 7 and 9 give "7,9,", which getAllCoupon sends as coupon_id.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private List<CouponNewModel> coupont_list;
    /**
     * Volley tags, so each request kind can be cancelled before a new one and again in onDestroy.
     */
    private static final String TAGCOUPON = "GETCOUPON_LIST";
    private static final String TAGGETALLCOUPON = "TAGGETALLCOUPON";
    /**
     * Guards against overlapping coupon requests; both the success and error listeners clear it,
     * and an early return in getCoupon_list leaves it set only while a request is in flight.
     */
    private boolean isLoadCoupon = false;
    private TextView te_fenlei;
    private TextView te_discount;
    /**
     * Set after initLayout builds the views that the coupon reply fills in, so onResume fetches
     * coupons only once those views exist.
     */
    boolean isLoadLayoutView = false;
    /**
     * Cart entries for products with specs. These are kept apart from the tree because one product
     * can appear several times with different spec details. getHasChooseList removes entries whose
     * count is 0 and appends the rest to the snapshot.
     */
    List<KDGoodsModel> formatList = new ArrayList<>();
    /**
     * Store close reason from the response; passed to the detail screen and shown in tv_add_money
     * while the store is closed.
     */
    private String closeReasonString;
    private RelativeLayout re_show_fenlei;
    private ImageView img_up_down;
    private LinearLayout li_discont;
    /**
     * Read from the store in initData, and reset to 0 if that block throws. In mode 0,
     * sub-category products are merged into their top category and scrolled as one list. In mode
     * 1, the left column lists every category node and the right list shows one top category at a
     * time. Mode 1 also forces the list layout.
     */
    private int OPENCLASSFYINDEX = 0;//0,代表二级分类，1，代表一级分类
    /**
     * Kept as a string because it is shown as text; refreashPage parses it with
     * Utils.stringToDouble and offers the surcharge only when the result is above 0.
     */
    private String extra_price = "0"; //起送费不足时，需要额外添加费用
    /**
     * 50 dp in pixels, computed once in onCreateView.
     */
    private int Height;

    /**
     * 商品总数
     */
    private int sumsOrder;

    /**
     * 商品总金额
     */
    private double sumsMoney;
    /**
     * 打包费
     */
    private double dabao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments store_id becomes the empty string, and every request then posts that
        // empty store_id.
        store_id = bundle != null ? bundle.getString("store_id") : "";
        kdsjModel = (KDSJModel) (bundle != null ? bundle.getSerializable("model") : null);
        kdsjModel = null;
        if (kdsjModel != null) {
            start_send_money = kdsjModel.getDelivery_price();
            is_close = kdsjModel.getIs_close();
            if (!kdsjModel.isDelivery()) {
                start_send_money = 0;
                if (mActivity != null) {
                    mActivity.isDelieve();
                }
            }
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Set in onAttach by casting the host, so the fragment only works inside NewKDOrderActivity;
     * onCreateView and most handlers touch its bottom-bar views directly.
     */
    NewKDOrderActivity mActivity;

    private Animation animationScale;

    /**
     * Badge on the cart image showing sumsOrder; refreashPage shows it for a non-empty cart and
     * hides it when the cart is empty.
     */
    private BadgeView buyNumView;

    /**
     * A new ImageView is made for each add click and flown to the cart by setAnim.
     */
    private ImageView buyImg;
    /**
     * Transparent full-window layer that holds the flying image; createAnimLayout makes a new one
     * for every animation.
     */
    private ViewGroup anim_mask_layout;//动画层

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kd_order, null);
        if (kdsjModel != null) {
            initLayout();
        }
        imageLoader = ImageLoader.getInstance();
        // Depends on mActivity from onAttach, which the framework calls before onCreateView.
        buyNumView = new BadgeView(getActivity(), mActivity.llshopimg);
        buyNumView.setTextColor(Color.WHITE);
        buyNumView.setBackground(getActivity().getResources().getDrawable(R.drawable.chnum));

        buyNumView.setTextSize(10);
        // The confirm and cart buttons start disabled; refreashPage enables them once the cart has
        // items and, for the confirm button, once the minimum is met.
        mActivity.btn_sure.setOnClickListener(this);
        mActivity.btn_sure.setEnabled(false);
        mActivity.shopCart.setOnClickListener(this);
        mActivity.shopCart.setEnabled(false);
        mActivity.tv_add_money.setOnClickListener(this);
        // The request is asynchronous and Volley delivers the reply on the main thread later, so
        // dialog and re_nodata, assigned below, exist before initData runs.
        doAction();
        // Paired with unregister in onDestroy; delivers ClearEvent, MyEvent and AddEvent to the
        // onEventMainThread methods.
        EventBus.getDefault().register(this);
        dialog = new CustomProgress(getActivity());
        // Hidden again at the end of initData or in the request's error listener.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        intent = new Intent(getActivity(), OrderDetailActivity.class);

        re_nodata = (RelativeLayout) rootView.findViewById(R.id.re_nodata);
        TextView tv_text96 = (TextView) rootView.findViewById(R.id.tv_text96);
        tv_text96.setText(SHTApp.getForeign("商家未设置商品"));
        Height = Utils.dip2px(50);
        return rootView;
    }

    /**
     * Rebinds the right list because the detail screen can change counts while this fragment is
     * paused, then refetches coupons once the layout exists; isLoadCoupon skips the fetch while
     * one is still running.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rightAdapter != null)
            rightAdapter.notifyDataSetChanged();
        if (isLoadLayoutView) {
            getCoupon_list();
        }
    }

    ChooseCouponDialog chooseCouponDialog;

    /**
     * The dialog is built on the first call with the list passed then; later calls reuse that
     * instance and only show it if it is not already visible.
     */
    private void showChooseCouponDialog(List<CouponNewModel> coupont_list) {
        if (chooseCouponDialog == null) {
            chooseCouponDialog = new ChooseCouponDialog(getActivity(), coupont_list);
        }

        if (!chooseCouponDialog.isShowing()) {
            chooseCouponDialog.show();
        }
    }

    /**
     * 领所有卷
     */
    private void getAllCoupon() {
        // Drops any earlier claim-all request still queued, so a double tap sends one request.
        SHTApp.getHttpQueue().cancelAll(TAGGETALLCOUPON);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                UrlUtil.getallcoupon_list(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BaseModel2 baseModel = SHTApp.gson.fromJson(response, BaseModel2.class);
                        // Success requires both errorCode 0 and errorMsg "success". The coupon
                        // dialog then opens and the claim button is disabled and relabelled; any
                        // other reply shows the server message as a toast.
                        if (baseModel != null && baseModel.getErrorCode() == 0
                                && baseModel.getErrorMsg().equals("success")) {
                            //领取成功，改变按钮状态
                            showChooseCouponDialog(coupont_list);
                            tv_get_coupon.setEnabled(false);
                            tv_get_coupon.setText(SHTApp.getForeign("已领取"));
                            tv_get_coupon.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder115555));

                        } else {
                            Toast.makeText(getActivity(), baseModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parames = new HashMap<>();
                parames.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    parames.put("ticket", SHTApp.ticket);
                }
                parames.put("app_type", "2");
                parames.put("app_version", SHTApp.versionCode + "");
                // Comma-joined ids collected in getCoupon_list; if the coupon list never loaded
                // this is empty.
                parames.put("coupon_id", stringBuilder.toString());
                parames.put("store_id", store_id);
                return parames;
            }

        };
        request.setTag(TAGGETALLCOUPON);
        SHTApp.getHttpQueue().add(request);

    }

    /**
     * Loads the store and its product tree. A previous request with the same tag is cancelled
     * first, so only the latest reply reaches initData. On a network error it shows a toast and
     * closes the progress dialog.
     */
    private void doAction() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                UrlUtil.new_KD6(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        initData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("数据请求失败！"), Toast.LENGTH_SHORT).show();
                        hideProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("app_version", SHTApp.versionCode + "");
                params.put("store_id", store_id);
                // The same area id is sent as both city_id and now_city.
                params.put("city_id", SHTApp.area_id);
                params.put("now_city", SHTApp.area_id);

                return params;
            }
        };
        request.setTag(TAG);

        SHTApp.getHttpQueue().add(request);
    }


    @Override
    public void onAttach(Activity activity) {
        // Cast before super.onAttach; onCreateView and every handler that touches the bottom bar
        // rely on this field.
        mActivity = (NewKDOrderActivity) activity;
        super.onAttach(activity);
    }


    /**
     * Categories the current view works on. This is the whole tree in mode 0 and in the grid, and
     * a flat list of category nodes in mode 1. getHasChooseList, the popups, the event handlers
     * and onDestroy all walk or clear it.
     */
    List<KDGoodsFatherModel> mList;

    /**
     * 初始化gridview
     */
    private void initGridView(final List<KDGoodsFatherModel> list) {
        mList = list;

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (list == null || list.size() == 0) return;
                Iterator<KDGoodsFatherModel> iterator1 = list.iterator(); //一级分类
                while (iterator1.hasNext()) {
                    KDGoodsFatherModel fatherModel1 = iterator1.next();

                    List<KDGoodsFatherModel> son_list1 = fatherModel1.getSon_list(); //二级分类
                    if (son_list1 == null || son_list1.size() == 0) {
                    } else {
                        Iterator<KDGoodsFatherModel> iterator2 = son_list1.iterator();
                        while (iterator2.hasNext()) {
                            KDGoodsFatherModel fatherModel2 = iterator2.next();

                            List<KDGoodsModel> product_list2 = fatherModel2.getProduct_list();
                            if (product_list2 == null || product_list2.size() == 0) {
                                //商品为空
                            } else {
                                Iterator<KDGoodsModel> iterator3 = product_list2.iterator();
                                while (iterator3.hasNext()) {
                                    KDGoodsModel goodsModel = iterator3.next();
                                    gridList.add(goodsModel);
                                }
                                // A second-level category that has its own products skips its
                                // sub-categories, so the two levels never both contribute.
                                continue;
                            }

                            List<KDGoodsFatherModel> son_list2 = fatherModel2.getSon_list(); //三级分类
                            if (son_list2 == null || son_list2.size() == 0) {
                            } else {
                                Iterator<KDGoodsFatherModel> iterator4 = son_list2.iterator();
                                while (iterator4.hasNext()) {
                                    KDGoodsFatherModel fatherModel3 = iterator4.next();
                                    List<KDGoodsModel> product_list3 = fatherModel3.getProduct_list();
                                    if (product_list3 == null || product_list3.size() == 0) {
                                        //商品为空
                                    } else {
                                        Iterator<KDGoodsModel> iterator5 = product_list3.iterator();
                                        while (iterator5.hasNext()) {
                                            KDGoodsModel goodsModel = iterator5.next();
                                            gridList.add(goodsModel);
                                        }
                                    }
                                }
                            }
                        }

                    }

                    List<KDGoodsModel> product_list1 = fatherModel1.getProduct_list();
                    if (product_list1 == null || product_list1.size() == 0) {
                        //商品为空
                    } else {
                        Iterator<KDGoodsModel> iterator1_3 = product_list1.iterator();
                        while (iterator1_3.hasNext()) {
                            KDGoodsModel goodsModel = iterator1_3.next();
                            gridList.add(goodsModel);
                        }
                    }

                }

                // The adapter and views are updated from the handler, not from this thread.
                mHandler.sendEmptyMessage(ONGRIDVIEWADAPT);
            }
        }).start();

    }

    /**
     * Right-list adapter in the list layout; null in the grid layout, which is why callers check
     * it before notifying.
     */
    private PersonAdapter rightAdapter;
    private BigramHeaderAdapter headerAdapter;
    private RelativeLayout re_nodata;
    /**
     * Sticky-header decoration built from rightAdapter and headerAdapter; both read the same
     * goodsitemEntities list.
     */
    private StickyHeadersItemDecoration top;

    /**
     * 初始化二级联动
     *
     * @param list
     */
    private void initTwoListView(final List<KDGoodsFatherModel> list) {
        // No categories shows the no-data view and builds no adapters, so later code that uses
        // leftAdapter or rightAdapter assumes a non-empty tree.
        if (list == null || list.size() == 0) {
            re_nodata.setVisibility(View.VISIBLE);
            return;
        }

        //把子分类的商品并入一级分类
        if (OPENCLASSFYINDEX == 0) {
            for (KDGoodsFatherModel classfyModel : list) {  //一级分类

                List<KDGoodsFatherModel> son_list_erji_level1 = classfyModel.getSon_list(); //二级分类
                if (son_list_erji_level1 == null || son_list_erji_level1.size() == 0) {
                } else {
                    for (KDGoodsFatherModel classfyModel2 : son_list_erji_level1) { //二级分类
                        List<KDGoodsModel> product_list1 = classfyModel2.getProduct_list();
                        if (product_list1 == null || product_list1.size() == 0) {
                            List<KDGoodsFatherModel> son_list2 = classfyModel2.getSon_list(); //三级分类
                            if (son_list2 == null || son_list2.size() == 0) {
                            } else {
                                for (KDGoodsFatherModel fatherModel : son_list2) {
                                    List<KDGoodsModel> product_list2 = fatherModel.getProduct_list();
                                    if (product_list2 == null || product_list2.size() == 0) {
                                        //商品为空
                                    } else {
                                        for (KDGoodsModel goodsModel : product_list2) {
                                            classfyModel.getProduct_list().add(goodsModel);
                                        }
                                    }
                                }
                            }
                        } else {
                            for (KDGoodsModel goodsModel : product_list1) {
                                classfyModel.getProduct_list().add(goodsModel);
                            }
                        }
                    }
                }
            }
        }

        //插入数据完成遍历列表显示
        if (OPENCLASSFYINDEX == 0) {
            // index counts rows across the whole right list; leftPosition counts categories,
            // including those without products.
            int index = 0;//位置索引
            int leftPosition = 0; //列表位置

            for (KDGoodsFatherModel classfyModel : list) {

                List<KDGoodsModel> product_list = classfyModel.getProduct_list();
                boolean isFirst = true;
                for (KDGoodsModel goodsModel : product_list) {
                    if (isFirst) {
                        // Only the first product of each category records its row, giving one
                        // start position per category that has products; example: 3 then 2
                        // products give titlePois [0, 3] and ids 0,0,0,1,1.
                        titlePois.add(index);
                        isFirst = false;
                    }
                    index++;
                    goodsModel.setId(leftPosition);
                    goodsitemEntities.add(goodsModel);
                }
                leftPosition++;
            }
            mList = list;
            leftAdapter = new RecycleGoodsCategoryListAdapter(list,
                    list, getActivity());
        } else {
            // Mode 1 builds mList as a flat list of nodes. Each top category or second-level
            // category is added only if it has products, but every third-level node is added. The
            // right list starts with the first top category's subtree only.
            mList = new ArrayList<>();
            int leftPosition = 0; //列表位置
            mList.clear();
            goodsitemEntities.clear();
            titlePois.clear();

            for (KDGoodsFatherModel classfyModel : list) {
                if (classfyModel.getProduct_list() != null && classfyModel.getProduct_list().size() != 0)
                    mList.add(classfyModel);
                if (classfyModel.getSon_list() != null && classfyModel.getSon_list().size() != 0) {
                    for (KDGoodsFatherModel model : classfyModel.getSon_list()) {
                        if (model.getProduct_list() != null && model.getProduct_list().size() != 0) {
                            mList.add(model);
                        }

                        if (model.getSon_list() != null && model.getSon_list().size() != 0) {
                            for (KDGoodsFatherModel model2 : model.getSon_list()) {
                                mList.add(model2);
                            }
                        }
                    }
                }
            }

            // Initial right content for mode 1. Group numbers increase once for each node that has
            // products at the upper two levels, and once for every third-level node, which keeps
            // them in step with the order of entries in mList.
            KDGoodsFatherModel classfyModel = list.get(0);

            if (classfyModel.getProduct_list() != null && classfyModel.getProduct_list().size() != 0) {
                for (KDGoodsModel goodsModel : classfyModel.getProduct_list()) {
                    goodsModel.setId(leftPosition);
                    goodsitemEntities.add(goodsModel);
                }
                leftPosition++;
            }
            if (classfyModel.getSon_list() != null && classfyModel.getSon_list().size() != 0) {
                for (KDGoodsFatherModel model : classfyModel.getSon_list()) {
                    if (model.getProduct_list() != null && model.getProduct_list().size() != 0) {
                        for (KDGoodsModel goodsModel : model.getProduct_list()) {
                            goodsModel.setId(leftPosition);
                            goodsitemEntities.add(goodsModel);
                        }
                        leftPosition++;
                    }

                    if (model.getSon_list() != null && model.getSon_list().size() != 0) {
                        for (KDGoodsFatherModel model2 : model.getSon_list()) {
                            if (model2.getProduct_list() != null && model2.getProduct_list().size() != 0) {
                                for (KDGoodsModel goodsModel : model2.getProduct_list()) {
                                    goodsModel.setId(leftPosition);
                                    goodsitemEntities.add(goodsModel);
                                }
                            }
                            leftPosition++;

                        }
                    }
                }
            }

            leftAdapter = new RecycleGoodsCategoryListAdapter(mList,
                    list, getActivity());
        }

        left_ListView.setAdapter(leftAdapter);


        // In mode 0 a tap scrolls the right list to the category's first row and highlights it,
        // and scroll-driven highlighting is suppressed for 500 ms. In mode 1 the tap replaces the
        // right list through transfarRightListView.
        leftAdapter.setOnItemClickListener(new RecycleGoodsCategoryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

                if (OPENCLASSFYINDEX == 0) {
                    isChooseLeftListView = true;
                    ((LinearLayoutManager) right_listView.getLayoutManager())
                            .scrollToPositionWithOffset(titlePois.get(position), 0);
                    leftAdapter.setCheckPosition(position);
                    mHandler.sendEmptyMessageDelayed(CLEARCHECK, 500);
                } else {
                    transfarRightListView(position, null);
                }
            }
        });

        // The header adapter gets both the categories and the shared product list, so both
        // adapters must see the same list whenever it is replaced.
        rightAdapter = new PersonAdapter(getActivity(), goodsitemEntities);
        headerAdapter = new BigramHeaderAdapter(getActivity(), mList,goodsitemEntities);
        top =  new StickyHeadersBuilder()
                    .setAdapter(rightAdapter)
                    .setRecyclerView(right_listView)
                    .setStickyHeadersAdapter(headerAdapter).build();
        right_listView.addItemDecoration(top);
        right_listView.setAdapter(rightAdapter);

        if (OPENCLASSFYINDEX == 0)
            right_listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (!isChooseLeftListView)
                        for (int i=0; i < titlePois.size(); i++) {
                            if (mLinearLayoutManager.findFirstVisibleItemPosition() >= titlePois.get(i))
                                leftAdapter.setCheckPosition(i);
                        }
                }
            });

        // A deep link needs both a category id and a product id; without either, mode 1 just
        // highlights the first category and no scroll is made.
        final String sort_id = mActivity.getSort_id();
        if (TextUtils.isEmpty(sort_id) || TextUtils.isEmpty(goodsId)) {
            if (leftAdapter != null && OPENCLASSFYINDEX == 1) {
                leftAdapter.setCheckPositionForClassfy(0);
            }
            return;
        }
        // Mode 1 searches three levels for sort_id. A match on a top category shows it as is. A
        // match on a second-level category shows its top category and passes that id for the
        // highlight. A match on a third-level category passes its parent's id. With no match the
        // first category is highlighted.
        if (OPENCLASSFYINDEX == 1) {
            int level1Size = leftAdapter.getDataShowList().size();
            for (int i = 0; i < level1Size; i++) {
                KDGoodsFatherModel goodsFatherModel = list.get(i);
                if (goodsFatherModel.getCat_id().equals(sort_id)) { //相等
                    transfarRightListView(i, null);
                    return;
                } else {
                    if (goodsFatherModel.getSon_list() == null || goodsFatherModel.getSon_list().size() == 0) {

                    } else {
                        List<KDGoodsFatherModel> son_list_level2 = goodsFatherModel.getSon_list(); //二级
                        for (KDGoodsFatherModel goodsFatherModel_level2 : son_list_level2) {
                            if (goodsFatherModel_level2.getCat_id().equals(sort_id)) {
                                transfarRightListView(i, sort_id);
                                return;
                            } else {
                                if (goodsFatherModel_level2.getSon_list() == null || goodsFatherModel_level2.getSon_list().size() == 0) {
                                    continue;
                                } else {
                                    for (KDGoodsFatherModel goodsFatherModel_level3 : goodsFatherModel_level2.getSon_list()) {
                                        if (goodsFatherModel_level3.getCat_id().equals(sort_id)) {
                                            transfarRightListView(i, goodsFatherModel_level2.getCat_id());
                                            return;
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
            leftAdapter.setCheckPositionForClassfy(0);
        } else {
            // Mode 0 compares sort_id with top-level ids only, since sub-category products now sit
            // in their top category's list. The product's index in that list becomes the row
            // offset. ONRIGHT then scrolls to titlePois[group] + offset; for example group 1 with
            // starts [0, 3] and offset 2 gives row 5.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int size_level1 = list.size();
                    for (int i = 0; i < size_level1; i++) {
                        KDGoodsFatherModel goodsFatherModel = list.get(i);

                        if (goodsFatherModel.getCat_id().equals(sort_id)) { //相等
                            List<KDGoodsModel> product_list = goodsFatherModel.getProduct_list();
                            if (product_list == null || product_list.size() == 0) return;
                            int size_level2 = product_list.size();
                            for (int j = 0; j < size_level2; j++) {
                                KDGoodsModel goodsModel = product_list.get(j);
                                if (goodsModel.getProduct_id().equals(goodsId)) {
                                    selectedGroupIndex = i;
                                    selectedItemOffset = j;
                                    mHandler.sendEmptyMessage(ONRIGHT);
                                }
                            }
                            return;
                        }
                    }
                }
            }).start();
        }

    }

    /**
     * -1 means no deep-linked product; onBindViewHolder highlights the row at
     * titlePois[selectedGroupIndex] + selectedItemOffset only when both are set.
     */
    private int selectedGroupIndex = -1;
    private int selectedItemOffset = -1;


    /**
     * Categories shown as headers for the current mode 1 right list, handed to headerAdapter.
     */
    List<KDGoodsFatherModel> mmList = new ArrayList<>();
    /**
     * Rebuilds the right list for one left entry in mode 1. It walks the entry, its children and
     * its grandchildren, collects their products into goodsitemEntities and their nodes into
     * mmList. Each product's id becomes its node's index in mmList. Only the first group's start
     * row is written to titlePois.
     */
    private void transfarRightListView(int leftPosition, String sort_id) {

        KDGoodsFatherModel goodsFatherModel = leftAdapter.getDataShowList().get(leftPosition);
        // A level-1 node flagged isBeingAdd is left as it is: no list is rebuilt and no highlight
        // changes.
        if (goodsFatherModel.isBeingAdd() && goodsFatherModel.getLevel() == 1)
            return;
        int position = 0;
        mmList.clear();
        boolean isFirst = true;

        goodsitemEntities.clear();
        titlePois.clear();

        if (goodsFatherModel.getProduct_list() != null && goodsFatherModel.getProduct_list().size() != 0) {
            for (KDGoodsModel goodsModel : goodsFatherModel.getProduct_list()) {
                goodsModel.setId(position);
                if (isFirst) {
                    titlePois.add(0);
                    isFirst = false;
                }

                goodsitemEntities.add(goodsModel);
            }
            position++;
            mmList.add(goodsFatherModel); //插入二级列表
        }
        if (goodsFatherModel.getSon_list() != null && goodsFatherModel.getSon_list().size() != 0) {
            for (KDGoodsFatherModel fatherModel : goodsFatherModel.getSon_list()) {
                if (fatherModel.getProduct_list() != null && fatherModel.getProduct_list().size() != 0) {
                    for (KDGoodsModel goodsModel : fatherModel.getProduct_list()) {
                        if (isFirst) {
                            titlePois.add(position);
                            isFirst = false;
                        }
                        goodsModel.setId(position);
                        goodsitemEntities.add(goodsModel);
                    }
                    position++;
                    mmList.add(fatherModel);
                }

                if (fatherModel.getSon_list() != null && fatherModel.getSon_list().size() != 0) {
                    for (KDGoodsFatherModel fatherModel2 : fatherModel.getSon_list()) {
                        if (fatherModel2.getProduct_list() != null && fatherModel2.getProduct_list().size() != 0) {

                            for (KDGoodsModel goodsModel : fatherModel2.getProduct_list()) {
                                goodsModel.setId(position);
                                if (isFirst) {
                                    titlePois.add(position);
                                    isFirst = false;
                                }
                                goodsitemEntities.add(goodsModel);
                            }
                        }
                        // Third-level nodes count as a group and enter mmList even when they have
                        // no products, which keeps ids in step with their header entries.
                        position++;
                        mmList.add(fatherModel2);
                    }
                }
            }

        }

        // sort_id picks the sub-category to highlight inside the chosen entry, or null for the
        // entry itself.
        leftAdapter.setCheckPositionForClassfy(leftPosition, sort_id);
        // goodsitemEntities is the same list object both adapters already hold; setList and
        // notifyDataSetChanged make them redraw its new contents.
        rightAdapter.setList(goodsitemEntities);
        headerAdapter.setFatherList(mmList);
        headerAdapter.setDataList(goodsitemEntities);
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Product to highlight or open, read from the host activity in initData just before the views
     * are filled.
     */
    String goodsId;
    private int theme;//主题 0 文字 1图片
    /**
     * Inflates one of two ViewStubs and wires that layout. Mode 1 forces the list layout and
     * writes theme 0 back into kdsjModel, so every later getStore_theme() check follows the list
     * path. A ViewStub can be inflated only once, so this must run once per view.
     */
    private void initLayout() {

        if (kdsjModel.getStore_theme() == 0 || OPENCLASSFYINDEX == 1) { //文字
            theme = 0;
            kdsjModel.setStore_theme(0);
            ViewStub viewStubList = (ViewStub) rootView.findViewById(R.id.viewstub_listview);
            viewStubList.inflate();
            right_listView = (RecyclerView) rootView
                    .findViewById(R.id.goods_recycleView);
            left_ListView = (RecyclerView) rootView
                    .findViewById(R.id.goods_category_list);

            left_ListView.setLayoutManager(new LinearLayoutManager(getContext()));
            mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            right_listView.setLayoutManager(mLinearLayoutManager);

            re_coupon_twolist = (RelativeLayout) rootView
                    .findViewById(R.id.re_coupon_twolist);
            tv_get_coupon = (TextView) rootView
                    .findViewById(R.id.tv_get_coupon);
        } else { //图片
            theme = 1;

            ViewStub viewstub = (ViewStub) rootView.findViewById(R.id.viewstub_gridview);
            viewstub.inflate();

            re_coupon_twolist = (RelativeLayout) rootView
                    .findViewById(R.id.re_coupon_twolist);
            tv_get_coupon = (TextView) rootView
                    .findViewById(R.id.tv_get_coupon);
            re_show_fenlei=(RelativeLayout)rootView.findViewById(R.id.re_show_fenlei);
            re_show_fenlei.setOnClickListener(this);
            li_discont=(LinearLayout)rootView.findViewById(R.id.li_discont);
            te_discount=(TextView)rootView.findViewById(R.id.te_discount);
            te_fenlei=(TextView)rootView.findViewById(R.id.te_fenlei);
            img_up_down=(ImageView)rootView.findViewById(R.id.img_up_down);
            img_up_down.setImageResource(R.drawable.listdown);

            gridView = (RecyclerView) rootView
                    .findViewById(R.id.gridview);
            RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
            // A change duration of 0 stops the cross-fade when notifyItemChanged redraws a single
            // cell after an add.
            animator.setChangeDuration(0);
            gridView.setItemAnimator(animator);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridView.setLayoutManager(gridLayoutManager);

            gridviewAdapter = new RecycleGridViewListAdapter(getActivity());
            gridView.setAdapter(gridviewAdapter);
            gridviewAdapter.setAdd(new InterFaces.gridAdd() {
                @Override
                public void add(View view, int position, double price, int stock, double daobao) {

                    if (is_close == 1) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("店铺休息中！"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    KDGoodsModel goodsModel = gridviewAdapter.getList().get(position);

                    // A stock of -1 skips both stock checks; otherwise adding stops at the stock,
                    // or at once when the minimum purchase is larger than the stock.
                    if (stock != -1) {
                        if (goodsModel.counts >= stock) {
                            Toast.makeText(getActivity(), SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (goodsModel.getMin_num() > 0) {
                            if (goodsModel.getMin_num() > stock) {
                                Toast.makeText(getActivity(), SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    // For a flash-sale price whose limit_type is not 1, going past max_num is
                    // allowed, but the extra unit costs o_price. In every other case max_num is a
                    // hard cap, and the message names a per-order limit for limit_type 0 and a
                    // per-user limit otherwise.
                    if (goodsModel.isIs_seckill_price() && goodsModel.getLimit_type() != 1) {
                        if (goodsModel.getMax_num() > 0) {
                            if (goodsModel.counts >= goodsModel.getMax_num()) {
                                ToastUtils.showToast(getActivity(), SHTApp.getForeign("每单可享受") + goodsModel.getMax_num() + goodsModel.getUnit() + SHTApp.getForeign("限时优惠价，超出恢复原价"));
                                price = goodsModel.getO_price();
                            }
                        }
                    } else {
                        if (goodsModel.getMax_num() > 0 && goodsModel.counts >= goodsModel.getMax_num()) {
                            if (goodsModel.getLimit_type() == 0) {
                                ToastUtils.showToast(getActivity(), SHTApp.getForeign("每单限购") + goodsModel.getMax_num() + goodsModel.getUnit());
                            } else {
                                ToastUtils.showToast(getActivity(), SHTApp.getForeign("每个用户限购") + goodsModel.getMax_num() + goodsModel.getUnit());
                            }
                            return;
                        }
                    }

                    // Below the minimum purchase the first add jumps straight to it. Example: min
                    // 3, count 0, price 2.5, packing 0.5 gives count 3, sumsOrder +3, dabao +1.5
                    // and sumsMoney +9 (7.5 for goods plus 1.5 for packing).
                    if (goodsModel.getMin_num() > 0) {
                        if (goodsModel.counts < goodsModel.getMin_num()) {
                            goodsModel.counts += goodsModel.getMin_num();
                            sumsOrder += goodsModel.getMin_num();
                            dabao = sum(dabao, Utils.mul(daobao, goodsModel.counts));
                            sumsMoney = sum(sumsMoney, Utils.mul(price, goodsModel.counts));
                            sumsMoney = sum(sumsMoney, Utils.mul(daobao, goodsModel.counts));
                        } else {
                            goodsModel.counts++;
                            sumsOrder++;
                            dabao = sum(dabao, daobao);
                            sumsMoney = sum(sumsMoney, price);
                            sumsMoney = sum(sumsMoney, daobao);
                        }
                    } else {
                        // sumsMoney carries packing as well as goods, so every add raises it by
                        // price plus packing.
                        goodsModel.counts++;
                        sumsOrder++;
                        dabao = sum(dabao, daobao);
                        sumsMoney = sum(sumsMoney, price);
                        sumsMoney = sum(sumsMoney, daobao);
                    }
                    int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                    view.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
                    buyImg = new ImageView(getActivity());
                    buyImg.setImageResource(R.drawable.mysign);
                    setAnim(buyImg, start_location);

                    // The cell position rides in obj, so the handler refreshes just that grid cell
                    // before redrawing the bar.
                    Message msg = mHandler.obtainMessage();
                    msg.what = SHOPADDFORGRIDVIEW;
                    msg.obj = position;
                    mHandler.sendMessage(msg);
                }
            });

            // Opens the detail screen with the current cart snapshot and totals, so it can show
            // and edit the same cart; request code 55 returns through onActivityResult.
            gridviewAdapter.setOnItemClickListener(new InterFaces.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (isItemClickLocked) {
                        return;
                    }
                    isItemClickLocked = true;
                    final KDGoodsModel goodsModel = gridviewAdapter.getList().get(position);
                    intent.putExtra("id", goodsModel.getProduct_id());
                    List<KDGoodsModel> list = getHasChooseList();
                    if (list != null) {
                        intent.putExtra("list", (Serializable) list);
                    }
                    intent.putExtra("sumsMoney", sumsMoney);
                    intent.putExtra("start_send_money", start_send_money);
                    intent.putExtra("sumsOrder", sumsOrder);
                    intent.putExtra("dabao", dabao);
                    intent.putExtra("store_id", store_id);
                    intent.putExtra("_dabao", goodsModel.getPacking_charge());
                    intent.putExtra("isFormat", goodsModel.isHas_format());
                    intent.putExtra("is_close", is_close);
                    intent.putExtra("theme", theme);
                    intent.putExtra("extra_price", extra_price);
                    intent.putExtra("closeReasonString", closeReasonString);
                    intent.putExtra("deliverExtraPrice", isChooseAddBtn);
                    startActivityForResult(intent, 55);
                    mHandler.sendEmptyMessageDelayed(CLICKLOCK, 1500);
                }
            });
        }

        // Coupons are fetched only after the coupon panel views exist; the flag lets onResume
        // fetch again later.
        getCoupon_list();
        isLoadLayoutView = true;


    }

    /**
     * 获取优惠卷数量
     */
    private void getCoupon_list() {
        if (isLoadCoupon) {
            return;
        }
        isLoadCoupon = true;
        SHTApp.getHttpQueue().cancelAll(TAGCOUPON);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                UrlUtil.coupon_list(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        isLoadCoupon = false;
                        // A JSON object or null in place of coupont_list is dropped before
                        // parsing, because the model expects a list and Gson would fail to read an
                        // object into it.
                        if (response.contains("\"coupont_list\":{") || response.contains("\"coupont_list\":null")) {
                            return;
                        }
                        CouponContentModel couponContentModel = SHTApp.gson.fromJson(response, CouponContentModel.class);
                        if (couponContentModel != null && couponContentModel.getErrorCode() == 0
                                && couponContentModel.getErrorMsg().equals("success")) {
                            coupont_list = couponContentModel.getResult().getCoupont_list();
                            if (coupont_list == null || coupont_list.size() == 0) {
                                return;
                            }
                            // Both layouts fill the same coupon panel in the same way; only the
                            // order in which the claimed-state check runs differs.
                            if (theme == 0) {

                                re_coupon_twolist.setVisibility(View.VISIBLE);
                                TextView tv_discount_name = (TextView) rootView
                                        .findViewById(R.id.tv_discount_name);
                                tv_discount_name.setText(SHTApp.getForeign("商家优惠券"));
                                // get_status 1 means the user already claimed them, so the button
                                // is disabled and relabelled right away.
                                if (couponContentModel.getResult().getGet_status() == 1) {
                                    //已经领取过
                                    tv_get_coupon.setText(SHTApp.getForeign("已领取"));
                                    tv_get_coupon.setEnabled(false);
                                    tv_get_coupon.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder115555));


                                }
                                // Sums the coupon counts and face values across all coupons;
                                // example: two coupons with limit 1 each worth 5 and 10 show 15
                                // and a count of 2.
                                int limit = 0;
                                double discount = 0;
                                for (CouponNewModel couponModel : coupont_list) {
                                    limit = limit + couponModel.getLimit();
                                    discount = sum(discount, couponModel.getDiscount());
                                }

                                //优惠卷金额
                                TextView tv_discount = (TextView) rootView
                                        .findViewById(R.id.tv_discount);
                                tv_discount.setText(SHTApp.urrency_symbol + Utils.doubleTrans(discount));
                                //显示优惠卷消费条件
                                TextView tv_discount_conditions = (TextView) rootView
                                        .findViewById(R.id.tv_discount_conditions);

                                // With a total count of 1 or less, the text shows the first
                                // coupon's minimum order amount; otherwise it shows how many
                                // coupons are in the pack.
                                if (limit <= 1) {
                                    tv_discount_conditions.setText(SHTApp.getForeign(SHTApp.getForeign("满")) + Utils.doubleTrans(coupont_list.get(0).getOrder_money()) + SHTApp.getForeign("元可用"));
                                } else {
                                    tv_discount_conditions.setText(SHTApp.getForeign("内含") + limit + SHTApp.getForeign("张"));
                                }

                                // Filled only while empty, so later refreshes do not append the
                                // same ids again.
                                if (stringBuilder.length() == 0) {
                                    for (CouponNewModel couponModel : coupont_list) {
                                        stringBuilder.append(couponModel.getCoupon_id());
                                        stringBuilder.append(",");
                                    }
                                }

                                //实现点击领取优惠卷
                                if (tv_get_coupon != null) {
                                    tv_get_coupon.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Claiming needs a login ticket; without one the login
                                            // screen opens and nothing is sent.
                                            if (TextUtils.isEmpty(SHTApp.ticket)) {
                                                Intent intent = new Intent(getActivity(),
                                                        LoginActivity.class);
                                                startActivity(intent);
                                                return;
                                            }

                                            getAllCoupon();
                                        }
                                    });
                                }
                            } else {
                                re_coupon_twolist.setVisibility(View.VISIBLE);
                                TextView tv_discount_name = (TextView) rootView
                                        .findViewById(R.id.tv_discount_name);
                                tv_discount_name.setText(SHTApp.getForeign("商家优惠券"));

                                int limit = 0;
                                double discount = 0;
                                for (CouponNewModel couponModel : coupont_list) {
                                    limit = limit + couponModel.getLimit();
                                    discount = sum(discount, couponModel.getDiscount());
                                }

                                //优惠卷金额
                                TextView tv_discount = (TextView) rootView
                                        .findViewById(R.id.tv_discount);
                                tv_discount.setText(SHTApp.urrency_symbol + Utils.doubleTrans(discount));
                                //显示优惠卷消费条件
                                TextView tv_discount_conditions = (TextView) rootView
                                        .findViewById(R.id.tv_discount_conditions);

                                if (limit <= 1) {
                                    tv_discount_conditions.setText(SHTApp.getForeign(SHTApp.getForeign("满")) + Utils.doubleTrans(coupont_list.get(0).getOrder_money()) + SHTApp.getForeign("元可用"));
                                } else {
                                    tv_discount_conditions.setText(SHTApp.getForeign("内含") + limit + SHTApp.getForeign("张"));
                                }

                                if (couponContentModel.getResult().getGet_status() == 1) {
                                    //已经领取过
                                    tv_get_coupon.setText(SHTApp.getForeign("已领取"));
                                    tv_get_coupon.setEnabled(false);
                                    tv_get_coupon.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder115555));

                                }

                                if (stringBuilder.length() == 0) {
                                    for (CouponNewModel couponModel : coupont_list) {
                                        stringBuilder.append(couponModel.getCoupon_id());
                                        stringBuilder.append(",");
                                    }
                                }

                                //实现点击领取优惠卷
                                if (tv_get_coupon != null) {
                                    tv_get_coupon.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (TextUtils.isEmpty(SHTApp.ticket)) {
                                                Intent intent = new Intent(getActivity(),
                                                        LoginActivity.class);
                                                startActivity(intent);
                                                return;
                                            }

                                            getAllCoupon();
                                        }
                                    });
                                }
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isLoadCoupon = false;
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parames = new HashMap<>();
                parames.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    parames.put("ticket", SHTApp.ticket);
                }
                parames.put("app_type", "2");
                parames.put("app_version", SHTApp.versionCode + "");
                parames.put("store_id", store_id);
                return parames;
            }

        };
        request.setTag(TAGCOUPON);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Parses the store reply and drives the first build of the screen: bottom-bar labels,
     * classification mode, surcharge, layout, product views and an optional jump to a product's
     * detail.
     */
    private void initData(String response) {
        // An HTML page instead of JSON is ignored before Gson sees it.
        if (response.contains("DOCTYPE") && response.contains("html")) {
            return;
        }
        contentModel = SHTApp.gson.fromJson(response,
                KDOrderContentModel.class);
        if (contentModel != null && contentModel.getErrorCode() == 0
                && contentModel.getErrorMsg().equals("success")) {
            mActivity.initNotice(contentModel.getResult().getStore()); //初始化顶部activity的UI
            //读取分类模式与附加费，失败时按二级分类处理

            try {
                OPENCLASSFYINDEX = contentModel.getResult().getStore().getOpenclassfyindex();
                extra_price = contentModel.getResult().getStore().getExtra_price();
                if (TextUtils.isEmpty(extra_price)) {
                    extra_price = "0";
                }
                mActivity.tv_add_money.setText(Html.fromHtml(SHTApp.getForeign("加") + "<font color=" + "\"" + "red" + "\"" + ">" + extra_price + "</font>" + SHTApp.getForeign("元就能配送[确认加钱]")));
                mActivity.bottom_add_text.setText(SHTApp.getForeign("另需起送价附加费") + extra_price);
            } catch (Exception e) {
                OPENCLASSFYINDEX = 0;
            }


            // On the first successful reply the store model comes from the response and is pushed
            // to the activity. The minimum amount and the closed state are set, and the layout is
            // built. On later replies only the closed state is refreshed.
            if (kdsjModel == null) {
                kdsjModel = contentModel.getResult().getStore();
                if (kdsjModel == null) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("店铺初始化失败"), Toast.LENGTH_SHORT).show();
                    return;
                }
                mActivity.setName(kdsjModel.getName());
                mActivity.setKdsjModel(kdsjModel);
                mActivity.initTopData();
                start_send_money = kdsjModel.getDelivery_price();
                is_close = kdsjModel.getIs_close();
                initLayout();
            } else {
                is_close = contentModel.getResult().getStore().getIs_close();
            }

            // A store that does not deliver has no minimum, and the activity adjusts its own UI
            // for pickup.
            if (!kdsjModel.isDelivery()) {  //如果不配送
                start_send_money = 0;
                mActivity.isDelieve();
            }

            // A closed store shows its reason in tv_add_money and disables it, so the surcharge
            // button cannot be used.
            if (is_close == 1) { //店铺休息中
                mActivity.btn_sure.setText(SHTApp.getForeign("店铺休息中"));
                closeReasonString = contentModel.getResult().getStore().getClose_reason();

                if (!TextUtils.isEmpty(closeReasonString)) {
                    mActivity.tv_add_money.setText(closeReasonString);
                    mActivity.tv_add_money.setVisibility(View.VISIBLE);
                    mActivity.tv_add_money.setEnabled(false);
                }
            } else {
                // The cart is empty at this point, so the whole minimum is shown as missing;
                // example: minimum 20 shows a shortfall of 20.
                if (start_send_money > 0) {
                    mActivity.btn_sure.setText(SHTApp.getForeign("还差") + SHTApp.urrency_symbol + Utils.doubleTrans(start_send_money));
                } else {
                    mActivity.btn_sure.setText(SHTApp.urrency_symbol + "0 起送");
                }
            }

            goodsId = mActivity.getGoods_id();
            // Checked after initLayout, which may have forced theme 0 for mode 1.
            if (kdsjModel.getStore_theme() == 0) {
                initTwoListView(contentModel.getResult().getProduct_list());
            } else {
                initGridView(contentModel.getResult().getProduct_list());
            }
        }

        // For a jump to a product's detail, searches the response tree three levels deep for
        // goodsId on a background thread. The first match is stored in jumpModel, and message 50
        // opens its detail screen.
        if (mActivity.isJumpToOrderInfo && !TextUtils.isEmpty(goodsId)) { //如果是跳转到OrderInfo列表
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<KDGoodsFatherModel> mList = contentModel.getResult().getProduct_list();
                    if (mList == null || mList.size() == 0) return;
                    for (KDGoodsFatherModel fatherModel : mList) {
                        List<KDGoodsModel> goodsModels_1 = fatherModel.getProduct_list();
                        if (goodsModels_1 == null || goodsModels_1.size() == 0) {
                        } else {
                            for (KDGoodsModel goodsModel : goodsModels_1) {
                                if (goodsModel.getProduct_id().equals(goodsId)) {
                                    jumpModel = goodsModel;
                                    mHandler.sendEmptyMessage(50);
                                    return;
                                }
                            }
                        }

                        List<KDGoodsFatherModel> son_list_1 = fatherModel.getSon_list();
                        if (son_list_1 == null || son_list_1.size() == 0) {
                        } else {
                            for (KDGoodsFatherModel fatherModel2 : son_list_1) {
                                List<KDGoodsModel> goodsModels_2 = fatherModel2.getProduct_list();
                                if (goodsModels_2 == null || goodsModels_2.size() == 0) {
                                } else {
                                    for (KDGoodsModel goodsModel : goodsModels_2) {
                                        if (goodsModel.getProduct_id().equals(goodsId)) {
                                            jumpModel = goodsModel;
                                            mHandler.sendEmptyMessage(50);
                                            return;
                                        }
                                    }
                                }

                                List<KDGoodsFatherModel> son_list_2 = fatherModel2.getSon_list();
                                if (son_list_2 == null || son_list_2.size() == 0) {
                                } else {
                                    for (KDGoodsFatherModel fatherModel3 : son_list_2) {
                                        List<KDGoodsModel> goodsModels_3 = fatherModel3.getProduct_list();
                                        if (goodsModels_3 == null || goodsModels_3.size() == 0) {
                                        } else {
                                            for (KDGoodsModel goodsModel : goodsModels_3) {
                                                if (goodsModel.getProduct_id().equals(goodsId)) {
                                                    jumpModel = goodsModel;
                                                    mHandler.sendEmptyMessage(50);
                                                    return;
                                                }
                                            }
                                        }

                                    }
                                }

                            }
                        }

                    }

                }
            }).start();
        }
        // Closes the loading dialog opened in onCreateView.
        hideProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure://确定
                // Ordering needs a login ticket and then a bound phone number; each missing step
                // opens its own screen and the order is not built.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"),
                            Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(),
                            LoginActivity.class));
                    return;
                } else if (TextUtils.isEmpty(SHTApp.phone)) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("请绑定手机号!"),
                            Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                    return;
                }

                ChooseOk(false);
                break;
            case R.id.img_car: //显示购物车
                // The cart popup is built once and its callbacks keep the totals in step with
                // changes made inside it.
                if (showCarPopupWindow == null) {
                    showCarPopupWindow = new ShowCarPopupWindow(getActivity(),
                            kdsjModel.getName());
                    showCarPopupWindow.setExtra_price(extra_price);
                    showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {

                        @Override
                        public void jian(double oldprice, double daobao,
                                         boolean ismothClass, String id,
                                         String formatname, int max_num, boolean isFormat, int min_num) {

                            // A spec item is removed min_num units at a time, with its packing
                            // charge taken once. Example: min 2, price 4, packing 1 lowers
                            // sumsOrder by 2, sumsMoney by 9 and dabao by 1.
                            if (isFormat) {
                                sumsOrder = sumsOrder - min_num;
                                sumsMoney = sub(sumsMoney, Utils.mul(oldprice, min_num));
                                sumsMoney = sub(sumsMoney, daobao);
                                buyNumView.setText(sumsOrder + "");
                                dabao = sub(dabao, daobao);
                            } else {
                                sumsOrder = sumsOrder - 1;
                                sumsMoney = sub(sumsMoney, oldprice);
                                sumsMoney = sub(sumsMoney, daobao);
                                buyNumView.setText(sumsOrder + "");
                                dabao = sub(dabao, daobao);
                            }

                            // No obj in the message, so the handler refreshes the whole view and
                            // then redraws the bar.
                            mHandler.sendEmptyMessage(SHOPADDFORGRIDVIEW);
                        }

                        @Override
                        public void gopay() {

                            if (TextUtils.isEmpty(SHTApp.ticket)) { //如果没有登录
                                Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"),
                                        Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getActivity(),
                                        LoginActivity.class);
                                startActivity(intent);
                                return;
                            } else if (TextUtils.isEmpty(SHTApp.phone)) {
                                Toast.makeText(getActivity(), SHTApp.getForeign("请绑定手机号!"),
                                        Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getActivity(),
                                        BindPhoneActivity.class);
                                startActivity(intent);
                                return;
                            }

                            ChooseOk(false);

                        }

                        @Override
                        public void clear() {

                            // Product counts are not touched here; refreashPage sets dabao to 0
                            // because sumsOrder is now 0.
                            sumsOrder = 0;
                            sumsMoney = 0;
                            if (formatList != null)
                                formatList.clear();
                            mHandler.sendEmptyMessage(SHOPADDFORGRIDVIEW);
                        }

                        @Override
                        public void add(double oldprice, double daobao,
                                        boolean ismothClass, String id,
                                        String formatname, int maxnum) {
                            sumsOrder = sumsOrder + 1;
                            buyNumView.setText(sumsOrder + "");
                            sumsMoney = sum(sumsMoney, oldprice);
                            sumsMoney = sum(sumsMoney, daobao);
                            dabao = sum(dabao, daobao);
                            mHandler.sendEmptyMessage(SHOPADDFORGRIDVIEW);
                        }

                        // Split-package ordering checks only the login ticket before building the
                        // order for SubpackageActivity.
                        @Override
                        public void gofenbao() {
                            if (TextUtils.isEmpty(SHTApp.ticket)) {
                                Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"),
                                        Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getActivity(),
                                        LoginActivity.class);
                                startActivity(intent);
                                return;
                            }

                            ChooseOk(true);
                        }

                        // Accepting the surcharge enables the confirm button even below the
                        // minimum; refreashPage clears the acceptance on the next cart change.
                        @Override
                        public void addMoney() {
                            if (mActivity.bottom_add_text.getVisibility() != View.VISIBLE) {
                                mActivity.bottom_add_text.setVisibility(View.VISIBLE);
                            }
                            mActivity.tv_add_money.setVisibility(View.GONE);
                            mActivity.btn_sure.setText(SHTApp.getForeign("选好了"));
                            ChangeBackgroundResources(mActivity.btn_sure, R.drawable.actionbarsearchbtn);
                            isChooseAddBtn = true;
                            mActivity.btn_sure.setEnabled(true);
                        }
                    });
                }
                // A second tap while the popup is open does nothing.
                if (showCarPopupWindow.isShowing()) {
                    return;
                }

                showCarPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The popup opens even for an empty cart; it gets fresh data and totals only when
                // the snapshot has items.
                List<KDGoodsModel> carModels = getHasChooseList();

                if (carModels == null || carModels.size() == 0) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("购物车空空如也"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    showCarPopupWindow.setData(carModels, sumsOrder, dabao,
                            sumsMoney, start_send_money);
                }
                showCarPopupWindow.showAdd(isChooseAddBtn);
                break;
            case R.id.re_show_fenlei://显示分类
                // Grid category popup: entry 0 means all categories, and entry n means mList[n-1].
                if (picPopupWindow == null) {
                    picPopupWindow = new SelectKDPopupWindow(getActivity());
                    picPopupWindow.setData(mList);
                    picPopupWindow.setClickEvent(new SelectKDPopupWindow.onClickEvent() {

                        @Override
                        public void dismiss() { //恢复箭头图标
                            img_up_down.setImageResource(R.drawable.listdown);
                        }

                        @Override
                        public void refresh(int position) {

                            // All categories: gridList is rebuilt on the main thread from each top
                            // category's own products only.
                            if (position == 0) {
                                if (li_discont.getVisibility() != View.GONE) {
                                    li_discont.setVisibility(View.GONE);
                                }
                                te_fenlei.setText(SHTApp.getForeign("全部分类"));
                                gridList.clear();
                                if (mList != null && mList.size() != 0) {
                                    for (KDGoodsFatherModel father : mList) {
                                        List<KDGoodsModel> product_list = father.getProduct_list();
                                        if (product_list == null || product_list.size() == 0) {
                                            //商品为空
                                        } else {
                                            for (KDGoodsModel goodsModel : product_list) {
                                                gridList.add(goodsModel);
                                            }
                                        }
                                    }
                                    mHandler.sendEmptyMessage(ONGRIDVIEWADAPT);
                                }
                                return;
                            }

                            // A chosen category shows its name and, when sort_discount is above 0,
                            // a discount badge.
                            if (mList == null || mList.size() == 0) return;
                            final KDGoodsFatherModel model = mList.get(position - 1);
                            te_fenlei.setText(model.getCat_name());
                            if (model.getSort_discount() > 0) {
                                if (li_discont.getVisibility() != View.VISIBLE) {
                                    li_discont.setVisibility(View.VISIBLE);
                                }
                                te_discount.setText(model.getSort_discount() + SHTApp.getForeign("折"));
                            } else {
                                if (li_discont.getVisibility() != View.GONE) {
                                    li_discont.setVisibility(View.GONE);
                                }
                            }


                            // Collects the category's sub-category products, using third-level
                            // products when a second-level category has none, then its own
                            // products, on a background thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final List<KDGoodsModel> newList = new ArrayList<>();

                                    List<KDGoodsFatherModel> son_list = model.getSon_list();
                                    if (son_list == null || son_list.size() == 0) {

                                    } else {
                                        Iterator<KDGoodsFatherModel> iterator = son_list.iterator();
                                        while (iterator.hasNext()) {
                                            KDGoodsFatherModel fatherModel = iterator
                                                    .next();
                                            List<KDGoodsModel> product_list = fatherModel.getProduct_list();
                                            if (product_list == null || product_list.size() == 0) {
                                                List<KDGoodsFatherModel> son_list2 = fatherModel.getSon_list();
                                                if (son_list2 == null || son_list2.size() == 0) {
                                                } else {
                                                    Iterator<KDGoodsFatherModel> iterator2 = son_list2.iterator();
                                                    while (iterator2.hasNext()) {
                                                        KDGoodsFatherModel fatherModel2 = iterator2.next();
                                                        List<KDGoodsModel> product_list2 = fatherModel2.getProduct_list();
                                                        if (product_list2 == null || product_list2.size() == 0) {
                                                        } else {
                                                            Iterator<KDGoodsModel> itemGoods = product_list2.iterator();
                                                            while (itemGoods.hasNext()) {
                                                                KDGoodsModel goodsModel = itemGoods
                                                                        .next();
                                                                newList.add(goodsModel);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                for (KDGoodsModel goodsModel : product_list) {
                                                    newList.add(goodsModel);
                                                }
                                            }
                                        }
                                    }

                                    List<KDGoodsModel> product_list = model.getProduct_list();
                                    if (product_list == null || product_list.size() == 0) {

                                    } else {
                                        for (KDGoodsModel product : product_list) {
                                            newList.add(product);
                                        }
                                    }
                                    // The shown list is swapped on the main thread.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            gridList.clear();
                                            gridList.addAll(newList);
                                            mHandler.sendEmptyMessage(ONGRIDVIEWADAPT);
                                        }
                                    });
                                }
                            }).start();
                        }
                    });
                }
                if (picPopupWindow.isShowing()) {
                    return;
                }

                img_up_down.setImageResource(R.drawable.listup2);
                // Below API 24 the standard drop-down is used; from 24 on, the y offset is
                // computed from the header's screen position plus the width40 dimension and passed
                // to Utils.showAsDropDown.
                if (Build.VERSION.SDK_INT < 24) {
                    picPopupWindow.showAsDropDown(re_show_fenlei);
                } else {
                    int[] location = new int[2];
                    re_show_fenlei.getLocationOnScreen(location);
                    int offsetHeight = location[1]+(int)getActivity().getResources().getDimension(R.dimen.width40);

                    Utils.showAsDropDown(picPopupWindow, re_show_fenlei, 0, offsetHeight);
                }

                break;
            // Same effect as the popup's addMoney: accepts the surcharge and enables the confirm
            // button below the minimum.
            case R.id.tv_add_money:
                if (mActivity.bottom_add_text.getVisibility() != View.VISIBLE) {
                    mActivity.bottom_add_text.setVisibility(View.VISIBLE);
                }
                mActivity.tv_add_money.setVisibility(View.GONE);
                mActivity.btn_sure.setText(SHTApp.getForeign("选好了"));
                ChangeBackgroundResources(mActivity.btn_sure, R.drawable.actionbarsearchbtn);
                isChooseAddBtn = true;
                mActivity.btn_sure.setEnabled(true);
                break;
            default:
                break;
        }

    }

    SelectKDPopupWindow picPopupWindow;

    private ShowCarPopupWindow showCarPopupWindow;

    /**
     * Builds a new list of every product with a count above 0, followed by the spec entries still
     * in formatList. It returns null when the category source is empty. It also removes zero-count
     * entries from formatList, so it changes shared state as well as reading it.
     */
    private List<KDGoodsModel> getHasChooseList() {
        List<KDGoodsModel> countNumGoodsModels = new ArrayList<>();

        if (kdsjModel.getStore_theme() == 0) {
            // In the list layout only each category's own product list is read; in mode 0 those
            // lists already hold the merged sub-category products.
            List<KDGoodsFatherModel> list = leftAdapter.getList();
            if (list == null || list.size() == 0) return null;

            for (KDGoodsFatherModel goodsFatherModel : list) {
                List<KDGoodsModel> product_list = goodsFatherModel.getProduct_list();
                if (product_list == null || product_list.size() == 0) {

                } else {
                    for (KDGoodsModel goodsModel : product_list) {
                        if (goodsModel.counts > 0) {
                            countNumGoodsModels.add(goodsModel);
                        }
                    }
                }
            }

            if (formatList != null && formatList.size() != 0) {
                // Removal runs from the end so that removing an entry does not shift entries that
                // have not been checked yet.
                for (int i = formatList.size() - 1; i >= 0; i--) {
                    if (formatList.get(i).counts == 0) {
                        formatList.remove(i);
                    }
                }
                countNumGoodsModels.addAll(formatList);
            }
        } else {
            // In the grid, a category with its own products skips its sub-categories, which
            // matches the order initGridView uses to fill gridList.
            if (mList == null || mList.size() == 0)
                return null;
            for (KDGoodsFatherModel goodsFatherModel : mList) {
                List<KDGoodsModel> product_list = goodsFatherModel.getProduct_list();
                if (product_list == null || product_list.size() == 0) {

                } else {
                    for (KDGoodsModel goodsModel : product_list) {
                        if (goodsModel.counts > 0) {
                            countNumGoodsModels.add(goodsModel);
                        }
                    }
                    continue;
                }

                List<KDGoodsFatherModel> son_list = goodsFatherModel.getSon_list();
                if (son_list == null || son_list.size() == 0) {

                } else {
                    for (KDGoodsFatherModel goodsFatherModel2 : son_list) {
                        List<KDGoodsModel> product_list2 = goodsFatherModel2.getProduct_list();
                        if (product_list2 == null || product_list2.size() == 0) {

                        } else {
                            for (KDGoodsModel goodsModel : product_list2) {
                                if (goodsModel.counts > 0) {
                                    countNumGoodsModels.add(goodsModel);
                                }
                            }
                            continue;
                        }

                        List<KDGoodsFatherModel> son_list2 = goodsFatherModel2.getSon_list();
                        if (son_list2 == null || son_list2.size() == 0) {

                        } else {
                            for (KDGoodsFatherModel goodsFatherModel3 : son_list2) {
                                List<KDGoodsModel> product_list3 = goodsFatherModel3.getProduct_list();
                                if (product_list3 == null || product_list3.size() == 0) {

                                } else {
                                    for (KDGoodsModel goodsModel : product_list3) {
                                        if (goodsModel.counts > 0) {
                                            countNumGoodsModels.add(goodsModel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (formatList != null && formatList.size() != 0) {
                for (int i = formatList.size() - 1; i >= 0; i--) {
                    if (formatList.get(i).counts == 0) {
                        formatList.remove(i);
                    }
                }
                countNumGoodsModels.addAll(formatList);
            }

        }
        return countNumGoodsModels;
    }

    @Override
    public void onDestroy() {
        if (picPopupWindow != null) {
            picPopupWindow.dismiss();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (mList != null) {
            mList.clear();
        }
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAGCOUPON);
        SHTApp.getHttpQueue().cancelAll(TAGGETALLCOUPON);
        hideProgressDialog();
        gridList.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code are both 55; the detail and split-package screens return the
        // full chosen list in "list", and it is applied only if the store reply was parsed.
        if (requestCode == 55 && resultCode == 55 && data != null) {
            List<KDGoodsModel> list = (List<KDGoodsModel>) data.getSerializableExtra("list");
            if (list != null && list.size() != 0) {
                if (contentModel != null) {
                    refreshCount(contentModel, list);
                }
            }
        }
    }

    /**
     * 根据详情页返回的已选商品刷新数量与金额
     */
    private void refreshCount(final KDOrderContentModel contentModel, final List<KDGoodsModel> lt) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                double dabaoBefore = dabao;
                for (KDGoodsFatherModel fatherModel : contentModel.getResult().getProduct_list()) {
                    for (KDGoodsModel goodsModel : fatherModel.getProduct_list()) {
                        String product_id = goodsModel.getProduct_id();
                        for (KDGoodsModel resultModel : lt) {
                            if (resultModel.getProduct_id().equals(product_id)) {
                                if (resultModel.isHas_format()) {
                                    formatList.add(resultModel);
                                } else {
                                    goodsModel.setCounts(resultModel.getCounts());
                                }
                                sumsOrder = sumsOrder + resultModel.getCounts();
                                dabao = sum(dabao, Utils.mul(resultModel.getCounts(), resultModel.getPacking_charge()));
                                sumsMoney = sum(sumsMoney, Utils.mul(resultModel.getCounts(), resultModel.getProduct_price()));
                            }
                        }
                    }
                }
                // The packing summed in the loop is added once, after the loop.
                sumsMoney = sum(sumsMoney, sub(dabao, dabaoBefore));
                // The handler then rebinds the active view and redraws the bar.
                mHandler.sendEmptyMessage(MOTHORADDFORSUITFENLEI);
            }
        }).start();
    }

    /**
     * Message codes handled by mHandler; code 50 is used as a literal for opening a product's
     * detail, and MOVEPOITION and ONRIGHT are declared further down.
     */
    private static final int MOTHORADDFORSUITFENLEI = 4;
    private static final int MOTCHANGEMOTHSUITFORSUIT = 5;
    private static final int ONGRIDVIEWADAPT = 10;
    private static final int SHOPADDFORGRIDVIEW = 11;
    private static final int CLICKLOCK = 12;
    private static final int SHOCKKD_DETAIL = 13;
    private static final int CLEARCHECK = 14;
    private static final int UPDATEANIM = 111;

    /**
     * Created when the fragment is constructed; background threads send codes here so view and
     * adapter work happens on the handler's thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLEARCHECK:
                    isChooseLeftListView = false;
                    break;
                // Gives the grid its list. With a product to highlight, it searches gridList for
                // that product on a background thread and scrolls to the first match through
                // MOVEPOITION.
                case ONGRIDVIEWADAPT:
                    gridviewAdapter.setList(gridList);
                    if (!TextUtils.isEmpty(goodsId)) {
                        gridviewAdapter.setGoodsId(goodsId);
                        gridviewAdapter.notifyDataSetChanged();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int size = gridList.size();
                                if (size == 0) return;
                                for (int i = 0; i < size; i++) {
                                    if (gridList.get(i).getProduct_id().equals(goodsId)) {
                                        Message msg = new Message();
                                        msg.what = MOVEPOITION;
                                        msg.obj = i;
                                        mHandler.sendMessage(msg);
                                        return;
                                    }
                                }
                            }
                        }).start();
                    } else {
                        gridviewAdapter.notifyDataSetChanged();
                    }

                    break;
                // Sent after an AddEvent: accepts the surcharge and enables the confirm button,
                // the same steps as the surcharge button.
                case UPDATEANIM:
                    if (mActivity.bottom_add_text.getVisibility() != View.VISIBLE) {
                        mActivity.bottom_add_text.setVisibility(View.VISIBLE);
                    }

                    mActivity.tv_add_money.setVisibility(View.GONE);
                    mActivity.btn_sure.setText(SHTApp.getForeign("选好了"));
                    ChangeBackgroundResources(mActivity.btn_sure, R.drawable.actionbarsearchbtn);
                    isChooseAddBtn = true;
                    mActivity.btn_sure.setEnabled(true);
                    break;
                case CLICKLOCK:
                    isItemClickLocked = false;
                    break;
                // Opens the detail screen for jumpModel with the same extras as a row click, and
                // returns through request code 55.
                case 50:
                    if (jumpModel != null) {
                        Intent intentModel = new Intent(getActivity(), OrderDetailActivity.class);
                        intentModel.putExtra("id", jumpModel.getProduct_id());
                        List<KDGoodsModel> list = getHasChooseList();
                        if (list != null) {
                            intentModel.putExtra("list", (Serializable) list);
                        }
                        intentModel.putExtra("sumsMoney", sumsMoney);
                        intentModel.putExtra("start_send_money", start_send_money);
                        intentModel.putExtra("sumsOrder", sumsOrder);
                        intentModel.putExtra("dabao", dabao);
                        intentModel.putExtra("store_id", store_id);
                        intentModel.putExtra("_dabao", jumpModel.getPacking_charge());
                        intentModel.putExtra("isFormat", jumpModel.isHas_format());
                        intentModel.putExtra("is_close", is_close);
                        intentModel.putExtra("theme", theme);
                        intentModel.putExtra("extra_price", extra_price);
                        intentModel.putExtra("closeReasonString", closeReasonString);
                        intentModel.putExtra("deliverExtraPrice", isChooseAddBtn);
                        startActivityForResult(intentModel, 55);
                    }
                    break;
                case MOVEPOITION:
                    int position = (int) msg.obj;
                    gridView.smoothScrollToPosition(position);
                    break;
                // Only mode 0 scrolls: it highlights the group and puts the deep-linked row at the
                // top, while the CLEARCHECK delay keeps the scroll listener from moving the
                // highlight.
                case ONRIGHT:
                    if (OPENCLASSFYINDEX == 0) {
                        isChooseLeftListView = true;
                        leftAdapter.setCheckPosition(selectedGroupIndex);
                        ((LinearLayoutManager) right_listView.getLayoutManager())
                                .scrollToPositionWithOffset(titlePois.get(selectedGroupIndex) + selectedItemOffset, 0);
                        mHandler.sendEmptyMessageDelayed(CLEARCHECK, 500);
                    }
                    break;
                case MOTHORADDFORSUITFENLEI:
                    if (kdsjModel.getStore_theme() == 0) {
                        if (rightAdapter != null)
                            rightAdapter.notifyDataSetChanged();
                    } else {
                        if (gridviewAdapter != null) {
                            gridviewAdapter.notifyDataSetChanged();
                        }
                    }

                    refreashPage();
                    break;
                // With a position in obj only that grid cell is refreshed; without one the whole
                // active view is. The bottom bar is redrawn in both cases.
                case SHOPADDFORGRIDVIEW:
                    if (kdsjModel.getStore_theme() == 0) {
                        if (rightAdapter != null)
                            rightAdapter.notifyDataSetChanged();
                    } else {
                        if (gridviewAdapter != null) {
                            if (msg.obj != null) {
                                int position2 = (int) msg.obj;
                                gridviewAdapter.notifyItemChanged(position2);
                            } else {
                                gridviewAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                    refreashPage();
                    break;

                // Opens the submit screen only when ChooseOk produced an order string; here
                // deliverExtraPrice is sent as 1 or 0, while the detail screen receives a boolean.
                case SHOCKKD_DETAIL:
                    hideProgressDialog();
                    Intent intent2 = new Intent(getActivity(), KDSubmitActivity.class);
                    if (!TextUtils.isEmpty(orderString)) {
                        intent2.putExtra("orderString", orderString);
                        intent2.putExtra("store_id", store_id);
                        if (isChooseAddBtn) {
                            intent2.putExtra("deliverExtraPrice", 1);
                        } else {
                            intent2.putExtra("deliverExtraPrice", 0);
                        }
                        intent2.putExtra("start_send_money", start_send_money);
                        intent2.putExtra("extra_price", extra_price);
                        startActivity(intent2);
                    }
                    break;

                // The split-package screen also gets the cart snapshot and returns through request
                // code 55 like the detail screen.
                case MOTCHANGEMOTHSUITFORSUIT:
                    Intent intentSubPacakge = new Intent(getActivity(), SubpackageActivity.class);
                    intentSubPacakge.putExtra("orderString", orderString);
                    List<KDGoodsModel> list1 = getHasChooseList();
                    if (list1 != null) {
                        intentSubPacakge.putExtra("list", (Serializable) list1);
                    }
                    intentSubPacakge.putExtra("store_id", store_id);
                    intentSubPacakge.putExtra("start_send_money", start_send_money);
                    hideProgressDialog();
                    startActivityForResult(intentSubPacakge, 55);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Product found by initData's background search, read when message 50 arrives.
     */
    private KDGoodsModel jumpModel;
    private static final int MOVEPOITION = 16;

    private static final int ONRIGHT = 15;

    /**
     * Clears the cart after an order. Totals and spec items are reset right away. Counts are
     * zeroed off the main thread, at every level of mList, and the refresh is posted afterwards.
     */
    public void onEventMainThread(ClearEvent event) {
        sumsOrder = 0;
        sumsMoney = 0;
        // The spec entries are dropped at once; dabao is left here, and refreashPage zeroes it
        // when it sees sumsOrder 0.
        if (formatList != null)
            formatList.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mList != null && mList.size() != 0) {
                    for (KDGoodsFatherModel model : mList) {
                        // Counts are zeroed at every depth of mList, including sub-categories,
                        // before the refresh message is sent.
                        clearCounts(model.getSon_list());
                        List<KDGoodsModel> product_list = model.getProduct_list();
                        if (product_list == null || product_list.size() == 0) continue;
                        for (KDGoodsModel model2 : product_list) {
                            model2.counts = 0;
                        }
                    }
                }

                mHandler.sendEmptyMessage(SHOPADDFORGRIDVIEW);
            }
        }).start();

    }

    /**
     * Recursive walk of the category tree that sets every product count to 0; a null child list
     * ends a branch.
     */
    private void clearCounts(List<KDGoodsFatherModel> list) {
        if (list == null) return;
        for (KDGoodsFatherModel model : list) {
            if (model.getProduct_list() != null) {
                for (KDGoodsModel goods : model.getProduct_list()) {
                    goods.counts = 0;
                }
            }
            clearCounts(model.getSon_list());
        }
    }

    /**
     * 设置添加属性的动画，动画结束后清除此动画
     *
     * @param v
     * @param startLocation
     */
    private void setAnim(final View v, int[] startLocation) {
        // Each call makes a new overlay on the window's decor view; the image is hidden when the
        // animation ends.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);// 把动画小球添加到动画层
        View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
        int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
        mActivity.shopCart.getLocationInWindow(endLocation);// shopCart是那个购物车

        // 计算位移
        int endX = 0 - startLocation[0] + SHTApp.screenWidth * 100 / 720;// 动画位移的X坐标
        int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标
        // A linear horizontal move combined with an accelerating vertical move makes the image
        // fall in a curve toward the cart.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);

        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // Duration set on the set applies to both moves, so they finish together after 800 ms.
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) { // 动画结束的时候
                // Hides the image and pulses the cart icon to 1.2 times its size.
                v.setVisibility(View.GONE);
                mActivity.llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));
            }
        });

    }


    /**
     * 在窗口根布局上添加一个透明的动画层
     *
     * @return
     */
    private ViewGroup createAnimLayout() {
        // Full-window transparent layer added to the decor view, so the image can move over every
        // view of the screen.
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view at the given window coordinates using margins inside the linear overlay;
     * returns the same view.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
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
     * Goes through BigDecimal built from Double.toString so amounts stay decimal; example: 0.3
     * minus 0.1 gives 0.2 rather than 0.19999999999999998.
     */
    public double sub(double d1, double d2) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(d1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(d2));
        return bigDecimal
                .subtract(bigDecimal2).doubleValue();
    }

    /**
     * 购物车动画
     *
     * @param x 横向放大比例
     * @param y 纵向放大比例
     * @return
     */
    protected Animation setAnimScale(float x, float y) {

        // Scales from the view's horizontal centre and 45 % of its height, over 400 ms, and the
        // view returns to its normal size afterwards.
        animationScale = new ScaleAnimation(1.0f, x, 1, y,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.45f);
        animationScale.setInterpolator(getActivity(),
                android.R.anim.accelerate_decelerate_interpolator);
        animationScale.setDuration(400);
        animationScale.setFillAfter(false);
        return animationScale;
    }

    /**
     * Single place that redraws the bottom bar from sumsOrder, sumsMoney, dabao, start_send_money
     * and extra_price.
     */
    private void refreashPage() {

        if (sumsOrder > 0) {
            buyNumView.setText(sumsOrder + "");
            buyNumView.setGravity(Gravity.CENTER);
            buyNumView.setBadgePosition(2);
            buyNumView.show();
            mActivity.shopCart.setImageResource(R.drawable.gwc1);
            mActivity.shopCart.setEnabled(true);

            mActivity.bottom_text.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sumsMoney));//总价
            if (dabao > 0) {
                if (mActivity.te_dabao.getVisibility() != View.VISIBLE) {
                    mActivity.te_dabao.setVisibility(View.VISIBLE);
                }
            } else {
                if (mActivity.te_dabao.getVisibility() != View.GONE) {
                    mActivity.te_dabao.setVisibility(View.GONE);
                }
            }

            mActivity.te_dabao.setText("(" + SHTApp.getForeign("打包费:") + SHTApp.urrency_symbol + Utils.doubleTrans(dabao) + ")");
            mActivity.bottom_text.setTextColor(getActivity().getResources().getColor(R.color.backgroundforactionbar));
            // Below the minimum the button shows the shortfall and is disabled; example: minimum
            // 20 and total 15.5 show 4.5. A positive surcharge outside split-package mode offers
            // the surcharge and resets any earlier acceptance.
            if (start_send_money > sumsMoney) {
                mActivity.btn_sure.setText(SHTApp.getForeign("还差") + SHTApp.urrency_symbol + Utils.doubleTrans((sub(start_send_money, sumsMoney))));
                ChangeBackgroundResources(mActivity.btn_sure, R.drawable.btn_no_press);

                mActivity.btn_sure.setEnabled(false);
                if (Utils.stringToDouble(extra_price) > 0 && !SHTApp.isSubPackage) {
                    if (mActivity.tv_add_money.getVisibility() != View.VISIBLE) {
                        mActivity.tv_add_money.setVisibility(View.VISIBLE);
                    }
                    isChooseAddBtn = false;
                    if (mActivity.bottom_add_text.getVisibility() != View.GONE) {
                        mActivity.bottom_add_text.setVisibility(View.GONE);
                    }
                }
            } else {
                // Minimum reached: the button is enabled and the surcharge controls are hidden, as
                // they are no longer needed.
                mActivity.btn_sure.setText(SHTApp.getForeign("选好了"));
                ChangeBackgroundResources(mActivity.btn_sure, R.drawable.actionbarsearchbtn);
                mActivity.btn_sure.setEnabled(true);

                isChooseAddBtn = false;
                if (mActivity.tv_add_money.getVisibility() != View.GONE) {
                    mActivity.tv_add_money.setVisibility(View.GONE);
                }

                if (mActivity.bottom_add_text.getVisibility() != View.GONE) {
                    mActivity.bottom_add_text.setVisibility(View.GONE);
                }
            }
        } else {

            if (mActivity.tv_add_money.getVisibility() != View.GONE) {
                mActivity.tv_add_money.setVisibility(View.GONE);
            }

            if (mActivity.bottom_add_text.getVisibility() != View.GONE) {
                mActivity.bottom_add_text.setVisibility(View.GONE);
            }

            isChooseAddBtn = false;
            // An empty cart forces money and packing to 0, which also removes any drift left by
            // earlier subtractions.
            sumsMoney = 0;
            dabao = 0;
            mActivity.shopCart.setEnabled(false);
            mActivity.btn_sure.setEnabled(false);
            mActivity.btn_sure.setText(SHTApp.getForeign("还差") + SHTApp.urrency_symbol + Utils.doubleTrans(start_send_money));
            buyNumView.setVisibility(View.GONE);
            mActivity.shopCart.setImageResource(R.drawable.gwc2);
            mActivity.bottom_text.setText(SHTApp.getForeign("购物车空空如也"));
            ChangeBackgroundResources(mActivity.btn_sure, R.drawable.btn_no_press);
            mActivity.bottom_text.setTextColor(getActivity().getResources().getColor(R.color.setuptrighttextcolor));
            if (mActivity.te_dabao.getVisibility() != View.GONE) {
                mActivity.te_dabao.setVisibility(View.GONE);
            }
        }
    }

    private String orderString;

    /**
     * View.setBackground exists from API 16; older versions use the deprecated
     * setBackgroundDrawable.
     */
    public void ChangeBackgroundResources(View view, int ResourcesId) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(getResources().getDrawable(ResourcesId));
        } else {
            view.setBackgroundDrawable(getResources().getDrawable(ResourcesId));
        }
    }

    /**
     * Builds the order JSON from the cart snapshot on a background thread after showing the
     * submitting dialog. Each item carries count, productId, productName and productParam, for
     * example {"count":2,"productId":"p1","productName":"Tea","productParam":[]}. The result is
     * stored in orderString, and a message opens the split-package or submit screen.
     */
    private void ChooseOk(final boolean isFenbao) {
        showProgressDialog(SHTApp.getForeign("提交中..."), true);
        new Thread(new Runnable() {
            @Override
            public void run() {

                JsonArray jsonArray = new JsonArray();
                List<KDGoodsModel> listGoods = getHasChooseList();

                // An empty cart returns without sending any message.
                if (listGoods == null || listGoods.size() == 0) return;
                Iterator<KDGoodsModel> iterator = listGoods.iterator();
                while (iterator.hasNext()) {

                    KDGoodsModel model = iterator.next();
                    if (model.counts == 0) {
                        continue;
                    }
                    JsonObject object = new JsonObject();
                    object.addProperty("count", model.counts);
                    object.addProperty("productId", model.getProduct_id());
                    object.addProperty("productName", model.getProduct_name());

                    JsonArray jsonArray_2 = new JsonArray();

                    List<TypeModel1> list =  model.getTypeList1();
                    if (list != null && list.size() != 0) {
                        // Spec choices from typeList1 are written first, one object each with id,
                        // name, spec_id and type.
                        for (TypeModel1 typeModel1 : list) {
                            JsonObject object_2 = new JsonObject();
                            object_2.addProperty("id", typeModel1.getId());
                            object_2.addProperty("name", typeModel1.getName());
                            object_2.addProperty("spec_id", typeModel1.getSpec_id());
                            object_2.addProperty("type", typeModel1.getType());
                            jsonArray_2.add(object_2);
                        }
                    }

                    Map map = model.getIndexMap();
                    List<TypeModel2> list2 = model.getTypeList2();

                    // Then one "properties" group per indexMap key, holding the typeList2 entries
                    // whose list_id equals the key; a key with no matching entries adds no group.
                    if (map != null && !map.isEmpty() && list2 != null && list2.size() != 0) {
                        Iterator<String> keyIterator = map.keySet().iterator();

                        while (keyIterator.hasNext()) {
                            String key = keyIterator.next();

                            JsonObject object_2_1 = new JsonObject();
                            object_2_1.addProperty("type", "properties");
                            JsonArray jsonArray_3 = new JsonArray();

                            for (TypeModel2 typeModel2 : list2) {
                                if (typeModel2.getList_id().equals(key)) {
                                    JsonObject object3 = new JsonObject();
                                    object3.addProperty("id", typeModel2.getId());
                                    object3.addProperty("list_id", typeModel2.getList_id());
                                    object3.addProperty("name", typeModel2.getName());
                                    jsonArray_3.add(object3);
                                }
                            }

                            if (jsonArray_3.size() != 0) {
                                object_2_1.add("data", jsonArray_3);
                                jsonArray_2.add(object_2_1);
                            }

                        }
                    }
                    object.add("productParam", jsonArray_2);
                    jsonArray.add(object);
                }

                orderString = jsonArray.toString();
                if (isFenbao) {
                    mHandler.sendEmptyMessage(MOTCHANGEMOTHSUITFORSUIT);
                } else {
                    mHandler.sendEmptyMessage(SHOCKKD_DETAIL);
                }
            }
        }).start();

    }

    /**
     * BigDecimal addition from decimal strings; example: 0.1 plus 0.2 gives 0.3 rather than
     * 0.30000000000000004.
     */
    public double sum(double d1, double d2) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(d1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(d2));
        return bigDecimal
                .add(bigDecimal2).doubleValue();
    }

    /**
     * Applies a cart change posted by another screen. The event's totals replace the fragment's
     * totals outright. A spec product either adds a new formatList entry or updates the entry
     * matching its product id and spec detail. Any other product gets its count set wherever its
     * id is found in mList.
     */
    public void onEventMainThread(final MyEvent msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isFromat = msg.isFormat();
                KDGoodsModel model = msg.getModel();
                boolean isAdd = msg.isAdd();
                String goods_id = msg.getGoods_id();
                sumsOrder = msg.getSumsOrder();
                dabao = msg.getDabao();
                sumsMoney = msg.getSumsMoney();
                if (isFromat) {
                    if (model != null) {
                        formatList.add(model);
                    } else {
                        int count = msg.getCount();
                        if (formatList != null && formatList.size() != 0) {

                            for (KDGoodsModel model_2 : formatList) {
                                if (!goods_id.equals(model_2.getProduct_id())) continue;

                                // An event without a spec name matches only entries without
                                // detail; removing at or below the minimum purchase clears the
                                // entry to 0.
                                if (TextUtils.isEmpty(msg.getCurrentName())) {
                                    if (TextUtils.isEmpty(model_2.getDetail())) {
                                        if (isAdd) {
                                            model_2.counts = count;
                                            break;
                                        } else {
                                            if (model_2.getMin_num() > 0) {
                                                if (model_2.counts <= model_2.getMin_num()) {
                                                    model_2.counts = 0;
                                                    break;
                                                } else {
                                                    model_2.counts = count;
                                                    break;
                                                }
                                            } else {
                                                model_2.counts = count;
                                                break;
                                            }
                                        }

                                    }
                                }

                                // An event with a spec name matches the entry whose detail equals
                                // it; removing below the minimum purchase clears it to 0.
                                if (!TextUtils.isEmpty(msg.getCurrentName())) {
                                    if (msg.getCurrentName().equals(model_2.getDetail())) {
                                        if (isAdd) {
                                            model_2.counts = count;
                                            break;
                                        } else {
                                            if (model_2.getMin_num() > 0) {
                                                if (model_2.counts < model_2.getMin_num()) {
                                                    model_2.counts = 0;
                                                    break;
                                                } else {
                                                    model_2.counts = count;
                                                    break;
                                                }
                                            } else {
                                                model_2.counts = count;
                                                break;
                                            }
                                        }

                                    }
                                }

                            }
                        }
                    }
                } else if (mList != null && mList.size() != 0) {
                    // A category with its own products skips its sub-categories, the same rule
                    // getHasChooseList uses for the grid.
                    for (KDGoodsFatherModel goodsFatherModel : mList) {
                        List<KDGoodsModel> product_list = goodsFatherModel.getProduct_list();
                        if (product_list == null || product_list.size() == 0) {

                        } else {
                            for (KDGoodsModel goodsModel : product_list) {
                                if (goodsModel.getProduct_id().equals(goods_id)) {
                                    if (isAdd) {
                                        goodsModel.counts = msg.getCount();
                                        break;
                                    } else {
                                        goodsModel.counts = msg.getCount();
                                        break;
                                    }

                                }
                            }
                            continue;
                        }

                        List<KDGoodsFatherModel> son_list = goodsFatherModel.getSon_list();
                        if (son_list == null || son_list.size() == 0) {

                        } else {
                            for (KDGoodsFatherModel goodsFatherModel2 : son_list) {
                                List<KDGoodsModel> product_list2 = goodsFatherModel2.getProduct_list();
                                if (product_list2 == null || product_list2.size() == 0) {

                                } else {
                                    for (KDGoodsModel goodsModel : product_list2) {
                                        if (goodsModel.getProduct_id().equals(goods_id)) {
                                            if (isAdd) {
                                                goodsModel.counts = msg.getCount();
                                                break;
                                            } else {
                                                goodsModel.counts = msg.getCount();

                                                break;
                                            }

                                        }
                                    }
                                    continue;
                                }

                                List<KDGoodsFatherModel> son_list2 = goodsFatherModel2.getSon_list();
                                if (son_list2 == null || son_list2.size() == 0) {

                                } else {
                                    for (KDGoodsFatherModel goodsFatherModel3 : son_list2) {
                                        List<KDGoodsModel> product_list3 = goodsFatherModel3.getProduct_list();
                                        if (product_list3 == null || product_list3.size() == 0) {

                                        } else {
                                            for (KDGoodsModel goodsModel : product_list3) {
                                                if (goodsModel.getProduct_id().equals(goods_id)) {
                                                    if (isAdd) {
                                                        goodsModel.counts = msg.getCount();
                                                        break;
                                                    } else {
                                                        goodsModel.counts = msg.getCount();
                                                        break;
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                mHandler.sendEmptyMessage(SHOPADDFORGRIDVIEW);
            }
        }).start();
    }

    /**
     * The detail screen posts this when the surcharge is accepted there; the handler applies it to
     * the bottom bar.
     */
    public void onEventMainThread(AddEvent event) {
        mHandler.sendEmptyMessage(UPDATEANIM);
    }

    /**
     * 显示一个加载框
     *
     * @param content
     * @param cancelable 为false 为禁止返回键
     */
    public void showProgressDialog(String content, boolean cancelable) {
        if (dialog == null) {
            return;
        }

        dialog.setMessage(content);
        dialog.setCancelable(cancelable);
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
     * No scrollable view is exposed to the host.
     */
    @Override
    public View getScrollableView() {
        return null;
    }

    /**
     * 右侧商品列表适配器
     */
    private class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.ViewHolder> {
        /**
         * The list passed in is goodsitemEntities, so it changes whenever the right list is
         * rebuilt.
         */
        private List<KDGoodsModel> list;
        private KDGoodsModel carGoodsModel;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * 传递数据到右侧的列表
         *
         * @param context
         */
        public PersonAdapter(Context context, List<KDGoodsModel> list) {
            this.list = list;
            // Stable ids let the RecyclerView match rows across notifyDataSetChanged calls;
            // getItemId supplies them.
            setHasStableIds(true);
        }

        public List getList() {
            return list;
        }

        public void setList(List<KDGoodsModel> list) {
            this.list = list;
        }

        @Override
        public long getItemId(int position) {
            // Id is the model's hashCode, so two models with equal hashes would share an id.
            return list.get(position).hashCode();
        }

        /**
         * Caches the row's views once per inflated row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public final ImageView imageView;
            public final ImageView addImageView;
            public final ImageView increaseImageView;
            public final TextView numcounts;
            public final TextView name;
            public final TextView price;
            public final TextView salecounts;
            public final TextView haoping;
            public final TextView old_price;
            public final TextView xianshi;
            public final TextView te_guige;
            public final LinearLayout li_add_jian;
            public final LinearLayout li_main;
            public final TextView tv_qigou;

            public final View root;

            public ViewHolder(View root) {
                super(root);
                this.imageView = (ImageView) root.findViewById(R.id.imgleft);
                this.addImageView = (ImageView) root.findViewById(R.id.add);
                this.increaseImageView = (ImageView) root.findViewById(R.id.jian);
                this.numcounts = (TextView) root.findViewById(R.id.numcounts);
                this.name = (TextView) root.findViewById(R.id.name);
                this.price = (TextView) root.findViewById(R.id.danjia);
                this.salecounts = (TextView) root.findViewById(R.id.salecounts);
                this.haoping = (TextView) root.findViewById(R.id.haoping);
                this.old_price = (TextView) root.findViewById(R.id.old_price);
                this.xianshi=(TextView)root.findViewById(R.id.xianshi);
                this.te_guige = (TextView)root.findViewById(R.id.te_guige);
                this.li_add_jian=(LinearLayout)root.findViewById(R.id.li_add_jian);
                this.li_main=(LinearLayout)root.findViewById(R.id.li_main);
                this.tv_qigou = (TextView) root.findViewById(R.id.tv_qigou);


                this.root = root;

            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Also stored in a field because the listeners built below read it.
            carGoodsModel = list.get(position);
            // In mode 0 the deep-linked row is found by position; in mode 1 by product id against
            // goodsId. Every other row gets the normal background, since rows are recycled.
            if (OPENCLASSFYINDEX == 0 && selectedGroupIndex != -1 && selectedItemOffset != -1
                    && titlePois != null && titlePois.size() != 0
                    && titlePois.size() >= selectedGroupIndex
                    && position == titlePois.get(selectedGroupIndex) + selectedItemOffset) {
                holder.li_main.setBackground(getResources().getDrawable(
                        R.drawable.goods));
            } else if (OPENCLASSFYINDEX == 1 && !TextUtils.isEmpty(goodsId)) {
                if (carGoodsModel.getProduct_id().equals(goodsId)) {
                    holder.li_main.setBackground(getResources().getDrawable(
                            R.drawable.goods));
                } else {
                    holder.li_main.setBackground(getResources().getDrawable(
                            R.drawable.main_item_backgroundcolor));
                }
            } else {
                holder.li_main.setBackground(getResources().getDrawable(
                        R.drawable.main_item_backgroundcolor));
            }

            holder.name.setText(carGoodsModel.getProduct_name());
            // Shows the sold count when it parses above 0, else a new-product tag or empty text,
            // so a recycled row never keeps old text.
            if (Utils.stringToDouble(carGoodsModel.getProduct_sale()) > 0) {
                holder.salecounts.setText(SHTApp.getForeign("已售") + carGoodsModel.getProduct_sale() + carGoodsModel.getUnit());
            } else {
                if (carGoodsModel.getIs_new() == 1) {
                    holder.salecounts.setText(SHTApp.getForeign("新品上市"));
                } else {
                    holder.salecounts.setText("");
                }
            }
            holder.haoping.setText(carGoodsModel.getProduct_reply());
            imageLoader.displayImage(carGoodsModel.getProduct_image(), holder.imageView, SHTApp.options_cacheOnDiscWithRound);
            // A flash-sale price not using limit_type 1 shows a limit label. A product without
            // specs also shows its original price struck through.
            if (carGoodsModel.isIs_seckill_price() && carGoodsModel.getLimit_type()!=1) {
                if (holder.xianshi.getVisibility() != View.VISIBLE) {
                    holder.xianshi.setVisibility(View.VISIBLE);
                }
                if (carGoodsModel.getMax_num() > 0) {
                    holder.xianshi.setText(SHTApp.getForeign("限购") + carGoodsModel.getMax_num() + carGoodsModel.getUnit() + SHTApp.getForeign("优惠"));
                } else {
                    holder.xianshi.setText(SHTApp.getForeign("限时优惠"));
                }

                if (!carGoodsModel.isHas_format()) {
                    if (holder.old_price.getVisibility() != View.VISIBLE) {
                        holder.old_price.setVisibility(View.VISIBLE);
                    }

                    holder.old_price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(carGoodsModel.getO_price()));
                    holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    if (holder.old_price.getVisibility() != View.GONE) {
                        holder.old_price.setVisibility(View.GONE);
                    }
                }

            } else {
                // A hard per-order or per-user limit is shown whenever max_num is above 0.
                if (carGoodsModel.getMax_num() > 0) {
                    if (holder.xianshi.getVisibility() != View.VISIBLE) {
                        holder.xianshi.setVisibility(View.VISIBLE);
                    }

                    if (carGoodsModel.getLimit_type() == 0) {
                        holder.xianshi.setText(SHTApp.getForeign("每单限购") + carGoodsModel.getMax_num() + carGoodsModel.getUnit());
                    } else {
                        holder.xianshi.setText(SHTApp.getForeign("每个用户限购") + carGoodsModel.getMax_num() + carGoodsModel.getUnit());
                    }
                } else {
                    if (holder.xianshi.getVisibility() != View.GONE) {
                        holder.xianshi.setVisibility(View.GONE);
                    }
                    if (holder.old_price.getVisibility() != View.GONE) {
                        holder.old_price.setVisibility(View.GONE);
                    }
                }

            }

            // Minimum-purchase label, shown only when the product has a minimum.
            if(carGoodsModel.getMin_num()>0){
                holder.tv_qigou.setVisibility(View.VISIBLE);
                holder.tv_qigou.setText(carGoodsModel.getMin_num()+carGoodsModel.getUnit()+SHTApp.getForeign("起购"));
            } else{
                holder.tv_qigou.setVisibility(View.GONE);
            }

            // The count and minus button appear only once the product is in the cart.
            if (carGoodsModel.getCounts() > 0) {
                if (holder.numcounts.getVisibility() != View.VISIBLE) {
                    holder.numcounts.setVisibility(View.VISIBLE);
                }

                if (holder.increaseImageView.getVisibility() != View.VISIBLE) {
                    holder.increaseImageView.setVisibility(View.VISIBLE);
                }
                holder.numcounts.setText(carGoodsModel.getCounts() + "");
            } else {
                if (holder.numcounts.getVisibility() != View.GONE) {
                    holder.numcounts.setVisibility(View.GONE);
                }

                if (holder.increaseImageView.getVisibility() != View.GONE) {
                    holder.increaseImageView.setVisibility(View.GONE);
                }
            }

            // Products with specs hide plus and minus and show a spec label, as their choices are
            // made on the detail screen. Other products get new listeners on each bind, holding
            // the price, stock and packing at bind time.
            if (carGoodsModel.isHas_format()) {
                if (holder.te_guige.getVisibility() != View.VISIBLE) {
                    holder.te_guige.setVisibility(View.VISIBLE);
                }
                if (holder.li_add_jian.getVisibility() != View.GONE) {
                    holder.li_add_jian.setVisibility(View.GONE);
                }
            } else {
                if (holder.te_guige.getVisibility() != View.GONE) {
                    holder.te_guige.setVisibility(View.GONE);
                }
                if (holder.li_add_jian.getVisibility() != View.VISIBLE) {
                    holder.li_add_jian.setVisibility(View.VISIBLE);
                }

                holder.addImageView.setOnClickListener(new addButtonListener( 0, position, true, carGoodsModel.getProduct_price(), carGoodsModel.getStock(), carGoodsModel.getPacking_charge()));
                holder.increaseImageView.setOnClickListener(new addButtonListener( 0, position, false, carGoodsModel.getProduct_price(), carGoodsModel.getStock(), carGoodsModel.getPacking_charge()));
            }

            // A spec product on a flash-sale price shows the price followed by a "from" suffix.
            if (carGoodsModel.isHas_format()&&carGoodsModel.isIs_seckill_price()) { //有规格，有秒杀显示
                holder.price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(carGoodsModel.getProduct_price())+SHTApp.getForeign("起"));
            } else {
                holder.price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(carGoodsModel.getProduct_price()));
            }
            holder.root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same debounce and same extras as a grid click, but the lock is released
                    // after 800 ms.
                    if (isItemClickLocked) {
                        return;
                    }
                    isItemClickLocked = true;
                    KDGoodsModel goodsModel = list.get(position);
                    intent.putExtra("id", goodsModel.getProduct_id());
                    List<KDGoodsModel> list = getHasChooseList();
                    if (list != null) {
                        intent.putExtra("list", (Serializable) list);
                    }
                    intent.putExtra("sumsMoney", sumsMoney);
                    intent.putExtra("start_send_money", start_send_money);
                    intent.putExtra("sumsOrder", sumsOrder);
                    intent.putExtra("dabao", dabao);
                    intent.putExtra("store_id", store_id);
                    intent.putExtra("_dabao", goodsModel.getPacking_charge());
                    intent.putExtra("isFormat", goodsModel.isHas_format());
                    intent.putExtra("is_close", is_close);
                    intent.putExtra("theme", theme);
                    intent.putExtra("closeReasonString", closeReasonString);
                    intent.putExtra("extra_price", extra_price);
                    intent.putExtra("deliverExtraPrice", isChooseAddBtn);
                    startActivityForResult(intent, 55);
                    mHandler.sendEmptyMessageDelayed(CLICKLOCK, 800);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Plus and minus handler for one list row. It reads the model again at click time through
         * the position it holds. The price it holds can change to o_price once a flash-sale cap is
         * passed, and stays changed until the row is rebound.
         */
        class addButtonListener implements OnClickListener {
            private String addNum;
            private KDGoodsModel cars;
            /**
             * 逻辑坐标
             */
            private int sction, position;
            private boolean isadd;
            private double onePrice, _daobao;
            private int stock;

            addButtonListener(int sction, int position, boolean isadd,
                              double onePrice, int stock, double daobao) {
                this.sction = sction;
                this.position = position;
                this.isadd = isadd;
                this.onePrice = onePrice;
                this.stock = stock;
                this._daobao = daobao;
            }

            @Override
            public void onClick(View view) {

                if (is_close == 1) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("店铺休息中！"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The model is read at click time, so counts reflect changes made since the bind.
                cars = list.get(position);

                if (isadd) {
                    // Stock -1 skips the stock checks; otherwise the count cannot pass the stock,
                    // and a minimum larger than the stock blocks adding.
                    if (stock != -1) {
                        if (cars.counts >= stock) {
                            Toast.makeText(getActivity(), SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (cars.getMin_num() > 0) {
                            if (cars.getMin_num() > stock) {
                                Toast.makeText(getActivity(), SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    // For a flash-sale price whose limit_type is not 1, max_num only switches the
                    // price to o_price; in every other case it is a hard cap and the click stops.
                    if (cars.isIs_seckill_price() && cars.getLimit_type() != 1) {
                        if (cars.getMax_num() > 0) {
                            if (cars.counts >= cars.getMax_num()) {
                                ToastUtils.showToast(getActivity(), SHTApp.getForeign("每单可享受") + cars.getMax_num() + cars.getUnit() + SHTApp.getForeign("限时优惠价，超出恢复原价"));
                                onePrice = cars.getO_price();
                            }
                        }
                    } else {
                        if (cars.getMax_num() > 0 && cars.counts >= cars.getMax_num()) {
                            if (cars.getLimit_type() == 0) {
                                ToastUtils.showToast(getActivity(), SHTApp.getForeign("每单限购") + cars.getMax_num() + cars.getUnit());
                            } else {
                                ToastUtils.showToast(getActivity(), SHTApp.getForeign("每个用户限购") + cars.getMax_num() + cars.getUnit());
                            }
                            return;
                        }
                    }

                    // Reaching the minimum purchase adds min_num units at once, with price and
                    // packing charged on the new count.
                    if (cars.getMin_num() > 0) {
                        if (cars.counts < cars.getMin_num()) {
                            cars.counts += cars.getMin_num();
                            sumsOrder += cars.getMin_num();
                            dabao = sum(dabao, Utils.mul(_daobao, cars.counts));
                            sumsMoney = sum(sumsMoney, Utils.mul(onePrice, cars.counts));
                            sumsMoney = sum(sumsMoney, Utils.mul(_daobao, cars.counts));
                        } else {
                            cars.counts++;
                            sumsOrder++;
                            dabao = sum(dabao, _daobao);
                            sumsMoney = sum(sumsMoney, onePrice);
                            sumsMoney = sum(sumsMoney, _daobao);
                        }
                    } else {
                        cars.counts++;
                        sumsOrder++;
                        dabao = sum(dabao, _daobao);
                        sumsMoney = sum(sumsMoney, onePrice);
                        sumsMoney = sum(sumsMoney, _daobao);
                    }

                    //购物车动画效果
                    int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                    view.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
                    buyImg = new ImageView(getActivity());
                    buyImg.setImageResource(R.drawable.mysign);
                    setAnim(buyImg, start_location);

                } else {

                    // Units beyond a flash-sale cap were charged at o_price, so removing one
                    // refunds o_price.
                    if (cars.isIs_seckill_price()) {
                        if (cars.getMax_num() > 0) {
                            if (cars.counts > cars.getMax_num()) {
                                onePrice = cars.getO_price();
                            }
                        }
                    }

                    // At or below the minimum purchase the whole minimum is removed at once.
                    // Example: min 3 and count 3 give count 0 and sumsOrder −3; with count 5, one
                    // unit is removed and the count becomes 4.
                    if (cars.getMin_num() > 0) {
                        if (cars.counts <= cars.getMin_num()) {
                            cars.counts -= cars.getMin_num();
                            sumsOrder -= cars.getMin_num();
                            sumsMoney = sub(sumsMoney, Utils.mul(onePrice, cars.getMin_num()));
                            dabao = sub(dabao, Utils.mul(_daobao, cars.getMin_num()));
                            sumsMoney = sub(sumsMoney, Utils.mul(_daobao, cars.getMin_num()));
                        } else {
                            cars.counts--;
                            sumsOrder--;
                            sumsMoney = sub(sumsMoney, onePrice);
                            dabao = sub(dabao, _daobao);
                            sumsMoney = sub(sumsMoney, _daobao);
                        }
                    } else {
                        cars.counts--;
                        sumsOrder--;
                        sumsMoney = sub(sumsMoney, onePrice);
                        dabao = sub(dabao, _daobao);
                        sumsMoney = sub(sumsMoney, _daobao);
                    }
                    // The badge is updated at once; refreashPage then hides it if the cart is now
                    // empty.
                    buyNumView.setText(sumsOrder + "");

                }
                // Sent with no position, so the whole list is rebound and the bottom bar is
                // redrawn.
                mHandler.sendEmptyMessage(SHOPADDFORGRIDVIEW);
            }
        }
    }

    /**
     * Plain holder of list-row views, with the same fields as PersonAdapter.ViewHolder apart from
     * the minimum-purchase label.
     */
    class ListRight {
        ImageView imageView;
        ImageView addImageView;
        ImageView increaseImageView;
        TextView numcounts;
        TextView name;
        TextView price;
        TextView salecounts;
        TextView haoping;
        TextView old_price;
        TextView xianshi;
        TextView te_guige;
        LinearLayout li_add_jian;
        LinearLayout li_main;
    }

}
