/*
 * Runs a search screen with a tab strip over a ViewPager of search fragments, one each for the
 * "group", "shop" and "meal" types, plus "appoint" when SHTApp.have_appoint is 1. ininlayout
 * builds titleListNew (tab titles) and titleMap (pager position to type key), putting
 * SHTApp.search_default_type first, and only then wires the pager, so both tables must be filled
 * before the adapter reads them. doSearch looks up the tab at SHTApp.cIndex and either sends a
 * message through a handler passed in by a setter or calls kdSearch directly. Permission request
 * code 1 reports a location outcome to kdSearch and may open a dialog that leads to system
 * settings.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.fragment.NewKDSearch;
import com.torvinex.yxz.fragment.SearchKuaiDianFragment;
import com.torvinex.yxz.fragment.SearchTuanGouFragment;
import com.torvinex.yxz.fragment.SearchYuYueFragment;
import com.torvinex.yxz.userdefineview.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchInFoActivity extends FragmentActivity implements View.OnClickListener{
	
	private ImageView top_backs;
	private EditText edit_top;
	private Button btn_search;
	/**
	 * Written by setSearchString and by the editor action, but getSearchString reads the text box
	 * rather than this field.
	 */
	private String searchString;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;//焦点滑动条的Fragment 切换
	private SearchTuanGouFragment tuanGouFragment;//团购
	private SearchKuaiDianFragment kuaiDianFragment;//快店
	private SearchYuYueFragment yuYueFragment;//预约
	private NewKDSearch kdSearch;//新版快店搜索
	/**
	 * Null until the matching setter is called; doSearch skips a tab whose handler is still null.
	 */
	private Handler tuanGouHandler,kuaiDianHandler,yuYueHandler;
	/**
	 * Position-to-type table read by getItem, getPageIndex and doSearch; for each position its key
	 * must match the title at the same index in titleListNew.
	 */
	private HashMap<Integer,String> titleMap = new HashMap<Integer,String>();
	private InteractiveDialog interactiveDialogLocation;//定位弹框
	private List<String> titleListNew = new ArrayList<>();

	private FrameLayout deleteedittext;//清除文本框

	/**
	 *
	 * 功能描述：获得输入的搜索词
	 */
	public String getSearchString() {
		return edit_top.getText().toString().trim();
	}

	/**
	 *
	 * 功能描述：设置搜索词
	 */
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
	
	/**
	 * 
	 * 功能描述：团购 Handler
	 */
	public void setTuanGouHandler(Handler tuanGouHandler) {
		this.tuanGouHandler = tuanGouHandler;
	}
	
	/**
	 * 
	 * 功能描述：快点 Handle
	 */
	public void setKuaiDianHandler(Handler kuaiDianHandler) {
		this.kuaiDianHandler = kuaiDianHandler;
	}
	
	public void setYuYueHandler(Handler yuYueHandler) {
		this.yuYueHandler = yuYueHandler;
	}


	/**
	 * 根据文本框内容显示或隐藏清空按钮
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			// The equals check decides the result: an empty field hides the clear button, and
			// typing any character such as "a" shows it.
			if (str != ""&& str != null&& !str.equals("")) {
				deleteedittext.setVisibility(View.VISIBLE);
			} else {
				deleteedittext.setVisibility(View.GONE);
			}
		}
	};


	/**
	 * 功能描述：提示未获得定位权限，引导去系统设置开启
	 */
	private void showLactionDialog()
	{
		// The dialog is built once and reused, and it is shown only when it is not already
		// visible, so repeated denials never stack copies.
		if(interactiveDialogLocation == null)
		{
			interactiveDialogLocation = new InteractiveDialog(SearchInFoActivity.this);
			interactiveDialogLocation.setGravity();
			interactiveDialogLocation.setCancelable(false);
			interactiveDialogLocation.setTitle(SHTApp.getForeign("去授权"));
			interactiveDialogLocation.setSummary(SHTApp.getForeign("您未允许获得定位权限，您可在系统设置中开启"));
			interactiveDialogLocation.setOnDialogClickListener(new OnDialogClickListener() {
				@Override
				public void onOk() {
					// Opens this app's system details page, where the user can turn on the
					// location permission by hand.
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package", SearchInFoActivity.this.getApplicationContext().getPackageName(), null));
					SearchInFoActivity.this.startActivity(intent);
				}
				@Override
				public void onCancel() {}
			});

		}
		if(!interactiveDialogLocation.isShowing())
		{
			interactiveDialogLocation.show();
		}
	}

	/**
	 * 功能描述：处理权限请求结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Only request code 1 is handled here; any other code goes to the superclass.
		if(requestCode == 1)
		{
			boolean hasPermissionDismiss = false;
			// One denied entry is enough to treat the whole request as refused.
			for(int i = 0;i<grantResults.length;i++)
			{
				if(grantResults[i] == PackageManager.PERMISSION_DENIED)
				{
					hasPermissionDismiss = true;
					break;
				}
			}
			//如果有权限
			if(!hasPermissionDismiss)
			{
				if(kdSearch != null)
				{
					// kdSearch gets 1 when every result is granted and 2 after a denial; if the
					// shop page has not been created yet, the outcome is dropped.
					kdSearch.location(1);
				}
			}
			else{
				for(int i = 0;i<grantResults.length;i++){
					if(grantResults[i] == PackageManager.PERMISSION_DENIED){
						// A false result after a denial usually means the user chose not to be
						// asked again, so the settings dialog is shown; the loop returns after the
						// first denied entry, so it reacts only once.
						boolean showReason = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
						if(!showReason){
							if(kdSearch != null)
							{
								kdSearch.location(2);
							}
							showLactionDialog();
						}else{
							if(kdSearch != null)
							{
								kdSearch.location(2);
							}
						}
						return;
					}
				}
			}
		}else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchinfo);
		ininlayout();
	}


	public void ininlayout() {

		// Resets the shared current-tab index that doSearch uses to pick its target.
		SHTApp.cIndex = 0;

		// An unset default type falls back to "group", which keeps the natural tab order.
		if(TextUtils.isEmpty(SHTApp.search_default_type)){
			SHTApp.search_default_type = "group";
		}

		//判断是否开启预约
		if(SHTApp.have_appoint == 1){
			// Base order with appointments enabled: group, shop, meal, then the appointment tab.
			titleListNew.add(TextUtils.isEmpty(SHTApp.group_alias_name)?SHTApp.getForeign("团购"):SHTApp.group_alias_name);
			titleListNew.add(TextUtils.isEmpty(SHTApp.shop_alias_name)?SHTApp.getForeign("快店"):SHTApp.shop_alias_name);
			titleListNew.add(TextUtils.isEmpty(SHTApp.meal_alias_name)?SHTApp.getForeign("餐饮"):SHTApp.meal_alias_name);
			titleListNew.add("预约");

			//根据设置设置默认的搜索
			if(SHTApp.search_default_type.equals("group")){
				titleMap.put(1, "shop");
				titleMap.put(0, "group");
				titleMap.put(2, "meal");
				titleMap.put(3, "appoint");

			}else if(SHTApp.search_default_type.equals("shop")){
				// Example for "shop": [group, shop, meal, 预约] drops index 1, giving [group, meal,
				// 预约], then inserts shop at 0, giving [shop, group, meal, 预约], which matches keys
				// 0 shop, 1 group, 2 meal, 3 appoint.
				titleListNew.remove(1);
				titleListNew.add(0,TextUtils.isEmpty(SHTApp.shop_alias_name)?SHTApp.getForeign("快店"):SHTApp.shop_alias_name);
				titleMap.put(0, "shop");
				titleMap.put(1, "group");
				titleMap.put(2, "meal");
				titleMap.put(3, "appoint");
			}else if(SHTApp.search_default_type.equals("meal")){
				// Example for "meal": removing index 2 and inserting it at 0 gives [meal, group,
				// shop, 预约], matching 0 meal, 1 group, 2 shop, 3 appoint.
				titleListNew.remove(2);
				titleListNew.add(0,TextUtils.isEmpty(SHTApp.meal_alias_name)?SHTApp.getForeign("餐饮"):SHTApp.meal_alias_name);
				titleMap.put(2, "shop");
				titleMap.put(1, "group");
				titleMap.put(0, "meal");
				titleMap.put(3, "appoint");
			}else if(SHTApp.search_default_type.equals("appoint")){
				// Example for "appoint": the result is [预约, group, shop, meal], matching 0
				// appoint, 1 group, 2 shop, 3 meal.
				titleListNew.remove(3);
				titleListNew.add(0,"预约");
				titleMap.put(2, "shop");
				titleMap.put(1, "group");
				titleMap.put(3, "meal");
				titleMap.put(0, "appoint");
			}

		}else{
			// Without appointments only three titles exist, which matches getCount returning 3.
			titleListNew.add(TextUtils.isEmpty(SHTApp.group_alias_name)?SHTApp.getForeign("团购"):SHTApp.group_alias_name);
			titleListNew.add(TextUtils.isEmpty(SHTApp.shop_alias_name)?SHTApp.getForeign("快店"):SHTApp.shop_alias_name);
			titleListNew.add(TextUtils.isEmpty(SHTApp.meal_alias_name)?SHTApp.getForeign("餐饮"):SHTApp.meal_alias_name);

			//根据设置设置默认的搜索
			if(SHTApp.search_default_type.equals("group")){
				titleMap.put(1, "shop");
				titleMap.put(0, "group");
				titleMap.put(2, "meal");
				titleMap.put(3, "appoint");

			}else if(SHTApp.search_default_type.equals("shop")){
				titleListNew.remove(1);
				titleListNew.add(0,TextUtils.isEmpty(SHTApp.shop_alias_name)?SHTApp.getForeign("快店"):SHTApp.shop_alias_name);
				titleMap.put(0, "shop");
				titleMap.put(1, "group");
				titleMap.put(2, "meal");
			}else if(SHTApp.search_default_type.equals("meal")){
				titleListNew.remove(2);
				titleMap.put(2, "shop");
				titleMap.put(1, "group");
				titleMap.put(0, "meal");
				titleListNew.add(0,TextUtils.isEmpty(SHTApp.meal_alias_name)?SHTApp.getForeign("餐饮"):SHTApp.meal_alias_name);
			}else if(SHTApp.search_default_type.equals("appoint")){
				// With appointments off, an "appoint" default keeps the natural three-tab order,
				// and getPageIndex("appoint") finds no entry and returns 0.
				titleMap.put(0, "group");
				titleMap.put(1, "shop");
				titleMap.put(2, "meal");
			}

		}

		top_backs = (ImageView) findViewById(R.id.top_backs);
		
		edit_top = (EditText) findViewById(R.id.edit_top);

		edit_top.setHint(SHTApp.getForeign("请输入搜索词"));
		edit_top.addTextChangedListener(watcher);//点击删除 文本框中的内容

		// Either the IME Send action or an Enter key event runs the search; returning true
		// consumes the event so the field does not also handle it.
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND || 
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					searchString = edit_top.getText().toString().trim();
					doSearch(searchString);
					return true;
				}
				return false;
			}
		});
		
		
		
		pager = (ViewPager) findViewById(R.id.pager);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		deleteedittext = (FrameLayout) findViewById(R.id.deleteedittext);
		deleteedittext.setOnClickListener(this);

		top_backs.setOnClickListener(this);
		
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// Created only after both tables are filled, because getPageTitle and getItem read them as
		// soon as the pager binds.
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);
		
		// The strip takes its titles from the pager's adapter, so it is attached after setAdapter
		// and styled afterwards.
		tabs.setViewPager(pager);
		setTabsValue();
		
		//接收传过来的 搜索字符串和搜索类型
		String name = getIntent().getStringExtra("name");
		String type = getIntent().getStringExtra("type");
		// The intent's "type" is mapped to a position; a null or unknown type opens position 0,
		// the default tab.
		pager.setCurrentItem(getPageIndex(type));
		if(!TextUtils.isEmpty(name)){
			edit_top.setText(name);
			// Puts the cursor after the prefilled text; setting the text also fires the watcher,
			// which shows the clear button.
			edit_top.setSelection(name.length());
		}
		
		
	}

	/**
	 * 
	 * 功能描述：返回 某个特定的搜索 Fragment 所在界面的位置
	 */
	private int getPageIndex(String type) {
		for (HashMap.Entry<Integer, String> entry : titleMap.entrySet()) {
			if(entry.getValue().equals(type)){
				return entry.getKey();
			}
		}
			
		return 0;
	}

	/**
	 * 
	 * 
	 * 功能描述：设置 Tab滑动条属性的值
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		// 设置游标的高度
		// 设置 选项卡上的文字 大小
		// 底部游标的颜色

		DisplayMetrics dm = getResources().getDisplayMetrics();
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// Sizes are converted to pixels for this screen; for example, at density 3.0 the 4dp
		// indicator becomes 12px and the 1dp underline becomes 3px.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		
		// The indicator and the selected tab text both use the app's header color.
		tabs.setIndicatorColor(SHTApp.mobile_head_color);
		tabs.setSelectedTextColor(SHTApp.mobile_head_color);
		tabs.setTabBackground(Color.TRANSPARENT);
		
		
	}

	
	/**
	 * 声明一个适配器
	 *
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleListNew.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter can reattach a fragment from the FragmentManager without
			// calling getItem, for example after the activity is recreated; capturing it here
			// keeps kdSearch pointing at the live shop fragment.
			Object obj = super.instantiateItem(container, position);
			if (obj instanceof NewKDSearch) {
				kdSearch = (NewKDSearch) obj;
			}
			return obj;
		}

		@Override
		public int getCount() {
			// Must equal titleListNew's size, because getPageTitle indexes that list by position.
			return (SHTApp.have_appoint == 1)?4:3;
		}

		/**
		 * 得到每个item对应的是那个Fragment界面
		 */
		@Override
		public Fragment getItem(int position) {
			
			Fragment fragment = null;
			// Each type's fragment is cached in a field, so there is at most one instance per
			// type; "shop" uses NewKDSearch and "meal" uses SearchKuaiDianFragment.
			String t = titleMap.get(position);
			if(t.equals("group")){
				if (tuanGouFragment == null) {
					tuanGouFragment = new SearchTuanGouFragment();
				}
				fragment = tuanGouFragment;
			}else if(t.equals("shop")){
				if (kdSearch == null) {
					kdSearch = new NewKDSearch();
				}
				fragment = kdSearch;
			}else if(t.equals("meal")){
				if (kuaiDianFragment == null) {
					kuaiDianFragment = new SearchKuaiDianFragment();
				}
				fragment = kuaiDianFragment;
			}else if(t.equals("appoint")){
				if (yuYueFragment == null) {
					yuYueFragment = new SearchYuYueFragment();
				}
				fragment = yuYueFragment;
			}
			return fragment;
		}

	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:// 返回
			// Hides the soft keyboard before finishing so it does not stay open over the previous
			// screen.
			View view = SearchInFoActivity.this.getWindow().peekDecorView();
			if (null != view) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			this.finish();
			break;
		case R.id.deleteedittext:// 清空搜索框
			// Setting empty text also triggers the watcher, which hides the clear button; the
			// explicit hide does the same thing directly.
			edit_top.setText("");
			deleteedittext.setVisibility(View.GONE);
			break;
		case R.id.btn_search:// 搜索
			// Same entry point as the keyboard action, with the box's text trimmed.
			doSearch(edit_top.getText().toString().trim());
			break;
		default:
			break;
		}

	}

	/**
	 * 
	 * 功能描述：搜索
	 */
	private void doSearch(String searchTxt) {
		
		// Hides the keyboard first so the results are not covered.
		View getview = SearchInFoActivity.this.getWindow().peekDecorView();
		if (null != getview) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(getview.getWindowToken(), 0);
		}
		// The target tab comes from SHTApp.cIndex mapped through titleMap, not from the pager's
		// current item.
		String currentTab = titleMap.get(SHTApp.cIndex);
		
		if(currentTab.equals("group")){
			if(tuanGouHandler != null){
				// Each tab's handler gets its own message code (3, 11, 12), which that handler
				// interprets.
				tuanGouHandler.sendEmptyMessage(3);
			}	
		}else if(currentTab.equals("shop")){
				// Unlike the other tabs, this calls the fragment directly with no null check.
				// kdSearch is only set once the pager instantiates the "shop" position.
				kdSearch.doSearch();
		}else if(currentTab.equals("meal")){
			if(kuaiDianHandler != null){
				kuaiDianHandler.sendEmptyMessage(11);
			}	
		}else if(currentTab.equals("appoint")){
			if(yuYueHandler != null){
				yuYueHandler.sendEmptyMessage(12);
			}	
		}
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and consumes the key; other keys keep their default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
