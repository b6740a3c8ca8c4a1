/*
 * Shows one store's ordering screen: a collapsing header with the store picture, delivery terms
 * and coupon rows, and a ViewPager of three tabs (goods, reviews, store info) with a bottom cart
 * bar. ininlayout reads the store id, name, ids, goods list and KDSJModel from the Intent, builds
 * the three tab fragments through getItem, and fills the header through initTopData when a model
 * came in. initNotice is called from outside with a model; it fills the notice text and the four
 * share fields. Tapping share requires those fields. It then opens a bottom dialog that sends a
 * web page to WeChat through SHTApp.api, copies the link, or opens a web page.
 */
package com.torvinex.yxz.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.TabFragmentAdapter;
import com.torvinex.yxz.fragment.KD_Order_Fragment2;
import com.torvinex.yxz.fragment.KD_PJ_Fragment;
import com.torvinex.yxz.fragment.KD_SJ_Fragment;
import com.torvinex.yxz.model.CouponModel;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.popupwindow.ShowCouponPopupWindow;
import com.torvinex.yxz.userdefineview.RoundImageView;
import com.torvinex.yxz.util.AnimationUtil;
import com.torvinex.yxz.util.ImageLoader;
import com.torvinex.yxz.util.Utils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NewKDOrderActivity2 extends BaseActivity2 implements View.OnClickListener{

	/** store_id	*/
	private String store_id;
	private String sort_id;
	private String goods_id;
	private List<KDGoodsModel> mList;
	
	private Toolbar toolbar;
	private String name;
	private ViewPager pager;
	private TabLayout slidingTabLayout;
	/**
	 * Public views such as this one, the bottom text, the confirm button and the cart icon are
	 * looked up in ininlayout, so they stay null until it has run.
	 */
	public LinearLayout llshopimg;
	public TextView bottom_text;
	public Button btn_sure;
	public TextView te_dabao;
	public ImageView shopCart;
	private RelativeLayout bottom_remain;
	private LayoutInflater inflater;
	private RoundImageView new_img_top;
	private LinearLayout li_add,li_mian_bg;
	protected ImageLoader loader;
	
	private AppBarLayout appBarLayout;
	private CollapsingToolbarLayout collapsingToolbarLayout;
	
	private KDSJModel kdsjModel;
	private String share_url,share_pic,share_title,share_content;
	private TabFragmentAdapter adapter;
	private KD_Order_Fragment2 allFragment;
	private KD_PJ_Fragment dfkFragment;
	private KD_SJ_Fragment wxfFragment;
	
	private List<Fragment> mFragments = new ArrayList<>();
	private List<String> mTitles = new ArrayList<>();
	/**
	 * True while the bottom bar is shown; the page listener only animates when this flag changes.
	 */
	private boolean isIn = true;
	
	/**
	 * Built on the first tap of the coupon rows and reused afterwards.
	 */
	ShowCouponPopupWindow couponPopupWindow;
	
	
	public void setKdsjModel(KDSJModel kdsjModel) {
		this.kdsjModel = kdsjModel;
	}

	
	public String getStore_id() {
		return store_id;
	}

	public String getSort_id() {
		return sort_id;
	}

	public String getGoods_id() {
		return goods_id;
	}
	public List<KDGoodsModel> getmList() {
		return mList;
	}
	public void setmList(List<KDGoodsModel> mList) {
		this.mList = mList;
	}	
	@Override
	public void ininlayout() {
		llshopimg = (LinearLayout) findViewById(R.id.llshopimg);
		bottom_text = ((TextView) findViewById(R.id.bottom_text));
		btn_sure = ((Button) findViewById(R.id.btn_sure));
		te_dabao = ((TextView) findViewById(R.id.te_dabao));
		shopCart = ((ImageView) findViewById(R.id.img_car));
		AppManager.getAppManager().addActivity(this);
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		slidingTabLayout=(TabLayout) findViewById(R.id.slidinglayout);
		 kdsjModel = (KDSJModel) getIntent().getSerializableExtra("model");
		name = getIntent().getStringExtra("name");
		sort_id = getIntent().getStringExtra("sort_id");
		goods_id = getIntent().getStringExtra("goods_id");
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setCollsapsing();
		loader = new ImageLoader(getApplicationContext(), true);
		AppManager.getAppManager().addActivity(this);
		mList = (List<KDGoodsModel>) getIntent().getSerializableExtra("list");
		kdsjModel = (KDSJModel) getIntent().getSerializableExtra("model");
		name = getIntent().getStringExtra("name");
		sort_id = getIntent().getStringExtra("sort_id");
		goods_id = getIntent().getStringExtra("goods_id");
		((TextView) findViewById(R.id.title)).setText(name);
		store_id = getIntent().getStringExtra("store_id");
		pager = (ViewPager) findViewById(R.id.pager);
		// With three pages, a limit of 3 keeps every tab's fragment alive, so switching tabs does
		// not rebuild them.
		pager.setOffscreenPageLimit(3);
		// store_id, kdsjModel and name must already be read here, because getItem copies them into
		// each fragment's arguments when it creates the fragment.
		mFragments.add(getItem(0));
		mFragments.add(getItem(1));
		mFragments.add(getItem(2));
		mTitles.add("商品");
		mTitles.add(SHTApp.getForeign("评价"));
		mTitles.add(SHTApp.getForeign("商家"));
		adapter = new TabFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
		pager.setAdapter(adapter);
		slidingTabLayout.setupWithViewPager(pager);
		findViewById(R.id.top_backs).setOnClickListener(this);
		inflater = LayoutInflater.from(this);
		new_img_top = (RoundImageView) findViewById(R.id.new_img_top);
		li_add = (LinearLayout) findViewById(R.id.li_add);
		li_mian_bg = (LinearLayout) findViewById(R.id.li_mian_bg);
		
		
		// nextInt(4) returns 0 to 3, and each value has its own case, so the header always gets
		// one of the four backgrounds.
		int in=new Random().nextInt(4);
		switch(in){
		case 0 : 
			li_mian_bg.setBackground(getResources().getDrawable(R.drawable.redbg));
			break;
		case 1 : 
			li_mian_bg.setBackground(getResources().getDrawable(R.drawable.shihuang));
			break;
		case 2 : 
			li_mian_bg.setBackground(getResources().getDrawable(R.drawable.lvse));
			break;
		case 3 : 
			li_mian_bg.setBackground(getResources().getDrawable(R.drawable.huangse));
			break;
		}
		
		
		findViewById(R.id.img_right).setOnClickListener(this);
		findViewById(R.id.share_kd).setOnClickListener(this);
		if(kdsjModel != null){
			initTopData();
		}
		bottom_remain = (RelativeLayout) findViewById(R.id.bottom_remain);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				switch (index) {
				case 0:
					// The goods tab brings the bottom bar back in, and the other two tabs slide it
					// out. Moving from tab 1 to tab 2 starts no animation, because isIn is already
					// false.
					if (!isIn) {
						isIn = true;
						bottom_remain.startAnimation(AnimationUtil.createInAnimation(NewKDOrderActivity2.this, bottom_remain.getMeasuredHeight()));
					}
					break;
				case 1:
					if (isIn) {
						isIn = false;
						bottom_remain.startAnimation(AnimationUtil.createOutAnimation(NewKDOrderActivity2.this, bottom_remain.getMeasuredHeight()));
					}
					break;
				case 2:
					if (isIn) {
						isIn = false;
						bottom_remain.startAnimation(AnimationUtil.createOutAnimation(NewKDOrderActivity2.this, bottom_remain.getMeasuredHeight()));
					}
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	/**
	 * Must run before the share button can work, since onClick refuses to share while any of the
	 * four share fields is null or empty.
	 */
	public void initNotice(KDSJModel model) {
		((TextView) findViewById(R.id.desc)).setText(model.getStore_notice());

		share_url = model.getShare_url();
		share_pic = model.getShare_image();
		share_title = model.getShare_title();
		share_content = model.getShare_content();
		loader.DisplayImage(share_pic, (ImageView) findViewById(R.id.imgview_share));
	}
	
	
	/**
	 * Returns 0 until the header has been laid out.
	 */
	public int getHeight(){
		return li_mian_bg.getHeight();
	}
	private void setCollsapsing(){
		
		collapsingToolbarLayout = ((CollapsingToolbarLayout) findViewById(R.id.collapsing));
		collapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(R.color.touming));
		collapsingToolbarLayout.setContentScrim(getResources().getDrawable(R.drawable.bagnoselect3));
		
	}
	/**
	 * Needs kdsjModel to be non-null. It adds coupon rows to li_add on every call, so a second
	 * call would append another set of rows.
	 */
	public void initTopData(){
		
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(kdsjModel.getImage(), new_img_top,SHTApp.options_cacheOnDisc_HeadImg);
		List<CouponModel> coupon_list = kdsjModel.getCoupon_list();

		// A null coupon list counts as size 0 and takes the branch that hides the rows.
		int size = coupon_list == null ? 0 : coupon_list.size();
		((TextView) findViewById(R.id.qisong)).setText(SHTApp.getForeign("起送") + SHTApp.urrency_symbol + Utils.doubleTrans(kdsjModel.getDelivery_price()));
		((TextView) findViewById(R.id.peisong)).setText(SHTApp.getForeign("配送") + SHTApp.urrency_symbol + Utils.doubleTrans(kdsjModel.getDelivery_money()));
		((TextView) findViewById(R.id.time)).setText("送达" + kdsjModel.getDelivery_time() + SHTApp.getForeign("分钟"));
		if (coupon_list != null && size != 0) {
			if (li_add.getVisibility() != View.VISIBLE) {
				li_add.setVisibility(View.VISIBLE);
			}
			
			// With more than two coupons only indexes 0 and 1 get rows. For example, with 5
			// coupons the second row also shows "5" plus the activity label and a down arrow. Only
			// in this case does tapping li_add open the full coupon popup.
			if (size > 2) {
				
				// 活动数大于2
				for (int i = 0; i < 2; i++) {
					
					CouponModel cmodel = coupon_list.get(i);
					if (i == 1) { // 显示活动个数
						li_add.addView(getView(cmodel, true,size, false));
					} else {
						li_add.addView(getView(cmodel, false,size, false));
					}

				}
				li_add.setOnClickListener(this);
			} else {
				for (CouponModel cmodel : coupon_list) {
					li_add.addView(getView(cmodel, false,size, false));
				}
				
				// Exactly two coupons keep the header height from the layout. One coupon shrinks
				// it to 170dp, and no coupons shrink it to 150dp.
				if(size != 2){
					//活动数小于2
					topHeight = Utils.dip2px(170);
					resetLayout();
				}	
			}

		} else {
			if (li_add.getVisibility() != View.GONE) {
				li_add.setVisibility(View.GONE);
			}
			topHeight = Utils.dip2px(150);
			resetLayout();
		}
	}
	
	/**
	 * Replaces the header's layout params with match_parent width and topHeight as height, so
	 * topHeight must be set first.
	 */
	private void resetLayout(){
		
		CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, topHeight);
		li_mian_bg.setLayoutParams(params);
	}
	
	
	/**
	 * Creates each fragment lazily and caches it in its field, so later calls for the same
	 * position return the same instance. A position outside 0 to 2 returns null.
	 */
	public Fragment getItem(int position) {
		Fragment fragment = null;
		
		switch (position) {
		case 0:
			if (allFragment == null) {
				Bundle args = new Bundle();
				args.putString("store_id", store_id);
				args.putSerializable("model", kdsjModel);
				allFragment = new KD_Order_Fragment2();
				allFragment.setArguments(args);
			}
			fragment = allFragment;
			break;
			
		case 1: 
			if (dfkFragment == null) {
				Bundle args = new Bundle();
				args.putString("store_id", store_id);
				dfkFragment = new KD_PJ_Fragment();
				dfkFragment.setArguments(args);
			}
			fragment = dfkFragment;
			break;
		case 2:
			if (wxfFragment == null) {
				Bundle args = new Bundle();
				args.putString("store_id", store_id);
				args.putString("name", name);
				wxfFragment = new KD_SJ_Fragment();
				wxfFragment.setArguments(args);
			}
		fragment = wxfFragment;
		break;
		}
		return fragment;
	}
	public String getName() {
		return name;
	}
	/**
	 * Only takes effect while no name was passed in the Intent; once a name is set, later calls
	 * are ignored.
	 */
	public void setName(String name) {
		if (this.name == null) {
			this.name = name;
			((TextView) findViewById(R.id.title)).setText(this.name);
		}
	}
	/**
	 * Inflates one coupon row. The icon is the drawable whose field name equals the coupon's type,
	 * looked up by reflection; if no such drawable exists, the layout's default image stays.
	 * isLast turns on the activity-count label. Every current caller passes isOneLine as false, so
	 * the content is always limited to one line.
	 */
	private View getView(CouponModel model, boolean isLast,int size,boolean isOneLine) {

		View view = inflater.inflate(R.layout.item_textview4, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		
		TextView content = ((TextView) view.findViewById(R.id.content));

		// getResId does the reflective lookup twice here, once to test and once to use.
		if(getResId(model.getType(), R.drawable.class) != -1){
			img.setImageResource(getResId(model.getType(), R.drawable.class));
		}
			
		
		if (isLast) { 
			content.setMaxLines(1);
			// 显示活动个数
			TextView tvhuodng = (TextView) view.findViewById(R.id.huodng);
			tvhuodng.setVisibility(View.VISIBLE);
			tvhuodng.setText(size + SHTApp.getForeign("个活动"));
			tvhuodng.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrowdownwhite, 0);
		} else {
			if(size > 2 && isOneLine){
				content.setMaxLines(2);
			}else{
				content.setMaxLines(1);
			}
			
		}

		content.setText(model.getValue());

		return view;
	}
	
	/**
	 * Reads the static int field of that name from the given resource class; for a static field,
	 * getInt ignores its object argument. Any failure, such as no field with that name, is printed
	 * and returns -1.
	 */
	public int getResId(String resTitleName, Class<?> clz) {

		try {
			Field field = clz.getDeclaredField(resTitleName);

			return field.getInt(field);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_kd:
			// All four share values come from initNotice; if any is null or empty, a toast is
			// shown and no dialog opens.
			if (share_url == null || share_url.equals("") || share_pic == null || share_pic.equals("") || share_title == null 
					|| share_title.equals("") || share_content == null || share_content.equals("")) {
				Toast.makeText(getApplicationContext(), SHTApp.getForeign("获取分享数据失败！"), Toast.LENGTH_SHORT).show();
				
				return;
			}
			openShareWindow();	
			break;
		case R.id.li_add:

			// The popup takes the notice text as it is at its first creation, and is not rebuilt
			// later.
			if (couponPopupWindow == null) {
				couponPopupWindow = new ShowCouponPopupWindow(NewKDOrderActivity2.this, kdsjModel, ((TextView) findViewById(R.id.desc)).getText().toString());
			}
			// Returning here keeps a second tap from showing the popup twice.
			if (couponPopupWindow.isShowing()) {
				return;
			}
			couponPopupWindow.showAtLocation(li_add, Gravity.CENTER, 0, 0);
			break;
			
		case R.id.img_right://商家
			pager.setCurrentItem(2);
			break;
		case R.id.top_backs:
			finish();
			break;
		}
	}
	@Override
	public void onDestroy() {
		
		// Asks AppManager to finish activities of this class; it was registered there during
		// ininlayout.
		AppManager.getAppManager().finishActivity(NewKDOrderActivity2.class);
		super.onDestroy();
	}
	@Override
	public int getConentLayout() {
		return R.layout.activty_order_kd;
	}
	/**
	 * Shows the dialog first and only then replaces its window content with the share layout, sets
	 * it to full width and anchors it at the bottom. Each option dismisses the dialog before
	 * acting.
	 */
	public void openShareWindow() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.share);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);

		LinearLayout li_wx = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout li_pyj = (LinearLayout) window.findViewById(R.id.pyj);
		RelativeLayout tv_quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);
		
		// The discover entry stays hidden unless SHTApp.find_msg is non-zero; tapping it opens
		// WebViewActivity with the URL built from store_id.
		if(SHTApp.find_msg != 0){
			LinearLayout li_faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
			li_faxian.setVisibility(View.VISIBLE);
			
			li_faxian.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					Intent intent = new Intent(NewKDOrderActivity2.this,WebViewActivity.class);
					intent.putExtra("url", Utils.getFoundUrl(1,store_id));
					startActivity(intent);
				}
			});
		}

		li_wx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				doShare(0);
			}
		});
		
		View li_copy = window.findViewById(R.id.li_copy);
		li_copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.copy(share_url, NewKDOrderActivity2.this);
				dlg.dismiss();
			}
		});

		li_pyj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				doShare(1);
			}
		});

		tv_quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Index 0 sends the page to a WeChat chat and any other value to the Moments timeline. If
	 * SHTApp.api is null or WeChat is not installed, a toast is shown and nothing is sent.
	 */
	private void doShare(int index) {
		if (SHTApp.api != null) {
			if (!SHTApp.api.isWXAppInstalled()) {
				Toast.makeText(NewKDOrderActivity2.this,SHTApp.getForeign("您还未安装微信客户端") , Toast.LENGTH_SHORT).show();
				return;
			}

			WXWebpageObject wxwepage = new WXWebpageObject();
			wxwepage.webpageUrl = share_url;

			WXMediaMessage msg = new WXMediaMessage(wxwepage);

			msg.title = share_title;
			msg.description = share_content;

			// The thumbnail is made from the share picture through the image loader, and
			// createBitmapThumbnail recycles that source bitmap.
			Bitmap pic = loader.getBitMapByImageUrl(share_pic);
			

			msg.setThumbImage(createBitmapThumbnail(pic));

			SendMessageToWX.Req req = new SendMessageToWX.Req();

			// The current time in milliseconds gives each request its own transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());

			req.message = msg;
			if (index == 0) {// 微信朋友
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else { // 朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}

			SHTApp.api.sendReq(req);
		} else {
			Toast.makeText(NewKDOrderActivity2.this, SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！") , Toast.LENGTH_SHORT).show();
		}
	}
	@SuppressWarnings("deprecation")
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {

		if (bitMap == null) {
			return null;
		}

		int width = bitMap.getWidth();
		int height = bitMap.getHeight();

		int newWidth = 99;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newWidth) / height;
		// 缩放图片动作
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
				matrix, true);
		bitMap.recycle();
		return bitmap;
	}
	
	/**
	 * Encodes as PNG, which is lossless, so the quality value of 100 has no effect. When
	 * needRecycle is true the bitmap is freed after encoding. A failure on close is only printed,
	 * and the bytes are still returned.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
