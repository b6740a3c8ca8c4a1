/*
 * Shows group-buy search results for the query held by the hosting SearchInFoActivity, one page at
 * a time, with three sort tabs, pull-to-refresh and scroll-to-load-more. The first visible display
 * posts message 1, which builds the layout and requests page one. Every request goes through
 * doAction, which sets isLoading. The response either fills the list through loadData or takes the
 * failure path. Sort taps post message 4 to the handler. That message waits while isLoading is
 * true and is replayed when the request ends, so the shared page, sort and isLoadMore fields are
 * not changed under a running request.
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
import com.torvinex.yxz.activity.GroupInFoActivity;
import com.torvinex.yxz.activity.PGrounpActivity;
import com.torvinex.yxz.activity.SearchInFoActivity;
import com.torvinex.yxz.adapter.SearchInfoAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.FirstPageMerchantsModel;
import com.torvinex.yxz.userdefineview.PullToRefreshLayoutListView;
import com.torvinex.yxz.userdefineview.PullableListView;
import com.torvinex.yxz.util.ActionUtil;

import java.util.List;

public class SearchTuanGouFragment extends LazyFragment implements View.OnClickListener{
	private View view;
	private LinearLayout li_moren;
	private LinearLayout li_sales;
	private LinearLayout li_money;
	
	private FrameLayout loading;
	private LinearLayout progressing,no_data; 
	private RelativeLayout re_load;
	
	/* 数据请求相关 */
	private ActionUtil actionUtil;
	/* 结果实体 */
	private SearchInfoAdapter adapter;
	/* 下拉刷新 */
	private PullableListView mylist;
	/**
	 * Server sort key, one of "default", "hot" or "price", set by onClick and sent with every
	 * request.
	 */
	private String sort= "default";
	/**
	 * One-based page number: refresh and sort changes reset it to 1, and load-more increments it
	 * before requesting.
	 */
	private int page = 1;
	/**
	 * isLoadMore chooses between appending to and replacing the adapter list. isLoading stays true
	 * from doAction until the success or failure handling ends.
	 */
	private boolean isLoadMore=false,isLoading=false;
	/**
	 * Set when a sort tap arrives during a request, so that the sort can be replayed as message 4
	 * once the request finishes.
	 */
	private boolean isSortPending=false;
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
		view = inflater.inflate(R.layout.fragment_searchtuangou, null);
		// State is reset here because the view can be rebuilt on the same instance; clearing
		// isPrepared lets lazyLoad build the new view.
		page = 1;
		sort = "default";
		i = 0;
		isLoadMore = false;
		isPP=true;
		isPrepared= false;
		lazyLoad();
		return view;
	}
	@Override
	protected void lazyLoad() {
		// Builds the layout at most once per view, and only when the fragment is visible.
		// isPrepared becomes true at the end of initlayout, so later visibility changes do
		// nothing.
		if(!isPrepared&&isVisible&&isPP){
			mHandler.sendEmptyMessage(1);
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
				initlayout();
				break;
			// Restarts the search at page one, with the spinner shown inside the loading frame and
			// the list scrolled to the top.
			case 3:
				page = 1;
				isLoadMore = false;
				loading.setVisibility(View.VISIBLE);
				progressing.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				mylist.setSelection(0);
				doAction();
				break;
			// Message 4 follows a sort change. While a request is in flight it waits and runs when
			// that request ends, so a fast tab switch does not send two overlapping requests.
			case 4:
				if(isLoading){
					isSortPending = true;
					return ;
				}
				page = 1;
				isLoadMore = false;
				mylist.setSelection(0);
				mHandler.sendEmptyMessage(5);
				break;
			case 5:
				// Shows the re_load overlay, and 400 ms later message 6 sends the request.
				re_load.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(6,400);
				break;
				
			case 6:
				doAction();
				break;
			default:
				break;
			}
		}
	};
	
	private void initlayout(){
		((TextView)view.findViewById(R.id.tv_text22)).setText(SHTApp.getForeign("默认排序"));
		((TextView)view.findViewById(R.id.tv_text23)).setText(SHTApp.getForeign("销量最高"));
		((TextView)view.findViewById(R.id.tv_text24)).setText(SHTApp.getForeign("价格最低"));
		
		loading=(FrameLayout)view.findViewById(R.id.loading);
		progressing=(LinearLayout)view.findViewById(R.id.progressing);
		no_data=(LinearLayout)view.findViewById(R.id.no_data);
		re_load = (RelativeLayout)view.findViewById(R.id.re_load);
		
		li_moren=(LinearLayout)view.findViewById(R.id.li_moren);
		li_moren.setOnClickListener(this);
		li_sales=(LinearLayout)view.findViewById(R.id.li_sales);
		li_sales.setOnClickListener(this);
		li_money=(LinearLayout)view.findViewById(R.id.li_money);
		li_money.setOnClickListener(this);
		li_moren.setSelected(true);
		
		
		
		actionUtil = ActionUtil.getInstance();
		
		mylist = (PullableListView) view.findViewById(R.id.mylist);
		adapter = new SearchInfoAdapter(getActivity());
		mylist.setAdapter(adapter);
		
		// 下拉刷新
		refresh_view = (PullToRefreshLayoutListView) view
				.findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
				isLoadMore = false;
				doRefresh();
				// The pull indicator is closed after a fixed 1000 ms, whether or not the request
				// has answered.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}
		});
		
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				List<FirstPageMerchantsModel> list = adapter.getList();
				if(list==null||list.size()==0){
					return;
				}
				
				// A position equal to the list size lies past the last model, so it is ignored
				// instead of indexing out of range.
				if(position==list.size()){
					return;
				}
				
				FirstPageMerchantsModel model = list.get(position);
				
				Intent intent;
				
				// Entries with a positive pin_num open PGrounpActivity, and the rest open
				// GroupInFoActivity; both receive the group_id.
				if(model.pin_num>0){
					intent = new Intent(getActivity(), PGrounpActivity.class);
				}else{
					intent = new Intent(getActivity(), GroupInFoActivity.class);
				}
				intent.putExtra("group_id", model.group_id);
				startActivity(intent);
			}
		});
		// 滚动加载
		mylist.setOnLoadListener(new PullableListView.OnLoadListener() {

			@Override
			public void onLoad() {
				doLoadMore();
			}
		});
		
		doAction();
		isPrepared=true;
	}
	
	
	// 加载更多
		private void doLoadMore() {
			// Appends the next page: page goes from 1 to 2, and the response is added after the
			// existing rows.
			isLoadMore = true;
			page++;
			doAction();
		}

		// 刷新
		private void doRefresh() {
			isLoadMore = false;
			page = 1;
			doAction();
		}
		
		
		private void loadData(List<FirstPageMerchantsModel> models){
			if(re_load.getVisibility()==0){
				re_load.setVisibility(View.GONE);
			}
			
			// The total page count is taken from the first model of the response.
			int totalPage = models.get(0).totalPage;
			
			if(isLoadMore){
				// More loading is offered only for a full page that is not the last. For example,
				// 10 rows on page 2 of 3 enables it, while 10 rows on page 3 of 3 or 7 rows on
				// page 1 of 3 disables it.
				if(models.size()>=10&&totalPage>page){
					mylist.setResultSize(true);
				}else{
					mylist.setResultSize(false);
				}
				adapter.setMoreList(models);
			}else{
				if(models.size()>=10&&totalPage>page){
					mylist.setResultSize(true);
				}else{
					mylist.setResultSize(false);
				}
				adapter.setList(models);
			}
			if(loading.getVisibility()==0){
				loading.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			// isLoading is cleared only after the adapter holds the new rows, so a sort tapped
			// meanwhile stays deferred until this point.
			isLoading = false;
			if(isSortPending){
				isSortPending = false;
				mHandler.sendEmptyMessage(4);
			}
		}
	
	
	
	// 搜索
		private void doAction() {
			isLoading = true;
			// The query text comes from the activity cast in onAttach and is sent with the current
			// sort and page.
			actionUtil.tuanGouSearch(mActivity.getSearchString(), sort, page);
			actionUtil
					.setTugouS(new InterFaces.tuangouSearch() {

						@Override
						public void success(List<FirstPageMerchantsModel> models) {
							loadData(models);
						}

						@Override
						public void faild() {
							isLoading = false;
							// A failed request still replays a deferred sort, so the tab the user
							// chose is requested.
							if(isSortPending){
								isSortPending = false;
								mHandler.sendEmptyMessage(4);
							}
							if(re_load.getVisibility()==0){
								re_load.setVisibility(View.GONE);
							}
							// A failed load-more keeps the rows already shown and only stops
							// further loading. A failed first page clears the list and shows
							// no_data inside the loading frame.
							if(isLoadMore){
								mylist.setResultSize(false);
							}else{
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
		 * Index of the selected tab: 0 for default, 1 for hot, 2 for price. Tapping the tab that
		 * is already selected returns early and sends no request.
		 */
		int i=0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_moren://默认
			if(i==0){
				return;
			}
			sort= "default";
			li_moren.setSelected(true);
			li_sales.setSelected(false);
			li_money.setSelected(false);
			i=0;
			// Posting message 4 instead of calling doAction directly lets the handler defer the
			// change while a request is running.
			mHandler.sendEmptyMessage(4);
			break;
		case R.id.li_sales://销量最高
			if(i==1){
				return;
			}
			sort= "hot";
			li_moren.setSelected(false);
			li_sales.setSelected(true);
			li_money.setSelected(false);
			i=1;
			mHandler.sendEmptyMessage(4);
			break;
		case R.id.li_money://价格最低
			if(i==2){
				return;
			}
			sort="price";
			li_moren.setSelected(false);
			li_sales.setSelected(false);
			li_money.setSelected(true);
			i=2;
			mHandler.sendEmptyMessage(4);
			break;
		default:
			break;
		}
	}
	/***************************************************************** 结果回调 ************************************************************/
	SearchInFoActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires a SearchInFoActivity host. The handler is handed to that activity so
		// it can post messages to this fragment.
		mActivity=(SearchInFoActivity)activity;
		mActivity.setTuanGouHandler(mHandler);
	}

	@Override
	public void onDestroy() {
		if(mHandler!=null){
			// Clearing every pending message keeps a delayed message 6 or a replayed message 4
			// from touching the views after destruction.
			mHandler.removeCallbacksAndMessages(null);	
		}
		if(actionUtil!=null){
			actionUtil.cancel();
		}
		super.onDestroy();
	}
	
	
	
	 
}
