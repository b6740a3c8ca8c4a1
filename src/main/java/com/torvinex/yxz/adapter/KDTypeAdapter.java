/*
 * Single-choice list of TypeModel names in R.layout.mylistiemforyouhuiactivity rows, with the row
 * at the index given to setSelection shown with the right-hand image and highlight color. All rows
 * share one click listener, which takes the clicked row's position from its view tag and passes it
 * to a SortAdapter.NewOnItemClickListener. The highlight only changes when the caller calls
 * setSelection and refreshes the list, not on click.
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
import com.torvinex.yxz.model.TypeModel;

import java.util.List;

public class KDTypeAdapter extends BaseAdapter {
	private List list;
	Context mycontext;
	/**
	 * Highlighted row index; the default of 0 highlights the first row until setSelection is
	 * called.
	 */
	private int COUNTSELECTED=0;
	private SortAdapter.NewOnItemClickListener mOnItemClickListener;
	/**
	 * Receives the position taken from the clicked row's tag.
	 */
	private int selectedPos = -1;// 选中的位置  
	private View.OnClickListener onClickListener;

	private void init() {
		// A single instance serves every row, so it identifies the clicked row only through the
		// Integer tag set in getView.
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

	public KDTypeAdapter(Context context) {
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
		if(convertView == null){
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.mylistiemforyouhuiactivity,arg2,false);
		}
		TextView tv1 = (TextView) convertView.findViewById(R.id.listname);
		ImageView img=(ImageView) convertView.findViewById(R.id.imgright);
		// The position is written again on each bind because recycled views move between
		// positions, and the click handler depends on this tag being an Integer.
		convertView.setTag(position);
		TypeModel name = (TypeModel) list.get(position);
		// Each branch sets both the image visibility and the text color so a recycled row never
		// keeps a stale highlight.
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
