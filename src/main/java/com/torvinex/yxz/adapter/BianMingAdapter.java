/*
 * Shows category tiles, each with a name and an image loaded by the shared ImageLoader using
 * disk-cache options, and reports taps back to the host. getView gives every row an OnclickItems
 * listener that carries that category's URL. On a click, the listener passes the URL to the
 * interOnClickItem registered with setClickItem; when none is registered, the tap does nothing.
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
import com.torvinex.yxz.model.BianMingModel;

import java.util.List;

public class BianMingAdapter extends BaseAdapter {

	private Context mycontext;

	private List<BianMingModel> list;

	private ImageLoader imageLoader;

	/**
	 * Click listener bound to one category URL. A new instance is made on each bind, so a recycled
	 * row always carries the URL of its current item.
	 */
	class OnclickItems implements View.OnClickListener {
		private String cat_url;

		public OnclickItems(String string) {
			this.cat_url = string;
		}

		@Override
		public void onClick(View v) {
			// clickItem is read when the click happens, so a callback registered after the rows
			// are drawn still receives taps.
			if (clickItem != null) {
				clickItem.OnclickItems(cat_url);
			}
		}
	}

	public BianMingAdapter(Context context) {
		super();
		this.mycontext = context;
		imageLoader = ImageLoader.getInstance();
	}

	public List<BianMingModel> getList() {
		return list;
	}

	public void setList(List<BianMingModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_bianming2, arg2, false);
			item = new ListViewItem();
			item.Name = (TextView) convertView.findViewById(R.id.name);
			item.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		BianMingModel model = list.get(position);
		item.Name.setText(model.getCat_name());

		imageLoader.displayImage(model.getCat_img(), item.img,
				SHTApp.options_cacheOnDisc);

		// Replaces any listener a recycled row still holds from its previous item.
		convertView.setOnClickListener(new OnclickItems(model.getCat_url()));
		return convertView;
	}

	/**
	 * Callback that receives the cat_url of the tapped category.
	 */
	public interface interOnClickItem {
		void OnclickItems(String cat_url);
	}

	interOnClickItem clickItem;

	public void setClickItem(interOnClickItem clickItem) {
		this.clickItem = clickItem;
	}

	class ListViewItem {
		public ImageView img;
		public TextView Name;
	}

}
