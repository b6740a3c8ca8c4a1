/*
 * Builds one row per SubPackagePepopleModel, showing an avatar or an index, a name, add and delete
 * buttons and the goods that person holds, each goods entry inflated as a nested view. getView
 * binds a new or recycled row through a tag-held holder, then sets visibility by branching on
 * avatar, origin and goods. It wires both buttons to the listener registered through
 * setSubPackageBtnEvent, which receives the row position. Because rows are recycled, every branch
 * sets both the shown and the hidden view, so no state from a previously shown person carries
 * over.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.SubPackageGoodsModel;
import com.torvinex.yxz.model.SubPackagePepopleModel;

import java.util.List;

public class SubPackageAdapter extends BaseAdapter {
	private Context mycontext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<SubPackagePepopleModel> list;

	public List<SubPackagePepopleModel> getList() {
		return list;
	}

	public void setList(List<SubPackagePepopleModel> list) {
		this.list = list;
	}

	public SubPackageAdapter(Context mycontext) {
		this.mycontext = mycontext;
		inflater = LayoutInflater.from(mycontext);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list == null ? 0:list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewItem holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_subpackage, parent, false);
			holder = new ListViewItem();
			holder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.tv_no_goods = (TextView) convertView.findViewById(R.id.tv_no_goods);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			holder.tv_detele = (TextView) convertView.findViewById(R.id.tv_detele);
			holder.li_add = (LinearLayout) convertView.findViewById(R.id.li_add);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ListViewItem) convertView.getTag();
		}
		final SubPackagePepopleModel m = list.get(position);
		holder.tv_detele.setText(SHTApp.getForeign("删除Ta"));
		holder.tv_no_goods.setText(SHTApp.getForeign("还没有添加商品"));
		// Without an avatar URL the image is hidden and the index is shown as text, so index 2
		// shows "2"; with one, the index is hidden and ImageLoader loads the image using the app's
		// disk-cache options.
		if(TextUtils.isEmpty(m.getAvatar())) {
			if(holder.img_head.getVisibility() != View.GONE) {
				holder.img_head.setVisibility(View.GONE);
			}
			if(holder.tv_index.getVisibility() != View.VISIBLE) {
				holder.tv_index.setVisibility(View.VISIBLE);
			}
			holder.tv_index.setText(m.getIndex()+"");
		} else {
			if(holder.tv_index.getVisibility() != View.GONE) {
				holder.tv_index.setVisibility(View.GONE);
			}
			if(holder.img_head.getVisibility() != View.VISIBLE) {
				holder.img_head.setVisibility(View.VISIBLE);
			}
			imageLoader.displayImage(m.getAvatar(), holder.img_head, SHTApp.options_cacheOnDisc);
		}
		// Listeners are replaced on each bind, so a recycled row reports the position it now
		// shows, not the one it was created for; with no listener set, clicks do nothing.
		holder.tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(subPackageBtnEvent!=null) {
					subPackageBtnEvent.add(position);
				}
			}
		});
		holder.tv_detele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(subPackageBtnEvent!=null) {
					subPackageBtnEvent.delete(position);
				}
			}
		});
		// Only a person with from equal to 0 gets the add button; any other value shows the type
		// label and hides the add button, though its text is still set below.
		if(m.getFrom() == 0) {  //自己
			if(holder.tv_type.getVisibility() != View.GONE) {
				holder.tv_type.setVisibility(View.GONE);
			}
			if(holder.tv_add.getVisibility() != View.VISIBLE) {
				holder.tv_add.setVisibility(View.VISIBLE);
			}
		} else {   //别人代付
			if(holder.tv_type.getVisibility() != View.VISIBLE) {
				holder.tv_type.setVisibility(View.VISIBLE);
			}
			if(holder.tv_add.getVisibility() != View.GONE) {
				holder.tv_add.setVisibility(View.GONE);
			}
		}
		List<SubPackageGoodsModel> data = m.getData();
		// A null or empty goods list shows the placeholder text and the add label; otherwise the
		// button gets the edit label and the goods container is shown.
		if(data!=null && data.size()!=0) {
			holder.tv_add.setText(SHTApp.getForeign("修改商品"));
			if(holder.tv_no_goods.getVisibility() != View.GONE) {
				holder.tv_no_goods.setVisibility(View.GONE);
			}
			if(holder.li_add.getVisibility() != View.VISIBLE) {
				holder.li_add.setVisibility(View.VISIBLE);
			}
			// A recycled row still holds the previous person's goods views, so they are removed
			// before the current goods are appended in list order.
			if (holder.li_add.getChildCount()>0) {
				holder.li_add.removeAllViews();
			}
			for(SubPackageGoodsModel t:data) {
				holder.li_add.addView(getGoodsView(t));
			}
		} else {
			holder.tv_add.setText(SHTApp.getForeign("添加商品"));
			if(holder.li_add.getVisibility() != View.GONE) {
				holder.li_add.setVisibility(View.GONE);
			}
			if(holder.tv_no_goods.getVisibility() != View.VISIBLE) {
				holder.tv_no_goods.setVisibility(View.VISIBLE);
			}
		}
		holder.name.setText(m.getName());
		return convertView;
	}

	class ListViewItem {
		public TextView tv_index;
		public ImageView img_head;
		public TextView tv_no_goods;
		public LinearLayout li_add;
		public TextView tv_add;
		public TextView tv_detele;
		public TextView tv_type;
		public TextView name;
	}

	/**
	 * Inflates one goods line with no parent, so the root's layout parameters from the XML are not
	 * applied; the count shows as "x 3" for a count of 3, and the price as the currency symbol
	 * followed by the raw price value.
	 */
	private View getGoodsView(final SubPackageGoodsModel m) {
		View v = inflater.inflate(R.layout.item_goods, null);
		TextView name = (TextView) v.findViewById(R.id.name);
		name.setText(m.getProductName());
		TextView counts = (TextView) v.findViewById(R.id.counts);
		counts.setText("x "+m.getCount());
		TextView prices = (TextView) v.findViewById(R.id.prices);
		prices.setText(SHTApp.urrency_symbol +m.getProductPrice());
		return v;
	}

	/**
	 * Callback for the row buttons: add fires from tv_add and delete from tv_detele, each with the
	 * position captured at bind time.
	 */
	public interface clickSubPackageBtnEvent {
		public void add(int position);
		public void delete(int position);
	}

	clickSubPackageBtnEvent subPackageBtnEvent;

	public void setSubPackageBtnEvent(clickSubPackageBtnEvent subPackageBtnEvent) {
		this.subPackageBtnEvent = subPackageBtnEvent;
	}
}
