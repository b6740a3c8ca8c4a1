/*
 * Single-choice list of NewSortModel names in R.layout.mylistiemforyouhuiactivity rows; the row at
 * the index given to setSelection gets the right-hand image and the highlight color. One click
 * listener is shared by all rows: it reads the row's position from the view tag and forwards it to
 * a SortAdapter.NewOnItemClickListener. A click does not move the highlight, so the caller must
 * call setSelection and refresh the list.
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
import com.torvinex.yxz.model.NewSortModel;

import java.util.List;

public class KDSortAdapter extends BaseAdapter {

	private List list;
	Context mycontext;
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is highlighted until
	 * setSelection is called.
	 */
	private int COUNTSELECTED=0;
	private SortAdapter.NewOnItemClickListener mOnItemClickListener;
	/**
	 * Set by the shared click listener to the position read from the clicked row's tag.
	 */
	private int selectedPos = -1;// 选中的位置  
	private View.OnClickListener onClickListener;

	private void init() {
		// Created once and shared by all rows, so the tag is its only way to know which row was
		// clicked.
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPos = (Integer) v.getTag();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v,selectedPos);
				};
			}
		};
	};

	public KDSortAdapter(Context context) {
		mycontext=context;
		init();
	}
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
	 * 具体操作
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Views are looked up on every bind instead of being cached in a holder, since the tag
		// slot holds the position.
		if(convertView == null){
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.mylistiemforyouhuiactivity,arg2,false);
		}
		TextView tv1 = (TextView) convertView.findViewById(R.id.listname);
		ImageView img=(ImageView) convertView.findViewById(R.id.imgright);
		// The row is tagged again on each bind because a recycled view may hold an old position,
		// and the listener casts this tag to Integer.
		convertView.setTag(position);
		NewSortModel name = (NewSortModel) list.get(position);
		// Both branches set the image visibility and the text color, so a recycled row that was
		// highlighted is fully reset.
		if(COUNTSELECTED==position){
			img.setVisibility(View.VISIBLE);
			tv1.setTextColor(mycontext.getResources().getColor(R.color.bg_mycenter_text_hl));
		}else{
			tv1.setTextColor(mycontext.getResources().getColor(R.color.textcolorforlitblack));
			img.setVisibility(View.GONE);
		}
		tv1.setText(name.getName());
		convertView.setOnClickListener(onClickListener);
		return convertView;
	}
	public void setList(List list){
		this.list=list;
	}

	public List getList() {
		return list;
	}
	public void setSelection(int COUNTSELECTED){
		this.COUNTSELECTED=COUNTSELECTED;
	}

	public SortAdapter.NewOnItemClickListener getmOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setmOnItemClickListener(SortAdapter.NewOnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

}
