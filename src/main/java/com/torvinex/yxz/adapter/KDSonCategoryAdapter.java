/*
 * Shows sub-category names from a raw List in R.layout.mylistiemchild rows and reports a click on
 * a row, by its position, to an AllCategoryChildAdapter.GoodChildOnItemClickListener. Elements
 * passed to setList must be CategorySonModel, because getView casts each one. Clicks are ignored
 * while no listener is set.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.CategorySonModel;

import java.util.List;

public class KDSonCategoryAdapter extends BaseAdapter {

	private List list;
	Context mycontext;
	public KDSonCategoryAdapter(Context context) {
		mycontext=context;
	}

	/**
	 * 绑定数据
	 */
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Optional listener; while it is null, row clicks have no effect.
	 */
	AllCategoryChildAdapter.GoodChildOnItemClickListener childOnItemClickListener;

	public void setChildOnItemClickListener(AllCategoryChildAdapter.GoodChildOnItemClickListener childOnItemClickListener) {
		this.childOnItemClickListener = childOnItemClickListener;
	}

	/**
	 * 具体操作
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Tag tag = null;
		// The TextView is looked up once per inflated row and cached in its tag for later binds.
		if(convertView == null){
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.mylistiemchild,arg2,false);
			tag = new Tag();
			tag.name = (TextView) convertView.findViewById(R.id.listnamechild);
			convertView.setTag(tag);
		}else{
			tag = (Tag) convertView.getTag();
		}
		CategorySonModel name = (CategorySonModel) list.get(position);
		tag.name.setText(name.getCat_name());
		// A new ClickListener is made on each bind, so a recycled row reports its current position
		// and not one from an earlier bind.
		convertView.setOnClickListener(new ClickListener(position));
		return convertView;
	}


	/**
	 * 存放控件
	 */
	class Tag {
		public TextView name;
	}
	/**
	 * Holds the row position fixed at construction, so each bind needs a fresh instance.
	 */
	class ClickListener implements View.OnClickListener{
		protected int pos;

		public ClickListener(int pos){
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			if(childOnItemClickListener !=null){
				childOnItemClickListener.onItemClick(v,pos);
			}
		}
	}
	public void setList(List list){
		this.list=list;
	}

	public List getList() {
		return list;
	}
}
