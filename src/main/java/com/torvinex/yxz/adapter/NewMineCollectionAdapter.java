/*
 * Binds MineNewModel items to item_new_2 rows, showing each item's title and number fields plus a
 * divider image whose visibility depends on the row position. Rows reuse their views through the
 * ListViewItem holder stored in the tag, and no images are loaded.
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

public class NewMineCollectionAdapter extends BaseAdapter{
	private Context mycontext;
	private List list;

	public NewMineCollectionAdapter(Context mycontext) {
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
		// A null list counts as zero rows.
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
			convertView=LayoutInflater.from(mycontext).inflate(R.layout.item_new_2, parent,false);
			item = new ListViewItem();
			item.Name = (TextView) convertView.findViewById(R.id.name);
			item.number = (TextView) convertView.findViewById(R.id.number);
			item.lines = (ImageView) convertView.findViewById(R.id.lines);
			convertView.setTag(item);
		}else{
			item=(ListViewItem) convertView.getTag();
		}

		// Model fields are read directly, not through getters; the raw list must hold MineNewModel
		// items.
		MineNewModel model = (MineNewModel) list.get(position);
		item.Name.setText(model.title);

		// The divider is hidden on every fourth row. Position 3 gives (3+1)%4 == 0 and hides it;
		// position 4 gives 5%4 == 1 and shows it. Both branches set visibility, so recycled rows
		// are reset.
		if ((position+1) % 4 == 0){
			item.lines.setVisibility(View.GONE);
		}else{
			item.lines.setVisibility(View.VISIBLE);
		}
		item.number.setText(model.number);
		return convertView;
	}

	class ListViewItem{
		public TextView Name;
		public TextView number;
		public ImageView img;
		public ImageView lines;
	}

}
