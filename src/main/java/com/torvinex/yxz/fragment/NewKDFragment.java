/*
 * Builds a shop listing screen: a pull-to-refresh list whose header holds an auto-rotating banner
 * pager, a paged grid of menu shortcuts and a row of three ad images, with the store rows below.
 * onCreateView calls init, which fires doAction; its response fills the header, stores the
 * category, sort and type lists in SHTApp statics and then loads the first store page, either
 * directly or after a location fix. Store pages come from getCaiNiXiHuanList, whose page number,
 * filter urls and isLoading/isHasNextPag flags are shared fields changed by scrolling, refresh,
 * the three filter popups and onResume. A Handler drives the banner rotation and delayed UI
 * resets, and onNewScroll fades the top bar as the header scrolls away. Clicks on banners, menu
 * items and ads all pass through handleUrl, which picks a target screen from markers in the link.
 */
package com.torvinex.yxz.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.KDChangeAddressActivity;
import com.torvinex.yxz.activity.KDSearchActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.NewKDInfoActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.activity.UniversalPapTuiActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.KDSJAdapter;
import com.torvinex.yxz.adapter.TakeOutAdvAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.BannerModel;
import com.torvinex.yxz.model.KDContentModel;
import com.torvinex.yxz.model.KDFirstPageResultModel;
import com.torvinex.yxz.model.KDFitstPageContentModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.model.SliderModel;
import com.torvinex.yxz.newselfview.ObservableScrollView;
import com.torvinex.yxz.popupwindow.KDPopupWindow;
import com.torvinex.yxz.popupwindow.KDSendTypePopWindow;
import com.torvinex.yxz.popupwindow.KDSortPopWindow;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewKDFragment extends Fragment implements OnClickListener, CanRefreshLayout.OnRefreshListener {

	/**
	 * Tag for the header-content request; doAction cancels earlier requests with it before
	 * queuing, and onDestroy cancels any still pending.
	 */
	private static final String TAG = "NewKDFragment";

	/**
	 * Tag for store-list requests, so each new list request cancels the previous one and only the
	 * latest response reaches the adapter.
	 */
	private static final String TAG2 = "cainixihuan2";

	private ViewPager advPager = null;

	/**
	 * Index of the banner dot currently drawn as focused; onPageSelected sets it back to blurred
	 * before focusing the new one.
	 */
	private int prePosition = 0;

	/**
	 * Same role as prePosition, but for the dots under the menu pager.
	 */
	private int prePositionMain = 0;

	/**
	 * One inflated page of up to eight menu entries per element, the pages shown by mymenu.
	 */
	private List viewListMain;

	/**
	 * Banner image views, one per BannerModel, in the order the server sent them.
	 */
	private List viewList;

	private LayoutInflater inflater;

	private ImageView[] imageViews = null;

	/**
	 * False while a finger is down or moving on the banner pager; while false the rotation tick
	 * skips advancing but keeps rescheduling itself.
	 */
	private boolean isContinue = true;

	/**
	 * Height of re_top, cached by getActionBarHeight once it is nonzero.
	 */
	private int topBarHeight;

	private View rootView;

	private ObservableScrollView scrollView;

	private RelativeLayout re_choose, re_back, c1, c2, c3, re_top;

	private TextView te_address, tv_text86;
	
	private LinearLayout li_main;

	private ImageView img_back, img1, img2;

	private LinearLayout Points, eightLayout, menupoints;

	private int dotSize;

	private ImageLoader imageLoader;

	private CanRefreshLayout refresh;

	private ListView mlistview;

	private LinearLayout li_progress;

	private View footerView, headView;

	private ViewPager mymenu;

	/**
	 * One-based page number sent with each store-list request; set to 1 for fresh loads,
	 * incremented for load-more and decremented back when a load-more request fails.
	 */
	private int page = 1;

	private KDSJAdapter adapter;

	private ImageView img11, img22, img33;

	private int scrollHeight = 100; // 底部距离顶部高度

	/**
	 * When true, onNewScroll keeps re_choose showing as the bar fades back in. It is set by a
	 * fresh load of three or fewer stores (or none) and cleared 200 ms after a fresh load of more
	 * than three.
	 */
	private boolean isForceVisible = false;

	/**
	 * Mirrors has_more of the last store page; scrolling to the bottom loads another page only
	 * while this is true.
	 */
	private boolean isHasNextPag = false;

	/**
	 * Set when a load-more starts and cleared on every response or error, so reaching the bottom
	 * again does not queue a second page.
	 */
	private boolean isLoading = false;

	private List<SliderModel> menuList;

	/**
	 * Filter values picked in the three popups; each is sent only when nonempty and persists
	 * across refresh and load-more.
	 */
	private String cat_url, sort_url, type_url;

	private KDPopupWindow kdPopupWindow;

	private KDSortPopWindow sortPopWindow;

	private KDSendTypePopWindow kdSendTypePopWindow;

	protected CustomProgress dialog;

	LocationClient locationClient;

	BDLocationListener myListener = new MyLocationListener();

	/**
	 * Raw SHTApp.LocateName last applied to te_address, kept to detect a changed location in
	 * onResume.
	 */
	private String locationName;
	
	
	/**
	 * Counter for the banner tick: the page shown is what modulo the banner count, and
	 * onPageSelected resets it to the page a swipe lands on.
	 */
	int what = 0;

	@Override
	public void onDestroy() {
		// Stops both kinds of request so no callback touches views after the fragment is gone.
		SHTApp.getHttpQueue().cancelAll(TAG);
		SHTApp.getHttpQueue().cancelAll(TAG2);
		if (viewList != null) {
			viewList.clear();
		}
		if (viewListMain != null) {
			viewListMain.clear();
		}
		imageViews = null;
		// Drops queued rotation ticks and delayed resets; the banner tick reschedules itself
		// endlessly, so without this it would keep running.
		viewHandler.removeCallbacksAndMessages(null);

		if (menuList != null) {
			menuList.clear();
		}
		// The filter lists live in SHTApp statics filled by onKDContentLoaded; clearing them here
		// means a new instance only sees what its own header response stores.
		if (SHTApp.category_list != null) {
			SHTApp.category_list.clear();
		}
		if (SHTApp.sort_list != null) {
			SHTApp.sort_list.clear();
		}
		if (SHTApp.type_list != null) {
			SHTApp.type_list.clear();
		}
		if (kdSendTypePopWindow != null && kdSendTypePopWindow.isShowing()) {
			kdSendTypePopWindow.dismiss();
		}
		if (sortPopWindow != null && sortPopWindow.isShowing()) {
			sortPopWindow.dismiss();
		}
		if (kdPopupWindow != null && kdPopupWindow.isShowing()) {
			kdPopupWindow.dismiss();
		}
		hideProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// te_address holds the stripped form of the name, so the text comparison alone usually
		// differs; locationName holds the raw name last applied, and only a mismatch with it means
		// the location changed while away, in which case page 1 is reloaded under a progress
		// dialog.
		if (te_address != null) {
			if (!te_address.getText().toString().equals(SHTApp.LocateName)) {
				if (!locationName.equals(SHTApp.LocateName)) {
					te_address.setText(SHTApp.LocateName.replaceAll(SHTApp.getForeign("在"), "").replaceAll(SHTApp.getForeign("附近"), ""));
					locationName = SHTApp.LocateName;
					showProgressDialog(SHTApp.getForeign("切换地址..."), true);
					page = 1;
					getCaiNiXiHuanList(false, false);
				}
			}
		}

		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with no parent; the head and footer views are attached to the list later in
		// onKDContentLoaded, not here.
		rootView = inflater.inflate(R.layout.fragment_new_kd, null);
		headView = inflater.inflate(R.layout.head_view, null);
		footerView = inflater.inflate(R.layout.loading2, null);
		li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
		// The footer spinner stays hidden until a store page reports has_more.
		li_progress.setVisibility(View.GONE);

		init();
		return rootView;
	}

	@SuppressWarnings("deprecation")
	private void init() {

		refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
		((TextView) rootView.findViewById(R.id.te_choose)).setText(SHTApp.getForeign("请输入商品或店铺名称"));
		// Pull-to-refresh calls onRefresh; the layout's own load-more is off because paging is
		// driven by the list's scroll listener below.
		refresh.setOnRefreshListener(this);
		refresh.setLoadMoreEnabled(false);
		refresh.setStyle(1, 1);

		re_top = (RelativeLayout) rootView.findViewById(R.id.re_top);
		img_back = (ImageView) rootView.findViewById(R.id.img_back);

		li_main = (LinearLayout) rootView.findViewById(R.id.li_main);
		li_main.setOnClickListener(this);

		te_address = (TextView) rootView.findViewById(R.id.te_address);
		img1 = (ImageView) rootView.findViewById(R.id.img1);
		img2 = (ImageView) rootView.findViewById(R.id.img2);
		re_choose = (RelativeLayout) rootView.findViewById(R.id.re_choose);
		re_back = (RelativeLayout) rootView.findViewById(R.id.re_back);
		re_back.setOnClickListener(this);

		View re_search = rootView.findViewById(R.id.re_search);
		re_search.setOnClickListener(this);

		TextView te_choose = (TextView) rootView.findViewById(R.id.te_choose);
		te_choose.setOnClickListener(this);

		locationName = SHTApp.LocateName;
		// Strips the two SHTApp.getForeign markers from the raw location name before display; the
		// same stripping is repeated in onResume and in the location listener.
		String address = locationName.replaceAll(SHTApp.getForeign("在"), "").replaceAll(SHTApp.getForeign("附近"), "");
		te_address.setText(address);

		c1 = (RelativeLayout) rootView.findViewById(R.id.c1);
		c2 = (RelativeLayout) rootView.findViewById(R.id.c2);
		c3 = (RelativeLayout) rootView.findViewById(R.id.c3);

		c1.setOnClickListener(this);
		c2.setOnClickListener(this);
		c3.setOnClickListener(this);

		advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) headView.findViewById(R.id.ll_points);
		imageLoader = ImageLoader.getInstance();

		// dotSize is used for both the banner dots and the menu dots.
		dotSize = (int) getActivity().getResources().getDimension(R.dimen.margintop6);

		mymenu = (ViewPager) headView.findViewById(R.id.mymenu);
		inflater = LayoutInflater.from(getActivity().getApplicationContext());

		menupoints = (LinearLayout) headView.findViewById(R.id.menupoints);
		// The dialog has to exist before showProgressDialog, which does nothing while it is null.
		dialog = new CustomProgress(getActivity());
		showProgressDialog(SHTApp.getForeign("加载中..."), true);

		img11 = (ImageView) headView.findViewById(R.id.img11);
		img22 = (ImageView) headView.findViewById(R.id.img22);
		img33 = (ImageView) headView.findViewById(R.id.img33);

		tv_text86 = (TextView) headView.findViewById(R.id.tv_text86);
		tv_text86.setText(SHTApp.getForeign("附近商家"));

		mlistview = (ListView) rootView.findViewById(R.id.can_content_view);
		// The adapter is created here but attached only after the header response arrives, once
		// header and footer are added.
		adapter = new KDSJAdapter(getContext().getApplicationContext());

		// Starts the header-content request; its response triggers the first store-list load.
		doAction();

		mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 当不滚动时
																						// 判断是否滚动到最底部
					if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
						if (isHasNextPag) {
							isLoading = true;
							page++;
							getCaiNiXiHuanList(false, true);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// The banner pager's screen y-position stands for how far the header has scrolled;
				// abs keeps it nonnegative once it moves above the top of the screen.
				int[] location = new int[2];
				advPager.getLocationOnScreen(location);
				onNewScroll(Math.abs(location[1]), firstVisibleItem);

			}
		});

		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position 0 is the header view, so store rows are shifted by one: position 3 maps
				// to adapter item 2.
				if (position == 0)
					return;

				Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);

				KDSJModel item = adapter.getList().get(position - 1);

				intent.putExtra("name", item.getName());
				intent.putExtra("model", item);
				intent.putExtra("store_id", item.getStore_id());
				startActivity(intent);
			}
		});

	}

	/**
	 * Sums the measured height of every adapter row plus the dividers and forces the list to that
	 * height; three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364. measure(0, 0)
	 * measures each row with unspecified bounds, and every row view is created once for this.
	 */
	public void setListViewHeightBasedOnChildren() {
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {

			// 获取listview的每一个item
			View listItem = adapter.getView(i, null, mlistview);
			listItem.measure(0, 0);
			// 获取item的高度和
			totalHeight += listItem.getMeasuredHeight();
		}

		// 获取listview的布局参数
		ViewGroup.LayoutParams params = mlistview.getLayoutParams();
		// 设置高度
		params.height = totalHeight + (mlistview.getDividerHeight() * (adapter.getCount() - 1));
		mlistview.setLayoutParams(params);
	}

	/**
	 * Posts the header-content request; parameters carry device, optional login ticket and city,
	 * and the coordinates are sent only when both are nonzero, that is after a fix.
	 */
	private void doAction() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest jsonRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onKDContentLoaded(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only a toast is shown and the dialog closed; the list gets no adapter
				// and no store page is requested.
				Toast.makeText(getActivity(), SHTApp.getForeign("网络请求失败，请检查网络连接是否正常！"), Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", "" + SHTApp.versionCode);

				map.put("now_city", SHTApp.area_id);
				map.put("city_id", SHTApp.area_id);
				if (SHTApp.Lat != 0 && SHTApp.Log != 0) {
					map.put("user_lat", "" + SHTApp.Lat);
					map.put("user_long", "" + SHTApp.Log);
				}
				return map;
			}
		};
		jsonRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(jsonRequest);
	}

	/**
	 * Parses the header response; only errorCode 0 with message "success" fills the three header
	 * sections, publishes the filter lists and attaches header, footer and adapter, any other
	 * result just closes the dialog.
	 */
	private void onKDContentLoaded(String jsonData) {
		Log.i("PPP", jsonData);
		KDContentModel model = SHTApp.gson.fromJson(jsonData, KDContentModel.class);
		if (model == null || model.getErrorCode() != 0 || !model.getErrorMsg().equals("success")) {
			hideProgressDialog();
			return;
		}
		loadTopImg(model.getResult().getBanner_list());
		initMainMenu(model.getResult().getSlider_list());
		initThreeAds(model.getResult().getAdver_list());

		// The popups created later in onClick read these statics, so they must be set before the
		// user opens a filter.
		SHTApp.category_list = model.getResult().getCategory_list();
		SHTApp.sort_list = model.getResult().getSort_list();
		SHTApp.type_list = model.getResult().getType_list();

		// Header and footer are added before setAdapter, the order ListView requires on older
		// platform versions.
		mlistview.addHeaderView(headView);
		mlistview.setFooterDividersEnabled(false);
		mlistview.addFooterView(footerView);

		mlistview.setAdapter(adapter);

		// With no stored coordinates the first store page waits for a fix in MyLocationListener;
		// otherwise it loads now.
		if (SHTApp.Lat == 0 && SHTApp.Log == 0) {
			initLocation();
		} else {
			getCaiNiXiHuanList(false, false);
		}

		hideProgressDialog();

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// c1, c2 and c3 each mark themselves selected, deselect the other two and open their popup
		// below re_choose.
		switch (v.getId()) {
		case R.id.c1:
			c1.setSelected(true);
			c2.setSelected(false);
			c3.setSelected(false);

			// The popup is built once, so setData sees SHTApp.category_list as it is on first
			// open; later opens reuse the same window.
			if (kdPopupWindow == null) {
				kdPopupWindow = new KDPopupWindow(getActivity());
				kdPopupWindow.setData(SHTApp.category_list);
				kdPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {

					@Override
					public void closePopurWindow(String name, String url) {
						cat_url = url;
						showProgressDialog(SHTApp.getForeign("刷新中..."), true);
						page = 1;
						refresh.setRefreshEnabled(false);
						getCaiNiXiHuanList(true, false);
					}
				});
			}

			// Below API 24 the plain drop-down is used; from 24 on Utils.showAsDropDown gets an
			// extra y offset of width40 plus the status bar height.
			if (Build.VERSION.SDK_INT < 24) {
				kdPopupWindow.showAsDropDown(re_choose, 0, 0);
			} else {
				int offY = (int) getActivity().getResources().getDimension(R.dimen.width40);
				Utils.showAsDropDown(kdPopupWindow, re_choose, 0, offY + Utils.getStatusBarHeight(getActivity()));
			}
			break;
		case R.id.c2:

			c2.setSelected(true);
			c1.setSelected(false);
			c3.setSelected(false);

			if (sortPopWindow == null) {
				sortPopWindow = new KDSortPopWindow(getActivity());

				// Popup length is 300 when there are no sort entries, else width40 times the entry
				// count, e.g. four entries with width40 of 40 px give 160.
				int len = 300;
				if (SHTApp.sort_list != null && SHTApp.sort_list.size() != 0) {
					int size = SHTApp.sort_list.size();
					float width40 = getResources().getDimension(R.dimen.width40);
					len = (int) (width40 * size);
				}

				sortPopWindow.setData(SHTApp.sort_list, len);

				sortPopWindow.setPopurwindow(new InterFaces.closePopurwindow() {

					@Override
					public void closePopurWindow(String name, String url) {
						sort_url = url;
						page = 1;
						showProgressDialog(SHTApp.getForeign("刷新中..."), true);
						refresh.setRefreshEnabled(false);
						getCaiNiXiHuanList(true, false);
					}
				});

			}

			if (Build.VERSION.SDK_INT < 24) {
				sortPopWindow.showAsDropDown(re_choose, 0, 0);
			} else {
				int offY = (int) getActivity().getResources().getDimension(R.dimen.width40);
				Utils.showAsDropDown(sortPopWindow, re_choose, 0, offY + Utils.getStatusBarHeight(getActivity()));
			}

			break;
		case R.id.c3:
			c3.setSelected(true);
			c2.setSelected(false);
			c1.setSelected(false);

			if (kdSendTypePopWindow == null) {
				kdSendTypePopWindow = new KDSendTypePopWindow(getActivity());

				// Same sizing rule as the sort popup, using SHTApp.type_list.
				int len = 300;
				if (SHTApp.type_list != null && SHTApp.type_list.size() != 0) {
					int size = SHTApp.type_list.size();
					float width40 = getResources().getDimension(R.dimen.width40);
					len = (int) (width40 * size);
				}

				kdSendTypePopWindow.setData(SHTApp.type_list, len);
				kdSendTypePopWindow.setPopurwindow(new InterFaces.closePopurwindow() {

					@Override
					public void closePopurWindow(String name, String url) {
						type_url = url;
						page = 1;
						showProgressDialog(SHTApp.getForeign("刷新中..."), true);
						refresh.setRefreshEnabled(false);
						getCaiNiXiHuanList(true, false);
					}
				});

			}

			if (Build.VERSION.SDK_INT < 24) {
				kdSendTypePopWindow.showAsDropDown(re_choose, 0, 0);
			} else {
				int offY = (int) getActivity().getResources().getDimension(R.dimen.width40);
				Utils.showAsDropDown(kdSendTypePopWindow, re_choose, 0, offY + Utils.getStatusBarHeight(getActivity()));
			}

			break;
		case R.id.re_back:
			getActivity().finish();
			break;
		// Both the hint text and the search area open the search screen.
		case R.id.te_choose:
		case R.id.re_search:
			Intent intent_search = new Intent(getActivity(), KDSearchActivity.class);
			startActivity(intent_search);
			break;
		// The address area opens the address-change screen; onResume picks up a changed location
		// on return.
		case R.id.li_main:
			Intent intent = new Intent(getActivity(), KDChangeAddressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds and queues a store-list request for the current page and filters. isLocate marks
	 * filter changes, which scroll to the first store after loading, and isLoadMore appends
	 * instead of replacing; any pending store-list request is cancelled first.
	 */
	private void getCaiNiXiHuanList(final boolean isLocate, final boolean isLoadMore) {
		SHTApp.getHttpQueue().cancelAll(TAG2);
		VolleyRequest jsonRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onStoreListLoaded(isLocate, isLoadMore, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed load-more rolls page back so the next attempt asks for the same page,
				// and both refresh states end so the spinners stop.
				hideProgressDialog();
				if (isLoadMore) {
					page--;
				}
				isLoading = false;
				refresh.loadMoreComplete();
				refresh.refreshComplete();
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
				map.put("app_version", "" + SHTApp.versionCode);

				// Unlike doAction, coordinates are always sent here, even as 0.0 before any fix.
				map.put("user_lat", "" + SHTApp.Lat);
				map.put("user_long", "" + SHTApp.Log);

				map.put("page", "" + page);

				if (!TextUtils.isEmpty(SHTApp.area_id)) {
					map.put("now_city", SHTApp.area_id);
				}
				if (!TextUtils.isEmpty(SHTApp.area_id2)) {
					map.put("now_city2", SHTApp.area_id2);
				}

				if (!TextUtils.isEmpty(cat_url)) {
					map.put("cat_url", cat_url);
				}
				if (!TextUtils.isEmpty(sort_url)) {
					map.put("sort_url", sort_url);
				}
				if (!TextUtils.isEmpty(type_url)) {
					map.put("type_url", type_url);
				}
				return map;
			}
		};
		jsonRequest.setTag(TAG2);
		SHTApp.getHttpQueue().add(jsonRequest);
	}

	/**
	 * Applies a store page: a bad response only resets the loading state; otherwise it updates
	 * paging flags and the footer spinner, replaces or appends adapter data and schedules handler
	 * messages.
	 */
	private void onStoreListLoaded(boolean isLocate, boolean isLoadMore, String jsonData) {
		KDFitstPageContentModel model = SHTApp.gson.fromJson(jsonData, KDFitstPageContentModel.class);
		if (model == null || model.getErrorCode() != 0 || !model.getErrorMsg().equals("success")) {
			hideProgressDialog();
			isLoading = false;
			refresh.loadMoreComplete();
			refresh.refreshComplete();
			return;
		}
		KDFirstPageResultModel result = model.getResult();
		if (result.isHas_more()) {
			isHasNextPag = true;
			if (li_progress.getVisibility() != View.VISIBLE) {
				li_progress.setVisibility(View.VISIBLE);
			}
		} else {
			if (li_progress.getVisibility() != View.GONE) {
				li_progress.setVisibility(View.GONE);
			}

			isHasNextPag = false;
		}
		List<KDSJModel> list = result.getStore_list();

		// A fresh page of more than three stores clears isForceVisible 200 ms later via message 6;
		// a shorter or null one sets it, keeping re_choose on screen.
		if (list != null && list.size() > 3 && !isLoadMore) {
			viewHandler.sendEmptyMessageDelayed(6, 200);
		} else {
			if (!isLoadMore) {
				isForceVisible = true;
			}
		}

		// Load-more appends to the adapter's own list; every other load replaces it.
		if (isLoadMore) {
			adapter.getList().addAll(list);
			refresh.loadMoreComplete();
		} else {
			refresh.refreshComplete();
			adapter.setList(list);
		}
		adapter.notifyDataSetChanged();

		// After a filter change, selection 1 is the first store row, since 0 is the header;
		// message 5 then unfocuses the list and closes the dialog. Other loads close the dialog
		// here.
		if (isLocate) {
			mlistview.setSelection(1);
			scrollHeight = re_choose.getHeight();
			mlistview.scrollBy(0, -100);
			viewHandler.sendEmptyMessage(5);
		} else {
			hideProgressDialog();
		}
		// Re-enables pull-to-refresh 500 ms after any successful page, undoing the disabling done
		// in the popup callbacks.
		viewHandler.sendEmptyMessageDelayed(7, 500);
		isLoading = false;

	}

	/**
	 * Starts high-accuracy Baidu location with GPS, address, description and nearby-place list
	 * requested and a 5000 ms scan span; MyLocationListener stops the client at its first
	 * callback.
	 */
	private void initLocation() {
		locationClient = new LocationClient(getActivity());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setAddrType("all");
		option.disableCache(true);// 禁止启用缓存定位
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);
		option.setScanSpan(5000);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	private void initThreeAds(List<SliderModel> list) {
		// The three-image ad row shows only when exactly three entries arrive; any other count
		// hides it.
		if (list == null || list.size() == 0 || list.size() != 3) {
			headView.findViewById(R.id.li_threeimg).setVisibility(View.GONE);
			return;
		}

		SliderModel model1 = list.get(0);
		final String name1 = model1.getName();
		imageLoader.displayImage(model1.getPic(), img11, SHTApp.options_cacheOnDisc);
		imgUrl1 = model1.getUrl();

		SliderModel model2 = list.get(1);
		final String name2 = model2.getName();
		imageLoader.displayImage(model2.getPic(), img22, SHTApp.options_cacheOnDisc);
		imgUrl2 = model2.getUrl();

		SliderModel model3 = list.get(2);
		final String name3 = model3.getName();
		imageLoader.displayImage(model3.getPic(), img33, SHTApp.options_cacheOnDisc);
		imgUrl3 = model3.getUrl();

		// Each ad image passes its own url and name to handleUrl on click.
		img11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleUrl(imgUrl1, name1);
			}
		});

		img22.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleUrl(imgUrl2, name2);
			}
		});

		img33.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleUrl(imgUrl3, name3);
			}
		});

	}

	/**
	 * Links of the three ad images, read by their click listeners at click time.
	 */
	private String imgUrl1, imgUrl2, imgUrl3;

	/**
	 * Routes a link to a screen by the first marker it contains; checks run in order and stop at
	 * the first match. For category markers everything from after the marker to the end of the
	 * link becomes cat_url, e.g. "x?a=1&cat=food" gives "food". Empty links are ignored.
	 */
	private void handleUrl(String url, String name) {

		if (TextUtils.isEmpty(url))
			return;

		// Publish-detail links of type 2 or 3 need a login ticket; without one a toast and the
		// login screen appear instead.
		if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {

			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Intent intent3 = new Intent(getActivity(), LoginActivity.class);
				Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
				startActivity(intent3);
				return;
			}

			Intent tuiIntet = new Intent(getActivity(), UniversalPapTuiActivity.class);
			startActivity(tuiIntet);
			return;
		}

		if (url.contains("cat_url=")) {
			// 8 is the length of "cat_url=", so the substring starts right after the marker.
			int startIndex = url.indexOf("cat_url=") + 8;
			int endIndex = url.length();
			String cat_url = url.substring(startIndex, endIndex);
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, name);
			}
			return;
		}
		if (url.contains("#cat-")) {
			// 5 is the length of "#cat-".
			int startIndex = url.indexOf("#cat-") + 5;
			int endIndex = url.length();
			String cat_url = url.substring(startIndex, endIndex);
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, name);
			}
			return;
		}
		
		if (url.contains("#cat-all")) {
			trunToInfoActivity("all", SHTApp.getForeign("全部"));
			return;
		}
		if (url.contains("&cat-url=")) {
			// 9 is the length of "&cat-url=".
			int startIndex = url.indexOf("&cat-url=") + 9;
			int endIndex = url.length();
			String cat_url = url.substring(startIndex, endIndex);
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, name);
			}
			return;
		}

		if (url.contains("&cat=")) {
			// 5 is the length of "&cat=".
			int startIndex = url.indexOf("&cat=") + 5;
			int endIndex = url.length();
			String cat_url = url.substring(startIndex, endIndex);
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, name);
			}
			return;
		}

		// "#shop-" carries a store id: "...#shop-42" opens the order screen with store_id "42";
		// here an empty id is still passed on.
		if (url.contains("#shop-")) {
			int startIndex = url.indexOf("#shop-") + 6;
			int endIndex = url.length();
			String cat_url = url.substring(startIndex, endIndex);

			Intent intent1 = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
			intent1.putExtra("name", name);
			intent1.putExtra("store_id", cat_url);
			startActivity(intent1);

			return;
		}

		// Links with both c=Shop and a=index open nothing.
		if (url.contains("c=Shop") && url.contains("a=index")) {
			return;
		}

		// Any link matching no marker opens in the web view.
		Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
		intent2.putExtra("url", url);
		startActivity(intent2);
	}

	/**
	 * 加载广告图片
	 */
	private void loadTopImg(List<BannerModel> list) {

		// With no banners the banner area is hidden; viewList then keeps its old value, null on a
		// first load, and the check below returns.
		if (list == null || list.size() == 0) {
			headView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
		} else {
			int size = list.size();
			// topImgLength is the modulus for the rotation tick; it stays 0 when banners are
			// missing, and the tick then never advances.
			topImgLength = size;
			viewList = new ArrayList<View>();
			for (BannerModel model : list) {
				ImageView view = new ImageView(getActivity());
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				view.setScaleType(ImageView.ScaleType.FIT_XY);

				imageLoader.displayImage(model.getPic(), view, SHTApp.options_cacheOnDisc);
				final String url = model.getUrl();
				final String name = model.getName();
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleUrl(url, name);
					}
				});

				viewList.add(view);
			}
		}

		if (viewList == null) {
			return;
		}

		// imageViews gets one slot per banner.
		imageViews = new ImageView[viewList.size()];
		// 将点点加入到ViewGroup中
		if (Points.getChildCount() > 0) {
			Points.removeAllViews();
		}
		for (int i = 0; i < viewList.size(); i++) {
			// 数组中放入当前图片个数的原点
			if (viewList.size() == 1) {
				break;
			}

			View dotView = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.leftMargin = 10;// 每一个原点的margin属性
			dotView.setLayoutParams(params);
			// The first dot starts focused to match page 0.
			if (i == 0) {
				dotView.setBackgroundResource(R.drawable.dot_focus1);
			} else {
				dotView.setBackgroundResource(R.drawable.dot_blur);
			}
			Points.addView(dotView);

		}
		// 设置Adapter
		advPager.setAdapter(new TakeOutAdvAdapter(viewList));
		// 设置监听，主要是设置点点的背景
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Pauses rotation while a finger is down or moving and resumes on lift; returning false
		// lets the pager still handle the swipe.
		advPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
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
				return false;
			}
		});

		if (viewHandler != null) {
			// First rotation tick after 3500 ms; each tick schedules the next one.
			viewHandler.sendEmptyMessageDelayed(1, 3500);
		}
	}

	/**
	 * 轮播图片
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the banner tick, rescheduled every 3500 ms whether or not it advanced:
			// with three banners and what = 2 it shows page 2, what becomes 3, and the next tick
			// shows 3 % 3 = 0. Message 5 ends a filter load, 6 clears isForceVisible, 7 re-enables
			// pull-to-refresh.
			switch (msg.what) {
			case 1:
				if (isContinue && topImgLength > 0) {
					advPager.setCurrentItem(what % topImgLength);
					what = what + 1;
					viewHandler.sendEmptyMessageDelayed(1, 3500);
				} else {
					viewHandler.sendEmptyMessageDelayed(1, 3500);
				}
				break;
			case 5:
				mlistview.setFocusable(false);
				hideProgressDialog();
				break;
			case 6:
				isForceVisible = false;
				break;
			case 7:
				refresh.setRefreshEnabled(true);
				break;
			}
		}
	};

	/**
	 * 指引页面更改事件监听器
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Resetting what to the swiped-to page makes the next tick continue from there instead
			// of jumping back.
			what = arg0;
			// Only two dots change: the previous focus returns to blurred and the new page's dot
			// is focused.
			Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
			Points.getChildAt(arg0).setBackgroundResource(R.drawable.dot_focus1);
			prePosition = arg0;
		}
	}

	/**
	 * 初始化maincontrol下面的 eightmenu
	 */
	private void initMainMenu(List<SliderModel> list) {

		// Splits the menu entries into pages of eight, each page two rows of four slots from
		// activity_eightmenu, with one red or grey dot per page; an empty list hides the menu.
		if (list == null || list.size() == 0) {
			headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
			return;
		}

		menuList = list;
		viewListMain = new ArrayList<View>();
		// Page count is the size divided by 8, rounded up: 11 entries give base 2 with relValue 3.
		int relValue = list.size() % 8;
		int base = list.size() / 8;
		if (relValue != 0) {
			++base;
		}

		menupoints.removeAllViews();

		for (int x = 0; x < base; x++) {
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_eightmenu, null);
			viewListMain.add(layout);
			View dotView = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.leftMargin = 10;// 每一个原点的margin属性
			dotView.setLayoutParams(params);

			if (x == 0) {
				dotView.setBackgroundResource(R.drawable.roundred);
			} else {
				dotView.setBackgroundResource(R.drawable.roundgury);
			}
			menupoints.addView(dotView);

			// A single page hides the dot row.
			if (base == 1) {
				menupoints.setVisibility(View.GONE);
			}

			// The last of several pages holds relValue entries, or a full 8 when the size is an
			// exact multiple; with 11 entries page 1 gets positions 8, 9 and 10.
			if (x == base - 1 && base > 1) {
				int num;
				if (relValue == 0)
					num = 8;
				else
					num = relValue;

				for (int i = 0; i < num; i++) {

					// Slots 0 to 3 go into the first row and 4 to 7 into the second at i % 4;
					// position x * 8 + i is the entry's index in menuList, used for both the view
					// and the click.
					if (i < 4) {
						int position = x * 8 + i;
						View menuview = myGetView(position);
						eightLayout = (LinearLayout) ((LinearLayout) layout.getChildAt(0)).getChildAt(i);
						eightLayout.setOnClickListener(new onClickItem(position));
						eightLayout.addView(menuview);
					} else {
						int position = x * 8 + i;
						View menuview = myGetView(position);
						eightLayout = (LinearLayout) ((LinearLayout) layout.getChildAt(1)).getChildAt(i % 4);
						eightLayout.setOnClickListener(new onClickItem(position));
						eightLayout.addView(menuview);
					}
				}
			} else {
				// Non-last pages hold 8 entries; a single page holds all of them, at most 8 since
				// base is 1.
				int num;
				if (base == 1) {
					num = list.size();
				} else {
					num = 8;
				}
				for (int i = 0; i < num; i++) {
					if (i < 4) {
						int position = x * 8 + i;
						View menuview = myGetView(position);
						eightLayout = (LinearLayout) ((LinearLayout) layout.getChildAt(0)).getChildAt(i);
						eightLayout.setOnClickListener(new onClickItem(position));
						eightLayout.addView(menuview);
					} else {
						int position = x * 8 + i;
						View menuview = myGetView(position);
						eightLayout = (LinearLayout) ((LinearLayout) layout.getChildAt(1)).getChildAt(i % 4);
						eightLayout.setOnClickListener(new onClickItem(position));
						eightLayout.addView(menuview);
					}
				}
			}
		}

		mymenu.setAdapter(new TakeOutAdvAdapter(viewListMain));
		mymenu.setOnPageChangeListener(new GuidePageChangeListener2());
	}

	/**
	 * 指引页面更改事件监听器
	 */
	private final class GuidePageChangeListener2 implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Same dot swap as the banner listener, red marking the current menu page.
			menupoints.getChildAt(prePositionMain).setBackgroundResource(R.drawable.roundgury);
			menupoints.getChildAt(arg0).setBackgroundResource(R.drawable.roundred);
			prePositionMain = arg0;
		}
	}

	/**
	 * Click handler for one menu slot, resolving its SliderModel from menuList by index at click
	 * time.
	 */
	class onClickItem implements OnClickListener {

		private int clickIndex = 0;

		public onClickItem(int index) {
			clickIndex = index;
		}

		@Override
		public void onClick(View v) {
			SliderModel sliderModel = menuList.get(clickIndex);
			String url = sliderModel.getUrl();
			handleUrl(url, sliderModel.getName());
		}

	}

	/**
	 * Holder for the text and image of one inflated menu item; myGetView fills it once and does
	 * not keep it.
	 */
	class myItem {
		public TextView textView;
		public ImageView imageView;
	}

	/**
	 * Inflates one menu item for the entry at position in menuList, loading its picture with
	 * SHTApp.options, while banners and ads use options_cacheOnDisc.
	 */
	private View myGetView(int position) {
		myItem item = new myItem();
		// 加载布局为一个视图
		View view = inflater.inflate(R.layout.mymenuitem, null, false);
		item.textView = (TextView) view.findViewById(R.id.mtext);
		item.imageView = (ImageView) view.findViewById(R.id.imh1);

		SliderModel model = menuList.get(position);

		String pic = model.getPic();
		imageLoader.displayImage(pic, item.imageView, SHTApp.options);
		String name = model.getName();
		item.textView.setText(name);
		return view;
	}

	/**
	 * Opens NewKDInfoActivity for a category value taken from a link, with its display name.
	 */
	private void trunToInfoActivity(String cat_url, String name) {
		Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
		intent.putExtra("cat_url", cat_url);
		intent.putExtra("name", name);
		startActivity(intent);
	}

	/**
	 * 创建一个新的加载框
	 * 
	 * @param cancelable
	 */
	public void showProgressDialog(String i, boolean cancelable) {
		// Returns silently until init has created the dialog, so earlier calls are dropped.
		if (dialog == null) {
			return;
		}
		dialog.setMessage(i);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void updateProgressContent(String i) {
		// Changes the message without showing or hiding the dialog.
		if (dialog != null)
			dialog.setMessage(i);
	}

	public void showProgressDialog(String i) {
		// Short form that always allows cancelling.
		showProgressDialog(i, true);
	}

	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Fades the top bar while the header scrolls: alpha falls linearly from 255 to 0 over twice
	 * the re_top height. With re_top 100 px and the pager 50 px up, ratio is 50 / 200 = 0.25 and
	 * alpha 255 − 63 = 192; at 200 px or more alpha is 0. scrolledX is the first visible list
	 * position, so nothing changes once the header has left the list.
	 */
	private void onNewScroll(int scrollY, int scrolledX) {
		if (scrolledX != 0) {
			return;
		}

		int alpha = 255;
		int maxDistance = getActionBarHeight() * 2;
		float ratio = Math.min(Math.max(scrollY, 0) / ((float) maxDistance), 1);

		float delta = 255 * ratio;
		alpha = 255 - (int) delta;

		img_back.getBackground().setAlpha(alpha);
		li_main.getBackground().setAlpha(alpha);
		te_address.setTextColor(Color.argb(alpha, 255, 255, 255));

		img1.getBackground().setAlpha(alpha);
		img2.getBackground().setAlpha(alpha);

		// 设置 搜索/城市 布局等是否展示
		if (alpha <= 10) {
			// Near-transparent, alpha at most 10: back is disabled and the search bar re_choose is
			// shown.
			re_back.setEnabled(false);
			if (re_choose.getVisibility() != View.VISIBLE) {
				re_choose.setVisibility(View.VISIBLE);
			}
		} else {
			// While isForceVisible is set, a bar fading back in leaves re_choose and re_back as
			// they are.
			if (isForceVisible) {
				return;
			}
			if (!re_back.isEnabled()) {
				re_back.setEnabled(true);
			}
			if (re_choose.getVisibility() != View.GONE) {
				re_choose.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads the re_top height on first use and caches it; while the layout is unmeasured it is 0
	 * and is read again on the next call.
	 */
	private int getActionBarHeight() {
		if (this.topBarHeight == 0) {
			this.topBarHeight = re_top.getHeight();
		}

		return this.topBarHeight;
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stops the client at the first callback; only a nonempty location description stores
			// coordinates and name in SHTApp, updates the address text and loads page 1 of stores.
			locationClient.stop();
			String mDomesticCityName = location.getLocationDescribe();
			if (!TextUtils.isEmpty(mDomesticCityName)) {
				SHTApp.Lat = location.getLatitude();
				SHTApp.Log = location.getLongitude();
				SHTApp.LocateName = mDomesticCityName;
				String address = SHTApp.LocateName.replaceAll(SHTApp.getForeign("在"), "").replaceAll(SHTApp.getForeign("附近"), "");
				te_address.setText(address);
				getCaiNiXiHuanList(false, false);
			}
		}
	}

	/**
	 * Banner count, set by loadTopImg.
	 */
	private int topImgLength;

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 with the current filters, replacing the list.
		page = 1;
		getCaiNiXiHuanList(false, false);
	}

	public void onLoadMore() {
		// Advances page and requests it in append mode; the error path rolls page back.
		page++;
		getCaiNiXiHuanList(false, true);
	}

}
