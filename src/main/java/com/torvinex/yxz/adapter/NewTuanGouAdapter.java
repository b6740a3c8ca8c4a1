/*
 * Binds a list of DZGroupModel stores to rows of the item_meal2 layout. The host sets the data
 * with setList, and the list view then pulls rows through getCount and getView. getView keeps a
 * ListViewItem holder in each inflated row's tag so recycled rows skip the view lookups. Because
 * rows are recycled, every visibility is set again on each bind. Tapping a row's discount area
 * passes the store id and name to the callback given to setClickItemMeal, if one is set.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.DZGroupModel;

import java.util.List;

/**
 *
 * 团购--商家团购listview适配器
 */

public class NewTuanGouAdapter extends BaseAdapter {

	private List<DZGroupModel> list;// 数据源
	private Context mycontext;// 上下文参数
	private LayoutInflater inflater;
	private ImageLoader imageLoader; // 图片异步加载框架
	private static final int gruyColor = Color.parseColor("#999999");
	private static final int blackColor = Color.parseColor("#000000");

	public NewTuanGouAdapter(Context mycontext) {
		this.mycontext = mycontext;
		inflater = LayoutInflater.from(this.mycontext);
		imageLoader = ImageLoader.getInstance();

	}

	public List<DZGroupModel> getList() {
		return list;
	}

	/**
	 * Replaces the data source by reference and does not call notifyDataSetChanged, so the caller
	 * must refresh the list after changing it.
	 */
	public void setList(List list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before setList is called.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Holder for one inflated row's child views, so findViewById runs once per row and not on
	 * every bind.
	 */
	class ListViewItem {
		public TextView dd;
		public TextView te_status;
		public TextView store_name;
		public RatingBar room_ratingbar;
		public RelativeLayout re_discount;
		public View view1;
		public TextView discount_txt;
		public ImageView img_d;
		public ImageView img_p;
		public ImageView img_w;
		public ImageView img_store;
		public TextView range;
		public TextView fensi;
		public TextView rate_count;
		public LinearLayout li_main;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_meal2, parent, false);
			item = new ListViewItem();
			item.dd = (TextView) convertView.findViewById(R.id.dd);// 到店付
			item.store_name = (TextView) convertView.findViewById(R.id.store_name);// 商家名称
			item.img_d = (ImageView) convertView.findViewById(R.id.img_d);// 打
			item.img_p = (ImageView) convertView.findViewById(R.id.img_p);// 拼
			item.img_w = (ImageView) convertView.findViewById(R.id.img_w);// 外
			item.img_store = (ImageView) convertView.findViewById(R.id.img_store);// 商家图片
			item.room_ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);// 评分
			item.range = (TextView) convertView.findViewById(R.id.range);// 区域
			item.fensi = (TextView) convertView.findViewById(R.id.fensi);// 粉丝
			item.re_discount = (RelativeLayout) convertView.findViewById(R.id.re_discount);// 优惠
			item.view1 =  convertView.findViewById(R.id.view1);// 优惠
			item.discount_txt = (TextView) convertView.findViewById(R.id.discount_txt);
			item.te_status = (TextView) convertView.findViewById(R.id.te_status);// 营业状态
			item.rate_count = (TextView) convertView.findViewById(R.id.rate_count);// 评分
			item.li_main =  (LinearLayout) convertView.findViewById(R.id.li_main);

			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}

		item.dd.setText(SHTApp.getForeign("到店付"));
		final DZGroupModel model = list.get(position);

		// A score above zero also shows as text, for example 4.5 shows "4.5". Zero or less hides
		// the text, while the rating bar is still set to the same value.
		float pingjun = model.getPingjun();// 评分
		if(pingjun > 0){
			item.rate_count.setText("" + pingjun);// 评分
			item.rate_count.setVisibility(View.VISIBLE);
		}else{
			item.rate_count.setVisibility(View.GONE);
		}
		item.room_ratingbar.setRating(pingjun);
		item.store_name.setText(model.getStore_name());// 商家名称
		item.range.setText(model.getRange_txt());// 范围及距离
		String discount_txt = model.getDiscount_txt();
		// A null or empty discount hides both the discount block and its divider view1. Otherwise
		// both are shown and the text is filled in. The visibility checks skip calls that would
		// change nothing.
		if(TextUtils.isEmpty(discount_txt)){
			if(item.re_discount.getVisibility() != View.GONE){
				item.re_discount.setVisibility(View.GONE);
			}
			if(item.view1.getVisibility() != View.GONE){
				item.view1.setVisibility(View.GONE);
			}
		}else {

			if(item.re_discount.getVisibility() != View.VISIBLE){
				item.re_discount.setVisibility(View.VISIBLE);
			}
			item.discount_txt.setText(discount_txt);

			if(item.view1.getVisibility() != View.VISIBLE){
				item.view1.setVisibility(View.VISIBLE);
			}
		}
		// The listener is set again on every bind so that it captures this row's model; a recycled
		// row would otherwise report the store it showed before. clickItemMeal is read at click
		// time, so a callback set later still takes effect.
		item.re_discount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickItemMeal != null) {
					clickItemMeal.click(model.getStore_id(), model.getStore_name());
				}
			}
		});

		// The fan line is built from localized fragments placed around the count.
		item.fensi.setText(SHTApp.getForeign("商家有") + model.getFans_count() + SHTApp.getForeign("个粉丝"));// 粉丝

		// 是否有打、拼、外 图标
		if (model.getHave_shop() == 1) {
			if (item.img_d.getVisibility() != View.VISIBLE) {
				item.img_d.setVisibility(View.VISIBLE);
			}
		} else {
			if (item.img_d.getVisibility() != View.GONE) {
				item.img_d.setVisibility(View.GONE);
			}
		}

		if (model.getHave_group() == 1) {
			if (item.img_p.getVisibility() != View.VISIBLE) {
				item.img_p.setVisibility(View.VISIBLE);
			}
		} else {
			if (item.img_p.getVisibility() != View.GONE) {
				item.img_p.setVisibility(View.GONE);
			}
		}

		if (model.getHave_meal() == 1) {
			if (item.img_w.getVisibility() != View.VISIBLE) {
				item.img_w.setVisibility(View.VISIBLE);
			}
		} else {
			if (item.img_w.getVisibility() != View.GONE) {
				item.img_w.setVisibility(View.GONE);
			}
		}
		// 商家图片

		if (!TextUtils.isEmpty(model.getList_pic())) {
			item.img_store.setVisibility(View.VISIBLE);
			imageLoader.displayImage(model.getList_pic(), item.img_store,
					SHTApp.options_cacheOnDisc);
		} else {
			item.img_store.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Navigation callback of NewMealAdapter's interface type. While it is null, discount taps do
	 * nothing.
	 */
	NewMealAdapter.onClickItemMeal clickItemMeal;
	/**
	 * 跳转回调接口
	 */
	public void setClickItemMeal(NewMealAdapter.onClickItemMeal clickItemMeal) {
		this.clickItemMeal = clickItemMeal;
	}
}
