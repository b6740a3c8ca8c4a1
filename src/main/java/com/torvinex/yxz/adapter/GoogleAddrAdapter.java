/*
 * Shows a list of GroupAddress entries as text rows in an item_google_addr layout, one name per
 * row. Unlike the plain setters in similar adapters, setList also calls notifyDataSetChanged, so
 * replacing the data refreshes the attached view at once.
 */
package com.torvinex.yxz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.GroupAddress;

import java.util.List;

public class GoogleAddrAdapter extends BaseAdapter {

	private List<GroupAddress> list;

	Activity mycontext;

	public GoogleAddrAdapter(Activity context) {
		mycontext = context;	
	}

	public List getList() {
		return list;
	}

	public void setList(List<GroupAddress> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		// The model is fetched before the view is prepared. A null entry leaves the row's text as
		// it was, which on a recycled view means the previous row's name.
		GroupAddress model = list.get(position);
        if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_google_addr, parent,
					false);
			item = new ListViewItem();
			item.tv_addr = (TextView) convertView
					.findViewById(R.id.tv_addr);
			
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}

		if (model != null) {
			item.tv_addr.setText(model.name);
		}

		return convertView;
	}

	class ListViewItem {
		public TextView tv_addr;

	}
}
