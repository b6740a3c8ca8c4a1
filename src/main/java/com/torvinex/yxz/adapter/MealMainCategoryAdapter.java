package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.MealCategoryFatherModel;

import java.util.List;

/**
 * Left-hand list of the restaurant category popup: the main categories, the chosen one on a grey background.
 */
public class MealMainCategoryAdapter extends BaseAdapter {
	// 当前选中项
	private int COUNTSELECTED = 0;
	// 选中项背景色
	int c1 = Color.parseColor("#F0F0F0");
	// 其他项背景色
	int c2 = Color.parseColor("#FFFFFF");
	private List<MealCategoryFatherModel> list;
	private Context mycontext;
	private AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener;

	public MealMainCategoryAdapter(Context mycontext) {
		super();
		this.mycontext = mycontext;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Tag tags;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.mylistiem, parent, false);
			tags = new Tag();
			tags.listname = (TextView) convertView.findViewById(R.id.listname);
			tags.viewarrow = (ImageView) convertView.findViewById(R.id.viewarrow);
			convertView.setTag(tags);
		} else {
			tags = (Tag) convertView.getTag();
		}
		if (COUNTSELECTED == position) {
			convertView.setBackgroundColor(c1);
		} else {
			convertView.setBackgroundColor(c2);
		}
		MealCategoryFatherModel model = (MealCategoryFatherModel) list.get(position);
		tags.listname.setText(model.getCat_name());
		convertView.setOnClickListener(new ClickListener(position));
		return convertView;
	}

	class Tag {
		public TextView listname;
		public ImageView viewarrow;
	}

	public void setNewOnItemClickListener(AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener) {
		this.newOnItemClickListener = newOnItemClickListener;
	}

	public void setList(List<MealCategoryFatherModel> list) {
		this.list = list;
	}

	public List<MealCategoryFatherModel> getList() {
		return list;
	}

	public void setSelection(int position) {
		COUNTSELECTED = position;
	}

	class ClickListener implements View.OnClickListener {
		protected int pos;

		public ClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			if (newOnItemClickListener != null) {
				newOnItemClickListener.onItemClick(v, pos);
			}
		}
	}
}
