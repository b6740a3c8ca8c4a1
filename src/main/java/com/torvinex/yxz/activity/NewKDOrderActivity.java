/*
 * Builds a store ordering screen: a collapsing header holds the store image, delivery figures and
 * coupon rows, and below it sits a three-tab ViewPager for goods, reviews and store info.
 * ininlayout first reads the intent extras, then builds the fragments from those values. It also
 * makes tab changes slide the bottom cart bar in on the first tab and out on the other two, and
 * fills the header when a model arrived with the intent. The coupon count decides the header
 * height and which rows appear. initNotice stores the four share fields, and the share button
 * needs all of them before its dialog can send a link to WeChat, copy it or open a web page.
 */
package com.torvinex.yxz.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.torvinex.yxz.fragment.KD_Order_Fragment;
import com.torvinex.yxz.fragment.KD_PJ_Fragment;
import com.torvinex.yxz.fragment.KD_SJ_Fragment;
import com.torvinex.yxz.model.CouponModel;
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

/**
 * 店铺下单页，含商品、评价、商家三个标签
 */
public class NewKDOrderActivity extends BaseActivity2 implements View.OnClickListener {

	private Toolbar toolbar;
	private ViewPager pager;
	private KD_Order_Fragment allFragment;
	private KD_PJ_Fragment dfkFragment;
	private KD_SJ_Fragment wxfFragment;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private List<String> mTitles = new ArrayList<String>();
	private String store_id, name, sort_id, goods_id;
	private LinearLayout li_mian_bg;
	private LayoutInflater inflater;
	private TabFragmentAdapter adapter;
	private RelativeLayout bottom_remain;
	/**
	 * Starts true because the pager opens on the goods tab, where the cart bar is visible; the
	 * page listener flips it so each slide animation runs only once per change.
	 */
	private boolean isIn = true;// 判断购物车是否已经弹进来了
	private LinearLayout li_add;
	public LinearLayout llshopimg;
	public TextView bottom_add_text;
	public TextView bottom_text;
	public Button btn_sure;
	/**
	 * Read from the intent extra of the same name, default false; public so other code can read
	 * it.
	 */
	public boolean isJumpToOrderInfo = false;
	public ImageView shopCart;
	public TextView tv_add_money;
	public TextView te_dabao;
	private RoundImageView new_img_top;
	private TabLayout slidingTabLayout;

	/**
	 * Lets other code replace the model after creation; the header is not refilled here, so
	 * initTopData must be called again for it to show.
	 */
	public void setKdsjModel(KDSJModel kdsjModel) {
		this.kdsjModel = kdsjModel;
	}

	public String getStore_id() {
		return store_id;
	}

	private KDSJModel kdsjModel;

	private CollapsingToolbarLayout collapsingToolbarLayout;// 折叠上拉布局
	private AppBarLayout appBarLayout;

	protected ImageLoader loader;

	public String getSort_id() {
		return sort_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	/**
	 * Call order matters: store_id, name and the model must be read from the intent before getItem
	 * runs, because each fragment copies them into its arguments when first created and is then
	 * cached.
	 */
	@Override
	public void ininlayout() {
		tv_add_money = (TextView) findViewById(R.id.tv_add_money);
		llshopimg = (LinearLayout) findViewById(R.id.llshopimg);
		bottom_text = (TextView) findViewById(R.id.bottom_text);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		te_dabao = (TextView) findViewById(R.id.te_dabao);
		shopCart = (ImageView) findViewById(R.id.img_car);

		AppManager.getAppManager().addActivity(this);
		bottom_add_text = (TextView) findViewById(R.id.bottom_add_text);
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		slidingTabLayout = (TabLayout) findViewById(R.id.slidinglayout);
		kdsjModel = (KDSJModel) getIntent().getSerializableExtra("model");
		name = getIntent().getStringExtra("name");
		sort_id = getIntent().getStringExtra("sort_id");
		goods_id = getIntent().getStringExtra("goods_id");
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		isJumpToOrderInfo = getIntent().getBooleanExtra("isJumpToOrderInfo",
				false);
		setCollsapsing();
		((TextView) findViewById(R.id.title)).setText(name);
		store_id = getIntent().getStringExtra("store_id");
		pager = (ViewPager) findViewById(R.id.pager);
		// With only three pages, a limit of 3 keeps every tab's fragment alive while switching.
		pager.setOffscreenPageLimit(3);
		mFragments.add(getItem(0));
		mFragments.add(getItem(1));
		mFragments.add(getItem(2));
		mTitles.add("商品");
		mTitles.add(SHTApp.getForeign("评价"));
		mTitles.add(SHTApp.getForeign("商家"));
		loader = new ImageLoader(getApplicationContext(), true);
		adapter = new TabFragmentAdapter(getSupportFragmentManager(),
				mFragments, mTitles);
		pager.setAdapter(adapter);

		slidingTabLayout.setupWithViewPager(pager);
		bottom_remain = (RelativeLayout) findViewById(R.id.bottom_remain);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int page) {

				// Page 0 slides the cart bar in and pages 1 and 2 slide it out; the isIn guard
				// makes moving between pages 1 and 2 a no-op because the bar is already hidden.
				switch (page) {
				case 0:
					if (isIn) {
						return;
					}
					isIn = true;
					bottom_remain.startAnimation(AnimationUtil
							.createInAnimation(NewKDOrderActivity.this,
									bottom_remain.getMeasuredHeight()));
					break;
				case 1:
					if (!isIn) {
						return;
					}
					isIn = false;
					bottom_remain.startAnimation(AnimationUtil
							.createOutAnimation(NewKDOrderActivity.this,
									bottom_remain.getMeasuredHeight()));
					break;
				case 2:
					if (!isIn) {
						return;
					}
					isIn = false;
					bottom_remain.startAnimation(AnimationUtil
							.createOutAnimation(NewKDOrderActivity.this,
							bottom_remain.getMeasuredHeight()));
					break;
				default:
					break;
				}

			}
		});
		findViewById(R.id.top_backs).setOnClickListener(this);
		inflater = LayoutInflater.from(this);
		new_img_top = (RoundImageView) findViewById(R.id.new_img_top);

		li_add = (LinearLayout) findViewById(R.id.li_add);
		li_mian_bg = (LinearLayout) findViewById(R.id.li_mian_bg);
		Random ran = new Random();
		// nextInt(4) yields 0 to 3, so each case picks one of the four header backgrounds.
		int position = ran.nextInt(4);
		switch (position) {
		case 0:
			li_mian_bg.setBackground(getResources().getDrawable(
					R.drawable.redbg));
			break;

		case 1:
			li_mian_bg.setBackground(getResources().getDrawable(
					R.drawable.shihuang));

			break;
		case 2:
			li_mian_bg.setBackground(getResources().getDrawable(
					R.drawable.lvse));
			break;
		case 3:
			li_mian_bg.setBackground(getResources().getDrawable(
					R.drawable.huangse));
			break;
		}


		findViewById(R.id.img_right).setOnClickListener(this);
		findViewById(R.id.share_kd).setOnClickListener(this);
		// The header can only be filled from an intent model here; without one it stays empty
		// until initTopData is called later.
		if (kdsjModel != null) {
			initTopData();
		}

		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

			@Override
			public void onOffsetChanged(AppBarLayout arg0, int arg1) {
				// The offset is zero when expanded and grows negative while collapsing, so with a
				// 300 px header the title appears from an offset of -150 onward and is otherwise
				// set to a single space.
				if (arg1 <= -li_mian_bg.getHeight() / 2) {
					collapsingToolbarLayout.setTitle("涩郎");
				} else {
					collapsingToolbarLayout.setTitle(" ");
				}
			}
		});

	}

	/**
	 * 设置折叠的布局
	 */
	private void setCollsapsing() {
		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
		collapsingToolbarLayout
				.setStatusBarScrimColor(getResources().getColor(R.color.touming));
		// A head color of 0 is treated as unset and falls back to the drawable, so fully
		// transparent black can never be used as the scrim.
		if (SHTApp.mobile_head_color != 0) {
			collapsingToolbarLayout.setContentScrim(new ColorDrawable(
					SHTApp.mobile_head_color));
		} else {
			collapsingToolbarLayout.setContentScrim(getResources().getDrawable(
					R.drawable.bagnoselect3));// 折叠之后，上面的颜色变成这个
		}
	}
	
	/**
	 * Switches the header to pickup mode by hiding the delivery row and showing the pickup
	 * description; each view is null-checked so layouts lacking them still work.
	 */
	public void isDelieve() {
		View view = findViewById(R.id.li_peisong);
		if (view != null)
			view.setVisibility(View.GONE);
		View view2 = findViewById(R.id.zitidesc);
		if (view2 != null)
			view2.setVisibility(View.VISIBLE);
	}

	/**
	 * The only place the four share fields are set; until this runs the share button just shows a
	 * failure toast.
	 */
	public void initNotice(KDSJModel model) {

		((TextView) findViewById(R.id.desc)).setText(model.getStore_notice());
		share_url = model.getShare_url();
		share_pic = model.getShare_image();
		share_title = model.getShare_title();
		share_content = model.getShare_content();
		loader.DisplayImage(share_pic, (ImageView) findViewById(R.id.imgview_share));

	}

	private String share_url, share_pic, share_title, share_content;

	/**
	 * Needs kdsjModel to be non-null. The coupon count chooses the layout: with 0 coupons the row
	 * is hidden and the header is 150dp; with 1 it is 170dp; with 2 the height is unchanged. With
	 * more than two, only the first two rows are shown, the second carries the count, and the row
	 * becomes clickable.
	 */
	public void initTopData() {

		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(kdsjModel.getImage(), new_img_top,
						SHTApp.options_cacheOnDisc_HeadImg);

		List<CouponModel> models = kdsjModel.getCoupon_list();
		// A null coupon list counts as size 0 so the no-coupon branch handles both cases.
		int size = models == null ? 0 : models.size();

		TextView send_money = (TextView) findViewById(R.id.qisong);
		send_money.setText(SHTApp.getForeign("起送") + SHTApp.urrency_symbol
				+ Utils.doubleTrans(kdsjModel.getDelivery_price()));
		TextView send_ps_money = (TextView) findViewById(R.id.peisong);
		send_ps_money.setText(SHTApp.getForeign("配送") + SHTApp.urrency_symbol
				+ Utils.doubleTrans(kdsjModel.getDelivery_money()));
		TextView time = (TextView) findViewById(R.id.time);
		time.setText("送达" + kdsjModel.getDelivery_time()
				+ SHTApp.getForeign("分钟"));

		/**
		 * 判断是否有活动信息
		 */
		if (models == null || size == 0) {
			if (li_add.getVisibility() != View.GONE) {
				li_add.setVisibility(View.GONE);
			}
			topHeight = Utils.dip2px(180f - 30f);
			resetLayout();
		} else {

			if (li_add.getVisibility() != View.VISIBLE) {
				li_add.setVisibility(View.VISIBLE);
			}
			// With 5 coupons, row 0 is a plain line and row 1 shows "5" plus the activity label
			// and a down arrow; the other three are reachable only through the popup.
			if (size > 2) {// 只显示前两个，第二个带活动个数
				for (int i = 0; i < 2; i++) {
					CouponModel model = models.get(i);
					if (i == 1) {
						li_add.addView(getView(model, true, size, false));

					} else {
						li_add.addView(getView(model, false, size, false));
					}

				}
				// The click listener is registered only in this branch, so the coupon popup opens
				// only when there are more than two coupons.
				li_add.setOnClickListener(this);
			} else {
				for (CouponModel model : models) {
					li_add.addView(getView(model, false, size, false));
				}
				if (size != 2) {// 如果正好两个活动就不用加
					topHeight = Utils.dip2px(180f - 10f);
					resetLayout();
				}

			}
		}
	}

	/**
	 * 按topHeight重设顶部布局的高度
	 */
	private void resetLayout() {
		// Builds new layout params each time, so any other params earlier set on li_mian_bg are
		// replaced, not merged.
		CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, topHeight);
		li_mian_bg.setLayoutParams(params);

	}

	/**
	 * Creates each fragment lazily and returns the cached instance afterwards, so later changes to
	 * store_id or name do not reach an existing fragment; positions outside 0 to 2 return null.
	 */
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			if (allFragment == null) {
				Bundle bundle = new Bundle();
				bundle.putString("store_id", store_id);
				bundle.putSerializable("model", kdsjModel);
				allFragment = new KD_Order_Fragment();
				allFragment.setArguments(bundle);

			}
			return allFragment;
		case 1:
			if (dfkFragment == null) {
				Bundle bundle = new Bundle();
				bundle.putString("store_id", store_id);
				dfkFragment = new KD_PJ_Fragment();
				dfkFragment.setArguments(bundle);

			}
			return dfkFragment;
		case 2:
			if (wxfFragment == null) {
				Bundle bundle = new Bundle();
				bundle.putString("store_id", store_id);
				bundle.putString("name", name);
				wxfFragment = new KD_SJ_Fragment();
				wxfFragment.setArguments(bundle);

			}
			return wxfFragment;
		default:
			break;

		}
		return null;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only the first non-null name sticks; if the intent already supplied one, later calls are
	 * ignored.
	 */
	public void setName(String name) {
		if (this.name == null) {
			this.name = name;
			((TextView) findViewById(R.id.title)).setText(this.name);
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the addActivity call in ininlayout so AppManager drops this screen by class
		// when it is destroyed.
		AppManager.getAppManager().finishActivity(NewKDOrderActivity.class);
		super.onDestroy();
	}

	/**
	 * Inflates one coupon row. The icon comes from a drawable whose field name equals the coupon
	 * type. When showActivity is set, the row also gets the activity count. Every call in this
	 * class passes false for tMoreTwo, so non-count rows always get one line.
	 */
	private View getView(CouponModel model, boolean showActivity,
			int activitySize, boolean tMoreTwo) {
		View view = inflater.inflate(R.layout.item_textview4, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView contentView = (TextView) view.findViewById(R.id.content);

		// getResId is called twice per row; a type with no matching drawable field returns -1 and
		// the row keeps its layout's default icon.
		if (getResId(model.getType(), R.drawable.class) != -1) {
			img.setImageResource(getResId(model.getType(), R.drawable.class));

		}

		if (showActivity) {
			contentView.setMaxLines(1);
			TextView activity = (TextView) view.findViewById(R.id.huodng);
			activity.setVisibility(View.VISIBLE);
			activity.setText(activitySize + SHTApp.getForeign("个活动"));
			activity.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrowdownwhite, 0);
		} else {
			if (activitySize > 2 && tMoreTwo) {
				contentView.setMaxLines(2);

			} else {
				contentView.setMaxLines(1);
			}

		}

		// If both value and text are empty, the content view keeps whatever text the layout
		// defines.
		if (!TextUtils.isEmpty(model.getValue())) {// 优先显示value，否则显示text
			contentView.setText(model.getValue());
		} else if (!TextUtils.isEmpty(model.getText())) {
			contentView.setText(model.getText());
		}
		return view;
	}

	/**
	 * Looks up a static int field by name through reflection; for a static field the object passed
	 * to getInt is ignored. Any failure, such as a null or unknown name, is logged and reported as
	 * -1.
	 */
	public int getResId(String variableName, Class<?> s) {
		try {
			Field f = s.getDeclaredField(variableName);
			return f.getInt(f);
		} catch (Exception e1) {
			e1.printStackTrace();
			return -1;
		}
	}

	ShowCouponPopupWindow couponPopupWindow;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_right:
			pager.setCurrentItem(2);
			break;
		case R.id.li_add:
			if (couponPopupWindow == null) {
				// Built once with the notice text present at first tap; later notice changes are
				// not passed to an existing popup.
				couponPopupWindow = new ShowCouponPopupWindow(NewKDOrderActivity.this, kdsjModel,((TextView) findViewById(R.id.desc)).getText().toString());
			}
			// Avoids calling showAtLocation again while the popup is already on screen.
			if (couponPopupWindow.isShowing()) {
				return;
			}
			couponPopupWindow.showAtLocation(li_add, Gravity.CENTER, 0, 0);
			break;
		case R.id.share_kd:
			// All four share fields must be non-empty, which normally means initNotice has run
			// with a complete model.
			if (TextUtils.isEmpty(share_url) || TextUtils.isEmpty(share_pic)
					|| TextUtils.isEmpty(share_title)
					|| TextUtils.isEmpty(share_content)) {
				Toast.makeText(getApplicationContext(), SHTApp.getForeign("获取分享数据失败！"),
						Toast.LENGTH_SHORT).show();
			} else {
				openShareWindow();
			}
			break;

		case R.id.top_backs:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a bottom-anchored dialog, then replaces its window content with the share layout and
	 * stretches it to full width. Each option dismisses the dialog before acting: chat share,
	 * timeline share, copy link, or the optional web page.
	 */
	public void openShareWindow() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.share);
		// 设置窗口宽度为充满全屏
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);
		LinearLayout weixin = (LinearLayout) window
				.findViewById(R.id.weixin);
		LinearLayout pyj = (LinearLayout) window
				.findViewById(R.id.pyj);
		// The web page entry stays hidden unless find_msg is non-zero; when tapped it opens
		// WebViewActivity with a URL built from type 1 and this store's id.
		if (SHTApp.find_msg != 0) {
			LinearLayout li_faxian = (LinearLayout) window
					.findViewById(R.id.li_faxian);
			li_faxian.setVisibility(View.VISIBLE);
			li_faxian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(NewKDOrderActivity.this,
							WebViewActivity.class);
					intent.putExtra(
							"url",
							Utils.getFoundUrl(1,
									store_id));
					startActivity(intent);
				}
			});
		}
		RelativeLayout quxiao = (RelativeLayout) window
				.findViewById(R.id.quxiao);
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(0);
			}
		});
		window.findViewById(R.id.li_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.copy(share_url, NewKDOrderActivity.this);
				dialog.dismiss();
			}
		});
		pyj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(1);
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * imgFlag 0 sends to a WeChat chat, and any other value posts to the timeline. The WeChat API
	 * object must exist and the app must be installed; otherwise a toast explains which check
	 * failed.
	 */
	private void doShare(int imgFlag) {
		// 判断是否安装了微信客户端
		if (SHTApp.api != null) {

			if (SHTApp.api.isWXAppInstalled()) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = share_url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = share_title;
				msg.description = share_content;
				// The fetched bitmap is recycled inside createBitmapThumbnail, so bmp must not be
				// used after the next line.
				Bitmap bmp = loader.getBitMapByImageUrl(share_pic);
				Bitmap thumbBmp = createBitmapThumbnail(bmp);
				msg.setThumbImage(thumbBmp);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the transaction id that tags this
				// request.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = imgFlag == 0 ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
				// 调用api接口发送数据到微信
				SHTApp.api.sendReq(req);

			} else {
				Toast.makeText(this, SHTApp.getForeign("您还未安装微信客户端"),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this,
					SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Scales to exactly 99 by 99 pixels without keeping the aspect ratio, for example 198 by 396
	 * gives factors 0.5 and 0.25. The source bitmap is recycled, and a null input returns null.
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		if (bitMap == null) {
			return null;
		}
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		// 设置想要的大小
		int newWidth = 99;
		int newHeight = 99;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
				matrix, true);
		bitMap.recycle();
		return newBitMap;
	}

	/**
	 * Encodes as PNG; the quality value 100 is ignored for this lossless format. The caller
	 * chooses whether the source bitmap is recycled after encoding.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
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

	@Override
	public int getConentLayout() {
		return R.layout.activty_order_kd;
	}

	/**
	 * Returns a fixed 150, not the measured height of any view.
	 */
	public int getHeight() {
		return 150;
	}

}
