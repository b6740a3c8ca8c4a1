/*
 * Binds a list of KDGoodsModel goods to a grid of recycled item_kd_grid cells, one per list entry.
 * getView reuses the cached ListViewItem holder of a recycled cell and then resets every view it
 * touches from the current model, so stale state from a previous row never shows. The cell whose
 * product id equals goodsId gets its own background, and taps on the add icon go to the gridAdd
 * callback set with setAdd. Neither setList nor setGoodsId notifies the grid, so callers refresh
 * the adapter themselves after calling them.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

/**
 * 夸单大列表
 */
public class KDGridviewAdapter extends BaseAdapter {
	Context mycontext;
	/**
	 * Callback for the add icon; while it is null, taps on the icon do nothing.
	 */
	InterFaces.gridAdd add;
	private List<KDGoodsModel> list;
	/*定义图片加载器*/
	private ImageLoader imageLoader;
	/**
	 * Product id of the goods to highlight; a null or non-matching id leaves every cell on the
	 * default background.
	 */
	private String goodsId;
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public List<KDGoodsModel> getList() {
		return list;
	}
	public void setList(List<KDGoodsModel> list) {
		this.list = list;
	}
	public KDGridviewAdapter(Context mycontext) {
		super();
		this.mycontext = mycontext;
		imageLoader= ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid can be attached before any data arrives.
		return list==null?0:list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the adapter provides no stable ids.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListViewItem item;
		// Views are looked up once per inflated cell and cached in its tag; recycled cells reuse
		// that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_kd_grid, parent, false);
			item = new ListViewItem();
			item.img = (ImageView) convertView.findViewById(R.id.img);
			item.add = (ImageView) convertView.findViewById(R.id.add);
			item.img_xianshi = (ImageView) convertView.findViewById(R.id.img_xianshi);
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.reply = (TextView) convertView.findViewById(R.id.reply);
			item.sale = (TextView) convertView.findViewById(R.id.sale);
			item.price = (TextView) convertView.findViewById(R.id.price);
			item.counts = (TextView) convertView.findViewById(R.id.counts);
			item.te_guige = (TextView) convertView.findViewById(R.id.te_guige);
			item.oid_price = (TextView) convertView.findViewById(R.id.oid_price);
			item.li_main = (LinearLayout) convertView.findViewById(R.id.li_main);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		final KDGoodsModel model = list.get(position);
		item.te_guige.setText(SHTApp.getForeign("可选规格"));
		// The comparison runs on every bind, so a new goodsId takes effect the next time the grid
		// redraws.
		if (model.getProduct_id().equals(goodsId)) {
			item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.goods));
		}else {
			item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.mainmenu));
		}
		imageLoader.displayImage(model.getProduct_image(), item.img,SHTApp.options_cacheOnDisc);
		item.name.setText(model.getProduct_name());
		// A new listener is attached on every bind so the captured position and model match the
		// row now shown, not the one the recycled cell showed before.
		item.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (add!=null) {
					add.add(v, position, model.getProduct_price(),model.getStock(),model.getPacking_charge());	
				}
			}
		});
		// The badge appears only for a positive in-cart count; zero hides it.
		if (model.counts>0) {
			// Each visibility is set in both branches because a recycled cell may carry the
			// opposite state; the check skips calls that would change nothing.
			if (item.counts.getVisibility()!=View.VISIBLE) {
				item.counts.setVisibility(View.VISIBLE);
			}
			item.counts.setText(model.counts+"");
		}else {
			if (item.counts.getVisibility()!=View.GONE) {
				item.counts.setVisibility(View.GONE);
			}	
		}
		if (model.isIs_seckill_price()) {
			if (item.img_xianshi.getVisibility()!=View.VISIBLE) {
				item.img_xianshi.setVisibility(View.VISIBLE);
			}
			// Only flash-sale goods without specs show the struck-through original price; with
			// specs it stays hidden and the price gets a 起 suffix further down instead.
			if (!model.isHas_format()) {
				if (item.oid_price.getVisibility()!=View.VISIBLE) {
					item.oid_price.setVisibility(View.VISIBLE);
				}
				item.oid_price.setText(SHTApp.urrency_symbol+Utils.doubleTrans(model.getO_price()));
				item.oid_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			}else {
				if (item.oid_price.getVisibility()!=View.GONE) {
					item.oid_price.setVisibility(View.GONE);
				}
			}
		}else {
			if (item.img_xianshi.getVisibility()!=View.GONE) {
				item.img_xianshi.setVisibility(View.GONE);
			}
			if (item.oid_price.getVisibility()!=View.GONE) {
				item.oid_price.setVisibility(View.GONE);
			}
		}
		// Goods with specs show the spec label instead of the add icon, so the add callback can
		// never fire for them.
		if (model.isHas_format()) {
			if (item.te_guige.getVisibility()!=View.VISIBLE) {
				item.te_guige.setVisibility(View.VISIBLE);
			}
			if (item.add.getVisibility()!=View.GONE) {
				item.add.setVisibility(View.GONE);
			}
		}else {
			if (item.te_guige.getVisibility()!=View.GONE) {
				item.te_guige.setVisibility(View.GONE);
			}
			if (item.add.getVisibility()!=View.VISIBLE) {
				item.add.setVisibility(View.VISIBLE);
			}
		}
		// Example: goods with both specs and a flash sale priced 9.9 show the currency symbol,
		// Utils.doubleTrans(9.9) and 起; any other combination omits 起.
		if (model.isHas_format()&&model.isIs_seckill_price()) {
			item.price.setText(SHTApp.urrency_symbol+Utils.doubleTrans(model.getProduct_price())+"起");
		}else {
			item.price.setText(SHTApp.urrency_symbol+Utils.doubleTrans(model.getProduct_price()));
		}
		//已售大于0 或者新品上市为1 的时候显示
		if (Utils.stringToDouble(model.getProduct_sale())>0) {
			item.sale.setText(SHTApp.getForeign("已售")+model.getProduct_sale()
			+model.getUnit());
		}else if (model.getIs_new()==1) {
			item.sale.setText(SHTApp.getForeign("新品上市"));
		}else {
			item.sale.setText("");
		}
		item.reply.setText(SHTApp.getForeign("好评")+model.getProduct_reply());
		return convertView;
	}
	
	/**
	 * Holder for one cell's views, stored as that cell's tag.
	 */
	class ListViewItem {

		public ImageView img;
		public ImageView add;
		public ImageView img_xianshi;
		public TextView name;
		public TextView reply;
		public TextView sale;
		public TextView price;
		public TextView counts;	//总共加入购物车的个数
		public TextView te_guige;	//可选规格
		public TextView oid_price;	//门市价
		public LinearLayout li_main;	//外边
	}
	/**
	 * The add listener reads this field on each tap, so the callback can be set or replaced after
	 * the cells are bound.
	 */
	public void setAdd(InterFaces.gridAdd add) {
		this.add = add;
	}

	
}
