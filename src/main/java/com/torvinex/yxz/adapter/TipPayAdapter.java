/*
 * Renders KeyValueModel pairs as two-column rows of label and value, reusing recycled rows through
 * a tag-held holder.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.KeyValueModel;

import java.util.List;

public class TipPayAdapter extends BaseAdapter {
	Context mycontext;
	private List<KeyValueModel> list;

	public List getList() {
		return list;
	}

	/**
	 * Accepts a raw List, but getView reads each element as a KeyValueModel, so any other element
	 * type fails when its row is drawn.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public TipPayAdapter(Context mycontext) {
		this.mycontext = mycontext;
	}

	@Override
	public int getCount() {
		return list == null ? 0:list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewItem holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_tipspay, parent, false);
			holder = new ListViewItem();
			holder.key = (TextView) convertView.findViewById(R.id._key);
			holder.values = (TextView) convertView.findViewById(R.id._values);
			convertView.setTag(holder);
		} else {
			holder = (ListViewItem) convertView.getTag();
		}
		KeyValueModel m = list.get(position);
		// A colon is appended to the key, so a key of Tip with value 5 shows as "Tip:" beside "5".
		holder.key.setText(m._key+":");
		holder.values.setText(m._value);
		return convertView;
	}


	class ListViewItem {
		public TextView key;
		public TextView values;
	}
}
