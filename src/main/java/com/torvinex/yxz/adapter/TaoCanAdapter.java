/*
 * Lists KeyValueModel options as selectable text chips and marks the one whose key equals the
 * stored group id with the chosen border and orange text, and all others with the plain look. The
 * caller supplies the list and the selected key through setters. A new group id only shows up on
 * the next getView pass.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.KeyValueModel;

import java.util.List;

public class TaoCanAdapter extends BaseAdapter {
	private Context mycontext;
	private List list;
	private String groupId;
	/**
	 * Both colours and both background drawables are resolved once and then set on every row
	 * rather than looked up per bind.
	 */
	private int chooseColor = Color.parseColor("#f58300");;
	private int noChooseColor = Color.parseColor("#323232");;
	private Drawable chooseDrawableBackground;
	private Drawable noChooseDrawableBackground;
	public TaoCanAdapter(Context mycontext) {
		this.mycontext = mycontext;
		chooseDrawableBackground = mycontext.getResources().getDrawable(R.drawable.viewbackgroundborder5);
		noChooseDrawableBackground = mycontext.getResources().getDrawable(R.drawable.viewbackgroundborder555);
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final KeyValueModel m = (KeyValueModel) list.get(position);
		ListViewItem holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_taocan, parent, false);
			holder = new ListViewItem();
			holder.Name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ListViewItem) convertView.getTag();
		}
		// A null group id matches no row, so nothing is highlighted; the comparison is an exact
		// string match on the key, so a selected id of "1" matches only a row whose key is "1".
		if(groupId != null && groupId.equals(m._key)) {
			holder.Name.setBackground(chooseDrawableBackground);
			holder.Name.setTextColor(chooseColor);
		} else {
			holder.Name.setBackground(noChooseDrawableBackground);
			holder.Name.setTextColor(noChooseColor);
		}
		holder.Name.setText(m._value);
		return convertView;
	}


	class ListViewItem {
		public TextView Name;
	}
}
