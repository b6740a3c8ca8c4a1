/*
 * Binds KDSJModel shops from a store search into item_kd_new rows, caching each row's child views
 * in a ListViewItem holder kept as its tag. getView sets localized labels, the shop's details, a
 * cart count from the shared SHTApp.storeGoodsCount map, delivery or pickup information chosen by
 * isDelivery(), and coupon chips built by the private getView(CouponModel). setList supplies the
 * data, and getCount is zero while it is null.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.CouponModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.userdefineview.FlowLayout;
import com.torvinex.yxz.util.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 *  查询店铺 Adapter
 */
public class KDSearchAdapter extends BaseAdapter {
	private List<KDSJModel> list;
	/**
	 * Holds the model of the row being bound; each getView call overwrites it first.
	 */
	private KDSJModel model;
	private LayoutInflater inflater;
	private Context mycontext;
	private boolean isSingleRefreshSonView = false;
	private ImageLoader imageLoader;

	public KDSearchAdapter(Context context) {
		this.mycontext = context;
		imageLoader = ImageLoader.getInstance();
		this.inflater = LayoutInflater.from(context);
	}

	public void setSingleRefreshSonView(boolean isSingleRefreshSonView) {
		this.isSingleRefreshSonView = isSingleRefreshSonView;
	}

	public List<KDSJModel> getList() {
		return list;
	}

	public void setList(List<KDSJModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes setList has supplied a list; a null list gives getCount 0, so no position
		// reaches this.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem viewItem;
		// A new row inflates and caches its views in a holder stored as the tag; a recycled row
		// reuses the holder and only rebinds data.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_kd_new, parent, false);
			viewItem = new ListViewItem();
			viewItem.img = (ImageView) convertView.findViewById(R.id.img);
			viewItem.renzheng = (ImageView) convertView.findViewById(R.id.renzheng);
			viewItem.sjname = (TextView) convertView.findViewById(R.id.sjname);
			viewItem.range = (TextView) convertView.findViewById(R.id.range);
			viewItem.sale = (TextView) convertView.findViewById(R.id.sale);
			viewItem.pstime = (TextView) convertView.findViewById(R.id.pstime);
			viewItem.qsj = (TextView) convertView.findViewById(R.id.qsj);
			viewItem.psf = (TextView) convertView.findViewById(R.id.psf);
			viewItem.sendType = (TextView) convertView.findViewById(R.id.sendType);
			viewItem.li_add = (FlowLayout) convertView.findViewById(R.id.li_add);
			viewItem.li_main = (LinearLayout) convertView.findViewById(R.id.li_main);
			viewItem.tv_ziyin = (TextView) convertView.findViewById(R.id.tv_ziyin);
			viewItem.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
			viewItem.is_close = (TextView) convertView.findViewById(R.id.is_close);
			viewItem.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			viewItem.re_bottom = (RelativeLayout) convertView.findViewById(R.id.re_bottom);
			viewItem.tv_text56 = (TextView) convertView.findViewById(R.id.tv_text56);
			viewItem.tv_text57 = (TextView) convertView.findViewById(R.id.tv_text57);
			convertView.setTag(viewItem);
		} else {
			viewItem = (ListViewItem) convertView.getTag();
		}
		// Here the currency symbol is attached to the labels, and psf and qsj below hold bare
		// formatted amounts.
		viewItem.tv_text56.setText(SHTApp.getForeign("起送价") + SHTApp.urrency_symbol);
		viewItem.tv_text57.setText(SHTApp.getForeign("配送费") + SHTApp.urrency_symbol);
		viewItem.is_close.setText(SHTApp.getForeign("休息中"));
		viewItem.tv_ziyin.setText(SHTApp.getForeign("自营"));
		this.model = list.get(position);
		imageLoader.displayImage(model.getImage(), viewItem.img, SHTApp.options_cacheOnDiscWithRound);
		viewItem.sjname.setText(model.getName());
		viewItem.range.setText(model.getRange());
		viewItem.tv_rate.setText(model.getStar() + "");
		String shop_id = model.getStore_id();
		// Only a positive Integer count is shown. A Double, a zero, a missing key or an empty map
		// hides the badge.
		if (TextUtils.isEmpty(shop_id) || SHTApp.storeGoodsCount.size() == 0) {
			viewItem.tv_count.setVisibility(View.GONE);
		} else {
			Object countobj = SHTApp.storeGoodsCount.get(shop_id);
			if (countobj == null) {
				viewItem.tv_count.setVisibility(View.GONE);
			} else if (countobj instanceof Integer && ((Integer) countobj).intValue() > 0) {
				viewItem.tv_count.setText(countobj + "");
				viewItem.tv_count.setVisibility(View.VISIBLE);
			} else {
				viewItem.tv_count.setVisibility(View.GONE);
			}
		}
		// A positive sales count takes precedence over the new-shop label; with neither, the text
		// is cleared.
		if (model.getMonth_sale_count() > 0) {
			viewItem.sale.setText(SHTApp.getForeign("已售") + model.getMonth_sale_count() + "单");// 已售123单
		} else if (model.getIs_new() == 1) {
			viewItem.sale.setText(SHTApp.getForeign("新店上市"));// 新店上市
		} else {
			viewItem.sale.setText("");
		}
		if (model.getIs_self() == 1) {
			viewItem.tv_ziyin.setVisibility(View.VISIBLE);
		} else {
			viewItem.tv_ziyin.setVisibility(View.GONE);
		}
		if (model.getIsverify() == 1) {
			if (viewItem.renzheng.getVisibility() != View.VISIBLE) {
				viewItem.renzheng.setVisibility(View.VISIBLE);
			}
		} else {
			if (viewItem.renzheng.getVisibility() != View.GONE) {
				viewItem.renzheng.setVisibility(View.GONE);
			}
		}
		// Delivering shops show the time and a carrier or merchant label. Non-delivering shops
		// hide the time, and sendType shows the pickup label. No later step changes sendType.
		if (model.isDelivery()) {
			if (viewItem.pstime.getVisibility() != View.VISIBLE) {
				viewItem.pstime.setVisibility(android.view.View.VISIBLE);
			}
			if (TextUtils.isEmpty(model.getDelivery_time_type())) {// 分钟
				viewItem.pstime.setText(model.getDelivery_time() + SHTApp.getForeign("分钟"));
			} else {
				viewItem.pstime.setText(model.getDelivery_time() + model.getDelivery_time_type());
			}
			if (model.isDelivery_system()) {
				viewItem.sendType.setText(model.getDeliver_name());
				viewItem.sendType.setSelected(true);
			} else {
				viewItem.sendType.setText(SHTApp.getForeign("商家配送"));
				viewItem.sendType.setSelected(false);
			}
		} else {
			if (viewItem.pstime.getVisibility() != View.GONE) {
				viewItem.pstime.setVisibility(android.view.View.GONE);
			}
			viewItem.sendType.setText(SHTApp.getForeign("门店自提"));
			viewItem.sendType.setSelected(false);

		}
		// Bare amounts from Utils.doubleTrans; the symbol sits in tv_text56 and tv_text57.
		viewItem.psf.setText(Utils.doubleTrans(model.getDelivery_money()));// 配送费
		viewItem.qsj.setText(Utils.doubleTrans(model.getDelivery_price()));// 起送价

		List<CouponModel> listtag = model.getCoupon_list();// 优惠券
		if (listtag == null) {
			listtag = new ArrayList<CouponModel>();
		}

		// For types 2, 3 and 4, a pickup chip is put in front only when coupons exist and the
		// first chip's text differs from the localized pickup label; an empty list gets no pickup
		// chip. The first chip's getText() must be non-null because equals is called on it.
		int deliverTpye = model.getDeliver_type();// 0:平台配送 1:商家配送 2:自提 3：第三方配送 4.商家与门店
		if (deliverTpye == 2||deliverTpye == 3 || deliverTpye == 4) {
			if (listtag.size() != 0) {
				CouponModel tagT = listtag.get(0);
				if (!tagT.getText().equals(SHTApp.getForeign("门店自提"))) {
					CouponModel tag2 = new CouponModel();
					tag2.setText(SHTApp.getForeign("门店自提"));
					tag2.setType("invoice");
					listtag.add(0, tag2);
				}
			}
		} 
		// Removes chips left over from a recycled row before rebuilding.
		if (viewItem.li_add.getChildCount() > 0) {
			viewItem.li_add.removeAllViews();
		}
		if (listtag == null || listtag.size() == 0) {
			if (viewItem.li_add.getVisibility() != View.GONE) {
				viewItem.li_add.setVisibility(View.GONE);
			}
		} else {
			if (viewItem.li_add.getVisibility() != View.VISIBLE) {
				viewItem.li_add.setVisibility(View.VISIBLE);
			}
			for (CouponModel tag2 : listtag) {
				View v = getView(tag2);
				viewItem.li_add.addView(v);
			}
		}
		// Closed shops get the is_close label and the huise2 background; open shops get the
		// default background.
		if (model.getIs_close() == 1) {
			if (viewItem.is_close.getVisibility() != View.VISIBLE) {
				viewItem.is_close.setVisibility(android.view.View.VISIBLE);
			}
			viewItem.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.huise2));

		} else {
			viewItem.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.main_item_backgroundcolor));
			if (viewItem.is_close.getVisibility() != View.GONE) {
				viewItem.is_close.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	// 动态的添加控件
	private View getView(CouponModel tag2) {
		// Uses only getText() for the chip label, with no fallback to the value. A pickup
		// ("invoice") chip gets kd_ziti_bg with #06c1ae text, the two system types get gold, and
		// any other type gets red. getType() must be non-null.
		View view = inflater.inflate(R.layout.item_kd_discount, null);
		TextView cha = (TextView) view.findViewById(R.id.tv_text);
		cha.setText(tag2.getText());
		String type = tag2.getType();
		// invoice：门店自提，绿色样式
		if (type.equals("invoice")) {
			cha.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg));
			cha.setTextColor(Color.parseColor("#06c1ae"));
		}
		// system_newuser：新人立减 system_minus：满减活动
		else if (type.equals("system_newuser") || type.equals("system_minus")) {
			cha.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg2));
			cha.setTextColor(Color.parseColor("#aa8023"));
		} else {
			cha.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg3));
			cha.setTextColor(Color.parseColor("#ff3e4a"));
		}
		return view;
	}

	/**
	 * Returns the int in the field of c named variableName. The Field passed as the instance
	 * matters only for non-static fields, which fail. Any exception prints the stack trace and
	 * returns -1.
	 */
	public int getResId(String variableName, Class<?> c) {
		try {
			Field idField = c.getDeclaredField(variableName);
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Holder with one instance per inflated row, stored as the row's tag.
	 */
	class ListViewItem {
		public ImageView img;
		public ImageView renzheng;
		public TextView sjname;
		public TextView range;
		public TextView sale;
		public TextView pstime;
		public TextView qsj;
		public TextView psf;
		public TextView is_close;
		public TextView tv_ziyin;
		public TextView tv_text56;
		public TextView tv_text57;
		public TextView sendType;
		public FlowLayout li_add;
		public TextView tv_rate;
		public TextView tv_count;
		public LinearLayout li_main;
		public RelativeLayout re_bottom;
	}

	/**
	 * Clamps a rating into range: values above 5 become 5, and non-positive ones become 3.5. For
	 * example, 7 becomes 5 and 0 becomes 3.5.
	 */
	private float getFloat(float rat) {
		if (rat > 5) {
			rat = 5;
		}
		if (rat <= 0) {
			rat = 3.5f;
		}
		return rat;
	}

}
