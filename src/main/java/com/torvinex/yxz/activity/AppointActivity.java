/*
 * Lists bookable services page by page and opens a tapped one's url in WebViewActivity. The scroll
 * listener and getList share three fields: page is the page being asked for, isLoading blocks a
 * second request while one is out, and isHasNextPage says whether the server reported more pages.
 * The first page replaces the adapter's rows and later pages are appended. A failed later page
 * rolls page back, so the counter again matches the last page that loaded.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.AppointAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.YuYueModel;
import com.torvinex.yxz.util.ActionUtil;

import java.util.List;

/**
 * 预约列表 (the home menu link c=Appoint&a=index): the bookable services near the user, page by
 * page (getYuYueList); a row opens its page in WebViewActivity.
 */
public class AppointActivity extends BaseActivityForSwipeBack implements View.OnClickListener {

    private ListView mylist;
    private TextView tv_no_data;
    private AppointAdapter adapter;
    private ActionUtil actionUtil;
    /**
     * 1-based page requested next; raised by the scroll listener before getList and lowered again
     * if that page fails.
     */
    private int page = 1;
    private boolean isLoading = false;
    /**
     * False until the first reply arrives, so scrolling does nothing before page 1 has loaded.
     */
    private boolean isHasNextPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("预约"));
        findViewById(R.id.top_backs).setOnClickListener(this);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_no_data.setText(SHTApp.getForeign("暂无数据"));
        mylist = (ListView) findViewById(R.id.mylist);
        adapter = new AppointAdapter(this);
        mylist.setAdapter(adapter);
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YuYueModel model = (YuYueModel) adapter.getItem(position);
                Intent intent = new Intent(AppointActivity.this, WebViewActivity.class);
                intent.putExtra("url", model.url);
                startActivity(intent);
            }
        });
        mylist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // the last row is on screen: fetch the next page
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && isHasNextPage && !isLoading) {
                    // With 20 rows and rows 12 to 19 visible (first 12, count 8), 12 + 8 >= 20
                    // fires; the isLoading check keeps further scroll events from asking for page
                    // 3 while page 2 is still out.
                    page++;
                    getList();
                }
            }
        });

        actionUtil = ActionUtil.getInstance();
        getList();
    }

    private void getList() {
        isLoading = true;
        actionUtil.setGetYuYueList(new InterFaces.interGetYuYueList() {
            @Override
            public void success(List alist) {
                isLoading = false;
                List<YuYueModel> models = (List<YuYueModel>) alist;
                // Total pages come from the first row: with totalPage 3 this is true after pages 1
                // and 2 and false after page 3, which stops paging.
                isHasNextPage = models.get(0).totalPage > page;
                if (page == 1) {
                    adapter.setList(models);
                } else {
                    adapter.setMoreList(models);
                }
                adapter.notifyDataSetChanged();
                tv_no_data.setVisibility(View.GONE);
            }

            @Override
            public void faild() {
                isLoading = false;
                // After an error paging stops for this screen; on page 1 the empty-state text
                // shows, on a later page the number steps back and the rows already loaded stay.
                isHasNextPage = false;
                if (page == 1) {
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    page--;
                }
            }
        });
        actionUtil.getYuYueList(null, null, null, page);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_backs) {
            finish();
        }
    }
}
