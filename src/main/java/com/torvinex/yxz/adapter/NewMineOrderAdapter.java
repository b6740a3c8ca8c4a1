/*
 * Binds MineNewModel items to item_newgridview cells showing a title and an image, recycling cells
 * through the ListViewItem holder kept in the tag. Images go through the shared ImageLoader with
 * SHTApp.options, rather than the options_cacheOnDisc set that NewMineDiscount2Adapter uses.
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
import com.torvinex.yxz.model.MineNewModel;

import java.util.List;

public class NewMineOrderAdapter extends BaseAdapter{
	private Context mycontext;
	private List list;
	private ImageLoader imageLoader;
	public NewMineOrderAdapter(Context mycontext) {
		super();
		this.mycontext = mycontext;
		imageLoader = ImageLoader.getInstance();
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list counts as zero cells.
		return list==null?0:list.size();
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
		ListViewItem item=null;
		if(convertView==null){
			convertView=LayoutInflater.from(mycontext).inflate(R.layout.item_newgridview, parent,false);
			item = new ListViewItem();
			item.Name = (TextView) convertView.findViewById(R.id.name);
			item.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(item);
		}else{
			item=(ListViewItem) convertView.getTag();
		}

		// The list is raw, so each element is cast to MineNewModel at bind time; setList must be
		// given such items.
		MineNewModel model = (MineNewModel) list.get(position);
		item.Name.setText(model.title);
		// The image request is reissued on every bind, so a recycled cell is pointed at its new
		// item's picture.
		imageLoader.displayImage(model.image,item.img, SHTApp.options);
		return convertView;
	}

	class ListViewItem{
		public TextView Name;
		public ImageView img;
	}

}
