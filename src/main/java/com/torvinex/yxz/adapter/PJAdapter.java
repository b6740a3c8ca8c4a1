/*
 * Binds a list of PJModel store reviews to rows of the item_pj layout for a list view. The caller
 * hands the data over through setList. getView inflates a row once, keeps its child views in a
 * ListViewItem holder stored as the view tag, and on every call rewrites that holder from the
 * model at the given position. The avatar is loaded through the shared Universal Image Loader
 * instance. The comment text, the likes and the merchant reply each switch their own views between
 * visible and gone, so a recycled row keeps nothing from its last item.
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
import com.torvinex.yxz.model.PJModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

/********************************************************************
 * 用于店铺评价listView的数据显示
 ********************************************************************/
public class PJAdapter extends BaseAdapter{

	Context mycontext;
	private List<PJModel> list;
	private ImageLoader imageLoader;

	public PJAdapter(Context context){
		mycontext = context;
		// The loader is the process-wide singleton, so every adapter that uses it shares one cache
		// and one configuration.
		imageLoader = ImageLoader.getInstance();
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public int getCount() {
		// A null list counts as empty, so the adapter can be attached to its list view before
		// setList is called.
		return list ==null?0:list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item = null;
		if (convertView == null) {
			// Inflating with the parent but with attachToRoot false gives the row the parent's
			// layout params without adding it to the parent a second time.
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_pj, parent,false);
			item = new ListViewItem();
			item.tv_text76 = (TextView) convertView.findViewById(R.id.tv_text76);
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.img = (ImageView)convertView.findViewById(R.id.img);
			item.time1 = (TextView) convertView.findViewById(R.id.time1);
			item.time2 = (TextView) convertView.findViewById(R.id.time2);
			item.te_zan = (TextView) convertView.findViewById(R.id.te_zan);
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.reply1 = (TextView) convertView.findViewById(R.id.reply1);
			item.reply2 = (TextView) convertView.findViewById(R.id.reply2);
			item.re_reply = (RelativeLayout) convertView.findViewById(R.id.re_reply);
			item.room_ratingbar = (RatingBar)convertView.findViewById(R.id.room_ratingbar);
			item.li_zan = (LinearLayout) convertView.findViewById(R.id.li_zan);
			convertView.setTag(item);
		} else
			item = (ListViewItem) convertView.getTag();
		//评价消息model
		final PJModel model = list.get(position);
		item.tv_text76.setText(SHTApp.getForeign("店铺回复:"));
		item.time1.setText(model.getAdd_time_hi());
		item.name.setText(model.getNickname());
		imageLoader.displayImage(model.getAvatar(),item.img, SHTApp.options_cacheOnDisc_HeadImg);
		//显示评价的rating个数
		item.room_ratingbar.setRating(model.getScore());
		// Both branches set visibility because a recycled view may still show the previous row's
		// comment.
		if(TextUtils.isEmpty(model.getComment())){
			// Visibility is changed only when it differs from the current state, which avoids a
			// needless layout request.
			if(item.reply1.getVisibility()!=View.GONE)
				item.reply1.setVisibility(View.GONE);
		}else{
			if(item.reply1.getVisibility()!=View.VISIBLE)
				item.reply1.setVisibility(View.VISIBLE);
			item.reply1.setText(model.getComment());
		}
		// 显示点赞消息
		List<String> param = model.getGoods();
		if (param != null&& param.size() != 0) {
			if (item.li_zan.getVisibility() != View.VISIBLE)
				item.li_zan.setVisibility(View.VISIBLE);
			// Each name is followed by one space, so the list ["A", "B"] becomes "A B " with a
			// trailing space.
			StringBuilder sb = new StringBuilder();
			for (String string : param) {
				sb.append(string).append(" ");
			}
			item.te_zan.setText(sb.toString());
		} else {
			if (item.li_zan.getVisibility() != View.GONE)
				item.li_zan.setVisibility(View.GONE);
		}
		// An empty or null merchant reply hides both the reply text and the block around it.
		if(TextUtils.isEmpty(model.getMerchant_reply_content())){
			if (item.reply2.getVisibility()!=View.GONE)
				item.reply2.setVisibility(View.GONE);
			if(item.re_reply.getVisibility()!=View.GONE)
				item.re_reply.setVisibility(View.GONE);
		}else {
			if (item.reply2.getVisibility()!=View.VISIBLE)
				item.reply2.setVisibility(View.VISIBLE);
			if(item.re_reply.getVisibility()!=View.VISIBLE)
				item.re_reply.setVisibility(View.VISIBLE);
			item.reply2.setText(model.getMerchant_reply_content());
			// The L suffix makes the product a long, so a seconds value such as 1500000000 becomes
			// 1500000000000 milliseconds instead of overflowing int.
			item.time2.setText(Utils.changeToTimeYMDHm(model.getMerchant_reply_time()*1000L));
		}
		return convertView;
	}

	/**
	 * This holder is cached in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ListViewItem {
		//"店铺回复"
		public TextView tv_text76;
		public ImageView img;
		// 主评价消息
		public TextView time1, te_zan,name, reply1;
		// 如果有店家回复的
		public TextView time2,reply2;
		public RelativeLayout re_reply;
		public LinearLayout li_zan; // 点赞
		//显示评价的rating
		public RatingBar room_ratingbar;
	}
}
