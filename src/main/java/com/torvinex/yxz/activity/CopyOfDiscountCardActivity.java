/*
 * Shows a two-page coupon picker: a ViewPager whose adapter builds two coupon-list fragments, one
 * per tab title, with a PagerSlidingTabStrip bound to it for switching pages. ininlayout reads the
 * intent's "type" and "orderId", attaches the adapter, binds the strip and then styles it. The
 * adapter passes the two intent values to each fragment as arguments. setResults sends the chosen
 * card back to the caller and closes the screen.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.fragment.PTDiscountCardFragment;
import com.torvinex.yxz.fragment.SJDiscountCardFragment;
import com.torvinex.yxz.userdefineview.PagerSlidingTabStrip;

public class CopyOfDiscountCardActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Built lazily in getItem and then reused, so each page fragment and its argument bundle is
	 * created once per activity instance.
	 */
	private SJDiscountCardFragment sjDiscountCardFragment;
	private PTDiscountCardFragment ptDiscountCardFragment;
	private ViewPager pager;
	private TextView title;
	/**
	 * Read from the intent in ininlayout before the adapter is attached, so getItem can copy them
	 * into each fragment's arguments.
	 */
	private String type;
	private String orderId;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private ImageView top_backs;

	@Override
	public int getConentLayout() {
		return R.layout.activity_newdiscountcard;
	}

	@Override
	public void ininlayout() {
		title = (TextView) findViewById(R.id.title);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		title.setText(SHTApp.getForeign("选择优惠券"));
		type = getIntent().getStringExtra("type");
		orderId = getIntent().getStringExtra("orderId");
		dm = getResources().getDisplayMetrics();
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// The limit of 4 is above the page count of 2, so both pages stay alive while the user
		// switches tabs.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// The adapter is attached first, so the strip is bound to a pager that already has its
		// pages and titles.
		tabs.setViewPager(pager);
		setTabsValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_backs:
				finish();
				break;
		}
	}


	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The length of this array is the page count, and each index matches the case with the
		 * same number in getItem: 0 is the merchant list and 1 is the platform list.
		 */
		private final String[] titles = { SHTApp.getForeign("商家优惠卷"), SHTApp.getForeign("平台优惠卷") };//商家和平台

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Only positions 0 and 1 occur while getCount returns 2; any other position falls
			// through and returns null.
			switch (position) {
			case 0:
				if (sjDiscountCardFragment == null) {
					sjDiscountCardFragment = new SJDiscountCardFragment();
					Bundle bundle = new Bundle();
					bundle.putString("type", type);
					bundle.putString("orderId", orderId);
					sjDiscountCardFragment.setArguments(bundle);
				}
				return sjDiscountCardFragment;
			case 1:
				if (ptDiscountCardFragment == null) {
					ptDiscountCardFragment = new PTDiscountCardFragment();
					Bundle bundle = new Bundle();
					bundle.putString("type", type);
					bundle.putString("orderId", orderId);
					ptDiscountCardFragment.setArguments(bundle);
				}
				return ptDiscountCardFragment;
			}
			return null;
		}
	}

	// 根据屏幕的DPI来设置Tabs的属性
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		DisplayMetrics dm = getResources().getDisplayMetrics();
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#06c1ae"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#06c1ae"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}
	

	
	/**
	 * Puts the chosen value under "price" and the ids under "card_id" and "coupon_id", sets result
	 * code 20 and finishes, so the launching screen receives them through onActivityResult.
	 */
	public void setResults(String  id, String couponId, double value){
		Intent intent = new Intent();
		intent.putExtra("price", value);
		intent.putExtra("card_id", id);
		intent.putExtra("coupon_id", couponId);
		setResult(20, intent);
		finish();
	}

}
