/*
 * Builds a community home screen: a merchant list whose header holds an auto-rotating top banner,
 * a paged menu grid with eight entries per page, a notice list and a rotating activity banner.
 * initlayout wires the views and calls doFirstStep, which either posts the home-data request or
 * shows an offline stub. The response callback fills each header section and then requests the
 * merchant list. That request needs a stored latitude and longitude; without them it starts a
 * location fix, and the fix triggers the request again. mHandler drives both banner rotations and
 * the door-opening steps and is handed to the host activity in onAttach, while banner, menu and
 * link URLs are routed to screens by substring matching.
 */
package com.torvinex.yxz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.CanRefreshLayout.OnRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.BindPhoneActivity;
import com.torvinex.yxz.activity.CommunityListActivity;
import com.torvinex.yxz.activity.CommunityMainActivity;
import com.torvinex.yxz.activity.KuaiDianActivity;
import com.torvinex.yxz.activity.KuaiDianOtherActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.NewKDInfoActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.activity.TuanGouOtherActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.KDSJAdapter;
import com.torvinex.yxz.adapter.TakeOutAdvAdapter;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.events.OpenDoorStatus;
import com.torvinex.yxz.events.ShowOpenDoorImg;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.ConfigurationParametersModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.model.LocateModel;
import com.torvinex.yxz.model.SheQuActivityModel;
import com.torvinex.yxz.model.SheQuCainixihuanContentModel;
import com.torvinex.yxz.model.SheQuContentModel;
import com.torvinex.yxz.model.SheQuMainMenuModel;
import com.torvinex.yxz.model.SheQuNewsModel;
import com.torvinex.yxz.model.SheQuResultModel;
import com.torvinex.yxz.model.SliderModel;
import com.torvinex.yxz.popupwindow.OpenDoorPopupWindow;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.userdefineview.DragFloatActionButton;
import com.torvinex.yxz.userdefineview.ListViewForUpDownLeftRight;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.OpenDoorUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * headView is inflated in onCreateView before the base onCreateView runs, and initlayout reads
 * views from it, so that order must hold. Shared state across callbacks lives in these fields and
 * in SHTApp statics such as ticket, village_id, Lat and Log.
 */
public class FragmentCommunityShouYe extends BaseFragmentActivity implements OnClickListener, OnRefreshListener {

	private static final String TAG = "COMMUNITYFIRSTPAGE";
	private static final String TAG2 = "SHEQUCAINIXIJUAN";
	/**
	 * Delay in milliseconds between two ticks of either banner rotation, messages 11 and 22.
	 */
	private static final int TIME = 3500;
	/**
	 * Menu entries per page; mainPage / 2 = 4 is the number of slots per row, used to map entries
	 * 4 to 7 into the second row.
	 */
	private static final int mainPage = 8;

	private InteractiveDialog bindCommunitePepopleDialog;
	private InteractiveDialog bindPhoneDialog;
	/**
	 * Number of top banner slides, set in loadTopImg; it is the divisor in message 11, which is
	 * only scheduled after this is set to a non-zero size.
	 */
	private int topImgLength;
	private CustomProgress dialog;// 圈圈
	private LinearLayout Points;// 首页焦点图指示器
	private OpenDoorUtil doorUtil;
	private DragFloatActionButton img_open_door;// 悬浮控件
	private OpenDoorPopupWindow doorPopupWindow;
	private View mView;
	private CanRefreshLayout refresh;// 刷新控件
	private ActionUtil actionUtil;// 网络请求工具类
	private TextView te_address;
	/**
	 * Dot diameter in pixels for all three page indicators, read from a dimension resource in
	 * initlayout.
	 */
	private int dotSize;// 焦点大小的像素
	private KDSJAdapter kdAdapter;// 底部商家listview Adapter
	private ListViewForUpDownLeftRight mlistview;// 自定义的Listview
	private ViewPager vp_activity;// 限时活动ViewPager
	private LinearLayout li_add;// 公告和头条新闻用到的线性布局(动态添加)
	private View headView;// ListView的Head View
	private LayoutInflater inflater;
	private LinearLayout activity_points;// 限时活动 ViewPager指示器
	/**
	 * Created anew on each initLocation call and stopped by the listener after its first result.
	 */
	LocationClient locationClient;// 百度定位
	BDLocationListener myListener = new MyLocationListener();
	private TextView btn_reload;
	private TextView text;
	private FrameLayout loading;
	private LinearLayout tip_nodata;
	private ViewStub vs_vs;// 无网络时候的提示框
	private RelativeLayout re_zhoubian;// 周边的布局
	InteractiveDialog mInteractiveDlg;// 定位Dialog
	private LinearLayout li_choose_village;
	private ImageLoader imageLoader;
	private RelativeLayout rl_activity;
	private ViewPager mymenu;// 主菜单的ViewPager
	private List viewList;// 首页焦点图的viewPager数据
	private List viewListMain;// 主菜单的viewPager数据
	private LinearLayout menupoints;
	private List viewActivity;
	/**
	 * Number of activity slides, the divisor in message 22; it is set only when the list is
	 * non-empty, which is also the only case that schedules message 22.
	 */
	int activtyLenght;
	private LinearLayout eightLayout;
	/**
	 * Cached by getActionBarHeight; 0 means the dimension has not been read yet.
	 */
	private int actionBarHeight;
	private RelativeLayout re_top;
	/**
	 * Background of the title bar in the ad-style layout; its alpha, 0 to 255, follows the scroll
	 * offset in onNewScroll.
	 */
	private Drawable mActionBarBackgroundDrawable;
	private ImageView img_back;
	private int mActionBarBackgroundResId = R.color.bg_mycenter_text_hl;
	private RelativeLayout re_back;
	private ViewPager advPager = null;
	/**
	 * Rotation counter for the top banner: each tick shows what % topImgLength and increments it,
	 * and a manual swipe resets it to the chosen page so rotation continues from there.
	 */
	private AtomicInteger what = new AtomicInteger(0);// 首页焦点图的指示
	private AtomicInteger what2 = new AtomicInteger(0);// 限时活动的指示
	/**
	 * Index of the top-banner dot currently drawn as focused; onPageSelected blurs this one before
	 * focusing the new one.
	 */
	private int prePosition = 0;
	/**
	 * Cleared on touch down and move and set again on touch up; while false, a tick only
	 * reschedules itself without changing the page.
	 */
	private boolean isContinue = true;
	private boolean isContinueActivity = true;
	private int prePositionMain = 0;
	private int prePositionActivty = 0;
	CommunityMainActivity mainActivity;
	private List<SheQuMainMenuModel> menuList;
	private String news_url;
	private String activity_listurl;
	/**
	 * Runs the door-opening steps and both banner loops. Each banner tick reposts itself, so the
	 * loops keep going until onDestroy removes all pending messages.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent 400 ms after the home data loads. It refreshes the door
			// list only for a logged-in user, and shows the floating door button when the app flag
			// allows it.
			case 1:
				if (!TextUtils.isEmpty(SHTApp.ticket)) {// 已经登录
					doorUtil.getDoorList(getActivity());
				}
				if (SHTApp.show_open_door_btn == 1) {
					img_open_door.setVisibility(View.VISIBLE);
				}
				break;

			// Same empty-map check as the door button. The popup is created once and reused, and a
			// request that arrives while it is showing is dropped.
			case 2:
				if (doorUtil == null || doorUtil.getMap() == null || doorUtil.getMap().isEmpty()) {// doorUtil.getMap().isEmpty()这里要判断一下，因为有时候doorUtil.getMap()会是个空map,但不是null
					Toast.makeText(getActivity(), SHTApp.getForeign("未发现门禁设备"), Toast.LENGTH_SHORT).show();
					return;
				}
				if (doorPopupWindow == null) {
					doorPopupWindow = new OpenDoorPopupWindow(getActivity());
				}
				if (doorPopupWindow.isShowing()) {
					return;
				}
				doorPopupWindow.reset();// 重置所有的状态
				doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);// 显示在屏幕的中间
				// Queues message 5 so doorUtil.positive() runs 400 ms after the popup is shown.
				this.sendEmptyMessageDelayed(5, 400);
				break;

			// Message 5 assumes doorUtil was set in initlayout. It is queued by message 2 and the
			// door button, after their checks passed.
			case 5:
				doorUtil.positive();// 开门

				break;

			case 6:
				doorPopupWindow.dismiss();// 关闭开门的对话框
				break;

			// With three slides, ticks set pages 0, 1, 2, 0 and so on, because what2 starts at 0.
			// A paused tick still reposts, so rotation picks up on the next tick after the finger
			// lifts.
			case 22:// 限时活动的伦流广告条
				if (isContinueActivity) {
					vp_activity.setCurrentItem(what2.get() % activtyLenght);
					what2.incrementAndGet();
					this.sendEmptyMessageDelayed(22, TIME);
				} else {
					this.sendEmptyMessageDelayed(22, TIME);
				}
				break;

			// Same loop as message 22, driven by what and topImgLength for the top banner.
			case 11:// 顶部广告条
				if (isContinue) {// isContinue为false代表暂停
					advPager.setCurrentItem(what.get() % topImgLength);// 设置viewPager显示那个条目
					what.incrementAndGet();// what自增
					this.sendEmptyMessageDelayed(11, TIME);
				} else {
					this.sendEmptyMessageDelayed(11, TIME);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The ad-style flag picks the layout; initlayout and the scroll listener check the same flag
	 * to decide whether the title bar fades.
	 */
	@Override
	public int getFragmentLayout() {
		if (SHTApp.is_app_adver_communite) {
			return R.layout.fragment_communityshouye2;
		} else {
			return R.layout.fragment_communityshouye;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		headView = inflater.inflate(R.layout.shequshouye, null);
		this.inflater = inflater;
		return super.onCreateView(this.inflater, container, savedInstanceState);
	}

	@Override
	public void initlayout(View view) {
		mView = view;
		refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		refresh.setLoadMoreEnabled(false);
		refresh.setStyle(1, 1);
		advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) headView.findViewById(R.id.ll_points);
		vp_activity = (ViewPager) headView.findViewById(R.id.vp_activity);
		activity_points = (LinearLayout) headView.findViewById(R.id.activity_points);
		menupoints = (LinearLayout) headView.findViewById(R.id.menupoints);
		mymenu = (ViewPager) headView.findViewById(R.id.mymenu);
		mlistview = (ListViewForUpDownLeftRight) view.findViewById(R.id.can_content_view);
		// The header is added before setAdapter so that it becomes part of the list's wrapped
		// adapter, which older platform versions require.
		mlistview.addHeaderView(headView);
		te_address = (TextView) view.findViewById(R.id.te_address);
		te_address.setText(SHTApp.village_name);
		li_choose_village = (LinearLayout) view.findViewById(R.id.li_choose_village);
		li_choose_village.setOnClickListener(this);
		kdAdapter = new KDSJAdapter(getActivity());
		mlistview.setAdapter(kdAdapter);
		// Writes the fallback name into the global SHTApp.house_name as well, so later reads also
		// see "小区".
		if (TextUtils.isEmpty(SHTApp.house_name)) {
			SHTApp.house_name = "小区";
		}
		((TextView) headView.findViewById(R.id.tv_xqsj)).setText(SHTApp.house_name + SHTApp.getForeign("商家"));
		re_top = (RelativeLayout) view.findViewById(R.id.re_top);
		img_back = (ImageView) view.findViewById(R.id.img_back);
		// In the ad layout the title bar starts fully transparent over the banner; onNewScroll
		// raises the alpha as the banner scrolls away.
		if (SHTApp.is_app_adver_communite) {
			if (mActionBarBackgroundDrawable == null)
				mActionBarBackgroundDrawable = getActivity().getResources().getDrawable(mActionBarBackgroundResId);
			re_top.setBackground(mActionBarBackgroundDrawable);
			mActionBarBackgroundDrawable.setAlpha(0);
		} else {
			if (img_back.getVisibility() != View.GONE) {
				img_back.setVisibility(View.GONE);
			}
			li_choose_village.setBackground(null);
		}
		mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!SHTApp.is_app_adver_communite) {
					return;
				}
				// Screen Y of the top banner; it goes negative once the banner moves above the
				// screen top, hence the absolute value passed on.
				int[] location = new int[2];
				advPager.getLocationOnScreen(location);
				onNewScroll(Math.abs(location[1]), firstVisibleItem);
			}
		});
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header sits at position 0, so merchant i of the adapter list is at position
				// i + 1; a tap on the header gives -1 and is ignored.
				int posi = position - 1;// 减去HeaderView
				if (posi < 0) {
					return;
				}
				Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
				KDSJModel kdsjModel = kdAdapter.getList().get(posi);
				intent.putExtra("name", kdsjModel.getName());
				intent.putExtra("model", kdsjModel);
				intent.putExtra("store_id", kdsjModel.getStore_id());
				startActivity(intent);
			}
		});

		re_back = (RelativeLayout) view.findViewById(R.id.re_back);
		re_back.setOnClickListener(this);
		// Unregistered in onDestroy; the two onEventMainThread methods are the receivers.
		EventBus.getDefault().register(this);
		img_open_door = (DragFloatActionButton) view.findViewById(R.id.img_open_door);
		img_open_door.setOnClickListener(this);
		doorUtil = OpenDoorUtil.getInstance();
		dialog = new CustomProgress(getActivity());
		actionUtil = ActionUtil.getInstance();
		imageLoader = ImageLoader.getInstance();
		advPager = (ViewPager) view.findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) view.findViewById(R.id.ll_points);
		// Shared dot size for all three indicators.
		dotSize = (int) (getActivity().getApplicationContext().getResources().getDimension(R.dimen.margintop6));
		li_add = (LinearLayout) view.findViewById(R.id.li_add);
		rl_activity = (RelativeLayout) headView.findViewById(R.id.rl_activity);
		rl_activity.setOnClickListener(this);
		re_zhoubian = (RelativeLayout) headView.findViewById(R.id.re_zhoubian);
		re_zhoubian.setOnClickListener(this);
		// Runs last so every view and helper used by the callbacks already exists.
		doFirstStep();
	}

	/**
	 * Alpha = 255 * min(max(y - 78, 0) / (2 * bar height), 1). For example, with a bar height of
	 * 150 px and y = 228: 150 / 300 = 0.5, giving 127; y at or below 78 gives 0 and y at or above
	 * 378 gives 255. Past y = 300 the back image is hidden and the village button loses its
	 * border. Nothing updates unless the header is the first visible row.
	 */
	private void onNewScroll(int y, int firstVisibleItem) {
		int alpha;
		if (firstVisibleItem != 0) {
			return;
		} else {
			alpha = (int) (255f * Math.min((float) Math.max(y-78, 0) / ((float) getActionBarHeight() * 2),
					1));
		}
		if (y > 300) {
			if (img_back.getVisibility() != View.GONE) {
				img_back.setVisibility(View.GONE);
			}
			li_choose_village.setBackground(null);
		} else {
			if (img_back.getVisibility() != View.VISIBLE) {
				img_back.setVisibility(View.VISIBLE);
			}
			li_choose_village.setBackground(getActivity().getResources()
					.getDrawable(R.drawable.viewbackgroundborder1212));
		}
		mActionBarBackgroundDrawable.setAlpha(alpha);
	}

	/**
	 * Reads the width50 dimension once and caches it; only the scroll fade uses it.
	 */
	private int getActionBarHeight() {
		if (actionBarHeight == 0) {
			actionBarHeight = (int) getActivity().getResources().getDimension(R.dimen.width50);
		}
		return actionBarHeight;
	}

	/**
	 * Inflates the no-network stub on the first call only; because vs_vs is non-null afterwards,
	 * later calls only make the loading frame and the tip visible again.
	 */
	private void showDialog() {
		if (vs_vs == null) {
			vs_vs = (ViewStub) mView.findViewById(R.id.vs_vs);
			vs_vs.inflate();
			tip_nodata = (LinearLayout) mView.findViewById(R.id.tip_nodata);
			btn_reload = (TextView) mView.findViewById(R.id.btn_reload);
			text = (TextView) mView.findViewById(R.id.text);
			loading = (FrameLayout) mView.findViewById(R.id.loading);
			btn_reload.setOnClickListener(this);
		}
		loading.setVisibility(View.VISIBLE);
		tip_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * Splits the menu into pages of eight, numPage = ceil(size / 8). For 11 entries: page = 3 and
	 * numPage = 2, so page 0 holds indices 0 to 7 and page 1 holds 8, 9 and 10. Within a page,
	 * slot j < 4 goes into child j of the first row and j >= 4 into child j % 4 of the second row.
	 * An empty or null list hides the whole menu block.
	 */
	private void initMainMenu(List<SheQuMainMenuModel> selist) {
		if (selist == null || selist.size() == 0) {
			headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
			return;
		}
		// menuList is assigned before the loop because myGetView reads entries from it by index.
		viewListMain = new ArrayList<View>();
		menuList = selist;
		int lenght = selist.size();
		int page = lenght % 8;
		int numPage = lenght / 8;
		if (page != 0) {
			numPage = numPage + 1;
		}
		menupoints.removeAllViews();
		for (int i = 0; i < numPage; i++) {
			// 设置PageView的内容
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_eightmenu, null);
			viewListMain.add(layout);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.leftMargin = 10;
			// 创建点视图
			View view = new View(getActivity());
			view.setLayoutParams(params);
			// 设置默认选中的点
			if (i == 0) {
				view.setBackgroundResource(R.drawable.roundred);
			} else {
				view.setBackgroundResource(R.drawable.roundgury);
			}
			menupoints.addView(view);
			// With a single page the indicator row is hidden, so its one dot is never shown.
			if (numPage == 1) {
				menupoints.setVisibility(View.GONE);
			}
			// Last of several pages: it takes the remainder, or a full 8 when the size divides
			// evenly. For example, 16 entries give two pages of 8.
			if (i == (numPage - 1) && numPage > 1) {
				int a = 8;
				if (page == 0) {
					a = 8;
				} else {
					a = page;
				}
				// 如果可以被8整除，则最后一页放置8个元素
				for (int j = 0; j < a; j++) {
					if (j < 4) {
						int index = i * 8 + j;
						View vs = myGetView(index);
						eightLayout = (LinearLayout) ((LinearLayout) layout.getChildAt(0)).getChildAt(j);
						eightLayout.setOnClickListener(new onClickItem(index));
						eightLayout.addView(vs);
					} else {
						int index = i * 8 + j;
						View vs = myGetView(index);
						eightLayout = (LinearLayout) ((LinearLayout) layout.getChildAt(1)).getChildAt(j % (mainPage / 2));
						eightLayout.setOnClickListener(new onClickItem(index));
						eightLayout.addView(vs);
					}
				}

			} else {
				// Full pages take 8 entries; a lone page takes the list size, which is at most 8
				// on this path.
				int a = 8;
				if (numPage == 1) {
					a = selist.size();
				}
				for (int j = 0; j < a; j++) {
					if (j < 4) {
						int index = i * 8 + j;
						View vs = myGetView(index);
						eightLayout = (LinearLayout) ((LinearLayout) layout.getChildAt(0)).getChildAt(j);
						eightLayout.setOnClickListener(new onClickItem(index));
						eightLayout.addView(vs);
					} else {
						int index = i * 8 + j;
						View vs = myGetView(index);
						eightLayout = (LinearLayout) ((LinearLayout) layout.getChildAt(1)).getChildAt(j % (mainPage / 2));
						eightLayout.setOnClickListener(new onClickItem(index));
						eightLayout.addView(vs);
					}
				}
			}
		}

		// The menu pager has no auto-rotation; only GuidePageChangeListener2 moves its dots.
		TakeOutAdvAdapter adapter = new TakeOutAdvAdapter(viewListMain);

		mymenu.setAdapter(adapter);
		mymenu.setOnPageChangeListener(new GuidePageChangeListener2());
	}

	/**
	 * Builds one menu cell from menuList at the given index, loading its icon through the
	 * disk-caching image options.
	 */
	private View myGetView(int position) {
		myItem viewItem = new myItem();
		// 获取图片及文字的view
		View vHolder = inflater.inflate(R.layout.mymenuitem, null, false);
		viewItem.textView = (TextView) vHolder.findViewById(R.id.mtext);
		viewItem.imageView = (ImageView) vHolder.findViewById(R.id.imh1);
		SheQuMainMenuModel model = menuList.get(position);
		String img = model.getImg();
		imageLoader.displayImage(img, viewItem.imageView, SHTApp.options_cacheOnDisc);
		viewItem.textView.setText(model.getName());
		return vHolder;
	}

	/**
	 * Builds one full-size ImageView per slide, each routing its click through handlerUrl. It adds
	 * indicator dots only for two or more slides and then starts the rotation loop. A null or
	 * empty list hides the banner block instead and starts no loop.
	 */
	private void loadTopImg(List<SliderModel> list) {
		if (list == null || list.size() == 0) {
			headView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
			return;
		}
		topImgLength = list.size();
		viewList = new ArrayList<View>();
		// The loop variable is final so each click listener captures its own slide's URL.
		for (final SliderModel model : list) {
			ImageView image = new ImageView(getActivity());
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(imgParams);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(model.getPic(), image, SHTApp.options_cacheOnDisc);
			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					handlerUrl(model.getUrl());
				}
			});
			viewList.add(image);
		}

		if (viewList == null) {
			return;
		}

		// 先清除已有的指示器
		if (Points.getChildCount() > 0) {
			Points.removeAllViews();
		}
		// 添加指示器
		for (int i = 0; i < viewList.size(); i++) {
			if (viewList.size() == 1) {
				break;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.leftMargin = 10;
			// 创建点视图
			View view = new View(getActivity());
			view.setLayoutParams(params);
			// 设置默认选中的点
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focus1);
			} else {
				view.setBackgroundResource(R.drawable.dot_blur);
			}
			Points.addView(view);
		}

		advPager.setAdapter(new TakeOutAdvAdapter(viewList));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());// 页面改变时触发的事件
		// Returning false lets the ViewPager still handle the gesture; the listener only pauses
		// and resumes auto-rotation around the touch.
		advPager.setOnTouchListener(new View.OnTouchListener() {// 重要代码、如果没有此代码，自动滚动与手动滑动冲突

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
								return false;
							}

						});
		// First tick of message 11 after TIME milliseconds; each later tick is posted by the
		// handler itself.
		mHandler.sendEmptyMessageDelayed(11, TIME);

	}

	@Override
	public void onDestroy() {
		if (viewList != null) {
			viewList.clear();
		}
		if (viewListMain != null) {
			viewListMain.clear();
		}
		if (viewActivity != null) {
			viewActivity.clear();
		}
		EventBus.getDefault().unregister(this);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		SHTApp.getHttpQueue().cancelAll(TAG);// 清除全部网络请求activity
		SHTApp.getHttpQueue().cancelAll(TAG2);// 清除全部网络请求activity
		mainActivity = null;
		super.onDestroy();
	}

	/**
	 * Does nothing when the progress dialog was never created; isCanBack decides whether the back
	 * key can dismiss it.
	 */
	private void showProgressDialog(String msg, boolean isCanBack) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(msg);
		dialog.setCancelable(isCanBack);
		dialog.show();
	}

	private void updateProgressContent(String msg) {
		if (dialog != null) {
			dialog.setMessage(msg);
		}
	}

	private void showProgressDialog(String msg) {
		showProgressDialog(msg, false);
	}

	private void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示开门按钮
	 */
	public void onEventMainThread(ShowOpenDoorImg event) {
		if (SHTApp.isShowOpenDoorImg && img_open_door != null) {
			if (img_open_door.getVisibility() != View.VISIBLE) {
				img_open_door.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 开门完成后，修改门禁状态
	 */
	public void onEventMainThread(OpenDoorStatus event) {
		if (doorPopupWindow != null && doorPopupWindow.isShowing()) {
			doorPopupWindow.refreshPopupWindow(event.getStatus(), event.getText());
		} else if (!TextUtils.isEmpty(event.getText())) {
			Toast.makeText(getActivity(), event.getText(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (CommunityMainActivity) activity;
		mainActivity.setHandler(mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			getActivity().finish();// 返回
			break;

		// Opens the village list and finishes the current host, so choosing a village starts from
		// that screen.
		case R.id.li_choose_village:
			startActivity(new Intent(getActivity(), CommunityListActivity.class));
			getActivity().overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			getActivity().finish();
			break;

		// The checks run in order: logged in, phone bound, lock list non-empty, device map
		// non-empty. The first failing one shows its prompt and stops, and only when all pass is
		// opening queued as message 5.
		case R.id.img_open_door:// 如果门禁为空，则需要绑定业主
			if (TextUtils.isEmpty(SHTApp.ticket)) {// 还没登录
				Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			} else if (TextUtils.isEmpty(SHTApp.phone)) {
				showNoPhoneDialog();
				return;
			}
			if (doorUtil == null || doorUtil.lockList == null || doorUtil.lockList.size() == 0) {
				showBindCpDialog();
				return;
			}
			if (doorUtil == null || doorUtil.getMap() == null || doorUtil.getMap().isEmpty()) {// doorUtil.getMap().isEmpty()这里要判断一下，因为有时候doorUtil.getMap()会是个空map,但不是null
				Toast.makeText(getActivity(), SHTApp.getForeign("未发现门禁设备"), Toast.LENGTH_SHORT).show();
				return;
			}
			if (doorPopupWindow == null) {
				doorPopupWindow = new OpenDoorPopupWindow(getActivity());
			}
			doorPopupWindow.reset();// 重置所有的状态
			doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);// 显示在屏幕的中间
			mHandler.sendEmptyMessageDelayed(5, 400);
			break;

		// Goes back through getNetInfos, which reloads the configuration and then reruns
		// doFirstStep.
		case R.id.btn_reload:// 重新加载
			tip_nodata.setVisibility(View.GONE);
			getNetInfos();
			break;

		case R.id.re_zhoubian:// 周边折扣(全部菜)
			trunToInfoActivity("all", SHTApp.getForeign("全部"));
			break;

		case R.id.rl_activity:// 限时活动
			handlerUrl(activity_listurl);
			break;

		case R.id.ll_news:// 新闻页面
			handlerUrl(news_url);
			break;

		case R.id.re_back:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 需要绑定业主
	 */
	private void showBindCpDialog() {
		if (bindCommunitePepopleDialog == null) {
			bindCommunitePepopleDialog = new InteractiveDialog(getActivity());
			bindCommunitePepopleDialog.setTitle(SHTApp.getForeign("绑定业主"));
			bindCommunitePepopleDialog.setSummary(SHTApp.getForeign("您没有门禁权限，请检查是否绑定为小区业主或家属！"));
			bindCommunitePepopleDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					Intent intent = new Intent(getActivity(), CommunityListActivity.class);
					startActivity(intent);
				}

				@Override
				public void onCancel() {

				}
			});
		}
		if (!bindCommunitePepopleDialog.isShowing()) {
			bindCommunitePepopleDialog.show();
		}
	}

	/**
	 * 没有手机号码
	 */
	private void showNoPhoneDialog() {
		if (bindPhoneDialog == null) {
			bindPhoneDialog = new InteractiveDialog(getActivity());
			bindPhoneDialog.setTitle(SHTApp.getForeign("绑定手机"));
			bindPhoneDialog.setSummary(SHTApp.getForeign("开门请先注册手机号哦"));
			bindPhoneDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
					startActivity(intent);
				}

				@Override
				public void onCancel() {

				}
			});
		}
		if (!bindPhoneDialog.isShowing()) {
			bindPhoneDialog.show();
		}
	}

	/**
	 * 根据不同的url跳转到不同页面
	 * 
	 * @param url 跳转地址
	 */
	private void handlerUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (url.contains("c=Shop")) {
			handleUrl(url, null);
		} else if (url.contains("c=Group&a=index")) {// 团购
			Intent intent = new Intent(getActivity(), TuanGouOtherActivity.class);
			String param = null;
			if (url.contains("cat_url=")) {
				param = url.substring(url.indexOf("cat_url=") + 8, url.length());
			}
			intent.putExtra("catUrl", param);
			startActivity(intent);
		} else if (url.contains("c=Meal_list&a=index")) {// 快点
			startActivity(new Intent(getActivity(), KuaiDianOtherActivity.class));
		} else {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", url.replaceAll("appapi", "wap"));
			startActivity(intent);
		}
	}

	/**
	 * Tries the markers in order, and the first match wins; each offset equals its marker's
	 * length. The parameter is everything after the marker up to the end, so "cat_url=food&x=1"
	 * yields "food&x=1". For example, "...c=Shop&shop_id=12" has no cat marker and opens the store
	 * screen with store_id "12".
	 */
	private void handleUrl(String url, String name) {
		if (url.contains("cat_url=")) {
			String param = url.substring(url.indexOf("cat_url=") + 8, url.length());
			if (!TextUtils.isEmpty(param)) {
				trunToInfoActivity(param, name);
			}
		} else if (url.contains("#cat-")) {
			String param = url.substring(url.indexOf("#cat-") + 5, url.length());
			if (!TextUtils.isEmpty(param)) {
				trunToInfoActivity(param, name);
			}
		} else if (url.contains("#cat-all")) {//全部
			trunToInfoActivity("all", SHTApp.getForeign("全部"));
		} else if (url.contains("&cat-url=")) {
			String param = url.substring(url.indexOf("&cat-url=") + 9, url.length());
			if (!TextUtils.isEmpty(param)) {
				trunToInfoActivity(param, name);
			}			
		} else if (url.contains("&cat=")) {
			String param = url.substring(url.indexOf("&cat=") + 5, url.length());
			if (!TextUtils.isEmpty(param)) {
				trunToInfoActivity(param, name);		
			}		
		} else if (url.contains("#shop-")) {
			String param = url.substring(url.indexOf("#shop-") + 6, url.length());
			Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("store_id", param);
			startActivity(intent);
		} else if (url.contains("shop_id=")) {// 跳转到店铺详情
			String param = url.substring(url.indexOf("shop_id=") + 8, url.length());
			Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
			intent.putExtra("name", name);
			intent.putExtra("store_id", param);
			startActivity(intent);
		} else if (url.contains("a=index")) {
			startActivity(new Intent(getActivity(), KuaiDianActivity.class));
		} else {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/**
	 * Opens the category list for the current global village_id; cat_url is "all" for the full
	 * list.
	 */
	private void trunToInfoActivity(String cat_url, String name) {
		Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
		intent.putExtra("cat_url", cat_url);
		intent.putExtra("name", name);
		intent.putExtra("village_id", SHTApp.village_id);
		startActivity(intent);
	}

	/**
	 * 完成一些事先的操作
	 */
	private void doFirstStep() {
		if (SHTApp.isNetworkConnected()) {
			showProgressDialog(SHTApp.getForeign("加载中..."), true);
			doAction();
		} else {
			showDialog();
		}
	}

	/**
	 * Cancels any home request still in flight first, so only the newest response reaches
	 * callBack. A network error only hides the progress dialog.
	 */
	private void doAction() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		final StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getCommunityFirstPageData(),
				new Response.Listener<String>() {
					public void onResponse(String response) {
						// 加载完毕
						callBack(response);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				}) {
			// Form fields for the POST; ticket is sent only when logged in, so anonymous users get
			// the same page without account data.
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);// 设备uuid
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);// ticket;账号信息
				}
				params.put("app_type", "2");
				params.put("app_version", "" + SHTApp.versionCode);// 版本号整型
				params.put("village_id", SHTApp.village_id);// 小区id

				return params;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * Success needs errorCode 0 and errorMsg exactly "success". It then fills the banner, menu,
	 * news and activities in that order, stores the news and activity list URLs used by onClick,
	 * and starts the merchant request. On failure, the server message is toasted when the body
	 * parsed, and the nearby entry is hidden.
	 */
	private void callBack(String response) {
		SheQuContentModel sContentModel = SHTApp.gson.fromJson(response, SheQuContentModel.class);
		if (sContentModel != null && sContentModel.getErrorCode() == 0 && sContentModel.getErrorMsg().equals("success")) {
			SheQuResultModel result = sContentModel.getResult();
			loadTopImg(result.getSilider_list());
			initMainMenu(result.getIndex_service_cat_list());
			initNews(result.getNews_list());
			news_url = result.getNews_url();
			activity_listurl = result.getActivity_listurl();
			initActivity(result.getActivity_list());
			getCaiNiXiHuanList(false);
			hideProgressDialog();
			// A 400 ms delayed message 1: it refreshes the door list once the page has loaded.
			mHandler.sendEmptyMessageDelayed(1, 400);
		} else {
			hideProgressDialog();
			if (sContentModel != null) {
				Toast.makeText(getActivity(), sContentModel.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
			re_zhoubian.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one activity slide with its image, title and time text; only the image is clickable,
	 * and it routes through handlerUrl.
	 */
	private View getActivityView(final SheQuActivityModel sAddModleModel) {
		View view = inflater.inflate(R.layout.item_activity_shequ, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		imageLoader.displayImage(sAddModleModel.getPic(), img, SHTApp.options_cacheOnDisc);
		((TextView)view.findViewById(R.id.title)).setText(sAddModleModel.getTitle());
		((TextView)view.findViewById(R.id.activity_type)).setText(sAddModleModel.getTime_str());
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handlerUrl(sAddModleModel.getUrl());
			}
		});
		return view;
	}

	/**
	 * Same pattern as loadTopImg, applied to the activity banner: slides, dots for two or more, a
	 * pause-on-touch listener and message 22. An empty list hides the activity block.
	 */
	private void initActivity(List<SheQuActivityModel> list) {
		if (list == null || list.size() == 0) {
			rl_activity.setVisibility(View.GONE);
			return;
		}
		activtyLenght = list.size();
		viewActivity = new ArrayList<View>();
		for (SheQuActivityModel sAddModleModel : list) {
			getActivityView(sAddModleModel);
			viewActivity.add(getActivityView(sAddModleModel));
		}
		if (viewActivity == null) {
			return;
		}

		// 先清除已有的指示器
		if (activity_points.getChildCount() > 0) {
			activity_points.removeAllViews();
		}
		// 添加指示器
		for (int i = 0; i < viewActivity.size(); i++) {
			if (viewActivity.size() == 1) {
				break;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.leftMargin = 10;
			// 创建点视图
			View view = new View(getActivity());
			view.setLayoutParams(params);
			// 设置默认选中的点
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focus1);
			} else {
				view.setBackgroundResource(R.drawable.dot_blur);
			}
			activity_points.addView(view);
		}
		vp_activity.setAdapter(new TakeOutAdvAdapter(viewActivity));
		vp_activity.setOnPageChangeListener(new GuidePageChangeListener3());// 页面改变时触发的事件
		vp_activity.setOnTouchListener(new View.OnTouchListener() {// 重要代码、如果没有此代码，自动滚动与手动滑动冲突

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									isContinueActivity = false;
									break;

								case MotionEvent.ACTION_MOVE:
									isContinueActivity = false;
									break;

								case MotionEvent.ACTION_UP:
									isContinueActivity = true;
									break;

								default:

									break;
								}
								return false;
							}

						});
		mHandler.sendEmptyMessageDelayed(22, TIME);

	}

	/**
	 * Clears earlier rows and adds one row per notice, each labelled "公告". The rows have no
	 * listeners of their own; a tap on the whole block opens news_url through onClick.
	 */
	private void initNews(List<SheQuNewsModel> list) {
		if (list == null || list.size() == 0) {
			headView.findViewById(R.id.ll_news).setVisibility(View.GONE);
			return;
		}
		if (li_add.getChildCount() > 0) {
			li_add.removeAllViews();
		}
		for (SheQuNewsModel sHeadlineModel : list) {
			li_add.addView(getNewsView(sHeadlineModel));
		}
		headView.findViewById(R.id.ll_news).setOnClickListener(this);

	}

	private View getNewsView(SheQuNewsModel sHeadlineModel) {
		View view = inflater.inflate(R.layout.item_shequ_news, null);
		((TextView) view.findViewById(R.id.tv_type)).setText(SHTApp.getForeign("公告"));
		((TextView) view.findViewById(R.id.title)).setText(sHeadlineModel.getTitle());
		((TextView) view.findViewById(R.id.time)).setText(sHeadlineModel.getAdd_time());
		return view;
	}

	/**
	 * 获取猜你喜欢的商家列表，未定位时先定位
	 */
	private void getCaiNiXiHuanList(final boolean isLoadMore) {
		if (SHTApp.Lat == 0 && SHTApp.Log == 0) {
			if (!Utils.isOPen(getActivity())) {
				showOpenGPSDialog();
				refresh.loadMoreComplete();
				refresh.refreshComplete();
				return;
			}
			refresh.loadMoreComplete();
			refresh.refreshComplete();
			initLocation();// 初始化定位
			return;
		}
		// Cancels the previous merchant request so a pull-to-refresh does not apply two responses.
		SHTApp.getHttpQueue().cancelAll(TAG2);
		final StringRequest request = new StringRequest(Request.Method.POST,
				UrlUtil.getCaiNiXiHuanForSheQu(), new Response.Listener<String>() {
					public void onResponse(String response) {
						// 加载完毕
						callBack(response, isLoadMore);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						refresh.loadMoreComplete();
						refresh.refreshComplete();
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);// 设备uuid
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);// ticket
				}
				params.put("app_type", "2");
				params.put("app_version", "" + SHTApp.versionCode);// 版本号
				params.put("lat", SHTApp.Lat + "");// 纬度
				params.put("long", SHTApp.Log + "");// 经度
				params.put("village_id", SHTApp.village_id);// 小区id

				return params;
			}
		};
		request.setTag(TAG2);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * With isLoadMore false, the adapter list is replaced; with true, results are appended. An
	 * empty result hides the nearby entry. On failure a refresh clears the list, while a load-more
	 * keeps what is already shown.
	 */
	private void callBack(String response, boolean isLoadMore) {
		SheQuCainixihuanContentModel cContentModel = SHTApp.gson.fromJson(response,
				SheQuCainixihuanContentModel.class);
		refresh.loadMoreComplete();
		refresh.refreshComplete();
		if (cContentModel != null && cContentModel.getErrorCode() == 0
				&& cContentModel.getErrorMsg().equals("success")) {
			List<KDSJModel> result = cContentModel.getResult();
			if (result == null || result.size() == 0) {
				re_zhoubian.setVisibility(View.GONE);
			} else {
				re_zhoubian.setVisibility(View.VISIBLE);
			}
			if (isLoadMore) {
				kdAdapter.getList().addAll(result);
				refresh.loadMoreComplete();
			} else {
				refresh.refreshComplete();
				kdAdapter.setList(result);
			}
			kdAdapter.notifyDataSetChanged();
		} else {
			re_zhoubian.setVisibility(View.GONE);
			if (!isLoadMore) {
				kdAdapter.setList(null);
				kdAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Offline, this only reruns doFirstStep, which shows the stub again. Online, it fetches the
	 * configuration and copies area, payment and city-mode values into SHTApp before reloading the
	 * page.
	 */
	private void getNetInfos() {
		if (!SHTApp.isNetworkConnected()) {
			doFirstStep();
			return;
		}

		actionUtil.getNetInfos();
		actionUtil.setNetInfos(new InterFaces.getNetInfos() {

			@Override
			public void success(ConfigurationParametersModel model) {
				String addressID = model.area_id;
				String addressName = model.area_name;
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
				// 存储地址
				SHTApp.area_id = addressID;
				SHTApp.area_name = addressName;
				SHTApp.WEIXINAPPID = model.pay_weixinapp_appid;
				SHTApp.WEIXINAppSecret = model.pay_weixinapp_appsecret;
				SHTApp.mch_id = model.pay_weixinapp_mchid;
				SHTApp.API_KEY = model.pay_weixinapp_key;
				SHTApp.initApi();
				// A many_city value of 1 means multi-city; any other value sets single-city mode.
				SHTApp.isSingleCity = (model.many_city != 1);
				doFirstStep();
			}

			@Override
			public void faild() {
				showDialog();
			}
		});
	}

	/**
	 * 获取定位信息
	 */
	private void initLocation() {// initialize the Location
		locationClient = new LocationClient(getActivity());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位
		option.setOpenGps(true);// 是否打开gps进行定位
		option.setAddrType("all");// 设置反地理编码信息返回格式
		option.disableCache(true);// 是否关闭缓存
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setScanSpan(5 * 1000);// 设置发起定位请求的间隔(>=1000)
		option.setOpenGps(true);// 是否打开gps进行定位
		option.setLocationNotify(true);// 是否当gps有效时按照1s1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 设置定位结果是否包含位置语义化描述
		option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果
		option.setIgnoreKillProcess(false);// 设置是否在停止定位时杀死定位进程
		option.SetIgnoreCacheException(false);// 设置是否收集Crash信息(false为收集)
		option.setEnableSimulateGps(false);// 是否需要过滤GPS仿真结果
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * Stops the client on the first callback. A result counts only when it has a non-empty
	 * location description; it is then stored and the merchant list is requested. Otherwise, with
	 * GPS off, the GPS dialog is shown.
	 */
	public class MyLocationListener implements BDLocationListener {// 实现定位之后的回调函数

		@Override
		public void onReceiveLocation(BDLocation location) {
			locationClient.stop();
			String locationDescribe = location.getLocationDescribe();// 获得地址详细信息
			if (!TextUtils.isEmpty(locationDescribe)) {
				LocateModel model = new LocateModel();
				model.cityName = location.getCity();
				model.lat = location.getLatitude();
				model.lng = location.getLongitude();
				model.locateName = locationDescribe;
				stroeGPSData(model);// 存储定位
				// 获取成功获取菜品，推荐菜品
				getCaiNiXiHuanList(false);
			} else {
				if (!Utils.isOPen(getActivity())) {
					showOpenGPSDialog();
				}
			}
		}
	}

	/**
	 * 存储定位信息
	 * 
	 * @param model 定位结果
	 */
	private void stroeGPSData(LocateModel model) {
		GPSStore mGPSStore = new GPSStore(getActivity());
		mGPSStore.putString("cityName", model.cityName);
		mGPSStore.putString("lat", "" + model.lat);
		mGPSStore.putString("lng", "" + model.lng);
		mGPSStore.putString("locateName", model.locateName);
		mGPSStore.commit();
		SHTApp.CityName = model.cityName;
		SHTApp.Lat = model.lat;
		SHTApp.Log = model.lng;
		SHTApp.LocateName = model.locateName;
	}

	@Override
	public void onRefresh() {
		getCaiNiXiHuanList(false);
	}

	/**
	 * 弹出开启GPS的对话框
	 */
	private void showOpenGPSDialog() {
		if (mInteractiveDlg == null) {
			mInteractiveDlg = new InteractiveDialog(getActivity());
			mInteractiveDlg.setTitle(SHTApp.getForeign("请打开GPS"));
			mInteractiveDlg.setSummary(SHTApp.getForeign("确定打开GPS定位？"));
			mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 0);
				}

				@Override
				public void onCancel() {

				}
			});
		}
		mInteractiveDlg.show();
	}

	/**
	 * 限时活动的伦流广告条
	 *
	 */
	private final class GuidePageChangeListener3 implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			what2.getAndSet(position);
			activity_points.getChildAt(prePositionActivty).setBackgroundResource(R.drawable.dot_blur);
			activity_points.getChildAt(position).setBackgroundResource(R.drawable.dot_focus1);
			prePositionActivty = position;

		}

	}

	/**
	 * Moves only the red dot of the menu pager; this pager has no rotation counter to sync.
	 */
	private final class GuidePageChangeListener2 implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			menupoints.getChildAt(prePositionMain).setBackgroundResource(R.drawable.roundgury);
			menupoints.getChildAt(position).setBackgroundResource(R.drawable.roundred);
			prePositionMain = position;
		}

	}

	/**
	 * Holds the menu index captured when the cell was built and routes that entry's URL on tap.
	 * Shop markers go to handleUrl, group pages to a web view with "appapi" replaced by "wap", and
	 * the meal list to NewKDInfoActivity with only the village id. Anything else goes to the same
	 * web view. An empty URL is ignored.
	 */
	class onClickItem implements View.OnClickListener {

		private int index;

		public onClickItem(int index) {
			this.index = index;
		}

		Intent intent;

		@Override
		public void onClick(View v) {
			String url = menuList.get(index).getUrl();
			if (TextUtils.isEmpty(url)) {
				return;
			}
			if (url.contains("c=Shop") || url.contains("a=shop")) {// 店铺详情
				handleUrl(url, null);
			} else if (url.contains("c=Group&a=index") || url.contains("village_grouplist")) {// 点击到团购页面
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", url.replace("appapi", "wap"));
				startActivity(intent);
			} else if (url.contains("c=Meal_list&a=index")) {
				Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
				intent.putExtra("village_id", SHTApp.village_id);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", url.replace("appapi", "wap"));
				startActivity(intent);
			}

		}
	}

	/**
	 * 顶部焦点图的页面切换
	 *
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
			what.getAndSet(position);
			Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
			Points.getChildAt(position).setBackgroundResource(R.drawable.dot_focus1);
			prePosition = position;
		}

	}

	/**
	 * Holder for the text and image of one menu cell, filled and used inside myGetView.
	 */
	class myItem {
		TextView textView;
		ImageView imageView;
	}

}
