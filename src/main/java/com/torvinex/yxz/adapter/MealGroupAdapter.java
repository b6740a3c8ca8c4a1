/*
 * Shows a restaurant's group-buy deals as rows with picture, name, price, old price and sales
 * text. getCount caps the rows at two until setShowAllView(true), so the caller can show a short
 * list and expand it on demand. The caller refreshes the adapter after each change.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.MealGroupModel;

import java.util.List;

/**
 * Group-buy deals of a restaurant page. The list is raw and its elements must be MealGroupModel.
 * Two deals are shown until setShowAllView(true) expands the list.
 */
public class MealGroupAdapter extends BaseAdapter {
	private List list;
	Context mycontext;
	private ImageLoader imageLoader;
	/**
	 * Starts false, so a new adapter shows at most two deals.
	 */
	private boolean showAllView;

	public MealGroupAdapter(Context mycontext) {
		this.mycontext = mycontext;
		imageLoader = ImageLoader.getInstance();
	}

	public void setList(List list) {
		this.list = list;
	}

	public void setShowAllView(boolean showAllView) {
		this.showAllView = showAllView;
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		// With five deals this gives 2 rows collapsed and 5 expanded. With one deal it gives 1
		// either way.
		return showAllView ? list.size() : Math.min(2, list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_meal_group, parent, false);
			item = new ListViewItem();
			item.img = (ImageView) convertView.findViewById(R.id.img);
			item.name = (TextView) convertView.findViewById(R.id.group_name);
			item.price = (TextView) convertView.findViewById(R.id.new_price);
			item.old_price = (TextView) convertView.findViewById(R.id.old_price);
			item.sale = (TextView) convertView.findViewById(R.id.sale);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		// The list is raw, so each element is cast here, and any other element type throws
		// ClassCastException.
		MealGroupModel model = (MealGroupModel) list.get(position);
		imageLoader.displayImage(model.getList_pic(), item.img, SHTApp.options_cacheOnDisc);
		item.name.setText(model.getName());
		// Prices are joined to the app-wide currency symbol exactly as given, with no number
		// formatting.
		item.price.setText(SHTApp.urrency_symbol + model.getPrice());
		item.old_price.setText(SHTApp.urrency_symbol + model.getOld_price());
		item.sale.setText(model.getSale_txt());
		return convertView;
	}

	class ListViewItem {
		public ImageView img;
		public TextView name;
		public TextView price;
		public TextView old_price;
		public TextView sale;
	}
}
