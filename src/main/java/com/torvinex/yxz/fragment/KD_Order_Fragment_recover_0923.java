/*
 * Shows a store's goods for ordering and keeps a shopping cart, in one of two layouts chosen by
 * the store theme: a category list beside a sticky-header goods list, or a two-column grid with a
 * category popup. A POST request loads the store and its goods, and initData parses the reply,
 * builds the chosen layout if needed and fills the adapters. The cart lives in the counts on the
 * goods models plus formatList, with running totals sumsOrder, sumsMoney and dabao shared by the
 * add buttons, the cart popup, EventBus events and results from detail screens. Worker threads
 * that scan or change these lists hand control back through mHandler message codes, and cases 4
 * and 11 call refreashPage to redraw the host's bottom bar. On confirm, ChooseOk turns the chosen
 * goods into a JSON array and opens the submit or sub-packaging screen, and onAttach must run
 * before onCreateView because the latter reads the host's views through mActivity.
 */
package com.torvinex.yxz.fragment;

import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.torvinex.yxz.interfaces.InterFaces;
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
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the host's confirm button, the cart view and the grid theme's category bar
 * through onClick, with the cases picked by view id.
 */
public class KD_Order_Fragment_recover_0923 extends Fragment implements View.OnClickListener {

	/**
	 * Also used as the Volley request tag, so doAction and onDestroy can cancel any request still
	 * pending from this fragment.
	 */
	private static final String TAG = "KD_Order_Fragment";
	private RecyclerView left_ListView;
	private RecyclerView right_listView, gridView;
	private LinearLayout li_discont;
	private TextView te_discount,te_fenlei;
	/**
	 * Flat goods list shown by the grid adapter; initGridView appends every category's goods, and
	 * the category popup clears and refills it with one category or all of them.
	 */
	private List<KDGoodsModel> gridList=new ArrayList<KDGoodsModel>();
	/**
	 * Debounce for opening the detail screen: a row or grid click sets it, and handler message 12
	 * clears it 1500 ms (grid) or 800 ms (list) later, so a double tap starts only one activity.
	 */
	private boolean clickLocked = false;
	/**
	 * Value 1 refuses every add with a toast and makes initData label the confirm button as
	 * closed.
	 */
	private int is_close = 0;
	private RecycleGoodsCategoryListAdapter leftAdapter;
	private PersonAdapter rightAdapter;
	private BigramHeaderAdapter headerAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	private ImageLoader imageLoader;
	private BadgeView buyNumView;
	private ImageView buyImg;
	/**
	 * True while the list is being scrolled by code; the scroll listener then leaves the category
	 * highlight alone, and message 14 resets it 500 ms later.
	 */
	private boolean isChooseLeftListView = false;
	/**
	 * Theme 0 goods from all categories in one list, in category order; the right adapter and the
	 * sticky header adapter both index it.
	 */
	private List<KDGoodsModel> goodsitemEntities = new ArrayList<>();
	/**
	 * Flat index of each category's first goods item in goodsitemEntities, one entry per category.
	 */
	private List<Integer> titlePois = new ArrayList<>();
	/**
	 * Category index and offset within it of the goods item preselected by the host; -1 means
	 * none, and once set, the list adapter highlights that row.
	 */
	private int selectedGroupIndex = -1, selectedItemOffset = -1;
	private StickyHeadersItemDecoration top;
	/**
	 * One detail intent reused for every goods click; its extras are overwritten each time before
	 * it is started.
	 */
	private Intent intent;
	private KDOrderContentModel contentModel;
	private RelativeLayout re_nodata,re_show_fenlei;
	private View rootView;
	private RecycleGridViewListAdapter gridviewAdapter;
	NewKDOrderActivity mActivity;
	private KDSJModel kdsjModel;
	private String store_id;
	/**
	 * theme is 0 for the list layout and 1 for the grid layout, mirroring whether getStore_theme()
	 * is 0, and is passed to the detail screen.
	 */
	private int Height,theme;
	SelectKDPopupWindow picPopupWindow;
	private ImageView img_up_down;
	private CustomProgress dialog;

	/**
	 * Taken from the store's delivery_price; refreashPage keeps the confirm button disabled while
	 * sumsMoney is below it.
	 */
	private double start_send_money;
	String goodsId;
	/**
	 * JSON array text built by ChooseOk and handed to the submit or sub-packaging screen.
	 */
	private String orderString;
	private ShowCarPopupWindow showCarPopupWindow;
	/**
	 * sumsMoney includes every packing charge; dabao sums the packing charges alone, so dabao is
	 * part of sumsMoney, never added to it again.
	 */
	private double sumsMoney,dabao;
	/**
	 * Number of units in the cart, not of distinct goods; each add raises it by one.
	 */
	private int sumsOrder;
	private ViewGroup anim_mask_layout;
	private Animation animationScale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no arguments, store_id becomes the empty string and kdsjModel stays null, so
		// initData later takes the store from the response and builds the layout then.
		Bundle args = getArguments();
		store_id = args != null ? args.getString("store_id") : "";
		kdsjModel = args != null ? (KDSJModel) args.getSerializable("model") : null;
		if (kdsjModel != null) {
			start_send_money = kdsjModel.getDelivery_price();
			is_close = kdsjModel.getIs_close();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout parameters are not applied
		// against the container.
		rootView = inflater.inflate(R.layout.fragment_kd_order, null);
		// The layout is built here only when the store model came with the arguments; otherwise
		// initData builds it once the response arrives.
		if(kdsjModel!=null){
			initLayout();
		}
		imageLoader = ImageLoader.getInstance();
		// mActivity is already set because onAttach runs before onCreateView; the badge is
		// anchored on the host's llshopimg view.
		buyNumView = new BadgeView(getActivity(), mActivity.llshopimg);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackground(getActivity().getResources().getDrawable(R.drawable.chnum));
		buyNumView.setTextSize(10);
		// Confirm and cart stay disabled until refreashPage sees sumsOrder above zero.
		mActivity.btn_sure.setOnClickListener(this);
		mActivity.btn_sure.setEnabled(false);
		mActivity.shopCart.setOnClickListener(this);
		mActivity.shopCart.setEnabled(false);
		// Starts the goods request; the progress dialog shown below is hidden again by initData or
		// by the request's error listener.
		doAction();
		EventBus.getDefault().register(this);
		dialog = new CustomProgress(getActivity());
		showProgressDialog(SHTApp.getForeign("加载中..."), true);
		intent = new Intent(getActivity(), OrderDetailActivity.class);
		re_nodata = (RelativeLayout) rootView.findViewById(R.id.re_nodata);
		Height=Utils.dip2px(50);
		((TextView) rootView.findViewById(R.id.tv_text96)).setText(SHTApp.getForeign("商家未设置商品"));
		return rootView;
	}

	/**
	 * Only the ViewStub for the current theme is inflated, so views of the other theme stay null;
	 * every later use of them is guarded by a theme check or a null check.
	 */
	private void initLayout() {
		if (kdsjModel.getStore_theme() == 0) {
			theme=0;
			((ViewStub) rootView.findViewById(R.id.viewstub_listview)).inflate();
			right_listView = (RecyclerView) rootView.findViewById(R.id.goods_recycleView);
			left_ListView = (RecyclerView) rootView.findViewById(R.id.goods_category_list);
			left_ListView.setLayoutManager(new LinearLayoutManager(getContext()));
			mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			right_listView.setLayoutManager(mLinearLayoutManager);
		}else{//gridveiw
			theme=1;
			((ViewStub) rootView.findViewById(R.id.viewstub_gridview)).inflate();
			re_show_fenlei = (RelativeLayout) rootView.findViewById(R.id.re_show_fenlei);
			re_show_fenlei.setOnClickListener(this);
			li_discont = (LinearLayout) rootView.findViewById(R.id.li_discont);
			te_discount = (TextView) rootView.findViewById(R.id.te_discount);
			te_fenlei = (TextView) rootView.findViewById(R.id.te_fenlei);
			img_up_down = (ImageView) rootView.findViewById(R.id.img_up_down);
			img_up_down.setImageResource(R.drawable.listdown);
			gridView = (RecyclerView) rootView.findViewById(R.id.gridview);
			DefaultItemAnimator animator = new DefaultItemAnimator();
			// A zero change duration stops notifyItemChanged from cross-fading a grid cell each
			// time its count changes.
			animator.setChangeDuration(0);
			gridView.setItemAnimator(animator);
			GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
			gridView.setLayoutManager(layoutManager);
			gridviewAdapter=new RecycleGridViewListAdapter(getActivity());
			gridView.setAdapter(gridviewAdapter);
			// Called by the grid's add button with the price, stock and packing charge of that
			// cell.
			gridviewAdapter.setAdd(new InterFaces.gridAdd() {
				@Override
				public void add(View startView, int position,double onePrice,int stock,double packingCharge) {
					if (is_close == 1) {// 如果打烊
						Toast.makeText(getActivity(), SHTApp.getForeign("店铺休息中！"), Toast.LENGTH_SHORT).show();
						return;
					}
					KDGoodsModel carGoodsModel=gridviewAdapter.getList().get(position);
					// A stock of -1 means no limit; otherwise the count may not pass the stock, so
					// with stock 3 and counts already 3 the add is refused.
					if(stock!=-1&&carGoodsModel.counts>=stock){
						Toast.makeText(getActivity(), SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show();
						return;
					}
					carGoodsModel.counts += 1;
					sumsOrder=sumsOrder+1;
					int[] start_location = new int[2];
					startView.getLocationInWindow(start_location);
					buyImg = new ImageView(getActivity());//buyImg是动画的图片
					buyImg.setImageResource(R.drawable.mysign);
					setAnim(buyImg, start_location);//开始执行动画
					// Packing goes into both dabao and sumsMoney: price 5.0 with packing 0.5 adds
					// 0.5 to dabao and 5.5 to sumsMoney.
					dabao=sum(dabao,packingCharge);
					sumsMoney=sum(sumsMoney,onePrice);
					sumsMoney=sum(sumsMoney,packingCharge);
					Message msg = new Message();
					msg.what = 11;
					// Passing the position lets message 11 redraw just this grid cell instead of
					// the whole grid.
					msg.obj = position;
					mHandler.sendMessage(msg);
				}
			});
			gridviewAdapter.setOnItemClickListener(new InterFaces.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					if (clickLocked) {
						return;
					} else {
						clickLocked = true;
					}
					KDGoodsModel gridModel = gridviewAdapter.getList().get(position);
					intent.putExtra("id", gridModel.getProduct_id());
					// The current cart goes to the detail screen, which returns an updated list
					// through onActivityResult with request code 55.
					List<KDGoodsModel> list = getHasChooseList();
					if (list != null) {
						intent.putExtra("list", (Serializable) list);
					}
					intent.putExtra("sumsMoney", sumsMoney);
					intent.putExtra("start_send_money", start_send_money);
					intent.putExtra("sumsOrder", sumsOrder);
					intent.putExtra("dabao", dabao);
					intent.putExtra("store_id", store_id);
					intent.putExtra("_dabao", gridModel.getPacking_charge());
					intent.putExtra("isFormat",gridModel.isHas_format());
					intent.putExtra("is_close",is_close);
					intent.putExtra("theme", theme);
					startActivityForResult(intent, 55);
					// Lifts the click lock after 1500 ms; the lock itself was set at the top of
					// this listener.
					mHandler.sendEmptyMessageDelayed(12, 1500);
				}
			});
		}
	}

	/**
	 * Cancels any earlier request with this tag before posting a new one; success goes to
	 * initData, failure shows a toast and hides the dialog.
	 */
	private void doAction() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD2(), new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				initData(json);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(getActivity(), SHTApp.getForeign("数据请求失败！"), Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("Device-Id", SHTApp.deviceUuid);
			    // The ticket is sent only when it is non-empty.
			    if (!TextUtils.isEmpty(SHTApp.ticket)) {
					paramsMap.put("ticket", SHTApp.ticket);
				}
				paramsMap.put("app_type", "2");
				paramsMap.put("app_version", SHTApp.versionCode + "");
				// The same area_id is sent for both city_id and now_city.
				paramsMap.put("store_id", store_id);
				paramsMap.put("city_id", SHTApp.area_id);
				paramsMap.put("now_city", SHTApp.area_id);
				return paramsMap;
			}

		};
		volleyRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(volleyRequest);
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity=(NewKDOrderActivity)activity;
		super.onAttach(activity);
	}
	List<KDGoodsFatherModel> mList;
	/**
	 * Flattens every category's goods into gridList on a worker thread and then sends message 10,
	 * whose handler gives gridList to the adapter on the handler's thread. A null or empty list
	 * sends nothing, so the grid stays empty; mList is kept for the category popup and for cart
	 * scans.
	 */
	private void initGridView(final List<KDGoodsFatherModel> list) {
		mList=list;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(list!=null&&list.size()!=0){
					for(KDGoodsFatherModel model:list){
						List<KDGoodsModel> templist=model.getProduct_list();
						if(templist!=null&&templist.size()!=0){
							for(KDGoodsModel model2:templist){
								gridList.add(model2);
							}
						}
					}
					mHandler.sendEmptyMessage(10);
				}
			}
		}).start();
	}
	/**
	 * Builds the flat goods list for theme 0. titlePois.get(i) is the flat index of category i's
	 * first goods item. For example, categories with 3, 0 and 2 goods give titlePois [0, 3, 3]. A
	 * category with no goods, or a null product_list, gets the flat index where the next goods
	 * item would start.
	 */
	private void initTwoListView(final List<KDGoodsFatherModel> list) {
		if (list != null && list.size() != 0) {
			int count = 0;
			int size = list.size();
			boolean isFirst;
			for (int i = 0; i < size; i++) {
				KDGoodsFatherModel mm = list.get(i);
				List<KDGoodsModel> lt=mm.getProduct_list();
				if (lt == null) {
					lt = new ArrayList<KDGoodsModel>();
				}
				isFirst = true;
				for(KDGoodsModel model:lt){
					if (isFirst) {
						titlePois.add(count);
						isFirst = false;
					}
					count++;
					// Tags each goods model with the index i of its category in the list.
					model.setId(i);
					goodsitemEntities.add(model);
				}
				// A category without goods still adds an entry, so titlePois positions keep
				// matching the left list's positions.
				if (isFirst) {
					titlePois.add(count);
				}
			}
			mList=list;
			leftAdapter = new RecycleGoodsCategoryListAdapter(list,list,getActivity());
			left_ListView.setAdapter(leftAdapter);
			leftAdapter.setOnItemClickListener(new RecycleGoodsCategoryListAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					// Raised before the jump so the scroll it causes does not move the highlight
					// back; message 14 lowers it 500 ms later.
					isChooseLeftListView = true;

					((LinearLayoutManager) right_listView.getLayoutManager()).scrollToPositionWithOffset(
							titlePois.get(position), 0);
					leftAdapter.setCheckPosition(position);
					mHandler.sendEmptyMessageDelayed(14, 500);
				}
			});

			rightAdapter = new PersonAdapter(getActivity(), goodsitemEntities);
			headerAdapter = new BigramHeaderAdapter(getActivity(), mList, goodsitemEntities);
			// The sticky header decoration pairs each goods row from rightAdapter with a header
			// drawn by BigramHeaderAdapter.
			top = new StickyHeadersBuilder().setAdapter(rightAdapter).setRecyclerView(right_listView).setStickyHeadersAdapter(headerAdapter).build();
			right_listView.addItemDecoration(top);
			right_listView.setAdapter(rightAdapter);
			right_listView.setOnScrollListener(new RecyclerView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// The scan keeps the last category whose start is at or before the first
					// visible row: with titlePois [0, 3, 3] and row 4 first visible, it calls
					// setCheckPosition for 0, 1 and 2 and ends on 2, so an empty category loses to
					// the one that follows it.
					if (!isChooseLeftListView) {
				        for (int i = 0; i < titlePois.size(); i++) {
				            if (mLinearLayoutManager.findFirstVisibleItemPosition() >= titlePois.get(i)) {
				            	leftAdapter.setCheckPosition(i);
				             }
				         }
				      }
				}
			});

		} else {

			// Shown only when the response has no categories.
			re_nodata.setVisibility(View.VISIBLE);
		}

		// When the host passes both a category id and a goods id, a worker finds that category by
		// cat_id and the goods item within it, records their indexes and sends message 15 to
		// scroll to it and highlight it.
		final String sortId = mActivity.getSort_id();
		if (!TextUtils.isEmpty(sortId) && !TextUtils.isEmpty(goodsId)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						KDGoodsFatherModel father = list.get(i);
						if (father.getCat_id().equals(sortId)) {
							List<KDGoodsModel> children = father.getProduct_list();
							if (children != null&&children.size()!=0) {
								int size2 = children.size();
								for (int k = 0; k < size2; k++) {
									KDGoodsModel model = children.get(k);
									if (model.getProduct_id().equals(goodsId)) {
										selectedGroupIndex = i;
										selectedItemOffset = k;
										mHandler.sendEmptyMessage(15);
									}
								}
							}
							// Stops at the first category whose id matches, whether or not the
							// goods item was found in it.
							break;
						}
					}
				}
			}).start();

		}
	}

	/**
	 * A reply counts as successful only with errorCode 0 and errorMsg exactly "success"; any other
	 * reply skips the setup and only hides the dialog.
	 */
	private void initData(String json) {
		contentModel = SHTApp.gson.fromJson(json, KDOrderContentModel.class);
		if (contentModel != null && contentModel.getErrorCode() == 0&& contentModel.getErrorMsg().equals("success")) {
			mActivity.initNotice(contentModel.getResult().getStore());
			// The store model comes from the reply only when none came with the arguments; it is
			// pushed to the host and the layout is built here instead of in onCreateView.
			if (kdsjModel == null) {
				kdsjModel = contentModel.getResult().getStore();
				// A successful reply without a store shows a toast and returns before
				// hideProgressDialog at the end is reached.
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
			}
			// Initial button text: closed, the amount still missing to reach start_send_money, or
			// a zero minimum when that amount is 0 or less.
			if(is_close==1){
				mActivity.btn_sure.setText(SHTApp.getForeign("店铺休息中"));
			}else{
				if (start_send_money > 0) {
					mActivity.btn_sure.setText(SHTApp.getForeign("还差") + SHTApp.urrency_symbol + Utils.doubleTrans(start_send_money));
				} else {
					mActivity.btn_sure.setText(SHTApp.urrency_symbol + "0 "+ "起送");
				}
			}
			// Read before the lists are built because initTwoListView and handler message 10 both
			// use it to find the preselected goods.
			goodsId = mActivity.getGoods_id();
			if (kdsjModel.getStore_theme() == 0) {
				initTwoListView(contentModel.getResult().getProduct_list());
			}else{
				initGridView(contentModel.getResult().getProduct_list());
			}
		}
		hideProgressDialog();
	}

	/**
	 * Created without a looper argument, so it uses the looper of the thread that builds the
	 * fragment; worker threads send codes here so adapter and view changes run on that thread.
	 */
	public Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by refreshCount after counts from a detail screen are merged; redraws the
			// current theme's adapter and the bottom bar.
			case 4:// 回传数量后刷新
				if (kdsjModel.getStore_theme() == 0) {
					if(rightAdapter!=null){
						rightAdapter.notifyDataSetChanged();
					}
				}else{
					if(gridviewAdapter!=null){
						gridviewAdapter.notifyDataSetChanged();
					}
				}
				refreashPage();
				break;
			case 11:// 购物车变化
				if (kdsjModel.getStore_theme() == 0) {
					if(rightAdapter!=null){
						rightAdapter.notifyDataSetChanged();
					}
				}else{
					if(gridviewAdapter!=null){
						// The grid add path sends a position as msg.obj; other senders send none,
						// which forces a full redraw.
						if(msg.obj!=null){
							int position=(Integer)msg.obj;
							gridviewAdapter.notifyItemChanged(position);
						}else{
							gridviewAdapter.notifyDataSetChanged();
						}
					}
				}
				refreashPage();

				break;
			case 10://分拣的gridveiw
				// The adapter receives gridList itself, so later clears and refills by the
				// category popup show up on the next notify.
				gridviewAdapter.setList(gridList);
				// With a preselected goods id, the adapter is told the id and a worker finds its
				// first index in gridList and sends message 16 to scroll there.
				if(!TextUtils.isEmpty(goodsId)){
					gridviewAdapter.setGoodsId(goodsId);
					gridviewAdapter.notifyDataSetChanged();
					new Thread(new Runnable() {
						@Override
						public void run() {
							int size=gridList.size();
							if(size!=0){
								for(int i=0;i<size;i++){
									if(gridList.get(i).getProduct_id().equals(goodsId)){
										Message  m=new Message();
										m.what=16;
										m.obj=i;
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
			case 13:// 提交订单
				hideProgressDialog();
				// Opens the submit screen only when ChooseOk produced a non-empty JSON string.
				if (!TextUtils.isEmpty(orderString)) {
					Intent intent=new Intent(getActivity(),KDSubmitActivity.class);
					intent.putExtra("orderString",orderString);
					intent.putExtra("store_id",store_id);
					startActivity(intent);
				}
				break;
			case 14:
				isChooseLeftListView = false;
				break;
			case 15:
				// Raised so the scroll listener does not replace the highlight set on the next
				// line.
				isChooseLeftListView = true;
				leftAdapter.setCheckPosition(selectedGroupIndex);
				((LinearLayoutManager) right_listView.getLayoutManager()).scrollToPositionWithOffset(titlePois.get(selectedGroupIndex) + selectedItemOffset, 0);
				mHandler.sendEmptyMessageDelayed(14, 500);
				break;
			case 16:// 滚动gridview
				int m=(Integer)msg.obj;
				gridView.smoothScrollToPosition(m);
				break;
			// Sent by ChooseOk(true); opens the sub-packaging screen with the order JSON and the
			// cart, under request code 55 so its result is merged like a detail result.
			case 5://分拣
				Intent intent2=new Intent(getActivity(),SubpackageActivity.class);
				intent2.putExtra("orderString",orderString);
				List<KDGoodsModel> list = getHasChooseList();
				if (list != null) {
					intent2.putExtra("list", (Serializable) list);
				}
				intent2.putExtra("store_id",store_id);
				intent2.putExtra("start_send_money",start_send_money);
				hideProgressDialog();
				startActivityForResult(intent2, 55);
				break;
			// Ends the debounce set by a goods click.
			case 12:// 解除点击锁定
				clickLocked = false;
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sure:
				// Both checks must pass before the order is built: without a ticket the login
				// screen opens, without a phone the bind screen opens.
				if (TextUtils.isEmpty(SHTApp.ticket)) {
					Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"),
							Toast.LENGTH_SHORT).show();
					Intent intent2 = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent2);
					return;
				}
				if (TextUtils.isEmpty(SHTApp.phone)) {
					Toast.makeText(getActivity(), SHTApp.getForeign("请绑定手机号!"),
							Toast.LENGTH_SHORT).show();
					Intent intent2 = new Intent(getActivity(),BindPhoneActivity.class);
					startActivity(intent2);
					return;
				}
				// false leads to message 13 and the submit screen.
				ChooseOk(false);
				break;
			case R.id.re_show_fenlei:
				// The popup is created once and keeps the mList it was given at that time.
				if(picPopupWindow==null){
					picPopupWindow=new SelectKDPopupWindow(getActivity());
					picPopupWindow.setData(mList);
					picPopupWindow.setClickEvent(new SelectKDPopupWindow.onClickEvent() {
						@Override
						public void refresh(int position) {
							// Position 0 is the all-categories entry, and position p above 0 maps
							// to mList[p - 1]: position 2 shows the goods of mList[1].
							if(position==0){
								if(li_discont.getVisibility()!=View.GONE){
									li_discont.setVisibility(View.GONE);
								}
								te_fenlei.setText(SHTApp.getForeign("全部分类"));
								gridList.clear();
								if(mList!=null&&mList.size()!=0){
									for(KDGoodsFatherModel model:mList){
										List<KDGoodsModel> templist=model.getProduct_list();
										if(templist!=null&&templist.size()!=0){
											for(KDGoodsModel model2:templist){
												gridList.add(model2);
											}
										}
									}
									mHandler.sendEmptyMessage(10);
								}
							}else{
								if(mList!=null&&mList.size()!=0){
									final KDGoodsFatherModel model=mList.get(position-1);
									te_fenlei.setText(model.getCat_name());
									// The discount row is shown only for a sort_discount above
									// zero.
									if(model.getSort_discount()>0){
										if(li_discont.getVisibility()!=View.VISIBLE){
											li_discont.setVisibility(View.VISIBLE);
										}
										te_discount.setText(model.getSort_discount()+SHTApp.getForeign("折"));
									}else{
										if(li_discont.getVisibility()!=View.GONE){
											li_discont.setVisibility(View.GONE);
										}
									}
									// The refill is posted to the handler, so it runs after this
									// callback returns, and then message 10 pushes the new list
									// into the grid.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											List<KDGoodsModel> templist=model.getProduct_list();
											gridList.clear();
											if(templist!=null&&templist.size()!=0){
												for(KDGoodsModel model2:templist){
													gridList.add(model2);
												}
											}
											mHandler.sendEmptyMessage(10);
										}
									});
								}

							}

						}

						@Override
						public void dismiss() {
							img_up_down.setImageResource(R.drawable.listdown);
						}
					});
				}

				if(picPopupWindow.isShowing()){
					return;
				}
				img_up_down.setImageResource(R.drawable.listup2);
				// Below Android N the popup drops down from the bar; from N on it is placed by
				// screen position, at the bar's top plus the width40 dimension.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					picPopupWindow.showAsDropDown(re_show_fenlei);
				} else {
					int[] a =  new int[2];
					re_show_fenlei.getLocationOnScreen(a);
					int m = a[1] + (int)getActivity().getResources().getDimension(R.dimen.width40);
					picPopupWindow.showAtLocation(re_show_fenlei, Gravity.NO_GRAVITY, 0, m);
				}
				break;

			case R.id.img_car:
				// The cart popup is created once; its callbacks change the shared totals and send
				// message 11 so refreashPage redraws the bottom bar.
				if(showCarPopupWindow==null){
					showCarPopupWindow=new ShowCarPopupWindow(getActivity(),kdsjModel.getName());
					showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {
						@Override
						public void gopay() {
							if (TextUtils.isEmpty(SHTApp.ticket)) {
								Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"),
										Toast.LENGTH_SHORT).show();
								Intent intent2 = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent2);
								return;
							}
							if (TextUtils.isEmpty(SHTApp.phone)) {
								Toast.makeText(getActivity(), SHTApp.getForeign("请绑定手机号!"),
										Toast.LENGTH_SHORT).show();
								Intent intent2 = new Intent(getActivity(),BindPhoneActivity.class);
								startActivity(intent2);
								return;
							}
							ChooseOk(false);
						}
						@Override
						public void gofenbao() {
							if (TextUtils.isEmpty(SHTApp.ticket)) {
								Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"),
										Toast.LENGTH_SHORT).show();
								Intent intent2 = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent2);
								return;
							}
							ChooseOk(true);
						}
						@Override
						public void clear() {
							sumsOrder=0;
							sumsMoney=0;
							if(formatList!=null){
								formatList.clear();
							}
							mHandler.sendEmptyMessage(11);
						}

						@Override
						public void add(double onePice2, double dabao2,boolean isAdd, String id, String name, int count) {
							sumsOrder=sumsOrder+1;
							buyNumView.setText(sumsOrder + "");
							sumsMoney=sum(sumsMoney,onePice2);
							sumsMoney=sum(sumsMoney,dabao2);

							dabao=sum(dabao,dabao2);
							mHandler.sendEmptyMessage(11);


						}

						@Override
						public void jian(double price, double dabao2,
								boolean iscarChoose, String id, String detail,
								int count, boolean isformat,int pos) {
							sumsOrder=sumsOrder-1;
							sumsMoney=sub(sumsMoney,price);
							sumsMoney=sub(sumsMoney,dabao2);
							buyNumView.setText(sumsOrder+"");
							dabao=sub(dabao,dabao2);
							mHandler.sendEmptyMessage(11);

						}

						@Override
						public void addMoney() {
						}
						});
				}
				// Tapping the cart while its popup is already showing does nothing.
				if(showCarPopupWindow.isShowing()){
					return;
				}
				showCarPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				List<KDGoodsModel> lt=getHasChooseList();
				// The popup still opens for an empty cart, showing only a toast instead of data.
				if(lt==null||lt.size()==0){
					Toast.makeText(getActivity(), SHTApp.getForeign("购物车空空如也"), Toast.LENGTH_SHORT).show();
				}else{
					showCarPopupWindow.setData(lt,sumsOrder,dabao,sumsMoney,start_send_money);
				}
				break;
		}

	}

	/**
	 * Shows a progress dialog, then builds the order on a worker thread from getHasChooseList,
	 * skipping entries with a count of 0. Each goods item becomes an object with count, productId,
	 * productName and a productParam array; when the cart is null or empty no message is sent, so
	 * neither screen opens.
	 */
	private void ChooseOk(final boolean isFenBao) {
		showProgressDialog(SHTApp.getForeign("提交中..."), true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JsonArray array = new JsonArray();
				List<KDGoodsModel> templisty = getHasChooseList();
				if (templisty != null&&templisty.size()!=0) {
					for (KDGoodsModel kead : templisty) {
						if(kead.counts==0){
							continue;
						}
						JsonObject obj = new JsonObject();
						obj.addProperty("count", kead.counts);
						obj.addProperty("productId", kead.getProduct_id());
						obj.addProperty("productName", kead.getProduct_name());
						JsonArray array2 = new JsonArray();
						// Each TypeModel1 entry becomes one object with id, name, spec_id and type
						// in productParam.
						List<TypeModel1> list1 = kead.getTypeList1();
						if(list1!=null&&list1.size()!=0){
							for (TypeModel1 model : list1) {
								JsonObject tempObj = new JsonObject();
								tempObj.addProperty("id", model.getId());
								tempObj.addProperty("name", model.getName());
								tempObj.addProperty("spec_id", model.getSpec_id());
								tempObj.addProperty("type", model.getType());
								array2.add(tempObj);
							}
						}
						Map<String,Integer>map=kead.getIndexMap();
						List<TypeModel2>list2=kead.getTypeList2();
						// For each key of the index map, the TypeModel2 entries whose list_id
						// equals the key are grouped into one {"type":"properties","data":[...]}
						// object; a key with no matching entries adds nothing.
						if(map!=null&&!map.isEmpty()&&list2!=null&&list2.size()!=0){
							for (String key:map.keySet()) {//外层循环是按标签循环的
								Log.i("LLL","key===>"+key);
								JsonObject tempObj = new JsonObject();
								tempObj.addProperty("type", "properties");
								JsonArray mArray = new JsonArray();
								for(TypeModel2 model:list2){
									if(model.getList_id().equals(key)) {
										JsonObject tempObj2 =new JsonObject();
										tempObj2.addProperty("id", model.getId());
										tempObj2.addProperty("list_id", model.getList_id());
										tempObj2.addProperty("name", model.getName());
										mArray.add(tempObj2);
									}
								}
								if(mArray.size()!=0){
									tempObj.add("data", mArray);
									array2.add(tempObj);
								}

							}
						}
						obj.add("productParam", array2);
						array.add(obj);
					}
					// The handler codes are sent only after orderString is assigned, so cases 5
					// and 13 read the finished JSON.
					orderString = array.toString();
					if(isFenBao){
						mHandler.sendEmptyMessage(5);
					}else{
						mHandler.sendEmptyMessage(13);
					}
				}
			}
		}).start();

	}

	/**
	 * With goods in the cart, shows the badge and totals and enables the confirm button once
	 * sumsMoney reaches start_send_money: with a minimum of 20 and 15.5 in the cart the button
	 * reads the missing 4.5 and stays disabled. With sumsOrder at 0 or below it zeroes sumsMoney
	 * and dabao and shows the empty-cart state.
	 */
	private void refreashPage() {
		if(sumsOrder>0){
			buyNumView.setText(sumsOrder + "");
			buyNumView.setGravity(Gravity.CENTER);
			buyNumView.setBadgePosition(2);
			buyNumView.show();
			mActivity.shopCart.setImageResource(R.drawable.gwc1);
			mActivity.shopCart.setEnabled(true);
			mActivity.bottom_text.setText(SHTApp.urrency_symbol+ Utils.doubleTrans(sumsMoney));
			// The packing line is visible only while dabao is above zero, but its text is
			// refreshed either way.
			if(dabao>0){
				if(mActivity.te_dabao.getVisibility()!=View.VISIBLE){
					mActivity.te_dabao.setVisibility(View.VISIBLE);
				}
			}else{
				if(mActivity.te_dabao.getVisibility()!=View.GONE){
					mActivity.te_dabao.setVisibility(View.GONE);
				}
			}
			mActivity.te_dabao.setText("("+SHTApp.getForeign("打包费:")+SHTApp.urrency_symbol+Utils.doubleTrans(dabao)+")");
			mActivity.bottom_text.setTextColor(getActivity().getResources().getColor(R.color.backgroundforactionbar));
			if (start_send_money > sumsMoney) {
				mActivity.btn_sure.setText(SHTApp.getForeign("还差")+ SHTApp.urrency_symbol+ Utils.doubleTrans(sub(start_send_money,sumsMoney)));
				ChangeBackgroundResources(mActivity.btn_sure, R.drawable.btn_no_press);
				mActivity.btn_sure.setEnabled(false);
			} else {
				mActivity.btn_sure.setText(SHTApp.getForeign("选好了"));
				ChangeBackgroundResources(mActivity.btn_sure,R.drawable.actionbarsearchbtn);
				mActivity.btn_sure.setEnabled(true);
			}
		}else{
			sumsMoney=0;
			dabao=0;
			mActivity.shopCart.setEnabled(false);
			mActivity.btn_sure.setEnabled(false);
			mActivity.btn_sure.setText(SHTApp.getForeign("还差") + SHTApp.urrency_symbol + Utils.doubleTrans(start_send_money));
			buyNumView.setVisibility(View.GONE);
			mActivity.shopCart.setImageResource(R.drawable.gwc2);
			mActivity.bottom_text.setText(SHTApp.getForeign("购物车空空如也"));
			ChangeBackgroundResources(mActivity.btn_sure, R.drawable.btn_no_press);
			mActivity.bottom_text.setTextColor(getActivity().getResources().getColor(R.color.setuptrighttextcolor));
			if(mActivity.te_dabao.getVisibility()!=View.GONE){
				mActivity.te_dabao.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Builds the cart from the goods whose counts are above zero, then adds the format entries;
	 * theme 0 reads the categories from leftAdapter, the grid theme from mList. Returns null when
	 * there are no categories, and an empty list when nothing is chosen.
	 */
	private List<KDGoodsModel> getHasChooseList() {
		List<KDGoodsModel> fatherList =new ArrayList<>();
		if(kdsjModel.getStore_theme()==0){
			List<KDGoodsFatherModel>  list=leftAdapter.getList();
			if(list==null||list.size()==0){
				return null;
			}else{
					for(KDGoodsFatherModel mm:list){//遍历每一类商品
						List<KDGoodsModel>lt=mm.getProduct_list();
                        if(lt!=null&&lt.size()!=0){
                        	for(KDGoodsModel model:lt){//遍历每一种商品
        						if(model.counts>0){
        							fatherList.add(model);
        						}
        					}
                        }
					}
				if(formatList!=null&&formatList.size()!=0){
					// Walks backwards so removing an entry does not shift the indexes still to be
					// checked; entries with a count of 0 are dropped from formatList itself, not
					// just from the result.
					for (int i = formatList.size() - 1; i >=0; i--) {
						if (formatList.get(i).counts == 0) {
							formatList.remove(i);
						}
					}
					fatherList.addAll(formatList);
				}
				return fatherList;
			}
		}else{
			if(mList==null||mList.size()==0){
				return null;
			}else{
				for(KDGoodsFatherModel mm:mList){//便利左侧的每一项
					List<KDGoodsModel>lt2=mm.getProduct_list();
					if(lt2!=null&&lt2.size()!=0){
						for(KDGoodsModel model:lt2){//遍历每一种商品
        					if(model.counts>0){
        						fatherList.add(model);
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
					fatherList.addAll(formatList);
				}
				return fatherList;
			}
		}
	}
	@Override
	public void onDestroy() {
		// Teardown drops pending handler messages so no case touches views after destroy, cancels
		// this fragment's requests and unregisters from EventBus, which onCreateView registered.
		if(picPopupWindow!=null){
			picPopupWindow.dismiss();
		}
		mHandler.removeCallbacksAndMessages(null);
		if(mList!=null){
			mList.clear();
		}
		SHTApp.getHttpQueue().cancelAll(TAG);
		hideProgressDialog();
		gridList.clear();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 55:
			if (resultCode == 55) {
				if (data != null) {
					List<KDGoodsModel> list = (List<KDGoodsModel>) data.getSerializableExtra("list");
					if (list != null&&list.size()!=0) {
						if(contentModel!=null){
							refreshCount(contentModel, list);
						}
					}
				}
			}
			break;
		}
	}
	/**
	 * Cart entries for goods with formats; the same product id can appear more than once, and the
	 * MyEvent handler tells entries apart by getDetail.
	 */
	List<KDGoodsModel>formatList=new ArrayList<>();
	/**
	 * Merges a cart returned from a detail or sub-packaging screen. Plain goods get their count
	 * set, while format goods are appended to formatList. The totals are added to the current
	 * totals, not replaced. The packing merged here is added to sumsMoney once at the end. For example, 2 × 5.0
	 * with packing 0.5 gives sumsMoney +11.0 and dabao +1.0.
	 */
	private void refreshCount(final KDOrderContentModel contentModel,final List<KDGoodsModel> lt) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				double dabaoBefore = dabao;
				List<KDGoodsFatherModel> mlist = contentModel.getResult().getProduct_list();
				for (KDGoodsFatherModel mm : mlist) {
					List<KDGoodsModel> lh = mm.getProduct_list();
					for (KDGoodsModel model : lh) {
						String id = model.getProduct_id();
						for (KDGoodsModel l : lt) {
							// Returned entries are matched by product id: plain goods overwrite
							// the model's count, while format goods are appended to formatList and
							// leave the model's count alone.
							if(l.getProduct_id().equals(id)){
								if(l.isHas_format()){
									formatList.add(l);
								}else{
									model.setCounts(l.getCounts());
								}
								// The returned counts are added to sumsOrder, which was not
								// cleared first.
								sumsOrder=sumsOrder+l.getCounts();
								dabao=sum(dabao, Utils.mul(l.getCounts(), l.getPacking_charge()));
								sumsMoney = sum(sumsMoney, Utils.mul(l.getCounts(), l.getProduct_price()));
							}
						}
					}
				}
				// Only the packing merged in this pass is added.
				sumsMoney=sum(sumsMoney,sub(dabao,dabaoBefore));
				// Message 4 redraws the adapter of the current theme and the bottom bar.
				mHandler.sendEmptyMessage(4);
			}
		}).start();
	}
	/**
	 * Flies a small image from the tapped button toward the cart: it is placed in an overlay at
	 * the button's window position, moved for 800 ms, hidden at the end, and then the cart icon
	 * gets a short scale pulse.
	 */
	private void setAnim(final View v, int[] startLocation) {
		anim_mask_layout = null;
		// Each call adds a new overlay layout to the window's decor view.
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);//把动画小球添加到动画层
		View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
		int [] endLocation = new int[2];//存储动画结束位置的X、Y坐标
		mActivity.shopCart.getLocationInWindow(endLocation);//shopCart是那个购物车

		//计算位移
		int endX = 0 - startLocation[0]+SHTApp.screenWidth*100/720;//  动画位移的X坐标
		// The vertical move is the difference between the cart's y and the button's y in window
		// coordinates.
		int endY = endLocation[1] - startLocation[1];//动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);//动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0,0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);//动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// With false, each child animation keeps its own interpolator, so linear X plus
		// accelerating Y gives a curved path.
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);//动画的执行时间
		view.startAnimation(set);
		//动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}
			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// 小球到达购物车后放大动画
				mActivity.llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * Adds a full-screen transparent LinearLayout to the decor view so the flying image can be
	 * drawn above all content.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Uses the window coordinates as left and top margins so the image starts over the tapped
	 * view; it returns the same view it was given.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}
	/**
	 * Goes through BigDecimal built from the decimal strings, so sub(0.3, 0.1) gives 0.2 instead
	 * of the plain double result 0.19999999999999998.
	 */
	public double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
	/**
	 * Scales from full size to the given factors around a point at 50% across and 45% down, over
	 * 400 ms.
	 */
	protected Animation setAnimScale(float scaleX, float scaleY) {
		animationScale = new ScaleAnimation(1, scaleX, 1, scaleY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.45f);
		animationScale.setInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator);
		animationScale.setDuration(400);
		animationScale.setFillAfter(false);
		return animationScale;
	}
	/**
	 * API 16 and above use setBackground; older versions use setBackgroundDrawable.
	 */
	@SuppressLint("NewApi") public void ChangeBackgroundResources(View v,int id) {
		if (Build.VERSION.SDK_INT >= 16) {
			v.setBackground(getResources().getDrawable(id));
		} else {
			v.setBackgroundDrawable(getResources().getDrawable(id));
		}
	}
	/**
	 * Same decimal-string approach as sub: sum(0.1, 0.2) gives 0.3 instead of 0.30000000000000004.
	 */
	public double sum(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
	}

	/**
	 * EventBus calls this on the main thread because of its name; the event's totals replace the
	 * fragment's totals rather than being added. Format goods are appended when the event carries
	 * a model, or get their count set when an entry with the same id and the same detail is found;
	 * plain goods go up or down by one.
	 */
	public void onEventMainThread(final MyEvent msg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isformat=msg.isFormat();
				KDGoodsModel mm=msg.getModel();
				boolean add=msg.isAdd();
				String id=msg.getGoods_id();
				sumsOrder=msg.getSumsOrder();
				dabao=msg.getDabao();
				sumsMoney=msg.getSumsMoney();
				if(isformat){
					if(mm!=null){
						formatList.add(mm);
					}else{
						int count=msg.getCount();
						if(formatList!=null&&formatList.size()!=0){
							for(KDGoodsModel model:formatList){
								if(id.equals(model.getProduct_id())){
									// A match needs the same product id and either both details
									// empty or equal details, so entries of one product with
									// different details stay separate.
									if(TextUtils.isEmpty(msg.getCurrentName())&&TextUtils.isEmpty(model.getDetail())){
										model.counts=count;
										break;
									}else if(!TextUtils.isEmpty(msg.getCurrentName())&&msg.getCurrentName().equals(model.getDetail())){
										model.counts=count;
										break;
									}
								}
							}
						}
					}
				}else{
					if(mList!=null&&mList.size()!=0){
                        for(KDGoodsFatherModel model:mList){
                        	List<KDGoodsModel>temlist=model.getProduct_list();
                        	if(temlist!=null&&temlist.size()!=0){
                        		for(KDGoodsModel model2:temlist){
        							if(model2.getProduct_id().equals(id)){
        								if(add){
        									model2.counts+=1;
        								}else{
        									model2.counts-=1;
        								}
        								// The break leaves only the current category's loop, so a
        								// product id found in several categories changes once in
        								// each of them.
        								break;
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
	 * Zeroes the totals and formatList at once, then a worker sets every goods count to 0; message
	 * 11 makes refreashPage zero dabao and show the empty state.
	 */
	public void onEventMainThread(ClearEvent event) {
		sumsOrder=0;
		sumsMoney=0;
		if(formatList!=null){
			formatList.clear();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(mList!=null&&mList.size()!=0){
					for(KDGoodsFatherModel mm:mList){
						List<KDGoodsModel>lt=mm.getProduct_list();
						if(lt!=null&&lt.size()!=0){
							for(KDGoodsModel m:lt){
								m.counts=0;
							}
						}
					}
				}
				mHandler.sendEmptyMessage(11);
			}
		}).start();

		
		
	}
	@Override
	public void onResume() {
		// Redraws the list on return so counts changed while another screen was in front show up.
		if(rightAdapter!=null){
			rightAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	/**
	 * Adapter for theme 0 goods rows over goodsitemEntities, the same list the sticky header
	 * adapter reads.
	 */
	private class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.ViewHolder> {

		private KDGoodsModel carGoodsModel;
		private List<KDGoodsModel> list;

		public PersonAdapter(Context mcontext, List<KDGoodsModel> list) {
			super();
			this.list = list;
			// Stable ids let RecyclerView keep rows apart across notifyDataSetChanged; getItemId
			// gives each item its model's hashCode.
			this.setHasStableIds(true);
		}

		public List<KDGoodsModel> getList() {
			return this.list;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);
			return new ViewHolder(view);
		}

		@Override
		public long getItemId(int position) {
			return list.get(position).hashCode();
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {

			// Highlights the preselected row at flat position titlePois[group] + offset, and
			// resets the background of every other row it binds.
			if (selectedGroupIndex != -1 && selectedItemOffset != -1&&position==titlePois.get(selectedGroupIndex) + selectedItemOffset) {
				holder.li_main.setBackground(getResources().getDrawable(R.drawable.goods));
			}else{
				holder.li_main.setBackground(getResources().getDrawable(R.drawable.main_item_backgroundcolor));
			}
			// carGoodsModel is overwritten on each bind, so the button listeners below get the
			// price, stock and packing passed in at bind time instead of reading this field later.
			carGoodsModel = list.get(position);
			holder.name.setText(carGoodsModel.getProduct_name());
			holder.salecounts.setText("月售" + carGoodsModel.getProduct_sale() + carGoodsModel.getUnit());
			holder.haoping.setText(carGoodsModel.getProduct_reply());
			imageLoader.displayImage(carGoodsModel.getProduct_image(),holder.imageView, SHTApp.options_cacheOnDiscWithRound);
			// Seckill goods show their marker; the struck-through old price shows only for goods
			// without formats.
			if (carGoodsModel.isIs_seckill_price()) {// 秒杀
				if (holder.xianshi.getVisibility() != View.VISIBLE) {
					holder.xianshi.setVisibility(View.VISIBLE);
				}
				if (!carGoodsModel.isHas_format()) {// 不含有规格
					if (holder.old_price.getVisibility() != View.VISIBLE) {
						holder.old_price.setVisibility(View.VISIBLE);
					}
					holder.old_price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(carGoodsModel.getO_price()));
					holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				} else {// 含有规格
					if (holder.old_price.getVisibility() != View.GONE) {
						holder.old_price.setVisibility(View.GONE);
					}
				}
			} else {
				if (holder.xianshi.getVisibility() != View.GONE) {
					holder.xianshi.setVisibility(View.GONE);
				}
				if (holder.old_price.getVisibility() != View.GONE) {
					holder.old_price.setVisibility(View.GONE);
				}
			}

			// The count and the minus button show only while the count is above zero, so a count
			// never drops below 0 from this row.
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

			// Format goods hide the plus and minus buttons and show te_guige instead, so they can
			// only be added from the detail screen.
			if (carGoodsModel.isHas_format()){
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
				holder.addImageView.setOnClickListener(new addButtonListener(
						0, position, true, carGoodsModel.getProduct_price(),
						carGoodsModel.getStock(), carGoodsModel
								.getPacking_charge()));
				holder.increaseImageView.setOnClickListener(new addButtonListener(0, position, false, carGoodsModel.getProduct_price(), carGoodsModel.getStock(), carGoodsModel.getPacking_charge()));
			}
			// Only seckill goods with formats get the suffix after the price.
			if (carGoodsModel.isHas_format()&&carGoodsModel.isIs_seckill_price()) {
				holder.price.setText(SHTApp.urrency_symbol+ Utils.doubleTrans(carGoodsModel.getProduct_price())+SHTApp.getForeign("起"));
			} else {
				holder.price.setText(SHTApp.urrency_symbol+ Utils.doubleTrans(carGoodsModel.getProduct_price()));
			}
			// Opens the same detail screen as a grid cell, with the same extras, but lifts the
			// click lock after 800 ms.
			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickLocked) {
						return;
					} else {
						clickLocked = true;
					}
					KDGoodsModel model = list.get(position);
					intent.putExtra("id", model.getProduct_id());
					List<KDGoodsModel> list = getHasChooseList();
					if (list != null) {
						intent.putExtra("list", (Serializable) list);
					}
					intent.putExtra("sumsMoney", sumsMoney);
					intent.putExtra("start_send_money", start_send_money);
					intent.putExtra("sumsOrder", sumsOrder);
					intent.putExtra("dabao", dabao);
					intent.putExtra("store_id", store_id);
					intent.putExtra("_dabao", model.getPacking_charge());
					intent.putExtra("isFormat", model.isHas_format());
					intent.putExtra("is_close",is_close);
					intent.putExtra("theme", theme);
					startActivityForResult(intent, 55);
					mHandler.sendEmptyMessageDelayed(12, 800);
				}
			});
		}
		/**
		 * Holds the row's views, looked up once per created row.
		 */
		class ViewHolder extends RecyclerView.ViewHolder {
			public final ImageView imageView,increaseImageView,addImageView;
			public final TextView name,price,salecounts,numcounts,haoping,old_price,te_guige,xianshi;
			public final LinearLayout li_add_jian,li_main;
		    public final View root;
		    public ViewHolder(View view) {
		        super(view);
		        imageView = (ImageView) view.findViewById(R.id.imgleft);
		        addImageView=(ImageView) view.findViewById(R.id.add);
		        increaseImageView=(ImageView) view.findViewById(R.id.jian);
		        numcounts=(TextView) view.findViewById(R.id.numcounts);
		        name=(TextView) view.findViewById(R.id.name);
		        price = (TextView) view.findViewById(R.id.danjia);
		        salecounts=(TextView) view.findViewById(R.id.salecounts);
		        haoping=(TextView) view.findViewById(R.id.haoping);
		        old_price=(TextView) view.findViewById(R.id.old_price);
		        xianshi=(TextView) view.findViewById(R.id.xianshi);
		        te_guige=(TextView) view.findViewById(R.id.te_guige);
		        li_add_jian=(LinearLayout) view.findViewById(R.id.li_add_jian);
		        li_main=(LinearLayout) view.findViewById(R.id.li_main);
		        root = view;
		    }
		}
		/**
		 * One listener per button per bind; isadd picks between adding and removing one unit of
		 * the goods item at position.
		 */
		class addButtonListener implements View.OnClickListener {
			private int sction, position;
			private boolean isadd;
			private String addNum;
			private KDGoodsModel cars;
			private double onePrice;
			private int stock;
			private double _daobao;

			addButtonListener(int sction, int position, boolean isadd,
					double onePrice, int stock, double d) {
				this.sction = sction;
				this.position = position;
				this.isadd = isadd;
				this.onePrice = onePrice;
				this.stock = stock;
				_daobao=d;
			}

			@Override
			public void onClick(View startView) {
				if (is_close == 1) {// 如果打烊
					Toast.makeText(getActivity(), SHTApp.getForeign("店铺休息中！"), Toast.LENGTH_SHORT).show();
					return;
				}
				cars = list.get(position);
				if (isadd) {
					// Same stock rule as the grid: -1 means unlimited, otherwise an add at or
					// above stock is refused.
					if(stock!=-1&&cars.counts>=stock){
						Toast.makeText(getActivity(), SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show();
						return;
					}
					cars.counts += 1;
					sumsOrder=sumsOrder+1;
					int[] start_location = new int[2];
					startView.getLocationInWindow(start_location);
					buyImg = new ImageView(getActivity());//buyImg是动画的图片
					buyImg.setImageResource(R.drawable.mysign);
					setAnim(buyImg, start_location);//开始执行动画
					dabao=sum(dabao,_daobao);
					sumsMoney=sum(sumsMoney,onePrice);
					sumsMoney=sum(sumsMoney,_daobao);
				} else {
					// A remove takes back the price and the packing charge, so the totals stay in
					// step with the adds.
					cars.counts -= 1;
					sumsOrder=sumsOrder-1;
					sumsMoney=sub(sumsMoney,onePrice);
					dabao=sub(dabao,_daobao);
					sumsMoney=sub(sumsMoney,_daobao);
					buyNumView.setText(sumsOrder + "");
				}
				// Sent without an obj, so the handler redraws the whole list and then the bottom
				// bar.
				mHandler.sendEmptyMessage(11);
			}
		}
		@Override
		public int getItemCount() {
			return list.size();
		}
	}
	class ListRight {
		ImageView imageView,increaseImageView,addImageView;
		TextView name,price,salecounts,numcounts,haoping,old_price,te_guige,xianshi;
		LinearLayout li_add_jian,li_main;
	}

	/**
	 * Does nothing until onCreateView has created the dialog.
	 */
	public void showProgressDialog(String msg, boolean cancel) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(msg);
		dialog.setCancelable(cancel);
		dialog.show();
	}

	public void updateProgressContent(String msg) {
		if (dialog != null) {
			dialog.setMessage(msg);
		}
	}

	/**
	 * Same as the two-argument form with a cancelable dialog.
	 */
	public void showProgressDialog(String msg) {
		showProgressDialog(msg, true);
	}

	/**
	 * Safe to call before the dialog exists; it does nothing then.
	 */
	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
