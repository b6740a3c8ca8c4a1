/*
 * Shows a paged list of recommended items fetched by POST inside a header-view-pager host, and
 * opens a screen chosen by each tapped row's type or URL. The first load starts in onCreateView
 * when index is 0, or when the fragment becomes visible before any reply has been handled. Later,
 * doRefresh reloads from page 1. Scrolling onto the footer while more pages exist appends the next
 * page. The flag isRunningAction allows only one request at a time. callBack parses the reply,
 * replaces or appends the adapter data, updates the next-page flag and footer spinner, and
 * rebuilds the id string sent with later requests.
 */
package com.torvinex.yxz.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AppointActivity;
import com.torvinex.yxz.activity.BaiDuMapActivity;
import com.torvinex.yxz.activity.CommunityListActivity;
import com.torvinex.yxz.activity.CommunityMainActivity;
import com.torvinex.yxz.activity.GroupInFoActivity;
import com.torvinex.yxz.activity.GroupNewActivity;
import com.torvinex.yxz.activity.KuaiDianOtherActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.activity.PGrounpActivity;
import com.torvinex.yxz.activity.TuanGouOtherActivity;
import com.torvinex.yxz.activity.UniversalPapTuiActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.CaiNiXiHuanNewAdapter;
import com.torvinex.yxz.model.NewCaiNiCotentModel;
import com.torvinex.yxz.model.NewCaiNiModel;
import com.torvinex.yxz.model.NewCaiNiResultModel;
import com.torvinex.yxz.store.CommunityStore;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.Strs;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewFragment extends HeaderViewPagerFragment {

	private ListView listView;
	/**
	 * Position of this fragment taken from the arguments; only 0 starts loading from onCreateView.
	 */
	private int index;
	private CaiNiXiHuanNewAdapter xiHuanAdapter;
	/**
	 * Set by callBack when the server's count exceeds the current page; it gates the
	 * scroll-triggered load.
	 */
	private boolean isHasNextPag;
	/**
	 * Blocks repeated page increments from the scroll listener; set before a load-more and cleared
	 * in callBack or on a load-more error.
	 */
	private boolean isLoading;
	/**
	 * 1-based page number sent as "page"; raised before a load-more and lowered again if that
	 * request fails.
	 */
	private int page = 1;
	CommunityStore communityStore;
	private View footerView;
	private LinearLayout li_progress;
	private String re_type;
	/**
	 * Comma-joined ids of the loaded rows, rebuilt on a background thread after each successful
	 * reply and sent as "idstr" when non-empty.
	 */
	private String ids;
	private View loading;
	/**
	 * Becomes true once any reply reaches callBack, whether or not it reports success; a network
	 * error leaves it false, so becoming visible again retries.
	 */
	private boolean isLoadCompeled = false;
	/** 请求是否正在进行 */
	private boolean isRunningAction = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate; with no bundle, re_type is "" and index is 0,
		// so such a fragment loads in onCreateView.
		Bundle bundle = getArguments();
		re_type = bundle != null ? bundle.getString("re_type"): "";
		index = bundle != null ? bundle.getInt("index") : 0;
		super.onCreate(savedInstanceState);
	}

	ShouYeFragment shouYeFragment;
	public ListViewFragment() {
	}

	public ListViewFragment(ShouYeFragment shouYeFragment) {
		this.shouYeFragment = shouYeFragment;
	}

	protected boolean isVisible = false;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Requests with the current page value; if onCreateView already started a request,
		// isRunningAction makes this call return at once.
		if(getUserVisibleHint()&& !isLoadCompeled) {
			isVisible = true;
			getCaiNiXiHuanList(false);
		} else {
			isVisible = false;
		}
	}
	

	/**
	 * Does nothing before the first reply; afterwards it scrolls to the top immediately and
	 * fetches page 1, whose reply replaces the adapter list.
	 */
	public void doRefresh() {
		if(isLoadCompeled) {
			page = 1;
			handler.sendEmptyMessage(1);
			getCaiNiXiHuanList(false);
		}
	}
	
	protected void openActivity(Class<?> pClass, String key,String value){
		Intent pIntent = new Intent(getActivity(), pClass);
		// A null value leaves the extra out and still starts the activity.
		if(value != null){
			pIntent.putExtra(key, value);
		}
		startActivity(pIntent);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listview, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		xiHuanAdapter = new CaiNiXiHuanNewAdapter(getActivity());
		
		// The footer spinner stays hidden until callBack learns that another page exists.
		footerView = inflater.inflate(R.layout.loading2, null);
		li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
		li_progress.setVisibility(View.GONE);
		loading = view.findViewById(R.id.loading);
		((TextView)footerView.findViewById(R.id.loadstate_tv)).setText(getActivity().getResources().getString(R.string.loading));
		listView.addFooterView(footerView);// 添加底部view
		listView.setAdapter(xiHuanAdapter);
		
	   listView.setOnScrollListener(new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the footer, so with 10 rows the count is 11 and page 2 loads once
			// position 10 is the last visible one and scrolling has stopped.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&!isLoading
					&& view.getLastVisiblePosition() == view.getCount() -1
					&& isHasNextPag) {
				isLoading = true;
				page++;
				getCaiNiXiHuanList(true);
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			
		}
	});
	   	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				int pindex = position - listView.getHeaderViewsCount();
				// The list reports positions including header views; subtracting the header count
				// maps each row to its adapter index.
				if(pindex < 0) return;
				// With no list yet, taps are ignored.
				List<NewCaiNiModel> items = xiHuanAdapter.getList();
				if(items==null)return;
				if(pindex>=0&&pindex<items.size()){
					NewCaiNiModel item = items.get(pindex);
					String type = item.getRe_type();
					// group and pin_group open detail screens with re_id as group_id, and shop
					// opens the order screen with the whole model and re_id as store_id; every
					// other type goes through trunToWeb with the row's URL.
					if(type.equals("group")){
						Intent intent = new Intent(getActivity(),GroupInFoActivity.class);
						intent.putExtra("group_id", item.getRe_id());
						startActivity(intent);
					}else if(type.equals("pin_group")){
						openActivity(PGrounpActivity.class, "group_id", item.getRe_id());
					}else if(type.equals("hotel")){
						trunToWeb(item.getUrl());
					}else if(type.equals("meal")){
						trunToWeb(item.getUrl());
					}else if(type.equals("shop")){
						Intent intent = new Intent(getActivity(),NewKDOrderActivity_NewVison.class);
						intent.putExtra("modelCaiNi", item);
						intent.putExtra("store_id", item.getRe_id());
						startActivity(intent);
					}else if(type.equals("store")){
						trunToWeb(item.getUrl());
					}else{
						trunToWeb(item.getUrl());
					}
				}
				
			}
		});
	   	// Fragments at other indexes wait for setUserVisibleHint before fetching.
	   	if (index == 0) {
		page = 1;
		getCaiNiXiHuanList(false);
		}
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows from the adapter's current list each time the fragment resumes.
		if(xiHuanAdapter != null)
		xiHuanAdapter.notifyDataSetChanged();
	}


	private void trunToWeb(String url) {
		// URL substrings are tested in this order and the first match wins; a URL matching none
		// opens WebViewActivity.
		if(url.contains("c=Merchant&a=around")) {
			Intent intent = new Intent(getActivity(),BaiDuMapActivity.class);
			intent.putExtra("url", Strs.locateUrl);
			startActivity(intent);
		}else if(url.contains("c=House&a=village_list")) {
			if(communityStore == null)
				communityStore = new CommunityStore(getActivity());
			// The stored flag picks the community main screen over the community list, and it is
			// checked only after the login test below passes.
			boolean isChooseCommunity = communityStore.getBoolean("isChooseCommunity", false);
			// An empty ticket means not logged in, so the login screen opens with a toast and no
			// community screen starts.
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Intent comIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(comIntent);
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(isChooseCommunity) {
				Intent comIntent = new Intent(getActivity(), CommunityMainActivity.class);
				startActivity(comIntent);
			} else {
				Intent comIntent = new Intent(getActivity(), CommunityListActivity.class);
				startActivity(comIntent);
			}
		}else if(url.contains("c=Service&a=publish_detail")&&(url.contains("type=3")||url.contains("type=2"))) {
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity(), SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getActivity(),UniversalPapTuiActivity.class);
				startActivity(intent);
			}
		}else if(url.contains("c=Shop")) {
			// 不做跳转
		}else if(url.contains("c=Appoint&a=index")) {
			Intent intent = new Intent(getActivity(),AppointActivity.class);
			startActivity(intent);
		}else if(url.contains("c=Group&a=index")) {
			Intent intent = new Intent(getActivity(),TuanGouOtherActivity.class);
			String catUrl = null;
			if (url.contains("cat_url=")) {
				// The offset 8 is the length of "cat_url=", so "...&cat_url=food" yields "food";
				// catUrl stays null when the key is absent.
				catUrl = url.substring(url.indexOf("cat_url=") + 8, url.length());
			}
			intent.putExtra("catUrl", catUrl);
			startActivity(intent);
		}else if(url.contains("c=Group&a=main_page")) {
			Intent intent = new Intent(getActivity(),GroupNewActivity.class);
			startActivity(intent);
		}else if(url.contains("c=Meal_list&a=index")||url.contains("c=Foodshop&a=index")) {
			Intent intent = new Intent(getActivity(),KuaiDianOtherActivity.class);
			startActivity(intent);
		}else if(!StringUtil.isEmpty(url)&&url.contains("c=Home&a=index")){
			
		} else {
			Intent intent = new Intent(getActivity(),WebViewActivity.class);
			// Every "appapi" in the URL becomes "wap" before it is handed to the web view.
			intent.putExtra("url", url.replaceAll("appapi", "wap"));
			startActivity(intent);
		}
	}

	/**
	 * 获得猜你喜欢
	 */
	private void getCaiNiXiHuanList(final boolean isLoadMore) {
		// A call made while a request is in flight is dropped, not queued.
		if (isRunningAction)
			return;
		isRunningAction = true;
		VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getCaiNiXiHuanNew(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Volley runs its listeners on the main thread, so the adapter and views
						// below are touched there.
						isRunningAction = false;
						callBack(response, isLoadMore);
						loading.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.setVisibility(View.GONE);
				isRunningAction = false;
				// Only a load-more rolls page back and clears isLoading, so scrolling can retry
				// the same page; a failed first load leaves the list as it was.
				if (isLoadMore) {
					isLoading = false;
					page--;
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> parmas = new HashMap<String, String>();
				parmas.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)){
					parmas.put("ticket", SHTApp.ticket);
				}
				parmas.put("app_type", "2");
				if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
					parmas.put("now_lang", SHTApp.now_lang_value);
				}

				parmas.put("now_city", SHTApp.area_id);
				parmas.put("app_version", SHTApp.versionCode + "");
				parmas.put("lat",SHTApp.Lat+"");
				parmas.put("lng",SHTApp.Log+"");
				parmas.put("page", page + "");
				parmas.put("re_type", re_type);
				if (!TextUtils.isEmpty(SHTApp.area_id)){
					parmas.put("city_id", SHTApp.area_id);
				}
				if (!TextUtils.isEmpty(SHTApp.area_id2)){
					parmas.put("city_id2", SHTApp.area_id2);
				}
				if (!TextUtils.isEmpty(ids))
				parmas.put("idstr", ids);

				return parmas;
			}
		};
		SHTApp.getHttpQueue().add(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending scroll-to-top messages so the handler does not act on the list after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

	private void callBack(String response, boolean isLoadMore) {
		NewCaiNiCotentModel caiNiCotentModel = SHTApp.gson.fromJson(response, NewCaiNiCotentModel.class);
		// A reply counts as a success only with error code 0 and the message exactly "success";
		// anything else clears the list on a first load or refresh and keeps it on a load-more.
		if (caiNiCotentModel != null && caiNiCotentModel.getErrorCode() == 0
				&&caiNiCotentModel.getErrorMsg()
				.equals("success")) {
			NewCaiNiResultModel resultModel = caiNiCotentModel.getResult();
			if (resultModel != null) {
				// With count 3, page 2 keeps isHasNextPag true and the spinner showing, while page
				// 3 sets it false and hides the spinner.
				if (resultModel.getCount() > page) {
					isHasNextPag = true;
					if(li_progress.getVisibility() != View.VISIBLE) {
						li_progress.setVisibility(View.VISIBLE);
					}
				} else {
					if(li_progress.getVisibility() != View.GONE) {
						li_progress.setVisibility(View.GONE);
					}
					isHasNextPag = false;
				}
				List<NewCaiNiModel> datas = resultModel.getList();
				if(isLoadMore) {
					// Appends to the adapter's own list, which a prior successful replacing load
					// has already set.
					xiHuanAdapter.getList().addAll(datas);
				}else {
					xiHuanAdapter.setList(datas);
					// After a replacement, the list scrolls back to the top 500 ms later.
					handler.sendEmptyMessageDelayed(1, 500);
				}
				//记录已加载的id，下次请求时上传
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						StringBuffer sb = new StringBuffer();
						List<NewCaiNiModel> datas = xiHuanAdapter.getList();
						// The first row adds its getId value and each later row adds its
						// getStore_id value; ids changes only when the thread finishes.
						for(NewCaiNiModel mModel : datas) {
							if(sb.length() == 0)
								sb.append(mModel.getId());
							else {
								sb.append(",");
								sb.append(mModel.getStore_id());
							}
						} 
						ids = sb.toString();
					}
				}).start();
				xiHuanAdapter.notifyDataSetChanged();
			}
		} else {
			if(!isLoadMore) {
				xiHuanAdapter.setList(null);
				xiHuanAdapter.notifyDataSetChanged();
			}
		}
		// Both flags are reset on every reply, so the scroll listener may fire again and
		// visibility no longer triggers reloads.
		isLoading = false;
		isLoadCompeled = true;
	}
	


	/**
	 * Every message, whatever its what value, scrolls the list to its first row.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.setSelection(0);
		}
	};

	@Override
	public View getScrollableView() {
		// Returns the list as this fragment's scrollable view for the header-pager base class.
		return listView;
	}

	/**
	 * Builds 40 fixed labels; each row is full width and 300 px tall, and gets a new background
	 * color from Utils.generateBeautifulColor each time it is bound.
	 */
	public class MyAdapter extends BaseAdapter {
		private ArrayList<String> strings = new ArrayList<String>();

		public MyAdapter() {
			super();
			for (int i = 0; i < 40; i++) {
				strings.add("条目" + i);
			}
		}

		@Override
		public int getCount() {
			return strings.size();
		}

		@Override
		public String getItem(int position) {
			return strings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			if(convertView==null){
				convertView = View.inflate(getActivity(), android.R.layout.simple_list_item_1, null);
			}
			TextView view = (TextView) convertView;
			view.setGravity(Gravity.CENTER);
			view.setTextColor(Color.WHITE);
			view.setLayoutParams(new AbsListView.LayoutParams(-1, 300));

			view.setText(getItem(position));
			view.setBackgroundColor(Utils.generateBeautifulColor());
			return view;
		}
	}


}
