/*
 * Loads the neighbourhood posts page by page with POST requests and keeps them in an LLAdapter.
 * initlayout wires the row, picture and like callbacks and the scroll listener, then asks for page
 * 1. Each answer replaces the list for page 1 and appends to it for later pages, while page,
 * totalPage and isLoading decide whether scrolling may ask for more. A like is posted and, once
 * accepted, refreshOne reads that post again and puts it back in its row. List requests and like
 * requests carry separate tags, and onDestroyView cancels both.
 */
package com.torvinex.yxz.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ImagePagerActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.LLAdapter;
import com.torvinex.yxz.model.BaseModel2;
import com.torvinex.yxz.model.LLContentModel;
import com.torvinex.yxz.model.LLListModel;
import com.torvinex.yxz.model.LLModelContent;
import com.torvinex.yxz.model.LLResultModel;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The 邻里 tab of the community home: the neighbourhood posts of the community (House_bbs index),
 * a page at a time as the list is scrolled to its end. A post opens its page; a picture opens the
 * picture viewer; a like (logged in only) is sent and the post is read again to show the new count.
 */
public class FragmentCommunitLinLi extends BaseFragmentActivity implements LLAdapter.interOnClickItemLL {

	private static final String TAG = "FragmentCommunitLinLi";
	/**
	 * Shared by the like request and the single-post read, so the cancelAll(TAG) before each list
	 * load leaves them running.
	 */
	private static final String TAG_ZAN = "FragmentCommunitLinLiZan";
	private ListView listview;
	private TextView tv_nodata;
	private LLAdapter adapter;
	/**
	 * Last page actually received; it moves only when an answer arrives, not when a request is
	 * sent.
	 */
	private int page = 1;
	/**
	 * Starts at 0, so page < totalPage is false and no second page is asked for before the first
	 * answer sets it.
	 */
	private int totalPage;
	/**
	 * Set before each list request and cleared on success or error, so repeated onScroll calls at
	 * the bottom send just one request.
	 */
	private boolean isLoading;

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_community_linli;
	}

	@Override
	public void initlayout(View view) {
		changeBackgroundResources(view.findViewById(R.id.rl));
		((TextView) view.findViewById(R.id.title)).setText(SHTApp.getForeign("邻里"));
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
		tv_nodata.setText(SHTApp.getForeign("暂无数据"));
		listview = (ListView) view.findViewById(R.id.listview);
		adapter = new LLAdapter(getActivity());
		adapter.setOnClickItemLL(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onClickMain(position);
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The next page is asked for once the last row shows and the server has more.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& !isLoading && page < totalPage) {
					// For example, with page 2 of 5 loaded, reaching the bottom asks for page 3.
					getLinliData(page + 1);
				}
			}
		});
		getLinliData(1);
	}

	private void getLinliData(final int toPage) {
		isLoading = true;
		// Drops a list request that is still pending, so its answer cannot arrive after, and
		// overwrite, the one asked for now.
		SHTApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getLinliData(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						isLoading = false;
						if (!isAdded()) {
							return;
						}
						LLContentModel content = SHTApp.gson.fromJson(response, LLContentModel.class);
						// Any other code or message leaves the list as it is; isLoading is already
						// cleared, so scrolling again retries.
						if (content == null || content.getErrorCode() != 0 || !"success".equals(content.getErrorMsg())) {
							return;
						}
						LLResultModel result = content.getResult();
						List<LLListModel> list = result == null ? null : result.getNewBbsAricleList();
						if (result != null) {
							totalPage = result.getNewBbsAriclePage();
						}
						// page moves to toPage even if this page came back empty.
						page = toPage;
						// Page 1, or a first answer arriving while the adapter has no list yet,
						// replaces the rows. Later pages are appended, and a missing list on them
						// adds nothing.
						if (toPage == 1 || adapter.getList() == null) {
							adapter.setList(list == null ? new ArrayList<LLListModel>() : list);
						} else if (list != null) {
							adapter.getList().addAll(list);
						}
						adapter.notifyDataSetChanged();
						// The no-data text shows only when the adapter ends up with no rows.
						tv_nodata.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						isLoading = false;
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				// ticket and village_id are sent only when set, while Device-Id always goes.
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				if (!TextUtils.isEmpty(SHTApp.village_id)) {
					params.put("village_id", SHTApp.village_id);
				}
				params.put("page", "" + toPage);
				return params;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	private void openUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onClickMain(int position) {
		// Row taps land here through the item click listener, and openUrl ignores a post that has
		// no URL.
		openUrl(adapter.getList().get(position).getUrl());
	}

	@Override
	public void onClickGridImg(int position, int position1) {
		Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
		// position1 is the index of the tapped picture within the post's picture list.
		intent.putExtra("image_urls", adapter.getList().get(position).getAricle_img());
		intent.putExtra("image_index", position1);
		startActivity(intent);
	}

	@Override
	public void pj(int position) {
		// pj opens the same post page as a row tap.
		openUrl(adapter.getList().get(position).getUrl());
	}

	@Override
	public void dianZan(final int position) {
		// Without a ticket the user is sent to log in and no like is sent.
		if (TextUtils.isEmpty(SHTApp.ticket)) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		// Read now so that the like and the later single-post read name the same post.
		final String aricle_id = adapter.getList().get(position).getAricle_id();
		VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.dianzan(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						BaseModel2 model = SHTApp.gson.fromJson(response, BaseModel2.class);
						// Only errorCode is checked here, not errorMsg as for the list.
						if (isAdded() && model != null && model.getErrorCode() == 0) {
							refreshOne(position, aricle_id);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				params.put("ticket", SHTApp.ticket);
				params.put("aricle_id", aricle_id);
				return params;
			}
		};
		request.setTag(TAG_ZAN);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * Reads one post again (aricle_info) and puts it in its row, so its like count and state show.
	 */
	private void refreshOne(final int position, final String aricle_id) {
		VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.refreshone(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LLModelContent content = SHTApp.gson.fromJson(response, LLModelContent.class);
						// The bound on position guards against the list having shrunk since the
						// like was sent, for instance after a reload from page 1.
						if (isAdded() && content != null && content.getErrorCode() == 0 && content.getResult() != null
								&& position < adapter.getCount()) {
							adapter.getList().set(position, content.getResult());
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				params.put("aricle_id", aricle_id);
				return params;
			}
		};
		request.setTag(TAG_ZAN);
		SHTApp.getHttpQueue().add(request);
	}

	@Override
	public void onDestroyView() {
		// Cancels both tags so that no list, like or refresh answer is delivered after the view is
		// gone.
		SHTApp.getHttpQueue().cancelAll(TAG);
		SHTApp.getHttpQueue().cancelAll(TAG_ZAN);
		super.onDestroyView();
	}
}
