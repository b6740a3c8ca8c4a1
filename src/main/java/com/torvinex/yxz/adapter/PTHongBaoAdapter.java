/*
 * Lists platform coupons, binding each PTHongBaoModel's category, discount, start time and end
 * time into the mypthongbaoitem layout. The name label is set on every bind through
 * SHTApp.getForeign. Rows are recycled through a ListViewItem holder kept in the view tag.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.PTHongBaoModel;

import java.util.List;

/********************************************************************
 *用于平台红包列表的显示
 ********************************************************************/
public class PTHongBaoAdapter extends BaseAdapter{
	private List  list;
	Context mycontext;
	/**
	 * Holds only the model that getView bound most recently; every call overwrites it.
	 */
	PTHongBaoModel baoModel;


	public PTHongBaoAdapter(Context context){
		mycontext = context;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public int getCount() {
		// A null list counts as empty.
		return list ==null?0:list.size();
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
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.mypthongbaoitem, parent,false);
			item = new ListViewItem();
			item.money = (TextView) convertView.findViewById(R.id.money);
			item.create_time = (TextView) convertView.findViewById(R.id.create_time);
			item.out_time = (TextView) convertView.findViewById(R.id.out_time);
			item.manjian= (TextView) convertView.findViewById(R.id.manjian);
			item.name= (TextView) convertView.findViewById(R.id.name);
			item.cate_name = (TextView) convertView.findViewById(R.id.cate_name);
			convertView.setTag(item);
		} else
			item = (ListViewItem) convertView.getTag();

		// The list is untyped, so every element must be a PTHongBaoModel or this cast throws
		// ClassCastException.
		baoModel = (PTHongBaoModel) list.get(position);
		item.cate_name.setText(baoModel.cate_name);
		// Appending an empty string turns the discount into text, so setText receives a string
		// rather than a number.
		item.money.setText(baoModel.discount+"" );
		item.create_time.setText(baoModel.start_time);
		item.out_time.setText(baoModel.end_time);
		item.name.setText(SHTApp.getForeign("平台优惠券"));
		return convertView;
	}

	class ListViewItem {
		public TextView cate_name,money,manjian,create_time,out_time,name;
	}
}
