/*
 * Lists promotional goods (NewGoodeModel) with an image loaded by Glide, a name, a description, a
 * price, an optional struck-through old price and an optional label. Data arrives through setList.
 * Rows are recycled through a holder kept in the view tag, and every visibility is reset on each
 * bind so reused rows do not keep the state of their previous item.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvinex.yxz.R;
import com.torvinex.yxz.model.NewGoodeModel;

import java.util.List;

public class CZQGAdapter extends BaseAdapter {

	private List<NewGoodeModel> list;

	public List<NewGoodeModel> getList() {
		return list;
	}

	public void setList(List<NewGoodeModel> list) {
		this.list = list;
	}

	private Context mycontext;

	public CZQGAdapter(Context context) {
		super();
		this.mycontext = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_czqg, arg2, false);
			item = new ListViewItem();

			item.name = (TextView) convertView.findViewById(R.id.name);
			item.desc = (TextView) convertView.findViewById(R.id.desc);
			item.price = (TextView) convertView.findViewById(R.id.price);
			item.oldprice = (TextView) convertView.findViewById(R.id.oldprice);
			item.is_pinpai = (TextView) convertView.findViewById(R.id.is_pinpai);
			item.imageView = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		NewGoodeModel model = list.get(position);
		// Glide is started from the adapter's context, so the load is tied to that context's
		// lifecycle.
		Glide.with(mycontext).load(model.active_img)
				.into(item.imageView);
		item.name.setText(model.active_name);
		item.desc.setText(model.active_desc);
		item.price.setText("¥" + model.active_price);
		// The old price is shown only when it is positive. For example, an old_price of 0 hides
		// it, while 39.9 shows "¥39.9" with a line through it.
		if (model.old_price>0){
			item.oldprice.setVisibility(View.VISIBLE);
		}else {
			item.oldprice.setVisibility(View.GONE);
		}
		// The text and the strike-through are applied on every bind, whether or not the view is
		// visible.
		item.oldprice.setText("¥" + model.old_price);
		// setFlags replaces the paint's flags with exactly these two: strike-through and
		// anti-aliasing.
		item.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);
		// A null or empty label hides the label view; otherwise the view is shown with the label
		// text.
		if (TextUtils.isEmpty(model.active_label)) {
			item.is_pinpai.setVisibility(View.GONE);
		} else {
			item.is_pinpai.setVisibility(View.VISIBLE);
			item.is_pinpai.setText(model.active_label);
		}
		
		return convertView;
	}

	class ListViewItem {
		public ImageView imageView;
		public TextView name;
		public TextView desc;
		public TextView price;
		public TextView oldprice;
		public TextView  is_pinpai;
	}

}
