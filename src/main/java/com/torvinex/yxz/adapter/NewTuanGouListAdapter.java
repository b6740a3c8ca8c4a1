/*
 * Renders a mixed group-buy list in which each MerchantsFatherModel is either a store (type
 * "store") with sub-items in sonList, or a single standalone item. In a store row, a header shows
 * the store, the first sub-item fills the main slot li1, and further sub-items are inflated into
 * li2. When a store has more than two items, they stay collapsed behind a load-more button until
 * myItemClick flags the model as expanded and refreshes the list. All taps go to the
 * myAllOnclickEvent callback: header taps send the row position, and item taps send the group id,
 * pin count and trade type. setLimit can cap how many rows are shown.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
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
import com.torvinex.yxz.model.MerchantsFatherModel;
import com.torvinex.yxz.model.MerchantsSonModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class NewTuanGouListAdapter extends BaseAdapter {

	private List<MerchantsFatherModel> list;
	/**
	 * Declared here but never read in this adapter.
	 */
	private List moreList;
	Context mycontext;
	private LayoutInflater inflater;
	ImageLoader imageLoader;
	/**
	 * Instance field overwritten on every getView call, so it holds only the type of the row bound
	 * last.
	 */
	String type;
	private int limit;
	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
	/**
	 * Appends into the current list, so setList must first have been given a list that supports
	 * add. It does not refresh the view.
	 */
	public void setMoreList(List<MerchantsFatherModel> moreList){
		for (MerchantsFatherModel model : moreList) {
			list.add(model);
		}
	}
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
	public NewTuanGouListAdapter(Context mycontext) {
		this.mycontext = mycontext;
		inflater = LayoutInflater.from(this.mycontext);
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		// A positive limit below the list size caps the row count. For example, size 10 and limit
		// 3 gives 3 rows, while limit 0 or limit 12 gives all 10.
		int size = list == null ? 0 : list.size();
		if(limit > 0 && limit < size) return limit;
		return size;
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
		LinearLayout li1,li2;
		RelativeLayout loadmore,re_top;
		ImageView img,imgpg;
		TextView  price, weixin, salecounts,name,group_name,old_price,sjname,
				range,texts;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MerchantsFatherModel fatherModel = list.get(position);
		ListViewItem item = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mytuanlistsitem, parent, false);
			item = new ListViewItem();
			item.sjname = (TextView) convertView.findViewById(R.id.sjname);
			item.range = (TextView) convertView.findViewById(R.id.range);
			item.texts = (TextView) convertView.findViewById(R.id.texts);
			item.loadmore = (RelativeLayout) convertView.findViewById(R.id.loadmore);
			item.li1 = (LinearLayout) convertView.findViewById(R.id.li1);
			item.li2 = (LinearLayout) convertView.findViewById(R.id.li2);
			item.re_top = (RelativeLayout) convertView.findViewById(R.id.re_top);
			item.img = (ImageView) convertView.findViewById(R.id.img);// 商品图片
			item.imgpg = (ImageView) convertView.findViewById(R.id.imgpg);// 拼团图标

			item.price = (TextView) convertView.findViewById(R.id.price);// 价钱
			item.weixin = (TextView) convertView.findViewById(R.id.weixin);// 微信价
			item.salecounts = (TextView) convertView.findViewById(R.id.salecounts);// 销量
			item.name = (TextView) convertView.findViewById(R.id.name);// 商家名称
			item.group_name = (TextView) convertView.findViewById(R.id.group_name);// 商品简介
			item.old_price = (TextView) convertView.findViewById(R.id.old_price);//原价
			convertView.setTag(item); //将Holder存储到convertView中
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		type = fatherModel.type;
		// Only an exact "store" takes the store layout. Null, empty or any other type is bound as
		// a standalone item.
		if(!TextUtils.isEmpty(type) && type.equals("store")){
			/**
			 * 商家名称，但实际上是商家信息
			 */
			item.re_top.setVisibility(View.VISIBLE);
			item.sjname.setText(fatherModel.store_name);
			item.range.setText(fatherModel.range_txt);
			// position is captured so the header tap reports this row's index.
			item.re_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (event != null) {
						event.topClick(position);
					}
				}
			});
			// A store with no items clears the item views, li2 and loadmore, then returns here.
			if(fatherModel.sonList == null || fatherModel.sonList.size() == 0){
				item.li2.removeAllViews();
				item.loadmore.setVisibility(View.GONE);
				item.li1.setOnClickListener(null);
				// Cancelling the pending image load keeps a picture requested for this row's
				// earlier content from landing in the recycled view.
				imageLoader.cancelDisplayTask(item.img);
				item.img.setImageDrawable(null);
				item.price.setText("");
				item.old_price.setVisibility(View.GONE);
				item.weixin.setVisibility(View.GONE);
				item.imgpg.setVisibility(View.GONE);
				item.name.setVisibility(View.GONE);
				item.group_name.setText("");
				item.salecounts.setText("");
				return convertView;
			}
			MerchantsSonModel son = fatherModel.sonList.get(0);
			// wx_cheap is a string. A blank or unparsable value counts as 0 and hides the
			// extra-discount label, while "2" shows the localized "APP再减" + "2" + "元".
			if (getDouble(son.wx_cheap) <= 0) {
				item.weixin.setVisibility(View.GONE);
			} else {
				item.weixin.setVisibility(View.VISIBLE);
				item.weixin.setText(SHTApp.getForeign("APP再减") + son.wx_cheap + SHTApp.getForeign("元"));
			}

			// The item's own name label is hidden in store rows because the header already shows
			// the store name.
			item.name.setVisibility(View.GONE);
			imageLoader.displayImage(son.list_pic, item.img,
					SHTApp.options_cacheOnDisc);// 商品图片

			item.price.setText("" + son.price);// 价钱
			item.group_name.setText(son.group_name);// 商品简介
			item.group_name.setMaxLines(2);// 商品简介
			item.salecounts.setText(son.sale_txt);// 销量
			// Tapping the main slot opens sub-item 0 through onclicks.
			item.li1.setOnClickListener(new onclicks(fatherModel,0));


			/**商品原价*/
			if (son.old_price > 0) {
				item.old_price.setVisibility(View.VISIBLE);
				item.old_price.setText(Utils.doubleTrans(son.old_price)
						+ SHTApp.getForeign("元"));
				item.old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				item.old_price.setVisibility(View.GONE);
			}

			/**拼团信息*/
			if(son.pin_num > 0){
				item.imgpg.setVisibility(View.VISIBLE);;
			}else{
				item.imgpg.setVisibility(View.GONE);;
			}

			// li2 and loadmore are reset first because a recycled row may still hold sub-views and
			// the button from another store.
			item.loadmore.setVisibility(View.GONE);
			if(item.li2.getChildCount() > 0){
				item.li2.removeAllViews();
			}

			// The layout is driven by son_counts, not by sonList.size(), so sonList must hold at
			// least son_counts entries for the index lookups below. With a count of 1, only the
			// main slot is shown.
			if(fatherModel.son_counts == 2){
				View v2 = getSonView(fatherModel,1,false);
				item.li2.addView(v2);
				item.loadmore.setVisibility(View.GONE);
			}else if(fatherModel.son_counts > 2){
				View v2 = getSonView(fatherModel,1,false);
				item.li2.addView(v2);
				item.loadmore.setVisibility(View.GONE);
				// Worked case with son_counts 5. When collapsed, li2 shows sub-item 1 and the
				// load-more button is shown. When expanded, li2 shows sub-items 1 to 4, and only
				// index 4 passes isLasts true, which hides its divider.
				if(fatherModel.isShowAllViews){
					int i = fatherModel.son_counts;
					for (int j=2;j<i;j++) {
						if(j == i-1){
							View vn = getSonView(fatherModel,j,true);
							item.li2.addView(vn);
						}else{
							View v1 = getSonView(fatherModel,j,false);
							item.li2.addView(v1);
						}

					}

				}else{
					item.loadmore.setVisibility(View.VISIBLE);
					// The expand state lives on the model, so it survives recycling and later
					// refreshes.
					item.loadmore.setOnClickListener(new myItemClick(fatherModel));
				}
				// The label counts the items past the first two, for example 5 - 2 = 3, followed
				// by the group alias name.
				item.texts.setText(SHTApp.getForeign("其他")+(fatherModel.son_counts-2) + SHTApp.getForeign("个") + SHTApp.group_alias_name);
			}
		}else{
			// Standalone item: the header, the load-more button and any leftover sub-views are
			// cleared because the row view may have been a store row before.
			item.re_top.setVisibility(View.GONE);
			item.loadmore.setVisibility(View.GONE);
			/**拼团信息*/
			item.imgpg.setVisibility(View.GONE);
			if(item.li2.getChildCount() > 0){
				item.li2.removeAllViews();
			}
			if (getDouble(fatherModel.wx_cheap) <= 0) {
				item.weixin.setVisibility(View.GONE);
			} else {
				item.weixin.setVisibility(View.VISIBLE);
				item.weixin.setText(SHTApp.getForeign("APP再减") +fatherModel.wx_cheap + SHTApp.getForeign("元"));
			}

			/**拼团信息*/
			if(fatherModel.pin_num > 0){
				item.imgpg.setVisibility(View.VISIBLE);;
			}else{
				item.imgpg.setVisibility(View.GONE);;
			}
			// Only standalone items show their own name label.
			item.name.setVisibility(View.VISIBLE);
			item.name.setText(fatherModel.s_name);

            imageLoader.displayImage(fatherModel.list_pic, item.img,
					SHTApp.options_cacheOnDisc);// 商品图片
			item.price.setText("" + fatherModel.price);// 价钱

			if (fatherModel.old_price > 0) {
				item.old_price.setVisibility(View.VISIBLE);
				item.old_price.setText(Utils.doubleTrans(fatherModel.old_price)
						+ SHTApp.getForeign("元"));
				item.old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				item.old_price.setVisibility(View.GONE);
			}
			// Standalone items get a one-line intro, while store sub-items get two lines. The
			// value is set on every bind because the TextView is recycled between both kinds.
			item.group_name.setMaxLines(1);// 商品简介
			item.group_name.setText(fatherModel.intro);// 商品简介
			item.salecounts.setText(fatherModel.sale_txt);// 销量
			// Opens this standalone item using the model's own group id, pin count and trade type.
			item.li1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (event != null) {
						event.turnToWeb(fatherModel.group_id,fatherModel.pin_num,fatherModel.trade_type);
					}
				}
			});
		}
		return convertView;
	}


	/**
	 * Builds a new sub-item view for sonList[i] on each call, with no recycling, and attaches no
	 * parent while inflating. isLasts hides the divider under the final sub-item. The title is
	 * always hidden, and a tap opens the same index through onclicks.
	 */
	private View getSonView(final MerchantsFatherModel fatherModel,int i,boolean isLasts){
		View view = inflater.inflate(R.layout.tugoulitleitem, null);
		MerchantsSonModel son = fatherModel.sonList.get(i);
		ImageView img2 = (ImageView) view.findViewById(R.id.img2);// 商品图片
		ImageView imgpg2 = (ImageView) view.findViewById(R.id.imgpg);// 拼团图标
		/**拼团信息*/
		if(son.pin_num > 0){
			imgpg2.setVisibility(View.VISIBLE);;
		}else{
			imgpg2.setVisibility(View.GONE);;
		}
		ImageView lines = (ImageView) view.findViewById(R.id.lines);// 分割线
		LinearLayout li_weixin = (LinearLayout) view
				.findViewById(R.id.li_weixin);// 微信价格
		TextView weixin2 = (TextView) view
				.findViewById(R.id.weixin);// 微信价格TEXT
		TextView old_price2 = (TextView) view
				.findViewById(R.id.old_price);// 原价
		TextView title2 = (TextView) view.findViewById(R.id.title);// 标题
		TextView group_name2 = (TextView) view
				.findViewById(R.id.group_name2);// 商品简介
		TextView price2 = (TextView) view.findViewById(R.id.price2);// 商品价格
		TextView salecounts2 = (TextView) view// 已销商品数量
				.findViewById(R.id.salecounts2);

		if (getDouble(son.wx_cheap) <= 0) {
			li_weixin.setVisibility(View.GONE);
		} else {
			li_weixin.setVisibility(View.VISIBLE);
			weixin2.setText(SHTApp.getForeign("APP再减") + son.wx_cheap + SHTApp.getForeign("元"));
		}
		if(isLasts){
			lines.setVisibility(View.GONE);
		}else{
			lines.setVisibility(View.VISIBLE);
		}
		title2.setVisibility(View.GONE);

		price2.setText("" + son.price);

		if (son.old_price > 0) {
			old_price2.setVisibility(View.VISIBLE);
			old_price2.setText(Utils.doubleTrans(son.old_price)
					+ SHTApp.getForeign("元"));
			old_price2.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			old_price2.setVisibility(View.GONE);
		}

		imageLoader.displayImage(son.list_pic, img2,
				SHTApp.options_cacheOnDisc);// 商品图片

		group_name2.setText(son.group_name);
		salecounts2.setText(son.sale_txt);
		view.setOnClickListener(new onclicks(fatherModel,i));
		return view;
	}
	//点击事件
	class onclicks implements View.OnClickListener{
		private MerchantsFatherModel _model;
		private int _i;
		MerchantsSonModel son;
		public onclicks(MerchantsFatherModel model,int i) {
			this._i = i;
			this._model = model;
		}

		@Override
		public void onClick(View v) {
			son = _model.sonList.get(_i);
			if (event != null) {
				event.turnToWeb(son.group_id,son.pin_num,son.trade_type);
			}
		}
	}
	class myItemClick implements View.OnClickListener{
		MerchantsFatherModel lModel;
		public myItemClick(MerchantsFatherModel lModel) {
			this.lModel = lModel;
		}

		@Override
		public void onClick(View v) {
			// Marking the model as expanded and then refreshing makes getView add every remaining
			// sub-item on its next bind.
			lModel.isShowAllViews = true;
			notifyDataSetChanged();
		}
	}

	/**
	 * Shared click callback. While it is null, header and item taps do nothing.
	 */
	TuanGouListAdapter.myAllOnclickEvent event;
	public void setEvent(TuanGouListAdapter.myAllOnclickEvent event) {
		this.event = event;
	}
	/**
	 * Converts a price string to a double. Null, empty or unparsable text gives 0, for example
	 * "abc" becomes 0 and "1.5" becomes 1.5.
	 */
	private double getDouble(String s) {
		double d = 0;
		if (s != null && !s.equals("")) {
			try {
				d = Double.parseDouble(s);
			} catch (Exception e) {

			}
		}
		return d;
	}
}
