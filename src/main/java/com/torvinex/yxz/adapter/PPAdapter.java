/*
 * Shows NewPingJiaModel reviews in rows of item_pingjia, with setList replacing the data and
 * setMoreList appending a further page to it. The constructor estimates how many 14sp characters
 * fit on one line of the content width. getView uses that estimate to decide whether a comment is
 * longer than its model's maxLine and so needs the expand arrow. Tapping the arrow raises maxLine
 * in the model and redraws the list, so the expanded state lives in the data and not in the
 * recycled view. Each row with pictures gets its own NewPingJiaImgAdapter grid of four columns,
 * and a picture tap reaches the registered listener with both the row index and the picture index.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.NewPingJiaModel;
import com.torvinex.yxz.util.DisplayUtil;

import java.util.List;

/********************************************************************
 * 用于店铺评价ListView
 ********************************************************************/
public class PPAdapter extends BaseAdapter {

	Context mycontext;
	private List<NewPingJiaModel> list;

	public List<NewPingJiaModel> getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Appends into the list given to setList, so setList must already have supplied a list that
	 * accepts add. A null or empty page changes nothing, and this method does not call
	 * notifyDataSetChanged itself.
	 */
	public void setMoreList(List<NewPingJiaModel> list) {
		if (list != null && list.size() != 0) {
			for (NewPingJiaModel m : list) {
				this.list.add(m);
			}
		}
	}

	/**
	 * Optional callback for picture taps; while it is null, taps do nothing.
	 */
	private InterFaces.OnItemClickCheckBigImgListener clickCheckBigImgListener;
	// 评价内容的可用宽度及一行能显示的字数
	int contentWidth;
	int textCountOneLines;

	public PPAdapter(Context context) {
		mycontext = context;
		// The usable width is the screen width minus width12 on each side.
		contentWidth = SHTApp.screenWidth - (int)(mycontext.getResources().getDimension(R.dimen.width12)*2);
		int wordWidth = DisplayUtil.sp2px(context,14);
		int wordCount = contentWidth / wordWidth;
		int remindWidth = contentWidth % wordWidth;
		// Rounds up: a 1000px width with 42px characters gives 23 whole characters and a 34px
		// remainder, so 24 characters per line.
		textCountOneLines = remindWidth != 0 ? wordCount + 1 : wordCount;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_pingjia, parent, false);
			item = new ListViewItem();
			item.time = (TextView) convertView.findViewById(R.id.time);
			item.nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			item.content = (TextView) convertView
					.findViewById(R.id.content);
			item.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
			item.img_gridview = (GridView) convertView
					.findViewById(R.id.img_gridview);
			item.rating = (RatingBar) convertView.findViewById(R.id.rating);
			item.jiantou = (RelativeLayout) convertView
					.findViewById(R.id.jiantou);
			convertView.setTag(item);
		} else
			item = (ListViewItem) convertView.getTag();
		final NewPingJiaModel model = list.get(position);
		if(model.picList!=null&&model.picList.size()!=0){
			item.img_gridview.setVisibility(View.VISIBLE);
			//设置高度
			int row = model.picList.size()%4==0?model.picList.size()/4:model.picList.size()/4 +1;
			int height = (int)(mycontext.getResources().getDimension(R.dimen.width65)*row);
			int width = (int)(mycontext.getResources().getDimension(R.dimen.width65)*4);
			// The grid is sized to four width65 cells across and one width65 cell per row, so its
			// height follows the number of pictures.
			LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(width,height);
			item.img_gridview.setLayoutParams(layoutParams);
			NewPingJiaImgAdapter adapter = new NewPingJiaImgAdapter(mycontext);
			adapter.setList(model.picList);
			item.img_gridview.setAdapter(adapter);
			// position is the outer review row, captured as final; childPosition is the picture
			// within that row.
			item.img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
					if(clickCheckBigImgListener!=null) {
						clickCheckBigImgListener.onItemClick(position,childPosition);
					}
				}
			});
		}else{
			item.img_gridview.setVisibility(View.GONE);
		}
		item.rating.setRating((float)model.score);
		item.time.setText(model.add_time);
		item.nickname.setText(model.nickname);
		// maxLine comes from the model, so a row expanded earlier stays expanded when it is
		// recycled or redrawn.
		item.content.setMaxLines(model.maxLine);
		item.content.setText(model.comment);
		String content = model.comment;
		// The estimated line count is the length divided by characters per line, rounded up: 50
		// characters at 24 per line give 3 lines.
		int line = content.length()%textCountOneLines==0?content.length()/textCountOneLines:(content.length()/textCountOneLines) + 1;
		// The arrow appears only when the estimate exceeds the current limit; after expanding to
		// 20 it shows again only for comments estimated above 20 lines.
		if(line> model.maxLine){
			item.jiantou.setVisibility(View.VISIBLE);
			item.jiantou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					model.maxLine = 20;
					// Redrawing binds this row again with the new maxLine, which also hides the
					// arrow once the text fits.
					PPAdapter.this.notifyDataSetChanged();
				}
			});
		}else{
			item.jiantou.setVisibility(View.GONE);
		}
		if (model.merchant_reply_content != null&& !model.merchant_reply_content.equals("")) {
			// The reply container is not held in the holder, so it is looked up again on every
			// bind.
			LinearLayout liReply = (LinearLayout) convertView.findViewById(R.id.li_reply);
			liReply.setVisibility(View.VISIBLE);
			item.reply_content.setText(model.merchant_reply_content);
		}else{
			LinearLayout liReply = (LinearLayout) convertView.findViewById(R.id.li_reply);
			liReply.setVisibility(View.GONE);
		}
		return convertView;
	}

	public InterFaces.OnItemClickCheckBigImgListener getClickCheckBigImgListener() {
		return clickCheckBigImgListener;
	}

	public void setClickCheckBigImgListener(InterFaces.OnItemClickCheckBigImgListener clickCheckBigImgListener) {
		this.clickCheckBigImgListener = clickCheckBigImgListener;
	}

	class ListViewItem {
		public TextView time, nickname, content, reply_content;
		public GridView img_gridview;
		public RatingBar rating;
		public RelativeLayout jiantou;
	}
}
