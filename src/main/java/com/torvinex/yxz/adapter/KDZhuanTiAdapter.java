/*
 * Backs a list of goods rows: setList supplies the data, and getCount treats a null list as empty.
 * For each row, getView inflates item_zhuanti once, keeps its subviews in a ListViewItem tag for
 * reuse, and then fills it from one KDGoodsModel. It fills the name, the Glide image, the seckill
 * or purchase-limit badge, the struck-through old price, the sales or new-product label, the
 * minimum quantity, the reply text, the quantity controls and the price. Taps on the spec selector
 * and on the add and minus buttons go to the listener from setOnfooditemclicklistener, with the
 * row position.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class KDZhuanTiAdapter extends BaseAdapter {

	/**
	 * Used for inflating rows, starting Glide loads and reading string resources.
	 */
	Context mycontext;
	/**
	 * May stay null, in which case getCount reports 0 rows.
	 */
	private List<KDGoodsModel> list;

	public List<KDGoodsModel> getList() {
		return list;
	}

	public void setList(List<KDGoodsModel> list) {
		this.list = list;
	}

	public KDZhuanTiAdapter(Context mycontext) {
		this.mycontext = mycontext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// The position must lie in 0..getCount()-1, or List.get throws.
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so click callbacks should rely on the position, not the id.
		return 0;
	}

	/**
	 * View holder stored as the row's tag, so a recycled row skips its findViewById lookups.
	 */
	class ListViewItem {
		public LinearLayout li_main;
		public ImageView img;
		public ImageView img_xianshi;
		public TextView name;
		public TextView price;
		public TextView oid_price;
		public TextView xianshi, tv_qigou, reply, sale;
		public TextView te_guige, tv_count;
		public View li_add_jian;
		public ImageView jian, add;
		public TextView numcounts;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		View view;
		ListViewItem item;
		// A null convertView means a fresh row; otherwise the holder is read back from the
		// recycled view's tag.
		if (arg1 == null) {
			view = LayoutInflater.from(mycontext).inflate(
					R.layout.item_zhuanti, arg2, false);
			item = new ListViewItem();
			item.img = (ImageView) view.findViewById(R.id.img);
			item.img_xianshi = (ImageView) view.findViewById(R.id.img_xianshi);
			item.name = (TextView) view.findViewById(R.id.name);
			item.xianshi = (TextView) view.findViewById(R.id.xianshi);
			item.tv_qigou = (TextView) view.findViewById(R.id.tv_qigou);
			item.sale = (TextView) view.findViewById(R.id.sale);
			item.reply = (TextView) view.findViewById(R.id.reply);
			item.price = (TextView) view.findViewById(R.id.vPrice);
			item.oid_price = (TextView) view.findViewById(R.id.old_price);
			item.te_guige = (TextView) view.findViewById(R.id.te_guige);
			item.tv_count = (TextView) view.findViewById(R.id.tv_count);
			item.li_add_jian = view.findViewById(R.id.li_add_jian);
			item.jian = (ImageView) view.findViewById(R.id.jian);
			item.add = (ImageView) view.findViewById(R.id.add);
			item.numcounts = (TextView) view.findViewById(R.id.numcounts);
			view.setTag(item);
		} else {
			view = arg1;
			item = (ListViewItem) view.getTag();
		}
		KDGoodsModel oh = list.get(position);

		item.name.setText(oh.getProduct_name());
		//选规格
		item.te_guige.setText(SHTApp.getForeign("选规格"));
		Glide.with(mycontext)
				.load(oh.getProduct_image())
				.centerCrop()
				.placeholder(null)
				.crossFade()
				.into(item.img);
		// The seckill badge shows only when the seckill flag is set and limit_type is not 1. For
		// example, seckill true with limit_type 1 takes the else branch and shows the
		// purchase-limit text instead.
		if (oh.isIs_seckill_price() && oh.getLimit_type() != 1) {
			// Each branch sets every view it touches to visible or gone, because a recycled row
			// still carries the last row's state.
			if (item.img_xianshi.getVisibility() != View.VISIBLE)
				item.img_xianshi.setVisibility(View.VISIBLE);
			if (item.xianshi.getVisibility() != View.VISIBLE)
				item.xianshi.setVisibility(View.VISIBLE);
			// When max_num is above 0, the limitDicountForCount format gets the count and unit;
			// otherwise a fixed label is shown.
			if (oh.getMax_num() > 0) {
				item.xianshi.setText(SHTApp.getForeign(mycontext
						.getResources().getString(R.string.limitDicountForCount,
						oh.getMax_num(),oh.getUnit())));
			} else {
                //限时优惠
				item.xianshi.setText(SHTApp.getForeign("限时优惠"));
			}
			// The old price appears only when it differs from the current price, so an unchanged
			// price shows no strike-through line.
			if (oh.getO_price() != oh.getProduct_price()) {
				if (item.oid_price.getVisibility() != View.VISIBLE)
					item.oid_price.setVisibility(View.VISIBLE);
				item.oid_price.setText(SHTApp.urrency_symbol +
						Utils.doubleTrans(oh.getO_price()));
				// The strike-through paint flag stays on this TextView across recycling; it
				// matters only while the view is visible.
				item.oid_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				if (item.oid_price.getVisibility() != View.GONE)
					item.oid_price.setVisibility(View.GONE);
			}
		} else {
			if (item.img_xianshi.getVisibility() != View.GONE)
				item.img_xianshi.setVisibility(View.GONE);
			// Outside seckill, the old price is always hidden and the badge shows only when
			// max_num is above 0.
			if (oh.getMax_num() > 0) {
                //限购
				if (item.xianshi.getVisibility() != View.VISIBLE)
					item.xianshi.setVisibility(View.VISIBLE);
				if (item.oid_price.getVisibility() != View.GONE)
					item.oid_price.setVisibility(View.GONE);
				// A limit_type of 0 means a per-order limit; any other value means a per-user
				// limit. For example, max_num 2 shows the prefix, then 2, then the unit.
				if (oh.getLimit_type() == 0) {
                    //每单限购
					item.xianshi.setText(SHTApp.getForeign("每单限购") + oh.getMax_num() + oh.getUnit());
				} else {
                    //每个用户限购
					item.xianshi.setText(SHTApp.getForeign("每个用户限购")+oh.getMax_num() + oh.getUnit());
				}
			} else {
				if (item.xianshi.getVisibility() != View.GONE)
					item.xianshi.setVisibility(View.GONE);
				if (item.oid_price.getVisibility() != View.GONE)
					item.oid_price.setVisibility(View.GONE);
			}
		}

		// sale num
		if (Utils.stringToDouble(oh.getProduct_sale()) > 0) {
			// product_sale is a string. It is parsed only for the >0 test and shown as given, so
			// "12" shows the prefix, 12 and the unit.
			item.sale.setVisibility(View.VISIBLE);
            //已售
			item.sale.setText(SHTApp.getForeign("已售")+oh.getProduct_sale() + oh.getUnit());
		} else if (oh.getIs_new() == 1) {
            //新品上市
			item.sale.setText(SHTApp.getForeign("新品上市"));
			item.sale.setVisibility(View.VISIBLE);
		} else {
			item.sale.setVisibility(View.GONE);
			// The text is cleared as well as hidden, so a recycled row keeps no stale count.
			item.sale.setText("");
		}

		// qigou

		if (oh.getMin_num() > 0) {
			// min_num above 0 fills the min_num format with the count and unit.
			item.tv_qigou.setVisibility(View.VISIBLE);
			item.tv_qigou.setText(SHTApp.getForeign(mycontext
					.getResources().getString(R.string.min_num,
					oh.getMin_num(),oh.getUnit())));
		} else {
			item.tv_qigou.setVisibility(View.GONE);
		}
        //好评
		item.reply.setText(SHTApp.getForeign("好评")+oh.getProduct_reply());
		// The minus button and the count appear only once counts is above 0, so a quantity never
		// goes below zero from this row.
		if (oh.getCounts() > 0) {
			item.numcounts.setVisibility(View.VISIBLE);
			item.jian.setVisibility(View.VISIBLE);
			item.numcounts.setText("" + oh.getCounts());
		} else {
			item.numcounts.setVisibility(View.GONE);
			item.jian.setVisibility(View.GONE);
		}
		// Goods with formats get the spec selector instead of the add/minus row, and their count
		// is shown in tv_count.
		if (oh.isHas_format()) {
			item.te_guige.setVisibility(View.VISIBLE);
			item.li_add_jian.setVisibility(View.GONE);
			if (oh.counts > 0) {
				item.tv_count.setVisibility(View.VISIBLE);
				item.tv_count.setText("" + oh.counts);
			} else {
				item.tv_count.setVisibility(View.GONE);
			}
			// Listeners are set again on every bind, so the captured position matches the row now
			// shown and not the one this view was first built for.
			item.te_guige.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no listener set, the tap is ignored.
					if (null != onfooditemclicklistener) {
						onfooditemclicklistener.onItemClickItemGuiGe(position);
					}
				}
			});

		} else {
			item.te_guige.setVisibility(View.GONE);
			item.tv_count.setVisibility(View.GONE);
			item.li_add_jian.setVisibility(View.VISIBLE);
			// add passes true and jian passes false, each with the tapped view.
			item.add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != onfooditemclicklistener) {
						onfooditemclicklistener.onItemClickItem(position,
								true, v);
					}
				}
			});
			item.jian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != onfooditemclicklistener) {
						onfooditemclicklistener.onItemClickItem(position,
								false, v);
					}
				}
			});
		}
		if (oh.isHas_format()) {
			// Goods with formats get a suffix after the price, marking it as a starting price.
			item.price.setText(SHTApp.urrency_symbol +
					Utils.doubleTrans(oh.getProduct_price())+SHTApp.getForeign("起"));
		} else {
			item.price.setText(SHTApp.urrency_symbol +
					Utils.doubleTrans(oh.getProduct_price()));
		}

		return view;
	}

	/**
	 * Set by the host screen; it may stay null, and then every tap is dropped.
	 */
	private InterFaces.OnFoodItemClickListenerNew onfooditemclicklistener;

	public InterFaces.OnFoodItemClickListenerNew getOnfooditemclicklistener() {
		return onfooditemclicklistener;
	}

	public void setOnfooditemclicklistener(InterFaces.OnFoodItemClickListenerNew onfooditemclicklistener) {
		this.onfooditemclicklistener = onfooditemclicklistener;
	}

}
