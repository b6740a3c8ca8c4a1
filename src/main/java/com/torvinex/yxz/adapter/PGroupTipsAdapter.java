/*
 * Shows group-buy tips as HTML text rows, colouring each tip's leading label red. getView wraps
 * everything up to and including the first colon in a red font tag before Html.fromHtml parses the
 * string, so any markup already in a tip is also interpreted.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;

import java.util.List;

/**
 * 
 * 描述:拼团提示listview适配器
 */
public class PGroupTipsAdapter extends BaseAdapter  {

	private List<String> list;
	Context mycontext ;

	
	public List getList() {
		return list;
	}


	public void setList(List list) {
		this.list = list;
	}


	public PGroupTipsAdapter(Context mycontext) {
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
	class ListViewItem {
		
		public TextView text;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item  = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.textview2,parent,false);
			item = new ListViewItem();
			item.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(item);// 将Holder存储到convertView中 
		} else {
			item=(ListViewItem)convertView.getTag();
		}
		StringBuilder builder=new StringBuilder(list.get(position));
		// Worked case "Tip: x": the colon is at 3. After the 18-character opening tag is inserted,
		// the colon is found again at 21, so the closing tag goes in at 22 and the label "Tip:"
		// turns red.
		if(getIndex(builder)!=-1){
			builder.insert(0, "<font color=\"red\">");		
			builder.insert(getIndex(builder)+1, "</font>");
		}
		item.text.setText(Html.fromHtml(builder.toString()));
		return convertView;
	}


	/**
	 * A full-width colon is searched for first and wins even if an ASCII colon comes earlier. The
	 * result is -1 when the text has neither.
	 */
	private int getIndex(StringBuilder builder) {
		int ret=-1;
		if(builder.indexOf("：")!=-1){
			ret=builder.indexOf("：");
		}else if (builder.indexOf(":")!=-1) {
			ret=builder.indexOf(":");
		}
		return ret;
	}
	

	
}
