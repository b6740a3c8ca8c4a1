/*
 * Shows search results for the activity's current search string in a pull-to-refresh list with
 * three sort tabs, and opens a tapped result's url in WebViewActivity. onAttach gives mHandler to
 * SearchInFoActivity, and state changes run through its messages. Message 1 builds the layout, 4
 * resets paging for a new sort, 5 shows the reload overlay and posts 6 after 400 ms, and 6
 * fetches. Message 11 resets to page 1 and fetches with the loading view shown. doAction sets
 * isLoading and routes results to loadData, which replaces or appends a page; sort changes
 * arriving mid-fetch wait in sortPending until the fetch ends.
 */
package com.torvinex.yxz.fragment;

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
import com.torvinex.yxz.adapter.SearchKuaiDianAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.KuaiDianModel;
import com.torvinex.yxz.userdefineview.PullToRefreshLayoutListView;
import com.torvinex.yxz.userdefineview.PullableListView;
import com.torvinex.yxz.util.ActionUtil;

import java.util.List;

public class SearchKuaiDianFragment extends LazyFragment implements View.OnClickListener {
	
	private LinearLayout li_moren;
	private LinearLayout li_sales;
	private LinearLayout li_money;
	private ActionUtil actionUtil;
	SearchInFoActivity mActivity;
	
	private PullableListView mylist;//listView
	private PullToRefreshLayoutListView refresh_view;//PullListView
	private SearchKuaiDianAdapter adapter;
	private String sort="default";
	private int page = 1;
	/**
	 * Decides whether a successful fetch appends or replaces, and whether a failed one clears the
	 * list.
	 */
	private boolean isLoadMore;
	private boolean isLoading;
	/**
	 * Set when a sort message arrives while isLoading is true. Both fetch outcomes clear it and
	 * resend message 4.
	 */
	private boolean sortPending;
	private FrameLayout loading;
	private LinearLayout progressing;
	private LinearLayout no_data;
	private RelativeLayout re_load;
	private View view;
	private boolean isPP;
	/**
	 * isPP marks the view as inflated and isPrepared marks initlayout as done; together they keep
	 * lazyLoad from building the layout twice.
	 */
	private boolean isPrepared;
	public SearchKuaiDianFragment() {
		isLoadMore = false;
		isLoading = false;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initlayout();
				break;
			case 4:
				// A sort change while a request is in flight is deferred until that request
				// finishes; the sort tab was already switched in onClick.
				if(isLoading){
					sortPending = true;
					return;
				}
				page = 1;
				isLoadMore = false;
				// Jumps back to the top before the reload overlay appears, so the new sort starts
				// at the first row.
				mylist.setSelection(0);
				mHandler.sendEmptyMessage(5);
				break;
			case 5:
				re_load.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(6, 400);
				break;
			case 6:
				doAction();
				break;
			case 11:
				page = 1;
				isLoadMore = false;

				// Does nothing before initlayout has run, because the views are still null then.
				if (loading != null) {
					loading.setVisibility(View.VISIBLE);
					progressing.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					mylist.setSelection(0);
					doAction();
				}
				break;
			}
		}
	};
	/**
	 * Index of the selected sort tab: 0 default, 1 hot, 2 price-asc. onClick ignores a tap on the
	 * tab that is already selected.
	 */
	int i = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_searchkuaidian, null);
		isPP = true;
		isPrepared = false;
		page = 1;
		sort = "default";
		// Resets paging and the sort state every time the view is recreated.
		i = 0;
		isLoadMore = false;
		lazyLoad();
		return view;
	}
	@Override
	protected void lazyLoad() {
    	// isVisible comes from LazyFragment. The layout is built only when the fragment is
    	// visible, inflated and not yet prepared.
    	if (isPrepared || !isVisible || !isPP) {
    		return;
    	}
    	mHandler.sendEmptyMessage(1);
	}
	
	private void initlayout() {
		((TextView)view.findViewById(R.id.tv_text19)).setText(SHTApp.getForeign("默认排序"));
		((TextView)view.findViewById(R.id.tv_text20)).setText(SHTApp.getForeign("销量最高"));
		((TextView)view.findViewById(R.id.tv_text21)).setText(SHTApp.getForeign("人均消费最低"));
        
		loading = (FrameLayout) view.findViewById(R.id.loading);
		progressing = (LinearLayout) view.findViewById(R.id.progressing);
		no_data = (LinearLayout) view.findViewById(R.id.no_data);
		re_load = (RelativeLayout) view.findViewById(R.id.re_load);
		((TextView)view.findViewById(R.id.tv_no_search_data)).setText(getActivity().getResources().getString(R.string.tv_no_search_data));
		li_moren = (LinearLayout) view.findViewById(R.id.li_moren);
		li_moren.setOnClickListener(this);
		li_sales = (LinearLayout) view.findViewById(R.id.li_sales);
		li_sales.setOnClickListener(this);
		li_money = (LinearLayout) view.findViewById(R.id.li_money);
		li_money.setOnClickListener(this);
		li_moren.setSelected(true);
		actionUtil = ActionUtil.getInstance();
		mylist = (PullableListView) view.findViewById(R.id.mylist);
		adapter = new SearchKuaiDianAdapter(getActivity());
		mylist.setAdapter(adapter);
		refresh_view=(PullToRefreshLayoutListView) view.findViewById(R.id.refresh_view);
  	   refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
  	        @Override
  	        public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
  	        	isLoadMore = false;
  	        	doRefresh();
  	            // 下拉刷新操作
  	            new Handler() {
  	                @Override
  	                public void handleMessage(Message msg) {
  	                    // 千万别忘了告诉控件刷新完毕了哦！
  	                    pullToRefreshLayout.refreshFinish(0);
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				List<KuaiDianModel> list = adapter.getList();
				if (list == null || list.size() == 0) {
					return;
				}
				// Ignores a position one past the last item, which has no model behind it.
				if (position == list.size()){
					return;
				}
				KuaiDianModel model = list.get(position);
				
				
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", model.url);
				startActivity(intent);
			}
		});
		doAction();
		// Set only after the first fetch has started, so a later lazyLoad call does not rebuild
		// the layout.
		isPrepared = true;
	}
	
	
	//更多操作
	private void doLoadMore() {
		isLoadMore = true;
		// The page advances before the request, so page 2 is asked for after page 1 has been
		// shown.
		page++;
		doAction();
	}
	
	//刷新操作
	private void doRefresh() {
		isLoadMore = false;
		page = 1;
		doAction();
	}
	
	private void doAction() {
		isLoading = true;
		// The search string is read from the activity on each fetch, so a refresh picks up the
		// current query.
		actionUtil.kuaiDianSearch(mActivity.getSearchString(), sort, page);
		actionUtil.setKuaiDianSearch(new InterFaces.interKuaiDianSearch() {
			
			@Override
			public void success(List list) {
				loadData(list);
			}
			
			@Override
			public void faild() {
				isLoading = false;
				if (sortPending) {
					sortPending = false;
					mHandler.sendEmptyMessage(4);
				}
				if(re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}
				adapter.getList();
				// A failed load-more keeps the rows already shown and only turns off further
				// loading. A failed first page clears the list and shows the no-data view.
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
	private void loadData(List list) {
		if(re_load.getVisibility() == View.VISIBLE) {
			re_load.setVisibility(View.GONE);
		}
		// The total page count is read from the first item of the returned page.
		KuaiDianModel model0 = (KuaiDianModel) list.get(0);
		int totalpage = model0.totalpage;
		if (isLoadMore) {
			// More pages are allowed only for a full page of 10 with pages left. For example, page
			// 2 of 3 with 10 items enables loading; 8 items, or page 3 of 3, disables it.
			if (list.size() >= 	10 && totalpage > page){
				mylist.setResultSize(true);
			}else{
				mylist.setResultSize(false);
			}
			// setMoreList appends the page, while setList in the other branch replaces the
			// contents.
			adapter.setMoreList(list);
		} else {
			if (list.size() >= 10 && totalpage > page){
				mylist.setResultSize(true);
			}else{
				mylist.setResultSize(false);
			}
			adapter.setList(list);
		}
		if (loading.getVisibility() == View.VISIBLE) {
			loading.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		// isLoading clears only after the adapter has the new data, so sort taps during a fetch
		// are deferred until now.
		isLoading = false;
		if (sortPending) {
			sortPending = false;
			mHandler.sendEmptyMessage(4);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_moren:
			if (i ==0) {
				return;
			}
			// These sort strings are sent as-is to kuaiDianSearch.
			sort = "default";
			li_moren.setSelected(true);
			li_sales.setSelected(false);
			li_money.setSelected(false);
			i = 0;
			mHandler.sendEmptyMessage(4);
			break;
		case R.id.li_sales:
			if (i ==1) {
				return;
			}
			sort = "hot";
			li_moren.setSelected(false);
			li_sales.setSelected(true);
			li_money.setSelected(false);
			i = 1;
			mHandler.sendEmptyMessage(4);
			break;
		case R.id.li_money:
			if (i ==2) {
				return;
			}
			sort = "price-asc";
			li_moren.setSelected(false);
			li_sales.setSelected(false);
			li_money.setSelected(true);
			i = 2;
			mHandler.sendEmptyMessage(4);
			break;
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity =(SearchInFoActivity)activity;
		// Handing the handler to the activity lets it drive the fragment through these message
		// codes.
		mActivity.setKuaiDianHandler(mHandler);
	}
	
	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Clears pending messages, including a delayed 6, so no fetch starts after destroy;
			// the in-flight request is then cancelled.
			mHandler.removeCallbacksAndMessages(null);
		}
		if(actionUtil != null){
			actionUtil.cancel();
		}
		super.onDestroy();
	}
}
