/*
 * Shows a paged list of group-buy items with a search box, pull-down refresh and three filter
 * panels in an ExpandTabView. The first load starts when lazyLoad finds the view created and
 * visible. Message 7 shows the loading panel and requests the sort options. Message 1 takes the
 * first option as the default sort, fills the three panels and requests page 1, and message 2
 * renders each page that comes back. Picking a filter stores its id and reloads page 1 through
 * messages 4, 5 and 6, and scrolling to the end asks for the next page; page, isLoadMore and
 * isLoading are shared between the request code and the handler.
 */
package com.torvinex.yxz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.GroupHotelActivity;
import com.torvinex.yxz.activity.GroupInFoActivity;
import com.torvinex.yxz.activity.PGrounpActivity;
import com.torvinex.yxz.activity.SearchInFoActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.TuanGouListAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.MerchantsFatherModel;
import com.torvinex.yxz.model.SortModel;
import com.torvinex.yxz.userdefineview.AllCategory;
import com.torvinex.yxz.userdefineview.AllCityCategory;
import com.torvinex.yxz.userdefineview.ExpandTabView;
import com.torvinex.yxz.userdefineview.NearCategory;
import com.torvinex.yxz.userdefineview.PullableListView;
import com.torvinex.yxz.util.ActionUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class TuanGouFragment extends LazyFragment implements
		CanRefreshLayout.OnRefreshListener {
	private View view;

	/**
	 * Set to true after the first list request for the current view answers, success or failure,
	 * so lazyLoad does not start the initial load again.
	 */
	private boolean isPrepared;
	/**
	 * True once onCreateView has inflated the view; lazyLoad does nothing before that.
	 */
	private boolean isPP;

	private CanRefreshLayout refresh;

	private PullableListView mylist;

	private TuanGouListAdapter adapter;

	MerchantsFatherModel model;

	private ActionUtil actionUtil;

	private RelativeLayout re_load;

	private FrameLayout loading;
	private LinearLayout progressing;
	private LinearLayout no_data;

	private EditText edit_top;

	private AllCategory allCategory;

	private NearCategory nearCategory;

	private AllCityCategory cityCategory;

	private ExpandTabView expandTabView;

	/**
	 * Filter panels in tab order: index 0 is category, 1 is area, 2 is sort; getPositon maps a
	 * panel back to its tab index by this order.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	private String cat_url = null;

	private String area_url = null;

	/**
	 * Sort id sent with each list request; it is set to the first sort option when those arrive,
	 * and later by the sort panel.
	 */
	private String sort_id = null;

	/**
	 * Page being requested; reset to 1 on refresh or filter change, and incremented by doLoadMore.
	 */
	private int page = 1;

	/**
	 * True from the start of a list request until case 2 renders it or the failure callback runs;
	 * only the filter refresh in case 4 checks it.
	 */
	private boolean isLoading = false;

	private boolean isLoadMore;

	/**
	 * Total page count, read from the first item of the latest page.
	 */
	private int totalPage;

	private List<MerchantsFatherModel> mainList = new ArrayList<MerchantsFatherModel>();

	private SoftReference<List> softReference;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tuangou, null);
		isPP = true;
		// Reset here so each newly created view runs its own first load.
		isPrepared = false;
		initlayout();
		lazyLoad();
		return view;
	}

	@SuppressWarnings({ "unchecked" })
	public void initlayout() {
		// Everything below calls getActivity(), so set-up is skipped while the fragment is not
		// added.
		if (!isAdded()) {
			return;
		}
		refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		// Paging is driven by the list's OnLoadListener instead, so the layout's own load-more
		// stays off.
		refresh.setLoadMoreEnabled(false);
		refresh.setStyle(1, 1);
		edit_top = (EditText) view.findViewById(R.id.edit_top);
		edit_top.setHint(SHTApp.getForeign("请输入搜索词"));
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires on the send action or on an Enter key event; event can be null for plain
				// IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					Intent intent = new Intent(getActivity(),
							SearchInFoActivity.class);
					intent.putExtra("name", edit_top.getText().toString().trim());
					intent.putExtra("type", "group");
					// NO_HISTORY keeps the search screen out of the back stack once the user
					// leaves it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
		loading = (FrameLayout) view.findViewById(R.id.loading);
		progressing = (LinearLayout) view.findViewById(R.id.progressing);
		no_data = (LinearLayout) view.findViewById(R.id.no_data);
		re_load = (RelativeLayout) view.findViewById(R.id.re_load);

		expandTabView = (ExpandTabView) view.findViewById(R.id.expandtab_view);
		allCategory = new AllCategory(getActivity()
				.getApplicationContext());
		nearCategory = new NearCategory(getActivity()
				.getApplicationContext());
		cityCategory = new AllCityCategory(getActivity()
				.getApplicationContext());

		mViewArray.clear();
		mViewArray.add(allCategory);
		mViewArray.add(cityCategory);
		mViewArray.add(nearCategory);
		// 设置ExpandTabView选项
		ArrayList<String> list = new ArrayList<String>();
		list.add(SHTApp.getForeign("全部分类"));
		list.add(SHTApp.getForeign("全城"));
		list.add(SHTApp.getForeign("智能排序"));
		// Titles are matched to panels by index, so this list must keep the same order as
		// mViewArray.
		expandTabView.setValue(list, mViewArray);
		actionUtil = ActionUtil.getInstance();

		mylist = (PullableListView) view.findViewById(R.id.can_content_view);
		adapter = new TuanGouListAdapter(getActivity()
				.getApplicationContext());

		mylist.setAdapter(adapter);
		mylist.setOnLoadListener(new PullableListView.OnLoadListener() {
			@Override
			public void onLoad() {
				doLoadMore();
			}
		});
		adapter.setEvent(new TuanGouListAdapter.myAllOnclickEvent() {
			@Override
			public void topClick(int position) {
				// Opens the item's url with each "appapi" replaced by "wap", so a path ending in
				// /appapi/x becomes /wap/x.
				String url = ((MerchantsFatherModel) adapter.getList().get(position)).url
						.replaceAll("appapi", "wap");
				Intent intentTop = new Intent(getActivity(),
						WebViewActivity.class);
				intentTop.putExtra("url", url);
				startActivity(intentTop);
			}

			@Override
			public void turnToWeb(String id, int flag, String type) {
				// A flag above zero goes to PGrounpActivity; otherwise type "hotel" goes to
				// GroupHotelActivity, and any other, empty or null type goes to GroupInFoActivity.
				if (flag > 0) {
					Intent intentGroup = new Intent(getActivity(),
							PGrounpActivity.class);
					intentGroup.putExtra("group_id", id);
					startActivity(intentGroup);
				} else { // 如果是酒店
					if (!TextUtils.isEmpty(type)) {
						if (type.equals("hotel")) {
							Intent intent = new Intent(getActivity(),
									GroupHotelActivity.class);
							intent.putExtra("group_id", id);
							startActivity(intent);
						} else {
							Intent intents = new Intent(getActivity(),
									GroupInFoActivity.class);
							intents.putExtra("group_id", id);
							startActivity(intents);
						}
					} else {
						Intent intents = new Intent(getActivity(),
								GroupInFoActivity.class);
						intents.putExtra("group_id", id);
						startActivity(intents);
					}

				}
			}
		});

		allCategory.setPopurwindow(new InterFaces.closePopurwindow() {
			@Override
			public void closePopurWindow(String showString, String class_id) {
				// The id can be stored after onRefresh because the reload request is only sent by
				// message 6, 400 ms later, which then reads cat_url, area_url and sort_id.
				onRefresh(allCategory, showString);
				cat_url = class_id;
			}
		});
		cityCategory.setPopurwindow(new InterFaces.closePopurwindow() {

			@Override
			public void closePopurWindow(String showString, String area_id) {
				onRefresh(cityCategory, showString);
				area_url = area_id;
			}
		});

		nearCategory.setPopurwindow(new InterFaces.closePopurwindow() {
			@Override
			public void closePopurWindow(String showString, String sort) {
				onRefresh(nearCategory, showString);
				sort_id = sort;
			}
		});
	}

	/**
	 * Closes the open panel, shows the picked text as that tab's title if it changed, and queues
	 * the reload as message 4.
	 */
	private void onRefresh(View view, String result) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(result)) {
			expandTabView.setTitle(result, position);
		}
		handler.sendEmptyMessage(4);
	}

	/**
	 * Compares by identity and returns -1 for a view not in mViewArray; the caller then leaves
	 * every title unchanged.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	private void doAction() {
		// Sends the request, then registers the callback that forwards the result as message 1; on
		// failure message 1 carries no list, so the panels are still filled and page 1 is still
		// requested.
		actionUtil.getTuanGouThreeFeiLei();
		actionUtil.setThreeFenLei(new InterFaces.interTuanGouThreeFenLei() {
			@Override
			public void success(List list) {
				Message msg = new Message();
				msg.obj = list;
				msg.what = 1;
				handler.sendMessage(msg);
			}
			@Override
			public void faild() {
				handler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh from CanRefreshLayout, which always restarts at page 1.
		isLoadMore = false;
		doRefresh();
	}

	private void doLoadMore() {
		isLoadMore = true;
		page += 1;
		doGetTuanGouList();
	}

	private void doRefresh() {
		isLoadMore = false;
		page = 1;
		doGetTuanGouList();
	}

	private void doGetTuanGouList() {
		isLoading = true;
		actionUtil.getTuanList(cat_url, area_url, sort_id, page);
		// Both callbacks end the refresh spinner and set isPrepared.
		actionUtil.setGetTuanGouList(new InterFaces.interGetTuanGouList() {
			@Override
			public void success(List list) {
				Message msg2 = new Message();
				msg2.obj = list;
				msg2.what = 2;
				handler.sendMessage(msg2);
				// isLoading stays true here until message 2 has rendered the page.
				isPrepared = true;
				refresh.refreshComplete();
			}

			@Override
			public void faild() {
				isPrepared = true;
				isLoading = false;
				refresh.refreshComplete();
				if (re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}
				// A failed load-more keeps the rows already shown and only stops further paging; a
				// failed first page clears the list and shows the no-data view inside the loading
				// frame.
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

	private void initThreeFenLei(List list) {
		// A null or empty sort list leaves the sort panel's current options in place.
		if (list != null) {
			if (list.size() != 0) {
				nearCategory.setList(list);
			}
		}
	}

	private void initAllCategory() {
		// Category and area options come from lists held in SHTApp, not from a request made here.
		allCategory.setList(SHTApp.groupGategoryList);
	}

	private void initAllCity() {
		cityCategory.setList(SHTApp.diquList);
	}

	@Override
	protected void lazyLoad() {
		// Proceeds only when isVisible from LazyFragment is set, the view exists and no first load
		// has answered yet.
		if (isPrepared || !isVisible || !isPP) {
			return;
		}
		handler.sendEmptyMessage(7);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; option and list results are applied to the views from here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// 三级分类
				List list = (List) msg.obj;
				if (list != null) {
					if (list.size() != 0) {
						// The first sort option becomes the default sort_id and the sort tab's
						// name before page 1 is requested.
						sort_id = ((SortModel) list.get(0)).sort_id;
						expandTabView.reFreshName(((SortModel) list.get(0)).sort_value);
					}
				}
				initThreeFenLei(list);
				initAllCategory();
				initAllCity();
				doGetTuanGouList();
				break;
			case 2:
				// 团购列表
				mainList = (List<MerchantsFatherModel>) msg.obj;
				// The page count is carried on the first item of each page.
				model = mainList.get(0);
				totalPage = model.totalPage;
				if (re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}
				if (isLoadMore) {
					// 加载更多
					if (mainList.size() >= 10) {
						if (totalPage > page) {
							mylist.setResultSize(true);
						} else {
							mylist.setResultSize(false);
						}
					} else {
						mylist.setResultSize(false);
					}
					// Load-more appends to the adapter, while a refresh below replaces its list.
					adapter.setMoreList(mainList);
				} else {
					if (mainList.size() >= 10) {
						if (totalPage > page) {
							mylist.setResultSize(true);
						} else {
							mylist.setResultSize(false);
						}
					} else {
						mylist.setResultSize(false);
					}
					adapter.setList(mainList);
				}
				if (loading.getVisibility() == View.VISIBLE) {
					loading.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				isLoading = false;
				break;
			case 4:
				// 刷新
				if (isLoading) {
					return;
				}
				page = 1;
				isLoadMore = false;
				// 列表滑动到顶部
				mylist.setSelection(0);
				handler.sendEmptyMessage(5);
				break;
			case 5:
				re_load.setVisibility(View.VISIBLE);
				// Shows the re_load overlay and sends the request 400 ms later; case 2 or the
				// failure callback hides the overlay.
				handler.sendEmptyMessageDelayed(6, 400);
				break;
			case 6:
				doGetTuanGouList();
				break;
			case 7:
				// 显示加载页面
				loading.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				progressing.setVisibility(View.VISIBLE);
				doAction();
				break;
			default:
				break;
			}
		}
	};

}
