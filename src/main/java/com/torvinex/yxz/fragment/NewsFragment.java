/*
 * Shows a paged list of news items for one category id. Data is first loaded when the page becomes
 * visible to the user. doAction asks ActionUtil for page `page` of cat_id, and a successful result
 * reaches mHandler as message 2. The handler either replaces the list (refresh) or appends to it
 * (load-more) according to isLoadMore, then tells the list view whether another page may follow.
 * Pull-to-refresh resets page to 1 and load-more increments it, so both share page, isLoadMore and
 * isLoading with doAction and the handler. Tapping a row opens that entity's url in
 * WebViewActivity.
 */
package com.torvinex.yxz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.NewListAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.NewsEntity;
import com.torvinex.yxz.userdefineview.PullToRefreshLayoutListView;
import com.torvinex.yxz.userdefineview.PullableListView;
import com.torvinex.yxz.util.ActionUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment {
	public static final int SET_NEWSLIST = 0;
	Activity activity;
	/**
	 * Read from the "id" argument, defaulting to 0, and sent to ActionUtil as a string.
	 */
	int cat_id;
	String text;
	ImageView detail_loading;
	private PullToRefreshLayoutListView refresh_view;
	private PullableListView mylist;
	ArrayList<NewsEntity> newsList = new ArrayList<>();
	private NewListAdapter adapter;
	private ActionUtil actionUtil;
	private RelativeLayout re_loading;
	
	//是否已加载过数据
	private boolean isPrepared;
	
	/**
	 * One-based page number of the latest request.
	 */
	private int page = 1;
	
	//是否是加载更多
	private boolean isLoadMore = false;
	//是否正在加载数据
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Missing arguments fall back to an empty text and category 0.
		text = bundle != null ? bundle.getString("text") : "";
		cat_id = bundle != null ? bundle.getInt("id", 0) : 0;
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loads only on the first visible call; after any response isPrepared is true, so swiping
		// back does not reload.
		if(isVisibleToUser && !isPrepared){
			//可见并且没有加载过数据
			doAction();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private void doAction(){
		
		isLoading = true;
		
		// setUserVisibleHint can run before onCreateView has set actionUtil, so it is fetched here
		// when still null.
		if(actionUtil == null){
			actionUtil = ActionUtil.getInstance();
		}
		actionUtil.getListTitle(cat_id+"", page);
		actionUtil.setTitleList(new InterFaces.interGetTitleList() {
			
			@Override
			public void success(List obj) {
				// Set on success as well as failure, so a failed first load is not retried on
				// visibility alone.
				isPrepared = true;
				Message msg = new Message();
				msg.obj = obj;
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void faild() {
				isPrepared = true;
				// On failure the load-more footer is switched off and the loading overlay is
				// hidden.
				mylist.setResultSizeForNews(false);
				isLoading = false;
				re_loading.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = LayoutInflater.from(getActivity()).inflate(
				R.layout.news_fragment, null);
		detail_loading = (ImageView) root.findViewById(R.id.detail_loading);
		re_loading = (RelativeLayout) root.findViewById(R.id.re_loading);
		mylist = (PullableListView) root.findViewById(R.id.mylist);
		adapter = new NewListAdapter(getActivity().getApplicationContext());
		mylist.setAdapter(adapter);
		// A transparent selector removes the default pressed highlight on rows.
		mylist.setSelector(new ColorDrawable(0));
		actionUtil = ActionUtil.getInstance();
		refresh_view = (PullToRefreshLayoutListView) root
				.findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
				isLoadMore = false;
				doRefresh();
				// Whatever the request's outcome, the pull indicator is released after 1000 ms.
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
				List list = adapter.getList();
				if (list == null || list.size() == 0) {
					return;
				}
				// A position equal to the list size lies past the last data row and is ignored.
				if(position == list.size()){
					return;
				}
				NewsEntity newsEntity = (NewsEntity) list.get(position);
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", newsEntity.url);
				startActivity(intent);
			}
		});
		mylist.setOnLoadListener(new PullableListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				doLoadMore();
			}
		});
		return root;
	}
	
	private void doLoadMore(){
		isLoadMore = true;
		// Advances to the next page and requests it in append mode.
		page += 1;
		doAction();
	}
	
	private void doRefresh(){
		isLoadMore = false;
		// Returns to page 1 and requests it in replace mode.
		page = 1;
		doAction();
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				List obj = (List) msg.obj;
				// An empty success result offers no further pages. totalPage is read
				// from the first entity.
				int totalPage = 0;
				if (!obj.isEmpty()) {
					NewsEntity entity = (NewsEntity) obj.get(0);
					totalPage = entity.totalPage;
				}
				if (isLoadMore) {
					// More pages are offered only when a full batch of 15 arrived and totalPage
					// exceeds the current page. For example, page 2 with 15 items and totalPage 3
					// keeps load-more on, while page 3 turns it off.
					if(obj.size() >= 15 && totalPage > page){
						mylist.setResultSizeForNews(true);
					}else{
						mylist.setResultSizeForNews(false);
					}
					// Appends the batch to the rows already shown.
					adapter.setMoreList(obj);
				} else {
					if(obj.size() >= 15 && totalPage > page){
						mylist.setResultSizeForNews(true);
					}else{
						mylist.setResultSizeForNews(false);
					}
					// Replaces the rows with the fresh first page.
					adapter.setList(obj);
				}
				adapter.notifyDataSetChanged();
				isLoading = false;
				re_loading.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
