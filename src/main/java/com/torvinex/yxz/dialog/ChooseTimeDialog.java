/*
 * Bottom-anchored two-column delivery or pickup time picker fed by setData. The left list shows
 * SendTimeFatherModel groups and the right list shows the date_list of the selected group. Picking
 * a group swaps the right list and clears its selection; picking a slot records it, closes the
 * dialog and sends the slot and group details with both indices to the callback. setZiti switches
 * the title and the right adapter's mode, and setIndex with the getters restores and reads the
 * selection.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.ChooseTimeLeftAdapter;
import com.torvinex.yxz.adapter.ChooseTimeRightAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.SendTimeFatherModel;
import com.torvinex.yxz.model.SendTimeModel;

import java.util.List;

public class ChooseTimeDialog extends Dialog {
	private ListView list_left;
	private ListView list_right;
	private ChooseTimeLeftAdapter leftAdapter;
	private ChooseTimeRightAdapter rightAdapter;
	private boolean isZiTi = false;
	InterFaces.onClickItemLPP clickItemLPP;
    
	public ChooseTimeDialog(Context context) {
		super(context, R.style.shareBoardDialog);
		init(context);
	}

	
	/**
	 * Call after construction; it rewrites the title directly and refreshes the right list so its
	 * rows redraw in the new mode.
	 */
	public void setZiti( boolean value){
		this.isZiTi = value;
		if (isZiTi) {
			((TextView) findViewById(R.id.tv_title)).setText(SHTApp.getForeign("自提时间"));
		} else {
			((TextView) findViewById(R.id.tv_title)).setText(SHTApp.getForeign("送达时间"));
		}
		rightAdapter.setZiti(isZiTi);
		rightAdapter.notifyDataSetChanged();
	}
	
	public int getFIndex() {
		return null == leftAdapter ? 0 : leftAdapter.getSelectedPosition();
	}

	public int getSIndex() {
		return null == rightAdapter ? 0 : rightAdapter.getSelectedPosition();
	}

	private void init(Context context) {
		setContentView(R.layout.choosetime);
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		list_left = (ListView) findViewById(R.id.list_left);
		list_right = (ListView) findViewById(R.id.list_right);
		leftAdapter = new ChooseTimeLeftAdapter(context.getApplicationContext());
		rightAdapter = new ChooseTimeRightAdapter(context.getApplicationContext());
		// isZiTi is still false here because init runs from the constructor, so the adapter starts
		// in delivery mode and the title set below matches it.
		rightAdapter.setZiti(isZiTi);
		list_left.setAdapter(leftAdapter);
		list_right.setAdapter(rightAdapter);
		((TextView) findViewById(R.id.tv_title)).setText(SHTApp.getForeign("送达时间"));
		list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				leftAdapter.setSelectedPosition(position);
				leftAdapter.notifyDataSetChanged();
				// Requires setData to have supplied a list; the right column then shows the tapped
				// group's date_list.
				rightAdapter.setList(leftAdapter.getList().get(position).getDate_list());
				rightAdapter.setSelectedPosition(-1);
				rightAdapter.notifyDataSetChanged();
			}
			
		});
		
		list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				SendTimeModel model = rightAdapter.getList().get(position);
				rightAdapter.setSelectedPosition(position);
				rightAdapter.notifyDataSetChanged();
				// Dismissed before the callback; the indices passed are read after the new slot
				// selection is stored.
				dismiss();
				if (null != clickItemLPP) {
					clickItemLPP.onClickLpp(leftAdapter.getTimeName(),model.getHour_minute(),model.getDelivery_fee(),model.getTime_select(),leftAdapter.getShowName(),leftAdapter.getSelectedPosition(),rightAdapter.getSelectedPosition(), model.getShow_hour_minute());
				}
			}
		});
	}

	public void setData(List<SendTimeFatherModel> list) {
		leftAdapter.setList(list);
		// A null or empty list leaves the right column without new data; otherwise it defaults to
		// the first group's slots.
		if (null != list && 0 != list.size()){
			rightAdapter.setList(list.get(0).getDate_list());
		}
	}

	public void setClickItemLPP(InterFaces.onClickItemLPP clickItemLPP) {
		this.clickItemLPP = clickItemLPP;
	}
	
	public void setIndex(int fIndex, int sIndex) {
		leftAdapter.setSelectedPosition(fIndex);
		// Out-of-range or missing data keeps the current right list but still stores both indices;
		// with two groups, setIndex(2, 0) stores 2 and 0 and does not switch the slots.
		if (null != leftAdapter.getList() && fIndex >= 0 && fIndex < leftAdapter.getList().size()) {
			rightAdapter.setList(leftAdapter.getList().get(fIndex).getDate_list());
		}
		rightAdapter.setSelectedPosition(sIndex);
	}
}
