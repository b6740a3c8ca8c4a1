/*
 * Backs the main-category list of an all-categories screen with CategoryFatherModel rows, painting
 * the row at the selected index with c1 and every other row with c2. Each bound row gets a
 * ClickListener carrying its position, which forwards taps to the GoodMainOnItemClickListener type
 * borrowed from AllCategoryMainAdapter. setSelection only stores the index, so the highlight moves
 * when rows are next bound and callers refresh the adapter after calling it.
 */
package com.torvinex.yxz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.CategoryFatherModel;

import java.util.List;

/**
 * 全部分类 主类目列表集合
 *
 */
public class KDMainCategoryAdapter extends BaseAdapter {
	// 当前选中项
	private int COUNTSELECTED = 0;
	// 选中项背景色
	int c1 = Color.parseColor("#F0F0F0"); 
	// 其他项背景色
	int c2 = Color.parseColor("#FFFFFF"); 
	private List<CategoryFatherModel> list;
	CategoryFatherModel model;
	private Context mycontext;
	public KDMainCategoryAdapter(Context mycontext) {
		super();
		this.mycontext = mycontext;
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}
	@Override
	public Object getItem(int position) {
		// getItem always returns null, so row data cannot be fetched through it.
		return null;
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
			tags.viewarrow=(ImageView)convertView.findViewById(R.id.viewarrow);
			convertView.setTag(tags);
		} else {
			tags = (Tag) convertView.getTag();
		}
			// Both colours are applied on each bind because a recycled row may still carry the
			// previous selection's background.
			if (COUNTSELECTED==position) {
				convertView.setBackgroundColor(c1);
			} else {
				convertView.setBackgroundColor(c2);
			}
		// model is overwritten on every bind and only ever holds the last bound row.
		model = list.get(position);
		tags.listname.setText(model.getCat_name());
		// A fresh listener per bind keeps the position in step with a recycled row.
		convertView.setOnClickListener(new ClickListener(position));
		return convertView;
	}
	class Tag {
		public TextView listname;
		public ImageView viewarrow;
	}

	private AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener;

	public AllCategoryMainAdapter.GoodMainOnItemClickListener getNewOnItemClickListener() {
		return newOnItemClickListener;
	}

	public void setNewOnItemClickListener(AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener) {
		this.newOnItemClickListener = newOnItemClickListener;
	}
	public void setList(List list) {
		this.list = list;
	}
	public List getList() {
		return list;
	}
	public void setSelection(int position) {
		COUNTSELECTED = position;
	}
	class ClickListener implements View.OnClickListener {
		protected int pos =-1;
		public ClickListener(int pos){
			this.pos=pos;	 
		}
		@Override
		public void onClick(View v) {
			// Taps are dropped while no listener is set.
			if (newOnItemClickListener != null) {
				newOnItemClickListener.onItemClick(v,pos);
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void ChangeBackgroundResources(View view,int indentifier) {
		// setBackground exists from API 16; older versions use setBackgroundDrawable, and the
		// annotation silences the lint check for the newer call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(mycontext.getResources().getDrawable(indentifier));
		} else {
			view.setBackgroundDrawable(mycontext.getResources().getDrawable(indentifier));
		}
	}

}
