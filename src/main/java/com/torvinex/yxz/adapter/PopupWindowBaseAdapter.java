/*
 * Lists KeyValueModel options for a popup chooser, showing each option's value and marking the
 * option whose key equals the key given at construction. The checked state is set on the row's
 * image with setSelected each time a row is bound.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.KeyValueModel;

import java.util.List;

/********************************************************************
 * 排序依据
 ********************************************************************/
public class PopupWindowBaseAdapter extends BaseAdapter {

	Context mycontext;
	private List<KeyValueModel> list;
	/**当前的key值*/
	private String key;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public PopupWindowBaseAdapter(Context context, String key) {
		// The key stays fixed for the adapter's lifetime; a null or empty key leaves every row
		// unselected.
		this.key = key;
		mycontext = context;
	}

	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_pp, parent,false);
			item = new ListViewItem();
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.imageView = (ImageView)convertView.findViewById(R.id.checked);
			convertView.setTag(item);
		} else
			item = (ListViewItem) convertView.getTag();
		// The list is set untyped, so elements must be KeyValueModel or reading one fails.
		final KeyValueModel t = list.get(position);
		// The selected state is written in both branches, so a recycled row never keeps the
		// previous item's check; an option with a null _key simply compares unequal.
		if(!TextUtils.isEmpty(key)&&key.equals(t._key)){
			item.imageView.setSelected(true);
		}else{
			item.imageView.setSelected(false);
		}
		item.name.setText(t._value);
		return convertView;
	}

	class ListViewItem {
		public TextView name;
		public ImageView imageView;
	}

}
