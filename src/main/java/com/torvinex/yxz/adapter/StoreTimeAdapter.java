/*
 * Shows a list of TimeArrModel entries as single text rows of weekday plus time, colouring the
 * current entry with a shop colour. A caller sets the list and the colour through the setters, and
 * the ListView then pulls rows through getCount and getView, which reuses recycled rows through a
 * tag-held view holder.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.TimeArrModel;

import java.util.List;

public class StoreTimeAdapter extends BaseAdapter {
	Context mycontext;
	private List list;
	private String shop_fitment_color;
	public String getShop_fitment_color() {
		return shop_fitment_color;
	}

	public void setShop_fitment_color(String shop_fitment_color) {
		this.shop_fitment_color = shop_fitment_color;
	}

	public Context getMycontext() {
		return mycontext;
	}

	public void setMycontext(Context mycontext) {
		this.mycontext = mycontext;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public StoreTimeAdapter(Context mycontext) {
		this.mycontext = mycontext;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view can be attached before setList is called.
		return list == null ? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewItem holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_store_time, parent, false);
			holder = new ListViewItem();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ListViewItem) convertView.getTag();
		}
		TimeArrModel m = (TimeArrModel) list.get(position);
		// The shop colour is kept without a leading hash, so a value such as ff6600 becomes
		// #ff6600; rows not marked current, or any row when no colour is set, fall back to grey. A
		// value parseColor cannot read throws here.
		if(!TextUtils.isEmpty(shop_fitment_color)&&m.isCurrent()) {
			holder.name.setTextColor(Color.parseColor("#"+shop_fitment_color));
		} else {
			holder.name.setTextColor(Color.parseColor("#666666"));
		}
		holder.name.setText(m.getWeek_show()+" "+m.getTime_show());
		return convertView;
	}


	class ListViewItem {
		public TextView name;
	}
}
