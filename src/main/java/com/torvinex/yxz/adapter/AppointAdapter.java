/*
 * Supplies appointment rows (YuYueModel) to a list view, reusing recycled rows through a
 * ListViewItem holder kept in each row's tag. Callers load data with setList and can append
 * further items with setMoreList, which adds into that same list object, so getCount sees the new
 * items once the host refreshes the view. getView fills each row with the booked count, a deposit
 * or no-deposit line, the list picture via the shared ImageLoader, the appointment name and the
 * range text.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.YuYueModel;

import java.util.List;

public class AppointAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	Context mycontext;
	private List list;
	private String name;
	private List moreList;

	public String getName() {
		return name;
	}

	/**
	 * Appends each item to the current list instead of replacing it, so setList must already have
	 * supplied a non-null list that accepts additions.
	 */
	public void setMoreList(List<YuYueModel> MoreList) {
		for (YuYueModel object : MoreList) {
			list.add(object);
		}
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AppointAdapter(Context context) {
		super();
		this.mycontext = context;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setList is
		// called.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot be used to tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ListViewItem item = null;
		// Only a fresh row inflates the layout and looks up its child views; a recycled row reuses
		// the holder from its tag, so scrolling does not repeat findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.yuyueitem, arg2, false);
			item = new ListViewItem();
			item.img = (ImageView) convertView.findViewById(R.id.img);
			item.img1 = (ImageView) convertView.findViewById(R.id.img1);
			item.img2 = (ImageView) convertView.findViewById(R.id.img2);
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.range = (TextView) convertView.findViewById(R.id.range);
			item.group_name = (TextView) convertView.findViewById(R.id.group_name);
			item.salecounts = (TextView) convertView.findViewById(R.id.salecounts);
			item.sjtype = (TextView) convertView.findViewById(R.id.sjtype);
			item.sjbj = (RelativeLayout) convertView.findViewById(R.id.sjbj);
			item.li_weixin = (LinearLayout) convertView.findViewById(R.id.li_weixin);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		YuYueModel activtModel = (YuYueModel) list.get(position);
		item.salecounts.setText(SHTApp.getForeign("已预约") + activtModel.appoint_sum);
		String url = activtModel.url;
		// appoint_type 0 shows img1 and hides img2, and any other value does the opposite. Both
		// visibilities are set on every bind because a recycled row keeps the state of its
		// previous item.
		if (activtModel.appoint_type==0){
			item.img1.setVisibility(View.VISIBLE);
			item.img2.setVisibility(View.GONE);

		}else{
			item.img1.setVisibility(View.GONE);
			item.img2.setVisibility(View.VISIBLE);

		}
		// payment_money is text. getDouble turns null, empty or unparseable text into 0, so "",
		// "0" or "abc" all take the no-deposit branch, while "20" shows the deposit line.
		if (getDouble(activtModel.payment_money) > 0) {
			item.group_name.setText(SHTApp.getForeign("定金:") + SHTApp.urrency_symbol + activtModel.payment_money + " | " + activtModel.appoint_content);
		} else {
			item.group_name.setText(SHTApp.getForeign("无需定金") + "  | " + activtModel.appoint_content);
		}
		imageLoader.displayImage(activtModel.list_pic, item.img, SHTApp.options);
		item.name.setText(activtModel.appoint_name);
		// A range of exactly "m" is shown blank; any other value, including null, goes to setText
		// unchanged.
		if (activtModel.range != null && activtModel.range.equals("m")) {
			item.range.setText("");
		} else {
			item.range.setText(activtModel.range);
		}

		return convertView;
	}

	class ListViewItem {
		public TextView sjtype;

		ImageView img,img1,img2;
		public TextView name;
		public TextView group_name;
		RelativeLayout sjbj;
		LinearLayout li_weixin;

		public TextView range;
		public TextView salecounts;
	}

	/**
	 * Parses text to a double and returns 0 for null, empty text, or text that Double.parseDouble
	 * rejects; for example "12.5" gives 12.5 and "x" gives 0.
	 */
	private double getDouble(String str) {
		double i = 0;
		if (str == null || str.equals("")) {
			return i;
		}
		try {
			i = Double.parseDouble(str);
		} catch (Exception e) {
		}
		return i;
	}

}
