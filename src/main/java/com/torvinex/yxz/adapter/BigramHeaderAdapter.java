/*
 * Supplies sticky section headers for a RecyclerView of goods. Each item in dataList names its
 * section through getId, and that id is used as an index into fatherList to fetch the header's
 * category. The header shows the category name, a fixed label text and, when the category has a
 * positive sort discount, a discount badge. Both lists are passed to the constructor and can be
 * replaced with the setters; this class does not notify the view of changes itself.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.KDGoodsFatherModel;
import com.torvinex.yxz.model.KDGoodsModel;

import java.util.List;

public class BigramHeaderAdapter implements
		StickyHeadersAdapter<BigramHeaderAdapter.ViewHolder> {

	private List<KDGoodsFatherModel> fatherList;
	private List<KDGoodsModel> dataList;
	private Context mContext;

	public BigramHeaderAdapter(Context context, List<KDGoodsFatherModel> fatherList,
			List<KDGoodsModel> dataList) {
		mContext = context;
		this.fatherList = fatherList;
		this.dataList = dataList;
	}

	public List<KDGoodsFatherModel> getFatherList() {
		return fatherList;
	}

	public void setFatherList(List<KDGoodsFatherModel> fatherList) {
		this.fatherList = fatherList;
	}

	public List<KDGoodsModel> getDataList() {
		return dataList;
	}

	public void setDataList(List<KDGoodsModel> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Returns the header id for the item at the given position.
	 * 
	 * @param position
	 *            the item position
	 * @return the header id
	 */
	@Override
	public long getHeaderId(int position) {
		// Items that return the same id fall under the same header.
		return dataList.get(position).getId();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
		// inflate header layout
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.header_item, viewGroup, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// The section id doubles as a position in fatherList, so every id must lie between 0 and
		// fatherList.size() - 1. For example, id 2 shows the header for fatherList.get(2).
		int id = dataList.get(position).getId();
		final KDGoodsFatherModel model = fatherList.get(id);

		holder.textItem.setText(model.getCat_name());
		holder.tv_text80.setText(SHTApp.getForeign("折扣不同享"));
		// 处理折扣
		if (model.getSort_discount() > 0f) {
			// Both branches run on every bind because header views are reused, so the badge must
			// be shown or hidden each time. The check means setVisibility is only called when the
			// state actually changes.
			if (holder.li_discont.getVisibility() != View.VISIBLE) {
				holder.li_discont.setVisibility(View.VISIBLE);
			}
			// 折扣不为空时，显示界面，并刷新数据
			holder.te_discount.setText(model.getSort_discount()
					+ SHTApp.getForeign("折"));
		} else {
			// 折扣为空时，不显示
			if (holder.li_discont.getVisibility() != View.GONE) {
				holder.li_discont.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Holder that caches the header's four child views, looked up once when the header view is
	 * created.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_text80;
		TextView te_discount;
		TextView textItem;
		LinearLayout li_discont;

		public ViewHolder(View view) {
			super(view);
			tv_text80 = (TextView) view.findViewById(R.id.tv_text80);
			te_discount = (TextView) view.findViewById(R.id.te_discount);
			textItem = (TextView) view.findViewById(R.id.textItem);
			li_discont = (LinearLayout) view.findViewById(R.id.li_discont);
		}
	}
}
