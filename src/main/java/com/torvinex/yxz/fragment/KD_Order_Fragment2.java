/*
 * A store ordering screen that loads a store's goods, lets the user pick quantities, keeps the
 * cart totals, and turns the chosen goods into a JSON order. onAttach keeps the host activity, and
 * onCreate reads the store id and an optional store model from the arguments. onCreateView wires
 * the activity's bottom bar and starts doAction; its response goes to initData, which builds the
 * two-list layout or the grid, then merges the activity's earlier picks through refreshCount. The
 * shared state is the `counts` field on each KDGoodsModel plus sumsOrder, sumsMoney and dabao,
 * which click listeners, the cart popup and EventBus events all change. Worker threads report back
 * through mHandler message codes, and those handlers redraw the adapters and the bottom bar.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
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
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity2;
import com.torvinex.yxz.activity.OrderDetailActivity2;
import com.torvinex.yxz.adapter.BigramHeaderAdapter;
import com.torvinex.yxz.adapter.RecycleGoodsCategoryListAdapter;
import com.torvinex.yxz.adapter.RecycleGridViewListAdapter;
import com.torvinex.yxz.dialog.ChooseCouponDialog;
import com.torvinex.yxz.events.ChooseCompletedEvent;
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
import com.torvinex.yxz.util.MyClearEvent;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for the activity's confirm button and cart icon, and for the category
 * selector in the grid layout; onClick tells them apart by view id.
 */
public class KD_Order_Fragment2 extends Fragment implements OnClickListener {

	/**
	 * Set in onAttach. onCreateView and refreashPage use this activity's bottom-bar views
	 * (btn_sure, shopCart, bottom_text, te_dabao, llshopimg), so it must be set before the view is
	 * built.
	 */
	NewKDOrderActivity2 mActivity;
	private final static String TAG = "KD_Order_Fragment";
	private CustomProgress dialog;
	private View rootView;

	// 左侧分类
	private RecycleGoodsCategoryListAdapter leftAdapter;

	private RecyclerView left_ListView;

	private RecyclerView right_listView;
	private PersonAdapter rightAdapter;

	private ImageLoader imageLoader;
	/**
	 * Running item count shown on the cart badge. When refreashPage sees it at 0 or below, it also
	 * resets the money totals.
	 */
	private int sumsOrder;// 商品总数
	/**
	 * Running order total that includes the packing charge. For example, adding one item priced
	 * 12.5 with a packing charge of 1 raises it by 13.5 and raises dabao by 1.
	 */
	private double sumsMoney;// 商品总价
	/**
	 * One Intent, created in onCreateView, is reused for every product-detail launch, and each
	 * launch overwrites the same extra keys before calling startActivityForResult with request
	 * code 55.
	 */
	private Intent intent;

	/**
	 * Badge over the activity's llshopimg view that shows sumsOrder. It is updated directly by the
	 * minus button and the popup, and by refreashPage.
	 */
	private BadgeView buyNumView;// 加入购物车的数量显示
	// 上个页面传过来的
	private String store_id;
	/**
	 * Product id read from the activity in initData. Message 10 uses it to highlight that product
	 * in the grid and scroll to it.
	 */
	String goodsId;

	private RecycleGridViewListAdapter gridviewAdapter;
	private RecyclerView gridView;// 适用于theme==1
	private RelativeLayout re_show_fenlei;
	private TextView te_fenlei;
	private LinearLayout li_discont;
	private TextView te_discount;

	private ShowCarPopupWindow showCarPopupWindow;
	/**
	 * Minimum order amount taken from the store's delivery price. refreashPage keeps the confirm
	 * button disabled while sumsMoney is below it.
	 */
	private double start_send_money;

	private KDSJModel kdsjModel;

	// 商家优惠券
	private static final String TAGCOUPON = "GETCOUPON_LIST";

	//更多优惠券
	private static final String TAGGETALLCOUPON = "TAGGETALLCOUPON";

	private StickyHeadersItemDecoration top;
	private BigramHeaderAdapter headerAdapter;

	/**
	 * Total packing charge. It is already counted inside sumsMoney and is shown on its own in
	 * te_dabao.
	 */
	private double dabao;// 打包费
	private ImageView buyImg;// 购物动画的图片
	private ViewGroup anim_mask_layout;// 动画层
	private Animation animationScale;
	private RelativeLayout re_nodata;// 无数据时显示

	private RelativeLayout re_coupon_twolist;// 调整list样式时出现

	/**
	 * Coupons from the coupon-list response. After a successful claim they are passed to
	 * ChooseCouponDialog.
	 */
	private List<CouponNewModel> coupont_list;

	private TextView tv_get_coupon;

	private LinearLayoutManager mLinearLayoutManager;
	private int Height;// 初始化高度

	/**
	 * Store-closed flag from the store model. When it is 1, the add handlers show a toast and
	 * return, and initData changes the confirm button's text.
	 */
	private int is_close = 0;
	/**
	 * True while a tap on the left list is driving a programmatic scroll of the right list, so
	 * onScrolled does not move the left selection back. Message 14, sent 500 ms later, clears it.
	 */
	private boolean isChooseLeftListView = false;

	/**
	 * Flat product list behind the grid. Worker threads fill it, and message 10 hands it to the
	 * grid adapter on the handler's thread.
	 */
	private List<KDGoodsModel> gridList = new ArrayList<>();
	/**
	 * Debounce for opening product details. An item tap sets it, and message 12 clears it 1500 ms
	 * later for grid taps and 800 ms later for row taps.
	 */
	private boolean clickLocked = false;


	ChooseCouponDialog chooseCouponDialog;


	/**
	 * 0 for the two-list layout and 1 for the grid. It is sent to the detail activity and picks
	 * which coupon branch fills the coupon banner.
	 */
	private int theme;

	private ImageView img_up_down;

	SelectKDPopupWindow picPopupWindow;

	/**
	 * Store fields are copied from the passed model before super.onCreate. The store theme is
	 * forced to 0 here. With no model in the arguments, kdsjModel stays null and initData later
	 * takes the store from the server response.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		store_id = bundle != null ? bundle.getString("store_id") : "";
		kdsjModel = (KDSJModel) (bundle != null ? bundle.getSerializable("model") : null);
		if(kdsjModel!=null){
			start_send_money = kdsjModel.getDelivery_price();
			is_close = kdsjModel.getIs_close();
			kdsjModel.setStore_theme(0);
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * The layout is built here only when the store model came from the arguments; otherwise
	 * initData builds it once the response arrives. The confirm button and cart icon start
	 * disabled, and refreashPage enables them once something is in the cart.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_kd_order, null);
		if(kdsjModel!=null){
			initLayout();
		}
		imageLoader = ImageLoader.getInstance();
		buyNumView = new BadgeView(getActivity(), mActivity.llshopimg);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackground(getActivity().getResources().getDrawable(R.drawable.chnum));
		buyNumView.setTextSize(10);

		mActivity.btn_sure.setOnClickListener(this);
		mActivity.btn_sure.setEnabled(false);
		mActivity.shopCart.setOnClickListener(this);
		mActivity.shopCart.setEnabled(false);
		// Volley delivers the response after this method returns, so the progress dialog created
		// below already exists when initData hides it.
		doAction();

		// Subscribes the two onEventMainThread methods to MyEvent and MyClearEvent; onDestroy
		// unsubscribes them.
		EventBus.getDefault().register(this);
		dialog = new CustomProgress(getActivity());
		showProgressDialog(SHTApp.getForeign("加载中..."), true);

		intent = new Intent(getActivity(), OrderDetailActivity2.class);
		re_nodata = (RelativeLayout) rootView.findViewById(R.id.re_nodata);
		TextView textView = (TextView) rootView.findViewById(R.id.tv_text96);
		textView.setText(SHTApp.getForeign("商家未设置商品"));
		Height = Utils.dip2px(50);
		return rootView;
	}

	/**
	 * Inflates one of two ViewStubs and looks up the views for that layout, then requests the
	 * coupon list. This needs kdsjModel to be non-null. The coupon response handler reads
	 * re_coupon_twolist and tv_get_coupon, which is why the request is sent only after those views
	 * are found.
	 */
	private void initLayout(){
		kdsjModel.setStore_theme(0);
		// The theme was set to 0 on the line above, so every call to this method takes the list
		// branch.
		if (kdsjModel.getStore_theme() == 0) {// 普通样式
			theme = 0;
			ViewStub viewStub = rootView.findViewById(R.id.viewstub_listview);
			viewStub.inflate();
			right_listView = (RecyclerView) rootView.findViewById(R.id.goods_recycleView);
			left_ListView = (RecyclerView) rootView.findViewById(R.id.goods_category_list);

			LinearLayoutManager manager = new LinearLayoutManager(getContext());
			left_ListView.setLayoutManager(manager);

			// The right list's manager is kept in a field because the scroll listener asks it for
			// the first visible position.
			mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			right_listView.setLayoutManager(mLinearLayoutManager);

			re_coupon_twolist = (RelativeLayout) rootView.findViewById(R.id.re_coupon_twolist);
			tv_get_coupon = (TextView) rootView.findViewById(R.id.tv_get_coupon);
		} else {
			// Grid layout: the category selector opens SelectKDPopupWindow through onClick, and
			// the adapter below reports add taps and item taps.
			theme = 1;
			ViewStub viewStub = rootView.findViewById(R.id.viewstub_gridview);
			viewStub.inflate();
			re_show_fenlei = rootView.findViewById(R.id.re_show_fenlei);
			re_show_fenlei.setOnClickListener(this);

			tv_get_coupon = (TextView) rootView.findViewById(R.id.tv_get_coupon);
			li_discont = (LinearLayout) rootView.findViewById(R.id.li_discont);
			re_coupon_twolist = (RelativeLayout) rootView.findViewById(R.id.re_coupon_twolist);
			te_discount = (TextView) rootView.findViewById(R.id.te_discount);
			te_fenlei = (TextView) rootView.findViewById(R.id.te_fenlei);
			img_up_down = rootView.findViewById(R.id.img_up_down);
			img_up_down.setImageResource(R.drawable.listdown);
			gridView = (RecyclerView) rootView.findViewById(R.id.gridview);
			gridviewAdapter = new RecycleGridViewListAdapter(getActivity());
			gridView.setAdapter(gridviewAdapter);
			// Grid add handler. A stock of -1 means unlimited. With a stock of 3 and 3 already in
			// the cart, the add is refused. Otherwise the count goes up by one, the product price
			// and packing charge are added to sumsMoney, and message 11 redraws the grid and
			// bottom bar.
			gridviewAdapter.setAdd(new InterFaces.gridAdd() {// 添加到购物车
						@Override
						public void add(View v, int groupPosition, double product_price, int stock,
								double packing_charge) {
							if (is_close == 1) {
								Toast.makeText(getActivity(), SHTApp.getForeign("店铺休息中！"), Toast.LENGTH_SHORT).show();
								return;
							}
							KDGoodsModel cars = gridviewAdapter.getList().get(groupPosition);
							if (stock != -1 && cars.counts >= stock) {
								Toast.makeText(getActivity(), SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show();
								return;
							}
							cars.counts++;
							sumsOrder++;

							// The window coordinates of the tapped button become the start point
							// of the flying-dot animation in setAnim.
							int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
							v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
							buyImg = new ImageView(getActivity());// buyImg是动画的图片
							buyImg.setImageResource(R.drawable.mysign);// 设置buyImg的图片
							setAnim(buyImg, start_location);// 开始执行动画

							dabao = sum(dabao, packing_charge);
							sumsMoney = sum(sumsMoney, product_price);
							sumsMoney = sum(sumsMoney, packing_charge);
							mHandler.sendEmptyMessage(11);
						}
					});

			// Opens the detail screen and passes it the current cart (the chosen list, totals,
			// minimum order, packing charges, format flag, closed flag and theme), so that screen
			// can go on from the same totals.
			gridviewAdapter.setOnItemClickListener(new InterFaces.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					if (clickLocked) {
						return;
					}
					clickLocked = true;
					KDGoodsModel cars = gridviewAdapter.getList().get(position);
					intent.putExtra("id", cars.getProduct_id());
					List<KDGoodsModel> list = getHasChooseList();
					if (list != null) {
						intent.putExtra("list", (Serializable) list);
					}
					intent.putExtra("sumsMoney", sumsMoney);
					intent.putExtra("start_send_money", start_send_money);
					intent.putExtra("sumsOrder", sumsOrder);

					intent.putExtra("dabao", dabao);
					intent.putExtra("store_id", store_id);

					intent.putExtra("_dabao", cars.getPacking_charge());
					intent.putExtra("isFormat", cars.isHas_format());
					intent.putExtra("is_close", is_close);
					intent.putExtra("theme", theme);
					startActivityForResult(intent, 55);
					mHandler.sendEmptyMessageDelayed(12, 1500);
				}
			});
		}

		getCoupon_list();
	}

	// 获取所有可领优惠券
	private void getAllCoupon(){
		SHTApp.getHttpQueue().cancelAll(TAGGETALLCOUPON);
		StringRequest sr = new StringRequest(Method.POST, UrlUtil.getallcoupon_list(),
				new Listener<String>() {

					@Override
					public void onResponse(String str) {
						BaseModel2 result = SHTApp.gson.fromJson(str,
								BaseModel2.class);
						// A response counts as success only when the error code is 0 and the
						// message is exactly "success"; anything else shows the server's message
						// as a toast.
						if (result != null && result.getErrorCode() == 0
								&& result.getErrorMsg().equals("success")) {
							showChooseCouponDialog(coupont_list);
							tv_get_coupon.setEnabled(false);
							tv_get_coupon.setText(SHTApp.getForeign("已领取"));
							tv_get_coupon.setBackground(
									getResources().getDrawable(R.drawable.viewbackgroundborder115555));
						} else {
							Toast.makeText(getActivity(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() {// 把参数传走
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", "" + SHTApp.versionCode);
				map.put("coupon_id",stringBuilder.toString());
				map.put("store_id", store_id);
				return map;
			}

		};
		sr.setTag(TAGGETALLCOUPON);
		SHTApp.getHttpQueue().add(sr);
	}


	/**
	 * The dialog is built once with the list from its first call; later calls only show that same
	 * dialog again, so a list passed later is not used.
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
	 * Loads the store and its goods. Any request still pending under the same tag is cancelled
	 * first, so only the newest response reaches initData. The area id is sent as both city_id and
	 * now_city.
	 */
	private void doAction() {// 发送请求，获取商家信息
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest sr = new StringRequest(Method.POST, UrlUtil.new_KD6(),
				new Listener<String>() {

					@Override
					public void onResponse(String str) {
						initData(str);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getActivity(), SHTApp.getForeign("数据请求失败！"), Toast.LENGTH_SHORT).show();
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {// 把参数传走
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if(!TextUtils.isEmpty(SHTApp.ticket)){
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", "" + SHTApp.versionCode);
				map.put("store_id", store_id);
				map.put("city_id", SHTApp.area_id);
				map.put("now_city",SHTApp.area_id);
				return map;
			}

		};
		sr.setTag(TAG);
		SHTApp.getHttpQueue().add(sr);
	}

	/**
	 * Category mode from the store data. At 0, subcategory products are merged into their
	 * top-level category and the left list follows the right list's scroll. Any other value shows
	 * one category at a time. If reading the value throws, it falls back to 0.
	 */
	private int OPENCLASSFYINDEX = 0;

	/**
	 * Parses the store and goods response and fills the layout. Note that hideProgressDialog runs
	 * even when parsing fails.
	 */
	private void initData(String str) {
		KDOrderContentModel bmResult = SHTApp.gson.fromJson(str,KDOrderContentModel.class);
		if (bmResult != null && bmResult.getErrorCode() == 0 && bmResult.getErrorMsg().equals("success")) {
			mActivity.initNotice(bmResult.getResult().getStore());

			// The catch covers any exception from the getter chain, including a missing store
			// object, and leaves the merged-category mode in place.
			try {
				OPENCLASSFYINDEX = bmResult.getResult().getStore().getOpenclassfyindex();
			} catch (Exception e) {
				OPENCLASSFYINDEX = 0;
			}

			// When no store model came from the arguments, the store from this response is
			// adopted, sent to the activity, and the layout is built now. That must happen before
			// the list or grid is filled below.
			if(kdsjModel==null){
				kdsjModel = bmResult.getResult().getStore();
				if(kdsjModel==null){
					Toast.makeText(getActivity(), SHTApp.getForeign("店铺初始化失败"), Toast.LENGTH_SHORT).show();
					return;
				}
				mActivity.setName(kdsjModel.getName());
				mActivity.setKdsjModel(kdsjModel);
				mActivity.initTopData();
				start_send_money = kdsjModel.getDelivery_price();
				is_close = kdsjModel.getIs_close();
				initLayout();
			}

			if (is_close == 1) {
				mActivity.btn_sure.setText(SHTApp.getForeign("店铺休息中"));
			} else {
				mActivity.btn_sure.setText(SHTApp.getForeign("选好了"));
			}
			goodsId = mActivity.getGoods_id();

			// The goods go to the two-list view or the grid depending on the store theme. Both set
			// mList, which refreshCount reads when OPENCLASSFYINDEX is not 0.
			if (kdsjModel.getStore_theme() == 0) {
				initTwoListView(bmResult.getResult().getProduct_list());
			} else {
				initGridView(bmResult.getResult().getProduct_list());
			}

			refreshCount(bmResult);// 刷新购买数量，目地是：刷新更多的商品信息
		}

		hideProgressDialog();
	}


	/**
	 * On a worker thread, merges the goods the activity already holds into the freshly loaded
	 * catalogue by product id. Server fields such as price text, stock and images are copied onto
	 * the held item. Items without formats pass their count into the catalogue; items with formats
	 * go into formatList. The totals are then rebuilt and message 4 redraws the views.
	 */
	private void refreshCount(final KDOrderContentModel bmResult) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mActivity.getmList() != null && mActivity.getmList().size() != 0) {
					List<KDGoodsFatherModel> list;
					// At 0 the response list is walked directly; its top-level product lists
					// already hold the merged subcategory products added by initTwoListView.
					if (OPENCLASSFYINDEX == 0) {
						list = bmResult.getResult().getProduct_list();
					} else {
						list = mList;
					}
					for (KDGoodsFatherModel fatherModel : list) {
						for (KDGoodsModel cars : fatherModel.getProduct_list()) {
							String goodsId = cars.getProduct_id();
							for (KDGoodsModel pModel : mActivity.getmList()) {
								if (pModel.getProduct_id().equals(goodsId)) {
									pModel.setPacking_charge(cars.getPacking_charge());
									pModel.setProduct_name(cars.getProduct_name());
									pModel.setIs_seckill_price(cars.isIs_seckill_price());
									pModel.setO_price(cars.getO_price());
									pModel.setUnit(cars.getUnit());
									pModel.setProduct_image(cars.getProduct_image());
									pModel.setProduct_sale(cars.getProduct_sale());
									pModel.setProduct_reply(cars.getProduct_reply());
									pModel.setStock(cars.getStock());
									if (pModel.isHas_format()) {
										formatList.add(pModel);
									} else {
										cars.setCounts(pModel.getCounts());
									}

									int childCount = pModel.getCounts();
									double perPackingprice_ = pModel.getPacking_charge();
									double pro_price = pModel.getProduct_price() ;

									sumsOrder += pModel.getCounts();
									dabao = sum(dabao, Utils.mul(pModel.getCounts(), perPackingprice_));
									// Above the per-order limit, only max_num units get the
									// current price and the rest get o_price. For example, counts
									// 5, max_num 2, price 8 and o_price 10 add 2×8 + 3×10 = 46.
									if (pModel.getMax_num() > 0 && pModel.getCounts() > pModel.getMax_num()) {// 有份数限制
										int nowPrice = pModel.getCounts() - pModel.getMax_num();
										sumsMoney = sum(sumsMoney, Utils.mul(pModel.getMax_num(), pro_price));
										sumsMoney = sum(sumsMoney, Utils.mul(nowPrice, pModel.getO_price()));
									} else {
										sumsMoney = sum(sumsMoney, Utils.mul(pModel.getCounts(), pro_price));
									}
								}
							}
						}
					}
					// Packing charges were collected in dabao during the loop and are added to the
					// money total once here. With 5 units at a packing charge of 1, the 46 above
					// becomes 51.
					sumsMoney = sum(sumsMoney, dabao);
					mHandler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/**
	 * Carries results from worker threads and delayed actions: 10 sets grid data, 4 and 11 redraw
	 * adapters and the bottom bar, 12 unlocks item taps, 13 finishes the order, 14 ends a
	 * left-list-driven scroll, 15 highlights and scrolls to a row, and 16 scrolls the grid.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10:
					gridviewAdapter.setList(gridList);
					if(!TextUtils.isEmpty(goodsId)){
						gridviewAdapter.setGoodsId(goodsId);
						gridviewAdapter.notifyDataSetChanged();
						// The search for the target product runs off the handler's thread. The
						// first index with a matching id is posted back as message 16, which
						// scrolls the grid there.
						new Thread(new Runnable() {
							@Override
							public void run() {
								int size = gridList.size();
								if(size!=0) {
									for(int i = 0;i<size;i++){
										if(gridList.get(i).getProduct_id().equals(goodsId)){
											Message m = new Message();
											m.what = 16;
											m.obj = i;
											mHandler.sendMessage(m);
											break;
										}
									}
								}
							}
						}).start();
					}else{
						gridviewAdapter.notifyDataSetChanged();
					}
					break;
				case 11:
					if (kdsjModel.getStore_theme() == 0) {
						if (rightAdapter != null) {
							rightAdapter.notifyDataSetChanged();
						}
					} else {
						if (gridviewAdapter != null) {
							gridviewAdapter.notifyDataSetChanged();
						}
					}
					refreashPage();
					break;
				case 12:
					clickLocked = false;
					break;
				case 13:
					hideProgressDialog();
					// Posts the order JSON and the chosen goods to EventBus subscribers, then
					// closes the activity. An empty order string leaves the screen open.
					if (!TextUtils.isEmpty(orderString)) {
						EventBus.getDefault().post(new ChooseCompletedEvent(orderString, getHasChooseList()));
						getActivity().finish();
					}
					break;
				case 14:
					isChooseLeftListView = false;
				break;
				// Row position = start of the group in titlePois + offset inside the group. For
				// example, a group starting at 14 with offset 3 scrolls to row 17, and
				// onBindViewHolder highlights that same row.
				case 15:
					isChooseLeftListView = true;
					leftAdapter.setCheckPosition(selectedGroupIndex);
					LinearLayoutManager manager = (LinearLayoutManager) right_listView
							.getLayoutManager();//滑动右侧Recyclerview
					manager.scrollToPositionWithOffset(titlePois.get(selectedGroupIndex) + selectedChildOffset, 0);
					mHandler.sendEmptyMessageDelayed(14,500);
					break;
				case 4:
					if (kdsjModel.getStore_theme() == 0) {
						if (rightAdapter != null) {
							rightAdapter.notifyDataSetChanged();
						}
					} else {
						if (gridviewAdapter != null) {
							gridviewAdapter.notifyDataSetChanged();
						}
					}
					refreashPage();
					break;
				case 16:
					int index = (Integer)msg.obj;
					gridView.smoothScrollToPosition(index);
					break;
			}
		}
	};

	/**
	 * The host must be NewKDOrderActivity2; any other activity makes this cast throw
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		mActivity = (NewKDOrderActivity2) activity;
		super.onAttach(activity);
	}


	/**
	 * Category list shared by the cart logic. In merged mode it is the response list itself; in
	 * split mode it is a flat list of the categories that have products, plus every third-level
	 * category; in the grid it is the raw response list.
	 */
	List<KDGoodsFatherModel> mList;

	/**
	 * On a worker thread, flattens the catalogue into gridList. For each top-level category it
	 * adds its subcategories' products (or, when a subcategory has none, its own subcategories'
	 * products) and then the category's own products. With a null or empty list it returns before
	 * message 10, so the grid stays empty.
	 */
	private void initGridView(final List<KDGoodsFatherModel> list) {
		mList = list;

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (list == null || list.size() == 0) {
					return;
				}
				for (KDGoodsFatherModel model : list) {
					List<KDGoodsFatherModel> son_list = model.getSon_list();
					if (son_list != null && son_list.size() != 0) {
						for (KDGoodsFatherModel son_model : son_list) {
							List<KDGoodsModel> product_list = son_model.getProduct_list();
							if (product_list != null && product_list.size() != 0) {
								for (KDGoodsModel son_son : product_list) {
									gridList.add(son_son);
								}
							} else {
								List<KDGoodsFatherModel> son_list_son = son_model.getSon_list();
								if (son_list_son != null && son_list_son.size() != 0) {
									for (KDGoodsFatherModel son_son : son_list_son) {
										List<KDGoodsModel> product_list_son = son_son.getProduct_list();
										if (product_list_son != null && product_list_son.size() != 0) {
											for (KDGoodsModel son_son_son : product_list_son) {
												gridList.add(son_son_son);
											}
										}
									}
								}
							}
						}
					}
					List<KDGoodsModel> product_list = model.getProduct_list();
					if (product_list != null && product_list.size() != 0) {
						for (KDGoodsModel son_son : product_list) {
							gridList.add(son_son);
						}
					}
				}
				mHandler.sendEmptyMessage(10);
			}
		}).start();
	}

	/**
	 * Rows of the right list, shared by PersonAdapter and the sticky header adapter. Each
	 * product's id is set to the index of the group it belongs to.
	 */
	private List<KDGoodsModel> goodsitemEntities = new ArrayList<KDGoodsModel>();
	/**
	 * Row position of the first product of each group. For groups of 3, 2 and 4 products it holds
	 * [0, 3, 5], and left-list taps scroll to these positions.
	 */
	private List<Integer> titlePois = new ArrayList<>();

	/**
	 * Builds the left category list and the right product list. It returns after showing the
	 * no-data view when the server sends no categories.
	 */
	private void initTwoListView(final List<KDGoodsFatherModel> list) {
		if (list == null || list.size() == 0) {
			re_nodata.setVisibility(View.VISIBLE);
		} else {
			// This adds subcategory products to the top-level category's own product list. It
			// changes the response models, and refreshCount and getHasChooseList later read those
			// same lists.
			if (OPENCLASSFYINDEX == 0) {// 适用于把二级分类合并成一级分类
				for (KDGoodsFatherModel model : list) {
					List<KDGoodsFatherModel> son_list = model.getSon_list();
					if (son_list != null && son_list.size() != 0) {
						for (KDGoodsFatherModel son_model : son_list) {
							List<KDGoodsModel> product_list = son_model.getProduct_list();
							if (product_list != null && product_list.size() != 0) {
								for (KDGoodsModel son_son : product_list) {
									model.getProduct_list().add(son_son);
								}
							} else {
								List<KDGoodsFatherModel> son_list_son = son_model.getSon_list();
								if (son_list_son != null && son_list_son.size() != 0) {
									for (KDGoodsFatherModel son_son : son_list_son) {
										List<KDGoodsModel> product_list_son = son_son.getProduct_list();
										if (product_list_son != null && product_list_son.size() != 0) {
											for (KDGoodsModel son_son_son : product_list_son) {
												model.getProduct_list().add(son_son_son);
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// Walks the merged lists, numbering the groups with i and the rows with j. A group's
			// start position is recorded only when it has at least one product.
			if(OPENCLASSFYINDEX == 0){
				int i = 0;
				int j = 0;
				for (KDGoodsFatherModel model : list) {
					boolean isAddtitlePois = true;
					for (KDGoodsModel son_son : model.getProduct_list()) {
						if (isAddtitlePois) {
							titlePois.add(j);
							isAddtitlePois = false;
						}
						j++;
						son_son.setId(i);
						goodsitemEntities.add(son_son);
					}
					i++;
				}
				mList = list;
				leftAdapter = new RecycleGoodsCategoryListAdapter(mList, list, getActivity());
			}else{//仅仅适用于一级二级分类分开或者三级分类
				mList = new ArrayList<>();
				mList.clear();
				goodsitemEntities.clear();
				titlePois.clear();
				for (KDGoodsFatherModel model : list) {
					if (model.getProduct_list() != null && model.getProduct_list().size() != 0) {
						mList.add(model);
					}
					if (model.getSon_list() != null && model.getSon_list().size() != 0) {
						for (KDGoodsFatherModel son_model : model.getSon_list()) {
							if (son_model.getProduct_list() != null && son_model.getProduct_list().size() != 0) {
								mList.add(son_model);
							}
							if (son_model.getSon_list() != null && son_model.getSon_list().size() != 0) {
								for (KDGoodsFatherModel son_son_model : son_model.getSon_list()) {
									mList.add(son_son_model);
								}
							}
						}
					}
				}

				KDGoodsFatherModel model = list.get(0);
				// j is the next group index. It starts at 1 when the first category has its own
				// products, which take group 0, and at 0 otherwise, so the first subcategory
				// becomes group 0.
				int j = 1;
				List<KDGoodsModel> product_list = model.getProduct_list();
				if (product_list != null && product_list.size() != 0) {
					for (KDGoodsModel son_son : product_list) {
						son_son.setId(0);
						goodsitemEntities.add(son_son);
					}
				}else{
					j = 0;
				}
				List<KDGoodsFatherModel> son_list = model.getSon_list();
				if (son_list != null && son_list.size() != 0) {
					for (KDGoodsFatherModel son_model : son_list) {
						List<KDGoodsModel> product_list_son = son_model.getProduct_list();
						if (product_list_son != null && product_list_son.size() != 0) {
							for (KDGoodsModel son_son : product_list_son) {
								son_son.setId(j);
								goodsitemEntities.add(son_son);
							}
							j++;
						}
						List<KDGoodsFatherModel> son_list_son = son_model.getSon_list();
						if (son_list_son != null && son_list_son.size() != 0) {
							for (KDGoodsFatherModel son_son : son_list_son) {
								List<KDGoodsModel> product_list_son_son = son_son.getProduct_list();
								if (product_list_son_son != null && product_list_son_son.size() != 0) {
									for (KDGoodsModel son_son_ : product_list_son_son) {
										son_son_.setId(j);
										goodsitemEntities.add(son_son_);
									}
								}
								j++;
							}
						}
					}
				}

				leftAdapter = new RecycleGoodsCategoryListAdapter(mList, list, getActivity());
				leftAdapter.setCheckPositionForClassfy(0);
			}

			left_ListView.setAdapter(leftAdapter);
			// In merged mode a tap scrolls the right list to that group's first row and blocks
			// scroll-driven reselection for 500 ms. In split mode the tapped category's rows are
			// rebuilt into the same goodsitemEntities list and the header data is replaced.
			leftAdapter.setOnItemClickListener(new RecycleGoodsCategoryListAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					if(OPENCLASSFYINDEX == 0){
						isChooseLeftListView = true;
						LinearLayoutManager manager = (LinearLayoutManager) right_listView
								.getLayoutManager();//滑动右侧Recyclerview
						manager.scrollToPositionWithOffset(titlePois.get(position), 0);
						leftAdapter.setCheckPosition(position);
						mHandler.sendEmptyMessageDelayed(14,500);
					}else{
						KDGoodsFatherModel model = leftAdapter.getDataShowList().get(position);
						// A tap is ignored when the model reports isBeingAdd and sits at level 1.
						if(model.isBeingAdd()&&model.getLevel()==1){
							return;
						}
						int j = 0;
						List<KDGoodsFatherModel> mList2 = new ArrayList<>();
						goodsitemEntities.clear();
						List<KDGoodsModel> product_list = model.getProduct_list();
						if (product_list != null && product_list.size() != 0) {
							for (KDGoodsModel son_son : product_list) {
								son_son.setId(0);
								goodsitemEntities.add(son_son);
							}
							mList2.add(model);
							j=1;
						}
						List<KDGoodsFatherModel> son_list = model.getSon_list();
						if (son_list != null && son_list.size() != 0) {
							for (KDGoodsFatherModel son_model : son_list) {
								List<KDGoodsModel> product_list_son = son_model.getProduct_list();
								if (product_list_son != null && product_list_son.size() != 0) {
									for (KDGoodsModel son_son : product_list_son) {
										son_son.setId(j);
										goodsitemEntities.add(son_son);
									}
									j++;
									mList2.add(son_model);
								}
								List<KDGoodsFatherModel> son_list_son = son_model.getSon_list();
								if (son_list_son != null && son_list_son.size() != 0) {
									for (KDGoodsFatherModel son_son : son_list_son) {
										List<KDGoodsModel> product_list_son_son = son_son.getProduct_list();
										if (product_list_son_son != null && product_list_son_son.size() != 0) {
											for (KDGoodsModel son_son_ : product_list_son_son) {
												son_son_.setId(j);
												goodsitemEntities.add(son_son_);
											}
										}
										j++;
										mList2.add(son_son);
									}
								}
							}
						}
						leftAdapter.setCheckPositionForClassfy(position);
						rightAdapter.setList(goodsitemEntities);
						headerAdapter.setFatherList(mList2);
						headerAdapter.setDataList(goodsitemEntities);
						rightAdapter.notifyDataSetChanged();
					}
				}
			});

			// Both adapters hold the same goodsitemEntities instance, so clearing and refilling it
			// in the left-list handler changes what both show.
			rightAdapter = new PersonAdapter(getActivity(), goodsitemEntities);

			headerAdapter = new BigramHeaderAdapter(getActivity(), mList, goodsitemEntities);
			top = new StickyHeadersBuilder().setAdapter(rightAdapter).setRecyclerView(right_listView).setStickyHeadersAdapter(headerAdapter).build();
			right_listView.addItemDecoration(top);
			right_listView.setAdapter(rightAdapter);

			if(OPENCLASSFYINDEX ==0){
				// In merged mode only, scrolling the right list by hand updates the left
				// selection.
				right_listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);
					}

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);

						if (!isChooseLeftListView) {
							// The loop runs over every group, and the last match wins, so the
							// selected group is the highest one starting at or before the first
							// visible row. With [0, 3, 5] and first visible row 4, group 1 is
							// selected.
							for (int i = 0; i < titlePois.size(); i++) {
								if (mLinearLayoutManager.findFirstVisibleItemPosition()
										>= titlePois.get(i)) {
									leftAdapter.setCheckPosition(i);
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Adapter for the right product list. Each row shows name, sales, rating, image, price rules
	 * and the +/- controls, and row taps open product details.
	 */
	private class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.ViewHolder> {

		private List<KDGoodsModel> list;
		private KDGoodsModel carGoodsModel;

		/**
		 * Stable ids let RecyclerView keep track of rows across the notifyDataSetChanged calls the
		 * cart updates make.
		 */
		public PersonAdapter(Context mContext, List datas) {
			list = datas;
			setHasStableIds(true);
		}

		public List getList() {
			return list;
		}

		public void setList(List<KDGoodsModel> list) {
			this.list = list;
		}


		@Override
		public PersonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View rootView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item, parent, false);
			return new ViewHolder(rootView);
		}

		// 对每个条目设置一个Id
		@Override
		public long getItemId(int i) {
			// The row id is the model's hashCode, so a row keeps its identity while that hash
			// stays the same.
			return list.get(i).hashCode();
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int i) {
			// Only the row at titlePois[selectedGroupIndex] + selectedChildOffset gets the
			// highlight background. A value of -1 in either field turns the highlight off.
			if(selectedGroupIndex!=-1 && selectedChildOffset!=-1 && i == (titlePois.get(selectedGroupIndex)+selectedChildOffset)){
				holder.li_main.setBackground(getResources().getDrawable(R.drawable.goods));
			}else{
				holder.li_main.setBackground(getResources().getDrawable(R.drawable.main_item_backgroundcolor));
			}

			final int position = i;
			// This field is overwritten on every bind. The listeners below copy price, stock and
			// packing charge at bind time but look up the model by position when tapped.
			carGoodsModel = list.get(position);
			holder.name.setText(carGoodsModel.getProduct_name());
			// 设置销量
			if (Utils.stringToDouble(carGoodsModel.getProduct_sale()) > 0) {
				holder.salecounts.setText(SHTApp.getForeign("已售") +
						carGoodsModel.getProduct_sale() + carGoodsModel.getUnit());
			} else {
				if (carGoodsModel.getIs_new() == 1) {
					holder.salecounts.setText(SHTApp.getForeign("新品上市"));
				} else {
					holder.salecounts.setText("");
				}
			}
			// 设置好评
			holder.haoping.setText(carGoodsModel.getProduct_reply());

			imageLoader.displayImage(carGoodsModel.getProduct_image(), holder.imageView, SHTApp.options_cacheOnDiscWithRound);

			// For a limited-time price (except limit type 1), the badge shows the discounted-unit
			// limit when max_num is set. Items without formats also show the original price struck
			// through.
			if (carGoodsModel.isIs_seckill_price() && carGoodsModel.getLimit_type() != 1) {// 限时优惠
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
				// Without a limited-time price, a positive max_num shows a per-order limit when
				// limit_type is 0 and a per-user limit for any other value.
				if (carGoodsModel.getMax_num() > 0) {
					if (holder.xianshi.getVisibility() != View.VISIBLE) {
						holder.xianshi.setVisibility(View.VISIBLE);
					}
					if(carGoodsModel.getLimit_type()==0){
						holder.xianshi.setText(SHTApp.getForeign("每单限购") +
								carGoodsModel.getMax_num() + carGoodsModel.getUnit());
					}else{
						holder.xianshi.setText(SHTApp.getForeign("每个用户限购") +
								carGoodsModel.getMax_num() + carGoodsModel.getUnit());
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
			if(carGoodsModel.getMin_num()>0){
				holder.tv_qigou.setVisibility(View.VISIBLE);
				holder.tv_qigou.setText(carGoodsModel.getMin_num() + carGoodsModel.getUnit() + SHTApp.getForeign("起购"));
			}else {
				holder.tv_qigou.setVisibility(View.GONE);
			}

			// The count and the minus button appear only once at least one unit is in the cart.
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
			// 有规格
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

				// 加入购物车
				holder.addImageView
						.setOnClickListener(new addButtonListener(0, position, true, carGoodsModel.getProduct_price(),
								carGoodsModel.getStock(), carGoodsModel.getPacking_charge()));

				// 减少购物车数量
				holder.increaseImageView
						.setOnClickListener(new addButtonListener(0, position, false, carGoodsModel.getProduct_price(),
								carGoodsModel.getStock(), carGoodsModel.getPacking_charge()));
			}
			// 多规格且限时优惠时显示起价
			if (carGoodsModel.isHas_format() && carGoodsModel.isIs_seckill_price()) {
				holder.price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(carGoodsModel.getProduct_price()) + SHTApp.getForeign("起"));
			} else {
				holder.price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(carGoodsModel.getProduct_price()));
			}

			// Tapping a row opens the detail screen with the same cart extras as a grid tap. The
			// lock is cleared after 800 ms by message 12.
			holder.root.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickLocked) {
						return;
					}
					clickLocked = true;
					KDGoodsModel cars = list.get(position);
					intent.putExtra("id", cars.getProduct_id());
					List<KDGoodsModel> list = getHasChooseList();
					if (list != null) {
						intent.putExtra("list", (Serializable) list);
					}
					intent.putExtra("sumsMoney", sumsMoney);
					intent.putExtra("start_send_money", start_send_money);
					intent.putExtra("sumsOrder", sumsOrder);

					intent.putExtra("dabao", dabao);
					intent.putExtra("store_id", store_id);

					intent.putExtra("_dabao", cars.getPacking_charge());
					intent.putExtra("isFormat", cars.isHas_format());
					intent.putExtra("is_close", is_close);
					intent.putExtra("theme", theme);
					startActivityForResult(intent, 55);
					mHandler.sendEmptyMessageDelayed(12, 800);
				}
			});

		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {

			public final ImageView increaseImageView;
			public final TextView name;
			public final TextView price;
			public final TextView salecounts;
			public final TextView haoping;
			public final TextView numcounts;
			public final ImageView addImageView;
			public final ImageView imageView;
			public final View root;
			public final TextView old_price;
			public final TextView xianshi;
			public final TextView te_guige;
			public final LinearLayout li_add_jian;
			public final LinearLayout li_main;
			public final TextView tv_qigou;

			public ViewHolder(View view) {
				super(view);
				this.imageView = (ImageView) view.findViewById(R.id.imgleft);
				this.addImageView = (ImageView) view.findViewById(R.id.add);
				this.increaseImageView = (ImageView) view.findViewById(R.id.jian);
				this.numcounts = (TextView) view.findViewById(R.id.numcounts);
				this.name = (TextView) view.findViewById(R.id.name);
				this.price = (TextView) view.findViewById(R.id.danjia);
				this.salecounts = (TextView) view.findViewById(R.id.salecounts);
				this.haoping = (TextView) view.findViewById(R.id.haoping);
				this.old_price = (TextView) view.findViewById(R.id.old_price);
				this.xianshi = (TextView) view.findViewById(R.id.xianshi);
				this.te_guige = (TextView) view.findViewById(R.id.te_guige);
				this.li_add_jian = (LinearLayout) view.findViewById(R.id.li_add_jian);
				this.li_main = view.findViewById(R.id.li_main);
				this.tv_qigou = view.findViewById(R.id.tv_qigou);
				this.root = view;
			}
		}


		// 增加、减少按钮监听器 ： 根据状态变量isAdd 来区别是增加还是减少按钮
		class addButtonListener implements OnClickListener {
			private int section;
			private int position;
			private boolean isAdd;
			private KDGoodsModel cars;
			private String addNum;// 添加数量
			private double onePrice;
			private int stock;
			private double packingCharge;

			addButtonListener(int section, int position, boolean isAdd, double onePrice, int stock,
					double packingCharge) {
				this.section = section;
				this.position = position;
				this.isAdd = isAdd;
				this.onePrice = onePrice;
				this.stock = stock;
				this.packingCharge = packingCharge;
			}

			@Override
			public void onClick(View v) {
				if (is_close == 1) {
					Toast.makeText(getActivity(), SHTApp.getForeign("店铺休息中！"), Toast.LENGTH_SHORT).show();
					return;
				}
				cars = list.get(position);
				if (isAdd) {// 增加数量
					// A stock of -1 means unlimited. Otherwise the add is refused when the cart
					// already holds the stock, or when the minimum batch alone is bigger than the
					// stock.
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

					// With a limited-time price, going past max_num is allowed, but the rest is
					// charged at o_price and a toast says so. Without a limited-time price,
					// max_num is a hard limit and the add returns.
					if (cars.isIs_seckill_price() && cars.getLimit_type()!=1&& cars.getMax_num() > 0 && cars.counts >= cars.getMax_num()) {// 有份数限制
						ToastUtils.showToast(getActivity(), SHTApp.getForeign("每单可享受") + cars.getMax_num() + cars.getUnit() + SHTApp.getForeign("限时优惠价，超出恢复原价"));
						onePrice = cars.getO_price();
					} else if (cars.getMax_num() > 0 && cars.counts >= cars.getMax_num()) {// 有份数限制
						if(cars.getLimit_type()==0){
							ToastUtils.showToast(getActivity(), SHTApp.getForeign("每单限购") + cars.getMax_num() + cars.getUnit());
						}else{
							ToastUtils.showToast(getActivity(), SHTApp.getForeign("每个用户限购") + cars.getMax_num() + cars.getUnit());
						}
						return;
					}
					// The first add of an item with a minimum batch adds the whole batch. With
					// min_num 3 and counts 0, counts becomes 3, sumsOrder grows by 3, and
					// sumsMoney grows by 3×price + 3×packing charge.
					if(cars.getMin_num()>0 && cars.counts<cars.getMin_num()){
						cars.counts +=cars.getMin_num();
						sumsOrder+=cars.getMin_num();
						dabao = sum(dabao, Utils.mul(packingCharge,cars.counts));
						sumsMoney = sum(sumsMoney, Utils.mul(onePrice,cars.counts));
						sumsMoney = sum(sumsMoney, Utils.mul(packingCharge,cars.counts));
					}else{
						cars.counts++;
						sumsOrder++;
						dabao = sum(dabao, packingCharge);
						sumsMoney = sum(sumsMoney, onePrice);
						sumsMoney = sum(sumsMoney, packingCharge);
					}


					int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
					v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
					buyImg = new ImageView(getActivity());// buyImg是动画的图片
					buyImg.setImageResource(R.drawable.mysign);// 设置buyImg的图片
					setAnim(buyImg, start_location);// 开始执行动画

				} else {
					// Units above max_num were charged at o_price, so removing one of them takes
					// off o_price.
					if(cars.isIs_seckill_price()&&cars.getMax_num() > 0&& cars.counts > cars.getMax_num()){
						onePrice = cars.getO_price();
					}
					// At or below the minimum batch the whole batch is removed. With min_num 3 and
					// counts 3, counts becomes 0 and three units of price and packing charge are
					// taken off.
					if (cars.getMin_num()>0 && cars.counts<=cars.getMin_num()){
						cars.counts -=cars.getMin_num();
						sumsOrder-=cars.getMin_num();
						sumsMoney = sub(sumsMoney, Utils.mul(onePrice,cars.getMin_num()));
						dabao = sub(dabao, Utils.mul(packingCharge,cars.getMin_num()));
						sumsMoney = sub(sumsMoney, Utils.mul(packingCharge,cars.getMin_num()));
					}else{
						cars.counts--;
						sumsOrder--;
						sumsMoney = sub(sumsMoney, onePrice);
						dabao = sub(dabao, packingCharge);
						sumsMoney = sub(sumsMoney, packingCharge);
					}

					buyNumView.setText(String.valueOf(sumsOrder));
				}
				mHandler.sendEmptyMessage(11);
			}
		}

	}

	/**
	 * Goes through BigDecimal built from Double.toString so decimal money adds without binary
	 * drift: 0.1 + 0.2 gives 0.3 instead of 0.30000000000000004.
	 */
	public double sum(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	class ListRight {

		ImageView imageView;
		ImageView addImageView;
		TextView name;
		TextView price;
		TextView salecounts;
		TextView haoping;
		TextView xianshi;
		TextView numcounts;
		TextView te_guige;
		LinearLayout li_add_jian;
		LinearLayout li_main;
		TextView old_price;
		ImageView increaseImageView;

	}

	/**
	 * Written by the ChooseOk worker thread and read when message 13 is handled.
	 */
	private String orderString;

	/**
	 * Builds the order JSON on a worker thread. Each chosen product with a non-zero count becomes
	 * {count, productId, productName, productParam}. productParam has one object per TypeModel1,
	 * then one "properties" object per indexMap key holding the TypeModel2 entries whose list_id
	 * equals that key; keys with no match are left out. An empty selection returns without sending
	 * message 13.
	 */
	private void ChooseOk() {
		showProgressDialog(SHTApp.getForeign("提交中..."), true);
		new Thread(new Runnable() {//此处需要耗时,另开线程

			@Override
			public void run() {
				JsonArray jsonArray = new JsonArray();
				List<KDGoodsModel> list = getHasChooseList();
				if (list == null || list.size() == 0) {
					return;
				}
				for (KDGoodsModel carGoodsModel : list) {
					if(carGoodsModel.counts==0){//跳过数量为0的商品
						continue;
					}
					JsonObject jsonObject3 = new JsonObject();
					jsonObject3.addProperty("count", carGoodsModel.counts);
					jsonObject3.addProperty("productId", carGoodsModel.getProduct_id());
					jsonObject3.addProperty("productName", carGoodsModel.getProduct_name());

					JsonArray typeList = new JsonArray();// 单属性数据个数
					List<TypeModel1> typeList1 = carGoodsModel.getTypeList1();
					if (typeList1 != null && typeList1.size() != 0) {
						for (TypeModel1 typeModel : typeList1) {
							JsonObject jsonObject = new JsonObject();
							jsonObject.addProperty("id", typeModel.getId());
							jsonObject.addProperty("name", typeModel.getName());
							jsonObject.addProperty("spec_id", typeModel.getSpec_id());
							jsonObject.addProperty("type", typeModel.getType());
							typeList.add(jsonObject);
						}
					}
					Map indexMap = carGoodsModel.getIndexMap();
					List<TypeModel2> typeList2 = carGoodsModel.getTypeList2();
					if (indexMap != null && !indexMap.isEmpty() && typeList2 != null && typeList2.size() != 0) {
						for (String key : (Set<String>) indexMap.keySet()) {// 分一下格式

							JsonObject jsonObject = new JsonObject();
							jsonObject.addProperty("type", "properties");
							JsonArray typeListData2 = new JsonArray();// 单属性数据
							for (TypeModel2 typeModel : typeList2) {
								if (typeModel.getList_id().equals(key)) {
									JsonObject jsonObject5 = new JsonObject();
									jsonObject5.addProperty("id", typeModel.getId());
									jsonObject5.addProperty("list_id", typeModel.getList_id());
									jsonObject5.addProperty("name", typeModel.getName());
									typeListData2.add(jsonObject5);
								}
							}
							if (typeListData2.size() != 0) {
								jsonObject.add("data", typeListData2);
								typeList.add(jsonObject);
							}
						}
					}
					jsonObject3.add("productParam", typeList);
					jsonArray.add(jsonObject3);

				}
				orderString = jsonArray.toString();
				mHandler.sendEmptyMessage(13);
			}
		}).start();
	}

	/**
	 * Syncs the bottom bar with the totals. With items in the cart it shows the badge, the total
	 * and the packing charge, and enables confirm only when the minimum is met: with a minimum of
	 * 20 and a total of 18.5 it stays disabled. An empty cart resets sumsMoney and dabao to 0.
	 */
	private void refreashPage() {

		if (sumsOrder > 0) {
			buyNumView.setText(String.valueOf(sumsOrder));// 加入数量
			buyNumView.setGravity(Gravity.CENTER);
			buyNumView.setBadgePosition(2);
			buyNumView.show();

			mActivity.shopCart.setImageResource(R.drawable.gwc1);
			mActivity.shopCart.setEnabled(true);
			mActivity.bottom_text.setText(SHTApp.urrency_symbol
					+ Utils.doubleTrans(sumsMoney));

			if (dabao > 0) {// 因为这个是透明的标签，如果不存在打包费，就隐藏起来，这样不影响主页面的购物显示
				if (mActivity.te_dabao.getVisibility() != View.VISIBLE) {
					mActivity.te_dabao.setVisibility(View.VISIBLE);
				}
			} else {
				if (mActivity.te_dabao.getVisibility() != View.GONE) {
					mActivity.te_dabao.setVisibility(View.GONE);
				}
			}
			mActivity.te_dabao.setText("("
					+ SHTApp.getForeign("打包费:") + SHTApp.urrency_symbol + Utils.doubleTrans(dabao) + ")");

			mActivity.bottom_text.setTextColor(getActivity().getResources().getColor(
					R.color.backgroundforactionbar));
			if (start_send_money > sumsMoney) {
				mActivity.btn_sure.setText(SHTApp.getForeign("选好了"));
				ChangeBackgroundResources(mActivity.btn_sure, R.drawable.btn_no_press);
				mActivity.btn_sure.setEnabled(false);
			} else {
				mActivity.btn_sure.setText(SHTApp.getForeign("选好了"));
				ChangeBackgroundResources(mActivity.btn_sure, R.drawable.actionbarsearchbtn);
				mActivity.btn_sure.setEnabled(true);
			}
		} else {
			sumsMoney = 0.0;
			dabao = 0.0;
			mActivity.shopCart.setEnabled(false);
			mActivity.btn_sure.setEnabled(false);
			mActivity.btn_sure.setText(SHTApp.getForeign("选好了"));
			buyNumView.setVisibility(View.GONE);
			mActivity.shopCart.setImageResource(R.drawable.gwc2);
			mActivity.bottom_text.setText(SHTApp.getForeign("购物车空空如也"));
			ChangeBackgroundResources(mActivity.btn_sure, R.drawable.btn_no_press);
			mActivity.bottom_text.setTextColor(getActivity().getResources().getColor(
					R.color.setuptrighttextcolor));
			if (mActivity.te_dabao.getVisibility() != View.GONE) {
				mActivity.te_dabao.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * setBackground exists from API 16; older versions use setBackgroundDrawable.
	 */
	public void ChangeBackgroundResources(View view, int resid) {
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(getResources().getDrawable(resid));
		} else {
			view.setBackgroundDrawable(getResources().getDrawable(resid));
		}
	}



	/**
	 * Cart entries for items with formats, which are tracked apart from the catalogue counts.
	 * refreshCount and MyEvent add to it, and getHasChooseList removes entries whose count has
	 * dropped to 0.
	 */
	List<KDGoodsModel> formatList = new ArrayList<>();

	/**
	 * Applies a cart change sent from another screen. The event's totals replace the local totals,
	 * and the matching product's count is updated on a worker thread, then message 11 redraws. For
	 * format items, a non-null model is added to formatList; otherwise the first entry with the
	 * same id and the same format name (both empty, or equal) gets the new count.
	 */
	public void onEventMainThread(final MyEvent msg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean isFormat = msg.isFormat();
				final KDGoodsModel model = msg.getModel();
				final boolean isAdd = msg.isAdd();
				final String goodsId = msg.getGoods_id();
				sumsOrder = msg.getSumsOrder();
				dabao = msg.getDabao();// 打包费
				sumsMoney = msg.getSumsMoney();
				if (isFormat) {// 有规格
					if(model!=null){
						formatList.add(model);
					}else{
						int count = msg.getCount();
						if (formatList != null && formatList.size() != 0) {
							for (KDGoodsModel pModel : formatList) {
								if (goodsId.equals(pModel.getProduct_id())) {
									if (TextUtils.isEmpty(msg.getCurrentName()) && TextUtils.isEmpty(pModel.getDetail())) {
										if(isAdd){
											pModel.counts = count;
										}else{
											// On removal, an item with a minimum batch drops
											// straight to 0 once it is at or below the batch size
											// (for the match with no format name) or below it (for
											// a named match). Otherwise it takes the event's
											// count.
											if(pModel.getMin_num()>0){
												if(pModel.counts<=pModel.getMin_num()){
													pModel.counts = 0;
												}else{
													pModel.counts = count;
												}
											}else{
												pModel.counts = count;
											}
										}
										break;
									} else if (!TextUtils.isEmpty(msg.getCurrentName())
											&& msg.getCurrentName().equals(pModel.getDetail())) {
										if(isAdd){
											pModel.counts = count;
										}else{
											if(pModel.getMin_num()>0){
												if(pModel.counts<pModel.getMin_num()){
													pModel.counts = 0;
												}else{
													pModel.counts = count;
												}
											}else{
												pModel.counts = count;
											}
										}
										break;
									}
								}
							}
						}
					}
				} else {// 无规格
					// Finds the product by id in the first category level that has products, going
					// at most two levels down. Each break leaves only the innermost product loop.
					if (mList != null && mList.size() != 0) {
						for (KDGoodsFatherModel fatherModel : mList) {
							List<KDGoodsModel> product_list = fatherModel.getProduct_list();
							if (product_list != null && product_list.size() != 0) {
								for (KDGoodsModel son_son : product_list) {
									if (son_son.getProduct_id().equals(goodsId)) {
										if(isAdd){
											son_son.counts = msg.getCount();
										}else{
											son_son.counts = msg.getCount();
										}
										break;
									}
								}
							} else {
								List<KDGoodsFatherModel> son_list = fatherModel.getSon_list();
								if (son_list != null && son_list.size() != 0) {
									for (KDGoodsFatherModel son_model : son_list) {
										List<KDGoodsModel> product_list_son = son_model.getProduct_list();
										if (product_list_son != null && product_list_son.size() != 0) {
											for (KDGoodsModel son_son : product_list_son) {
												if (son_son.getProduct_id().equals(goodsId)) {
													if(isAdd){
														son_son.counts = msg.getCount();
													}else{
														son_son.counts = msg.getCount();
													}
													break;
												}
											}
										} else {
											List<KDGoodsFatherModel> son_list_son = son_model.getSon_list();
											if (son_list_son != null && son_list_son.size() != 0) {
												for (KDGoodsFatherModel son_son : son_list_son) {
													List<KDGoodsModel> product_list_son_son = son_son.getProduct_list();
													if (product_list_son_son != null && product_list_son_son.size() != 0) {
														for (KDGoodsModel son_son_son : product_list_son_son) {
															if (son_son_son.getProduct_id().equals(goodsId)) {
																if(isAdd){
																	son_son_son.counts = msg.getCount();
																}else{
																	son_son_son.counts = msg.getCount();
																}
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
					}
				}
				mHandler.sendEmptyMessage(11);
			}
		}).start();
	}

	/**
	 * Empties the cart: zeroes the count and money totals, clears formatList, and zeroes the
	 * counts in mList's top-level product lists. dabao is reset when message 11 reaches
	 * refreashPage with a count of 0.
	 */
	public void onEventMainThread(MyClearEvent event) {
		sumsOrder = 0;
		sumsMoney = 0;
		if (formatList != null) {
			formatList.clear();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mList != null && mList.size() != 0) {
					for (KDGoodsFatherModel fatherModel : mList) {
						List<KDGoodsModel> product_list = fatherModel.getProduct_list();
						if (product_list != null && product_list.size() != 0) {
							for (KDGoodsModel son_son : product_list) {
								son_son.counts = 0;
							}
						}
					}
				}
				mHandler.sendEmptyMessage(11);
			}
		}).start();
	}

	/**
	 * For the confirm button, and for the popup's checkout, the user must be logged in and have a
	 * phone number bound; each missing step opens its own screen before ChooseOk can run.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_sure:
				if (TextUtils.isEmpty(SHTApp.ticket)) {
					Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else if (TextUtils.isEmpty(SHTApp.phone)) {
					Toast.makeText(getActivity(), SHTApp.getForeign("请绑定手机号!"), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
					startActivity(intent);
				} else {
					ChooseOk();
				}
				break;
			case R.id.img_car:
				// The cart popup is built once, and its callbacks change the same totals as the
				// list buttons. It is filled with the current cart each time it opens; if the cart
				// is empty a toast is shown instead.
				if (showCarPopupWindow == null) {
					showCarPopupWindow = new ShowCarPopupWindow(getActivity(), kdsjModel.getName());
					showCarPopupWindow.hideFenabo();
					showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {

						@Override
						public void gopay() {// 弹窗结算按钮 去支付
							if (TextUtils.isEmpty(SHTApp.ticket)) {
								Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
							} else if (TextUtils.isEmpty(SHTApp.phone)) {
								Toast.makeText(getActivity(), SHTApp.getForeign("请绑定手机号!"), Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
								startActivity(intent);
							} else {
								ChooseOk();
							}
						}

						// A + tap in the popup adds one unit of price and packing charge to the
						// totals, then redraws.
						@Override
						public void add(double price, double packingcharge, boolean isFormat, String goods_id,
								String format, int counts) {// 对话框加号点击

							sumsOrder++;
							buyNumView.setText(String.valueOf(sumsOrder));// 加入数量

							sumsMoney = sum(sumsMoney, price);// 商品总价
							sumsMoney = sum(sumsMoney, packingcharge);// 包括打包费用
							dabao = sum(dabao, packingcharge);// 打包费
							mHandler.sendEmptyMessage(11);
						}

						@Override
						public void addMoney() {

						}

						@Override
						public void jian(double price, double packingcharge, boolean isFormat, String goods_id,
								String format, int counts, boolean isFormat_, int count) {
							// 对话框减号点击
							if(isFormat_){
								// For a min-quantity batch, the whole count is removed; the packing
								// charge passed in already covers that count.
								sumsOrder -= count;
								sumsMoney = sub(sumsMoney, Utils.mul(price,count));
								sumsMoney = sub(sumsMoney, packingcharge);// 包括打包费用
								buyNumView.setText(String.valueOf(sumsOrder));// 加入数量
								dabao = sub(dabao, packingcharge);// 打包费
							}else{
								sumsOrder--;
								sumsMoney = sub(sumsMoney, price);// 商品总价
								sumsMoney = sub(sumsMoney, packingcharge);// 包括打包费用
								buyNumView.setText(String.valueOf(sumsOrder));// 加入数量

								dabao = sub(dabao, packingcharge);// 打包费
							}
							mHandler.sendEmptyMessage(11);
						}

						@Override
						public void gofenbao() {

						}

						// Clearing from the popup resets the count and money totals and
						// formatList; refreashPage then zeroes dabao because the count is 0.
						@Override
						public void clear() {// 清除
							sumsOrder = 0;
							sumsMoney = 0;
							if (formatList != null) {
								formatList.clear();
							}
							mHandler.sendEmptyMessage(11);
						}
					});
				}
				if (showCarPopupWindow.isShowing()) {
				} else {
					showCarPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					List<KDGoodsModel> list = getHasChooseList();
					if (list != null && list.size() != 0) {
						showCarPopupWindow.setData(list, sumsOrder, dabao, sumsMoney, start_send_money);
					} else {
						Toast.makeText(getActivity(), SHTApp.getForeign("购物车空空如也"), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.re_show_fenlei:
				// The category popup is built once over mList. Its index 0 stands for all
				// categories, so index n selects mList[n − 1]; for example, index 3 selects
				// mList[2].
				if (picPopupWindow == null) {
					picPopupWindow = new SelectKDPopupWindow(getActivity());
					picPopupWindow.setData(mList);
					picPopupWindow.setClickEvent(new SelectKDPopupWindow.onClickEvent() {
						@Override
						public void dismiss() {
							img_up_down.setImageResource(R.drawable.listdown);
						}

						@Override
						public void refresh(int selectedIndex) {
							// "All categories" gathers only the top-level product lists of mList,
							// on the calling thread, then sends message 10.
							if (selectedIndex == 0) {// 全部分类
								if (li_discont.getVisibility() != View.GONE) {
									li_discont.setVisibility(View.GONE);
								}
								te_fenlei.setText(SHTApp.getForeign("全部分类"));
								gridList.clear();
								if (mList != null && mList.size() != 0) {
									for (KDGoodsFatherModel model : mList) {
										List<KDGoodsModel> product_list = model.getProduct_list();
										if (product_list != null && product_list.size() != 0) {
											for (KDGoodsModel son_son : product_list) {
												gridList.add(son_son);
											}
										}
									}
									mHandler.sendEmptyMessage(10);
								}
								return;
							}
							if (mList != null && mList.size() != 0) {
								final KDGoodsFatherModel model_ = mList.get(selectedIndex - 1);
								te_fenlei.setText(model_.getCat_name());
								// A positive category discount shows the discount bar with the
								// value; otherwise the bar is hidden.
								if (model_.getSort_discount() > 0) {
									if (li_discont.getVisibility() != View.VISIBLE) {
										li_discont.setVisibility(View.VISIBLE);
									}
									te_discount.setText(model_.getSort_discount() + SHTApp.getForeign("折"));
								} else {
									if (li_discont.getVisibility() != View.GONE) {
										li_discont.setVisibility(View.GONE);
									}
								}

								new Thread(new Runnable() {
									@Override
									public void run() {
										gridList.clear();
										List<KDGoodsFatherModel> son_list = model_.getSon_list();
										if (son_list != null && son_list.size() != 0) {
											for (KDGoodsFatherModel son_model : son_list) {
												List<KDGoodsModel> product_list = son_model.getProduct_list();
												if (product_list != null && product_list.size() != 0) {
													for (KDGoodsModel son_son : product_list) {
														gridList.add(son_son);
													}
												} else {
													List<KDGoodsFatherModel> son_list_son = son_model.getSon_list();
													if (son_list_son != null && son_list_son.size() != 0) {
														for (KDGoodsFatherModel son_son : son_list_son) {
															List<KDGoodsModel> product_list_son = son_son.getProduct_list();
															if (product_list_son != null && product_list_son.size() != 0) {
																for (KDGoodsModel son_son_son : product_list_son) {
																	gridList.add(son_son_son);
																}
															}
														}
													}
												}
											}
										}
										List<KDGoodsModel> product_list = model_.getProduct_list();
										if (product_list != null && product_list.size() != 0) {
											for (KDGoodsModel son_son : product_list) {
												gridList.add(son_son);
											}
										}
										mHandler.sendEmptyMessage(10);
									}
								}).start();
							}
						}
					});
				}

				if (picPopupWindow.isShowing()) {
					return;
				} else {
					img_up_down.setImageResource(R.drawable.listup2);
					int sdk = Build.VERSION.SDK_INT;
					// Below API 24 the popup opens as a dropdown. From API 24 it opens at a fixed
					// offset, worked out once from the activity's height, twice the width40
					// dimension and the status-bar height, and then cached in popupOffsetY.
					if (sdk < 24) {
						picPopupWindow.showAsDropDown(re_show_fenlei);
					} else {
						if (popupOffsetY == 0) {
							int height = mActivity.getHeight();
							int height_ = (int) getActivity().getResources().getDimension(R.dimen.width40);
							popupOffsetY = height + height_ * 2 + Utils.getStatusBarHeight(getActivity());
						}
						picPopupWindow.showAtLocation(re_show_fenlei, Gravity.NO_GRAVITY, 0, popupOffsetY);
					}
				}
				break;
		}
	}

	private int popupOffsetY;


	/**
	 * Flies a dot from the tapped button toward the cart on an overlay added to the window's decor
	 * view. X moves linearly to screenWidth×100/720 from the left edge; with a 1080 px screen that
	 * is 150, so endX = 150 − startX. Y accelerates down to the cart's height. The animation runs
	 * for 800 ms, then the cart icon pulses.
	 */
	private void setAnim(final View v, int[] start_location) {

		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);

		int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
		mActivity.shopCart.getLocationInWindow(end_location);// shopCart是那个购物车

		// 计算位移
		int endX = 0 - start_location[0] + SHTApp.screenWidth * 100 / 720;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标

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
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {// 动画开始的时候
				// 开始执行的时候显示出来
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {// 动画结束的时候
				// 动画结束，就隐藏掉购买的小球
				v.setVisibility(View.GONE);
				mActivity.llshopimg.startAnimation(setAnimScale(1.2f,1.2f));
			}
		});
	}

	/**
	 * Makes a full-window, transparent LinearLayout and adds it to the decor view, so the dot can
	 * move over any part of the screen.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view at the given window coordinates using left and top margins in its
	 * LinearLayout parent.
	 */
	private View addViewToAnimLayout(final ViewGroup parent, final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * Same BigDecimal path as sum, so money is subtracted without binary drift.
	 */
	public double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * Rebinds the product rows so counts changed while the fragment was in the background are
	 * redrawn.
	 */
	@Override
	public void onResume() {
		if(rightAdapter!=null){
			rightAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * Scales the view up from its own centre (50% across, 45% down) over 400 ms, then lets it
	 * return to normal size.
	 */
	protected Animation setAnimScale(float X, float Y) {
		animationScale = new ScaleAnimation(1.0f, X, 1.0f, Y, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.45f);
		animationScale.setInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator);
		animationScale.setDuration(400);// 动画的执行时间
		animationScale.setFillAfter(false);
		return animationScale;
	}

	/**
	 * Coupon ids, each followed by a comma. They are filled only while it is empty, so later
	 * coupon responses do not add ids twice, and getAllCoupon sends them as coupon_id.
	 */
	private StringBuilder stringBuilder = new StringBuilder();

	private void getCoupon_list() {
		SHTApp.getHttpQueue().cancelAll(TAGCOUPON);
		StringRequest sr = new StringRequest(Method.POST, UrlUtil.coupon_list(),
				new Listener<String>() {

					@Override
					public void onResponse(String str) {
						// A coupont_list sent as a JSON object or as null is skipped before Gson
						// parsing, because the model reads that field as a list.
						if (str.contains("\"coupont_list\":{") || str.contains("\"coupont_list\":null")) {
						} else {
							CouponContentModel result = SHTApp.gson.fromJson(str,
									CouponContentModel.class);
							if (result != null && result.getErrorCode() == 0 && result.getErrorMsg().equals("success")) {
								coupont_list = result.getResult().getCoupont_list();
								if (coupont_list != null && coupont_list.size() != 0) {
									if(theme==0){
										re_coupon_twolist.setVisibility(View.VISIBLE);
										TextView textView1 = (TextView) rootView.findViewById(R.id.tv_discount_name);
										textView1.setText(SHTApp.getForeign("商家优惠券"));

										// A get status of 1 means the coupons were already
										// claimed, so the claim button starts disabled.
										if(result.getResult().getGet_status()==1){
											tv_get_coupon.setText(SHTApp.getForeign("已领取"));
											tv_get_coupon.setEnabled(false);
											tv_get_coupon.setBackground(
													getResources().getDrawable(R.drawable.viewbackgroundborder115555));
										}
										// The banner shows the sum of all discounts and the total
										// coupon count. For example, coupons with limits 1 and 2
										// and discounts 5 and 3 show 8 and a count of 3. When the
										// total count is 1 or less, it shows the first coupon's
										// minimum order amount instead.
										int limit = 0;
										double discount = 0;
										for (CouponNewModel cModel : coupont_list) {
											limit += cModel.getLimit();
											discount = sum(discount, cModel.getDiscount());
										}
										TextView textView2 = (TextView) rootView.findViewById(R.id.tv_discount);
										textView2.setText(SHTApp.urrency_symbol
												+ Utils.doubleTrans(discount));

										if(limit<=1){
											TextView textView3 = (TextView) rootView.findViewById(R.id.tv_discount_conditions);
											textView3.setText(SHTApp.getForeign(SHTApp.getForeign("满"))+
													Utils.doubleTrans(coupont_list.get(0).getOrder_money())+
													SHTApp.getForeign("元可用"));}
										else{
											TextView textView3 = (TextView) rootView.findViewById(R.id.tv_discount_conditions);
											textView3.setText(SHTApp.getForeign("内含")+ limit +SHTApp.getForeign("张"));
										}

										if(stringBuilder.length()==0){
											for (CouponNewModel couponModel : coupont_list) {
												stringBuilder.append(couponModel.getCoupon_id());
												stringBuilder.append(",");
											}
										}

										if (tv_get_coupon != null) {// 领取优惠券
											tv_get_coupon.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													// Without a login the tap opens the login screen
													// instead of claiming.
													if (TextUtils.isEmpty(SHTApp.ticket)) {
														Intent intent = new Intent(getActivity(), LoginActivity.class);
														startActivity(intent);
														return;
													}
													getAllCoupon();
												}
											});
										}

									}else{
										re_coupon_twolist.setVisibility(View.VISIBLE);
										TextView textView1 = (TextView) rootView.findViewById(R.id.tv_discount_name);
										textView1.setText(SHTApp.getForeign("商家优惠券"));

										int limit = 0;
										double discount = 0;
										for (CouponNewModel cModel : coupont_list) {
											limit += cModel.getLimit();
											discount = sum(discount, cModel.getDiscount());
										}
										TextView textView2 = (TextView) rootView.findViewById(R.id.tv_discount);
										textView2.setText(SHTApp.urrency_symbol
												+ Utils.doubleTrans(discount));


										if(limit<=1){
											TextView textView3 = (TextView) rootView.findViewById(R.id.tv_discount_conditions);
											textView3.setText(SHTApp.getForeign(SHTApp.getForeign("满"))+
													Utils.doubleTrans(coupont_list.get(0).getOrder_money())+
													SHTApp.getForeign("元可用"));}
										else{
											TextView textView3 = (TextView) rootView.findViewById(R.id.tv_discount_conditions);
											textView3.setText(SHTApp.getForeign("内含")+ limit +SHTApp.getForeign("张"));
										}

										if(result.getResult().getGet_status()==1){
											tv_get_coupon.setText(SHTApp.getForeign("已领取"));
											tv_get_coupon.setEnabled(false);
											tv_get_coupon.setBackground(
													getResources().getDrawable(R.drawable.viewbackgroundborder115555));
										}
										if(stringBuilder.length()==0){
											for (CouponNewModel couponModel : coupont_list) {
												stringBuilder.append(couponModel.getCoupon_id());
												stringBuilder.append(",");
											}
										}
										if (tv_get_coupon != null) {// 领取优惠券
											tv_get_coupon.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													if (TextUtils.isEmpty(SHTApp.ticket)) {
														Intent intent = new Intent(getActivity(), LoginActivity.class);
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
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				}) {

			@Override
			protected Map<String, String> getParams() {// 把参数传走
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version","" + SHTApp.versionCode);
				map.put("store_id", store_id);
				return map;
			}

		};
		sr.setTag(TAGCOUPON);
		SHTApp.getHttpQueue().add(sr);
	}

	/**
	 * Row highlight target used by onBindViewHolder and message 15; -1 turns the highlight off.
	 */
	private int selectedGroupIndex = -1;
	private int selectedChildOffset = -1;

	// 获取自己已经选择了的商品
	private List<KDGoodsModel> getHasChooseList() {

		List<KDGoodsModel> hasChooseList =  new ArrayList<>();
		if (kdsjModel.getStore_theme() == 0) {// 普通样式
			List<KDGoodsFatherModel> list = leftAdapter.getList();
			if (list == null || list.size() == 0) {
				return null;
			}
			for (KDGoodsFatherModel fatherModel : list) {
				List<KDGoodsModel> product_list = fatherModel.getProduct_list();
				if (product_list != null && product_list.size() != 0) {
					for (KDGoodsModel carGoodsModel : product_list) {
						if (carGoodsModel.counts>0) {
							hasChooseList.add(carGoodsModel);
						}
					}
				}
			}
			if (formatList != null && formatList.size() != 0) {
				int size = formatList.size();
				for (int i = size - 1; i >= 0; i--) {
					if (formatList.get(i).counts == 0) {
						formatList.remove(i);
					}
				}
				hasChooseList.addAll(formatList);
			}
		} else {
			if (mList == null || mList.size() == 0) {
				return null;
			}
			for (KDGoodsFatherModel model : mList) {
				List<KDGoodsModel> product_list = model.getProduct_list();
				if (product_list != null && product_list.size() != 0) {
					for (KDGoodsModel son_son : product_list) {
						if (son_son.counts > 0) {
							hasChooseList.add(son_son);
						}
					}
				} else {
					List<KDGoodsFatherModel> son_list = model.getSon_list();
					if (son_list != null && son_list.size() != 0) {
						for (KDGoodsFatherModel son_model : son_list) {
							List<KDGoodsModel> product_list_son = son_model.getProduct_list();
							if (product_list_son != null && product_list_son.size() != 0) {
								for (KDGoodsModel son_son : product_list_son) {
									if (son_son.counts > 0) {
										hasChooseList.add(son_son);
									}
								}
							} else {
								List<KDGoodsFatherModel> son_list_son = son_model.getSon_list();
								if (son_list_son != null && son_list_son.size() != 0) {
									for (KDGoodsFatherModel son_son : son_list_son) {
										List<KDGoodsModel> product_list_son_son = son_son.getProduct_list();
										if (product_list_son_son != null && product_list_son_son.size() != 0) {
											for (KDGoodsModel son_son_son : product_list_son_son) {
												if (son_son_son.counts > 0) {
													hasChooseList.add(son_son_son);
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
			if (formatList != null && formatList.size() != 0) {
				int size = formatList.size();
				for (int i = size - 1; i >= 0; i--) {
					if (formatList.get(i).counts == 0) {
						formatList.remove(i);
					}
				}
				hasChooseList.addAll(formatList);
			}
		}
		return hasChooseList;
	}

	/**
	 * Dismisses the category popup, removes queued handler messages, cancels the three tagged
	 * requests and unsubscribes from EventBus, so no queued message, pending response or event
	 * reaches this fragment after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		if(picPopupWindow!=null) {
			picPopupWindow.dismiss();
		}
		mHandler.removeCallbacksAndMessages(null);
		if(mList!=null){
			mList.clear();
		}
		SHTApp.getHttpQueue().cancelAll(TAG);//注意，这个必须添加...
		SHTApp.getHttpQueue().cancelAll(TAGCOUPON);
		SHTApp.getHttpQueue().cancelAll(TAGGETALLCOUPON);
		hideProgressDialog();
		gridList.clear();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Before onCreateView has created the dialog this does nothing.
	 */
	public void showProgressDialog(String msg, boolean cancelable) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	//更新Dialog文字
	public void updateProgressContent(String msg){
		if (dialog!=null) {
			dialog.setMessage(msg);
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
}
