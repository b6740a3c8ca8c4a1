package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.NewAreadModel;

import java.util.List;

/**
 * Right-hand list of the restaurant area popup: the sub-areas of the chosen area (raw list of
 * NewAreadModel); a tap is handed to the child click listener with the row's position.
 */
public class MealSonCityAdapter extends BaseAdapter {

	private List list;
	Context mycontext;
	AllCategoryChildAdapter.GoodChildOnItemClickListener childOnItemClickListener;

	public MealSonCityAdapter(Context context) {
		mycontext = context;
	}

	@Override
	public int getCount() {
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

	public void setChildOnItemClickListener(AllCategoryChildAdapter.GoodChildOnItemClickListener childOnItemClickListener) {
		this.childOnItemClickListener = childOnItemClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// The holder is stored as the tag, so recycled rows skip findViewById.
		Tag tag = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.mylistiemchild, arg2, false);
			tag = new Tag();
			tag.name = (TextView) convertView.findViewById(R.id.listnamechild);
			convertView.setTag(tag);
		} else {
			tag = (Tag) convertView.getTag();
		}
		// The list is raw, so each element must be a NewAreadModel or this cast fails.
		NewAreadModel model = (NewAreadModel) list.get(position);
		tag.name.setText(model.getArea_name());
		// A new ClickListener on every bind, so a recycled row reports this position.
		convertView.setOnClickListener(new ClickListener(position));
		return convertView;
	}

	class Tag {
		public TextView name;
	}

	class ClickListener implements View.OnClickListener {
		protected int pos;

		public ClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			if (childOnItemClickListener != null) {
				childOnItemClickListener.onItemClick(v, pos);
			}
		}
	}

	/**
	 * This does not refresh the list; call notifyDataSetChanged afterwards.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public List getList() {
		return list;
	}
}
