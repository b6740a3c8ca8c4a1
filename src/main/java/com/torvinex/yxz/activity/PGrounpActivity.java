/*
 * Shows the detail page of one group-buy item and lets the user buy alone, open a group, join a
 * group, save it to favourites or share it. onCreate wires the custom action bar and the views,
 * and onResume starts the first load through doAction. The ActionUtil callback then fills the
 * whole page from a SparseArray keyed 1 to 12, inflating optional sections from ViewStubs on first
 * use. The banner auto-scrolls through mHandler, and scrolling the page fades in the action bar.
 * Favourites go out as a Volley POST, and WeChat shares are built on a background thread.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.DoCallAdapter;
import com.torvinex.yxz.adapter.NewGroupAdressAdapter;
import com.torvinex.yxz.adapter.PGroupTipsAdapter;
import com.torvinex.yxz.adapter.PPAdapter;
import com.torvinex.yxz.adapter.TakeOutAdvAdapter;
import com.torvinex.yxz.adapter.TipPayAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.BaseModel2;
import com.torvinex.yxz.model.CanJoinModel;
import com.torvinex.yxz.model.NewGroupMerchanterModel;
import com.torvinex.yxz.model.NewPingJiaModel;
import com.torvinex.yxz.model.PGroupModel;
import com.torvinex.yxz.newselfview.ObservableScrollView2;
import com.torvinex.yxz.newselfview.OnScrollChangedCallback;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.ListViewForScrollView;
import com.torvinex.yxz.userdefineview.NoScrollWebView;
import com.torvinex.yxz.userdefineview.PullToRefreshLayout;
import com.torvinex.yxz.userdefineview.RoundImageView;
import com.torvinex.yxz.userdefineview.TimerTextView2;
import com.torvinex.yxz.userdefineview.TimerTextView3;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.ImageLoader;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拼团页面
 */
public class PGrounpActivity extends Activity implements OnClickListener {
	/**
	 * Holds the banner ImageViews; once this list is non-empty, loadTopImg does nothing, so a
	 * refresh never rebuilds the banner.
	 */
	private List viewList; // 滚动图片图
	private ViewPager advPager = null;
	/**
	 * Only the length of this array is read, and it always equals the banner count; it decides
	 * whether the dots are hidden and whether auto-scroll starts.
	 */
	private ImageView[] imageViews = null;
	private com.nostra13.universalimageloader.core.ImageLoader imgLoader;
	/**
	 * Set to false by the banner touch listener while a finger is down or moving. The handler then
	 * skips advancing the page but keeps re-posting itself.
	 */
	private boolean isContinue = true;
	private ImageLoader imageLoader;
	/**
	 * Index of the dot that is currently highlighted; setPoint resets that dot before it
	 * highlights the new one.
	 */
	private int prePosition = 0;
	/**
	 * Width and height in pixels of each banner dot, read from the margintop6 dimension.
	 */
	private int w;
	/**
	 * Item id taken from the launching intent and sent with the data load, the favourite request,
	 * the order screens and the detail screens.
	 */
	private String group_id;
	private LinearLayout Points;
	private TextView title;
	private RelativeLayout top_backs;
	private TextView showorhide;
	/**
	 * The buy-alone and open-group buttons are disabled and greyed while the group's start time is
	 * still in the future.
	 */
	private RelativeLayout re_dandu, re_pintuan,re_shoucang;// 两个购买的按钮
	private CustomProgress customProgress;
	private TimerTextView2 btn_sure;// 倒计时
	private LayoutInflater inflater;
	private PGroupModel groupModel;
	private NoScrollWebView webview;
	private ObservableScrollView2 scrollView;
	private ListViewForScrollView listview;

	private PGroupTipsAdapter adapter;

	/**
	 * Each ViewStub field stays null until its first inflate. A ViewStub can be inflated only
	 * once, so a non-null field tells later loads to look up the inflated views instead.
	 */
	ViewStub vs_as;
	ViewStub vs_sjaddress;
	ViewStub vs_pinglun;
	ViewStub vs_pingjia;
	RelativeLayout re_pingjia;
	ViewStub vs_tuijian;
	protected ImageLoader loader;
	private RelativeLayout shareimg;
	/**
	 * share_url and the next three fields come from keys 8 to 11; the share button opens the
	 * dialog only when all four are non-empty.
	 */
	private String share_url;
	private String share_pic;
	private String share_title;
	private String share_content;
	private RelativeLayout re_tuwen;
	/**
	 * Banner count used as the modulus in mHandler; while it is 0 the handler only re-posts itself
	 * and never moves the pager.
	 */
	private int topImgLength;
	ViewStub vs_tipspay;
	ViewStub scorediscount;
	private ImageView img_shoucang;// 收藏
	/**
	 * Request code that ties the CALL_PHONE permission request to its result in
	 * onRequestPermissionsResult.
	 */
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	LinearLayout li_tipspay;// 拼单玩法列表li_tipspay tippay_listview tipPayAdapter
	ListViewForScrollView tippay_listview;
	TipPayAdapter tipPayAdapter;
	/**
	 * Number saved while a CALL_PHONE permission request is pending, so the result callback can
	 * still dial it.
	 */
	String mMobile;

	private PullToRefreshLayout refreshview;// 刷新
	/**
	 * Prices kept from the last load and passed on to TuWenInfosActivity.
	 */
	private String now_priceString;
	private String old_priceString;
	ListView address_listview;

	// 循环显示Banner图片
	static final int times = 3500;
	/**
	 * Next page index for auto-scroll. setPoint overwrites it after every page change, so
	 * auto-scroll carries on from the page the user swiped to.
	 */
	int what = 0;

	/**
	 * Set only after a load succeeds while a login ticket exists. A guest who logs in elsewhere
	 * therefore gets a fresh load in onResume.
	 */
	private boolean isLoadCompleted = false;// 是否已经加载完成
	/**
	 * Every message 1 posts another one, so once started the loop runs until onDestroy clears the
	 * queue. For example, with topImgLength 3 and what 4, the pager moves to page 1.
	 */
	private final Handler mHandler = new Handler() {// 图片循环
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (isContinue && topImgLength > 0) {
					advPager.setCurrentItem(what % topImgLength);
					what++;
					mHandler.sendEmptyMessageDelayed(1, times);
				} else {
					mHandler.sendEmptyMessageDelayed(1, times);
				}
				break;
			}
		};
	};
	/**
	 * Blocks a second favourite request while one is in flight; both response paths clear it.
	 */
	private boolean isShouCanging = false;
	/**
	 * Volley tag for favourite requests, used by cancelAll to drop a pending request before a new
	 * one is sent.
	 */
	private static final String TAG = "shoucang";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android 8.0 rejects a fixed orientation for translucent or floating activities. For that
		// case only, the orientation stored in the activity info is reset to unspecified before
		// super.onCreate runs.
		if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
			fixOrientation();
		}
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		inflater = LayoutInflater.from(this);
		group_id = getIntent().getStringExtra("group_id");
		// setActionBarLayout assigns title and top_backs, so it must run before they are used
		// below. If there is no action bar, both stay null.
		setActionBarLayout(R.layout.actionbar_group);
		imgLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		setContentView(R.layout.activity_pgroup);
		((TextView) findViewById(R.id.tv_text49)).setText(SHTApp.urrency_symbol);// 货币符号
		// mActionBar must be set before initActionBar and before any scroll callback reads its
		// height.
		mActionBar = getActionBar();
		re_dandu = (RelativeLayout) findViewById(R.id.re_dandu);
		re_dandu.setOnClickListener(this);
		re_pintuan = (RelativeLayout) findViewById(R.id.re_pintuan);
		re_pintuan.setOnClickListener(this);
		// Holds a colour value rather than a resource id; it becomes a ColorDrawable in
		// initActionBar. A non-zero server head colour replaces the default.
		mActionBarBackgroundResId = getResources().getColor(R.color.bg_mycenter_text_hl);
		if (SHTApp.mobile_head_color != 0) {
			mActionBarBackgroundResId = SHTApp.mobile_head_color;
		}
		scrollView = (ObservableScrollView2) findViewById(R.id.fab__scroll_view);
		// Every scroll of the page goes through onNewScroll, which fades the action bar
		// background.
		scrollView.setOnScrollChangedCallback(mOnScrollChangedListener);
		if (StringUtil.isEmpty(SHTApp.group_alias_name)) {
			title.setText(SHTApp.getForeign("团购详情"));
		}else {
			title.setText(SHTApp.group_alias_name+SHTApp.getForeign("详情"));
		}
		

		// Gives the action bar its colour drawable and starts it fully transparent at alpha 0.
		initActionBar(this);
		re_time = (RelativeLayout) findViewById(R.id.re_time);
		btn_sure = (TimerTextView2) findViewById(R.id.btn_sure);
		shareimg = (RelativeLayout) findViewById(R.id.shareimg);
		re_shoucang = (RelativeLayout) findViewById(R.id.re_shoucang);//收藏
		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
		re_shoucang.setOnClickListener(this);
		shareimg.setOnClickListener(this);
		top_backs.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		advPager = (ViewPager) findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) findViewById(R.id.ll_points);
		imageLoader = new ImageLoader(this, false);
		w = (int) getResources().getDimension(R.dimen.margintop6);
		showorhide = (TextView) findViewById(R.id.showorhide);
		findViewById(R.id.re_showorhide).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_text132)).setText(SHTApp.getForeign("单独购买"));
		((TextView) findViewById(R.id.tv_text125)).setText(SHTApp.getForeign("相关提示"));
		((TextView) findViewById(R.id.tv_text126)).setText(SHTApp.getForeign("拼购玩法"));
		((TextView) findViewById(R.id.tv_text131)).setText(SHTApp.getForeign("选择心仪商品"));
		((TextView) findViewById(R.id.tv_text127)).setText(SHTApp.getForeign("支付开团或参团"));
		((TextView) findViewById(R.id.tv_text128)).setText(SHTApp.getForeign("邀请好友参团"));
		((TextView) findViewById(R.id.tv_text129)).setText(SHTApp.getForeign("达到人数团购成功"));
		((TextView) findViewById(R.id.tv_text130)).setText(SHTApp.getForeign("查看图文详情"));
		re_tuwen = (RelativeLayout) findViewById(R.id.re_tuwen);
		re_tuwen.setOnClickListener(this);
		listview = (ListViewForScrollView) findViewById(R.id.listview);
		adapter = new PGroupTipsAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// This spinner is dismissed either in initTipsPay, at the end of a successful load, or in
		// the failure callback.
		customProgress = new CustomProgress(this);
		customProgress.setMessage(SHTApp.getForeign("加载中..."));
		customProgress.show();
		loader = new ImageLoader(getApplicationContext(), true);// 初始化内部图片加载器
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull to refresh issues a new doAction. The spinner stops after a fixed 1 s whether or
		// not the data has arrived.
		refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				doAction();
				new Handler() {

					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(0);
					}

				}.sendEmptyMessageDelayed(0, 1000);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		webview = (NoScrollWebView) findViewById(R.id.webview);
		
	}
	/**
	 * onCreate never loads data, so the first load starts here. It is skipped only after a
	 * logged-in load has completed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isLoadCompleted) {//如果已经加载过了
			return;
		}
		doAction();
	}

	@Override
	protected void onDestroy() {
		// Clears the self-rescheduling banner messages, so the loop stops and no longer keeps the
		// activity alive.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 加载动作
	private void doAction() {
		// Issues the request and then registers a new listener; each call to doAction registers
		// its own callback.
		actionUtil.getPGroupData(group_id);
		actionUtil.setSparseArray(new InterFaces.interSparseArray() {// 组团数据
					@Override
					public void success(SparseArray sparseArray) {
						// Key 1 holds the banner image URLs and key 2 holds the item model; the
						// other keys are read further down.
						loadTopImg((ArrayList<String>) sparseArray.get(1));// 设置滚动商品图片
						groupModel = (PGroupModel) sparseArray.get(2);
						if (groupModel != null) {
							// Non-empty HTML content is written to a cache file and shown in the
							// web view through saveFile.
							if (!TextUtils.isEmpty(groupModel.content)) {
								saveFile(groupModel.content);
							}
							// When the countdown is already running, it is left alone so a refresh
							// does not restart it.
							if (!btn_sure.isRun()) {
								// Remaining time before the group opens, treated as seconds by the
								// split below.
								long lefttime = groupModel.group_start_time
										- groupModel.now_server_time;
								if (lefttime > 0) {
									re_time.setVisibility(View.VISIBLE);
									re_pintuan.setEnabled(false);
									re_dandu.setEnabled(false);
									re_pintuan
											.setBackground(getResources()
													.getDrawable(
															R.drawable.viewbackgroundborder011));
									re_dandu.setBackground(getResources()
											.getDrawable(
													R.drawable.viewbackgroundborder011));
									// When the countdown ends, the banner hides, both buttons get
									// their active backgrounds and become enabled, and the timer
									// stops.
									btn_sure.setTimeUp(new TimerTextView2.interTimeUp() {

										@Override
										public void timeUp() {
											re_time.setVisibility(View.GONE);
											re_pintuan
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.viewbackgroundborder11));
											re_dandu.setBackground(getResources()
													.getDrawable(
															R.drawable.viewbackgroundborder12));
											re_pintuan.setEnabled(true);
											re_dandu.setEnabled(true);
											btn_sure.stopRun();// 停止计时
										}
									});
									// Splits seconds into days, hours, minutes and seconds. For
									// example, 90061 gives 1 day with 3661 left, 1 hour with 61
									// left, 1 minute with 1 left, and 1 second.
									long days = lefttime / (3600 * 24);// 天
									if (days > 0) {
										lefttime = lefttime - (days * 3600 * 24);
									} else {
										days = 0;
									}
									long hours = lefttime / (3600);// 小时
									if (hours > 0) {
										lefttime = lefttime - (hours * 3600);
									} else {
										hours = 0;
									}
									long minutes = lefttime / 60;// 分钟
									if (minutes > 0) {
										lefttime = lefttime - (minutes * 60);
									} else {
										minutes = 0;
									}
									long seconds = lefttime % 60;// 秒
									long[] time = { days, hours, minutes,seconds };
									btn_sure.setTimes(time);
									btn_sure.beginRun();
								} else {
									re_pintuan
											.setBackground(getResources()
													.getDrawable(
															R.drawable.viewbackgroundborder11));
									re_dandu.setBackground(getResources()
											.getDrawable(
													R.drawable.viewbackgroundborder12));
									re_pintuan.setEnabled(true);
									re_dandu.setEnabled(true);
								}
							}
							((TextView) findViewById(R.id.group_name))
									.setText(groupModel.group_name);// 商品名称
							((TextView) findViewById(R.id.group_desc))
									.setText(groupModel.group_desc);// 商品描述
							((TextView) findViewById(R.id.price))
									.setText(groupModel.price);// 拼团价格
							((TextView) findViewById(R.id.timerleft))
									.setText(groupModel.time_desc);//剩余时间
		                  
							re_shoucang.setVisibility(View.VISIBLE);
							// 是否收藏
							if (groupModel.is_collect == 1) {
								img_shoucang
										.setImageResource(R.drawable.shoucangred);
							} else {
								img_shoucang
										.setImageResource(R.drawable.shoucang);
							}
		                  
								// The app-discount line is shown only when wx_cheap is positive,
								// and its stub is inflated on first use.
								if (groupModel.wx_cheap>0) {//app优惠多少钱
									if (vs_as == null) {
										vs_as = (ViewStub) findViewById(R.id.vs_appdiscount);
										vs_as.inflate();
									}
									((TextView) findViewById(R.id.appdixian))
											.setText(SHTApp.getForeign("APP购买再减")+Utils.doubleTrans(groupModel.wx_cheap)+SHTApp.getForeign("元"));
									((TextView) findViewById(R.id.tv_text124))
									.setText(SHTApp.getForeign("优惠"));//app优惠后面的文字
								}
						  
							// The points-discount section is inflated and labelled only on the
							// first load; later loads just update its text.
							if (scorediscount==null) {
								scorediscount=(ViewStub) findViewById(R.id.vs_scorediscount);
								scorediscount.inflate();
								((TextView) findViewById(R.id.jf_bz))
								.setText(SHTApp.score_name+SHTApp.getForeign("抵现"));
							}
							
							// Three cases: without a login ticket it shows a login prompt, with
							// points it shows the amount and its cash value, and otherwise the
							// points row is hidden.
							if (TextUtils.isEmpty(SHTApp.ticket)) {
								((TextView) findViewById(R.id.te_jifen)).setText(SHTApp.getForeign("请先登录查看可抵现金额"));
							}else if (groupModel.score>0) {
								((TextView) findViewById(R.id.te_jifen)).setText(SHTApp.getForeign("可使用")+(groupModel.score)
								+SHTApp.score_name+SHTApp.getForeign("抵扣")+groupModel.score_money+SHTApp.getForeign("元"));
							}else {
								findViewById(R.id.li_jifen).setVisibility(View.GONE);
							}
							
							((TextView) findViewById(R.id.opengrouptips))
									.setText(Html.fromHtml(" * 开团成功后邀请 "+"<font color=\"red\">"+groupModel.invite_num+"人" +"</font>"+"参团,人数不足自动退款"));
							((TextView) findViewById(R.id.pin_num))
									.setText(groupModel.pin_num + "人拼团");
							((TextView) findViewById(R.id.te_price))
									.setText(SHTApp.urrency_symbol+groupModel.price);
							((TextView) findViewById(R.id.oldprice))
							.setText(SHTApp.urrency_symbol+groupModel.old_price);
							// Key 12 holds the open groups the user can join. Each becomes a row
							// in li_add_new, which is rebuilt from scratch on every load.
							List<CanJoinModel> canjoin = (List<CanJoinModel>) sparseArray.get(12);//有新人正在拼团
							if (canjoin != null&&canjoin.size()>0) {
								if (vs_tuijian == null) {
									vs_tuijian = (ViewStub) findViewById(R.id.vs_tuijian);
									vs_tuijian.inflate();
								}
								LinearLayout li_add_new = (LinearLayout) findViewById(R.id.li_add_new);
								li_add_new.removeAllViews();
								// The container height is fixed to the row count times the width50
								// dimension; for example, 3 groups give three times that height.
								int height = (int) (canjoin.size() * PGrounpActivity.this
										.getResources().getDimension(
												R.dimen.width50));
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										height);
								li_add_new.setLayoutParams(lp);
								for (CanJoinModel entity : canjoin) {
									li_add_new.addView(getCanJoinView(entity));
								}
							} else {
								// With no joinable groups, the section is hidden only if it was
								// inflated by an earlier load.
								if (vs_tuijian != null) {
									LinearLayout li_tuijian = (LinearLayout) findViewById(R.id.li_tuijian);
									if (li_tuijian != null) {
										li_tuijian.setVisibility(View.GONE);
									}
								}

							}

							// The rating summary appears only when the review count and the mean
							// score are both positive; otherwise a summary shown earlier is
							// hidden.
							if (groupModel.reply_count > 0&&groupModel.score_mean>0) {
								if (vs_pinglun == null) {
									vs_pinglun = (ViewStub) findViewById(R.id.vs_pinglun);
									vs_pinglun.inflate();
								}
								re_pingjia = (RelativeLayout) findViewById(R.id.re_pingjia);//评价的id
								TextView howmany = (TextView) findViewById(R.id.howmany);//人评价
								TextView re_rating = (TextView) findViewById(R.id.re_rating);//评分
								RatingBar rating = (RatingBar) findViewById(R.id.rating);
								howmany.setVisibility(View.VISIBLE);
								howmany.setText(groupModel.reply_count+SHTApp.getForeign("人评论"));
								re_rating.setText(groupModel.score_mean+"");
								rating.setRating((float) groupModel.score_mean);
								re_pingjia.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(PGrounpActivity.this, PingLunInFoActivity.class);
										intent.putExtra("group_id", group_id);
										intent.putExtra("howmany", groupModel.reply_count+"");
										intent.putExtra("rating", groupModel.score_mean);
										startActivity(intent);
									}
								});
							}else {
								if (re_pingjia!=null) {
									re_pingjia.setVisibility(View.GONE);
								}
							}
							// Prices are kept for the image-and-text detail screen opened from
							// re_tuwen.
							now_priceString = groupModel.price;
							old_priceString = groupModel.old_price;
							List<String> tipslist = (List<String>) sparseArray
									.get(3);
							loadTips(tipslist);// 加载提示信息

							List<NewGroupMerchanterModel> storelist = (List<NewGroupMerchanterModel>) sparseArray
									.get(5);// 商家
							initStore(storelist);// 加载商品商家地址
							// Key 4 feeds the collapsible related-tips list, and key 3 above feeds
							// the plain tip lines.
							adapter.setList((List) sparseArray
									.get(4));// 相关提示
							adapter.notifyDataSetChanged();

							List<NewPingJiaModel> pljnfolist = (List<NewPingJiaModel>) sparseArray
									.get(6);// 评论
							
							initReply(pljnfolist);// 加载评价信息
							// Key 7 holds the play-rule list. initTipsPay also dismisses the
							// loading spinner, so it has to run on every successful load.
							List tipspay = (List) sparseArray
									.get(7);
							initTipsPay(tipspay);

							// Keys 8 to 11 are read with toString, so the data must always contain
							// these entries.
							share_url = sparseArray.get(8).toString();
							share_pic = sparseArray.get(9).toString();
							share_title = sparseArray.get(10).toString();
							share_content = sparseArray.get(11).toString();
                           // Only a logged-in load counts as complete, so a guest view loads again
                           // on the next onResume.
                           if (!TextUtils.isEmpty(SHTApp.ticket)) {
						   isLoadCompleted=true;//已经加载成功了
						}
					 }
					}
					
					@Override
					public void faild() {
						Toast(SHTApp.getForeign("获得数据失败！"));
						if (customProgress != null) {
							customProgress.dismiss();
						}
					}
				});
	}

	/**
	 * Builds one row for an open group: avatar, nickname, price, people still needed, and a
	 * countdown to its end time.
	 */
	private View getCanJoinView(final CanJoinModel entity) {
		View content = inflater.inflate(R.layout.can_group, null);
		RoundImageView avator = (RoundImageView) content
				.findViewById(R.id.img_avator);// 头像
		imgLoader.displayImage(entity.avatar, avator,
				SHTApp.options_cacheOnDisc_HeadImg);// 显示头像
		((TextView) content.findViewById(R.id.tv_text120)).setText(SHTApp.getForeign("去参团"));
		((TextView) content.findViewById(R.id.tv_group))
				.setText(getResources().getString(R.string.kaituan,
						entity.need_num));
		((TextView) content.findViewById(R.id.tv_name_new))
				.setText(entity.nickname);
		((TextView) content.findViewById(R.id.tv_price_new))
				.setText(SHTApp.urrency_symbol+entity.price);
		TimerTextView3 time_new = (TimerTextView3) content
				.findViewById(R.id.time_new);
		// Uses the same day, hour, minute and second split as the start countdown. When the end
		// time has passed, no timer is started.
		long lefttime = entity.end_time - entity.server_time;
		if (lefttime > 0) {
			long days = lefttime / (3600 * 24);// 天
			if (days > 0) {
				lefttime = lefttime - (days * 3600 * 24);
			} else {
				days = 0;
			}
			long hours = lefttime / (3600);// 小时
			if (hours > 0) {
				lefttime = lefttime - (hours * 3600);
			} else {
				hours = 0;
			}
			long minutes = lefttime / 60;// 分钟
			if (minutes > 0) {
				lefttime = lefttime - (minutes * 60);
			} else {
				minutes = 0;
			}
			long seconds = lefttime % 60;// 秒
			long[] time_left = { days, hours, minutes, seconds };
			time_new.setTimes(time_left);
			time_new.beginRun();
		}
		// Join needs a login ticket. Without one, the user is sent to LoginActivity; with one, the
		// order screen opens with this group's item id, its group id and group_type "2".
		content.findViewById(R.id.re_cantuan_new).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtil.isEmpty(SHTApp.ticket)) {
							Toast.makeText(getApplicationContext(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT)
									.show();
							Intent intent = new Intent(
									PGrounpActivity.this,
									LoginActivity.class);
							startActivity(intent);
							return;
						}
						Intent intent = new Intent(PGrounpActivity.this,
								CreateOrderActivity.class);
						intent.putExtra("group_id", entity.group_id);// 商品id
						intent.putExtra("gid", entity.id);// 团id
						intent.putExtra("group_type", "2");// 表示参团
						startActivity(intent);
					}
				});
		return content;
	}

	/**
	 * Fills the play-rule list. An empty or null list hides the section only if it was shown
	 * before.
	 */
	private void initTipsPay(final List payModle) {
		if (payModle == null || payModle.size() == 0) {
			if (li_tipspay != null) {
				li_tipspay.setVisibility(View.GONE);
			}
		} else {
			if (vs_tipspay == null) {
				vs_tipspay = (ViewStub) findViewById(R.id.vs_tipspay);
				if (vs_tipspay != null) {
					vs_tipspay.inflate();
				}
			}

			// The first call looks up the inflated views and creates the adapter; later calls
			// reuse that adapter and only swap its list.
			if (li_tipspay != null && tippay_listview != null) {
				tipPayAdapter.setList(payModle);
				tipPayAdapter.notifyDataSetChanged();
			} else {
				li_tipspay = (LinearLayout) findViewById(R.id.li_tipspay);
				tippay_listview = (ListViewForScrollView) findViewById(R.id.tippay_listview);
				tipPayAdapter = new TipPayAdapter(getApplicationContext());
				tipPayAdapter.setList(payModle);
				tippay_listview.setAdapter(tipPayAdapter);
			}
			tippay_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		}
		// Runs on every path through this method, so it ends the loading spinner for a successful
		// load.
		if (customProgress != null) {
			customProgress.dismiss();
		}
	}

	/**
	 * Shows the review list; an empty or null list leaves the page unchanged.
	 */
	private void initReply(final List<NewPingJiaModel> pljnfolist) {
		if (pljnfolist == null || pljnfolist.size() == 0) {
		} else {
			if (vs_pingjia == null) {
				vs_pingjia = (ViewStub) findViewById(R.id.vs_pingjia);
				if (vs_pingjia != null) {
					vs_pingjia.inflate();
				}
			}
			LinearLayout li_pj = (LinearLayout) findViewById(R.id.li_pj);
			ListViewForScrollView pllistview = (ListViewForScrollView) findViewById(R.id.pllistview);
			final PPAdapter adapter = new PPAdapter(getApplicationContext());
			adapter.setList(pljnfolist);
			pllistview.setAdapter(adapter);
			pllistview.setSelector(new ColorDrawable(Color.TRANSPARENT));

			// Tapping a review photo opens the pager on the tapped index. The photo list is copied
			// into an ArrayList for the intent extra, and reviews with no photos are ignored.
			adapter.setClickCheckBigImgListener(new InterFaces.OnItemClickCheckBigImgListener() {
						@Override
						public void onItemClick(int position,int clickPhoto) {
							List<String> commentImgs = adapter.getList().get(position).picList;
							if (commentImgs == null ||commentImgs.size() == 0) return;
							Intent intent = new Intent(PGrounpActivity.this, ImagePagerActivity.class);
							ArrayList<String> image_urls = new ArrayList<String>();
							for (String url : commentImgs) {
								image_urls.add(url);
							}
							intent.putExtra("image_urls",image_urls);
							intent.putExtra("image_index", clickPhoto);
							intent.putExtra("name", SHTApp.getForeign("查看大图"));// 顶部显示的字
							startActivity(intent);
						}
					});

		}
	}

	/**
	 * Shows the merchant address list, or hides it on an empty list if it was shown before.
	 */
	private void initStore(final List<NewGroupMerchanterModel> storelist) {
		if (storelist == null || storelist.size() == 0) {
			if (address_listview != null) {
				address_listview.setVisibility(View.GONE);
			}
		} else {
			if (vs_sjaddress == null) {
				vs_sjaddress = (ViewStub) findViewById(R.id.vs_sjaddress);
				vs_sjaddress.inflate();
			}
			address_listview = (ListView) findViewById(R.id.address_listview);
			final NewGroupAdressAdapter adapter = new NewGroupAdressAdapter(getApplicationContext());
			// The list gets a fixed height of store count times the width90 dimension because it
			// sits inside a scroll view; for example, 2 stores give twice width90.
			int height = (int) (storelist.size() * PGrounpActivity.this
					.getResources().getDimension(R.dimen.width90));//获取商家的个数乘以高度 动态添加
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					height);
			address_listview.setLayoutParams(lp);
			adapter.setList(storelist);
			address_listview.setAdapter(adapter);
			// The phone field is split on spaces into separate choices, and the chosen one has its
			// hyphens removed. For example, "12-34 56" offers "12-34" and "56", and picking the
			// first dials "1234".
			adapter.setClick(new NewGroupAdressAdapter.OnItemClick() {
				@Override
				public void doCall(final String phone) {
					final AlertDialog dialog = new AlertDialog.Builder(PGrounpActivity.this).create();
					dialog.setCancelable(true);
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.docall);
					((TextView) window.findViewById(R.id.quxiao)).setText(SHTApp.getForeign("取消"));
					window.setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					window.setWindowAnimations(R.style.mystyle);
					window.setGravity(Gravity.BOTTOM);
					window.findViewById(R.id.quxiao).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					ListView plistview2 = (ListView) window
							.findViewById(R.id.plistview);
					final DoCallAdapter adapter = new DoCallAdapter(getApplicationContext());
					final String[] parray = phone.split(" ");
					adapter.setList(parray);
					plistview2.setAdapter(adapter);
					plistview2.setSelector(new ColorDrawable(Color.TRANSPARENT));
					plistview2.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							dialog.dismiss();
							String dophone = parray[position];
							dophone = dophone.replaceAll("-", "");
							callDirectly(dophone);
						}
					});
					dialog.show();
				}
			});
			// Tapping a store row opens its shop page with the store_id of that row.
			address_listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					NewGroupMerchanterModel entity = (NewGroupMerchanterModel) adapter.getList().get(position);
					Intent intent = new Intent(PGrounpActivity.this,DianPuInfoActivity.class);
					intent.putExtra("store_id", entity.store_id);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Builds a tel: view intent. Without CALL_PHONE permission, it saves the number and asks for
	 * the permission; otherwise it starts the intent at once.
	 */
	private void callDirectly(String phone) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
				+ phone));
		if (ActivityCompat.checkSelfPermission(PGrounpActivity.this,
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			this.mMobile = phone;
			ActivityCompat.requestPermissions(PGrounpActivity.this,
					new String[] { Manifest.permission.CALL_PHONE },
					REQUEST_CODE_ASK_CALL_PHONE);
		}else {
			startActivity(intent);
		}
	}

	/**
	 * 权限申请
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// If the permission is granted, callDirectly is tried again with the saved number. If it
		// is denied, a toast is shown and the tel: view intent is still started.
		switch (requestCode) {
			case REQUEST_CODE_ASK_CALL_PHONE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callDirectly(mMobile);	
				}else {
					 Toast.makeText(this,"CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
					 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mMobile)));
				}
				break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,grantResults);
		}
	}
	
	/**
	 * Adds one grey 14sp TextView per tip, each limited to two lines with an ellipsis at the end.
	 * A null or empty list leaves the container as it is.
	 */
	private void loadTips(List<String> tipslist) {
		if (tipslist != null && tipslist.size() != 0) {
			LinearLayout li_add = (LinearLayout) findViewById(R.id.li_add);
			if (li_add != null) {
				li_add.removeAllViews();
			}
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			for (String tips : tipslist) {
				TextView textView = new TextView(this);
				textView.setLayoutParams(layoutParams1);
				textView.setTextColor(Color.parseColor("#999999"));
				textView.setTextSize(14);
				textView.setMaxLines(2);
				textView.setEllipsize(TruncateAt.END);// 多于两行省略
				textView.setText(tips);
				li_add.addView(textView);
			}
		}
	}

	/**
	 * 循环图片
	 */
	private void loadTopImg(final ArrayList<String> image_urls) {
		if (viewList != null && viewList.size() != 0) {
		} else {
			if (image_urls != null && image_urls.size() != 0) {
				topImgLength = image_urls.size();
				viewList = new ArrayList<Object>();
				for (String string : image_urls) {
					ImageView iv = new ImageView(this);
					iv.setScaleType(ScaleType.CENTER_CROP);
					imageLoader.DisplayImage(string, iv);
					// Tapping any banner image opens the full-screen pager at index 0, whichever
					// image was tapped.
					iv.setOnClickListener(new OnClickListener() {// 全屏显示
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									PGrounpActivity.this,
									ImagePagerActivity.class);
							intent.putExtra("image_urls", image_urls);
							intent.putExtra("image_index", 0);
							intent.putExtra("name", SHTApp.getForeign("图片预览"));// 顶部显示的字
							startActivity(intent);
						}
					});
					viewList.add(iv);
				}
			} else {
				// With no URLs, the banner area is hidden and viewList stays null, so the return
				// below stops the setup.
				findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
			}
			if (viewList == null) {
				return;
			}
			imageViews = new ImageView[viewList.size()];
			Points.removeAllViews();
			for (int i = 0; i < viewList.size(); i++) {
				View imageView = new View(this);// 小圆点的个数
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						w, w);
				// Dots are spaced with a fixed 10 px left margin.
				lp.leftMargin = 10;
				imageView.setLayoutParams(lp);
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.dot_focus1);// 默认选中的是第一张图片
				} else {
					imageView.setBackgroundResource(R.drawable.dot_blur);// 其他图片都设置未选中状态
				}
				Points.addView(imageView);
			}
			// A single image hides the dots, and the length check below keeps auto-scroll from
			// starting.
			if (imageViews.length == 1) {
				Points.setVisibility(View.GONE);
			}
			advPager.setAdapter(new TakeOutAdvAdapter(viewList));
			advPager.setOnPageChangeListener(new GuidePageChangeListener());
			// Returns false so the pager still handles the swipe; the listener only pauses
			// auto-scroll between finger down and finger up.
			advPager.setOnTouchListener(new OnTouchListener() {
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
			// The hasMessages check stops a second self-rescheduling loop from starting.
			if (imageViews.length > 1) {
				if (!mHandler.hasMessages(1))
					mHandler.sendEmptyMessageDelayed(1, times);
			}
		}
	}

	/**
	 * Keeps the dot row and the auto-scroll index in step with the page shown.
	 */
	private final class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(final int position) {
			this.setPoint(position);
		}

		/**
		 * Dims the previous dot, highlights the new one, and makes auto-scroll continue from
		 * currentItem.
		 */
		private void setPoint(int currentItem) {
			what = currentItem;
			Points.getChildAt(prePosition).setBackgroundResource(
					R.drawable.dot_blur);
			Points.getChildAt(currentItem).setBackgroundResource(
					R.drawable.dot_focus1);
			prePosition = currentItem;
		}
	}

	private void Toast(String string){
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 分享到微信或朋友圈
	 */
	class MyThread extends Thread {
		private int flag;

		public MyThread(int flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = share_url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = share_title;
			msg.description = share_content;
			Bitmap thumbBmp = loader.getBitMapByImageUrl(share_pic);
			msg.setThumbImage(Utils.createBitmapThumbnail(thumbBmp));
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Flag 0 shares to a chat session; any other value shares to the timeline.
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
			SHTApp.api.sendReq(req);
		}
	}

	/**
	 * 展示弹框
	 */
	public void openShareWindow() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.share);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);
		LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
		RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);// 取消按钮
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				doShare(0);
			}
		});
		window.findViewById(R.id.li_copy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.copy(share_url, PGrounpActivity.this);
				dialog.dismiss();
			}
		});
		/**
		 * 分享到朋友圈 按钮点击
		 */
		pyj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				doShare(1);
			}
		});
		/**
		 * 取消按钮点击
		 */
		quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shares only when the API object exists and the WeChat client is installed; otherwise it
	 * shows a toast and returns.
	 */
	private void doShare(int i) {
		if (SHTApp.api == null) {
			Toast.makeText(this,SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!SHTApp.api.isWXAppInstalled()) {
			Toast.makeText(this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
			return;
		}
		new MyThread(i).start();// 新建线程
	}

	/**
	 * 收藏
	 */
	private void shoucang() {
		if (isShouCanging)  	return;
		isShouCanging=true;
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest sr = new StringRequest(Request.Method.POST, UrlUtil.addShouCang(), new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								BaseModel2 model = SHTApp.gson.fromJson(response, BaseModel2.class);
								// Counts as success only when the error code is 0 and the message
								// equals "success"; any other parsed reply shows its message.
								if (model != null&& model.getErrorCode() == 0
												&& model.getErrorMsg().equals("success")) {
									if (groupModel.is_collect == 1) {
										Toast(SHTApp.getForeign("已取消收藏！"));
										img_shoucang.setImageResource(R.drawable.shoucang);
										groupModel.is_collect=0;
									}else{
										Toast( SHTApp.getForeign("已加入收藏！"));
										img_shoucang.setImageResource(R.drawable.shoucangred);
										groupModel.is_collect=1;
									}
								} else if (model != null) {
									Toast(model.getErrorMsg());
								}
								isShouCanging=false;
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								isShouCanging=false;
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
						if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
							map.put("now_lang", SHTApp.now_lang_value);
						}
						map.put("now_city", SHTApp.area_id);// 当前城市
						map.put("app_version", SHTApp.versionCode + "");
						map.put("action", groupModel.is_collect==1?"del":"add");
						map.put("group_id", group_id);
						return map;
					}
				};
		sr.setTag(TAG);
		SHTApp.getHttpQueue().add(sr);
	}

	/**
	 * Central click handler for the share, buy, expand, favourite, back and detail buttons
	 * registered in onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareimg:
			// Opens the share dialog only when all four share fields from the last load are
			// non-empty.
			if (share_url != null && !share_url.equals("")&& share_pic != null && !share_pic.equals("")
					&& share_title != null && !share_title.equals("")&& share_content != null&& !share_content.equals("")) {
				openShareWindow();
			} else {
				Toast.makeText(getApplicationContext(),SHTApp.getForeign("获取分享数据失败！"),Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.re_dandu:// 单独购
			jumpToCreateOrderActivity(1);
			break;
		case R.id.re_pintuan:// 开团
			jumpToCreateOrderActivity(3);
			break;
		case R.id.re_showorhide:// 收缩和展开
			// Shows or hides the related-tips list and swaps the label and the arrow icon to
			// match.
			if (listview.getVisibility() == View.GONE) {
				listview.setVisibility(View.VISIBLE);
				showorhide.setText(SHTApp.getForeign("收起"));
				showorhide.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shanga, 0, 0, 0);
			} else {
				showorhide.setText(SHTApp.getForeign("展开"));
				showorhide.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xiaa, 0, 0, 0);
				listview.setVisibility(View.GONE);
			}
			break;
		case R.id.re_shoucang:
			//收藏
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				startActivity(new Intent(PGrounpActivity.this,LoginActivity.class));
				Toast(SHTApp.getForeign("请先登录！"));
				return;
			}
			shoucang();
			break;
		// Removes the top entry from AppManager's stack and then finishes this activity.
		case R.id.top_backs:
			AppManager.getAppManager().finishStackTopActivity();
			finish();
			break;
		case R.id.re_tuwen:
			Intent intent = new Intent(PGrounpActivity.this,TuWenInfosActivity.class);
			intent.putExtra("now_priceString", now_priceString);
			intent.putExtra("old_priceString", old_priceString);
			intent.putExtra("group_id", group_id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the order screen with group_type as an int: 1 for buy alone, 3 for open a group.
	 * Without a login ticket, it opens LoginActivity instead.
	 */
	private void jumpToCreateOrderActivity(int type){
		if (StringUtil.isEmpty(SHTApp.ticket)) {
			Toast.makeText(getApplicationContext(), SHTApp.getForeign("请先登录！"),Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(PGrounpActivity.this,LoginActivity.class);
			startActivity(intent);
			return;
		}
		Intent intent = new Intent(this,CreateOrderActivity.class);
		intent.putExtra("group_id", group_id);// 商品id
		intent.putExtra("group_type", type);// 1为单独购买 3为拼团
		startActivity(intent);
	}

	private Drawable mActionBarBackgroundDrawable;
	private ActionBar mActionBar;
	private int mActionBarBackgroundResId;
	private ActionUtil actionUtil;
	private RelativeLayout re_time;

	private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {
		public void onScroll(int l, int t) {
			onNewScroll(t);
		}
	};

	/**
	 * The fade ratio is scrollY divided by twice the action bar height, capped at 1. For example,
	 * with a bar height of 100, scrollY 50 gives 0.25 and alpha 63, and scrollY 200 or more gives
	 * alpha 255.
	 */
	private void onNewScroll(int scrollY) {
		if (isActionBarNull())
			return;
		float s = Math.min(
				Math.max(scrollY, 0) / (getActionBarHeight() * 2f), 1);
		int newAlpha = (int) (s * 255);
		mActionBarBackgroundDrawable.setAlpha(newAlpha);
		doChange(s);
	}

	protected int getActionBarHeight() {
		return mActionBar.getHeight();
	}

	protected boolean isActionBarNull() {
		return mActionBar == null;
	}

	/**
	 * Creates the colour drawable once, sets it on the action bar and starts it transparent. On
	 * API 16 and below, a callback puts it back on the bar when it is invalidated.
	 */
	public void initActionBar(Activity activity) {
		if (mActionBarBackgroundDrawable == null)
			mActionBarBackgroundDrawable = new ColorDrawable(mActionBarBackgroundResId);
		mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
		if (Build.VERSION.SDK_INT <= 16){
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
		}
		mActionBarBackgroundDrawable.setAlpha(0);
	}

	private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			PGrounpActivity.this.mActionBar.setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
		}
	};

	/**
	 * Below 0.2 the title hides and the buttons get a round backdrop; at 0.9 or above this
	 * reverses. Between the two nothing changes, so the state does not flicker.
	 */
	public void doChange(float s) {
		if (s <= 0.2) {
			if (title.getVisibility() == View.VISIBLE) {
				title.setVisibility(View.GONE);
				top_backs.setBackground(getResources().getDrawable(R.drawable.juan));
				shareimg.setBackground(getResources().getDrawable(R.drawable.juan));
				re_shoucang.setBackground(getResources().getDrawable(R.drawable.juan));
			}
		} else if (s >= 0.9) {
			if (title.getVisibility() == View.GONE) {
				title.setVisibility(View.VISIBLE);
				top_backs.setBackground(null);
				shareimg.setBackground(null);
				re_shoucang.setBackground(null);
			}
		}
	}

	/**
	 * Writes the HTML to hello3.html in the cache directory, replacing the previous copy, then
	 * shows the web view and loads the file through a file URL.
	 */
	public void saveFile(String rs) {
		String sdpath = getCacheDir().toString() + File.separator;
		String filename = sdpath + "hello3.html";

		FileOutputStream fos = null;
		try {
			File csvFile = new File(filename);
			if (!csvFile.exists()) {
				File csvPath = new File(csvFile.getParent());
				csvPath.mkdirs();
				csvFile.createNewFile();
			}
			fos = new FileOutputStream(csvFile);
			try {
				fos.write(rs.getBytes());
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		webview.setVisibility(View.VISIBLE);
		webview.loadUrl("file:///" + filename);
	}

	/**
	 * Puts the custom layout into the action bar, takes title and top_backs from it, and turns off
	 * the default title, logo and home views.
	 */
	private void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			title = (TextView) v.findViewById(R.id.title);
			top_backs = (RelativeLayout) v.findViewById(R.id.top_backs);
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, lp);
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			setProgressBarIndeterminateVisibility(false);
		}

	}

	/**
	 * On Android 8.0 with a translucent or floating window, orientation requests are ignored so
	 * the system never sees a fixed orientation.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		//8.0新特性
		if (Build.VERSION.SDK_INT==Build.VERSION_CODES.O&&isTranslucentOrFloating()){
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	/**
	 * Uses reflection to reach Activity's private mActivityInfo and set its orientation to
	 * unspecified. Returns false on any failure.
	 */
	private boolean fixOrientation(){
		try {
			Field field=Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o=(ActivityInfo)field.get(this);
			o.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			field.setAccessible(false);
			return true;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads the window style attributes through internal framework classes and calls
	 * ActivityInfo's hidden static check. Any reflection failure yields false.
	 */
	private boolean isTranslucentOrFloating(){
		boolean isTranslucentOrFloating=false;
		try {
			int[] styleableRes=(int[])Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
			final TypedArray ta=obtainStyledAttributes(styleableRes);
			Method m=ActivityInfo.class.getMethod("isTranslucentOrFloating",TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating=(boolean)m.invoke(null,ta);
			m.setAccessible(false);
		}catch (Exception e){
			e.printStackTrace();
		}
		return isTranslucentOrFloating;
	}

}
