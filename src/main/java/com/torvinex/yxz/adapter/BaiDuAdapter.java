/*
 * Lists nearby merchants (AroundMersModel) with their name, phone and address, each shown after a
 * label text obtained from SHTApp.getForeign. Data comes in through setList and getCount reads it.
 * getView fills either a recycled row or a newly inflated one through a ListViewItem holder.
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
import com.torvinex.yxz.model.AroundMersModel;

import java.util.List;

public class BaiDuAdapter extends BaseAdapter {

	Context mycontext;
	private List list;
	/**
	 * Holds the model of the row bound most recently in getView; it is overwritten on every call.
	 */
	AroundMersModel model;

	public BaiDuAdapter(Context context) {
		super();
		this.mycontext = context;
	}
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		// Zero rows while no list has been set.
		return list == null?0:list.size();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ListViewItem item = null;
		// New rows inflate baiduitem and cache their five text views in the holder; recycled rows
		// take the cached holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.baiduitem, arg2, false);
			item = new ListViewItem();
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.phone = (TextView) convertView.findViewById(R.id.phone);
			item.address = (TextView) convertView.findViewById(R.id.address);

			item.tv_text121 = (TextView) convertView.findViewById(R.id.tv_text121);
			item.tv_text122 = (TextView) convertView.findViewById(R.id.tv_text122);

			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}

		 
		 model = (AroundMersModel) list.get(position);
		// The two label texts are set on every bind, although they do not depend on the item.
		item.tv_text121.setText(SHTApp.getForeign("电话："));
		item.tv_text122.setText(SHTApp.getForeign("地址："));
		item.name.setText(model.name);
		item.phone.setText(model.phone);
		item.address.setText(model.adress);
		return convertView;
	}

	class ListViewItem {
		public TextView name;// 名称
		public TextView phone;// 电话
		public TextView address;// 地址
		public TextView tv_text121, tv_text122;

	}

}
