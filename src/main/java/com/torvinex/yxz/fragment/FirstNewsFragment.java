/*
 * Shows a paged, pull-to-refresh list of news items for one category, with the category id and
 * text taken from the fragment arguments. doAction asks ActionUtil for one page of titles and
 * posts a successful result to mHandler. The handler either replaces the adapter list (refresh) or
 * appends to it (load more), then tells the list whether more pages may follow. doRefresh and
 * doLoadMore set page and isLoadMore before calling doAction, since the handler reads both when
 * the result arrives. Tapping an item opens WebViewActivity with that item's url.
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

public class FirstNewsFragment extends Fragment {

    String text;
    int cat_id;
    private boolean isPrepared;
    Activity activity;
    public static final int SET_NEWSLIST = 0;

    private PullToRefreshLayoutListView refresh_view;
    private PullableListView mylist;
    private NewListAdapter adapter;
    private ActionUtil actionUtil;
    ImageView detail_loading;
    private RelativeLayout re_loading;
    ArrayList<NewsEntity> newsList = new ArrayList<>();

    /**
     * Page number starting at 1: doRefresh resets it to 1 and doLoadMore advances it by one before
     * each request.
     */
    private int page = 1;
    private boolean isLoadMore = false;
    /**
     * Set when a request starts and cleared once its result or failure has been handled.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, text becomes an empty string and cat_id 0; a bundle lacking the id
        // key also yields 0.
        Bundle bundle = getArguments();
        text = bundle != null ? bundle.getString("text") : "";
        cat_id = bundle != null ? bundle.getInt("id", 0) : 0;
        super.onCreate(savedInstanceState);
    }

    private void doAction() {
        isLoading = true;
        actionUtil.getListTitle(cat_id + "", page);
        actionUtil.setTitleList(new InterFaces.interGetTitleList() {
            @Override
            public void success(List obj) {
                // The result travels through mHandler with what = 2, so the adapter and views are
                // updated in handleMessage on the handler's thread rather than inside the
                // callback.
                Message msg = new Message();
                msg.obj = obj;
                msg.what = 2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void faild() {
                // On failure the current items stay, the list is told no further pages exist, and
                // the loading overlay is hidden.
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


    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 2) {
                List list = (List) msg.obj;
                int totalPage = 0;
                // totalPage comes from the first entry of the returned page.
                totalPage = ((NewsEntity) list.get(0)).totalPage;
                if (isLoadMore) {

                    // Fewer than 15 items or page reaching totalPage marks the end: page 3 of 3
                    // with 15 items, or page 2 with 9 items, passes false, while page 2 of 5 with
                    // 15 items passes true.
                    if (list.size() < 15 || totalPage <= page) {
                        mylist.setResultSizeForNews(false);
                    } else {
                        mylist.setResultSizeForNews(true);
                    }
                    // Load more appends this page; the refresh branch below replaces the whole
                    // list instead.
                    adapter.setMoreList(list);
                } else {

                    if (list.size() < 15 || totalPage <= page) {
                        mylist.setResultSizeForNews(false);

                    } else {
                        mylist.setResultSizeForNews(true);
                    }
                    adapter.setList(list);
                }
                adapter.notifyDataSetChanged();
                isLoading = false;
                re_loading.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
        detail_loading = v.findViewById(R.id.detail_loading);
        re_loading = v.findViewById(R.id.re_loading);
        mylist = v.findViewById(R.id.mylist);
        adapter = new NewListAdapter(getActivity());
        mylist.setAdapter(adapter);
        mylist.setSelector(new ColorDrawable( 0 ));
        actionUtil = ActionUtil.getInstance();
        refresh_view = v.findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
                isLoadMore = false;
                doRefresh();
                // refreshFinish runs a fixed 1000 ms after the pull, whether or not the request
                // has answered by then.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List list = adapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }
                // A position equal to the list size lies past the last entry and is ignored.
                if (position == list.size()) {
                    return;
                }
                NewsEntity cnEntity = (NewsEntity) list.get(position);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", cnEntity.url);
                startActivity(intent);
            }
        });
        // The first request uses the current page and isLoadMore; on a fresh fragment that means
        // page 1, replacing the list.
        doAction();
        return v;
    }

    private void doLoadMore() {
        isLoadMore = true;
        page = page + 1;
        doAction();
    }

    private void doRefresh() {
        isLoadMore = false;
        page = 1;
        doAction();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
