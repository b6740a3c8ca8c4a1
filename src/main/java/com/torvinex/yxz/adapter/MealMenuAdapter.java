/*
 * Fills the menu grid at the top of the restaurant page from SliderModel entries, each shown as an
 * icon loaded through ImageLoader and a name. The caller sets the list and refreshes. Recycled
 * cells reuse a holder kept in their tag.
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
import com.torvinex.yxz.model.SliderModel;

import java.util.List;

/**
 * The menu grid at the top of the restaurant page (sliber of new_meal): one icon and name per entry.
 */
public class MealMenuAdapter extends BaseAdapter {
	private List<SliderModel> list;
	Context mycontext;
	private ImageLoader imageLoader;

	public MealMenuAdapter(Context mycontext) {
		this.mycontext = mycontext;
		imageLoader = ImageLoader.getInstance();
	}

	public List<SliderModel> getList() {
		return list;
	}

	public void setList(List<SliderModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Zero cells while the list is null.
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
		// The holder is built once per inflated cell, so rebinding only sets the image and text.
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.mymenuitem, parent, false);
			item = new ListViewItem();
			item.textView = (TextView) convertView.findViewById(R.id.mtext);
			item.imageView = (ImageView) convertView.findViewById(R.id.imh1);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		SliderModel model = list.get(position);
		// Uses SHTApp.options, not the disk-caching options used for the deal and post pictures.
		imageLoader.displayImage(model.getPic(), item.imageView, SHTApp.options);
		item.textView.setText(model.getName());
		return convertView;
	}

	class ListViewItem {
		public TextView textView;
		public ImageView imageView;
	}
}
