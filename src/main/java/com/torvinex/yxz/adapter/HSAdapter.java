/*
 * Renders search results of HSearchModel, showing the display name and, for non-zero types, a
 * merchant name. In each string, the <em> match markers are turned into colored font tags before
 * Html.fromHtml parses it. Type 0 rows hide the merchant line and use the dingwei3 background, and
 * every other type shows it with the jiudian2 background. Rows are recycled through a holder in
 * the view tag.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.HSearchModel;

import java.util.List;

public class HSAdapter extends BaseAdapter {


	private List<HSearchModel> list;

	Context mycontext;

	public HSAdapter(Context context) {
		mycontext = context;
		
	}

	public List<HSearchModel> getList() {
		return list;
	}

	public void setList(List<HSearchModel> list) {
		this.list = list;
		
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
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_hh, parent,
					false);
			item = new ListViewItem();

			item.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			item.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);


			item.imageView = (ImageView) convertView.findViewById(R.id.img);

			
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
        final HSearchModel model= list.get(position);
		String str=model.getShowName();

		// highlight search matches marked with <em>
		if(str != null && !str.equals("") && str.contains("<em>") && str.contains("</em")){
			str = str.replaceAll("<em>","<font color=\"#0adfc9\">");
			str = str.replaceAll("</em>","</font>");
		}
		item.tv_name.setText(Html.fromHtml(str));


		// Both branches set visibility and background, so a recycled row never keeps the other
		// type's look.
		if(model.getType()==0){
			item.tv_shop_name.setVisibility(View.GONE);
			item.imageView.setBackground(mycontext.getResources().getDrawable(R.drawable.dingwei3));
		}else{
			item.imageView.setBackground(mycontext.getResources().getDrawable(R.drawable.jiudian2));
			item.tv_shop_name.setVisibility(View.VISIBLE);
			str=model.getMerchant_name();
			if(str != null && !str.equals("") && str.contains("<em>") && str.contains("</em")){
				str = str.replaceAll("<em>","<font color=\"#0adfc9\">");
				str = str.replaceAll("</em>","</font>");
			}
			// A null merchant name is shown as empty text instead of being handed to
			// Html.fromHtml.
			item.tv_shop_name.setText(Html.fromHtml(str == null ? "" : str));
		}

		return convertView;
	}

	class ListViewItem {
		public TextView tv_name;
		public TextView tv_shop_name;


        public ImageView imageView;
	}

}
