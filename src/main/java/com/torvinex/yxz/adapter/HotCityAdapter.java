/*
 * Lists CityListModel entries as item_changcity rows, each showing an area_name. The list is
 * untyped and each entry is cast to CityListModel in getView, so another element type throws
 * ClassCastException. setList only replaces the reference, and the view refreshes once
 * notifyDataSetChanged is called.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.CityListModel;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {


	private List list;
	/**
	 * This is shared across calls and overwritten on every getView, so it holds only the last row
	 * bound.
	 */
	private CityListModel model;
	Context mycontext;
	public HotCityAdapter(Context context) {
		mycontext = context;
		
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
		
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_changcity, parent,
					false);
			item = new ListViewItem();

			item.Name = (TextView) convertView.findViewById(R.id.name);

			
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		model=(CityListModel) list.get(position);

		item.Name.setText(model.area_name);


		return convertView;
	}

	class ListViewItem {
		public TextView Name;

	}

}
