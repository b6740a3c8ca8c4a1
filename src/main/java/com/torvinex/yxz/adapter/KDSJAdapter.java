/*
 * Binds KDSJModel shops to item_kd rows showing logo, name, rating, sales, delivery details and a
 * closed state. Each row also rebuilds its list of promotions (CouponModel) by inflating one
 * item_textview per promotion into li_add; more than two promotions collapse to the first two
 * until expanded. The expanded state is kept per shop in the model's showSonView flag: a tap on
 * any promotion view flips that flag for its row and calls notifyDataSetChanged, after which
 * getView redraws the row in the new state. Promotion icons are found by looking up the promotion
 * type as a field name of R.drawable through reflection.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.CouponModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.util.Utils;

import java.lang.reflect.Field;
import java.util.List;

public class KDSJAdapter extends BaseAdapter {

	private Context mycontext;
	//定义数据源
	private List<KDSJModel> list;
	/*定义图片加载器*/
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	private boolean isSingleRefreshSonView = false;

	public void setSingleRefreshSonView(boolean isSingleRefreshSonView) {
		this.isSingleRefreshSonView = isSingleRefreshSonView;
	}
	public List<KDSJModel> getList() {
		return list;
	}
	public void setList(List<KDSJModel> list) {
		this.list = list;
	}

	/**
	 * The inflater is built once from the context and reused for both rows and promotion views.
	 */
	public KDSJAdapter(Context mycontext) {
		super();
		this.mycontext = mycontext;
		imageLoader=ImageLoader.getInstance();
		inflater=LayoutInflater.from(mycontext);
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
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

		ListViewItem item = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_kd, parent,false);
			item = new ListViewItem();
			item.img=(ImageView) convertView.findViewById(R.id.img);
			item.renzheng=(ImageView) convertView.findViewById(R.id.renzheng);
			item.sjname=(TextView) convertView.findViewById(R.id.sjname);
			item.range=(TextView) convertView.findViewById(R.id.range);
			item.sale=(TextView) convertView.findViewById(R.id.sale);
			item.pstime=(TextView) convertView.findViewById(R.id.pstime);
			item.qsj=(TextView) convertView.findViewById(R.id.qsj);
			item.psf=(TextView) convertView.findViewById(R.id.psf);
			item.sendType = (TextView) convertView.findViewById(R.id.sendType);
			item.lines=convertView.findViewById(R.id.lines);
			item.li_add=(LinearLayout) convertView.findViewById(R.id.li_add);
			item.li_main=(LinearLayout) convertView.findViewById(R.id.li_main);
			item.room_ratingbar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);
			item.is_close = (TextView) convertView.findViewById(R.id.is_close);
			item.tv_text52 = (TextView) convertView.findViewById(R.id.tv_text52);
			item.tv_text53 = (TextView) convertView.findViewById(R.id.tv_text53);
			//底部配送费栏目
			item.re_bottom = (RelativeLayout) convertView.findViewById(R.id.re_bottom);
			convertView.setTag(item);
		} else{
			item = (ListViewItem) convertView.getTag();
		}
		// model is a field shared with the promotion click handlers, which reassign it from the
		// list before using it.
		model = list.get(position);
		imageLoader.displayImage(model.getImage(), item.img,SHTApp.options_cacheOnDiscWithRound);
		item.sjname.setText(model.getName());
		// 配送范围
		item.range.setText(model.getRange());
		//起送价
		item.tv_text52.setText(SHTApp.getForeign("起送价")+SHTApp.urrency_symbol);
		// 配送费
		item.tv_text53.setText(SHTApp.getForeign("配送费")+SHTApp.urrency_symbol);
		// 休息中
		item.is_close.setText(SHTApp.getForeign("休息中"));
		// 显示商家星级
		item.room_ratingbar.setRating(getFloat(model.getStar()));
		// 月销
		if (model.getMonth_sale_count()>0) {
			// Example: 12 monthly orders shows the localized sold label, 12 and 单; zero falls back
			// to the new-shop label when is_new is 1, otherwise the text is cleared.
			item.sale.setText(SHTApp.getForeign("已售")+model.getMonth_sale_count()+"单");
		}else if (model.getIs_new()==1) {
			item.sale.setText(SHTApp.getForeign("新店上市"));
		}else {
			item.sale.setText("");
		}
	//认证标志
		if (model.getIsverify()==1) {
			if (item.renzheng.getVisibility()!=View.VISIBLE) {
				item.renzheng.setVisibility(View.VISIBLE);
			}
		}else {
			if (item.renzheng.getVisibility()!=View.GONE) {
				item.renzheng.setVisibility(View.GONE);
			}
		}
		// Delivery shops show the time and the bottom fee bar; self-pickup shops hide both and
		// only label the send type.
		if (model.isDelivery()) {
			//显示配送时间
			if (item.pstime.getVisibility()!=View.VISIBLE) {
				item.pstime.setVisibility(View.VISIBLE);
			}		
			if (item.re_bottom.getVisibility()!=View.VISIBLE) {
				item.re_bottom.setVisibility(View.VISIBLE);
			}
			// An empty time unit falls back to the localized minutes label, so delivery_time 30
			// with no type shows 30 followed by that label.
			if (TextUtils.isEmpty(model.getDelivery_time_type())) {
				item.pstime.setText(model.getDelivery_time()+SHTApp.getForeign("分钟"));
			}else {
				item.pstime.setText(model.getDelivery_time()+model.getDelivery_time_type());
			}

			// 是否有配送系统配送 true 表示有 false表示没有
			if (model.isDelivery_system()) {
				// Only the delivery-system case marks sendType selected; the other branches clear
				// it so a recycled row does not keep the selected state.
				item.sendType.setText(model.getDeliver_name());
				item.sendType.setSelected(true);
			}else {
				item.sendType.setText(SHTApp.getForeign("商家配送"));
				item.sendType.setSelected(false);
			}
		}else {
			//门店自提
			if (item.pstime.getVisibility()!=View.GONE) {
				item.pstime.setVisibility(View.GONE);
			}
			if (item.re_bottom.getVisibility()!=View.GONE) {
				item.re_bottom.setVisibility(View.GONE);
			}
			item.sendType.setText(SHTApp.getForeign("门店自提"));
			item.sendType.setSelected(false);
		}
		// Fee and minimum order are set even for pickup shops, whose bar is hidden.
		item.psf.setText(Utils.doubleTrans(model.getDelivery_money()));
		item.qsj.setText(Utils.doubleTrans(model.getDelivery_price()));
		//获取外卖的公告活动个数
		model.getCoupon_count();
		//获取外卖的公告活动实体集合
		List<CouponModel> coupon_list=model.getCoupon_list();
		// Promotion views from the recycled row's previous shop are removed first; otherwise each
		// bind would append to them.
		if (item.li_add.getChildCount()>0) {
			item.li_add.removeAllViews();
		}
		if (coupon_list!=null&&coupon_list.size()!=0) {
			int size=coupon_list.size();
			if (item.li_add.getVisibility()!=View.VISIBLE) {
				item.li_add.setVisibility(View.VISIBLE);
			}
			// Example: 4 promotions, collapsed, adds items 0 and 1, with item 1 carrying the
			// 4-activities text and the down arrow; expanded adds all 4, with the last carrying
			// the count and the up arrow. With 1 or 2 promotions every item is added without a
			// count.
			if (size>2) {
				if (item.lines.getVisibility()!=View.VISIBLE) {
					item.lines.setVisibility(View.VISIBLE);
				}
				if (!model.isShowSonView()) {
					//显示添加两个
					for (int i = 0; i < 2; i++) {
						CouponModel mm=coupon_list.get(i);
						if (i==1) {
							item.li_add.addView(getView(mm, true, size,position,model.isShowSonView()));
						}else {
							item.li_add.addView(getView(mm, false, size,position,model.isShowSonView()));
						}
					}
				}else {
					//显示添加全部
					int tt=coupon_list.size();
					for (int i = 0; i < tt; i++) {
						CouponModel mm=coupon_list.get(i);
						if (i==tt-1) {
							item.li_add.addView(getView(mm, true, tt,position,model.isShowSonView()));
						}else {
							item.li_add.addView(getView(mm, false, tt,position,model.isShowSonView()));
						}
					}
				}
			}else {
				for(CouponModel mm:coupon_list){  
					item.li_add.addView(getView(mm, false, size,position,model.isShowSonView()));
				}  
			}
		}else {
			if (item.lines.getVisibility()!=View.GONE) {
				item.lines.setVisibility(View.GONE);
			}
			if (item.li_add.getVisibility()!=View.GONE) {
				item.li_add.setVisibility(View.GONE);
			}
		}
		// is_close equal to 1 shows the closed label and the closed background; any other value
		// restores the normal background and hides the label.
		if (model.getIs_close()==1) {
			if (item.is_close.getVisibility()!=View.VISIBLE) {
				item.is_close.setVisibility(View.VISIBLE);	
			}
			item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.huise2));
		}else {
			item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.main_item_backgroundcolor));
			if (item.is_close.getVisibility()!=View.GONE) {
				item.is_close.setVisibility(View.GONE);	
			}
		}
		return convertView;
	}
	/**
	 * Per-row view holder kept as the row's tag.
	 */
	class ListViewItem {

		public ImageView img;
		public ImageView renzheng;
		public TextView sjname,range,sale,pstime,qsj,psf;
		public TextView sendType; //配送类型
		//分割线控制活动隐藏 显示的线
		public View lines;
		//动态添加的view
		public LinearLayout li_add;
		public LinearLayout li_main;
		//评论星级 
		public RatingBar room_ratingbar;
		public TextView is_close; //店铺状态
		//起送费
		public TextView tv_text52;
		public TextView tv_text53;

		//底部 布局
		public RelativeLayout re_bottom;
	}

	/**
	 * 动态添加活动额度view
	 * @param mm 活动
	 * @param istwo 是否显示活动个数及展开或收起
	 * @param count 活动个数
	 * @param position 商家所在位置
	 * @param isShow 当前是否已展开
	 * @return
	 */
	private View getView(CouponModel mm, boolean istwo,int count,int position,boolean isShow) {
		// Inflated without a parent, so each call creates a new view that is never recycled.
		View views= inflater.inflate(R.layout.item_textview, null);
		ImageView img=(ImageView)views. findViewById(R.id.img);
		TextView content=(TextView)views. findViewById(R.id.content);
		// A type that names no R.drawable field yields -1 and leaves the layout's own image in
		// place.
		if (getResId(mm.getType(), R.drawable.class)!=-1) {
			img.setImageResource(getResId(mm.getType(), R.drawable.class));	
		}
		if (istwo) {
			//显示个数提示
			content.setMaxLines(1);
			TextView huod=(TextView)views. findViewById(R.id.huodng);
			huod.setVisibility(View.VISIBLE);
			huod.setText(count+SHTApp.getForeign("个活动"));
			if (isShow) {
				huod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2, 0);
			}else {
				huod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listdown, 0);
			}
		}else {
			
			// Items without the count wrap to two lines only when the list has more than two
			// promotions and is expanded.
			if (count>2&&isShow) {
				content.setMaxLines(2);
			}else {
				content.setMaxLines(1);
			}

		}
		content.setText(mm.getValue());
		views.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is captured per view, so the handler re-reads the shop from the
				// list; the shared model field may point at another row by the time of the tap.
				model=list.get(position);
				// isShow is the state when the view was inflated; flipping it and refreshing
				// redraws the row expanded or collapsed.
				if (isShow) {
					model.setShowSonView(false);
				}else {
					model.setShowSonView(true);
				}
				KDSJAdapter.this.notifyDataSetChanged();
			}
		});
		return views;
	}

	/**
	 * 根据名称获取资源id
	 * @param resName
	 * @param c 资源类，如 R.drawable.class
	 * @return 找不到时返回 -1
	 */
	public int getResId(String resName,Class<?> c)
	{
		try {  
			// A name with no matching field makes getDeclaredField throw, and the catch turns that
			// into -1.
			Field idField  = c.getDeclaredField(resName); 
			// R fields are static, so the object passed to getInt is ignored.
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	private KDSJModel model;
	/**
	 * 取浮点数 
	 * @param star
	 * @return
	 */
	private float getFloat(float star) {
		// 大于5 返回5
		if (star>5) {
			// Ratings are clamped for the bar: above 5 become 5, and 0 or below show as 3.5. For
			// example, 7 becomes 5, 0 becomes 3.5 and 4.2 stays 4.2.
			return 5;
			// 小于等于0  返回 3.5
		}else if(star<=0){
			return (float) 3.5;
		}
		return star;
	}

}
