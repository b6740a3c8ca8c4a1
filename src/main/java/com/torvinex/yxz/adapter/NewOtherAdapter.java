/*
 * Binds NewGroupOtherModel group offers to mymerchantsitem rows, showing group name, price, sale
 * text, a picture and two optional markers. getView reuses rows through the ListViewItem holder.
 * It decides whether to show the extra-reduction line by parsing wx_cheap with getDouble, and it
 * hides the name view in every row.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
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
import com.torvinex.yxz.model.NewGroupOtherModel;

import java.util.List;

public class NewOtherAdapter extends BaseAdapter {
	/**
	 * Taken from the ImageLoader singleton when each adapter instance is created.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	private List<NewGroupOtherModel> list;
	Context mycontext;
	/**
	 * Holds the most recently bound row's model; every getView call overwrites it, so it does not
	 * track any particular row.
	 */
	NewGroupOtherModel model;

	public NewOtherAdapter(Context mycontext) {
		this.mycontext = mycontext;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.mymerchantsitem, parent, false);
			item = new ListViewItem();
			item.range = (TextView) convertView.findViewById(R.id.range);
			item.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.price = (TextView) convertView.findViewById(R.id.price);
			item.weixin = (TextView) convertView.findViewById(R.id.weixin);
			item.salecounts = (TextView) convertView
					.findViewById(R.id.salecounts);
			item.li_weixin = (LinearLayout) convertView
					.findViewById(R.id.li_weixin);
			item.img = (ImageView) convertView.findViewById(R.id.img);
			item.imgpg = (ImageView) convertView.findViewById(R.id.imgpg);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		// The list elements must be NewGroupOtherModel, since the model's fields are read
		// directly.
		model = list.get(position);

		// wx_cheap is compared as a number: "2.5" shows the line, while "0", "0.00", null, empty
		// or unparsable text all give 0 and hide it.
		if (getDouble(model.wx_cheap) > 0) {
			item.li_weixin.setVisibility(View.VISIBLE);
			item.weixin.setText(SHTApp.getForeign("APP再减") + model.wx_cheap
					+ SHTApp.getForeign("元"));
		} else {
			item.li_weixin.setVisibility(View.GONE);
		}
		item.salecounts.setText(model.sale_txt);
		// Appending an empty string turns the price value into text for setText.
		item.price.setText(model.price + "");

		imageLoader.displayImage(model.list_pic, item.img, SHTApp.options);

		item.group_name.setText(model.group_name);
		// The name view is hidden for every row, whatever the model holds.
		item.name.setVisibility(View.GONE);
		// The pin marker appears only for a positive pin_num.
		if (model.pin_num > 0) {
			item.imgpg.setVisibility(View.VISIBLE);
		} else {
			item.imgpg.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Parses a numeric string and returns 0.0 for null or empty input. A parse failure is
	 * swallowed and leaves the initial 0, so any non-number also reads as 0.
	 */
	private double getDouble(String str) {
		double a = 0;
		if (str == null || str.equals(""))
			return 0.0;
		try {
			a = Double.parseDouble(str);
		} catch (Exception e) {

		}
		return a;
	}

	class ListViewItem {
		public TextView range;
		public TextView group_name;
		public TextView name;
		public TextView price;
		public TextView weixin;
		public TextView salecounts;
		LinearLayout li_weixin;
		ImageView img;
		ImageView imgpg;
	}
}
