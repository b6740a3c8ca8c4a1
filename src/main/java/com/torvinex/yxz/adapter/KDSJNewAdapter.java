/*
 * Binds a list of KDSJModel shops into item_kd_new rows for a home-page list and recycles rows
 * through a ListViewItem holder stored as each view's tag. The public getView fills the name,
 * image, rating, sales and delivery details, and reads a cart count from the shared
 * SHTApp.storeGoodsCount map. It then builds a FlowLayout of coupon chips, one per chip through
 * the private getView(CouponModel). Whether the delivery-fee block shows is read from UserStore
 * once, in the constructor, so the adapter must be rebuilt to pick up a change to that setting.
 * setList must supply the data; getCount reports zero while the list is null.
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
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.FlowLayout;
import com.torvinex.yxz.util.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 *  主页快点
 */
public class KDSJNewAdapter extends BaseAdapter {
	private List<KDSJModel> list;
	/**
	 * Holds the model of the row being bound; each getView call overwrites it before reading, so
	 * it carries nothing between rows.
	 */
	private KDSJModel model;
	private LayoutInflater inflater;
	private Context mycontext;
	private boolean isSingleRefreshSonView = false;
	private ImageLoader imageLoader;
	/**
	 * Read once from UserStore key "shop_show_delivermoney", default true, and applied to
	 * li_psview on every bind.
	 */
	private boolean shop_show_delivermoney;

	public KDSJNewAdapter(Context context) {
		this.mycontext = context;
		imageLoader = ImageLoader.getInstance();
		this.inflater = LayoutInflater.from(context);
		UserStore store = new UserStore(context);
		shop_show_delivermoney = store.getBoolean("shop_show_delivermoney", true);
	}

	public void setSingleRefreshSonView(boolean isSingleRefreshSonView) {
		this.isSingleRefreshSonView = isSingleRefreshSonView;
	}

	public List<KDSJModel> getList() {
		return list;
	}

	/**
	 * Stores the reference as given; getCount and getView read it directly on each call.
	 */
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
		// Reads the list directly, so setList must have supplied one; while it is null getCount
		// returns 0 and no positions exist.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem viewItem;
		// A new row inflates the layout and caches its child views in a holder kept as the tag; a
		// recycled row takes the holder back from the tag and skips the lookups.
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
			viewItem.li_psview = convertView.findViewById(R.id.li_psview);
			viewItem.tv_text56 = (TextView) convertView.findViewById(R.id.tv_text56);
			viewItem.tv_text57 = (TextView) convertView.findViewById(R.id.tv_text57);
			convertView.setTag(viewItem);

		} else {
			viewItem = (ListViewItem) convertView.getTag();
		}
		
		// 判断是否显示运费
		if (shop_show_delivermoney) {
			viewItem.li_psview.setVisibility(View.VISIBLE);
		} else {
			viewItem.li_psview.setVisibility(View.GONE);
		}
		
		this.model = list.get(position);
		imageLoader.displayImage(model.getImage(), viewItem.img, SHTApp.options_cacheOnDiscWithRound);
		viewItem.sjname.setText(model.getName());
		viewItem.range.setText(model.getRange());
		viewItem.tv_rate.setText(model.getStar() + "");
		String shop_id = model.getStore_id();
		// The badge shows only a positive count for this store id. For example, {"12": 3} shows
		// "3", and {"12": 2.5} shows Utils.doubleTrans(2.5). A zero, a missing key, an empty map
		// or a value of another type hides the badge.
		if (TextUtils.isEmpty(shop_id) || SHTApp.storeGoodsCount.size() == 0) {
			viewItem.tv_count.setVisibility(View.GONE);
		} else {
			Object countobj = SHTApp.storeGoodsCount.get(shop_id);
			if (countobj == null) {
				viewItem.tv_count.setVisibility(View.GONE);
			} else if (countobj instanceof Integer && ((Integer) countobj).intValue() > 0) {
				viewItem.tv_count.setText(countobj + "");
				viewItem.tv_count.setVisibility(View.VISIBLE);
			} else if (countobj instanceof Double && (Double) countobj > 0) {
				viewItem.tv_count.setText(Utils.doubleTrans((Double) countobj));
				viewItem.tv_count.setVisibility(View.VISIBLE);
			} else {
				viewItem.tv_count.setVisibility(View.GONE);
			}
		}
		// A sales count above 0 wins over the new-shop flag. For example, a count of 123 gives the
		// localized "已售" + "123" + the localized "单".
		if (model.getMonth_sale_count() > 0) {
			viewItem.sale.setText(SHTApp.getForeign("已售") + model.getMonth_sale_count() + SHTApp.getForeign("单"));// 已售123单
		} else if (model.getIs_new() == 1) {
			viewItem.sale.setText(SHTApp.getForeign("新店上市"));// 新店上市
		} else {
			viewItem.sale.setText("");
		}
		viewItem.tv_text56.setText(SHTApp.getForeign("起送"));
		viewItem.tv_text57.setText(SHTApp.getForeign("配送"));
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
		if (viewItem.pstime.getVisibility() != View.VISIBLE) {
			viewItem.pstime.setVisibility(android.view.View.VISIBLE);
		}
		// With an empty unit, the minutes label is appended (30 becomes 30 + localized "分钟").
		// Otherwise the unit string is appended exactly as the model gives it.
		if (TextUtils.isEmpty(model.getDelivery_time_type())) {// 分钟
			viewItem.pstime.setText(model.getDelivery_time() + SHTApp.getForeign("分钟"));
		} else {
			viewItem.pstime.setText(model.getDelivery_time() + model.getDelivery_time_type());
		}
		// The deliver_type switch below replaces this text and selected state for types 0, 1, 3, 4
		// and 5, and hides the view for any other type.
		if (model.isDelivery_system()) {
			viewItem.sendType.setText(model.getDeliver_name());
			viewItem.sendType.setSelected(true);
		} else {
			viewItem.sendType.setText(SHTApp.getForeign("商家配送"));
			viewItem.sendType.setSelected(false);
		}
		// Both amounts are prefixed with the app currency symbol and formatted by
		// Utils.doubleTrans.
		viewItem.psf.setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getDelivery_money()));// 配送费
		viewItem.qsj.setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getDelivery_price()));// 起送价

		List<CouponModel> listtag = model.getCoupon_list();// 优惠券
		// A null coupon list is treated as empty, so the pickup-tag step and the chip loop always
		// have a list.
		if (listtag == null) {
			listtag = new ArrayList<CouponModel>();
		}

			// Types 0 and 3 show the carrier name as selected, 1 and 4 show the merchant-delivery
			// label, and 5 shows the express label. Type 2 and any unknown type fall to default
			// and hide sendType.
			int deliverTpye = model.getDeliver_type();// 0:平台配送 1:商家配送 2:自提 3：第三方配送 4.商家与门店 5、快递配送
			switch (deliverTpye) {
				case 0:
				case 3:
					viewItem.sendType.setVisibility(View.VISIBLE);
					viewItem.sendType.setSelected(true);
					viewItem.sendType.setText(model.getDeliver_name());
					break;
				case 1:
				case 4:
					viewItem.sendType.setVisibility(View.VISIBLE);
					viewItem.sendType.setText(SHTApp.getForeign("商家配送"));
					viewItem.sendType.setSelected(false);
					break;
				case 5:
					viewItem.sendType.setVisibility(View.VISIBLE);
					viewItem.sendType.setText(SHTApp.getForeign("快递配送"));
					viewItem.sendType.setSelected(false);
					break;
				default:
					viewItem.sendType.setVisibility(View.GONE);
					viewItem.sendType.setSelected(false);
					break;
			}
					// Only pickup (type 2) hides re_bottom.
					if (deliverTpye == 2) {
						if (viewItem.re_bottom.getVisibility() != View.GONE) {
							viewItem.re_bottom.setVisibility(View.GONE);
						}

					} else {
						if (viewItem.re_bottom.getVisibility() != View.VISIBLE) {
							viewItem.re_bottom.setVisibility(View.VISIBLE);
						}
					}
					// 自提、第三方配送、商家与门店 需在首位加上门店自提标签
					if (deliverTpye == 2||deliverTpye == 3 || deliverTpye == 4) {
						// With no coupons, the pickup chip becomes the only chip. Otherwise the
						// first chip's shown text (its text, or its value if the text is empty) is
						// compared with the localized pickup label, and a new chip is put in front
						// only when they differ, so no duplicate is added. For example, ["满30减5"]
						// becomes [门店自提, 满30减5]. If the first chip has neither text nor value,
						// nothing is added.
						if (listtag.size() == 0) {
							CouponModel tag2 = new CouponModel();
							tag2.setText(SHTApp.getForeign("门店自提"));
							tag2.setType("invoice");
							listtag.add(0, tag2);
						} else {
							CouponModel tagT = listtag.get(0);
							String showText = tagT.getText();
							if (TextUtils.isEmpty(showText)) {
								showText = tagT.getValue();
							}
							if (tagT == null || TextUtils.isEmpty(showText)) {
							} else if (!showText.equals(SHTApp.getForeign("门店自提"))) {
								CouponModel tag2 = new CouponModel();
								tag2.setText(SHTApp.getForeign("门店自提"));
								tag2.setType("invoice");
								listtag.add(0, tag2);
							}
						}
					}

		// The FlowLayout is emptied on every bind because a recycled row still holds the previous
		// shop's chips; chips are then added in list order.
		if (listtag == null || listtag.size() == 0) {
			viewItem.li_add.removeAllViews();
			if (viewItem.li_add.getVisibility() != View.GONE) {
				viewItem.li_add.setVisibility(View.GONE);
			}
		} else {
			viewItem.li_add.removeAllViews();
			if (viewItem.li_add.getVisibility() != View.VISIBLE) {
				viewItem.li_add.setVisibility(View.VISIBLE);
			}
			for (CouponModel tag2 : listtag) {
				View v = getView(tag2);
				viewItem.li_add.addView(v);
			}
		}
		// A closed shop shows the is_close label on the huise2 background, and an open one gets
		// main_item_backgroundcolor.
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
		// The chip is inflated without a parent and its text falls back to the value when the text
		// is empty. getType() must be non-null because equals is called on it. "invoice" and any
		// type not listed share the kd_ziti_bg3 style with #ff3e4a text.
		View view = inflater.inflate(R.layout.item_kd_discount, null);
		TextView cha = (TextView) view.findViewById(R.id.tv_text);
		if (TextUtils.isEmpty(tag2.getText())) {
			cha.setText(tag2.getValue());
		} else {
			cha.setText(tag2.getText());
		}
		String type = tag2.getType();
		// invoice：门店自提
		if (type.equals("invoice")) {
			cha.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg3));
			cha.setTextColor(Color.parseColor("#ff3e4a"));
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
	 * Reads the declared field named variableName from c as an int. The Field object passed as the
	 * instance is ignored only when the field is static. Any failure, such as no such field, a
	 * non-int type or a non-static field, prints the stack trace and returns -1.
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
	 * One instance is created per inflated row and kept as that row's tag.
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
		public View li_psview;
		public RelativeLayout re_bottom;
	}

	/**
	 * Clamps a rating: values above 5 become 5, and 0 or less become 3.5. For example, 6 becomes
	 * 5, -1 becomes 3.5, and 4.2 is returned unchanged.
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
