/*
 * Shows an array of strings as a list with one text row per element, and reuses recycled rows
 * through a holder kept in each view's tag.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;

public class UpdateAdapter extends BaseAdapter {

	private String[] list;
	Context mycontext;

	public String[] getList() {
		return list;
	}

	public void setList(String[] list) {
		this.list = list;
	}

	public UpdateAdapter(Context mycontext) {
		this.mycontext = mycontext;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so no rows appear before setList.
		return list == null ? 0 : list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem l;
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(mycontext).inflate(R.layout.text,
					parent, false);
			l = new ListViewItem();
			l.name = (TextView) view.findViewById(R.id.text);


			view.setTag(l);
		} else {
			view = convertView;
			l = (ListViewItem) view.getTag();
		}
		
		// The text is set on every bind, so a recycled row never keeps an earlier string.
		l.name.setText(list[position]);

		
		return view;
	}

	class ListViewItem {
		public TextView name;
	}

}
