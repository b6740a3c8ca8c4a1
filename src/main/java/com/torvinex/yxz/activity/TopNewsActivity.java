/*
 * Shows news in tabs: a title strip across the top and one ViewPager page per title. initView asks
 * the ActionUtil singleton for the titles, and on success setChangelView builds the tab TextViews
 * and the fragments from the same list, so tab i and page i share one title. Tapping a tab moves
 * the pager, and a page change selects its tab and scrolls the strip to center it. If the title
 * request fails, nothing is built and both stay empty.
 */
package com.torvinex.yxz.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.NewsFragmentPagerAdapter;
import com.torvinex.yxz.fragment.FirstNewsFragment;
import com.torvinex.yxz.fragment.NewsFragment;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.NewsTitleModel;
import com.torvinex.yxz.userdefineview.ColumnHorizontalScrollView;
import com.torvinex.yxz.util.ActionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 快报主页
 */

public class TopNewsActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    private TextView title;
    private ImageView top_backs;

    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;

    private ViewPager mViewPager;
    public ImageView shade_left;
    public ImageView shade_right;

    /**
     * Replaced by the title list on success; index i names both tab i and page i.
     */
    private ArrayList<NewsTitleModel> userChannelList = new ArrayList<>();	//用户选择的标题列表
    private int mItemWidth = 0;
    /**
     * Tab marked selected when the strip is built, updated by each page change.
     */
    private int columnSelectIndex = 0;			// 标签的选中索引

    private ArrayList<Fragment> fragments = new ArrayList<>();		// Fragment页面列表

    private ActionUtil actionUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_topnews);

        title = (TextView) findViewById(R.id.title);
        title.setText(SHTApp.getForeign("平台快报"));
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
         actionUtil=ActionUtil.getInstance();

        initView();

    }
    private void initView() {
        // Fits four and a half tabs across the screen, e.g. a 1080 px screen gives (int)240.0 =
        // 240 px per tab.
        mItemWidth = (int)(SHTApp.screenWidth/4.5);// 一个Item宽度为屏幕的1/4.5
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);

        // The listener is set right after the request is started; success passes the list of
        // titles to setChangelView and failure does nothing.
        actionUtil.getTopTitle();
        actionUtil.setGetTopTitle(new InterFaces.interGetTopTitle() {
            @Override
            public void success(List list) {
                setChangelView(list);
            }

            @Override
            public void faild() {

            }
        });
    }
    /*
     * 填充fragment
     */
    private void setChangelView(List list) {
        // The cast needs an ArrayList of NewsTitleModel; any other List type throws
        // ClassCastException here.
        userChannelList = (ArrayList<NewsTitleModel>) list;//子标题
        initTabColumn();
        initFragment();
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Cleared first so a second successful load replaces the pages instead of adding to them.
        fragments.clear();    // 清空
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            data.putString("text", userChannelList.get(i).name);
            data.putInt("id", userChannelList.get(i).id);
            // Only page 0 uses FirstNewsFragment; every page gets its title under "text" and its
            // id under "id".
            if(i==0){
                FirstNewsFragment newfragment = new FirstNewsFragment();
                newfragment.setArguments(data);
                fragments.add(newfragment);
            }else {
                NewsFragment newfragment = new NewsFragment();
                newfragment.setArguments(data);
                fragments.add(newfragment);
            }
        }

        NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        //设置viewpager的缓存界面数
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mAdapetr);
        // Connects page changes to selectTab so swiping keeps the tab strip in step.
        mViewPager.setOnPageChangeListener(pageListener);
    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener= new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };
    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            // Centers the chosen tab: scroll x = its left + half its width - half the screen, e.g.
            // left 480, width 240, screen 1080 gives 480 + 120 - 540 = 60.
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            int i2 = l + k / 2 - SHTApp.screenWidth / 2;
            // 居中显示
            mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            // Marks only tab_postion as selected and clears every other tab.
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }
    /**  初始化标签 */
    private void initTabColumn() {
        // Removes the old tabs first so a reload does not duplicate them.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(this,SHTApp.screenWidth, mRadioGroup_content, null, null,
                null, null);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                     mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
            columnTextView.setSingleLine(true);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).name);
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // Only the tab at columnSelectIndex starts selected; it is 0 until a page change
            // updates it.
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects the tapped view, clears the others and moves the pager to that
                    // index; when the page actually changes, pageListener then calls selectTab,
                    // which centers the tab.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else{
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            // Inserted at position i with the fixed width mItemWidth, so the child order matches
            // the page order.
            mRadioGroup_content.addView(columnTextView, i ,params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;
        }

    }
}
