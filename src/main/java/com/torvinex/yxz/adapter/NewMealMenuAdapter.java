/*
 * Shows a list of MealMenuModel entries as item_meal_menu rows, each with a name and a picture
 * loaded through the shared ImageLoader using SHTApp.options_cacheOnDisc. Rows are recycled
 * through the ListViewItem holder kept in the view tag. setList only swaps the reference, so the
 * list view sees new data only after notifyDataSetChanged.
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
import com.torvinex.yxz.model.MealMenuModel;

import java.util.List;

public class NewMealMenuAdapter extends BaseAdapter {
	private List list;
	Context mycontext;
	private ImageLoader imageLoader;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public NewMealMenuAdapter(Context mycontext){
		this.mycontext=mycontext;
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return list==null?0: list.size();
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
			convertView=LayoutInflater.from(mycontext).inflate(R.layout.item_meal_menu, parent,false);
			item = new ListViewItem();
			item.name=(TextView) convertView.findViewById(R.id.name);
			item.imageView=(ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(item);
		}else{
			item=(ListViewItem) convertView.getTag();
		}
		// The raw list is cast item by item, so an element that is not a MealMenuModel fails here
		// with ClassCastException.
		MealMenuModel localModel=(MealMenuModel) list.get(position);
		// Each bind issues a new image request for this row's ImageView.
		imageLoader.displayImage(localModel.getPic(),item.imageView, SHTApp.options_cacheOnDisc);
		item.name.setText(localModel.getName());
		return convertView;
	}
	
	class ListViewItem{
		public TextView name;
		public ImageView imageView;
	}

}
