/*
 * Shows appointment search results for the query held by SearchInFoActivity, with three sort tabs,
 * pull-to-refresh and scroll-to-load-more. Each tapped row opens its url in WebViewActivity.
 * Requests go through doAction, which sets isLoading. A successful response is posted to the
 * handler as message 2, and that case updates the adapter. Sort taps become message 4, which is
 * held in sortPending while a request is in flight and is replayed after the success or failure
 * handling finishes.
 */
package com.torvinex.yxz.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.SearchInFoActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.SearchYuYueAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.YuYueModel;
import com.torvinex.yxz.userdefineview.PullToRefreshLayoutListView;
import com.torvinex.yxz.userdefineview.PullableListView;
import com.torvinex.yxz.util.ActionUtil;

import java.util.List;

public class SearchYuYueFragment extends LazyFragment implements View.OnClickListener{

	private View view;
	private LinearLayout li_moren;
	private LinearLayout li_sales;
	private LinearLayout li_money;

	private FrameLayout loading;
	private LinearLayout progressing, no_data;
	private RelativeLayout re_load;

	/* 数据请求相关 */
	private ActionUtil actionUtil;
	/* 结果实体 */
	private SearchYuYueAdapter adapter;
	/* 下拉刷新 */
	private PullableListView mylist;
	/**
	 * Server sort key, one of "default", "appointNum" or "price", chosen in onClick.
	 */
	private String sort = "default";

	/**
	 * One-based page: it resets to 1 on refresh or sort change and grows by one on load-more.
	 */
	private int page = 1;
	private boolean isLoadMore = false, isLoading = false;
	/**
	 * Records a sort tap made during a request, so message 4 can be sent again once that request
	 * ends.
	 */
	private boolean sortPending;
	private PullToRefreshLayoutListView refresh_view;
	//是否判断fragment需要走lazyload  解决重复请求问题
	private boolean isPP;


	/**
	 * 界面是否已初始化
	 */
	private boolean isPrepared;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_searchyuyue, null);
		// State is reset for each new view, and isPrepared is cleared so lazyLoad builds this
		// view's layout.
		isPP=true;
		page = 1;
		sort = "default";
		i = 0;
		isLoadMore = false;
		isPrepared=false;
		lazyLoad();
		return view;
	}
	
	@Override
	protected void lazyLoad() {
		// initlayout runs only through message 1, only while the fragment is visible and not yet
		// prepared, so one view is built and first requested once.
		if(!isPrepared&&isVisible&&isPP){
			mHandler.sendEmptyMessage(1);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initlayout();
				break;
			// Restarts at page one, with the spinner visible, no_data hidden and the list scrolled
			// to the top.
			case 12:
				page = 1;
				isLoadMore = false;
				loading.setVisibility(View.VISIBLE);
				progressing.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				mylist.setSelection(0);
				doAction();
				break;
			// Message 4 follows a sort change and is deferred until a pending request ends, so
			// responses do not overlap.
			case 4:
				if (isLoading) {
					sortPending = true;
					return;
				}
				page = 1;
				isLoadMore = false;
				mylist.setSelection(0);
				mHandler.sendEmptyMessage(5);
				break;
			case 5:
				// The re_load overlay appears first, and the request follows 400 ms later as
				// message 6.
				re_load.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(6, 400);
				break;

			case 6:
				doAction();
				break;
			// Success path: msg.obj carries the response list posted by doAction's callback.
			case 2:
				if (re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}

				List<YuYueModel> models = (List<YuYueModel>) msg.obj;
				// The page count is read from the first model returned.
				int totalPage = models.get(0).totalPage;

				if (isLoadMore) {
					// Further loading is enabled only for at least 10 rows on a page below
					// totalPage. For example, 10 rows on page 1 of 2 enables it, while 10 rows on
					// page 2 of 2 disables it.
					if (models.size() >= 10 && totalPage > page) {
						mylist.setResultSize(true);
					} else {
						mylist.setResultSize(false);
					}
					adapter.setMoreList(models);
				} else {
					if (models.size() >= 10 && totalPage > page) {
						mylist.setResultSize(true);
					} else {
						mylist.setResultSize(false);
					}
					adapter.setList(models);
				}
				if (loading.getVisibility() == View.VISIBLE) {
					loading.setVisibility(View.GONE);
				}

				adapter.notifyDataSetChanged();
				// Clearing isLoading after the adapter update lets a deferred sort run against the
				// finished list.
				isLoading = false;
				if (sortPending) {
					sortPending = false;
					mHandler.sendEmptyMessage(4);
				}
				break;
			default:
				break;
			}
		}
	};
	private void initlayout() {
		((TextView)view.findViewById(R.id.tv_text25)).setText(SHTApp.getForeign("默认排序"));
		((TextView)view.findViewById(R.id.tv_text26)).setText(SHTApp.getForeign("预约最多"));
		((TextView)view.findViewById(R.id.tv_text27)).setText(SHTApp.getForeign("价格最低"));
		((TextView)view.findViewById(R.id.tv_no_search_data)).setText(getActivity().getResources().getString(R.string.tv_no_search_data));
		loading = (FrameLayout) view.findViewById(R.id.loading);
		progressing = (LinearLayout) view.findViewById(R.id.progressing);
		no_data = (LinearLayout) view.findViewById(R.id.no_data);
		re_load = (RelativeLayout) view.findViewById(R.id.re_load);

		li_moren = (LinearLayout) view.findViewById(R.id.li_moren);
		li_moren.setOnClickListener(this);
		li_sales = (LinearLayout) view.findViewById(R.id.li_sales);
		li_sales.setOnClickListener(this);
		li_money = (LinearLayout) view.findViewById(R.id.li_money);
		li_money.setOnClickListener(this);
		// The default tab starts selected, matching sort "default" and i = 0.
		li_moren.setSelected(true);

		actionUtil = ActionUtil.getInstance();

		mylist = (PullableListView) view.findViewById(R.id.mylist);
		adapter = new SearchYuYueAdapter(getActivity());
		mylist.setAdapter(adapter);

		// 下拉刷新
		refresh_view = (PullToRefreshLayoutListView) view
				.findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh(
					final PullToRefreshLayoutListView pullToRefreshLayout) {
				isLoadMore = false;
				doRefresh();
				// The refresh indicator closes after a fixed 1000 ms, independent of the response.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout
								.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}
		});

		mylist.setOnLoadListener(new PullableListView.OnLoadListener() {

			@Override
			public void onLoad() {
				doLoadMore();
			}
		});

		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				List<YuYueModel> list = adapter.getList();

				if (list == null || list.size() == 0) {
					return;
				}

				// A position equal to the list size has no model behind it, so the click is
				// ignored.
				if (position == list.size()) {
					return;
				}

				YuYueModel model = list.get(position);

				Intent intent;

				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", model.url);
				startActivity(intent);
			}
		});

		doAction();
		isPrepared=true;
	}

	// 加载更多
	private void doLoadMore() {
		isLoadMore = true;
		// Increments before requesting, so page 1 becomes 2 and the response is appended.
		page++;
		doAction();
	}

	// 刷新
	private void doRefresh() {
		isLoadMore = false;
		page = 1;
		doAction();
	}

	// 搜索
	private void doAction() {
		// Setting isLoading before the request makes a sort tap wait until this request is
		// handled.
		isLoading = true;
		actionUtil.yuYueSearch(mActivity.getSearchString(), sort, page);
		actionUtil.setYuYueSearch(new InterFaces.interYuYueSearch() {

			@Override
			public void success(List models) {
				// The response is not applied inside the callback; it is wrapped in message 2 and
				// handled by mHandler.
				Message msg = new Message();
				msg.obj = models;
				msg.what = 2;
				mHandler.sendMessage(msg);
			}

			@Override
			public void faild() {
				isLoading = false;
				// A deferred sort is replayed even after a failure, so the chosen tab still gets
				// loaded.
				if (sortPending) {
					sortPending = false;
					mHandler.sendEmptyMessage(4);
				}
				if (re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}
				adapter.getList();
				// A failed load-more keeps the current rows and stops further paging. A failed
				// first page empties the list and shows no_data.
				if (isLoadMore) {
					mylist.setResultSize(false);
				} else {
					adapter.setList(null);
					adapter.notifyDataSetChanged();
					loading.setVisibility(View.VISIBLE);
					progressing.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
					mylist.setResultSize(false);
				}
			}
		});
	}

	/**
	 * Selected tab index: 0 for default, 1 for appointNum, 2 for price. A tap on the current tab
	 * returns before any request.
	 */
	int i = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_moren:
			if (i == 0) {
				return;
			}
			sort = "default";
			li_moren.setSelected(true);
			li_sales.setSelected(false);
			li_money.setSelected(false);
			i = 0;
			// Goes through message 4 so that a running request defers the sort change.
			mHandler.sendEmptyMessage(4);
			break;
		case R.id.li_sales:
			if (i == 1) {
				return;
			}
			sort = "appointNum";
			li_moren.setSelected(false);
			li_sales.setSelected(true);
			li_money.setSelected(false);
			i = 1;
			mHandler.sendEmptyMessage(4);
			break;
		case R.id.li_money:
			if (i == 2) {
				return;
			}
			sort = "price";
			li_moren.setSelected(false);
			li_sales.setSelected(false);
			li_money.setSelected(true);
			i = 2;
			mHandler.sendEmptyMessage(4);
			break;
		default:
			break;
		}
	}

	/** ************************************************************** 结果回调 *********************************************************** */
	SearchInFoActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a SearchInFoActivity; it receives this handler so it can post messages
		// to the fragment.
		mActivity = (SearchInFoActivity) activity;
		mActivity.setYuYueHandler(mHandler);
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Dropping pending messages stops a delayed request or a replayed sort from running
			// after destruction.
			mHandler.removeCallbacksAndMessages(null);
		}
		if (actionUtil != null) {
			actionUtil.cancel();
		}
		super.onDestroy();
	}
}
