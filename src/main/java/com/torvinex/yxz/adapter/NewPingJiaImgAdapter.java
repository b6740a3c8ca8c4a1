/*
 * Displays a list of image URL strings as item_pingjiaimg cells, one ImageView each, loaded
 * through the shared ImageLoader with SHTApp.options_cacheOnDisc. Cells are recycled through the
 * ListViewItem holder in the view tag.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

import java.util.List;

public class NewPingJiaImgAdapter extends BaseAdapter {

	Context mycontext;
	private List<String> list;
	ImageLoader imageLoader;
	public List getList() {
		return list;
	}

	/**
	 * The raw parameter is stored in a List<String> field, so a non-String element fails only
	 * later, with ClassCastException, when getView reads it.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public NewPingJiaImgAdapter(Context mycontext) {
		this.mycontext = mycontext;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells.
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
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_pingjiaimg, parent, false);
			item = new ListViewItem();
			item.imageView = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		// The string at this position is used directly as the image URI, with a fresh request on
		// every bind.
		imageLoader.displayImage(list.get(position),item.imageView, SHTApp.options_cacheOnDisc);
		return convertView;
	}

	class ListViewItem {
		public ImageView imageView;
	}

}
