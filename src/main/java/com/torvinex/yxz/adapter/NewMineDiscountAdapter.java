/*
 * Binds MineNewModel title and number to item_new_3 rows with a divider whose visibility depends
 * on the position. Rows are reused via the ListViewItem holder kept in the view tag.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.MineNewModel;

import java.util.List;

public class NewMineDiscountAdapter extends BaseAdapter{
	private Context mycontext;
	private List list;

	public NewMineDiscountAdapter(Context mycontext) {
		super();
		this.mycontext = mycontext;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item=null;
		if(convertView==null){
			convertView=LayoutInflater.from(mycontext).inflate(R.layout.item_new_3, parent,false);
			item = new ListViewItem();
			item.Name = (TextView) convertView.findViewById(R.id.name);
			item.number = (TextView) convertView.findViewById(R.id.number);
			item.lines = (ImageView) convertView.findViewById(R.id.lines);
			convertView.setTag(item);
		}else{
			item=(ListViewItem) convertView.getTag();
		}

		// The raw list must hold MineNewModel items, or this cast fails.
		MineNewModel model = (MineNewModel) list.get(position);
		item.Name.setText(model.title);

		item.number.setText(model.number);

		// The divider shows on even positions and hides on odd ones. Position 0 gives 1%2 == 1 and
		// shows it; position 1 gives 2%2 == 0 and hides it. The period here is two rows, where
		// NewMineCollectionAdapter uses four.
		if ((position+1) % 2 == 0){
			item.lines.setVisibility(View.GONE);
		}else{
			item.lines.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ListViewItem{
		public TextView Name;
		public TextView number;
		public ImageView img;
		public ImageView lines;
	}

}
