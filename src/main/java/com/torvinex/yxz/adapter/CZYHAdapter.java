/*
 * Lists merchant deals (NewGoodeModel). Each row shows a rounded image, name, distance, label,
 * description, current price, an optional list price, "餐"/"团" badges and a wrapping row of coupon
 * chips built from info_arr. The constructor reads shop_show_delivermoney from UserStore once and
 * caches a LayoutInflater that is used for both rows and chips. getView binds one row by recycling
 * a holder, setting each visibility explicitly and rebuilding the coupon row; the private
 * getView(CouponModel) builds one chip and picks its colours by coupon type. getResId looks up an
 * int field by name through reflection.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.CouponModel;
import com.torvinex.yxz.model.NewGoodeModel;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.FlowLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CZYHAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private List<NewGoodeModel> list;
	/**
	 * Points to the item currently being bound. It is overwritten on every getView call, so it is
	 * only meaningful during that call.
	 */
	private NewGoodeModel model;
	private boolean shop_show_delivermoney;
	private Context mycontext;

	private boolean isSingleRefreshSonView = false;
	private LayoutInflater inflater;

	public void setSingleRefreshSonView(boolean isSingleRefreshSonView) {
		this.isSingleRefreshSonView = isSingleRefreshSonView;
	}

	public CZYHAdapter(Context context) {
		this.mycontext = context;
		this.imageLoader = ImageLoader.getInstance();
		// The inflater is created once and reused for every row and every coupon chip.
		this.inflater = LayoutInflater.from(context);
		// Read once at construction, with true passed as the default; later changes in the store
		// do not reach this adapter.
		this.shop_show_delivermoney = new UserStore(mycontext).getBoolean(
				"shop_show_delivermoney", true);
	}

	public List<NewGoodeModel> getList() {
		return list;
	}

	public void setList(List<NewGoodeModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ListViewItem item = null;
		// New rows inflate item_czyh and cache all their child views; recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_czyh, arg2, false);
			item = new ListViewItem();
			item.img = (ImageView) convertView.findViewById(R.id.img);
			item.sjname = (TextView) convertView.findViewById(R.id.sjname);
			item.range = (TextView) convertView.findViewById(R.id.range);
			item.sale = (TextView) convertView.findViewById(R.id.sale);
			item.qsj = (TextView) convertView.findViewById(R.id.qsj);
			item.li_add = (FlowLayout) convertView.findViewById(R.id.li_add);
			item.li_main = (LinearLayout) convertView.findViewById(R.id.li_main);
			item.tv_pt = (TextView) convertView.findViewById(R.id.tv_pt);
			item.is_pinpai = (TextView) convertView.findViewById(R.id.is_pinpai);
			item.li_price_other_desc = convertView
					.findViewById(R.id.li_price_other_desc);
			item.li_star_sale_count = convertView
					.findViewById(R.id.li_star_sale_count);
			item.tv_other_desc = (TextView) convertView
					.findViewById(R.id.tv_other_desc);
			item.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			item.tv_qi = (TextView) convertView.findViewById(R.id.tv_qi);
			item.li_two_label = convertView.findViewById(R.id.li_two_label);
			item.tv_tuan = (TextView) convertView.findViewById(R.id.tv_tuan);
			item.tv_can = (TextView) convertView.findViewById(R.id.tv_can);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		this.model = list.get(position);
		imageLoader.displayImage(this.model.active_img, item.img,
				SHTApp.options_cacheOnDiscWithRound);
		// is_pinpai is made visible on every bind, but its text is not set here.
		if (item.is_pinpai.getVisibility() != View.VISIBLE) {
			item.is_pinpai.setVisibility(View.VISIBLE);
		}
		item.sjname.setText(this.model.active_name);
		// An empty range hides the distance view. The label logic below can hide it again even
		// when a range is present.
		if (!TextUtils.isEmpty(this.model.range)) {
			item.range.setText(this.model.range);
			item.range.setVisibility(View.VISIBLE);
		} else {
			item.range.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(this.model.active_label)) {
			item.tv_pt.setVisibility(View.VISIBLE);
			item.tv_pt.setText(this.model.active_label);
		} else {
			item.tv_pt.setVisibility(View.GONE);
		}
		item.sale.setText(this.model.active_desc);
		item.tv_price.setText(SHTApp.urrency_symbol + this.model.active_price);
		// The list price is shown only when it is above the current price. For example, 30 against
		// 25 shows it, while equal prices hide it.
		if (this.model.old_price > this.model.active_price) {
			item.tv_other_desc.setVisibility(View.VISIBLE);
			item.tv_other_desc.setText(SHTApp.getForeign("门市价：")
					+ SHTApp.urrency_symbol + this.model.old_price);
		} else {
			item.tv_other_desc.setVisibility(View.GONE);
		}
		// 餐、团标签：包含任一时显示标签组并隐藏距离
		String business_label = this.model.business_label;
		// Three cases apply. A missing label, or one containing neither character, hides the badge
		// group. Otherwise the group is shown, the distance is hidden even if it was set above,
		// and each badge appears only if its character is present; a label containing only "团"
		// shows tv_tuan and hides tv_can.
		if (TextUtils.isEmpty(business_label)) {
			item.li_two_label.setVisibility(View.GONE);
		} else if (!business_label.contains("餐")
				&& !business_label.contains("团")) {
			item.li_two_label.setVisibility(View.GONE);
		} else {
			item.li_two_label.setVisibility(View.VISIBLE);
			item.range.setVisibility(View.GONE);
			if (business_label.contains("餐")) {
				item.tv_can.setVisibility(View.VISIBLE);
			} else {
				item.tv_can.setVisibility(View.GONE);
			}
			if (business_label.contains("团")) {
				item.tv_tuan.setVisibility(View.VISIBLE);
			} else {
				item.tv_tuan.setVisibility(View.GONE);
			}
		}
		// A null info_arr is replaced with an empty list, so the branch below only has to test the
		// size.
		List<CouponModel> info_arr = this.model.info_arr;
		if (info_arr == null) {
			info_arr = new ArrayList<>();
		}
		if (info_arr != null && info_arr.size() != 0) {
			// Existing chips are removed first because a recycled row still holds the chips of its
			// previous item; without this they would pile up.
			item.li_add.removeAllViews();
			item.li_add.setVisibility(View.VISIBLE);
			for (CouponModel couponModel : info_arr) {
				item.li_add.addView(getView(couponModel));
			}
		} else if (item.li_add.getVisibility() != View.GONE) {
			item.li_add.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ListViewItem {

		public TextView sjname;// 商家名称
		public TextView range;// 位置，距离
		public TextView sale;// 折扣
		public TextView qsj;// 起送价
		public TextView tv_price;// 折扣
		public TextView tv_other_desc;// 门市价
		public TextView tv_qi;// 起
		public ImageView img;// 商家头像
		public FlowLayout li_add;// 优惠集合
		public LinearLayout li_main;
		public TextView tv_pt;// 商家标签
		public TextView is_pinpai;// 商家标签
		public View li_price_other_desc;// 折扣价，门市价组合
		public View li_star_sale_count;// 星级，销量组合
		public TextView tv_can;// 餐选择的商家
		public TextView tv_tuan;// 团选择的商家
		public View li_two_label;

	}

	/**
	 * Builds one coupon chip. The text comes from getText, or from getValue when getText is empty.
	 * "system_newuser" and "system_minus" get kd_ziti_bg2 with #aa8023 text; "invoice" and every
	 * other type get kd_ziti_bg3 with #ff3e4a text.
	 */
	private View getView(CouponModel mode) {
		// Inflated without a parent, so the layout parameters of the XML root are not applied
		// here; the FlowLayout supplies its own when the chip is added.
		View view =  this.inflater.inflate(R.layout.item_kd_discount,null);
		TextView view1 = (TextView) view.findViewById(R.id.tv_text);
		if (TextUtils.isEmpty(mode.getText())) {
			view1.setText(mode.getValue());
		} else {
			view1.setText(mode.getText());
		}
		if (mode.getType().equals("invoice")) {
			view1.setBackground(this.mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg3));
			view1.setTextColor(Color.parseColor("#ff3e4a"));
		} else if (mode.getType().equals("system_newuser")
				|| mode.getType().equals("system_minus")) {
			view1.setBackground(this.mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg2));
			view1.setTextColor(Color.parseColor("#aa8023"));
		} else {
			view1.setBackground(this.mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg3));
			view1.setTextColor(Color.parseColor("#ff3e4a"));
		}
		return view;
	}

	/**
	 * Reads an int field named variableName from class c, passing the Field object as the instance
	 * argument; that works for static fields. A missing field, a non-int field or an instance
	 * field ends in the catch, and the method returns -1.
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
	 * Clamps a value to at most 5 and replaces anything at or below 0 with 3.5. For example, 7
	 * gives 5, 0 gives 3.5, and 4.2 stays 4.2.
	 */
	private float getFloat(float str) {
		if (str > 5) {
			str = 5;
		}
		if (str <= 0) {
			str = 3.5f;
		}
		return str;
	}
}
