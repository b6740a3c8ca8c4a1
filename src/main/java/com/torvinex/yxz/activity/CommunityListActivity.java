/*
 * Shows a paged, searchable list of communities fetched through ActionUtil, with an extra list of
 * the user's own communities shown only when page one is loaded. Selecting an entry writes it to
 * SHTApp statics and CommunityStore. It then opens the community main screen directly, or, when a
 * ticket exists, asks CheckHuHao whether a room must be chosen first. The fields page, isLoadMore,
 * isLoading, lastKeyword and listHeight are shared between doAction, the scroll callbacks and the
 * handler, so callers set page and isLoadMore before each doAction call. Pull-to-refresh, resume,
 * search and city switch all restart at page one, while reaching the bottom appends the next page.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.CommunityAdapter1;
import com.torvinex.yxz.adapter.CommunityAdapter2;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.CommnuityListModel;
import com.torvinex.yxz.model.CommnuityModel;
import com.torvinex.yxz.service.DownloadPicIntentService;
import com.torvinex.yxz.store.CommunityStore;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.PullToRefreshLayout;
import com.torvinex.yxz.userdefineview.PullableScrollView;
import com.torvinex.yxz.util.ActionUtil;

import java.io.Serializable;
import java.util.List;

public class CommunityListActivity extends BaseActivity implements View.OnClickListener, PullableScrollView.MyScrollViewOnScrollListener {

	private EditText edit_top;

	private TextView title;

	private ListView alllist;

	private CommunityAdapter1 adapter;

	private CommunityAdapter2 adapter2;

	/**
	 * One-based page index sent with every request; reset to 1 for fresh loads and incremented
	 * only by onScrollToBottom.
	 */
	private int page = 1;

	private PullToRefreshLayout refreshview;

	private TextView login;

	private FrameLayout loading;

	private ActionUtil actionUtil;

	private RelativeLayout re_top;

	private ImageView top_backs, deleteedittext;

	/**
	 * pushtotop3 and pushtotop5 are moved between these holders and pushtotop1 by onScroll, so the
	 * bar they hold stays pinned at the top.
	 */
	private RelativeLayout pushtotop2, pushtotop3, pushtotop4, pushtotop5;

	private LinearLayout pushtotop1;

	private int searchLayoutTop;

	private ImageView getout;

	private LinearLayout li_juzhu;

	private TextView cityname;

	private LinearLayout choosecity;

	private ListView juzhulist;

	/**
	 * Total pixel height given to alllist, kept across pages so appended rows are added to the
	 * previous height rather than replacing it.
	 */
	private int listHeight;

	private TextView te_juzhu;

	private UserStore store;

	private PullableScrollView myScrollView;

	/**
	 * Set from each response's totalPage; onScrollToBottom only fetches when this is true.
	 */
	private boolean isHaveNextPage = false;

	private CommunityStore communityStore;

	/**
	 * Binds every view and listener, hides the own-community list and logout button when no ticket
	 * is stored, forwards an incoming url extra to the web page screen, and starts the picture
	 * download service only when both advert extras are present.
	 */
	@Override
	public void ininlayout() {
		te_juzhu = (TextView) findViewById(R.id.te_juzhu);
		AppManager.getAppManager().addActivity(this);
		cityname = (TextView) findViewById(R.id.cityname);
		choosecity = (LinearLayout) findViewById(R.id.choosecity);
		choosecity.setOnClickListener(this);
		store = new UserStore(getApplicationContext());
		getout = (ImageView) findViewById(R.id.getout);
		re_top = (RelativeLayout) findViewById(R.id.re_top);
		loading = (FrameLayout) findViewById(R.id.loading);
		login = (TextView) findViewById(R.id.login);
		login.setOnClickListener(this);
		getout.setOnClickListener(this);
		communityStore = new CommunityStore(CommunityListActivity.this.getApplicationContext());
		pushtotop3 = (RelativeLayout) findViewById(R.id.pushtotop3);
		pushtotop4 = (RelativeLayout) findViewById(R.id.pushtotop4);
		pushtotop5 = (RelativeLayout) findViewById(R.id.pushtotop5);
		pushtotop2 = (RelativeLayout) findViewById(R.id.pushtotop2);
		pushtotop1 = (LinearLayout) findViewById(R.id.pushtotop1);
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// A refresh always reloads page one in replace mode with no keyword; the spinner
				// is closed after a fixed second, whether or not the response has arrived.
				page = 1;
				isLoadMore = false;
				doAction(null);
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件刷新完毕了哦！
						pullToRefreshLayout.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		alllist = (ListView) findViewById(R.id.alllist);
		juzhulist = (ListView) findViewById(R.id.juzhulist);
		li_juzhu = (LinearLayout) findViewById(R.id.li_juzhu);
		adapter = new CommunityAdapter1(this);
		adapter2 = new CommunityAdapter2(this);
		juzhulist.setAdapter(adapter);
		alllist.setAdapter(adapter2);
		alllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes straight into adapter2's list; the guard ignores clicks while
				// the list is null or empty.
				List<CommnuityModel> mlist = adapter2.getList();
				if (mlist == null || mlist.size() == 0) {
					return;
				}
				CommnuityModel model = mlist.get(position);

				SHTApp.village_name = model.village_name;
				SHTApp.village_id = model.village_id;
				communityStore.putString("village_name", model.village_name);
				communityStore.putString("village_id", model.village_id);
				communityStore.putString("market_url", model.market_url);
				// pigcms_id is cleared on every new selection, and this click marks
				// isChooseCommunity true before any room check runs.
				communityStore.putString("pigcms_id", null);
				communityStore.putBoolean("isChooseCommunity", true);
				communityStore.commit();

				// With a ticket, CheckHuHao decides the next screen; without one, the main screen
				// opens and every instance of this activity is finished.
				if (!TextUtils.isEmpty(SHTApp.ticket)) {

					CheckHuHao();

				} else {
					Intent intent = new Intent(CommunityListActivity.this, CommunityMainActivity.class);
					startActivity(intent);
					overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
					AppManager.getAppManager().finishActivity(CommunityListActivity.class);
					finish();
				}
			}
		});
		juzhulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Own-community clicks store the same selection, except isChooseCommunity, which
				// is set only in CheckHuHao's empty-list branch.
				List<CommnuityModel> mlist = adapter.getList();
				if (mlist == null || mlist.size() == 0) {
					return;
				}
				CommnuityModel model = mlist.get(position);
				Intent intent = new Intent(CommunityListActivity.this, CommunityMainActivity.class);

				SHTApp.village_name = model.village_name;
				SHTApp.village_id = model.village_id;
				communityStore.putString("village_name", model.village_name);
				communityStore.putString("pigcms_id", null);
				communityStore.putString("village_id", model.village_id);
				communityStore.putString("market_url", model.market_url);
				communityStore.commit();

				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					CheckHuHao();
				}
			}
		});
		actionUtil = ActionUtil.getInstance();
		title = (TextView) findViewById(R.id.title);
		title.setText(SHTApp.getForeign("小区列表"));
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		edit_top = (EditText) findViewById(R.id.edit_top);
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either editor action code 4 or an Enter key event starts a search for the
				// trimmed text from page one.
				if (actionId == 4 || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					showProgressDialog(SHTApp.getForeign("正在搜索..."), true);
					page = 1;
					// While a load-more is running, no request is sent, but the dialog shown above
					// is still hidden by message 2 from the pending response.
					if (!isLoading) {
						isLoadMore = false;
						doAction(edit_top.getText().toString().trim());
					}
					return true;
				} else {
					return false;
				}
			}
		});
		// When the app has no ticket, the own-community list and logout button are hidden and the
		// login link is shown.
		if (TextUtils.isEmpty(SHTApp.ticket)) {
			li_juzhu.setVisibility(View.GONE);
			getout.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		}
		edit_top.addTextChangedListener(watcher);
		deleteedittext = (ImageView) findViewById(R.id.deleteedittext);
		deleteedittext.setOnClickListener(this);
		myScrollView = (PullableScrollView) findViewById(R.id.myScrollView);
		myScrollView.setMyScrollViewOnScrollListener(this);
		redirectWebViewActivity();

		String advType = getIntent().getStringExtra("advType");
		String advId = getIntent().getStringExtra("advId");
		Intent advPicService = new Intent(this, DownloadPicIntentService.class);
		// Both advType and advId must be non-empty, otherwise the service is not started.
		if (!TextUtils.isEmpty(advType) && !TextUtils.isEmpty(advId)) {
			advPicService.putExtra("advType", advType);
			advPicService.putExtra("advId", advId);
			// 开启服务下载广告图片
			startService(advPicService);
		}

	}

	/**
	 * 如果 intent 带有 url，则打开网页页面
	 */
	private void redirectWebViewActivity() {
		// A null or empty url leaves this screen as it is.
		String url = getIntent().getStringExtra("url");
		if (url == null || url.equals("")) {
			return;
		}
		Intent webviewActivity = new Intent(this, WebViewActivity.class);
		webviewActivity.putExtra("url", url);
		startActivity(webviewActivity);
	}

	/**
	 * Requests the user's rooms for the chosen community; no request is made when offline.
	 */
	private void CheckHuHao() {
		if (!SHTApp.isNetworkConnected()) {
			Toast.makeText(CommunityListActivity.this, SHTApp.getForeign("网络连接失败！"), Toast.LENGTH_SHORT).show();
			return;
		}
		actionUtil.chooseHuHao(true);
		actionUtil.setGetList(new InterFaces.interGetList() {

			@Override
			public void success(List list) {
				// With no rooms, the community counts as chosen, the main screen opens and this
				// activity finishes; with rooms, the picker opens and this screen stays in the
				// back stack.
				if (list == null || list.size() == 0) {

					Intent intent = new Intent(CommunityListActivity.this, CommunityMainActivity.class);
					communityStore.putBoolean("isChooseCommunity", true);
					communityStore.commit();
					startActivity(intent);
					overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
					AppManager.getAppManager().finishActivity(CommunityListActivity.class);
					finish();

				} else {
					Intent intent = new Intent(CommunityListActivity.this, ChooseHuHaoActivity.class);
					// The cast needs a Serializable list implementation, or it throws
					// ClassCastException at runtime.
					intent.putExtra("list", (Serializable) list);
					startActivity(intent);
					overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
				}
			}

			@Override
			public void faild() {
				Toast(SHTApp.getForeign("暂无数据!"));
			}
		});

	}

	/**
	 * Fetches the current page for keyword, where null means no filter, and records keyword so
	 * later pages repeat the same search.
	 */
	private void doAction(String keyword) {
		if (!SHTApp.isNetworkConnected()) {
			Toast.makeText(CommunityListActivity.this, SHTApp.getForeign("网络连接失败！"), Toast.LENGTH_SHORT).show();
			return;
		}
		lastKeyword = keyword;
		actionUtil.getCommunityList(keyword, page);
		actionUtil.setCommnuityListModel(new InterFaces.interGetCommnuityListModel() {

			@Override
			public void success(CommnuityListModel model) {
				if (loading.getVisibility() == View.VISIBLE) {
					loading.setVisibility(View.GONE);
				}
				// 是否有下一页
				if (model.totalPage <= page) {
					isHaveNextPage = false;
				} else {
					isHaveNextPage = true;
				}

				List<CommnuityModel> list = model.villageListMe;
				List<CommnuityModel> list2 = model.villageList;

				// The own list is refreshed only on page one; its height is fixed at rows times
				// width80 (for example 3 rows at 80 px gives 240 px), so the nested ListView shows
				// every row inside the scroll view.
				if (page <= 1) {
					if (model.villageListMe != null) {
						li_juzhu.setVisibility(View.VISIBLE);
						int count = list.size();
						int hight = (int) (count * getResources().getDimension(R.dimen.width80));
						LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, hight);
						juzhulist.setLayoutParams(lps);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					} else {
						li_juzhu.setVisibility(View.GONE);
					}
				}

				if (null != list2) {
					int count = list2.size();
					// When appending, the new rows' height is added to the stored total: 10 rows
					// and then 5 more give 15 times width80.
					if (isLoadMore) {// 加载更多
						listHeight = listHeight + (int) (count * getResources().getDimension(R.dimen.width80));
					} else {
						listHeight = (int) (count * getResources().getDimension(R.dimen.width80));
					}

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
					alllist.setLayoutParams(lp);

					if (isLoadMore) {
						adapter2.setMoreList(list2);
					} else {
						adapter2.setList(list2);
					}

					adapter2.notifyDataSetChanged();
				}
				// The dialog and loading overlay are hidden 600 ms later by message 2, and the
				// fetch lock is released here and in faild.
				handler.sendEmptyMessageDelayed(2, 600);
				isLoading = false;
			}

			@Override
			public void faild() {
				Toast(SHTApp.getForeign("暂无数据!"));
				handler.sendEmptyMessageDelayed(2, 600);
				isLoading = false;

			}
		});
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is shown only while the search box holds text.
			String w = s.toString();
			if (w == "" || w == null || w.equals("")) {
				deleteedittext.setVisibility(View.GONE);
			} else {
				deleteedittext.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Blocks overlapping page fetches; it is set only in onScrollToBottom and cleared by the
	 * response callbacks or message 1.
	 */
	boolean isLoading = false;

	/**
	 * Chooses between appending (setMoreList, cumulative height) and replacing the list contents
	 * and height.
	 */
	boolean isLoadMore = false;

	private String lastKeyword;

	/**
	 * Message 3 shows the new city name, then posts 4 after 400 ms; message 4 reloads page one
	 * without a keyword.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isLoading = false;
				break;
			case 2:
				hideProgressDialog();
				if (loading.getVisibility() == View.VISIBLE) {
					loading.setVisibility(View.GONE);
				}
				break;
			case 3:
				cityname.setText(SHTApp.area_name);
				showProgressDialog(SHTApp.getForeign("正在切换城市..."), true);
				handler.sendEmptyMessageDelayed(4, 400);
				break;
			case 4:
				page = 1;
				isLoadMore = false;
				doAction(null);
				break;

			}
		};
	};

	/**
	 * Every resume reloads page one unfiltered, so the list reflects any change made on a screen
	 * opened from here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		login.setVisibility(View.GONE);
		getout.setVisibility(View.GONE);
		page = 1;
		isLoadMore = false;
		doAction(null);
	};

	@Override
	public int getConentLayout() {
		return R.layout.activity_communitylist;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_backs:
			AppManager.getAppManager().finishActivity(CommunityListActivity.class);
			finish();
			break;
		case R.id.login:
			Intent intent = new Intent(CommunityListActivity.this, LoginActivity.class);
			startActivity(intent);

			break;
		case R.id.deleteedittext:
			edit_top.setText("");
			deleteedittext.setVisibility(View.GONE);
			break;

		case R.id.getout:
			// The logout dialog is built once and reused; confirming it clears the ticket in both
			// the store and SHTApp, then switches the header back to the login link.
			if (mInteractiveDlg == null) {
				mInteractiveDlg = new InteractiveDialog(CommunityListActivity.this);
				mInteractiveDlg.setTitle(SHTApp.getForeign("退出登录"));
				mInteractiveDlg.setSummary(SHTApp.getForeign("确定退出登录吗？"));
				mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {
					@Override
					public void onOk() {
						store.putString("ticket", "");
						SHTApp.ticket = null;
						store.commit();
						li_juzhu.setVisibility(View.GONE);
						getout.setVisibility(View.GONE);
						login.setVisibility(View.VISIBLE);
					}

					@Override
					public void onCancel() {

					}
				});
			}
			mInteractiveDlg.show();

			break;
		case R.id.choosecity:
			Intent switchtcity = new Intent(CommunityListActivity.this, ChangeCityActivity.class);
			startActivity(switchtcity);
		default:
			break;
		}

	}

	InteractiveDialog mInteractiveDlg;

	@SuppressWarnings("deprecation")
	@Override
	public void onScroll(int scrollY) {

		// The search bar is moved into pushtotop1 once scrollY passes margintop8 and returned when
		// scrolled back; the holder pair used depends on whether the own list is visible.
		searchLayoutTop = re_top.getBottom();
		int margintop8 = (int) getResources().getDimension(R.dimen.margintop8);
		if (li_juzhu.getVisibility() == View.GONE) {
			if (scrollY > margintop8) {
				// The parent checks keep a view from being added twice, since addView on a view
				// that still has a parent throws IllegalStateException.
				if (pushtotop3.getParent() != pushtotop1) {
					pushtotop2.removeView(pushtotop3);
					pushtotop1.addView(pushtotop3);
				}
			} else {
				if (pushtotop3.getParent() != pushtotop2) {
					pushtotop1.removeView(pushtotop3);
					pushtotop2.addView(pushtotop3);
				}
			}

		} else {
			// 上下布局
			int sy = scrollY - juzhulist.getHeight();
			// The section label switches once scrolling goes 10 px past the own list: with a 240
			// px own list, scrollY 250 gives sy 10.
			if (sy >= 10) {
				te_juzhu.setText(SHTApp.getForeign("小区列表"));
			} else {
				te_juzhu.setText(SHTApp.getForeign("居住小区"));
			}
			if (scrollY > margintop8) {

				if (pushtotop5.getParent() != pushtotop1) {
					pushtotop4.removeView(pushtotop5);
					pushtotop1.addView(pushtotop5);
				}
			} else {
				if (pushtotop5.getParent() != pushtotop4) {
					pushtotop1.removeView(pushtotop5);
					pushtotop4.addView(pushtotop5);
				}
			}

		}
	}

	/**
	 * Fetches the next page of the last search only when no fetch is running and the previous
	 * response reported another page; flags are set before doAction so the response appends.
	 */
	@Override
	public void onScrollToBottom() {
		if (!isLoading && isHaveNextPage) {
			showProgressDialog(SHTApp.getForeign("正在加载..."), true);
			isLoadMore = true;
			isLoading = true;
			page++;
			doAction(lastKeyword);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key removes this activity from AppManager, and the default handling then closes
		// it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(CommunityListActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {

		// Drops pending delayed messages, such as 2 and 4, so they cannot touch views or start a
		// fetch after destruction.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
