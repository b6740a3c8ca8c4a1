/*
 * Binds MineNewModel items to item_new_4 rows with a title, a number and an image loaded by the
 * shared ImageLoader with SHTApp.options_cacheOnDisc. Each getView call either inflates a row and
 * caches its three views in a ListViewItem tag, or reuses a recycled row's holder. It then writes
 * all three views from the model at that position.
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

public class NewMineDiscount2Adapter extends BaseAdapter{
	private Context mycontext;
	private List list;
	private ImageLoader imageLoader;
	public NewMineDiscount2Adapter(Context mycontext) {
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
		// A null list counts as zero rows, so getView is not reached before setList.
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
			convertView=LayoutInflater.from(mycontext).inflate(R.layout.item_new_4, parent,false);
			item = new ListViewItem();
			item.Name = (TextView) convertView.findViewById(R.id.name);
			item.img = (ImageView) convertView.findViewById(R.id.img);
			item.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(item);
		}else{
			item=(ListViewItem) convertView.getTag();
		}

		// The raw list is cast per item, so elements must be MineNewModel.
		MineNewModel model = (MineNewModel) list.get(position);
		item.Name.setText(model.title);
		item.number.setText(model.number);
		// model.image is passed unchanged as the image URI, and the request is reissued on every
		// bind.
		imageLoader.displayImage(model.image,item.img, SHTApp.options_cacheOnDisc);

		return convertView;
	}

	class ListViewItem{
		public TextView Name;
		public ImageView img;
		public TextView number;
	}

}
